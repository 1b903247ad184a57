/*
 * Sets up the post-login screen on top of TPLHeartLockActivity. It assigns the left, centre and
 * right fragments and ties the side containers' visibility to the slide menu's position. It also
 * installs the heart-timeout listener. The back key goes first to an open menu, then to the
 * centre's fragment stack, and finally to a quit dialog. fillFramelayoutByFragment only assigns
 * the three fragment fields and does nothing else with them.
 */
package com.evletix.app.einsu.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.secure.TPLHeartLockActivity;
import com.evletix.app.einsu.fragment.apply.EinsuHeadPageFragmentNew;
import com.evletix.app.einsu.view.SlideMenuLayout;
import com.norraria.activities.BetterActivityHelper;

/**
 * 登录后的主界面：左菜单、首页、右菜单。会话超时后提示重新登录。
 */
public class MainActivity extends TPLHeartLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 心跳超时或在别处登录时提示重新登录
        setHeartTimeoutListener(new MainActivityHeartTimeoutListener(this));
    }

    @Override
    protected void fillFramelayoutByFragment() {
        leftFragment = new LeftMenuFragment();
        centerFragment = new EinsuHeadPageFragmentNew();
        rightFragment = new RightMenuFragment();
    }

    /**
     * The side containers show only while their menu is open, so that the closed menus beneath the
     * centre take no touch.
     */
    @Override
    protected void initWidgetsEvent() {
        // Looked up once, when the listener is wired; declared final so the anonymous listener can
        // read them.
        final View left = findViewById(R.id.leftContainer);
        final View right = findViewById(R.id.rightContainer);
        mSlideMenuLayout.setOnIsCenterListener(new SlideMenuLayout.OnIsCenterListener() {
            @Override
            public void isLeft() {
                left.setVisibility(View.VISIBLE);
            }

            @Override
            public void isRight() {
                // Only the side being opened is made visible; the other side keeps the INVISIBLE
                // state that isCenter set the last time the menu returned to the centre.
                right.setVisibility(View.VISIBLE);
            }

            @Override
            public void isCenter() {
                left.setVisibility(View.INVISIBLE);
                right.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * An open menu closes first; then the centre pops; at the home page the user is asked whether
     * to quit, since the home page's own entry must stay on the stack.
     */
    @Override
    public void onBackPressed() {
        // isCenter false means a side menu is open; this back press only returns to the centre.
        if (!mSlideMenuLayout.isCenter()) {
            mSlideMenuLayout.openCenterSlideMenu();
        } else if (mSlideMenuLayout.needPopup()) {
            mSlideMenuLayout.popupTopFragmentController();
        } else {
            showQuitDialog();
        }
    }

    private void showQuitDialog() {
        BetterActivityHelper.newYesNoDialog(this, "消息提示",
                "您要退出吗？", android.R.drawable.ic_dialog_info,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button finishes the activity; any other button leaves
                        // it running.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            MainActivity.this.finish();
                        }
                    }
                }).show();
    }
}
