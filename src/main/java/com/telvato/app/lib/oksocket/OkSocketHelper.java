/*
 * Keeps one process-wide OkSocket connection and pushes ISendable data over it. init opens the
 * connection manager for the given address and attaches a receiver whose callbacks only log
 * connection results and replies. send uses the same static manager, so init must run before it.
 */
package com.telvato.app.lib.oksocket;

import android.util.Log;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.UnsupportedEncodingException;

public class OkSocketHelper {

    /**
     * Shared by init and send, and null until init runs; a later init call with another ip or port
     * leaves the first connection in place.
     */
    static  IConnectionManager connectionManager;
    static String TAG = OkSocketHelper.class.getSimpleName();

    public static void init(String ip, int port) {
        if (connectionManager == null) {
            connectionManager = OkSocket.open(new ConnectionInfo(ip, port));
            connectionManager.registerReceiver(new SocketActionAdapter() {
                @Override
                public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                    super.onSocketConnectionSuccess(info, action);
                    Log.d(TAG, "OKSocket 连接成功");
                }

                @Override
                public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
                    super.onSocketConnectionFailed(info, action, e);
                    Log.d(TAG, "OKSocket 连接失败");
                }

                @Override
                public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
                    super.onSocketReadResponse(info, action, data);
                    Log.d(TAG, "OKSocket 收到回复：" + "action：" + action);
                    try {
                        // Reply bodies are decoded as UTF-8 only for logging, and nothing is
                        // passed on to callers.
                        String str = new String(data.getBodyBytes(), "UTF-8");

                        Log.d(TAG, "OKSocket 收到回复：" + "OriginalData：" + str);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Connects on demand: if the manager reports no live connection, connect() is called before
     * the data is handed over. The true result does not depend on delivery.
     */
    public static boolean send(ISendable data) {
        if (!connectionManager.isConnect()) {
            connectionManager.connect();
        }
        connectionManager.send(data);
        return true;
    }

}
