/*
 * A hook with no arguments; PollingService calls it through GlobalConfig.jsCall each time a
 * polling task runs.
 */
package com.xuexiang.keeplive;

/**
 * 通知JS执行定时任务
 */
public interface JsJobEvent {
    void doJobEvent();
}
