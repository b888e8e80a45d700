package com.xiaomi.onetrack.config;

// 占位类
class ConfigStub {

}
