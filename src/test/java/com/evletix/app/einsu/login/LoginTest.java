package com.evletix.app.einsu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.evletix.app.einsu.AppTest;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Constants;
import com.evletix.app.einsu.fragment.apply.EinsuHeadPageFragmentNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void aSeededAgentReachesTheHomePage() throws Exception {
        MainActivity main = logInToMain(R.id.rl_gx, "zhangwei");
        assertEquals("zhangwei@agent", BaseApplication.getUser_2().getUserName());
        waitFor("the home page", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.centerContainer) instanceof EinsuHeadPageFragmentNew);
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.leftContainer));
    }

    @Test
    public void refusesWhatTheCodeRefuses() throws Exception {
        LoginActivityNew login = openLogin();
        logIn(login, R.id.rl_gx, "", PASSWORD);
        assertEquals("请输入登录用户名", ShadowToast.getTextOfLatestToast());
        logIn(login, R.id.rl_gx, "zhangwei", "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        logIn(login, R.id.rl_gx, "zhangwei", " " + PASSWORD);
        assertEquals("密码首尾不能输入空格", ShadowToast.getTextOfLatestToast());

        logIn(login, R.id.rl_gx, "zhangwei", "wrong-password");
        TextView reason = (TextView) login.findViewById(R.id.txt_login_fail_reason);
        waitFor("the refusal", () -> reason.getVisibility() == View.VISIBLE);
        assertEquals(Constants.getErrorMap().get("30009"), reason.getText().toString());
        assertEquals(null, shadowOf(login).getNextStartedService());
    }
}
