package com.norlatix.sdk.common.base;

import com.norlatix.sdk.common.data.SortedParameter;

/**
 * An asynchronous task of the SDK, run by a {@link TaskManager}: {@link #doInBackground} fills a
 * new result of the given class from the task's parameters.
 */
public abstract class Task<Progress, TaskResult> {
    private final Class<TaskResult> mResultClass;
    private final boolean mIsProgress;

    public Task(Class<TaskResult> taskResultClass) {
        this(taskResultClass, false);
    }

    public Task(Class<TaskResult> taskResultClass, boolean isProgress) {
        mResultClass = taskResultClass;
        mIsProgress = isProgress;
    }

    protected abstract void doInBackground(SortedParameter param, TaskResult result);
}
