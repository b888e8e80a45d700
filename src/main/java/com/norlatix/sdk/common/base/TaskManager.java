/*
 * Registers Task objects together with listeners. Each add method returns an int, and startTask
 * and cancelTask take an int taskId. A TaskCompleteListener is accepted only for Task<Void,
 * TaskResult>, while a TaskListener fits any Progress type.
 */
package com.norlatix.sdk.common.base;

/**
 * 异步任务管理
 */
public interface TaskManager {

    /**
     * 添加任务
     */
    public <TaskResult> int addTask(Task<Void, TaskResult> task,
            TaskCompleteListener<TaskResult> taskCompleteListener);

    /**
     * 添加任务，可得到进度通知
     */
    public <Progress, TaskResult> int addTask(Task<Progress, TaskResult> task,
            TaskListener<Progress, TaskResult> taskListener);

    /**
     * 同{@code TaskManager#addTask()}，但调用后该任务会立即开始执行
     */
    public <TaskResult> int addAndStartTask(Task<Void, TaskResult> task,
            TaskCompleteListener<TaskResult> listener);

    /**
     * 同{@code TaskManager#addTask()}，但调用后该任务会立即开始执行
     */
    public <Progress, TaskResult> int addAndStartTask(Task<Progress, TaskResult> task,
            TaskListener<Progress, TaskResult> listener);

    /**
     * Starts the task with that id without choosing cancelResultIfTimeout.
     */
    public void startTask(int taskId);

    /**
     * 开始任务
     */
    public void startTask(int taskId, boolean cancelResultIfTimeout);

    /**
     * 取消任务
     */
    public void cancelTask(int taskId);
}
