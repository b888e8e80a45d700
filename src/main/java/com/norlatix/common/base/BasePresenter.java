package com.norlatix.common.base;

import android.content.Context;
import android.os.Bundle;

import com.norlatix.common.data.Session;
import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.sdk.common.base.IView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.UUID;

/**
 * Base of the presenters. {@link #getView()} is always usable, also from answers that come after
 * the page went away: calls reach the attached view, and do nothing (returning 0, false or null)
 * while none is attached.
 */
public class BasePresenter<V extends IView> implements IPresenter {
    private final Class<V> mViewClass;
    private final V mViewProxy;
    private final String mId = UUID.randomUUID().toString();
    private V mView;
    private Context mContext;
    private Session mSession;
    private Bundle mArguments;

    public BasePresenter(Class<V> viewClass) {
        mViewClass = viewClass;
        mViewProxy = viewClass.cast(Proxy.newProxyInstance(viewClass.getClassLoader(),
                new Class<?>[]{viewClass}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(proxy, method, args);
                    }
                    V view = mView;
                    if (view == null) {
                        return defaultValue(method.getReturnType());
                    }
                    try {
                        return method.invoke(view, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    @Override
    public final void init(Context context, Session session, Bundle savedState, Bundle arguments) {
        mContext = context.getApplicationContext();
        mSession = session;
        mArguments = arguments != null ? arguments : new Bundle();
        onInit(savedState);
    }

    /** Starts the presenter's work; the arguments, context and session are set. */
    protected void onInit(Bundle savedState) {
    }

    @Override
    public void attach(IView view) {
        mView = mViewClass.cast(view);
    }

    @Override
    public void detach() {
        mView = null;
    }

    /** A new id for each presenter. */
    @Override
    public String getId() {
        return mId;
    }

    /** The result of a page the presenter's page started; none is handled by default. */
    @Override
    public void handleResult(int requestCode, int resultCode, Bundle arguments) {
    }

    /** Keeps what {@link #onInit} needs back in its savedState; nothing by default. */
    @Override
    public void save(Bundle saveData) {
    }

    /** The page went to the background; the view stays attached, so late answers still reach it. */
    @Override
    public void pause() {
    }

    /** The page is shown again: this view is the attached one. */
    @Override
    public void resume(IView view) {
        attach(view);
    }

    /** The page is gone; the presenter holds nothing more than the view, which detach dropped. */
    @Override
    public void release() {
    }

    protected V getView() {
        return mViewProxy;
    }

    /** The page's arguments; empty when it has none. */
    protected Bundle getArguments() {
        return mArguments;
    }

    /** The application context. */
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Session getSession() {
        return mSession;
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "ViewProxy@" + Integer.toHexString(System.identityHashCode(proxy));
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
