/*
 * Runs the cancel-security-question flow. The user asks for an SMS code through the TPVerifySelect
 * widget, which sends the request and starts a countdown. The countdown runs as self-reposting
 * handler messages. The user then submits the code with btnQuestion, which sends the removal
 * request. On success the finish panel and last step are shown, and the same button then goes
 * back.
 */
package com.evletix.app.einsu.fragment.secure;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.TPTopStep;
import com.evletix.app.einsu.view.TPVerifySelect;
import com.evletix.intserv.basic.util.Results;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 取消安全问题
 * */
@NBSInstrumented
public class TPLSecureQuestionCancel extends BaseCenterFragment implements
		View.OnClickListener {

	private TPTopStep stepQuestion;
	private TPVerifySelect verifySelect;
	private Button btnQuestion;
	private View includeStepFinish;

	private TextView tvFinish;

	private final int tagRemoveSecure = 0x1301; // 删除安全问题
	private final int tagSendMsgCode = 0x1300; // 发送短信验证码

	/**
	 * what-codes for the messages this fragment posts to its own handler to drive the resend
	 * countdown.
	 */
	private final int handlerTagRunTime = 0x1350; // 刷新间隔时间
	private final int handlerTagRestartTime = 0x1351; // 重置间隔时间

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setIsShowTabbar(false);
		return inflater.inflate(R.layout.el_secure_question_verify, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so views, listeners and the step and finish texts are set again
		// each time the fragment becomes visible.
		init();
	}

	private void init() {
		stepQuestion = (TPTopStep) getView().findViewById(R.id.stepQuestion);
		verifySelect = (TPVerifySelect) getView().findViewById(
				R.id.verifySelect);

		btnQuestion = (Button) getView().findViewById(R.id.btnQuestion);
		includeStepFinish = getView().findViewById(R.id.includeStepFinish);

		tvFinish = (TextView) includeStepFinish.findViewById(R.id.tvFinish);

		btnQuestion.setOnClickListener(this);

		verifySelect.setSendVerifyListener(verifySendListener);

		initData();
	}

	private void initData() {
		stepQuestion.initStep("取消安全问题", "身份验证", "完成");
		tvFinish.setText("取消安全问题成功!");
		verifySelect.setMaskPhone(TPSettings.instance().getMaskMobile());
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		if (msg != null) {
			// Each run tick shows arg1 on the send button and reposts itself one second later with
			// arg1 - 1. A start of 60 therefore counts 60, 59 … 1. At 0, a restart message is
			// posted after 500 ms, which resets the button.
			if (msg.what == handlerTagRunTime) {
				if (msg.arg1 == 0)
					getMessageHandler().sendEmptyMessageDelayed(
							handlerTagRestartTime, 500);
				else {
					verifySelect.setSendVerifyBtnText(msg.arg1);
					Message msgDelayed = new Message();
					msgDelayed.what = msg.what;
					msgDelayed.arg1 = msg.arg1 - 1;
					getMessageHandler().sendMessageDelayed(msgDelayed, 1000);
				}
			} else if (msg.what == handlerTagRestartTime) {
				resetVerify();
			}
			super.onReceiveMessage(msg);
		}
	}

	/**
	 * Removing pending run messages stops a countdown still in progress, for example after a
	 * successful removal.
	 */
	private void resetVerify() {
		verifySelect.setSendVerifyBtnText(0);
		getMessageHandler().removeMessages(handlerTagRunTime);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		if (resData != null)
			switch (actionTag) {
			case tagSendMsgCode:
				Results result = (Results) resData;
				// A result code of 1 counts as sent; any other code shows the server's error text.
				if (result.getResultCode() != 1)
					showToast(result.getErrDesc());
				else {
					showToast("验证码已发送!");
					verifySelect.setSendSuccess(true);
				}
				break;
			case tagRemoveSecure:
				Results resultRemove = (Results) resData;
				// On success the page moves to the finish state: panel shown, step 2, button
				// relabelled, countdown stopped.
				if (resultRemove.getResultCode() == 1) {
					includeStepFinish.setVisibility(View.VISIBLE);
					stepQuestion.setStep(2);
					btnQuestion.setText("完成");
					resetVerify();
				} else {
					showToast(resultRemove.getErrDesc());
				}
				break;
			}

	}

	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		switch (actionTag) {
		case tagSendMsgCode:
			showToast(message);
			break;
		}
	}

	// 验证码点击侦听
	private View.OnClickListener verifySendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// 验证码点击
			sendMsgCode();
			verifySelect.setSendSuccess(false);
			// The countdown starts as soon as the request is sent, before any reply, so the button
			// is held for 60 ticks even if sending fails.
			Message msg = new Message();
			msg.what = handlerTagRunTime;
			msg.arg1 = 60;
			getMessageHandler().sendMessage(msg);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	// 发送验证码
	private void sendMsgCode() {
		hessianRequest(tagSendMsgCode,
				"发送验证码",
				new Object[] { TPSettings.instance().getUserName(), 12, 1 },
				19, false);
	}

	// 取消安全问题
	private void removeSecure() {
		// inputVerify returns a message when the entered code cannot be used; a non-empty message
		// is shown and no request is sent.
		if (!StringUtils.isTrimEmpty(verifySelect.inputVerify())) {
			showToast(verifySelect.inputVerify());
		} else {
			String code = verifySelect.getVerifyInput();
			hessianRequest(tagRemoveSecure, "取消用户安全问题",
					new Object[] { TPSettings.instance().getUserName(), code,
							getOperatorAuth() }, 19, true);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btnQuestion:
			// After a successful removal the step bar is on its last step, so the same button
			// leaves the page instead of submitting again.
			if (stepQuestion.isLastStepNow()) {
				// 如果最终完成，则返回安全中心
				getActivity().onBackPressed();
			} else
				// 否则提交验证码，取消安全问题
				removeSecure();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
