package com.evletix.app.einsu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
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
        waitFor("the home page", () -> centre(main) instanceof EinsuHeadPageFragmentNew);
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.leftContainer));
    }

    @Test
    public void theMenusOpenBySwipesAndATapOnTheHomePageLeavesItInPlace() throws Exception {
        MainActivity main = logInToMain(R.id.rl_gx, "zhangwei");
        waitFor("the home page", () -> centre(main) instanceof EinsuHeadPageFragmentNew);
        Fragment home = centre(main);
        // an empty spot between the banner and the entries, over the closed menus
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 225, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 225, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, centre(main));

        swipe(main, 1, 319);
        assertNotNull(shownWithText(main.findViewById(R.id.leftContainer), "安全中心"));
        main.onBackPressed();
        swipe(main, 319, 1);
        assertNotNull(shownWithText(main.findViewById(R.id.rightContainer), "门  户"));
        assertNull(shownWithText(main.findViewById(R.id.leftContainer), "安全中心"));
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
