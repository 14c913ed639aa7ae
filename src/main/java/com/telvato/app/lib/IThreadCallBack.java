/*
 * Callback a background task uses to report a status code and an optional exception.
 */
package com.telvato.app.lib;

/**
 * 接口--Thread线程内使用
 */
public interface IThreadCallBack {
    void callback(int what, final Exception exception) throws Exception;
}
