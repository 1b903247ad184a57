/*
 * Shows a launch image, then switches the center area to the login fragment. onStart posts message
 * 1 with a 500 ms delay, and the handler sleeps a further 1500 ms, so the switch comes about 2000
 * ms after start.
 */
package com.evletix.app.einsu.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.utils.dedicated.TPSettings;

public class TPLLaunchFrag extends BaseCenterFragment {
	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.el_img, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		mHandler.sendEmptyMessageDelayed(1, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			setCenterSlideFragment(new TPLLoginFrag());
		}
	};
	
	@Override
	public void onPause() {
		// Leaving this screen clears the app-wide gesture flag.
		TPSettings.isAppShowGusture = false;
		super.onPause();
	}
}
