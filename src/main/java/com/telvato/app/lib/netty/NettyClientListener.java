package com.telvato.app.lib.netty;

import io.netty.channel.Channel;

/**
 * 客户端监听类，负责对客户端状态和消息的监听
 */

public interface NettyClientListener<T> {
    /**
     * 消息回调
     *
     * @param msg
     */
    void onMessageResponseClient(Channel channel, T msg, int index);

    /**
     * 连接状态变更
     * -1 连接异常
     * 0 连接关闭
     * 1 连接成功
     *
     * @param statusCode
     */
    void onClientStatusConnectChanged(Channel channel, int statusCode, int index);


    /**
     * 连接异常
     *
     * @param channel
     * @param code
     * @param index
     */
    void onClientStatusConnectChangedException(Channel channel, int code, int index, Throwable e);

    /**
     * 连接成功
     */
    byte STATUS_CONNECT_SUCCESS = 1;

    /**
     * 连接关闭
     */
    byte STATUS_CONNECT_CLOSED = 0;

    /**
     * 连接错误
     */
    byte STATUS_CONNECT_ERROR = -1;
}
