/*
 * Runs the payment-information step of an insurance application: it fetches the application by id
 * with a remote "queryApplyDetail" call, shows a payment (charge) account on the left and a
 * receiving (draw) account on the right, checks them, saves them with "saveApplyAccount" and then
 * uploads document photos. Account data moves between this fragment and the account-input
 * fragments only through BaseApplication global data keys such as "bankCardNo", "bankBO",
 * "account" and their "1"-suffixed receiving twins. initPayData and initReceiveData read those
 * keys on setup and on every onResume. The next-step button runs checkData, then showMoneyDialog,
 * showOkDialog, sometimes showDataDialog, and then saveBankInfo. The save response starts either
 * the extra ready-data upload or a sequential photo upload driven by photoFlag.
 */
package com.evletix.app.einsu.fragment.apply;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.QueryBankDao;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.CardInfoBO;
import com.evletix.app.einsu.utils.dedicated.CheckFXQTool;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataExtraUploadTool;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.BankAccountBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @see 付款信息Fragment类
 */
@NBSInstrumented
public class EinsuPayMessFargemnt extends EinsuCommonBaseFragment {
	/**
	 * Request tag for the saveApplyAccount call. It routes that call's success and failure
	 * callbacks. It must stay distinct from uploadPhotoTag (1) and getApplyDetailTag (3), because
	 * all three are case labels in onResponsFailed and a duplicate would not compile.
	 */
	private static final int saveBankInfoTag = 2;
	private BaseApplication mApplication;
	private LinearLayout mLlLeftPanel;
	private LinearLayout mLlRightPanel;
	ImageView mAddPayAccount;
	private ScrollView mSvAccountInfo;
	private ImageView mIvBankLogo;
	private TextView mTvCardNumber;
	private ImageView mCardA;
	private TextView mTvBankName;
	private TextView mTvUser;
	private TextView mTvWhich;
	private TextView mTvCardType;
	private TextView mTvCardNum;
	private TextView mTvBankType;
	private TextView mTvPayType;
	private TextView mTvDate;
	private LinearLayout mLlDate;
	private TextView mPolicyNo;
	/**
	 * Application loaded by the queryApplyDetail response. It is null until that response arrives,
	 * so initData and every handler that reads it can only run afterwards.
	 */
	private ApplyBO mApplyBO;
	/**
	 * Comes from the global "APPLYID" string when flag is 0, otherwise from "DetailApplyId". It
	 * also keys the locally stored photos read and written through ReadyDataStoreTool.
	 */
	private long applyID;
	private String cardNum;
	/**
	 * Policy holder taken from the application detail in initData. Its id number decides whether
	 * an account belongs to the holder (customer type 1) or the insured (type 2).
	 */
	private ApplyCustomerBO holder;
	/**
	 * First entry of the application's insured list. Only this entry is used for the
	 * receiving-account checks and for the insured photos.
	 */
	private ApplyCustomerBO insu;
	private TextView mMainProduct;
	private TextView mPolicyDate;
	private SwitchButtonView mSvAccount;
	private ScrollView mSvAccountInfo2;
	private ImageView mIvAddIfo;
	private ImageView mIvBankLogo2;
	private TextView mTvBankName2;
	private TextView mTvBankType2;
	private TextView mTvCardNumber2;
	private TextView mTvUser2;
	private TextView mTvWhich2;
	private TextView mTvCardType2;
	private TextView mTvCardNum2;
	private ImageView mCardA2;
	/**
	 * Card-holder label computed in initPayData. flushRight reuses it when the receiving side
	 * mirrors the payment account.
	 */
	private String which;

	private TextView tv_account;
	private TextView tv_bankname;
	private TextView tv_money;
	private Button bt_cancel;
	private Button bt_ok;

	/**
	 * Visibility of the transfer-date row. It is set from AgentFeatureBO.getReserveEnabled()
	 * before initData runs and applied in initPayData.
	 */
	private int canSeeDate = View.GONE;
	/**
	 * Payment-way code read from global "payWay". The codes 1, 3 and 16 get labels in initPayData,
	 * and 16 skips the transfer-date notice in showOkDialog.
	 */
	private int payway;
	private String transDate;
	private AlertDialog myDialog;

	/**
	 * Read from global "FLAG". It picks the application-id source, and when it is 1 initData
	 * copies the account already saved on the application into global data.
	 */
	private int flag;

	private TextView mApplyBlank;
	private TextView mUserName;
	private TextView mApplyUserName;
	private Button mOK;
	/**
	 * Payment-account fields filled by initPayData from global data and used by checkData, the
	 * dialogs and saveBankInfo.
	 */
	private PayBankBO bankBO;
	private String bankCardNum;
	private String account;
	private String cardtype;
	private String bankCardType;
	private AlertDialog dialog;
	/**
	 * Starts true and is never reassigned in this class. So showOkDialog always shows its dialog,
	 * and saveBankInfo always sends payNext 3.
	 */
	private Boolean isContinueApply = true;
	private AlertDialog applyCateDialog;
	private Bitmap bitmap1;
	private String phone;
	Button mNextStep;
	Button mLastStep;
	/**
	 * Receiving-account fields filled by initReceiveData. checkData either clears them or copies
	 * the payment fields into them.
	 */
	private PayBankBO bankBO1;
	private String bankCardNum1;
	private String account1;
	private String cardtype1;
	private Bitmap bitmap3;
	private String cardNum1;
	private boolean card_photo = false;
	private boolean confirm_book = false;
	private AgentFeatureBO mAgentFeatureBO;
	private boolean is_protect_self = false;
	private ImageView mBookPositive;
	private ImageView mIvCardPhoto;
	private ImageView mCardPositive;
	private ImageView mCardNegative;
	private ImageView mIvConfirmPhoto;
	private RelativeLayout mPay;
	private ImageView mIvCardCamera;
	private TextView mTvConfirmWord;
	private ImageView mIvConfirmBook;
	private LinearLayout mLlConfirmBook;
	private Button mBtSubmit;
	/**
	 * True when the receiving account is the payment account (left switch position, or
	 * drawIsCharge 1 on a saved account).
	 */
	private Boolean isSame = false;
	private int insuredAge;
	/**
	 * Id returned in resultDesc by a successful save. Later saves and performReadyDataExtraUpload
	 * send it so the server updates the same account record.
	 */
	private String appAccId;
	private int XZ;
	private TextView mTvCardWorld;
	private Boolean isIPA;

	/**
	 * Photos queued by getPhotoFile for upload one at a time. It is cleared before each fill, so a
	 * repeated save does not re-send old entries.
	 */
	private ArrayList<CardInfoBO> uploadList = new ArrayList<CardInfoBO>();
	/**
	 * Index of the next uploadList entry to send. It advances only on a successful upload
	 * response.
	 */
	private int photoFlag = 0;
	private static final int uploadPhotoTag = 1;
	private static final int getApplyDetailTag = 3;
	private String insuredName;
	private Bitmap bitmap4;
	private ReadyDataExtraUploadTool mRDEUTool;

	@Override
	protected void doSomeThing() {
		
	}

	@Override
	protected void initWidgetsData() {
		
	}

	@Override
	protected void initWidgets() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
									ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the base class decides where this center view is placed.
		View view = inflater.inflate(R.layout.einsu_paymess_fragment, null);
		mApplication = BaseApplication.getInstance();
		initView(view);
		flag = (Integer) mApplication.getGlobalData("FLAG");
		mAgentFeatureBO = (AgentFeatureBO) mApplication
				.getGlobalData("AgentFeatureBO");
		// Flag 0 stores the id as a String and any other flag stores it as a Long under a
		// different key, so the two casts must match how each key was stored.
		if (flag == 0) {
			String saveApplyId = (String) mApplication
					.getGlobalData(Global.APPLYID);
			applyID = Long.parseLong(saveApplyId);
		} else {
			applyID = (Long) mApplication.getGlobalData("DetailApplyId");
		}
		// Returns the view before data exists; initData runs later from the getApplyDetailTag
		// response.
		getApplyDetail();
		return view;
	}


	// 根据ApplyId得到申请信息
	private void getApplyDetail() {
		// The progress dialog is registered under the request tag so the response handler can
		// dismiss exactly this one.
		ProgressDialogUtils.show(getActivity(),("正在获取数据中..."),
				getApplyDetailTag);
		ISUser user = BaseApplication.getUser_2();
		long userId = Long.parseLong(user.getUserId());
		// An empty string is sent when no device identifier is available.
		String s = PhoneUtils.getIMEIOrMacAddress() == null ? ""
				: PhoneUtils.getIMEIOrMacAddress();
		// Argument order expected by queryApplyDetail: user id, application id, the constant 3 and
		// the device identifier.
		Object[] params = { userId, applyID, 3, s };
		hessianRequest(getApplyDetailTag, "queryApplyDetail", params, 1, false);
	}

	public void initView(View view) {

		// 获取RadioGroup
		final RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.navigation_bar);
		// Marks the fifth step of the navigation bar as current; the group is only used for
		// display here.
		radioGroup.check(R.id.navigation_five);
		mPay = (RelativeLayout) view.findViewById(R.id.rl_pay);
		mPolicyNo = (TextView) view.findViewById(R.id.tv_paymess_policyNo);
		mMainProduct = (TextView) view.findViewById(R.id.tv_paymess_mainProduct);
		mPolicyDate = (TextView) view.findViewById(R.id.tv_paymess_policyDate);
		mLlLeftPanel = (LinearLayout) view.findViewById(R.id.ll_left_panel);
		mLlRightPanel = (LinearLayout) view.findViewById(R.id.ll_right_panel);
		mAddPayAccount = (ImageView) view.findViewById(R.id.add_pay_account);
		mSvAccountInfo = (ScrollView) view.findViewById(R.id.sv_account_info);
		mIvBankLogo = (ImageView) view.findViewById(R.id.iv_bank_logo);
		mTvCardNumber = (TextView) view.findViewById(R.id.tv_card_number);
		mCardA = (ImageView) view.findViewById(R.id.card_a);
		mTvBankName = (TextView) view.findViewById(R.id.tv_bank_name);
		mTvUser = (TextView) view.findViewById(R.id.tv_user);
		mTvWhich = (TextView) view.findViewById(R.id.tv_which);
		mNextStep = (Button) view.findViewById(R.id.next_step);
		mLastStep = (Button) view.findViewById(R.id.last_step);
		mTvCardType = (TextView) view.findViewById(R.id.tv_card_type);
		mTvCardNum = (TextView) view.findViewById(R.id.tv_card_num);
		mTvBankType = (TextView) view.findViewById(R.id.tv_bank_type);
		mTvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
		mTvDate = (TextView) view.findViewById(R.id.tv_date);
		mLlDate = (LinearLayout) view.findViewById(R.id.ll_date);
		mSvAccount = (SwitchButtonView) view.findViewById(R.id.sv_account);
		mSvAccountInfo2 = (ScrollView) view.findViewById(R.id.sv_account_info_2);
		mIvAddIfo = (ImageView) view.findViewById(R.id.iv_add_ifo);
		mIvBankLogo2 = (ImageView) view.findViewById(R.id.iv_bank_logo_2);
		mTvBankName2 = (TextView) view.findViewById(R.id.tv_bank_name_2);
		mTvBankType2 = (TextView) view.findViewById(R.id.tv_bank_type_2);
		mTvCardNumber2 = (TextView) view.findViewById(R.id.tv_card_number_2);
		mTvUser2 = (TextView) view.findViewById(R.id.tv_user_2);
		mTvWhich2 = (TextView) view.findViewById(R.id.tv_which_2);
		mTvCardType2 = (TextView) view.findViewById(R.id.tv_card_type_2);
		mTvCardNum2 = (TextView) view.findViewById(R.id.tv_card_num_2);
		mCardA2 = (ImageView) view.findViewById(R.id.card_a_2);
	}

	/**
	 * Runs once per detail response. It fills the header, resolves holder and insured, wires every
	 * click listener, optionally pre-fills global data from the saved account, and then shows
	 * whichever accounts exist.
	 */
	private void initData() {
		//设置数据
		XZ = Policy.getPolicyType();
		mPolicyNo.setText("投保单号:" + mApplyBO.getApplyCode());
		mMainProduct.setText("第一主险:" + mApplyBO.getProductName());
		mPolicyDate.setText("投保日期:"
				+ TimeUtils.date2String(mApplyBO.getApplyDate(), "yyyy-MM-dd"));

		insuredName = mApplyBO.getInsuredName();
		insuredAge = TimeUtils.getAge(mApplyBO.getInsuredBirth());
		ApplyDetailBO applyDetailBO = mApplyBO.getDetail();
		holder = applyDetailBO.getHolder();
		int holderIdType = holder.getIdType();
		List<ApplyCustomerBO> insuList = applyDetailBO.getInsuList();
		// Takes the first insured; an empty insured list would make get(0) throw.
		insu = insuList.get(0);

		// Starts on the right position (separate receiving account), matching isSame's initial
		// false.
		mSvAccount.setSelected(2);
		// 设置点击监听
		mSvAccount.setOnSelectListener(new SwitchButtonView.onSelectListener() {

			@Override
			public void left() {
				isSame = true;
				flushRight(isSame);
			}

			@Override
			public void right() {
				isSame = false;
				flushRight(isSame);
			}

		});
		mAddPayAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				FragmentUtil.to(getActivity(), new EinsuInputAccountInfoFragment());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		LogUtils.i("mApplyBO.getApplyCate()" + mApplyBO.getApplyCate());
		mIvAddIfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				// A separate receiving account can be entered from this icon only when the
				// application category is neither 1 nor 3.
				if (mApplyBO.getApplyCate() != 1 && mApplyBO.getApplyCate() != 3){
					FragmentUtil.to(getActivity(), new EinsuInputAccountInfoFragment2());
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		mLlLeftPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				FragmentUtil.to(getActivity(), new EinsuInputAccountInfoFragment());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		mLlRightPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
			   // The right panel opens the receiving-account input only when the accounts are not
			   // marked the same.
			   if (isSame == null || isSame != true){
				   FragmentUtil.to(getActivity(), new EinsuInputAccountInfoFragment2());
			   }
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		mLastStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				FragmentUtil.to(getActivity(), new EinsuServiceInforFragment());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		mNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				checkData();
				NBSEventTraceEngine.onClickEventExit();
			}

		});
		 // Flag 1 re-edits an existing application. The saved charge and draw accounts are written
		 // into the same global keys the input fragments use, so initPayData and initReceiveData
		 // can display them.
		 if (flag == 1){
			 ApplyAccountBO applyAccountBO = mApplyBO.getDetail().getAccount();
			isIPA = (Boolean) mApplication.getGlobalData("isIPA");
			 LogUtils.i("applyAccountBO" + applyAccountBO);
			 if (applyAccountBO != null) {
			 	 	BankAccountBO chargeAccount = applyAccountBO.getChargeAccount();
 					BankAccountBO drawAccount = applyAccountBO.getDrawAccount();
					LogUtils.i("chargeAccount.getAcctCode()" + chargeAccount.getAcctCode());
					List<PayBankBO> bankList = QueryBankDao.getAllBank(this
						.getActivity());
					 LogUtils.i("bankList" + bankList);
					 PayBankBO payBankBO = null;
					 String acctName = null;
					 int idType1 = 0;
					 String idNo1 = null;
					 // Keeps the first local bank whose code equals the account's bank. payBankBO
					 // stays null when no bank matches.
					 for (int i = 0; i < bankList.size(); i++) {
						 if (bankList.get(i).getBankCode().equals(chargeAccount.getAcctBank())) {
							 payBankBO = bankList.get(i);
							 break;
						 }
					 }
			  	     acctName = chargeAccount.getAcctName();
					 int idType = chargeAccount.getAccIdType();
					 String idNo = chargeAccount.getAccIdNo();
					 // A missing customer type is treated as 1, so the name and id then come from
					 // the holder.
					 if (chargeAccount.getAccCustType() == null){
					 	chargeAccount.setAccCustType(1);
					 }
					 // The displayed name, id type and id number come from the holder for type 1
					 // and from the insured otherwise, not from the account record itself.
					 if (chargeAccount.getAccCustType() == 1) {
						 acctName = holder.getName();
						 idType1 = holder.getIdType();
						 idNo1 = holder.getIdNo();
					 } else {
						acctName = insu.getName();
						 idType1 = insu.getIdType();
						 idNo1 = insu.getIdNo();
					 }
					 mApplication.setGlobalData("bankCardNo", chargeAccount.getAcctCode());
					 mApplication.setGlobalData("bankBO", payBankBO);
					 mApplication.setGlobalData("account", acctName);
					 mApplication.setGlobalData("idCardType", DictTool.parseIdTypeCode(idType1));
					mApplication.setGlobalData("idCardNum", idNo1);
					mApplication.setGlobalData("payWay", applyAccountBO.getPayWay());
				 	// The date key is only written when a transfer date was saved, so an earlier
				 	// value under "date" is left as it is otherwise.
				 	if (applyAccountBO.getAppointTransDate() != null) {
						 mApplication.setGlobalData("date", TimeUtils.date2String
								( applyAccountBO.getAppointTransDate(), "yyyy-MM-dd"));
					 }
				 	// drawIsCharge 1 means the saved receiving account is the payment account, so
				 	// the switch moves to the left position.
				 	if (applyAccountBO.getDrawIsCharge() == 1) {
						 isSame = true;
						 mSvAccount.setSelected(1);
					 } else {
						 isSame = false;
						 mSvAccount.setSelected(2);
					 }
					 LogUtils.i("applyAccountBO" + applyAccountBO);
					 // The receiving account is copied only when it exists, has a card number and
					 // differs from the payment account.
					 if (drawAccount != null && drawAccount.getAcctCode() != null && isSame == false) {
						 PayBankBO receiveBankBO = null;
						 // This loop has no break, so when several banks share the code the last
						 // match is kept.
						 for (int i = 0; i < bankList.size(); i++) {
							 if (bankList.get(i).getBankCode().equals(drawAccount.getAcctBank())) {
								 receiveBankBO = bankList.get(i);
							 }
						 }
						 acctName = drawAccount.getAcctName();
						 int idType2 = drawAccount.getAccIdType();
						 String idNo2 = drawAccount.getAccIdNo();
						 if (drawAccount.getAccCustType() == null){
						 	drawAccount.setAccCustType(1);
						 }
						 if (drawAccount.getAccCustType() == 1) {
							 acctName = holder.getName();
							 idType2 = holder.getIdType();
							 idNo2 = holder.getIdNo();
						 } else {
							 acctName = insu.getName();
							 idType2 = insu.getIdType();
							 idNo2 = insu.getIdNo();
						 }
						 mApplication.setGlobalData("bankCardNo1", drawAccount.getAcctCode());
						 mApplication.setGlobalData("bankBO1", receiveBankBO);
						 mApplication.setGlobalData("account1", acctName);
						 mApplication.setGlobalData("idCardType1", DictTool.parseIdTypeCode(idType2));
						 mApplication.setGlobalData("idCardNum1", idNo2);
					 }
			 	  }
			 }
		 // With no payment card in global data, the user is sent straight to the payment-account
		 // input fragment.
		 if (!TextUtils.isEmpty((String) mApplication.getGlobalData("bankCardNo"))) {
			 initPayData();
		 }else{
			 FragmentUtil.to(getActivity(), new EinsuInputAccountInfoFragment());
		 }
		 if (!TextUtils.isEmpty((String) mApplication.getGlobalData("bankCardNo1"))) {
			 initReceiveData();
		 }


	}


	/**
	 * Normalises the receiving fields and then runs the checks in a fixed order. The first failing
	 * check shows its message and stops; only when all pass (or the minor-insured notice is
	 * confirmed) does the flow go on to showMoneyDialog.
	 */
	private void checkData() {
		// A blank receiving card number clears the other receiving fields so later checks do not
		// compare stale values.
		if (TextUtils.isEmpty(bankCardNum1)){
			account1 = null;
			bankBO1= null;
			cardNum1 = null;
		}
			// When the accounts are the same, the payment fields are copied into the receiving
			// fields. The payment card photo is also stored as the receiving card photo, page "1".
			if (isSame) {
				account1 = account;
				 bankCardNum1 = bankCardNum;
				bankBO1 = bankBO;
				 cardNum1 = cardNum;
				ReadyDataStoreTool.saveReadyData(bitmap1, getActivity(),
						String.valueOf(applyID),
						ReadyDataStoreTool.PersonType.RECEIVE,
						ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
			}else if (TextUtils.isEmpty(bankCardNum1)){
				ReadyDataStoreTool.detePhoto(getActivity(),
						String.valueOf(applyID),
						ReadyDataStoreTool.PersonType.RECEIVE,
						ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
			}

	// Keeps the receiving photo in step with the payment photo when the accounts are the same.
	if (!TextUtils.isEmpty(bankCardNum1) && isSame){
		bitmap3 = bitmap1;
	}

		// First check: a payment card number must exist.
		if (TextUtils.isEmpty(bankCardNum)) {
			ToastUtils.showShort("您的账号信息未录入");
		} else if (mApplyBO.getApplyCate() != 1 && mAgentFeatureBO.getPayCustType() != 2 &&
				!cardNum.equals(holder.getIdNo())) {

			// Reached when the category is not 1, the agent's payCustType is not 2, and the
			// payment id number differs from the holder's. The dialog says the payment account
			// must be the holder's, and its button only closes it.
			DialogHelper.showChoiceDialog(getActivity(), "信息错误",
					"付款账号必须是投保人账号，请修改付款账号", "确定",
					new DialogHelper.DialogYesNoBtnClickBack() {
						@Override
						public void onYesNoButtonClick(int resultBtnTag) {
						}
					});
		} else if (cardNum1 != null && insuredAge >= 18 && !insu.getIdNo().equals(cardNum1)) {
			// With an insured aged 18 or more, a receiving account whose id number is not the
			// insured's is rejected.
			ToastUtils.showShort("被保人为成年人时，生存金、年金账户只能是被保人本人");
		} else if (bankCardNum.equals(bankCardNum1) && account.equals(account1) == false) {
			// The same card number used on both sides must carry the same account name. The next
			// check also requires the same bank code.
			ToastUtils.showShort("领付款帐号相同，用户名不一致，请更改账户或用户名！");
		} else if (bankCardNum.equals(bankCardNum1) && bankBO.getBankCode().equals(bankBO1.getBankCode()) == false) {
			ToastUtils.showShort("领付款帐号相同，付款银行和领款银行必须一致！");
		}else if(cardNum1 != null && insuredAge < 18 && !insu.getIdNo().equals(cardNum1)){
			// With an insured under 18 and a receiving account owned by someone else, a notice is
			// shown. Only button tag 1 continues; for example, age 17 with the holder's id on the
			// receiving card reaches this dialog.
			DialogHelper.showChoiceDialog(getActivity(), "",
					"未成年人被保人，如成年后本合同继续有效，请及时将生存金、年金领取账户所有人变更为保险人本人", "确定",
					new DialogHelper.DialogYesNoBtnClickBack() {
						@Override
						public void onYesNoButtonClick(int resultBtnTag) {
							switch (resultBtnTag) {
								case 1:
									showMoneyDialog();
									break;
							}
						}
					});
		} else {
			// All checks passed, so the flow goes on to the confirmation dialogs.
			showMoneyDialog();
		}

	}


	/**
	 * Refreshes both panels from global data each time the fragment returns from an input
	 * fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!TextUtils.isEmpty((String) mApplication.getGlobalData("bankCardNo"))) {
			initPayData();
		}
		if (!TextUtils.isEmpty((String) mApplication.getGlobalData("bankCardNo1"))) {
			initReceiveData();
		}
	    // A blank global receiving card while the accounts are separate shows the add icon again
	    // and drops the local receiving card number.
	    if (isSame != null){
			if (TextUtils.isEmpty((String) mApplication.getGlobalData("bankCardNo1"))
					&& isSame == false){
				mIvAddIfo.setVisibility(View.VISIBLE);
				mSvAccountInfo2.setVisibility(View.INVISIBLE);
				bankCardNum1 = null;
			}
		}

	}

	/**
	 * Shows the payment panel and loads every payment field from global data, plus the stored
	 * payment card photo, page "1".
	 */
	private void initPayData() {
		 mPay.setVisibility(View.VISIBLE);
		 mAddPayAccount.setVisibility(View.INVISIBLE);
		 mSvAccountInfo.setVisibility(View.VISIBLE);

		bitmap1 = ReadyDataStoreTool.getReadyDataBitmap(
				getActivity(),
				String.valueOf(applyID),
				ReadyDataStoreTool.PersonType.PAY,
				ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
		bankCardNum = (String) mApplication.getGlobalData("bankCardNo");
		bankBO = (PayBankBO) mApplication.getGlobalData("bankBO");
		 account = (String) mApplication
				.getGlobalData("account");
		 cardtype = (String) mApplication.getGlobalData("idCardType");
		cardNum = (String) mApplication.getGlobalData("idCardNum");
		bankCardType = (String) mApplication.getGlobalData("bankCardType");
		// Unboxes the stored payment way, so "payWay" must have been set before this runs.
		payway = (Integer) mApplication.getGlobalData("payWay");
		transDate = (String) mApplication.getGlobalData("date");
		isIPA = (Boolean) mApplication.getGlobalData("isIPA");

		// Code 1 maps to counter payment, 3 to batch transfer and 16 to immediate payment; any
		// other code shows an empty label.
		String payways = "";
		if (payway == 1) {
			payways = "柜面";
		} else if (payway == 3) {
			payways = "批量转账";
		} else if (payway == 16) {
			payways = "立即缴费";
		}
		which = "";
			if (bitmap1 != null) {
				mCardA.setImageBitmap(bitmap1);
			}
		mTvCardNumber.setText(bankCardNum);
		mIvBankLogo.setImageResource(setBankIcon(bankBO.getBankCode()));
		mTvBankName.setText(bankBO.getBankName());
		// The label reads holder when the card's id number equals the holder's, and insured
		// otherwise.
		if (holder != null) {
			if (holder.getIdNo().equals(cardNum)) {
				which = "持卡人(投保人)";
			} else {
				which = "持卡人(被保人)";
			}
		}
		mTvWhich.setText(which);
		mTvUser.setText(account);
		mTvCardType.setText(cardtype);
		mTvCardNum.setText(cardNum);
		// The bank type is always shown as the fixed debit-card text.
		mTvBankType.setText("借记卡");
		mTvPayType.setText(payways);
		mTvDate.setText(transDate);
		mLlDate.setVisibility(canSeeDate);
		// With the accounts the same, the right panel is redrawn so it mirrors the freshly loaded
		// payment data.
		if (isSame) {
			flushRight(isSame);
		}



	}

	/**
	 * true copies the payment account into the right panel and clears global "bankCardNo1", so
	 * onResume will not reload a separate receiving account over the mirror. false shows the add
	 * icon and clears the local receiving card number; the global receiving data is left
	 * unchanged.
	 */
	protected void flushRight(boolean isSameAccount) {
		if (isSameAccount) {
			mIvAddIfo.setVisibility(View.INVISIBLE);
			mSvAccountInfo2.setVisibility(View.VISIBLE);
			mIvBankLogo2.setImageResource(setBankIcon(bankBO.getBankCode()));
			mTvBankName2.setText(bankBO.getBankName());
			mTvBankType2.setText(bankCardType);
			mTvCardNumber2.setText(bankCardNum);
			mTvWhich2.setText(which);
			mTvUser2.setText(account);
			mTvCardType2.setText(cardtype);
			mTvCardNum2.setText(cardNum);
			if (bitmap1 != null) {
				mCardA2.setImageBitmap(bitmap1);
			}
			mApplication.setGlobalData("bankCardNo1",null);
		}else if (TextUtils.isEmpty((String) mApplication.getGlobalData("bankCardNo1"))
				|| isSame == false){
			mIvAddIfo.setVisibility(View.VISIBLE);
			mSvAccountInfo2.setVisibility(View.INVISIBLE);
			bankCardNum1 = null;
		}
	}


	/**
	 * Shows the right panel filled from the "1"-suffixed global keys and the stored receiving card
	 * photo. bankBO1 must be set, because its bank code is read.
	 */
	private void initReceiveData() {
		mIvAddIfo.setVisibility(View.INVISIBLE);
		mSvAccountInfo2.setVisibility(View.VISIBLE);

		bitmap3 = ReadyDataStoreTool.getReadyDataBitmap(
				getActivity(),
				String.valueOf(applyID),
				ReadyDataStoreTool.PersonType.RECEIVE,
				ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
		bankCardNum1 = (String) mApplication.getGlobalData("bankCardNo1");
		bankBO1 = (PayBankBO) mApplication.getGlobalData("bankBO1");
		account1 = (String) mApplication
				.getGlobalData("account1");
		cardtype1 = (String) mApplication.getGlobalData("idCardType1");
		cardNum1 = (String) mApplication.getGlobalData("idCardNum1");
		String bankCardType1 = (String) mApplication
				.getGlobalData("bankCardType1");


		mIvBankLogo2.setImageResource(setBankIcon(bankBO1.getBankCode()));
		mTvBankName2.setText(bankBO1.getBankName());
		mTvBankType2.setText(bankCardType1);
		mTvCardNumber2.setText(bankCardNum1);
		// Same holder-or-insured label rule as the payment side, applied to the receiving id
		// number.
		if (holder != null) {
			if (holder.getIdNo().equals(cardNum1)) {
				mTvWhich2.setText("持卡人(投保人)");
			} else {
				mTvWhich2.setText("持卡人(被保人)");
			}
		}

		mTvUser2.setText(account1);
		mTvCardType2.setText(cardtype1);
		mTvCardNum2.setText(cardNum1);
		if (bitmap3 != null) {
			mCardA2.setImageBitmap(bitmap3);
		}
	}

	/**
	 * Builds the bank-account-and-amount dialog, but shows it only when the application category
	 * is 2 and the policy type read in initData is 1. Otherwise it goes straight to showOkDialog.
	 */
	private void showMoneyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		applyCateDialog = builder.create();
		View view = View.inflate(getActivity(), R.layout.ready_apply_cate, null);
		tv_account = (TextView) view.findViewById(R.id.tv_account);
		tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		bt_ok = (Button) view.findViewById(R.id.bt_ok);
		tv_account.setText(bankCardNum);
		tv_bankname.setText(bankBO.getBankName());
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				applyCateDialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				// OK opens the next confirmation before closing this dialog; cancel only closes it
				// and ends the flow.
				showOkDialog();
				applyCateDialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		applyCateDialog.setView(view, 0, 0, 0, 0);
		if (mApplyBO.getApplyCate() == 2 && XZ == 1) {
			applyCateDialog.show();
		} else {
			showOkDialog();
		}
	}

	/**
	 * Shows the bank name, account name and card number for confirmation. Payment way 16 saves at
	 * once; other ways first show the transfer-date notice.
	 */
	protected void showOkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		myDialog = builder.create();
		View view = View.inflate(getActivity(), R.layout.ready_sure, null);
		mApplyBlank = (TextView) view.findViewById(R.id.tv_apply_blank);
		mUserName = (TextView) view.findViewById(R.id.tv_username);
		mApplyUserName = (TextView) view.findViewById(R.id.tv_apply_username);
		mOK = (Button) view.findViewById(R.id.bt_ok);
		mApplyBlank.setText(bankBO.getBankName());
		mUserName.setText(account);
		mApplyUserName.setText(bankCardNum);
		mOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				myDialog.dismiss();

				if (payway == 16) {
					saveBankInfo();
				} else {
					showDataDialog();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		myDialog.setView(view, 0, 0, 0, 0);
		// isContinueApply is always true here, so the dialog is always shown and the else branch
		// does not run.
		if (isContinueApply) {
			myDialog.show();

		} else {
			if (payway == 16) {
				saveBankInfo();
			} else {
				showDataDialog();
			}
		}
	}

	/**
	 * Reformats the "yyyy-MM-dd" transfer date into the year/month/day text form used in the
	 * notice. Only button tag 1 (confirm) saves; cancel leaves the data unsaved.
	 */
	protected void showDataDialog() {
		String strDate = TimeUtils.date2String(TimeUtils.string2Date(transDate, "yyyy-MM-dd")
				,"yyyy年MM月dd日");
		DialogHelper.showChoiceDialog(getActivity(), "信息提示",
				"您好,根据您的转账时间要求,我们将于"+strDate+"提交您的转账申请," +
						"如遇双休、节假日转账时间将顺延!点击【确认】继续后续流程", "取消", "确定", new DialogHelper
				.DialogYesNoBtnClickBack() {
			@Override
			public void onYesNoButtonClick(int resultBtnTag) {
				switch (resultBtnTag) {
					case 1:
						saveBankInfo();
						break;
				}
			}
		});

	}

	/**
	 * Maps a bank code to its logo drawable. Unknown or null codes return -1, which callers pass
	 * straight to setImageResource.
	 */
	public int setBankIcon(String bankCode) {
		int ico = -1;
		if ("0001".equals(bankCode)) {
			ico = R.drawable.bank_gs;
		} else if ("0002".equals(bankCode)) {
			ico = R.drawable.bank_js;
		} else if ("0005".equals(bankCode)) {
			ico = R.drawable.bank_jt;
		} else if ("0004".equals(bankCode)) {
			ico = R.drawable.bank_ny;
		} else if ("0003".equals(bankCode)) {
			ico = R.drawable.bank_zg;
		} else if ("0006".equals(bankCode)) {
			ico = R.drawable.bank_zs;
		} else if ("0010".equals(bankCode)) {
			ico = R.drawable.bank_xy;
		} else if ("0012".equals(bankCode)) {
			ico = R.drawable.bank_ms;
		} else if ("0013".equals(bankCode)) {
			ico = R.drawable.bank_pd;
		} else if ("0015".equals(bankCode)) {
			ico = R.drawable.bank_yz;
		}
		return ico;
	}

	/**
	 * 将byte[]转换成Bitmap
	 */
	public static Bitmap Bytes2Bitmap(byte[] b) {
		if (b.length != 0) {
			return NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}


	/**
	 * Builds the charge account and the optional draw account, stores them on the application's
	 * ApplyAccountBO, and sends the whole ApplyBO to saveApplyAccount.
	 */
	protected void saveBankInfo() {
		int payAccCustType;
		String payPhone;

		// The payment customer type is 1 with the holder's mobile when the payment id number
		// equals the holder's, and 2 with the insured's mobile otherwise.
		if (cardNum.equals(holder.getIdNo())) {
			payAccCustType = 1;
			payPhone = holder.getMobile();
		} else {
			payAccCustType = 2;
			payPhone = insu.getMobile();
		}
		LogUtils.i("bankCardNum" + bankCardNum);
		LogUtils.i("bankBO.getBankCode()" + bankBO.getBankCode());
		BankAccountBO payBankAccountBO = new BankAccountBO();
		payBankAccountBO.setAccCustType(payAccCustType);
		payBankAccountBO.setAcctType(7);
		payBankAccountBO.setAcctBank(bankBO.getBankCode());
		payBankAccountBO.setAcctCode(bankCardNum);
		payBankAccountBO.setAcctName(account);
		payBankAccountBO.setAccIdType(DictTool.parseIdTypeName(cardtype));
		payBankAccountBO.setAccIdNo(cardNum);
		payBankAccountBO.setAccMobile(payPhone);

		// 领款账户
		BankAccountBO receiveBankAccountBO = null;
		Integer receiveAccCustType = 0;
		String receivePhone;
		// The receiving account is a copy of the payment account when the accounts are the same.
		// When they differ it is built from the receiving fields with its own customer type, and
		// it stays null when there is no receiving card number.
		if (isSame) {
			receiveBankAccountBO = new BankAccountBO();
			receiveAccCustType = payAccCustType;
			receiveBankAccountBO.setAccCustType(receiveAccCustType);
			receiveBankAccountBO.setAcctType(7);
			receiveBankAccountBO.setAcctBank(bankBO.getBankCode());
			receiveBankAccountBO.setAcctCode(bankCardNum);
			receiveBankAccountBO.setAcctName(account);
			receiveBankAccountBO.setAccIdType(DictTool.parseIdTypeName(cardtype));
			receiveBankAccountBO.setAccIdNo(cardNum);
			receiveBankAccountBO.setAccMobile(payPhone);
		}  else if(!TextUtils.isEmpty(bankCardNum1)) {
			receiveBankAccountBO = new BankAccountBO();
			if (cardNum1.equals(holder.getIdNo())) {
				receiveAccCustType = 1;
				receivePhone = holder.getMobile();
			} else {
				receiveAccCustType = 2;
				receivePhone = insu.getMobile();
			}
			receiveBankAccountBO.setAccCustType(receiveAccCustType);
			receiveBankAccountBO.setAcctType(7);
			receiveBankAccountBO.setAcctBank(bankBO1.getBankCode());
			receiveBankAccountBO.setAcctCode(bankCardNum1);
			receiveBankAccountBO.setAcctName(account1);
			receiveBankAccountBO.setAccIdType(DictTool.parseIdTypeName(cardtype1));
			receiveBankAccountBO.setAccIdNo(cardNum1);
			receiveBankAccountBO.setAccMobile(receivePhone);
		}
		Integer paidType = -1;
		// 自缴自领
		Integer drawIsCharge = -1;
		// drawIsCharge records the same-account choice as 1 or 0; initData reads it back on
		// re-edit.
		if (isSame) {
			drawIsCharge = 1;
		} else {
			drawIsCharge = 0;
		}
		// Sends 3 when isContinueApply is true and 1 otherwise.
		Integer payNext = 0;
		if (isContinueApply) {
			payNext = 3;
		} else {
			payNext = 1;
		}
		LogUtils.i("isContinueApply" + isContinueApply);
		LogUtils.i("payNext" + payNext);
		ApplyAccountBO accountBO = new ApplyAccountBO();
		// Reuses the account object already on the application so that fields not set below keep
		// their values.
		if (mApplyBO.getDetail().getAccount() != null) {
			accountBO = mApplyBO.getDetail().getAccount();
		}
		// After an earlier successful save, the returned id is sent again so the same account
		// record is updated.
		if (appAccId != null){
			accountBO.setAppAcctId(Long.valueOf(appAccId));
		}
		accountBO.setPayWay(payway);
		accountBO.setPayNext(payNext);
		// The transfer date is only overwritten when one was chosen.
		if (transDate != null){
			accountBO.setAppointTransDate(TimeUtils.string2Date(transDate, "yyyy-MM-dd"));
		}
		accountBO.setChargeAccount(payBankAccountBO);
		accountBO.setDrawIsCharge(drawIsCharge);
		accountBO.setDrawAccount(receiveBankAccountBO);
		mApplyBO.getDetail().setAccount(accountBO);
		LogUtils.i("applyID >" + applyID);
		LogUtils.i("mApplyBO >" + mApplyBO.getDetail().getAccount());
		ProgressDialogUtils.show(getActivity(), ("正在保存信息中..."),
				saveBankInfoTag);
		// Argument order for saveApplyAccount: the full application, the constant 3 and the global
		// device id.
		Object[] params = {mApplyBO, 3, Global.deviceID};
		hessianRequest(saveBankInfoTag, "saveApplyAccount", params, 1, false);

	}

	/**
	 * Handles three requests by tag: the account save, each photo upload, and the initial detail
	 * load.
	 */
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		if (saveBankInfoTag == actionTag) {
			ProgressDialogUtils.dismiss(Integer.valueOf(saveBankInfoTag));
			Results results = (Results) resData;
			LogUtils.i("getResultCode:" + results.getResultCode());
			LogUtils.i("getResultDesc:" + results.getResultDesc());
			LogUtils.i("getErrCode:" + results.getErrCode());
			LogUtils.i("getErrDesc:" + results.getErrDesc());
			// Any result code other than 1 counts as a failed save and ends the flow here.
			if (results.getResultCode() != 1) {
				ToastUtils.showShort("保存银行信息失败");
				return;
			}
			// On success, resultDesc carries the account id used by later saves, the extra upload
			// and the bank-card photo records.
			appAccId = results.getResultDesc();
			AgentFeatureBO afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
			// With the agent's necessaryInformation set, policy type 1 plus value 1 runs the extra
			// upload, and policy type 3 or value 0 runs the photo upload. For example, type 1 with
			// value 0 uploads photos. Other combinations start nothing further.
			if (afBo.getNecessaryInformation() != null) {
				int necessaryInformation = afBo.getNecessaryInformation();
				int XZ = Policy.getPolicyType();
				if (XZ == 1 && necessaryInformation == 1) {
					performReadyDataExtraUpload();
 				}else if (XZ == 3 || necessaryInformation == 0) {
					ProgressDialogUtils.show(getActivity(), "提交图片...",
							uploadPhotoTag);
					photoFlag = 0;
					uploadList.clear();
					getPhotoFile(results);
				}
			} else {
				// Without necessaryInformation, only the policy type decides: 1 runs the extra
				// upload, 3 uploads photos, anything else stops.
				int XZ = Policy.getPolicyType();
				if (XZ == 1) {
					performReadyDataExtraUpload();
				} else if (XZ == 3) {
					ProgressDialogUtils.show(getActivity(), "提交图片...",
							uploadPhotoTag);
					photoFlag = 0;
					uploadList.clear();
					getPhotoFile(results);
				}
			}
		} else if (uploadPhotoTag == actionTag) {
			Results results = (Results) resData;
			LogUtils.i("getResultCode:" + results.getResultCode());
			// Each successful upload advances photoFlag and sends the next entry. For example,
			// with 5 queued photos the fifth success makes photoFlag 5, and savePhoto then opens
			// the preview.
			if (results.getResultCode() == 1) {
				photoFlag++;
				Log.e("####", "上传第" + photoFlag + " 张图片成功！");
				savePhoto(photoFlag);
			} else {
				// A failed upload stops the chain; the remaining entries are not sent and the
				// index is not advanced.
				ToastUtils.showShort("上传第" + (photoFlag+1) + " 张图片失败！");
				Log.e("####", "上传第" + (photoFlag+1) + " 张图片失败！");
				ProgressDialogUtils.dismiss(Integer.valueOf(uploadPhotoTag));
			}
		} else if (getApplyDetailTag == actionTag) {
			ProgressDialogUtils.dismiss(Integer.valueOf(getApplyDetailTag));
			// Stores the application globally as "payApplyBO". initData runs only when an
			// AgentFeatureBO exists, because the date-row visibility is derived from it first.
			mApplyBO = (ApplyBO) resData;
			mApplication.setGlobalData("payApplyBO", mApplyBO);
			if (mApplication.getGlobalData("AgentFeatureBO") != null) {
				AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) mApplication.getGlobalData("AgentFeatureBO");
				if (mAgentFeatureBO.getReserveEnabled() == 1) {
					canSeeDate = View.VISIBLE;
				} else {
					canSeeDate = View.GONE;
				}
				initData();
			}
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		// Dismisses without a tag, whichever request failed.
		ProgressDialogUtils.dismiss();
		switch (actionTag) {
			case uploadPhotoTag:
				ToastUtils.showShort("上传图片失败");
				break;
			case saveBankInfoTag:
				ToastUtils.showShort("保存银行信息失败");
				break;
			case getApplyDetailTag:
				ToastUtils.showShort("获取保单详情失败");
				break;
			default:
				break;
		}
	}

	/**
	 * 准备材料扩展上传
	 */
	private void performReadyDataExtraUpload() {
		// The tool is created once, with the application as loaded at that time, and reused on
		// later calls.
		if(mRDEUTool==null) {
			mRDEUTool = new ReadyDataExtraUploadTool(getActivity(), mApplyBO);
		}
		// Needs the account object set by saveBankInfo and the id from the save response.
		mApplyBO.getDetail().getAccount().setAppAcctId(Long.valueOf(appAccId));

		mRDEUTool.executeUpload(new ReadyDataExtraUploadTool.Callback() {

			@Override
			public void onComplete(boolean readyDataConfIsEmpty) {

				// An empty ready-data configuration with CheckFXQTool.isFXQ false skips ready data
				// and opens the preview with fromKey 2. Otherwise the ready-data fragment opens.
				// onError does nothing.
				boolean isFXQ = CheckFXQTool.isFXQ(mApplyBO);
				if(readyDataConfIsEmpty && !isFXQ) {
					EinsuInsurePreviewFragment f = new EinsuInsurePreviewFragment();
					Bundle b = new Bundle();
					b.putByte("fromKey", (byte) 2);
					f.setArguments(b);
					FragmentUtil.to(getActivity(), f, "EinsuInsurePreviewFragment");
				} else {
					FragmentUtil.to(getActivity(), new EinsuReadyDataFragment());
				}

			}

			@Override
			public void onError() {

			}
		});
	}



	/**
	 * Queues every stored photo for the holder, the first insured, each of that insured's
	 * beneficiaries and the bank cards, then starts the upload at photoFlag (reset to 0 by the
	 * caller).
	 */
	private void getPhotoFile(Results results) {

		Integer idType = holder.getIdType();
		String holderPersonId = "" + holder.getAppCustId();
		Bitmap tou1 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID),
				ReadyDataStoreTool.PersonType.APPLICANT, idType, true, holderPersonId);
		Bitmap tou2 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID),
				ReadyDataStoreTool.PersonType.APPLICANT, idType, false, holderPersonId);
		// Front and back together are sent as pages 1 and 2. A single side is sent as page 1
		// whichever side it is.
		if (tou1 != null && tou2 != null) {

			uploadList.add(new CardInfoBO().setCardType(101)
					.setImgBitmap(tou1).setSubRefType(1).setSubRefId(holder.getAppCustId())
					.setPageNo(1));
			uploadList.add(new CardInfoBO().setCardType(101)
					.setImgBitmap(tou2).setSubRefType(1).setSubRefId(holder.getAppCustId())
					.setPageNo(2));
		}else {
			if (tou1 != null) {
				uploadList.add(new CardInfoBO().setCardType(101).setImgBitmap(tou1)
						.setSubRefType(1).setSubRefId(holder.getAppCustId()).setPageNo(1));
			}
			if (tou2 != null) {
				uploadList.add(new CardInfoBO().setCardType(101).setImgBitmap(tou2)
						.setSubRefType(1).setSubRefId(holder.getAppCustId()).setPageNo(1));
			}
		}
		// Insured photos use the same page rule and sub-reference type 1 as the holder's, keyed by
		// the insured's customer id.
		Integer insuIdType = insu.getIdType();
		String insuPersonId = "" + insu.getAppCustId();
		Bitmap bei1 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID),
				ReadyDataStoreTool.PersonType.INSURE, insuIdType, true, insuPersonId);
		Bitmap bei2 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID),
				ReadyDataStoreTool.PersonType.INSURE, insuIdType, false, insuPersonId);
		if (bei1 != null && bei2 != null) {


			uploadList.add(new CardInfoBO().setCardType(101)
					.setImgBitmap(bei1).setSubRefType(1).setSubRefId(insu.getAppCustId())
					.setPageNo(1));
			uploadList.add(new CardInfoBO().setCardType(101)
					.setImgBitmap(bei2).setSubRefType(1).setSubRefId(insu.getAppCustId())
					.setPageNo(2));
		} else {
			if (bei1 != null) {
				uploadList.add(new CardInfoBO().setCardType(101).setImgBitmap(bei1)
						.setSubRefType(1).setSubRefId(insu.getAppCustId()).setPageNo(1));
			}
			if (bei2 != null) {
				uploadList.add(new CardInfoBO().setCardType(101).setImgBitmap(bei2)
						.setSubRefType(1).setSubRefId(insu.getAppCustId()).setPageNo(1));
			}
		}

		// Beneficiary photos use sub-reference type 2 and the beneficiary id as reference.
		List<ApplyBeneBO> beneList = insu.getBeneList();
		for (int i = 0; i < beneList.size(); i++) {
			ApplyBeneBO beneBO = beneList.get(i);
			int beneIdType = beneBO.getIdType();
			String benePersonId = "" + beneBO.getAppBeneId();
			Bitmap shou1 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID),
					ReadyDataStoreTool.PersonType.BENI, beneIdType, true, benePersonId);
			Bitmap shou2 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID),
					ReadyDataStoreTool.PersonType.BENI, beneIdType, false, benePersonId);
			if (shou1 != null && shou2 != null) {
				uploadList.add(new CardInfoBO().setCardType(101)
						.setImgBitmap(shou1).setSubRefType(2).setSubRefId(beneBO.getAppBeneId())
						.setPageNo(1));
				uploadList.add(new CardInfoBO().setCardType(101)
						.setImgBitmap(shou2).setSubRefType(2).setSubRefId(beneBO.getAppBeneId())
						.setPageNo(2));
			} else {
				if (shou1 != null) {
					uploadList.add(new CardInfoBO().setCardType(101).setImgBitmap(shou1)
							.setSubRefType(2).setSubRefId(beneBO.getAppBeneId()).setPageNo(1));
				}
				if (shou2 != null) {
					uploadList.add(new CardInfoBO().setCardType(101).setImgBitmap(shou2)
							.setSubRefType(2).setSubRefId(beneBO.getAppBeneId()).setPageNo(1));
				}
			}
		}
		// The bank-card photos reference the saved account id (card type 102, sub-reference type
		// 3). The payment card is page 1 and the receiving card is page 3.
		Long resultDesc = Long.valueOf(results.getResultDesc());
		if (bitmap1 != null) {
			uploadList.add(new CardInfoBO().setCardType(102).setImgBitmap(bitmap1)
					.setSubRefType(3).setSubRefId(resultDesc)
					.setPageNo(1));
		}
		// With the accounts the same, the payment card photo is queued a second time as the
		// receiving page. For example, holder front and back, insured front only, no beneficiaries
		// and a payment photo give 2 + 1 + 1 + 1 = 5 entries.
		if (isSame) {
			if (bitmap1 != null) {
				uploadList.add(new CardInfoBO().setCardType(102).setImgBitmap(bitmap1)
						.setSubRefType(3).setSubRefId(resultDesc)
						.setPageNo(3));
			}
		}else if (!TextUtils.isEmpty(bankCardNum1) && bitmap3 != null){
			uploadList.add(new CardInfoBO().setCardType(102).setImgBitmap(bitmap3)
					.setSubRefType(3).setSubRefId(resultDesc)
					.setPageNo(3));
		}

		// Starts the chain; an empty list goes straight to the preview.
		savePhoto(photoFlag);
	}

	/**
	 * Sends the entry at the given index, or, once the index reaches the list size, closes the
	 * progress dialog and opens the preview with fromKey 2. The next call comes only from the
	 * upload response.
	 */
	private void savePhoto(int photoFlag) {
		if (photoFlag < uploadList.size()) {
			CardInfoBO ci = uploadList.get(photoFlag);
			Bitmap bm = ci.getImgBitmap();
			byte[] data = Bitmap2Bytes(bm);
			ISUser user = BaseApplication.getUser_2();
			Long userId = Long.parseLong(user.getUserId());
			try {
				// The MD5 of the exact bytes sent goes along with them in the same request.
				String md5Key = EncryptionMD.encryptMD5ToString(data);
				String s = PhoneUtils.getIMEIOrMacAddress() == null ? "": PhoneUtils.getIMEIOrMacAddress();
				// Argument order for uploadFile: user, application, sub-reference type and id, the
				// constant 3, device id, bytes, card type, page and MD5.
				Object[] params = {userId, applyID, ci.getSubRefType(), ci.getSubRefId(), 3, s, data, ci.getCardType(), ci.getPageNo(), md5Key};
				hessianRequest(uploadPhotoTag, "uploadFile", params, 1, false);
			} catch (Exception e) {
			}
		} else {
			ProgressDialogUtils.dismiss(Integer.valueOf(uploadPhotoTag));
			EinsuInsurePreviewFragment f = new EinsuInsurePreviewFragment();
			Bundle b = new Bundle();
			b.putByte("fromKey", (byte) 2);
			f.setArguments(b);
			FragmentUtil.to(getActivity(), f, "EinsuInsurePreviewFragment");
		}
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
