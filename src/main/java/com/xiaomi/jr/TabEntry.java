package com.xiaomi.jr;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A tab built ahead of the activity: MiFinanceActivity keeps these until its tab host takes them.
 */
public class TabEntry {
    public String id;
    public boolean selected;
    public String title;
    public Fragment fragment;
    public Bundle args;
}
