/*
 * Keeps one shared TCP client per IP address in a static map and sends concatenated text to it as
 * GBK bytes. send calls init, which either reuses a stored client or builds a new one whose
 * listener logs messages and status changes. A new client is added to the map only when its first
 * successful connection is reported, and reconnection is switched on at that point. send returns
 * the flag from sendMsgToServer straight away, and the caller's callback later receives the write
 * outcome as code 1 or code 0.
 */
package com.telvato.app.lib.netty;

import android.util.Log;

import com.telvato.app.lib.IThreadCallBack;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class NettyClientHelper {

    static String TAG = "NettyClientHelper";
    /*定义集合。*/
    private static ConcurrentHashMap<String, NettyTcpClient> nettyTcpClientMap = new ConcurrentHashMap<String, NettyTcpClient>();

    /**
     * Clients are looked up by IP alone, and the port is used only to build a new client. A later
     * call with the same IP and a different port gets the stored client.
     */
    private static NettyTcpClient init(String ip, int port, IThreadCallBack callBack) throws Exception {
        NettyTcpClient nettyTcpClient;
        if (nettyTcpClientMap.containsKey(ip)) {
            nettyTcpClient = nettyTcpClientMap.get(ip);
        } else {
            // Index 0 is passed in, so every callback from these clients reports index 0.
            final NettyTcpClient newClient = new NettyTcpClient(ip, port, 0);
            // Reconnection stays off until success is reported. A client whose first connection
            // fails is never stored, so the next call builds a fresh one.
            newClient.setNeedReconnect(false);
            newClient.setListener(new NettyClientListener<String>() {
                @Override
                public void onMessageResponseClient(Channel channel, String msg, int index) {
                    InetSocketAddress insocket = (InetSocketAddress) channel.remoteAddress();
                    String host = insocket.getAddress().getHostAddress();
                    int remotePort = insocket.getPort();
                    Log.d(TAG, "收到主机连接【host:" + host + ",port:" + remotePort + "】响应消息msg[" + msg + "],index[" + index + "]");
                }

                @Override
                public void onClientStatusConnectChanged(Channel channel, int statusCode, int index) {
                    InetSocketAddress insocket = (InetSocketAddress) channel.remoteAddress();
                    String host = insocket.getAddress().getHostAddress();
                    int remotePort = insocket.getPort();
                    Log.d(TAG, "连接【host:" + host + ",port:" + remotePort + "】状态变更statusCode[" + statusCode + "],index[" + index + "]");
                    if (statusCode == NettyClientListener.STATUS_CONNECT_SUCCESS) {
                        // If two clients for the same IP connect at the same time, only the first
                        // to report success is stored. The other one stays out of the map with
                        // reconnection off.
                        if (!nettyTcpClientMap.containsKey(ip)) {
                            newClient.setNeedReconnect(true);
                            nettyTcpClientMap.put(ip, newClient);
                        }
                    }
                }

                @Override
                public void onClientStatusConnectChangedException(Channel channel, int statusCode, int index, Throwable e) {
                    // Uses the captured ip and port because the handler may pass a null channel
                    // here.
                    Log.d(TAG, "连接异常【host:" + ip + ",port:" + port + "】状态变更statusCode[" + statusCode + "],index[" + index + "]，出现异常情况：" + e.getMessage());
                }
            });
            nettyTcpClient = newClient;
        }

        // A client that reports itself as connected is returned without connecting again.
        if (!nettyTcpClient.getConnectStatus()) {
            try {
                nettyTcpClient.connect(callBack);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Socket连接出现异常。原因：" + e.getMessage());
                // The original cause is only logged, and the caller sees this generic message
                // instead.
                throw new Exception("IP地址连接错误");
            }
        }
        return nettyTcpClient;
    }

    /**
     * 发送消息到服务器
     */
    public static boolean send(String ip, int port, List<String> list, IThreadCallBack callBack) throws Exception {
        boolean flag = false;
        try {
            NettyTcpClient nettyTcpClient = NettyClientHelper.init(ip, port, callBack);
            StringBuilder str = new StringBuilder();
            // Parts are joined without a separator, so ["A","B"] becomes "AB", and an empty list
            // sends zero bytes.
            for (String text : list) str.append(text);
            flag = nettyTcpClient.sendMsgToServer(str.toString().getBytes("GBK"), new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    Log.d(TAG, "ChannelFuture Success：" + channelFuture.isSuccess() + ",Done:" + channelFuture.isDone());
                    // With a null callback, the write outcome is only logged.
                    if (callBack != null) {
                        if (channelFuture.isSuccess()) {
                            callBack.callback(1, null);
                        } else
                            callBack.callback(0, new Exception("调用发送指令接口未成功"));
                    }
                }
            });
            // This flag comes back before the write has finished. The real outcome arrives later
            // in operationComplete.
            Log.d(TAG, "发送指令操作返回状态->Flag:" + flag);
        } catch (Exception e) {
            Log.d(TAG, "发送指令操作出现异常,原因:" + e.getMessage());
            // Any failure from init, encoding or sending is wrapped here, so an init failure's
            // message appears nested after "原因：".
            throw new Exception("发送指令操作出现异常,原因：" + e.getMessage());
        }
        return flag;
    }
}
