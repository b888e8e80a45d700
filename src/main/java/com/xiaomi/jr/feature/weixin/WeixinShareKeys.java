/*
 * Holds three string keys, type, path and userName, for Weixin launch parameters.
 */
package com.xiaomi.jr.feature.weixin;

/**
 * 微信跳转常用的keys
 */
public class WeixinShareKeys {
    public static final String KEY_TYPE = "type";
    public static final String KEY_PATH = "path";
    public static final String KEY_USER_NAME = "userName";
}
