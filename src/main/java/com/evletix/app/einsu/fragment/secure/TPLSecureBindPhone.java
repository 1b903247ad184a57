/*
 * Lets a user change the login password on a three-step bar. Text watchers on the new-password and
 * confirmation fields switch their hint icons between the right and error drawables as the user
 * types. On submit, changePwd requires all three fields to be non-blank and rechecks strength and
 * equality. It then sends the user name, the current and new passwords encrypted with
 * XCEncrypUtils under the user category, and getOperator() under tagBindPhone. A result code of 1
 * moves the bar to step 2, shows the finish view and relabels the button, and a later press
 * navigates back.
 */
package com.evletix.app.einsu.fragment.secure;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.TPTopStep;
import com.evletix.intserv.basic.util.Results;
import com.evletix.secure.utils.encrypt.XCEncrypUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.regex.Pattern;

/**
 * 修改密码
 * 
 */
@NBSInstrumented
public class TPLSecureBindPhone extends BaseCenterFragment implements View.OnClickListener {

	
	
	private Button btnChangePwd;
	
	private TPTopStep stepChangePwd;
	
	private View includeStepFinish;

	// 用户名
	private EditText editUserName;

	// 现有密码
	private EditText editPwdNow;
	private ImageView imgPwdNow;

	// 新密码
	private EditText editPwdNew;
	private ImageView imgPwdNew;

	// 确认新密码
	private EditText editPwdAgain;
	private ImageView imgPwdAgain;

	// 修改密码 输入框布局
	private View layChangePwd;

	// 新密码获取
	private String pwdNew;

	/**
	 * Tag that the response and failure callbacks switch on for the change-password request.
	 */
	private final int tagBindPhone = 4608;
	
	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.el_secure_bind_phone, null);
	}

	

	@Override
	public void onStart() {
		super.onStart();
		
		// init runs on every onStart, so view lookups and listener setup happen each time the
		// fragment starts, not only once.
		init();

	}

	/**
	 * 初始化相关控件
	 *
	 */
	private void init() {

		// 初始化数据
		initData();

		// 修改密码输入框布局
		layChangePwd = getView().findViewById(R.id.lay_changePwd);

		editPwdNow = (EditText) getView().findViewById(R.id.edit_pwd_now);
		editPwdNew = (EditText) getView().findViewById(R.id.edit_pwd_new);
		editPwdAgain = (EditText) getView().findViewById(R.id.edit_pwd_again);

		imgPwdNow = (ImageView) getView().findViewById(R.id.img_pwd_now);
		imgPwdNew = (ImageView) getView().findViewById(R.id.img_pwd_new);
		imgPwdAgain = (ImageView) getView().findViewById(R.id.img_pwd_again);

		editUserName = (EditText) getView().findViewById(R.id.editUserName);

		btnChangePwd = (Button) getView().findViewById(R.id.btnChangePwd);

		// 步骤
		stepChangePwd = (TPTopStep) getView().findViewById(R.id.stepChangePwd);

		// 初始化步骤栏 修改登录密码

		stepChangePwd.initStep("修改登录密码", "修改密码", "完成");

		// 完成
		includeStepFinish = getView().findViewById(R.id.includeStepFinish);

		// 现在密码输入监听
		editPwdNow.addTextChangedListener(pwdNowChange);
		// 输入密码监听
		editPwdNew.addTextChangedListener(pwdNewChange);
		// 再次输入密码监听
		editPwdAgain.addTextChangedListener(pwdAgainChange);

		btnChangePwd.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 *
	 */
	private void initData() {
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {

		// A null response is ignored without any message to the user.
		if (null != resData) {
			switch (actionTag) {
			case tagBindPhone:
				// 修改密码成功
				Results mResults = (Results) resData;

				// Result code 1 is success; any other code shows the getErrDesc text and leaves
				// the step bar unchanged.
				if (mResults.getResultCode() == 1) {
					showToast("密码修改成功!");
					// 显示
					includeStepFinish.setVisibility(View.VISIBLE);
					// 步骤进行至最后 完成
					stepChangePwd.setStep(2);
					
					btnChangePwd.setText("完成");

				} else {
					showToast(mResults.getErrDesc());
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
		switch (actionTag) {
		case tagBindPhone:
			// The failure message is shown to the user as received.
			showToast(message);
			break;

		}
	}

	/**
	 * 修改密码
	 * 
	 */
	private void changePwd() {
		// Blankness is judged on trimmed text, so spaces-only input counts as empty; the untrimmed
		// text is what gets validated and sent.
		if (!StringUtils.isTrimEmpty(editPwdNow.getText().toString())
				&& !StringUtils.isTrimEmpty(editPwdNew.getText().toString())
				&& !StringUtils.isTrimEmpty(editPwdAgain.getText().toString())) {

			// The new password must pass verifyPwd and match the confirmation exactly at submit
			// time, whatever order the two fields were edited in.
			String strPwdNew = editPwdNew.getText().toString();
			// Example: "Abcdefg1" passes verifyPwd, but if the confirmation field holds
			// "Abcdefg2", no request is sent and loginPwdError is shown.
			if (verifyPwd(strPwdNew) && strPwdNew.equals(editPwdAgain.getText().toString())) {
				// Both passwords are encrypted with the user category as the key argument; the
				// user name and getOperator() are sent unencrypted.
				hessianRequest(
						tagBindPhone,
						"修改用户密码",
						new Object[] {

								TPSettings.instance().getUserName(),
								XCEncrypUtils.Encrypt(TPSettings.instance()
										.getUserCate(), editPwdNow.getText()
										.toString()),
								XCEncrypUtils.Encrypt(TPSettings.instance()
										.getUserCate(), editPwdNew.getText()
										.toString()), getOperator() },
						19, true);

			}

			else {
				showToast(getString(R.string.loginPwdError));
			}

		}

		else {
			showToast("输入不能为空!");
		}
	}

	/**
	 * 验证密码是否合格
	 * 
	 */
	private boolean verifyPwd(String pwd) {

		// 无效密码
		if (pwd == null || pwd.length() < 8) {
			// Null or fewer than 8 characters fails before any character-class check.
			return false;
		}

		// 复合要求的类型数量
		int checklvl = 0;

		// Each class adds at most 1 however often it occurs, since find() only asks whether a
		// match exists.
		if (Pattern.compile("[a-z]").matcher(pwd).find()) {

			// 检查是否包含小写字母
			checklvl++;
		}

		if (Pattern.compile("[A-Z]").matcher(pwd).find()) {

			// 检查是否包含大写字母
			checklvl++;
		}

		if (Pattern.compile("[0-9]").matcher(pwd).find()) {

			// 检查是否包含数字
			checklvl++;
		}

		// Only the listed characters ! @ # $ % ^ & * ( ) _ - count; the trailing '-' is literal,
		// and characters such as space or '.' add nothing.
		if (Pattern.compile("[!@#$%^&*()_-]").matcher(pwd).find()) {

			// 检查是否包含特殊字符(以已知的为合法)
			checklvl++;
		}

		// At least 3 of the 4 classes are needed: "abcdefg1" scores 2 (lowercase, digit) and
		// fails, while "abcdefG1" scores 3 and passes.
		return checklvl >= 3;
	}

	// 现有密码文本改变监听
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

		}
	};

	// 新密码改变，对提示图标改变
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
			// Stored before the blank check, so pwdAgainChange compares against whatever was last
			// typed, including blank text.
			pwdNew = s.toString();
			// Blank input hides the icon without running verifyPwd.
			if (StringUtils.isTrimEmpty(pwdNew)) {
				imgPwdNew.setVisibility(View.INVISIBLE);
			} else {
				if (imgPwdNew.getVisibility() == View.INVISIBLE) {
					imgPwdNew.setVisibility(View.VISIBLE);
				}

				// The icon follows the same verifyPwd rule that changePwd applies again at submit.
				if (verifyPwd(pwdNew)) {
					imgPwdNew.setBackgroundResource(R.drawable.draw_input_right);
				} else {
					imgPwdNew.setBackgroundResource(R.drawable.draw_input_error);
				}

			}

		}
	};

	// 确认新密码改变，对提示图标改变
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
			String strPwdAgain = s.toString();
			if (StringUtils.isTrimEmpty(strPwdAgain)) {
				imgPwdAgain.setVisibility(View.INVISIBLE);
			} else {
				if (imgPwdAgain.getVisibility() == View.INVISIBLE) {
					imgPwdAgain.setVisibility(View.VISIBLE);
				}

				// This compares against pwdNew as it was at the new field's last edit, and a null
				// pwdNew gives the error icon. Editing the new field later does not refresh this
				// icon; changePwd compares both fields again itself.
				if (strPwdAgain.equals(pwdNew)) {
					imgPwdAgain.setBackgroundResource(R.drawable.draw_input_right);
				} else {
					imgPwdAgain.setBackgroundResource(R.drawable.draw_input_error);
				}

			}

		}
	};

	@Override
	public void onClick(View v) {
		
		// The enter and exit calls bracket the switch, and the break inside the if still reaches
		// onClickEventExit.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		
		switch (v.getId()) {
		case R.id.btnChangePwd:
			// Once the bar is at its last step, the button goes back instead of sending another
			// request; the break skips changePwd.
			if (stepChangePwd.isLastStepNow()) {
				getActivity().onBackPressed();
				break;
			}
			// 修改密码
			changePwd();
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
