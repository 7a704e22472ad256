/*
 * Drives StartActivity end to end against a local HTTP server whose reply is the public address to
 * test. serve points the ipServiceUrl system property at that server before Launch.start runs. The
 * @After method stops the server and clears the property, so no test sees another test's server.
 * The four cases cover a non-Megafon reply, an unreachable service, a Megafon reply with a browser
 * installed, and a Megafon reply with no browser.
 */
package com.music.zaycevtutnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Kept so that stop() can shut it down. It stays null in a test that never calls serve.
     */
    HttpServer server;

    // Points the app's IP service setting at a local server that answers with the given address
    void serve(String address) throws IOException {
        // Port 0 lets the system choose a free port, which is read back when the URL is built
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The reply ends in a newline, like the IpService stub's reply.
            byte[] body = (address + "\n").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("ipServiceUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Clearing the property keeps a later test from reaching this test's stopped port.
        System.clearProperty("ipServiceUrl");
    }

    static void assertOpensBrowserScreen() throws InterruptedException {
        StartActivity activity = Launch.start();
        assertTrue(activity.isFinishing());
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherAddressOpensTheBrowserScreen() throws Exception {
        serve("8.8.8.8");
        assertOpensBrowserScreen();
    }

    @Test
    public void unreachableServiceOpensTheBrowserScreen() throws Exception {
        serve("8.8.8.8");
        // The property still names the now-closed port, so the app's request fails. The expected
        // outcome is the same in-app browser screen.
        server.stop(0);
        assertOpensBrowserScreen();
    }

    @Test
    public void megafonAddressOpensTheLandingPageInTheExternalApp() throws Exception {
        serve("31.173.80.5");
        Launch.addBrowser("org.example.browser");
        StartActivity activity = Launch.start();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // This component exists only through addBrowser's resolve entry, so matching it shows the
        // app handed LANDING to the external app.
        assertEquals(new ComponentName("org.example.browser", "org.example.browser.Browser"), started.getComponent());
        assertEquals(Uri.parse(Launch.LANDING), started.getData());
    }

    @Test
    public void megafonAddressWithNoAppStartsNothing() throws Exception {
        serve("31.173.80.5");
        // No addBrowser call here, so LANDING resolves to nothing. The activity must still finish,
        // and no intent may be started.
        StartActivity activity = Launch.start();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
