package com.norlatix.sdk.common.base;

import com.norlatix.exception.NorlatixException;
import com.norlatix.sdk.common.data.SdkEnvironment;
import com.norlatix.sdk.common.data.SortedParameter;

import java.io.Serializable;

/**
 * Task whose run may throw NorlatixException. The exception is stored in result.mError instead of
 * escaping, so listeners must check that field.
 */
public abstract class BaseErrorHandleTask<Progress, TaskResult extends BaseErrorHandleTask.Result>
        extends Task<Progress, TaskResult> {

    public BaseErrorHandleTask(Class<TaskResult> taskResultClass) {
        super(taskResultClass);
    }

    public BaseErrorHandleTask(Class<TaskResult> taskResultClass, boolean isProgress) {
        super(taskResultClass, isProgress);
    }

    /**
     * Final so subclasses cannot bypass the catch. Only NorlatixException is caught. Debug builds
     * print the stack trace; other builds call logError.
     */
    @Override
    protected final void doInBackground(SortedParameter param, TaskResult result) {
        try {
            run(param, result);
        } catch (NorlatixException e) {
            if (SdkEnvironment.isDebug()) {
                e.printStackTrace();
            } else {
                e.logError();
            }

            result.mError = e;
        }
    }

    protected abstract void run(SortedParameter param, TaskResult result) throws NorlatixException;

    public static class Result implements Serializable {
        public NorlatixException mError;
    }
}
