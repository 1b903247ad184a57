/*
 * Secure-area fragment that registers itself as its own title callback. In visitTitle it hides the
 * title texts and tab-bar buttons, leaving only the back button, whose action depends on whether
 * getUser_2 returns a user when visitTitle runs.
 */
package com.evletix.app.einsu.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.fragment.secure.TPLSecureBase;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

@SuppressLint("NewApi")
public class TPLSecureBase2 extends TPLSecureBase implements TPLSecureBase.ITitle {
	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The callback is registered before the superclass builds the centre view, so it is
		// already set while that happens.
		setITile(this);
		return super.oninitCenterView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void visitTitle() {
		tv_index.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);
		tv_stopvisit.setVisibility(View.GONE);
		// INVISIBLE, unlike the GONE above, keeps these buttons' space in the layout.
		tabbarMeunBtnLeft.setVisibility(View.INVISIBLE);
		tabbarSearchBtn.setVisibility(View.INVISIBLE);
		tabbarMeunBtn.setVisibility(View.INVISIBLE);
		btn_agentHeader.setVisibility(View.INVISIBLE);
		// The user is read once here, so later changes do not alter the icon or the click action.
		final ISUser user = BaseApplication.getInstance().getUser_2();
		// Without a user, the back icon is swapped and a tap goes back; with a user, a tap opens
		// the left slide menu.
		if (user == null) {
			this.tabbarBackBtn.setBackgroundResource(R.drawable.bulletin_back);
		}
		tabbarBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (user == null) {
					getActivity().onBackPressed();
				} else {
					openLeftSlideMenu();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
}
