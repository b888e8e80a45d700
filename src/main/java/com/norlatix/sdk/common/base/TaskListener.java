/*
 * Type parameters match the Task passed alongside it to TaskManager.addTask or addAndStartTask.
 */
package com.norlatix.sdk.common.base;

/**
 * 任务执行情况监听器
 */
public interface TaskListener<Progress, TaskResult> {

    public void onProgressUpdate(Progress progress);

    public void onTaskComplete(TaskResult taskResult);

    public void onTaskStart();

    public void onTaskCancelled(TaskResult taskResult);
}
