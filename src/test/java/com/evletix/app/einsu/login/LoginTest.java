package com.evletix.app.einsu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evletix.app.einsu.AppTest;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Constants;
import com.evletix.app.einsu.fragment.apply.EinsuHeadPageFragmentNew;
import com.evletix.app.einsu.service.UpdateApplyTaskService;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginActivityNew open() throws InterruptedException {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        waitFor("the version check", () -> !StringUtils.isEmpty(SPUtils.getInstance().getString("AvailableTimes")));
        return login;
    }

    private static void logIn(LoginActivityNew login, int channel, String name, String password) {
        login.findViewById(channel).performClick();
        ((EditText) login.findViewById(R.id.etx_username)).setText(name);
        ((EditText) login.findViewById(R.id.etx_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void aSeededAgentReachesTheHomePage() throws Exception {
        LoginActivityNew login = open();
        logIn(login, R.id.rl_gx, "zhangwei", "Einsu@2024");

        // the platform starts the product service that log-in asks for
        Intent[] service = new Intent[1];
        waitFor("the product service", () -> (service[0] = shadowOf(login).getNextStartedService()) != null);
        Robolectric.buildService(UpdateApplyTaskService.class, service[0]).create().startCommand(0, 1);

        waitFor("log-in to hand over to the main screen", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangwei@agent", BaseApplication.getUser_2().getUserName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor("the home page", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.centerContainer) instanceof EinsuHeadPageFragmentNew);
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.leftContainer));
    }

    @Test
    public void refusesWhatTheCodeRefuses() throws Exception {
        LoginActivityNew login = open();
        logIn(login, R.id.rl_gx, "", "Einsu@2024");
        assertEquals("请输入登录用户名", ShadowToast.getTextOfLatestToast());
        logIn(login, R.id.rl_gx, "zhangwei", "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        logIn(login, R.id.rl_gx, "zhangwei", " Einsu@2024");
        assertEquals("密码首尾不能输入空格", ShadowToast.getTextOfLatestToast());

        logIn(login, R.id.rl_gx, "zhangwei", "wrong-password");
        TextView reason = (TextView) login.findViewById(R.id.txt_login_fail_reason);
        waitFor("the refusal", () -> reason.getVisibility() == View.VISIBLE);
        assertEquals(Constants.getErrorMap().get("30009"), reason.getText().toString());
        assertEquals(null, shadowOf(login).getNextStartedService());
    }
}
