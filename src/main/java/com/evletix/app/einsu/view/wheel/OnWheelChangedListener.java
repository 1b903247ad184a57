/*
 * Callback receiving a WheelView together with its old and new integer values.
 */
package com.evletix.app.einsu.view.wheel;

public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
