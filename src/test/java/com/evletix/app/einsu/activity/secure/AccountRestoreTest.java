/*
 * Drives the security-centre MainActivity, opened as a launcher entry, through its captcha log-in
 * and its unlock, activate and forgotten-password flows. Each flow types the name, the password
 * and the captcha taken from ValidateCodeImageTool, then presses an action button. It asks for a
 * texted code, reads that code from Outbox for the user's mobile, and submits it with btnQuestion.
 * waitForView also drains the main looper, so a page's posted work has finished before its fields
 * are touched. After refusals, the lock state is read back through Db.
 */
package com.evletix.app.einsu.activity.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Db;
import backend.Outbox;

import com.evletix.app.einsu.AppTest;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.constant.Constants;
import com.evletix.app.einsu.login.LoginActivityNew;
import com.evletix.app.einsu.utils.dedicated.ValidateCodeImageTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The second launcher entry: the captcha log-in into the security centre, and the account restore
 * flows it offers (unlock, activate, forgotten password) with the code texted to the agent (read from
 * the back end's outbox); the captcha is read off the image the page draws.
 */
public class AccountRestoreTest extends AppTest {

    @Test
    public void theCaptchaLogInOpensTheSecurityCentre() throws Exception {
        MainActivity secure = openSecureLogIn();
        type(secure, "zhangwei", PASSWORD, captcha());
        secure.findViewById(R.id.btnLogin).performClick();
        // The centre proves the log-in by listing the user's masked mobile number.
        waitFor("the security centre", () -> secure.findViewById(R.id.lvSecure) != null
                && text(secure.findViewById(R.id.lvSecure)).contains("您的手机:138****8001"));
    }

    @Test
    public void lockedAndLapsedUsersAreRestoredAndThenLogIn() throws Exception {
        // The lapsed user is activated first, and the returned closing words confirm it before the
        // normal log-in is tried.
        assertEquals("失效激活成功!", restore("zhaolei", R.id.btnActivate, "13800138005"));
        logInToMain(R.id.rl_gx, "zhaolei");

        LoginActivityNew login = openLogin();
        logIn(login, R.id.rl_gx, "wangfang", PASSWORD);
        TextView reason = (TextView) login.findViewById(R.id.txt_login_fail_reason);
        waitFor("the refusal", () -> reason.getVisibility() == View.VISIBLE);
        // The locked user is refused at the normal log-in with the text mapped to code 30005. Only
        // after the unlock does the same log-in reach the main screen.
        assertEquals(Constants.getErrorMap().get("30005"), reason.getText().toString());
        assertEquals("锁定恢复成功!", restore("wangfang", R.id.btnDeblock, "13800138004"));
        logInToMain(R.id.rl_gx, "wangfang");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheAnswersAndTheCode() throws Exception {
        MainActivity secure = openSecureLogIn();
        // The password field is left empty, and the forgotten-password button goes on with the
        // name and captcha alone.
        type(secure, "zhangwei", "", captcha());
        secure.findViewById(R.id.btnForgetPwd).performClick();
        TextView question2 = (TextView) waitForView(secure, R.id.tvQuestion2Content);
        waitFor("the user's questions", () -> question2.getText().length() > 0);
        ((EditText) secure.findViewById(R.id.editQuestAnswer1Content)).setText("上海");
        ((EditText) secure.findViewById(R.id.editQuestAnswer2Content)).setText("蓝色");
        // btnQuestion is pressed twice. The first press submits the two answers and leads to the
        // code page; the second submits the code and leads to the new-password page.
        secure.findViewById(R.id.btnQuestion).performClick();
        enterCode(secure, "13800138001");
        secure.findViewById(R.id.btnQuestion).performClick();
        waitForView(secure, R.id.btnChangePwd);
        ((EditText) secure.findViewById(R.id.edit_pwd_new)).setText("Secure#2025");
        ((EditText) secure.findViewById(R.id.edit_pwd_again)).setText("Secure#2025");
        secure.findViewById(R.id.btnChangePwd).performClick();
        waitFor("the reset", () -> secure.findViewById(R.id.includeStepFinish).isShown());

        // The new password is proved by a normal log-in that follows through to the main screen.
        LoginActivityNew login = openLogin();
        logIn(login, R.id.rl_gx, "zhangwei", "Secure#2025");
        followToMain(login);
    }

    @Test
    public void aWrongCaptchaOrCodeIsRefused() throws Exception {
        MainActivity secure = openSecureLogIn();
        String shown = captcha();
        // Appending a digit makes the captcha wrong whatever the image shows.
        type(secure, "wangfang", PASSWORD, shown + "0");
        secure.findViewById(R.id.btnDeblock).performClick();
        assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
        // A refused captcha makes the page draw a new one, so the tool's code changes.
        assertNotEquals("a new captcha is drawn", shown, captcha());

        ((EditText) secure.findViewById(R.id.editValidate)).setText(captcha());
        secure.findViewById(R.id.btnDeblock).performClick();
        String code = enterCode(secure, "13800138004");
        ((EditText) secure.findViewById(R.id.editVerifyInput)).setText(code.equals("0000") ? "0001" : "0000");
        secure.findViewById(R.id.btnQuestion).performClick();
        waitFor("the refusal", () -> "验证码错误或已失效!".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the user locked, so is_locked is still 1.
        assertEquals(1, (int) Db.one("select is_locked from t_user where user_name = 'wangfang@agent'").integer("is_locked"));
    }

    /**
     * Unlocks or activates the user from the log-in page of the second launcher and taps 完成 back to
     * that page; returns the closing words.
     */
    private static String restore(String name, int button, String mobile) throws InterruptedException {
        MainActivity secure = openSecureLogIn();
        type(secure, name, PASSWORD, captcha());
        secure.findViewById(button).performClick();
        enterCode(secure, mobile);
        secure.findViewById(R.id.btnQuestion).performClick();
        waitFor("the restore", () -> secure.findViewById(R.id.includeStepFinish).isShown());
        String done = ((TextView) secure.findViewById(R.id.tvFinish)).getText().toString();
        // On the finish step, btnQuestion acts as 完成 and returns to the log-in page, whose
        // btnLogin the next wait looks for.
        secure.findViewById(R.id.btnQuestion).performClick();
        waitForView(secure, R.id.btnLogin);
        return done;
    }

    /** On the code page: sends the code and types the one texted to the mobile; returns it. */
    private static String enterCode(MainActivity secure, String mobile) throws InterruptedException {
        View send = waitForView(secure, R.id.btnSendVerify);
        // Clearing earlier toasts keeps an older 验证码已发送! from satisfying the wait below.
        ShadowToast.reset();
        send.performClick();
        waitFor("the code", () -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
        // Outbox is read only after the send toast, so the latest code for the mobile is the one
        // just sent.
        String code = Outbox.latestCode(mobile);
        ((EditText) secure.findViewById(R.id.editVerifyInput)).setText(code);
        return code;
    }

    /** Starts the second launcher entry as the platform does. */
    private static MainActivity openSecureLogIn() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // MainActivity must be listed among the package's launcher entries, as a device's launcher
        // would find it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)
                .stream().anyMatch(entry -> entry.activityInfo.name.equals(MainActivity.class.getName())));
        launcher.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity secure = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        waitForView(secure, R.id.btnLogin);
        return secure;
    }

    private static View waitForView(MainActivity secure, int id) throws InterruptedException {
        waitFor("the page", () -> secure.findViewById(id) != null && secure.findViewById(id).isShown());
        // Idling once the view shows lets the work its page posted run before the caller reads it
        // or types into it.
        shadowOf(Looper.getMainLooper()).idle();
        return secure.findViewById(id);
    }

    /** The code the captcha image shows. */
    private static String captcha() {
        // The captcha is taken from the tool's current code, not from the drawn pixels.
        return ValidateCodeImageTool.getInstance().getCode();
    }

    private static void type(MainActivity secure, String name, String password, String captcha) {
        ((EditText) secure.findViewById(R.id.editName)).setText(name);
        ((EditText) secure.findViewById(R.id.editPasswod)).setText(password);
        ((EditText) secure.findViewById(R.id.editValidate)).setText(captcha);
    }
}
