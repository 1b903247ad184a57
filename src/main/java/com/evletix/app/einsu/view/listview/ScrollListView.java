/*
 * ListView whose measuring depends on an integer height mode. The mode is read from XML attributes
 * at construction or set later. Mode 0 measures with the parent's constraints. Any other mode
 * replaces the height spec with a very large AT_MOST bound, so the list can grow to fit its
 * content. Each instance also takes a sequential id from a static counter, and that id is used
 * only in its measure log line.
 */
package com.evletix.app.einsu.view.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.LogUtils;

public class ScrollListView extends ListView {

    private static int mInstanceCount = 0;
    private int mId = 0;

    private int mHeightMode = 2;

    public ScrollListView(Context context) {
        super(context);
        init(context, null);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AdapterView);
            // Reads the first attribute of the AdapterView styleable; when it is absent, the
            // default 2 keeps the unbounded measuring mode. Recycling afterwards returns the
            // TypedArray to the framework.
            int value = array.getInt(0, 2);
            mHeightMode = value;
            array.recycle();
        }
        // Ids start at 0 and rise with each instance across the process, because the counter is
        // static.
        mId = mInstanceCount ++;
    }

    public int getHeightMode() {
        return mHeightMode;
    }

    /**
     * Set height mode.
     * @param mode     0 measures normally, any other value measures with an unbounded height;
     *                 1 also requests a layout pass when attached to the window.
     */
    public void setHeightMode(int mode) {
        mHeightMode = mode;
    }

    public void requestLayoutHeight(boolean run) {
        if(run) {
            requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(mHeightMode == 1) {
            requestLayoutHeight(false);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only mode 0 keeps the incoming height spec; the width spec is always passed through
        // unchanged.
        if(mHeightMode == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // measure with the largest possible height so that all items are laid out
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        LogUtils.i("ListViewPlus", "" + mId + " onMeasure end");

    }
}
