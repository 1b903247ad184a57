/*
 * Runs one step of an insurance application form. On it, the policyholder declares a tax-residence
 * status, and so does the insured person when that is a different person. For two of the status
 * choices, the step also collects English and Chinese names, a residence, a birthplace and one to
 * five tax-identifier entries. On creation it requests the application detail remotely; the
 * response is stored in applyBO and then seeds the radio buttons, text fields and any extra
 * identifier blocks. Picker dialogs and a popup of stored addresses write their choices back into
 * the form, keeping region codes in view tags. The next-step button validates every shown panel,
 * rebuilds customer records from the widgets, reuses stored server ids by list position and
 * submits them; a successful save moves to the next step.
 */
package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.dialog.TaxCountryDialog;
import com.evletix.app.einsu.dialog.TaxPCDDialog;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;
import com.evletix.app.einsu.view.AddressView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCrsBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;
import com.evletix.intserv.einsu.apply.bmodel.CrsTaxBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose shared state is applyBO, filled by the detail response and read by the fill,
 * popup and save methods, so those must run only after onResponsSuccess has stored it. The holder
 * container and the insured container are built from the same layout shape, and most helpers take
 * either container and branch on reference identity against the two fields.
 */
@NBSInstrumented
public class EinsuCRSInfoFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

	private Button mPrevious, mNextStep;
	private TextView mTvHolderName, mTvInsuName;
	private RadioGroup mRgHolderIdentity, mRgInsuIdentity;
	private TextView mTxtHolderIdentity, mTxtInsuIdentity;
	private LinearLayout mLlHolderCrsInfo, mLlInsuCrsInfo;
	private TextView mTxtHolderAddIdentity, mTxtInsuAddIdentity;
	private LinearLayout mLlInsuLayout;
	private CheckBox mCbIsread;
	/**
	 * Customer selectors passed to listeners and to getCustomerBO: 1 picks the holder container
	 * and radio group, 2 the insured ones.
	 */
	private static final int TYPE_HOLDER = 1;
	private static final int TYPE_INSU = 2;

	/**
	 * Global data store read at creation for the FLAG value and the apply id.
	 */
	private BaseApplication mApplication;
	private ApplyBO applyBO;

	/**
	 * Popup most recently opened by lookAddressPopupWindow; popupWindowDismiss closes and clears
	 * it, and onDestroy calls that.
	 */
	private PopupWindow popupWindow;

	/**
	 * Type codes handed to TaxCountryDialog with the view it fills; TAX_COUNTRY_EN_CN below is a
	 * third code used for tax-country fields.
	 */
	private static final int ADDRESS_COUNTRY_EN = 1;
	private static final int ADDRESS_COUNTRY_CN = 2;

	/**
	 * Level codes for AddressClick and TaxPCDDialog; CITY and DISTRICT also pick which "choose the
	 * level above first" message AddressClick shows.
	 */
	private static final int PROVINCE = 1;
	private static final int CITY = 2;
	private static final int DISTRICT = 3;
	
	private static final int TAX_COUNTRY_EN_CN = 3;
	
	/**
	 * Selects which stored address getCustAddress reads; only the holder has a contact address,
	 * taken from the service record.
	 */
	private static final int ADDRESS_TYPE_CURRENT = 1;  //现居住地址
	private static final int ADDRESS_TYPE_CONTACT = 2;  //联系地址
	private static final int ADDRESS_TYPE_UNIT = 3;  //单位地址
	
	/**
	 * Tells the popup, the picker dialog and popWindowAddressClick whether the residence or the
	 * birthplace section receives the choice.
	 */
	private static final int LOOK_ADDRESS_CURRENT = 1;
	private static final int LOOK_ADDRESS_BORN = 2;


	// 网络请求Tag
	private static final int getApplyDetailTag = 10;
	/**
	 * Each tag keys both the progress dialog and the response branch: show, dismiss and the switch
	 * in both callbacks use the same value.
	 */
	private static final int saveCrsInfoTag = 11;

	@SuppressLint("InflateParams")
	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_einsu_crsinfo, null);
		mApplication = BaseApplication.getInstance();
		// Opens the local database that DataBaseLoader later queries for region names and codes
		// and for country names and codes.
		DataBaseLoader.openDBC(getActivity());
		// FLAG 0 means the apply id is stored as a string under Global.APPLYID and must be parsed;
		// FLAG 1 means it is stored as a Long under DetailApplyId. Any other value leaves applyID
		// null, and the request is sent with null.
		int flag = (Integer)mApplication.getGlobalData("FLAG");
		Long applyID = null;
		if(flag == 0){
			String saveApplyId = (String)mApplication.getGlobalData(Global.APPLYID);
			 applyID = Long.parseLong(saveApplyId);
		}else if(flag == 1){
			 applyID = (Long)mApplication.getGlobalData("DetailApplyId");
		}
		// The detail request goes out before the views are looked up; its handler, parseApplyBO,
		// writes into the fields that initView assigns.
		getApplyDetail(applyID);
		initView(view);
		initListener();
		return view;
	}

	/**
	 * Looks up the widgets into fields, then wires the listeners inside each CRS container.
	 * parseCRSInfoView runs for both containers even when the insured section stays hidden, so the
	 * insured widgets are always ready if the layout is shown later.
	 */
	private void initView(View view) {
		// 顶部导航栏
		RadioGroup mNavigationBar = (RadioGroup) view.findViewById(R.id.navigation_bar);
		// Marks the second tab of the step navigation as the current one.
		mNavigationBar.check(R.id.navigation_two);
		// 投被保人名字
		mTvHolderName = (TextView) view.findViewById(R.id.tv_holder_name);
		mTvInsuName = (TextView) view.findViewById(R.id.tv_insu_name);

		// 投被保人税收居民身份
		mTxtHolderIdentity = (TextView) view.findViewById(R.id.txt_holder_identity);
		mTxtInsuIdentity = (TextView) view.findViewById(R.id.txt_insu_identity);

		mRgHolderIdentity = (RadioGroup) view.findViewById(R.id.rg_holder_identity);
		mRgInsuIdentity = (RadioGroup) view.findViewById(R.id.rg_insu_identity);

		mLlHolderCrsInfo = (LinearLayout) view.findViewById(R.id.ll_holder_crs_info);
		mLlInsuCrsInfo = (LinearLayout) view.findViewById(R.id.ll_insu_crs_info);

		mTxtHolderAddIdentity = (TextView) view.findViewById(R.id.txt_holder_add_identity);
		mTxtInsuAddIdentity = (TextView) view.findViewById(R.id.txt_insu_add_identity);

		mLlInsuLayout = (LinearLayout) view.findViewById(R.id.ll_insu_layout);

		mCbIsread = (CheckBox) view.findViewById(R.id.cb_isread);

		mPrevious = (Button) view.findViewById(R.id.previous);
		mNextStep = (Button) view.findViewById(R.id.nextstep);

		/* 投保人CRS信息 */
		parseCRSInfoView(mLlHolderCrsInfo);
		/* 被保人CRS信息 */
		parseCRSInfoView(mLlInsuCrsInfo);
	}

	/**
	 * Wires the page buttons and the two identity radio groups. Each group gets its own
	 * CRSIdentityChange, so the panel it toggles follows from the type it was built with.
	 */
	private void initListener() {
		mPrevious.setOnClickListener(this);
		mNextStep.setOnClickListener(this);
		mTxtHolderAddIdentity.setOnClickListener(this);
		mTxtInsuAddIdentity.setOnClickListener(this);

		// 投保人税收居民身份
		mRgHolderIdentity.setOnCheckedChangeListener(new CRSIdentityChange(TYPE_HOLDER));

		// 被保人税收居民身份
		mRgInsuIdentity.setOnCheckedChangeListener(new CRSIdentityChange(TYPE_INSU));
	}

	/**
	 * 查询详细信息
	 * 
	 * @param applyId
	 *            保单号
	 */
	private void getApplyDetail(Long applyId) {
		// Shows a progress dialog keyed by getApplyDetailTag, which either response callback
		// dismisses with the same key. It then sends queryApplyDetail with the user id, the apply
		// id, a fixed device type of 3 and the device id, in that order. The user id string must
		// parse as a long, or Long.parseLong throws before anything is sent.
		ProgressDialogUtils.show(getActivity(), "获取信息中...", getApplyDetailTag);
		ISUser user = BaseApplication.getUser_2();
		long userId = Long.parseLong(user.getUserId());
		Integer deviceType = 3;
		String deviceId = PhoneUtils.getIMEIOrMacAddress();
		Object[] params = { userId, applyId, deviceType, deviceId };
		hessianRequest(getApplyDetailTag, "queryApplyDetail", params, 1, false);
	}

	/**
	 * 保存CRS信息
	 * 
	 * @param custList
	 *            要保存的投被保人信息
	 */
	private void saveCrsInfo(List<ApplyCustomerBO> custList) {
		// Has the same request shape as getApplyDetail, but the parameters carry applyBO's apply
		// id and the customer list built by checkData, between the user id and the device fields.
		ProgressDialogUtils.show(getActivity(), "保存信息...", saveCrsInfoTag);
		ISUser user = BaseApplication.getUser_2();
		long userId = Long.parseLong(user.getUserId());
		Integer deviceType = 3;
		String deviceId = PhoneUtils.getIMEIOrMacAddress();
		Object[] params = { userId, applyBO.getApplyId(), custList, deviceType, deviceId };
		hessianRequest(saveCrsInfoTag, "saveCrsInfo", params, 1, false);
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param mTextViews
	 */
	private void setTextColor(TextView... mTextViews) {

		// Only a label whose text starts with an asterisk is changed: the asterisk alone becomes
		// red and the rest is unstyled text. For "*Name" the span covers index 0 up to 1. Labels
		// without the marker keep their current text and style.
		for (TextView mTextView : mTextViews) {
			String str = mTextView.getText().toString();
			if (str.startsWith("*")) {
				SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
				spanStr.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextView.setText(spanStr);
			}
		}
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		// The progress dialog is dismissed before branching, so it closes for every tag, including
		// ones this switch ignores.
		ProgressDialogUtils.dismiss(Integer.valueOf(actionTag));

		switch (actionTag) {
		case getApplyDetailTag:
			// Both panels are filled from this object, and the save path later reads its apply id,
			// customer ids and stored CRS ids.
			applyBO = (ApplyBO) resData;
			parseApplyBO();
			break;
		case saveCrsInfoTag:
			Results results = (Results) resData;
			LogUtils.i("getErrCode:" + results.getErrCode());
			LogUtils.i("getErrDesc:" + results.getErrDesc());
			LogUtils.i("getResultCode:" + results.getResultCode());
			LogUtils.i("getResultDesc:" + results.getResultDesc());
			// 保存成功,跳转到下一步
			if (results.getResultCode() == 1) {
				FragmentUtil.to(getActivity(), new EinsuHealthNotifyFragment());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String errorMessage) {
		super.onResponsFailed(actionTag, errorMessage);
		ProgressDialogUtils.dismiss(Integer.valueOf(actionTag));

		switch (actionTag) {
		case getApplyDetailTag:
			LogUtils.e("获取详细信息失败:" + errorMessage);
			// Without applyBO the save path cannot build customer records, so the next-step button
			// is hidden; INVISIBLE keeps its space in the layout.
			mNextStep.setVisibility(View.INVISIBLE);
			break;
		case saveCrsInfoTag:
			// A failed save is only logged; the form stays as filled, and pressing next step
			// validates and sends again.
			LogUtils.e("保存CRS信息信息失败:" + errorMessage);
			break;
		default:
			break;
		}
	}

	/**
	 * 解析applyBO对象
	 */
	private void parseApplyBO() {
		// Only the first entry of the insured list is used, here and everywhere else the insured
		// person is read.
		ApplyDetailBO detailBO = applyBO.getDetail();
		ApplyCustomerBO holder = detailBO.getHolder();
		String holderName = holder.getName();
		Integer holderIdType = holder.getIdType();

		ApplyCustomerBO insu = detailBO.getInsuList().get(0);
		//投被保同一人
		if (insu.getHoldRelaId().equals(5)) {
			mTvHolderName.setText("投/被保人 : ".concat(holderName));
			// setCustomerType runs before setCRSInfoData because setRadioGroupChecked skips
			// disabled buttons, so a stored identity cannot select a choice that the id type has
			// ruled out.
			setCustomerType(holderIdType, mRgHolderIdentity);

			setTextColor(mTxtHolderIdentity);

			setCRSInfoData(mLlHolderCrsInfo, holderIdType);
		} else {
			String insuName = insu.getName();
			Integer insuIdType = insu.getIdType();
			// Making the insured layout visible is what later makes checkData and getCustomerBO
			// treat the insured as a separate person with their own panel.
			mLlInsuLayout.setVisibility(View.VISIBLE);

			mTvHolderName.setText("投保人 : ".concat(holderName));
			mTvInsuName.setText("被保人 : ".concat(insuName));

			setCustomerType(holderIdType, mRgHolderIdentity);
			setCustomerType(insuIdType, mRgInsuIdentity);

			setTextColor(mTxtHolderIdentity);
			setTextColor(mTxtInsuIdentity);

			setCRSInfoData(mLlHolderCrsInfo, holderIdType);
			setCRSInfoData(mLlInsuCrsInfo, insuIdType);

		}
	}

	/**
	 * Returns a 5x2 table for one stored address. Row 0 column 0 holds the country name; rows 1 to
	 * 3 hold name and code pairs copied by setAddressInfo; row 4 column 0 holds the street detail.
	 * Row 0 is set to the Chinese name for China before any lookup, so a missing address yields a
	 * table with only that cell filled, which ArrToString then reports as empty. The insured has
	 * no contact branch, so that table stays in this state.
	 */
	private String[][] getCustAddress(int custType, int addressType) {
		String[][] address = new String[5][2];
		if (custType == TYPE_HOLDER) {
			ApplyCustomerBO holder = applyBO.getDetail().getHolder();
			ApplyServiceBO serviceBO = applyBO.getDetail().getService();
			address[0][0] = "中国";
			if (addressType == ADDRESS_TYPE_CURRENT) {
				if (holder.getLiveAddress() != null)
					setAddressInfo(holder.getLiveAddress(), address);
			} else if (addressType == ADDRESS_TYPE_CONTACT) {
				// The holder's contact address comes from the application's service record, not
				// from the holder's own customer record.
				if (serviceBO.getLinkAddress() != null)
					setAddressInfo(serviceBO.getLinkAddress(), address);
			} else if (addressType == ADDRESS_TYPE_UNIT) {
				if (holder.getCorpAddress() != null)
					setAddressInfo(holder.getCorpAddress(), address);
			}
		} else if (custType == TYPE_INSU) {
			ApplyCustomerBO insu = applyBO.getDetail().getInsuList().get(0);
			address[0][0] = "中国";
			if (addressType == ADDRESS_TYPE_CURRENT) {
				if (insu.getLiveAddress() != null)
					setAddressInfo(insu.getLiveAddress(), address);
			} else if (addressType == ADDRESS_TYPE_UNIT) {
				if (insu.getCorpAddress() != null)
					setAddressInfo(insu.getCorpAddress(), address);
			}
		}
		return address;
	}

	/**
	 * The table is filled only when the address has a non-empty district code. The lookup's rows
	 * are copied one row down, so its row 0 lands in row 1; three rows (province, city, district,
	 * as setCRSInfoData reads them) fill rows 1 to 3. The detail goes into row 4 only in this
	 * case, so an address with detail text but no district shows nothing.
	 */
	private void setAddressInfo(AddressBO addressBO, String[][] address) {
		if (!StringUtils.isEmpty(addressBO.getDist())) {
			String[][] adddressInfo = DataBaseLoader.getAdddressInfo(addressBO.getDist());
			for (int i = 0; i < adddressInfo.length; i++) {
				for (int j = 0; j < 2; j++) {
					address[i + 1][j] = adddressInfo[i][j];
				}
			}
			address[4][0] = addressBO.getAddress();
		}
	}

	/**
	 * Joins column 0 of every row, each followed by two spaces, but only when row 1 (the province
	 * name) is non-empty; otherwise it returns an empty string, which lookAddressPopupWindow uses
	 * to hide that line. For rows 中国, P, C, D, X the result is "中国  P  C  D  X  ", with a trailing
	 * double space.
	 */
	private String ArrToString(String[][] arr) {
		String result = "";
		if(!StringUtils.isEmpty(arr[1][0])){
			for (int i = 0; i < arr.length; i++) {
				result = result.concat(arr[i][0]).concat("  ");
			}
		}
		return result;
	}

	/**
	 * 设置客户类型
	 * 
	 * @param idType
	 *            客户证件类型
	 * @param mRadioGroup
	 *            对应的RadioGroup
	 */
	private void setCustomerType(Integer idType, RadioGroup mRadioGroup) {
		// 证件类型为3、6、61时第一项不可选
		if (idType.equals(3) || idType.equals(6)
				|| idType.equals(61)) {
			// Disabling the first button does not uncheck it; it only blocks taps. For id types
			// other than 2, 3, 6 and 61, all buttons stay enabled.
			setRadioGroupEnable(mRadioGroup, false, 0);
		} else if (idType.equals(2)) {// 证件类型为2时选中第一项,其余不可选
			// 居民纳税人
			RadioButton mRbResidentTaxpayer = (RadioButton) mRadioGroup.getChildAt(0);
			// Checking here notifies the group's CRSIdentityChange, once that listener is set,
			// which shows or hides the panel according to this button's tag.
			mRbResidentTaxpayer.setChecked(true);
			setRadioGroupEnable(mRadioGroup, false, 1, 2);
		}
	}

	/**
	 * 设置RadioButton是否可以点击
	 * 
	 * @param mRadioGroup
	 *            父RadioGroup
	 * @param checked
	 *            是否可用
	 * @param mRadioButtons
	 *            RadioButton的索引
	 */
	private void setRadioGroupEnable(RadioGroup mRadioGroup, boolean checked, int... mRadioButtons) {
		// The boolean is applied with setEnabled, so false makes the listed child positions
		// untappable without changing their checked state.
		for (int i = 0; i < mRadioButtons.length; i++) {
			int index = mRadioButtons[i];
			RadioButton mRadioButton = (RadioButton) mRadioGroup.getChildAt(index);
			mRadioButton.setEnabled(checked);
		}
	}

	/***
	 * 设置RadioButton的选择状态(仅对可用的RadioButton)
	 * 
	 * @param mRadioGroup
	 *            父RadioGroup
	 * @param index
	 *            RadioButton的索引
	 * @param checked
	 *            选择状态
	 */
	private void setRadioGroupChecked(RadioGroup mRadioGroup, int index, boolean checked) {
		// Skipping disabled buttons keeps a stored identity from overriding the restriction that
		// setCustomerType applied.
		RadioButton mRadioButton = (RadioButton) mRadioGroup.getChildAt(index);
		if (mRadioButton.isEnabled()) {
			mRadioButton.setChecked(checked);
		}
	}

	/**
	 * 获取标签
	 * 
	 * @param identity
	 * 
	 * @return crs类型标签
	 */
	private String getCheckTag(RadioGroup identity) {
		// Returns the tag string of the checked child, or an empty string when none is checked.
		// checkData turns the empty result into a "please choose" message, and getCustomerBO
		// relies on that having happened because it parses the tag as an integer.
		String tag = "";
		for (int i = 0; i < identity.getChildCount(); i++) {
			RadioButton mRadioButton = (RadioButton) identity.getChildAt(i);
			if (mRadioButton.isChecked()) {
				tag = (String) mRadioButton.getTag();
			}
		}
		return tag;
	}

	/**
	 * Inflates one extra tax-identifier block, wires its own country picker, reason checkboxes and
	 * identifier watcher, and inserts it just before the container's last child. The read loops in
	 * getAndSaveCRSInfo and checkCrsInfoViewData treat indexes 1 to count-2 as the extra blocks.
	 * Inserting at count-1 therefore keeps the last child out of that range and keeps the blocks
	 * in the order they were added.
	 */
	private void addCRSIdentity(int custType) {

		View crsIdentityView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_einsu_crsinfo_bottom, null);

		TextView mTxtTaxCountry = (TextView) crsIdentityView.findViewById(R.id.txt_tax_country);
		AddressView mAvTaxCountryCnEn = (AddressView) crsIdentityView.findViewById(R.id.av_tax_country_cn_en);
		mAvTaxCountryCnEn.setOnClickListener(new CountryClick(mAvTaxCountryCnEn, TAX_COUNTRY_EN_CN));
		EditText mEtxTaxCountryIdentifier = (EditText) crsIdentityView.findViewById(R.id.etx_tax_country_identifier);
		LinearLayout mLlNoIdentifierReason = (LinearLayout) crsIdentityView.findViewById(R.id.ll_no_identifier_reason);
		CheckBox mCbNotIssueIdentifier = (CheckBox) crsIdentityView.findViewById(R.id.cb_not_issue_identifier);
		CheckBox mCbNotObtainIdentifier = (CheckBox) crsIdentityView.findViewById(R.id.cb_not_obtain_identifier);
		LinearLayout mLlSpecificReason = (LinearLayout) crsIdentityView.findViewById(R.id.ll_specific_reason);
		TextView mTxtTaxCountryDelete = (TextView) crsIdentityView.findViewById(R.id.txt_tax_country_delete);

		mCbNotIssueIdentifier.setOnCheckedChangeListener(new IdentifierCheck(mCbNotObtainIdentifier, mLlSpecificReason));
		mCbNotObtainIdentifier.setOnCheckedChangeListener(new IdentifierCheck(mCbNotIssueIdentifier, mLlSpecificReason));
		mEtxTaxCountryIdentifier.addTextChangedListener(new IdentifierTextChanged(mLlNoIdentifierReason));
		setTextColor(mTxtTaxCountry);
		
		if (custType == TYPE_HOLDER) {
			//设置最多只能添加5个
			int count = mLlHolderCrsInfo.getChildCount();
			// A child count of 6 is the cap. Besides the main form at index 0 and the last child,
			// that leaves room for four extra blocks, five identities in total, as the message
			// says. When refused, the block is inflated but never attached.
			if(count == 6){
				showConFirmDialog("纳税人身份最多只能显示5份,谢谢!");
			}else{
				mLlHolderCrsInfo.addView(crsIdentityView, count - 1);
			}
		} else if (custType == TYPE_INSU) {
			//设置最多只能添加5个
			int count = mLlInsuCrsInfo.getChildCount();
			if(count == 6){
				showConFirmDialog("纳税人身份最多只能显示5份,谢谢!");
			}else{
				mLlInsuCrsInfo.addView(crsIdentityView, count - 1);
			}
		}

		// Each block's delete control removes that block from the same container it was inserted
		// into.
		if (custType == TYPE_HOLDER) {
			mTxtTaxCountryDelete.setOnClickListener(new deleteIdentifier(mLlHolderCrsInfo, crsIdentityView));
		} else if (custType == TYPE_INSU) {
			mTxtTaxCountryDelete.setOnClickListener(new deleteIdentifier(mLlInsuCrsInfo, crsIdentityView));
		}
	}

	/**
	 * Wires the address pickers, country pickers and identifier widgets of one container's main
	 * form. The province picker gets no parent view, while the city and district pickers get the
	 * level above, so AddressClick can require it to be chosen first. The residence and birthplace
	 * "look" links share the container and differ only in lookType.
	 */
	private void parseCRSInfoView(LinearLayout view) {

		// 居民个人 && CRS信息
		TextView mTxtFstNameEn = (TextView) view.findViewById(R.id.txt_fst_name_en);
		TextView mTxtLstNameEn = (TextView) view.findViewById(R.id.txt_lst_name_en);

		TextView mTxtNowAddressEn = (TextView) view.findViewById(R.id.txt_now_address_en);
		TextView mTxtBirthAddressEn = (TextView) view.findViewById(R.id.txt_birth_address_en);

		TextView mTxtTaxCountry = (TextView) view.findViewById(R.id.txt_tax_country);

		// 现居地址
		AddressView mAvNowAddressCountryCn = (AddressView) view.findViewById(R.id.av_now_address_country_cn);
		mAvNowAddressCountryCn.setOnClickListener(new CountryClick(mAvNowAddressCountryCn, ADDRESS_COUNTRY_CN));

		AddressView mAvNowAddressProviCn = (AddressView) view.findViewById(R.id.av_now_address_provi_cn);
		mAvNowAddressProviCn.setOnClickListener(new AddressClick(view, null, mAvNowAddressProviCn, PROVINCE, LOOK_ADDRESS_CURRENT));

		AddressView mAvNowAddressCityCn = (AddressView) view.findViewById(R.id.av_now_address_city_cn);
		mAvNowAddressCityCn.setOnClickListener(new AddressClick(view, mAvNowAddressProviCn, mAvNowAddressCityCn, CITY, LOOK_ADDRESS_CURRENT));

		AddressView mAvNowAddressDistrictCn = (AddressView) view.findViewById(R.id.av_now_address_district_cn);
		mAvNowAddressDistrictCn.setOnClickListener(new AddressClick(view, mAvNowAddressCityCn, mAvNowAddressDistrictCn, DISTRICT, LOOK_ADDRESS_CURRENT));

		TextView mTxtNowAddressLookCn = (TextView) view.findViewById(R.id.txt_now_address_look_cn);
		mTxtNowAddressLookCn.setOnClickListener(new LookAddressClick(view, LOOK_ADDRESS_CURRENT));

		AddressView mAvNowAddressCountryEn = (AddressView) view.findViewById(R.id.av_now_address_country_en);
		mAvNowAddressCountryEn.setOnClickListener(new CountryClick(mAvNowAddressCountryEn, ADDRESS_COUNTRY_EN));

		// 出生地
		AddressView mAvBornAddressCountryCn = (AddressView) view.findViewById(R.id.av_born_address_country_cn);
		mAvBornAddressCountryCn.setOnClickListener(new CountryClick(mAvBornAddressCountryCn, ADDRESS_COUNTRY_CN));

		AddressView mAvBornAddressProviCn = (AddressView) view.findViewById(R.id.av_born_address_provi_cn);
		mAvBornAddressProviCn.setOnClickListener(new AddressClick(view, null, mAvBornAddressProviCn, PROVINCE, LOOK_ADDRESS_BORN));

		AddressView mAvBornAddressCityCn = (AddressView) view.findViewById(R.id.av_born_address_city_cn);
		mAvBornAddressCityCn.setOnClickListener(new AddressClick(view, mAvBornAddressProviCn, mAvBornAddressCityCn, CITY, LOOK_ADDRESS_BORN));

		AddressView mAvBornAddressDistrictCn = (AddressView) view.findViewById(R.id.av_born_address_district_cn);
		mAvBornAddressDistrictCn.setOnClickListener(new AddressClick(view, mAvBornAddressCityCn, mAvBornAddressDistrictCn, DISTRICT, LOOK_ADDRESS_BORN));

		TextView mTxtBornAddressLookCn = (TextView) view.findViewById(R.id.txt_born_address_look_cn);
		mTxtBornAddressLookCn.setOnClickListener(new LookAddressClick(view, LOOK_ADDRESS_BORN));

		AddressView mAvBornAddressCountryEn = (AddressView) view.findViewById(R.id.av_born_address_country_en);
		mAvBornAddressCountryEn.setOnClickListener(new CountryClick(mAvBornAddressCountryEn, ADDRESS_COUNTRY_EN));
		
		AddressView mAvTaxCountryCnEn = (AddressView) view.findViewById(R.id.av_tax_country_cn_en);
		mAvTaxCountryCnEn.setOnClickListener(new CountryClick(mAvTaxCountryCnEn, TAX_COUNTRY_EN_CN));
		
		EditText mEtxTaxCountryIdentifier = (EditText) view.findViewById(R.id.etx_tax_country_identifier);
		LinearLayout mLlNoIdentifierReason = (LinearLayout) view.findViewById(R.id.ll_no_identifier_reason);
		CheckBox mCbNotIssueIdentifier = (CheckBox) view.findViewById(R.id.cb_not_issue_identifier);
		CheckBox mCbNotObtainIdentifier = (CheckBox) view.findViewById(R.id.cb_not_obtain_identifier);
		LinearLayout mLlSpecificReason = (LinearLayout) view.findViewById(R.id.ll_specific_reason);

		mCbNotIssueIdentifier.setOnCheckedChangeListener(new IdentifierCheck(mCbNotObtainIdentifier, mLlSpecificReason));
		mCbNotObtainIdentifier.setOnCheckedChangeListener(new IdentifierCheck(mCbNotIssueIdentifier, mLlSpecificReason));
		mEtxTaxCountryIdentifier.addTextChangedListener(new IdentifierTextChanged(mLlNoIdentifierReason));
		
		// Only the labels looked up here get the red asterisk; labels in extra blocks get it in
		// addCRSIdentity.
		setTextColor(mTxtFstNameEn, mTxtLstNameEn, mTxtNowAddressEn, mTxtBirthAddressEn,mTxtTaxCountry);
	}

	/**
	 * 错误提示框
	 * 
	 * @param message
	 *            要显示的错误信息
	 */
	public void showConFirmDialog(String message) {
		// Builds a non-cancelable message dialog; the positive button's handler only records trace
		// events around the click.
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.builder().setTitle("提示信息").setMsg(message).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				NBSEventTraceEngine.onClickEventExit();
			}
		}).show();
	}

	/**
	 * Builds a popup listing the customer's stored residence, contact and work addresses, hides
	 * each line whose text is empty, and anchors the popup below the given view. Each line's
	 * handler receives the same table that line shows, so choosing a line writes those names and
	 * codes into the section named by lookType.
	 */
	protected void lookAddressPopupWindow(LinearLayout rootView, View view, int custType, int lookType) {
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(getActivity(), R.layout.popup_window_crs_address_info, null);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView mTxtAddressCurrent = (TextView) contentView.findViewById(R.id.txt_address_current);
		TextView mTxtAddressContact = (TextView) contentView.findViewById(R.id.txt_address_contact);
		TextView mTxtAddressUnit = (TextView) contentView.findViewById(R.id.txt_address_unit);

		String[][] currentAddress = getCustAddress(custType, ADDRESS_TYPE_CURRENT);
		String[][] contactAddress = getCustAddress(custType, ADDRESS_TYPE_CONTACT);
		String[][] unitAddress = getCustAddress(custType, ADDRESS_TYPE_UNIT);
		
		String current = ArrToString(currentAddress);
		if(StringUtils.isEmpty(current)){
			mTxtAddressCurrent.setVisibility(View.GONE);
		}else{
			mTxtAddressCurrent.setText(current);
		}
		
		String contact = ArrToString(contactAddress);
		if(StringUtils.isEmpty(contact)){
			mTxtAddressContact.setVisibility(View.GONE);
		}else{
			mTxtAddressContact.setText(contact);
		}
		

		String unit = ArrToString(unitAddress);
		if(StringUtils.isEmpty(unit)){
			mTxtAddressUnit.setVisibility(View.GONE);
		}else{
			mTxtAddressUnit.setText(unit);
		}
		
		mTxtAddressCurrent.setOnClickListener(new popWindowAddressClick(rootView, currentAddress, lookType));
		mTxtAddressContact.setOnClickListener(new popWindowAddressClick(rootView, contactAddress, lookType));
		mTxtAddressUnit.setOnClickListener(new popWindowAddressClick(rootView, unitAddress, lookType));

		// 设置外部可点击
		popupWindow.setOutsideTouchable(true);
		// Outside touches dismiss a PopupWindow only when it has a background, hence the
		// transparent ColorDrawable set alongside setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置好参数之后再show
		popupWindow.showAsDropDown(view, 0, 0);
	}

	/**
	 * Closes and forgets the popup; once the field is null, further calls do nothing.
	 */
	protected void popupWindowDismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch runs between the trace engine's enter and exit calls; each listener in this
		// class keeps that pairing, including AddressClick's early return.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.txt_holder_add_identity:
			addCRSIdentity(TYPE_HOLDER);
			break;
		case R.id.txt_insu_add_identity:
			addCRSIdentity(TYPE_INSU);
			break;
		case R.id.previous:
			// Goes back to the product info step without saving anything entered on this page.
			FragmentUtil.to(getActivity(), new EinsuProductInfoFragment());
			break;
		case R.id.nextstep:
			checkData();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 设置服务端返回的保存的CRS信息
	 * 
	 * @param view
	 *            要设置的界面
	 * @param idType
	 *            客户证件类型
	 */
	private void setCRSInfoData(LinearLayout view, Integer idType) {
		// 如果被保人/投保人证件类型==2,有些信息不可填写,所以不设置
		if (!idType.equals(2)) {
			// For id type 2, nothing from the server is restored: the radio stays as
			// setCustomerType set it, and the panel fields stay blank. Otherwise the container
			// reference picks the holder or the first insured person as the source.
			ApplyCustomerBO customerBO = null;
			if (view == mLlHolderCrsInfo) {
				customerBO = applyBO.getDetail().getHolder();
				Integer taxResidentIdentity = customerBO.getTaxResidentIdentity();
				if (taxResidentIdentity != null) {
					// Stored identity values are 1-based: 1 checks child 0 and 2 checks child 1.
					// Checking fires CRSIdentityChange, which shows or hides this panel.
					setRadioGroupChecked(mRgHolderIdentity, taxResidentIdentity - 1, true);
				} else {
					LogUtils.i("taxResidentIdentity:" + taxResidentIdentity);
				}
			} else if (view == mLlInsuCrsInfo) {
				customerBO = applyBO.getDetail().getInsuList().get(0);
				Integer taxResidentIdentity = customerBO.getTaxResidentIdentity();
				if (taxResidentIdentity != null) {
					setRadioGroupChecked(mRgInsuIdentity, taxResidentIdentity - 1, true);
				} else {
					LogUtils.i("taxResidentIdentity:" + taxResidentIdentity);
				}
			}

			// With no stored CRS record the panel keeps its blank fields.
			if (customerBO.getApplyCrsBO() != null) {
				ApplyCrsBO crsBO = customerBO.getApplyCrsBO();

				EditText mEtxFstNameEn = (EditText) view.findViewById(R.id.etx_fst_name_en);
				mEtxFstNameEn.setText(crsBO.getSurname());

				EditText mEtxLstNameEn = (EditText) view.findViewById(R.id.etx_lst_name_en);
				mEtxLstNameEn.setText(crsBO.getFname());

				AddressView mAvNowAddressCountryEn = (AddressView) view.findViewById(R.id.av_now_address_country_en);
				// The English country is saved as a code and restored as a name through the local
				// database, the reverse of the lookup that getAndSaveCRSInfo makes.
				mAvNowAddressCountryEn.setText(DataBaseLoader.getNameByCode(crsBO.getLiveCountryEn()));

				EditText mEtxNowAddressProviEn = (EditText) view.findViewById(R.id.etx_now_address_provi_en);
				mEtxNowAddressProviEn.setText(crsBO.getLiveProvinceEn());

				EditText mEtxNowAddressCityEn = (EditText) view.findViewById(R.id.etx_now_address_city_en);
				mEtxNowAddressCityEn.setText(crsBO.getLiveCityEn());

				EditText mEtxNowAddressDetailEn = (EditText) view.findViewById(R.id.etx_now_address_detail_en);
				mEtxNowAddressDetailEn.setText(crsBO.getLiveAddressEn());

				// A non-empty Chinese country marks a saved Chinese address. Its district code is
				// expanded into three rows, province, city and district; each name becomes the
				// view text, and each code goes into the view tag, where getAndSaveCRSInfo later
				// reads the district's tag back.
				if (!StringUtils.isEmpty(crsBO.getLiveCountryCn())) {

					AddressView mAvNowAddressCountryCn = (AddressView) view.findViewById(R.id.av_now_address_country_cn);
					mAvNowAddressCountryCn.setText("中国");

					String[][] adddressInfo = DataBaseLoader.getAdddressInfo(crsBO.getLiveDist());

					AddressView mAvNowAddressProviCn = (AddressView) view.findViewById(R.id.av_now_address_provi_cn);
					mAvNowAddressProviCn.setText(adddressInfo[0][0]);
					mAvNowAddressProviCn.setTag(adddressInfo[0][1]);

					AddressView mAvNowAddressCityCn = (AddressView) view.findViewById(R.id.av_now_address_city_cn);
					mAvNowAddressCityCn.setText(adddressInfo[1][0]);
					mAvNowAddressCityCn.setTag(adddressInfo[1][1]);

					AddressView mAvNowAddressDistrictCn = (AddressView) view.findViewById(R.id.av_now_address_district_cn);
					mAvNowAddressDistrictCn.setText(adddressInfo[2][0]);
					mAvNowAddressDistrictCn.setTag(adddressInfo[2][1]);

					EditText mEtxNowAddressDetailCn = (EditText) view.findViewById(R.id.etx_now_address_detail_cn);
					mEtxNowAddressDetailCn.setText(crsBO.getLiveAddressCn());
				}

				AddressView mAvBornAddressCountryEn = (AddressView) view.findViewById(R.id.av_born_address_country_en);
				mAvBornAddressCountryEn.setText(DataBaseLoader.getNameByCode(crsBO.getBirthCountryEn()));

				EditText mEtxBornAddressProviEn = (EditText) view.findViewById(R.id.etx_born_address_provi_en);
				mEtxBornAddressProviEn.setText(crsBO.getBirthProvinceEn());

				EditText mEtxBornAddressCityEn = (EditText) view.findViewById(R.id.etx_born_address_city_en);
				mEtxBornAddressCityEn.setText(crsBO.getBirthCityEn());

				EditText mEtxBornAddressDetailEn = (EditText) view.findViewById(R.id.etx_born_address_detail_en);
				mEtxBornAddressDetailEn.setText(crsBO.getBirthAddressEn());

				if (!StringUtils.isEmpty(crsBO.getBirthCountryCn())) {

					AddressView mAvBornAddressCountryCn = (AddressView) view.findViewById(R.id.av_born_address_country_cn);
					mAvBornAddressCountryCn.setText("中国");

					String[][] adddressInfo = DataBaseLoader.getAdddressInfo(crsBO.getBirthDist());

					AddressView mAvBornAddressProviCn = (AddressView) view.findViewById(R.id.av_born_address_provi_cn);
					mAvBornAddressProviCn.setText(adddressInfo[0][0]);
					mAvBornAddressProviCn.setTag(adddressInfo[0][1]);

					AddressView mAvBornAddressCityCn = (AddressView) view.findViewById(R.id.av_born_address_city_cn);
					mAvBornAddressCityCn.setText(adddressInfo[1][0]);
					mAvBornAddressCityCn.setTag(adddressInfo[1][1]);

					AddressView mAvBornAddressDistrictCn = (AddressView) view.findViewById(R.id.av_born_address_district_cn);
					mAvBornAddressDistrictCn.setText(adddressInfo[2][0]);
					mAvBornAddressDistrictCn.setTag(adddressInfo[2][1]);

					EditText mEtxBornAddressDetailCn = (EditText) view.findViewById(R.id.etx_born_address_detail_cn);
					mEtxBornAddressDetailCn.setText(crsBO.getBirthAddressCn());
				}

				// The first stored tax entry fills the main form; each later entry first adds a
				// block and then fills the child at the same index. In a container that starts
				// with two children, entry 1 is inserted at index 1 and entry 2 at index 2, so
				// getChildAt(i) finds the block just added.
				List<CrsTaxBO> taxList = crsBO.getCrsTaxList();

				for (int i = 0; i < taxList.size(); i++) {
					CrsTaxBO taxBO = taxList.get(i);

					if (i >= 1) {
						addCRSIdentity((view == mLlHolderCrsInfo) ? TYPE_HOLDER : TYPE_INSU);
						LinearLayout currentView = (LinearLayout) view.getChildAt(i);
						setIdentifierInfoData(currentView, taxBO);
					} else {
						setIdentifierInfoData(view, taxBO);
					}
				}
			}
		}
	}

	/**
	 * 设置纳税人识别号相关数据
	 * 
	 * @param view要设置的父界面
	 * @param taxBO数据源
	 */
	private void setIdentifierInfoData(LinearLayout view, CrsTaxBO taxBO) {
		// The country is shown with getFullNameByCode, and getIdentifierInfo later takes the part
		// after the first "/" of this text to look the code up again.
		AddressView mAvTaxCountryCnEn = (AddressView) view.findViewById(R.id.av_tax_country_cn_en);
		mAvTaxCountryCnEn.setText(DataBaseLoader.getFullNameByCode(taxBO.getTaxCountry()));
		
		EditText mEtxTaxCountryIdentifier = (EditText) view.findViewById(R.id.etx_tax_country_identifier);
		LinearLayout mLlNoIdentifierReason = (LinearLayout) view.findViewById(R.id.ll_no_identifier_reason);
		CheckBox mCbNotIssueIdentifier = (CheckBox) view.findViewById(R.id.cb_not_issue_identifier);
		CheckBox mCbNotObtainIdentifier = (CheckBox) view.findViewById(R.id.cb_not_obtain_identifier);
		EditText mEtxSpecificReason = (EditText) view.findViewById(R.id.etx_specific_reason);

		// A stored code fills the field; the field's text watcher already hides the reason row,
		// and the explicit hide repeats that.
		if (taxBO.getTaxCode() != null) {
			mEtxTaxCountryIdentifier.setText(taxBO.getTaxCode());
			// 纳税人识别号不为空不显示"未能取得纳税人识别号"的原因
			mLlNoIdentifierReason.setVisibility(View.GONE);
		} else {
			// With no code, reason 1 checks the not-issued box, and reason 2 checks the
			// not-obtained box and restores its detail text. Checking runs IdentifierCheck, which
			// unchecks the other box and shows the detail row only for reason 2.
			if (taxBO.getNoCodeReason().intValue() == 1) {
				// 该国家(地区)不向本国居民或公民发放纳税人识别号
				mCbNotIssueIdentifier.setChecked(true);
			} else if (taxBO.getNoCodeReason().intValue() == 2) {
				// 未能取得纳税人识别号
				mCbNotObtainIdentifier.setChecked(true);
				mEtxSpecificReason.setText(taxBO.getNoCodeDetailReason());
			}
		}
	}

	/**
	 * 检查数据
	 */
	private void checkData() {

		//弹框信息
		StringBuilder alertInfo = new StringBuilder();
		// This reminder is appended at most once, guarded by indexOf, although both the insured
		// and the holder checks can add it.
		String tip = "请勾选\"本人确认上述信息内容\"后,方可继续投保,谢谢!\n";
		
		//验证投保人数据
		String holderCheckTag = getCheckTag(mRgHolderIdentity);
		if (StringUtils.isEmpty(holderCheckTag)) {
			alertInfo.append("请选择投保人税收居民身份\n");
		} else if (holderCheckTag.equals("2") || holderCheckTag.equals("3")) {
			//居民个人验证CRS信息
			StringBuilder holderCrs = checkCrsInfoViewData(mLlHolderCrsInfo);
			alertInfo.append(holderCrs);
		}
		
		//验证被保人数据
		if(mLlInsuLayout.isShown()){
			String insuCheckTag = getCheckTag(mRgInsuIdentity);
			if (StringUtils.isEmpty(insuCheckTag)) {
				alertInfo.append("请选择被保人税收居民身份\n");
			} else if (insuCheckTag.equals("2")||insuCheckTag.equals("3")) {
				//居民个人验证CRS信息
				StringBuilder insuCrs= checkCrsInfoViewData(mLlInsuCrsInfo);
				alertInfo.append(insuCrs);
			}
			//投保人或被保人是居民个人且cb未勾选
			if(!StringUtils.isEmpty(insuCheckTag)&&(insuCheckTag.equals("2")||( insuCheckTag.equals("3")))&&!mCbIsread.isChecked()&&alertInfo.indexOf(tip)==-1){
				alertInfo.append(tip);
			}
		}
		//投保人或被保人是居民个人且cb未勾选
		if(!StringUtils.isEmpty(holderCheckTag)&&(holderCheckTag.equals("2")||( holderCheckTag.equals("3")))&&!mCbIsread.isChecked()&&alertInfo.indexOf(tip)==-1){
			alertInfo.append(tip);
		}
		
		// Any message blocks the save, and all messages are shown together in one dialog. With
		// none, both customer records are built from the widgets and sent in holder, then insured,
		// order.
		if (alertInfo.length() > 0) {
			//弹框
			showConFirmDialog(alertInfo.toString());
		} else {
			//跳转界面
			List<ApplyCustomerBO> list = new ArrayList<ApplyCustomerBO>();
			ApplyCustomerBO holderCustomerBO = getCustomerBO(TYPE_HOLDER);
			list.add(holderCustomerBO);
			
			// The insured record is always added. When the insured layout is hidden, it carries
			// the holder's identity and form data under the insured's own customer id.
			ApplyCustomerBO insuCustomerBO = getCustomerBO(TYPE_INSU);
			list.add(insuCustomerBO);
			
			//网络请求
			saveCrsInfo(list);
		}
	}

	/**
	 * 获取投保人或被保人CRS信息
	 * 
	 * @param customerType投保人或被保人的类别种类
	 * @return
	 */
	private ApplyCustomerBO getCustomerBO(int customerType) {
		
		// Builds a fresh customer record holding only the chosen identity, the customer id and a
		// CRS record; no other field of the stored customer is copied.
		ApplyCustomerBO customerBO = new ApplyCustomerBO();
		ApplyCustomerBO applyCustomer = null;
		
		String checkTag = "";
		if (customerType == TYPE_HOLDER) {
			checkTag = getCheckTag(mRgHolderIdentity);
			applyCustomer = applyBO.getDetail().getHolder();
		} else if (customerType == TYPE_INSU) {
			if(mLlInsuLayout.isShown()){
				checkTag = getCheckTag(mRgInsuIdentity);
			}else{
				checkTag = getCheckTag(mRgHolderIdentity);
			}
			applyCustomer = applyBO.getDetail().getInsuList().get(0);
		}

		Long appCustId = applyCustomer.getAppCustId();
		
		// checkTag must be a numeric string here. checkData calls this only once every shown group
		// has a tag; otherwise Integer.valueOf would throw.
		customerBO.setTaxResidentIdentity(Integer.valueOf(checkTag));
		customerBO.setAppCustId(appCustId);
		
		// For identities other than 2 and 3, the CRS record stays empty apart from the ids set
		// below, so the server still receives one record per customer.
		ApplyCrsBO crsBO = new ApplyCrsBO();
		if (checkTag.equals("2")||checkTag.equals("3")) {
			if (customerType == TYPE_HOLDER) {
				crsBO = getAndSaveCRSInfo(mLlHolderCrsInfo);
			} else if (customerType == TYPE_INSU) {
				if(mLlInsuLayout.isShown()){
					crsBO = getAndSaveCRSInfo(mLlInsuCrsInfo);
				}else{
					crsBO = getAndSaveCRSInfo(mLlHolderCrsInfo);
				}
			}
		}
		crsBO.setApplyId(applyBO.getApplyId());
		crsBO.setAppCustId(appCustId);
		
		ApplyCrsBO applyCrsBO = applyCustomer.getApplyCrsBO();
		// Stored server ids are carried over by position. With two stored tax entries and three
		// new ones, new entries 0 and 1 get the stored entry ids and entry 2 gets none. After a
		// middle block is deleted, later entries take the ids of the stored entries that were
		// before them in the list.
		if(applyCrsBO!=null){
			Long crsId = applyCrsBO.getAppCrsId();
			crsBO.setAppCrsId(crsId);
			//按下标将原有纳税人识别号的ID对应到新列表中
			List<CrsTaxBO> crsTaxList = applyCrsBO.getCrsTaxList();
			if(crsTaxList!=null&&crsTaxList.size()>0){
				//新列表
				List<CrsTaxBO> newTaxList = crsBO.getCrsTaxList();
				if(newTaxList!=null&&newTaxList.size()>0){
					for(int i=0;i<crsTaxList.size();i++){
						CrsTaxBO crsTaxBO = crsTaxList.get(i);
						if(i<newTaxList.size()){
							CrsTaxBO newTaxBO = newTaxList.get(i);
							newTaxBO.setAppCrsId(crsTaxBO.getAppCrsId());
							newTaxBO.setCrsTaxId(crsTaxBO.getCrsTaxId());
						}
					}
				}
			}
		}
		
		customerBO.setApplyCrsBO(crsBO);
		
		return customerBO;
	}

	/**
	 * 获取界面数据
	 * 
	 * @param view要保存的界面
	 * @return ApplyCrsBO 对象
	 */
	private ApplyCrsBO getAndSaveCRSInfo(LinearLayout view) {
		// Reads every field of one container into a new CRS record without checking values;
		// checkCrsInfoViewData has already done that.
		ApplyCrsBO crsBO = new ApplyCrsBO();
		
		EditText mEtxFstNameEn = (EditText) view.findViewById(R.id.etx_fst_name_en);
		crsBO.setSurname(mEtxFstNameEn.getText().toString());
		
		EditText mEtxLstNameEn = (EditText) view.findViewById(R.id.etx_lst_name_en);
		crsBO.setFname(mEtxLstNameEn.getText().toString());

		/* 现居地址(英文) */
		// 国家
		AddressView mAvNowAddressCountryEn = (AddressView) view.findViewById(R.id.av_now_address_country_en);
		String nowAddressCountryEn = mAvNowAddressCountryEn.getText();

		// 省/州
		EditText mEtxNowAddressProviEn = (EditText) view.findViewById(R.id.etx_now_address_provi_en);
		String nowAddressProviEn = mEtxNowAddressProviEn.getText().toString();

		// 市
		EditText mEtxNowAddressCityEn = (EditText) view.findViewById(R.id.etx_now_address_city_en);
		String nowAddressCityEn = mEtxNowAddressCityEn.getText().toString();

		// 详细地址
		EditText mEtxNowAddressDetailEn = (EditText) view.findViewById(R.id.etx_now_address_detail_en);
		String nowAddressDetailEn = mEtxNowAddressDetailEn.getText().toString();

		// The English full address is the four parts joined with single spaces, kept even when a
		// part is empty. Country "A", an empty province, city "C" and detail "D" give "A  C D".
		String liveFullAddressEn = nowAddressCountryEn.concat(" ").concat(nowAddressProviEn).concat(" ").concat(nowAddressCityEn).concat(" ")
				.concat(nowAddressDetailEn);
		
		// The displayed country name is turned back into a code through the local database.
		crsBO.setLiveCountryEn(DataBaseLoader.getCodeByName(nowAddressCountryEn));
		crsBO.setLiveProvinceEn(nowAddressProviEn);
		crsBO.setLiveCityEn(nowAddressCityEn);
		crsBO.setLiveAddressEn(nowAddressDetailEn);
		crsBO.setLiveFullAddressEn(liveFullAddressEn);

		/* 现居地址(中文) */
		// 国家
		AddressView mAvNowAddressCountryCn = (AddressView) view.findViewById(R.id.av_now_address_country_cn);
		String nowAddressCountryCn = mAvNowAddressCountryCn.getText();

		// 省/州
		AddressView mAvNowAddressProviCn = (AddressView) view.findViewById(R.id.av_now_address_provi_cn);
		String nowAddressProviCn = mAvNowAddressProviCn.getText();
		// 市
		AddressView mAvNowAddressCityCn = (AddressView) view.findViewById(R.id.av_now_address_city_cn);
		String nowAddressCityCn = mAvNowAddressCityCn.getText();
		// 区/县
		AddressView mAvNowAddressDistrictCn = (AddressView) view.findViewById(R.id.av_now_address_district_cn);
		String nowAddressDistrictCn = mAvNowAddressDistrictCn.getText();

		// 详细地址
		EditText mEtxNowAddressDetailCn = (EditText) view.findViewById(R.id.etx_now_address_detail_cn);
		String nowAddressDetailCn = mEtxNowAddressDetailCn.getText().toString();

		// The Chinese residence is stored only when country, district and detail are all filled;
		// otherwise its fields stay unset, even if a province or city was chosen. The district
		// code comes from the district view's tag, written by the picker dialog, the popup or
		// setCRSInfoData, and the country field gets a fixed code string.
		if (!StringUtils.isEmpty(nowAddressCountryCn) && !StringUtils.isEmpty(nowAddressDistrictCn) && !StringUtils.isEmpty(nowAddressDetailCn)) {
			// The pieces are joined with no separators, starting with the Chinese name for China:
			// 中国 + province + city + district + detail.
			String liveFullAddressCn = "中国".concat(nowAddressProviCn).concat(nowAddressCityCn).concat(nowAddressDistrictCn).
					concat(nowAddressDetailCn);
			crsBO.setLiveCountryCn("156");
			crsBO.setLiveDist(mAvNowAddressDistrictCn.getTag());
			crsBO.setLiveAddressCn(nowAddressDetailCn);
			crsBO.setLiveFullAddressCn(liveFullAddressCn);
		}

		/* 出生地(英文) */
		// 国家
		AddressView mAvBornAddressCountryEn = (AddressView) view.findViewById(R.id.av_born_address_country_en);
		String bornAddressCountryEn = mAvBornAddressCountryEn.getText();

		// 省/州
		EditText mEtxBornAddressProviEn = (EditText) view.findViewById(R.id.etx_born_address_provi_en);
		String bornAddressProviEn = mEtxBornAddressProviEn.getText().toString();

		// 市
		EditText mEtxBornAddressCityEn = (EditText) view.findViewById(R.id.etx_born_address_city_en);
		String bornAddressCityEn = mEtxBornAddressCityEn.getText().toString();

		// 详细地址
		EditText mEtxBornAddressDetailEn = (EditText) view.findViewById(R.id.etx_born_address_detail_en);
		String bornAddressDetailEn = mEtxBornAddressDetailEn.getText().toString();

		String birthFullAddressEn = bornAddressCountryEn.concat(" ").concat(bornAddressProviEn).concat(" ").concat(bornAddressCityEn).concat(" ")
				.concat(bornAddressDetailEn);
		
		crsBO.setBirthCountryEn(DataBaseLoader.getCodeByName(bornAddressCountryEn));
		crsBO.setBirthProvinceEn(bornAddressProviEn);
		crsBO.setBirthCityEn(bornAddressCityEn);
		crsBO.setBirthAddressEn(bornAddressDetailEn);
		crsBO.setBirthFullAddressEn(birthFullAddressEn);

		/* 出生地(中文) */
		// 国家
		AddressView mAvBornAddressCountryCn = (AddressView) view.findViewById(R.id.av_born_address_country_cn);
		String bornAddressCountryCn = mAvBornAddressCountryCn.getText();
		// 省/州
		AddressView mAvBornAddressProviCn = (AddressView) view.findViewById(R.id.av_born_address_provi_cn);
		String bornAddressProviCn = mAvBornAddressProviCn.getText();
		// 市
		AddressView mAvBornAddressCityCn = (AddressView) view.findViewById(R.id.av_born_address_city_cn);
		String bornAddressCityCn = mAvBornAddressCityCn.getText();
		// 区/县
		AddressView mAvBornAddressDistrictCn = (AddressView) view.findViewById(R.id.av_born_address_district_cn);
		String bornAddressDistrictCn = mAvBornAddressDistrictCn.getText();
		// 详细地址
		EditText mEtxBornAddressDetailCn = (EditText) view.findViewById(R.id.etx_born_address_detail_cn);
		String bornAddressDetailCn = mEtxBornAddressDetailCn.getText().toString();

		// Unlike the residence, the Chinese birthplace needs only country and district. An empty
		// detail is still stored, and the full address then ends with the district.
		if (!StringUtils.isEmpty(bornAddressCountryCn) && !StringUtils.isEmpty(bornAddressDistrictCn)) {
			String birthFullAddressCn = "中国".concat(bornAddressProviCn).concat(bornAddressCityCn).concat(bornAddressDistrictCn)
					.concat(bornAddressDetailCn);
			crsBO.setBirthCountryCn("156");
			crsBO.setBirthDist(mAvBornAddressDistrictCn.getTag());
			crsBO.setBirthAddressCn(bornAddressDetailCn);
			crsBO.setBirthFullAddressCn(birthFullAddressCn);
		}

		/* 税收居民国(地区)以及该国(地区)纳税人识别号 */
		//第一个税收居民国(地区)以及该国(地区)纳税人识别号
		List<CrsTaxBO> crsTaxList=new ArrayList<CrsTaxBO>();
		// Entry 0 comes from the main form through the container; extra entries come from children
		// 1 to count-2. With four children, the loop reads indexes 1 and 2, giving three entries
		// in all.
		CrsTaxBO crsTaxBO = getIdentifierInfo(view,null, 0);
		crsTaxList.add(crsTaxBO);
		//第2个以及2个以上的税收居民国(地区)以及该国(地区)纳税人识别号
		if(view.getChildCount()>=3){
			for(int i=1;i<view.getChildCount()-1;i++){
				LinearLayout currentView = (LinearLayout) view.getChildAt(i);
				CrsTaxBO crsTax = getIdentifierInfo(view,currentView,i);
				crsTaxList.add(crsTax);
			}
		}
		crsBO.setCrsTaxList(crsTaxList);
		
		return crsBO;
	}

	/**
	 * 获取纳税人识别号对象
	 * 
	 * @param rootView根view
	 * @param currentView当前view
	 * @param index下标
	 * @return CrsTaxBO对象
	 */
	private CrsTaxBO getIdentifierInfo(LinearLayout rootView,LinearLayout currentView,int index){
		// Both branches read the same fields. Index 0 searches the whole container, where
		// findViewById returns the main form's widget because the main form comes first in the
		// tree; other indexes search only their own block.
		CrsTaxBO taxBO = new CrsTaxBO();
		if(index==0){
			AddressView mAvTaxCountryCnEn = (AddressView) rootView.findViewById(R.id.av_tax_country_cn_en);
			// The country text must contain a "/", since only the part after the first one is
			// looked up: for "X/Y" the lookup gets "Y". Text with no slash makes the index access
			// throw ArrayIndexOutOfBoundsException.
			taxBO.setTaxCountry(DataBaseLoader.getCodeByName(mAvTaxCountryCnEn.getText().split("/")[1]));

			EditText mEtxTaxCountryIdentifier = (EditText) rootView.findViewById(R.id.etx_tax_country_identifier);
			CheckBox mCbNotIssueIdentifier = (CheckBox) rootView.findViewById(R.id.cb_not_issue_identifier);
			CheckBox mCbNotObtainIdentifier = (CheckBox) rootView.findViewById(R.id.cb_not_obtain_identifier);
			EditText mEtxSpecificReason = (EditText) rootView.findViewById(R.id.etx_specific_reason);
			String specificReason = mEtxSpecificReason.getText().toString();
			String taxCountryIdentifier = mEtxTaxCountryIdentifier.getText().toString();
			
			// An empty identifier stores the chosen reason, 1 or 2, plus the detail text for 2. If
			// neither box is checked, the entry has no code and no reason, a case that
			// checkIdentifierData reports before any save.
			if (StringUtils.isEmpty(taxCountryIdentifier)) {
				// 纳税人识别号为空时需要判断有没有选择原因
				if (mCbNotIssueIdentifier.isChecked()) {
					taxBO.setNoCodeReason(1);
				} else if (mCbNotObtainIdentifier.isChecked()) {
					taxBO.setNoCodeReason(2);
					taxBO.setNoCodeDetailReason(specificReason);
				}
			} else {
				// 纳税人识别号不为空时保存纳税人识别号
				taxBO.setTaxCode(taxCountryIdentifier);
			}
		}else{
			AddressView mAvTaxCountryCnEn = (AddressView) currentView.findViewById(R.id.av_tax_country_cn_en);
			taxBO.setTaxCountry(DataBaseLoader.getCodeByName(mAvTaxCountryCnEn.getText().split("/")[1]));

			EditText mEtxTaxCountryIdentifier = (EditText) currentView.findViewById(R.id.etx_tax_country_identifier);
			CheckBox mCbNotIssueIdentifier = (CheckBox) currentView.findViewById(R.id.cb_not_issue_identifier);
			CheckBox mCbNotObtainIdentifier = (CheckBox) currentView.findViewById(R.id.cb_not_obtain_identifier);
			EditText mEtxSpecificReason = (EditText) currentView.findViewById(R.id.etx_specific_reason);
			String specificReason = mEtxSpecificReason.getText().toString();
			String taxCountryIdentifier = mEtxTaxCountryIdentifier.getText().toString();
			
			if (StringUtils.isEmpty(taxCountryIdentifier)) {
				// 纳税人识别号为空时需要判断有没有选择原因
				if (mCbNotIssueIdentifier.isChecked()) {
					taxBO.setNoCodeReason(1);
				} else if (mCbNotObtainIdentifier.isChecked()) {
					taxBO.setNoCodeReason(2);
					taxBO.setNoCodeDetailReason(specificReason);
				}
			} else {
				// 纳税人识别号不为空时保存纳税人识别号
				taxBO.setTaxCode(taxCountryIdentifier);
			}
		}
		return taxBO;
	}
	
	/**
	 * 返回当前客户类型字符串
	 * 
	 * @param view 当前界面
	 * 
	 * @return 客户类型
	 */
	private String getCustTypeString(LinearLayout view){
		// Returns the Chinese label for holder or insured, used as the subject of every validation
		// message, or an empty string for any other container.
		String type = "";
		if(view == mLlHolderCrsInfo){
			type = "投保人";
		}else if(view == mLlInsuCrsInfo){
			type = "被保人";
		}
		return type;
	}
	
	/**
	 * 校验CRS信息
	 * 
	 * @param view
	 * @return
	 */
	private StringBuilder checkCrsInfoViewData(LinearLayout view){
		// Collects one line per problem for one container, in a fixed order: names, English
		// residence, Chinese residence, English birthplace, Chinese birthplace, then each tax
		// entry. Limits are in bytes as measured by StringUtils.getStringByteLength: 100 for
		// names, 200 for province and city, 500 for details, 200 for identifiers and 1000 for the
		// no-identifier reason.
		StringBuilder crsInfo = new StringBuilder();
		
		EditText mEtxFstNameEn = (EditText) view.findViewById(R.id.etx_fst_name_en);
		EditText mEtxLstNameEn = (EditText) view.findViewById(R.id.etx_lst_name_en);
		/* 现居地址(中文) */
		// 国家
		AddressView mAvNowAddressCountryCn = (AddressView) view.findViewById(R.id.av_now_address_country_cn);
		AddressView mAvNowAddressProviCn = (AddressView) view.findViewById(R.id.av_now_address_provi_cn);
		AddressView mAvNowAddressCityCn = (AddressView) view.findViewById(R.id.av_now_address_city_cn);
		AddressView mAvNowAddressDistrictCn = (AddressView) view.findViewById(R.id.av_now_address_district_cn);
		EditText mEtxNowAddressDetailCn = (EditText) view.findViewById(R.id.etx_now_address_detail_cn);
		/* 现居地址(英文) */
		// 国家
		AddressView mAvNowAddressCountryEn = (AddressView) view.findViewById(R.id.av_now_address_country_en);
		// 省/州
		EditText mEtxNowAddressProviEn = (EditText) view.findViewById(R.id.etx_now_address_provi_en);
		// 市
		EditText mEtxNowAddressCityEn = (EditText) view.findViewById(R.id.etx_now_address_city_en);
		// 详细地址
		EditText mEtxNowAddressDetailEn = (EditText) view.findViewById(R.id.etx_now_address_detail_en);
		
		/* 出生地 */
		AddressView mAvBornAddressCountryCn = (AddressView) view.findViewById(R.id.av_born_address_country_cn);
		AddressView mAvBornAddressProviCn = (AddressView) view.findViewById(R.id.av_born_address_provi_cn);
		AddressView mAvBornAddressCityCn = (AddressView) view.findViewById(R.id.av_born_address_city_cn);
		AddressView mAvBornAddressDistrictCn = (AddressView) view.findViewById(R.id.av_born_address_district_cn);
		EditText mEtxBornAddressDetailCn = (EditText) view.findViewById(R.id.etx_born_address_detail_cn);
		// 国家
		AddressView mAvBornAddressCountryEn = (AddressView) view.findViewById(R.id.av_born_address_country_en);
		// 省/州
		EditText mEtxBornAddressProviEn = (EditText) view.findViewById(R.id.etx_born_address_provi_en);
		// 市
		EditText mEtxBornAddressCityEn = (EditText) view.findViewById(R.id.etx_born_address_city_en);
		// 详细地址
		EditText mEtxBornAddressDetailEn = (EditText) view.findViewById(R.id.etx_born_address_detail_en);
		
		
		/* 居民个人CRS信息---姓（英文或拼音） */
		String fstNameEn = mEtxFstNameEn.getText().toString();
		// The empty check and the length check are exclusive, so one field yields at most one
		// message.
		if (StringUtils.isEmpty(fstNameEn)) {
			crsInfo.append("请输入" + getCustTypeString(view) + " 姓(英文或拼音)\n");
		}else {
			if(StringUtils.getStringByteLength(fstNameEn)>100){
				crsInfo.append(getCustTypeString(view) + " 姓(英文或拼音) 字数控制不能超过100字节\n");
			}
		}
		/* 居民个人CRS信息---名（英文或拼音） */
		String lstNameEn = mEtxLstNameEn.getText().toString();
		if (StringUtils.isEmpty(lstNameEn)) {
			crsInfo.append("请输入" + getCustTypeString(view) + " 名(英文或拼音)\n");
		}else {
			if(StringUtils.getStringByteLength(lstNameEn)>100){
				crsInfo.append(getCustTypeString(view) + " 名(英文或拼音) 字数控制不能超过100字节\n");
			}
		}
		/* 现居地址(英文) */
		// 国家
		String nowAddressCountryEn = mAvNowAddressCountryEn.getText();
		if (StringUtils.isEmpty(nowAddressCountryEn)) {
			crsInfo.append("请选择" + getCustTypeString(view) + " 现住地址(英文或拼音) 国家\n");
		} 
		// 省/州
		String nowAddressProviEn = mEtxNowAddressProviEn.getText().toString();
		if (StringUtils.isEmpty(nowAddressProviEn)) {
			crsInfo.append("请输入" + getCustTypeString(view) + " 现住地址(英文或拼音) 省\n");
		} else {
			if (StringUtils.getStringByteLength(nowAddressProviEn) > 200) {
				crsInfo.append(getCustTypeString(view) + " 现住地址(英文或拼音) 省 字数控制不能超过200字节\n");
			}
		}
		// 市
		String nowAddressCityEn = mEtxNowAddressCityEn.getText().toString();
		if (StringUtils.isEmpty(nowAddressCityEn)) {
			crsInfo.append("请输入" + getCustTypeString(view) + " 现住地址(英文或拼音) 市\n");
		} else {
			if (StringUtils.getStringByteLength(nowAddressCityEn) > 200) {
				crsInfo.append(getCustTypeString(view) + " 现住地址(英文或拼音) 市 字数控制不能超过200字节\n");
			}
		}
		// 详细地址
		String nowAddressDetailEn = mEtxNowAddressDetailEn.getText().toString();
		if (StringUtils.isEmpty(nowAddressDetailEn)) {
			crsInfo.append("请输入" + getCustTypeString(view) + " 现住地址(英文或拼音) 详细地址\n");
		} else {
			if (StringUtils.getStringByteLength(nowAddressDetailEn) > 500) {
				crsInfo.append(getCustTypeString(view) + " 现住地址(英文或拼音) 详细地址 字数控制不能超过500字节\n");
			}
		}

		/* 现居地址(中文) */
		// 国家
		String nowAddressCountryCn = mAvNowAddressCountryCn.getText();
		// 省/州
		String nowAddressProviCn = mAvNowAddressProviCn.getText();
		// 市
		String nowAddressCityCn = mAvNowAddressCityCn.getText();
		// 区/县
		String nowAddressDistrictCn = mAvNowAddressDistrictCn.getText();
		// 详细地址
		String nowAddressDetailCn = mEtxNowAddressDetailCn.getText().toString();

		// China as the English residence country makes every Chinese residence field required and
		// checks the detail text. For any other country, the Chinese detail is checked only when
		// country, district and detail are all filled, the same condition under which
		// getAndSaveCRSInfo stores it.
		if (!StringUtils.isEmpty(nowAddressCountryEn) && nowAddressCountryEn.equals("China")) {// 如果现住地址国家(英文或拼音)选中China,那么现住地址(中文)也必须填写
			if (StringUtils.isEmpty(nowAddressCountryCn)) {
				crsInfo.append("请选择" + getCustTypeString(view) + " 现住地址(中文) 国家\n");
			}
			if (StringUtils.isEmpty(nowAddressProviCn)) {
				crsInfo.append("请选择" + getCustTypeString(view) + " 现住地址(中文) 省\n");
			}
			if (StringUtils.isEmpty(nowAddressCityCn)) {
				crsInfo.append("请选择" + getCustTypeString(view) + " 现住地址(中文) 市\n");
			}
			if (StringUtils.isEmpty(nowAddressDistrictCn)) {
				crsInfo.append("请选择" + getCustTypeString(view) + " 现住地址(中文) 区\n");
			}
			if (StringUtils.isEmpty(nowAddressDetailCn)) {
				crsInfo.append("请输入" + getCustTypeString(view) + " 现住地址(中文) 详细地址\n");
			} else {
				if (!VerifyUtils.isCnLetDig(nowAddressDetailCn)) {
					crsInfo.append(getCustTypeString(view) + " 现住地址(中文) 详细地址 \n仅支持中文、字母及数字格式,请重新输入,谢谢!\n");
				} else if (StringUtils.getStringByteLength(nowAddressDetailCn) > 500) {
					// The message speaks of 167 characters while the check is 500 bytes; 500
					// divided by 3 is about 167.
					crsInfo.append(getCustTypeString(view) + " 现住地址(中文) 详细地址 字数控制不能超过167汉字\n");
				}
			}
		} else {
			if (!StringUtils.isEmpty(nowAddressCountryCn) && !StringUtils.isEmpty(nowAddressDistrictCn) && !StringUtils.isEmpty(nowAddressDetailCn)) {
				if (!VerifyUtils.isCnLetDig(nowAddressDetailCn)) {
					crsInfo.append(getCustTypeString(view) + " 现住地址(中文) 详细地址 \n仅支持中文、字母及数字格式,请重新输入,谢谢!\n");
				} else if (StringUtils.getStringByteLength(nowAddressDetailCn) > 500) {
					crsInfo.append(getCustTypeString(view) + " 现住地址(中文) 详细地址 字数控制不能超过167汉字\n");
				}
			}
		}
		
		/* 出生地 */
		// 英文或拼音
		// 国家
		String bornAddressCountryEn = mAvBornAddressCountryEn.getText();
		if (StringUtils.isEmpty(bornAddressCountryEn)) {
			crsInfo.append("请选择" + getCustTypeString(view) + " 出生地(英文或拼音) 国家\n");
		}
		// 省/州
		String bornAddressProviEn = mEtxBornAddressProviEn.getText().toString();
		if (StringUtils.isEmpty(bornAddressProviEn)) {
			crsInfo.append("请输入" + getCustTypeString(view) + " 出生地(英文或拼音) 省\n");
		} else {
			if (StringUtils.getStringByteLength(bornAddressProviEn) > 200) {
				crsInfo.append(getCustTypeString(view) + " 出生地(英文或拼音) 省 字数控制不能超过200字节\n");
			}
		}
		// 市
		String bornAddressCityEn = mEtxBornAddressCityEn.getText().toString();
		if (StringUtils.isEmpty(bornAddressCityEn)) {
			crsInfo.append("请输入" + getCustTypeString(view) + " 出生地(英文或拼音) 市\n");
		} else {
			if (StringUtils.getStringByteLength(bornAddressCityEn) > 200) {
				crsInfo.append(getCustTypeString(view) + " 出生地(英文或拼音) 市 字数控制不能超过200字节\n");
			}
		}
		// 详细地址
		String bornAddressDetailEn = mEtxBornAddressDetailEn.getText().toString();
		// The English birthplace detail is optional; only its length is checked once it has text.
		if (!StringUtils.isEmpty(bornAddressDetailEn)) {
			if (StringUtils.getStringByteLength(bornAddressDetailEn) > 500) {
				crsInfo.append(getCustTypeString(view) + " 出生地(英文或拼音) 详细地址 字数控制不能超过500字节\n");
			}
		}

		// 中文
		// 国家
		String bornAddressCountryCn = mAvBornAddressCountryCn.getText();
		// 省/州
		String bornAddressProviCn = mAvBornAddressProviCn.getText();
		// 市
		String bornAddressCityCn = mAvBornAddressCityCn.getText();
		// 区/县
		String bornAddressDistrictCn = mAvBornAddressDistrictCn.getText();
		// 详细地址
		String bornAddressDetailCn = mEtxBornAddressDetailCn.getText().toString();

		if (!StringUtils.isEmpty(bornAddressCountryEn) && bornAddressCountryEn.equals("China")) {
			if (StringUtils.isEmpty(bornAddressCountryCn)) {
				crsInfo.append("请选择" + getCustTypeString(view) + " 出生地(中文) 国家\n");
			}
			if (StringUtils.isEmpty(bornAddressProviCn)) {
				crsInfo.append("请选择" + getCustTypeString(view) + " 出生地(中文) 省\n");
			}
			if (StringUtils.isEmpty(bornAddressCityCn)) {
				crsInfo.append("请选择" + getCustTypeString(view) + " 出生地(中文) 市\n");
			}
			if (StringUtils.isEmpty(bornAddressDistrictCn)) {
				crsInfo.append("请选择" + getCustTypeString(view) + " 出生地(中文) 区\n");
			}
			// The Chinese birthplace detail stays optional even for China; it is checked only once
			// it has text.
			if (!StringUtils.isEmpty(bornAddressDetailCn)) {
				if (!VerifyUtils.isCnLetDig(bornAddressDetailCn)) {
					crsInfo.append(getCustTypeString(view) + " 出生地(中文) 详细地址 \n仅支持中文、字母及数字格式,请重新输入,谢谢!\n");
				} else if (StringUtils.getStringByteLength(bornAddressDetailCn) > 500) {
					crsInfo.append(getCustTypeString(view) + " 出生地(中文) 详细地址 字数控制不能超过167汉字\n");
				}
			}
		} else {
			if (!StringUtils.isEmpty(bornAddressCountryCn) && !StringUtils.isEmpty(bornAddressDistrictCn) && !StringUtils.isEmpty(bornAddressDetailCn)) {
				if (!VerifyUtils.isCnLetDig(bornAddressDetailCn)) {
					crsInfo.append(getCustTypeString(view) + " 出生地(中文) 详细地址 \n仅支持中文、字母及数字格式,请重新输入,谢谢!\n");
				} else if (StringUtils.getStringByteLength(bornAddressDetailCn) > 500) {
					crsInfo.append(getCustTypeString(view) + " 出生地(中文) 详细地址 字数控制不能超过167汉字\n");
				}
			}
		}
		
		//第一个纳税人识别号
		checkIdentifierData(view, null, 0, crsInfo);
		
		//第2个以及2个以上的纳税人识别号
		if(view.getChildCount()>=3){
			for(int i=1;i<view.getChildCount()-1;i++){
				LinearLayout currentView = (LinearLayout) view.getChildAt(i);
				checkIdentifierData(view, currentView, i, crsInfo);
			}
		}
		
		return crsInfo;
	}

	/**
	 * 判断纳税人识别号信息
	 * 
	 * @param rootView对应的父界面
	 * @param currentView某一个税收国
	 * @param index index=0,父界面的投被保人对应的第一个税收国.index>=1,则对应相应于父界面的子界面的子税收国
	 * @param identifierInfo传入内容StringBuilder
	 */
	private void checkIdentifierData(LinearLayout rootView, LinearLayout currentView, int index, StringBuilder identifierInfo) {
		// The index-0 branch appends its messages unconditionally. The extra-block branch appends
		// a message only when identical text is not yet present, so three blocks with no country
		// give a single line, and that line is skipped entirely if the main form already produced
		// it.
		if (index == 0) {
			// 税收居民国
			AddressView mAvTaxCountryCnEn = (AddressView) rootView.findViewById(R.id.av_tax_country_cn_en);
			// 纳税人识别号
			EditText mEtxTaxCountryIdentifier = (EditText) rootView.findViewById(R.id.etx_tax_country_identifier);
			CheckBox mCbNotIssueIdentifier = (CheckBox) rootView.findViewById(R.id.cb_not_issue_identifier);
			CheckBox mCbNotObtainIdentifier = (CheckBox) rootView.findViewById(R.id.cb_not_obtain_identifier);
			EditText mEtxSpecificReason = (EditText) rootView.findViewById(R.id.etx_specific_reason);
			
			//税收居民国(地区)
			String taxCountryCnEn = mAvTaxCountryCnEn.getText();
			if (StringUtils.isEmpty(taxCountryCnEn)) {
				identifierInfo.append("请选择" + getCustTypeString(rootView) + " 税收居民国(地区)\n");
			}
			
			//纳税人识别号
			String taxCountryIdentifier = mEtxTaxCountryIdentifier.getText().toString();
			if (StringUtils.isEmpty(taxCountryIdentifier)) {
				// 纳税人识别号为空时需要判断有没有选择原因
				if (mCbNotIssueIdentifier.isChecked() || mCbNotObtainIdentifier.isChecked()) {
					//原因为无法提供
					if (mCbNotObtainIdentifier.isChecked()) {
						String specificReason = mEtxSpecificReason.getText().toString();
						if (StringUtils.isEmpty(specificReason)) {
							identifierInfo.append(getCustTypeString(rootView) + "未能取得纳税人识别号 ,请输入具体原因\n");
						} else {
							if (!VerifyUtils.isCnLetDig(specificReason)) {
								identifierInfo.append(getCustTypeString(rootView) + " 未能取得纳税人识别号具体原因 \n仅支持中文、字母及数字格式,请重新输入,谢谢!\n");
							} else if (StringUtils.getStringByteLength(specificReason) > 1000) {
								identifierInfo.append(getCustTypeString(rootView) + " 未能取得纳税人识别号具体原因 字数控制不能超过1000字节\n");
							}
						}
					}
				} else {
					identifierInfo.append("请输入" + getCustTypeString(rootView) + " 税收居民国(地区)纳税人识别号,\n如不能提供请选择原因\n");
				}
			} else{
				//判断长度
				if(StringUtils.getStringByteLength(taxCountryIdentifier)>200){
					identifierInfo.append(getCustTypeString(rootView)+" 税收居民国(地区)纳税人识别号\n 字数控制不能超过200字节\n");
				}
			}
		}else{
			// 税收居民国
			AddressView mAvTaxCountryCnEn = (AddressView) currentView.findViewById(R.id.av_tax_country_cn_en);
			// 纳税人识别号
			EditText mEtxTaxCountryIdentifier = (EditText) currentView.findViewById(R.id.etx_tax_country_identifier);
			CheckBox mCbNotIssueIdentifier = (CheckBox) currentView.findViewById(R.id.cb_not_issue_identifier);
			CheckBox mCbNotObtainIdentifier = (CheckBox) currentView.findViewById(R.id.cb_not_obtain_identifier);
			EditText mEtxSpecificReason = (EditText) currentView.findViewById(R.id.etx_specific_reason);
			
			//税收居民国(地区)
			String taxCountryCnEn = mAvTaxCountryCnEn.getText();
			if (StringUtils.isEmpty(taxCountryCnEn)) {
				String message = "请选择" + getCustTypeString(rootView) + " 税收居民国(地区)\n";
				if(identifierInfo.indexOf(message)==-1){
					identifierInfo.append(message);
				}
			}
			
			//纳税人识别号
			String taxCountryIdentifier = mEtxTaxCountryIdentifier.getText().toString();
			if (StringUtils.isEmpty(taxCountryIdentifier)) {
				// 纳税人识别号为空时需要判断有没有选择原因
				if (mCbNotIssueIdentifier.isChecked() || mCbNotObtainIdentifier.isChecked()) {
					//原因为无法提供
					if (mCbNotObtainIdentifier.isChecked()) {
						String specificReason = mEtxSpecificReason.getText().toString();
						if (StringUtils.isEmpty(specificReason)) {
							String message = getCustTypeString(rootView) + "未能取得纳税人识别号 ,请输入具体原因\n";
							if(identifierInfo.indexOf(message)==-1){
								identifierInfo.append(message);
							}
						} else {
							if (!VerifyUtils.isCnLetDig(specificReason)) {
								String message = getCustTypeString(rootView) + " 未能取得纳税人识别号具体原因 \n仅支持中文、字母及数字格式,请重新输入,谢谢!\n";
								if(identifierInfo.indexOf(message)==-1){
									identifierInfo.append(message);
								}
							} else if (StringUtils.getStringByteLength(specificReason) > 1000) {
								String message = getCustTypeString(rootView) + " 未能取得纳税人识别号具体原因 字数控制不能超过1000字节\n";
								if(identifierInfo.indexOf(message)==-1){
									identifierInfo.append(message);
								}
							}
						}
					}
				} else {
					String message = "请输入" + getCustTypeString(rootView) + " 税收居民国(地区)纳税人识别号,\n如不能提供请选择原因\n";
					if(identifierInfo.indexOf(message)==-1){
						identifierInfo.append(message);
					}
				}
			} else{
				//判断长度
				if(StringUtils.getStringByteLength(taxCountryIdentifier)>200){
					String message = getCustTypeString(rootView)+" 税收居民国(地区)纳税人识别号\n 字数控制不能超过200字节\n";
					if(identifierInfo.indexOf(message)==-1){
						identifierInfo.append(message);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing the popup here keeps it from outliving the fragment.
		popupWindowDismiss();
	}

	private class CRSIdentityChange implements RadioGroup.OnCheckedChangeListener {

		/**
		 * Decides which panel, holder or insured, this listener toggles.
		 */
		private int custType;

		public CRSIdentityChange(int custType) {
			this.custType = custType;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The panel follows the checked button's tag: 2 or 3 shows it, and any other tag hides
			// it.
			RadioButton mRadioButton = (RadioButton) group.findViewById(checkedId);
			String tag = (String) mRadioButton.getTag();
			
			if (tag.equals("2")||tag.equals("3")) {
				if (custType == TYPE_HOLDER) {
					mLlHolderCrsInfo.setVisibility(View.VISIBLE);
				} else if (custType == TYPE_INSU) {
					mLlInsuCrsInfo.setVisibility(View.VISIBLE);
				}
			} else {
				if (custType == TYPE_HOLDER) {
					mLlHolderCrsInfo.setVisibility(View.GONE);
				} else if (custType == TYPE_INSU) {
					mLlInsuCrsInfo.setVisibility(View.GONE);
				}
			}

			// isShown also needs every ancestor to be visible, so the insured panel counts only
			// while the insured layout is shown. INVISIBLE keeps the confirm checkbox's space in
			// the layout.
			if(mLlHolderCrsInfo.isShown()||mLlInsuCrsInfo.isShown()){
				mCbIsread.setVisibility(View.VISIBLE);
			}else{
				mCbIsread.setVisibility(View.INVISIBLE);
			}
		}
	}

	/*
	 * 选择地址相关 开始
	 */
	@NBSInstrumented
	private class AddressClick implements View.OnClickListener {

		/**
		 * Opens the province, city or district picker for one section of one container. A city or
		 * district click requires the level above to be filled first; a province click has no
		 * parent to check.
		 */
		private LinearLayout rootView;
		private AddressView previousView;
		private AddressView addressView;
		private int addressType;
		private int lookType;
		
		public AddressClick(LinearLayout rootView,AddressView previousView, AddressView view, int addressType,int lookType) {
			
			this.rootView = rootView;
			this.previousView = previousView;
			this.addressView = view;
			this.addressType = addressType;
			this.lookType = lookType;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if (previousView != null) {
				// An empty parent level stops the click with a message naming the level to choose
				// first; the trace exit runs before the early return.
				String content = previousView.getText();
				if (StringUtils.isEmpty(content)) {
					if (addressType == CITY) {
						content = "请先选择省";
					} else if (addressType == DISTRICT) {
						content = "请先选择市";
					}
					showConFirmDialog(content);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
			}
			TaxPCDDialog pcdDialog = new TaxPCDDialog(getActivity(),rootView, previousView, addressView, addressType,lookType);
			pcdDialog.show();
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	@NBSInstrumented
	private class CountryClick implements View.OnClickListener {

		/**
		 * Opens the country picker for one AddressView; the type code tells the dialog which of
		 * the three country codes defined above this field uses.
		 */
		private AddressView addressView;
		private int addressType;

		public CountryClick(AddressView addressView, int addressType) {
			this.addressView = addressView;
			this.addressType = addressType;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			TaxCountryDialog countryDialog = new TaxCountryDialog(getActivity(),addressView, addressType);
			countryDialog.show();
			NBSEventTraceEngine.onClickEventExit();
		}

	}

	@NBSInstrumented
	private class LookAddressClick implements View.OnClickListener {

		/**
		 * Anchors the stored-address popup under the section's Chinese country view and passes
		 * holder or insured according to the container it was built with; any other container
		 * opens nothing.
		 */
		private LinearLayout view;
		private int lookType;

		public LookAddressClick(LinearLayout view,int lookType) {
			this.view = view;
			this.lookType = lookType;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			AddressView AddressCountryCn  = null;
			if(lookType==LOOK_ADDRESS_CURRENT){
				AddressCountryCn = (AddressView) view.findViewById(R.id.av_now_address_country_cn);
			}else if(lookType==LOOK_ADDRESS_BORN){
				AddressCountryCn = (AddressView) view.findViewById(R.id.av_born_address_country_cn);
			}
			if (view == mLlHolderCrsInfo) {
				lookAddressPopupWindow(view, AddressCountryCn, TYPE_HOLDER,lookType);
			} else if (view == mLlInsuCrsInfo) {
				lookAddressPopupWindow(view, AddressCountryCn, TYPE_INSU,lookType);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	@NBSInstrumented
	private class popWindowAddressClick implements View.OnClickListener {

		/**
		 * Copies one stored-address table into the Chinese fields of the chosen section and then
		 * closes the popup. Row 0 goes to the country; rows 1 to 3 go to province, city and
		 * district, with their codes in the tags; row 4 goes to the detail text. The tags matter
		 * because getAndSaveCRSInfo saves the district tag as the district code.
		 */
		private LinearLayout view;
		private String[][] address;
		private int lookType;
		
		public popWindowAddressClick(LinearLayout view, String[][] address,int lookType) {
			this.view = view;
			this.address = address;
			this.lookType = lookType;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);

			if(lookType==LOOK_ADDRESS_CURRENT){
				AddressView mAvNowAddressCountryCn = (AddressView) view.findViewById(R.id.av_now_address_country_cn);
				AddressView mAvNowAddressProviCn = (AddressView) view.findViewById(R.id.av_now_address_provi_cn);
				AddressView mAvNowAddressCityCn = (AddressView) view.findViewById(R.id.av_now_address_city_cn);
				AddressView mAvNowAddressDistrictCn = (AddressView) view.findViewById(R.id.av_now_address_district_cn);
				EditText mEtxNowAddressDetailCn = (EditText) view.findViewById(R.id.etx_now_address_detail_cn);
				
				mAvNowAddressCountryCn.setText(address[0][0]);
				
				mAvNowAddressProviCn.setText(address[1][0]);
				mAvNowAddressProviCn.setTag(address[1][1]);
				
				mAvNowAddressCityCn.setText(address[2][0]);
				mAvNowAddressCityCn.setTag(address[2][1]);
				
				mAvNowAddressDistrictCn.setText(address[3][0]);
				mAvNowAddressDistrictCn.setTag(address[3][1]);
				
				mEtxNowAddressDetailCn.setText(address[4][0]);
			}else if(lookType==LOOK_ADDRESS_BORN){
				AddressView mAvBornAddressCountryCn = (AddressView) view.findViewById(R.id.av_born_address_country_cn);
				AddressView mAvBornAddressProviCn = (AddressView) view.findViewById(R.id.av_born_address_provi_cn);
				AddressView mAvBornAddressCityCn = (AddressView) view.findViewById(R.id.av_born_address_city_cn);
				AddressView mAvBornAddressDistrictCn = (AddressView) view.findViewById(R.id.av_born_address_district_cn);
				EditText mEtxBornAddressDetailCn = (EditText) view.findViewById(R.id.etx_born_address_detail_cn);
				
				mAvBornAddressCountryCn.setText(address[0][0]);
				
				mAvBornAddressProviCn.setText(address[1][0]);
				mAvBornAddressProviCn.setTag(address[1][1]);
				
				mAvBornAddressCityCn.setText(address[2][0]);
				mAvBornAddressCityCn.setTag(address[2][1]);
				
				mAvBornAddressDistrictCn.setText(address[3][0]);
				mAvBornAddressDistrictCn.setTag(address[3][1]);
				
				mEtxBornAddressDetailCn.setText(address[4][0]);
			}
			popupWindowDismiss();
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/*
	 * 选择地址相关 结束
	 */

	private class IdentifierCheck implements CompoundButton.OnCheckedChangeListener {

		/**
		 * identifier is the other reason box of the same form; specificReason is the row holding
		 * the detail text.
		 */
		private CheckBox identifier;
		private LinearLayout specificReason;

		public IdentifierCheck(CheckBox identifier, LinearLayout specificReason) {
			this.identifier = identifier;
			this.specificReason = specificReason;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Only checking acts. The checked box becomes unclickable, so it cannot be unticked by
			// tapping, and the other box is unticked and made clickable again, giving radio-like
			// behaviour. Unticking the other box fires its own listener with false, which does
			// nothing.
			if (isChecked) {
				buttonView.setClickable(false);

				identifier.setChecked(false);
				identifier.setClickable(true);

				// The detail row is shown only for the not-obtained box; INVISIBLE keeps its space
				// in the layout.
				if (buttonView.getId() == R.id.cb_not_obtain_identifier)
					specificReason.setVisibility(View.VISIBLE);
				else
					specificReason.setVisibility(View.INVISIBLE);
			}
		}
	}

	private class IdentifierTextChanged implements TextWatcher {

		/**
		 * Shows the reason row while the identifier is empty and hides it once text is typed. The
		 * checkboxes keep their states while hidden, but getIdentifierInfo and checkIdentifierData
		 * ignore them whenever the identifier has text.
		 */
		private LinearLayout noIdentifierReason;

		public IdentifierTextChanged(LinearLayout noIdentifierReason) {
			this.noIdentifierReason = noIdentifierReason;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String txt = s.toString();
			if (StringUtils.isEmpty(txt)) {
				noIdentifierReason.setVisibility(View.VISIBLE);
			} else {
				noIdentifierReason.setVisibility(View.GONE);
			}
		}
	}

	@NBSInstrumented
	private class deleteIdentifier implements View.OnClickListener {

		/**
		 * Removes one extra block. The child count drops, so addCRSIdentity can add again, and
		 * later blocks move down one index for reading and saving.
		 */
		private LinearLayout rootView;
		private View view;

		public deleteIdentifier(LinearLayout rootView, View view) {
			this.rootView = rootView;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			rootView.removeView(view);
			NBSEventTraceEngine.onClickEventExit();
		}

	}

}
