/*
 * Test printer: it accepts any number of connections, reads each on its own thread, appends every
 * byte into one shared buffer, and lets a test wait until that buffer ends with an expected tail.
 */
package com.telvato.app.lib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * A printer for the tests: a ServerSocket on 127.0.0.1 that keeps every byte it receives.
 */
public class PrinterServer {
    public final ServerSocket server;
    /**
     * Written only by the accept thread; volatile so tests read the latest count.
     */
    public volatile int connections;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public PrinterServer(int port) throws Exception {
        server = new ServerSocket();
        // Set before bind so a port that was just released can be bound again.
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        new Thread(() -> {
            try {
                // The loop ends when accept throws, as it does once server is closed.
                while (true) {
                    Socket socket = server.accept();
                    connections++;
                    new Thread(() -> read(socket)).start();
                }
            } catch (Exception closed) {
            }
        }).start();
    }

    private void read(Socket socket) {
        try (InputStream in = socket.getInputStream()) {
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                synchronized (received) {
                    received.write(buf, 0, n);
                }
            }
        } catch (Exception closed) {
        }
    }

    /**
     * Waits up to 10 s until what was received ends with tail, then returns it all and forgets it.
     */
    public byte[] awaitEnding(byte[] tail) throws InterruptedException {
        // 100 checks 100 ms apart give the 10 s; example: received {1, 27, 64} with tail {27, 64}
        // matches on its last two bytes.
        for (int i = 0; i < 100; i++) {
            synchronized (received) {
                byte[] all = received.toByteArray();
                if (all.length >= tail.length && Arrays.equals(Arrays.copyOfRange(all, all.length - tail.length, all.length), tail)) {
                    received.reset();
                    return all;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the printer did not receive " + Arrays.toString(tail));
    }
}
