/*
 * Shows a closing screen for a problem case, reusing the success layout with its button relabelled
 * 确定 to return to the problem list. On creation it reads the option text and the ProbTaskDetailBO
 * from global data. queryPremDetail asks the server for the payment details of that case, and the
 * reply is stored as global payPremBO with is_need_pay set to true before
 * ER_ProblemPaymentRecordFragment opens, so that screen can read them.
 */
package com.evletix.app.einsu.fragment.problem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.apply.EinsuProblemApplyListFragment;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ER_ProblemGoPayFragment extends ER_ProblemCommonFragment {

	/**
	 * Used both as the request tag and as the progress dialog id, so the same value goes to show
	 * and to dismiss.
	 */
	private final int queryPremDetailTag = 101;

	/**
	 * Separate from the base class's private field of the same name.
	 */
	private BaseApplication mApplication;
	private String opre;
	private ProbTaskDetailBO mProbDetail;

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 View view = inflater.inflate(R.layout.er_problem_success, null);

		mApplication = BaseApplication.getInstance();

		opre = (String) mApplication.getGlobalData("optionTxt");
		// Both values must have been put into global data by an earlier screen; mProbDetail is
		// later dereferenced in queryPremDetail.
		mProbDetail = (ProbTaskDetailBO) mApplication.getGlobalData("probDetail");
		LogUtils.i("+++++++操作:" + opre);

		initView(view);
		return view;
	}

	private void initView(View view) {

		Button mBackHome = (Button) view.findViewById(R.id.back_home);

		mBackHome.setText("确定");
		mBackHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Navigates with the tag EinsuProblemApplyListFragment.
				FragmentUtil.to(getActivity(), new EinsuProblemApplyListFragment(), "EinsuProblemApplyListFragment");
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * 获取需要缴费的信息
	 */
	private void queryPremDetail() {

		ProgressDialogUtils.show(getActivity(), "加载数据中...", queryPremDetailTag);

		LogUtils.i("mProbDetail.getProbId():" + mProbDetail.getProbId());

		// The case id sits between two constants 3, followed by the device id; the order follows
		// the remote method.
		Object[] params = new Object[] { 3, mProbDetail.getProbId(), 3, Global.deviceID };
		hessianRequest(queryPremDetailTag, "queryPremDetailByBusi", params, 1, false);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);

		switch (actionTag) {
		case queryPremDetailTag:
			// A null reply skips storing and navigation, while a reply of another type would throw
			// on the cast.
			if (resData != null) {

				PayPremBO pp = (PayPremBO) resData;
				mApplication.setGlobalData("payPremBO", pp);
				LogUtils.e("请求成功", "##############################" + pp.getApplyCode());
				mApplication.setGlobalData("is_need_pay", true);

				FragmentUtil.to(getActivity(), new ER_ProblemPaymentRecordFragment());
			}

			// The dialog is dismissed whether or not data arrived; failures go through the base
			// onResponsFailed, which closes all dialogs.
			ProgressDialogUtils.dismiss(Integer.valueOf(queryPremDetailTag));

			break;

		default:
			break;
		}
	}

	@Override
	protected void initWidgets() {
		// Clears the tab bar title and sets the page title; the base class runs this on every
		// onStart.
		setTabbarTitle("");
		setErTitleText("问题件");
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

}
