/*
 * Turns region-picker text into empty strings when it is the "请选择" placeholder or one of a few
 * administrative labels, so callers treat them as no selection.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.widget.TextView;

public class TextUtils {

	public static String provinceCityAreaIsEmpty(TextView v) {
		String value = v.getText().toString();
		if (value.equals("请选择")) {
			value = "";
		}
		return value;
	}
	
	public static String proCityAreaIsEmpty(TextView v) {
		String value = v.getText().toString();
		if (value.equals("请选择")) {
			value = "";
		}
		return value;
	}
	
	/**
	 * Matches exactly only. The value must be non-null because equals is called on it.
	 */
	public static String isCityArea(String value) {
		if (value.equals("市辖区") || value.equals("县")|| value.equals("自治区直辖县级行政区划")) {
			value = "";
		}
		return value;
	}
}
