/*
 * Shows the personal insurance application notice in two web views, and lets the user go on only
 * once it has loaded, has been scrolled to the bottom and the agree box is ticked. Setup reads
 * FLAG, KnowFlag and the agent share list from the application's global data, wires the controls,
 * then starts the loading tool. Next sends saveApplyBasic. On success the returned apply id is
 * stored globally; if a questionnaire is held there too, updateSendID runs before the
 * applicant-information screen opens. Back opens or pops the agent or bank organisation screen,
 * chosen by FLAG, KnowFlag and the policy type.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.HandleInsureBookReadingTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.NoScrollWebView;
import com.evletix.app.einsu.view.TDScrollView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentShareCommBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;

import java.util.ArrayList;

public class EinsuKnowFragmentNew extends TPBaseCenterFragment {
	private CheckBox mChboxEinsuAgree;
	private Button mLastStep;
	private Button mBtNext;
	private BaseApplication mApplication;
	/**
	 * Each tag routes a response in onResponsSuccess and names the progress dialog to dismiss, so
	 * the two values must differ.
	 */
	private final int saveApplyBasicTag = 22;
	private final int updateSendIDTag = 23;
	private TextView mTvBook;
	private int type = 1;
	private boolean outMoney = true;
	// 是否同意人身保险投保提示书
	private boolean agree = false;
	private View view;
	private HandleInsureBookReadingTool mLoadingTool;
	private boolean isSlide = true;
	private ArrayList<AgentShareCommBO> agentShareList = new ArrayList<AgentShareCommBO>();
	/**
	 * Copy of the global FLAG; a value of 1 while isFlag is true makes Back open a new
	 * organisation fragment instead of popping back.
	 */
	private int flag = 0;
	/**
	 * Stays true unless KnowFlag is stored; after the first fresh navigation it is set false and
	 * saved, so later Back presses pop back.
	 */
	private boolean isFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initTitle(View view, String title) {
		super.initTitle(view, "人身投保提示书");
	}
	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mApplication = BaseApplication.getInstance();
		view = inflater.inflate(R.layout.einsu_know_fragment_new, null);
		agentShareList = (ArrayList<AgentShareCommBO>) mApplication.getGlobalData("agentShareList");
		// The unboxing cast throws NullPointerException if FLAG was never stored, so an earlier
		// screen must set it before this view is built.
		flag = (Integer) mApplication.getGlobalData("FLAG");
		if (null != mApplication.getGlobalData("KnowFlag")) {
			isFlag = (Boolean) mApplication.getGlobalData("KnowFlag");
		}
		// initView must run before initData, because initData attaches listeners to the views it
		// finds; loadInsureBook creates mLoadingTool, which the checkbox listener reads.
		initView(view);
		initData();
		loadInsureBook();
		return view;
	}

	/**
	 * 加载投保提示书
	 */
	private void loadInsureBook() {
		// The tool is created once per fragment and reused when the view is rebuilt, but the views
		// are handed to it again each time because they come from the newly inflated layout.
		if (mLoadingTool == null) {
			mLoadingTool = new HandleInsureBookReadingTool(getActivity());
		}
		TextView tvProgressDialog = (TextView) view.findViewById(R.id.tv_loading_tip);
		NoScrollWebView wvPayability = (NoScrollWebView) view.findViewById(R.id.wv_payability);
		NoScrollWebView wvInsureBook = (NoScrollWebView) view.findViewById(R.id.wv_insure_book);
		TDScrollView tdsv = (TDScrollView) view.findViewById(R.id.tdsv);
		mLoadingTool.setTDScrollView(tdsv);
		mLoadingTool.setTvLoadingTip(tvProgressDialog);
		mLoadingTool.setWvPayability(wvPayability);
		mLoadingTool.setWvInsurebook(wvInsureBook);
		// Called only after all four views are set, since the tool works on them.
		mLoadingTool.load();
	}
	private void initView(View view) {
		mChboxEinsuAgree = (CheckBox) view.findViewById(R.id.chbox_einsu_agree);
		mLastStep = (Button) view.findViewById(R.id.last_step);
		mBtNext = (Button) view.findViewById(R.id.bt_next);
		mTvBook = (TextView) view.findViewById(R.id.tv_book);
		Policy.getPolicyType();
		mChboxEinsuAgree.setButtonDrawable(R.drawable.checkbox_selected_new);
		mChboxEinsuAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A tick is undone unless the notice loaded and was scrolled to the bottom. For
				// example, ticking after reading half shows the tip and unchecks the box; that
				// re-enters this listener with isChecked false, which resets the Next background
				// and agree.
				if (isChecked) {
					if (!mLoadingTool.isLoadSucc()) {
						mChboxEinsuAgree.setChecked(false);
						return;
					}
					if (!mLoadingTool.isScrollBottom()) {
						//为保障您的权益,请您完整阅读所有的人身投保提示书
						showTipConfirmDialog(
								"", 
								"为保障您的权益,请您完整阅读所有的人身投保提示书", 
								2);
						mChboxEinsuAgree.setChecked(false);
					}else{
						mBtNext.setBackground(getResources().getDrawable(R.drawable.button_often));
						// agree is the only gate on the Next button.
						agree = true;
					}

				} else {
					mBtNext.setBackground(getResources().getDrawable(R.drawable.button_no_often));
					agree = false;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		mChboxEinsuAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSlide) {
					showDialog();
					mChboxEinsuAgree.setChecked(false);
				}
			}
		});
		// 上一步的点击事件
		mLastStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trace: with flag 1, isFlag true and policy type 1, a new EinsuAgentOrgFragment
				// tagged "EinsuAgent" opens. KnowFlag is then stored false, so the next Back pops
				// to "EinsuAgent". Policy types other than 1 or 3 do nothing in either branch.
				if (flag == 1 && isFlag) {
					if (Policy.getPolicyType() == 1) {
						FragmentUtil.to(getActivity(), new EinsuAgentOrgFragment(), "EinsuAgent");
					} else if (Policy.getPolicyType() == 3) {
						FragmentUtil.to(getActivity(), new EinsuBankOrgFragmentNew(), "EinsuBank");
					}
					isFlag = false;
					mApplication.setGlobalData("KnowFlag", isFlag);
				} else {
					if (Policy.getPolicyType() == 1) {
						popup2FragmentController("EinsuAgent");
					} else if (Policy.getPolicyType() == 3) {
						popup2FragmentController("EinsuBank");
					}
				}
			}
		});
		// 下一步的点击事件
		mBtNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!agree) {
					return;
				}
				saveApplyBasic();
			}
		});
	}

	protected void showDialog() {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.builder().setTitle("提示").setMsg("为保障您的权益，请您完整阅读所有的人身保险投保提示书").setCancelable(true)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private void saveApplyBasic() {
		ProgressDialogUtils.show(getActivity(), "保存信息中...", saveApplyBasicTag);
		
		ISUser user = BaseApplication.getUser_2();
		// The agent must already be in global data; if it is missing, agent.toString() throws
		// NullPointerException.
		ApplyAgentBO agent = (ApplyAgentBO) mApplication.getGlobalData("ApplyAgentBO");
		LogUtils.i("agent:" + agent.toString());
		// The user id is held as a string; a non-numeric value throws NumberFormatException before
		// any request is sent.
		long userId = Long.parseLong(user.getUserId());
		ApplyBO apply = new ApplyBO();
		apply.setApplyCate(0);
		apply.setApplyStatus(0);
		LogUtils.i("agent:" + agent.toString());
		LogUtils.i("userId:" + userId);
		// The request arguments are positional, so their order must match the remote
		// saveApplyBasic method.
		Object[] params = new Object[] { userId, apply, agent, 3, Global.deviceID };
		hessianRequest(saveApplyBasicTag, "saveApplyBasic", params, 1, false);
	}

	private void updateSendID(String applyId, String questionNaireId) {
		ProgressDialogUtils.show(getActivity(), "保存信息中...", updateSendIDTag);
		Object[] params = new Object[] { applyId, questionNaireId, 3,
				PhoneUtils.getIMEIOrMacAddress() };
		hessianRequest(updateSendIDTag, "updateSendID", params,
				1, false);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		switch (actionTag) {
		case saveApplyBasicTag:
			ProgressDialogUtils.dismiss(saveApplyBasicTag);
			Results results = (Results) resData;
			// The new apply id comes back in resultDesc; an empty value means failure, and errDesc
			// is shown instead.
			String applyId = results.getResultDesc();
			LogUtils.i("applyId的值:" + applyId);
			if (TextUtils.isEmpty(applyId)) {
				ToastUtils.showLong(results.getErrDesc());
			} else {
				String qustionNaireId;
				mApplication.setGlobalData(Global.APPLYID, applyId);
				// FLAG is reset to 0, so any instance built later takes the pop-back branch on
				// Back.
				mApplication.setGlobalData("FLAG", 0);
				if (null != mApplication.getGlobalData("question")) {
					QuestionnaireBO questionnaireBO = (QuestionnaireBO) mApplication
							.getGlobalData("question");
					qustionNaireId = questionnaireBO.getQuestionnaireId();
					updateSendID(applyId, qustionNaireId);
				} else {
					// 保存成功跳转下一个界面
					FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
				}
			}

			break;
		case updateSendIDTag:
			ProgressDialogUtils.dismiss(updateSendIDTag);
			results = (Results) resData;
			// Only result code 1 moves on; any other code just closes the dialog and leaves the
			// user here.
			if (results.getResultCode() == 1) {
				// 保存成功跳转下一个页面
				FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
			}
			break;
		}
	}

	@Override
	protected void initWidgets() {
	}

	@Override
	protected void initWidgetsEvent() {
		// Hides the tab bar title layout for this screen.
		tabbar_titlelayout.setVisibility(View.GONE);

	}

	@Override
	protected void initWidgetsData() {

	}

	@Override
	protected void doSomeThing() {

	}

}
