/*
 * Reports each scroll change to one optional listener: whether the single child is scrolled to the
 * top, to the bottom or somewhere in between.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滑到顶部、底部的 ScrollView. Each scroll reports one of onTop (at the top), onDown (at the
 * bottom) or onScroll (in between).
 */
public class TDScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public TDScrollView(Context context) {
		super(context);
	}

	public TDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener, the scroll still goes through the superclass; only the reports are
		// skipped.
		if (onScrollListener == null) {
			return;
		}
		View child = getChildAt(0);
		// The bottom is reached when the window's lower edge meets the child's bottom plus the
		// bottom padding. With a child bottom of 2000, no padding and a height of 800, onDown
		// fires from t = 1200; with no child, any t above 0 reports onScroll.
		if (t <= 0) {
			onScrollListener.onTop();
		} else if (child != null && t + getHeight() >= child.getBottom() + getPaddingBottom()) {
			onScrollListener.onDown();
		} else {
			onScrollListener.onScroll();
		}
	}

	public interface OnScrollListener {
		/** 滑到顶部 */
		void onTop();

		/** 滑动中 */
		void onScroll();

		/** 滑到底部 */
		void onDown();
	}
}
