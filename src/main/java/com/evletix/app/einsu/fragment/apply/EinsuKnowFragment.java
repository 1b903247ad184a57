/*
 * Shows the insurance notice, lets the user pick a policy category and agree, then saves a basic
 * application to the server and moves on in the flow. HandleInsureBookReadingTool loads the notice
 * into two web views inside a scroll view, and the agree checkbox asks it whether loading finished
 * and the text was scrolled to the bottom. Steps share state through BaseApplication's global
 * data: "FLAG", "KnowFlag", "ApplyAgentBO" and "question" are read, and "insureType",
 * "INSURETYPE", the apply id and a reset "FLAG" are written. The next button calls saveApplyBasic;
 * its reply arrives in onResponsSuccess, which may chain updateSendID before opening the
 * applicant-info fragment.
 */
package com.evletix.app.einsu.fragment.apply;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 新契约投保须知查看
 */
public class EinsuKnowFragment extends TPBaseCenterFragment implements RadioGroup.OnCheckedChangeListener{
	private BaseApplication mApplication;
	/**
	 * Request tags: onResponsSuccess switches on them, and ProgressDialogUtils shows and dismisses
	 * its dialog under the same tag.
	 */
	private final int saveApplyBasicTag = 22;
	private final int updateSendIDTag = 23;
	/**
	 * Created in loadInsureBook; the checkbox listener calls isLoadSucc and isScrollBottom on it,
	 * so it must exist before the user can tick the box.
	 */
	private HandleInsureBookReadingTool mLoadingTool;

	private CheckBox mChboxEinsuAgree;
	private RadioGroup mRgApplicantMaritalStatus;
	private RadioButton mChboxEinsuBox1, mChboxEinsuBox2, mChboxEinsuBox3;
	private Button mLastStep;
	private Button mBtNext;
	private TextView mTvBook;
	/**
	 * With these initial values (1 and true), initData's first branch greys out and disables the
	 * second and third options.
	 */
	private int type = 1;
	private boolean outMoney=true;
	// 保单类型
	private int insureType = 0;
	/**
	 * Set only by the agree checkbox listener; the next button saves only while this is true.
	 */
	private boolean agree = false;
	private View view;
	//该位是用来记录底部的WebView是否完整滑动的
	private boolean isSlide = true;
	// 代理人模块返回
	private int flag = 0;
	private ArrayList<AgentShareCommBO> agentShareList = new ArrayList<AgentShareCommBO>();	
	/**
	 * Mirrors the "KnowFlag" global: after the back button has pushed the org fragment once, it
	 * becomes false and is stored, so later back presses pop instead.
	 */
	private boolean isFlag = true; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View oninitCenterView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		mApplication = BaseApplication.getInstance();
		view = inflater.inflate(R.layout.einsu_know_fragment, null);
		agentShareList = (ArrayList<AgentShareCommBO>)mApplication.getGlobalData("agentShareList");
		//标记是由哪个页面返回的
		flag = (Integer) mApplication.getGlobalData("FLAG");
		if (mApplication.getGlobalData("KnowFlag")!=null) {
			isFlag = (Boolean)mApplication.getGlobalData("KnowFlag");
		}
		// initView must run first, since initData attaches listeners to the views it finds and
		// loadInsureBook reads from the inflated view.
		initView(view);
		initData();
		loadInsureBook();
		return view;
	}
	
	/**
	 * 加载投保提示书
	 */
	private void loadInsureBook() {
		if (mLoadingTool == null) {
			mLoadingTool = new HandleInsureBookReadingTool(getActivity());
		}
		
		TextView loadingTip = (TextView) view.findViewById(R.id.tv_loading_tip);
		NoScrollWebView wvPayability = (NoScrollWebView) view.findViewById(R.id.wv_payability);
		NoScrollWebView wvInsureBook = (NoScrollWebView) view.findViewById(R.id.wv_insure_book);
		TDScrollView tdsv = (TDScrollView) view.findViewById(R.id.tdsv);
		
		mLoadingTool.setTDScrollView(tdsv);
		mLoadingTool.setTvLoadingTip(loadingTip);
		mLoadingTool.setWvPayability(wvPayability);
		mLoadingTool.setWvInsurebook(wvInsureBook);
		
		// Called after all four views are handed over, because the tool writes into them while
		// loading.
		mLoadingTool.load();
	}
	
	private void initView(View view) {
		mChboxEinsuAgree = (CheckBox) view.findViewById(R.id.chbox_einsu_agree);
		mRgApplicantMaritalStatus = (RadioGroup) view.findViewById(R.id.rg_applicant_marital_status);
		mChboxEinsuBox1 = (RadioButton) view.findViewById(R.id.chbox_einsu_box1);
		mChboxEinsuBox2 = (RadioButton) view.findViewById(R.id.chbox_einsu_box2);
		mChboxEinsuBox3 = (RadioButton) view.findViewById(R.id.chbox_einsu_box3);
		mLastStep = (Button) view.findViewById(R.id.last_step);
		mBtNext = (Button) view.findViewById(R.id.bt_next);
		mTvBook = (TextView) view.findViewById(R.id.tv_book);

		// For policy type 3 only the first option stays visible; INVISIBLE keeps the layout space
		// of the hidden ones.
		int XZ = Policy.getPolicyType();
		if (XZ != 1) {
			if (XZ == 3) {
				mChboxEinsuBox2.setVisibility(View.INVISIBLE);
				mChboxEinsuBox3.setVisibility(View.INVISIBLE);
			}
		}
		
		mChboxEinsuAgree.setTextColor(Color.RED);
		mTvBook.setTextColor(Color.RED);
		mChboxEinsuAgree.setButtonDrawable(R.drawable.checkbox_selected);
		mChboxEinsuAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A tick is refused silently if loading failed, and with a prompt if the notice
				// was not scrolled to the bottom. Calling setChecked(false) here re-enters this
				// listener with false, which resets agree and the next-button colour to white.
				if (isChecked) {
					if (!mLoadingTool.isLoadSucc()) {
						mChboxEinsuAgree.setChecked(false);
					} else if (!mLoadingTool.isScrollBottom()) {
						showTipConfirmDialog("", "为保障您的权益,请您完整阅读所有的人身投保提示书", 2);
						mChboxEinsuAgree.setChecked(false);
					} else {
						mBtNext.setTextColor(Color.parseColor("#02b4fe"));
						agree=true;
					}
				} else {
					mBtNext.setTextColor(Color.parseColor("#ffffff"));
					agree=false;
				}
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@SuppressWarnings("deprecation")
	private void initData() {
		// Checked before the group listener is attached at the end of this method, so
		// onCheckedChanged does not fire and insureType keeps its initial 0.
		mChboxEinsuBox1.setChecked(true);
		if (this.type==1&&outMoney) {
			mChboxEinsuBox2.setTextColor(Color.GRAY);
			mChboxEinsuBox3.setTextColor(Color.GRAY);
			mChboxEinsuBox2.setClickable(false);
			mChboxEinsuBox3.setClickable(false);
		}
		
		if(this.type==2){
			mChboxEinsuBox1.setChecked(true);
			mChboxEinsuBox2.setTextColor(Color.GRAY);
			mChboxEinsuBox3.setTextColor(Color.GRAY);
			mChboxEinsuBox2.setClickable(false);
			mChboxEinsuBox3.setClickable(false);
			insureType = 0;
		}
		
		// Runs alongside the change listener: when isSlide is false, a click shows the reading
		// prompt and unticks the box.
		mChboxEinsuAgree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isSlide) {
					showDialog();
					mChboxEinsuAgree.setChecked(false);
				}
				
			}
		});
		
		mRgApplicantMaritalStatus.setOnCheckedChangeListener(this);

		mLastStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Coming from the agent module (flag 1) for the first time, a fresh org fragment
				// is pushed: the agent one for policy type 1, the bank one for type 3. Afterwards
				// the back button pops to the tagged fragment instead. For other policy types
				// nothing happens.
				if (flag==1 && isFlag) {
					if(Policy.getPolicyType()==1){
						FragmentUtil.to(getActivity(), new EinsuAgentOrgFragment(), "EinsuAgent");
					}else if (Policy.getPolicyType()==3) {
						FragmentUtil.to(getActivity(), new EinsuBankOrgFragmentNew(), "EinsuBank");
					}
					isFlag = false;
					mApplication.setGlobalData("KnowFlag", isFlag);
				}else {
					if(Policy.getPolicyType()==1){
						popup2FragmentController("EinsuAgent");
					}else if (Policy.getPolicyType()==3) {
						popup2FragmentController("EinsuBank");
					}
				}
			}
		});
		
		mBtNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!agree){
					
				}else {
					// Stored under "insureType" here and again under "INSURETYPE" inside
					// saveApplyBasic.
					LogUtils.i("保单类型:"+insureType);
					mApplication.setGlobalData("insureType",insureType);
					saveApplyBasic();
				}
			}
		});
	}
	/**
	 * 提示需完整阅读投保提示书
	 */
	protected void showDialog() {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.builder().setTitle("提示").setMsg("为保障您的权益，请您完整阅读所有的人身保险投保提示书")
				.setCancelable(true).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button's label to insureType: "普通保单" → 0, "家庭保单" → 1, "外币保单" → 2. Any
		// other label leaves the value unchanged, and changing a label string breaks the mapping.
		switch (group.getId()) {
		case R.id.rg_applicant_marital_status:
			RadioButton rbApplicantMaritalStatus = (RadioButton) view
					.findViewById(checkedId);
			if (rbApplicantMaritalStatus != null) {
				String mMaritalStatus = rbApplicantMaritalStatus.getText()
						.toString();
				if (mMaritalStatus.equals("普通保单")) {
					insureType = 0;
				} else if (mMaritalStatus.equals("家庭保单")) {
					insureType = 1;
				} else if (mMaritalStatus.equals("外币保单")) {
					insureType = 2;
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the user id, a new ApplyBO and the stored agent, plus the constant 3 and the device
	 * id. The ApplyBO carries insureType as its category and status 0. "ApplyAgentBO" must be in
	 * global data. Long.parseLong throws NumberFormatException if the user id is not numeric.
	 */
	private void saveApplyBasic(){
		ProgressDialogUtils.show(getActivity(), "保存信息中...", saveApplyBasicTag);
		ISUser user = BaseApplication.getUser_2();
		ApplyAgentBO agent = (ApplyAgentBO)mApplication.getGlobalData("ApplyAgentBO");
		
		LogUtils.i("agent:"+agent.toString());
		
		//保存险种类型
		mApplication.setGlobalData("INSURETYPE", insureType);
		
		long userId =Long.parseLong(user.getUserId());
		ApplyBO apply = new ApplyBO();
		apply.setApplyCate(insureType);
		apply.setApplyStatus(0);
		LogUtils.i("agent:"+agent.toString());
		LogUtils.i("userId:"+userId);
		Object [] params = new Object[]{userId,apply,agent,3,Global.deviceID};
		hessianRequest(saveApplyBasicTag, "saveApplyBasic", params, 1, false);
	}
	
	/**
	 * Links the questionnaire held in the "question" global to the apply id just returned by the
	 * save.
	 */
	private void updateSendID(String sendID, String questionnaireId){
		ProgressDialogUtils.show(getActivity(), "保存信息中...", updateSendIDTag);
		Object [] params = new Object[]{sendID, questionnaireId, 3, PhoneUtils.getIMEIOrMacAddress()};
		hessianRequest(updateSendIDTag, "updateSendID", params, 1, false);
	}
	
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		switch (actionTag) {
		case saveApplyBasicTag:
			ProgressDialogUtils.dismiss(saveApplyBasicTag);
			Results results=(Results)resData;
			// The apply id comes back in the result description. An empty one means the save
			// failed, and the error description is shown as a toast instead.
			String applyId=results.getResultDesc();
			LogUtils.i("applyId的值:"+applyId);
			if(TextUtils.isEmpty(applyId)){
				ToastUtils.showLong(results.getErrDesc());
			}else {
				mApplication.setGlobalData(Global.APPLYID, applyId);
				// Resetting FLAG to 0 means a later entry into this fragment reads flag 0, so its
				// back button pops rather than pushes.
				mApplication.setGlobalData("FLAG", 0);
				
				// 有问卷时先关联问卷，否则直接进入投保人信息
				if (mApplication.getGlobalData("question") != null) {
					QuestionnaireBO questionnaireBO = (QuestionnaireBO) mApplication.getGlobalData("question");
					updateSendID(applyId, questionnaireBO.getQuestionnaireId());
				} else {
					FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
				}
			}
			break;
			
		case updateSendIDTag:
			ProgressDialogUtils.dismiss(updateSendIDTag);
			Results updateResults = (Results) resData;
			// Only result code 1 moves on. Otherwise the dialog is dismissed and the user stays on
			// this page.
			if (updateResults.getResultCode() == 1) {
				FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
			}
			
			break;	

		default:
			break;
		}
	}
	
	@Override
	protected void initWidgets() {
		
	}

	@Override
	protected void initWidgetsEvent() {
		// Hides the base class's title bar for this page.
		tabbar_titlelayout.setVisibility(View.GONE);
	}

	@Override
	protected void initWidgetsData() {
		
	}

	@Override
	protected void doSomeThing() {
		
	}
	
}
