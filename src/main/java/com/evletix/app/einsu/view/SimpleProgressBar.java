/*
 * Draws a horizontal bar. The whole view is filled with the background color, then a rectangle
 * starting at the left edge is drawn in the progress color, with a width equal to
 * currentProgress/totalProgressCount of the view's width. Only setCurrentProgress requests a
 * redraw. New totals or colors appear at the next draw.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 简单的横向进度条，只显示一个进度
 * 
 */
public class SimpleProgressBar extends View {

	private final Paint mPaint;
	/**
	 * Color strings are parsed by Color.parseColor on every draw, so they must use a form it
	 * accepts, such as "#RRGGBB".
	 */
	private String backGroundColor = "#DBDDDC";// 默认的背景颜色
	private String progressColor = "#2BA6E1";// 进度条的默认颜色
	private int currentProgress;
	private int totalProgressCount;

	/** 设置总进度 */
	public void setTotalProgress(int totalProgress) {
		this.totalProgressCount = totalProgress;
	}

	/** 是以颜色字符串的形式设置颜色的 */
	public void setBackGroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public void setProgressColor(String progressColor) {
		this.progressColor = progressColor;
	}

	public int getTotalProgressCount() {
		return totalProgressCount;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
		// postInvalidate can be called from a non-UI thread, unlike invalidate.
		postInvalidate();
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	public SimpleProgressBar(Context context) {
		super(context);
		mPaint = new Paint();
	}

	public SimpleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
	}

	public SimpleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();

		// For example, 30 of 120 on a 400 px wide view gives 0.25, so the bar is 100 px wide.
		float progress = currentProgress / (float) totalProgressCount;
		progress = progress * width;
		Rect progessRect = new Rect(0, 0, (int) progress, (int) height);
		// 画背景
		mPaint.setColor(Color.parseColor(backGroundColor));
		canvas.drawRect(0, 0, width, height, mPaint);
		// 画进度条
		mPaint.setColor(Color.parseColor(progressColor));
		// This is drawn after the background so that it covers the left part of it.
		canvas.drawRect(progessRect, mPaint);
	}
}
