/*
 * Receives the progress of one task and its subtasks as begin, message and end calls, each
 * carrying a name and message text for display.
 */
package com.m.madmin.ui.views.dba;

/**
 * 작업과 하위 작업의 시작, 메세지, 종료를 전달받는 인터페이스.
 * 
 *
 */
public interface ITaskMonitor {
    void beginTask(final String taskName, String message);

    void taskMessage(final String taskName, String message);

    void endTask(final String taskName, String message);

    void beginSubtask(final String subTaskName, String message);

    void subTaskMessage(final String subTaskName, String message);

    void endSubtask(final String subTaskName, String message);
}
