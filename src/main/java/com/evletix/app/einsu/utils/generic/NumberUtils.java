package com.evletix.app.einsu.utils.generic;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberUtils {
	/**
	 * 一位小数精度格式化
	 */
	public static final String format1 = "#,##0.0";
	
	/**
	 * 取整,且逗号分隔
	 */
	public static final String format2 = "#,##0";
	
	/**
	 * 取整
	 */
	public static final String format3 = "###0";
	/**
	 * 将数字格式化在字符串
	 * @param setNumber 数字字符串
	 * @param format 数据显示格式
	 * @return 格式化后的字符串
	 */
	public static String format(String setNumber,String format){
		NumberFormat numFor = new DecimalFormat(format);//format, 数据显示格式
		// Non-numeric text throws. For example, "1234.56" gives "1,234.6" with format1 and "1,235"
		// with format2, using default-locale symbols.
		double d = Double.parseDouble(setNumber);
		String str = numFor.format(d);
		return str;
	}
}
