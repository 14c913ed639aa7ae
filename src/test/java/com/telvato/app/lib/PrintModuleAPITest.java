/*
 * Drives PrintModuleAPI against a PrinterServer on loopback and checks both the bytes it receives
 * and the ResultData each callback delivers. One printer is started for the whole class;
 * awaitEnding clears what it has received, so each wait sees only the bytes sent since the
 * previous one. Callbacks add to results, and result waits for the next one.
 */
package com.telvato.app.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintModuleAPITest {
    /**
     * The bytes each test page is expected to end with; the tests wait for them.
     */
    private static final byte[] CUT = {29, 86, 65, 0};
    private static PrinterServer printer;
    private static int port;
    private final PrintModuleAPI api = new PrintModuleAPI();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startPrinter() throws Exception {
        // Port 0 lets the system pick a free port, which is read back afterwards.
        printer = new PrinterServer(0);
        port = printer.server.getLocalPort();
    }

    private ResultData result() throws InterruptedException {
        // Waits up to 10 s; a missing or non-ResultData value fails the test.
        Object result = results.poll(10, TimeUnit.SECONDS);
        assertTrue("no callback", result instanceof ResultData);
        return (ResultData) result;
    }

    @Test
    public void printSendsTheItemsJoinedInGbk() throws Exception {
        api.print("127.0.0.1", port, "[\"小票\",\"No.1\\n\"]", results::add);
        // The content is a JSON array of strings; the printer should receive them joined with
        // nothing between, encoded in GBK.
        byte[] expected = "小票No.1\n".getBytes("GBK");
        assertArrayEquals(expected, printer.awaitEnding(expected));
        assertEquals(1, result().getCode());
    }

    @Test
    public void printAsyncPrintsThroughTheQueue() throws Exception {
        api.printAsync("127.0.0.1", port, "[\"排队\",\"\\n\"]", results::add);
        byte[] expected = "排队\n".getBytes("GBK");
        assertArrayEquals(expected, printer.awaitEnding(expected));
        assertEquals(1, result().getCode());
    }

    @Test
    public void printTestPrintsTheTestPage() throws Exception {
        api.printTestBody("127.0.0.1", port, "测试内容", results::add);
        String page = assertTestPage();
        assertTrue(page, page.contains("测试内容"));

        api.printTest("127.0.0.1", port, results::add);
        page = assertTestPage();
        assertTrue(page, page.contains("打印测试"));
    }

    @Test
    public void printTestAsyncPrintsTheTestPageThroughTheQueue() throws Exception {
        api.printTestBodyAsync("127.0.0.1", port, "队列测试", results::add);
        String page = assertTestPage();
        assertTrue(page, page.contains("队列测试"));
    }

    private String assertTestPage() throws Exception {
        byte[] page = printer.awaitEnding(CUT);
        // Each test page starts with the same three bytes.
        assertArrayEquals(new byte[]{27, 97, 1}, Arrays.copyOf(page, 3));
        assertEquals(1, result().getCode());
        return new String(page, "GBK");
    }

    @Test
    public void initPrinterSendsItsBytes() throws Exception {
        assertTrue(PrintHelper.initPrinter("127.0.0.1", port));
        printer.awaitEnding(new byte[]{27, 64});
    }

    @Test
    public void badContentOrNoPrinterGivesCodeZero() throws Exception {
        // Content that is not a JSON array fails with code 0.
        api.print("127.0.0.1", port, "not an array", results::add);
        assertEquals(0, result().getCode());

        // freePort closes its socket again, so nothing listens on deadPort and the connect is
        // refused.
        int deadPort = freePort();
        api.print("127.0.0.2", deadPort, "[\"x\"]", results::add);
        ResultData result = result();
        assertEquals(0, result.getCode());
        assertTrue(result.getMsg(), result.getMsg().contains("IP地址连接错误"));

        // 198.51.100.1 is kept for documentation: it resolves but never answers a ping.
        api.printTestBody("198.51.100.1", port, "x", results::add);
        assertEquals(0, result().getCode());
    }

    @Test
    public void queuedJobIsPrintedOnceThePrinterIsUp() throws Exception {
        int laterPort = freePort();
        // Nothing listens yet, so the first result is code 0 while the job stays queued.
        api.printAsync("localhost", laterPort, "[\"迟到\"]", results::add);
        assertEquals(0, result().getCode());
        Thread.sleep(1000);
        // At most one further result within a second shows that retries wait between attempts.
        assertTrue("retried without a pause", results.size() <= 1);

        PrinterServer later = new PrinterServer(laterPort);
        byte[] expected = "迟到".getBytes("GBK");
        assertArrayEquals(expected, later.awaitEnding(expected));
        ResultData last;
        do {
            last = result();
        } while (last.getCode() == 0);
        assertEquals(1, last.getCode());

        api.print("localhost", laterPort, "[\"同一连接\"]", results::add);
        expected = "同一连接".getBytes("GBK");
        assertArrayEquals(expected, later.awaitEnding(expected));
        assertEquals(1, result().getCode());
        // The direct print reuses the connection the queued job opened, so the server accepted
        // only one.
        assertEquals(1, later.connections);
        later.server.close();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
