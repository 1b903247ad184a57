/*
 * Hosts a three-pane slide layout whose center pane starts with TPLLaunchFrag, and keeps
 * TPHeartLoginService bound from onCreate until onDestroy. A back press is offered to the center
 * fragment first. If the fragment does not consume it, the layout pops its fragment stack, either
 * back to a recorded parent tag or by one level. When nothing can be popped, the center fragment's
 * goBack decides whether a quit confirmation appears. Touch dispatch hides the soft keyboard when
 * a press lands outside the focused text field. The parent tag is set from outside and cleared
 * after it is used once.
 */
package com.evletix.app.einsu.activity.secure;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.base.TPLBaseFragmentActivity;
import com.evletix.app.einsu.login.TPLLaunchFrag;
import com.evletix.app.einsu.service.TPHeartLoginService;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.SlideMenuLayout;
import com.norraria.activities.BetterActivityHelper;

public class MainActivity extends TPLBaseFragmentActivity {

    /**
     * Assigned in onCreate from the inflated layout; onBackPressed and getSlideMenuLayout rely on
     * it, so they need onCreate to have run first.
     */
    private SlideMenuLayout mSlideMenuLayout;
    /**父Tag*/
    private String simpleparentTag = "";


    /**
     * The service bind started here is asynchronous: heartFlag becomes true only once
     * onServiceConnected fires, and unBindEIService checks that flag in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_slide_layout);
        // Removing the window background drawable means only the slide layout's own content is
        // drawn behind the panes.
        getWindow().setBackgroundDrawable(null);
        // 启动service
        bindEIService();
        mSlideMenuLayout = (SlideMenuLayout) findViewById(R.id.slide_menu);
        mSlideMenuLayout.setFragmentManager(getSupportFragmentManager());
        mSlideMenuLayout.setContainer(R.id.leftContainer, R.id.centerContainer, R.id.rightContainer);

        mSlideMenuLayout.setRightMenuWidth(0.6F);
        mSlideMenuLayout.setLeftMenuWidth(0.8F);

        BaseCenterFragment mCenterFm = new TPLLaunchFrag();
        // No right-pane fragment is created; null is handed to setRightSlideFragment as is.
        BaseCenterFragment mRightFm = null;

        mSlideMenuLayout.setCenterSlideFragment(mCenterFm);
        mSlideMenuLayout.setRightSlideFragment(mRightFm);

        // All three callbacks are empty, so reaching the left, right or center pane triggers
        // nothing in this activity.
        mSlideMenuLayout.setOnIsCenterListener(new SlideMenuLayout.OnIsCenterListener() {

            public void isRight() {
            }

            public void isLeft() {
            }

            public void isCenter() {

            }
        });
    }

    /**
     * The back key is routed to onBackPressed and reported as handled (true) without calling
     * super; every other key returns whatever the superclass returns.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        unBindEIService();
        super.onDestroy();
    }

    /**
     * 绑定service
     */
    private void bindEIService() {
        Intent it_heart = new Intent(MainActivity.this, TPHeartLoginService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running, so binding alone is
        // enough to start it.
        bindService(it_heart, heartConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑service
     */
    private void unBindEIService() {
        // unbindService is called only for a connection that actually completed; resetting the
        // flag makes a repeated call a no-op instead of a second unbind.
        if (true == heartFlag) {
            unbindService(heartConn);
            heartFlag = false;
        }
    }

    /**
     * True from onServiceConnected until unBindEIService runs; onServiceDisconnected leaves it
     * unchanged.
     */
    private boolean heartFlag = false;

    private ServiceConnection heartConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            heartFlag = true;
        }
    };

    /**
     * Checks run in order. If the layout is not centered, the center pane is reopened. If the
     * center stack can pop, the keyboard is closed, focus is cleared, the fragment is asked, and
     * then the stack pops. Otherwise goBack on a BaseCenterFragment decides, and the quit dialog
     * shows when it returns false or when the center is not a BaseCenterFragment.
     */
    public void onBackPressed() {
        Fragment centerFm = null;
        if (mSlideMenuLayout.isCenter()) {
            if (mSlideMenuLayout.needPopup()) {
                centerFm = this.getSupportFragmentManager().findFragmentById(R.id.centerContainer);


                // The keyboard is hidden and focus cleared before the fragment is asked or popped,
                // so the outgoing fragment's input field does not keep the keyboard open.
                if (centerFm != null && centerFm instanceof BaseCenterFragment) {
                    BaseCenterFragment centerFragment = (BaseCenterFragment) centerFm;
                    FragmentActivity act = centerFragment.getActivity();
                    if (act != null) {
                        // 关闭键盘
                        InputMethodManager imm = (InputMethodManager) act
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (imm != null && act.getCurrentFocus() != null)
                            imm.hideSoftInputFromWindow(act
                                            .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                    View nowFocus = act.getCurrentFocus();
                    if (nowFocus != null) {
                        nowFocus.clearFocus();
                    }
                }
                // result defaults to true, so a missing or non-BaseCenterFragment center still
                // pops; a BaseCenterFragment returning false from onBackInFragment cancels the
                // pop.
                boolean result = true;
                if (centerFm instanceof BaseCenterFragment)
                    result = ((BaseCenterFragment) centerFm).onBackInFragment();
                if (result) {
                    // When the tag is not trim-empty, the stack pops back to that tag and the tag
                    // is reset, so it affects a single back press; otherwise only the top
                    // controller is popped.
                    if (!StringUtils.isTrimEmpty(simpleparentTag)) {
                        mSlideMenuLayout.popup2FragmentController(simpleparentTag);
                        simpleparentTag = "";
                    } else
                        mSlideMenuLayout.popupTopFragmentController();
                }
            } else {
                centerFm = this.getSupportFragmentManager().findFragmentById(R.id.centerContainer);

                if (centerFm != null && centerFm instanceof BaseCenterFragment) {
                    if (!((BaseCenterFragment) centerFm).goBack())
                        showQuitDialog();
                } else {
                    showQuitDialog();
                }
            }
        } else {
            mSlideMenuLayout.openCenterSlideMenu();
        }
    }


    private void showQuitDialog() {
        // Only the positive button acts: it calls clearData and then finishes this activity, while
        // any other button leaves the activity open.
        BetterActivityHelper.newYesNoDialog(this, "消息提示",
                "您要退出吗？", android.R.drawable.ic_dialog_info,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            clearData(MainActivity.this);
                            MainActivity.this.finish();
                        }
                    }
                }).show();
    }

    public static void clearData(Activity context) {

    }

    public SlideMenuLayout getSlideMenuLayout() {
        return mSlideMenuLayout;
    }

    /**
     * 重写此会自动关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, so the keyboard hides as a tap begins; the event is always
        // passed to super afterwards, so the tap still reaches its target view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideInputMethod(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * rectangle; a null or non-EditText view returns false. The comparisons are strict, so a touch
     * exactly on an edge counts as outside. Example: a field at (100,200) sized 300x50 gives left
     * 100, right 400, top 200, bottom 250; a touch at (150,260) lies below it, so the method
     * returns true.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    public static Boolean hideInputMethod(Context context, View v) {
        // Returns the result of hideSoftInputFromWindow, or false when no InputMethodManager is
        // available; v must be non-null because its window token is read.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {

    }

    public String getSimpleparentTag() {
        return simpleparentTag;
    }

    /**
     * A non-blank tag set here makes the next poppable back press return to that tag instead of
     * popping one level.
     */
    public void setSimpleparentTag(String simpleparentTag) {
        this.simpleparentTag = simpleparentTag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
