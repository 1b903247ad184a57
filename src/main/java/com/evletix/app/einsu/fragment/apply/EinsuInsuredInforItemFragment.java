/*
 * Runs one insured person's form: it reads the agent, the apply id and the applicant from
 * BaseApplication global data, and answers the list page through setData, clearData, setRelData,
 * checkData and getData. Listeners on the card type, the birth date, the sex and the validity date
 * keep those fields, the card list and the marital lock consistent with each other. Photos,
 * old-customer picks and selected addresses come back as EventBus events, and a page takes one
 * only while its own wait flag is set. Calls that arrive before the view exists are held in the
 * pending fields and replayed at the end of oninitCenterView.
 */
package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuAreaSelectorActivity;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseFragment;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.AreaBox;
import com.evletix.app.einsu.dialog.CountryBox;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.EinsuOccupationSelector;
import com.evletix.app.einsu.dialog.IdentityCardTypePhoto;
import com.evletix.app.einsu.dialog.OldCusDialog;
import com.evletix.app.einsu.dialog.OtherCardTypePhoto;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.dialog.ProvinceCityAreaBox;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.model.LocalAddressBo;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.IDUtils;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ProvinceCityAreaTool;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.dedicated.TextUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.CustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

/**
 * @desc 被保人信息页：被保人列表页(EinsuInsuredInforFragment)中的一页，录入一位被保人的信息。
 * 校验、对话框与工具与投保人页(EinsuApplicantInforFragment)相同；被保人无联系地址。
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class EinsuInsuredInforItemFragment extends TPBaseFragment implements View.OnClickListener,
												ProvinceCityAreaBox.MySelectedListener {

	/**
	 * This tag also keys the progress dialog, which both response callbacks dismiss under the same
	 * tag.
	 */
	private static final int querySimilarTag = 304;		//查询类似客户

	/** 被保人证件照片的客户类型（拍照对话框、临时照片） */
	private static final int CLIENT_TYPE = 103;
	/** 被保人顺序 */
	private static final String CUST_ORDER = "1";

	/** 上海机构ID **/
	private static final int SHJGID = 101;

	/** 104机构ID **/
	private static final int SCJGID = 104;

	/** 陕西机构ID **/
	private static final int SXJGID = 127;

	/** 被保人现住地址，交给地址选择页的ADDRESSFLAG **/
	public static final int BBRXZDZ = 44;

	/** 被保人单位地址 **/
	public static final int BBRDWDZ = 66;

	private View mView;
	private BaseApplication mApplication;

	private CertificatesSelector mTvSelect;
	private ImageView mIvPhoto;
	private EditText mEtName;
	private SwitchButtonView mSbvSex;
	private TextView mTvBirth;
	private TextView mTvEffective;
	private CheckBox mCbLong;
	private EditText mEtCardnum;
	private SwitchButtonView mSbvIssmoking;
	private RadioGroup mRgMaritalStatus;
	private PhoneTextPopEditText mEtPhone;
	private EditText mEtQuhao;
	private EditText mEtHaoma;
	private EditText mEtFenJiHao;
	private EditText mEtEmail;
	private TextView mTvCountry;
	private TextView mTvProvince;
	private TextView mTvCity;

	private CheckBox mCbSameApp;
	private TextView mTvXzDzXx;
	private PhoneTextPopEditText mPtNowAddress;
	private EditText mEtNowZipCode;
	private TextView mTvNowProvince;
	private TextView mTvNowCity;
	private TextView mTvNowArea;
	private ImageView mIvNowAddress;

	private TextView mTvCropProvince;
	private TextView mTvCropCity;
	private TextView mTvCropArea;
	private ImageView mIvCropAddress;
	private PhoneTextPopEditText mPtCorpAddress;
	private PhoneTextPopEditText mPtCropVillaAddr;
	private EditText mEtCorpName;
	private TextView mTvJob;
	private EditText mEtOffice;

	private ImageView mIvHowLinkPhone;
	private ImageView mIvHowLinkJobCode;

	private DateBox dateBox;
	private EinsuOccupationSelector selector;
	private AreaBox areaBox;
	private CountryBox countryBox;
	private ProvinceCityAreaBox threeBox;
	private ProvinceCityAreaTool proCityAreaTool;

	private Long applyID;
	/** 被保人自己的客户id，保存后才有 */
	private String appCustId;
	/** 与投保人的关系，列表页选择“本人”(5)时设置 */
	private int relation = 0;
	/**
	 * The current card type code, starting at 1. A value of 0 means none is chosen: checkData
	 * rejects it and a photo click shows a toast. The codes used here are 1, 3, 4, 6, 12, 16 and
	 * 61.
	 */
	private int cardType = 1;
	/**
	 * 0 means not chosen, 1 is the left switch and 2 the right one. isBelowMarriageAge applies 22
	 * years to 1 and 20 years to 2.
	 */
	private int gender;
	/**
	 * Set only by the radio group listener: 1 is married, 2 unmarried, 3 single, 4 lose, and 0
	 * means nothing is checked.
	 */
	private int marriage;
	/**
	 * -1 means not chosen, the left switch gives 1 and the right switch 0. setData maps a stored 1
	 * to the left switch and any other value to the right.
	 */
	private int isSmoked = -1;
	/**
	 * Whole years computed by the birth-date watcher, and 0 when the date is empty. Only
	 * isBelowMarriageAge reads it.
	 */
	private int age = 0;
	private String cityCode;  //户籍所在地
	/**
	 * Shared by two features: areaBox writes the registration province and city here, and
	 * showCities and showAreas overwrite these fields with the text of the address block they
	 * open.
	 */
	private String province;
	private String city;
	private String mJobCode;
	private String mJobName;
	/**
	 * The front photo found for this page. A non-null value shows the tick and makes a card-type
	 * switch ask for confirmation before photos are deleted.
	 */
	private Bitmap bitmap1 = null;
	/**
	 * Copied from the last accepted photo event, cleared when a card-type switch deletes the
	 * photos, and read by the list page through the getters.
	 */
	private boolean bitmap1Change = false;
	private boolean bitmap2Change = false;
	/**
	 * True only when AgentFeatureBO enables the extension field. It feeds
	 * getcheckCustomerTelephone.
	 */
	private boolean telControlFlag = false;
	/**
	 * Set by checkData when a confirmation is needed instead of an error; the list page shows it
	 * with getMsg.
	 */
	private String msg = null;
	/**
	 * Gates the old-customer query. Any non-empty card-number edit turns it on. A query hit,
	 * setData, checkData, relation 5 and clearData (while it runs) turn it off.
	 */
	private boolean isCheckLKH = true;
	/**
	 * The first three characters of the agent's organ id, parsed as an int. It stays 0 when no
	 * ApplyAgentBO is stored, so none of the organ-specific layouts or rules apply.
	 */
	private int mOrganId;
	/** The address block of the last province pick, read by onSetCityAreaByProName. */
	private int addIndex;
	/**
	 * Several insured pages may be alive at once, and every one of them is registered on the
	 * EventBus. Only the page that opened a picker or dialog takes its answer.
	 */
	private boolean waitAddress = false;
	/** The latest address selector opened by any insured page; only its opener takes the pick. */
	private static int sAddressRequest = 0;
	/**
	 * The ticket this page drew the last time it opened the address selector. A selected address
	 * is taken only while the ticket still equals sAddressRequest.
	 */
	private int addressRequest = 0;
	/**
	 * Set when this page opens a photo dialog or old-customer dialog, and cleared when the
	 * matching event is taken, so other insured pages ignore the event.
	 */
	private boolean waitPhoto = false;
	private boolean waitOldCustomer = false;
	/**
	 * Kept across photo clicks. Before each ID dialog it is filled from the form, and a setter
	 * runs only for a non-empty field.
	 */
	private OcrInfoBo infoBo = new OcrInfoBo();

	/**
	 * setData, setRelData and clearData may come before the pager has built this page's view;
	 * they are kept here and applied once it exists.
	 */
	private ApplyCustomerBO pendingData;
	private Integer pendingRelGender;
	private boolean pendingClear = false;

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.einsu_insured_info_item_fragment, container, false);
		mApplication = BaseApplication.getInstance();
		// The database is opened before any DataBaseLoader lookup made by setData, setDistrict or
		// getData.
		DataBaseLoader.openDBC(getActivity());
		dateBox = new DateBox(getActivity());
		selector = new EinsuOccupationSelector(getActivity());
		areaBox = new AreaBox(getActivity());
		countryBox = new CountryBox(getActivity());
		proCityAreaTool = new ProvinceCityAreaTool(getActivity());
		// Starts with every province. showProvinces reloads the same list each time, because
		// showCities and showAreas replace the data.
		threeBox = new ProvinceCityAreaBox(getActivity(), proCityAreaTool.getAllProvinceList());

		if (mApplication.getGlobalData("ApplyAgentBO") != null) {
			ApplyAgentBO mAgent = (ApplyAgentBO) mApplication.getGlobalData("ApplyAgentBO");
			// Integer.parseInt throws NumberFormatException when those three characters are not
			// digits.
			mOrganId = Integer.parseInt(StringUtils.captureString(mAgent.getOrganId(), 0, 3));
		}
		// Same apply id source as the list page: FLAG 0 a new apply, 1 a to-do item.
		Object flag = mApplication.getGlobalData("FLAG");
		// When neither source is present, applyID stays null. getBitmap then finds no stored photo
		// and deleteBitmap(1) does nothing.
		if (flag != null && (Integer) flag == 1) {
			applyID = (Long) mApplication.getGlobalData("DetailApplyId");
		} else if (mApplication.getGlobalData(Global.APPLYID) != null) {
			applyID = Long.parseLong((String) mApplication.getGlobalData(Global.APPLYID));
		}

		initView(mView);
		initListener();

		// The replay order is clear, then data, then spouse gender. The pending setters already
		// drop whatever a later call cancels, so this order repeats the effect of the original
		// calls. For example, setData followed by clearData leaves only pendingClear set.
		if (pendingClear) {
			pendingClear = false;
			clearData();
		}
		if (pendingData != null) {
			ApplyCustomerBO bo = pendingData;
			pendingData = null;
			setData(bo);
		}
		if (pendingRelGender != null) {
			Integer g = pendingRelGender;
			pendingRelGender = null;
			setRelData(g);
		}
		return mView;
	}

	private void initView(View view) {
		mIvPhoto = (ImageView) view.findViewById(R.id.iv_bbr_photo);
		mTvSelect = (CertificatesSelector) view.findViewById(R.id.cs_bbr_card_type);
		mEtName = (EditText) view.findViewById(R.id.et_bbr_name);
		mSbvSex = (SwitchButtonView) view.findViewById(R.id.sbv_bbr_sex);
		mTvBirth = (TextView) view.findViewById(R.id.tv_bbr_birth);
		mTvEffective = (TextView) view.findViewById(R.id.tv_bbr_effective);
		mCbLong = (CheckBox) view.findViewById(R.id.cb_bbr_long);
		mEtCardnum = (EditText) view.findViewById(R.id.et_bbr_cardnum);
		mSbvIssmoking = (SwitchButtonView) view.findViewById(R.id.sbv_bbr_issmoking);
		mRgMaritalStatus = (RadioGroup) view.findViewById(R.id.rg_bbr_marital_status);
		mEtPhone = (PhoneTextPopEditText) view.findViewById(R.id.et_bbr_phone);
		mEtQuhao = (EditText) view.findViewById(R.id.et_bbr_quhao);
		mEtHaoma = (EditText) view.findViewById(R.id.et_bbr_haoma);
		mEtFenJiHao = (EditText) view.findViewById(R.id.et_bbr_fenjihao);
		mEtEmail = (EditText) view.findViewById(R.id.et_bbr_email);
		mTvCountry = (TextView) view.findViewById(R.id.tv_bbr_country);
		mTvProvince = (TextView) view.findViewById(R.id.tv_bbr_province);
		mTvCity = (TextView) view.findViewById(R.id.tv_bbr_city);

		mCbSameApp = (CheckBox) view.findViewById(R.id.cb_bbr_same_app);
		mTvXzDzXx = (TextView) view.findViewById(R.id.tv_bbr_xz_xh);
		mPtNowAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_bbr_now_address);
		mEtNowZipCode = (EditText) view.findViewById(R.id.et_bbr_now_zip_code);
		mTvNowProvince = (TextView) view.findViewById(R.id.tv_bbr_now_province);
		mTvNowCity = (TextView) view.findViewById(R.id.tv_bbr_now_city);
		mTvNowArea = (TextView) view.findViewById(R.id.tv_bbr_now_area);
		mIvNowAddress = (ImageView) view.findViewById(R.id.bbr_now_address_point);

		mTvCropProvince = (TextView) view.findViewById(R.id.tv_bbr_corp_province);
		mTvCropCity = (TextView) view.findViewById(R.id.tv_bbr_corp_city);
		mTvCropArea = (TextView) view.findViewById(R.id.tv_bbr_corp_area);
		mIvCropAddress = (ImageView) view.findViewById(R.id.bbr_crop_address_point);
		mPtCorpAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_bbr_corp_address);
		mPtCropVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_bbr_crop_village);
		mEtCorpName = (EditText) view.findViewById(R.id.et_bbr_corp_name);
		mTvJob = (TextView) view.findViewById(R.id.tv_bbr_job);
		mEtOffice = (EditText) view.findViewById(R.id.et_bbr_office);

		mIvHowLinkPhone = (ImageView) view.findViewById(R.id.iv_how_link_bbr_phone);
		mIvHowLinkJobCode = (ImageView) view.findViewById(R.id.iv_how_link_bbr_jobcode);

		TextView tv = (TextView) view.findViewById(R.id.iv_bbr_photo_txt);
		SpannableString spanStr = new SpannableString("温馨提示：\n拍照读取证件");
		// The span starts at index 6, just after the five characters of the first line and the
		// newline, so only the second line is drawn black.
		spanStr.setSpan(new ForegroundColorSpan(Color.BLACK), 6, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spanStr);

		// 出生证、居民户口簿只给未成年人，按出生日期再加回
		mTvSelect.hideItem("出生证", "其他证件", "居民户口簿");

		if (mApplication.getGlobalData("AgentFeatureBO") != null) {
			AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) mApplication.getGlobalData("AgentFeatureBO");
			Integer telLengFlag = mAgentFeatureBO.getTelLengEnabled();
			// Only a value of exactly 1 shows the extension field and its separator. Without
			// AgentFeatureBO, telControlFlag keeps its false default and the layout's own
			// visibility stays.
			if (telLengFlag != null && telLengFlag == 1) {
				//显示电话分机号
				telControlFlag = true;
				mEtFenJiHao.setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_bbr_gang).setVisibility(View.VISIBLE);
			} else {
				telControlFlag = false;
			}
		}
		// SCJGID splits the corporate address into a town field and a village field.
		if (mOrganId == SCJGID) {
			mPtCorpAddress.setHint("乡镇（街道、路）");
			mPtCropVillaAddr.setVisibility(View.VISIBLE);
		}
		// These two organs show the live-address hint, matching the checkData rule that makes
		// their live address required.
		if (mOrganId == SXJGID || mOrganId == SHJGID) {
			mTvXzDzXx.setVisibility(View.VISIBLE);
		}
		// No appCustId exists yet at this point, so the photo is looked up in the temporary store
		// by client type and order.
		initPhoto();
	}

	private void initListener() {
		mEtName.addTextChangedListener(new TextWatcher() {
			String before;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Only type 61 names are rewritten by IDUtils.foreName. The setText call re-enters
				// this watcher, and the comparison with before stops the loop once a pass leaves
				// the text unchanged.
				if (!temp.equals(before)) {
					if (!StringUtils.isEmpty(temp)) {
						if (cardType == 61) {
							mEtName.setText(IDUtils.foreName(temp));
							mEtName.setSelection(temp.length());
						}
					}
				}
				// A name over 200 bytes is reverted to the text captured before this edit.
				if (StringUtils.getStringByteLength(temp) > 200) {
					mEtName.setText(before);
				}
			}
		});
		mEtName.setOnFocusChangeListener(mLKHFocusListener);

		mSbvSex.setOnSelectListener(new SwitchButtonView.onSelectListener() {

			@Override
			public void left() {
				// Changing the sex only locks the marital status to unmarried when the person is
				// under age. Unlocking happens in the birth-date watcher and the card-type
				// callback.
				gender = 1;
				if (isBelowMarriageAge()) {
					setUnmarriedOnly();
				}
			}

			@Override
			public void right() {
				gender = 2;
				if (isBelowMarriageAge()) {
					setUnmarriedOnly();
				}
			}
		});

		mTvBirth.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both dates are parsed at day precision, so a birthday of today passes and only a
				// later date is refused.
				String now = TimeUtils.getNowTime("yyyy-MM-dd");
				long time = TimeUtils.string2Long(now, "yyyy-MM-dd");
				if (!StringUtils.isEmpty(s.toString())) {
					String ss = s.toString();
					Date birthday = TimeUtils.string2Date(ss, "yyyy-MM-dd");
					// The age is computed before the future check. Clearing a refused date
					// re-enters this watcher with empty text, and age then falls back to 0.
					age = TimeUtils.getAge(birthday);
					long birtime = TimeUtils.string2Long(ss, "yyyy-MM-dd");
					if (birtime - time > 0) {
						ToastUtils.showShort("出生日期不能大于当前时间,请重新选择");
						mTvBirth.setText("");
						return;
					}
					// Under 18 unlocks 居民户口簿 (12); under 3 also unlocks 出生证 (4). Their
					// validity follows from the birthday.
					if (age < 18) {
						mTvSelect.addCard("居民户口簿", "12");
						if (age < 3) {
							mTvSelect.addCard("出生证", "4");
						}
					}
					// Types 4 and 12 take their validity from the new birthday. Any other type
					// only has the validity field unlocked, unless long-term validity is ticked.
					setEffectiveByBirth(ss);
					// Marital status is adjusted only once a sex is chosen. At adult age the group
					// is unlocked, and that also clears its check.
					if (gender == 1 || gender == 2) {
						if (isBelowMarriageAge()) {
							setUnmarriedOnly();
						} else {
							setMaritalClickable(true);
						}
					}
				} else {
					age = 0;
				}
			}
		});

		mTvEffective.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A validity date of today passes, and a past date is cleared with a toast. The
				// long-term value "9999-12-31" always passes.
				String now = TimeUtils.getNowTime("yyyy-MM-dd");
				long time = TimeUtils.string2Long(now, "yyyy-MM-dd");
				if (!StringUtils.isEmpty(s.toString())) {
					long effectime = TimeUtils.string2Long(s.toString(), "yyyy-MM-dd");
					if (effectime - time < 0) {
						ToastUtils.showShort("有效日期不能使用过去的时间,请重新选择");
						mTvEffective.setText("");
					}
				}
			}
		});

		mSbvIssmoking.setOnSelectListener(new SwitchButtonView.onSelectListener() {
			@Override
			public void left() {
				isSmoked = 1;
			}

			@Override
			public void right() {
				isSmoked = 0;
			}
		});

		mTvSelect.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback() {

			@Override
			public void callback(final CertificateBO c) {
				final int newType = Integer.parseInt(c.getCode());
				// Every type except 1 disables and unticks long-term validity and empties the
				// validity date. Type 61 also resets the country to "请选择" and reformats the name.
				if (newType != 1) {
					if (newType == 61) {
						mTvCountry.setText("请选择");
						String name = mEtName.getText().toString();
						mEtName.setText(IDUtils.foreName(name));
					}
					mCbLong.setEnabled(false);
					mCbLong.setChecked(false);
					mTvEffective.setText("");
				} else {
					mCbLong.setEnabled(true);
				}
				// 切换证件类型后要删除当前照片
				if (bitmap1 != null && cardType != 0 && cardType != newType) {
					AlertDialog alertDialog = new AlertDialog(getActivity());
					alertDialog.builder()
							.setTitle("提示信息")
							.setMsg("切换证件类型后\n将删除当前证件的照片\n是否确认?")
							.setCancelable(false)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									NBSEventTraceEngine.onClickEventEnter(view, this);
									// Deleted while cardType still holds the old type, which finds
									// the stored photo.
									deleteBitmap(0);
									deleteBitmap(1);
									mApplication.deleteGlobalData("ocrinfo");
									mApplication.deleteGlobalData("ocrinfoser");
									bitmap1 = null;
									bitmap1Change = false;
									bitmap2Change = false;
									mIvPhoto.setBackground(getResources().getDrawable(R.drawable.zjpz));
									cardType = newType;
									afterCardTypeChanged();
									NBSEventTraceEngine.onClickEventExit();
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									NBSEventTraceEngine.onClickEventEnter(view, this);
									// On cancel, cardType keeps the old value and the selector is
									// put back to show it.
									selectCardType(cardType);
									NBSEventTraceEngine.onClickEventExit();
								}
							}).show();
				} else {
					cardType = newType;
					mTvSelect.setText("" + c.getName());
					afterCardTypeChanged();
				}

				// For types 3, 6 and 61, marriage is unlocked and its check cleared. Other types
				// lock it to unmarried when the person is under the legal marriage age.
				if (cardType != 3 && cardType != 6 && cardType != 61) {
					if (isBelowMarriageAge()) {
						setUnmarriedOnly();
					}
				} else {
					setMaritalClickable(true);
				}
			}
		});

		mEtCardnum.addTextChangedListener(new TextWatcher() {
			String before;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if (!StringUtils.isEmpty(temp)) {
					// Any non-empty edit re-arms the old-customer query for the next loss of
					// focus. Emptying the field does not.
					isCheckLKH = true;
					if (!temp.equals(before)) {
						// Type 61 is rewritten once longer than three characters. Types 1 and 12
						// are rewritten only at exactly 18 characters. The setText re-enters this
						// watcher and ends once the text stops changing.
						if (cardType == 61 && temp.length() > 3) {
							mEtCardnum.setText(IDUtils.uppToLowCase(temp));
							mEtCardnum.setSelection(temp.length());
						} else if ((cardType == 1 || cardType == 12) && temp.length() == 18) {
							mEtCardnum.setText(IDUtils.IdUppToLowCase(temp));
							mEtCardnum.setSelection(temp.length());
						}
					}
				}
			}
		});
		mEtCardnum.setOnFocusChangeListener(mLKHFocusListener);

		mCbLong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// setData recognizes this same value as long-term validity for type 1.
					mTvEffective.setText("9999-12-31");
					mTvEffective.setEnabled(false);
				} else {
					mTvEffective.setText("");
					mTvEffective.setEnabled(true);
				}
			}
		});

		mRgMaritalStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The default case also covers clearCheck, which reports -1 and so resets marriage
				// to 0.
				switch (checkedId) {
					case R.id.single:
						marriage = 3;
						break;
					case R.id.unmarried:
						marriage = 2;
						break;
					case R.id.married:
						marriage = 1;
						break;
					case R.id.lose:
						marriage = 4;
						break;
					default:
						marriage = 0;
						break;
				}
			}
		});

		selector.setOnOccuptionSelectedListener(new EinsuOccupationSelector.OnOccuptionSelectedListener() {

			@Override
			public void onSelected(TextView view) {
				// The code comes from the tag of the picked view and the name from its text.
				// getData sends these fields, while checkData looks only at the text of mTvJob.
				mJobCode = (String) view.getTag();
				mJobName = (String) view.getText();
			}
		});

		areaBox.setOnAearListener(new AreaBox.onAearListener() {

			@Override
			public void select(CommonBO bo) {
				// Sets the registration place: cityCode is what getData sends, and the two labels
				// are what the user sees.
				province = bo.getReserveName();
				city = bo.getName();
				cityCode = bo.getCode();
				mTvProvince.setText(province);
				mTvCity.setText(city);
			}
		});

		// 现住地址同投保人
		mCbSameApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Copies the applicant's live address, which is read from the "TBRCUSTOMER"
					// global data.
					ApplyCustomerBO holder = (ApplyCustomerBO) mApplication.getGlobalData("TBRCUSTOMER");
					if (holder == null || holder.getLiveAddress() == null
							|| StringUtils.isEmpty(holder.getLiveAddress().getFullAddr())) {
						ToastUtils.showShort("投保人未填写现住地址");
						// Unticking the box here re-enters this listener with false, which clears
						// the live-address block and leaves it editable.
						buttonView.setChecked(false);
						return;
					}
					// While the box stays ticked, the copied block cannot be edited. clearData
					// unticks the box first, so the block is editable again before it is emptied.
					setLiveAddress(holder.getLiveAddress());
					setLiveAddressEnabled(false);
				} else {
					clearLiveAddress();
					setLiveAddressEnabled(true);
				}
			}
		});

		mIvPhoto.setOnClickListener(this);
		mTvBirth.setOnClickListener(this);
		mTvEffective.setOnClickListener(this);
		mTvCountry.setOnClickListener(this);
		mTvProvince.setOnClickListener(this);
		mTvCity.setOnClickListener(this);
		mTvJob.setOnClickListener(this);
		mTvNowProvince.setOnClickListener(this);
		mTvNowCity.setOnClickListener(this);
		mTvNowArea.setOnClickListener(this);
		mIvNowAddress.setOnClickListener(this);
		mTvCropProvince.setOnClickListener(this);
		mTvCropCity.setOnClickListener(this);
		mTvCropArea.setOnClickListener(this);
		mIvCropAddress.setOnClickListener(this);

		KnowhowLinkBinder knowhowLinkBinder = new KnowhowLinkBinder(getActivity());
		knowhowLinkBinder.bindLinkView(mIvHowLinkPhone, "被保人手机");
		knowhowLinkBinder.bindLinkView(mIvHowLinkJobCode, "被保人职业代码");
	}

	/**
	 * Losing focus on name or number starts the old-customer query; toClearListener removes it.
	 */
	private View.OnFocusChangeListener mLKHFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The query runs only when a field loses focus while isCheckLKH is set, so it runs at
			// most once per edit of the card number.
			if (!hasFocus && isCheckLKH) {
				checkLKH();
			}
		}
	};

	/**
	 * Types 4 (出生证) and 12 (居民户口簿, under 18) take their validity from the birthday.
	 */
	private void setEffectiveByBirth(String birth) {
		if (StringUtils.isEmpty(birth)) {
			return;
		}
		// Type 4 is always locked to the date IDUtils derives from the birthday. Type 12 is locked
		// only for minors; from 18 it is unlocked and keeps its current text.
		if (cardType == 4) {
			mTvEffective.setText(IDUtils.getEffectiveByCSZ(birth));
			mTvEffective.setEnabled(false);
		} else if (cardType == 12) {
			if (TimeUtils.getAge(TimeUtils.string2Date(birth, "yyyy-MM-dd")) >= 18) {
				mTvEffective.setEnabled(true);
			} else {
				mTvEffective.setText(IDUtils.getEffectiveByHKB(birth));
				mTvEffective.setEnabled(false);
			}
		} else if (!mCbLong.isChecked()) {
			mTvEffective.setEnabled(true);
		}
	}

	private void afterCardTypeChanged() {
		// With an empty birthday, setEffectiveByBirth returns early and the validity field keeps
		// its current state.
		if (cardType == 4 || cardType == 12) {
			setEffectiveByBirth(mTvBirth.getText().toString());
		} else if (!mCbLong.isChecked()) {
			mTvEffective.setEnabled(true);
		}
	}

	/**
	 * Shows a type in the selector, adding it back first when the list hides it (a loaded minor's
	 * 出生证 or 居民户口簿).
	 */
	private void selectCardType(int type) {
		// A type the dictionary cannot name is not selected at all, and the selector keeps its
		// current item.
		if (mTvSelect.getType(String.valueOf(type)) == null) {
			String name = DictTool.parseIdTypeCode(type);
			if (StringUtils.isEmpty(name)) {
				return;
			}
			mTvSelect.addCard(name, String.valueOf(type));
		}
		mTvSelect.setItem(type);
	}

	private void setLiveAddress(AddressBO addressBO) {
		mPtNowAddress.setText(addressBO.getAddress());
		mPtNowAddress.dismiss();
		mEtNowZipCode.setText(addressBO.getZip());
		// setDistrict also stores the district code as the area's tag, which getData sends as the
		// dist.
		setDistrict(addressBO.getDist(), mTvNowProvince, mTvNowCity, mTvNowArea);
	}

	private void clearLiveAddress() {
		mTvNowProvince.setText("");
		mTvNowCity.setText("");
		mTvNowArea.setText("");
		// The area tag holds the district code, so it is cleared along with the text to stop
		// getData from sending an old code.
		mTvNowArea.setTag(null);
		mPtNowAddress.setText("");
		mPtNowAddress.dismiss();
		mEtNowZipCode.setText("");
	}

	/**
	 * 单位详细地址：SCJGID分乡镇（街道、路）和村两栏
	 */
	private void setCorpAddressText(AddressBO addressBO) {
		// For SCJGID, town and village are filled separately. Every other organ gets the whole
		// detail address in one field.
		if (mOrganId == SCJGID) {
			mPtCorpAddress.setText(addressBO.getTown());
			mPtCropVillaAddr.setText(addressBO.getVillage());
			mPtCropVillaAddr.dismiss();
		} else {
			mPtCorpAddress.setText(addressBO.getAddress());
		}
		mPtCorpAddress.dismiss();
	}

	/**
	 * Shows the province, city and area of a district code; the area keeps the code as its tag.
	 */
	private static void setDistrict(String dist, TextView tvProvince, TextView tvCity, TextView tvArea) {
		// An empty code leaves the three views untouched. Otherwise the names come from column 0
		// of rows 0 to 2 of the lookup, and the area's code from row 2, column 1.
		if (!StringUtils.isEmpty(dist)) {
			String[][] adddressInfo = DataBaseLoader.getAdddressInfo(dist);
			tvProvince.setText(adddressInfo[0][0]);
			tvCity.setText(adddressInfo[1][0]);
			tvArea.setText(adddressInfo[2][0]);
			tvArea.setTag(adddressInfo[2][1]);
		}
	}

	private void setLiveAddressEnabled(boolean enabled) {
		mTvNowProvince.setEnabled(enabled);
		mTvNowCity.setEnabled(enabled);
		mTvNowArea.setEnabled(enabled);
		mPtNowAddress.setEnabled(enabled);
		mEtNowZipCode.setEnabled(enabled);
		mIvNowAddress.setEnabled(enabled);
	}

	/**
	 * Queries old customers by name, card number or both; nothing is sent when both are empty.
	 */
	private void checkLKH() {
		// When the insured is the applicant (relation 5), no old-customer query is sent.
		if (relation == 5) {
			return;
		}
		String name = mEtName.getText().toString();
		String cardNum = mEtCardnum.getText().toString();
		if (!StringUtils.isEmpty(name) || !StringUtils.isEmpty(cardNum)) {
			ProgressDialogUtils.show(getActivity(), "查询老客户...", querySimilarTag);
			CustomerBO customerBO = new CustomerBO();
			if (!StringUtils.isEmpty(name)) {
				customerBO.setName(name);
			}
			if (!StringUtils.isEmpty(cardNum)) {
				customerBO.setIdNo(cardNum);
			}
			ISUser user = BaseApplication.getUser_2();
			String agentId = user.getRawStaffId();
			int queryType = 2;
			// The request carries the apply id, the agent's staff id, a CustomerBO holding only
			// the non-empty name and number, the device id and the policy type. The reply comes
			// back to onResponsSuccess under querySimilarTag.
			Object[] params = new Object[]{applyID, agentId, customerBO, 3, Global.deviceID, queryType, Policy.getPolicyType()};
			hessianRequest(querySimilarTag, "querySimilarCustList", params, 1, false);
		}
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		switch (actionTag) {
			case querySimilarTag:
				ProgressDialogUtils.dismiss(querySimilarTag);
				@SuppressWarnings("unchecked")
				List<ApplyCustomerBO> list = (List<ApplyCustomerBO>) resData;
				// Only the first match is offered. isCheckLKH is turned off so later focus changes
				// send nothing until the card number is edited again. A result that arrives after
				// setData or checkData has turned the flag off is dropped.
				if (list != null && list.size() > 0 && isCheckLKH) {
					isCheckLKH = false;
					// Only this page then takes the ApplyCustomerBO event that the dialog posts.
					waitOldCustomer = true;
					OldCusDialog dialog = new OldCusDialog(getActivity(), list.get(0));
					dialog.show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		switch (actionTag) {
			case querySimilarTag:
				ProgressDialogUtils.dismiss(querySimilarTag);
				// A failed query is only logged, and the form stays as entered.
				LogUtils.i("老客户查询失败:" + message);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.tv_bbr_birth:
				dateBox.show(mTvBirth);
				break;
			case R.id.tv_bbr_effective:
				dateBox.show(mTvEffective);
				break;
			case R.id.tv_bbr_country:
				countryBox.show(mTvCountry);
				break;
			case R.id.tv_bbr_city:
			case R.id.tv_bbr_province:
				areaBox.show();
				break;
			case R.id.tv_bbr_job:
				// The current birth text is stored under "Birthday" in global data before the
				// occupation selector opens, even when it is empty.
				mApplication.setGlobalData("Birthday", mTvBirth.getText().toString());
				selector.show(mTvJob);
				break;
			case R.id.bbr_now_address_point:
				openAreaSelector(BBRXZDZ);
				break;
			case R.id.tv_bbr_now_province:
				showProvinces(BBRXZDZ, mTvNowProvince);
				break;
			case R.id.tv_bbr_now_city:
				showCities(mTvNowProvince, mTvNowCity);
				break;
			case R.id.tv_bbr_now_area:
				showAreas(mTvNowProvince, mTvNowCity, mTvNowArea);
				break;
			case R.id.bbr_crop_address_point:
				openAreaSelector(BBRDWDZ);
				break;
			case R.id.tv_bbr_corp_province:
				showProvinces(BBRDWDZ, mTvCropProvince);
				break;
			case R.id.tv_bbr_corp_city:
				showCities(mTvCropProvince, mTvCropCity);
				break;
			case R.id.tv_bbr_corp_area:
				showAreas(mTvCropProvince, mTvCropCity, mTvCropArea);
				break;
			case R.id.iv_bbr_photo:         //拍照
				// Types 1, 3 and 6 use the recognizing ID dialog, prefilled from infoBo. All other
				// types use the generic dialog. Without an appCustId the photo is stored by client
				// type and order; with one, by the customer id. waitPhoto lets this page accept
				// the resulting OCRCardInfoBO.
				switch (cardType) {
					case 0:
						ToastUtils.showLong("请选择证件类型");
						break;
					case 1:
					case 3:
					case 6:
						if (!StringUtils.isEmpty(mEtName.getText().toString())) {
							infoBo.setUsername(mEtName.getText().toString());
						}
						if (mSbvSex.getSelected() != 0) {
							// Selected value 1 is sent as "M" and any other non-zero value as "F".
							infoBo.setGender(mSbvSex.getSelected() == 1 ? "M" : "F");
						}
						if (!StringUtils.isEmpty(mTvBirth.getText().toString())) {
							infoBo.setBirthday(TimeUtils.string2Date(mTvBirth.getText().toString(), "yyyy-MM-dd"));
						}
						if (!StringUtils.isEmpty(mTvEffective.getText().toString())) {
							infoBo.setIdValiddate(TimeUtils.string2Date(mTvEffective.getText().toString(), "yyyy-MM-dd"));
						}
						if (!StringUtils.isEmpty(mEtCardnum.getText().toString())) {
							infoBo.setIdNo(mEtCardnum.getText().toString());
						}
						infoBo.setIdType(cardType + "");
						waitPhoto = true;
						IdentityCardTypePhoto typePhoto = new IdentityCardTypePhoto(getActivity());
						if (StringUtils.isEmpty(appCustId)) {
							typePhoto.showUseOrder(CLIENT_TYPE, CUST_ORDER, infoBo);
						} else {
							typePhoto.showUseID(CLIENT_TYPE, CUST_ORDER, appCustId, infoBo);
						}
						break;
					default:
						waitPhoto = true;
						OtherCardTypePhoto otherPhoto = new OtherCardTypePhoto(getActivity());
						if (StringUtils.isEmpty(appCustId)) {
							otherPhoto.showUseOrder(CLIENT_TYPE, cardType, CUST_ORDER);
						} else {
							otherPhoto.showUseID(CLIENT_TYPE, cardType, CUST_ORDER, appCustId);
						}
						break;
				}
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Opens the address selector for the block (BBRXZDZ or BBRDWDZ); its pick comes back as a
	 * LocalAddressBo.
	 */
	private void openAreaSelector(int addressFlag) {
		waitAddress = true;
		// Every page increments the shared counter, so only the newest opener matches it. For
		// example, page A opens and draws 1, page B opens and draws 2, and A's check 1 != 2 then
		// ignores the result.
		addressRequest = ++sAddressRequest;
		Intent intent = new Intent(getActivity(), EinsuAreaSelectorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("ADDRESSFLAG", addressFlag);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The province list of the block (BBRXZDZ or BBRDWDZ); a pick resets the block's city and area.
	 */
	private void showProvinces(int addressFlag, TextView tvProvince) {
		// Remembers which block opened the list, so onSetCityAreaByProName resets the right city
		// and area.
		addIndex = addressFlag;
		threeBox.updateData(proCityAreaTool.getAllProvinceList());
		threeBox.show(tvProvince);
		threeBox.showAsListener(this);
	}

	/**
	 * The cities of the province chosen in tvProvince, once one is chosen.
	 */
	private void showCities(TextView tvProvince, TextView tvCity) {
		// Overwrites the shared province field. A province still showing "请选择" counts as not
		// chosen.
		province = tvProvince.getText().toString();
		if (StringUtils.isEmpty(province) || province.equals("请选择")) {
			ToastUtils.showShort("请先选择省");
			return;
		}
		threeBox.updateData(proCityAreaTool.getAllCityListByProName(province));
		threeBox.show(tvCity);
	}

	/**
	 * The areas of the city chosen in tvCity, once one is chosen.
	 */
	private void showAreas(TextView tvProvince, TextView tvCity, TextView tvArea) {
		// Needs a chosen city. The province is taken as it is, and the area list comes from the
		// province and city names.
		province = tvProvince.getText().toString();
		city = tvCity.getText().toString();
		if (StringUtils.isEmpty(city) || city.equals("请选择")) {
			ToastUtils.showShort("请先选择市");
			return;
		}
		threeBox.updateData(proCityAreaTool.getAllAreaListByProCityName(province, city));
		threeBox.show(tvArea);
	}

	/**
	 * 与投保人的关系；“本人”(5)时不再查询老客户
	 */
	public void setRelation(int relation) {
		this.relation = relation;
		if (relation == 5) {
			// Setting any other relation does not turn the query back on; clearData and the next
			// card-number edit do.
			isCheckLKH = false;
		}
	}

	/**
	 * 配偶：按投保人性别预选相反性别，婚姻状况为已婚
	 */
	public void setRelData(Integer appGender) {
		// Before the view exists, the gender is kept, even when null, and replayed at the end of
		// oninitCenterView.
		if (mView == null) {
			pendingRelGender = appGender;
			return;
		}
		if (appGender == null) {
			return;
		}
		// Applicant gender 1 gives 2, and any other value gives 1. Unlocking the marital group
		// clears its check, and checking married then sets marriage to 1 through the listener.
		gender = appGender == 1 ? 2 : 1;
		mSbvSex.setSelected(gender);
		setMaritalClickable(true);
		mRgMaritalStatus.check(R.id.married);
	}

	/**
	 * Empties the form; the relation goes back to "not self". The insured's own id and its stored
	 * photos stay.
	 */
	public void clearData() {
		// The relation is reset at once, even when the rest must wait for the view.
		relation = 0;
		if (mView == null) {
			pendingData = null;
			pendingRelGender = null;
			pendingClear = true;
			return;
		}
		// The focus listeners are removed while the fields are emptied, so focus changes caused by
		// the clearing send no query. Both are restored at the end.
		mEtName.setOnFocusChangeListener(null);
		mEtCardnum.setOnFocusChangeListener(null);
		isCheckLKH = false;
		mCbSameApp.setChecked(false);
		mEtName.setText("");
		gender = 0;
		mSbvSex.clearSelected();
		// The empty birth date makes the watcher reset age to 0. Emptying the card number does not
		// re-arm isCheckLKH, because the watcher does that only for non-empty text.
		mTvBirth.setText("");
		age = 0;
		// cardType, appCustId and the photo fields are kept. Unticking long-term validity empties
		// the validity date and unlocks it.
		mCbLong.setChecked(false);
		mTvEffective.setText("");
		mEtCardnum.setText("");
		isSmoked = -1;
		mSbvIssmoking.clearSelected();
		setMaritalClickable(true);
		marriage = 0;
		mEtPhone.setText("");
		mEtPhone.dismiss();
		mEtQuhao.setText("");
		mEtHaoma.setText("");
		mEtFenJiHao.setText("");
		mEtEmail.setText("");
		mTvCountry.setText("请选择");
		cityCode = null;
		mTvProvince.setText("");
		mTvCity.setText("");
		clearLiveAddress();
		mTvCropProvince.setText("");
		mTvCropCity.setText("");
		mTvCropArea.setText("");
		mTvCropArea.setTag(null);
		mPtCorpAddress.setText("");
		mPtCorpAddress.dismiss();
		mPtCropVillaAddr.setText("");
		mPtCropVillaAddr.dismiss();
		mEtCorpName.setText("");
		mEtOffice.setText("");
		mJobCode = null;
		mJobName = null;
		mTvJob.setText("");
		msg = null;
		mEtName.setOnFocusChangeListener(mLKHFocusListener);
		mEtCardnum.setOnFocusChangeListener(mLKHFocusListener);
		isCheckLKH = true;
	}

	/**
	 * Fills the form from a customer: the insured loaded from the apply, or the applicant when
	 * the relation is "self". Only the insured's own record (custType not 1) brings its id.
	 */
	public void setData(ApplyCustomerBO bo) {
		if (bo == null) {
			return;
		}
		// Before the view exists, the customer is kept for replay, and any clear queued before it
		// is cancelled.
		if (mView == null) {
			pendingClear = false;
			pendingData = bo;
			return;
		}
		isCheckLKH = false;
		// toClearListener removes the blur query, and setData never restores it; only clearData
		// does.
		toClearListener();
		if (bo.getCustType() == null || bo.getCustType() != 1) {
			if (bo.getAppCustId() != null) {
				appCustId = String.valueOf(bo.getAppCustId());
			}
		}
		// cardType and appCustId are set before initPhoto, so the photo is looked up under the
		// loaded type and id.
		if (bo.getIdType() != null) {
			cardType = bo.getIdType();
			selectCardType(cardType);
		}
		mJobCode = bo.getJobCode();
		mJobName = bo.getJobName();
		mTvJob.setText(mJobName);
		initPhoto();
		mEtName.setText(bo.getName());
		if (bo.getGender() != null) {
			gender = bo.getGender();
			mSbvSex.setSelected(gender);
		}
		if (bo.getBirthday() != null) {
			// Setting the birthday fires its watcher, which recomputes age, adds the minor card
			// types, derives validity for types 4 and 12, and sets the marital lock.
			mTvBirth.setText(TimeUtils.date2String(bo.getBirthday(), "yyyy-MM-dd"));
		}
		if (bo.getIsSmoked() != null) {
			isSmoked = bo.getIsSmoked();
			mSbvIssmoking.setSelected(isSmoked == 1 ? 1 : 2);
		}
		if (cardType != 1) {
			mCbLong.setChecked(false);
			mCbLong.setEnabled(false);
			mCbLong.setTextColor(Color.GRAY);
		} else {
			mCbLong.setEnabled(true);
			mCbLong.setTextColor(Color.BLACK);
		}
		// This setText fires the card-number watcher, which turns isCheckLKH back on.
		mEtCardnum.setText(bo.getIdNo());
		if (bo.getIdValidate() != null) {
			String time = TimeUtils.date2String(bo.getIdValidate(), "yyyy-MM-dd");
			mTvEffective.setText(time);
			// Only type 1 shows "9999-12-31" as ticked long-term validity. Another type shows that
			// date as plain text.
			if (time.equals("9999-12-31") && cardType == 1) {
				mCbLong.setChecked(true);
				mTvEffective.setEnabled(false);
			}
		} else if (cardType != 4 && cardType != 12) {
			mTvEffective.setText("");
		}
		if (bo.getMarriage() != null) {
			// Unlocking first means a stored marriage value overrides the under-age lock. An
			// unknown code leaves nothing checked, so marriage is 0.
			setMaritalClickable(true);
			switch (bo.getMarriage()) {
				case 1:  //已婚
					mRgMaritalStatus.check(R.id.married);
					break;
				case 2:	 //未婚
					mRgMaritalStatus.check(R.id.unmarried);
					break;
				case 3:	 //单身
					mRgMaritalStatus.check(R.id.single);
					break;
				case 4:	 //离异
					mRgMaritalStatus.check(R.id.lose);
					break;
				default:
					break;
			}
		}
		mEtPhone.setText(bo.getMobile());
		mEtPhone.dismiss();
		// The landline is split on "-". Two parts give area code and number, for example
		// "010-1234567". Three parts add an extension, for example "010-1234567-89". Any other
		// count leaves all three fields empty.
		mEtQuhao.setText("");
		mEtHaoma.setText("");
		mEtFenJiHao.setText("");
		if (!StringUtils.isEmpty(bo.getTel_2())) {
			String[] split = bo.getTel_2().split("-");
			if (split.length == 2) {
				mEtQuhao.setText(split[0]);
				mEtHaoma.setText(split[1]);
			} else if (split.length == 3) {
				mEtQuhao.setText(split[0]);
				mEtHaoma.setText(split[1]);
				mEtFenJiHao.setText(split[2]);
			}
		}
		mEtEmail.setText(bo.getEmail());
		if (!StringUtils.isEmpty(bo.getCountryCode())) {
			mTvCountry.setText(DataBaseLoader.getCountryName(bo.getCountryCode()));
		}
		if (!StringUtils.isEmpty(bo.getRegisterDist())) {
			cityCode = bo.getRegisterDist();
			// The registration code is kept as cityCode, and its province and city names become
			// the labels.
			CommonBO provinceAndCity = DataBaseLoader.getProvinceAndCity(cityCode);
			mTvProvince.setText(provinceAndCity.getReserveName());
			mTvCity.setText(provinceAndCity.getName());
		}
		if (bo.getLiveAddress() != null) {
			setLiveAddress(bo.getLiveAddress());
		}
		if (bo.getCorpAddress() != null) {
			AddressBO addressBO = bo.getCorpAddress();
			setDistrict(addressBO.getDist(), mTvCropProvince, mTvCropCity, mTvCropArea);
			setCorpAddressText(addressBO);
		}
		mEtCorpName.setText(bo.getCorpName());
		mEtOffice.setText(bo.getOffice());
		// Keep this last: setting the card number turns isCheckLKH back on.
		isCheckLKH = false;
	}

	/**
	 * 0 removes the temporary photo; 1 removes the stored photo for the current cardType and
	 * appCustId.
	 */
	public void deleteBitmap(int flag) {
		if (getActivity() == null) {
			return;
		}
		// Any flag other than 0 or 1 does nothing. With flag 1, nothing is deleted until both an
		// apply id and appCustId exist.
		if (flag == 0) {
			ReadyDataStoreTool.deleteCommomPhoto(getActivity(), CLIENT_TYPE, CUST_ORDER);
		} else if (flag == 1) {
			if (applyID != null && !StringUtils.isEmpty(appCustId)) {
				ReadyDataStoreTool.deletePhoto(getActivity(), applyID.toString(), ReadyDataStoreTool.PersonType.INSURE, cardType, appCustId);
			}
		}
	}

	/**
	 * Called before leaving the page, so losing focus no longer queries old customers.
	 */
	public void toClearListener() {
		if (mView == null) {
			return;
		}
		mEtName.setOnFocusChangeListener(null);
		mEtCardnum.setOnFocusChangeListener(null);
	}

	/**
	 * Validates the page. Missing fields are reported first; format errors only once nothing is
	 * missing. An empty result means the page is complete; getMsg then holds any warning that
	 * needs confirming.
	 */
	@SuppressLint("DefaultLocale")
	public StringBuilder checkData() {
		msg = null;
		if (mView == null) {
			// A page whose view was never built, or has been destroyed, is reported as unfilled.
			return new StringBuilder("请填写被保人信息\n");
		}
		if (cardType == 0) {
			return new StringBuilder("请选择被保人证件类型\n");
		}
		// Turned off so that focus changes during validation send no old-customer query. The next
		// non-empty card-number edit re-arms it.
		isCheckLKH = false;
		String xm = mEtName.getText().toString();
		// Type 61 names lose only leading and trailing spaces; all other names lose every space.
		// For example, "张 三" becomes "张三". The cleaned name is written back into the field.
		String name = cardType == 61 ? xm.trim() : xm.replace(" ", "");
		mEtName.setText(name);
		String birthday = mTvBirth.getText().toString();
		String cardName = DictTool.parseIdTypeCode(cardType);
		String cardNum = mEtCardnum.getText().toString();
		String effective = mTvEffective.getText().toString();
		String phone = mEtPhone.getText().toString();
		String quhao = mEtQuhao.getText().toString();
		String haoma = mEtHaoma.getText().toString();
		// Only area code and number are checked, as "area-number". The extension is not part of
		// the check, and two empty fields skip the check.
		String number = quhao.concat("-").concat(haoma);
		if (StringUtils.isEmpty(quhao) && StringUtils.isEmpty(haoma)) {
			number = "";
		}
		String eamil = mEtEmail.getText().toString();
		String countryName = mTvCountry.getText().toString();
		String nowProvince = TextUtils.proCityAreaIsEmpty(mTvNowProvince);
		String nowCity = TextUtils.proCityAreaIsEmpty(mTvNowCity);
		String nowArea = TextUtils.proCityAreaIsEmpty(mTvNowArea);
		String nowAddress = mPtNowAddress.getText().toString();
		String nowZip = mEtNowZipCode.getText().toString();
		String cropProvince = TextUtils.proCityAreaIsEmpty(mTvCropProvince);
		String cropCity = TextUtils.proCityAreaIsEmpty(mTvCropCity);
		String cropArea = TextUtils.proCityAreaIsEmpty(mTvCropArea);
		String jobAddress = mPtCorpAddress.getText().toString();
		String jobVillAddress = mPtCropVillaAddr.getText().toString();
		String unitName = mEtCorpName.getText().toString();
		String jobName = mTvJob.getText().toString();
		String job = mEtOffice.getText().toString();

		StringBuilder sb = new StringBuilder();    //格式校验
		StringBuilder sbNew = new StringBuilder();  //非空校验

		// CheckUtil.isName returns 1 for an empty name and 2 to 5 for format errors. Any other
		// value adds nothing.
		int checkName = CheckUtil.isName(name);
		if (checkName == 1) {
			sbNew.append("被保人姓名不能为空\n");
		} else if (checkName == 2) {
			sb.append("被保人姓名长度必须大于等于3个字节，小于等于100字节\n");
		} else if (checkName == 3) {
			sb.append("被保人姓名中含有特殊字符及数字，请重新输入，谢谢！\n");
		} else if (checkName == 4) {
			sb.append("姓名不能为表情符号\n");
		} else if (checkName == 5) {
			sb.append("请输入正确的姓名间隔符“·”\n");
		}
		if (cardType == 61 && !IDUtils.isForeignerName(name)) {
			sb.append("证件类型为“外国人永久居留身份证”时，被保人的姓名必须是英文字母，且逗号“，”必须在姓名中间，请重新输入！\n");
		}
		if (gender == 0) {
			sbNew.append("请选择被保人性别\n");
		}
		if (StringUtils.isEmpty(birthday)) {
			sbNew.append("被保人出生日期不能为空\n");
		}
		// This message goes to the format list sb, so it appears only when nothing in sbNew is
		// missing.
		if (isSmoked == -1) {
			sb.append("请选择被保人是否吸烟\n");
		}

		// The card number is checked in order: empty, then format, then for types 1 and 12
		// agreement with birthday and sex (only when both are given), then for type 61 agreement
		// with the birthday.
		if (StringUtils.isEmpty(cardNum)) {
			sbNew.append("被保人证件号码不能为空\n");
		} else if (!IDUtils.checkCardNum(cardType, cardNum)) {
			if (cardType == 61) {
				sb.append("被保人的外国人永久居留身份证号码长度必须是15位，且前三位必须是大写字母，请重新输入！\n");
			} else if (cardType == 16) {
				sb.append("被保人的港澳台居民居住证号码长度必须是18位，且必须以810000、820000、830000开头，请重新输入！\n");
			} else {
				sb.append("请输入正确的被保人" + cardName + "号码\n");
			}
		} else if ((cardType == 1 || cardType == 12) && !StringUtils.isEmpty(birthday) && gender != 0) {
			if (!IDUtils.checkIdCardAndBirthday(cardNum, birthday, gender)) {
				sb.append("被保人" + cardName + "号码与出生日期或性别不匹配\n");
			}
		} else if (cardType == 61 && !StringUtils.isEmpty(birthday)) {
			if (!IDUtils.checkForeignerIdCardAndBirthday(cardNum, birthday)) {
				sb.append("被保人的外国人永久居留身份证号码与出生日期不匹配，请重新输入 ！\n");
			}
		}

		if (StringUtils.isEmpty(effective)) {
			sbNew.append("请选择被保人的证件有效期\n");
		} else if (!StringUtils.isEmpty(birthday)) {
			// This local age shadows the field and is recomputed from the birth text.
			int age = TimeUtils.getAge(TimeUtils.string2Date(birthday, "yyyy-MM-dd"));
			Date currEffective = TimeUtils.string2Date(effective, "yyyy-MM-dd");
			// For type 1, ages 16 to 25 allow a validity up to today plus 10 years, and 26 to 45
			// up to today plus 20 years. For example, at age 30 a date later than today plus 20
			// years is refused. Over 45 without long-term validity only sets a warning in msg.
			// Under 16 nothing is checked.
			if (cardType == 1) {
				if (age >= 16 && age <= 25) {
					String allowTime = TimeUtils.getAfterYear(10, "yyyy-MM-dd");
					// A compareTo result of 1 means the entered date is later than the allowed
					// date.
					if (TimeUtils.compareTo(currEffective, TimeUtils.string2Date(allowTime, "yyyy-MM-dd")) == 1) {
						sb.append("被保人身份证有效期必须在" + allowTime + "之前\n");
					}
				} else if (age > 25 && age <= 45) {
					String allowTime = TimeUtils.getAfterYear(20, "yyyy-MM-dd");
					if (TimeUtils.compareTo(currEffective, TimeUtils.string2Date(allowTime, "yyyy-MM-dd")) == 1) {
						sb.append("被保人身份证有效期必须在" + allowTime + "之前\n");
					}
				} else if (age > 45 && !mCbLong.isChecked()) {
					msg = "被保人的年龄大于45周岁，身份证有效期应为长期有效，请确认本次填写的身份证有效期是否无误？";
				}
			} else if (cardType == 61 && age >= 18) {
				String allowTime = TimeUtils.getAfterYear(10, "yyyy-MM-dd");
				if (TimeUtils.compareTo(currEffective, TimeUtils.string2Date(allowTime, "yyyy-MM-dd")) == 1) {
					sb.append("证件类型为“外国人永久居留身份证”，被保人的证件有效期不能大于当前投保日期+10年\n");
				}
			} else if (cardType == 16) {
				String allowTime = TimeUtils.getAfterYear(5, "yyyy-MM-dd");
				if (TimeUtils.compareTo(currEffective, TimeUtils.string2Date(allowTime, "yyyy-MM-dd")) == 1) {
					sb.append("被保人的证件有效期不能大于当前投保日期+5年!\n");
				}
			}
		}

		if (marriage == 0) {
			sbNew.append("请选择被保人婚姻状况\n");
		}
		// An insured person may have no mobile (a child); a given one must be well formed.
		if (!StringUtils.isEmpty(phone) && !CheckUtil.checkMobileWS(phone)) {
			sb.append("被保人手机号码位数不正确\n");
		}
		if (!StringUtils.isEmpty(number)) {
			// CheckUtil.isTelPhone returns 1 to 4 for the errors below, and any other value
			// passes.
			switch (CheckUtil.isTelPhone(number)) {
				case 1:
					sb.append("被保人工作电话不正确\n");
					break;
				case 2:
					sb.append("被保人工作电话区号不能为空，且不能小于3位\n");
					break;
				case 3:
					sb.append("被保人工作电话不能为重复数字\n");
					break;
				case 4:
					sb.append("被保人工作电话不能为空，且不能小于7位\n");
					break;
				default:
					break;
			}
		}
		if (!StringUtils.isEmpty(eamil) && !CheckUtil.isEmail(eamil)) {
			sb.append("请输入正确的电子邮件格式\n");
		}

		//现住地址 陕西和上海机构必填
		if (StringUtils.isEmpty(nowAddress) && StringUtils.isEmpty(nowProvince)
				&& StringUtils.isEmpty(nowCity) && StringUtils.isEmpty(nowArea)) {
			if (mOrganId == SXJGID || mOrganId == SHJGID) {
				sbNew.append("被保人现住地址不能为空\n");
			}
		} else if (StringUtils.isEmpty(nowAddress) || StringUtils.isEmpty(nowProvince)
				|| StringUtils.isEmpty(nowCity) || StringUtils.isEmpty(nowArea)) {
			sb.append("被保人现住地址填写不完整\n");
		} else if (nowAddress.length() < 5 || CheckUtil.byteLength(nowAddress) < 10) {
			sb.append("被保人现住详细地址不能小于10个字节\n");
		} else if (!CheckUtil.isAddress(nowProvince + nowCity + nowArea + nowAddress)) {
			if (!nowProvince.equals(nowArea)) {
				sb.append("被保人现住地址不能超过33个汉字\n");
			}
		}
		// A postcode is optional, but when given it must be exactly 6 characters.
		if (!StringUtils.isEmpty(nowZip) && nowZip.length() != 6) {
			sb.append("被保人现住地址邮编不正确\n");
		}

		// 单位地址：填写时须完整
		if (!(StringUtils.isEmpty(jobAddress) && StringUtils.isEmpty(cropProvince)
				&& StringUtils.isEmpty(cropCity) && StringUtils.isEmpty(cropArea))) {
			// SCJGID also requires the village, and its detail is town plus village joined before
			// the length checks.
			if (StringUtils.isEmpty(jobAddress) || StringUtils.isEmpty(cropProvince)
					|| StringUtils.isEmpty(cropCity) || StringUtils.isEmpty(cropArea)
					|| (mOrganId == SCJGID && StringUtils.isEmpty(jobVillAddress))) {
				sb.append("被保人单位地址填写不完整\n");
			} else {
				String detail = mOrganId == SCJGID ? jobAddress + jobVillAddress : jobAddress;
				if (detail.length() < 5 || CheckUtil.byteLength(detail) < 10) {
					sb.append("被保人单位详细地址不能小于10个字节\n");
				} else if (!CheckUtil.isAddress(cropProvince + cropCity + cropArea + detail)) {
					if (!cropProvince.equals(cropArea)) {
						sb.append("被保人单位地址不能超过33个汉字\n");
					}
				}
			}
		}
		if (!StringUtils.isEmpty(unitName)) {
			// checkUnitName returns "" for a valid name, so nothing is appended.
			sb.append(checkUnitName(unitName));
		}

		if (StringUtils.isEmpty(jobName)) {
			sbNew.append("被保人职业不能为空\n");
		}
		// The duty field allows at most 40 bytes.
		if (!StringUtils.isEmpty(job) && StringUtils.getStringByteLength(job) > 40) {
			sb.append("被保人职务最大值不能超过40个字节\n");
		}

		// Nationality rules, as for the applicant; only the first matching rule applies.
		if (countryName.equals("请选择") || StringUtils.isEmpty(countryName)) {
			sbNew.append("请选择被保人国籍\n");
		} else if (countryName.equals("中国")) {
			if (cardType == 3 || cardType == 6) {
				sb.append("当证件类型为“护照”或“港澳台通行证”时，不支持国籍为“中国”的选项，请修改，谢谢！\n");
			} else if (cardType == 61) {
				sb.append("当证件类型为“外国人永久居留身份证”时，不支持国籍为“中国”的选项，请修改，谢谢！\n");
			}
		} else if (cardType == 4 || cardType == 12 || cardType == 1) {
			sb.append("当证件类型为“户口簿”、“出生证”、“身份证”时，国籍必须为“中国”\n");
		} else if (countryName.equals("中国香港") || countryName.equals("中国澳门") || countryName.equals("中国台湾")) {
			if (cardType != 6 && cardType != 16) {
				sb.append("国籍为“中国香港”、“中国澳门”、“中国台湾”时，证件类型只能使用“港澳通行证”或“港澳台居民居住证”\n");
			}
		} else if (cardType == 6) {
			sb.append("当证件类型为“港澳台通行证”时，仅支持国籍为“中国香港”、“中国澳门”、“中国台湾”的选项，请修改，谢谢!\n");
		}
		// This rule runs apart from the chain above. For example, type 16 with "中国" passes the
		// chain but is reported here.
		if (!countryName.equals("请选择") && cardType == 16
				&& !countryName.equals("中国香港") && !countryName.equals("中国澳门") && !countryName.equals("中国台湾")) {
			sb.append("当证件类型为“港澳台居民居住证”时，仅支持国籍为“中国香港”、“中国澳门”、“中国台湾”的选项，请修改，谢谢!\n");
		}

		// 证件照片：机构要求必拍(1=被保人)或拍照开关打开时
		boolean isNotPhotoed = isNotPhotoed(mIvPhoto.getBackground());
		if (CheckUtil.checkPhoto(1, cardType) && isNotPhotoed) {
			sbNew.append("请完成被保人证件类型拍摄\n");
		} else if (Global.IDPHOTOBIPAI && isNotPhotoed) {
			sbNew.append("请完成被保人证件类型拍摄\n");
		}
		if (cardType == 1 && !StringUtils.isEmpty(cardNum) && !IDUtils.provinceIsRight(cardNum)) {
			sb.append("被保人身份证省份代码有误，请重新输入！\n");
		}

		// Missing fields are returned first, and any warning is dropped. Format errors also drop
		// the warning. So msg survives only when the returned builder is empty; for example, age
		// 50 without long-term validity and no other error returns "" with the warning in getMsg.
		if (sbNew.length() > 0) {
			msg = null;
			return sbNew;
		}
		if (sb.length() > 0) {
			msg = null;
		}
		return sb;
	}

	/**
	 * Returns "" when the name is valid, else one message.
	 */
	private String checkUnitName(String unitName) {
		String str = "";
		// The limits are in bytes: 6 bytes or fewer is too short and more than 80 too long, which
		// the messages express as 3 and 40 Chinese characters.
		if (CheckUtil.byteLength(unitName) <= 6) {
			str = "被保人单位名称录入内容不能小于等于3个汉字！\n";
		} else if (CheckUtil.byteLength(unitName) > 80) {
			str = "被保人单位名称录入内容不能大于40个汉字！\n";
		} else if (CheckUtil.checkIsNumber(unitName)) {
			str = "被保人单位名称不能全是数字！\n";
		} else if (!CheckUtil.checkUnitName(unitName)) {
			str = "被保人单位名称只能输入汉字、数字、字母、圆括号，请重新输入！\n";
		}
		return str;
	}

	/**
	 * The page's customer, built from the form the same way the applicant page builds its own.
	 */
	public ApplyCustomerBO getData() {
		ApplyCustomerBO bo = new ApplyCustomerBO();
		// Without a view, the result is an empty customer without even a custType.
		if (mView == null) {
			return bo;
		}
		if (!StringUtils.isEmpty(appCustId)) {
			bo.setAppCustId(Long.parseLong(appCustId));
		}
		bo.setName(mEtName.getText().toString());
		if (gender != 0) {
			bo.setGender(gender);
		}
		String birthday = mTvBirth.getText().toString();
		if (!StringUtils.isEmpty(birthday)) {
			bo.setBirthday(TimeUtils.string2Date(birthday, "yyyy-MM-dd"));
		}
		bo.setIdType(cardType);
		bo.setIdNo(mEtCardnum.getText().toString());
		String effective = mTvEffective.getText().toString();
		if (!StringUtils.isEmpty(effective)) {
			bo.setIdValidate(TimeUtils.string2Date(effective, "yyyy-MM-dd"));
		}
		// Always 2 here, while CUST_ORDER fixes the customer order.
		bo.setCustType(2);
		if (marriage != 0) {
			bo.setMarriage(marriage);
		}
		// The country text is mapped back to its code, including the "请选择" placeholder.
		bo.setCountryCode(DataBaseLoader.getCountryCode(mTvCountry.getText().toString()));
		if (isSmoked != -1) {
			bo.setIsSmoked(isSmoked);
		}
		bo.setJobCode(mJobCode);
		bo.setJobName(mJobName);
		String job = mEtOffice.getText().toString();
		bo.setOffice(StringUtils.isEmpty(job) ? null : job);
		String phone = mEtPhone.getText().toString();
		bo.setMobile(StringUtils.isEmpty(phone) ? null : phone);
		String eamil = mEtEmail.getText().toString();
		bo.setEmail(StringUtils.isEmpty(eamil) ? null : eamil);
		String quhao = mEtQuhao.getText().toString();
		String haoma = mEtHaoma.getText().toString();
		String fenjihao = mEtFenJiHao.getText().toString();
		String number = "";
		// Built only when area code or number is given. The extension is added only when all three
		// are present. For example, "021", "5555555" and "12" give "021-5555555-12", and only
		// "5555555" gives "-5555555".
		if (!StringUtils.isEmpty(quhao) || !StringUtils.isEmpty(haoma)) {
			number = quhao.concat("-").concat(haoma);
			if (!StringUtils.isEmpty(quhao) && !StringUtils.isEmpty(haoma) && !StringUtils.isEmpty(fenjihao)) {
				number = number.concat("-").concat(fenjihao);
			}
		}
		bo.setTel_2(StringUtils.isEmpty(number) ? null : number);
		bo.setRegisterDist(StringUtils.isEmpty(cityCode) ? null : cityCode);
		String unitName = mEtCorpName.getText().toString();
		bo.setCorpName(StringUtils.isEmpty(unitName) ? null : unitName);

		String province = TextUtils.provinceCityAreaIsEmpty(mTvNowProvince);
		String city = TextUtils.provinceCityAreaIsEmpty(mTvNowCity);
		String area = TextUtils.provinceCityAreaIsEmpty(mTvNowArea);
		String addr = mPtNowAddress.getText().toString();
		AddressBO address = new AddressBO();
		// The dist comes from the area tag set by setDistrict or the address selector. The address
		// is sent only when its full text is non-empty.
		address.setDist((String) mTvNowArea.getTag());
		address.setAddress(addr);
		address.setFullAddr(province + city + area + addr);
		String nowZip = mEtNowZipCode.getText().toString();
		if (!StringUtils.isEmpty(nowZip)) {
			address.setZip(nowZip);
		}
		bo.setLiveAddress(StringUtils.isEmpty(address.getFullAddr()) ? null : address);

		province = TextUtils.provinceCityAreaIsEmpty(mTvCropProvince);
		city = TextUtils.provinceCityAreaIsEmpty(mTvCropCity);
		area = TextUtils.provinceCityAreaIsEmpty(mTvCropArea);
		addr = mPtCorpAddress.getText().toString();
		AddressBO corpAddress = new AddressBO();
		corpAddress.setDist((String) mTvCropArea.getTag());
		// For SCJGID, town and village are sent separately and also joined into the address. Other
		// organs send the detail field alone.
		if (mOrganId == SCJGID) {
			String village = mPtCropVillaAddr.getText().toString();
			corpAddress.setTown(addr);
			corpAddress.setVillage(village);
			corpAddress.setAddress(addr.concat(village));
			corpAddress.setFullAddr(province + city + area + addr + village);
		} else {
			corpAddress.setAddress(addr);
			corpAddress.setFullAddr(province + city + area + addr);
		}
		bo.setCorpAddress(StringUtils.isEmpty(corpAddress.getFullAddr()) ? null : corpAddress);
		bo.setCustOrder(CUST_ORDER);
		return bo;
	}

	/**
	 * A warning found by checkData that the user must confirm; null or empty when none.
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * True when a landline was entered and the agent feature sends it to the server telephone
	 * check.
	 */
	public boolean getcheckCustomerTelephone() {
		// Needs both the agent's extension feature and an entered landline.
		return telControlFlag && getcheckTelephone();
	}

	/**
	 * True when an area code or a number was entered.
	 */
	public boolean getcheckTelephone() {
		if (mView == null) {
			return false;
		}
		return !StringUtils.isEmpty(mEtQuhao.getText().toString())
				|| !StringUtils.isEmpty(mEtHaoma.getText().toString());
	}

	public String getAreaCode() {
		if (mView == null) {
			return "";
		}
		// Returns the raw area-code text, which may be empty.
		return mEtQuhao.getText().toString();
	}

	public int getCardType() {
		return cardType;
	}

	public boolean getBitmap1Change() {
		return bitmap1Change;
	}

	public boolean getBitmap2Change() {
		return bitmap2Change;
	}

	/**
	 * Shows the tick when a stored front photo exists for this insured and cardType, otherwise the
	 * camera placeholder, which isNotPhotoed looks for.
	 */
	private void initPhoto() {
		if (mIvPhoto == null) {
			return;
		}
		// Without an appCustId the temporary photo is read by order. With one, the stored photo of
		// this apply, cardType and customer is read.
		bitmap1 = getBitmap(StringUtils.isEmpty(appCustId), true);
		setPhotoBackground();
	}

	/**
	 * The tick while bitmap1 holds a front photo, else the camera placeholder.
	 */
	private void setPhotoBackground() {
		if (bitmap1 != null) {
			mIvPhoto.setBackground(getResources().getDrawable(R.drawable.duihao));
		} else {
			mIvPhoto.setBackground(getResources().getDrawable(R.drawable.zjpz));
		}
	}

	private Bitmap getBitmap(boolean isTemp, boolean isFirstPage) {
		if (isTemp) {
			return ReadyDataStoreTool.getCommomPhoto(getActivity(), CLIENT_TYPE, CUST_ORDER, isFirstPage);
		}
		// A stored photo cannot be found without an apply id.
		if (applyID == null) {
			return null;
		}
		return ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID),
				ReadyDataStoreTool.PersonType.INSURE, cardType, isFirstPage, appCustId);
	}

	public boolean isNotPhotoed(Drawable ivPhoto) {
		Drawable drawable = getResources().getDrawable(R.drawable.zjpz);
		// The background is compared with the placeholder by its ConstantState. A null background
		// also counts as not photographed, and the tick drawable counts as photographed.
		return ivPhoto == null || ivPhoto.getConstantState().equals(drawable.getConstantState());
	}

	/**
	 * 未到法定婚龄：男未满22周岁、女未满20周岁（证件为护照、港澳台通行证、外国人永久居留身份证时不按年龄）
	 */
	private boolean isBelowMarriageAge() {
		// Age 0 means no birthday, so the person is never treated as under age. Types 3, 6 and 61
		// ignore age. For example, gender 1 at age 21 is under age, and gender 2 at 21 is not.
		if (age <= 0 || cardType == 3 || cardType == 6 || cardType == 61) {
			return false;
		}
		return (gender == 1 && age < 22) || (gender == 2 && age < 20);
	}

	/**
	 * 婚姻状况定为未婚，不可更改
	 */
	private void setUnmarriedOnly() {
		mRgMaritalStatus.check(R.id.unmarried);
		setMaritalClickable(false);
	}

	private void setMaritalClickable(boolean clickable) {
		int childCount = mRgMaritalStatus.getChildCount();
		for (int i = 0; i < childCount; i++) {
			mRgMaritalStatus.getChildAt(i).setClickable(clickable);
		}
		// Only unlocking clears the check, which sets marriage to 0 through the listener. Locking
		// keeps whatever is checked.
		if (clickable)
			mRgMaritalStatus.clearCheck();
	}

	/**
	 * Photo result of the ID dialogs opened by this page (identification 103).
	 */
	public void onEventMainThread(OCRCardInfoBO cardInfoBO) {
		// The event must carry this page's client type and arrive while this page waits for it. A
		// destroyed view drops it and leaves waitPhoto set.
		if (cardInfoBO.getIdentification() != CLIENT_TYPE || !waitPhoto || mView == null) {
			return;
		}
		waitPhoto = false;
		bitmap1Change = cardInfoBO.isFrontChanged();
		bitmap2Change = cardInfoBO.isBackChanged();
		bitmap1 = getBitmap(StringUtils.isEmpty(appCustId), true);
		// For types 1, 3 and 6, the recognized values are written into the form. Those setText
		// calls fire the birth and card-number watchers, and the card-number watcher re-arms the
		// query that runs next. The tick is shown here without looking at bitmap1.
		if (cardInfoBO.getCardType() == 1 || cardInfoBO.getCardType() == 3 || cardInfoBO.getCardType() == 6) {
			mApplication.setGlobalData("ocrinfo", cardInfoBO);
			mIvPhoto.setBackground(getResources().getDrawable(R.drawable.duihao));
			mEtName.setText(cardInfoBO.getEnterName());
			gender = cardInfoBO.getEnterSex();
			mSbvSex.setSelected(gender);
			mTvBirth.setText(cardInfoBO.getEnterBirthday());
			mEtCardnum.setText(cardInfoBO.getEnterNum());
			mTvEffective.setText(cardInfoBO.getEntereffectiveEnd());
			if (isCheckLKH) {
				checkLKH();
			}
		} else {
			// Other types only show the tick or the placeholder, depending on whether a front
			// photo was found.
			setPhotoBackground();
		}
	}

	/**
	 * The old customer picked in the dialog this page opened.
	 */
	public void onEventMainThread(ApplyCustomerBO bo) {
		if (!waitOldCustomer || mView == null) {
			return;
		}
		waitOldCustomer = false;
		String ownId = appCustId;
		// setData takes the old customer's appCustId unless its custType is 1.
		setData(bo);
		// An old customer's record is another customer's; this insured keeps its own id.
		appCustId = ownId;
	}

	/**
	 * The address picked on EinsuAreaSelectorActivity for this page's ADDRESSFLAG.
	 */
	public void onEventMainThread(LocalAddressBo bo) {
		// Both the wait flag and the ticket must match. The flag is cleared only for the two known
		// flags, so any other flag leaves this page waiting.
		if (!waitAddress || addressRequest != sAddressRequest || mView == null) {
			return;
		}
		AddressBO addressBO = bo.getAddressBO();
		switch (bo.getFlag()) {
			case BBRXZDZ:
				waitAddress = false;
				mPtNowAddress.setText(addressBO.getAddress());
				mPtNowAddress.dismiss();
				mTvNowProvince.setText(bo.getProvince());
				mTvNowCity.setText(bo.getCity());
				mTvNowArea.setText(bo.getArea());
				// The district code goes into the area tag, which getData sends as the dist.
				mTvNowArea.setTag(addressBO.getDist());
				break;
			case BBRDWDZ:
				waitAddress = false;
				setCorpAddressText(addressBO);
				mTvCropProvince.setText(bo.getProvince());
				mTvCropCity.setText(bo.getCity());
				mTvCropArea.setText(bo.getArea());
				mTvCropArea.setTag(addressBO.getDist());
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bus registration lasts from onCreate to onDestroy and outlives the view. That is why
		// every handler checks mView.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// From here on, public setters store their calls as pending work, and getters return empty
		// defaults.
		mView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * After a new province, the city and area of the block in addIndex go back to "请选择".
	 */
	@Override
	public void onSetCityAreaByProName(String cityText, String areaText) {
		// The province, city and area arguments are unused. The block is chosen by the addIndex
		// set when the province list opened.
		switch (addIndex) {
			case BBRXZDZ:
				mTvNowCity.setText("请选择");
				mTvNowArea.setText("请选择");
				break;
			case BBRDWDZ:
				mTvCropCity.setText("请选择");
				mTvCropArea.setText("请选择");
				break;
			default:
				break;
		}
	}
}
