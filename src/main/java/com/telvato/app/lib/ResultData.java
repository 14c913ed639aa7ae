/*
 * Uniform result sent to JS, built through the static factories: code 1 with "SUCCESS" for
 * success, or code 0 with a message for failure.
 */
package com.telvato.app.lib;

import java.io.Serializable;

/**
 * <pre>
 *     description : 方法返回值统一格式
 * </pre>
 */

public class ResultData implements Serializable {
    /**
     * <pre>
     *     结果状态码
     * </pre>
     */
    private int code;
    /**
     * <pre>
     *     执行结果描述
     * </pre>
     */
    private String msg;

    /**
     * 默认私有化 避免被初始化
     */
    private ResultData(int code, String msg) {
        this.code = code;
        this.msg = msg;

    }

    private ResultData() {

    }


    /**
     * 执行成功的情况下
     */
    public static ResultData success() {
        return create(1, "SUCCESS");
    }

    public static ResultData fail() {
        return create(0, "Fail");
    }

    public static ResultData fail(String msg) {
        return create(0, msg);
    }

    public static ResultData exception(Exception exception) {
        // A null exception gives the text "Exception"; an exception whose message is null gives a
        // null msg.
        return create(0, exception == null ? "Exception" : exception.getMessage());
    }

    /**
     * Accepts any code; the other factories in this class produce only 1 and 0.
     */
    public static ResultData create(int code, String msg) {
        return new ResultData(code, msg);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
