/*
 * Generic over the result type; TaskManager pairs it only with tasks whose Progress is Void.
 */
package com.norlatix.sdk.common.base;

/**
 * 任务执行完成的监听器。不接收进度通知。
 */
public interface TaskCompleteListener<TaskResult> {
    public void onTaskComplete(TaskResult taskResult);
}
