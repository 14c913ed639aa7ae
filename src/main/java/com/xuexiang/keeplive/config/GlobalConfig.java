package com.xuexiang.keeplive.config;

import com.xuexiang.keeplive.JsJobEvent;

/**
 * 全局配置
 */
public class GlobalConfig {
    /**
     * 定时任务触发时回调JS；关闭保活服务后为null
     */
    public static JsJobEvent jsCall;
}
