/*
 * Hosts the secure-settings screen and decides which child fragment fills frameSecure. When a
 * non-blank token is stored, it reveals the left menu and checks rbSecure, and the checked-change
 * listener then swaps in TPLSecureMain. Otherwise it requests the security question list, or shows
 * TPLSecureReset directly and keeps its message handler, and it also requests the masked mobile
 * number. Responses are handled by tag. A list with a selected question leads to
 * TPLSecureQuestionSet, while an empty list or a failure closes the activity. The masked mobile is
 * stored in TPSettings and posted to the kept handler.
 */
package com.evletix.app.einsu.fragment.secure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.basic.auth.secure.SecureSubject;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class TPLSecureBase extends BaseCenterFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Button btnBack;
	private Button btnQuit;
	public ITitle mTitle;

	private RadioButton rbSecure;

	private RadioGroup rgLeft;

	private View laySecureLeft;

	/**
	 * These tags are the values that onResponsSuccess and onResponsFailed switch on to tell the
	 * two requests apart.
	 */
	private final int tagSecureList = 4099;
	private final int tagMaskMobile = 4100;

	/**
	 * Set only when getSecureList shows TPLSecureReset; otherwise it stays null and the masked
	 * mobile is stored but not forwarded.
	 */
	private Handler sendMsgHandle;

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.el_secure_base, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init calls getView(), so it runs here, after oninitCenterView has returned the inflated
		// layout.
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 初始化相关控件
	 *
	 */
	private void init() {
		btnBack = (Button) getView().findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnQuit = (Button) getView().findViewById(R.id.btnQuit);
		btnQuit.setOnClickListener(this);
		initLeftMenu();
	}

	public void setITile(ITitle mTitle) {
		this.mTitle = mTitle;
		// visitTitle is called as soon as the callback is stored, so a null argument throws here.
		this.mTitle.visitTitle();
	}

	/**
	 * 初始化左侧菜单
	 *
	 */
	private void initLeftMenu() {
		// 判断是否登录
		if (!StringUtils.isTrimEmpty(TPSettings.instance().getToken())) {

			laySecureLeft = getView().findViewById(R.id.laySecureLeft);
			rgLeft = (RadioGroup) getView().findViewById(R.id.rgLeft);
			rbSecure = (RadioButton) getView().findViewById(R.id.rbSecure);
			// The listener is registered before setChecked, so checking rbSecure below fires
			// onCheckedChanged and loads TPLSecureMain.
			rgLeft.setOnCheckedChangeListener(this);
			laySecureLeft.setVisibility(View.VISIBLE);
			rbSecure.setChecked(true);

		}

		else {
			// 获取安全问题列表
			getSecureList();
			// 获取掩码手机号
			getMaskMobile();
		}

	}

	/**
	 * 获取安全问题列表
	 *
	 */
	private void getSecureList() {

		Bundle bundle = getArguments();

		// Only type 3 fetches the list; missing arguments or any other type show TPLSecureReset
		// with the same arguments instead.
		if (null != bundle && bundle.getInt("type") == 3) {
			String name = TPSettings.instance().getUserName();
			LogUtils.i("name:" + name);
			hessianRequest(tagSecureList, "获取安全问题列表", new Object[] {

					TPSettings.instance().getUserName(), 0, 1, null },
					16, true);
		} else {
			TPLSecureReset mBindMobile = new TPLSecureReset();
			// The handler is taken before the replace so that the later masked-mobile response can
			// be posted to the reset fragment.
			sendMsgHandle = mBindMobile.getMessageHandler();
			replaceFragment(mBindMobile, getArguments());
		}
	}

	/**
	 * 获取掩码手机号
	 *
	 */
	private void getMaskMobile() {
		// Issued right after getSecureList in the no-token branch, whichever path getSecureList
		// took.
		hessianRequest(tagMaskMobile, "获取掩码手机", new Object[] {

				TPSettings.instance().getUserName() },
				16, false);
	}

	@Override
	protected int getFramLayout() {
		return R.id.frameSecure;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);

		switch (actionTag) {
		case tagSecureList:

			List<SecureSubject> listQuestion = (List<SecureSubject>) resData;
			// Example: if the selected values are 0 and then 1, the loop stops at the second entry
			// and TPLSecureQuestionSet is shown; if all are 0, a toast appears and the activity
			// closes. A null or empty list is treated as a failure.
			if (null != listQuestion && listQuestion.size() > 0) {
				boolean isSetSecure = false;
				for (SecureSubject sub : listQuestion) {
					if (sub.getSelected() == 1) {
						isSetSecure = true;
						break;
					}
				}

				if (isSetSecure) {
					replaceFragment(new TPLSecureQuestionSet(), getArguments());
				} else {
					showToast("安全问题未设置!");
					getActivity().finish();
				}

			} else {
				showToast("安全问题列表获取失败!");
				getActivity().finish();
			}
			break;

		case tagMaskMobile:
			if (null != resData) {
				// The value is stored in TPSettings even when no handler exists to receive it.
				TPSettings.instance().setMaskMobile(resData.toString());
				LogUtils.i("resData.toString():" + resData.toString());
				if (null != sendMsgHandle) {
					Message mgs = new Message();
					// The receiving handler must match what 4368; obj carries the masked number as
					// a string.
					mgs.what = 4368;
					mgs.obj = resData.toString();
					sendMsgHandle.sendMessage(mgs);
				}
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
		// Only a failed question-list request closes the activity; a masked-mobile failure goes to
		// super only.
		switch (actionTag) {
		case tagSecureList:
			showToast("安全问题列表获取失败:" + message);
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {

		NBSEventTraceEngine.onClickEventEnter(v, this);

		switch (v.getId()) {
		case R.id.btnQuit:
			DialogHelper.showYesNoDialog(getActivity(), "系统提示", "你确定要退出吗？",
					new DialogHelper.DialogYesNoBtnClickBack() {
						@Override
						public void onYesNoButtonClick(int resultBtnTag) {
							// Only button tag 1 exits: it clears isAppShowGusture, finishes the
							// activity and ends the process with System.exit(0).
							if (1 == resultBtnTag) {
								TPSettings.isAppShowGusture = false;
								getActivity().finish();
								System.exit(0);
							}
						}
					});

			break;
		case R.id.btnBack:

			popupTopFragmentController();
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		TPLSecureMain mBase;
		// Only rbSecure is handled; checking any other id leaves the current child fragment in
		// place.
		if (checkedId == rbSecure.getId()) {
			mBase = new TPLSecureMain();
			replaceFragment(mBase);
		}

	}

	public interface ITitle {
		public void visitTitle();
	}

}
