package com.xiaomi.jr.configuration;

import java.util.List;

/**
 * What the home screen is made of: its tabs, the tab selected at start and the entry behind the
 * menu icon. Read from JSON with the same field names (see ConfigurationManager).
 */
public class Configuration {
    public List<ConfigEntry> tabs;
    /** pageId of the tab selected at start. */
    public String defaultTabId;
    public ConfigEntry menuEntry;

    /** One page: where it leads and how it shows. */
    public static class ConfigEntry {
        /** Link the page opens; a native flow page carries page_type=2 in its query. */
        public String deeplink;
        public String title;
        public String pageId;
        /** Page features handed to the page as they are. */
        public String features;
        /** The page needs a signed-in user before it opens. */
        public boolean needLogin;
    }
}
