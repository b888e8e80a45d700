/*
 * Stand-in for the outside account SDK's core: the answer of a request, read as a map, with the
 * cookies the server set.
 */
package com.xiaomi.core.request;

import java.util.Map;

public class SimpleRequest {

    public static class MapContent {
        private final Map<String, Object> content;
        private final Map<String, String> cookies;

        public MapContent(Map<String, Object> content, Map<String, String> cookies) {
            this.content = content;
            this.cookies = cookies;
        }

        public Map<String, Object> getContent() {
            return content;
        }

        public Map<String, String> getCookies() {
            return cookies;
        }
    }
}
