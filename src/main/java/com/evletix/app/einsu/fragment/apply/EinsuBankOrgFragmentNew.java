/*
 * Collects the bank-channel or direct-selling agent details for an insurance application step,
 * writes them into the shared ApplyAgentBO held by BaseApplication, then moves on to
 * EinsuKnowFragmentNew. initView reads the global AgentInfo, uses its team type to choose which
 * sections show, and wires the radio group, buttons and text watchers. Typing a branch code of 14
 * or more characters fires a remote getBankAndBackName lookup. Its answer arrives in
 * onResponsSuccess and fills the channel and branch-name fields that checkData later requires. The
 * lookup needs agentInfo to be set, and onClick needs the global ApplyAgentBO to be stored, before
 * this fragment is used.
 */
package com.evletix.app.einsu.fragment.apply;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@SuppressWarnings("deprecation")
@NBSInstrumented
public class EinsuBankOrgFragmentNew extends TPBaseCenterFragment implements View.OnClickListener {
	/**
	 * 投保银行与核心名称查询tag
	 */
	private final int getBankAndBackNameTag = 33;

	private 
	RadioGroup mSalesType; //销售方式
	List<CertificateBO> mBankCodeData; //银行编码集合

	LinearLayout mLlSalesType; //销售渠道
	private LinearLayout mLlYdOne; //银代领取
	private LinearLayout mLlYdTwo; //银代隶属
	private LinearLayout mLlYdThree; //银代状态
	private LinearLayout mLlZxOne; //直销领取
	private LinearLayout mLlZxTwo; //直销隶属
	private TextView mText; //状态

	// 银代领取
	private EditText mCsCode; //网点代码
	private TextView mTvCode; //网点代码
	private TextView mTvQd; //银代渠道
	private TextView mTvName; //网点名称
	private TextView mTvMc; //销售人员姓名
	private TextView mTvGh; //销售人员工号
	private TextView mYeQd; //网点渠道
	private TextView mCsName; //网点名称
	private EditText mSalesName; //销售人员姓名
	private EditText mSalesCode; //销售人员工号

	// 直销领取
	private TextView mTvOrganName; //机构名称
	private TextView mTvOrganCode; //机构代码
	private TextView mTvAgentName; //代理人名称
	private TextView mTvAgentCode; //代理人代码

	/**
	 * Limits the invalid-name dialog to one showing; it is reset to true whenever the salesman
	 * name is cleared.
	 */
	private boolean isFirstShow = true;

	/**
	 * Sell-way value written to ApplyAgentBO on the bank-agent path; directSelling is written on
	 * the other path only for team type 1.
	 */
	private final static String bankAgent ="6";
	private final static String directSelling ="31";
	private Button lastStep;
	private Button nextStep;
	private BaseApplication mApplication;
	private AgentInfoBO agentInfo;
	/**
	 * Team type from the global AgentInfo, or 0 when none is stored; it decides the initial
	 * layout, which name fills the agent-name field and the sell way on the direct path.
	 */
	private int agentTeamType;

	public EinsuBankOrgFragmentNew() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initTitle(View parent, String title) {
		super.initTitle(parent, "柜员信息");
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vContent = inflater.inflate(R.layout.einsu_bank_information_new, null);
		// The application instance must be set before initView, which reads AgentInfo from it.
		mApplication = BaseApplication.getInstance();
		initView(vContent);
		return vContent;
	}

	private void initView(View parent) {
		// Reset before the lookup, so a missing AgentInfo leaves type 0 and only the layout
		// defaults apply, apart from direct selling being checked.
		agentTeamType = 0;
		if (mApplication.getGlobalData("AgentInfo") != null) {
			agentInfo = (AgentInfoBO) mApplication.getGlobalData("AgentInfo");
			agentTeamType=agentInfo.getAgentTeamType();
		}
		LogUtils.e("agentTeamType",agentTeamType+"");
		mLlSalesType = (LinearLayout) parent.findViewById(R.id.ll_sales_type);
		mLlYdOne = (LinearLayout) parent.findViewById(R.id.ll_yd_one);
		mLlYdTwo = (LinearLayout) parent.findViewById(R.id.ll_yd_two);
		mLlYdThree = (LinearLayout) parent.findViewById(R.id.ll_yd_three);
		mCsCode = (EditText) parent.findViewById(R.id.et_cs_code);
		mText = (TextView) parent.findViewById(R.id.tv_text);
		mTvCode = (TextView) parent.findViewById(R.id.tv_wddm);
		mTvQd = (TextView) parent.findViewById(R.id.tv_ywqdt);
		mTvName = (TextView) parent.findViewById(R.id.tv_wdmc);
		mTvMc = (TextView) parent.findViewById(R.id.tv_xsryxm);
		mTvGh = (TextView) parent.findViewById(R.id.tv_xsrygh);
		setTextColor(mTvCode,mTvQd,mTvName,mTvMc,mTvGh);
		mYeQd = (TextView) parent.findViewById(R.id.tv_ywqd);
		mCsName = (TextView) parent.findViewById(R.id.tv_cs_name);
		mSalesName = (EditText) parent.findViewById(R.id.et_salesman_name);
		mSalesCode = (EditText) parent.findViewById(R.id.et_salesman_code);
		mLlZxOne = (LinearLayout) parent.findViewById(R.id.ll_zx_one);
		mLlZxTwo = (LinearLayout) parent.findViewById(R.id.ll_zx_two);
		mTvOrganName = (TextView) parent.findViewById(R.id.tv_organ_name);
		mTvOrganCode = (TextView) parent.findViewById(R.id.tv_organ_code);
		mTvAgentName = (TextView) parent.findViewById(R.id.tv_agent_name);
		mTvAgentCode = (TextView) parent.findViewById(R.id.tv_agent_code);
		lastStep=(Button)parent.findViewById(R.id.last_step);
		nextStep=(Button)parent.findViewById(R.id.next_step);
		mSalesType = (RadioGroup) parent.findViewById(R.id.rg_same);
		lastStep.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		// Both check calls run before the checked-change listener is attached further down, so
		// they do not trigger it. That is why the branches below set section visibility by hand.
		// Team types other than 1, 2 and 3 keep the layout's own visibility.
		mSalesType.check(R.id.rb_direct_selling);
		if(agentTeamType==1){
			mLlSalesType.setVisibility(View.VISIBLE);
			mLlYdOne.setVisibility(View.VISIBLE);
			mSalesType.check(R.id.rb_bank_agent);
			showOrHide(0, 8);
		} else if (agentTeamType == 2 || agentTeamType == 3) {
			mText.setVisibility(View.VISIBLE);
			showOrHide(8, 0);
			mLlYdOne.setVisibility(View.INVISIBLE);
		}

		// Each watcher carries a tag string that afterTextChanged uses to pick the validation rule
		// for its field.
		mSalesCode.addTextChangedListener(new TextChange("mSalesCode"));
		mSalesName.addTextChangedListener(new TextChange("mSalesName"));
		mCsCode.addTextChangedListener(new TextChange("mCsCode"));
		mSalesType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_bank_agent://银代
						mText.setVisibility(View.INVISIBLE);
						showOrHide(0, 8);
						mLlYdOne.setVisibility(View.VISIBLE);
						break;
					case R.id.rb_direct_selling://直销
						mText.setVisibility(View.VISIBLE);
						showOrHide(8, 0);
						mLlYdOne.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
				}
			}
		});
		if (agentInfo != null) {
			mTvOrganName.setText(getOrganName(agentInfo.getOrganName()));
			mTvOrganCode.setText(agentInfo.getOrganId());
			mTvAgentCode.setText(agentInfo.getAgentCode());
			// Team type 1 shows the sales name in the agent-name field; every other type shows the
			// agent name.
			if(agentTeamType==1){
				mTvAgentName.setText(agentInfo.getSalesName());
			}else{
				mTvAgentName.setText(agentInfo.getAgentName());
			}
			
		}

	}
	
	/**
	 * Colours red only the final asterisk of labels whose trimmed text ends with "*". Such labels
	 * get the trimmed text back, so their surrounding spaces are lost; labels without an asterisk
	 * are left untouched.
	 */
	private void setTextColor(TextView ...tvs ){
		for(TextView tv:tvs){
			String	tvText=tv.getText().toString().trim();
			if(tvText.endsWith("*")){
				SpannableStringBuilder spanStr= new SpannableStringBuilder(tvText);
				spanStr.setSpan(new ForegroundColorSpan(Color.RED), tvText.length()-1, tvText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spanStr);
			}
		}
	}

	/**
	 * Drops the first 10 characters of the organ name. A 14-character name yields its last 4
	 * characters, and a name of 10 or fewer characters yields an empty string.
	 */
	private String getOrganName(String str) {
		String substring="";
		if(str.length()>10){
			substring = str.substring(10, str.length());
		}
		return substring;
	}

	/**
	 * 查询投保银行与核心名称查询接口
	 */
	protected void getBankAndBackName(String csCode) {
		// The progress dialog is keyed by the same tag so that either response callback can
		// dismiss it.
		ProgressDialogUtils.show(getActivity(), "正在查询中...", getBankAndBackNameTag);


		// Falls back to an empty string when no IMEI or MAC address is available.
		String newIMEI = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
		LogUtils.i("------------bankCode:" + csCode);
		LogUtils.i("------------organId:" + agentInfo.getOrganId());
		// Positional arguments for the remote call are the branch code, the organ id from
		// AgentInfo, the fixed value 3 and the device identifier. The response comes back through
		// onResponsSuccess or onResponsFailed under this tag.
		Object[] paramsKeys = new Object[] { csCode, agentInfo.getOrganId(), 3, newIMEI };
		hessianRequest(getBankAndBackNameTag, "getBankAndBackName", paramsKeys, 1, false);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.last_step:
			FragmentUtil.to(getActivity(), new EinsuHeadPageFragmentNew());
			break;
		case R.id.next_step:
			// The bank-agent path moves on only when checkData passes, and it navigates at once;
			// the direct path runs no validation.
			if (mSalesType.getCheckedRadioButtonId() == R.id.rb_bank_agent) {
				if (checkData()) {
					// Changes the shared ApplyAgentBO in place and stores it back under the same
					// key; both paths blank the share agent code.
					ApplyAgentBO afBO = ((ApplyAgentBO)mApplication.getGlobalData("ApplyAgentBO"));
					afBO.setAgencyCode(mCsCode.getText().toString());
					afBO.setShareAgentCode("");
					afBO.setSellChannel(Policy.getPolicyType());
					afBO.setAgencyHand(mSalesCode.getText().toString());
					afBO.setAgencyHandName(mSalesName.getText().toString());
					afBO.setSellWay(bankAgent);
					mApplication.setGlobalData("ApplyAgentBO",afBO);
					LogUtils.i("------------银代业务agent"+afBO.toString());
					FragmentUtil.to(getActivity(), new EinsuKnowFragmentNew());
				}
			} else {
				//销售渠道
				ApplyAgentBO afBO =((ApplyAgentBO)mApplication.getGlobalData("ApplyAgentBO"));
				afBO.setSellChannel(Policy.getPolicyType());
				// Team type 1 always uses the directSelling constant. Other types take the sell
				// way from the agent info when it is present.
				if(agentTeamType== 1){
					afBO.setSellWay(directSelling);
				}else if (agentInfo != null){
					afBO.setSellWay(agentInfo.getSellWay()+"");
				}
				afBO.setShareAgentCode("");
				mApplication.setGlobalData("ApplyAgentBO",afBO);
				LogUtils.i("------------直销业务agent"+afBO.toString());
				// The button stays disabled for one second, so taps in that window cannot post
				// more navigations. The Handler is created on the click thread, so the delayed
				// Runnable runs there as well.
				nextStep.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						nextStep.setEnabled(true);
						FragmentUtil.to(getActivity(), new EinsuKnowFragmentNew());
					}
				}, 1000);
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Gathers every problem into one message, shows it in a single dialog and returns false if any
	 * problem was found. An empty channel or branch name means the lookup has not filled them;
	 * this is reported as invalid branch info only when a branch code is present. For example, an
	 * empty branch code plus a salesman code rejected by CheckUtil.isSalesCode yields two lines.
	 */
	private boolean checkData() {
		boolean flag = true;
		StringBuilder sb = new StringBuilder();
		String csCode = mCsCode.getText().toString();
		String salesName = mSalesName.getText().toString();
		String salesCode = mSalesCode.getText().toString();
		String quDao = mYeQd.getText().toString();
		String csName = mCsName.getText().toString();
		if (StringUtils.isEmpty(csCode)) {
			sb.append("网点代码不能为空\n");
		} else if (StringUtils.isEmpty(quDao) || StringUtils.isEmpty(csName)) {
			sb.append("网点信息输入不正确\n");
		}
		if (StringUtils.isEmpty(salesCode)) {
			sb.append("销售人员工号不能为空\n");
		} else if (!CheckUtil.isSalesCode(salesCode)) {
			sb.append("销售人员工号输入错误\n");
		}
		if (StringUtils.isEmpty(salesName)) {
			sb.append("销售人员姓名不能为空\n");
		}
		if (sb.length() > 0) {
			DialogHelper.showChoiceDialog(getActivity(), "", sb.toString(), "确定",
					new DialogHelper.DialogYesNoBtnClickBack() {
						@Override
						public void onYesNoButtonClick(int resultBtnTag) {
						}
					});
			flag = false;
		}

		return flag;
	}

	/**
	 * The values are View visibility constants, 0 for VISIBLE and 8 for GONE. So showOrHide(0, 8)
	 * shows the bank-agent rows and hides the direct-selling rows.
	 */
	private void showOrHide(int yd, int zx) {
		mLlYdTwo.setVisibility(yd);
		mLlYdThree.setVisibility(yd);
		mLlZxOne.setVisibility(zx);
		mLlZxTwo.setVisibility(zx);
	}
	
	@Override
	public void onResponsSuccess(int actionId, Object result) {
		super.onResponsSuccess(actionId, result);
		// Responses under other tags are left to the superclass.
		if (actionId == getBankAndBackNameTag) {
			ProgressDialogUtils.dismiss(getBankAndBackNameTag);
			Results results = (Results) result;
			LogUtils.i("访问成功");
			LogUtils.i("getResultCode:" + results.getResultCode());
			LogUtils.i("getResultDesc:" + results.getResultDesc());
			// 请求成功返回信息
			if (results.getResultCode() == 1) {
				if (results.getResultDesc() != null) {
					String[] splitInfo = results.getResultDesc().split(",");
					/*网点信息*/
					mYeQd.setText(splitInfo[0]);
					mCsName.setText(splitInfo[1]);
				}
			}
			// 请求失败返回信息
			else if (results.getResultCode() == 2) {
				mYeQd.setText("");
				mCsName.setText("");
				DialogHelper.showChoiceDialog(getActivity(), "", results.getResultDesc(), "确定",
						new DialogHelper.DialogYesNoBtnClickBack() {
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {

					}
				});
			}

		}
	}

	@Override
	public void onResponsFailed(int actionId, String errorString) {
		super.onResponsFailed(actionId, errorString);
		if (actionId == getBankAndBackNameTag) {
			ProgressDialogUtils.dismiss(getBankAndBackNameTag);
			ToastUtils.showLong("访问失败:" + errorString);
		}
	}

	@Override
	protected void initWidgets() {
		
	}

	@Override
	protected void initWidgetsEvent() {
		tabbar_titlelayout.setVisibility(View.GONE);
	}

	@Override
	protected void initWidgetsData() {
		
	}

	@Override
	protected void doSomeThing() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title layout is hidden again on every resume, on top of the hiding in
		// initWidgetsEvent.
		tabbar_titlelayout.setVisibility(View.GONE);
	}
	
	@Override
	public void initLeftButton(View parent) {
	};

	/**
	 * Text watcher for one input field. The type string selects which rule runs after each edit,
	 * and before holds the text prior to the edit so an unchanged value can be told apart.
	 */
	class TextChange implements TextWatcher {

		private String type;
		String before;

		public TextChange(String type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			before = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String s1 = s.toString();
			if (type.equals("mCsCode")) {

				// Every edit that leaves 14 or more characters sends a new lookup, so typing a
				// 15th character queries again. Shorter text clears the channel and branch name,
				// which makes checkData fail.
				if (s1.length() >= 14) {
					getBankAndBackName(s1);
				} else {
					mYeQd.setText("");
					mCsName.setText("");
				}
			} else if (type.equals("mSalesName")) {
				// An empty name shows the dialog only when the text actually changed, and it
				// re-arms isFirstShow so the next invalid name prompts again.
				if (StringUtils.isEmpty(s1) && !s1.equals(before)) {
					isFirstShow = true;
					showConFirmDialog("销售人员姓名不能为空");
				} else if (!s1.equals(before)) {
					boolean checkName = CheckUtil.checkName(s1);
					if (!checkName) {
						if (isFirstShow) {
							isFirstShow = false;
							showConFirmDialog("销售人员姓名不符合规范\n请确认是否正确");
						}

					}
				}
			} else if (type.equals("mSalesCode")) {
				// Unlike the name field, an invalid code shows the dialog on every edit, including
				// each character typed before the code is complete.
				if (StringUtils.isEmpty(s1)  && !s1.equals(before)) {
					showConFirmDialog("销售人员工号不能为空");
				} else {
					boolean salesCode = CheckUtil.isSalesCode(s1);
					if (!salesCode) {
						showConFirmDialog("销售人员工号输入错误");
					}
				}
			} 
		}

	}

	/**
	 * Shows a non-cancelable dialog whose confirm handler only records the click with the trace
	 * engine.
	 */
	public void showConFirmDialog(String msg) {

		new AlertDialog(getActivity()).builder().setTitle("提示信息").setMsg(msg).setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}

}
