package com.xuexiang.keeplive.config;

/**
 * 保活服务的运行回调
 */
public interface KeepLiveService {
    /**
     * 运行中，服务每次启动都会调用
     */
    void onWorking();

    /**
     * 服务终止
     */
    void onStop();
}
