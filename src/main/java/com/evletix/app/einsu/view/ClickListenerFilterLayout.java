/*
 * Wraps children in a frame that can swallow every touch before the children see it. While
 * isIntercept is true, onInterceptTouchEvent claims each event, so children get no clicks.
 * setIntercept changes that flag and the background together: opaque white while blocking,
 * transparent while passing touches through.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 控制是否可以响应点击事件的类
 */
public class ClickListenerFilterLayout extends FrameLayout {

    /**
     * Starts true, so children are blocked until setIntercept(false) is called.
     */
    private boolean isIntercept = true;

    public ClickListenerFilterLayout(Context context) {
        super(context);
    }

    public ClickListenerFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickListenerFilterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true hands the whole gesture to this layout's own onTouchEvent, so child click
        // listeners never fire.
        return isIntercept;
    }

    public boolean isIntercept() {
        return isIntercept;
    }

    public void setIntercept(boolean intercept) {
        if (intercept) {
            this.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
        isIntercept = intercept;
    }
}
