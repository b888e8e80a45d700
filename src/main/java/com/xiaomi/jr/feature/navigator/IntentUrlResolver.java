/*
 * Single-method contract that turns an Intent into a url string; how the url is found is left to
 * implementations.
 */
package com.xiaomi.jr.feature.navigator;

import android.content.Intent;

/**
 * 用于从Intent中提取url的接口
 */
public interface IntentUrlResolver {
    String resolve(Intent intent);
}
