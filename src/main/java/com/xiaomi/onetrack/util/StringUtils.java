package com.xiaomi.onetrack.util;

// 占位类
class StringUtils {

}
