/*
 * Polls the server for the status of a payment application and then sends the user to the
 * apply-complete transit page, the problem-case pay result page, or a failure dialog with a
 * return-to-list button. Each status query is posted to a Handler with a delay. Every response or
 * failure counts as one attempt and adds 3000 ms to the delay, and unfinished statuses schedule
 * another query until three attempts are used. A gift dialog can interrupt the routing; its close
 * listener uses mGeCloseBtnAct and the stored response to finish the routing later. onStop cancels
 * requests and posted queries, and onStart resumes a query that was still outstanding.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.GoldElephantWinTipDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.problem.ER_ProblemPayResultFragment;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;

public class EinsuPayConfirmTransitFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

	// 关闭按钮动作标识--只是关闭
	private final int GE_CLOSE_BTN_ACT_ONLYCLOSE = 0;
	// 关闭按钮动作标识--显示支付失败-停留界面
	private final int GE_CLOSE_BTN_ACT_SHOW_PAY_FAIL = 1;
	// 关闭按钮动作标识--关闭跳转到投保完成页面
	private final int GE_CLOSE_BTN_ACT_TO_APPLYCOMPLETE = 2;

	/**
	 * Handler with no Looper argument, so it posts to the looper of the thread that constructs the
	 * fragment; it carries only the delayed status queries, which onStop and onStart clear with
	 * removeCallbacksAndMessages(null).
	 */
	private Handler mH = new Handler();
	private Button btnReturn;
	/**
	 * Counts finished status queries, whether they succeeded or failed; performOnceQueryFinish
	 * stops polling when this reaches 3.
	 */
	private int mQueryCount;
	// 间隔查询动作延时时间
	private int intervalDelay = 3000;
	/**
	 * When true, intervalRequestPayApplyBo schedules nothing; it is set after the third attempt
	 * and in onStop, and cleared in onStart.
	 */
	private boolean stopIntervalQuery;
	// A status query is scheduled or in flight and has not yet returned
	private boolean mQueryPending;
	/**
	 * Tags are passed to hessianRequest and the progress dialog and come back in
	 * onResponsSuccess/onResponsFailed to tell the responses apart.
	 */
	private final int ACTION_TAG_APPLY_COMPLETE = 1000;
	private final int ACTION_TAG_GET_PAYPREMBO = 1001;
	private final int ACTION_TAG_QUERY_PAY_APPLY_BO = 1003;
	/**
	 * Latest non-null query response, null until one arrives; the gift dialog close listener and
	 * performApplyCompleteRespSucc read it after the response that set it has been handled.
	 */
	private PayApplyBO mCurrResultPayApplyBO;
	// 领取黄金甲动作成功返回结果标识--ture代表已经接受过一次结果，不管中奖與否
	private boolean GEResultFirstReturn;
	private GoldElephantWinTipDialog mGeTipDialog;
	private ApplyMqStatusDao mDao;
	/**
	 * Key under which mDao stores the MQ status flags for this application.
	 */
	private String mApplyCode;
	// 黄金甲关闭按钮标识
	private int mGeCloseBtnAct;
	private TextView tvCenterTipInfo;

	@Override
	protected View oninitCenterView(LayoutInflater minflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = minflater.inflate(R.layout.einsu_transit_common_layout, null);
		initViews(rootView);
		initTopBarStep(rootView);
		// Dialog and DAO are created before the first query is scheduled, because
		// performQueryPayApplyBo uses both.
		mGeTipDialog = new GoldElephantWinTipDialog(getActivity());
		mGeTipDialog.setCloseBtnListener(mGeTipDialogCloseBtnListener);
		mDao = new ApplyMqStatusDao();
		mApplyCode = this.getArguments().getString("applyCode");
		// The first query is not sent at once; it runs after intervalDelay, which is 3000 ms at
		// this point.
		intervalRequestPayApplyBo();

		return rootView;
	}

	private void initViews(View rootView) {
		btnReturn = (Button) rootView.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(this);
		tvCenterTipInfo = (TextView) rootView.findViewById(R.id.tv_center_tip);
		tvCenterTipInfo.setText(R.string.confirm_pay_transit_tip_1);
		TextView tvTitleTip = (TextView) rootView.findViewById(R.id.tv_title_tip);
		tvTitleTip.setText("支付确认中:");
	}

	private void requestApplyComplete() {
		ProgressDialogUtils.show(getActivity(), "请求完成投保中...", ACTION_TAG_APPLY_COMPLETE);
		String deviceid = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
		// Long.parseLong throws if the user id is null or not numeric, so the request is then
		// never sent.
		Long userid = Long.parseLong(BaseApplication.getUser_2().getUserId());
		String geoxy = (String) BaseApplication.getInstance().getGlobalData("geoXY");
		long applyid = this.getArguments().getLong("applyId");
		int appChannel = 3;
		Object[] params = new Object[] { userid, applyid, appChannel, deviceid, geoxy };
		hessianRequest(ACTION_TAG_APPLY_COMPLETE, "applyComplete", params, 1, false);
	}

	/**
	 * No progress dialog is shown here, so polling runs behind the transit layout without blocking
	 * it.
	 */
	private void requestQueryPayApplyBo() {
		// Bundle.getLong returns 0 when "payApplyId" is absent.
		Long payApplyId = this.getArguments().getLong("payApplyId");
		int appChannel = 3;
		Object[] params = new Object[] { payApplyId, appChannel, Global.deviceID };
		hessianRequest(ACTION_TAG_QUERY_PAY_APPLY_BO, "queryPayApplyBo", params, 1, false);
	}

	private void requestPremDetailByBusi() {
		ProgressDialogUtils.show(getActivity(), "加载应缴记录数据中...", ACTION_TAG_GET_PAYPREMBO);
		Integer busicate = 1;
		long applyId = this.getArguments().getLong("applyId");
		int appChannel = 3;
		Object[] params = new Object[] { busicate, applyId, appChannel, Global.deviceID };
		hessianRequest(ACTION_TAG_GET_PAYPREMBO, "queryPremDetailByBusi", params, 1, false);
	}

	// 支付成功跳转至投保完成过度页
	private void jumpToApplyCompletedTransit(PayApplyBO payApplyBo) {
		// Records the apply-complete MQ status as true for this apply code before leaving the
		// page.
		mDao.setMqStatus(mApplyCode, "APPLY_COMPLETE_MQ_STATUS", true);
		EinsuApplyCompleteTransitFragment aTransitFragment = new EinsuApplyCompleteTransitFragment();
		// Reuses this fragment's own arguments Bundle, so the next fragment receives every
		// incoming key plus "payApplyBo" in the same Bundle object.
		Bundle bundle = this.getArguments();
		bundle.putSerializable("payApplyBo", payApplyBo);
		aTransitFragment.setArguments(bundle);
		FragmentUtil.to(getActivity(), aTransitFragment);
	}

	/**
	 * Routes by appStatus. 11 or 12 means success, 6 means failure, and 5 with a non-empty
	 * payResult also means failure. Status 5 with an empty payResult, any other status, or a null
	 * response keeps polling. In the final branches, if gift is 1 and the gift dialog has not
	 * appeared yet, the dialog is shown and navigation waits for its close button. Example: status
	 * 3 with gift 1 shows the dialog with ONLYCLOSE and keeps polling; a later status 11 with gift
	 * 1 then jumps directly because GEResultFirstReturn is true.
	 */
	private void performQueryPayApplyBo(Object resData) {
		if (resData != null) {
			PayApplyBO payApplyBo = (PayApplyBO) resData;
			mCurrResultPayApplyBO = payApplyBo;
			Integer appStatus = payApplyBo.getAppStatus();
			payApplyBo.isMqException();

			String payResult = payApplyBo.getPayResult();

			Integer gift = payApplyBo.getGiftResult();

			if (appStatus.equals(11) || appStatus.equals(12)) {
				mDao.setMqStatus(mApplyCode, "CONFIRM_PAY_MQ_STATUS", false);
				if (gift != null && gift == 1 && !GEResultFirstReturn) {
					mGeTipDialog.show();
					mGeCloseBtnAct = GE_CLOSE_BTN_ACT_TO_APPLYCOMPLETE;
				} else {
					if (isProblemApply()) {
						jumpToProblemPayResult(appStatus, payApplyBo.getPayResult());
					} else {
						jumpToApplyCompletedTransit(mCurrResultPayApplyBO);
					}
				}

			} else if (appStatus.equals(6)) {
				mDao.setMqStatus(mApplyCode, "CONFIRM_PAY_MQ_STATUS", false);
				if (gift != null && gift == 1 && !GEResultFirstReturn) {
					mGeTipDialog.show();
					mGeCloseBtnAct = GE_CLOSE_BTN_ACT_SHOW_PAY_FAIL;
				} else {
					if (isProblemApply()) {
						jumpToProblemPayResult(appStatus, payApplyBo.getPayResult());
					} else {
						showPayMqStopTipDialog(payApplyBo.getPayResult());
						btnReturn.setVisibility(View.VISIBLE);
					}

				}

			} else if (appStatus.equals(5)) {
				// For status 5, only a non-empty payResult makes it final; an empty one means the
				// result is still pending.
				if (!StringUtils.isEmpty(payResult)) {
					mDao.setMqStatus(mApplyCode, "CONFIRM_PAY_MQ_STATUS", false);
					if (gift != null && gift == 1 && !GEResultFirstReturn) {
						mGeTipDialog.show();
						mGeCloseBtnAct = GE_CLOSE_BTN_ACT_SHOW_PAY_FAIL;
					} else if (isProblemApply()) {
						jumpToProblemPayResult(appStatus, payApplyBo.getPayResult());
					} else {
						showPayMqStopTipDialog(payApplyBo.getPayResult());
						btnReturn.setVisibility(View.VISIBLE);
					}
				} else {
					// 黄金甲只有在第一次收到返回信息时候才会提示框
					if (gift != null && gift == 1 && !GEResultFirstReturn) {
						// Set only in the polling branches, so the gift dialog appears at most
						// once while waiting.
						GEResultFirstReturn = true;
						mGeTipDialog.show();
						mGeCloseBtnAct = GE_CLOSE_BTN_ACT_ONLYCLOSE;
					}
					// performOnceQueryFinish has already run for this response, so after the third
					// attempt stopIntervalQuery is true and this schedules nothing.
					intervalRequestPayApplyBo();
				}

			} else {
				// 黄金甲只有在第一次收到返回信息时候才会提示框
				if (gift != null && gift == 1 && !GEResultFirstReturn) {
					GEResultFirstReturn = true;
					mGeTipDialog.show();
					mGeCloseBtnAct = GE_CLOSE_BTN_ACT_ONLYCLOSE;
				}
				intervalRequestPayApplyBo();
			}

		} else {
			// A null response still used up an attempt and simply schedules the next query.
			intervalRequestPayApplyBo();
			Log.i("TTT", "performGetPayApplyBo-- resData==null");
		}
	}

	/**
	 * resultCode 1 opens the completed page with status 1 when payWay is 16, and status 3
	 * otherwise. resultCode 3 goes to the transit page, and any other code opens the completed
	 * page with status 2.
	 */
	private void performApplyCompleteRespSucc(Object resData) {
		if (resData == null) {
			String tipMsg = "投保完成数据异常resData==null";
			showApplyCompleteErrorTipDialog(tipMsg);
		} else {
			Results results = (Results) resData;
			int resultCode = results.getResultCode();
			if (resultCode == 1) {
				Integer payWay = mCurrResultPayApplyBO.getPayWay();
				if (payWay == 16) {
					jumpToApplyCompleted(mCurrResultPayApplyBO, 1);
				} else {
					jumpToApplyCompleted(mCurrResultPayApplyBO, 3);
				}
			} else if (resultCode == 3) {
				// jumpToApplyCompletedTransit writes the same flag again at its start.
				mDao.setMqStatus(mApplyCode, "APPLY_COMPLETE_MQ_STATUS", true);
				jumpToApplyCompletedTransit(mCurrResultPayApplyBO);
			} else {
				jumpToApplyCompleted(mCurrResultPayApplyBO, 2);
			}
		}
	}

	/**
	 * Choice dialog with cancel and retry; only button tag 1 calls requestApplyComplete again, and
	 * any other tag just dismisses it.
	 */
	private void showApplyCompleteErrorTipDialog(String tipMsg) {
		String hintStr = "";
		String tipStr = tipMsg;
		String negativeBtnStr = "取消";
		String optionsBtnStr = "重试";
		DialogHelper.DialogYesNoBtnClickBack optionClickBack = new DialogHelper.DialogYesNoBtnClickBack() {

			@Override
			public void onYesNoButtonClick(int resultBtnTag) {
				if (resultBtnTag == 1) {
					requestApplyComplete();
				}
			}
		};

		DialogHelper.showChoiceDialog(getActivity(), hintStr, tipStr, negativeBtnStr, optionsBtnStr, optionClickBack);
	}

	/**
	 * completedStatus (1, 2 or 3) is picked in performApplyCompleteRespSucc; the shared arguments
	 * Bundle carries it along with the response.
	 */
	private void jumpToApplyCompleted(PayApplyBO payApplyBo, int completedStatus) {
		EinsuApplyCompletedFragment applyCompleted = new EinsuApplyCompletedFragment();
		Bundle bundle = this.getArguments();
		bundle.putSerializable("payApplyBo", payApplyBo);
		bundle.putInt("completedStatus", completedStatus);
		applyCompleted.setArguments(bundle);
		FragmentUtil.to(getActivity(), applyCompleted);
	}

	// 保全问题件支付跳转至支付结果界面
	private void jumpToProblemPayResult(Integer payAppStatus, String payResult) {
		Integer isPaySuccess = null;
		if (payAppStatus.equals(11) || payAppStatus.equals(12)) {
			isPaySuccess = 1;
		} else if (payAppStatus.equals(6)) {
			isPaySuccess = 2;
		} else if (payAppStatus.equals(5)) {
			isPaySuccess = 3;
		}
		BaseApplication.getInstance().setGlobalData("isPaySuccess", isPaySuccess);
		BaseApplication.getInstance().setGlobalData("errorDes", payResult);
		ER_ProblemPayResultFragment problemPayResult = new ER_ProblemPayResultFragment();
		String optionText = getArguments().getString("optionTxt");
		Bundle bundle = new Bundle();
		bundle.putString("optionTxt", optionText);
		problemPayResult.setArguments(bundle);
		FragmentUtil.to(getActivity(), problemPayResult);
	}

	// 是否为保全问题件
	private boolean isProblemApply() {
		boolean isProblem = true;
		Bundle pBundle = this.getArguments();
		int fromkey = pBundle.getInt("from_key");
		if (fromkey == -6) {
			isProblem = true;
		} else if (fromkey == -4 || fromkey == -7) {
			int busiCate = pBundle.getInt("busiCate");
			if (busiCate == 3) {
				isProblem = true;
			} else {
				isProblem = false;
			}
		} else {
			isProblem = false;
		}

		return isProblem;
	}

	// 提示跳转返回列表提示框(支付失败调用)
	private void showPayMqStopTipDialog(String tipMsg) {
		String str = tipMsg.replace("null", "");
		String tipStr = str.replace("|", "");
		AlertDialog mAlertDialog = new AlertDialog(getActivity());
		double widthScale = 0.3;
		// Dialog width is 30% of the screen width, e.g. 1080 px gives (int)324.0 = 324 px.
		int dialogWidth = (int) (ScreenUtils.getScreenWidth(getActivity()) * widthScale);
		// Not cancelable, so the only way out is the return-to-list button, which calls
		// performReturnList.
		mAlertDialog.builder().setTitle("提示信息").setMsg(tipStr).setCancelable(false).setWidth(dialogWidth).setPositiveButton("返回列表", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performReturnList();
			}
		}).show();
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		Log.i("TTT", "onResponsSuccess--" + actionTag);

		// The pending flag is cleared and the attempt counted before the response is processed, so
		// on the third response the reschedule inside performQueryPayApplyBo is already blocked.
		if (actionTag == ACTION_TAG_QUERY_PAY_APPLY_BO) {
			mQueryPending = false;
			performOnceQueryFinish();
			performQueryPayApplyBo(resData);
		} else if (actionTag == ACTION_TAG_APPLY_COMPLETE) {
			performApplyCompleteRespSucc(resData);
		}

	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		Log.i("TTT", "onResponsFailed--" + actionTag + "--" + message);
		// A failed query counts toward the three attempts the same way a response does, then
		// retries.
		if (actionTag == ACTION_TAG_QUERY_PAY_APPLY_BO) {
			mQueryPending = false;
			performOnceQueryFinish();
			intervalRequestPayApplyBo();
		} else if (actionTag == ACTION_TAG_APPLY_COMPLETE) {
			String tipMsg = "投保完成响应未成功或数据异常\n" + message;
			showApplyCompleteErrorTipDialog(tipMsg);
		}

	}

	private void performOnceQueryFinish() {
		// 至多进行三次连续查询，三次后停止查询，显示返回列表按钮

		mQueryCount++;
		// The delay grows before each following query: the first waits 3000 ms, the second 6000,
		// the third 9000. After the third response mQueryCount is 3, so polling stops, the return
		// button appears and the tip text changes.
		intervalDelay += 3000;
		if (mQueryCount >= 3) {
			stopIntervalQuery = true;
			btnReturn.setVisibility(View.VISIBLE);
			tvCenterTipInfo.setText(R.string.confirm_pay_transit_tip_2);
		}
	}

	/**
	 * SHOW_PAY_FAIL and TO_APPLYCOMPLETE finish the routing deferred by performQueryPayApplyBo
	 * using the stored response. ONLYCLOSE (0) falls to default and does nothing, because polling
	 * was already rescheduled.
	 */
	private View.OnClickListener mGeTipDialogCloseBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (mGeCloseBtnAct) {
			case GE_CLOSE_BTN_ACT_SHOW_PAY_FAIL:
				if (isProblemApply()) {
					jumpToProblemPayResult(mCurrResultPayApplyBO.getAppStatus(), mCurrResultPayApplyBO.getPayResult());
				} else {
					showPayMqStopTipDialog(mCurrResultPayApplyBO.getPayResult());
				}
				break;
			case GE_CLOSE_BTN_ACT_TO_APPLYCOMPLETE:
				if (isProblemApply()) {
					jumpToProblemPayResult(mCurrResultPayApplyBO.getAppStatus(), mCurrResultPayApplyBO.getPayResult());
				} else {
					jumpToApplyCompletedTransit(mCurrResultPayApplyBO);
				}
				break;

			default:
				break;
			}
		}
	};

	private void intervalRequestPayApplyBo() {
		// The flag is read only when scheduling; a Runnable already posted is removed by onStop.
		if (!stopIntervalQuery) {
			// Set before posting so that onStart knows a query was outstanding if the fragment
			// stopped in the meantime.
			mQueryPending = true;
			mH.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestQueryPayApplyBo();
				}
			}, intervalDelay);
		}
	}

	private void initTopBarStep(View rootView) {
		LinearLayout llTitleContainer = (LinearLayout) rootView.findViewById(R.id.title_container);
		// Checks the step boxes at child indices 1 to 4 and leaves index 0 as it is; the container
		// must have at least five CheckBox children.
		for (int i = 1; i < 5; i++) {
			CheckBox tempCheckBox = (CheckBox) llTitleContainer.getChildAt(i);
			tempCheckBox.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_return) {
			performReturnList();
		}
	}

	/**
	 * from_key -3, -5 and -6 pop back to a fixed fragment. -4 and -7 choose by the global "FLAG":
	 * 0 pushes a new list fragment under the EinsuPreApplyListFragment tag, and 1 to 3 pop back.
	 * Any other FLAG value does nothing, and a null FLAG or an unknown from_key shows a toast.
	 */
	private void performReturnList() {
		Bundle pBundle = this.getArguments();
		int fromkey = pBundle.getInt("from_key");
		if (fromkey == -3) {
			popup2FragmentController("EinsuPreApplyListFragment");
		} else if (fromkey == -5) {
			popup2FragmentController("EinsuFirstStagePaymentFragment");
		} else if (fromkey == -6) {
			popup2FragmentController("EinsuProblemApplyListFragment");
		} else if (fromkey == -4 || fromkey == -7) {
			Integer flag = (Integer) BaseApplication.getInstance().getGlobalData("FLAG");
			if (flag != null) {
				if (flag == 0) {
					EinsuPreApplyListFragmentNew mPreNew = new EinsuPreApplyListFragmentNew();
					FragmentUtil.to(getActivity(), mPreNew, "EinsuPreApplyListFragment");
				} else if (flag == 1) {
					popup2FragmentController("EinsuPreApplyListFragment");
				} else if (flag == 2) {
					popup2FragmentController("EinsuFirstStagePaymentFragment");
				} else if (flag == 3) {
					popup2FragmentController("EinsuProblemApplyListFragment");
				}
			} else {
				ToastUtils.showLong("performReturnList--flag is null!");
			}
			
		} else {
			ToastUtils.showLong("performReturnList--unknow_from_key");
		}
	}

	@Override
	public void onStop() {
		if (mDao != null) {
			mDao.closeDb();
		}
		// Cancels in-flight HTTP requests tagged with this fragment.
		mHttpUtil.getHttpClient().cancelRequests(EinsuPayConfirmTransitFragment.this, true);
		mH.removeCallbacksAndMessages(null);
		// mQueryPending is left unchanged so onStart can tell whether a query must be resumed.
		stopIntervalQuery = true;
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears the stop flag and, if a query was scheduled or in flight when stopped, schedules
		// it again.
		stopIntervalQuery = false;
		if (mQueryPending) {
			// Removes anything still posted before rescheduling, so at most one query is queued;
			// the resumed query waits the current, already grown intervalDelay.
			mH.removeCallbacksAndMessages(null);
			intervalRequestPayApplyBo();
		}
	}

}
