/*
 * Activity base that applies a translucent no-title theme and pans the window for the soft
 * keyboard. On each touch it refreshes TPHeartLoginService.ativeTime unless checkLastHeartTimeOut
 * reports a timeout.
 */
package com.evletix.app.einsu.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.evletix.app.einsu.service.TPHeartLoginService;

import java.util.Date;

/**
 * 引入TPBaseActivity,增加主题,记录用户活动时间
 */
public abstract class TPBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate for the theme to apply to the window created
        // there.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * dispatchTouchEvent 事件分发
     *
     * @param ev
     * @return 事件是否被处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        //先判断是否session超时，未超时则刷新活动时间
        boolean sessionTimeOut = TPHeartLoginService.checkLastHeartTimeOut();
        if (sessionTimeOut == false) {
            TPHeartLoginService.ativeTime = new Date();
        }

        // The event is passed on whether or not the session timed out.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
