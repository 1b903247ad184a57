package com.evletix.app.einsu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.caucho.asychttp.AsyncHttpClient;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a fresh back-end stand-in on loopback, on a port that is free when the first
 * test of the JVM starts (einsu.server points the app at it; the app keeps the address once read, so
 * later tests reuse the port); waits for the app's async replies by running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        new AsyncHttpClient();
        server = new BackendServer();
        String port = System.getProperty("einsu.test.port");
        if (port == null) {
            port = String.valueOf(server.start(0));
            System.setProperty("einsu.test.port", port);
            System.setProperty("einsu.server", "http://127.0.0.1:" + port);
        } else {
            server.start(Integer.parseInt(port));
        }
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
