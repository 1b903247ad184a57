/*
 * Draws a filled circle whose radius is half the view's smaller side, centred in the view, with
 * the constant number in white text whose size equals that radius. The paints are set up once in
 * the constructor; only the text size is recalculated on each draw.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形数字标记: a filled circle with the page number (the first page, 1) in white.
 */
public class CircleNumView extends View {

	private final int number = 1;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleNumView(Context context) {
		this(context, null);
	}

	public CircleNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.parseColor("#1E88E5"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, radius, circlePaint);
		textPaint.setTextSize(radius);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Subtracting half of ascent plus descent centres the glyphs vertically on cy; ascent is
		// negative, so the baseline moves down.
		canvas.drawText(String.valueOf(number), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
