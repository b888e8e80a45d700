package com.xiaomi.jr.app.settings.function;

import com.xiaomi.jr.http.model.ApiResponse;

import m.x.i_2;
import m.x.x;

public interface FunctionSettingsService {
    @m.x.f_2
    m.c_2<ApiResponse<FunctionSettingsData>> fetchFunctionSettings(@i_2("Cache-Control") String cacheControl, @x String tag);
}
