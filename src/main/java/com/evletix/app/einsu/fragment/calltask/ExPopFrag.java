/*
 * Exercises the base fragment's messaging and request hooks on a policyholder screen. A button
 * sends a getTaskList request under tag 200, and the reply is only logged. Going back posts
 * message 1999, and an incoming message 1998 appears as a toast.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ExPopFrag extends TPBaseCenterFragment {
	public BaseApplication app;
	private static final int getListTag = 200;

	@Override
	protected void onReceiveMessage(int msgWhat, Object obj) {
		switch (msgWhat) {
		// Message 1998 shows its payload's text as a short toast. Every message, handled or not,
		// still goes on to the base handler afterwards.
		case 1998:
			ToastUtils.showShort(obj.toString());
			break;
		default:
			break;
		}

		super.onReceiveMessage(msgWhat, obj);
	}

	@Override
	public boolean onBackInFragment() {
		// Message 1999 is posted before the base back handling runs, and the method returns
		// whatever the base returns.
		Message msg = new Message();
		msg.what = 1999;
		msg.obj = "ExPopFrag发送的消息";
		postMessage(msg);
		return super.onBackInFragment();
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTabbarTitle("投保人");

		View view = inflater.inflate(R.layout.fm_policyholder_customer_list, null);
		app = BaseApplication.getInstance();

		Button btn = (Button) view.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				app.user.getOrganId();

				// Asks for the task list with a single Long argument of 1. The reply arrives in
				// onResponsSuccess with tag 200.
				Object[] params = { 1L };
				hessianRequest(getListTag, "getTaskList", params, 1, false);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return view;
	}

	@Override
	protected void initWidgets() {

	}

	@Override
	protected void initWidgetsEvent() {

	}

	@Override
	protected void initWidgetsData() {

	}

	@Override
	protected void doSomeThing() {

	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// Logs every response, whatever its tag, before passing it on to the base class.
		LogUtils.e("resData", "" + resData);
		super.onResponsSuccess(actionTag, resData);
	}
}
