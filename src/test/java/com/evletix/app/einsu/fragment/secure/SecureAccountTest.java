/*
 * Drives the security centre of the main activity under Robolectric, against the test back end.
 * Each test logs an agent in, opens the centre from the menu and works one of its rows, checking
 * the toasts the forms raise and what the back end then holds. Rows are found by list position
 * through row, codes the back end texts are read from its outbox, and answers reads the stored
 * questions. Gesture locks are built by hand from the intent the main activity started and drawn
 * with synthetic touches, while setForeground switches the platform's process list around
 * lifecycle calls so the app sees itself leave and return.
 */
package com.evletix.app.einsu.fragment.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Db;
import backend.Outbox;

import com.evletix.app.einsu.AppTest;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.secure.GustureLockActivity;
import com.evletix.app.einsu.constant.Constants;
import com.evletix.app.einsu.login.LoginActivityNew;
import com.evletix.app.einsu.login.MainActivity;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.norraria.widgets.QuickAction;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The security centre, opened from the left menu of the main screen: change the login password, set
 * and cancel the security questions with the code texted to the agent (read from the back end's
 * outbox), set, verify and cancel a gesture. A tablet-sized screen, so the centre shows all six rows.
 */
@Config(qualifiers = "w800dp-h1280dp")
public class SecureAccountTest extends AppTest {

    /**
     * Eleven characters mixing upper and lower case, a digit and a symbol, so it passes every rule
     * the change form tests below.
     */
    private static final String NEW_PASSWORD = "Secure#2025";

    /** The rows of TPLSecureMain, in the order it lists them. */
    private static final int ROW_PASSWORD = 0;
    /**
     * Row 1, which openSecureCentre waits on, shows the agent's mobile.
     */
    private static final int ROW_GESTURE = 3;
    private static final int ROW_QUESTIONS = 4;

    @Test
    public void aChangedPasswordLogsInAndTheOldIsRefused() throws Exception {
        MainActivity main = openSecureCentre("zhangwei");
        // tap finds the button inside the row at that position and idles the looper.
        tap(main, ROW_PASSWORD, R.id.btnChange);
        changePassword(main, PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        // includeStepFinish turns visible only once the back end has accepted the change.
        waitFor("the change", () -> main.findViewById(R.id.includeStepFinish).getVisibility() == View.VISIBLE);

        LoginActivityNew login = openLogin();
        logIn(login, R.id.rl_gx, "zhangwei", PASSWORD);
        TextView reason = (TextView) login.findViewById(R.id.txt_login_fail_reason);
        waitFor("the refusal", () -> reason.getVisibility() == View.VISIBLE);
        // The refusal text is the app's own message for the back end's error code, read from
        // Constants so the test follows the mapping.
        assertEquals(Constants.getErrorMap().get("30009"), reason.getText().toString());
        logIn(login, R.id.rl_gx, "zhangwei", NEW_PASSWORD);
        followToMain(login);
    }

    @Test
    public void theChangeFormRefusesWhatItsRulesRefuse() throws Exception {
        MainActivity main = openSecureCentre("zhangwei");
        tap(main, ROW_PASSWORD, R.id.btnChange);
        // Each assertRefused resets the toasts and waits for exactly this text; here the
        // confirmation is empty.
        assertRefused(main, PASSWORD, NEW_PASSWORD, "", "输入不能为空!");
        // Seven characters, one under the minimum of 8.
        assertRefused(main, PASSWORD, "Sec#202", "Sec#202", "密码长度必须在8-20位!");
        // Twenty-one characters, one over the maximum of 20.
        assertRefused(main, PASSWORD, "Secure#2025-2026-abcd", "Secure#2025-2026-abcd", "密码长度必须在8-20位!");
        // Only lower-case letters and digits, two of the four kinds where three are required.
        assertRefused(main, PASSWORD, "secure2025", "secure2025", "密码必须为大、小写字母、数字和特殊字符中的至少三项!");
        assertRefused(main, PASSWORD, NEW_PASSWORD, NEW_PASSWORD + "x", main.getString(R.string.loginPwdError));
        // the confirmation matched, then the user edits the new password: refused, and nothing is sent
        type(main, R.id.edit_pwd_again, NEW_PASSWORD);
        // Editing the new password after the confirmation matched must be caught again on submit.
        type(main, R.id.edit_pwd_new, "Other#2026");
        ShadowToast.reset();
        // click idles the looper, so a request would already have started if one were sent.
        click(main, R.id.btnChangePwd);
        assertEquals(main.getString(R.string.loginPwdError), ShadowToast.getTextOfLatestToast());
        // answered holds right after the click, so the refusal came from the form alone.
        assertTrue(answered());
        assertRefused(main, "Wrong#2024", NEW_PASSWORD, NEW_PASSWORD, "原密码校验失败!");
        // the form passes it; the back end refuses, and the form shows why
        assertRefused(main, PASSWORD, PASSWORD, PASSWORD, "新密码不能与原密码一样!");
        // None of the refused tries reached the finish step.
        assertEquals(View.GONE, main.findViewById(R.id.includeStepFinish).getVisibility());
    }

    @Test
    public void securityQuestionsAreSetWithTheTextedCode() throws Exception {
        MainActivity main = openSecureCentre("liuyang");
        tap(main, ROW_QUESTIONS, R.id.btnSetting);
        click(main, R.id.btnQuestion);
        // An empty code fails the length check before anything else.
        assertEquals("验证码长度错误!", ShadowToast.getTextOfLatestToast());
        type(main, R.id.editVerifyInput, "1234");
        click(main, R.id.btnQuestion);
        // A four-digit code typed before any was sent is refused as not sent, so the form tracks
        // whether a send happened.
        assertEquals("验证码未成功发送!", ShadowToast.getTextOfLatestToast());

        // sendCode waits for the sent toast and then reads the code from the back end's outbox for
        // this mobile.
        type(main, R.id.editVerifyInput, sendCode(main, "13800138002"));
        // The first click passes the code step; the second, on the questions step with nothing
        // picked, asks for the questions.
        click(main, R.id.btnQuestion);
        click(main, R.id.btnQuestion);
        assertEquals("请填写安全问题!", ShadowToast.getTextOfLatestToast());
        pick(main, R.id.tvQuestion1Content, "您出生的城市是？");
        pick(main, R.id.tvQuestion2Content, "您最喜欢的颜色是？");
        type(main, R.id.editQuestAnswer1Content, "杭州");
        type(main, R.id.editQuestAnswer2Content, "绿色");
        click(main, R.id.btnQuestion);
        waitFor("the questions to be set", () -> main.findViewById(R.id.includeStepFinish).getVisibility() == View.VISIBLE);
        // answers lists subject_id:answer sorted by subject, so both picks are stored with the
        // answers typed for them.
        assertEquals("[12:杭州, 21:绿色]", answers(1002));

        // The same button on the finish step goes back to the centre, which then shows the cancel
        // button for questions.
        click(main, R.id.btnQuestion);
        waitFor("the centre to show them set", () -> row(main, ROW_QUESTIONS) != null
                && row(main, ROW_QUESTIONS).findViewById(R.id.btnCancel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cancellingTheQuestionsTakesTheTextedCodeOnly() throws Exception {
        MainActivity main = openSecureCentre("zhangwei");
        // This agent starts with questions set, so the row offers cancel.
        waitFor("the questions", () -> row(main, ROW_QUESTIONS).findViewById(R.id.btnCancel).getVisibility() == View.VISIBLE);
        tap(main, ROW_QUESTIONS, R.id.btnCancel);
        String code = sendCode(main, "13800138001");
        // The sent code plus one, wrapped to four digits: 0412 gives 0413 and 9999 gives 0000, so
        // it always differs from the real code.
        type(main, R.id.editVerifyInput, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        ShadowToast.reset();
        click(main, R.id.btnQuestion);
        waitFor("the refusal", () -> "验证码错误或已失效!".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves both stored answers in place.
        assertEquals("[12:上海, 21:蓝色]", answers(1001));

        type(main, R.id.editVerifyInput, code);
        click(main, R.id.btnQuestion);
        waitFor("the cancel", () -> main.findViewById(R.id.includeStepFinish).getVisibility() == View.VISIBLE);
        // A correct code removes every stored question of the agent.
        assertEquals("[]", answers(1001));
    }

    @Test
    public void aGestureIsSetAskedForOnReturnAndCancelled() throws Exception {
        MainActivity main = openSecureCentre("zhangwei");
        tap(main, ROW_GESTURE, R.id.btnSetting);
        // startedLock checks that the next started activity is the lock with the expected type,
        // then builds it from that intent.
        GustureLockActivity lock = startedLock(main, GustureLockActivity.TYPE_SET);
        // Three dots, below the minimum of four.
        draw(lock, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", tip(lock));
        draw(lock, 0, 3, 6, 7, 8);
        // The first five-dot draw is recorded; this four-dot draw does not match it.
        draw(lock, 0, 3, 6, 7);
        assertEquals("两次绘制不一致，请重新绘制", tip(lock));
        draw(lock, 0, 3, 6, 7, 8);
        // Two matching draws set the gesture and finish the lock.
        draw(lock, 0, 3, 6, 7, 8);
        assertTrue(lock.isFinishing());

        // the user leaves the app and comes back to it
        Instrumentation platform = InstrumentationRegistry.getInstrumentation();
        // The platform must report the process as cached before the pause and stop, and in front
        // before the restart, so the app can tell it left and came back.
        setForeground(false);
        platform.callActivityOnPause(main);
        platform.callActivityOnStop(main);
        setForeground(true);
        platform.callActivityOnRestart(main);
        platform.callActivityOnStart(main);
        platform.callActivityOnResume(main);
        waitFor("the centre to show the gesture set", () ->
                row(main, ROW_GESTURE).findViewById(R.id.btnCancel).getVisibility() == View.VISIBLE);
        // On return the main activity starts a lock that verifies the gesture.
        lock = startedLock(main, GustureLockActivity.TYPE_VERIFY);
        draw(lock, 0, 3, 6, 7);
        assertEquals("手势密码错误，请重新绘制", tip(lock));
        lock.onBackPressed();
        // Back does not finish the verify lock, so it cannot be dismissed without the gesture.
        assertFalse(lock.isFinishing());
        draw(lock, 0, 3, 6, 7, 8);
        assertTrue(lock.isFinishing());

        tap(main, ROW_GESTURE, R.id.btnCancel);
        // Cancelling also asks for the gesture, and drawing the right one clears it.
        draw(startedLock(main, GustureLockActivity.TYPE_CANCEL), 0, 3, 6, 7, 8);
        assertEquals("手势密码已取消", ShadowToast.getTextOfLatestToast());
        // After the cancel the stored gesture is the empty string.
        assertEquals("", TPSettings.instance().getGusturepwd());
    }

    /** Logs in, opens the left menu from the home page and taps 安全中心; waits for the centre's queries. */
    private MainActivity openSecureCentre(String name) throws InterruptedException {
        MainActivity main = logInToMain(R.id.rl_gx, name);
        openMenuEntry(main, "安全中心");
        // Row 1's text starting with the mobile prefix shows that the centre's queries have come
        // back.
        waitFor("the security centre", () -> row(main, 1) != null && ((TextView) row(main, 1)
                .findViewById(R.id.tvSecureItemContent)).getText().toString().startsWith("您的手机:"));
        return main;
    }

    private static View row(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.lvSecure);
        // getChildAt takes an index among the visible children, hence position minus the first
        // visible position; a row scrolled out of view gives null.
        return list == null ? null : list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(MainActivity main, int position, int button) {
        row(main, position).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MainActivity main, int button) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(MainActivity main, int field, String text) {
        ((EditText) main.findViewById(field)).setText(text);
    }

    private static void changePassword(MainActivity main, String now, String fresh, String again) {
        type(main, R.id.edit_pwd_now, now);
        type(main, R.id.edit_pwd_new, fresh);
        type(main, R.id.edit_pwd_again, again);
        main.findViewById(R.id.btnChangePwd).performClick();
    }

    private static void assertRefused(MainActivity main, String now, String fresh, String again, String why)
            throws InterruptedException {
        ShadowToast.reset();
        changePassword(main, now, fresh, again);
        // Polls, because some refusals only come after a request to the back end.
        waitFor(why, () -> why.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps 发送验证码 and reads the code from the text the back end sent to the mobile. */
    private static String sendCode(MainActivity main, String mobile) throws InterruptedException {
        ShadowToast.reset();
        main.findViewById(R.id.btnSendVerify).performClick();
        waitFor("the code", () -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
        return Outbox.latestCode(mobile);
    }

    /** Taps the question field (again while the questions are loading) and picks from the list it drops down. */
    private static void pick(MainActivity main, int field, String question) throws InterruptedException {
        // One-element arrays let the polling lambda hand out the list and the index.
        ListView[] list = new ListView[1];
        int[] at = {-1};
        waitFor(question + " in the list", () -> {
            // Clicks again on every poll, because a click made while the questions load drops down
            // an empty list.
            main.findViewById(field).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            list[0] = popup != null && popup.isShowing() ? (ListView) popup.getContentView() : null;
            for (int i = 0; list[0] != null && i < list[0].getAdapter().getCount(); i++) {
                // The list's items are QuickAction entries, and their mTitle is compared as a
                // CharSequence.
                if (question.contentEquals(((QuickAction) list[0].getAdapter().getItem(i)).mTitle)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // Clicks the item by position, with a null view and the position as id.
        list[0].performItemClick(null, at[0], at[0]);
    }

    /** The user's questions and answers as the back end holds them. */
    private static String answers(long userId) {
        StringBuilder s = new StringBuilder();
        for (backend.Row r : Db.query("select subject_id, answer from t_user_secure_subject where user_id = ?"
                + " order by subject_id", userId)) {
            s.append(s.length() == 0 ? "" : ", ").append(r.lng("subject_id")).append(':').append(r.str("answer"));
        }
        return "[" + s + "]";
    }

    private static GustureLockActivity startedLock(MainActivity main, int type) {
        // getNextStartedActivity consumes the intent it returns, so each call takes the next
        // activity started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GustureLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getIntExtra("type", -1));
        return Robolectric.buildActivity(GustureLockActivity.class, next).setup().get();
    }

    /** Draws through the dots (0-8, row by row) of the lock's 3x3 pattern, as a finger would. */
    private static void draw(GustureLockActivity lock, int... dots) {
        View pad = ((ViewGroup) lock.findViewById(R.id.lay_gusture)).getChildAt(0);
        // The pattern is a centred square of three cells per side: a 600x900 pad gives cell 200,
        // left 0 and top 150, so dot 7 (column 1, row 2) sits at x 300, y 550.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - cell * 3) / 2f;
        float top = (pad.getHeight() - cell * 3) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = left + cell * (dots[i] % 3) + cell / 2;
            float y = top + cell * (dots[i] / 3) + cell / 2;
            // All events carry the same time; only the DOWN, MOVE and UP order tells the stroke
            // apart.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            if (i == dots.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static String tip(GustureLockActivity lock) {
        return ((TextView) lock.findViewById(R.id.tv_tip)).getText().toString();
    }

    /** The platform's view of whether the app's process is in front. */
    private static void setForeground(boolean front) {
        Context app = RuntimeEnvironment.getApplication();
        // A single-process list holding only the app's own pid, with its importance set below.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Cached is what the app sees while away, foreground once it is back.
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }
}
