/*
 * Checks that OkSocketHelper, set up through its static init with a host and port, delivers the
 * bytes its send supplier returns; awaitEnding fails the test if they never arrive.
 */
package com.telvato.app.lib.oksocket;

import com.telvato.app.lib.PrinterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkSocketHelperTest {
    @Test
    public void sendDeliversTheBytes() throws Exception {
        PrinterServer server = new PrinterServer(0);
        OkSocketHelper.init("127.0.0.1", server.server.getLocalPort());
        OkSocketHelper.send(() -> "hello".getBytes());
        server.awaitEnding("hello".getBytes());
        server.server.close();
    }
}
