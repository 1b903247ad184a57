/*
 * Drives the login screen and three account actions through one two-step server exchange. Each
 * path checks the entered name and picture code, stores the name with an "@agent" suffix, and asks
 * for the user category. The category reply either sends the login request or, when a button set
 * type to 1, 2 or 3, encrypts the password and pushes TPLSecureBase with that type. A successful
 * login saves the session in TPSettings, starts the heartbeat and location tasks, and replaces the
 * center view.
 */
package com.evletix.app.einsu.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.fragment.secure.TPLSecureBase;
import com.evletix.app.einsu.service.TPHeartLoginService;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.dedicated.ValidateCodeImageTool;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.mservice.auth.session.MobileSession;
import com.evletix.mobile.basic.ResultBO;
import com.evletix.secure.utils.encrypt.XCEncrypUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class TPLLoginFrag extends BaseCenterFragment implements View.OnClickListener {

	private RelativeLayout layLoginContent;
	private EditText editName, editPasswod;
	private Button btnLogin;
	private EditText editValidate;
	private ImageView imgValidate;
	private Button btnCancel, btnForgetPwd, btnDeblock, btnActivate;
	/**
	 * Text of the picture code now shown. Input is compared to it exactly, and each refresh
	 * replaces it, so an earlier entry stops matching.
	 */
	private String validateCode;

	private final int tagUserCate = 1;
	private final int tagLogin = 2;

	/**
	 * Pending action read when the category reply arrives. 0 is a plain login; 1, 2 and 3 come
	 * from the deblock, activate and forgot-password buttons. It must be set before getUserCate is
	 * called.
	 */
	private int type = 0;
	
	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.el_login, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		init();
	}

	@Override
	public void onPause() {
		TPSettings.isAppShowGusture = false;
		super.onPause();
	}

	private void init() {
		// init runs on every onStart, so each return to this screen clears the stored category,
		// token and masked mobile and shows a new picture code.
		clearLogin();
		layLoginContent = (RelativeLayout) getView().findViewById(R.id.layLoginContent);
		editName = (EditText) getView().findViewById(R.id.editName);
		editPasswod = (EditText) getView().findViewById(R.id.editPasswod);
		btnLogin = (Button) getView().findViewById(R.id.btnLogin);
		editValidate = (EditText) getView().findViewById(R.id.editValidate);
		imgValidate = (ImageView) getView().findViewById(R.id.imgValidate);
		btnCancel = (Button) getView().findViewById(R.id.btnCancel);
		btnForgetPwd = (Button) getView().findViewById(R.id.btnForgetPwd);
		btnDeblock = (Button) getView().findViewById(R.id.btnDeblock);
		btnActivate = (Button) getView().findViewById(R.id.btnActivate);
		refreshValidate();
		String name = TPSettings.instance().getUserName();
		if (!StringUtils.isTrimEmpty(name)) {
			// 登录时的用户名隐藏用户类型
			name = name.replace("@agent", "");
			editName.setText(name);
		}
		btnLogin.setOnClickListener(this);
		imgValidate.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnForgetPwd.setOnClickListener(this);
		btnDeblock.setOnClickListener(this);
		btnActivate.setOnClickListener(this);
	}

	private void refreshValidate() {
		imgValidate.setImageBitmap(ValidateCodeImageTool.getInstance().createBitmap());
		validateCode = ValidateCodeImageTool.getInstance().getCode();
	}

	private void getUserCate(String name) {
		hessianRequest(tagUserCate, "获取UserCate", new Object[] { name }, 17, true);
	}

	private void toLogin(int userCate) {
		TPSettings.instance().setUserCate(userCate);
		// The category is an input to the encryption, so both values are stored before the login
		// request, which sends only the stored name.
		String enPwd = XCEncrypUtils.Encrypt(userCate, editPasswod.getText().toString());
		TPSettings.instance().setEnpwd(enPwd);
		hessianRequest(tagLogin, "登录", new Object[] { TPSettings.instance().getUserName() }, 18, true);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		switch (actionTag) {
		case tagUserCate:
			if (resData == null) {
				showToast("用户类型获取失败!");
			} else if (type != 0) {
				// The reply's text must parse as an int. For a pending action the password is
				// encrypted here as in toLogin, even when it is empty for forgot-password.
				int userCate = Integer.parseInt(resData.toString());
				TPSettings.instance().setUserCate(userCate);
				String enPwd = XCEncrypUtils.Encrypt(userCate, editPasswod.getText().toString());
				TPSettings.instance().setEnpwd(enPwd);
				goToSecureBase(type);
			} else {
				toLogin(Integer.parseInt(resData.toString()));
			}
			break;
		case tagLogin:
			if (resData == null) {
				showToast("登录失败!");
			} else {
				ResultBO result = (ResultBO) resData;
				// Success needs an error object whose code is "-1"; a null error or any other
				// code, such as "0", is shown as a failed login.
				if (result.getError() == null || !"-1".equals(result.getError().getErrCode())) {
					showToast("登录失败!");
				} else {
					MobileSession session = (MobileSession) result.getResultObj();
					TPSettings.instance().setToken(session.getToken());
					TPSettings.instance().setAuthToken(session.getAuthToken());
					TPSettings.instance().setUserId(session.getUserId());
					TPSettings.instance().setIP(session.getLatestIp());
					// 收集心跳
					TPHeartLoginService.startHeartTaskRun();
					// 收集位置信息
					TPHeartLoginService.startLocation();
					setCenterSlideFragment(new TPLSecureBase());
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
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		switch (actionTag) {
		case tagUserCate:
			showToast("获取用户类型UserCate失败!");
			break;
		case tagLogin:
			showToast("登录失败!");
			break;
		default:
			break;
		}
	}

	// 登录时的用户类型默认为@agent
	private void login() {
		// Clears any action type left from a button press, so the category reply takes the plain
		// login path.
		type = 0;
		String name = editName.getText().toString();
		String pwd = editPasswod.getText().toString();
		if (StringUtils.isTrimEmpty(name) || StringUtils.isTrimEmpty(pwd)) {
			showToast(getString(R.string.strLoginEmpty));
		} else {
			String inputValidate = editValidate.getText().toString();
			if (StringUtils.isEmpty(inputValidate)) {
				showToast("请输入验证码!");
			} else if (!inputValidate.equals(validateCode)) {
				showToast("验证码错误!");
				refreshValidate();
			} else {
				// "abc" becomes "abc@agent", and "abc@agent" is kept unchanged.
				if (!name.endsWith("@agent"))
					name += "@agent";
				TPSettings.instance().setUserName(name);
				getUserCate(name);
			}
		}
	}

	private void toSecureBase(int type) {
		this.type = type;
		String name = editName.getText().toString();
		if (StringUtils.isTrimEmpty(name)) {
			showToast("请输入用户名!");
		} else {
			if (!name.endsWith("@agent"))
				name += "@agent";
			TPSettings.instance().setUserName(name);
			String inputValidate = editValidate.getText().toString();
			if (StringUtils.isEmpty(inputValidate)) {
				showToast("请输入验证码!");
			} else if (!inputValidate.equals(validateCode)) {
				showToast("验证码错误!");
				refreshValidate();
			} else {
				// 忘记密码时不需要输入密码
				String pwd = editPasswod.getText().toString();
				if (type != 3 && StringUtils.isTrimEmpty(pwd)) {
					showToast("请输入密码!");
				} else {
					getUserCate(name);
				}
			}
		}
	}

	private void goToSecureBase(int type) {
		TPLSecureBase base = new TPLSecureBase();
		// 传入操作类型
		Bundle args = new Bundle();
		args.putInt("type", type);
		base.setArguments(args);
		pushFragmentController(base);
		// Reset so that a later category reply counts as plain login unless a button sets the type
		// again.
		this.type = 0;
	}

	private void clearLogin() {
		TPSettings.instance().setUserCate(0);
		TPSettings.instance().setToken("");
		TPSettings.instance().setMaskMobile("");
	}

	@Override
	public void onClick(View view) {
		// The tracing engine's enter and exit calls wrap the id dispatch. btnCancel hands the
		// press to the activity's back handling.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.btnCancel:
			getActivity().onBackPressed();
			break;
		case R.id.imgValidate:
			refreshValidate();
			break;
		case R.id.btnLogin:
			login();
			break;
		case R.id.btnForgetPwd:
			toSecureBase(3);
			break;
		case R.id.btnDeblock:
			toSecureBase(1);
			break;
		case R.id.btnActivate:
			toSecureBase(2);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
