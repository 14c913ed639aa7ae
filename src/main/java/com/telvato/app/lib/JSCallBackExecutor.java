/*
 * Wraps a Weex JS callback that may be null, so callers can hand it a ResultData without checking
 * for null first.
 */
package com.telvato.app.lib;

import android.util.Log;

import com.taobao.weex.bridge.JSCallback;

/**
 * 回调帮助类
 */

public class JSCallBackExecutor {
    static String TAG = "JSCallBackExecutor";


    /**
     * 创建对象
     *
     * @param callBack JS回调
     */
    public static JSCallBackExecutor create(JSCallback callBack) {
        return new JSCallBackExecutor(callBack);
    }


    private JSCallback jsCallback;

    private JSCallBackExecutor(JSCallback callBack) {
        this.jsCallback = callBack;
    }

    /**
     * 执行回调
     */
    public void executor(ResultData msg) {
        // With no callback, the result is dropped and nothing is logged.
        if (jsCallback != null) {
            jsCallback.invoke(msg);
            Log.d(TAG, "执行回调【jsCallback】成功");
        }
    }
}
