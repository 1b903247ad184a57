/*
 * Runs a verification screen whose mode comes from the "type" argument. In modes 1 and 2 the
 * entered code and stored credentials go out in one remote request, and success shows the finish
 * panel. In mode 3 the code and the earlier answers are handed on to TPLSecureChangePwd. Sending a
 * code starts a countdown that runs on self-posted handler messages, and resetVerify stops it.
 * Server replies come back through onResponsSuccess, keyed by action tag.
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
import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.auth.secure.SecureSubject;
import com.evletix.intserv.basic.util.Results;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;

/*****************************
 *
 * 描述: 密保验证
 *
 ****************************/

@NBSInstrumented
public class TPLSecureReset extends BaseCenterFragment implements View.OnClickListener{
	
	//发送验证码
	private final int tagSendMsgCode=0x1300;

	//handler执行runtime
	private final int handlerTagRunTime=0x1350;
	/**
	 * Posted 500 ms after the countdown reaches zero; handling it calls resetVerify to restore the
	 * send button.
	 */
	private final int handlerTagRestartTime=0x1351;

	//重置
	private final int tagReset=0x1003;
	
	private TPTopStep stepQuestion;
	private TPVerifySelect verifySelect;
	private Button btnQuestion;
	private View includeStepFinish;
	private TextView tvFinish;
	/**
	 * Any value other than 1, 2 or 3, including the default 0 when no arguments are given, sets no
	 * steps, makes reset() do nothing and sends codes with operType 0.
	 */
	private int type=0;
	/**
	 * Set only by a message with what 257 and passed on unchanged in mode 3; null until that
	 * message arrives.
	 */
	private List<SecureSubject> answers;//重置密码传递答案

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setIsShowTabbar(false);
		return inflater.inflate(R.layout.el_secure_question_verify, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		Bundle b=getArguments();
		if (b!=null) {
			type=b.getInt("type");
		}
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the views are looked up and the listeners reattached each time
		// the fragment starts again.
		init();
	}
	
	private void init(){
		stepQuestion=(TPTopStep) getView().findViewById(R.id.stepQuestion);
		verifySelect=(TPVerifySelect) getView().findViewById(R.id.verifySelect);
		btnQuestion=(Button) getView().findViewById(R.id.btnQuestion);
		includeStepFinish=getView().findViewById(R.id.includeStepFinish);
		tvFinish=(TextView) includeStepFinish.findViewById(R.id.tvFinish);
		btnQuestion.setOnClickListener(this);
		
		verifySelect.setSendVerifyListener(verifySendListener);
		
		initData();
	}
	
	private void initData(){
		if (type==1) {
			stepQuestion.initStep("锁定恢复", "身份验证","完成");
			tvFinish.setText("锁定恢复成功!");
		}else if (type==2) {
			stepQuestion.initStep("失效激活", "身份验证","完成"); 
			tvFinish.setText("失效激活成功!");
		}else if (type==3) {
			// Mode 3 has four steps and sets no finish text; it never shows the finish panel here,
			// because reset() pushes the password screen instead of sending tagReset.
			stepQuestion.initStep("重置密码", "身份验证","输入新密码","完成"); 
		}
	}
	
	//锁定、失效确认
	private void reset(){
		// A non-empty inputVerify() result is a message about bad input and is only shown; the
		// request goes out only when it is empty.
		if (!StringUtils.isTrimEmpty(verifySelect.inputVerify()))
		{
			//如果输入验证码有误
			showToast(verifySelect.inputVerify());
		}
		else
		{
			if (type==1) {
				// The reply comes back to onResponsSuccess and onResponsFailed under tagReset;
				// mode 2 below differs only in the request name.
				hessianRequest(tagReset, "用户锁定恢复",
						new Object[]{TPSettings.instance().getUserName(),verifySelect.getVerifyInput(),TPSettings.instance().getEnpwd(),new Operator()},
						16,true);
			}else if (type==2) {
				hessianRequest(tagReset, "用户失效激活",
						new Object[]{TPSettings.instance().getUserName(),verifySelect.getVerifyInput(),TPSettings.instance().getEnpwd(),new Operator()},
						16,true);
			}else if (type==3) {
				// Stops the countdown before leaving, so tick messages no longer update this
				// screen's button.
				resetVerify();
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("code", verifySelect.getVerifyInput());
				map.put("answers", answers);
				
				TPLSecureChangePwd f=new TPLSecureChangePwd();
				// The handler is set before posting, so the map of code and answers reaches the
				// new fragment as message 257 before it is pushed.
				setSendMsgHandler(f.getMessageHandler());
				Message msg=new Message();
				msg.what=257;
				msg.obj=map;
				postMessage(msg);
				pushFragment(f, getArguments());
			}
		}
	}
	
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// Null responses are ignored, and each tag's data is cast to Results.
		if(resData!=null){
			switch (actionTag) {
			case tagSendMsgCode:
				Results result=(Results)resData;
				// Only a result code of 1 counts as success; anything else shows the server's
				// error description.
				if (result.getResultCode()==1) {
					showToast("验证码已发送!");
					verifySelect.setSendSuccess(true);
				}else {
					showToast(result.getErrDesc());
				}
				break;
				
			case tagReset:
				Results r=(Results) resData;
				if(r.getResultCode()==1){
					includeStepFinish.setVisibility(View.VISIBLE);
					// Moves the step bar to index 2, the third label in modes 1 and 2; onClick
					// then uses isLastStepNow to choose between leaving and submitting.
					stepQuestion.setStep(2);
					btnQuestion.setText("完成");
					
					resetVerify();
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
		
		// Only reset failures are shown here; a failed send-code request gets nothing beyond the
		// base class handling.
		switch (actionTag) {
		case tagReset:
			showToast(message);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onReceiveMessage(Message msg) {
		if (msg!=null) {
			if (msg.what==handlerTagRunTime) {
				// arg1 holds the seconds left. The click posts 60, and each tick shows arg1 and
				// schedules arg1-1 one second later, so 60 down to 1 are shown over about a
				// minute. At 0 the restart message follows 500 ms later.
				if (msg.arg1==0){
					//极限时间已到
					getMessageHandler().sendEmptyMessageDelayed(handlerTagRestartTime, 500L);
					
				}else {
					verifySelect.setSendVerifyBtnText(msg.arg1);
					
					Message msgDelayed=new Message();
					msgDelayed.what=msg.what;
					msgDelayed.arg1=msg.arg1-1;
					getMessageHandler().sendMessageDelayed(msgDelayed, 1000L);
				}
				
			}else if(msg.what==handlerTagRestartTime){
				resetVerify();
			}else if (msg.what==257) {
				answers=(List<SecureSubject>) msg.obj;
			}else if(msg.what==4368){
				verifySelect.setMaskPhone(msg.obj.toString());
			}
			
			// Every message, including those handled above, is still passed to the base class.
			super.onReceiveMessage(msg);
			
		}
	}
	
	private View.OnClickListener verifySendListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			sendMsgCode();
			// Cleared before the request; only a reply with result code 1 sets it back to true.
			verifySelect.setSendSuccess(false);
			//防止点击次数过多
			Message msg=new Message();
			msg.what=handlerTagRunTime;
			msg.arg1=60;
			// Starts the countdown at once, whatever the request's outcome.
			getMessageHandler().sendMessage(msg);
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	//清空验证文本
	private void resetVerify(){
		verifySelect.setSendVerifyBtnText(0);
		
		// Removing pending ticks ends the countdown chain; an already queued restart message stays
		// and just calls this method again.
		getMessageHandler().removeMessages(handlerTagRunTime);
	}
	
	//发送验证码
	private void sendMsgCode(){
		
		// Maps the mode to operType: 1 gives 5, 2 gives 6, 3 gives 3, and anything else stays 0.
		int operType=0;
		if (type==1) {
			operType=5;
		}else if (type==2) {
			operType=6;
		}else if (type==3) {
			operType=3;
		}
		
		hessianRequest(tagSendMsgCode, "发送验证码",
				new Object[]{TPSettings.instance().getUserName(),
				operType, 1},
				16, false);
		
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btnQuestion:
			// On the last step the button only navigates back; otherwise it checks the input and
			// submits.
			if (stepQuestion.isLastStepNow()) {
				getActivity().onBackPressed();
			}else {
				//获取确认
				reset();
			}
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
