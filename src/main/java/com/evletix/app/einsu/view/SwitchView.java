/*
 * A two-state toggle drawn entirely in onDraw, where the checked flag picks the track colour, the
 * knob's side and the label. A finished touch flips the flag through performClick, which redraws
 * and notifies the listener before the normal click handling. The height sets the corner radius,
 * the knob size and the label positions, so the view is meant to be wider than it is tall.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关: a tap turns it over and tells the listener. It starts on.
 * On: a green track with the knob at the right; off: a grey track with the knob at the left.
 */
public class SwitchView extends View {

	private boolean checked = true;
	private final String textTrue = "开";
	private final String textFalse = "关";
	private OnCheckedChangeListener onCheckedChangeListener;

	private final Paint containerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context) {
		super(context);
		init();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
		cursorPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event is consumed so that this view keeps receiving the gesture, but only
		// the final lift counts as a tap.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		// Flipping before the listener call means the listener receives the new state, and a
		// direct performClick call also toggles. super.performClick then runs any OnClickListener
		// and its click handling.
		checked = !checked;
		invalidate();
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(checked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		containerPaint.setColor(Color.parseColor(checked ? "#43A047" : "#BDBDBD"));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, containerPaint);

		// The knob's radius is the half-height less h/10, leaving a margin of h/10 around it
		// inside the track.
		float inset = h / 10;
		float cursorX = checked ? w - radius : radius;
		canvas.drawCircle(cursorX, radius, radius - inset, cursorPaint);

		// the text sits in the half the knob leaves free
		String text = checked ? textTrue : textFalse;
		// Example: w 100, h 40, radius 20. When checked, the knob covers 60..100 and the label
		// goes at 30, the middle of 0..60. When unchecked, the knob covers 0..40 and the label
		// goes at 40 + 30 = 70, the middle of 40..100.
		float textX = checked ? (w - 2 * radius) / 2 : 2 * radius + (w - 2 * radius) / 2;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Subtracting half of ascent plus descent centres the glyphs vertically on the track's
		// middle line.
		canvas.drawText(text, textX, radius - (fm.ascent + fm.descent) / 2, textPaint);
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}
}
