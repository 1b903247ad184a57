/*
 * Measures the WebView to the full height of its content by replacing the height constraint with a
 * very large AT_MOST size; the width spec passes through unchanged.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 不自行滚动的 WebView: it measures to the whole height of its page, so that the ScrollView
 * around it does the scrolling.
 */
public class NoScrollWebView extends WebView {

	public NoScrollWebView(Context context) {
		super(context);
	}

	public NoScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits,
		// so the size must fit in the rest.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
