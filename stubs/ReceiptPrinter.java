// Stand-in for a network receipt printer (a device): listens on 127.0.0.1 at the given port
// (9100 by default) and prints what each connection sends, text as GBK, control bytes as hex.
// Run: java stubs/ReceiptPrinter.java [port]

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public class ReceiptPrinter {
    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 9100, 50, InetAddress.getLoopbackAddress());
        System.out.println("printer listening on " + server.getLocalSocketAddress());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> read(socket)).start();
        }
    }

    static void read(Socket socket) {
        try (InputStream in = socket.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                StringBuilder out = new StringBuilder();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                for (int i = 0; i < n; i++) {
                    int b = buf[i] & 0xff;
                    if (b < 0x20 && b != '\n') {
                        out.append(new String(text.toByteArray(), Charset.forName("GBK")));
                        text.reset();
                        out.append(String.format("[%02X]", b));
                    } else {
                        text.write(b);
                    }
                }
                out.append(new String(text.toByteArray(), Charset.forName("GBK")));
                System.out.println("printer " + socket.getRemoteSocketAddress() + ": " + out);
            }
        } catch (Exception e) {
            System.out.println("printer: " + e);
        }
    }
}
