/*
 * Shared base for problem-case screens built on TPBaseCenterFragment. It turns the title bar's
 * left view into a 返回 text button that asks for confirmation before going back, and routes the
 * right view to showPopWindow1. backProblemHome picks the list to return to from the global value
 * fromWhichList, while subclasses also get helpers for a one-button message, the success page and
 * passing an option text to the next screen. Failed requests are reported in a dialog and close
 * every progress dialog, and initWidgets runs on each onStart so subclasses reapply their titles.
 */
package com.evletix.app.einsu.fragment.problem;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.apply.EinsuFirstStagePaymentFragment;
import com.evletix.app.einsu.fragment.apply.EinsuPreApplyListFragmentNew;
import com.evletix.app.einsu.fragment.apply.EinsuProblemApplyListFragment;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 用于问题件的通用Fragment，只提供一般化方法
 *
 */
public abstract class ER_ProblemCommonFragment extends TPBaseCenterFragment {

	private BaseApplication mApplication;

	@Override
	public void initTitleEvent() {
		// The left title view only opens the confirm dialog; navigation happens in backProblemHome
		// after the user confirms.
		tv_index.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);

				showProblemMsg();

				NBSEventTraceEngine.onClickEventExit();
			}
		});

		setLeftItem("返回");

		tv_stopvisit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);

				showPopWindow1(v);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * 左按钮
	 *
	 * @param txt
	 */
	public void setLeftItem(String txt) {
		// Resetting the background resource to 0 removes any background drawable, so the view
		// shows as plain text in size 20 and the shared blue.
		tv_index.setBackgroundResource(0);
		tv_index.setText(txt);
		tv_index.setTextSize(20);
		tv_index.setTextColor(Color.parseColor("#1D4D88"));
	}

	/**
	 * 右按钮
	 *
	 * @param txt
	 */
	public void setRightItem(String txt) {
		tv_stopvisit.setBackgroundResource(0);
		tv_stopvisit.setText(txt);
		tv_stopvisit.setTextSize(20);
		tv_stopvisit.setTextColor(Color.parseColor("#1D4D88"));
	}

	/**
	 * 问题件返回按钮提示框
	 */
	public void showProblemMsg() {
		DialogHelper.showChoiceDialog(getActivity(), "", "确认要返回列表页面吗？", getString(R.string.cancel), getString(R.string.sure),
				new DialogHelper.DialogYesNoBtnClickBack() {
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {

						// Only tag 1 navigates; any other button just closes the dialog.
						if (resultBtnTag == 1) {

							backProblemHome();
						}
					}
				});
	}

	/**
	 * 问题件单按钮提示框
	 */
	public void showProblemMsg(String msg) {
		// Single-button dialog with an empty callback, so it only informs and never navigates.
		DialogHelper.showChoiceDialog(getActivity(), "", msg, getString(R.string.sure), new DialogHelper.DialogYesNoBtnClickBack() {
			@Override
			public void onYesNoButtonClick(int resultBtnTag) {

			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// Both tab bar layouts are made visible again each time a problem screen resumes.
		tabbar_layout.setVisibility(View.VISIBLE);
		tabbar_titlelayout.setVisibility(View.VISIBLE);
	}

	//返回问题件首页
	@Override
	public void backProblemHome() {
		// The field is only filled here, on first use.
		if (mApplication == null) {
			mApplication = BaseApplication.getInstance();
		}

		// fromFirststageList opens first-stage payment, the two pre-apply values open the
		// pre-apply list with WaitPAY or All selected, and any other value or no value returns to
		// the problem list.
		if (mApplication.getGlobalData("fromWhichList") != null) {// 不为空

			// The stored value must be a String, or the cast throws.
			String fromWhichList = (String) mApplication.getGlobalData("fromWhichList");

			if ("fromFirststageList".equals(fromWhichList)) {// 首期交费

				FragmentUtil.to(getActivity(), new EinsuFirstStagePaymentFragment());

			} else if ("fromPreApplyWaitList".equals(fromWhichList)) {// 投保申请

				EinsuPreApplyListFragmentNew preApplyListFragment = new EinsuPreApplyListFragmentNew();

				Bundle bundle = new Bundle();
				bundle.putString("choiceWhichOptionInPreApplyList", "WaitPAY");

				preApplyListFragment.setArguments(bundle);
				FragmentUtil.to(getActivity(), preApplyListFragment);

			} else if ("fromPreApplyAllList".equals(fromWhichList)) {// 投保申请

				EinsuPreApplyListFragmentNew preApplyListFragment = new EinsuPreApplyListFragmentNew();

				Bundle bundle = new Bundle();
				bundle.putString("choiceWhichOptionInPreApplyList", "All");

				preApplyListFragment.setArguments(bundle);
				FragmentUtil.to(getActivity(), preApplyListFragment);

			} else {
				// 返回问题件列表
				FragmentUtil.to(getActivity(), new EinsuProblemApplyListFragment());
			}
		} else {
			// 返回问题件列表
			FragmentUtil.to(getActivity(), new EinsuProblemApplyListFragment());
		}

	}

	//添加成功
	public void toSuccessPage() {

		FragmentUtil.to(getActivity(), new ER_ProblemSuccessFragment());
		FragmentUtil.clear(getActivity());
	}






	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);

		// Both the message and the action tag are shown, so the failing request can be identified
		// from the dialog.
		DialogHelper.showChoiceDialog(getActivity(), "", "请求失败:" + message + "\r\n actionTag " + actionTag, getString(R.string.sure),
				new DialogHelper.DialogYesNoBtnClickBack() {
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {

					}
				});

		// The no-argument dismiss is used, so this does not depend on which dialog id the subclass
		// opened.
		ProgressDialogUtils.dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Calling initWidgets here reapplies the subclass titles every time the fragment starts
		// again.
		initWidgets();
	}

	public void jumpToNextProblemFragment(String choiceItem1,Fragment fragment) {
		// The option text travels as the optionTxt argument, replacing any arguments the fragment
		// already had.
		Bundle bundle = new Bundle();
		bundle.putString("optionTxt", choiceItem1);
		fragment.setArguments(bundle);
		FragmentUtil.to(getActivity(), fragment);
	}
	
	private void showSigleButtonDialog(){
		
	}

}
