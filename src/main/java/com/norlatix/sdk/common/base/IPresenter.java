/*
 * Contract for a presenter with a string id and a Session. init takes saved state and arguments as
 * Bundles, attach and resume receive the IView, and save writes state into a Bundle.
 */
package com.norlatix.sdk.common.base;

import android.content.Context;
import android.os.Bundle;

import com.norlatix.common.data.Session;

/**
 * Presenter 接口 <br>
 * Presenter 创建后使用 init() <br>
 * Presenter 销毁时使用 release()
 */
public interface IPresenter {

    String getId();

    Context getContext();

    void init(Context appContext, Session session, Bundle savedState, Bundle arguments);

    void attach(IView view);

    void handleResult(int requestCode, int resultCode, Bundle arguments);

    void save(Bundle saveData);

    void detach();

    void pause();

    void resume(IView view);

    void release();

    Session getSession();
}
