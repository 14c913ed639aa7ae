/*
 * Weex module that exposes printer calls to JavaScript and answers each one through its JSCallback
 * with a ResultData. The sync methods build a text list and drive PrintHelper directly, with
 * printTestBody pinging before it prints. The Async methods only wrap the address, the JSON text
 * and the callback in a PrintModel and add it to QueueUtils. Callbacks from the PrintHelper paths
 * run on its worker thread, after the JS method has returned.
 */
package com.telvato.app.lib;

import android.util.Log;

import com.telvato.app.lib.queue.PrintModel;
import com.telvato.app.lib.queue.QueueUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 打印插件
 */


public class PrintModuleAPI extends WXModule {
    static String TAG = "PrintModuleAPI";

    /**
     * 打印测试
     *
     * @param ip       要连接的IP地址
     * @param port     连接端口
     * @param callback 回调函数
     */
    @JSMethod(uiThread = false)
    public void printTestAsync(String ip, int port, JSCallback callback) {
        Log.d(TAG, "printTestAsync收到参数（ip：" + ip + ",port:" + port + ")");
        // An empty body means the default caption, because getTestData treats an empty string like
        // null.
        printTestBodyAsync(ip, port, "", callback);
    }

    /**
     * 打印测试
     *
     * @param ip       要连接的IP地址
     * @param port     连接端口
     * @param body     打印内容
     * @param callback 回调函数
     */
    @JSMethod(uiThread = false)
    public void printTestBodyAsync(String ip, int port, String body, JSCallback callback) {
        Log.d(TAG, "printTestBodyAsync收到参数（ip：" + ip + ",port:" + port + ")");
        Log.d(TAG, "printTestBodyAsync收到打印信息:" + body);
        // The list is serialised to a JSON array string, the same form printAsync receives from
        // JS, so both queue paths carry JSONArray text.
        String data = PrintHelper.getTestDataString(body);
        // Nothing here invokes the callback; it travels inside the PrintModel.
        QueueUtils.add(new PrintModel(ip, port, data, callback));
    }

    /**
     * 打印测试
     *
     * @param ip       要连接的IP地址
     * @param port     连接端口
     * @param callback 回调函数
     */
    @JSMethod(uiThread = false)
    public void printTest(String ip, int port, final JSCallback callback) {
        Log.d(TAG, "printTest收到参数（ip：" + ip + ",port:" + port + ")");
        printTestBody(ip, port, "", callback);
    }


    /**
     * 打印测试
     *
     * @param ip         要连接的IP地址
     * @param port       连接端口
     * @param printTxt   打印内容
     * @param jsCallback 回调函数
     */
    @JSMethod(uiThread = false)
    public void printTestBody(String ip, int port, String printTxt, final JSCallback jsCallback) {
        Log.d(TAG, "printTestBody收到参数（ip：" + ip + ",port:" + port + ")");
        Log.d(TAG, "printTestBody收到打印信息:" + printTxt);
        try {
            // The list is built before the ping so that the nested print callback can use it. Ping
            // and print share the single-thread executor, so the print is queued behind any job
            // already waiting.
            final List<String> list = PrintHelper.getTestData(printTxt);
            // Ping first, then print only on status 1; otherwise JS gets the ping's failure.
            PrintHelper.ping(ip, port, new IThreadCallBack() {
                @Override
                public void callback(final int status, Exception exception) {
                    Log.d(TAG, "PrintAPI Ping Result status:" + status);
                    if (status == 1) {
                        PrintHelper.print(ip, port, list, new IThreadCallBack() {
                            @Override
                            public void callback(final int status, Exception exception) {
                                Log.d(TAG, "PrintAPI Ping-Print status:" + status);
                                // Only code 1 counts as success; any other code becomes a fail
                                // result whose message puts a fixed prefix before the exception
                                // text.
                                if (status == 1) {
                                    JSCallBackExecutor.create(jsCallback).executor(ResultData.success());
                                } else {
                                    String msg = "打印业务出现异常." + exception.getMessage();
                                    JSCallBackExecutor.create(jsCallback).executor(ResultData.fail(msg));
                                }
                            }
                        });
                    } else {
                        // Reached when the host does not answer or the lookup fails; the exception
                        // is always set.
                        JSCallBackExecutor.create(jsCallback).executor(ResultData.fail(exception.getMessage()));
                    }
                }


            });
        } catch (Exception e) {
            // Only exceptions thrown while building the list or submitting the ping reach here;
            // failures inside the background task come back through the callbacks instead.
            String msg = "printTestBody Ping Exception: 调用打印组件失败。原因：" + (e.getMessage() == null ? e.toString() : e.getMessage());
            Log.d(TAG, msg);
            JSCallBackExecutor.create(jsCallback).executor(ResultData.fail(msg));
        }
    }

    /**
     * 发起打印
     *
     * @param ip       要连接的IP地址
     * @param port     连接端口
     * @param jsValue  打印内容，数组
     * @param jsCallback 回调函数
     */
    @JSMethod(uiThread = false)
    public void print(String ip, int port, String jsValue, final JSCallback jsCallback) {
        Log.d(TAG, "print收到参数（ip：" + ip + ",port:" + port + ")");
        Log.d(TAG, "print收到打印信息:" + jsValue);
        try {
            // Invalid JSON throws here and is answered by the catch below with a fail result, so
            // nothing is sent.
            final JSONArray jsonArray = new JSONArray(jsValue);
            final List<String> list = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // toString turns elements that are not strings into their JSON text; for example,
                // ["A",5,true] gives the entries "A", "5" and "true".
                list.add(jsonArray.get(i).toString());
            }
            // Unlike printTestBody, this makes no ping first, so an unreachable address shows up
            // only as a print failure.
            PrintHelper.print(ip, port, list, new IThreadCallBack() {
                @Override
                public void callback(final int status, Exception exception) {
                    Log.d(TAG, "PrintAPI Print Result status:" + status);
                    if (status == 1) {
                        JSCallBackExecutor.create(jsCallback).executor(ResultData.success());
                    } else {
                        String msg = "打印业务出现异常." + exception.getMessage();
                        JSCallBackExecutor.create(jsCallback).executor(ResultData.fail(msg));
                    }
                }
            });
        } catch (Exception e) {
            String msg = "PrintAPI Print Exception: 调用打印组件失败。原因：" + (e.getMessage() == null ? e.toString() : e.getMessage());
            Log.d(TAG, msg);
            JSCallBackExecutor.create(jsCallback).executor(ResultData.fail(msg));
        }
    }


    /**
     * 发起打印
     *
     * @param ip           打印ip地址
     * @param port         打印端口
     * @param jsValue 打印内容，JSONArray
     * @param callback     回调函数
     */
    @JSMethod(uiThread = false)
    public void printAsync(String ip, int port, String jsValue, final JSCallback callback) {
        Log.d(TAG, "printAsync收到参数（ip：" + ip + ",port:" + port + ")");
        Log.d(TAG, "printAsync收到打印信息:" + jsValue);
        // jsValue is queued unparsed, so malformed JSON is not reported to JS at this point.
        QueueUtils.add(new PrintModel(ip, port, jsValue, callback));
    }
}
