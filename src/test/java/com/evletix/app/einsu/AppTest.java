package com.evletix.app.einsu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import com.caucho.asychttp.AsyncHttpClient;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.login.LoginActivityNew;
import com.evletix.app.einsu.login.MainActivity;
import com.evletix.app.einsu.service.UpdateApplyTaskService;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a fresh back-end stand-in on loopback, on a port that is free when the first
 * test of the JVM starts (einsu.server points the app at it; the app keeps the address once read, so
 * later tests reuse the port); waits for the app's async replies by running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seeded users' password. */
    protected static final String PASSWORD = "Einsu@2024";

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // each test starts the app afresh: drop the progress dialog a former test's screen left in the
        // helper's static field (its window is gone with that test)
        Field dialog = ProgressDialogUtils.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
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

    /** The launcher screen, once its version check has answered. */
    protected static LoginActivityNew openLogin() throws InterruptedException {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        waitFor("the version check", () -> !StringUtils.isEmpty(SPUtils.getInstance().getString("AvailableTimes")));
        return login;
    }

    /** Picks the channel (R.id.rl_gx or rl_yx), types the name and password and presses the button. */
    protected static void logIn(LoginActivityNew login, int channel, String name, String password) {
        login.findViewById(channel).performClick();
        ((EditText) login.findViewById(R.id.etx_username)).setText(name);
        ((EditText) login.findViewById(R.id.etx_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Logs in as a user would and follows the app to its main screen: the platform starts the product
     * service that log-in asks for, and the main screen that log-in hands over to.
     */
    protected static MainActivity logInToMain(int channel, String name) throws InterruptedException {
        LoginActivityNew login = openLogin();
        logIn(login, channel, name, PASSWORD);
        Intent[] service = new Intent[1];
        waitFor("the product service", () -> (service[0] = shadowOf(login).getNextStartedService()) != null);
        Robolectric.buildService(UpdateApplyTaskService.class, service[0]).create().startCommand(0, 1);
        waitFor("log-in to hand over to the main screen", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
