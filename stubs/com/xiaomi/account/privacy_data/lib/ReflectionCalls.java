/*
 * Stand-in for the outside account SDK's privacy-data library: static reflection calls, null when
 * the class, method or field is not there.
 */
package com.xiaomi.account.privacy_data.lib;

import java.lang.reflect.Method;

public final class ReflectionCalls {
    private ReflectionCalls() {
    }

    /** Calls the static method of this name that takes the arguments' count of parameters. */
    public static Object callStaticMethod(String className, String methodName, Object... args) {
        try {
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    return method.invoke(null, args);
                }
            }
        } catch (ReflectiveOperationException | IllegalArgumentException | LinkageError e) {
            // not on this device
        }
        return null;
    }

    public static Object getStaticField(Class<?> cls, String fieldName) {
        try {
            return cls.getField(fieldName).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
