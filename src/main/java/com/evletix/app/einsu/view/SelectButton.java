/*
 * A two-button yes/no toggle. It inflates a layout into this LinearLayout and records which side
 * is selected in currentSelect. flushView repaints both buttons' backgrounds and text colors from
 * that field. The left side starts selected. Callers set the button texts and click listeners
 * through chained methods, and each click runs the caller's listener before switching the
 * selection.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 选择按钮，是或者否
 * 
 */
public class SelectButton extends LinearLayout {
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	/**
	 * Holds LEFT or RIGHT. flushView reads it, and the click handlers change it only when the
	 * other side is tapped.
	 */
	private int currentSelect;

	private Context context;
	private Button btLeft;
	private Button btRight;

	public SelectButton(Context context) {
		this(context, null);
	}

	public SelectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// Passing this as the root attaches the inflated children to this view, so the returned
		// view can find both buttons.
		View view = LayoutInflater.from(context).inflate(R.layout.select_button, this);
		btLeft = (Button) view.findViewById(R.id.bt_left);
		btRight = (Button) view.findViewById(R.id.bt_right);

		// The buttons must be found before flushView runs, because flushView uses both of them.
		currentSelect = LEFT;
		flushView();
	}

	/**
	 * 刷新btn的布局
	 */
	protected void flushView() {

		// Any value other than LEFT paints the right side as selected, so exactly one side ever
		// looks selected.
		if (currentSelect == LEFT) {
			btLeft.setBackgroundResource(R.drawable.button_select_left_yes);
			btRight.setBackgroundResource(R.drawable.button_select_right_no);

			// setTextColor to btn
			btLeft.setTextColor(getResources().getColor(R.color.select_button_select_yes_text_color));
			btRight.setTextColor(getResources().getColor(R.color.select_button_select_no_text_color));
		} else {
			btLeft.setBackgroundResource(R.drawable.button_select_left_no);
			btRight.setBackgroundResource(R.drawable.button_select_right_yes);

			// setTextColor to btn
			btLeft.setTextColor(getResources().getColor(R.color.select_button_select_no_text_color));
			btRight.setTextColor(getResources().getColor(R.color.select_button_select_yes_text_color));
		}
	}

	/**
	 * 设置右边button的text值
	 * 
	 * @param text
	 *            ：要设置的button文本值
	 * @return 当前对象
	 */
	public SelectButton setRightText(String text) {
		btRight.setText(text);
		// Returning this lets the setters be chained, for example
		// setRightText(...).choseLeftBtnListener(...).
		return this;
	}

	/**
	 * 给左边button添加点击监听器和设置String对象
	 * 
	 * @param text
	 *            ：要设置的button文本值
	 * @param listener
	 *            ：监听器
	 * @return 当前对象
	 */
	public SelectButton choseLeftBtnListener(String text, final OnClickListener listener) {
		btLeft.setText(text);
		// This replaces any earlier listener on the left button.
		btLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				/** 如果点击监听器非空，则先执行他 */
				if (listener != null) {
					listener.onClick(view);
				}
				// The buttons are repainted only on an actual change. Tapping the side that is
				// already selected just runs the listener.
				if (currentSelect != LEFT) {
					currentSelect = LEFT;
					flushView();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return this;
	}

	/**
	 * 给右边button添加点击监听器和设置String对象
	 * 
	 * @param text
	 *            ：要设置的button文本值
	 * @param listener
	 *            ：监听器
	 * @return 当前对象
	 */
	public SelectButton choseRightBtnListener(String text, final OnClickListener listener) {
		btRight.setText(text);
		btRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				/** 如果点击监听器非空，则先执行他 */
				if (listener != null) {
					listener.onClick(view);
				}
				// Mirrors the left handler: the right side becomes selected and repaints only if
				// it was not already selected.
				if (currentSelect != RIGHT) {
					currentSelect = RIGHT;
					flushView();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return this;
	}
}
