/*
 * Plain holder for one popup entry. Its fields are public and set directly; the constructor fills
 * only the icon and title.
 */
package com.norraria.widgets;

import android.graphics.drawable.Drawable;

/**
 * QuickActionWidget中的一项：图标和标题，另可有右侧的文字和图标
 */
public class QuickAction {

	public Drawable mDrawable;
	public CharSequence mTitle;
	public CharSequence mRightContent;
	public Drawable mRightDrawable;

	/**
	 * @param drawable 图标，可为null
	 * @param title    标题
	 */
	public QuickAction(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;
	}
}
