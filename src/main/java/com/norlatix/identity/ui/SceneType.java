package com.norlatix.identity.ui;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The scene a face check is asked for ("faceVerifyScene"): 1 finding the pay password, 2 binding
 * a card in one step; others show the plain consent.
 */
@IntDef({SceneType.FIND_PASSWORD, SceneType.ONE_CLICK_BIND_CARD})
@Retention(RetentionPolicy.SOURCE)
public @interface SceneType {
    int FIND_PASSWORD = 1;
    int ONE_CLICK_BIND_CARD = 2;
}
