/*
 * Adds a canScroll flag to ViewPager that gates both touch interception and touch handling. With
 * the flag off, the pager neither claims nor acts on any touch, while calls to setCurrentItem
 * still change the page.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势翻页的 ViewPager; setCurrentItem still turns the page.
 */
public class CustomViewPager extends ViewPager {

	private boolean canScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * false: swipes no longer turn the page and go on to the page's own views.
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false also reports the touch as unhandled, so it passes back up to the parent.
		return canScroll && super.onTouchEvent(ev);
	}
}
