// Stand-in for OkSocket (no registry here serves it): a TCP connection whose connect and sends
// run in order on one worker thread, and whose replies are read on another.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkSocket {
    public static IConnectionManager open(ConnectionInfo info) {
        // Each call builds a new connection, whereas OkSocket's own open returns the same manager
        // for the same connection info.
        return new Connection(info);
    }

    private static class Connection implements IConnectionManager {
        private final ConnectionInfo mInfo;
        private final List<SocketActionAdapter> mReceivers = new CopyOnWriteArrayList<>();
        private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
        private volatile Socket mSocket;

        Connection(ConnectionInfo info) {
            mInfo = info;
        }

        @Override
        public void registerReceiver(SocketActionAdapter receiver) {
            mReceivers.add(receiver);
        }

        @Override
        public boolean isConnect() {
            return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
        }

        @Override
        public void connect() {
            mWorker.execute(() -> {
                if (isConnect()) return;
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()), 3000);
                    mSocket = socket;
                    for (SocketActionAdapter r : mReceivers) r.onSocketConnectionSuccess(mInfo, "action_connection_success");
                    new Thread(() -> read(socket)).start();
                } catch (Exception e) {
                    for (SocketActionAdapter r : mReceivers) r.onSocketConnectionFailed(mInfo, "action_connection_failed", e);
                }
            });
        }

        private void read(Socket socket) {
            try (InputStream in = socket.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    // Each read is handed on whole as body bytes, without the header-based framing
                    // OkSocket's default reader protocol applies.
                    OriginalData data = new OriginalData(Arrays.copyOf(buf, n));
                    for (SocketActionAdapter r : mReceivers) r.onSocketReadResponse(mInfo, "action_read_response", data);
                }
            } catch (Exception ignored) {
            }
            // Closing fires no disconnection event and starts no reconnect, unlike OkSocket.
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void send(ISendable sendable) {
            mWorker.execute(() -> {
                try {
                    mSocket.getOutputStream().write(sendable.parse());
                    mSocket.getOutputStream().flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
