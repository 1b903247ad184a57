/*
 * Posted by ConfigManager.initialize to the content view so it runs after layout, then writes
 * frame.top into ConfigManager's package-private statusBarHeight.
 */
package cn.org.bjca.anysign.android.api.config;

import android.graphics.Rect;
import android.view.Window;

/**
 * 读取窗口可见区域的顶部位置，作为ConfigManager的状态栏高度
 */
class StatusBarHeightUpdater implements Runnable {
	final ConfigManager configManager;
	private final Window window;

	StatusBarHeightUpdater(ConfigManager lazyUnderStatusBar, Window window) {
		this.configManager = lazyUnderStatusBar;
		this.window = window;
	}

	@Override
	public void run() {
		Rect frame = new Rect();
		this.window.getDecorView().getWindowVisibleDisplayFrame(frame);
		// Replaces the -1 placeholder.
		configManager.statusBarHeight = frame.top;
	}
}
