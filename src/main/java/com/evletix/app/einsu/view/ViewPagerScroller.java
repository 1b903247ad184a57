/*
 * A Scroller that forces one fixed duration on every scroll. It is put into a ViewPager by
 * swapping the pager's private scroller field through reflection, so page turns animate at that
 * speed.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import com.evletix.app.einsu.utils.generic.LogUtils;

import java.lang.reflect.Field;

/**
 * 调节 ViewPager 翻页的滑动速度: every animated page turn takes SCROLL_DURATION.
 */
public class ViewPagerScroller extends Scroller {

	/** 翻页时间(毫秒) */
	private static final int SCROLL_DURATION = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is ignored, so even durations the pager works out itself become
		// SCROLL_DURATION.
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	/**
	 * 替换 viewPager 的 Scroller (its private field mScroller) with this one.
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			// On any failure, such as a missing field, nothing is set and the pager keeps its own
			// scroller.
			LogUtils.e("ViewPagerScroller", "initViewPagerScroll: " + e);
		}
	}
}
