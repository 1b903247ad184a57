package com.evletix.app.einsu.model;

/**
 * 银行
 */
public class BankBO {

	public String name; // 银行名称
	/**
	 * Integer, so icon is null until set, and unboxing an unset icon throws.
	 */
	public String code; // 银行代码
	public Integer icon; // 图标

}
