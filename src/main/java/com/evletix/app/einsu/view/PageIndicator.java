/*
 * Contract for an indicator bound to a ViewPager; it receives page-change events and can forward
 * them to another listener.
 */
package com.evletix.app.einsu.view;

import android.support.v4.view.ViewPager;

/**
 * 与ViewPager配合使用的页面指示器接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	// 通知数据集已改变，需要时刷新指示器
	void notifyDataSetChanged();
}
