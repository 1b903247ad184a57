/*
 * Runs the identity-check step before security questions are set. A tap on the TPVerifySelect send
 * control requests an SMS code and starts a 60-second countdown, which is driven by delayed
 * messages on the fragment's own handler. The next-step button asks TPVerifySelect to check the
 * input and, if it passes, opens TPLSecureQuestionSet with the typed code under "code". The server
 * reply to the send request is routed through onResponsSuccess, which marks the send as
 * successful.
 */
package com.evletix.app.einsu.fragment.secure;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.TPTopStep;
import com.evletix.app.einsu.view.TPVerifySelect;
import com.evletix.intserv.basic.auth.secure.SecureSubject;
import com.evletix.intserv.basic.util.Results;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

//验证手机验证码
@NBSInstrumented
public class TPLSecureQuestionVerify extends BaseCenterFragment implements View.OnClickListener{

	/*常量*/
	private final int tagSendMsgCode = 4864;//发送验证码
	/**
	 * Handler message kinds for the countdown: one for each tick, whose arg1 is the seconds left,
	 * and one for the reset at the end.
	 */
	private final int handlerTagRunTime = 4944;//验证码倒计时
	private final int handlerTagRestartTime = 4945;//验证码倒计时结束
	private final int tagSecureList = 4099;
	
	
	/*页面组件*/
	private TPTopStep stepQuestion;//步骤条
	private TPVerifySelect verifySelect;//控制验证码按钮
	private Button btnQuestion;//设置安全问题按钮
	private View includeStepFinish;//完成步骤条
	
	
	
	
	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.setIsShowTabbar(false);
		return inflater.inflate(R.layout.el_secure_question_verify, null);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		init();
	}
	
	//初始化页面
	private void init() {
		stepQuestion = (TPTopStep)getView().findViewById(R.id.stepQuestion);
		verifySelect = (TPVerifySelect)getView().findViewById(R.id.verifySelect);
		btnQuestion = (Button)getView().findViewById(R.id.btnQuestion);
		includeStepFinish = getView().findViewById(R.id.includeStepFinish);
		btnQuestion.setOnClickListener(this);
		// The send control gets its own listener, apart from the fragment's onClick, which handles
		// only btnQuestion.
		verifySelect.setSendVerifyListener(verifySendListener);
		initData();
	}
	
	
	
	
	//初始化数据
	private void initData() {
		stepQuestion.initStep("\u8bbe\u7f6e\u5b89\u5168\u95ee\u9898", 
				"\u8eab\u4efd\u9a8c\u8bc1", 
				"\u586b\u5199\u5b89\u5168\u95ee\u9898", 
				"\u8bbe\u7f6e\u6210\u529f");
	}
	
	/**
	 * 获取安全问题列表
	 */
	private void getSecureList(){
		hessianRequest(tagSecureList, "\u83b7\u53d6\u5b89\u5168\u95ee\u9898\u5217\u8868", 
				new Object[]{TPSettings.instance().getUserName(),0,0,null}, 19, true);
	}
	

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		if (resData != null) {
			switch (actionTag) {
			case tagSecureList://安全问题列表
				List<SecureSubject> list = (List<SecureSubject>)resData;
				if(list.size()>0){
				}else{
					showToast("\u5b89\u5168\u95ee\u9898\u5217\u8868\u83b7\u53d6\u5931\u8d25!");
				}
				
				break;
			case tagSendMsgCode:
				Results r = (Results)resData;
				if(r.getResultCode()==1){
					showToast("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001!");
					verifySelect.setSendSuccess(true);
				}else{
					showToast(r.getErrDesc());
				}
				break;
			default:
				break;
			}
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
		case tagSecureList:
			showToast(message);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onReceiveMessage(Message msg) {
		if(msg!=null){
			if(msg.what==handlerTagRunTime){
				if(msg.arg1 == 0){
					// At 0, the reset is scheduled 500 ms later. Otherwise the remaining seconds
					// are shown and a new tick with arg1 one lower is sent after 1000 ms. Starting
					// from 60, the button shows 60 down to 1 at one-second steps, then resets
					// about half a second after reaching 0.
					getMessageHandler().sendEmptyMessageDelayed(handlerTagRestartTime, 500);
				}else{
					verifySelect.setSendVerifyBtnText(msg.arg1);
					Message msgDelayed = new Message();
					msgDelayed.what = msg.what;
					msgDelayed.arg1 = msg.arg1 -1;
					getMessageHandler().sendMessageDelayed(msgDelayed, 1000);
				}
			}else if(msg.what == handlerTagRestartTime){
				resetVerify();
			}
			super.onReceiveMessage(msg);
		}
	}
	
	//重置验证码
	private void resetVerify(){
		// Pending tick messages are removed so a countdown still queued cannot overwrite the reset
		// text.
		verifySelect.setSendVerifyBtnText(0);
		getMessageHandler().removeMessages(handlerTagRunTime);
	}
	
	/**
	 * 发送验证码点击事件
	 */
	private View.OnClickListener verifySendListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			//发送验证码
			sendMsgCode();
			// The send state is cleared right after the request goes out and set back to true only
			// when the reply has result code 1.
			verifySelect.setSendSuccess(false);
			Message msg = new Message();
			msg.what = handlerTagRunTime;
			// The countdown starts whether or not the request later succeeds.
			msg.arg1 = 60;//设置倒计时时间
			getMessageHandler().sendMessage(msg);
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	/**
	 * 发送验证码
	 */
	private void sendMsgCode() {
		hessianRequest(tagSendMsgCode, "\u53d1\u9001\u9a8c\u8bc1\u7801", 
				new Object[]{TPSettings.instance().getUserName(),
				11,
				1}, 19, false);
	}
	
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btnQuestion://下一步，输入安全问题
			// inputVerify returns an error text, or a blank one when the input is acceptable; any
			// non-blank text is shown and stops the move.
			if(!StringUtils.isTrimEmpty(verifySelect.inputVerify())){
				showToast(verifySelect.inputVerify());
				break;
			}
			//验证码没错，接下来设置安全问题
			Bundle b = new Bundle();
			// Only the code is passed and no "type", so TPLSecureQuestionSet runs in setting mode.
			b.putString("code", verifySelect.getVerifyInput());
			pushFragment(new TPLSecureQuestionSet(), b);
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	
	
}
