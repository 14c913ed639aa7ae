/*
 * Holds, with no setters, one queued print job: the printer's address and port, the body to print,
 * and the Weex JSCallback that receives its result. toString leaves out the callback.
 */
package com.telvato.app.lib.queue;

import com.taobao.weex.bridge.JSCallback;

/**
 * 打印队列中的一条打印任务
 */
public class PrintModel {
    private String ip;
    private int port;
    private String body;
    private JSCallback jsCallback;

    public PrintModel(String ip, int port, String body, JSCallback jsCallback) {
        this.ip = ip;
        this.port = port;
        this.body = body;
        this.jsCallback = jsCallback;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getBody() {
        return body;
    }

    public JSCallback getJsCallback() {
        return jsCallback;
    }

    @Override
    public String toString() {
        return "PrintModel{ip='" + ip + "', port=" + port + ", body='" + body + "'}";
    }
}
