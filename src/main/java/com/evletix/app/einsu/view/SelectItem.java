/*
 * A centered black text label of size 20 that also carries an arbitrary value, which getValue
 * returns, pairing the shown text with its data.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 可选项，显示文本并携带对应的值
 * 
 */
class SelectItem extends TextView {
	Object obj;

	public SelectItem(Context context, Object obj, String text) {
		super(context);
		setText(text);
		this.obj = obj;
		setTextColor(Color.BLACK);
		setTextSize(20);
		setGravity(Gravity.CENTER);
	}

	/** 获取当前值 */
	public Object getValue() {
		return obj;
	}
}
