/*
 * Opens a plain TCP connection with a 3000 ms timeout and writes text through a GBK-encoding
 * buffered writer, flushing after each send. A static helper separately tests whether an address
 * is reachable. Each instance owns one socket and can only come from create, after which send and
 * then close are called.
 */
package com.telvato.app.lib;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * SOCKET连接工具类
 */

public class SocketHelper {
    private Socket client;
    private OutputStreamWriter outputStreamWriter = null;
    private BufferedWriter socketWriter;

    private SocketHelper() {
    }

    /**
     * 创建socket连接
     */
    public static SocketHelper create(String ip, int port) throws Exception {
        // A failed connect is printed and thrown as a general connect error.
        SocketHelper helper = new SocketHelper();
        helper.client = new Socket();
        try {
            helper.client.connect(new InetSocketAddress(ip, port), 3000);
            // GBK writes ASCII chars, such as control codes built from byte values under 128, as
            // single bytes, and Chinese characters as two bytes each.
            helper.outputStreamWriter = new OutputStreamWriter(helper.client.getOutputStream(), "GBK");
            helper.socketWriter = new BufferedWriter(helper.outputStreamWriter);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("IP地址连接失败");
        }
        return helper;
    }

    /**
     * 发送数据到服务器
     *
     * @param message 发送数据流字符串
     */
    public void send(String message) throws Exception {
        if (socketWriter == null) throw new Exception("初始socketWriter失败");
        socketWriter.write(message);
        socketWriter.flush();
    }

    /**
     * 发送数据列表流到服务器
     */
    public void send(List<String> list) throws Exception {

        StringBuilder stringBuilder = new StringBuilder();
        // Entries are joined with nothing between them; for example, ["A","\n","B"] sends "A\nB"
        // as one text in one flush.
        for (String str : list) {
            stringBuilder.append(str);
        }
        send(stringBuilder.toString());
    }

    /**
     * 关闭Socket
     */
    public void close() {
        if (socketWriter != null) {
            try {
                // Closing the buffered writer closes the socket's output stream and, under Java
                // socket rules, the socket itself.
                socketWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 是否联网
     */
    public static boolean ping(String ipAddress) throws Exception {

        try {
            return InetAddress.getByName(ipAddress).isReachable(3000);
        } catch (Exception e) {
            // The original exception, such as an unknown host, is not attached, so callers see
            // only this fixed message.
            throw new Exception("IP地址配置出现问题");
        }
    }
}
