/*
 * Shows the closing screen after a call-task visit ends and uploads that task's recorded voice
 * file. oninitCenterView reads shared BaseApplication state: the current CallTaskBO gives the time
 * figure and the agent's phone number, and the logged-in user gives the salesperson's name.
 * Whether the device can place calls decides how the two call buttons look and what the second one
 * does: dial the fixed number or send an applyCallback request, whose reply comes back to
 * onResponsSuccess under the same tag 212. The upload starts from initWidgetsData, and the finish
 * button moves on to ER_PoclicyListFragemnt.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.utils.dedicated.FileUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SDCardUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskDetailBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
public class ER_UploadFargment extends TPBaseCenterFragment implements View.OnClickListener{
	private Button btn_finish;
	private TextView tv_callPhone,tv_callPhone2,tv_phoneNum,tv_phoneNum2,success_tip,tv_server,tv_usedTime;
	private BaseApplication application;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.er_upload_fragment, null);
		application = BaseApplication.getInstance();
		initView(view);
		addListener();
		return view;
	}
	private void initView(View view) {
		btn_finish = (Button) view.findViewById(R.id.er_upload_finish);
		tv_callPhone = (TextView) view.findViewById(R.id.er_upload_call); 
		tv_callPhone2 = (TextView)view.findViewById(R.id.er_upload_call2);
		tv_phoneNum = (TextView) view.findViewById(R.id.er_upload_phoneNumber);
		tv_phoneNum2 = (TextView) view.findViewById(R.id.er_upload_phoneNumber2);
		success_tip = (TextView) view.findViewById(R.id.er_upload_tv_ok);
		
		tv_phoneNum2.setText("95589");
		tv_server = (TextView) view.findViewById(R.id.er_upload_server);
		tv_usedTime = (TextView) view.findViewById(R.id.er_upload_tv_useTime);
		// The result picks flag 1 or 2 once at setup, but onClick calls isMakeCall again when the
		// second button is tapped, so the label and the action can differ if the device state
		// changes in between.
		if (isMakeCall()) {
			//能正常拨号
			showTextCallPhoneStatus(1);
		} else {
			showTextCallPhoneStatus(2);
		}
		if(RcptOrTask()){//true 回执
			success_tip.setText("您已成功完成回执回访,感谢您的合作!");
		}else{
			success_tip.setText("您已成功完成回访问卷,感谢您的合作!");
		}
	
		ISUser user = BaseApplication.getUser_2() == null ? null:BaseApplication.getUser_2();
		if(user!=null){
			String realName = user.getRealName() == null ? "":user.getRealName();
			tv_server.setText("您的销售服务人员："+realName);
		}
		
		CallTaskBO callTaskBO = application.getCallTaskBO();
		if(callTaskBO!=null){
			SPUtils sp = SPUtils.getInstance();
			
			// The value stored under the task id followed by "time" is subtracted from 1800 to get
			// the figure shown. For example, a stored 1500 gives 300, which TimeUtils.formatTime
			// turns into text. If that text is blank, "无" is shown instead.
			int min = sp.getInt(callTaskBO.getTaskId()+"time");
			int Timer_time = 1800;
			int Remaining_time = Timer_time - min; 
			String finishTime = TimeUtils.formatTime(Remaining_time);
			if(!StringUtils.isTrimEmpty(finishTime)){
				tv_usedTime.setText("本次回访用时:" + finishTime);
			}else{
				tv_usedTime.setText("本次回访用时:无");
			}
			CallTaskDetailBO callTaskDetail = callTaskBO.getCallTaskDetail();
			if(callTaskDetail!=null){
				// The agent's number replaces the layout text only when it is not blank. Otherwise
				// tv_phoneNum keeps its layout text, and call() dials that text or does nothing if
				// it is blank.
				String phoneNum = callTaskDetail.getAgentMp();
				if(!StringUtils.isTrimEmpty(phoneNum)){
					tv_phoneNum.setText(phoneNum);
				}
			}
		}
	}
	private void addListener() {
		tv_callPhone.setOnClickListener(this);
		tv_callPhone2.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The trace enter and exit calls bracket the switch, and every case breaks, so exit is
		// always reached.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.er_upload_call:
			// The number is not rechecked here because this button is disabled when isMakeCall was
			// false at setup.
			call(tv_phoneNum);
			break;
		case R.id.er_upload_call2:
			if (isMakeCall()) {
				call(tv_phoneNum2);
			} else {
				applyCallback();
			}
			break;
		case R.id.er_upload_finish:
			// A new list fragment is built on every tap.
			FragmentUtil.to(getActivity(), new ER_PoclicyListFragemnt());
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	private void call(TextView phoneNum){
		// The number is read back from the view, so what is dialed is exactly what is displayed.
		// Blank text does nothing, and any exception from starting the call is caught and shown as
		// a "拨打电话失败" dialog.
		String phoneNum2 = phoneNum.getText().toString();//获取textview中的电话号码
		if(!StringUtils.isTrimEmpty(phoneNum2)){
			try {
				callPhone(phoneNum2);
			} catch (Exception e) {
				e.printStackTrace();
				showTipConfirmDialog("","拨打电话失败",2);
			}
		}
	}
	
	private void applyCallback(){
		// The parameters are sent in the order task id, device type 3, Global.deviceID. Tag 212
		// routes the reply to onResponsSuccess.
		final long taskId = application.getCallTaskBO().getTaskId();
		final int deviceType = 3;
        Object[] parameters = {taskId,deviceType,Global.deviceID};
        hessianRequest(212, "applyCallback", parameters, 1, false);
	}

	/**
	 * Only flags 1 and 2 change the buttons; any other value leaves them as they are.
	 */
	private void showTextCallPhoneStatus(int flag) {
		switch (flag) {
		case 1://如果能打电话,则第一个按钮显示电话号码,第二个按钮显示"立即拨打"
			tv_callPhone.setEnabled(true);
			tv_callPhone2.setEnabled(true);
			tv_callPhone2.setText("立即拨打");
			tv_callPhone.setTextColor(getResources().getColor(R.color.er_textcolor_call_phonenumber_nomarl));
			tv_callPhone2.setTextColor(getResources().getColor(R.color.er_textcolor_call_phonenumber_nomarl));
			break;
		case 2://如果不能打电话,则第一个按钮显示电话号码是灰色,第二个按钮显示"申请回电"
			tv_callPhone.setEnabled(false);
			tv_callPhone2.setEnabled(true);
			tv_callPhone2.setText("申请回电");
			tv_callPhone.setTextColor(getResources().getColor(R.color.er_textcolor_call_phonenumber_enabled));
			tv_callPhone2.setTextColor(getResources().getColor(R.color.er_textcolor_call_phonenumber_nomarl));
			break;
		}

	}
	private boolean isMakeCall() {
		TelephonyManager tm = (TelephonyManager) getActivity().
				getSystemService(Context.TELEPHONY_SERVICE);
		// Both conditions must hold: the phone type is not PHONE_TYPE_NONE, and the SIM state is
		// anything other than 1.
		if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && 1 != tm.getSimState()) {
			return true;
		} else {
			return false;
		}
	}
	private void callPhone(String phoneNum) {
		// ACTION_CALL places the call directly instead of opening the dialer, so it needs the call
		// permission. Any exception it throws is caught in call().
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		startActivity(intent);
	}

	/**
	 * Description:  上传语音文件
	 */
	private void uploadFile() {
		int actionTag = 207;
		String methodKey = "uploadFileKey";
		CallTaskBO callTaskBO = application.getCallTaskBO();
		// taskId stays 0 when there is no current task, and the path then points at a folder named
		// "0".
		long taskId = 0;
		if (callTaskBO!=null) {
			taskId = callTaskBO.getTaskId();
		} 
		String deviceId = PhoneUtils.getIMEIOrMacAddress();
		int fileType = 2;
		String md5Key;
		// Nothing is sent, and no message is shown, when external storage is unavailable or the
		// file does not exist.
		if (SDCardUtils.isSDCardEnable()) {
			String path = FileUtils.getVoicePath(getActivity()) + "/" + taskId + "/Sound.m4a";
			File file = new File(path);
			if(file.exists()){
				// The whole file is read into memory and sent as one parameter, together with the
				// MD5 string computed over the same bytes.
				byte[] data = FileUtils.toByteArray(file);
				md5Key = EncryptionMD.encryptMD5ToString(data);
				Object[] parameters = {taskId, deviceId, data, fileType, md5Key};
		        hessianRequest(actionTag,methodKey, parameters,1, false); 
			}
		}
	}
	
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		switch (actionTag) {
		//申请回电 
		case 212:
			// The instanceof test already rules out null. Any result other than 1 shows nothing.
			if (resData != null && resData instanceof ResultBO) {
				ResultBO resultbo = (ResultBO) resData;
				if (resultbo.getResult() == 1) {
					showTipConfirmDialog("", "已申请回电,谢谢！", 2);
				}
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
	}
	@Override
	public void onResponsFailed(int actionTag, String errMsg) {
		super.onResponsFailed(actionTag, errMsg);
	}
	@Override
	protected void initWidgets() {
		// Hides the stop text in the title area of the base layout.
		setErStopTextVisible(false);
	}
	@Override
	protected void initWidgetsEvent() {}
	@Override
	protected void initWidgetsData() {
		setErTitleText("上传");
		// The upload runs whenever the base class calls initWidgetsData, with no check against
		// sending twice.
		uploadFile();
	}
	@Override
	protected void doSomeThing() {}
}
