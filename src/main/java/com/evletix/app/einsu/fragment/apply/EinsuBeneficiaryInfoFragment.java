/*
 * Runs the beneficiary step of an application form: it keeps a vertical list of beneficiary rows,
 * each holding relation, ID document, dates, order and share, plus an optional address and contact
 * section. The page is first filled from global application data, or from a queryApplyDetail
 * response that setData(List) copies into the rows. On Next, checkData checks every row and the
 * list as a whole, builds beneList and then runs a chain: optional confirmation dialogs,
 * checkAreaCodeRange, toNext, the optional benePre phone check, saveApplyBene, and finally the
 * product page. Several structures keyed by the 1-based row order (appCustIDs, cardTypeMap,
 * bitMapChanged, OcrCardInfos, OcrInfos) must stay aligned with the rows, and deleteSRY shifts
 * them together. OCR results and address picks come back through EventBus handlers, registered in
 * onCreate and released in onDestroy.
 */
package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.CountryBox;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.EinsuOccupationSelector;
import com.evletix.app.einsu.dialog.IdentityCardTypePhoto;
import com.evletix.app.einsu.dialog.OtherCardTypePhoto;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.dialog.ProvinceCityAreaBox;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.model.LocalAddressBo;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.dedicated.CheckFXQTool;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.IDUtils;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ProvinceCityAreaTool;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.dedicated.TextUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.evletix.intserv.einsu.apply.bmodel.ResponseBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Beneficiary entry page. Each added row is numbered from 1 by its order, and that order is the
 * key used in cardTypeMap, bitMapChanged, OcrCardInfos and, less one, in appCustIDs.
 *
 * 受益人信息的添加
 *
 * 受益人信息
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class EinsuBeneficiaryInfoFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

	/**
	 * Two mutually exclusive modes; each listener unchecks the other. mCbFdsyr cuts the list to
	 * one cleared, disabled row and replaces beneList with a single statutory entry. mCbOnly cuts
	 * the list to one row filled from the applicant. Checking either one hides the add button.
	 */
	private CheckBox mCbFdsyr, mCbOnly;
	/**
	 * 受益人所有信息
	 */
	private LinearLayout mBeneficiaryList; // 受益人列表
	private TextView mApplyBeneAdd; // 添加按钮
	/**
	 * Row count. addBeneficiary raises it before inflating, so a new row's order label equals the
	 * new count. deleteSRY lowers it. The add button refuses once it is above 3, so the button can
	 * build at most four rows.
	 */
	private int shouyirenCon = 0; // 受益人个数
	private Button mNextStep, mLastStep;
	private DateBox dateBox;

	/**
	 * Each of these tags is used both as the hessianRequest action tag and as the progress dialog
	 * id. onResponsSuccess and onResponsFailed switch on them, so they must stay distinct.
	 */
	private static final int saveApplyBeneTag = 140;

	private static final int getApplyDetailTag = 0x8D;

	private static final int saveOCRInfotTag = 0x8E;

	private static final int benePreTag = 302;

	private static final int checkTelAreaCodeTag = 303;

	public static final int SYRXZDZ = 2;

	/**
	 * Compared with bbrandsyrxy in initView; when they match, the only-applicant checkbox cannot
	 * be clicked. The area picker flags "2" and "5" passed in showBeneDetail are handled as cases
	 * 2 and 5 of the LocalAddressBo event.
	 */
	private static final int SYRDWDZ = 5;

	private BaseApplication mApplication;
	/**
	 * The beneficiaries sent by saveApplyBene and checkPhoneNumber. checkData clears it and
	 * refills it from the rows, and setFdSyrInfo replaces it with the statutory entry.
	 */
	private List<ApplyBeneBO> beneList = new ArrayList<>(); // 已录入受益人信息
	/**
	 * Server ids of the loaded beneficiaries, in row order. setData appends them, checkData reuses
	 * entry i for row i, and deleteSRY removes the entry of a deleted row so later ids move up
	 * with their rows.
	 */
	private List<Long> IDList = new ArrayList<>();

	/**
	 * Read from global "FLAG". Value 0 takes the apply id from APPLYID and reloads only after an
	 * earlier save; value 1 takes DetailApplyId and always loads the saved detail.
	 */
	private int syFlag = 0; // 受益人功能标志符
	/**
	 * Sent by saveApplyBene: 1 when only-applicant is checked, 2 when statutory is checked, 3
	 * otherwise. The detail response overwrites it with the stored value.
	 */
	private int beneCustType = 3; // 和被保人关系
	/**
	 * Lets the beneficiary-order check in checkData show its toast only once. After the first
	 * toast it turns false, so the next Next press skips that check. Adding or deleting a row sets
	 * it back to true.
	 */
	private boolean isShow = true;
	/**
	 * Order of the row whose camera icon was tapped last; used to pick the stored OCR result and
	 * the photo key for the dialogs.
	 */
	private int current = 1; //用户当前操作影像件的是哪个受益人
	/**
	 * Relation read from global "relationCode" (0 if absent). Value 5 locks the only-applicant
	 * checkbox. Value 1, together with a row relation of 1, makes checkData require that row to
	 * equal the applicant. getRealtionCode also maps it to a default row relation.
	 */
	private int bbrandsyrxy = 0;
	/**
	 * Applicant record, taken from global "TBRCUSTOMER". It is replaced by the holder from the
	 * detail response when syFlag is 1, and it feeds setOnlyInfo and the ID-clash check in
	 * checkData.
	 */
	private ApplyCustomerBO applyCustomerBO = new ApplyCustomerBO(); // 投保人
	/**
	 * 被保人信息
	 */
	private ApplyCustomerBO applyCustomer = new ApplyCustomerBO(); // 被保人
	/**
	 * When Global.organId equals either of these values, each address is split into a town field
	 * and a village field, the town field is narrowed, and validation also requires the village.
	 */
	private static final int SCJGID = 104;
	private static final int SXJGID = 127;

	/**
	 * Row order to ID type code. The type callback reads it before overwriting, to learn the row's
	 * previous type; a missing key reads as 0.
	 */
	private SparseIntArray cardTypeMap = new SparseIntArray();
	/**
	 * Customer ids by row, index = order - 1. An empty slot means the row's photos sit in the
	 * temporary store keyed by order; a filled slot means they are stored under that customer id.
	 * Filled by setData and by the save response. Four slots, so rows are addressable up to order
	 * 4.
	 */
	private String[] appCustIDs = { "", "", "", "" }; // 受益人对应识别得到的appcustid
	/**
	 * Front and back "photo changed" flags per row order. addBeneficiary seeds them false, OCR
	 * events update them, and the save response reads them to choose which temporary photos to
	 * copy under the new customer id.
	 */
	private Map<String, OCRCardInfoBO> bitMapChanged = new HashMap<String, OCRCardInfoBO>(); // 识别返回时bitMap是否变化存储

	/**
	 * OCR detail lists per row order, taken from global "ocrinfoser" when an OCR result arrives.
	 * After a successful save they are tagged with the row number and sent by saveOCRInfo.
	 */
	private Map<String, List<OcrInfoBo>> OcrInfos = new HashMap<>(); // ocr识别信息存储

	/**
	 * Last OCR result per row order. It is handed back to the photo dialogs through global
	 * "ocrinfo" when the camera is tapped again.
	 */
	private Map<String, OCRCardInfoBO> OcrCardInfos = new HashMap<String, OCRCardInfoBO>(); // ocr识别获得的信息存储

	/**
	 * Previous ID type of the row whose type is being changed. It is a single field shared by all
	 * rows, and the confirm and cancel handlers of the type-change dialog read it when clicked.
	 */
	private int currcardType = 0;

	private Long applyID; // ID
	/**
	 * Prefill for the ID photo dialog. It is rebuilt from the row's fields on each camera tap for
	 * types 1, 3 and 6.
	 */
	OcrInfoBo infoBo = new OcrInfoBo();

	boolean flag;

	/**
	 * Area-code records, "3,2,<row>,<area code>", one per row whose work phone has an area code or
	 * number. checkData rebuilds the list and checkAreaCodeRange sends it.
	 */
	private List<String> areaCodes; // 受益人列表电话内容

	private CountryBox mCountryBox;

	private List<String> mCountryNameList = new ArrayList<String>();

	/**
	 * Collects the non-blocking warnings for type-1 ID holders over 45 whose validity is not
	 * long-term. If it is non-empty, toLoop asks for confirmation before continuing.
	 */
	private StringBuilder beneCountSb;

	/**
	 * mOccupSl is the picker shown by the occupation field. The listener on selector copies a
	 * picked code and name into mJobCode and mJobName.
	 */
	private EinsuOccupationSelector mOccupSl;
	private EinsuOccupationSelector selector;
	private String mJobCode;
	private String mJobName;

	// 根据省选择市、区
	private ProvinceCityAreaTool proCityAreaTool;
	/**
	 * One province/city/area box shared by every address field. Each click reloads it with
	 * updateData before showing it, because the same box serves all three levels.
	 */
	private ProvinceCityAreaBox threeBox;

	/**
	 * All beneficiaries' mobile numbers, comma-joined by checkData. A non-empty value makes toNext
	 * run the benePre phone check before saving.
	 */
	private String beneMP = "";

	private String msg = null;

	/**
	 * Set per row in checkData: true when that row's area code or number is filled, false when
	 * both are empty. callInterface reads it to decide whether the area-code check runs first.
	 */
	private boolean phoneTag = false; // 是否需要校验电话区号

	/**
	 * True when the agent feature flag getTelLengEnabled is 1; the extension-number field and its
	 * dash are then shown. toNext also reads it.
	 */
	private boolean telControlFlag = false; //是否分机号

	/**
	 * Computed by CheckFXQTool.isFXQCom from the stored product list when the detail loads. Either
	 * it or Global.IDPHOTOBIPAI turns on the address and contact section and its extra checks.
	 */
	private boolean fxqFlag = false;

	/**
	 * Counts the beneficiaries visited by the age-gap loop in checkData.
	 */
	private int count = 0;

	/**
	 * Target fields of the picker that is open now. A click handler points these at one row's
	 * views just before opening the picker, so the shared callbacks write into that row.
	 */
	private TextView mCurrClickProvince;
	private TextView mCurrClickCity;
	private TextView mCurrClickArea;
	private TextView mCurrClickCountryEt;
	private TextView mCurrClickOccupEt; // 职业
	private PhoneTextPopEditText mPtCurrClickAddrEt;
	private PhoneTextPopEditText mPtCurrClickAddrVillEt;

	/**
	 * Receives an area picker result. It tags the address and region fields with the AddressBO and
	 * fills town and village, or a single address, depending on the organ.
	 */
	private AreaSelectTool.OnAreaSelectedListener mAreaSlListener = new AreaSelectTool.OnAreaSelectedListener() {

		@Override
		public void onAreaSelected(LocalAddressBo bo, String flag) {
			AddressBO addressBO2 = bo.getAddressBO();
			mPtCurrClickAddrEt.setTag(addressBO2);
			mCurrClickProvince.setTag(addressBO2);
			mCurrClickCity.setTag(addressBO2);
			mCurrClickArea.setTag(addressBO2);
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

		// Checks the picked country against the row's ID type, which the nationality click stored
		// in the field tag. "中国" is refused for types 3, 6 and 61. Another country is refused for
		// types 1, 4 and 12. A foreign country is refused for type 6. HK, Macau and Taiwan are
		// accepted only with types 6 or 16. Example: type 16 with "中国香港" reaches the empty 6/16
		// branch, passes the type-16 check, and the text is set.
		@Override
		public void onSelected(final String countryText, String countryCode) {
			final Integer idType;
			idType = (Integer) mCurrClickCountryEt.getTag();
			// With no ID type in the tag, every rule is skipped and any country is accepted.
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

				// Catches type 16 after the branches above fall through. Both "中国" and any country
				// other than HK, Macau or Taiwan end here and are refused.
				if (idType == 16) {
					if (!countryText.equals("中国香港") && !countryText.equals("中国澳门")
							&& !countryText.equals("中国台湾")) {
						DialogHelper.showChoiceDialog(getActivity(), "",
								"当证件类型为“港澳台居民居住证”时，仅支持国籍为“中国香港”、“中国澳门”、“中国台湾”的选项，请修改，谢谢!\n", "确定", null);
						return;
					}
				}
			}
			// Reached only when no rule returned early; a refused pick leaves the field unchanged.
			mCurrClickCountryEt.setText(countryText);
		}

	};

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// bbrandsyrxy is read before initView because initView uses it to lock the only-applicant
		// checkbox. initView also creates the first row, so the detail response can fill child 0.
		View view = inflater.inflate(R.layout.einsu_applybene_info_fragment, null);
		dateBox = new DateBox(getActivity());
		mApplication = BaseApplication.getInstance();
		// Opens the database behind the later DataBaseLoader lookups for district codes, country
		// codes and address names.
		DataBaseLoader.openDBC(getActivity());
		mOccupSl = new EinsuOccupationSelector(getActivity());
		selector = new EinsuOccupationSelector(getActivity());
		proCityAreaTool = new ProvinceCityAreaTool(getActivity());
		threeBox = new ProvinceCityAreaBox(getActivity(), proCityAreaTool.getAllProvinceList());

		if (mApplication.getGlobalData("relationCode") != null) {
			bbrandsyrxy = (Integer) mApplication.getGlobalData("relationCode");
		}

		// 获取投保人信息
		applyCustomerBO = (ApplyCustomerBO) mApplication.getGlobalData("TBRCUSTOMER");

		initView(view);
		// Unboxing requires global "FLAG" to be set before this page opens; without it the cast
		// throws.
		syFlag = (Integer) mApplication.getGlobalData("FLAG");
		switch (syFlag) {
		case 0:
			String saveApplyId = (String) mApplication.getGlobalData(Global.APPLYID);
			applyCustomer = (ApplyCustomerBO) mApplication.getGlobalData("BBRCUSTOMER");
			// APPLYID must hold a numeric string, or Long.parseLong throws.
			applyID = Long.parseLong(saveApplyId);
			if (mApplication.getGlobalData("SYRFLAG") != null) {
				// 22 is what a successful save writes into SYRFLAG when syFlag is 0, so coming
				// back to this page after saving reloads the saved beneficiaries.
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
		// Looks up the page-level controls. It locks the only-applicant box for relation 5, sets
		// statutory visibility by policy type (3 clickable, 1 hidden), creates the first row and
		// attaches the statutory listener.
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

		// Must run before the listeners, which assume child 0 exists.
		addBeneficiary();

		mCbFdsyr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

					// The type is read before the row is reset, because the photo deletion needs
					// the type the photos were stored under.
					int code = Integer.parseInt(((CertificateBO) mApplyEinsuBenecardtype.getTag()).getCode()); // 证件类型

					// Removes the temporary photos of row 1 and, if a saved beneficiary exists,
					// its stored photos under that id.
					deleteBitmap(0, "1", code);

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

					// Disables the cleared row, then replaces beneList with the statutory entry
					// that the Next button saves directly.
					setEnable(view, false);
					setFdSyrInfo();
				} else {
					// Unchecking only re-enables the row. On the next press checkData rebuilds
					// beneList from the rows, so the statutory entry does not stay.
					mApplyBeneAdd.setVisibility(View.VISIBLE);
					setEnable(view, true);
				}
			}
		});
	}

	private void addBeneficiary() {
		// The count is raised before anything else so that this row's order label, the
		// bitMapChanged key and later lookups all use the new count.
		shouyirenCon = shouyirenCon + 1;

		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.einsu_applybene_item, null);
		final TextView tv = (TextView) view.findViewById(R.id.iv_photo_txt);
		SpannableString spanStr=new SpannableString("温馨提示：\n拍照读取证件");
		int end=spanStr.length();
		// Index 6 is just after the first line "温馨提示：\n" (four characters, a colon and a newline),
		// so only the second line is coloured black.
		spanStr.setSpan(new ForegroundColorSpan(Color.BLACK), 6, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spanStr);
		final TextView mTvOrder = (TextView) view.findViewById(R.id.tv_order);
		final CertificatesSelector mCsCertificateCate = (CertificatesSelector) view.findViewById(R.id.cs_certificate_cate);
		final EditText mBeneficiaryRelation = (EditText) view.findViewById(R.id.beneficiary_relation);
		final LinearLayout mLlBene = (LinearLayout) view.findViewById(R.id.ll_background);
		TextView mIvDeleteSyr = (TextView) view.findViewById(R.id.iv_delete_syr);
		final CertificatesSelector mBeneEinsuBenecardtype = (CertificatesSelector) view.findViewById(R.id.apply_einsu_benecardtype);
		final ImageView mIvSyrCamera = (ImageView) view.findViewById(R.id.iv_photo);
		final EditText mName = (EditText) view.findViewById(R.id.apply_einsu_beneName);
		final EditText mCardNum = (EditText) view.findViewById(R.id.apply_einsu_benecardnum);
		final TextView mBirthDay = (TextView) view.findViewById(R.id.apply_einsu_benebirthday);
		final SwitchButtonView mSbvRecoSex = (SwitchButtonView) view.findViewById(R.id.sbv_reco_sex);
		final TextView mUseTime = (TextView) view.findViewById(R.id.apply_einsu_benecardtime);
		final CheckBox mCbLongEffective = (CheckBox) view.findViewById(R.id.cb_long_effective);
		final TextView tvZhank = (TextView)view.findViewById(R.id.show_enable);
		ImageView mIvHowLink = (ImageView) view.findViewById(R.id.iv_how_link);
		new KnowhowLinkBinder(getActivity())
				.bindLinkView(mIvHowLink, "受益人证件有效期至");
		// The address and contact section is wired only when ID photos are mandatory or fxqFlag is
		// set.
		if(Global.IDPHOTOBIPAI||fxqFlag){
			showBeneDetail(view);
		}
			mTvOrder.setText(String.valueOf(shouyirenCon));
			OCRCardInfoBO cardInfo = new OCRCardInfoBO();
			cardInfo.setFrontChanged(false);
			cardInfo.setBackChanged(false);
			bitMapChanged.put(String.valueOf(shouyirenCon), cardInfo);
		// The relation list hides "本人" and the ID type list hides "其他证件"; the hidden options
		// cannot be chosen in any row.
		mCsCertificateCate.setRelationData(); //关系的选择
		mCsCertificateCate.hideItem("本人");
		mBeneEinsuBenecardtype.hideItem("其他证件");
		// Checking cuts the list to one row, fills it from the applicant through setOnlyInfo, and
		// copies the applicant's ID photos into beneficiary storage. Unchecking deletes that copy
		// from the same place it was written to.
		mCbOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				View view = mBeneficiaryList.getChildAt(0);
				if (isChecked) {
					mCbFdsyr.setChecked(false);
					for (int i = 0; i < mBeneficiaryList.getChildCount(); i++) {
						if (i != 0) {
							deleteSRY(i + 1);
							i--;
						}
					}
					setOnlyInfo(applyCustomerBO);

					// Both sides are read on the UI thread before the worker starts; they are
					// final so the thread can use them.
					final Bitmap bitmap1 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(),String.valueOf(applyID), ReadyDataStoreTool.PersonType.APPLICANT,
							applyCustomerBO.getIdType(),true,String.valueOf(applyCustomerBO.getAppCustId()));
					final Bitmap bitmap2 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(),String.valueOf(applyID), ReadyDataStoreTool.PersonType.APPLICANT,
							applyCustomerBO.getIdType(),false,String.valueOf(applyCustomerBO.getAppCustId()));
					if(bitmap1 != null){
						mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.duihao));
					}
					new Thread(){
						@Override
						public void run() {
							// With no customer id for row 1, the photos go to the temporary store
							// under order "1"; otherwise they are stored as beneficiary photos
							// under appCustIDs[0].
							if(StringUtils.isEmpty(appCustIDs[0])){
								if(bitmap1 != null){
									ReadyDataStoreTool.saveCommomPhoto(getActivity(),104, bitmap1, "1", true);
								}
								if(bitmap2 != null){
									ReadyDataStoreTool.saveCommomPhoto(getActivity(),104, bitmap2, "1", false);
								}
							}else {
								if(bitmap1 != null){
									ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap1,
											getActivity(),String.valueOf(applyID), ReadyDataStoreTool.PersonType.BENI,applyCustomerBO.getIdType(),true,
											appCustIDs[0]);
								}
								if(bitmap2 != null){
									ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap2,
											getActivity(),String.valueOf(applyID), ReadyDataStoreTool.PersonType.BENI,applyCustomerBO.getIdType(),false,
											appCustIDs[0]);
								}
							}
						}
					}.start();
					mApplyBeneAdd.setVisibility(View.INVISIBLE);
					setEnable(view, false);
				} else {
					setEnable(view, true);
					if(StringUtils.isEmpty(appCustIDs[0])){
						ReadyDataStoreTool.deleteCommomPhoto(getActivity(), 104, "1");
					}else {
						ReadyDataStoreTool.deletePhoto(getActivity(), String.valueOf(applyID),
								ReadyDataStoreTool.PersonType.BENI, applyCustomerBO.getIdType(), appCustIDs[0]);
					}
					mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.zjpz));
					mApplyBeneAdd.setVisibility(View.VISIBLE);
				}

			}
		});
		//添加受益人的关系选择事件
		mCsCertificateCate.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback() {
			@Override
			public void callback(final CertificateBO c) {
				int relationCode = Integer.parseInt(c.getCode());
				switch (relationCode) {
					case 6:
						mLlBene.setVisibility(View.VISIBLE);
						String message = "此关系选项涉及可保利益问题,"
								+ "建议变更投保人/被保险人/受益人以符合可保利益,"
								+ "否则需进一步审核后方能确认是否可接受您的投保申请,"
								+ "请确认此关系选项是否正确。";
						AlertDialog alertDialog = new AlertDialog(getActivity());
						alertDialog.builder().setTitle("信息提示")
								.setMsg(message)
								.setCancelable(false)
								.setWidth((int) (ScreenUtils.getScreenWidth(getActivity())*0.25))
								.setNegativeButton("否", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mCsCertificateCate.setRelaItem(0);
										mBeneficiaryRelation.setText("");
										mLlBene.setVisibility(View.INVISIBLE);
									}
								})
								.setPositiveButton("是", new View.OnClickListener() {

									@Override
									public void onClick(View v)
									{
										mBeneficiaryRelation.setEnabled(true);
										mLlBene.setVisibility(View.VISIBLE);
										if(Global.IDPHOTOBIPAI||fxqFlag) {
											tvZhank.setVisibility(View.VISIBLE);
										}
									}
								}).show();
						break;
					default:
						mBeneficiaryRelation.setText("");
						mLlBene.setVisibility(View.INVISIBLE);
						break;
				}
			}
		});
		mBeneEinsuBenecardtype.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback()
		{

			@Override
			public void callback(CertificateBO c) {
				// Only type 1 may be long-term. Any other type unchecks and disables long-term.
				// Type 61 also reformats the name with IDUtils.foreName.
				if (Integer.parseInt(c.getCode()) == 1) {
					mCbLongEffective.setEnabled(true);
					mUseTime.setText("");
				} else {
					mCbLongEffective.setEnabled(false);
					mCbLongEffective.setChecked(false);
					mUseTime.setText("");
					if (Integer.parseInt(c.getCode()) == 61) {
						String name = mName.getText().toString();
						mName.setText(IDUtils.foreName(name));
					}
				}

				// Birth certificates (4) and household registers (12) get their validity derived
				// from the birthday, so the date field is disabled for them.
				if(Integer.parseInt(c.getCode())==4||Integer.parseInt(c.getCode())==12){
					mUseTime.setEnabled(false);
				}else{
					mUseTime.setEnabled(true);
				}
				// Reads the row's previous type before it is overwritten, so a switch can be
				// detected and the old photos found.
				if(cardTypeMap.size()>0){
					currcardType = cardTypeMap.get(Integer.valueOf(mTvOrder.getText().toString()));
				}
				int newcardType = Integer.parseInt(c.getCode());
				int order = Integer.valueOf(mTvOrder.getText().toString());
				cardTypeMap.put(order, newcardType);
				String birth = mBirthDay.getText().toString();
				if(!StringUtils.isEmpty(birth)) {
					int age = TimeUtils.getAge(TimeUtils.string2Date(birth, "yyyy-MM-dd"));
					// With a birthday, type 4 always gets a derived validity, and type 12 gets one
					// only under 18. An adult with type 12 must enter the date by hand.
					if (newcardType == 4) {
						//出生证
						String effective = IDUtils.getEffectiveByCSZ(birth);
						mUseTime.setText(effective);
						mUseTime.setEnabled(false);
					} else if (newcardType==12) {
						if(age >= 18){
							mUseTime.setText("");
							mUseTime.setEnabled(true);
						}else{
							//户口本
							String effective = IDUtils.getEffectiveByHKB(birth);
							mUseTime.setText(effective);
							mUseTime.setEnabled(false);
						}
					}
				}
				// The photo lookup uses the previous type. The dialog appears only when a previous
				// type exists, a front photo exists, and the new type differs.
				String custID = appCustIDs[Integer.parseInt(mTvOrder.getText().toString())-1];
				Bitmap bitmap;
				if(StringUtils.isEmpty(custID)){
					bitmap = getBitmap(true, mTvOrder.getText().toString(), currcardType,true);
				}else {
					bitmap = getBitmap(false, mTvOrder.getText().toString(), currcardType,true);
				}
				if(currcardType != 0 && bitmap != null && currcardType != newcardType){
					AlertDialog alertDialog = new AlertDialog(getActivity());
					alertDialog.builder().setTitle("提示信息")
							.setMsg("切换证件类型后\n将删除当前证件的照片\n是否确认?")
							.setCancelable(false)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The order is read at click time, so a renumbering by
									// deleteSRY in between still finds the right slot.
									String order = mTvOrder.getText().toString();
									String custID = appCustIDs[Integer.parseInt(order)-1];
									if(StringUtils.isEmpty(custID)){
										deleteBitmap(0, order, currcardType);
									}else {
										deleteBitmap(1, custID, currcardType);
									}
									mApplication.deleteGlobalData("ocrinfo");
									mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.zjpz));
									int tag = Integer.parseInt(((CertificateBO)mCsCertificateCate.getTag()).getCode());
								}
							}).setNegativeButton("取消",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancelling puts the selector back to the previous type, which keeps
							// the photos consistent with the type.
							mBeneEinsuBenecardtype.setItem(currcardType);
						}
					}).show();
				}

			}
		});
		mName.addTextChangedListener(new TextWatcher() {
			String before;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// setText inside afterTextChanged runs this watcher again. The text saved here is
				// compared with the result, so the nested run stops once foreName no longer
				// changes the text.
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if(!temp.equals(before) && !StringUtils.isEmpty(temp)){
					int cardType = Integer.parseInt(((CertificateBO)mBeneEinsuBenecardtype.getTag()).getCode());
					if(cardType == 61){
						mName.setText(IDUtils.foreName(temp));
						mName.setSelection(temp.length());
					}
				}
				// More than 200 bytes puts back the text as it was before the edit.
				if(StringUtils.getStringByteLength(temp)>200){
					mName.setText(before);
				}

			}
		});
		mCardNum.addTextChangedListener(new TextWatcher() {
			String before;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Only texts longer than 3 characters are normalized. The permanent-residence card
				// is converted by uppToLowCase. ID card and household register numbers are
				// converted by IdUppToLowCase only when they reach 18 characters.
				if(!temp.equals(before) && !StringUtils.isEmpty(temp) && temp.length() > 3){
					String str = mBeneEinsuBenecardtype.getText().toString();
					if(str.equals("外国人永久居留身份证")){
						mCardNum.setText(IDUtils.uppToLowCase(temp.toString()));
						mCardNum.setSelection(temp.length());
					}else if((str.equals("身份证") || str.equals("居民户口簿")) && temp.length() == 18){
						mCardNum.setText(IDUtils.IdUppToLowCase(temp.toString()));
						mCardNum.setSelection(temp.length());
					}
				}
			}
		});
		mBirthDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateBox.show(mBirthDay);

			}
		});

		mBirthDay.addTextChangedListener(new TextWatcher() {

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
				// Today's date is turned into epoch milliseconds through the same yyyy-MM-dd
				// format, so it can be compared with the birthday below.
				long time = TimeUtils.string2Long(TimeUtils.getNowTime("yyyy-MM-dd"),
						"yyyy-MM-dd");
				if(!StringUtils.isEmpty(s.toString())){
					String ss=s.toString();
					Date birthday = TimeUtils.string2Date(ss,"yyyy-MM-dd");

					int age = TimeUtils.getAge(birthday);

					int cardCode=Integer.parseInt(((CertificateBO)mBeneEinsuBenecardtype.getTag()).getCode());
					if(cardCode==4){
						//出生证
						String effective = IDUtils.getEffectiveByCSZ(ss);
						mUseTime.setText(effective);
						mUseTime.setEnabled(false);
					}else if(cardCode == 12){
						if(age>=18){
							// Adults cannot keep a household register, so the type selector goes
							// back to item 0 and the date is entered by hand.
							mBeneEinsuBenecardtype.setItem(0);
							mUseTime.setText("");
							mUseTime.setEnabled(true);
						}else{
							//户口本
							String effective = IDUtils.getEffectiveByHKB(ss);
							mUseTime.setText(effective);
							mUseTime.setEnabled(false);
						}
					}

					// Under 18 adds the household register option; under 3 also adds the birth
					// certificate. Example: age 2 gets both, age 10 only the register.
					if(age < 18){
						mBeneEinsuBenecardtype.addCard("居民户口簿", "12");
						if(age < 3){
							mBeneEinsuBenecardtype.addCard("出生证", "4");
						}
					}

					long birtime = TimeUtils.string2Long(ss,"yyyy-MM-dd");
					// A future birthday is cleared. Clearing re-fires this watcher with empty
					// text, which the emptiness check skips.
					if(birtime-time > 0){
						ToastUtils.showShort("出生日期不能大于当前时间,请重新选择");
						mBirthDay.setText("");
					}

				}
			}
		});

		mIvSyrCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code "0" means no type has been chosen. Otherwise the row's stored OCR result
				// goes into global "ocrinfo" for the dialog to use.
				if(((CertificateBO)mBeneEinsuBenecardtype.getTag()).getCode().equals("0")){
					ToastUtils.showLong("请选择证件类型");
				}else{
					current = Integer.parseInt(mTvOrder.getText().toString());
					int cardType = Integer.parseInt(((CertificateBO)mBeneEinsuBenecardtype.getTag()).getCode());
					mApplication.setGlobalData("ocrinfo",OcrCardInfos.get(""+current));
					switch (cardType) {
						case 1:
						case 3:
						case 6:
							infoBo = new OcrInfoBo();
							if(!StringUtils.isEmpty(mName.getText().toString())){
								infoBo.setUsername(mName.getText().toString());
							}
							if(mSbvRecoSex.getSelected() != 0){
								// Selection 1 maps to "M", any other non-zero selection to "F"; 0
								// leaves gender unset.
								infoBo.setGender(mSbvRecoSex.getSelected()==1?"M":"F");
							}
							if(!StringUtils.isEmpty(mBirthDay.getText().toString())){
								infoBo.setBirthday(TimeUtils.string2Date(mBirthDay.getText().toString(),"yyyy-MM-dd"));
							}
							if(!StringUtils.isEmpty(mUseTime.getText().toString())){
								infoBo.setIdValiddate(TimeUtils.string2Date(mUseTime.getText().toString(),"yyyy-MM-dd"));
							}
							if(!StringUtils.isEmpty(mCardNum.getText().toString())){
								infoBo.setIdNo(mCardNum.getText().toString());
							}
							infoBo.setIdType(cardType+"");
							// An empty customer-id slot stores the photos by row order (saveType
							// 0); otherwise they are stored by customer id (saveType 1).
							if(StringUtils.isEmpty(appCustIDs[current - 1])){
								showOCRDialog(0,String.valueOf(current));
							}else {
								showOCRDialog(1, String.valueOf(current));
							}
							break;
						default:
							// Any type other than 1, 3 or 6 opens the generic photo dialog without
							// an OCR prefill.
							if(StringUtils.isEmpty(appCustIDs[current - 1])){
								showOtherDialog(0, cardType, String.valueOf(current));
							}else {
								showOtherDialog(1, cardType, String.valueOf(current));
							}
							break;
					}
				}

			}
		});
		mUseTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateBox.show(mUseTime);

			}
		});
		mCbLongEffective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					// "9999-12-31" is the long-term marker; setData and the OCR fill set the
					// checkbox from this same value.
					mUseTime.setText("9999-12-31");
					mUseTime.setEnabled(false);
				} else {
					mUseTime.setText("");
					mUseTime.setEnabled(true);
				}
			}
		});
		mIvDeleteSyr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The label is read at click time, so it reflects renumbering after earlier
				// deletions.
				final int order = Integer.parseInt(mTvOrder.getText().toString());
				if(shouyirenCon==1){
					ToastUtils.showLong("只有1个受益人时不允许删除");
				}else {
					AlertDialog alertDialog = new AlertDialog(getActivity());
					alertDialog.builder().setTitle("提示信息")
							.setMsg("确定要删除第" + order + "个受益人吗?")
							.setCancelable(false)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									deleteSRY(order);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
				}

			}
		});

		mBeneficiaryList.addView(view);
	}

	/**
	 * 界面添加动态控件
	 */
	private void showBeneDetail(View benefit) {
		// Wires one row's address, occupation, nationality and phone controls. It runs from
		// addBeneficiary in detail mode and again from setData for relation-6 rows; the second run
		// replaces the listeners on the same views.
		final LinearLayout lilBox = (LinearLayout) benefit.findViewById(R.id.apply_einsu_show);
		TextView showOrDisEnable = (TextView) benefit.findViewById(R.id.show_enable);
		// 用来存放省，市，区
		final TextView mTvNowProvince, mTvNowCity, mTvNowArea;
		TextView mTvCropProvince, mTvCropCity, mTvCropArea;
		// 用来存放现住，单位地址
		final PhoneTextPopEditText mPtNowAddress, mPtNowVillaAddr;
		final PhoneTextPopEditText mPtCropAddress, mPtCropVillaAddr;
		ImageView mIvNowAddress, mIvCropAddress;

		mTvNowProvince = (TextView) benefit.findViewById(R.id.tv_now_province);
		mTvNowCity = (TextView) benefit.findViewById(R.id.tv_now_city);
		mTvNowArea = (TextView) benefit.findViewById(R.id.tv_now_area);
		mPtNowAddress = (PhoneTextPopEditText) benefit.findViewById(R.id.et_now_address);
		mPtNowVillaAddr = (PhoneTextPopEditText) benefit.findViewById(R.id.et_now_village);
		mIvNowAddress = (ImageView) benefit.findViewById(R.id.now_address_point);
		mTvCropProvince = (TextView) benefit.findViewById(R.id.tv_corp_province);
		mTvCropCity = (TextView) benefit.findViewById(R.id.tv_corp_city);
		mTvCropArea = (TextView) benefit.findViewById(R.id.tv_corp_area);
		mPtCropAddress = (PhoneTextPopEditText) benefit.findViewById(R.id.et_corp_address);
		mPtCropVillaAddr = (PhoneTextPopEditText) benefit.findViewById(R.id.et_crop_village);
		mIvCropAddress = (ImageView) benefit.findViewById(R.id.crop_address_point);

		TextView etOccup = (TextView) benefit.findViewById(R.id.apply_einsu_job);

		final TextView etNation = (TextView) benefit.findViewById(R.id.apply_einsu_countryCode);
		final TextView etFenJiHao = (TextView) benefit.findViewById(R.id.et_fenjihao);

		final CertificatesSelector mcardtype = (CertificatesSelector) benefit.findViewById(R.id.apply_einsu_benecardtype);

		// For the two split organs, each address becomes a narrowed town/street field plus a
		// village field, matching the validation in checkData.
		if (Global.organId == SCJGID || Global.organId == SXJGID) {
			ViewGroup.LayoutParams p = mPtNowAddress.getLayoutParams();
			p.width = getResources().getDimensionPixelSize(R.dimen.y52);
			mPtNowAddress.setLayoutParams(p);
			mPtNowAddress.setHint("乡镇（街道、路）");
			mPtNowVillaAddr.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams p2 = mPtCropAddress.getLayoutParams();
			p2.width = getResources().getDimensionPixelSize(R.dimen.y52);
			mPtCropAddress.setLayoutParams(p2);
			mPtCropAddress.setHint("乡镇（街道、路）");
			mPtCropVillaAddr.setVisibility(View.VISIBLE);

		}
		if (mApplication.getGlobalData("AgentFeatureBO") != null) {
			AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) mApplication
					.getGlobalData("AgentFeatureBO");
			// The flag is null-checked before unboxing; 1 turns on the extension field and sets
			// telControlFlag.
			Integer telLengFlag = mAgentFeatureBO.getTelLengEnabled();
			if (telLengFlag != null && telLengFlag == 1) {
				telControlFlag = true;
				etFenJiHao.setVisibility(View.VISIBLE);
				TextView tvGang = (TextView) benefit.findViewById(R.id.tv_gang);
				tvGang.setVisibility(View.VISIBLE);
			} else {
				telControlFlag = false;
			}
		}

		selector.setOnOccuptionSelectedListener(new EinsuOccupationSelector.OnOccuptionSelectedListener() {
			@Override
			public void onSelected(TextView tvOccupation) {
				mJobCode = (String) tvOccupation.getTag();
				mJobName = (String) tvOccupation.getText();
			}
		});

		// 职业
		etOccup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				mCurrClickOccupEt = (TextView) v;
				mOccupSl.show(mCurrClickOccupEt);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 国籍
		etNation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				int cCode = Integer.parseInt(((CertificateBO) mcardtype.getTag()).getCode());
				mCurrClickCountryEt = (TextView) v;
				// Stores the row's ID type code in the field tag so the nationality listener can
				// check the picked country against it.
				mCurrClickCountryEt.setTag(cCode);
				showCountryBox(mCurrClickCountryEt);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 城市::::::省
		mTvNowProvince.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				threeBox.updateData(proCityAreaTool.getAllProvinceList());
				threeBox.show(mTvNowProvince);
				threeBox.showAsListener(new ProvinceCityAreaBox.MySelectedListener() {
					@Override
					public void onSetCityAreaByProName(String cityText, String areaText) {
						// Changing the province resets city and area to the "请选择" placeholder,
						// which the city and area clicks treat as not chosen.
						mTvNowCity.setText("请选择");
						mTvNowArea.setText("请选择");
					}
				});
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		mTvCropProvince.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				threeBox.updateData(proCityAreaTool.getAllProvinceList());
				threeBox.show(mTvCropProvince);
				threeBox.showAsListener(new ProvinceCityAreaBox.MySelectedListener() {
					@Override
					public void onSetCityAreaByProName(String cityText,
													   String areaText) {
						mTvCropCity.setText("请选择");
						mTvCropArea.setText("请选择");
					}
				});
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 城市::::::市
		mTvNowCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String strPro = mTvNowProvince.getText().toString();
				// The city list is built from the province name, so it refuses while the province
				// still shows the placeholder.
				if (strPro.equals("请选择")) {
					ToastUtils.showShort("请先选择省");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool.getAllCityListByProName(strPro));
				threeBox.show(mTvNowCity);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		mTvCropCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String strPro = mTvCropProvince.getText().toString();
				if (strPro.equals("请选择")) {
					ToastUtils.showShort("请先选择省");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool
						.getAllCityListByProName(strPro));
				threeBox.show(mTvCropCity);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 城市::::::区
		mTvNowArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String strPro = mTvNowProvince.getText().toString();
				String strCity = mTvNowCity.getText().toString();
				// The area list needs both names; only the city placeholder is checked, because
				// the city click already requires a province.
				if (strCity.equals("请选择")) {
					ToastUtils.showShort("请先选择市");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool.getAllAreaListByProCityName(strPro, strCity));
				threeBox.show(mTvNowArea);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		mTvCropArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String strPro = mTvCropProvince.getText().toString();
				String strCity = mTvCropCity.getText().toString();
				if (strCity.equals("请选择")) {
					ToastUtils.showShort("请先选择市");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool.getAllAreaListByProCityName(strPro, strCity));
				threeBox.show(mTvCropArea);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		mIvNowAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Points the shared target fields at this row's current-address views before
				// opening the picker, with flag "2"; the result returns through mAreaSlListener or
				// the LocalAddressBo event.
				mPtCurrClickAddrEt = mPtNowAddress;
				mPtCurrClickAddrVillEt = mPtNowVillaAddr;
				mCurrClickProvince = mTvNowProvince;
				mCurrClickCity = mTvNowCity;
				mCurrClickArea = mTvNowArea;
				AreaSelectTool.goToSelectArea(mAreaSlListener, getActivity(), "现住地址", "2");
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		mIvCropAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Same as the current-address button, but for the company-address views and flag
				// "5".
				mPtCurrClickAddrEt = mPtCropAddress;
				mPtCurrClickAddrVillEt = mPtCropVillaAddr;
				mCurrClickProvince = mTvCropProvince;
				mCurrClickCity = mTvCropCity;
				mCurrClickArea = mTvCropArea;
				AreaSelectTool.goToSelectArea(mAreaSlListener, getActivity(), "单位地址", "5");
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		showOrDisEnable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Toggles the detail section and swaps the label between "展开" and "收起".
				if (lilBox.isShown()) {
					((TextView) v).setText("展开");
					lilBox.setVisibility(View.GONE);
				} else {
					lilBox.setVisibility(View.VISIBLE);
					((TextView) v).setText("收起");
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	private void showOCRDialog(int saveType, String showtitle) {
		// showtitle is the row order as a string; it is also parsed to index appCustIDs. Any
		// saveType other than 0 or 1 does nothing.
		IdentityCardTypePhoto identityCardTypePhoto = new IdentityCardTypePhoto(getActivity());
		switch (saveType) {
			case 0:
				identityCardTypePhoto.showUseOrder(104, showtitle, infoBo);
				break;
			case 1:
				identityCardTypePhoto.showUseID(104, showtitle, appCustIDs[Integer.parseInt(showtitle) - 1], infoBo);
				break;
		}
	}

	private void showOtherDialog(int saveType, int cardtype, String showtitle) {
		// Same split as showOCRDialog: 0 keys the photos by order, 1 by the row's customer id.
		OtherCardTypePhoto otherCardTypePhoto = new OtherCardTypePhoto(getActivity());
		switch (saveType) {
			case 0:
				otherCardTypePhoto.showUseOrder(104, cardtype, showtitle);
				break;
			case 1:
				otherCardTypePhoto.showUseID(104, cardtype, showtitle, appCustIDs[Integer.parseInt(showtitle) - 1]);
				break;
		}
	}

	private void saveBitmap(final Bitmap bitmap, final int cardType, final boolean isFirstPage, final String personId) {
		LogUtils.i("cardType:" + cardType);
		LogUtils.i("isFirstPage:" + isFirstPage);
		LogUtils.i("personId:" + personId);
		// The write runs on a worker thread; the parameters are final so the anonymous thread can
		// capture them.
		Thread thread = new Thread() {
			@Override
			public void run() {
				ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap, getActivity(),
						String.valueOf(applyID), ReadyDataStoreTool.PersonType.BENI, cardType, isFirstPage, personId);
			}
		};
		thread.start();
	}

	private Bitmap getBitmap(boolean fromTemp, String order, int cardType, boolean isFirstPage) {
		LogUtils.i("fromTemp:" + fromTemp);
		LogUtils.i("order:" + order);
		LogUtils.i("cardType:" + cardType);
		LogUtils.i("isFirstPage:" + isFirstPage);
		// From the temporary store the lookup uses the row order and ignores cardType. Otherwise
		// it uses applyID, the type and the customer id of that row. Example: order "2", fromTemp
		// false reads under appCustIDs[1].
		return fromTemp ? ReadyDataStoreTool.getCommomPhoto(getActivity(), 104, order, isFirstPage) :
				ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID), ReadyDataStoreTool.PersonType.BENI,
						Integer.valueOf(cardType), isFirstPage, appCustIDs[Integer.parseInt(order) - 1]);
	}

	private void deleteBitmap(int type, String str, int cardType) {
		// Type 0 takes a row order in str; type 1 takes a customer id. Any other value deletes
		// nothing.
		if (type == 0) {
			ReadyDataStoreTool.deleteCommomPhoto(getActivity(), 104, str);
		} else if (type == 1) {
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID.toString(), ReadyDataStoreTool.PersonType.BENI, cardType, str);
		}
	}

	/**
	 * 更新同步状态
	 */
	private void updateState(int cardType, boolean isFirstPage, String appCustId) {
		// Marks the photo for this type and side as modified for the beneficiary id, which must
		// parse as a long.
		ReadyDataStoreTool.ReadyDataType rDataType = ReadyDataStoreTool.idTypeToReadDataType(cardType, isFirstPage);
		Long benId = Long.parseLong(appCustId);
		ReadyDataStoreTool.changeOneItemModifyRecord(getActivity(), rDataType, true, applyID, benId);
	}

	public void saveOCRInfo(List<OcrInfoBo> infoBos) {
		// The progress dialog and the request share id saveOCRInfotTag, which ties this dialog to this
		// request.
		ProgressDialogUtils.show(getActivity(), "保存OCR信息...", saveOCRInfotTag);
		// Sends the agent's staff id, the OCR list, the fixed 3 and the device id; the answer
		// arrives under saveOCRInfotTag.
		ISUser user = BaseApplication.getUser_2();
		String agentId = user.getRawStaffId();
		LogUtils.i("agentId:" + agentId);
		LogUtils.i("infoBos:" + infoBos.toString());
		Object[] params = new Object[]{agentId, infoBos, 3, Global.deviceID};
		hessianRequest(saveOCRInfotTag, "saveOcrInfo", params, 1, false);
	}

	/** Moves the entry of row k + 1, if any, to the key of row k. */
	private static <T> void moveUp(Map<String, T> byOrder, int k) {
		// Example: with rows 2 and 3 keyed "2" and "3" and k = 2, the value at "3" moves to "2".
		// If k + 1 has no entry, key k is left as it was.
		T next = byOrder.remove(String.valueOf(k + 1));
		if(next != null){
			byOrder.put(String.valueOf(k), next);
		}
	}

	public void deleteSRY(int order) {
		// order must be between 1 and the current count. The view is removed first and the count
		// lowered, so the loop below and the relabelling see the new size.
		isShow = true;
		mBeneficiaryList.removeViewAt(order - 1);
		shouyirenCon--;
		if(shouyirenCon<4){
			mApplyBeneAdd.setVisibility(View.VISIBLE);
		}
		// beneList and IDList may hold fewer entries than there are rows, so each is trimmed only
		// when it reaches this order.
		if(beneList.size()>= order){
			beneList.remove(order - 1);
		}
		if(IDList.size()>= order){
			IDList.remove(order - 1);
		}
		if(bitMapChanged.size()>=order){
			bitMapChanged.remove(String.valueOf(order));//删除对应的受益人照片
		}
		String custID = appCustIDs[order - 1];
		// A row with no customer id only has temporary photos under its order. A saved row has its
		// stored photos deleted under that id for types 1, 2, 3, 4, 6 and 9.
		if(StringUtils.isEmpty(custID)){//客户ID
			ReadyDataStoreTool.deleteCommomPhoto(getActivity(), 104, 	order + "");//删除对应的受益人照片
		}else{
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 1, custID);
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 2, custID);
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 3, custID);
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 4, custID);
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 6, custID);
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 9, custID);
		}
		// Shift the per-order entries of the rows after the removed one down by one.
		OcrCardInfos.remove(String.valueOf(order));
		OcrInfos.remove(String.valueOf(order));
		// Example: 3 rows, delete 2. The count becomes 2, and k=2 copies slot 2 into 1, key 3 into
		// 2 and type 3 into 2. After the loop, slot 2 is emptied and type key 3 removed.
		for(int k=order;k<=shouyirenCon;k++){
			appCustIDs[k - 1] = appCustIDs[k];
			moveUp(bitMapChanged, k);
			// SparseIntArray returns 0 for a missing key, so a later row with no type moves down
			// as 0.
			cardTypeMap.put(k, cardTypeMap.get(k + 1));
			moveUp(OcrCardInfos, k);
			moveUp(OcrInfos, k);
		}
		appCustIDs[shouyirenCon] = "";
		cardTypeMap.delete(shouyirenCon + 1);
		// Labels are renumbered from the view order, which now matches the shifted maps.
		for(int i=0;i<mBeneficiaryList.getChildCount();i++){
			TextView mTvOrder =  (TextView) mBeneficiaryList.getChildAt(i).findViewById(R.id.tv_order);
			mTvOrder.setText((i+1)+"");
		}
	}

	private void setOnlyInfo(ApplyCustomerBO applyCustomerBO) {
		// Builds one entry from the applicant, with the insured's holder relation, order 1 and
		// share 100. Address, job and contact fields are copied only in detail mode. setData then
		// writes it into row 1.
		ApplyBeneBO beneBO = new ApplyBeneBO();
		List<ApplyBeneBO> list = new ArrayList<ApplyBeneBO>();
		beneBO.setName(applyCustomerBO.getName());
		beneBO.setBirthday(applyCustomerBO.getBirthday());
		beneBO.setIdType(applyCustomerBO.getIdType());
		beneBO.setIdNo(applyCustomerBO.getIdNo());
		beneBO.setGender(applyCustomerBO.getGender());
		beneBO.setInsuRelaId(applyCustomer.getHoldRelaId());//选择和被保人的关系获的
		beneBO.setInsuRelaDesc(applyCustomer.getHoldRelaDesc());
		beneBO.setBeneOrder(1);
		beneBO.setBeneRate(new BigDecimal(100));
		if (applyCustomerBO.getIdValidate() != null) {
			beneBO.setIdValidate(applyCustomerBO.getIdValidate());
		}
		if (Global.IDPHOTOBIPAI || fxqFlag) { //身份证必拍
			if (mCbOnly.isChecked()) {
				beneBO.setCorpAddress(applyCustomerBO.getCorpAddress());
				beneBO.setCorpName(applyCustomerBO.getCorpName());
				beneBO.setLiveAddress(applyCustomerBO.getLiveAddress());
				beneBO.setCountryCode(applyCustomerBO.getCountryCode());
				beneBO.setJobCode(applyCustomerBO.getJobCode());
				beneBO.setJobName(applyCustomerBO.getJobName());
				beneBO.setMp(applyCustomerBO.getMobile());
				beneBO.setTel2(applyCustomerBO.getTel_2());
			}
		}
		list.add(beneBO);
		setData(list);
	}

	/**
	 * Appends a single statutory beneficiary at order 1 with the full 100 share; beneList is
	 * cleared first.
	 */
	private void setFdSyrInfo() {
		// Fields not set here stay empty on the entry. The statutory path sends this list straight
		// to saveApplyBene, so checkData never inspects it.
		beneList.clear();
		ApplyBeneBO beneBO = new ApplyBeneBO();
		beneBO.setName("法定");
		beneBO.setInsuRelaId(0);
		beneBO.setBeneOrder(1);
		beneBO.setBeneRate(new BigDecimal(100));
		beneBO.setIdType(9);
		beneList.add(beneBO);
	}

	public void getApplyDetail(long applyID) {
		// getApplyDetailTag is used both as the dialog ID and as the request ID, linking the dialog to this
		// response.
		ProgressDialogUtils.show(getActivity(), "获取信息中...", getApplyDetailTag);
		ISUser user = BaseApplication.getUser_2();
		long userId = Long.parseLong(user.getUserId());
		Object[] params = {userId, applyID, 3, Global.deviceID };
		hessianRequest(getApplyDetailTag, "queryApplyDetail",  params, 1, false);
	}

	public void checkData() {
		// Checks row by row. Missing fields collect in sbNew and format errors in sb; the first
		// row with any message shows them and stops, so later rows are not checked. Valid rows
		// become ApplyBeneBO entries. Then shares per order, spouse count, order sequence,
		// duplicates and age gaps are checked, and the flow ends in a confirmation or
		// callInterface.
		beneList.clear();
		TreeMap<String, Integer> orderList = new TreeMap<String, Integer>();
		areaCodes = new ArrayList<String>();

		beneCountSb = new StringBuilder();
		StringBuilder sbNew = new StringBuilder();

		for (int i = 0; i < mBeneficiaryList.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			ApplyBeneBO beneBO = new ApplyBeneBO();

			View view = mBeneficiaryList.getChildAt(i);

			TextView mTvOrder = (TextView) view.findViewById(R.id.tv_order);
			CertificatesSelector mCsCertificateCate = (CertificatesSelector) view
					.findViewById(R.id.cs_certificate_cate);
			EditText mBeneficiaryRelation = (EditText) view.findViewById(R.id.beneficiary_relation);
			EditText mName = (EditText) view.findViewById(R.id.apply_einsu_beneName);
			TextView mBirthDay = (TextView) view.findViewById(R.id.apply_einsu_benebirthday);
			CertificatesSelector mApplyEinsuBenecardtype = (CertificatesSelector) view
					.findViewById(R.id.apply_einsu_benecardtype);
			EditText mCardNum = (EditText) view.findViewById(R.id.apply_einsu_benecardnum);
			SwitchButtonView mSbvRecoSex = (SwitchButtonView) view.findViewById(R.id.sbv_reco_sex);
			TextView mUseTime = (TextView) view.findViewById(R.id.apply_einsu_benecardtime);
			CheckBox mCbLongEffective = (CheckBox) view.findViewById(R.id.cb_long_effective);
			EditText mOrder = (EditText) view.findViewById(R.id.apply_einsu_bene_order);
			EditText mRatio = (EditText) view.findViewById(R.id.apply_einsu_bene_ratio);

			// 当前地址省、市、区
			TextView mTvNowProvince = (TextView) view.findViewById(R.id.tv_now_province);
			TextView mTvNowCity = (TextView) view.findViewById(R.id.tv_now_city);
			TextView mTvNowArea = (TextView) view.findViewById(R.id.tv_now_area);
			PhoneTextPopEditText mPtNowAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_now_address);
			PhoneTextPopEditText mPtNowVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_now_village);

			// 单位地址省、市、区
			TextView mTvCropProvince = (TextView) view.findViewById(R.id.tv_corp_province);
			TextView mTvCropCity = (TextView) view.findViewById(R.id.tv_corp_city);
			TextView mTvCropArea = (TextView) view.findViewById(R.id.tv_corp_area);
			PhoneTextPopEditText mEtCropAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_corp_address);
			PhoneTextPopEditText mPtCropVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_crop_village);
			EditText mEtCorpName = (EditText) view.findViewById(R.id.et_corp_name);
			PhoneTextPopEditText mPtPhone = (PhoneTextPopEditText) view.findViewById(R.id.apply_einsu_mobile);
			EditText mEtQuhao = (EditText) view.findViewById(R.id.quhao);
			EditText mEtHaoma = (EditText) view.findViewById(R.id.tell_phone);
			EditText mEtFenJiHao = (EditText) view.findViewById(R.id.et_fenjihao);
			TextView mTvCountry = (TextView) view.findViewById(R.id.apply_einsu_countryCode);
			TextView mTvJob = (TextView) view.findViewById(R.id.apply_einsu_job);

			int cardCode = Integer.parseInt(((CertificateBO) mApplyEinsuBenecardtype.getTag()).getCode());

			// Code 0 means no ID type has been chosen for this row.
			if (mApplyEinsuBenecardtype.getTag() == null || cardCode == 0) {
				ToastUtils.showShort("请选择证件类型");
				return;
			}

			int rerlaCode = Integer.parseInt(((CertificateBO) mCsCertificateCate.getTag()).getCode());

			String otherRela = mBeneficiaryRelation.getText().toString();

			String xm = mName.getText().toString();
			String name;
			// Type 61 names keep their inner spaces and are only trimmed; other names lose every
			// space. The cleaned name is written back to the field.
			if (cardCode == 61) {
				name = xm.trim();
			} else {
				name = xm.replace(" ", "");
			}

			mName.setText(name);
			String birthday = mBirthDay.getText().toString();
			String cardName = ((CertificateBO) mApplyEinsuBenecardtype.getTag()).getName();
			String cardNum = mCardNum.getText().toString();
			int gender = mSbvRecoSex.getSelected();
			String effict = mUseTime.getText().toString();
			String order = mOrder.getText().toString();
			String ratio = mRatio.getText().toString();
			String number = mTvOrder.getText().toString();
			String nowProvince, nowCity, nowArea, nowAddress, corpProvince, corpCity, corpArea, corpAddr, corpName;
			String phone, quhao, haoma, fenjiHao, tel, job, countryCode;
			// Relation 0 means not chosen. Relation 6 needs a description and, in detail mode, the
			// full address and contact checks.
			switch (rerlaCode) {
			case 0:
				sb.append("请选择第" + (i + 1) + "位受益人与被保人的关系\n");
				break;
			case 6:
				if (Global.IDPHOTOBIPAI || fxqFlag) {
					int age = TimeUtils.getAge(TimeUtils.string2Date(birthday,
							"yyyy-MM-dd"));
					// 现住地址
					nowProvince = TextUtils.proCityAreaIsEmpty(mTvNowProvince);
					nowCity = TextUtils.proCityAreaIsEmpty(mTvNowCity);
					nowArea = TextUtils.proCityAreaIsEmpty(mTvNowArea);
					nowAddress = mPtNowAddress.getText().toString();
					String nowVillAddress = mPtNowVillaAddr.getText().toString();
					// 单位地址
					corpProvince = TextUtils.proCityAreaIsEmpty(mTvCropProvince);
					corpCity = TextUtils.proCityAreaIsEmpty(mTvCropCity);
					corpArea = TextUtils.proCityAreaIsEmpty(mTvCropArea);
					corpAddr = mEtCropAddress.getText().toString();
					String corpVillAddress = mPtCropVillaAddr.getText().toString();
					// 工作单位名称
					corpName = mEtCorpName.getText().toString();

					countryCode = mTvCountry.getText().toString();
					// 联系方式
					phone = mPtPhone.getText().toString();
					// 职业职位
					job = mTvJob.getText().toString();
					// 工作单位电话

					quhao = mEtQuhao.getText().toString();
					haoma = mEtHaoma.getText().toString();
					fenjiHao = mEtFenJiHao.getText().toString();
					String allTel = quhao.concat("-").concat(haoma);

					// With both parts empty there is no work phone. Otherwise the area code is
					// queued for the server range check and phoneTag is set.
					if (StringUtils.isEmpty(quhao) && StringUtils.isEmpty(haoma)) {
						allTel = "";
						phoneTag = false;
					} else {
						areaCodes.add("3,2," + (i + 1) + "," + quhao);
						phoneTag = true;
					}
					// 地址校验
					boolean nowAddFlag = false, corpAddFlag = false;
					// 现住地址校验
					if (StringUtils.isEmpty(nowAddress) && StringUtils.isEmpty(nowProvince)
							&& StringUtils.isEmpty(nowCity) && StringUtils.isEmpty(nowArea)) {
						nowAddFlag = true;
					} else {
						if (StringUtils.isEmpty(nowAddress) || StringUtils.isEmpty(nowProvince)
								|| StringUtils.isEmpty(nowCity) || StringUtils.isEmpty(nowArea)
								|| ((Global.organId == SCJGID || Global.organId == SXJGID)
								&& StringUtils.isEmpty(nowVillAddress))) {
							sb.append("第" + (i + 1) + "位受益人现住地址填写不完整\n");
						} else {
							if (nowAddress.length() >= 5 && CheckUtil.byteLength(nowAddress) >= 10) {
								if (!CheckUtil.isAddress(nowProvince + nowCity + nowArea + nowAddress)
										&& !nowProvince.equals(nowArea))
									sb.append("第" + (i + 1) + "位受益人现住地址不能超过33个汉字\n");
							} else {
								if (Global.organId == SCJGID || Global.organId == SXJGID) {
									if ((nowAddress + nowVillAddress).length() < 5
											|| CheckUtil.byteLength(nowAddress + nowVillAddress) < 10)
										sb.append("第" + (i + 1) + "位受益人现住详细地址不能小于10个字节\n");
								} else
									sb.append("第" + (i + 1) + "位受益人现住详细地址不能小于10个字节\n");
							}
						}

					}

					// 单位地址校验
					String corpAdd;

					if (Global.organId == SCJGID || Global.organId == SXJGID) {
						corpAdd = corpProvince + corpCity + corpArea + corpAddr + corpVillAddress;
					} else {
						corpAdd = corpProvince + corpCity + corpArea + corpAddr;
					}
					// All empty counts as "not filled" only when the age is 18 or more; for
					// younger rows the empty fields fall into the incompleteness check below.
					if (StringUtils.isEmpty(corpAddr) && StringUtils.isEmpty(corpProvince)
							&& StringUtils.isEmpty(corpCity) && StringUtils.isEmpty(corpArea) && age >= 18) {
						corpAddFlag = true;
					} else {
						if (StringUtils.isEmpty(corpAddr) || StringUtils.isEmpty(corpProvince)
								|| StringUtils.isEmpty(corpCity) || StringUtils.isEmpty(corpArea)
								|| ((Global.organId == SCJGID || Global.organId == SXJGID)
								&& StringUtils.isEmpty(corpVillAddress))) {
							sb.append("第" + (i + 1) + "位受益人单位地址填写不完整\n");
						} else if (corpAddr.length() < 5 || CheckUtil.byteLength(corpAddr) < 10) {
							if (Global.organId == SCJGID || Global.organId == SXJGID) {
								if ((corpAddr + corpVillAddress).length() < 5
										|| CheckUtil.byteLength(corpAddr + corpVillAddress) < 10)
									sb.append("第" + (i + 1) + "位受益人单位详细地址不能小于10个字节\n");
							} else
								sb.append("第" + (i + 1) + "位受益人单位详细地址不能小于10个字节\n");
						} else {
							if (!StringUtils.isEmpty(corpAdd))
								if (!CheckUtil.isAddress(corpAdd) && !corpProvince.equals(corpArea))
									sb.append("第" + (i + 1) + "位受益人单位地址不能超过33个汉字\n");
						}

					}
					// Adults need at least one of the two addresses; under-18 rows need the
					// current address.
					if (age >= 18 && nowAddFlag && corpAddFlag) {
						sbNew.append("请填写第" + (i + 1) + "位受益人现住地址或单位地址\n");
					} else if (age < 18 && nowAddFlag) {
						sbNew.append("请填写第" + (i + 1) + "位受益人现住地址\n");
					}

					if (StringUtils.isEmpty(job)) {
						sbNew.append("第" + (i + 1) + "位受益人职业不能为空\n");
					}
					// For adults an empty company name is a missing field. Otherwise it must be
					// over 6 bytes and at most 80, not all digits, and made only of allowed
					// characters.
					if (StringUtils.isEmpty(corpName) && age >= 18) {
						sbNew.append("第" + (i + 1) + "位受益人单位名称不能为空\n");
					} else if (CheckUtil.byteLength(corpName) <= 6) {
						sb.append("第" + (i + 1) + "位受益人单位名称不能小于等于3个汉字\n");
					} else if (CheckUtil.byteLength(corpName) > 80) {
						sb.append("第" + (i + 1) + "位受益人单位名称录入内容不能大于40个汉字！\n");
					} else if (CheckUtil.checkIsNumber(corpName)) {
						sb.append("第" + (i + 1) + "位受益人单位名称不能全是数字！\n");
					} else if (!CheckUtil.checkUnitName(corpName)) {
						sb.append("第" + (i + 1) + "位受益人单位名称只能输入汉字、数字、字母、圆括号，请重新输入！\n");
					}

					// At least one of mobile and work phone is required; a given mobile must also
					// pass checkMobileWS.
					if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(allTel)) {
						sbNew.append("第" + (i + 1) + "位受益人手机号 工作电话 必须填写一个\n");
					}
					if (!StringUtils.isEmpty(phone) && !CheckUtil.checkMobileWS(phone)) {
						sb.append("手机号码位数不正确\n");
					}
					if (!StringUtils.isEmpty(allTel)) {
						// isTelPhone codes: 2 bad area code, 4 bad number, 1 invalid, 3 repeated
						// digits; any other code passes.
						int temp = CheckUtil.isTelPhone(allTel);
						switch (temp) {
						case 2:
							sb.append("第" + (i + 1) + "位受益人工作电话区号不能为空，且不能小于3位\n");
							break;
						case 4:
							sb.append("第" + (i + 1) + "位受益人工作电话不能为空，且不能小于7位\n");
							break;
						case 1:
							sb.append("第" + (i + 1) + "位受益人工作电话不正确\n");
							break;
						case 3:
							sb.append("第" + (i + 1) + "位受益人工作电话不能为重复数字\n");
							break;
						default:
							break;
						}
					}

					if (!(StringUtils.isEmpty(quhao) || StringUtils.isEmpty(haoma) || StringUtils
							.isEmpty(fenjiHao))) {
						tel = quhao.concat("-").concat(haoma).concat("-").concat(fenjiHao);
					}

				}
				// The description is required for relation 6 and must be Chinese characters only.
				if (StringUtils.isEmpty(otherRela)) {
					sbNew.append("请填写第" + (i + 1) + "位受益人其他关系说明\n");
				} else {
					if (!VerifyUtils.isChinese(otherRela)) {
						sb.append("关系说明文字只能为汉字\n");
					}
				}
				break;
			}
			// isName codes: 1 empty, 2 length outside 3 to 100 bytes, 3 special characters or
			// digits, 4 emoji, 5 wrong separator; any other code passes.
			int checkName = CheckUtil.isName(name);
			if (checkName == 1) {
				sbNew.append("第" + (i + 1) + "位受益人的姓名不能为空\n");
			} else if (checkName == 2) {
				sb.append("第" + (i + 1) + "位受益人的姓名长度必须大于等于3个字节，小于等于100字节" + "\n");
			} else if (checkName == 3) {
				sb.append("第" + (i + 1) + "位受益人的姓名中含有特殊字符及数字，请重新输入，谢谢！\n");
			} else if (checkName == 4) {
				sb.append("第" + (i + 1) + "位受益人的姓名不能为表情符号\n");
			} else if (checkName == 5) {
				sb.append("第" + (i + 1) + "位受益人请输入正确的姓名间隔符“·”\n");
			}

			if (cardCode == 61 && !IDUtils.isForeignerName(name)) {
				sb.append("第" + (i + 1)
						+ "位证件类型为“外国人永久居留身份证”时，受益人的姓名必须是英文字母，且逗号“，”必须在姓名中间，请重新输入！\n");
			}

			if (StringUtils.isEmpty(birthday)) {
				sbNew.append("请输入第" + (i + 1) + "位受益人的出生日期\n");
			} else {
				int age = TimeUtils.getAge(TimeUtils.string2Date(birthday,
						"yyyy-MM-dd"));
				// From age 5 the birth certificate (4) is refused, and from age 18 the household
				// register (12) as well.
				if (age >= 5) {
					// 年满5周岁不能选择出生证，年满18周岁不能使用户口簿
					if (cardCode == 4) {
						sb.append("第" + (i + 1) + "位受益人年龄大于或等于5周岁，证件类型不能选择出生证！\n");
					}
					if (age >= 18 && cardCode == 12) {
						sb.append("第" + (i + 1) + "位受益人年龄大于或等于18周岁，不能使用户口簿\n");
					}
				}

			}

			if (StringUtils.isEmpty(cardNum)) {
				sbNew.append("请输入第" + (i + 1) + "位受益人的证件号码\n");
			} else {
				if (!IDUtils.checkCardNum(cardCode, cardNum)) {
					if (cardCode == 4) {
						sb.append("第" + (i + 1) + "位受益人出生证编号输入格式有误！正确格式：首位字母+9位数字\n");
					} else if (cardCode == 61) {
						sb.append("第" + (i + 1) + "位受益人的外国人永久居留身份证号码长度必须是15位，"
								+ "且前三位必须是大写字母，请重新输入！\n");
					} else if (cardCode == 16) {
						sb.append("第" + (i + 1) + "位受益人的港澳台居民居住证号码长度必须是18位，且必须以810000、820000、830000开头，请重新输入！\n");
					} else {
						sb.append("第" + (i + 1) + "位受益人" + cardName + "号码格式不正确\n");
					}
				} else {
					// For ID card and household register, the number is checked against birthday
					// and gender only when both are filled; type 61 is checked against the
					// birthday only.
					if ((cardCode == 1 || cardCode == 12)
							&& !(StringUtils.isEmpty(birthday) || gender == 0)) {
						boolean check = IDUtils.checkIdCardAndBirthday(cardNum, birthday, gender);
						if (!check) {
							sb.append("第" + (i + 1) + "位受益人" + cardName + "号码与出生日期或性别不匹配\n");
						}
					}
					else if (cardCode ==61 && !StringUtils.isEmpty(birthday)) {
						boolean check = IDUtils.checkForeignerIdCardAndBirthday(cardNum, birthday);
						if (!check) {
							sb.append("第" + (i + 1) + "位受益人的外国人永久居留身份证号码与出生日期不匹配，请重新输入 ！\n");
						}
					}

				}

			}
			if (cardCode == 1 && !StringUtils.isEmpty(cardNum) && !IDUtils.provinceIsRight(cardNum)) {
				sb.append("第" + (i + 1) + "位受益人的身份证省份代码有误，请重新输入！\n");
			}

			if (gender == 0) {
				sbNew.append("请选择第" + (i + 1) + "位受益人的性别\n");
			}

			if (StringUtils.isEmpty(effict)) {
				sbNew.append("请选择第" + (i + 1) + "位受益人的证件有效期\n");
			} else {

				if (!StringUtils.isEmpty(birthday)) {
					int age = TimeUtils.getAge(TimeUtils.string2Date(
							birthday, "yyyy-MM-dd"));

					if (cardCode == 1) {
						String allowTime;
						Date currEffective = TimeUtils.string2Date(effict,
								"yyyy-MM-dd");
						// Type-1 limits from today: under 16 up to 5 years, 16 to 25 up to 10, 26
						// to 45 up to 20. Over 45 only warns when long-term is unchecked. Example:
						// age 20 with a date past today plus 10 years is an error.
						if (age < 16) // 16岁以下为5年有效期
						{
							allowTime = TimeUtils.getAfterYear(5, "yyyy-MM-dd");

							Date allowEffective = TimeUtils.string2Date(
									allowTime, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) == 1) {
								sb.append("第" + (i + 1) + "位受益人有效期必须在"
										+ allowTime + "之前\n");
							}
						} else if (age >= 16 && age <= 25) // 16岁到25岁为10年有效期
						{
							allowTime = TimeUtils.getAfterYear(10, "yyyy-MM-dd");

							Date allowEffective = TimeUtils.string2Date(
									allowTime, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) == 1) {
								sb.append("第" + (i + 1) + "位受益人有效期必须在"
										+ allowTime + "之前\n");
							}
						} else if (age > 25 && age <= 45) // 25岁到45岁为20年有效期
						{
							allowTime = TimeUtils.getAfterYear(20, "yyyy-MM-dd");

							Date allowEffective = TimeUtils.string2Date(
									allowTime, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) == 1) {
								sb.append("第" + (i + 1) + "位受益人有效期必须在"
										+ allowTime + "之前\n");
							}
						} else if (!mCbLongEffective.isChecked()) // 大于45岁为长期有效
						{
							msg = "第" + (i + 1) + "位受益人的年龄大于45周岁，身份证有效期应为长期有效，"
									+ "请确认本次填写的身份证有效期是否无误？\n";
							beneCountSb.append(msg);
						}
					} else if (cardCode == 12) // 户口薄
					{
						// For under-18 register holders the limit is the birthday minus one day
						// plus 18 years, which is the day before the 18th birthday.
						if (age < 18) {
							String birBefore = TimeUtils.getBeforeDate(
									TimeUtils.string2Date(birthday,
											"yyyy-MM-dd"), 1, "yyyy-MM-dd");

							String allowTime = TimeUtils
									.getAfterYear(TimeUtils.string2Date(birBefore,
											"yyyy-MM-dd"), 18, "yyyy-MM-dd");

							Date allowEffective = TimeUtils.string2Date(
									allowTime, "yyyy-MM-dd");
							Date currEffective = TimeUtils.string2Date(
									effict, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) == 1) {
								sb.append("第" + (i + 1) + "位受益人有效期必须在"
										+ allowTime + "之前\n");
							}
						}
					}  else if (cardCode == 61 && !StringUtils.isEmpty(effict)) {
						// Type 61: under 18 may run up to today plus 5 years, adults up to today
						// plus 10.
						if (age<18) {
							String allowTime = TimeUtils.getAfterYear(5, "yyyy-MM-dd");
							Date allowEffective= TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
							Date currEffective = TimeUtils.string2Date(effict, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) ==1){
								sb.append("第"+(i+ 1)+"位受益人证件类型为“外国人永久居留身份证”，受益人的年龄小于18周岁时，证件有效期不能大于当前投保日期+5年\n");
							}
						} else {
							String allowTime =TimeUtils.getAfterYear(10, "yyyy-MM-dd");
							Date allowEffective= TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
							Date currEffective = TimeUtils.string2Date(effict, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) == 1){
								sb.append("第"+(i+1)+"位受益人证件类型为“外国人永久居留身份证”，受益人的年龄大于等于18周岁时，证件有效期不能大于当前投保日期+10年\n");
							}
						}
					}

					else if (cardCode == 16) {
						String allowTime = TimeUtils.getAfterYear(5, "yyyy-MM-dd");

						Date allowEffective = TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
						Date currEffective = TimeUtils.string2Date(effict, "yyyy-MM-dd");
						if (TimeUtils.compareTo(currEffective, allowEffective)==1) {
							sb.append("第" + (i + 1) + "位受益人的证件有效期不能大于当前投保日期+5年!\n");
						}

					}
				}

				// For every type, a validity date before today is an error.
				String strTime = TimeUtils.getNowTime("yyyy-MM-dd");
				long time = TimeUtils.string2Long(strTime, "yyyy-MM-dd");
				long effectime = TimeUtils.string2Long(effict, "yyyy-MM-dd");
				if (effectime - time < 0) {
					sb.append("第" + (i + 1) + "位受益人证件有效期不能小于当前投保日期！\n");
				}
			}

			if (StringUtils.isEmpty(order)) {
				sbNew.append("请输入第" + (i + 1) + "位受益人的受益顺序\n");
			} else {
				// The beneficiary order must be 1 to 4.
				if (Integer.parseInt(order) < 1 || Integer.parseInt(order) > 4) {
					sb.append("第" + (i + 1) + "位受益人的受益顺序必须在1-4之间\n");
				}
			}

			if (ratio.contains("%")) {
				// A trailing "%" is stripped so "60%" is read as 60; the share must then be 1 to
				// 100.
				ratio = ratio.replaceAll("%", "");// 去掉百分号
			}
			if (StringUtils.isEmpty(ratio)) {
				sbNew.append("请输入第" + (i + 1) + "位受益人的受益比例\n");
			} else {
				if (Integer.parseInt(ratio) < 1 || Integer.parseInt(ratio) > 100) {
					sb.append("第" + (i + 1) + "位受益人的受益比例必须在1-100之间\n");
				}
			}

			Bitmap bitmap1 = null;
			Bitmap bitmap2 = null;

			// Photos come from the temporary store by row order when the row has no customer id,
			// otherwise from the stored copies under that id.
			if (StringUtils.isEmpty(appCustIDs[i])) {
				bitmap1 = getBitmap(true, number, cardCode, true);
				bitmap2 = getBitmap(true, number, cardCode, false);
			} else {
				bitmap1 = getBitmap(false, number, cardCode, true);
				bitmap2 = getBitmap(false, number, cardCode, false);
			}
			boolean checkPhoto = CheckUtil.checkPhoto(2, cardCode);// 2受益人
			// Types that checkPhoto(2, ...) marks as requiring a photo fail with neither side
			// present. Otherwise, unless statutory, relation 6 or detail mode also requires a
			// photo. In only-applicant mode the message sends the user back to the applicant page
			// and Global.PAIAPPLIPHOTO is set.
			if (checkPhoto && bitmap1 == null && bitmap2 == null) {
				sbNew.append("第" + (i + 1) + "位受益人请完成证件拍摄\n");
			} else if (!mCbFdsyr.isChecked()) {
				if (rerlaCode == 6 || Global.IDPHOTOBIPAI || fxqFlag) {
					// 不是法定受益人才需要验证拍照
					if (bitmap1 == null && bitmap2 == null) {
						if (mCbOnly.isChecked()) {
							sbNew.append("请返回投保人信息页面补拍证件\n");
							Global.PAIAPPLIPHOTO = true;
						} else
							sbNew.append("第" + (i + 1) + "位受益人请完成证件拍摄\n");
					}
				}

			}

			// Missing-field messages come before format errors in the shown text.
			if (sbNew.length() > 0 || sb.length() > 0) {
				showConFirmDialog(sbNew.toString() + sb.toString());
				return;
			}

			Date date = TimeUtils.string2Date(mBirthDay.getText().toString(),
					"yyyy-MM-dd");
			int age = TimeUtils.getAge(date);
			switch (rerlaCode) {
			case 1:
				Integer gender1 = applyCustomer.getGender();
				Integer marriage = applyCustomer.getMarriage();
				// For a spouse the insured must be married (1). A male under 22 or a female under
				// 20 is accepted only with types 3, 6 or 61, and the spouse's gender must differ
				// from the insured's.
				if (marriage != 1)// 不是已婚
				{
					sb.append("被保人婚姻状况不为已婚,第"+(i+1)+"位受益人与被保人关系不能为配偶\n");
				} else {
					if (gender == 1)// 男性受益人不满22周岁
					{
						if (age < 22)
						{
							if (cardCode != 3 && cardCode != 6&& cardCode != 61)
							{
								sb.append("第"+(i+1)+"位受益人与被保险人关系错误\n");
							}
						}
					} else if (gender == 2)// 女性受益人不满20周岁
					{
						if (age < 20)
						{
							if (cardCode != 3 && cardCode != 6&& cardCode != 61)
							{
								sb.append("第"+(i+1)+"位受益人与被保险人关系错误\n");
							}
						}
					}
				}

				if (gender == gender1)// 性别一致
				{
					sb.append("第"+(i+1)+"位受益人关系为配偶时性别不能与被保人相同\n");
				}
				break;
			default:
				break;
			}
			// 与投保人的证件比对
			if (mCbOnly.isChecked()
					|| (bbrandsyrxy == 1 && rerlaCode == 1)) {
			} else {
				Integer tbrIdType = applyCustomerBO.getIdType();
				String tbrIdNo = applyCustomerBO.getIdNo();
				if (cardCode == tbrIdType && cardNum.equals(tbrIdNo)) {
					sb.append("第"+(i+1)+"位受益人的证件类型和号码不能与投保人相同\n");
				}
			}

			Integer idType = applyCustomer.getIdType();
			String idNo = applyCustomer.getIdNo();
			if (cardCode == idType && cardNum.equals(idNo)) {
				sb.append("第"+(i+1)+"位受益人的证件类型和号码不能与被保人相同\n");
			}

			// The second round of errors (spouse and ID clashes) also stops at this row.
			if (sb.length() > 0) {
				showConFirmDialog(sb.toString());
				return;
			}

			// Existing IDs are reused by position; deleteSRY shifts IDList along with the rows.
			if (IDList.size() > i) {
				// Keeps the server id of an already saved beneficiary at the same position, so the
				// save updates it.
				beneBO.setAppBeneId(IDList.get(i));
			}
			beneBO.setName(name);
			beneBO.setGender(gender);
			beneBO.setBirthday(TimeUtils.string2Date(birthday, "yyyy-MM-dd"));
			beneBO.setIdType(cardCode);
			beneBO.setIdNo(cardNum);

			if (!StringUtils.isEmpty(effict)) {
				beneBO.setIdValidate(TimeUtils.string2Date(effict, "yyyy-MM-dd"));
			}
			beneBO.setBeneOrder(Integer.parseInt(order));
			beneBO.setBeneRate(new BigDecimal(ratio));
			beneBO.setInsuRelaId(rerlaCode);
			if (!StringUtils.isEmpty(otherRela)) {
				beneBO.setInsuRelaDesc(otherRela);
			}
			// Position in the list, 1-based, as a string.
			beneBO.setCustOrder(i + 1 + "");

			// Only relation-6 rows in detail mode carry an address, job, nationality and phone.
			// The district code is looked up from the names, with province and city normalized by
			// TextUtils.isCityArea.
			if (rerlaCode == 6&& (Global.IDPHOTOBIPAI || fxqFlag)) {// 其他
				// 现住地址
				nowProvince = TextUtils.proCityAreaIsEmpty(mTvNowProvince);
				nowCity = TextUtils.proCityAreaIsEmpty(mTvNowCity);
				nowArea = TextUtils.proCityAreaIsEmpty(mTvNowArea);
				nowAddress = mPtNowAddress.getText().toString();

				// 单位地址
				corpProvince = TextUtils.proCityAreaIsEmpty(mTvCropProvince);
				corpCity = TextUtils.proCityAreaIsEmpty(mTvCropCity);
				corpArea = TextUtils.proCityAreaIsEmpty(mTvCropArea);
				corpAddr = mEtCropAddress.getText().toString();
				// 工作单位名称
				corpName = mEtCorpName.getText().toString();

				countryCode = mTvCountry.getText().toString();
				// 联系方式
				phone = mPtPhone.getText().toString();
				// 职业职位
				job = mTvJob.getText().toString();
				// 工作单位电话

				quhao = mEtQuhao.getText().toString();
				haoma = mEtHaoma.getText().toString();
				fenjiHao = mEtFenJiHao.getText().toString();
				tel = quhao.concat("-").concat(haoma);

				if (!(StringUtils.isEmpty(quhao) || StringUtils.isEmpty(haoma) || StringUtils.isEmpty(fenjiHao))) {
					tel = quhao.concat("-").concat(haoma).concat("-").concat(fenjiHao);
				}
				AddressBO nowAdd = new AddressBO();
				String strAddr=TextUtils.isCityArea(nowProvince)+TextUtils.isCityArea(nowCity)+nowArea;
				nowAdd.setDist(DataBaseLoader.getDistCodeByFullName(strAddr));
				if (Global.organId == SCJGID || Global.organId == SXJGID) {
					String village = mPtNowVillaAddr.getText().toString();
					nowAdd.setTown(nowAddress);
					nowAdd.setVillage(village);
					nowAdd.setFullAddr(nowProvince+nowCity+nowArea+nowAddress+village);
				} else {
					nowAdd.setAddress(nowAddress);
					nowAdd.setFullAddr(nowProvince+nowCity+nowArea+nowAddress);
				}

				beneBO.setLiveAddress(nowAdd);

				AddressBO corpAddress = new AddressBO();
				String strAddr1=TextUtils.isCityArea(corpProvince)+TextUtils.isCityArea(corpCity)+corpArea;
				corpAddress.setDist(DataBaseLoader.getDistCodeByFullName(strAddr1));
				if (Global.organId == SCJGID || Global.organId == SXJGID) {
					String village = mPtCropVillaAddr.getText().toString();
					corpAddress.setTown(corpAddr);
					corpAddress.setVillage(village);
					corpAddress.setFullAddr(corpProvince+corpCity+corpArea+
							corpAddr+village);
				} else {
					corpAddress.setAddress(corpAddr);
					corpAddress.setFullAddr(corpProvince+corpCity+corpArea+corpAddr);
				}
				beneBO.setCorpAddress(corpAddress);

				beneBO.setCorpName(corpName);
				beneBO.setCountryCode(DataBaseLoader.getCountryCode(countryCode));
				beneBO.setJobCode(mTvJob.getTag() + "");
				beneBO.setJobName(job);
				beneBO.setMp(phone);
				beneBO.setTel2(tel);
			}

			// With bbrandsyrxy 1 and relation 1, the row must equal the applicant under
			// ApplyBeneBO.equals. Both are put in a local two-element list that isSame compares.
			if (bbrandsyrxy == 1 && rerlaCode == 1) {
				List<ApplyBeneBO> beneList = new ArrayList<ApplyBeneBO>();

				ApplyBeneBO beneBO2 = new ApplyBeneBO();
				beneBO2.setName(applyCustomerBO.getName());
				beneBO2.setBirthday(applyCustomerBO.getBirthday());
				beneBO2.setIdType(applyCustomerBO.getIdType());
				beneBO2.setIdNo(applyCustomerBO.getIdNo());
				beneBO2.setGender(applyCustomerBO.getGender());

				beneList.add(beneBO);
				beneList.add(beneBO2);
				boolean same = isSame(beneList);
				if (!same) {
					showConFirmDialog("第" + (i + 1) + "位受益人的信息必须与投保人相同");
					return;
				}
			}

			// Adds the share into its order's running sum. Example: two rows of order "1" at 60
			// and 40 give 100; a lone order "2" at 50 fails below.
			if (orderList.containsKey(order)) {
				Integer ratioSum = orderList.get(order);
				ratioSum += Integer.parseInt(ratio);

				orderList.put(order, ratioSum);
			} else {
				orderList.put(order, Integer.parseInt(ratio));
			}

			this.beneList.add(beneBO);

		}

		// TreeMap keys are sorted, so the first order whose shares miss 100 is the one reported.
		Set<String> keySet = orderList.keySet();

		for (String key : keySet) {
			Integer ratioSum = orderList.get(key);
			if (ratioSum != 100) {
				ToastUtils.showLong("第"+key+"受益顺序，受益比例之和必须等于100%");
				return;
			}
		}

		StringBuilder benePhone = new StringBuilder();

		int coupleCount = 0;// 关系为配偶的个数
		// More than one spouse stops the flow; non-empty mobiles are joined for the phone check.
		for (ApplyBeneBO applyBeneBO : this.beneList) {
			Integer insuRelaId = applyBeneBO.getInsuRelaId();
			if (insuRelaId != null && insuRelaId == 1) {
				coupleCount++;
			}

			if (coupleCount >= 2) {
				ToastUtils.showLong("关系为配偶时不能有多个");
				return;
			}
			if (StringUtils.isEmpty(applyBeneBO.getMp()) == false) {
				benePhone.append(applyBeneBO.getMp() + ",");
			}
		}

		if (benePhone.length() > 1) {
			// Drops the trailing comma: "a,b," becomes "a,b".
			beneMP = benePhone.substring(0, benePhone.length() - 1);
		}

		ApplyBeneBO applyBeneBO;
		int order, order1;
		// 如果只有一条 就验证顺序是否为1
		if (beneList.size() == 1 && isShow) {

			applyBeneBO = beneList.get(0);

			if (applyBeneBO.getBeneOrder() != 1) {
				isShow = false;

				ToastUtils.showLong("受益顺序错误");

				return;
			}
		} else {// 如果多条
			// 验证受益顺序是否有误的
			for (int j = 0; j < beneList.size(); j++) {
				if (j != beneList.size() - 1) {
					applyBeneBO = beneList.get(j);
					order = applyBeneBO.getBeneOrder();
					ApplyBeneBO applyBeneBO1 = beneList.get(j + 1);

					order1 = applyBeneBO1.getBeneOrder();

					if (order1 < order && isShow) {
						isShow = false;

						ToastUtils.showLong("受益顺序错误");
						return;
					}
				}

			}

		}

		ApplyBeneBO aboOne, aboTwo;

		String str = "";

		// Compares every pair and reports the first same name or same ID number found.
		for (int j = 0; j < beneList.size() - 1; j++) {

			aboOne = beneList.get(j);

			for (int k = j + 1; k < beneList.size(); k++) {
				aboTwo = beneList.get(k);

				if (aboOne.getName().equals(aboTwo.getName())) {
					str = "您输入的受益人信息中，存在同名，请修改后继续投保！\n";
					break;
				}

				if (aboOne.getIdNo().equals(aboTwo.getIdNo())) {
					str = "您输入的受益人信息中，存在相同的证件号，请修改后继续投保！\n";
					break;
				}

			}

			if (StringUtils.isEmpty(str) == false) {
				break;
			}

		}

		if (StringUtils.isEmpty(str) == false) {
			showConFirmDialog(str);

			return;
		}

		if (isSame(beneList)) {
			ToastUtils.showLong("有多个受益人信息相同,请修改");

			return;
		}
		count = 0;
		StringBuilder tempSb = new StringBuilder();

		// Age-gap warnings against the insured: spouse 25 years or more apart; relation 2 under 18
		// apart or the beneficiary older; relation 3 under 18 apart or the beneficiary younger.
		// The loop stops at the first row with a warning. Example: insured 40, relation-2 row aged
		// 30, gap 10, gives a warning.
		for (ApplyBeneBO applyBeneBO2 : beneList) {
			count++;
			int applyCustAge = TimeUtils.getAge(applyCustomer.getBirthday());
			int beneficiaryAge = TimeUtils.getAge(applyBeneBO2.getBirthday());

			int rerlaCode = applyBeneBO2.getInsuRelaId();

			switch (rerlaCode) {
			case 1:
				int age = Math.abs(applyCustAge - beneficiaryAge);
				if (age >= 25) {
					tempSb.append("受益人与被保险人的关系为配偶，受益人与被保险人的年龄差大于等于25周岁，请确认是否要修改受益人和被保人的关系或出生日期，谢谢！\n");
				}
				break;
			case 2:
				age = Math.abs(applyCustAge - beneficiaryAge);
				if (age < 18) {
					tempSb.append("受益人与被保险人的关系为父母/子女，受益人与被保人年龄差小于18周岁，请确认是否修改受益人和被保人的关系或出生日期，谢谢！\n");
				} else {
					if (beneficiaryAge > applyCustAge) {
						tempSb.append("受益人与被保险人的关系为子女，受益人年龄大于被保人，请确认是否修改受益人和被保人的关系或出生日期，谢谢！\n");
					}
				}
				break;
			case 3:
				age = Math.abs(beneficiaryAge - applyCustAge);
				if (age < 18) {
					tempSb.append("受益人与被保险人的关系为父母/子女，受益人与被保人年龄差小于18周岁，请确认是否修改受益人和被保人的关系或出生日期，谢谢！\n");
				} else {
					if (beneficiaryAge < applyCustAge) {
						tempSb.append("受益人与被保险人的关系为父母，受益人年龄小于被保人，请确认是否修改受益人和被保人的关系或出生日期，谢谢！\n");
					}
				}
				break;
			default:
				break;
			}
			if (tempSb.length() > 0) {
				break;
			}
		}
		// "否" means keep the data and continue, through the validity confirmation if needed. "是"
		// only closes the dialog so the user can edit.
		if (tempSb.length() > 0) {
			AlertDialog alertDialog = new AlertDialog(getActivity());
			alertDialog
					.builder()
					.setTitle("提示信息")
					.setMsg(tempSb.toString())
					.setCancelable(false)
					.setWidth(
							(int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
					.setNegativeButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							if (beneCountSb.length() != 0) {// 身份证有效期
								toLoop();
							} else {
								callInterface();
							}
							NBSEventTraceEngine.onClickEventExit();
						}
					}).setPositiveButton("是", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					NBSEventTraceEngine.onClickEventExit();
				}
			}).show();
			return;
		}

		if (beneCountSb.length() != 0) {
			toLoop();
			return;
		}

		// The age loop ran to its end here, so the count equals the list size and the chain
		// continues.
		if (count == beneList.size()) {
			callInterface();
		}
	}

	protected void toLoop(){
		// "是" goes on to callInterface; "否" only closes and leaves the data for editing.
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.builder().setTitle("提示信息")
				.setMsg(beneCountSb.toString())
				.setCancelable(false)
				.setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
				.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NBSEventTraceEngine.onClickEventEnter(arg0, this);
						callInterface();
						NBSEventTraceEngine.onClickEventExit();
					}
				}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NBSEventTraceEngine.onClickEventEnter(arg0, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}

	private boolean showIDDialog(int width) {
		return flag;
	}

	private void callInterface(){
		// The area-code range check runs only when phoneTag is set. Its success comes back as
		// checkTelAreaCodeTag and continues to toNext.
		if(phoneTag) {
			checkAreaCodeRange();
		} else {
			toNext();
		}
	}

	/**
	 * [区号范围校验]
	 */
	private void checkAreaCodeRange(){
		// The code checkTelAreaCodeTag is passed to both the progress dialog and the request, so change them
		// together.
		ProgressDialogUtils.show(getActivity(), "电话区号校验中...",
				checkTelAreaCodeTag);
		// Sends the apply id and the queued area-code records built by checkData.
		Object[] params = new Object[] { applyID, areaCodes, 3, Global.deviceID };
		hessianRequest(checkTelAreaCodeTag, "checkAreaCodeRange", params, 1, false);
	}

	/**
	 * [受益人预录校验]
	 */
	private void checkPhoneNumber(String beneMP, List<ApplyBeneBO> list) {
		// Sends the joined mobiles and the full list. Result code 2 shows the error; any other
		// result goes on to the save.
		ProgressDialogUtils.show(getActivity(), "校验受益人的手机号码",
				benePreTag);
		Object[] params = new Object[] { beneMP, applyID, list, 3, Global.deviceID };
		hessianRequest(benePreTag, "benePre", params, 1, false);
	}

	/**
	 * 判断受益人是否相同
	 */
	public boolean isSame(List<ApplyBeneBO> list) {
		// Compares every pair with ApplyBeneBO.equals and returns true on the first equal pair;
		// empty and one-element lists return false.
		for(int i=0; i<list.size(); i++) {
			ApplyBeneBO bene = list.get(i);
			for(int j=i+1; j<list.size(); j++) {
				ApplyBeneBO bene2 = list.get(j);
				boolean flag = bene.equals(bene2);
				if(flag) return flag;
			}
		}
		return false;
	}

	/**
	 * 确定提示
	 *
	 * @param msg
	 */
	public void showConFirmDialog(String msg) {
		// The dialog cannot be cancelled; its single button only closes it.
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.builder().setTitle("温馨提示")
				.setMsg(msg)
				.setCancelable(false)
				.setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NBSEventTraceEngine.onClickEventEnter(arg0, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}

	/**
	 * 设置所有控件是否可用
	 *
	 * @param v
	 * @param enabled
	 */
	private void setEnable(View v, boolean enabled) {
		// The core identity fields are always toggled. The address and contact section is toggled
		// only in detail mode, and only for organs other than the two split ones.
		ImageView mIvSyrCamera = (ImageView) v.findViewById(R.id.iv_photo); // 识别部分控件
		EditText mName = (EditText) v.findViewById(R.id.apply_einsu_beneName); // 姓名
		EditText mCardNum = (EditText) v.findViewById(R.id.apply_einsu_benecardnum); // 卡号
		SwitchButtonView mSbvRecoSex = (SwitchButtonView) v.findViewById(R.id.sbv_reco_sex); // 性别
		TextView mBirthDay = (TextView) v.findViewById(R.id.apply_einsu_benebirthday); // 生日
		TextView mUseTime = (TextView) v.findViewById(R.id.apply_einsu_benecardtime); // 时间
		CheckBox mCbLongEffective = (CheckBox) v.findViewById(R.id.cb_long_effective); // 长期有效

		CertificatesSelector mCsCertificateCate = (CertificatesSelector) v.findViewById(R.id.cs_certificate_cate); //证件种类
		CertificatesSelector mApplyEinsuBenecardtype = (CertificatesSelector) v.findViewById(R.id.apply_einsu_benecardtype);

		EditText mOrder = (EditText) v.findViewById(R.id.apply_einsu_bene_order); // 次序
		EditText mRatio = (EditText) v.findViewById(R.id.apply_einsu_bene_ratio); // 比例

		mIvSyrCamera.setEnabled(enabled);
		mName.setEnabled(enabled);
		mSbvRecoSex.setEnabled(enabled);
		mBirthDay.setEnabled(enabled);
		mCardNum.setEnabled(enabled);
		mUseTime.setEnabled(enabled);
		mCbLongEffective.setEnabled(enabled);
		mOrder.setEnabled(enabled);
		mRatio.setEnabled(enabled);
		mCsCertificateCate.setEnabled(enabled);
		mApplyEinsuBenecardtype.setEnabled(enabled);

		if ((Global.IDPHOTOBIPAI || fxqFlag) && (Global.organId != SCJGID && Global.organId != SXJGID)) {
			TextView mTvNowProvince = (TextView) v.findViewById(R.id.tv_now_province);// 现住址（省）
			TextView mTvNowCity = (TextView) v.findViewById(R.id.tv_now_city);// 现住址（市）
			TextView mTvNowArea = (TextView) v.findViewById(R.id.tv_now_area);// 现住址（区）
			PhoneTextPopEditText mPtNowAddress = (PhoneTextPopEditText) v.findViewById(R.id.et_now_address);// 现住址（省市区）
			ImageView mIvNowAddress = (ImageView) v.findViewById(R.id.now_address_point);

			TextView mTvCropProvince = (TextView) v.findViewById(R.id.tv_corp_province);// 单位所在地（省）
			TextView mTvCropCity = (TextView) v.findViewById(R.id.tv_corp_city);// 单位所在地（市）
			TextView mTvCropArea = (TextView) v.findViewById(R.id.tv_corp_area);// 单位所在地（区）
			PhoneTextPopEditText mPtCropAddress = (PhoneTextPopEditText) v.findViewById(R.id.et_corp_address);// 单位所在地（办公地）
			ImageView mIvCropAddress = (ImageView) v.findViewById(R.id.crop_address_point);

			TextView etOccup = (TextView) v.findViewById(R.id.apply_einsu_job);// 职业编码
			TextView etNation = (TextView) v.findViewById(R.id.apply_einsu_countryCode);// 国别
			TextView etFenJiHao = (TextView) v.findViewById(R.id.et_fenjihao);// 分机号
			EditText mEtCorpName = (EditText) v.findViewById(R.id.et_corp_name);// 单位名称

			PhoneTextPopEditText mPtPhone = (PhoneTextPopEditText) v.findViewById(R.id.apply_einsu_mobile);// 手机

			EditText mEtQuhao = (EditText) v.findViewById(R.id.quhao);// 区号
			EditText mEtHaoma = (EditText) v.findViewById(R.id.tell_phone);// 号码
			EditText mEtFenJiHao = (EditText) v.findViewById(R.id.et_fenjihao);// 分机号

			mTvNowProvince.setEnabled(enabled);
			mTvNowCity.setEnabled(enabled);
			mTvNowArea.setEnabled(enabled);
			mPtNowAddress.setEnabled(enabled);
			mIvNowAddress.setEnabled(enabled);

			mTvCropProvince.setEnabled(enabled);
			mTvCropCity.setEnabled(enabled);
			mTvCropArea.setEnabled(enabled);
			mPtCropAddress.setEnabled(enabled);
			mIvCropAddress.setEnabled(enabled);

			etOccup.setEnabled(enabled);
			etNation.setEnabled(enabled);
			etFenJiHao.setEnabled(enabled);
			mEtCorpName.setEnabled(enabled);
			mPtPhone.setEnabled(enabled);
			mEtQuhao.setEnabled(enabled);
			mEtHaoma.setEnabled(enabled);
			mEtFenJiHao.setEnabled(enabled);
		}
	}

	/**
	 * 监听识别返回的bitmap是否发生改变
	 *
	 * @param ocrCardInfoBO
	 */
	public  void onEventMainThread(OCRCardInfoBO ocrCardInfoBO) {
		// Only results marked 104 are handled. bitMapChanged must already hold an entry for the
		// order, which addBeneficiary creates for each row.
		if (ocrCardInfoBO.getIdentification() == 104) {
			OCRCardInfoBO oCardInfoBO = bitMapChanged.get(String.valueOf(ocrCardInfoBO.getOrder()));
			LogUtils.i("识别1:" + ocrCardInfoBO.isFrontChanged());
			LogUtils.i("识别2:" + ocrCardInfoBO.isBackChanged());
			oCardInfoBO.setFrontChanged(ocrCardInfoBO.isFrontChanged());
			oCardInfoBO.setBackChanged(ocrCardInfoBO.isBackChanged());
			bitMapChanged.put(String.valueOf(ocrCardInfoBO.getOrder()), oCardInfoBO);

			// 证件类型不是1、3、6时只更新识别图标，否则将识别返回的信息显示
			if (ocrCardInfoBO.getCardType() != 1 && ocrCardInfoBO.getCardType() != 3 && ocrCardInfoBO.getCardType() != 6) {
				View viewTemp = mBeneficiaryList.getChildAt(ocrCardInfoBO.getOrder() - 1);
				Bitmap bitmapOut;
				if (StringUtils.isEmpty(appCustIDs[ocrCardInfoBO.getOrder() - 1])) {
					bitmapOut = getBitmap(true, ocrCardInfoBO.getOrder() + "", ocrCardInfoBO.getCardType(), true);
				} else {
					bitmapOut = getBitmap(false, ocrCardInfoBO.getOrder() + "", ocrCardInfoBO.getCardType(), true);
				}
				ImageView mIvSyrCamera = (ImageView) viewTemp.findViewById(R.id.iv_photo); // 识别部分控件
				if (bitmapOut != null) {
					mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.duihao));
				} else {
					mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.zjpz));
				}
			} else {
				setData(ocrCardInfoBO);
			}
		}
	}

	/**
	 * 监听地址改变
	 * @param localAddressBo
	 */
	public void onEventMainThread(LocalAddressBo localAddressBo) {
		// Flags "2" and "5" are set by the current- and company-address buttons; both write into
		// the shared target fields, and the area field's tag gets the district code.
		AddressBO addressBO = localAddressBo.getAddressBO();
		switch (localAddressBo.getFlag()) {
			case 2:
				if(Global.organId != SCJGID && Global.organId != SXJGID){
					mPtCurrClickAddrEt.setText(addressBO.getAddress());
				}else{
					mPtCurrClickAddrEt.setText(addressBO.getTown());
					mPtCurrClickAddrVillEt.setText(addressBO.getVillage());
					mPtCurrClickAddrVillEt.dismiss();
				}
				mPtCurrClickAddrEt.dismiss();
				mCurrClickProvince.setText(localAddressBo.getProvince());
				mCurrClickCity.setText(localAddressBo.getCity());
				mCurrClickArea.setText(localAddressBo.getArea());
				mCurrClickArea.setTag(addressBO.getDist());//存入地区code
				break;
			case 5:
				if(Global.organId != SCJGID && Global.organId != SXJGID){
					mPtCurrClickAddrEt.setText(addressBO.getAddress());
				}else{
					mPtCurrClickAddrEt.setText(addressBO.getTown());
					mPtCurrClickAddrVillEt.setText(addressBO.getVillage());
					mPtCurrClickAddrVillEt.dismiss();
				}
				mPtCurrClickAddrEt.dismiss();
				mCurrClickProvince.setText(localAddressBo.getProvince());
				mCurrClickCity.setText(localAddressBo.getCity());
				mCurrClickArea.setText(localAddressBo.getArea());
				mCurrClickArea.setTag(addressBO.getDist());//存入地区code
				break;
		}
	}

	/**
	 * 将ocr识别信息填入对应受益人的控件
	 */
	private void setData(OCRCardInfoBO entity) {
		//存储识别数据
		OcrCardInfos.put(String.valueOf(entity.getOrder()), entity);

		// The shared "ocrinfoser" list is removed after it is copied, so it attaches to this order
		// only.
		if(mApplication.getGlobalData("ocrinfoser") != null) {
			List<OcrInfoBo> infoBos = (List<OcrInfoBo>) mApplication.getGlobalData("ocrinfoser");
			LogUtils.i("11111111111111111:" + entity.getOrder());
			LogUtils.i("22222222222222222:" + infoBos.toString());
			OcrInfos.put(String.valueOf(entity.getOrder()), infoBos);
			mApplication.deleteGlobalData("ocrinfoser");
		}

		View viewTemp = mBeneficiaryList.getChildAt(entity.getOrder() - 1);
		EditText mName = (EditText) viewTemp.findViewById(R.id.apply_einsu_beneName); // 姓名
		EditText mCardNum = (EditText) viewTemp.findViewById(R.id.apply_einsu_benecardnum); // 卡号
		SwitchButtonView mSbvRecoSex = (SwitchButtonView) viewTemp.findViewById(R.id.sbv_reco_sex); // 性别
		TextView mBirthDay = (TextView) viewTemp.findViewById(R.id.apply_einsu_benebirthday); // 生日
		TextView mUseTime = (TextView) viewTemp.findViewById(R.id.apply_einsu_benecardtime); // 时间
		CheckBox mCbLongEffective = (CheckBox) viewTemp.findViewById(R.id.cb_long_effective); // 长期有效
		ImageView mIvSyrCamera = (ImageView) viewTemp.findViewById(R.id.iv_photo); // 识别部分控件

		Bitmap bitmapOut;
		if (StringUtils.isEmpty(appCustIDs[entity.getOrder() - 1])) {
			bitmapOut = getBitmap(true, entity.getOrder() + "", entity.getCardType(), true);
		} else {
			bitmapOut = getBitmap(false, entity.getOrder() + "", entity.getCardType(), true);
		}
		if (bitmapOut != null) {
			mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.duihao));
		}

		mName.setText(entity.getEnterName());
		mSbvRecoSex.setSelected(entity.getEnterSex());
		mBirthDay.setText(entity.getEnterBirthday());
		mCardNum.setText(entity.getEnterNum());
		mUseTime.setText(entity.getEntereffectiveEnd());
		// The end date must be non-null; the long-term box follows the "9999-12-31" marker.
		if (!entity.getEntereffectiveEnd().equals("9999-12-31")) {
			mCbLongEffective.setChecked(false);
		} else {
			mCbLongEffective.setChecked(true);
		}
	}

	public void setData(List<ApplyBeneBO> allBeneList) {
		// Assumes one row is already on screen: it adds size - 1 rows. Example: 3 entries add two
		// rows, giving 3. Entries are sorted by order so rows show in beneficiary order; a single
		// entry is not sorted.
		if (allBeneList.size() >= 2) {
			for (int i = 0; i < allBeneList.size() - 1; i++) {
				addBeneficiary();
			}
			Collections.sort(allBeneList, new Comparator<ApplyBeneBO>() {

				@Override
				public int compare(ApplyBeneBO lhs, ApplyBeneBO rhs) {
					return lhs.getBeneOrder().compareTo(rhs.getBeneOrder());
				}
			});
		}

		for (int i = 0; i < mBeneficiaryList.getChildCount(); i++) {
			View view = mBeneficiaryList.getChildAt(i);

			CertificatesSelector mCsCertificateCate = (CertificatesSelector) view.findViewById(R.id.cs_certificate_cate);
			EditText mBeneficiaryRelation = (EditText) view.findViewById(R.id.beneficiary_relation);
			LinearLayout mLlBene = (LinearLayout) view.findViewById(R.id.ll_background);

			EditText mName = (EditText) view.findViewById(R.id.apply_einsu_beneName);
			TextView mBirthDay = (TextView) view.findViewById(R.id.apply_einsu_benebirthday);
			CertificatesSelector mApplyEinsuBenecardtype = (CertificatesSelector) view.findViewById(R.id.apply_einsu_benecardtype);
			EditText mCardNum = (EditText) view.findViewById(R.id.apply_einsu_benecardnum);
			SwitchButtonView mSbvRecoSex = (SwitchButtonView) view.findViewById(R.id.sbv_reco_sex);
			TextView mUseTime = (TextView) view.findViewById(R.id.apply_einsu_benecardtime);
			CheckBox mCbLongEffective = (CheckBox) view.findViewById(R.id.cb_long_effective);
			EditText mOrder = (EditText) view.findViewById(R.id.apply_einsu_bene_order);
			EditText mRatio = (EditText) view.findViewById(R.id.apply_einsu_bene_ratio);
			ImageView mIvSyrCamera = (ImageView) view.findViewById(R.id.iv_photo);

			ApplyBeneBO applyBeneBO = allBeneList.get(i);

			// 关系代码为6时根据ID带出详细信息
			if ((Global.IDPHOTOBIPAI || fxqFlag) && applyBeneBO.getInsuRelaId() != null
					&& applyBeneBO.getInsuRelaId() == 6) {
				showBeneDetail(view);
				TextView tv = (TextView) view.findViewById(R.id.show_enable);
				tv.setVisibility(View.VISIBLE);
				//受益人基本信息
				TextView etOccup = (TextView) view.findViewById(R.id.apply_einsu_job);
				if (applyBeneBO.getJobName() != null) {
					etOccup.setTag(applyBeneBO.getJobCode());
					etOccup.setText(applyBeneBO.getJobName());
				}

				TextView etNation = (TextView) view.findViewById(R.id.apply_einsu_countryCode);
				etNation.setTag(applyBeneBO);
				if (applyBeneBO.getCountryCode() != null) {
					etNation.setText(DataBaseLoader.getCountryName(applyBeneBO.getCountryCode()));
				}
				//个人地区邮政编码地址
				TextView mTvNowProvince = (TextView) view.findViewById(R.id.tv_now_province);
				TextView mTvNowCity = (TextView) view.findViewById(R.id.tv_now_city);
				TextView mTvNowArea = (TextView) view.findViewById(R.id.tv_now_area);
				PhoneTextPopEditText mPtNowAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_now_address);
				PhoneTextPopEditText mPtNowVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_now_village);

				AddressBO liveAddr = applyBeneBO.getLiveAddress();
				// A numeric district code is resolved into [province, city, area] rows of [name,
				// code], which fill the text and tag of each level.
				if (!StringUtils.isEmpty(liveAddr.getDist()) && VerifyUtils.isNumber(liveAddr.getDist())) {
					String[][] adddressInfo = DataBaseLoader.getAdddressInfo(liveAddr.getDist());
					mTvNowProvince.setText(adddressInfo[0][0]);
					mTvNowProvince.setTag(adddressInfo[0][1]);
					mTvNowCity.setText(adddressInfo[1][0]);
					mTvNowCity.setTag(adddressInfo[1][1]);
					mTvNowArea.setText(adddressInfo[2][0]);
					mTvNowArea.setTag(adddressInfo[2][1]);
				}
				mPtNowAddress.setTag(liveAddr);
				if (Global.organId == SCJGID || Global.organId == SXJGID) {
					// For split organs in only-applicant mode, the applicant's single address goes
					// into the village field and the town stays empty.
					if (mCbOnly.isChecked()) {
						mPtNowAddress.setText("");
						mPtNowVillaAddr.setText(liveAddr.getAddress());
					} else {
						mPtNowAddress.setText(liveAddr.getTown());
						mPtNowVillaAddr.setText(liveAddr.getVillage());
					}
					mPtNowVillaAddr.setTag(liveAddr);
					mPtNowVillaAddr.dismiss();
				} else {
					mPtNowAddress.setText(liveAddr.getAddress());
				}
				mPtNowAddress.dismiss();

				//地区邮政编码地址
				TextView mTvCropProvince = (TextView) view.findViewById(R.id.tv_corp_province);
				TextView mTvCropCity = (TextView) view.findViewById(R.id.tv_corp_city);
				TextView mTvCropArea = (TextView) view.findViewById(R.id.tv_corp_area);
				PhoneTextPopEditText mPtCropAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_corp_address);
				PhoneTextPopEditText mPtCropVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_crop_village);
				AddressBO comAddr = applyBeneBO.getCorpAddress();
				if (!StringUtils.isEmpty(comAddr.getDist()) && VerifyUtils.isNumber(comAddr.getDist())) {
					String[][] adddressInfo = DataBaseLoader.getAdddressInfo(comAddr.getDist());
					mTvCropProvince.setText(adddressInfo[0][0]);
					mTvCropProvince.setTag(adddressInfo[0][1]);
					mTvCropCity.setText(adddressInfo[1][0]);
					mTvCropCity.setTag(adddressInfo[1][1]);
					mTvCropArea.setText(adddressInfo[2][0]);
					mTvCropArea.setTag(adddressInfo[2][1]);
				}
				mPtCropAddress.setTag(comAddr);
				if (Global.organId == SCJGID || Global.organId == SXJGID) {
					mPtCropAddress.setText(comAddr.getTown());
					mPtCropVillaAddr.setTag(comAddr);
					mPtCropVillaAddr.setText(comAddr.getVillage());
					mPtCropVillaAddr.dismiss();
				} else {
					mPtCropAddress.setText(comAddr.getAddress());
				}
				mPtCropAddress.dismiss();
				EditText etComName = (EditText) view.findViewById(R.id.et_corp_name);
				etComName.setText(applyBeneBO.getCorpName());

				PhoneTextPopEditText mPtMobile = (PhoneTextPopEditText) view.findViewById(R.id.apply_einsu_mobile);
				mPtMobile.setText(applyBeneBO.getMp());
				mPtMobile.dismiss();

				EditText etPhonePre = (EditText) view.findViewById(R.id.quhao);
				EditText etPhone = (EditText) view.findViewById(R.id.tell_phone);
				EditText etFenJiHao = (EditText) view.findViewById(R.id.et_fenjihao);
				String tel = applyBeneBO.getTel2();
				if (tel != null) {
					// "area-number" fills two fields and "area-number-extension" fills three; any
					// other shape fills none.
					String[] split = tel.split("-");
					if (split.length == 2) {
						etPhonePre.setText(split[0]);
						etPhone.setText(split[1]);
					} else if (split.length == 3) {
						etPhonePre.setText(split[0]);
						etPhone.setText(split[1]);
						etFenJiHao.setText(split[2]);
					}

				}

			}

			if (applyBeneBO.getAppBeneId() != null) {//受益人的申请客户ID
				// The slot is filled before getBitmap below, which reads it to find the stored
				// photos.
				appCustIDs[i] = String.valueOf(applyBeneBO.getAppBeneId());
			}

			cardTypeMap.put(i + 1, applyBeneBO.getIdType());

			int idType = applyBeneBO.getIdType();
			Bitmap bitmap = getBitmap(false, String.valueOf(i + 1), idType, true);

			// Types other than 1 lose the long-term option, and types 4 and 12 keep a derived
			// date, mirroring the type callback.
			mApplyEinsuBenecardtype.setItem(idType);
			if (idType != 1) {
				mCbLongEffective.setChecked(false);
				mCbLongEffective.setEnabled(false);
				mCbLongEffective.setTextColor(Color.GRAY);
				if (idType == 4 || idType == 12) {
					mUseTime.setEnabled(false);
				}
			}

			if (bitmap != null) {
				mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.duihao));
			}
			if (applyBeneBO.getAppBeneId() != null) {// 受益人的申请客户ID
				IDList.add(applyBeneBO.getAppBeneId());
			}

			if (applyBeneBO.getInsuRelaId() != null) {// 与被保人的关系代码
				// An entry without a relation gets one derived from bbrandsyrxy through
				// getRealtionCode.
				mCsCertificateCate
						.setRelaItem(applyBeneBO.getInsuRelaId());
			} else {
				// 设置与被保人的关系
				mCsCertificateCate.setRelaItem(getRealtionCode(bbrandsyrxy));
			}

			if (!StringUtils.isEmpty(applyBeneBO.getInsuRelaDesc())) {
				mBeneficiaryRelation.setEnabled(true);
				mLlBene.setVisibility(View.VISIBLE);
				mBeneficiaryRelation.setText(applyBeneBO.getInsuRelaDesc());
			} else {
				mBeneficiaryRelation.setText(null);
			}

			mName.setText(applyBeneBO.getName());
			mBirthDay.setText(TimeUtils.date2String(applyBeneBO.getBirthday(),
					"yyyy-MM-dd"));
			mCardNum.setText(applyBeneBO.getIdNo());
			// Gender must be non-null here, or intValue throws.
			mSbvRecoSex.setSelected(applyBeneBO.getGender().intValue());
			if (applyBeneBO.getIdValidate() != null) {
				String validate = TimeUtils.date2String(applyBeneBO.getIdValidate(), "yyyy-MM-dd");
				mUseTime.setText(validate);
				mCbLongEffective.setChecked(validate.equals("9999-12-31"));
			}
			if (applyBeneBO.getBeneOrder() != null) {
				mOrder.setText(applyBeneBO.getBeneOrder() + "");
			}
			if (applyBeneBO.getBeneRate() != null) {
				mRatio.setText(applyBeneBO.getBeneRate()
						.toString());
			}

		}
	}

	/**
	 * 关系代码2与3互换，其余不变
	 */
	private int getRealtionCode(int bbrandsyrxy2) {
		// Example: 2 returns 3, 3 returns 2, and 1 or any other value is returned unchanged.
		switch (bbrandsyrxy2) {
			case 1:
				break;
			case 2:
				bbrandsyrxy2 = 3;
				break;
			case 3:
				bbrandsyrxy2 = 2;
				break;
			default:
				break;
		}
		return bbrandsyrxy2;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Back deletes only the temporary photos. Next saves the statutory entry directly, or runs
		// checkData. Add stops once there are more than 3 rows.
		switch (v.getId()) {
			case R.id.einsu_last_page:// 上一页
				deleteTempPhoto();
				FragmentUtil.to(getActivity(), new EinsuInsuredInforFragment());
				break;
			case R.id.einsu_next_page:// 下一页
				if (mCbFdsyr.isChecked()) {
					saveApplyBene(beneList);
				} else {
					checkData();
				}
				break;
			case R.id.apply_bene_add:// 受益人添加
				if (shouyirenCon > 3) {
					mApplyBeneAdd.setVisibility(View.INVISIBLE);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				isShow = true;
				addBeneficiary();
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 删除资料暂存的照片信息
	 */
	private void deleteTempPhoto() {

		// Only the temporary copies keyed by the current row orders are removed; photos stored
		// under customer ids stay.
		for (int i = 0; i < mBeneficiaryList.getChildCount(); i++) {
			ReadyDataStoreTool.deleteCommomPhoto(getActivity(),
					104, (i + 1) + "");
		}

	}

	/**
	 * 保存资料保存的受益人信息
	 */
	private void saveApplyBene(List<ApplyBeneBO> beneList) {
		// The insured's customer id comes from global APPCUSTID when set, otherwise from the
		// insured record; it must parse as a long.
		LogUtils.i("保存的受益人信息");
		for (int i = 0; i < beneList.size(); i++) {
			ApplyBeneBO beneBO = beneList.get(i);
			LogUtils.i(beneBO.toString());
			LogUtils.i("===================");
		}
		// The dialog and the request below use the same code, saveApplyBeneTag.
		ProgressDialogUtils.show(getActivity(), "保存数据中...", saveApplyBeneTag);
		ISUser user = BaseApplication.getUser_2();
		Long userId = Long.parseLong(user.getUserId());
		String saveCustId;
		if (mApplication.getGlobalData(Global.APPCUSTID) != null) {
			saveCustId = (String) mApplication.getGlobalData(Global.APPCUSTID);
		} else {
			saveCustId = String.valueOf(applyCustomer.getAppCustId());
		}
		Long appCustId = Long.parseLong(saveCustId);

		if (mCbOnly.isChecked())
			beneCustType = 1;
		else if (this.mCbFdsyr.isChecked())
			beneCustType = 2;
		else
			beneCustType = 3;

		Object[] params = {userId, applyID, appCustId, beneCustType, beneList,
				3, Global.deviceID};
		hessianRequest(saveApplyBeneTag, "saveApplyBene", params,
				1, false);
	}

	public boolean isNotPhotoed(Drawable ivPhoto) {
		Drawable drawable = getResources().getDrawable(R.drawable.zjpz);
		// Treats the view as not photographed when its drawable shares its constant state with the
		// camera placeholder.
		return ivPhoto.getConstantState().equals(drawable.getConstantState());
	}

	private void showCountryBox(TextView tv) {
		// Created on first use; the selection is written to mCurrClickCountryEt, which the
		// nationality click sets before calling.
		if (mCountryBox == null) {
			mCountryBox = new CountryBox(getActivity());
		}
		mCountryBox.showAsListener(mBeneNationSelectedListener);

	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// On save: returned ids fill appCustIDs by response index. Each beneficiary's changed
		// photo sides are copied from the temporary store under its new id and marked modified,
		// its OCR data is saved, and its temporary photos are deleted. Then the product page
		// opens.
		super.onResponsSuccess(actionTag, resData);
		switch (actionTag) {

		case saveApplyBeneTag:
			ProgressDialogUtils.dismiss(saveApplyBeneTag);
			List<ApplyBeneBO> applyList = (List<ApplyBeneBO>) resData;
			if (applyList != null) {
				LogUtils.i("applyList:" + applyList.size());
			}
			Log.e("受益人","受益人保存成功");
			for (int i = 0; i < applyList.size(); i++) {
				ApplyBeneBO beneBO = applyList.get(i);
				LogUtils.i("受益人成功的ID:" + beneBO.getAppBeneId());
				appCustIDs[i] = String.valueOf(beneBO.getAppBeneId());
			}
			if (syFlag == 0) {
				// Lets a later return to this page reload the saved data.
				mApplication.setGlobalData("SYRFLAG", 22);
			}
			for (int i = 0; i < applyList.size(); i++) {
				boolean FrontChanged;
				boolean BackChanged;
				ApplyBeneBO benoBo = applyList.get(i);
				OCRCardInfoBO cardInfo = bitMapChanged.get("" + (i + 1));
				// In only-applicant mode the changed flags come from the applicant's modify
				// records, because the photos were copied from the applicant.
				if(mCbOnly.isChecked()){
					Long custID = applyCustomerBO.getAppCustId();
					Integer IdType = applyCustomerBO.getIdType();
					FrontChanged = ReadyDataStoreTool.readOneItemModifyRecord(getActivity(),
							ReadyDataStoreTool.idTypeToReadDataType(IdType,true),
							applyID, custID);
					BackChanged = ReadyDataStoreTool.readOneItemModifyRecord(getActivity(),
							ReadyDataStoreTool.idTypeToReadDataType(IdType,false),
							applyID, custID);
				}else{
					FrontChanged=cardInfo.isFrontChanged();
					BackChanged=cardInfo.isBackChanged();
				}

				LogUtils.i("受益人"+(i+1)+"证件正面是否更改:"+FrontChanged);
				LogUtils.i("受益人"+(i+1)+"证件反面是否更改:"+BackChanged);
				if (FrontChanged) {
					Bitmap bitmap = getBitmap(true, "" + (i + 1), benoBo.getIdType(), true);
					if (bitmap != null) {
						saveBitmap(bitmap, benoBo.getIdType(), true, appCustIDs[i]);
					}
					if (!StringUtils.isEmpty(appCustIDs[i])) {
						updateState(benoBo.getIdType(), true, appCustIDs[i]);
					}

				}

				if (BackChanged) {
					Bitmap bitmap = getBitmap(true, "" + (i + 1), benoBo.getIdType(), false);
					if (bitmap != null) {
						saveBitmap(bitmap, benoBo.getIdType(), false, appCustIDs[i]);
					}
					if (!StringUtils.isEmpty(appCustIDs[i])) {
						updateState(benoBo.getIdType(), false, appCustIDs[i]);
					}

				}

				List<OcrInfoBo> ocrInfoBo = OcrInfos.get("" + (i + 1));
				if (ocrInfoBo != null) {
					for (int j = 0; j < ocrInfoBo.size(); j++) {
						OcrInfoBo infoBo = ocrInfoBo.get(j);
						infoBo.setCustOrder("" + (i + 1));
					}
					LogUtils.i("$$$$$$$$$$$$$$$$$$$$$$11:" + appCustIDs[i]);
					LogUtils.i("$$$$$$$$$$$$$$$$$$$$$$22:" + ocrInfoBo.toString());
					saveOCRInfo(ocrInfoBo);
				}
				deleteBitmap(0, "" + (i + 1), benoBo.getIdType());// 删除缓存
			}
			FragmentUtil.to(getActivity(), new EinsuProductInfoFragment());
			break;

		case getApplyDetailTag:// 获取受益人信息
			ProgressDialogUtils.dismiss(getApplyDetailTag);
			// Sets the global photo requirement from the response and keeps the ApplyBO. A
			// statutory record checks that box, whose listener clears the row. fxqFlag is computed
			// before the only-applicant box is checked, because setOnlyInfo reads it.
			ApplyBO applyBO = (ApplyBO) resData;
			boolean fxq =CheckFXQTool.isFXQ(applyBO);
			if(fxq) {
				Global.IDPHOTOBIPAI = true;
			}else{
				Global.IDPHOTOBIPAI = false;
			}
			mApplication.setGlobalData("applybo", applyBO);
			applyCustomer = applyBO.getDetail().getInsuList().get(0);
			if (applyCustomer.getBeneCustType() == 2) {
				mCbFdsyr.setChecked(true);
			}
			if(mApplication.getGlobalData(applyID + "product") != null){
				List<ApplyProductBO> productList = (List<ApplyProductBO>) mApplication.getGlobalData(applyID + "product");
				fxqFlag = CheckFXQTool.isFXQCom(productList, applyCustomer);
			}

			List<ApplyBeneBO> allBeneList = applyCustomer.getBeneList();
			LogUtils.i("获取的受益人信息");
			for (int i = 0; i < allBeneList.size(); i++) {
				ApplyBeneBO beneBO = allBeneList.get(i);
				LogUtils.i(beneBO.toString());
				LogUtils.i("********************");
			}
			beneCustType = applyCustomer.getBeneCustType();
			// Only-applicant records are rebuilt through the checkbox listener; relation 5 skips
			// this. For split organs with syFlag 1, row 0 then gets the saved town and village
			// address.
			if ((beneCustType == 1) && bbrandsyrxy != 5) {
				mCbOnly.setChecked(true);
				if (syFlag == 1 && (Global.organId == SCJGID || Global.organId == SXJGID)) {

				View view = mBeneficiaryList.getChildAt(0);
				//受益人地址
				TextView mTvNowProvince = (TextView) view.findViewById(R.id.tv_now_province);// 现住地址省份
				TextView mTvNowCity = (TextView) view.findViewById(R.id.tv_now_city);// 现住地址地级市
				TextView mTvNowArea = (TextView) view.findViewById(R.id.tv_now_area);// 现住地址区、县
				PhoneTextPopEditText mPtNowAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_now_address);
				PhoneTextPopEditText mPtNowVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_now_village);
				AddressBO h_liveAddress = allBeneList.get(0).getLiveAddress();

					if (!StringUtils.isEmpty(h_liveAddress.getDist()) && VerifyUtils.isNumber(h_liveAddress.getDist())){
						String[][] adddress = DataBaseLoader.getAdddressInfo(h_liveAddress.getDist());
						mTvNowProvince.setText(adddress[0][0]);
						mTvNowProvince.setTag(adddress[0][1]);
						mTvNowCity.setText(adddress[1][0]);
						mTvNowCity.setTag(adddress[1][1]);
						mTvNowArea.setText(adddress[2][0]);
						mTvNowArea.setTag(adddress[2][1]);
						mPtNowAddress.setTag(h_liveAddress);
						mPtNowAddress.setText(h_liveAddress.getTown());
						mPtNowAddress.dismiss();
						mPtNowVillaAddr.setTag(h_liveAddress);
						mPtNowVillaAddr.setText(h_liveAddress.getVillage());
						mPtNowVillaAddr.dismiss();

					}
				}
			}
			else {
				// Other records fill the rows from the saved list, except statutory ones.
				if (allBeneList != null && allBeneList.size() > 0 && beneCustType != 2) {
					setData(allBeneList);
				}
			}

			if (syFlag == 1) {
				// The applicant is replaced only after the rows have been filled from the earlier
				// record.
				applyCustomerBO = applyBO.getDetail().getHolder();
			}
			break;

		case saveOCRInfotTag:
			ProgressDialogUtils.dismiss(saveOCRInfotTag);
			ResponseBO ocrBO = (ResponseBO) resData;
			LogUtils.i("getErrCode:" + ocrBO.getResultCode());
			LogUtils.i("getErrDesc:" + ocrBO.getResultDesc());

			// Only result code "1" clears the cached "ocrinfo"; any other code leaves it.
			if (Integer.parseInt(ocrBO.getResultCode()) == 1) {
				// 清除缓存的OCR信息
				mApplication.deleteGlobalData("ocrinfo");
				LogUtils.i("OCR信息保存成功");
			}
			break;

		case benePreTag:
			ProgressDialogUtils.dismiss(benePreTag);
			Results bo = (Results) resData;
			if (bo.getResultCode() == 2) {
				showDialog(bo.getErrDesc());
				return;
			}else{
				LogUtils.i("受益人手机号码校验通过");
				saveApplyBene(beneList);
			}
			break;
		case checkTelAreaCodeTag:
			ProgressDialogUtils.dismiss(checkTelAreaCodeTag);
			Results r = (Results)resData;
			// Only code 1 passes. Flow is checkTelAreaCodeTag → toNext → optional benePreTag phone check → save (saveApplyBeneTag) →
			// next fragment.
			if (r.getResultCode() == 1){
				// 校验通过进入下一步
				toNext();
				return;
			}else{
				showDialog(r.getErrDesc());
				return;
			}

		}
	}

	/**
	 * 有受益人手机号或需要电话校验时先校验手机号，否则直接保存受益人
	 */
	private void toNext() {
		// The phone check runs when there are mobiles or when extension control and a work phone
		// are both active; otherwise the save runs at once.
		if (!StringUtils.isEmpty(beneMP) || (telControlFlag && phoneTag)){
			checkPhoneNumber(beneMP,beneList);
		} else {
			saveApplyBene(beneList);
		}
	}

	private void showDialog(String resultDesc) {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		// Unlike the confirmation dialogs, this one can be cancelled.
		alertDialog.builder().setTitle("信息错误").setMsg(resultDesc)
				.setWidth((int)(ScreenUtils.getScreenWidth(getActivity()) * 0.25)).setCancelable(true)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();

	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		// Each failure closes its own progress dialog; OCR save failures show no message.
		super.onResponsFailed(actionTag, message);
		switch (actionTag) {
		case saveApplyBeneTag:
			ProgressDialogUtils.dismiss(saveApplyBeneTag);
			ToastUtils.showLong("受益人保存失败:" + message);
			break;

		case getApplyDetailTag:
			ProgressDialogUtils.dismiss(getApplyDetailTag);
			ToastUtils.showLong("获取信息失败:" + message);
			break;

		case saveOCRInfotTag:
			ProgressDialogUtils.dismiss(saveOCRInfotTag);
			break;

		case benePreTag:
			ProgressDialogUtils.dismiss(benePreTag);
			ToastUtils.showLong("受益人手机号码校验失败:" + message);
			break;
		case checkTelAreaCodeTag:
			ProgressDialogUtils.dismiss(checkTelAreaCodeTag);
			ToastUtils.showLong("受益人电话区号校验失败:" + message);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here delivers the OCR and address events to the onEventMainThread handlers
		// until onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
