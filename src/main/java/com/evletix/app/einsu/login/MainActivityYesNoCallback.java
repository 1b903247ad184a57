/*
 * Reaches the activity through the listener it was built with. Finishing after starting the login
 * screen removes the timed-out screen, and tags other than 1 and -1 change nothing.
 */
package com.evletix.app.einsu.login;

import android.content.Intent;

import com.evletix.app.einsu.utils.dedicated.DialogHelper;

// 结果为1时跳转登录页面，为-1时结束页面
class MainActivityYesNoCallback implements DialogHelper.DialogYesNoBtnClickBack {
	final MainActivityHeartTimeoutListener listener;

	MainActivityYesNoCallback(MainActivityHeartTimeoutListener listener) {
		this.listener = listener;
	}

	@Override
	public void onYesNoButtonClick(int resultBtnTag) {
		if (1 == resultBtnTag) {
			listener.activity.startActivity(new Intent(listener.activity, LoginActivityNew.class));
			listener.activity.finish();
		} else if (-1 == resultBtnTag) {
			listener.activity.finish();
		}
	}

}
