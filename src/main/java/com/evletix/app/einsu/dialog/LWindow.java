/*
 * Dialog whose setters each return this, so position, size, dimming and the enter/exit animation
 * can be chained in one expression before showing. The constructor keeps the window, hides the
 * soft keyboard on open with pan adjustment, and builds a RelativeLayout with a background, which
 * callers get through getRelativeLayout. The back key is consumed, so the dialog closes by other
 * means such as cancel or dismiss.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evletix.app.einsu.R;

public class LWindow extends Dialog {
    private Window window = null;
    RelativeLayout backLayout;

    public LWindow(Context context) {
        super(context, R.style.DialogTheme);
        window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        backLayout = new RelativeLayout(getContext());
        backLayout.setBackgroundResource(R.drawable.edit_bg1);
    }

    private WifiP2pManager.ActionListener listener;

    public void setActionListener(WifiP2pManager.ActionListener listener) {
        this.listener = listener;
    }

    public LWindow setMargins(int toLeft, int toTop) {
        // Top-left gravity makes x and y offsets from the screen's top-left corner instead of from
        // the centre.
        window.setGravity(Gravity.TOP | Gravity.LEFT); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = toLeft;// 新位置X坐标
        params.y = toTop; // 新位置Y坐标
        return this;
    }

    public LWindow setScreen() {
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 leaves the content behind the dialog undimmed; setAttributes applies
        // the change.
        lp.dimAmount = 0f;

        window.setAttributes(lp);
        return this;
    }

    public LWindow setSize(float width, float height) {
        // Float sizes are truncated toward zero, so 350.9 becomes 350 pixels.
        window.getAttributes().width = (int) width;
        window.getAttributes().height = (int) height;
        return this;
    }

    public int getWidth() {
        // Returns the value stored in the window attributes: the last setSize figure, or the
        // window's default when setSize was never called.
        return window.getAttributes().width;
    }

    public int getHeight() {
        return window.getAttributes().height;
    }

    /**
     * The back key is reported as handled instead of going to the default Dialog handling; every
     * other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                used = true;
                break;
            default:
                used = super.onKeyDown(keyCode, event);
        }
        return used;
    }

    /**
     * 缩放进入、退出的窗
     *
     * @return
     */
    public LWindow setZoomInOut() {
        // Each animation setter replaces the window's animation style, so only the last one called
        // is used.
        window.setWindowAnimations(R.style.zoomIn_zoomOut);
        return this;
    }

    /**
     * 向左右移动的窗
     *
     * @return
     */
    public LWindow setLeftToRight() {
        window.setWindowAnimations(R.style.left2right);
        return this;
    }

    /**
     * 向右左移动的窗
     *
     * @return
     */
    public LWindow setRightToLeft() {
        window.setWindowAnimations(R.style.right2left);
        return this;
    }

    public LWindow setTopToBottom() {
        window.setWindowAnimations(R.style.top2bottom);
        return this;
    }

    public LWindow setBottomToTop() {
        window.setWindowAnimations(R.style.bottom2top);
        return this;
    }

    /**
     * 从左向右、从上向下移动的窗
     *
     * @return
     */
    public LWindow setLeftToRight_TopToBottom() {
        window.setWindowAnimations(R.style.left2right_top2bottom);
        return this;
    }

    /**
     * 从左向右、从下向上移动的窗
     *
     * @return
     */
    public LWindow setLeftToRight_BottomToTop() {
        window.setWindowAnimations(R.style.left2right_bottom2top);
        return this;
    }

    /**
     * 从右向左、从上向下移动的窗
     *
     * @return
     */
    public LWindow setRightToLeft_TopToBottom() {
        window.setWindowAnimations(R.style.right2left_top2bottom);
        return this;
    }

    /**
     * 从右向左、从下向上移动的窗
     *
     * @return
     */
    public LWindow setRightToLeft_BottomToTop() {
        window.setWindowAnimations(R.style.right2left_bottom2top);
        return this;
    }

    /**
     * Returns the layout built in the constructor with the edit_bg1 background.
     */
    public RelativeLayout getRelativeLayout() {
        return backLayout;
    }
}
