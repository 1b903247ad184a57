/*
 * Shows a notice screen before a visit starts: one page fragment per bill type from the shared
 * call task, in a ViewPager with a dot indicator, above a fixed HTML notice. It also runs a
 * ten-second countdown on the "received policy" button. The view is built in order: initData fills
 * mPagelist, initView wires the adapter and buttons from it, and runTime starts the countdown that
 * needs those buttons. Clicking the received button picks the next screen from the task's id,
 * verify pattern, receipt id and call status. The timer lives from view creation until
 * onDestroyView cancels it.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.MainPagerAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.BaseSlideFragment;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.transformer.ZoomOutPageTransformer2;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.view.CirclePageIndicator;
import com.evletix.intserv.einsu.call.bmodel.BillTypeBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskDetailBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class MainPager extends TPBaseCenterFragment {

	private BaseApplication application;

	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	private MainPagerAdapter mAdapter;
	private Button btn_getpolicyNot, btn_getpolicy;

	// 保单Fragment集合
	private ArrayList<Fragment> mPagelist = new ArrayList<Fragment>();
	private FragmentManager fm;
	/**
	 * Created by runTime and cancelled in onDestroyView, so the countdown lasts only as long as
	 * the view.
	 */
	private Timer timer;

	public void refresh(Message msg) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getFragmentManager();

		// Set here because initData, which runs later from oninitCenterView, reads the call task
		// through it; if it were null the pager would get no pages.
		application = BaseApplication.getInstance();
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Must come before initView, because the adapter and the offscreen page limit both read
		// mPagelist.
		initData();
		View view = inflater.inflate(R.layout.er_policy_know_fragment, null);
		initView(view);
		// Runs last because the timer task writes to the buttons that initView looks up.
		runTime();
		return view;
	}

	private void initView(View view) {
		btn_getpolicyNot = (Button) view
				.findViewById(R.id.er_policyknow_btn_getnotpolicy);
		btn_getpolicy = (Button) view
				.findViewById(R.id.er_policyknow_btn_getPoclicy);
		// The child fragment manager makes the page fragments nested children of this fragment.
		mAdapter = new MainPagerAdapter(getChildFragmentManager(), mPagelist);
		addListener();
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPager.setPageTransformer(true, new ZoomOutPageTransformer2());// 设置动画
		mPager.setAdapter(mAdapter);
		// Keeps every page alive: with 3 pages the limit is 2. With 0 or 1 page the value is below
		// 1, and ViewPager falls back to its default of 1.
		mPager.setOffscreenPageLimit(mPagelist.size() - 1);// 加载所有fragment
		TextView tv_rightContent = (TextView) view
				.findViewById(R.id.er_knowFragment_tv_rightContent);
		mIndicator.setViewPager(mPager);
		CallTaskBO callTaskBO = application.getCallTaskBO();
		tv_rightContent.setText(getRightContent2());

	}

	/**
	 * Builds a greeting with applyName placed after the salutation, followed by notes on timing
	 * and other matters. The font color tags mark the headings.
	 */
	private Spanned getRightContent(String applyName) {
		Spanned fromHtml = Html
				.fromHtml("<br>" + "<font color='#02b4fe'>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;" + "亲爱的客户"
						+ applyName
						+ "，您好！"
						+ "感谢您购买本公司产品。"
						+ "<br></font>"
						+ "<br>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;本次电子回访主要包括身份验证、问题回答联系方式确认三部分，回访问题大约在15题左右，规定时间为半小时。"
						+ "<br><br>"
						+ "<br><font color='#02b4fe'>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;注意事项："
						+ "<br>"
						+ "<br></font>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;请您在规定的时间内完,回访中断会从第一题重新开始；如果选择终止回访，之后将会为你安排人工回访。"
						+ "<br>" + "<br><font color='#02b4fe'>" +

						"&nbsp;&nbsp;&nbsp;&nbsp;其他说明：" + "<br>" +

						"<br></font>" +

						"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;请确保全程由您个人独立完成。"

						+ "<font>");
		return fromHtml;
	}

	/**
	 * Builds the fixed notice shown beside the pager. The headings are colored, and the paragraphs
	 * are indented with non-breaking spaces because HTML collapses plain spaces.
	 */
	private Spanned getRightContent2() {
		Spanned fromHtml = Html
				.fromHtml("<br>" 
						+ "<font color='#02b4fe'>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;温馨提示："
						+ "<br><br>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;非常感谢您购买了安和保险的保险产品，为了维护您的权益，需要请您配合完成回执、回访。在开始回访前请认真核实以下事宜： "
						+ "<br></font>"
						+ "<br>" 
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1、 "
						+ "请先确认您已经收到保险合同及条款，并签收了保单回执。"
						+ "<br/><br/> "
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2、"
						+ " 回访由您本人独立完成。 "
						+ "<br><br>"
						+ "<font color='#02b4fe'>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;系统使用说明： "
						+ "<br><br></font>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1 、如果出现回访问题播放无声，请检查声音按钮是否已经打开，也可以选择重新播放; "
						+ "<br><br/>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2 、如果回访过程中选择终止回访，当前的保单将无法在电子回访渠道完成回访; "
						+ "<br><br/>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;3 、选择电子回访后，请务必 24 小时内完成回访，否则稍后公司将通过电话进行回访。 "
						+ "<font>");
		return fromHtml;
	}

	private void addListener() {
		// Both buttons share the same handler, and onClick tells them apart by view id.
		btn_getpolicy.setOnClickListener(new mListener());
		btn_getpolicyNot.setOnClickListener(new mListener());
	}

	/**
	 * Counts from 10 once per second and shows the remaining seconds on the received button. The
	 * timer thread only counts down and posts each change to the UI thread. Ticks start 1 s after
	 * scheduling: the first shows 9, and the tenth reaches 0 and enables the button.
	 */
	private void runTime() {
		// 创建定时器
		timer = new Timer();
		// 创建任务
		TimerTask timerTask = new TimerTask() {
			// Becomes true once the countdown ends, so later ticks, which keep decrementing
			// timeTotal below 0, no longer touch the button.
			boolean flag = false;
			int timeTotal = 10;

			@Override
			public void run() {
				// 执行任务
				timeTotal--;

				// Views may only be changed on the UI thread, and the timer runs on its own
				// thread, so the update is posted through the button.
				btn_getpolicy.post(new Runnable() {

					@SuppressLint("NewApi")
					@Override
					public void run() {
						if (flag == false) {

							btn_getpolicy.setText("我已收到保单" + "(" + timeTotal
									+ "秒" + ")");
							// At the tenth tick the text briefly gets "(0秒)" and is then replaced
							// by the plain label. From then on this button is enabled and the
							// other is disabled.
							if (timeTotal <= 0) {
								flag = true;
								btn_getpolicy.setEnabled(true);
								btn_getpolicyNot.setEnabled(false);
								btn_getpolicy.setText("我已收到保单");
							}
						}
					}
				});
			}
		};

		// 1秒后首次执行，之后每隔1秒执行一次
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
	}

	@NBSInstrumented
	private class mListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Read at click time, so it reflects the current task rather than the one seen when
			// the view was built.
			CallTaskBO callTaskBO = application.getCallTaskBO();
			Fragment nextFragment = null;
			switch (v.getId()) {
			case R.id.er_policyknow_btn_getPoclicy:
				// Without a task id the user goes to RE_identityFragment; the other branches apply
				// only to an existing task.
				if (callTaskBO.getTaskId() != null) {

					CallTaskDetailBO detailBO = null;
					// A fresh detail stands in for a missing one, so reading the verify pattern
					// never dereferences null.
					if (callTaskBO.getCallTaskDetail() == null) {
						detailBO = new CallTaskDetailBO();
					} else {
						detailBO = callTaskBO.getCallTaskDetail();
					}
					String verifyPattern = detailBO.getVerifyPattern();
					// 有验证方式时先进行身份验证
					if (verifyPattern == null ||"".equals(verifyPattern)) {
						boolean isCall;
						// No receipt id selects the phone-visit message; with one, the message
						// also mentions signing the receipt through other channels.
						if (callTaskBO.getRcptId() == null) {
							isCall = true;
						} else {
							isCall = false;
						}
						int callStatus = callTaskBO.getCallStatus();
						// Only statuses 0 and 1 show the dialog; any other status leaves the click
						// with no effect.
						if (callStatus == 0 || callStatus == 1) {
							if (isCall) {
								showCallBackDialog("", "本次回访已终止，之后将为您转电话回访。谢谢！", new ER_PoclicyListFragemnt(), 0);
							} else {
								showCallBackDialog("",
										"本次操作已终止，您可通过微信或传统渠道签收回执，之后将为您转电话回访。谢谢！",
										new ER_PoclicyListFragemnt(), 0);
							}
						}
					} else {
						 nextFragment = new ER_IdentityFragment();
						 FragmentUtil.to(getActivity(), nextFragment);
					}
				} else {
					nextFragment = new RE_identityFragment();
					FragmentUtil.to(getActivity(), nextFragment);
				}

				break;
			default:
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * Shows a confirm dialog with msg. It moves to nextFragment only when the confirm button (tag
	 * 1) is pressed and flag is 0, which both callers here pass.
	 */
	public void showCallBackDialog(String title, String msg,
			final BaseSlideFragment nextFragment, final int flag) {
		DialogHelper.showChoiceDialog(getActivity(), title, msg, "确定",
				new DialogHelper.DialogYesNoBtnClickBack() {
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {
						if (1 == resultBtnTag && 0 == flag) {
							FragmentUtil.to(getActivity(), nextFragment);
						}
					}
				});
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {

		super.onResponsFailed(actionTag, message);
	}

	@Override
	public void onResponsFinished(int actionTag) {

		super.onResponsFinished(actionTag);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initData() {

		// Cleared first so that rebuilding the view does not add the pages again.
		mPagelist.clear();
		if (application != null && application.getCallTaskBO() != null) {
			if(application.getCallTaskBO().getCallTaskDetail() != null){
				List<BillTypeBO> billTypeList = application.getCallTaskBO()
						.getCallTaskDetail().getBillTypeList();
				if (billTypeList != null && billTypeList.size() > 0) {
					for (int i = 0; i < billTypeList.size(); i++) {
						Bundle args = new Bundle();
						args.putInt("position", i);
						args.putSerializable("billTypeBo", billTypeList.get(i));
						// Each page is created by class name with its arguments: "position" is the
						// page index and "billTypeBo" is the BillTypeBO at that index.
						Fragment fragment = Movie.instantiate(getActivity(),
								Movie.class.getName(), args);
						mPagelist.add(fragment);
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns the display width in pixels through the older Display API.
	 */
	@SuppressWarnings("deprecation")
	public int getWidth() {
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		return width;
	}

	@Override
	protected void initWidgets() {
		// Sets the header title and hides the stop text.
		setErTitleText("用户须知");
		setErStopTextVisible(false);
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
	public void onDestroyView() {
		// Stops further ticks after the buttons are gone. Nulling the field makes a second call
		// harmless.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogUtils.e("tag", "mainFragmentonDestroy ------------");
		if (mPagelist != null) {
			for (int i = 0; i < mPagelist.size(); i++) {
				Fragment fram = mPagelist.get(i);
			}
		}
		super.onDestroy();

	}
}
