/*
 * Runs a password screen with two modes chosen by the "type" argument: 3 resets a forgotten
 * password after the security questions were answered, and any other value changes it using the
 * current password. Three text watchers update shared state as the user types: isVerifyNow for the
 * current password, isVerify for whether the confirmation equals the new password, and the
 * strength bars for the new password. The button calls changePwd, which checks that state and the
 * new password's rules before sending one hessian request under tagChangePwd. The success callback
 * then moves the step header to its last step, and the next click leaves the screen.
 */
package com.evletix.app.einsu.fragment.secure;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.TPTopStep;
import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.auth.secure.SecureSubject;
import com.evletix.intserv.basic.util.Results;
import com.evletix.secure.utils.encrypt.XCEncrypUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class TPLSecureChangePwd extends BaseCenterFragment implements View.OnClickListener {
	private View layChangePwd;
	private EditText editPwdNow;
	private EditText editPwdNew;
	private EditText editPwdAgain;
	private ImageView imgPwdNow;
	private ImageView imgPwdAgain;
	private EditText editUserName;
	private Button btnChangePwd;
	private TPTopStep stepChangePwd;
	private View includeStepFinish;
	private TextView tvFinish;
	private View layPwdNow;
	private TextView pwdLvLow;
	private TextView pwdLvMiddle;
	private TextView pwdLvHigh;

	/**
	 * Action tag shared by both requests in changePwd and matched in the success and failure
	 * callbacks to pick out this screen's reply.
	 */
	private final int tagChangePwd = 0x1100;
	/**
	 * Written on each edit of the new-password field and read by the confirmation watcher; it
	 * stays null until that field is first edited, so a confirmation typed before then does not
	 * match.
	 */
	private String pwdNew;//第一次输入的密码，用于与第二次校验

	private boolean isVerify = false;//确认密码匹配，是否校验通过
	
	/**
	 * 3：忘记密码 校验密保问题通过<br>
	 * 其他：修改密码
	 */
	private int type = 0;
	/**
	 * Security answers and code arrive through onReceiveMessage and are sent unchanged in the
	 * reset request; code stays empty until such a message arrives.
	 */
	private List<SecureSubject> answers;
	private String code = "";
	/**
	 * True only while the current-password field holds text whose encrypted form equals the stored
	 * encrypted password; in change mode, changePwd refuses to send without it.
	 */
	private boolean isVerifyNow = false;

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setIsShowTabbar(false);
		View rootView = inflater.inflate(R.layout.el_secure_change_pwd, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// type is read before super.onActivityCreated, and the views are set up later in onStart,
		// so initData already sees the mode.
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type");
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		init();
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		// Message 257 carries a map whose answers and code entries feed the reset request; every
		// message, including this one, is still passed to the base class.
		if (msg.what == 257) {
			HashMap<String,Object> map = (HashMap<String, Object>) msg.obj;
			answers = (List<SecureSubject>) map.get("answers");
			code = (String) map.get("code");
		}
		super.onReceiveMessage(msg);
	}
	
	private void init() {
		layChangePwd = getView().findViewById(R.id.lay_changePwd);
		editPwdNow = (EditText) getView().findViewById(R.id.edit_pwd_now);
		editPwdNew = (EditText) getView().findViewById(R.id.edit_pwd_new);
		editPwdAgain = (EditText) getView().findViewById(R.id.edit_pwd_again);
		imgPwdNow = (ImageView) getView().findViewById(R.id.img_pwd_now);
		imgPwdAgain = (ImageView) getView().findViewById(R.id.img_pwd_again);
		editUserName = (EditText) getView().findViewById(R.id.editUserName);
		btnChangePwd = (Button) getView().findViewById(R.id.btnChangePwd);
		stepChangePwd = (TPTopStep) getView().findViewById(R.id.stepChangePwd);
		includeStepFinish = getView().findViewById(R.id.includeStepFinish);
		// tvFinish sits inside the included finish view, so it is looked up from includeStepFinish
		// rather than from the root view.
		tvFinish = (TextView) includeStepFinish.findViewById(R.id.tvFinish);
		layPwdNow = getView().findViewById(R.id.lay_pwd_now);
		pwdLvLow = (TextView) getView().findViewById(R.id.pwdLvLow);
		pwdLvMiddle = (TextView) getView().findViewById(R.id.pwdLvMiddle);
		pwdLvHigh = (TextView) getView().findViewById(R.id.pwdLvHigh);
		
		// The watchers keep the flags that changePwd reads; without them isVerify and isVerifyNow
		// would stay false and a submit would be refused.
		editPwdNow.addTextChangedListener(pwdNowChange);
		editPwdNew.addTextChangedListener(pwdNewChange);
		editPwdAgain.addTextChangedListener(pwdAgainChange);
		
		btnChangePwd.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// Reset mode has four step labels, starts on step 2 and hides the current-password row
		// because no old password is asked; change mode has three labels and keeps the header's
		// initial step.
		if (type == 3) {
			stepChangePwd.initStep("重置密码", "身份验证",
					"输入新密码", "完成");
			stepChangePwd.setStep(2);
			tvFinish.setText( "重置密码成功!");
			layPwdNow.setVisibility(View.GONE);
		}else {
			stepChangePwd.initStep("修改登录密码", "修改密码", "完成");
		}
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// A null response is ignored, so no toast and no step change happen.
		if (null != resData) {
			switch (actionTag) {
			case tagChangePwd:
				Results result = (Results) resData;
				// Result code 1 counts as success: the finish view is shown, the header moves to
				// step 3 in reset mode or step 2 in change mode, and the button text changes,
				// which onClick then uses to go back.
				if (result.getResultCode() == 1) {
					includeStepFinish.setVisibility(View.VISIBLE);
					if (type == 3) {
						stepChangePwd.setStep(3);
					}else {
						stepChangePwd.setStep(2);
					}
					btnChangePwd.setText("完成");
				}else {
					// Any other code shows the server's error description and leaves the form as
					// it is for another try.
					showToast(result.getErrDesc());
				}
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
		// Only this screen's tag gets a toast with the failure message; other tags are left to the
		// base class.
		switch (actionTag) {
		case tagChangePwd:
			showToast(message);
			break;
		}
	}
	
	/**
	 * Maps a strength level to the background colors of the middle and high bars; the low bar is
	 * never recolored here, and values other than 0, 1 or 2 leave both bars unchanged.
	 */
	private void setPwdLv(int lv){
		if (lv == 0) {
			pwdLvMiddle.setBackgroundColor(0xffc4c4c4);
			pwdLvHigh.setBackgroundColor(0xffc4c4c4);
		}else if (lv == 1) {
			pwdLvMiddle.setBackgroundColor(0xfff79001);
			pwdLvHigh.setBackgroundColor(0xffc4c4c4);
		}else if (lv == 2) {
			pwdLvMiddle.setBackgroundColor(0xfff79001);
			pwdLvHigh.setBackgroundColor(0xff72b248);
		}
	}
	
	/**
	 * 修改或重置登录密码 <br>
	 * hessian中 后台中定义参数，个数顺序，请务必一致
	 */
	private void changePwd() {
		String pwdNew = editPwdNew.getText().toString();
		String pwdAgain = editPwdAgain.getText().toString();
		String pwdNow = editPwdNow.getText().toString();
		// Checks run in this order: confirmation empty, then (change mode only) current password
		// empty, then the new password's rules, then the match flag, so each submit shows at most
		// one message.
		if (StringUtils.isTrimEmpty(pwdAgain)) {
			showToast("输入不能为空!");
		} else if(type!=3 && StringUtils.isTrimEmpty(pwdNow)){
			showToast("输入不能为空!");
		}else {
			// verifyNewPwd shows its own message when it fails, so nothing more is shown here.
			boolean isNewPwdOk = verifyNewPwd(pwdNew);
			if (isNewPwdOk) {
				// isVerify holds only while the confirmation equals the current new password.
				if (isVerify) {//密码校验
					if (type == 3) {
						// The reset request sends the stored user name, the code and answers from
						// onReceiveMessage, the plain new password and a fresh Operator.
						hessianRequest(tagChangePwd, "重置用户密码", new Object[] {
								TPSettings.instance().getUserName(),code,answers,pwdNew,new Operator()},
								16, true);
					}else {
						// isVerifyNow is set by pwdNowChange, so the current password has already
						// been checked locally before it is sent, encrypted with the user
						// category.
						if(!isVerifyNow){
							showToast("原密码校验失败!");
						}else{
							hessianRequest(tagChangePwd, "修改用户密码", new Object[] {
									TPSettings.instance().getUserName(),XCEncrypUtils.Encrypt(TPSettings.instance().getUserCate(), pwdNow),pwdNew,getOperator()
								}, 19, true);
						}
					}
				}else {
					showToast(getString(R.string.loginPwdError));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The trace engine's enter and exit calls bracket the click handling, and exit runs after
		// either branch.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btnChangePwd:
			// After a successful request the header is on its last step, so the same button leaves
			// the screen instead of sending again.
			if(stepChangePwd.isLastStepNow()){
				getActivity().onBackPressed();
			}else
				changePwd();
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	private boolean verifyNewPwd(String pwd) {
		boolean result = false;
		if (StringUtils.isTrimEmpty(pwd)) {
			showToast("输入不能为空!");
		} else if (pwd.length() < 8||pwd.length() > 20) {
			showToast("密码长度必须在8-20位!");
		}
		else if (!verifyPwd(pwd)) {
			showToast("密码必须为大、小写字母、数字和特殊字符中的至少三项!");
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Compares encrypted forms rather than plain text: the input is encrypted with the user's
	 * category and matched against the stored encrypted password.
	 */
	private boolean verifyNowPwd(String input) {
		int userCate = TPSettings.instance().getUserCate();
		String enPwd = XCEncrypUtils.Encrypt(userCate, input);
		return TPSettings.instance().getEnpwd().equals(enPwd);
	}
	
	/**
	 * 判断密码格式是否正确
	 * @param pwd 前台密码（未加密）
	 */
	private boolean verifyPwd(String pwd) {
		// Counts how many of four classes appear: lowercase, uppercase, digit and one of the
		// listed symbols, and three or more pass. For example "abcdefg1" counts 2 and fails, while
		// "Abcdefg1" counts 3 and passes. Strings under 8 chars fail without counting, and there
		// is no upper limit here.
		boolean result = false;
		if (pwd != null) {
			if (pwd.length() >= 8) {
				int count = 0;
				Pattern p = Pattern.compile("[a-z]");
				Matcher m = p.matcher(pwd);
				if (m.find()) {
					count++;
				}
				p = Pattern.compile("[A-Z]");
				m = p.matcher(pwd);
				if (m.find()) {
					count++;
				}
				p = Pattern.compile("[0-9]");
				m = p.matcher(pwd);
				if (m.find()) {
					count++;
				}
				p = Pattern.compile("[!@#$%^&*()_-]");
				m = p.matcher(pwd);
				if (m.find()) {
					count++;
				}
				if (count >= 3) {
					result = true;
				}
			}
		}
		return result;
	}

	private TextWatcher pwdNowChange = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, so the mark and isVerifyNow follow the text; blank input hides
			// the mark and clears the flag.
			String input = s.toString();
			if (!StringUtils.isTrimEmpty(input)) {
				if (imgPwdNow.getVisibility() == View.INVISIBLE) {
					imgPwdNow.setVisibility(View.VISIBLE);
				}
				if(verifyNowPwd(input)){
					imgPwdNow.setBackgroundResource(R.drawable.draw_input_right);
					isVerifyNow = true;
				}else{
					imgPwdNow.setBackgroundResource(R.drawable.draw_input_error);
					isVerifyNow = false;
				}
			}else {
				isVerifyNow = false;
				imgPwdNow.setVisibility(View.INVISIBLE);
			}
		}
	};

	private TextWatcher pwdNewChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stores the text for the confirmation watcher, then recomputes isVerify against the
			// confirmation field. Editing the new password after typing the confirmation therefore
			// still updates the match without another edit of the confirmation.
			pwdNew = s.toString();
			if (StringUtils.isTrimEmpty(pwdNew)) {
				setPwdLv(0);
				isVerify = false;
			} else {
				isVerify = pwdNew.equals(editPwdAgain.getText().toString());
				// Passing verifyPwd gives level 2; otherwise more than 5 chars gives 1, else 0.
				// For example "abcdef" (6 chars, one class) gives 1, and "abc" gives 0.
				if (verifyPwd(pwdNew)) {
					setPwdLv(2);
				} else {
					if (pwdNew.length() > 5) {
						setPwdLv(1);
					} else {
						setPwdLv(0);
					}
				}
			}
		}
	};

	private TextWatcher pwdAgainChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A blank confirmation hides the mark and clears isVerify; otherwise the text is
			// compared exactly with pwdNew, without trimming, and the mark and flag follow the
			// result.
			if (StringUtils.isTrimEmpty(s.toString())) {
				imgPwdAgain.setVisibility(View.INVISIBLE);
				isVerify = false;
			} else {
				if (imgPwdAgain.getVisibility() == View.INVISIBLE) {
					imgPwdAgain.setVisibility(View.VISIBLE);
				}
				if (s.toString().equals(pwdNew)) {
					imgPwdAgain.setBackgroundResource(R.drawable.draw_input_right);
					isVerify = true;
				} else {
					imgPwdAgain.setBackgroundResource(R.drawable.draw_input_error);
					isVerify = false;
				}
			}
		}
	};
}
