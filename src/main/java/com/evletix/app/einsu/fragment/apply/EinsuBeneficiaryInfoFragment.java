package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.broadcast.AreaSelectTool;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dialog.CountryBox;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.EinsuOccupationSelector;
import com.evletix.app.einsu.dialog.ProvinceCityAreaBox;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.model.LocalAddressBo;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ProvinceCityAreaTool;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
@NBSInstrumented
public class EinsuBeneficiaryInfoFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

	private CheckBox mCbFdsyr, mCbOnly;
	private LinearLayout mBeneficiaryList;
	private TextView mApplyBeneAdd;
	private int shouyirenCon = 0; // 受益人个数
	private Button mNextStep, mLastStep;
	private DateBox dateBox;

	private static final int saveApplyBeneTag = 140;

	private static final int getApplyDetailTag = 0x8D;

	private static final int saveOCRInfotTag = 0x8E;

	private static final int benePreTag = 302;

	private static final int checkTelAreaCodeTag = 303;

	public static final int SYRXZDZ = 2;

	private static final int SYRDWDZ = 5;

	private BaseApplication mApplication;
	private List<ApplyBeneBO> beneList = new ArrayList<>();
	private List<Long> IDList = new ArrayList<>();

	private int syFlag = 0; // 受益人功能标志符
	private int beneCustType = 3;
	private boolean isShow = true;
	private int current = 1;
	private int bbrandsyrxy = 0;
	private ApplyCustomerBO applyCustomerBO = new ApplyCustomerBO();
	private ApplyCustomerBO applyCustomer = new ApplyCustomerBO();
	private static final int SCJGID = 104;
	private static final int SXJGID = 127;

	private SparseIntArray cardTypeMap = new SparseIntArray();
	private String[] appCustIDs = { "", "", "", "" };
	private Map<String, OCRCardInfoBO> bitMapChanged = new HashMap<String, OCRCardInfoBO>();

	private Map<String, List<OcrInfoBo>> OcrInfos = new HashMap<>();

	private Map<String, OCRCardInfoBO> OcrCardInfos = new HashMap<String, OCRCardInfoBO>();

	private int currcardType = 0;

	private Long applyID;
	OcrInfoBo infoBo = new OcrInfoBo();

	boolean flag;

	private List<String> areaCodes;

	private CountryBox mCountryBox;

	private List<String> mCountryNameList = new ArrayList<String>();

	private StringBuilder beneCountSb;

	private EinsuOccupationSelector mOccupSl;
	private EinsuOccupationSelector selector;
	private String mJobCode;
	private String mJobName;

	// 根据省选择市、区
	private ProvinceCityAreaTool proCityAreaTool;
	private ProvinceCityAreaBox threeBox;

	private String beneMP = "";

	private String msg = null;

	private boolean phoneTag = false;

	private boolean telControlFlag = false;

	private boolean fxqFlag = false;

	private int count = 0;

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = (View) inflater.inflate(R.layout.einsu_applybene_info_fragment, null);
		dateBox = new DateBox(getActivity());
		mApplication = BaseApplication.getInstance();
		DataBaseLoader.openDBC(getActivity());
		mOccupSl = new EinsuOccupationSelector(getActivity());
		selector = new EinsuOccupationSelector(getActivity());
		proCityAreaTool = new ProvinceCityAreaTool(getActivity());
		threeBox = new ProvinceCityAreaBox(getActivity(), proCityAreaTool.getAllProvinceList());

		if (mApplication.getGlobalData("relationCode") != null) {
			// The stored relation code must be an Integer, or this cast throws.
			bbrandsyrxy = (Integer) mApplication.getGlobalData("relationCode");
		}

		// 获取投保人信息
		applyCustomerBO = (ApplyCustomerBO) mApplication.getGlobalData("TBRCUSTOMER");

		// initView runs after bbrandsyrxy is read, so its SYRDWDZ check sees the stored relation
		// code. syFlag is read only afterwards, so initView must not depend on it.
		initView(view);
		// Unboxing throws if "FLAG" was never stored. Value 0 is the apply-in-progress path and 1
		// the detail path. Any other value loads nothing.
		syFlag = (Integer) mApplication.getGlobalData("FLAG");
		switch (syFlag) {
		case 0:
			String saveApplyId = (String) mApplication.getGlobalData(Global.APPLYID);
			applyCustomer = (ApplyCustomerBO) mApplication.getGlobalData("BBRCUSTOMER");
			// The apply id is stored as a String and parseLong throws on null or non-numeric text.
			// The detail is reloaded only when SYRFLAG is 22.
			applyID = Long.parseLong(saveApplyId);
			if (mApplication.getGlobalData("SYRFLAG") != null) {
				if ((Integer) mApplication.getGlobalData("SYRFLAG") == 22) {
					getApplyDetail(applyID);
				}
			}

			break;
		case 1:
			applyID = (Long) mApplication.getGlobalData("DetailApplyId");
			getApplyDetail(applyID);
			break;
		default:
			break;
		}

		return view;
	}

	private void initView(View view) {
		mCbFdsyr = (CheckBox) view.findViewById(R.id.cb_fdsyr);
		mCbOnly = (CheckBox) view.findViewById(R.id.cb_only);
		mBeneficiaryList = (LinearLayout) view.findViewById(R.id.apply_bene_listview);
		mApplyBeneAdd = (TextView) view.findViewById(R.id.apply_bene_add);
		mNextStep = (Button) view.findViewById(R.id.einsu_next_page);
		mLastStep = (Button) view.findViewById(R.id.einsu_last_page);
		mApplyBeneAdd.setOnClickListener(this);
		mLastStep.setOnClickListener(this);
		mNextStep.setOnClickListener(this);
		if (bbrandsyrxy == SYRDWDZ) { // 单位
			mCbOnly.setClickable(false);
		}
		int XZ = Policy.getPolicyType();

		// Policy type 3 lets the user toggle this box and type 1 hides it. Any other type leaves
		// the layout as it is.
		switch (XZ) {
		case 3:
			mCbFdsyr.setClickable(true);
			break;
		case 1:
			mCbFdsyr.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		addBeneficiary();

		mCbFdsyr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// getChildAt returns null when the list has no rows, so the checked branch below
				// needs at least a first row to exist.
				View view = mBeneficiaryList.getChildAt(0);
				if (isChecked) {
					mCbOnly.setChecked(false);
					// 如果有多个先去掉项将第一个置空
					for (int i = 0; i < mBeneficiaryList.getChildCount(); i++) {
						if (i != 0) {
							deleteSRY(i + 1);
							i -= 1;
						}
					}
					CertificatesSelector mCsCertificateCate = (CertificatesSelector) view
							.findViewById(R.id.cs_certificate_cate);
					EditText mBeneficiaryRelation = (EditText) view.findViewById(R.id.beneficiary_relation);
					final CertificatesSelector mApplyEinsuBenecardtype = (CertificatesSelector) view
							.findViewById(R.id.apply_einsu_benecardtype);
					ImageView mIvSyrCamera = (ImageView) view.findViewById(R.id.iv_photo);
					EditText mName = (EditText) view.findViewById(R.id.apply_einsu_beneName);
					EditText mCardNum = (EditText) view.findViewById(R.id.apply_einsu_benecardnum);
					EditText mOrder = (EditText) view.findViewById(R.id.apply_einsu_bene_order);
					TextView mBirthDay = (TextView) view.findViewById(R.id.apply_einsu_benebirthday);
					SwitchButtonView mSbvRecoSex = (SwitchButtonView) view.findViewById(R.id.sbv_reco_sex);
					TextView mUseTime = (TextView) view.findViewById(R.id.apply_einsu_benecardtime);
					CheckBox mCbLongEffective = (CheckBox) view.findViewById(R.id.cb_long_effective);
					EditText mRatio = (EditText) view.findViewById(R.id.apply_einsu_bene_ratio);

					// The selector's tag must be a CertificateBO whose code is numeric. Otherwise
					// the cast or parseInt throws before anything is cleared.
					int code = Integer.parseInt(((CertificateBO) mApplyEinsuBenecardtype.getTag()).getCode()); // 证件类型

					deleteBitmap(0, "1", code);

					// The saved photo keyed by the beneficiary id is removed only when a
					// beneficiary was already loaded. With an empty beneFiList only the photo
					// keyed "1" is removed.
					if (beneList.size() > 0) {
						ApplyBeneBO beneBO = beneList.get(0);
						Long beneId = beneBO.getAppBeneId();
						deleteBitmap(1, String.valueOf(beneId), code);
					}

					mCsCertificateCate.setRelaItem(0);
					mBeneficiaryRelation.setText("");
					mApplyEinsuBenecardtype.setItem(1);
					mIvSyrCamera.setImageBitmap(null);
					mName.setText("");
					mCardNum.setText("");
					mOrder.setText("");
					mBirthDay.setText("");
					mSbvRecoSex.clearSelected();
					mUseTime.setText("");
					mCbLongEffective.setChecked(false);
					mRatio.setText("");

					mApplyBeneAdd.setVisibility(View.INVISIBLE);

					// The first row is locked before setFdSyrInfo runs, so the user cannot edit it
					// while it is in this mode. Unchecking unlocks it but does not bring back the
					// cleared values.
					setEnable(view, false);
					setFdSyrInfo();
				} else {
					mApplyBeneAdd.setVisibility(View.VISIBLE);
					setEnable(view, true);
				}
			}
		});
	}

	private TextView mCurrClickProvince;
	private TextView mCurrClickCity;
	private TextView mCurrClickArea;
	private TextView mCurrClickCountryEt;
	private TextView mCurrClickOccupEt;
	private PhoneTextPopEditText mPtCurrClickAddrEt;
	private PhoneTextPopEditText mPtCurrClickAddrVillEt;

	private AreaSelectTool.OnAreaSelectedListener mAreaSlListener = new AreaSelectTool.OnAreaSelectedListener() {

		@Override
		public void onAreaSelected(LocalAddressBo bo, String flag) {
			AddressBO addressBO2 = bo.getAddressBO();
			// The same AddressBO is set as the tag of every address field, so reading the tag of
			// any of them gives the same selection.
			mPtCurrClickAddrEt.setTag(addressBO2);
			mCurrClickProvince.setTag(addressBO2);
			mCurrClickCity.setTag(addressBO2);
			mCurrClickArea.setTag(addressBO2);
			// Only these two organ ids fill town and village into separate fields. All others get
			// the single address text. The mCurrClick fields must be set before a selection
			// arrives.
			if (Global.organId == SCJGID || Global.organId == SXJGID) {
				// 这两个机构分镇和村填写
				mPtCurrClickAddrEt.setText(addressBO2.getTown());
				mPtCurrClickAddrEt.dismiss();
				mPtCurrClickAddrVillEt.setText(addressBO2.getVillage());
				mPtCurrClickAddrVillEt.setTag(addressBO2);
				mPtCurrClickAddrVillEt.dismiss();
			} else {
				mPtCurrClickAddrEt.setText(addressBO2.getAddress());
				mPtCurrClickAddrEt.dismiss();
			}
			mCurrClickProvince.setText(bo.getProvince());
			mCurrClickCity.setText(bo.getCity());
			mCurrClickArea.setText(bo.getArea());

		}
	};

	/**
	 * 受益人国籍选择，按证件类型校验国籍
	 */
	private CountryBox.OnCountrySelectedListener mBeneNationSelectedListener = new CountryBox.OnCountrySelectedListener() {

		@Override
		public void onSelected(final String countryText, String countryCode) {
			final Integer idType;
			// With no id type in the tag, all checks are skipped and any country is accepted.
			idType = (Integer) mCurrClickCountryEt.getTag();
			// Rules: "中国" is refused for types 3, 6 and 61. Types 1, 4 and 12 require "中国". Type 6
			// refuses any other foreign country. Hong Kong, Macau and Taiwan are allowed only with
			// types 6 or 16, and type 16 allows only those three. Every refusal returns before the
			// text is set, so the old value stays.
			if (idType != null) {
				if (countryText.equals("中国")) {
					if (idType == 3 || idType == 6) {
						DialogHelper.showChoiceDialog(getActivity(), "",
								"当证件类型为“护照”或“港澳台通行证”时，不支持国籍为“中国”的选项，请修改，谢谢！", "确定", null);
						return;
					} else if (idType == 61) {
						DialogHelper.showChoiceDialog(getActivity(), "",
								"当证件类型为“外国人永久居留身份证”时，不支持国籍为“中国”的选项，请修改，谢谢！\n", "确定", null);
						return;
					}
				} else {
					if (idType == 4 || idType == 12 || idType == 1) {
						DialogHelper.showChoiceDialog(getActivity(), "", "当证件类型为“当证件类型为“户口簿”、“出生证”、“身份证”时，国籍必须为“中国”\n", "确定", null);
						return;
					} else if (!countryText.equals("中国香港") && !countryText.equals("中国澳门")
							&& !countryText.equals("中国台湾")) {
						if ((!countryText.equals("中国香港") && !countryText.equals("中国澳门") && !countryText.equals("中国台湾"))
								&& idType == 6) {
							DialogHelper.showChoiceDialog(getActivity(), "",
									"当证件类型为“港澳台通行证”时，仅支持国籍为“中国香港”、“中国澳门”、“中国台湾”的选项，请修改，谢谢!\n", "确定", null);
							return;
						}
					} else if (idType == 6 || idType == 16) {

					} else {
						DialogHelper.showChoiceDialog(getActivity(), "",
								"国籍为“中国香港”、“中国澳门”、“中国台湾”时，证件类型只能使用“港澳通行证”或“港澳台居民居住证”\n", "确定", null);

						return;
					}
				}

				if (idType == 16) {
					if (!countryText.equals("中国香港") && !countryText.equals("中国澳门")
							&& !countryText.equals("中国台湾")) {
						DialogHelper.showChoiceDialog(getActivity(), "",
								"当证件类型为“港澳台居民居住证”时，仅支持国籍为“中国香港”、“中国澳门”、“中国台湾”的选项，请修改，谢谢!\n", "确定", null);
						return;
					}
				}
			}
			mCurrClickCountryEt.setText(countryText);
		}

	};

}
