/*
 * Stores and reads single typed values in the private "setting_config" SharedPreferences file.
 * Both methods choose the typed put or get call from the runtime simple class name of the value or
 * default, so the same type must be used for a key when saving and reading.
 */
package com.baidu.idl.face.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mifi.apm.trace.core.ApmTrace;

public class SharedPreferencesUtil {


    private static final String FILE_NAME = "setting_config";

    /**
     * 保存数据
     */
    public static void saveData(Context context, String key, Object data) {
        // A null data throws NullPointerException at getClass below.
        ApmTrace.enter(68051);
        // Only Integer, Boolean, String, Float and Long are written; any other type writes
        // nothing, though commit still runs.
        String type = data.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) data);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) data);
        }

        // commit writes synchronously before returning.
        editor.commit();
        ApmTrace.exit(68051);
    }

    /**
     * 取出数据
     */
    public static Object getData(Context context, String key, Object defaultObject) {
        ApmTrace.enter(68053);
        // defaultObject must be non-null because its class picks the getter; passing 0, for
        // example, reads the key with getInt. If the key was saved as another type,
        // SharedPreferences throws ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("Integer".equals(type)) {
            Integer value = sharedPreferences.getInt(key, (Integer) defaultObject);
            ApmTrace.exit(68053);
            return value;
        } else if ("Boolean".equals(type)) {
            Boolean value = sharedPreferences.getBoolean(key, (Boolean) defaultObject);
            ApmTrace.exit(68053);
            return value;
        } else if ("String".equals(type)) {
            String value = sharedPreferences.getString(key, (String) defaultObject);
            ApmTrace.exit(68053);
            return value;
        } else if ("Float".equals(type)) {
            Float value = sharedPreferences.getFloat(key, (Float) defaultObject);
            ApmTrace.exit(68053);
            return value;
        } else if ("Long".equals(type)) {
            Long value = sharedPreferences.getLong(key, (Long) defaultObject);
            ApmTrace.exit(68053);
            return value;
        }
        // Reached only for unsupported default types, which return null rather than the default.
        ApmTrace.exit(68053);
        return null;
    }
}
