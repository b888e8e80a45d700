/*
 * Defines the order-creation screen and its presenter: the view shows a server message or the
 * created order detail and handles errors, and the presenter exposes its order and process ids.
 */
package com.norlatix.installment.ui2;

import android.os.Bundle;

import com.norlatix.sdk.common.base.IHandleError;
import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.sdk.common.base.IView;

public class OrderContract {

    public interface View2 extends IView, IHandleError {

        void showMessage(String message);

        void showOrderDetail(Bundle result);
    }

    public interface Presenter extends IPresenter {

        String getOrder();

        String getProcessId();
    }
}
