// Stand-in for OkSocket (no registry here serves it): one connection.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    void registerReceiver(SocketActionAdapter receiver);

    boolean isConnect();

    void connect();

    void send(ISendable sendable);
}
