/*
 * Answers a heart timeout reported through TPLHeartLockActivity by showing a yes/no prompt over
 * the held MainActivity. MainActivityYesNoCallback decides what each button does.
 */
package com.evletix.app.einsu.login;

import com.evletix.app.einsu.activity.secure.TPLHeartLockActivity;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;

// 超时提示框
class MainActivityHeartTimeoutListener implements TPLHeartLockActivity.HeartTimeoutListener {
	final MainActivity activity;

	MainActivityHeartTimeoutListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void heartTimeoutListener(String msg) {
		DialogHelper.showYesNoDialog(activity, "系统提示", msg, new MainActivityYesNoCallback(this));
	}

}
