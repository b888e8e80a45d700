package com.xiaomi.jr.base;

import com.xiaomi.jr.scaffold.PersonalizedSettings;

/**
 * An activity whose content depends on the personalized-content setting or on the login state.
 */
public interface PersonalizedSettingsHost {
    /**
     * Reloads the content, for example after a login. The argument is optional and may be null.
     */
    void refresh(Object data);

    PersonalizedSettings getPersonalizedSettings();
}
