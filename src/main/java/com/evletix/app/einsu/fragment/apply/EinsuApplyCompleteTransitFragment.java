/*
 * Polls the server for one application's status after it has been submitted. The first poll is
 * posted from oninitCenterView after intervalDelay. Each response, success or failure, passes
 * through performOnceQueryFinish, which counts queries, lengthens the delay and stops polling
 * after the third. A status of 14 deletes the local MQ record and opens the completed page, while
 * 13 either shows the returned page-point message or polls again. The return button and the dialog
 * choose a back route from the "from_key" argument and, for some keys, the global "FLAG". onStop
 * cancels requests and posted polls, and onStart posts a poll again if one was waiting.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 投保完成确认中转页：
 * 循环查询投保单状态，完成后跳转到投保完成页，
 * MQ 异常或查询次数达到上限时可返回列表
 */

@NBSInstrumented
public class EinsuApplyCompleteTransitFragment extends EinsuCommonBaseFragment implements View.OnClickListener {
	/**
	 * This tag lets the response callbacks tell this query apart from requests made by the base
	 * class.
	 */
	private final int ACTION_TAG_GET_APPLYBO = 1000;

	private Button btnReturn;
	private TextView tvCenterTipInfo;
	private ApplyMqStatusDao mDao;

	/**
	 * Counts finished queries, both successful and failed, and is never reset.
	 */
	private int mQueryCount;
	private Handler mH = new Handler();
	private boolean stopIntervalQuery;
	/**
	 * True from the moment a poll is posted until it runs, so onStart can tell whether onStop
	 * removed a waiting poll.
	 */
	private boolean mPollPending;

	/**
	 * The first poll waits 3000 ms, and each finished query adds 3000. Polls therefore run about 3
	 * s, 6 s and 9 s apart, and the third response reaches the limit.
	 */
	private int intervalDelay = 3000;

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.einsu_transit_common_layout, null);

		initViews(rootView);
		initTopBarStep(rootView);

		// The DAO must exist before any response arrives, because the success handler writes to
		// it.
		mDao = new ApplyMqStatusDao();
		intervalRequestGetApplyBo();

		return rootView;
	}

	private void initViews(View root) {
		btnReturn = (Button) root.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(this);

		tvCenterTipInfo = (TextView) root.findViewById(R.id.tv_center_tip);
		tvCenterTipInfo.setText(R.string.cheng_bao_transit_tip_1);

		((TextView) root.findViewById(R.id.tv_title_tip)).setText("投保完成确认中:");
	}

	/**
	 * get applyBo请求成功处理
	 */
	private void performGetApplyBoRespSucc(Object resData) {
		// Null data is only logged and nothing posts a new poll, so polling ends here; a status
		// other than 13 or 14 ends it the same way.
		if (resData != null) {
			ApplyBO bo = (ApplyBO) resData;

			Integer status = bo.getApplyStatus();
			String msg = bo.getMqPagePoint();
			bo.isMqException();

			if (status.equals(13)) {
				if (!StringUtils.isEmpty(msg)) {
					// 有 MQ 提示信息时，记录 MQ 状态并弹出提示
					mDao.setMqStatus(bo.getApplyCode(), "APPLY_COMPLETE_MQ_STATUS", false);
					showApplyCompleteMqStopTip(bo.getMqPagePoint());
					btnReturn.setVisibility(View.VISIBLE);

				} else {
					intervalRequestGetApplyBo();
				}

			} else if (status.equals(14)) {
				// The local MQ record for this application is removed before leaving for the
				// completed page.
				mDao.deleteOneItemRecord(bo.getApplyCode());
				jumpToApplyCompleted();
			}

		} else {
			LogUtils.i("TTT", "performGetApplyBoRespSucc--resData==null");
		}
	}

	private void showApplyCompleteMqStopTip(String tipMsg) {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		// The dialog takes 30 percent of the screen width; for example, 1080 px gives 324 px.
		int width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.3);

		alertDialog.builder().setTitle("提示信息").setMsg(tipMsg).setCancelable(false).setWidth(width)
				.setPositiveButton("返回列表", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSEventTraceEngine.onClickEventEnter(view, this);
						performReturnList();
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}

	private void performReturnList() {
		// "from_key" picks the back route; only -4 and -7 also consult the global "FLAG", and
		// unknown values only show a toast.
		int from = getArguments().getInt("from_key");

		if (from == -3) {
			popup2FragmentController("EinsuPreApplyListFragment");

		} else if (from == -5) {
			popup2FragmentController("EinsuFirstStagePaymentFragment");

		} else if (from == -4
				|| from == -7) {
			Integer flag = (Integer) BaseApplication.getInstance().getGlobalData("FLAG");
			if (flag != null) {
				if (flag == 0) {
					FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew(), "EinsuPreApplyListFragment");
				} else if (flag == 1) {
					popup2FragmentController("EinsuPreApplyListFragment");
				} else if (flag == 2) {
					popup2FragmentController("EinsuFirstStagePaymentFragment");
				} else {
					ToastUtils.showLong("performReturnList--unknow_flag");
				}
			} else {
				ToastUtils.showLong("performReturnList--flag is null");
			}

		} else {
			ToastUtils.showLong("performReturnList--unknow_from_key");
		}
	}

	private void requestGetApplyBo() {
		// The device id lookup runs twice, and null becomes an empty string.
		String imei = PhoneUtils.getIMEIOrMacAddress() == null ? "" :
				PhoneUtils.getIMEIOrMacAddress();
		// parseLong throws NumberFormatException if the user id is not numeric.
		Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());// 用户id
		long applyId = getArguments().getLong("applyId");
		// Arguments are sent in the order user id, application id, 3, device id to
		// "queryApplyDetail".
		Object[] params = { userId, applyId, 3, imei };
		hessianRequest(ACTION_TAG_GET_APPLYBO, "queryApplyDetail", params, 1, false);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		if (actionTag == ACTION_TAG_GET_APPLYBO) {
			// Counting before the result is handled means the third response has already set
			// stopIntervalQuery, so a status-13 reschedule does nothing then.
			performOnceQueryFinish();
			performGetApplyBoRespSucc(resData);
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		LogUtils.i("TTT", "onResponsFailed--" + actionTag + "--" + message);
		if (actionTag == ACTION_TAG_GET_APPLYBO) {
			performOnceQueryFinish();
			// 请求失败时，重启循环查询
			intervalRequestGetApplyBo();
		}
	}

	private void performOnceQueryFinish() {
		mQueryCount++;
		intervalDelay = intervalDelay + 3000;

		// 查询次数达到上限后停止循环查询，显示返回按钮及提示
		if (mQueryCount >= 3) {
			stopIntervalQuery = true;
			btnReturn.setVisibility(View.VISIBLE);
			tvCenterTipInfo.setText(R.string.cheng_bao_transit_tip_2);
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		if (view.getId() == R.id.btn_return) {
			performReturnList();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 循环查询接口状态,需在内部根据状态停止循环
	 */
	private void intervalRequestGetApplyBo() {
		// The flag is checked only when scheduling. onStop removes a runnable already posted, and
		// onStart posts it again.
		if (!stopIntervalQuery) {// 未停止循环查询时，延时后再次查询
			// Set before posting so that onStop and onStart see the poll as waiting even before it
			// runs.
			mPollPending = true;
			mH.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPollPending = false;
					requestGetApplyBo();
				}
			}, intervalDelay);
		}
	}

	public void jumpToApplyCompleted() {
		EinsuApplyCompletedFragment completedFragment = new EinsuApplyCompletedFragment();
		// The fragment's own argument bundle is reused, so the next page gets "applyId",
		// "payApplyBo" and the rest along with the added "completedStatus".
		Bundle bundle = getArguments();
		PayApplyBO bo = (PayApplyBO) bundle.getSerializable("payApplyBo");
		Integer payWay = bo.getPayWay();
		// A pay way of 16 gives completedStatus 1, and every other value gives 3.
		if (payWay.equals(16)) {
			bundle.putInt("completedStatus", 1);
		} else {
			bundle.putInt("completedStatus", 3);
		}
		completedFragment.setArguments(bundle);
		FragmentUtil.to(getActivity(), completedFragment);
	}

	/**
	 * 设置顶部步骤条的选中状态
	 */
	private void initTopBarStep(View rootView) {
		LinearLayout topBar = (LinearLayout) rootView.findViewById(R.id.title_container);
		// Only children 1 to 5 of the step bar are checked; child 0 keeps its layout state.
		for (int i = 1; i < 6; i++) {
			CheckBox cb = (CheckBox) topBar.getChildAt(i);
			cb.setChecked(true);
		}
	}

	@Override
	public void onStop() {
		if (mDao != null) {
			mDao.closeDb();
		}
		// Requests for this fragment that are still in flight are cancelled, so no response
		// handler runs after stop.
		mHttpUtil.getHttpClient().cancelRequests(this, true);
		stopIntervalQuery = true;// 停止循环查询
		// Removing callbacks leaves mPollPending true if a poll was waiting. A request already
		// sent leaves it false, and onStart then posts nothing.
		mH.removeCallbacksAndMessages(null);
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing the flag alone schedules no query; a poll that onStop removed is posted again
		// through intervalRequestGetApplyBo.
		stopIntervalQuery = false;
		if (mPollPending) {
			// Anything still queued is cleared first so only one poll is waiting, and it is posted
			// with the full current intervalDelay rather than the time that was left.
			mH.removeCallbacksAndMessages(null);
			mPollPending = false;
			intervalRequestGetApplyBo();
		}
	}
}
