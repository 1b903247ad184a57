/*
 * Runs the policyholder step of an application form: it builds the form, fills it from stored
 * data, validates it and saves it. Server calls go through hessianRequest with a private int tag.
 * onResponsSuccess and onResponsFailed switch on that same tag to close the matching progress
 * dialog and continue the chain: checkData, an optional phone check, saveApplyCustomer,
 * saveOcrInfo, then the insured-person fragment. State lives in fields such as cardType, gender,
 * age, marriage, applyCustomer and appCustId, and in BaseApplication global-data keys. OCR,
 * customer and address events arrive through EventBus while the fragment is registered.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuAreaSelectorActivity;
import com.evletix.app.einsu.base.BaseApplication;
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
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.DictTool;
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
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;
import com.evletix.intserv.einsu.apply.bmodel.CustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.evletix.intserv.einsu.apply.bmodel.ResponseBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @desc 填写投保人信息
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class EinsuApplicantInforFragment extends EinsuCommonBaseFragment implements View.OnClickListener,
												ProvinceCityAreaBox.MySelectedListener{
	
	/**
	 * Request tags. Each one is passed to both hessianRequest and ProgressDialogUtils.show, and
	 * the response handlers switch on it to close the matching dialog and route the reply, so
	 * every value must differ from the others.
	 */
	private static final int SaveApplicantTag = 203; //保存投保人信息

	private static final int getApplyDetailTag = 202; // 获取投保单申请详细信息
	
	private static final int querySimilarTag = 204;		//查询类似客户
	private static final int saveOCRInfotTag = 206;		//保存OCR信息
	private static final int findQuestionTag = 207;		//查询问卷
	private static final int loadQuestionTag = 208;		//查询问卷详情
	private static final int checkCustomerTelephoneTag = 211;		//固定电话验证
	private static final int checkTelAreaCodeTag =212;		//验证电话区号是否正确
	
	/** 上海机构ID **/
	private static final int SHJGID = 101;

	/** 104机构ID **/
	private static final int SCJGID = 104;

	/** 陕西机构ID **/
	private static final int SXJGID = 127;
	
	/** 重庆机构ID **/
	private static final int CQJGID = 124;

	/** 投保人现住地址 **/
	public static final int TBRXZDZ = 22;

	/** 投保人联系地址 **/
	public static final int TBRSFDZ = 33;

	/** 投保人单位地址 **/
	public static final int TBRDWDZ = 55;

	/**
	 * Read from the "FLAG" global in oninitCenterView. It picks how the application detail is
	 * loaded, which fragment the back button opens, and whether a successful save stores TBRFLAG.
	 */
	private int flag = 0;


	/**
	 * Holds TBRXZDZ, TBRSFDZ or TBRDWDZ, set when a province picker opens, so
	 * onSetCityAreaByProName knows which city and area labels to reset.
	 */
	private int addIndex;

    private Button mLastStep;
    private Button mNextStep;

    private ViewGroup mContainer;
    /**
     * Certificate-type selector. checkData reads its tag as a CertificateBO to get the type name
     * used in error messages.
     */
    private CertificatesSelector mTvSelect;

    private ImageView mIvPhoto;
    private EditText mEtApplicantName;
    private SwitchButtonView mSbvApplicantSex;
    private TextView mTvApplicantBirth;
    private TextView mTvApplicantEffective;
    private CheckBox mCbApplicantLong;
    private EditText mEtApplicantCardnum;
    private SwitchButtonView mSbvApplicantIssmoking;
    private RadioGroup mRgApplicantMaritalStatus;
    private PhoneTextPopEditText mEtApplicantPhone;
    private EditText mEtApplicantQuhao;
    private EditText mEtApplicantHaoma;
    private EditText mEtAppFenJiHao;
    private EditText mEtApplicantEmail;
    private TextView mTvApplicantCountry;
    private TextView mTvApplicantProvince;
    private TextView mTvApplicantCity;

    private PhoneTextPopEditText mPtNowAddress;
    private EditText mEtNowZipCode;
    private TextView mTvNowProvince;
    private TextView mTvNowCity;
    private TextView mTvNowArea;
    private ImageView mIvNowAddress;
    private PhoneTextPopEditText mPtLinkAddress;
    private TextView mTvLinkProvince;
    private TextView mTvLinkCity;
    private TextView mTvLinkArea;
    private ImageView mIvLinkAddress;
    private EditText mEtLinkZipCode;
    private TextView mTvCropProvince;
    private TextView mTvCropCity;
    private TextView mTvCropArea;
    private ImageView mIvCropAddress;
    private CheckBox mCbSameup;
    private TextView mTvXzDzXx;

    private CheckBox mRbO2O;
    private CheckBox mRbHighPay;

    private PhoneTextPopEditText mPtCorpAddress;
    private TextView mTvDwdzXx;
    private TextView mTvDwdz;

    /** 单位名称 */
    private EditText mEtCorpName;
    private TextView mTvDwmcXx;
    private TextView mTvDwmc;

    private TextView mTvJob;
    private PhoneTextPopEditText mPtLinkVillaAddr;
    private PhoneTextPopEditText mPtCropVillaAddr;

    private ImageView mIvHowLinkHolerPhone;
    private ImageView mIvHowLinkHolerJobCode;

    private DateBox dateBox;
    private EinsuOccupationSelector selector;
    private AreaBox areaBox;
    private CountryBox countryBox;
    private ProvinceCityAreaBox threeBox;
    private ProvinceCityAreaTool proCityAreaTool;

    /**
     * Filled by checkData and sent by the phone checks and the save request. A loaded
     * application's holder replaces it. After a save it holds the server's appCustId and is stored
     * as the "TBRCUSTOMER" global.
     */
    private ApplyCustomerBO applyCustomer = new ApplyCustomerBO();
	/**
	 * Empty until a save or a loaded detail provides it. While empty, photos come from the
	 * temporary store and the photo dialogs open in their "order" form; once set, the per-customer
	 * store and the "ID" form are used.
	 */
	private String appCustId;
	private EditText mEtOffice;
	private BaseApplication mApplication;
	/**
	 * True while the same-as-live checkbox is ticked. Only then do the live-address watchers copy
	 * each edit into the link-address fields.
	 */
	private boolean isSameUpFlag = false;
	private String province;
	private String city;
	private String cityCode;  //注册地区
	/**
	 * From the APPLYID string global (flag 0) or the DetailApplyId Long global (flag 1). It keys
	 * every server request here and the stored photos.
	 */
	private Long applyID;
	/**
	 * Current certificate type code, starting at 1. checkData and the photo button treat 0 as "no
	 * type chosen".
	 */
	private int cardType = 1;
	/**
	 * Front and back certificate images. A non-null bitmap1 means a photo exists, which makes a
	 * type change ask before deleting it.
	 */
	private Bitmap bitmap1 = null;
	private Bitmap bitmap2 = null;
	/**
	 * 0 means unset, 1 comes from the left switch button, 2 from the right. The OCR code maps 1 to
	 * "M" and anything else to "F".
	 */
	private int gender;
	/**
	 * 0 means unset. The radio listener sets 1 married, 2 unmarried, 3 single, 4 for the "lose"
	 * button. setMaritalClickable(true) puts it back to 0.
	 */
	private int marriage;
	/**
	 * Set from the OCR event. After a save, only the sides marked changed are copied from the
	 * temporary store to the customer's store.
	 */
	private boolean bitmap1Change = false;
	private boolean bitmap2Change = false;
	/**
	 * -1 until the smoking switch is used (1 left, 0 right). checkData rejects -1.
	 */
	private int isSmoked = -1;
	/**
	 * True when the questionnaire lookup returned an id. OCR then fills only the number and
	 * validity, because name, sex and birth date come from the questionnaire.
	 */
	private boolean isCQQuestion = false;
	/**
	 * Set by checkData whenever the area code or the number is filled in. Together with
	 * telControlFlag it picks the path in toNextOpreation.
	 */
	private boolean phoneTag=false;
	/**
	 * Set in initView from the agent feature telLeng flag. When true, the extension field is also
	 * shown and a phone number goes to checkCustomerTelephone rather than checkAreaCodeRange.
	 */
	private boolean telControlFlag=false;		//检查中支管控标志
	
	/**
	 * 1 unless the O2O or high-pay box is ticked. In that case it is the integer parsed from that
	 * checkbox's tag.
	 */
	private Integer custOrigin=1;		//客户渠道
	//职业代码
	private String mJobCode;
	//职业名称
	private String mJobName;
	/**
	 * Warning set by checkData for ID-card holders over 45 whose card is not marked long-term.
	 * While it is non-empty, checkData shows it in showDialog instead of returning true. It keeps
	 * its value between calls except where that branch resets it.
	 */
	private String msg = null;
	/**
	 * Gates the similar-customer lookup. It is cleared by checkData, a loaded detail, a chosen
	 * customer and the first match shown, and set again by any non-empty card-number input.
	 */
	private boolean isCheckLKH = true;
	
	/**
	 * Organ number of the agent. It is compared with SHJGID, SCJGID, SXJGID and CQJGID to switch
	 * fields and validation rules, and stays 0 when no agent is stored.
	 */
	private int mOrganId;
	
	/**
	 * Age in years from the birth-date field, or 0 when that field is empty. It drives the
	 * marital-status lock.
	 */
	private int age = 0;
	
	/**
	 * Collects the current form values and is passed to the OCR photo dialog when the photo button
	 * is pressed.
	 */
	private OcrInfoBo infoBo = new OcrInfoBo();
	

	/**
	 * initView must run before initListener, because the listeners attach to views it looks up.
	 * mOrganId must be set before initView, because initView changes the layout per organ. Data
	 * loading comes last, so the filled-in values go through the listeners.
	 */
	@Override
	protected View oninitCenterView(LayoutInflater layoutInflater, ViewGroup container, Bundle arg2) {
		View view = layoutInflater.inflate(R.layout.einsu_policyholder_info_fragment,null);
		// 整个Fragment的容器
		mContainer = container;
		mApplication = BaseApplication.getInstance();
		// Opens the local database that the DataBaseLoader lookups below use for country codes and
		// address names.
		DataBaseLoader.openDBC(getActivity());
		dateBox = new DateBox(getActivity());
		selector = new EinsuOccupationSelector(getActivity());
		areaBox = new AreaBox(getActivity());
		countryBox = new CountryBox(getActivity());
		proCityAreaTool = new ProvinceCityAreaTool(getActivity());
		threeBox = new ProvinceCityAreaBox(getActivity(),
				proCityAreaTool.getAllProvinceList());

		//机构id
		if(mApplication.getGlobalData("ApplyAgentBO")!=null){
			ApplyAgentBO mAgent = (ApplyAgentBO) mApplication.getGlobalData("ApplyAgentBO");
			// captureString(..., 0, 3) gives the organ number, which is compared with 101, 104,
			// 127 and 124. It is also copied to Global.organId, which checkData reads for the 104
			// corp-address rules.
			mOrganId = Integer.parseInt(StringUtils.captureString(mAgent.getOrganId(), 0,3));
			Global.organId = mOrganId;
		}
		
		initView(view);
		initListener();

		//判断当前操作 0：新建保单 1：待办业务
		flag = (Integer) mApplication.getGlobalData("FLAG");
		
		mApplication.deleteGlobalData("KnowFlag");
		
		// With flag 0, the detail loads only when TBRFLAG is 20. A successful save sets that value
		// for new applications, so coming back to this step reloads the stored holder once, and
		// the key is then removed. With flag 1 and organ 124, detail loading waits until the
		// questionnaire reply chain finishes.
		switch (flag) {
		case 0:
			String saveApplyId = (String) mApplication
				.getGlobalData(Global.APPLYID);
			applyID = Long.parseLong(saveApplyId);
			if(mApplication.getGlobalData("TBRFLAG")!=null){
				if((Integer)mApplication.getGlobalData("TBRFLAG")==20){
					getApplyDetail(applyID);
				}
				mApplication.deleteGlobalData("TBRFLAG");
			}
			
			// With flag 0, the questionnaire chain only records the questionnaire. Its handlers
			// call getApplyDetail only when flag is not 0.
			if(mOrganId == CQJGID){
				findQuestionnaire(String.valueOf(applyID));
			}
			break;
		case 1:
			applyID = (Long) mApplication.getGlobalData("DetailApplyId");
			if(mOrganId == CQJGID){
				findQuestionnaire(String.valueOf(applyID));
			}else{
				getApplyDetail(applyID);
			}
			break;
		default:
			break;
		}
		
		return  view;
	}

	/**
	 * Looks up every view, then sets visibility and hints from the agent features, the policy type
	 * and the organ. The organ values change both the layout and what checkData later requires.
	 */
	private void initView(View view) {
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.navigation_bar);
		rg.check(R.id.navigation_one);

		mRbO2O = (CheckBox) view.findViewById(R.id.rb_O2O);
		mRbHighPay = (CheckBox) view.findViewById(R.id.rb_high_pay);

		mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		mTvSelect = (CertificatesSelector) view.findViewById(R.id.tv_select);

		mEtApplicantName = (EditText) view.findViewById(R.id.et_applicant_name);
		mSbvApplicantSex = (SwitchButtonView) view.findViewById(R.id.sbv_applicant_sex);
		mTvApplicantBirth = (TextView) view.findViewById(R.id.tv_applicant_birth);
		mTvApplicantEffective = (TextView) view.findViewById(R.id.tv_applicant_effective);
		mCbApplicantLong = (CheckBox) view.findViewById(R.id.cb_applicant_long);
		mEtApplicantCardnum = (EditText) view.findViewById(R.id.et_applicant_cardnum);
		mSbvApplicantIssmoking = (SwitchButtonView) view.findViewById(R.id.sbv_applicant_issmoking);
		mRgApplicantMaritalStatus = (RadioGroup) view.findViewById(R.id.rg_applicant_marital_status);
		mEtApplicantPhone = (PhoneTextPopEditText) view.findViewById(R.id.et_applicant_phone);
		mEtApplicantQuhao = (EditText) view.findViewById(R.id.et_applicant_quhao);
		mEtApplicantHaoma = (EditText) view.findViewById(R.id.et_applicant_haoma);
		mEtAppFenJiHao = (EditText) view.findViewById(R.id.et_applicant_fenjihao);
		mEtApplicantEmail = (EditText) view.findViewById(R.id.et_applicant_email);

		mTvApplicantCountry = (TextView) view.findViewById(R.id.tv_applicant_country);
		mTvApplicantProvince = (TextView) view.findViewById(R.id.tv_applicant_province);
		mTvApplicantCity = (TextView) view.findViewById(R.id.tv_applicant_city);

		mPtNowAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_now_address);
		mEtNowZipCode = (EditText) view.findViewById(R.id.et_now_zip_code);
		mPtLinkAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_link_address);
		mTvXzDzXx = (TextView) view.findViewById(R.id.tv_xz_xh);
		
		mTvNowProvince = (TextView) view.findViewById(R.id.tv_now_province);
		mTvNowCity = (TextView) view.findViewById(R.id.tv_now_city);
		mTvNowArea = (TextView) view.findViewById(R.id.tv_now_area);
		mIvNowAddress = (ImageView) view.findViewById(R.id.now_address_point);

		mTvLinkProvince = (TextView) view.findViewById(R.id.tv_link_province);
		mTvLinkCity = (TextView) view.findViewById(R.id.tv_link_city);
		mTvLinkArea = (TextView) view.findViewById(R.id.tv_link_area);
		mIvLinkAddress = (ImageView) view.findViewById(R.id.link_address_point);

		mTvCropProvince = (TextView) view.findViewById(R.id.tv_corp_province);
		mTvCropCity = (TextView) view.findViewById(R.id.tv_corp_city);
		mTvCropArea = (TextView) view.findViewById(R.id.tv_corp_area);
		mIvCropAddress = (ImageView) view.findViewById(R.id.crop_address_point);
		mEtLinkZipCode = (EditText) view.findViewById(R.id.et_link_zip_code);
		mCbSameup = (CheckBox) view.findViewById(R.id.cb_sameup);

		mTvDwdzXx = (TextView) view.findViewById(R.id.tv_dwdz_xx);
		mTvDwdz = (TextView) view.findViewById(R.id.tv_dwdz);

		mPtCorpAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_corp_address);
		mEtCorpName = (EditText) view.findViewById(R.id.et_corp_name);
		mTvDwmcXx = (TextView) view.findViewById(R.id.tv_dwmc_xx);
		mTvDwmc = (TextView) view.findViewById(R.id.tv_dwmc);

		mTvJob = (TextView) view.findViewById(R.id.tv_job);

		mEtOffice = (EditText) view.findViewById(R.id.et_office);

		mLastStep = (Button) view.findViewById(R.id.last_step);
		mNextStep = (Button) view.findViewById(R.id.next_step);

		mPtLinkVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_link_village);
		mPtCropVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_crop_village);

		mIvHowLinkHolerPhone = (ImageView) view.findViewById(R.id.iv_how_link_holer_phone);
		mIvHowLinkHolerJobCode = (ImageView) view.findViewById(R.id.iv_how_link_holder_jobcode);
		
		TextView tv = (TextView) view.findViewById(R.id.iv_photo_txt);
		// "温馨提示：" is five characters and the newline is the sixth, so the span starting at index 6
		// colours only the second line.
		SpannableString spanStr = new SpannableString("温馨提示：\n拍照读取证件");
		int end = spanStr.length();
		// 将第六位后面的字符设置成黑色
		spanStr.setSpan(new ForegroundColorSpan(Color.BLACK), 6, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spanStr);

		// 隐藏特定证件选项
		mTvSelect.hideItem("出生证", "其他证件", "居民户口簿");
		
		// Each feature flag is an Integer that may be null. Only the value 1 turns a feature on.
		if (mApplication.getGlobalData("AgentFeatureBO") != null) {
			AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) mApplication
					.getGlobalData("AgentFeatureBO");
			Integer mO2OFlag =mAgentFeatureBO.getO2oFalgEnabled();     
			Integer devInfo=  mAgentFeatureBO.getDevInfoEnabled();
			Integer telLengFlag= mAgentFeatureBO.getTelLengEnabled();
			LogUtils.i("mO2OFlag:"+mO2OFlag);
			LogUtils.i("devInfo:"+devInfo);
			if(mO2OFlag!=null&&mO2OFlag==1){
				//显示O2O渠道
				mRbO2O.setVisibility(View.VISIBLE);
			}
			if(devInfo!=null&&devInfo==1){
				mRbHighPay.setVisibility(View.VISIBLE);
			}
			if(telLengFlag!=null&&telLengFlag==1){
				//显示电话分机号
				telControlFlag=true;
				mEtAppFenJiHao.setVisibility(View.VISIBLE);
				TextView tvHao = (TextView)view.findViewById(R.id.tv_applicant_gang);
				tvHao.setVisibility(View.VISIBLE);
			}else{
				telControlFlag=false;
			}
		}
		// For policy type 3 the unit-name required mark is shown, and checkData also requires the
		// unit name for that type.
		if(Policy.getPolicyType() == 3){
			mTvDwmcXx.setVisibility(View.VISIBLE);
		}
		// Organ 104 narrows the link and corp street fields and shows the village fields.
		// checkData and the saved AddressBO then split these into town and village. Organ 127 does
		// this for the link address only. Organ 101 only shows the live-address required mark;
		// checkData requires a live address for 127 and 101.
		if(mOrganId == SCJGID){
			//104机构显示单位地址、单位名称的必填标记，并显示村组输入框
			mTvDwdzXx.setVisibility(View.VISIBLE);
			mTvDwdz.setTextColor(Color.BLACK);
			mTvDwmcXx.setVisibility(View.VISIBLE);
			mTvDwmc.setTextColor(Color.BLACK);
			
			ViewGroup.LayoutParams mparams = mPtLinkAddress.getLayoutParams();
			mparams.width = getResources().getDimensionPixelSize(R.dimen.y52);
			mPtLinkAddress.setLayoutParams(mparams);
			mPtLinkAddress.setHint("乡镇（街道、路）");
			ViewGroup.LayoutParams mparams1 = mPtCorpAddress.getLayoutParams();
			mparams1.width = getResources().getDimensionPixelSize(R.dimen.y52);
			mPtCorpAddress.setLayoutParams(mparams1);
			mPtCorpAddress.setHint("乡镇（街道、路）");
			mPtLinkVillaAddr.setVisibility(View.VISIBLE);
			mPtCropVillaAddr.setVisibility(View.VISIBLE);
		}else if(mOrganId == SXJGID){
			ViewGroup.LayoutParams mparams = mPtLinkAddress.getLayoutParams();
			mparams.width = getResources().getDimensionPixelSize(R.dimen.y52);
			mPtLinkAddress.setLayoutParams(mparams);
			mPtLinkAddress.setHint("乡镇（街道、路）");
			mPtLinkVillaAddr.setVisibility(View.VISIBLE);
			mTvXzDzXx.setVisibility(View.VISIBLE);
		}else if(mOrganId == SHJGID){
			mTvXzDzXx.setVisibility(View.VISIBLE);
		}

		// Organ 124 fills name, sex and birth date from a questionnaire already stored in the
		// "question" global, then locks those fields. A gender of "M" becomes 1 and any other
		// value 2.
		if(mOrganId == CQJGID){
			if(mApplication.getGlobalData("question") != null){
				QuestionnaireBO questionnaireBO = (QuestionnaireBO) mApplication.getGlobalData("question");
				String name = questionnaireBO.getUserName();
				String gender = questionnaireBO.getGender();
				String birthday = TimeUtils.date2String(questionnaireBO.getBirthday(), "yyyy-MM-dd");
				mEtApplicantName.setText(name);
				mSbvApplicantSex.setSelected(gender.equals("M") ? 1 : 2);
				this.gender = gender.equals("M")? 1 : 2;      
				mTvApplicantBirth.setText(birthday);
				mEtApplicantName.setEnabled(false);
				mSbvApplicantSex.setEnabled(false);
				mTvApplicantBirth.setEnabled(false);
			}
		}
	}

	/**
	 * Wires every input. Several watchers write to shared fields (age, gender, cardType, marriage,
	 * custOrigin) that checkData later reads, so the order in which the user edits affects what is
	 * kept.
	 */
	private void initListener() {
		mEtApplicantName.addTextChangedListener(new TextWatcher() {
			String before;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Captures the text before each edit so afterTextChanged can tell a real change
				// from the nested pass its own setText causes.
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// For type 61, setText here re-enters this watcher. Comparing with before lets the
				// nested pass stop once the reformatted name no longer changes.
				if(!temp.equals(before)){
					if(!StringUtils.isEmpty(temp)){
						if(cardType==61){
							mEtApplicantName.setText(IDUtils.foreName(temp));
							mEtApplicantName.setSelection(temp.length());
						}
					}
				}
				// If a name goes over 200 bytes, the text from before the edit is restored.
				if (StringUtils.getStringByteLength(temp) > 200) {
					mEtApplicantName.setText(before);
				}
			}
		});
		
		//投保人姓名焦点监听
		mEtApplicantName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the name field starts a similar-customer lookup, unless isCheckLKH has
				// been cleared.
				if(!hasFocus){
					if(isCheckLKH){
						checkLKH();
					}
				}
			}
		});
		

		// Picking a sex re-applies the marital lock. Example: male, age 21, type 1 is forced to
		// unmarried and locked; female, age 21 is not locked, since the limit is under 20. Types
		// 3, 6 and 61 are never locked here.
		mSbvApplicantSex.setOnSelectListener(new SwitchButtonView.onSelectListener() {

			@Override
			public void left() {
				gender = 1;
				if(age > 0 && age < 22 && cardType != 3 && cardType != 6 && cardType != 61){
					mRgApplicantMaritalStatus.check(R.id.unmarried);
					setMaritalClickable(false);
				}
			}

			@Override
			public void right() {
				gender = 2;
				if(age > 0 && age < 20 && cardType != 3 && cardType != 6 && cardType != 61){
					mRgApplicantMaritalStatus.check(R.id.unmarried);
					setMaritalClickable(false);
				}
			}
		});

		mTvApplicantBirth.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes age and rejects dates. Both sides are parsed from the yyyy-MM-dd
				// form, so a birth date of today passes the future check.
				String now = TimeUtils.getNowTime("yyyy-MM-dd");
				long time = TimeUtils.string2Long(now, "yyyy-MM-dd");
				if (!StringUtils.isEmpty(s.toString())) {
					String ss = s.toString();
					Date birthday = TimeUtils.string2Date(ss, "yyyy-MM-dd");
					age = TimeUtils.getAge(birthday);
					long birtime = TimeUtils.string2Long(ss, "yyyy-MM-dd");
					// Clearing the field re-enters this watcher with empty text, which sets age to
					// 0. The gender branches below then see age 0 and unlock the marital group.
					if (birtime - time > 0) {
						ToastUtils.showShort("出生日期不能大于当前时间,请重新选择");
						mTvApplicantBirth.setText("");
					} else if(age<18){
						ToastUtils.showShort("投保人年龄必须大于等于18岁,请重新选择");
						mTvApplicantBirth.setText("");
					}
					// Example: male born 21 years ago with type 1 is locked as unmarried; male
					// aged 30 unlocks, and setMaritalClickable(true) also clears any earlier
					// marital choice.
					if(gender == 1){
						if(age > 0 && age < 22 && cardType != 3 && cardType != 6 && cardType != 61){
							mRgApplicantMaritalStatus.check(R.id.unmarried);
							setMaritalClickable(false);
						}else{
							setMaritalClickable(true);
						}
					}else if(gender == 2){
						if(age > 0 && age < 20 && cardType != 3 && cardType != 6 && cardType != 61){
							mRgApplicantMaritalStatus.check(R.id.unmarried);
							setMaritalClickable(false);
						}else{
							setMaritalClickable(true);
						}
					}
				}else{
					age = 0;
				}

			}
		});

		mTvApplicantEffective.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rejects validity dates before today. Today itself passes, because the difference
				// is then 0.
				String now = TimeUtils.getNowTime("yyyy-MM-dd");
				long time = TimeUtils.string2Long(now, "yyyy-MM-dd");
				if (!StringUtils.isEmpty(s.toString())) {
					long effectime = TimeUtils.string2Long(s.toString(),
							"yyyy-MM-dd");
					if (effectime - time < 0) {
						ToastUtils.showShort("有效日期不能使用过去的时间,请重新选择");
						mTvApplicantEffective.setText("");
					}
				}
			}
		});

		// The smoking switch only records 1 (left) or 0 (right). checkData rejects the initial -1.
		mSbvApplicantIssmoking.setOnSelectListener(new SwitchButtonView.onSelectListener() {
			@Override
			public void left() {
				isSmoked = 1;
			}

			@Override
			public void right() {
				isSmoked = 0;
			}
		});

		mTvSelect
				.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void callback(final CertificateBO c) {
						// Only type 1 may use the long-term checkbox; other types untick it and
						// clear the validity date. Type 61 also resets the country and reformats
						// the existing name.
						if(Integer.parseInt(c.getCode())!=1){
							if(Integer.parseInt(c.getCode())== 61){
								mTvApplicantCountry.setText("请选择");
								String name = mEtApplicantName.getText().toString();
								mEtApplicantName.setText(IDUtils.foreName(name));
							}
							mCbApplicantLong.setEnabled(false);
							mCbApplicantLong.setChecked(false);
							mTvApplicantEffective.setText("");
						}else{
							mCbApplicantLong.setEnabled(true);
						}
						// 提示用户选择了其他的证件类型后要删除当前照片
						if (bitmap1 != null && cardType != 0
								&& cardType != Integer.parseInt(c.getCode())) {
							AlertDialog alertDialog = new AlertDialog(getActivity());
							alertDialog
									.builder()

									.setTitle("提示信息")
									.setMsg("切换证件类型后\n将删除当前证件的照片\n是否确认?")
									.setCancelable(false)
									.setPositiveButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													NBSEventTraceEngine.onClickEventEnter(view, this);
													// deleteBitmap(1) runs before cardType changes, so
													// it deletes the stored photo of the old type. After
													// that the OCR globals and icon are reset and the
													// new type is adopted.
													deleteBitmap(0);
													deleteBitmap(1);
													
													mApplication.deleteGlobalData("ocrinfo");
													mApplication.deleteGlobalData("ocrinfoser");
													bitmap1 = null;
													bitmap2 = null;
													mIvPhoto.setBackground(getResources().
															getDrawable(R.drawable.zjpz));
													cardType = Integer.parseInt(c
															.getCode());
													NBSEventTraceEngine.onClickEventExit();
												}
											}).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            NBSEventTraceEngine.onClickEventEnter(view, this);
                                            // Cancelling puts the selector back on the unchanged
                                            // cardType.
                                            mTvSelect
                                                    .setItem(cardType);
                                            NBSEventTraceEngine.onClickEventExit();
                                        }
                                    }).show();
						} else {
							// With no photo, the new type is adopted at once.
							cardType = Integer.parseInt(c.getCode());
							mTvSelect.setText("" +c.getName());
						}
						
						// When the confirm dialog is open, cardType still holds the old type here,
						// because the dialog answers later.
						if(cardType != 3 && cardType != 6 && cardType != 61){
							if(gender == 1){
								if(age > 0 && age < 22){
									mRgApplicantMaritalStatus.check(R.id.unmarried);
									setMaritalClickable(false);
								}
							}else if(gender == 2){
								if(age > 0 && age < 20){
									mRgApplicantMaritalStatus.check(R.id.unmarried);
									setMaritalClickable(false);
								}
							}
						}else{
							setMaritalClickable(true);
						}
					}
				});

		// Normalises card-number case and re-arms the lookup. As in the name watcher, before stops
		// the nested pass that setText causes.
		mEtApplicantCardnum.addTextChangedListener(new TextWatcher() {
			String before;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if(!StringUtils.isEmpty(temp)){
					isCheckLKH = true;
					if(!temp.equals(before)){
						// Type 61 is reformatted once it has more than 3 characters. Types 1 and
						// 12 are reformatted only at exactly 18 characters, e.g. when the final
						// character of an 18-digit number is typed.
						if(cardType == 61 && temp.length()>3){
							mEtApplicantCardnum.setText(IDUtils.uppToLowCase(temp.toString()));
							mEtApplicantCardnum.setSelection(temp.length());
						}else if((cardType == 1 || cardType == 12) && temp.length() == 18){
							mEtApplicantCardnum.setText(IDUtils.IdUppToLowCase(temp.toString()));
							mEtApplicantCardnum.setSelection(temp.length());
						}
					}
				}
			}
		});
		
	
		//投保人证件号码焦点监听
		mEtApplicantCardnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the card-number field starts a similar-customer lookup, unless
				// isCheckLKH has been cleared.
				if(!hasFocus){
					if(isCheckLKH){
						checkLKH();
					}
				}
			}
		});


		mCbApplicantLong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// "9999-12-31" marks long-term validity. setData and the customer event recognise
				// it and tick the box again. The effective-date watcher accepts it as a future
				// date.
				if (isChecked) {
					mTvApplicantEffective.setText("9999-12-31");
					mTvApplicantEffective.setEnabled(false);
				} else {
					mTvApplicantEffective.setText("");
					mTvApplicantEffective.setEnabled(true);
				}
			}
		});

		// clearCheck on this group reports an id that matches no case, so marriage is changed only
		// by setMaritalClickable.
		RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getId()) {
				case R.id.rg_applicant_marital_status:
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
					}
					break;
				}
			}
		};
		mRgApplicantMaritalStatus.setOnCheckedChangeListener(listener);

		selector.setOnOccuptionSelectedListener(new EinsuOccupationSelector.OnOccuptionSelectedListener() {

			@Override
			public void onSelected(TextView view) {
				// The job code is stored in the selected view's tag and the name in its text;
				// checkData copies both into applyCustomer.
				mJobCode = (String)view.getTag();
				mJobName = (String) view.getText();
			}
		});

		areaBox.setOnAearListener(new AreaBox.onAearListener() {

			@Override
			public void select(CommonBO bo) {
				// ReserveName is the province and Name the city. The code becomes the registered
				// district sent with the customer.
				province = bo.getReserveName();
				city = bo.getName();
				cityCode = bo.getCode();
				mTvApplicantProvince.setText(province);
				mTvApplicantCity.setText(city);
			}
		});
		
		// 现住地地址（详细）
		mPtNowAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Copies each edit of the live street into the link street only while the
				// same-as-live box is ticked. The watchers below do the same for zip, province,
				// city and area.
				if (isSameUpFlag) {
						mPtLinkAddress.setText(s.toString());
						mPtLinkAddress.dismiss();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 现住地地址邮编
		mEtNowZipCode.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isSameUpFlag) {
						mEtLinkZipCode.setText(s.toString());
				}
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
		
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 现住地地址省
		mTvNowProvince.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isSameUpFlag) {
						mTvLinkProvince.setText(s.toString());
				}
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
		
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 现住地地址市
		mTvNowCity.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isSameUpFlag) {
						mTvLinkCity.setText(s.toString());
				}
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
		
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 现住地地址区
		mTvNowArea.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isSameUpFlag) {
						mTvLinkArea.setText(s.toString());
				}
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
		
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//联系地址同现住地按钮监听
		mCbSameup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking copies the live fields into the link fields and disables them; the
				// watchers above keep them in step. Organs 104 and 127 also copy the live street
				// into the link village field. Unticking clears and re-enables them and drops the
				// link address from applyCustomer.
				if (isChecked) {
					isSameUpFlag = true;
					mTvLinkProvince.setText(mTvNowProvince.getText().toString());
					mTvLinkCity.setText(mTvNowCity.getText().toString());
					mTvLinkArea.setText(mTvNowArea.getText().toString());
					mPtLinkAddress.setText(mPtNowAddress.getText().toString());
					mPtLinkAddress.dismiss();
					mEtLinkZipCode.setText(mEtNowZipCode.getText().toString());
					applyCustomer.setLinkAddress(applyCustomer.getLiveAddress());
					mTvLinkProvince.setEnabled(false);
					mTvLinkCity.setEnabled(false);
					mTvLinkArea.setEnabled(false);
					mEtLinkZipCode.setEnabled(false);
					mPtLinkAddress.setEnabled(false);
					mIvLinkAddress.setEnabled(false);
					if(mOrganId == SCJGID || mOrganId == SXJGID){
						mPtLinkVillaAddr.setText(mPtNowAddress.getText().toString());
						mPtLinkVillaAddr.dismiss();
						mPtLinkVillaAddr.setEnabled(false);
					}
				} else {
					isSameUpFlag = false;
					mTvLinkProvince.setText("");
					mTvLinkCity.setText("");
					mTvLinkArea.setText("");
					mPtLinkAddress.setText("");
					mPtLinkAddress.dismiss();
					mEtLinkZipCode.setText("");
					applyCustomer.setLinkAddress(null);
					mTvLinkProvince.setEnabled(true);
					mTvLinkCity.setEnabled(true);
					mTvLinkArea.setEnabled(true);
					mEtLinkZipCode.setEnabled(true);
					mPtLinkAddress.setEnabled(true);
					mIvLinkAddress.setEnabled(true);
					if(mOrganId == SCJGID || mOrganId == SXJGID){
						mPtLinkVillaAddr.setText("");
						mPtLinkVillaAddr.dismiss();
						mPtLinkVillaAddr.setEnabled(true);
					}
				}
			}
		});
		
		//O2O渠道监听
		mRbO2O.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Ticking O2O unticks high-pay first. That fires high-pay's listener, which sets
				// custOrigin to 1, and this line then overwrites it from the O2O tag. The high-pay
				// listener below mirrors this.
				if(isChecked){
					mRbHighPay.setChecked(false);
					String code = (String)mRbO2O.getTag();
					custOrigin = Integer.parseInt(code);
				}else{
					custOrigin = 1;
				}
			}
		});
		
		
		//高端件渠道监听
		mRbHighPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					mRbO2O.setChecked(false);
					String code = (String)mRbHighPay.getTag();
					custOrigin = Integer.parseInt(code);
				}else{
					custOrigin = 1;
				}
			}
		});

		// All clicks go to onClick, which switches on the view id.
		mIvPhoto.setOnClickListener(this);
		mLastStep.setOnClickListener(this);
		mNextStep.setOnClickListener(this);
		mTvApplicantBirth.setOnClickListener(this);
		mTvApplicantCountry.setOnClickListener(this);
		mTvApplicantProvince.setOnClickListener(this);
		mTvApplicantCity.setOnClickListener(this);
		mTvJob.setOnClickListener(this);
		mTvNowProvince.setOnClickListener(this);
		mTvNowCity.setOnClickListener(this);
		mTvNowArea.setOnClickListener(this);
		mIvNowAddress.setOnClickListener(this);
		mTvLinkProvince.setOnClickListener(this);
		mTvLinkCity.setOnClickListener(this);
		mTvLinkArea.setOnClickListener(this);
		mIvLinkAddress.setOnClickListener(this);
		mTvCropProvince.setOnClickListener(this);
		mTvCropCity.setOnClickListener(this);
		mTvCropArea.setOnClickListener(this);
		mIvCropAddress.setOnClickListener(this);
		mTvApplicantEffective.setOnClickListener(this);

		KnowhowLinkBinder knowhowLinkBinder = new KnowhowLinkBinder(getActivity());
		knowhowLinkBinder.bindLinkView(mIvHowLinkHolerPhone, "投保人手机");
		knowhowLinkBinder.bindLinkView(mIvHowLinkHolerJobCode, "投保人职业代码");
	}
	
	/**
	 * Shows the first similar customer found.
	 */
	protected void openDialog(ApplyCustomerBO bo) {
		OldCusDialog dialog = new OldCusDialog(getActivity(), bo);
		dialog.show();
	}
	
	/**
	 * First step of the questionnaire chain. The reply comes back under findQuestionTag and may go
	 * on to loadQuestionnaireBOAll.
	 */
	private void findQuestionnaire(String applyId){
		Object[] params = new Object[]{applyId, 3, Global.deviceID};
		hessianRequest(findQuestionTag, "findQuestionnaireIdBySendId", params, 1, false);
	}
	
	/**
	 * Second step. Its reply stores the questionnaire in the "question" global and, for flag 1,
	 * loads the application detail.
	 */
	private void loadQuestionnaireBOAll(String questionnaireId){
		Object[] params = new Object[]{questionnaireId, 3, Global.deviceID};
		hessianRequest(loadQuestionTag, "loadQuestionnaireBOAll", params, 1, false);
	}
	
	/**
	 * Sends the query only when the name or the card number is non-empty, and puts only the
	 * non-empty values into the CustomerBO. The reply opens OldCusDialog at most once, because the
	 * handler then clears isCheckLKH.
	 */
	private void checkLKH(){
		String name = mEtApplicantName.getText().toString();
		String cardNum = mEtApplicantCardnum.getText().toString();
		if(!StringUtils.isEmpty(name) || !StringUtils.isEmpty(cardNum)){
			ProgressDialogUtils.show(getActivity(), "查询老客户...",querySimilarTag);
			CustomerBO customerBO = new CustomerBO();
			if(!StringUtils.isEmpty(name)){
				customerBO.setName(name);
			}
			if(!StringUtils.isEmpty(cardNum)){
				customerBO.setIdNo(cardNum);
			}
			ISUser user = BaseApplication.getUser_2();
			String agentId = user.getRawStaffId();
			int queryType = 2;
			Object[] params = new Object[] { applyID, agentId, customerBO, 3,  Global.deviceID, queryType,Policy.getPolicyType()};
			hessianRequest(querySimilarTag, "querySimilarCustList", params, 1, false);
		}
	}
	
	/**
	 * Plain message with an OK button that only records click tracing.
	 */
	public void showConFirmDialog(String message) {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog
				.builder()

				.setTitle("提示信息").setMsg(message).setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSEventTraceEngine.onClickEventEnter(view, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}

	/**
	 * Yes/no prompt used for checkData's msg warning. "是" accepts the warning and goes on with
	 * toNextOpreation; "否" leaves the form open.
	 */
	public void showDialog(String message) {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.builder()
				.setTitle("提示信息").setMsg(message).setCancelable(false)
				.setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
				.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSEventTraceEngine.onClickEventEnter(view, this);
						toNextOpreation();
						NBSEventTraceEngine.onClickEventExit();
					}
				}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSEventTraceEngine.onClickEventEnter(view, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}

	// 初始化拍照状态
	protected void initPhoto(int cardType) {
		LogUtils.i("initPhoto");
		// Reads the stored front photo from the per-customer store. Its presence sets the duihao
		// or zjpz icon, which isNotPhotoed later compares against.
		bitmap1 = getBitmap(false,true);
		if (bitmap1 != null) {
			mIvPhoto.setBackground(getResources().getDrawable(
					R.drawable.duihao));
		} else {
			bitmap1 = null;
			mIvPhoto.setBackground(getResources().getDrawable(
					R.drawable.zjpz));
		}
	}

	@Override
	public void onClick(View v) {
		// Every path, including the early returns, calls onClickEventExit so each trace enter is
		// paired with an exit.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
			case R.id.tv_applicant_birth:
				dateBox.show(mTvApplicantBirth);
				break;
			case R.id.tv_applicant_effective:
				dateBox.show(mTvApplicantEffective);
				break;
			case R.id.tv_applicant_country:
				countryBox.show(mTvApplicantCountry);
				break;
			case R.id.tv_applicant_city:    //注册地址
			case R.id.tv_applicant_province:
				areaBox.show();
				break;
			case R.id.tv_job:
				// The current birth-date text is stored as the "Birthday" global before the job
				// selector opens.
				mApplication.setGlobalData("Birthday", mTvApplicantBirth
						.getText().toString());
				selector.show(mTvJob);
				break;
			// 联系信息
			case R.id.now_address_point: //现住地地址
				// Opens the address picker with this group's flag. The result comes back as a
				// LocalAddressBo event whose flag selects the same group.
				intent = new Intent(getActivity(), EinsuAreaSelectorActivity.class);
				bundle = new Bundle();
				bundle.putInt("ADDRESSFLAG", TBRXZDZ);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_now_province:
				// Remembers the address group and registers this fragment as listener, so choosing
				// a province resets that group's city and area.
				addIndex = TBRXZDZ;
				threeBox.updateData(proCityAreaTool.getAllProvinceList());
				threeBox.show(mTvNowProvince);
				threeBox.showAsListener(this);
				break;
			case R.id.tv_now_city:
				province = mTvNowProvince.getText().toString();
				// "请选择" is the unpicked placeholder, so a city list cannot be built without a
				// province.
				if (province.equals("请选择")) {
					ToastUtils.showShort("请先选择省");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool
						.getAllCityListByProName(province));
				threeBox.show(mTvNowCity);
				break;
			case R.id.tv_now_area:
				province = mTvNowProvince.getText().toString();
				city = mTvNowCity.getText().toString();
				if (city.equals("请选择")) {
					ToastUtils.showShort("请先选择市");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool
						.getAllAreaListByProCityName(province, city));
				threeBox.show(mTvNowArea);
				break;
			case R.id.link_address_point: //联系地址
				intent = new Intent(getActivity(), EinsuAreaSelectorActivity.class);
				bundle = new Bundle();
				bundle.putInt("ADDRESSFLAG", TBRSFDZ);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_link_province:
				addIndex = TBRSFDZ;
				threeBox.updateData(proCityAreaTool.getAllProvinceList());
				threeBox.show(mTvLinkProvince);
				threeBox.showAsListener(this);
				break;
			case R.id.tv_link_city:
				province = mTvLinkProvince.getText().toString();
				if (province.equals("请选择")) {
					ToastUtils.showShort("请先选择省");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool
						.getAllCityListByProName(province));
				threeBox.show(mTvLinkCity);
				break;
			case R.id.tv_link_area:
				province = mTvLinkProvince.getText().toString();
				city = mTvLinkCity.getText().toString();
				if (city.equals("请选择")) {
					ToastUtils.showShort("请先选择市");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool
						.getAllAreaListByProCityName(province, city));
				threeBox.show(mTvLinkArea);
				break;
			case R.id.crop_address_point:  //单位地址
				intent = new Intent(getActivity(), EinsuAreaSelectorActivity.class);
				bundle = new Bundle();
				bundle.putInt("ADDRESSFLAG", TBRDWDZ);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_corp_province:
				addIndex = TBRDWDZ;
				threeBox.updateData(proCityAreaTool.getAllProvinceList());
				threeBox.show(mTvCropProvince);
				threeBox.showAsListener(this);
				break;
			case R.id.tv_corp_city:
				province = mTvCropProvince.getText().toString();
				if (province.equals("请选择")) {
					ToastUtils.showShort("请先选择省");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool
						.getAllCityListByProName(province));
				threeBox.show(mTvCropCity);
				break;
			case R.id.tv_corp_area:
				province = mTvCropProvince.getText().toString();
				city = mTvCropCity.getText().toString();
				if (city.equals("请选择")) {
					ToastUtils.showShort("请先选择市");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				threeBox.updateData(proCityAreaTool
						.getAllAreaListByProCityName(province, city));
				threeBox.show(mTvCropArea);
				break;
			case R.id.iv_photo:         //拍照
				// Types 1, 3 and 6 open the OCR dialog; other types open the plain photo dialog;
				// type 0 only shows a message.
				int idType = cardType;
				switch (idType) {
					case 0:
						ToastUtils.showLong("请选择证件类型");
						break;
					case 1:
					case 3:
					case 6:
						// Only non-empty fields are copied into infoBo, so values left from an
						// earlier opening stay when a field is now blank.
						if(!StringUtils.isEmpty(mEtApplicantName.getText().toString())){
							infoBo.setUsername(mEtApplicantName.getText().toString());
						}
						if(mSbvApplicantSex.getSelected() != 0){
							infoBo.setGender(mSbvApplicantSex.getSelected() == 1 ? "M":"F");
						}
						if(!StringUtils.isEmpty(mTvApplicantBirth.getText().toString())){
							infoBo.setBirthday(TimeUtils.string2Date(mTvApplicantBirth.getText().toString(), "yyyy-MM-dd"));
						}
						if(!StringUtils.isEmpty(mTvApplicantEffective.getText().toString())){
							infoBo.setIdValiddate(TimeUtils.string2Date(mTvApplicantEffective.getText().toString(), "yyyy-MM-dd"));
						}
						if(!StringUtils.isEmpty(mEtApplicantCardnum.getText().toString())){
							infoBo.setIdNo(mEtApplicantCardnum.getText().toString());
						}
						infoBo.setIdType(cardType + "");
						// No customer id yet means the photo is kept under the order keys; once
						// saved, it is kept under appCustId.
						if (StringUtils.isEmpty(appCustId)) {
							showOCRDialog(0);
						} else {
							showOCRDialog(1);
						}
						break;
					default:
						if (StringUtils.isEmpty(appCustId)) {
							showOtherDialog(0);
						} else {
							showOtherDialog(1);
						}
						break;
				}
				break;
			case R.id.next_step:
				if(checkData()){
					toNextOpreation();
				}
				break;
			case R.id.last_step:
				// Deletes the temporary photo and removes the focus listeners, so leaving the
				// fields during navigation does not start a lookup.
				deleteBitmap(0);
				toClearListener();
				switch (flag) {
					case 0:
						FragmentUtil.to(getActivity(), new EinsuHeadPageFragmentNew());
						break;
					case 1:
						FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew());
						break;
                    default:
                        break;
                }
				break;
            default:
                break;
        }
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Fixed phone with the extension feature goes to checkCustomerTelephone; fixed phone without
	 * it goes to checkAreaCodeRange; no fixed phone saves at once. Both check replies call
	 * saveApplicantInfo on success.
	 */
	private void toNextOpreation() {
		if(telControlFlag && phoneTag){
			checkCustomerTelephone(applyCustomer);
		}else if(phoneTag){
			checkAreaCodeRange(mEtApplicantQuhao.getText().toString());
		}else{
			saveApplicantInfo(applyCustomer);
		}
	}

	/**
	 * Removes the name and card-number focus listeners, the only callers of checkLKH on focus
	 * loss.
	 */
	private void toClearListener(){
		mEtApplicantName.setOnFocusChangeListener(null);
		mEtApplicantCardnum.setOnFocusChangeListener(null);
	}
	

	/**
	 * Validates every field into two buffers, fills applyCustomer only when both are empty, and
	 * returns true only when no msg warning is pending. Emptiness errors are shown before format
	 * errors, and only one of the two lists appears at a time.
	 */
	@SuppressLint("DefaultLocale")
	private boolean checkData() {
		boolean valid = false;
		if (cardType == 0) {
			ToastUtils.showLong("请选择证件类型");
		}else{
			// Turns lookups off, so focus changes while the error dialogs show do not start a
			// similar-customer query.
			isCheckLKH = false;
			String xm = mEtApplicantName.getText().toString();
			String name;
			// Type 61 only trims the ends, keeping inner spaces of foreign names; other types drop
			// every space, e.g. "张 三" becomes "张三". The normalised name is written back to the
			// field.
			if(cardType == 61){
				name = xm.trim();
			}else{
				name = xm.replace(" ", "");
			}
			mEtApplicantName.setText(name);
			int gende = gender;
			String birthday = mTvApplicantBirth.getText().toString();
			String cardName = ((CertificateBO) mTvSelect.getTag()).getName();
			String cardNum = mEtApplicantCardnum.getText().toString();
			String effective = mTvApplicantEffective.getText().toString();
			String phone = mEtApplicantPhone.getText().toString();
			String quhao = mEtApplicantQuhao.getText().toString();
			String haoma = mEtApplicantHaoma.getText().toString();
			String fenjihao = mEtAppFenJiHao.getText().toString();
			
			// Example: area "010" and number "12345678" give "010-12345678". With both empty the
			// number becomes "" and phoneTag false. With only the area filled it is "010-" and
			// phoneTag true.
			String number = quhao.concat("-").concat(haoma);
			
			if(StringUtils.isEmpty(quhao)&&StringUtils.isEmpty(haoma)){
				number = "";
				phoneTag=false;
			}else{
				phoneTag=true;
			}
			
			String eamil = mEtApplicantEmail.getText().toString();
			String countryName = mTvApplicantCountry.getText().toString();
			String nowProvince = TextUtils.proCityAreaIsEmpty(mTvNowProvince);

			String nowCity = TextUtils.proCityAreaIsEmpty(mTvNowCity);

			String nowArea = TextUtils.proCityAreaIsEmpty(mTvNowArea);

			String nowAddress = mPtNowAddress.getText().toString();
			String nowZip = mEtNowZipCode.getText().toString();
			String linkProvince = TextUtils
					.proCityAreaIsEmpty(mTvLinkProvince);
			String linkCity = TextUtils.proCityAreaIsEmpty(mTvLinkCity);
			String linkArea = TextUtils.proCityAreaIsEmpty(mTvLinkArea);
			String chargeAddress = mPtLinkAddress.getText().toString();
			String chargeVillAddress = mPtLinkVillaAddr.getText().toString();
			String chargeZipCode = mEtLinkZipCode.getText().toString();
			String cropProvince = TextUtils
					.proCityAreaIsEmpty(mTvCropProvince);
			String cropCity = TextUtils.proCityAreaIsEmpty(mTvCropCity);
			String cropArea = TextUtils.proCityAreaIsEmpty(mTvCropArea);
			String jobAddress = mPtCorpAddress.getText().toString();
			String jobVillAddress = mPtCropVillaAddr.getText().toString();
			String unitName = mEtCorpName.getText().toString();
			String jobName = mTvJob.getText().toString();
			String job = mEtOffice.getText().toString();		

			// sb holds format errors and sbNew holds missing-value errors. They are shown
			// separately at the end.
			StringBuilder sb = new StringBuilder();    //格式校验
			StringBuilder sbNew = new StringBuilder();  //非空校验
			
			// isName result codes: 1 is a missing name; 2 to 5 are format errors, matching the
			// messages below.
			int checkName = CheckUtil.isName(name);
			if ( checkName ==1) {
				sbNew.append("姓名不能为空\n");
			}else if(checkName ==2){
				sb.append("投保人姓名长度必须大于等于3个字节，小于等于100字节\n");
			}else if(checkName == 3){
				sb.append("投保人姓名中含有特殊字符及数字，请重新输入，谢谢！\n");
			}else if(checkName == 4){
				sb.append("姓名不能为表情符号\n");
			}else if(checkName == 5){
				sb.append("请输入正确的姓名间隔符“·”\n");
			}
			
			if(cardType == 61 && !IDUtils.isForeignerName(name)){
				sb.append("证件类型为“外国人永久居留身份证”时，投保人的姓名必须是英文字母，且逗号“，”必须在姓名中间，请重新输入！\n");
			}
			
			if(gende == 0){
				sbNew.append("请选择性别\n");
			}
			if(StringUtils.isEmpty(birthday)){
				sbNew.append("出生日期不能为空\n");
			}
			
			if(isSmoked == -1){
				sb.append("请选择是否吸烟\n");
			}

			// Empty goes to sbNew; a failed format gets a type-specific message. Only a number
			// that passes is then checked against birth date and sex for types 1 and 12, or
			// against birth date for type 61.
			if (StringUtils.isEmpty(cardNum)) {
				sbNew.append("证件号码不能为空\n");
			}else if(!IDUtils.checkCardNum(cardType, cardNum)){
				if(cardType == 61){
					sb.append("投保人的外国人永久居留身份证号码长度必须是15位，且前三位必须是大写字母，请重新输入！\n");
				}else if(cardType == 16){
					sb.append("投保人的港澳台居民居住证号码长度必须是18位，且必须以810000、820000、830000开头，请重新输入！\n");
				}else{
					sb.append("请输入正确的" + cardName + "号码\n");
				}
			}else if((cardType == 1 || cardType == 12) && !StringUtils.isEmpty(birthday) && gende != 0){
				boolean check = IDUtils.checkIdCardAndBirthday(cardNum, birthday,gende);
				if (!check) {
					sb.append(cardName + "号码与出生日期或性别不匹配\n");
				}
			}else if (cardType == 61 && !StringUtils.isEmpty(birthday)){
				boolean check = IDUtils.checkForeignerIdCardAndBirthday(cardNum,birthday);
				if (!check) {
					sb.append("投保人的外国人永久居留身份证号码与出生日期不匹配，请重新输入 ！\n");
				}
			}
			
			// For ID cards the latest allowed validity depends on age. At 16–25 it is today plus
			// 10 years, at 26–45 today plus 20 years. Over 45 it only sets msg when long-term is
			// not ticked. Example: age 30 with a validity 25 years ahead fails the 20-year limit.
			if(StringUtils.isEmpty(effective)){
				sbNew.append("请选择投保人的证件有效期\n");
			}else if(!StringUtils.isEmpty(birthday)){
				int age = TimeUtils.getAge(TimeUtils.string2Date(birthday, "yyyy-MM-dd"));
				if(cardType == 1){
					Date currEffective = TimeUtils.string2Date(effective, "yyyy-MM-dd");
					if(age >= 16 && age <= 25){
						String allowTime = TimeUtils.getAfterYear(10, "yyyy-MM-dd");
						Date allowEffective = TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
						if (TimeUtils.compareTo(currEffective, allowEffective) == 1) {
							sb.append("有效期必须在" + allowTime + "之前\n");
						}
					}else if(age > 25 && age <= 45){
						String allowTime = TimeUtils.getAfterYear(20, "yyyy-MM-dd");
						Date allowEffective = TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
						if (TimeUtils.compareTo(currEffective, allowEffective) == 1) {
							sb.append("有效期必须在" + allowTime + "之前\n");
						}
					}else if(age > 45){
						if(!mCbApplicantLong.isChecked()){
							msg = "投保人的年龄大于45周岁，身份证有效期应为长期有效，请确认本次填写的身份证有效期是否无误？";
						}else{
							msg = null;
						}
					}
				}else if (cardType == 61 && !StringUtils.isEmpty(effective)) {
					// For type 61 adults the limit is today plus 10 years. Type 16 is limited to
					// today plus 5 years at any age.
					if(age >= 18){
						//成人有效期不能大于投保当日+10年
						String allowTime = TimeUtils.getAfterYear(10, "yyyy-MM-dd");
						Date allowEffective = TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
						Date currEffective = TimeUtils.string2Date(effective, "yyyy-MM-dd");
						if (TimeUtils.compareTo(currEffective, allowEffective) == 1) {
							sb.append("证件类型为“外国人永久居留身份证”，投保人的证件有效期不能大于当前投保日期+10年\n");
						}
					}
				} else if(cardType == 16){
					//有效期不能大于当日+5年
					String allowTime = TimeUtils.getAfterYear(5, "yyyy-MM-dd");
					Date allowEffective = TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
					Date currEffective = TimeUtils.string2Date(effective, "yyyy-MM-dd");
					if (TimeUtils.compareTo(currEffective, allowEffective) == 1) {
						sb.append("投保人的证件有效期不能大于当前投保日期+5年!\n");
					}
				}
			}
			
			if(marriage == 0){
				sbNew.append("请选择婚姻状况\n");
			}
			if (StringUtils.isEmpty(phone)) {
				sbNew.append("手机号不能为空\n");
			}else if(!CheckUtil.checkMobileWS(phone)){
				sb.append("手机号码位数不正确\n");
			}																							
			
			// isTelPhone result codes 1–4 map to the messages below. 0 or other values add
			// nothing.
			if(!StringUtils.isEmpty(number)){
				int temp = CheckUtil.isTelPhone(number);
				switch (temp) {
				case 1:
					sb.append("投保人工作电话不正确\n");
					break;
				case 2:
					sb.append("投保人工作电话区号不能为空，且不能小于3位\n");
					break;
				case 3:
					sb.append("投保人工作电话不能为重复数字\n");
					break;
				case 4:
					sb.append("投保人工作电话不能为空，且不能小于7位\n");
					break;
				}
			}

			// The extension is appended only after the format check, e.g. "010-12345678-99". It is
			// kept only when area, number and extension are all filled.
			if(!StringUtils.isEmpty(quhao)&&!StringUtils.isEmpty(haoma)&&!StringUtils.isEmpty(fenjihao)){

				number = quhao.concat("-").concat(haoma).concat("-")
						.concat(fenjihao);
			}
			if (!StringUtils.isEmpty(eamil)&&!CheckUtil.isEmail(eamil)) {
				sb.append("请输入正确的电子邮件格式\n");
			}
			
			//现住地地址 非陕西和上海机构 现住地 省、市、区县、地址 可以为空
			if(StringUtils.isEmpty(nowAddress) && StringUtils.isEmpty(nowProvince) && StringUtils.isEmpty(nowCity) && StringUtils.isEmpty(nowArea)){
				if(mOrganId == SXJGID || mOrganId == SHJGID){
					sbNew.append("现住地址不能为空\n");
				}
			}else{
					if (StringUtils.isEmpty(nowAddress)
							|| StringUtils.isEmpty(nowProvince)
							|| StringUtils.isEmpty(nowCity)
							|| StringUtils.isEmpty(nowArea)) {
						sb.append("现住地址填写不完整\n");
					}else{
						if (nowAddress.length() < 5 || CheckUtil.byteLength(nowAddress)<10) {
							sb.append("现住详细地址不能小于10个字节\n");
						}else if(!CheckUtil.isAddress((nowProvince+nowCity+nowArea+nowAddress))){
							if(!nowProvince.equals(nowArea)){
								sb.append("现住地址不能超过33个汉字\n");
							}
						}
					}
			}
			   
			
			if(!StringUtils.isEmpty(nowZip) && nowZip.length()!=6){
				sb.append("现住地址邮编不正确\n");
			}

			// The link address is required for every organ and follows the same partial, length
			// and isAddress rules as the live address.
			if (StringUtils.isEmpty(chargeAddress)
					&& StringUtils.isEmpty(linkProvince)
					&& StringUtils.isEmpty(linkCity)
					&& StringUtils.isEmpty(linkArea)) {
				sbNew.append("联系地址不能为空\n");
			} else {
				if (StringUtils.isEmpty(chargeAddress)
						|| StringUtils.isEmpty(linkProvince)
						|| StringUtils.isEmpty(linkCity)
						|| StringUtils.isEmpty(linkArea)) {
					sb.append("联系地址填写不完整\n");
				}else{
					if (chargeAddress.length() < 5 || CheckUtil.byteLength(chargeAddress)<10) {
						// For organs 104 and 127 the street and village are measured together, so
						// a short street passes when the village makes up the length.
						if(mOrganId==SCJGID || mOrganId == SXJGID){
							//联系详细地址+联系地址村组不能小于10个字节
							String s = chargeAddress+chargeVillAddress;
							if(s.length()<5 || CheckUtil.byteLength(s)<10){
								sb.append("联系详细地址不能小于10个字节\n");
							}
						}else{
							sb.append("联系详细地址不能小于10个字节\n");
						}
					}else if(!CheckUtil.isAddress(linkProvince+linkCity+linkArea+chargeAddress)){
						if(!linkProvince.equals(linkArea)){
							sb.append("联系地址不能超过33个汉字\n");
						}
					}
				}
			}
			
			// The link zip is required and must be exactly 6 characters; the live zip is checked
			// only when filled in.
			if (StringUtils.isEmpty(chargeZipCode)) {
				sb.append("联系地址邮编不能为空\n");
			}else if(chargeZipCode.length()!=6){
				sb.append("联系地址邮编不正确\n");
			}

			// Policy type 3 requires a unit name. checkUnitName adds its own message, or "" when
			// the name passes.
			if(Policy.getPolicyType() == 3){
				if(StringUtils.isEmpty(unitName)){
					sbNew.append("单位名称不能为空\n");
				}else if(CheckUtil.byteLength(unitName)<=6){
					sb.append("单位名称不能小于等于3个汉字\n");
				}
				String str = checkUnitName(unitName);  //单位名称验证【投保人】
				sb.append(str);
				
			}
			
			// For organ 104 an empty corp address is an error only for policy type 1. A missing
			// area is allowed when the village is filled or the policy type is not 1. Street plus
			// village must reach 5 characters and 10 bytes.
			if(mOrganId == SCJGID){
			//104机构 单位地址仅在保单类型为1时必填
				String linkVillage = mPtLinkVillaAddr.getText().toString();
				String cropVillage = mPtCropVillaAddr.getText().toString();
				if (StringUtils.isEmpty(jobAddress)
						&& StringUtils.isEmpty(cropProvince)
						&& StringUtils.isEmpty(cropCity)
						&& StringUtils.isEmpty(cropArea) &&  Policy.getPolicyType() ==1) {
					sbNew.append("单位地址不能为空\n");
				} else {
					if (StringUtils.isEmpty(jobAddress)
							|| StringUtils.isEmpty(cropProvince)
							|| StringUtils.isEmpty(cropCity)
							|| (StringUtils.isEmpty(cropArea) 
									&& (StringUtils.isEmpty(cropVillage)
											&&  Policy.getPolicyType() ==1))) {
						sb.append("单位地址填写不完整\n");
					}else{

						if ((jobAddress+jobVillAddress).length() < 5 || CheckUtil.byteLength(jobAddress+jobVillAddress) < 10) {
							sb.append("单位详细地址不能小于10个字节\n");
						}else if(!CheckUtil.isAddress((cropProvince+cropCity+cropArea+jobAddress+cropVillage))){
							if(!cropProvince.equals(cropArea)){
								sb.append("单位地址不能超过33个汉字\n");
							}
						}
					}
				}
				
				String str = checkUnitName(unitName);  //单位名称验证【投保人】
				sb.append(str);
				
				//乡镇，街道，村组
				if(StringUtils.isEmpty(linkVillage)){
					sb.append("联系地址填写不完整\n");
				}

			}else if(mOrganId == SXJGID){
				//乡镇，街道，村组
				String linkVillage = mPtLinkVillaAddr.getText().toString();
				if(StringUtils.isEmpty(linkVillage)){
					sb.append("联系地址填写不完整\n");
				}else if(!CheckUtil.isAddress((linkProvince+linkCity+linkArea+chargeAddress+linkVillage))){
					sb.append("联系地址不能超过33个汉字\n");
				}
			}

			// Requires a complete corp address when Global.IDPHOTOBIPAI is set, or for non-104
			// organs when a unit name is filled and the policy type is 1. For organ 104 the
			// village is also required, and the short-street message is not added.
			if (Global.IDPHOTOBIPAI || (mOrganId != SCJGID && !StringUtils.isEmpty(unitName)  &&  Policy.getPolicyType() ==1)) {
				if (StringUtils.isEmpty(jobAddress)
						&& StringUtils.isEmpty(cropProvince)
						&& StringUtils.isEmpty(cropCity)
						&& StringUtils.isEmpty(cropArea)) {
					sbNew.append("单位地址不能为空\n");
				} else {
					if (StringUtils.isEmpty(jobAddress)
							|| StringUtils.isEmpty(cropProvince)
							|| StringUtils.isEmpty(cropCity)
							|| StringUtils.isEmpty(cropArea)
							|| (Global.organId == SCJGID && StringUtils.isEmpty(jobVillAddress))) {
						sb.append("单位地址填写不完整\n");
					}else{
						if (jobAddress.length() < 5 || CheckUtil.byteLength(jobAddress)<10) {
							if(Global.organId != SCJGID){
								sb.append("单位详细地址不能小于10个字节\n");
							}
						}else if(!CheckUtil.isAddress((cropProvince+cropCity+cropArea+jobAddress))){
							sb.append("单位地址不能超过33个汉字\n");
						}
					}
					
				}
			}
			
		
			if (StringUtils.isEmpty(jobName)) {
				sbNew.append("职业不能为空\n");
			}
			//职务验证
			if(!StringUtils.isEmpty(job)&&StringUtils.getStringByteLength(job)>40){
				sb.append("职务最大值不能超过40个字节\n");
			}
			
			//单位名称【投保人】
			if(Global.IDPHOTOBIPAI || mOrganId != SCJGID || (!StringUtils.isEmpty(jobAddress) 
					&& !StringUtils.isEmpty(cropProvince) 
					&& !StringUtils.isEmpty(cropCity) 
					&& !StringUtils.isEmpty(cropArea))){
				
				if(StringUtils.isEmpty(unitName)){
					sbNew.append("单位名称不能为空\n");
				}else if(CheckUtil.byteLength(unitName)<=6){
					sb.append("单位名称不能小于等于3个汉字\n");
				}
				String str = checkUnitName(unitName);  //单位名称验证【投保人】
				sb.append(str);
				
			}
			
			// Only the first matching nationality branch applies. "中国" is rejected for types 3, 6
			// and 61. Types 1, 4 and 12 require "中国". Hong Kong, Macao and Taiwan need type 6 or
			// 16, and type 6 needs one of those three.
			if(countryName.equals("请选择")){
				sbNew.append("请选择国籍\n");
			}else if(countryName.equals("中国")){
				if(cardType == 3 || cardType == 6){
					sb.append("当证件类型为“护照”或“港澳台通行证”时，不支持国籍为“中国”的选项，请修改，谢谢！\n");
				}else if(cardType == 61){
					sb.append("当证件类型为“外国人永久居留身份证”时，不支持国籍为“中国”的选项，请修改，谢谢！\n");
				}
			}else if(cardType == 4 || cardType == 12 || cardType == 1){
				sb.append("当证件类型为“户口簿”、“出生证”、“身份证”时，国籍必须为“中国”\n");
			}else if(countryName.equals("中国香港")||countryName.equals("中国澳门")||countryName.equals("中国台湾")){
				if(cardType != 6 && cardType != 16){
					sb.append("国籍为“中国香港”、“中国澳门”、“中国台湾”时，证件类型只能使用“港澳通行证”或“港澳台居民居住证”\n");
				}
			}else if(cardType == 6){
				sb.append("当证件类型为“港澳台通行证”时，仅支持国籍为“中国香港”、“中国澳门”、“中国台湾”的选项，请修改，谢谢!\n");
			}
			
			// Checked separately from the chain above, so type 16 with any other chosen
			// nationality gets this message too.
			if (!countryName.equals("请选择") && cardType == 16 
					&& !(countryName.equals("中国香港"))
					&&!(countryName.equals("中国澳门"))
					&&!(countryName.equals("中国台湾"))) {
				sb.append("当证件类型为“港澳台居民居住证”时，仅支持国籍为“中国香港”、“中国澳门”、“中国台湾”的选项，请修改，谢谢!\n");
			}

			// The photo is missing while the button still shows the zjpz icon. It is required when
			// CheckUtil.checkPhoto says so for this type, or when either global photo flag is set.
			Drawable ivPhoto = mIvPhoto.getBackground();
			boolean checkPhoto = CheckUtil.checkPhoto(0, cardType);

			boolean isPhotoed = isNotPhotoed(ivPhoto);

			if (checkPhoto && isPhotoed) {
				sbNew.append("请完成证件类型拍摄\n");
			} else if ((Global.IDPHOTOBIPAI || Global.PAIAPPLIPHOTO) && isPhotoed) {
				sbNew.append("请完成证件类型拍摄\n");
			}
			// For type 1, the province code of a non-empty number is checked as well.
			if(cardType == 1 && (!StringUtils.isEmpty(cardNum) && !IDUtils.provinceIsRight(cardNum))){
				sb.append("身份证省份代码有误，请重新输入！\n");
			}
			
			if(sbNew.length()>0){
				showErrorDialog(sbNew.toString());
			}else if(sb.length()>0){
				showErrorDialog(sb.toString());
			}else{
				// Reached only when both buffers are empty. The global photo flag used above is
				// cleared before the customer object is filled.
				Global.PAIAPPLIPHOTO = false;
				// 因为非空验证了，所以使用了就没有了null值
				applyCustomer.setName(name);
				applyCustomer.setGender(gende);
				applyCustomer.setBirthday(TimeUtils.string2Date(birthday,
						"yyyy-MM-dd"));
				applyCustomer.setIdType(cardType);
				applyCustomer.setIdNo(cardNum);
				if (!StringUtils.isEmpty(effective)) {
					applyCustomer.setIdValidate(TimeUtils.string2Date(
							effective, "yyyy-MM-dd"));
				}else{
					applyCustomer.setIdValidate(null);
				}
				applyCustomer.setCustOrigin(custOrigin);
				applyCustomer.setCustType(1);
				applyCustomer.setMarriage(marriage);
				// The nationality name is turned into a code through the local database opened at
				// view creation.
				applyCustomer.setCountryCode(DataBaseLoader
						.getCountryCode(countryName));
				applyCustomer.setIsSmoked(isSmoked);
				applyCustomer.setJobCode(mJobCode);
				applyCustomer.setJobName(mJobName);
				
				if (!StringUtils.isEmpty(job)) {
					applyCustomer.setOffice(job);
				} else {
					applyCustomer.setOffice(null);
				}
				
				applyCustomer.setMobile(phone);
				if (!StringUtils.isEmpty(eamil)) {
					applyCustomer.setEmail(eamil);
				} else {
					applyCustomer.setEmail(null);
				}
				if (!StringUtils.isEmpty(number)) {
					applyCustomer.setTel_2(number);
				} else {
					applyCustomer.setTel_2(null);
				}

				if(!StringUtils.isEmpty(cityCode)){
					applyCustomer.setRegisterDist(cityCode);
				}else{
					applyCustomer.setRegisterDist(null);
				}
				// Same-as-live marks linkIsLive 1 and copies the live area's district tag, so the
				// link address is saved with the live district code.
				if (mCbSameup.isChecked()) {
					applyCustomer.setLinkIsLive(1);
					mTvLinkArea.setTag((String) mTvNowArea.getTag());
				} else {
					applyCustomer.setLinkIsLive(0);
				}
				if (!StringUtils.isEmpty(unitName)) {
					applyCustomer.setCorpName(unitName);
				} else {
					applyCustomer.setCorpName(null);
				}
				
				// The live address is saved as null only when the joined province, city, area and
				// street text is empty.
				String province = TextUtils.provinceCityAreaIsEmpty(mTvNowProvince);
				String city = TextUtils.provinceCityAreaIsEmpty(mTvNowCity);
				String area = TextUtils.provinceCityAreaIsEmpty(mTvNowArea);
				String distCode = (String) mTvNowArea.getTag();
				String addr = mPtNowAddress.getText().toString();
				AddressBO address = new AddressBO();
				address.setDist(distCode);
				address.setAddress(addr);
				address.setFullAddr(province + city + area + addr);
				if(StringUtils.isEmpty(address.getFullAddr())){
					applyCustomer.setLiveAddress(null);
				}else{
					applyCustomer.setLiveAddress(address);
				}
				
                province = TextUtils.provinceCityAreaIsEmpty(mTvLinkProvince);
                city = TextUtils.provinceCityAreaIsEmpty(mTvLinkCity);
                area = TextUtils.provinceCityAreaIsEmpty(mTvLinkArea);
                addr = mPtLinkAddress.getText().toString();
                String distCode1 = (String) mTvLinkArea.getTag();
                AddressBO linkAddress = new AddressBO();
                linkAddress.setDist(distCode1);
                // For organs 104 and 127 the street field is stored as town, the village
                // separately, and the address as their join, e.g. "X镇" + "Y村" gives "X镇Y村". The
                // customer event and setData split them back into the two fields.
                if(mOrganId == SCJGID || mOrganId == SXJGID){
                    String village = mPtLinkVillaAddr.getText().toString();
                    linkAddress.setTown(addr);
                    linkAddress.setVillage(village);
                    linkAddress.setAddress(addr.concat(village));
                    linkAddress.setFullAddr(province + city + area + addr + village);
                }else{
                    linkAddress.setAddress(addr);
                    linkAddress.setFullAddr(province + city + area + addr);
                }
                // The link address is always set here, so setting its zip below cannot meet a
                // null.
                applyCustomer.setLinkAddress(linkAddress);
                province = TextUtils.provinceCityAreaIsEmpty(mTvCropProvince);
                city = TextUtils.provinceCityAreaIsEmpty(mTvCropCity);
                area = TextUtils.provinceCityAreaIsEmpty(mTvCropArea);
                String distCode2 = (String) mTvCropArea.getTag();
                addr = mPtCorpAddress.getText().toString();
                AddressBO corpAddress = new AddressBO();
                corpAddress.setDist(distCode2);
                if(mOrganId == SCJGID ){
                    String village = mPtCropVillaAddr.getText().toString();
                    corpAddress.setTown(addr);
                    corpAddress.setVillage(village);
                    corpAddress.setAddress(addr.concat(village));
                    corpAddress.setFullAddr(province + city + area + addr + village);
                }else{
                    corpAddress.setAddress(addr);
                    corpAddress.setFullAddr(province + city + area + addr);
                }
                if(StringUtils.isEmpty(corpAddress.getFullAddr())){
                    applyCustomer.setCorpAddress(null);
                }else{
                    applyCustomer.setCorpAddress(corpAddress);
                }
                // The live zip is stored only when a live address exists, because that object may
                // be null.
                if(!StringUtils.isEmpty(nowZip) && applyCustomer.getLiveAddress() != null)
                    applyCustomer.getLiveAddress().setZip(nowZip);
				if(!StringUtils.isEmpty(chargeZipCode))
					applyCustomer.getLinkAddress().setZip(chargeZipCode);
				applyCustomer.setCustOrder("1");
				// A pending msg stops the result here: valid stays false and the user decides in
				// showDialog.
				if(!StringUtils.isEmpty(msg)){
					showDialog(msg);
				}else{
					valid = true;
				}
			}
		}
		return valid;
	}

	/**
	 * Shows the collected messages, one per line, in a non-cancelable dialog a quarter of the
	 * screen wide.
	 */
	private void showErrorDialog(String str){
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.builder()
				.setTitle("请完善信息")
				.setMsg(str)
				.setCancelable(false)
				.setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
				.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								NBSEventTraceEngine.onClickEventEnter(view, this);
								NBSEventTraceEngine.onClickEventExit();
							}
						}).show();
	}
	
	
	/**
	 * Returns "" when the name passes, so callers can append the result without checking it. Tests
	 * run in order: empty, at most 6 bytes, over 80 bytes, all digits, then allowed characters.
	 * The messages treat 2 bytes as one Chinese character, e.g. 4 characters = 8 bytes passes the
	 * minimum.
	 */
	private String checkUnitName(String unitName){ //单位名称验证【投保人】
		String str = "";
		if(StringUtils.isEmpty(unitName)){
			str = "投保人单位名称不能为空\n";
		}else if(CheckUtil.byteLength(unitName)<=6){
			str = "投保人单位名称录入内容不能小于等于3个汉字！\n";
		}else if(CheckUtil.byteLength(unitName)>80){
			str = "投保人单位名称录入内容不能大于40个汉字！\n";
		}else if(CheckUtil.checkIsNumber(unitName)){
			str = "投保人单位名称不能全是数字！\n";
		}else if(!CheckUtil.checkUnitName(unitName))
			str = "投保人单位名称只能输入汉字、数字、字母、圆括号，请重新输入！\n";
		return str;
	}

	/**
	 * 验证证件号码
	 * @param cardType 证件类型
	 * @param num 证件号码
	 */
	public boolean checkCardNum(int cardType, String num) {
		// Maps each type code to its IDUtils check. Type 9 accepts any number. Codes with no case,
		// such as 16, return false.
		boolean flag = false;
		switch (cardType) {
			case 1:
				flag = IDUtils.checkIdCard(num);
				break;
			case 2:
				flag = IDUtils.isSoldierCard(num);
				break;
			case 3:
				flag = IDUtils.isPassport(num);
				break;
			case 4:
				flag = IDUtils.isBirthCert(num);
				break;
			case 6:
				flag = IDUtils.isGATPass(num);
				break;
			case 9:
				flag = true;
				break;
			case 12:
				flag = IDUtils.checkIdCard(num);
				break;
			case 61:
				flag = IDUtils.checkForeignerIdCard(num);
				break;
		}
		return flag;
	}
	
	/**
	 * Handles only events with identification 102. That matches the 102 key passed to the photo
	 * dialogs and to the temporary photo store.
	 */
	public void onEventMainThread(OCRCardInfoBO cardInfoBO) {
		if(cardInfoBO.getIdentification() == 102){
			
			bitmap1Change = cardInfoBO.isFrontChanged();
			bitmap2Change = cardInfoBO.isBackChanged();
			
			// Reads the front photo from the temporary store when no customer id exists yet,
			// otherwise from the customer's store.
			if(StringUtils.isEmpty(appCustId)){
				bitmap1 = getBitmap(true,true);
			}else{
				bitmap1 = getBitmap(false,true);
			}
			// For OCR-capable types 1, 3 and 6 the result is stored as the "ocrinfo" global, the
			// photo is marked done and the form is filled. A lookup follows when still enabled.
			if(cardInfoBO.getCardType() == 1 || cardInfoBO.getCardType() == 3 
					|| cardInfoBO.getCardType() == 6){
				//OCR照片
				mApplication.setGlobalData("ocrinfo", cardInfoBO);
				mIvPhoto.setBackground(getResources().
						getDrawable(R.drawable.duihao));
				// With an organ-124 questionnaire, name, sex and birth date stay as the
				// questionnaire set them.
				if(mOrganId == CQJGID && isCQQuestion){
					mEtApplicantCardnum.setText(cardInfoBO.getEnterNum());
					mTvApplicantEffective.setText(cardInfoBO.getEntereffectiveEnd());
				}else{
					mEtApplicantName.setText(cardInfoBO.getEnterName());
					gender = cardInfoBO.getEnterSex();
					mSbvApplicantSex.setSelected(gender);
					mTvApplicantBirth.setText(cardInfoBO.getEnterBirthday());
					mEtApplicantCardnum.setText(cardInfoBO.getEnterNum());
					mTvApplicantEffective.setText(cardInfoBO.getEntereffectiveEnd());
				}
				if(isCheckLKH){
					checkLKH();
				}
			}else{
				// For other types only the icon is updated, based on whether a front photo was
				// found.
				LogUtils.i("onEventMainThread");
				if(bitmap1 != null ){
					mIvPhoto.setBackground(getResources().
							getDrawable(R.drawable.duihao));
				}else{
					mIvPhoto.setBackground(getResources().
							getDrawable(R.drawable.zjpz));
				}
			}
			
		}
	}
	
	/**
	 * Fills the form from the chosen existing customer. Focus listeners are removed, so leaving
	 * the fields afterwards does not start another lookup.
	 */
	public void onEventMainThread(ApplyCustomerBO bo){
		isCheckLKH = false;
		mEtApplicantName.setText(bo.getName());
		toClearListener();
		if(bo.getGender() != null){
			gender = bo.getGender();
			mSbvApplicantSex.setSelected(gender);
		}
		if(bo.getBirthday() != null){
			mTvApplicantBirth.setText(TimeUtils.date2String(bo.getBirthday(), "yyyy-MM-dd"));
		}
		if(bo.getIdType() != null){
			cardType = bo.getIdType();
			mTvSelect.setItem(cardType);
			mTvSelect.setText(DictTool.parseIdTypeCode(cardType));
		}
		// Types other than 1 lose the long-term option and validity date; a validity stored on the
		// customer is then set again below.
		if(cardType != 1){
			mCbApplicantLong.setChecked(false);
			mCbApplicantLong.setEnabled(false);
			mTvApplicantEffective.setText("");
			mCbApplicantLong.setTextColor(Color.GRAY);
		}
		mEtApplicantCardnum.setText(bo.getIdNo());
		if(bo.getIdValidate() != null){
			String time = TimeUtils.date2String(bo.getIdValidate(), "yyyy-MM-dd");
			mTvApplicantEffective.setText(time);
			// The long-term date ticks the box and disables it here; setData ticks it but leaves
			// it enabled.
			if(time.equals("9999-12-31")){
				mCbApplicantLong.setEnabled(false);
				mCbApplicantLong.setTextColor(Color.BLACK);
				mCbApplicantLong.setChecked(true);
			}
		}
		if(bo.getIsSmoked() != null){
			isSmoked = bo.getIsSmoked();
			mSbvApplicantIssmoking.setSelected(isSmoked == 1 ? 1:2);
		}
		if(bo.getMarriage() != null){
			switch (bo.getMarriage()) {
				case 1:  //已婚
					mRgApplicantMaritalStatus.check(R.id.married);
					break;
				case 2:	 //未婚
					mRgApplicantMaritalStatus.check(R.id.unmarried);
					break;
				case 3:	 //单身
					mRgApplicantMaritalStatus.check(R.id.single);
					break;
				case 4:	 //离异
					mRgApplicantMaritalStatus.check(R.id.lose);
					break;
                default:
                    break;
            }
		}
		mEtApplicantPhone.setText(bo.getMobile());
		mEtApplicantPhone.dismiss();
		if(!StringUtils.isEmpty(bo.getTel_2())){
			// Example: "010-12345678" splits into area and number, and "010-12345678-99" also
			// fills the extension. Any other number of parts leaves the phone fields unchanged.
			String[] split = bo.getTel_2().split("-");
			if(split.length==2){
				mEtApplicantQuhao.setText(split[0]);
				mEtApplicantHaoma.setText(split[1]);
			}else if(split.length==3){
				mEtApplicantQuhao.setText(split[0]);
				mEtApplicantHaoma.setText(split[1]);
				mEtAppFenJiHao.setText(split[2]);
			}
		}
		if(!StringUtils.isEmpty(bo.getEmail())){
			mEtApplicantEmail.setText(bo.getEmail());
		}
		if(!StringUtils.isEmpty(bo.getCountryCode())){
			mTvApplicantCountry.setText(DataBaseLoader.getCountryName(bo.getCountryCode()));
		}
		if(!StringUtils.isEmpty(bo.getRegisterDist())){
			cityCode = bo.getRegisterDist();
			CommonBO provinceAndCity = DataBaseLoader.getProvinceAndCity(cityCode);
			mTvApplicantProvince.setText(provinceAndCity.getReserveName());
			mTvApplicantCity.setText(provinceAndCity.getName());
		}
		if(bo.getLiveAddress() != null){
			AddressBO addressBO = bo.getLiveAddress();
			applyCustomer.setLiveAddress(addressBO);
			mPtNowAddress.setText(addressBO.getAddress());
			mPtNowAddress.dismiss();
			mEtNowZipCode.setText(addressBO.getZip());
			if(!StringUtils.isEmpty(addressBO.getDist())){
				// Row 0 gives the province name, row 1 the city name, row 2 the area name in
				// [2][0] and the district code in [2][1], which is kept as the area tag for
				// checkData.
				String[][] adddressInfo = DataBaseLoader.getAdddressInfo(addressBO.getDist());
				mTvNowProvince.setText(adddressInfo[0][0]);
				mTvNowCity.setText(adddressInfo[1][0]);
				mTvNowArea.setText(adddressInfo[2][0]);
				mTvNowArea.setTag(adddressInfo[2][1]);
			}
		}
		if(bo.getLinkAddress() != null){
			AddressBO addressBO = bo.getLinkAddress();
			applyCustomer.setLinkAddress(addressBO);
			mEtLinkZipCode.setText(addressBO.getZip());
			if(!StringUtils.isEmpty(addressBO.getDist())){
				String[][] adddressInfo = DataBaseLoader.getAdddressInfo(addressBO.getDist());
				mTvLinkProvince.setText(adddressInfo[0][0]);
				mTvLinkCity.setText(adddressInfo[1][0]);
				mTvLinkArea.setText(adddressInfo[2][0]);
				mTvLinkArea.setTag(adddressInfo[2][1]);
			}
			// Organs 104 and 127 show town and village in separate fields; other organs show the
			// whole address in the street field.
			if(mOrganId == SCJGID || mOrganId == SXJGID){
				mPtLinkAddress.setText(addressBO.getTown());
				mPtLinkVillaAddr.setText(addressBO.getVillage());
				mPtLinkVillaAddr.dismiss();
			}else{
				mPtLinkAddress.setText(addressBO.getAddress());
			}
			mPtLinkAddress.dismiss();
		}
		if(bo.getLinkIsLive() != null){
			Integer linkIsLive = bo.getLinkIsLive();
			// A stored linkIsLive of 1 ticks same-as-live, which copies the live fields over the
			// link fields just filled.
			if(linkIsLive == 1){
				mCbSameup.setChecked(true);
			}
		}
		if(bo.getCorpAddress() != null){
			AddressBO addressBO = bo.getCorpAddress();
			applyCustomer.setCorpAddress(addressBO);
			if(!StringUtils.isEmpty(addressBO.getDist())){
				String[][] adddressInfo = DataBaseLoader.getAdddressInfo(addressBO.getDist());
				mTvCropProvince.setText(adddressInfo[0][0]);
				mTvCropCity.setText(adddressInfo[1][0]);
				mTvCropArea.setText(adddressInfo[2][0]);
				mTvCropArea.setTag(adddressInfo[2][1]);
			}
			if(mOrganId == SCJGID){
				mPtCorpAddress.setText(addressBO.getTown());
				mPtCropVillaAddr.setText(addressBO.getVillage());
				mPtCropVillaAddr.dismiss();
			}else{
				mPtCorpAddress.setText(addressBO.getAddress());
			}
			mPtCorpAddress.dismiss();
		}
		if(!StringUtils.isEmpty(bo.getCorpName())){
			mEtCorpName.setText(bo.getCorpName());
		}
		if(!StringUtils.isEmpty(bo.getOffice())){
			mEtOffice.setText(bo.getOffice());
		}
		// The job fields are overwritten even when the customer has none, because they are copied
		// without a null check.
		mJobCode = bo.getJobCode();
		mJobName = bo.getJobName();
		mTvJob.setText(mJobName);
	}
	
	public void onEventMainThread(LocalAddressBo bo) {
		// The event's flag selects the address group. Its district code goes into the area label's
		// tag, which checkData reads when building the AddressBO.
		AddressBO addressBO = bo.getAddressBO();
		switch (bo.getFlag()) {
		case TBRXZDZ:
			mPtNowAddress.setText(addressBO.getAddress());
			mPtNowAddress.dismiss();
			mTvNowProvince.setText(bo.getProvince());
			mTvNowCity.setText(bo.getCity());
			mTvNowArea.setText(bo.getArea());
			mTvNowArea.setTag(addressBO.getDist());
			break;
		case TBRSFDZ:
			if(mOrganId == SCJGID || mOrganId == SXJGID){
				mPtLinkAddress.setText(addressBO.getTown());
				mPtLinkVillaAddr.setText(addressBO.getVillage());
				mPtLinkVillaAddr.dismiss();
			}else{
				mPtLinkAddress.setText(addressBO.getAddress());
			}
			mPtLinkAddress.dismiss();
			mTvLinkProvince.setText(bo.getProvince());
			mTvLinkCity.setText(bo.getCity());
			mTvLinkArea.setText(bo.getArea());
			mTvLinkArea.setTag(addressBO.getDist());
			break;
		case TBRDWDZ:
			if(mOrganId == SCJGID){
				mPtCorpAddress.setText(addressBO.getTown());
				mPtCropVillaAddr.setText(addressBO.getVillage());
				mPtCropVillaAddr.dismiss();
			}else{
				mPtCorpAddress.setText(addressBO.getAddress());
			}
			mPtCorpAddress.dismiss();
			mTvCropProvince.setText(bo.getProvince());
			mTvCropCity.setText(bo.getCity());
			mTvCropArea.setText(bo.getArea());
			mTvCropArea.setTag(addressBO.getDist());
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * 获取投保单申请详细信息
	 */
	public void getApplyDetail(long id) {
		// 显示对话框
		ProgressDialogUtils.show(getActivity(),"获取信息中...",getApplyDetailTag);
		// The reply arrives under getApplyDetailTag, where the holder replaces applyCustomer and
		// is shown by setData.
		ISUser user = BaseApplication.getUser_2();

		long userId = Long.parseLong(user.getUserId());
		Object[] params = new Object[] { userId, id, 3, Global.deviceID };
		hessianRequest(getApplyDetailTag, "queryApplyDetail", params, 1, false);
	}
	
	private void checkAreaCodeRange(String areaCode){
		// Sends one entry made of fixed fields followed by the entered area code. The reply either
		// saves the customer or shows the server's error text.
		ProgressDialogUtils.show(getActivity(), "电话区号校验中...", checkTelAreaCodeTag);
		List<String> areaCodes = new ArrayList<String>();
		areaCodes.add("1,2,0,"+areaCode);
		Object[] params = new Object[] {applyID ,areaCodes, 3, Global.deviceID };
		hessianRequest(checkTelAreaCodeTag, "checkAreaCodeRange", params, 1, false);

	}

	private void checkCustomerTelephone(ApplyCustomerBO applyCustomer){
		// The core customer id is reset to 0 before sending, as saveApplicantInfo also does.
		ProgressDialogUtils.show(getActivity(), "固定电话校验中...", checkCustomerTelephoneTag);
		applyCustomer.setCoreCustomerId(0L);
		Integer custType = 1;
		Object[] params = new Object[]{applyID , custType , applyCustomer , 3 , Global.deviceID};
		hessianRequest(checkCustomerTelephoneTag, "checkCustomerTelephone", params,1,false);
	}


	/**
	 * 保存投保人信息
	 */
	private void saveApplicantInfo(ApplyCustomerBO applyCustomer) {
		// The server returns the new customer id in resultDesc, which the success handler parses
		// into appCustId.
		ProgressDialogUtils.show(getActivity(), "保存信息中...",
				SaveApplicantTag);
		applyCustomer.setCoreCustomerId(0L);
		ISUser user = BaseApplication.getUser_2();
		Long userId = Long.parseLong(user.getUserId());
		String strCustType = "1";
		Integer custType = Integer.parseInt(strCustType);
		Object[] params = new Object[] { userId, applyID, custType, 3,
				applyCustomer, Global.deviceID };
		hessianRequest(SaveApplicantTag, "saveApplyCustomer", params, 1, false);
	}
	
	
	/**
	 * 保存OCR信息
	 */
	public void saveOCRInfo(List<OcrInfoBo> infoBos){
		// The reply is handled under saveOCRInfotTag, which recycles the bitmaps and moves on only
		// when the result code is 1.
		ProgressDialogUtils.show(getActivity(), "保存OCR信息...",
				saveOCRInfotTag);
		ISUser user = BaseApplication.getUser_2();
		String agentId = user.getRawStaffId();
		LogUtils.i("agentId:" + agentId);
		LogUtils.i("infoBos:"+infoBos.toString());
		Object[] params = new Object[] { agentId, infoBos, 3,Global.deviceID};
		hessianRequest(saveOCRInfotTag, "saveOcrInfo", params, 1, false);
	}


	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// The parent handler runs first. Each case then closes its own progress dialog before
		// using resData.
		super.onResponsSuccess(actionTag, resData);
		switch (actionTag) {
			case querySimilarTag:
				ProgressDialogUtils.dismiss(querySimilarTag);
				@SuppressWarnings("unchecked") 
				List<ApplyCustomerBO> list = (List<ApplyCustomerBO>) resData;
				// Only the first match is offered, and only while lookups are enabled; clearing
				// the flag stops a second dialog for later replies.
				if(list != null && list.size() > 0 && isCheckLKH){
					isCheckLKH = false;
					openDialog(list.get(0));
				}
				break;
			case SaveApplicantTag:// 保存投保人信息
				ProgressDialogUtils.dismiss(SaveApplicantTag);
				Results results = (Results) resData;
				// A result code of 1 means the save succeeded; any other code shows errDesc and
				// stays on this step.
				if (results.getResultCode() == 1) {
					LogUtils.e("投保人保存成功!", "投保人保存成功!");
					// New applications get TBRFLAG 20, so returning to this fragment reloads the
					// saved holder.
					if(flag==0){
						mApplication.setGlobalData("TBRFLAG", 20);
					}
					appCustId = results.getResultDesc();
					applyCustomer.setAppCustId(Long.parseLong(appCustId));
					mApplication.setGlobalData("TBRCUSTOMER", applyCustomer);
					// Changed sides are read from the temporary store and copied to the new
					// customer's store on a background thread, and each copy is recorded as
					// modified.
					if (bitmap1Change) {
						bitmap1 = getBitmap(true,true);
						if (bitmap1 != null) {
							saveBitmap(bitmap1, true, appCustId);
							updateState(true);
						}
					}
					if (bitmap2Change) {
						bitmap2 = getBitmap(true,false);
						if (bitmap2 != null) {
							saveBitmap(bitmap2, false, appCustId);
							updateState(false);
						}
					}
					LogUtils.i("证件正面是否更改:"+bitmap1Change);
					LogUtils.i("证件反面是否更改:"+bitmap2Change);
					// The temporary photo is deleted only after the reads above, because
					// getBitmap(true, ...) needs it.
					deleteBitmap(0);
					// When OCR results are waiting, each gets custOrder "1" and the second entry
					// is overwritten with the form's final values. The list is then saved, and
					// navigation happens in that reply; otherwise the insured-person fragment
					// opens now.
					if(mApplication.getGlobalData("ocrinfoser") != null){
						@SuppressWarnings("unchecked")
						List<OcrInfoBo> infoBos = (List<OcrInfoBo>) mApplication.getGlobalData("ocrinfoser");
						for(int i=0;i<infoBos.size();i++){
							OcrInfoBo infoBo = infoBos.get(i);
							infoBo.setCustOrder("1");
							if(i == 1){
								infoBo.setUsername(mEtApplicantName.getText().toString());
								infoBo.setGender(mSbvApplicantSex.getSelected() == 1 ? "M":"F");
								if(!StringUtils.isEmpty(mTvApplicantBirth.getText().toString())){
									infoBo.setBirthday(TimeUtils.string2Date(mTvApplicantBirth.getText().toString(), "yyyy-MM-dd"));
								}
								infoBo.setIdNo(mEtApplicantCardnum.getText().toString());
								if(!StringUtils.isEmpty(mTvApplicantEffective.getText().toString())){
									infoBo.setIdValiddate(TimeUtils.string2Date(mTvApplicantEffective.getText().toString(), "yyyy-MM-dd"));
								}
							}
						}
						mApplication.deleteGlobalData("ocrinfoser");
						saveOCRInfo(infoBos);
					}else{
						FragmentUtil.to(getActivity(), new EinsuInsuredInforFragment());
					}
				}else{
					DialogHelper.showChoiceDialog(getActivity(), "信息提示", results.getErrDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
						
						@Override
						public void onYesNoButtonClick(int resultBtnTag) {
							
						}
					});
				}
				break;
			case getApplyDetailTag:
				ProgressDialogUtils.dismiss(getApplyDetailTag);
				// The detail is stored as the "applybo" global. For policy type 3 the header shows
				// the application code once status is at least 5; otherwise, when a policy code
				// exists, it shows the serial number.
				ApplyBO applyBO = (ApplyBO) resData;
				mApplication.setGlobalData("applybo", applyBO);
				isCheckLKH = false;
				ApplyDetailBO detailBO = applyBO.getDetail();
				ApplyServiceBO service = null;
				/*
				 * 投保人信息
				 */
				if (detailBO.getHolder() != null) {
					if(Policy.getPolicyType() == 3){
						mTvInsurenum.setVisibility(View.VISIBLE);
						if(applyBO.getApplyStatus() >= 5 && !StringUtils.isEmpty(applyBO.getApplyCode())){
							String num = "投保单号 : "+applyBO.getApplyCode();
							mApplication.setGlobalData("policynum", num);
							mTvInsurenum.setText(num);
						}else if(!StringUtils.isEmpty(applyBO.getPolicyCode())){
							String num = "序列号 : "+applyBO.getSerialNumber();
							mApplication.setGlobalData("policynum", num);
							mTvInsurenum.setText(num);
						}
					}
					// If the detail has no holder, the earlier applyCustomer stays and is still
					// stored and shown below.
					applyCustomer = detailBO.getHolder();
				}
				if(detailBO.getService() != null){
					service = detailBO.getService();
				}
				if (applyCustomer != null) {
					mApplication.setGlobalData("TBRCUSTOMER", applyCustomer);
					setData(applyCustomer,service);
				}
				break;
			case findQuestionTag:
				ProgressDialogUtils.dismiss(findQuestionTag);
				QuestionnaireBO questionnaireBO = (QuestionnaireBO) resData;
				// A questionnaire id means organ 124 loads it next. Without one, flag 1 goes
				// straight to loading the application detail.
				if(questionnaireBO != null && !StringUtils.isEmpty(questionnaireBO.getQuestionnaireId())){
					isCQQuestion = true;
					LogUtils.i("有问卷");
					String questionnaireId = questionnaireBO.getQuestionnaireId();
					loadQuestionnaireBOAll(questionnaireId);
				}else{
					isCQQuestion = false;
					LogUtils.i("无问卷");
					if(flag != 0){
						getApplyDetail(applyID);
					}
				}
				break;
			case loadQuestionTag:
				ProgressDialogUtils.dismiss(loadQuestionTag);
				QuestionnaireBO questionnaire = (QuestionnaireBO) resData;
				if(questionnaire != null && !StringUtils.isEmpty(questionnaire.getQuestionnaireId())){
					mApplication.setGlobalData("question", questionnaire);
					if(flag != 0){
						getApplyDetail(applyID);
					}
				}
				break;
			case saveOCRInfotTag:
				ProgressDialogUtils.dismiss(saveOCRInfotTag);
				ResponseBO ocrBO = (ResponseBO)resData;
				LogUtils.i("getResultCode:"+ocrBO.getResultCode());
				LogUtils.i("getResultDesc:"+ocrBO.getResultDesc());
				// Bitmaps are recycled only on success. A result code other than 1 leaves the user
				// on this step with no message.
				if(Integer.parseInt(ocrBO.getResultCode()) == 1){
					mApplication.deleteGlobalData("ocrinfo");
					LogUtils.i("OCR信息保存成功");
					if(bitmap1 != null){
						bitmap1.recycle();
					}
					if(bitmap2 != null){
						bitmap2.recycle();
					}
					FragmentUtil.to(getActivity(), new EinsuInsuredInforFragment());
				}
				break;
			case checkCustomerTelephoneTag:
				ProgressDialogUtils.dismiss(checkCustomerTelephoneTag);
				Results res = (Results) resData;
				// Both phone checks continue to the save on success and show the server's error
				// text otherwise.
				if (res.getResultCode() == 1) {
					saveApplicantInfo(applyCustomer);
				}else{
					DialogHelper.showChoiceDialog(getActivity(), "信息提示", res.getErrDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
						
						@Override
						public void onYesNoButtonClick(int resultBtnTag) {
							
						}
					});
				}
				break;
			case checkTelAreaCodeTag:
				ProgressDialogUtils.dismiss(checkTelAreaCodeTag);
				Results r = (Results) resData;
				if (r.getResultCode() == 1) {
					saveApplicantInfo(applyCustomer);
				}else{
					DialogHelper.showChoiceDialog(getActivity(), "信息提示", r.getErrDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
						
						@Override
						public void onYesNoButtonClick(int resultBtnTag) {
							
						}
					});
				}
				break;
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		// Every failure closes its progress dialog. All but the similar-customer lookup show a
		// message; a failed lookup is only logged.
		super.onResponsFailed(actionTag, message);
		switch (actionTag) {
			case getApplyDetailTag:
				ProgressDialogUtils.dismiss(getApplyDetailTag);
				ToastUtils.showLong("获取信息失败:"+message);
				break;
			case SaveApplicantTag:
				ProgressDialogUtils.dismiss(SaveApplicantTag);
				ToastUtils.showLong("保存投保人信息失败:"+message);
				break;
			case saveOCRInfotTag:
				ProgressDialogUtils.dismiss(saveOCRInfotTag);
				ToastUtils.showLong("OCR信息保存失败");
				LogUtils.i("OCR信息保存失败:"+message);
				break;
			case findQuestionTag:
				ProgressDialogUtils.dismiss(findQuestionTag);
				ToastUtils.showLong("获取问卷失败");
				LogUtils.i("获取问卷失败:"+message);
				break;
			case loadQuestionTag:
				ProgressDialogUtils.dismiss(loadQuestionTag);
				ToastUtils.showLong("获取问卷详情失败");
				LogUtils.i("获取问卷详情失败:"+message);
				break;
			case querySimilarTag:
				ProgressDialogUtils.dismiss(querySimilarTag);
				LogUtils.i("老客户查询失败:"+message);
				break;
			case checkCustomerTelephoneTag:
				ProgressDialogUtils.dismiss(checkCustomerTelephoneTag);
				ToastUtils.showLong("固定电话校验失败:"+message);
				break;
			case checkTelAreaCodeTag:
				ProgressDialogUtils.dismiss(checkTelAreaCodeTag);
				ToastUtils.showLong("电话区号校验失败:"+message);
				break;
		}
	}

	/**
	 * Fills the form from a loaded application. Unlike the customer event, the link address and
	 * linkIsLive come from the service object, and the long-term checkbox stays enabled.
	 */
	private void setData(ApplyCustomerBO bo, ApplyServiceBO service) {
		appCustId = String.valueOf(bo.getAppCustId());
		applyCustomer.setAppCustId(Long.parseLong(appCustId));
		if(bo.getIdType() != null){
			cardType = bo.getIdType();
			mTvSelect.setItem(cardType);
			mTvSelect.setText(DictTool.parseIdTypeCode(cardType));
		}
		mJobCode = bo.getJobCode();
		mJobName = bo.getJobName();
		mTvJob.setText(mJobName);
		//初始化拍照状态
		initPhoto(cardType);
		//客户渠道
		if(bo.getCustOrigin() != null){
			custOrigin = bo.getCustOrigin();
			switch (custOrigin) {
				case 2:  //O2O
					mRbO2O.setChecked(true);
					break;
				case 4:	 //高端
					mRbHighPay.setChecked(true);
					break;
                default:
                    break;
            }
			
		}
		mEtApplicantName.setText(bo.getName());
		if(bo.getGender() != null){
			gender = bo.getGender();
			mSbvApplicantSex.setSelected(gender);
		}
		if(bo.getBirthday() != null){
			mTvApplicantBirth.setText(TimeUtils.date2String(bo.getBirthday(), "yyyy-MM-dd"));
		}
		if(bo.getIsSmoked() != null){
			isSmoked = bo.getIsSmoked();
			mSbvApplicantIssmoking.setSelected(isSmoked == 1 ? 1:2);
		}
		if(cardType != 1){
			mCbApplicantLong.setChecked(false);
			mCbApplicantLong.setEnabled(false);
			mTvApplicantEffective.setText("");
			mCbApplicantLong.setTextColor(Color.GRAY);
		}
		mEtApplicantCardnum.setText(bo.getIdNo());
		if(bo.getIdValidate() != null){
			String time = TimeUtils.date2String(bo.getIdValidate(), "yyyy-MM-dd");
			mTvApplicantEffective.setText(time);
			if(time.equals("9999-12-31")){
				mCbApplicantLong.setTextColor(Color.BLACK);
				mCbApplicantLong.setChecked(true);
			}
		}
		if(bo.getMarriage() != null){
			switch (bo.getMarriage()) {
			case 1:  //已婚
				mRgApplicantMaritalStatus.check(R.id.married);
				break;
			case 2:	 //未婚
				mRgApplicantMaritalStatus.check(R.id.unmarried);
				break;
			case 3:	 //单身
				mRgApplicantMaritalStatus.check(R.id.single);
				break;
			case 4:	 //离异
				mRgApplicantMaritalStatus.check(R.id.lose);
				break;
            default:
                break;
            }
		}
		mEtApplicantPhone.setText(bo.getMobile());
		mEtApplicantPhone.dismiss();
		if(!StringUtils.isEmpty(bo.getTel_2())){
			String[] split = bo.getTel_2().split("-");
			if(split.length==2){
				mEtApplicantQuhao.setText(split[0]);
				mEtApplicantHaoma.setText(split[1]);
			}else if(split.length==3){
				mEtApplicantQuhao.setText(split[0]);
				mEtApplicantHaoma.setText(split[1]);
				mEtAppFenJiHao.setText(split[2]);
			}
		}
		if(!StringUtils.isEmpty(bo.getEmail())){
			mEtApplicantEmail.setText(bo.getEmail());
		}
		if(!StringUtils.isEmpty(bo.getCountryCode())){
			mTvApplicantCountry.setText(DataBaseLoader.getCountryName(bo.getCountryCode()));
		}
		if(!StringUtils.isEmpty(bo.getRegisterDist())){
			cityCode = bo.getRegisterDist();
			CommonBO provinceAndCity = DataBaseLoader.getProvinceAndCity(cityCode);
			mTvApplicantProvince.setText(provinceAndCity.getReserveName());
			mTvApplicantCity.setText(provinceAndCity.getName());
		}
		if(bo.getLiveAddress() != null){
			AddressBO addressBO = bo.getLiveAddress();
			applyCustomer.setLiveAddress(addressBO);
			mPtNowAddress.setText(addressBO.getAddress());
			mPtNowAddress.dismiss();
			mEtNowZipCode.setText(addressBO.getZip());
			if(!StringUtils.isEmpty(addressBO.getDist())){
				String[][] adddressInfo = DataBaseLoader.getAdddressInfo(addressBO.getDist());
				mTvNowProvince.setText(adddressInfo[0][0]);
				mTvNowCity.setText(adddressInfo[1][0]);
				mTvNowArea.setText(adddressInfo[2][0]);
				mTvNowArea.setTag(adddressInfo[2][1]);
			}
		}
		if(service != null){
			if(service.getLinkAddress() != null){
				AddressBO addressBO = service.getLinkAddress();
				applyCustomer.setLinkAddress(addressBO);
				mEtLinkZipCode.setText(addressBO.getZip());
				if(!StringUtils.isEmpty(addressBO.getDist())){
					String[][] adddressInfo = DataBaseLoader.getAdddressInfo(addressBO.getDist());
					mTvLinkProvince.setText(adddressInfo[0][0]);
					mTvLinkCity.setText(adddressInfo[1][0]);
					mTvLinkArea.setText(adddressInfo[2][0]);
					mTvLinkArea.setTag(adddressInfo[2][1]);
				}
				if(mOrganId == SCJGID || mOrganId == SXJGID){
					mPtLinkAddress.setText(addressBO.getTown());
					mPtLinkVillaAddr.setText(addressBO.getVillage());
					mPtLinkVillaAddr.dismiss();
				}else{
					mPtLinkAddress.setText(addressBO.getAddress());
				}
				mPtLinkAddress.dismiss();
			}
			if(service.getLinkIsLive() != null){
				Integer linkIsLive = service.getLinkIsLive();
				if(linkIsLive == 1){
					mCbSameup.setChecked(true);
				}
			}
		}
		if(bo.getCorpAddress() != null){
			AddressBO addressBO = bo.getCorpAddress();
			applyCustomer.setCorpAddress(addressBO);
			if(!StringUtils.isEmpty(addressBO.getDist())){
				String[][] adddressInfo = DataBaseLoader.getAdddressInfo(addressBO.getDist());
				mTvCropProvince.setText(adddressInfo[0][0]);
				mTvCropCity.setText(adddressInfo[1][0]);
				mTvCropArea.setText(adddressInfo[2][0]);
				mTvCropArea.setTag(adddressInfo[2][1]);
			}
			if(mOrganId == SCJGID){
				mPtCorpAddress.setText(addressBO.getTown());
				mPtCropVillaAddr.setText(addressBO.getVillage());
				mPtCropVillaAddr.dismiss();
			}else{
				mPtCorpAddress.setText(addressBO.getAddress());
			}
			mPtCorpAddress.dismiss();
		}
		if(!StringUtils.isEmpty(bo.getCorpName())){
			mEtCorpName.setText(bo.getCorpName());
		}
		if(!StringUtils.isEmpty(bo.getOffice())){
			mEtOffice.setText(bo.getOffice());
		}
		// Setting the card number above re-armed the lookup through its watcher, so it is turned
		// off again here.
		isCheckLKH = false;
	}
	
	private void saveBitmap(final Bitmap bitmap, final boolean isFirstPage,final String personId) {
		// The write runs off the main thread. cardType and applyID are read when the thread runs,
		// not when it is started.
		new Thread() {
			@Override
			public void run() {
				ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap,
						getActivity(), String.valueOf(applyID),
						ReadyDataStoreTool.PersonType.APPLICANT, cardType, isFirstPage, personId);

			}
		}.start();
	}
	
	private void updateState(boolean isFirstPage){
		// Marks the photo item for this type and side as modified for the given application and
		// customer.
		ReadyDataStoreTool.ReadyDataType type = ReadyDataStoreTool
				.idTypeToReadDataType(cardType, isFirstPage);
		Long custId = Long.parseLong(appCustId);
		ReadyDataStoreTool.changeOneItemModifyRecord(getActivity(), type, true, applyID, custId);
	}
	
	private void deleteBitmap(int flag){
		// 0 removes the temporary photo kept under the 102/"1" keys; 1 removes the saved photo of
		// the current cardType for this customer.
		if(flag == 0){
			ReadyDataStoreTool.deleteCommomPhoto(getActivity(), 102, "1");
		}else if(flag == 1){
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID.toString(), ReadyDataStoreTool.PersonType.APPLICANT, cardType, appCustId);
		}
		
	}

	private Bitmap getBitmap(boolean isTemp,boolean isFirstPage) {
		// isTemp reads the temporary photo kept before a customer id exists; otherwise it reads
		// the photo saved for this application, type and customer.
		return isTemp ? ReadyDataStoreTool
				.getCommomPhoto(getActivity(), 102, "1", isFirstPage)
				: ReadyDataStoreTool
						.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID),
								ReadyDataStoreTool.PersonType.APPLICANT, cardType, isFirstPage,appCustId);
	}
	

	private void showOCRDialog(int flag){
		IdentityCardTypePhoto typePhoto = new IdentityCardTypePhoto(
				getActivity());
		// 0 opens the dialog in its order form and 1 in its customer-id form. Both pass infoBo,
		// filled in onClick.
		switch (flag) {
		case 0:
			typePhoto.showUseOrder(102, "1", infoBo);
			break;
		case 1:
			typePhoto.showUseID(102, "1", appCustId, infoBo);
			break;
        default:
            break;
        }
	}
	
	private void showOtherDialog(int flag){
		OtherCardTypePhoto typePhoto = new OtherCardTypePhoto(
				getActivity());
		// Same choice as showOCRDialog, but passes cardType and no OCR data.
		switch (flag) {
		case 0:
			typePhoto.showUseOrder(102, cardType, "1");
			break;
		case 1:
			typePhoto.showUseID(102, cardType, "1", appCustId);
			break;
        default:
            break;
        }
	}
	
	/**
	 * Set Marital status clickable
	 * @param clickable
     */
	private void setMaritalClickable(boolean clickable){
		// Enables or disables every child button. Unlocking also clears the selection and resets
		// marriage to 0, so the user must pick again.
		int childCount = mRgApplicantMaritalStatus.getChildCount();
		for (int i = 0; i < childCount; i++) {
			mRgApplicantMaritalStatus.getChildAt(i).setClickable(clickable);
		}
		if(clickable){
			mRgApplicantMaritalStatus.clearCheck();
			marriage = 0;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here makes EventBus call the onEventMainThread overloads on the main thread
		// until onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 判断是否未拍照
	 * @param ivPhoto 拍照按钮背景
     * @return 背景仍为未拍照图标时返回true
     */
	public boolean isNotPhotoed(Drawable ivPhoto){
		// Compares constant states rather than the drawables themselves, because setBackground
		// gets a new drawable from each getDrawable call.
		Drawable drawable = getResources().getDrawable(R.drawable.zjpz);
		return ivPhoto.getConstantState().equals(drawable.getConstantState());
	}

	@Override
	public void onSetCityAreaByProName(String cityText, String areaText) {
		// Called after a province is chosen in the picker. It resets the city and area labels of
		// the group named by addIndex to the placeholder, so the city and area pickers must be
		// used again.
		switch (addIndex) {
		case TBRXZDZ:
			mTvNowCity.setText("请选择");
			mTvNowArea.setText("请选择");
			break;
		case TBRSFDZ:
			mTvLinkCity.setText("请选择");
			mTvLinkArea.setText("请选择");
			break;
		case TBRDWDZ:
			mTvCropCity.setText("请选择");
			mTvCropArea.setText("请选择");
			break;
		default:
			break;
		}
	}
	
	
}
