/*
 * Single no-argument callback; implementations run their action when onAction is invoked.
 */
package com.norlatix.ucashier.listener;

public interface ActionListener {

    /**
     * 触发时执行。
     */
    void onAction();
}
