/*
 * Static helper that builds an OK/Cancel AlertDialog for an Activity. The private constructor
 * keeps the class from being instantiated.
 */
package com.norraria.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Activity的辅助方法
 */
public class BetterActivityHelper {

	private BetterActivityHelper() {
	}

	/**
	 * 创建"确定/取消"对话框(未显示，由调用者show)
	 *
	 * @param activity 所在的Activity
	 * @param title    标题
	 * @param message  内容
	 * @param iconId   标题图标的资源id
	 * @param listener 两个按钮共用的监听器，按"确定"时which为DialogInterface.BUTTON_POSITIVE，
	 *                 按"取消"时为DialogInterface.BUTTON_NEGATIVE
	 * @return 对话框
	 */
	public static AlertDialog newYesNoDialog(Activity activity, String title, String message,
			int iconId, DialogInterface.OnClickListener listener) {
		// The activity becomes the dialog's context, so it must still be alive when the caller
		// shows the dialog.
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setIcon(iconId)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", listener)
				.create();
	}
}
