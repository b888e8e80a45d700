/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the voice prompts.
 */
package com.baidu.liantian.ac;

public class LH {
    private static volatile boolean sSoundEnable = true;

    public static void setSoundEnable(boolean enable) {
        sSoundEnable = enable;
    }
}
