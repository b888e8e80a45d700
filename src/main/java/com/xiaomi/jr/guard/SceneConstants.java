/*
 * Names of the scenes the guard can be configured for, and the bundle key that carries a scene.
 */
package com.xiaomi.jr.guard;

public class SceneConstants {

    public static final String PATTERN_SCENE_KEY = "pattern_scene";

    public static final String APP_SCENE = "app";

    public static final String CARD_FOLDER_SCENE = "card_folder";

    /**
     * Only the app and card-folder scenes count; null and any other string return false.
     */
    public static boolean isSupportedScene(String scene) {
        return APP_SCENE.equals(scene) || CARD_FOLDER_SCENE.equals(scene);
    }

}
