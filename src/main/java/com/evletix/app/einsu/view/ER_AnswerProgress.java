/*
 * Draws a rounded track across the padded width, a filled bar from the left edge to progress/MAX
 * of that width, and above the bar a label placed at textProgress/MAX plus the time text
 * right-aligned at the right edge. Both progress values are clamped to 0..MAX by their setters,
 * and every setter invalidates, so onDraw reads only stored state. The bar is 8 dp high and rests
 * on the bottom padding; both texts share one baseline 4 dp above it.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 答题进度条: a bar filled to progress (of MAX), a text above the bar at textProgress (e.g. which
 * question this is), and the time left at the right end.
 */
public class ER_AnswerProgress extends View {

	private static final int MAX = 100;

	private int progress;
	private int textProgress;
	private String text = "";
	private String textTime = "";

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public ER_AnswerProgress(Context context) {
		this(context, null);
	}

	public ER_AnswerProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// scaledDensity includes the user's font-size setting, so the texts grow with it while the
		// bar and gaps, sized from density, do not.
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		trackPaint.setColor(Color.parseColor("#E0E0E0"));
		barPaint.setColor(Color.parseColor("#1E88E5"));
		textPaint.setColor(Color.parseColor("#1565C0"));
		textPaint.setTextSize(13 * scaled);
		timePaint.setColor(Color.parseColor("#E53935"));
		timePaint.setTextSize(13 * scaled);
		timePaint.setTextAlign(Paint.Align.RIGHT);
	}

	/**
	 * 进度, 0 to 100
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, MAX));
		invalidate();
	}

	/**
	 * 进度文字 and where along the bar (0 to 100) it stands
	 */
	public void setTextProgress(int textProgress, String text) {
		this.textProgress = Math.max(0, Math.min(textProgress, MAX));
		this.text = text == null ? "" : text;
		invalidate();
	}

	/**
	 * 剩余时间文字, at the right end; "" shows none
	 */
	public void setText_time(String textTime) {
		this.textTime = textTime == null ? "" : textTime;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float width = right - left;
		float barHeight = 8 * density;
		float barBottom = getHeight() - getPaddingBottom();
		float barTop = barBottom - barHeight;

		rect.set(left, barTop, right, barBottom);
		canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, trackPaint);
		// Example: a width of 300 px and progress 40 give a fill of 300 * 40 / 100 = 120 px. With
		// progress 0 the rect has no width.
		rect.set(left, barTop, left + width * progress / MAX, barBottom);
		canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, barPaint);

		float baseline = barTop - 4 * density;
		float timeWidth = 0;
		if (textTime.length() > 0) {
			canvas.drawText(textTime, right, baseline, timePaint);
			// The extra 8 dp keeps a gap between the label and the time text.
			timeWidth = timePaint.measureText(textTime) + 8 * density;
		}
		// the text is centred on its point of the bar, kept clear of the ends and of the time
		float textWidth = textPaint.measureText(text);
		// Example: left 0, width 300, textProgress 50 and a 40 px label give x = 150 - 20 = 130.
		// With textProgress 100, x would be 280, so it is capped at 300 - timeWidth - 40 to make
		// the label end before the time. The final max keeps the label from starting left of the
		// padding, and it wins when the two limits clash.
		float x = left + width * textProgress / MAX - textWidth / 2;
		x = Math.min(x, right - timeWidth - textWidth);
		x = Math.max(x, left);
		canvas.drawText(text, x, baseline, textPaint);
	}
}
