package com.norlatix.sdk.common.decorator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only a holder for the nested AutoSavable annotation. RUNTIME retention keeps the marker readable
 * by reflection at run time.
 */
public interface AutoSave {

    /**
     * Marks a field or type to be saved automatically.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.TYPE})
    @interface AutoSavable {
    }
}
