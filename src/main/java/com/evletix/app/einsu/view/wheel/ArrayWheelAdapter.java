/*
 * Serves a WheelView items from an array and shows each one through toString(); the wheel sizes
 * itself by the longest text.
 */
package com.evletix.app.einsu.view.wheel;

/**
 * 数组滚轮适配器: 每个元素的 toString() 为显示文字
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as no items, so every other method treats it as empty.
		return items == null ? 0 : items.length;
	}

	/**
	 * Null for an index outside the array, and for a null element.
	 */
	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}

	/**
	 * The length of the longest item text; the wheel sizes its width by it.
	 */
	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			// Null items give null text and are skipped, so they add no width.
			String text = getItem(i);
			if (text != null && text.length() > max) {
				max = text.length();
			}
		}
		return max;
	}
}
