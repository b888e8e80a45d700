package com.norlatix.counter.ui;

import android.os.Bundle;

import com.norlatix.common.base.BaseFragment;

/**
 * Keeps a pay process's order where the later pages of the process read it: the session's storage
 * under the process id ("processType", "order"), while the counter page is attached.
 */
public class ProcessController {
    private final Bundle mOrderInfo;
    private BaseFragment mPage;

    public ProcessController(Bundle orderInfo) {
        mOrderInfo = orderInfo;
    }

    public void attach(BaseFragment page, String processId) {
        mPage = page;
        page.getSession().getStorage().put(processId, "processType", mOrderInfo.getString("processType"));
        page.getSession().getStorage().put(processId, "order", mOrderInfo.getString("order"));
    }

    public void release() {
        mPage = null;
    }
}
