/*
 * Drives the login and home screens end to end under Robolectric against a running server, using
 * the login, wait and menu helpers inherited from AppTest. Each test logs in as the seeded agent
 * zhangwei and waits until the home fragment sits in the centre container, then taps, swipes or
 * clicks and checks what shows. Work that finishes asynchronously, such as a download, a dialog or
 * a server refusal, is checked through waitFor with a label rather than asserted at once. The
 * checks on local input come right after each logIn call, because the refusal toast is already
 * there.
 */
package com.evletix.app.einsu.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evletix.app.einsu.AppTest;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Constants;
import com.evletix.app.einsu.dialog.WorkPlatformDisplayDialog;
import com.evletix.app.einsu.fragment.apply.EinsuHeadPageFragmentNew;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void aSeededAgentReachesTheHomePage() throws Exception {
        MainActivity main = logInToMain(R.id.rl_gx, "zhangwei");
        // The stored user name carries the @agent suffix, so this checks what BaseApplication
        // keeps rather than what was typed.
        assertEquals("zhangwei@agent", BaseApplication.getUser_2().getUserName());
        waitFor("the home page", () -> centre(main) instanceof EinsuHeadPageFragmentNew);
        // The left menu fragment is attached before the menu has ever been opened.
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.leftContainer));
    }

    @Test
    public void theMenusOpenBySwipesAndATapOnTheHomePageLeavesItInPlace() throws Exception {
        MainActivity main = logInToMain(R.id.rl_gx, "zhangwei");
        waitFor("the home page", () -> centre(main) instanceof EinsuHeadPageFragmentNew);
        Fragment home = centre(main);
        // an empty spot between the banner and the entries, over the closed menus
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap with no movement.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 225, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 225, 0));
        // Idling the main looper runs anything the tap posted, so assertSame would catch a
        // replacement of the home fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, centre(main));

        // A swipe from x 1 to x 319 goes left to right and opens the left menu; 319 to 1 opens the
        // right one.
        swipe(main, 1, 319);
        assertNotNull(shownWithText(main.findViewById(R.id.leftContainer), "安全中心"));
        // Back closes the left menu, and the last assertion checks that its entry no longer shows
        // while the right menu is open.
        main.onBackPressed();
        swipe(main, 319, 1);
        assertNotNull(shownWithText(main.findViewById(R.id.rightContainer), "门  户"));
        assertNull(shownWithText(main.findViewById(R.id.leftContainer), "安全中心"));
    }

    @Test
    public void theCommonQuestionsAndTheWorkbenchLoadFromTheServer() throws Exception {
        // The download goes to external storage, so its state is set to mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pdf = new File(Environment.getExternalStorageDirectory(), "LiBaoTongcjwt.pdf");
        // These are the bytes the server serves, read from disk to compare with the download.
        byte[] served = Files.readAllBytes(
                Paths.get("stubs/server/backend/files/einsu/intserv/einsu/commonquestion/commonQuestion.pdf"));
        ApplyAgentBO agent = new ApplyAgentBO();
        agent.setAgentId(10001L);
        // Seeds one application for agent 10001 before login, and the workbench page checked at
        // the end counts exactly one.
        call("saveApplyBasic", 1001L, new ApplyBO(), agent, 3, "test-device");
        MainActivity main = logInToMain(R.id.rl_gx, "zhangwei");
        waitFor("the home page", () -> centre(main) instanceof EinsuHeadPageFragmentNew);

        // the home tile, then the left menu, download the document and hand it to a PDF viewer
        for (int i = 0; i < 2; i++) {
            // Deleting the file each round makes the byte comparison prove that this round's
            // download wrote it.
            pdf.delete();
            if (i == 0) {
                main.findViewById(R.id.txt_cjwt).performClick();
            } else {
                openMenuEntry(main, "常见问题");
            }
            // A one-element array lets the lambda keep the started Intent, since a lambda can only
            // capture effectively final locals.
            Intent[] viewer = new Intent[1];
            // The latest toast goes into the label, so a failed wait shows any error the app
            // reported instead of opening the viewer.
            waitFor("the viewer (" + ShadowToast.getTextOfLatestToast() + ")",
                    () -> (viewer[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
            assertEquals("application/pdf", viewer[0].getType());
            assertEquals(Uri.fromFile(pdf), viewer[0].getData());
            assertArrayEquals(served, Files.readAllBytes(pdf.toPath()));
            main.onBackPressed();
        }

        // 工作台 opens the trace page on the stand-in with a one-time token; it lists the agent's application
        main.findViewById(R.id.ll_workbench).performClick();
        waitFor("the workbench", () -> ShadowDialog.getLatestDialog() instanceof WorkPlatformDisplayDialog);
        // Robolectric's WebView only records the URL it is given, so the test fetches the page
        // itself to read its content.
        String url = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("einsu.server") + "/einsu/servlet/"));
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("张伟（zhangwei@agent）的投保单，共 1 件") && page.contains("未生成"));
        }
    }

    @Test
    public void refusesWhatTheCodeRefuses() throws Exception {
        LoginActivityNew login = openLogin();
        // Empty or space-padded fields are refused on the device, so the toast is there at once,
        // with no wait.
        logIn(login, R.id.rl_gx, "", PASSWORD);
        assertEquals("请输入登录用户名", ShadowToast.getTextOfLatestToast());
        logIn(login, R.id.rl_gx, "zhangwei", "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        logIn(login, R.id.rl_gx, "zhangwei", " " + PASSWORD);
        assertEquals("密码首尾不能输入空格", ShadowToast.getTextOfLatestToast());

        // A wrong password reaches the server, which refuses it with code 30009; the reason view
        // shows that code's text from Constants' error map.
        logIn(login, R.id.rl_gx, "zhangwei", "wrong-password");
        TextView reason = (TextView) login.findViewById(R.id.txt_login_fail_reason);
        waitFor("the refusal", () -> reason.getVisibility() == View.VISIBLE);
        assertEquals(Constants.getErrorMap().get("30009"), reason.getText().toString());
        // No service is started after a refused login.
        assertEquals(null, shadowOf(login).getNextStartedService());
    }
}
