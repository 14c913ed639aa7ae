/*
 * Keeps one TCP connection per host and port for sending raw bytes, and restores it after a failed
 * connect or a close. connect blocks on the first attempt. doConnect's listener stores the
 * channel, resets the retry count and hooks the channel's close to reconnect, which schedules
 * another doConnect on the shared event loop group. Received bytes pass through a StringDecoder to
 * NettyClientHandler. sendMsgToServer writes only while the channel is active and reports the
 * write's outcome to the caller's listener.
 */
package com.telvato.app.lib.netty;

import android.util.Log;

import com.telvato.app.lib.IThreadCallBack;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringDecoder;

import java.util.concurrent.TimeUnit;

/**
 * TCP客户端：连接打印机并发送指令
 */
public class NettyTcpClient {
    private static final String TAG = "NettyTcpClient";
    /**
     * 断线重连的最大次数及间隔（毫秒）
     */
    private static final int MAX_RECONNECT_TIMES = 5;
    /**
     * Example: with 5 tries 3000 ms apart, retries after a drop give up no sooner than about 15 s
     * later, plus the time each failed connect takes.
     */
    private static final long RECONNECT_INTERVAL = 3000;
    /*所有客户端共用一个线程组*/
    private static final EventLoopGroup group = new NioEventLoopGroup();

    private String host;
    private int port;
    private int index;
    /**
     * False by default, so without setNeedReconnect(true) a failed connect or a close is not
     * retried.
     */
    private volatile boolean needReconnect;
    /**
     * Reset to 0 only after a successful connect, so once it reaches 5 no further retry is
     * scheduled until some connect succeeds.
     */
    private int reconnectTimes;
    private NettyClientListener listener;
    /**
     * Volatile because the event loop writes it while callers of sendMsgToServer and
     * getConnectStatus read it from other threads.
     */
    private volatile Channel channel;

    public NettyTcpClient(String host, int port, int index) {
        this.host = host;
        this.port = port;
        this.index = index;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    public void setListener(NettyClientListener listener) {
        this.listener = listener;
    }

    public boolean getConnectStatus() {
        return channel != null && channel.isActive();
    }

    /**
     * Blocks until connected and throws when the connect fails; the callback is left to the
     * caller of send, which reports the one result.
     */
    public void connect(IThreadCallBack callBack) throws Exception {
        // sync() rethrows a connect failure, but the listener has already run by then, so with
        // needReconnect set a thrown connect can still be followed by background retries.
        channel = doConnect().sync().channel();
    }

    private ChannelFuture doConnect() {
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new StringDecoder());
                        // The decoder sits before the handler so the handler gets Strings;
                        // listener is read when the channel is set up, so setListener must come
                        // before connect.
                        ch.pipeline().addLast(new NettyClientHandler(listener, index));
                    }
                });
        return bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (!future.isSuccess()) {
                    reconnect();
                    return;
                }
                channel = future.channel();
                reconnectTimes = 0;
                // Every close, including one asked for locally, leads to reconnect, which goes on
                // only while needReconnect is true.
                channel.closeFuture().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        reconnect();
                    }
                });
            }
        });
    }

    /**
     * 断线重连，最多MAX_RECONNECT_TIMES次
     */
    private void reconnect() {
        if (!needReconnect || reconnectTimes >= MAX_RECONNECT_TIMES) return;
        reconnectTimes++;
        Log.d(TAG, "断线重连【" + host + ":" + port + "】第" + reconnectTimes + "次");
        group.schedule(new Runnable() {
            @Override
            public void run() {
                // The status check skips a connect when another attempt already succeeded; a task
                // already scheduled still runs after needReconnect is turned off.
                if (!getConnectStatus()) doConnect();
            }
        }, RECONNECT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public boolean sendMsgToServer(byte[] data, ChannelFutureListener listener) {
        if (!getConnectStatus()) return false;
        // wrappedBuffer shares the array instead of copying it, so data must stay unchanged until
        // the listener fires.
        channel.writeAndFlush(Unpooled.wrappedBuffer(data)).addListener(listener);
        return true;
    }
}
