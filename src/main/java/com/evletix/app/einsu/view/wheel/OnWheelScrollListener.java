/*
 * Callback pair signalling, per WheelView, when scrolling starts and when it finishes.
 */
package com.evletix.app.einsu.view.wheel;

public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
