/*
 * Slide-layout activity whose center fragment is a TPLSecureBase2 given this activity's intent
 * extras; on creation it sets the TPSettings token to an empty string. A back press is offered to
 * the center fragment first. If not consumed, the fragment stack pops, either to a recorded parent
 * tag or by one level. When nothing can be popped, the activity finishes at once with no
 * confirmation. Touch dispatch hides the soft keyboard when a press lands outside the focused text
 * field.
 */
package com.evletix.app.einsu.activity.secure;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.base.LCRSlideFragmentActivity;
import com.evletix.app.einsu.base.TPLSecureBase2;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.norraria.activities.BetterActivityHelper;

public class TPLSecureActivity extends LCRSlideFragmentActivity{

    /**
     * Set from outside through setSimpleparentTag; a value that is not trim-empty is used by one
     * back press and then reset to empty.
     */
    private String simpleparentTag = "";// 父Tag


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // The token is reset after super.onCreate returns, so every new instance of this activity
        // starts with an empty token.
        TPSettings.instance().setToken("");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackPressed and returns true without reaching super; any other
        // key returns the superclass result.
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


    /**
     * An uncentered layout is recentered. A poppable center closes the keyboard, asks the
     * fragment, then pops. A non-poppable center finishes the activity directly instead of asking
     * to quit.
     */
    @Override
    public void onBackPressed() {
        Fragment centerFm = null;
        if (mSlideMenuLayout.isCenter()) {
            if (mSlideMenuLayout.needPopup()) {
                centerFm = this.getSupportFragmentManager().findFragmentById(R.id.centerContainer);


                // The keyboard is hidden and focus cleared before the fragment is asked, so its
                // input field does not keep the keyboard up through the pop.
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
                // Defaults to true so a center that is not a BaseCenterFragment still pops;
                // onBackInFragment returning false cancels the pop.
                boolean result = true;
                if (centerFm instanceof BaseCenterFragment)
                    result = ((BaseCenterFragment) centerFm).onBackInFragment();
                if (result) {
                    // A tag that is not trim-empty pops back to that tag and is cleared, so it
                    // applies once; otherwise only the top controller is removed.
                    if (!StringUtils.isTrimEmpty(simpleparentTag)) {
                        mSlideMenuLayout.popup2FragmentController(simpleparentTag);
                        simpleparentTag = "";
                    } else
                        mSlideMenuLayout.popupTopFragmentController();
                }
            } else {
                finish();
            }
        } else {
            mSlideMenuLayout.openCenterSlideMenu();
        }
    }


    private void showQuitDialog() {
        BetterActivityHelper.newYesNoDialog(this, "消息提示",
                "您要退出吗？", android.R.drawable.ic_dialog_info,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            clearData(TPLSecureActivity.this);
                            TPLSecureActivity.this.finish();
                        }
                    }
                }).show();
    }

    public static void clearData(Activity context) {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the check; the event always continues to super, so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideInputMethod(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only for a focused EditText touched outside its rectangle, with edges counting as
     * outside; a null or non-EditText view returns false. Example: a field at (0,80) sized 200x40
     * spans x 0 to 200 and y 80 to 120, so a touch at (50,100) is inside and returns false.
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
        // Yields the hideSoftInputFromWindow result, or false when no InputMethodManager exists; v
        // must not be null because its window token is read.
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
     * Setting a tag that is not trim-empty redirects the next poppable back press to that tag.
     */
    public void setSimpleparentTag(String simpleparentTag) {
        this.simpleparentTag = simpleparentTag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void fillFramelayoutByFragment() {
        // Assigns the inherited centerFragment field and passes this activity's intent extras
        // through as its arguments.
        centerFragment = new TPLSecureBase2();
        centerFragment.setArguments(getIntent().getExtras());
    }
}
