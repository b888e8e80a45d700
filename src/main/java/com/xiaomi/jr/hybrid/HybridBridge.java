package com.xiaomi.jr.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.xiaomi.jr.common.utils.MifiLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import hybridannotation.HybridMethod;
import hybridannotation.HybridModuleName;

/**
 * The web page's way into the app: added to a WebView under {@link #JS_NAME}, it lets the page
 * call {@code hybrid.invoke("Module", "method")} on the modules added here, and answers the
 * method's {@link HybridResult} as JSON. Methods run on the main thread.
 */
public class HybridBridge {
    public static final String JS_NAME = "hybrid";

    private final Context mContext;
    private final Map<String, HybridModule> mModules = new HashMap<>();

    /** {@code context} is the activity showing the page. */
    public HybridBridge(Context context) {
        mContext = context;
    }

    /** Offers the module to the page under its {@code @HybridModuleName}. */
    public void addModule(HybridModule module) {
        HybridModuleName name = module.getClass().getAnnotation(HybridModuleName.class);
        if (name == null) {
            throw new IllegalArgumentException(module.getClass() + " has no @HybridModuleName");
        }
        mModules.put(name.value(), module);
    }

    /** Called by the page (on the WebView's bridge thread) or directly on the main thread. */
    @JavascriptInterface
    public String invoke(String module, String method) {
        FutureTask<HybridResult> task = new FutureTask<>(() -> dispatch(module, method));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        try {
            return task.get().toJson();
        } catch (InterruptedException | ExecutionException e) {
            return new HybridResult(HybridResult.CODE_FAILED, String.valueOf(e)).toJson();
        }
    }

    private HybridResult dispatch(String moduleName, String methodName) {
        HybridModule module = mModules.get(moduleName);
        Method method = module != null ? findMethod(module, methodName) : null;
        if (method == null) {
            MifiLog.w("no hybrid method " + moduleName + "." + methodName);
            return new HybridResult(HybridResult.CODE_NOT_FOUND, moduleName + "." + methodName + " not found");
        }
        try {
            return (HybridResult) method.invoke(module, new HybridRequest(mContext));
        } catch (IllegalAccessException | InvocationTargetException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            MifiLog.e("hybrid method " + moduleName + "." + methodName + " failed", cause);
            return new HybridResult(HybridResult.CODE_FAILED, String.valueOf(cause));
        }
    }

    private static Method findMethod(HybridModule module, String name) {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(HybridMethod.class)) {
                return method;
            }
        }
        return null;
    }
}
