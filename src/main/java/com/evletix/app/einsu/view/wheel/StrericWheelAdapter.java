/*
 * An ArrayWheelAdapter whose items are already strings.
 */
package com.evletix.app.einsu.view.wheel;

/**
 * 字符串数组滚轮适配器
 */
public class StrericWheelAdapter extends ArrayWheelAdapter<String> {

	public StrericWheelAdapter(String[] strContents) {
		super(strContents);
	}
}
