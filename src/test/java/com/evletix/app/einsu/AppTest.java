package com.evletix.app.einsu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

import com.caucho.asychttp.AsyncHttpClient;
import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.apply.EinsuHeadPageFragmentNew;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.login.LoginActivityNew;
import com.evletix.app.einsu.login.MainActivity;
import com.evletix.app.einsu.service.UpdateApplyTaskService;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    /** backend.mq.millis as it was before setQueueMillis, put back when the test ends. */
    private String mqMillis;
    private boolean mqMillisSet;

    @Before
    public void startServer() throws Exception {
        // each test starts the app afresh: drop the progress dialog a former test's screen left in the
        // helper's static field (its window is gone with that test), and the process-wide data a former
        // test kept (keyed by ids that each fresh back end hands out again)
        Field dialog = ProgressDialogUtils.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        BaseApplication.appMap.clear();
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
        if (mqMillisSet) {
            if (mqMillis == null) {
                System.clearProperty("backend.mq.millis");
            } else {
                System.setProperty("backend.mq.millis", mqMillis);
            }
        }
        server.stop();
    }

    /** The back end's queued steps (confirmation, underwriting, issue) come due after the millis in this test. */
    protected void setQueueMillis(String millis) {
        mqMillis = System.getProperty("backend.mq.millis");
        mqMillisSet = true;
        System.setProperty("backend.mq.millis", millis);
    }

    /** The user leaves the app (home key) and comes back to the activity, as the platform pauses and resumes it. */
    protected static void leaveAndReturn(Activity activity) {
        Instrumentation platform = InstrumentationRegistry.getInstrumentation();
        platform.callActivityOnPause(activity);
        platform.callActivityOnStop(activity);
        platform.callActivityOnRestart(activity);
        platform.callActivityOnStart(activity);
        platform.callActivityOnResume(activity);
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

    /** No request is waited for: no progress dialog shows (it covers the screen until its request ends). */
    protected static boolean answered() {
        Dialog d = ShadowDialog.getLatestDialog();
        return !(d instanceof ProgressDialog && d.isShowing());
    }

    /** The launcher screen, once its version check has answered. */
    protected static LoginActivityNew openLogin() throws InterruptedException {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        waitFor("the version check", () -> !StringUtils.isEmpty(SPUtils.getInstance().getString("AvailableTimes"))
                && answered());
        return login;
    }

    /** Picks the channel (R.id.rl_gx or rl_yx), types the name and password and presses the button. */
    protected static void logIn(LoginActivityNew login, int channel, String name, String password) {
        login.findViewById(channel).performClick();
        ((EditText) login.findViewById(R.id.etx_username)).setText(name);
        ((EditText) login.findViewById(R.id.etx_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in as a user would and follows the app to its main screen. */
    protected static MainActivity logInToMain(int channel, String name) throws InterruptedException {
        LoginActivityNew login = openLogin();
        logIn(login, channel, name, PASSWORD);
        return followToMain(login);
    }

    /**
     * Follows a log-in to the main screen: the platform starts the product service that log-in asks for
     * (other services a former screen started or bound are passed over), and the main screen that
     * log-in hands over to.
     */
    protected static MainActivity followToMain(LoginActivityNew login) throws InterruptedException {
        Intent[] service = new Intent[1];
        waitFor("the product service", () -> (service[0] = shadowOf(login).getNextStartedService()) != null
                && service[0].getComponent().getClassName().equals(UpdateApplyTaskService.class.getName()));
        Robolectric.buildService(UpdateApplyTaskService.class, service[0]).create().startCommand(0, 1);
        waitFor("log-in to hand over to the main screen", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Opens the left menu from the home page by a swipe from its left edge and taps the entry. */
    protected static void openMenuEntry(MainActivity main, String entry) throws InterruptedException {
        waitFor("the home page", () -> centre(main) instanceof EinsuHeadPageFragmentNew && answered());
        swipe(main, 1, main.getWindow().getDecorView().getWidth() - 1);
        View item = (View) shownWithText(main.findViewById(R.id.leftContainer), entry).getParent();
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen in the main screen's centre. */
    protected static Fragment centre(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.centerContainer);
    }

    /**
     * A finger drawn across the title bar from x to x, through the activity's touch dispatch; the screen
     * is drawn after each step, as the device draws its frames (a scroll moves on when it is drawn).
     */
    protected static void swipe(Activity activity, float fromX, float toX) {
        View root = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(screen);
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 20, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(screen);
    }

    /** Sends a key as a screen does (HttpAsyncPostUtils, interface type 1) and runs the main looper until the reply. */
    protected static Object call(String key, Object... params) throws Exception {
        Reply reply = new Reply();
        new HttpAsyncPostUtils(reply).hessianRequest(7, key, params, 1, false);
        waitFor(key, () -> reply.finished);
        if (reply.failure != null) {
            throw new AssertionError(key + " failed: " + reply.failure);
        }
        return reply.result;
    }

    private static final class Reply implements IRemoteResponse {
        Object result;
        String failure;
        boolean finished;

        @Override
        public void onResponsSuccess(int actionTag, Object resData) {
            result = resData;
        }

        @Override
        public void onResponsFailed(int actionTag, String message) {
            failure = message;
        }

        @Override
        public void onResponsFinished(int actionTag) {
            finished = true;
        }

        @Override
        public Boolean customManageResponsSuccess() {
            return false;
        }
    }

    /** Product 1001 for 100000 (charge frequency 2, type 1, 20 years, coverage type 1), as saveApplyProduct takes it. */
    protected static List<ApplyProductBO> product1001() {
        ApplyProductBO product = new ApplyProductBO();
        product.setProductId(1001L);
        product.setAmount(new BigDecimal(100000));
        product.setChargeFreq(2);
        product.setChargeType(1);
        product.setChargeYear(20);
        product.setCoverageType(1);
        List<ApplyProductBO> products = new ArrayList<>();
        products.add(product);
        return products;
    }

    /** The texts of the view's tree, in order, joined by single spaces. */
    protected static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i));
            sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
        }
        return sb.toString();
    }

    /** The first TextView of the view's tree that reads the text, or null. */
    protected static View withText(View v, String text) {
        return withText(v, text, false);
    }

    /** The first TextView of the view's tree that shows and reads the text, or null. */
    protected static View shownWithText(View v, String text) {
        return withText(v, text, true);
    }

    private static View withText(View v, String text, boolean shown) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && (!shown || v.isShown())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text, shown);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An ID number: the first 17 digits and their check digit. */
    protected static String idNo(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /** The MD5 of the bytes in upper-case hex, as the app sends it with a file or a signature. */
    protected static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
