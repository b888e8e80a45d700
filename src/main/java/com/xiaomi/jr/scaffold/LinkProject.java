package com.xiaomi.jr.scaffold;

/**
 * The app's own link scheme: mifi://host/path stands for https://host/path (http on debug
 * builds), and mifi://home for the home screen.
 */
public class LinkProject {
    public static final String SCHEME_MIFI = "mifi";

    private LinkProject() {
    }
}
