/*
 * Passes Netty channel events and decoded string messages on to a NettyClientListener, tagging
 * each event with the index given at construction. Activation reports status 1, going inactive
 * reports 0, and an exception reports -1 with its cause before the channel is closed. User events
 * are ignored.
 */
package com.telvato.app.lib.netty;

import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    private static final String TAG = "NettyClientHandler";
    private NettyClientListener listener;
    /**
     * Passed unchanged with every listener callback.
     */
    private int index;

    public NettyClientHandler(NettyClientListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Log.e(TAG, "channelActive");
        listener.onClientStatusConnectChanged(ctx.channel(), NettyClientListener.STATUS_CONNECT_SUCCESS, index);
    }


    /**
     * The empty body swallows every user event, so none reaches later handlers in the pipeline.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Log.e(TAG, "channelInactive");
        listener.onClientStatusConnectChanged(ctx.channel(), NettyClientListener.STATUS_CONNECT_CLOSED, index);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, String msg) throws Exception {
        Log.e(TAG, "channelRead0");
        listener.onMessageResponseClient(channelHandlerContext.channel(), msg, index);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Log.e(TAG, "exceptionCaught");
        listener.onClientStatusConnectChangedException(ctx != null ? ctx.channel() : null, NettyClientListener.STATUS_CONNECT_ERROR, index, cause);
        cause.printStackTrace();
        // Closing an active channel also triggers channelInactive, so the listener then receives
        // status 0 after the -1 report.
        ctx.close();
    }
}
