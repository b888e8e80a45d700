/*
 * Contract for a model identified by a string id and bound to a Session. Changes and errors go out
 * through the ModelSubscriber given to init, each tagged with the model id and a what code.
 */
package com.norlatix.sdk.common.base;

import android.content.Context;
import android.os.Bundle;

import com.norlatix.common.data.Session;

/**
 * Model 接口 <br>
 * Model 初始化时使用 init(Session, ModelSubscriber) <br>
 * Model 销毁时使用 release()
 */
public interface IModel {

    String getId();

    Context getContext();

    void init(Session session, ModelSubscriber subscriber);

    void release();

    Session getSession();

    public interface ModelSubscriber {
        void onChanged(String modelId, int what, Bundle data);
        void onError(String modelId, int what, int errorCode, String errorDesc, Throwable t);
    }
}
