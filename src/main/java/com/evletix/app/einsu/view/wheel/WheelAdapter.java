/*
 * String-based item source: item count, item text by index, and a maximum length.
 */
package com.evletix.app.einsu.view.wheel;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
