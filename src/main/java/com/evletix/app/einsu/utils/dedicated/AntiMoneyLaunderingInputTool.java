/*
 * Collects extra anti-money-laundering details for one insurance application and saves them back
 * to the server. The data covers the holder's employer and work address, the first insured's phone
 * numbers, and the address, work, job, nationality and phone details of beneficiaries whose
 * insuRelaId is 6. performAntiMoneyLaundering shows a notice, then builds a modal dialog, fills it
 * from the ApplyBO and shows it. Clicks on address, region, job and nationality fields store the
 * target widgets in shared mCurrClick* fields, and picker and EventBus callbacks write into those
 * widgets. The complete button validates, copies view values into the ApplyBO, then chains
 * requests through onResponsSuccess: holder, then insured, then an optional beneficiary phone
 * check, then beneficiaries. The two setmShouldReplenish* flags must be set before
 * performAntiMoneyLaundering, because they decide which blocks exist and which steps run.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.broadcast.AreaSelectTool;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.CountryBox;
import com.evletix.app.einsu.dialog.EinsuOccupationSelector;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.dialog.ProvinceCityAreaBox;
import com.evletix.app.einsu.fragment.apply.EinsuApplicantInforFragment;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.model.LocalAddressBo;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as the click listener for every dialog widget, the occupation and region
 * picker callback, and the remote response handler; responses are told apart by the actionTag each
 * request was sent with.
 */
@NBSInstrumented
public class AntiMoneyLaunderingInputTool implements View.OnClickListener, EinsuOccupationSelector.OnOccuptionSelectedListener, ProvinceCityAreaBox.MySelectedListener, IRemoteResponse {

    private final String LOG_TAG = "AntiMoneyLaunderingInputTool---";
    /**
     * Joins and splits the parts of a work phone, so "0571-8888888" splits into two parts and
     * "0571-8888888-12" into three (prefix, number, extension).
     */
    private final String TAL_SEPTOR = "-";

    private LayoutInflater mLif;
    private Dialog mDialog;
    private Button btnCancel, btnComplete;

    private CountryBox mCountryBox;
    private EinsuOccupationSelector mOccupSl;
    private ProvinceCityAreaTool proCityAreaTool;//省市区数据工具类
    private ProvinceCityAreaBox threeBox;//三级联动列表

    /**
     * mBeneMap holds the beneficiaries that get a row, keyed by the same id stored as that row's
     * view tag; saveData and checkOneBeneFillCorrect look rows up through it.
     */
    private Context mContext;
    private ApplyBO mApplyBo;
    private List<CommonBO> mCountryList;
    private HashMap<Long,ApplyBeneBO> mBeneMap = new HashMap<>();
    private List<String> mCountryNameList = new ArrayList<>();
    /**
     * mCountryMap maps a country code to its display name; the constructor builds it from the
     * database country list and uses it to show a beneficiary's nationality.
     */
    private HashMap<String,String> mCountryMap = new HashMap<>();
    /**
     * Copied from the first insured in putData; 1 means beneficiary rows are built from the
     * holder's data and keyed by the holder's appCustId.
     */
    private int beneCustType = 0;

    // 地址控件
    private TextView mCurrClickProvince, mCurrClickCity, mCurrClickArea;
    /**
     * These fields point at the widgets of whichever address or region the user last clicked;
     * mAreaSlListener, onEventMainThread and the region box write into them, so a click handler
     * must set them before opening a picker.
     */
    private PhoneTextPopEditText mPtCurrClickAddrEt, mPtCurrClickAddrVillEt;
    private EditText mCurrClickCountryEt, mCurrClickOccupEt;
    /**
     * Scratch values reused by each save method; every address build overwrites all four before
     * reading them.
     */
    private String province, city, area, address;

    // 当前点击的图片 受益人
    private ImageView mCurrClickBenePhotoIv;

    // 地址选择标识及机构id
    public static final int SYRXZDZ = 2;        //受益人现住地址
    /**
     * Flags are passed as strings to AreaSelectTool.goToSelectArea and matched against
     * LocalAddressBo.getFlag in onEventMainThread to pick which address rules apply.
     */
    private static final int SYRDWDZ = 5;       //受益人单位地址
    /**
     * The two organ ids are compared with Global.organId to switch address inputs to a split town
     * plus village form.
     */
    private static final int SXJGID = 127;      //机构id
    private static final int TBRDWDZ = 55;      //投保人单位地址
    private static final int SCJGID = 104;      //机构id

    private final boolean shouldControlUnEditable = false;

    // 是否需要补录投保人、受益人信息
    private boolean mShouldReplenishAppli, mShouldReplenishBene;

    /**
     * Request tags, each used both as the ProgressDialogUtils key and as the actionTag that
     * onResponsSuccess switches on.
     */
    private static final int benePreTag = 110;
    private static final int saveApplicantTag = 226;
    private static final int saveBeneTag = 227;
    private static final int saveInsuTag = 231;

    // 投保人信息部分
    private LinearLayout llAppliBlock, llBeneBlock, llInsuOne, llInsuTwo;
    private TextView tvAppliName;
    private PhoneTextPopEditText mPtAppliComAddr, mPtAppliVillComAddr;
    private TextView mAppliComProvince, mAppliComCity, mAppliCompArea;
    private EditText etAppliComName;
    private TextView mTvInsuName;
    private ImageView mAppliComAddress;
    private PhoneTextPopEditText mPtInsuMobile;
    private EditText mEtInsuPhone1, mEtInsuPhone2, mEtInsuPhone3;
    /**
     * Rebuilt by saveData for every save; saveOneBeneData appends to it, so it must exist before
     * rows are saved.
     */
    private List<ApplyBeneBO> beneBoList;

    /**
     * Receives the area picker result and writes it into the current target widgets; all four
     * views get the same AddressBO as tag.
     */
    private AreaSelectTool.OnAreaSelectedListener mAreaSlListener = new AreaSelectTool.OnAreaSelectedListener() {
        @Override
        public void onAreaSelected(LocalAddressBo bo, String flag) {

            AddressBO addressBO2 = bo.getAddressBO();

            mPtCurrClickAddrEt.setTag(addressBO2);
            mCurrClickProvince.setTag(addressBO2);
            mCurrClickCity.setTag(addressBO2);
            mCurrClickArea.setTag(addressBO2);
            // Organs other than the two split ones keep a single address line; the split ones get
            // town in the main field and village in the second field.
            if (Global.organId != SCJGID && Global.organId != SXJGID) {
                mPtCurrClickAddrEt.setText(addressBO2.getAddress());
                mPtCurrClickAddrEt.dismiss();
            } else {
                mPtCurrClickAddrEt.setText(addressBO2.getTown());
                mPtCurrClickAddrEt.dismiss();
                mPtCurrClickAddrVillEt.setText(addressBO2.getVillage());
                mPtCurrClickAddrVillEt.setTag(addressBO2);
                mPtCurrClickAddrVillEt.dismiss();
            }
            mCurrClickProvince.setText(bo.getProvince());
            mCurrClickCity.setText(bo.getCity());
            mCurrClickArea.setText(bo.getArea());
        }
    };

    /**
     * Creates the country box on first use and reuses it; the selection goes to
     * mBeneNationSelectedListener, which reads its target from mCurrClickCountryEt, so that field
     * must be set first.
     */
    private void showCountryBox(TextView tv){
        if (mCountryBox==null) {
            mCountryBox = new CountryBox(mContext);
        }
        mCountryBox.showAsListener(mBeneNationSelectedListener);
    }

    private CountryBox.OnCountrySelectedListener mBeneNationSelectedListener = new CountryBox.OnCountrySelectedListener() {
        @Override
        public void onSelected(String countryText, String countryCode) {
            // The nationality field's tag is the ApplyBeneBO set in putOneItemBeneDataToView, so
            // the beneficiary's idType can be checked.
            ApplyBeneBO bene = (ApplyBeneBO) mCurrClickCountryEt.getTag();
            Integer idType = bene.getIdType();
            // With a null idType the selection is dropped and the field keeps its old text.
            if (idType != null){
                // 证件类型 6、3 不能选择中国国籍
                if ((idType == 6 || idType == 3) && countryText.equals("中国")){
                    DialogHelper.showChoiceDialog(mContext, "", "证件类型为护照或港澳台通行证，国籍不能选中国", "确定", null);
                } else {
                    mCurrClickCountryEt.setText(countryText);
                }
            }

        }
    };

    /**
     * Opens the database, loads countries into the name list and code-to-name map, and prepares
     * the region box with every province. The occupation selector reports its choice back to this
     * object.
     */
    public AntiMoneyLaunderingInputTool(Context mContext, ApplyBO applyBo) {
        this.mContext = mContext;
        this.mApplyBo = applyBo;

        mOccupSl = new EinsuOccupationSelector(mContext);
        mOccupSl.setOnOccuptionSelectedListener(this);
        mLif = LayoutInflater.from(mContext);
        DataBaseLoader.openDBC(mContext);
        mCountryList = DataBaseLoader.getCountryList();
        proCityAreaTool = new ProvinceCityAreaTool(mContext);
        threeBox = new ProvinceCityAreaBox(mContext,
                proCityAreaTool.getAllProvinceList());

        for (CommonBO c : mCountryList) {
            mCountryNameList.add(c.getName());
            mCountryMap.put(c.getCode(), c.getName());
        }
    }

    /**
     * Read by putData, checkFillCorrect, saveData and onResponsSuccess to decide whether the
     * holder and insured block is shown, checked and saved.
     */
    public void setmShouldReplenishAppli(boolean mShouldReplenishAppli) {
        this.mShouldReplenishAppli = mShouldReplenishAppli;
    }

    /**
     * Read by the same methods to decide whether beneficiary rows are built, checked and saved.
     */
    public void setmShouldReplenishBene(boolean mShouldReplenishBene) {
        this.mShouldReplenishBene = mShouldReplenishBene;
    }

    /**
     * 反洗钱数据填写弹出框.
     */
    public void performAntiMoneyLaundering() {

        // The form is built and filled only after the notice is confirmed; initInfoInputDialog
        // must run before putData, because putData writes into the views it looks up.
        DialogHelper.showChoiceDialog(mContext, "温馨提示", "您录入的信息已达到客户身份识别反洗钱要求，请补录以下信息，谢谢！", "确定", new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                initInfoInputDialog();
                putData();
                mDialog.show();
            }
        });
    }

    /**
     * 影像资料上传提示
     */
    public void showGoToPhotoMessage(boolean appFlag, boolean insuFlag, boolean beneFlag) {
        // Builds the list of parties joined by "、"; for example appFlag false, insuFlag true and
        // beneFlag true gives "被保人" and then "被保人、受益人".
        String str = "";
        if (appFlag) {
            str = "投保人";
        }
        if (insuFlag) {
            if (StringUtils.isEmpty(str)) {
                str += "被保人";
            } else {
                str += "、被保人";
            }

        }
        if (beneFlag) {
            if (StringUtils.isEmpty(str) && !insuFlag) {
                str += "受益人";
            } else {
                str += "、受益人";
            }
        }


        String appliCropInfoTip = "";

        // The holder counts as missing employer data when its corporate address is null, its full
        // address is empty, or its corporate name is empty; in that case an extra request is
        // appended to the prompt.
        ApplyCustomerBO appli = mApplyBo.getDetail().getHolder();
        boolean corpNameIsEmpty = StringUtils.isEmpty(appli.getCorpName());
        boolean corpAddrIsEmpty = true;
        AddressBO addr = appli.getCorpAddress();
        if (addr != null) {
            corpAddrIsEmpty = StringUtils.isEmpty(addr.getFullAddr());
        }
        // 投保人单位地址或单位名称为空时，提示补录投保人单位信息
        if (corpAddrIsEmpty || corpNameIsEmpty) {
            appliCropInfoTip = ",并补录投保人的单位信息";
        }

        // Result tag -1 sets Global.IDPHOTOBIPAI to false, tag 1 opens
        // EinsuApplicantInforFragment, and any other tag does nothing.
        DialogHelper.showChoiceDialog(mContext, "温馨提示", "应监管要求，总保费超过20万，需留存" + str + "的证件照" + appliCropInfoTip, "取消", "确认", new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                switch (resultBtnTag) {
                    case -1:

                        Global.IDPHOTOBIPAI = false;

                        break;
                    case 1:

                        FragmentUtil.to(mContext, new EinsuApplicantInforFragment());

                        break;
                    default:
                        break;
                }


            }
        });
    }

    /**
     * 初始化反洗钱信息填写dialog.
     */
    private void initInfoInputDialog() {

        // When either mApplyBo or mContext is null, only a log line is written and mDialog is not
        // created here.
        if (mApplyBo == null) {
            LogUtils.i("TTT", LOG_TAG + "Applicant ApplyCustomerBO is null!");
        } else if (mContext == null) {
            LogUtils.i("TTT", LOG_TAG + "Applicant ApplyCustomerBO is null!");
        } else {
            mDialog = new Dialog(mContext, R.style.DialogStyle);
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The tool receives OCR and address events from the moment the dialog shows.
                    // Unregistering is hooked to dismiss, which btn_cancel and the end of the save
                    // chain call.
                    EventBus.getDefault().register(AntiMoneyLaunderingInputTool.this);
                }
            });
            // Pairs with the register call in onShow, so each show and dismiss pair leaves the
            // EventBus registration balanced.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventBus.getDefault().unregister(AntiMoneyLaunderingInputTool.this);
                }
            });

            // Back presses and outside touches do not close the dialog, so it closes only where
            // code calls dismiss.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            View view = mLif.inflate(R.layout.dialog_anti_money_laundering, null);
            mDialog.setContentView(view);
            // The window takes 10/11 of the screen in each direction; for example a 1100 by 2200
            // screen gives 1000 by 2000.
            mDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(mContext)*10/11, ScreenUtils.getScreenHeight(mContext)*10/11);

            llAppliBlock = (LinearLayout) mDialog.findViewById(R.id.ll_appli_input_block);
            llBeneBlock = (LinearLayout) mDialog.findViewById(R.id.ll_bene_input_block);
            llInsuOne = (LinearLayout) mDialog.findViewById(R.id.ll_insu_one);
            llInsuTwo = (LinearLayout) mDialog.findViewById(R.id.ll_insu_two);

            tvAppliName = (TextView) mDialog.findViewById(R.id.tv_appli_name);
            mPtAppliComAddr = (PhoneTextPopEditText) mDialog.findViewById(R.id.et_com_addr);
            mPtAppliVillComAddr = (PhoneTextPopEditText) mDialog.findViewById(R.id.et_com_village);
            mAppliComProvince = (TextView) mDialog.findViewById(R.id.tv_corp_province);
            mAppliComCity = (TextView) mDialog.findViewById(R.id.tv_corp_city);
            mAppliCompArea = (TextView) mDialog.findViewById(R.id.tv_corp_area);
            mAppliComAddress = (ImageView) mDialog.findViewById(R.id.crop_address_point);

            etAppliComName = (EditText) mDialog.findViewById(R.id.et_com_name);

            mTvInsuName = (TextView) mDialog.findViewById(R.id.tv_insu_name);
            mPtInsuMobile = (PhoneTextPopEditText) mDialog.findViewById(R.id.et_insu_mobile);
            mEtInsuPhone1 = (EditText) mDialog.findViewById(R.id.et_insu_phone_prefix);
            mEtInsuPhone2 = (EditText) mDialog.findViewById(R.id.et_insu_phone);
            mEtInsuPhone3 = (EditText) mDialog.findViewById(R.id.et_insu_fenjihao);

            // 该机构的投保人单位地址增加乡镇/村输入框
            if (Global.organId == SCJGID) {
                // For this organ the address field is narrowed to the y52 dimension and given a
                // town hint, which leaves room for the village field made visible below.
                ViewGroup.LayoutParams cropParams = mPtAppliComAddr.getLayoutParams();
                cropParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.y52);
                mPtAppliComAddr.setLayoutParams(cropParams);
                mPtAppliComAddr.setHint("乡镇（街道、路）");

                mPtAppliVillComAddr.setVisibility(View.VISIBLE);
            }

            btnCancel = (Button) mDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(this);
            btnComplete = (Button) mDialog.findViewById(R.id.btn_complete);
            btnComplete.setOnClickListener(this);

            // The holder's province, city and area views share onClick with the beneficiary rows;
            // the tv_corp_* cases there find their siblings through the grandparent view.
            mAppliComProvince.setOnClickListener(this);
            mAppliComCity.setOnClickListener(this);
            mAppliCompArea.setOnClickListener(this);
            // The holder's locate icon has its own listener, so its picker result is routed with
            // the holder flag TBRDWDZ instead of the beneficiary flag.
            mAppliComAddress.setOnClickListener(appliComAddListener);
        }
    }

    // 投保人(单位)地址选择
    private View.OnClickListener appliComAddListener = new View.OnClickListener() {

        // Points every current target at the holder's corporate widgets before opening the area
        // picker, so the result lands in the holder block. The NBS enter and exit calls bracket
        // the handler body.
        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // 投保人地址信息
            mPtCurrClickAddrEt = mPtAppliComAddr;
            mPtCurrClickAddrVillEt = mPtAppliVillComAddr;
            mCurrClickProvince = mAppliComProvince;
            mCurrClickCity = mAppliComCity;
            mCurrClickArea = mAppliCompArea;
            AreaSelectTool.goToSelectArea(mAreaSlListener, mContext, "单位地址", TBRDWDZ + "");
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Delivered through EventBus only while the dialog is registered. It acts only when the
     * identification is 104 and a beneficiary photo view is current; that view's tag holds the
     * ApplyBeneBO being edited.
     */
    public void onEventMainThread(OCRCardInfoBO info) {

        if (info.getIdentification() == 104 && mCurrClickBenePhotoIv != null) {
            ApplyBeneBO beneBo = (ApplyBeneBO) mCurrClickBenePhotoIv.getTag();
            // 查看本地图片
            Bitmap bm = ReadyDataStoreTool.getPapersReadyDataBitmap(mContext, mApplyBo.getApplyId().toString(), ReadyDataStoreTool.PersonType.BENI, beneBo.getIdType(), true, beneBo.getAppBeneId().toString());
            if (bm != null) {
                mCurrClickBenePhotoIv.setImageBitmap(bm);
            } else {
                mCurrClickBenePhotoIv.setImageResource(R.drawable.zjpz);
            }

            // Only card type 1 copies OCR fields into the beneficiary; both dates are parsed with
            // the yyyy-MM-dd pattern.
            if (info.getCardType() == 1) {
                LogUtils.i("TTT", LOG_TAG + info.getName());
                LogUtils.i("TTT", LOG_TAG + info.getCardNum());
                LogUtils.i("TTT", LOG_TAG + info.getSex());
                LogUtils.i("TTT", LOG_TAG + info.getBirthday());
                LogUtils.i("TTT", LOG_TAG + info.getEffectiveEnd());

                Date birthDay = TimeUtils.string2Date(info.getBirthday(), "yyyy-MM-dd");
                Date idValidate = TimeUtils.string2Date(info.getEffectiveEnd(), "yyyy-MM-dd");

                String name = info.getName();
                String cardNum = info.getCardNum();

                String sex = info.getSex();

                beneBo.setName(name);
                beneBo.setBirthday(birthDay);
                beneBo.setIdNo(cardNum);
                // The gender is 1 when the OCR sex text equals "男" and 2 for any other text.
                beneBo.setGender(sex.equals("男") ? 1 : 2);
                beneBo.setIdValidate(idValidate);
            }
        }
    }

    /**
     * Handles address picks posted through EventBus and writes them into the current target
     * widgets. Flags not listed in the switch are ignored.
     */
    public void onEventMainThread(LocalAddressBo addressBo) {
        AddressBO address = addressBo.getAddressBO();
        switch (addressBo.getFlag()) {
            case SYRXZDZ://受益人现住地址
                // For the beneficiary's live address both split organs use the town and village
                // fields; the area tag receives the district code, which the save methods fall
                // back on.
                if (Global.organId == SCJGID || (Global.organId == SXJGID && addressBo.getFlag() == SYRXZDZ)) {
                    mPtCurrClickAddrEt.setText(address.getTown());
                    mPtCurrClickAddrVillEt.setText(address.getVillage());
                    mPtCurrClickAddrVillEt.dismiss();
                } else {
                    mPtCurrClickAddrEt.setText(address.getAddress());
                }
                mPtCurrClickAddrEt.dismiss();
                mCurrClickProvince.setText(addressBo.getProvince());
                mCurrClickCity.setText(addressBo.getCity());
                mCurrClickArea.setText(addressBo.getArea());
                mCurrClickArea.setTag(address.getDist());
                break;

            case SYRDWDZ://受益人单位地址
            case TBRDWDZ://投保人单位地址
                // For a corporate address, SCJGID always uses the split form, while SXJGID uses it
                // only for the beneficiary flag. For SXJGID the holder flag TBRDWDZ falls back to
                // the single address, matching the holder block, which gets a village field only
                // for SCJGID.
                if (Global.organId == SCJGID || (Global.organId == SXJGID && addressBo.getFlag() == SYRDWDZ)) {
                    mPtCurrClickAddrEt.setText(address.getTown());
                    mPtCurrClickAddrVillEt.setText(address.getVillage());
                    mPtCurrClickAddrVillEt.dismiss();
                } else {
                    mPtCurrClickAddrEt.setText(address.getAddress());
                }
                mPtCurrClickAddrEt.dismiss();
                mCurrClickProvince.setText(addressBo.getProvince());
                mCurrClickCity.setText(addressBo.getCity());
                mCurrClickArea.setText(addressBo.getArea());
                mCurrClickArea.setTag(address.getDist());
                break;
        }
    }

    /**
     * 投保人、被保人、受益人数据回填.
     */
    private void putData() {

        // Fills and shows the holder block only when holder data must be added; otherwise the
        // block is hidden and its views keep their layout defaults.
        if (mShouldReplenishAppli) {

            putAppliDataToView(mApplyBo);

            llAppliBlock.setVisibility(View.VISIBLE);

        } else {
            llAppliBlock.setVisibility(View.GONE);
        }

        if (mShouldReplenishBene) {

            llBeneBlock.setVisibility(View.VISIBLE);

            // Only the first insured's beneficiary list is read, and only entries with insuRelaId
            // 6 get a row.
            List<ApplyBeneBO> beneList = mApplyBo.getDetail().getInsuList().get(0).getBeneList();

            for (ApplyBeneBO beneBo : beneList) {
                if (beneBo.getInsuRelaId() == 6) {
                    ApplyCustomerBO acb = mApplyBo.getDetail().getHolder();
                    beneCustType = mApplyBo.getDetail().getInsuList().get(0).getBeneCustType();

                    // With beneCustType 1 the row shows a beneficiary built from holder data,
                    // keyed by the holder's appCustId; otherwise the original beneficiary is
                    // shown, keyed by its appBeneId. The key matches the tag
                    // putOneItemBeneDataToView puts on the row.
                    if (beneCustType == 1) {
                        ApplyBeneBO abBo = AppliToBeneData(acb);
                        putOneItemBeneDataToView(abBo);
                        mBeneMap.put(acb.getAppCustId(), abBo);
                    } else {
                        putOneItemBeneDataToView(beneBo);
                        mBeneMap.put(beneBo.getAppBeneId(), beneBo);
                    }
                }
            }
        } else {
            llBeneBlock.setVisibility(View.GONE);
        }
    }

    /**
     * 设置受益人与投保人数据一致.
     */
    private ApplyBeneBO AppliToBeneData(ApplyCustomerBO applyCustomerBO) {
        // Builds a new beneficiary from the holder: identity, addresses, employer, country and job
        // are copied, the holder's mobile becomes mp and tel_2 becomes tel2. The relation comes
        // from the first insured's holdRelaId and holdRelaDesc, with order 1 and a rate of 100.
        ApplyBeneBO beneBO = new ApplyBeneBO();
        ApplyCustomerBO applyCustomer = mApplyBo.getDetail().getInsuList().get(0);
        beneBO.setName(applyCustomerBO.getName());
        beneBO.setBirthday(applyCustomerBO.getBirthday());
        beneBO.setIdType(applyCustomerBO.getIdType());
        beneBO.setIdNo(applyCustomerBO.getIdNo());
        beneBO.setGender(applyCustomerBO.getGender());
        beneBO.setInsuRelaId(applyCustomer.getHoldRelaId());
        beneBO.setInsuRelaDesc(applyCustomer.getHoldRelaDesc());
        beneBO.setBeneOrder(1);
        beneBO.setBeneRate(new BigDecimal(100));
        // idValidate is copied only when it is set, so a null value leaves the new object's own
        // default.
        if (applyCustomerBO.getIdValidate() != null){
            beneBO.setIdValidate(applyCustomerBO.getIdValidate());
        }
        beneBO.setCorpAddress(applyCustomerBO.getCorpAddress());
        beneBO.setCorpName(applyCustomerBO.getCorpName());
        beneBO.setLiveAddress(applyCustomerBO.getLiveAddress());
        beneBO.setCountryCode(applyCustomerBO.getCountryCode());
        beneBO.setJobCode(applyCustomerBO.getJobCode());
        beneBO.setJobName(applyCustomerBO.getJobName());
        beneBO.setMp(applyCustomerBO.getMobile());
        beneBO.setTel2(applyCustomerBO.getTel_2());

        return beneBO;
    }

    /**
     * 投保人数据回填.
     */
    private void putAppliDataToView(ApplyBO applyBo) {
        // Fills the holder block and then decides on the insured phone block.
        ApplyCustomerBO appli = applyBo.getDetail().getHolder();

        tvAppliName.setText(appli.getName());

        AddressBO addr = appli.getCorpAddress();
        // getAdddressInfo returns three rows, for province, city and area. Column 0 goes to the
        // view text and column 1 to its tag; the area tag is read back later as the district code.
        if (!StringUtils.isEmpty(addr.getDist())) {
            String[][] adddressInfo = DataBaseLoader.getAdddressInfo(addr.getDist());
            mAppliComProvince.setText(adddressInfo[0][0]);
            mAppliComProvince.setTag(adddressInfo[0][1]);
            mAppliComCity.setText(adddressInfo[1][0]);
            mAppliComCity.setTag(adddressInfo[1][1]);
            mAppliCompArea.setText(adddressInfo[2][0]);
            mAppliCompArea.setTag(adddressInfo[2][1]);
        }
        mPtAppliComAddr.setTag(addr);
        // Only this organ splits the holder's corporate address into town and village; every other
        // organ shows the single address line.
        if (Global.organId == SCJGID) {
            mPtAppliComAddr.setText(addr.getTown());
            mPtAppliVillComAddr.setTag(addr);
            mPtAppliVillComAddr.setText(addr.getVillage());
            mPtAppliVillComAddr.dismiss();
        } else {
            mPtAppliComAddr.setText(addr.getAddress());
        }
        mPtAppliComAddr.dismiss();
        etAppliComName.setText(appli.getCorpName());

        ApplyCustomerBO insu = applyBo.getDetail().getInsuList().get(0);
        // The insured phone block appears only when the insured is older than 18, so an age of 19
        // shows it and an age of 18 hides it. Global.insuPhoneFlag records this choice for
        // saveApplicantData, checkFillCorrect and onResponsSuccess.
        long age = TimeUtils.getAge(insu.getBirthday());
        if (age > 18) {
            // The extension field and its dash appear only when the global AgentFeatureBO has
            // telLengEnabled equal to 1.
            if (BaseApplication.getInstance().getGlobalData("AgentFeatureBO") != null) {
                AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
                Integer telLengFlag = mAgentFeatureBO.getTelLengEnabled();
                if (telLengFlag != null && telLengFlag == 1) { //可以录入分机号
                    mEtInsuPhone3.setVisibility(View.VISIBLE);
                    TextView tvInsuGang = (TextView) mDialog.findViewById(R.id.tv_insu_gang);
                    tvInsuGang.setVisibility(View.VISIBLE);
                }
            }

            Global.insuPhoneFlag = true;
            llInsuOne.setVisibility(View.VISIBLE);
            llInsuTwo.setVisibility(View.VISIBLE);

            mTvInsuName.setText(insu.getName());
            mPtInsuMobile.setText(insu.getMobile());

            if (!StringUtils.isEmpty(insu.getTel_2())) {
                // A stored tel_2 of two parts fills prefix and number, and one of three parts also
                // fills the extension; any other part count leaves all three fields empty.
                String[] split = insu.getTel_2().split(TAL_SEPTOR);
                if (split.length == 2) {
                    mEtInsuPhone1.setText(split[0]);
                    mEtInsuPhone2.setText(split[1]);
                } else if (split.length == 3) {
                    mEtInsuPhone1.setText(split[0]);
                    mEtInsuPhone2.setText(split[1]);
                    mEtInsuPhone3.setText(split[2]);
                }

            }
        } else {
            Global.insuPhoneFlag = false;
            llInsuOne.setVisibility(View.GONE);
            llInsuTwo.setVisibility(View.GONE);
        }

    }

    /**
     * 受益人数据回填.
     *
     * @param bene 受益人信息对象.
     */
    private void putOneItemBeneDataToView(ApplyBeneBO bene) {

        // A null beneficiary only writes a log line, and no row is added.
        if (bene == null) {
            LogUtils.i("TTT", LOG_TAG + "ApplyBeneBO is null!");
            return;
        } else {
            View v = mLif.inflate(R.layout.anti_money_laundering_bene_item, null);
            // The row tag is the key under which putData stored this beneficiary in mBeneMap;
            // saving and checking read it back to find the object.
            v.setTag(beneCustType == 1 ? mApplyBo.getDetail().getHolder().getAppCustId() : bene.getAppBeneId());

            LogUtils.i("TTT", LOG_TAG + "setTag:" + bene.getAppBeneId());

            // 受益人姓名
            TextView tvBeneName = (TextView) v.findViewById(R.id.tv_bene_name);
            tvBeneName.setText(bene.getName());

            // 现住地址
            PhoneTextPopEditText mPtNowAddr = (PhoneTextPopEditText) v.findViewById(R.id.et_now_address);
            PhoneTextPopEditText mPtNowVillAddr = (PhoneTextPopEditText) v.findViewById(R.id.et_now_village);
            TextView mTvNowProvince = (TextView) v.findViewById(R.id.tv_now_province);
            TextView mTvNowCity = (TextView) v.findViewById(R.id.tv_now_city);
            TextView mTvNowArea = (TextView) v.findViewById(R.id.tv_now_area);
            ImageView mIvNowAddress = (ImageView) v.findViewById(R.id.now_address_point);

            PhoneTextPopEditText mPtCropAddr = (PhoneTextPopEditText) v.findViewById(R.id.et_corp_address);
            PhoneTextPopEditText mPtCropVillAddr = (PhoneTextPopEditText) v.findViewById(R.id.et_crop_village);
            TextView mTvCropProvince = (TextView) v.findViewById(R.id.tv_corp_province);
            TextView mTvCropCity = (TextView) v.findViewById(R.id.tv_corp_city);
            TextView mTvCropArea = (TextView) v.findViewById(R.id.tv_corp_area);
            ImageView mIvCropAddress = (ImageView) v.findViewById(R.id.crop_address_point);

            // 这两个机构的受益人地址增加乡镇/村输入框
            if (Global.organId == SCJGID || Global.organId == SXJGID) {
                ViewGroup.LayoutParams nowParams = mPtNowAddr.getLayoutParams();
                nowParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.y52);
                mPtNowAddr.setLayoutParams(nowParams);
                mPtNowAddr.setHint("乡镇（街道、路）");

                mPtNowVillAddr.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams cropParams = mPtCropAddr.getLayoutParams();
                cropParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.y52);
                mPtCropAddr.setLayoutParams(cropParams);
                mPtCropAddr.setHint("乡镇（街道、路）");

                mPtCropVillAddr.setVisibility(View.VISIBLE);
            }

            // 受益人现住地址
            AddressBO liveAddr = bene.getLiveAddress();
            if (!StringUtils.isEmpty(liveAddr.getDist())) {
                String[][] adddressInfo = DataBaseLoader.getAdddressInfo(liveAddr.getDist());
                mTvNowProvince.setText(adddressInfo[0][0]);
                mTvNowProvince.setTag(adddressInfo[0][1]);
                mTvNowCity.setText(adddressInfo[1][0]);
                mTvNowCity.setTag(adddressInfo[1][1]);
                mTvNowArea.setText(adddressInfo[2][0]);
                mTvNowArea.setTag(adddressInfo[2][1]);
            }
            mPtNowAddr.setTag(liveAddr);
            if (Global.organId == SCJGID || Global.organId == SXJGID) {
                // For holder-built beneficiaries in split organs, the holder's single address line
                // goes into the village field and the town field is cleared.
                if (beneCustType == 1) {//1:受益人信息取自投保人
                    mPtNowAddr.setText("");
                    mPtNowVillAddr.setText(liveAddr.getAddress());
                    v.setTag(mApplyBo.getDetail().getHolder().getAppCustId());
                    LogUtils.i("TTT", LOG_TAG + "setTag:" + v.getTag());
                } else {
                    mPtNowAddr.setText(liveAddr.getTown());
                    mPtNowVillAddr.setText(liveAddr.getVillage());
                }
                mPtNowVillAddr.setTag(liveAddr);
                mPtNowVillAddr.dismiss();
            } else {
                mPtNowAddr.setText(liveAddr.getAddress());
            }
            mPtNowAddr.dismiss();
            mTvNowProvince.setOnClickListener(this);
            mTvNowCity.setOnClickListener(this);
            mTvNowArea.setOnClickListener(this);
            mIvNowAddress.setOnClickListener(this);

            // 工作单位地址
            AddressBO comAddr = bene.getCorpAddress();
            if (!StringUtils.isEmpty(comAddr.getDist())) {
                String[][] adddressInfo = DataBaseLoader.getAdddressInfo(comAddr.getDist());
                mTvCropProvince.setText(adddressInfo[0][0]);
                mTvCropProvince.setTag(adddressInfo[0][1]);
                mTvCropCity.setText(adddressInfo[1][0]);
                mTvCropCity.setTag(adddressInfo[1][1]);
                mTvCropArea.setText(adddressInfo[2][0]);
                mTvCropArea.setTag(adddressInfo[2][1]);
            }
            mPtCropAddr.setTag(comAddr);
            if (Global.organId == SCJGID || Global.organId == SXJGID) {
                mPtCropAddr.setText(comAddr.getTown());
                mPtCropVillAddr.setTag(comAddr);
                mPtCropVillAddr.setText(comAddr.getVillage());
                mPtCropVillAddr.dismiss();
            } else {
                mPtCropAddr.setText(comAddr.getAddress());
            }
            mPtCropAddr.dismiss();
            mTvCropProvince.setOnClickListener(this);
            mTvCropCity.setOnClickListener(this);
            mTvCropArea.setOnClickListener(this);
            mIvCropAddress.setOnClickListener(this);

            // 单位名称
            EditText etComName = (EditText) v.findViewById(R.id.et_com_name);
            etComName.setText(bene.getCorpName());

            // 职业
            EditText etOccup = (EditText) v.findViewById(R.id.et_occupation);
            etOccup.setOnClickListener(this);
            // The occupation field's tag holds the job code; saveOneBeneData stores it, and the
            // consistency check compares it with the holder's.
            etOccup.setTag(bene.getJobCode());
            etOccup.setText(bene.getJobName());

            // 国籍
            EditText etNation = (EditText) v.findViewById(R.id.et_nation);
            etNation.setOnClickListener(this);
            // The beneficiary is kept as the nationality field's tag so the country listener can
            // read its idType.
            etNation.setTag(bene);
            etNation.setText(mCountryMap.get(bene.getCountryCode()));

            // 手机
            PhoneTextPopEditText mPtMobile = (PhoneTextPopEditText) v.findViewById(R.id.et_mobile);
            mPtMobile.setText(bene.getMp());
            mPtMobile.dismiss();

            // 工作电话
            EditText etPhonePre = (EditText) v.findViewById(R.id.et_phone_prefix);
            EditText etPhone = (EditText) v.findViewById(R.id.et_phone);
            EditText etFenJiHao = (EditText) v.findViewById(R.id.et_phone_fenjihao);

            // Shows the extension input under the same AgentFeatureBO rule as the insured block.
            if (BaseApplication.getInstance().getGlobalData("AgentFeatureBO") != null) {
                AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
                Integer telLengFlag = mAgentFeatureBO.getTelLengEnabled();
                if (telLengFlag != null && telLengFlag == 1) { //可以录入分机号
                    etFenJiHao.setVisibility(View.VISIBLE);
                    TextView tvInsuGang = (TextView) v.findViewById(R.id.tv_gang);
                    tvInsuGang.setVisibility(View.VISIBLE);
                }
            }


            String tel = bene.getTel2();
            // tel2 is split like the holder's tel_2: two parts fill prefix and number, three parts
            // also fill the extension, and any other count leaves the fields empty.
            if (tel != null) {
                String[] split = tel.split(TAL_SEPTOR);
                if (split.length == 2) {
                    etPhonePre.setText(split[0]);
                    etPhone.setText(split[1]);
                } else if (split.length == 3) {
                    etPhonePre.setText(split[0]);
                    etPhone.setText(split[1]);
                    etFenJiHao.setText(split[2]);
                }
            }

            // Rows are appended in the order of the beneficiary list, and saveData and
            // checkFillCorrect walk the children in that order.
            llBeneBlock.addView(v);
        }

    }

    /**
     * 收集单个受益人填写信息.
     *
     * @param bo 填写好信息的受益人对象.
     * @param beneItemView 单个受益人填写项的布局View.
     */
    private void saveOneBeneData(ApplyBeneBO bo, View beneItemView) {

        // Copies one row's inputs into bo, replacing both addresses with new AddressBO objects,
        // and appends bo to beneBoList; saveData must create that list first.
        TextView tvBeneName = (TextView) beneItemView.findViewById(R.id.tv_bene_name);
        String beneName = tvBeneName.getText().toString();

        PhoneTextPopEditText mPtLiveAddr = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_now_address);
        PhoneTextPopEditText mPtLiveVillAddr = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_now_village);
        TextView mTvNowProvince = (TextView) beneItemView.findViewById(R.id.tv_now_province);
        TextView mTvNowCity = (TextView) beneItemView.findViewById(R.id.tv_now_city);
        TextView mTvNowArea = (TextView) beneItemView.findViewById(R.id.tv_now_area);

        PhoneTextPopEditText mPtComAddr = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_corp_address);
        PhoneTextPopEditText mPtComVillAddr = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_crop_village);
        TextView mTvCropProvince = (TextView) beneItemView.findViewById(R.id.tv_corp_province);
        TextView mTvCropCity = (TextView) beneItemView.findViewById(R.id.tv_corp_city);
        TextView mTvCropArea = (TextView) beneItemView.findViewById(R.id.tv_corp_area);
        EditText etComName = (EditText) beneItemView.findViewById(R.id.et_com_name);
        EditText etOccup = (EditText) beneItemView.findViewById(R.id.et_occupation);
        EditText etNation = (EditText) beneItemView.findViewById(R.id.et_nation);

        PhoneTextPopEditText mPtMobile = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_mobile);
        EditText etPhonePre = (EditText) beneItemView.findViewById(R.id.et_phone_prefix);
        EditText etPhone = (EditText) beneItemView.findViewById(R.id.et_phone);
        EditText etFenjiHao = (EditText) beneItemView.findViewById(R.id.et_phone_fenjihao);

        // 现居地址
        AddressBO nowAddress = new AddressBO();
        province = TextUtils.provinceCityAreaIsEmpty(mTvNowProvince);
        city = TextUtils.provinceCityAreaIsEmpty(mTvNowCity);
        area = TextUtils.provinceCityAreaIsEmpty(mTvNowArea);
        address = mPtLiveAddr.getText().toString();
        // The district code comes from the area view's tag, which the region box, the address
        // pickers or putOneItemBeneDataToView may have set.
        String distCode = (String) mTvNowArea.getTag();
        if (StringUtils.isEmpty(distCode) && mCurrClickArea == mTvNowArea){
            // If this row's area carries no tag, the district is taken from the area view last
            // targeted by a click, only when that view is this row's area.
            distCode = (String)mCurrClickArea.getTag();
        }
        nowAddress.setDist(distCode);

        // Outside the split organs fullAddr is the four parts joined with no separator, so "A",
        // "B", "C" and "D" give "ABCD"; split organs store town and village separately and append
        // the village to fullAddr.
        if (Global.organId != SCJGID && Global.organId != SXJGID) {
            nowAddress.setFullAddr(province + city + area + address);
            nowAddress.setAddress(address);
        } else {
            String village = mPtLiveVillAddr.getText().toString();
            nowAddress.setTown(address);
            nowAddress.setVillage(village);
            nowAddress.setFullAddr(province + city + area + address + village);
        }

        bo.setLiveAddress(nowAddress);
        LogUtils.i("TTT", LOG_TAG + "保存受益人" + beneName + "现住地址:  " + nowAddress.toString());

        // 单位地址
        AddressBO cropAddress = new AddressBO();
        province = TextUtils.provinceCityAreaIsEmpty(mTvCropProvince);
        city = TextUtils.provinceCityAreaIsEmpty(mTvCropCity);
        area = TextUtils.provinceCityAreaIsEmpty(mTvCropArea);
        address = mPtComAddr.getText().toString();
        String distCode1 = (String) mTvCropArea.getTag();
        // Same fallback as the live address: the last clicked area's tag is used only when that
        // view is this row's corporate area.
        if (StringUtils.isEmpty(distCode1) && mCurrClickArea == mTvCropArea){
            distCode1 = (String)mCurrClickArea.getTag();
        }
        cropAddress.setDist(distCode1);

        if (Global.organId != SCJGID && Global.organId != SXJGID) {
            cropAddress.setFullAddr(province + city + area + address);
            cropAddress.setAddress(address);
        } else {
            String village = mPtComVillAddr.getText().toString();
            cropAddress.setTown(address);
            cropAddress.setVillage(village);
            cropAddress.setFullAddr(province + city + area + address + village);
        }

        bo.setCorpAddress(cropAddress);
        LogUtils.i("TTT", LOG_TAG + "保存受益人" + beneName + "单位地址:  " + cropAddress.toString());

        // 单位名称
        bo.setCorpName(etComName.getText().toString());
        LogUtils.i("TTT", LOG_TAG + "保存受益人" + beneName + "单位名称:  " + bo.getCorpName());

        // 职业
        String occupCode = (String) etOccup.getTag();
        bo.setJobName(etOccup.getText().toString());
        bo.setJobCode(occupCode);
        LogUtils.i("TTT", LOG_TAG + "保存受益人" + beneName + "职业:  " + bo.getJobName() + "--" + bo.getJobCode());

        // 国籍
        String nationName = etNation.getText().toString();
        // The country code is looked up from the displayed name, so it follows whatever the
        // country box last wrote.
        bo.setCountryCode(DataBaseLoader.getCountryCode(nationName));
        LogUtils.i("TTT", LOG_TAG + "保存受益人" + beneName + "国籍:  " + bo.getCountryCode() + "--" + mCountryMap.get(bo.getCountryCode()));

        // 手机号
        String mobile = mPtMobile.getText().toString();
        // An empty mobile field leaves the beneficiary's existing mp untouched.
        if (!StringUtils.isEmpty(mobile)) {
            bo.setMp(mobile);
            LogUtils.i("TTT", LOG_TAG + "保存受益人" + beneName + "手机号:  " + bo.getMp());
        }

        String phonePre = etPhonePre.getText().toString();
        String phone = etPhone.getText().toString();

        String fenjihao = etFenjiHao.getText().toString();

        // 工作电话
        if (!StringUtils.isEmpty(fenjihao) && !StringUtils.isEmpty(phonePre) && !StringUtils.isEmpty(phone)) {
            bo.setTel2(phonePre + TAL_SEPTOR + phone + TAL_SEPTOR + fenjihao);
        } else if (!StringUtils.isEmpty(phonePre) && !StringUtils.isEmpty(phone)) {
            bo.setTel2(phonePre + TAL_SEPTOR + phone);
            LogUtils.i("TTT", LOG_TAG + "保存受益人" + beneName + "工作电话:  " + bo.getTel2());
        }

        // The row's object is appended after the beneficiaries that saveData carried over
        // unchanged.
        beneBoList.add(bo);
    }

    /**
     * 收集投保人填写的补录信息.
     */
    private void saveApplicantData() {

        // Rebuilds the holder's corporate address from the dialog, using the district fallback
        // and, for SCJGID, the town and village split.
        AddressBO addrBo = new AddressBO();
        province = TextUtils.provinceCityAreaIsEmpty(mAppliComProvince);
        city = TextUtils.provinceCityAreaIsEmpty(mAppliComCity);
        area = TextUtils.provinceCityAreaIsEmpty(mAppliCompArea);
        address = mPtAppliComAddr.getText().toString();
        String distCode = (String) mAppliCompArea.getTag();
        if (StringUtils.isEmpty(distCode) && mCurrClickArea == mAppliCompArea){
            distCode = (String)mCurrClickArea.getTag();
        }
        addrBo.setDist(distCode);

        if (Global.organId == SCJGID) {
            String village = mPtAppliVillComAddr.getText().toString();
            addrBo.setTown(address);
            addrBo.setVillage(village);
            addrBo.setFullAddr(province + city + area + address + village);
        } else {
            addrBo.setAddress(address);
            addrBo.setFullAddr(province + city + area + address);
        }

        mApplyBo.getDetail().getHolder().setCorpAddress(addrBo);
        LogUtils.i("TTT", LOG_TAG + "保存投保人单位地址   :  " + addrBo.toString());

        mApplyBo.getDetail().getHolder().setCorpName(etAppliComName.getText().toString());
        LogUtils.i("TTT", LOG_TAG + "保存投保人 单位名称  : " + etAppliComName.getText().toString());

        // The insured phones are written back only when the phone block was shown. Both prefix and
        // number empty gives "", a filled extension gives three parts, and otherwise two parts, so
        // "" and "1234567" give "-1234567".
        if (Global.insuPhoneFlag) {
            String quhao = mEtInsuPhone1.getText().toString();
            String haoma = mEtInsuPhone2.getText().toString();
            String fenjihao = mEtInsuPhone3.getText().toString();
            String number = quhao.concat(TAL_SEPTOR).concat(haoma);
            if(StringUtils.isEmpty(quhao) && StringUtils.isEmpty(haoma)) {
                number = "";
            } else if(!StringUtils.isEmpty(fenjihao)) {
                number = quhao.concat(TAL_SEPTOR).concat(haoma).concat(TAL_SEPTOR).concat(fenjihao);
            }

            String phone = mPtInsuMobile.getText().toString();
            mApplyBo.getDetail().getInsuList().get(0).setMobile(phone);
            mApplyBo.getDetail().getInsuList().get(0).setTel_2(number);
        }
    }


    /**
     * 保存上传的数据 投保人、被保人、受益人信息.
     */
    private void saveData() {
        // Holder data is copied first, then the beneficiary list is rebuilt, and saveApplicantInfo
        // then starts the request chain even when only beneficiary data was added.
        if (mShouldReplenishAppli) {
            saveApplicantData();
        }
        if (mShouldReplenishBene) {
            beneBoList = new ArrayList<>();
            for (ApplyBeneBO other : mApplyBo.getDetail().getInsuList().get(0).getBeneList()) {
                // Beneficiaries without a row are carried over first: those whose insuRelaId is
                // not 6 and that aren't values in mBeneMap.
                if (other.getInsuRelaId() != 6 && !mBeneMap.containsValue(other)) {
                    beneBoList.add(other);
                }
            }
            for (int i = 0; i < llBeneBlock.getChildCount(); i++) {
                View beneItemView = llBeneBlock.getChildAt(i);
                // Each row's tag selects the ApplyBeneBO that saveOneBeneData fills.
                Long beneId = (Long) beneItemView.getTag();
                ApplyBeneBO beneBO = mBeneMap.get(beneId);
                saveOneBeneData(beneBO, beneItemView);
            }
            // This replaces the first insured's beneficiary list with the beneficiaries that got no
            // row in putData followed by the rows shown.
            mApplyBo.getDetail().getInsuList().get(0).setBeneList(beneBoList);
        }
        saveApplicantInfo();
    }

    /**
     * 检查补录数据是否填写正确
     * @return 填写正确返回true
     */
    private boolean checkFillCorrect() {

        // Holder problems are gathered and shown together, and checking stops there. Otherwise
        // rows are checked in order and the first row with problems is shown alone. The result is
        // true only when nothing was found.
        StringBuilder sb = new StringBuilder();
        // 投保人信息补录
        if (mShouldReplenishAppli) {

            if(checkEtFillIsBlank(mPtAppliComAddr)){
                sb.append("请填写投保人单位地址\n");
            }

            String str = etAppliComName.getText().toString();
            // A blank name passes this check; a non-blank one fails when CheckUtil.byteLength
            // returns 6 or less.
            if (!checkEtFillIsBlank(etAppliComName) && CheckUtil.byteLength(str) <= 6) {
                sb.append("投保人单位名称不能小于等于3个汉字\n");
            }

            if(Global.insuPhoneFlag) {
                String quhao = mEtInsuPhone1.getText().toString();
                String haoma = mEtInsuPhone2.getText().toString();
                String fenjihao = mEtInsuPhone3.getText().toString();

                // The number is built as in saveApplicantData, but the extension test runs after
                // the empty case, so an extension alone makes it non-empty: "", "" and "12" give
                // "--12".
                String number = quhao.concat(TAL_SEPTOR).concat(haoma);
                if(StringUtils.isEmpty(quhao) && StringUtils.isEmpty(haoma)) {
                    number = "";
                }

                if(!StringUtils.isEmpty(fenjihao)) {
                    number = quhao.concat(TAL_SEPTOR).concat(haoma).concat(TAL_SEPTOR).concat(fenjihao);
                }

                String phone = mPtInsuMobile.getText().toString();
                // At least one of the insured's mobile and work phone must be filled.
                if(StringUtils.isEmpty(phone) && StringUtils.isEmpty(number)) {
                    sb.append("请填写被保人手机号或电话号码\n");
                }

                if(!StringUtils.isEmpty(number)) {
                    // Result codes 1 to 4 from CheckUtil.isTelPhone each add their own message;
                    // any other code passes.
                    int temp = CheckUtil.isTelPhone(number);
                    switch (temp) {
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
            }
        }
        if (sb.length() > 0) {
            showCheckTipDialog(sb.toString());
            return false;
        }
        // 受益人信息补录
        if (mShouldReplenishBene) {
            for (int i = 0; i < llBeneBlock.getChildCount(); i++) {
                View beneItemView = llBeneBlock.getChildAt(i);
                StringBuilder checkOneBene = this.checkOneBeneFillCorrect(beneItemView);
                if (checkOneBene.length() > 0) {
                    showCheckTipDialog(checkOneBene.toString());
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 检查单个受益人填写信息，主要判断是否有空项.
     *
     * @param beneItemView 存放受益人填写项的布局View对象.
     * @return 错误提示信息.
     */
    private StringBuilder checkOneBeneFillCorrect(View beneItemView) {

        // Checks one beneficiary row and returns the collected messages, which are empty when the
        // row passes. When the field checks pass, it then tests whether this beneficiary matches
        // the holder's identity, and if so whether the entered details agree with the holder's.
        StringBuilder sbs = new StringBuilder();

        TextView tvBeneName = (TextView) beneItemView.findViewById(R.id.tv_bene_name);

        String beneName = tvBeneName.getText().toString();
        String tipPrefix = "受益人 " + beneName;

        TextView mTvNowProvince = (TextView) beneItemView.findViewById(R.id.tv_now_province);
        TextView mTvNowCity = (TextView) beneItemView.findViewById(R.id.tv_now_city);
        TextView mTvNowArea = (TextView) beneItemView.findViewById(R.id.tv_now_area);
        PhoneTextPopEditText mPtLiveAddr = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_now_address);
        PhoneTextPopEditText mPtNowVillAddr = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_now_village);

        TextView mTvCropProvince = (TextView) beneItemView.findViewById(R.id.tv_corp_province);
        TextView mTvCropCity = (TextView) beneItemView.findViewById(R.id.tv_corp_city);
        TextView mTvCropArea = (TextView) beneItemView.findViewById(R.id.tv_corp_area);
        PhoneTextPopEditText mPtComAddr = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_corp_address);
        PhoneTextPopEditText mPtComVillAddr = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_crop_village);

        EditText etComName = (EditText) beneItemView.findViewById(R.id.et_com_name);

        EditText etOccup = (EditText) beneItemView.findViewById(R.id.et_occupation);
        EditText etNation = (EditText) beneItemView.findViewById(R.id.et_nation);
        PhoneTextPopEditText mPtMobile = (PhoneTextPopEditText) beneItemView.findViewById(R.id.et_mobile);
        EditText etPhonePre = (EditText) beneItemView.findViewById(R.id.et_phone_prefix);
        EditText etPhone = (EditText) beneItemView.findViewById(R.id.et_phone);
        EditText etFenJiHao = (EditText) beneItemView.findViewById(R.id.et_phone_fenjihao);

        String nowProvince = TextUtils.proCityAreaIsEmpty(mTvNowProvince);
        String nowCity = TextUtils.proCityAreaIsEmpty(mTvNowCity);
        String nowArea = TextUtils.proCityAreaIsEmpty(mTvNowArea);
        String nowAddress = mPtLiveAddr.getText().toString();
        String nowVillAddr = mPtNowVillAddr.getText().toString();

        String cropProvince = TextUtils.proCityAreaIsEmpty(mTvCropProvince);
        String cropCity = TextUtils.proCityAreaIsEmpty(mTvCropCity);
        String cropArea = TextUtils.proCityAreaIsEmpty(mTvCropArea);
        String jobAddress = mPtComAddr.getText().toString();
        String jobVillAddress = mPtComVillAddr.getText().toString();

        boolean nowAddFlag = false, jobAddFlag = false;

        // 现住地址
        if (StringUtils.isEmpty(nowAddress) && StringUtils.isEmpty(nowProvince) && StringUtils.isEmpty(nowCity) && StringUtils.isEmpty(nowArea)) {
            nowAddFlag = true;
        } else if (StringUtils.isEmpty(nowAddress) || StringUtils.isEmpty(nowProvince) || StringUtils.isEmpty(nowCity)
                || StringUtils.isEmpty(nowArea) || ((Global.organId == SCJGID || Global.organId == SXJGID) && StringUtils.isEmpty(nowVillAddr))) {
            sbs.append(tipPrefix + "现住地址填写不完整\n");
        }
        // 工作单位地址
        if (StringUtils.isEmpty(jobAddress) && StringUtils.isEmpty(cropProvince) && StringUtils.isEmpty(cropCity) && StringUtils.isEmpty(cropArea)) {
            jobAddFlag = true;
        } else if (StringUtils.isEmpty(jobAddress) || StringUtils.isEmpty(cropProvince) || StringUtils.isEmpty(cropCity)
                || StringUtils.isEmpty(cropArea) || ((Global.organId == SCJGID || Global.organId == SXJGID) && StringUtils.isEmpty(jobVillAddress))) {
            sbs.append(tipPrefix + "单位地址填写不完整\n");
        }

        // At least one of the two addresses must be present.
        if (nowAddFlag && jobAddFlag) {
            sbs.append("请填写" + tipPrefix + "现住地址或单位地址\n");
        }
        // 单位名称
        String str = etComName.getText().toString();
        if (checkEtFillIsBlank(etComName)) {
            sbs.append(tipPrefix + "单位名称不能为空\n");
        } else if (CheckUtil.byteLength(str) <= 6) {

            sbs.append(tipPrefix + "单位名称不能小于等于3个汉字\n");

        }

        // 职业
        if (checkEtFillIsBlank(etOccup)) {
            sbs.append(tipPrefix + "职业不能为空\n");
        }

        // 国籍
        if (checkEtFillIsBlank(etNation)) {
            sbs.append(tipPrefix + "国籍不能为空\n");
        }

        // 手机号
        boolean mobileIsBlank = checkEtFillIsBlank(mPtMobile);
        // The work phone counts as blank only when both prefix and number are empty, so either one
        // alone is enough to satisfy the "one of mobile or phone" rule.
        boolean phoneIsBlank = checkEtFillIsBlank(etPhonePre) && checkEtFillIsBlank(etPhone);
        if (mobileIsBlank && phoneIsBlank) {
            sbs.append("受益人 " + beneName + ":手机号 工作电话 必须填写一个\n");
        } else {
            if (!mobileIsBlank && !CheckUtil.checkMobileWS(mPtMobile.getText().toString())) {
                sbs.append("手机号码位数不正确\n");
            }
            // The work phone format is checked only when the corporate address is absent and a
            // phone part was entered.
            if (jobAddFlag && !phoneIsBlank) {
                int resultCode = checkIsTelPhone(etPhonePre.getText().toString(), etPhone.getText().toString());
                switch (resultCode) {
                    case 1:
                        sbs.append("受益人 " + beneName + ":工作电话不正确\n");
                        break;
                    case 2:
                        sbs.append("受益人 " + beneName + ":工作电话区号不能为空，且不能小于3位\n");
                        break;
                    case 3:
                        sbs.append("受益人 " + beneName + ":工作电话不能为重复数字\n");
                        break;
                    case 4:
                        sbs.append("受益人 " + beneName + ":工作电话不能为空，且不能小于7位\n");
                        break;
                    default:
                        break;
                }
            }
        }

        // 无填写错误时，校验与投保人为同一人的受益人信息是否一致
        if (sbs.length() <= 0) {
            Long beneId = (Long) beneItemView.getTag();
            LogUtils.i("TTT", LOG_TAG + "getTag:" + beneId);
            ApplyBeneBO bene = mBeneMap.get(beneId);
            ApplyCustomerBO appli = mApplyBo.getDetail().getHolder();

            // 如果受益人信息与投保人数据一致，则进行其他信息一致性校验
            if (checkBeneApplicantIsSame(bene)) {

                // The live address, built as when saving, is compared with the holder's full
                // address, except for beneficiaries built from holder data.
                String beneLiveFullAddr = TextUtils.provinceCityAreaIsEmpty(mTvNowProvince) + TextUtils.provinceCityAreaIsEmpty(mTvNowCity)
                        + TextUtils.provinceCityAreaIsEmpty(mTvNowArea) + nowAddress;
                if (Global.organId == SCJGID || Global.organId == SXJGID) {
                    beneLiveFullAddr += nowVillAddr;
                }
                // The live address is compared with the holder's saved full address, except when
                // the row was built from holder data (beneCustType 1).
                if (!beneLiveFullAddr.equals(appli.getLiveAddress().getFullAddr()) && beneCustType != 1) {
                    sbs.append("\n现住地址");
                }

                // The corporate address is compared with the holder fields in this dialog rather
                // than with saved data, and no village part is added on either side.
                cropProvince = TextUtils.provinceCityAreaIsEmpty(mTvCropProvince);
                cropCity = TextUtils.provinceCityAreaIsEmpty(mTvCropCity);
                cropArea = TextUtils.provinceCityAreaIsEmpty(mTvCropArea);
                String beneFullAddr = cropProvince + cropCity + cropArea + jobAddress;

                String appliComAddr = mPtAppliComAddr.getText().toString();
                String appliComProvince = TextUtils.provinceCityAreaIsEmpty(mAppliComProvince);
                String appliComCity = TextUtils.provinceCityAreaIsEmpty(mAppliComCity);
                String appliComArea = TextUtils.provinceCityAreaIsEmpty(mAppliCompArea);
                String appliComName = etAppliComName.getText().toString();
                String appComFullAddr = appliComProvince + appliComCity + appliComArea + appliComAddr;

                if (!beneFullAddr.equals(appComFullAddr)) {
                    sbs.append("\n单位地址");
                }
                if (!etComName.getText().toString().equals(appliComName)) {
                    sbs.append("\n单位名称");
                }

                String jobCode = (String) etOccup.getTag();
                if (!jobCode.equals(appli.getJobCode())) {
                    sbs.append("\n职业");
                }

                String countryCode = DataBaseLoader.getCountryCode(etNation.getText().toString());
                if (!countryCode.equals(appli.getCountryCode())) {
                    sbs.append("\n国籍");
                }

                // The mobile is compared only when filled; the work phone is compared only when
                // filled and when the holder has a tel_2.
                if (!mobileIsBlank && !mPtMobile.getText().toString().equals(appli.getMobile())) {
                    sbs.append("\n手机");
                }

                String strPhonePre = etPhonePre.getText().toString();
                String strPhone = etPhone.getText().toString();
                String strFenjiHao = etFenJiHao.getText().toString();
                String appliPhone = appli.getTel_2();

                String phone;
                if(!StringUtils.isEmpty(strFenjiHao)) {
                    phone = strPhonePre.concat(TAL_SEPTOR).concat(strPhone).concat(TAL_SEPTOR).concat(strFenjiHao);
                } else {
                    phone = strPhonePre.concat(TAL_SEPTOR).concat(strPhone);
                }

                if (!phoneIsBlank) {
                    if(!StringUtils.isEmpty(appliPhone) && !phone.equals(appliPhone)){
                        sbs.append("\n工作电话");
                    }
                }
                String info = sbs.toString();
                if (!StringUtils.isEmpty(info)) {
                    sbs.delete(0, sbs.length());
                    // All mismatches are wrapped into one message that names the beneficiary and
                    // lists each differing field.
                    sbs.append("受益人: " + beneName + "和投保人是同一人,补录的信息必须和投保人信息一致,有下列补录信息不一致:" + info);
                }
            } else {
                return sbs;
            }
        }
        return sbs;
    }

    /**
     * Shows a cancelable error alert titled with the party; its width is a quarter of the screen
     * width, for example 300 px on a 1200 px screen.
     */
    private void showDialog(String who, String resultDesc) {
        AlertDialog alertDialog = new AlertDialog(mContext);
        alertDialog.builder().
                setTitle(who + "信息错误").
                setMsg(resultDesc).
                setWidth((int) (ScreenUtils.getScreenWidth(mContext) * 0.25)).
                setCancelable(true).
                setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).show();
    }


    /**
     * 保存投保人信息.
     */
    private void saveApplicantInfo() {

        // First link of the save chain; its answer comes back to onResponsSuccess under
        // saveApplicantTag. Integer.parseInt throws NumberFormatException if the user id is not
        // numeric.
        ProgressDialogUtils.show(mContext, "保存投保人信息中...", saveApplicantTag);

        ApplyCustomerBO applicantBo = mApplyBo.getDetail().getHolder();
        Long applyId = mApplyBo.getApplyId();
        Integer cusType = 1;

        Integer userId = Integer.parseInt(BaseApplication.getUser_2().getUserId());
        Object[] params = new Object[]{
                userId,
                applyId,
                cusType,
                3,
                applicantBo,
                Global.deviceID
        };
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        httpUtils.hessianRequest(saveApplicantTag, "saveApplyCustomer", params, 1, false);
    }

    /**
     * 保存被保人信息.
     */
    private void saveInsuInfo() {

        // Sends the first insured with customer type 2 to the same remote method used for the
        // holder; the answer arrives under saveInsuTag.
        ProgressDialogUtils.show(mContext, "保存被保人信息中...", saveInsuTag);

        ApplyCustomerBO insuBo = mApplyBo.getDetail().getInsuList().get(0);
        Integer userId = Integer.parseInt(BaseApplication.getUser_2().getUserId());
        Integer custType = 2;
        Long applyId = mApplyBo.getApplyId();
        Object[] params = new Object[]{
                userId,
                applyId,
                custType,
                3,
                insuBo,
                Global.deviceID
        };
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        httpUtils.hessianRequest(saveInsuTag, "saveApplyCustomer", params, 1, false);

    }

    /**
     * 校验受益人手机号码.
     */
    private void checkPhoneNumber(String beneMP) {

        // Asks the remote "benePre" method to check the joined mobiles against the current
        // beneficiary list; the answer arrives under benePreTag.
        ProgressDialogUtils.show(mContext, "校验受益人的手机号码", benePreTag);

        Long applyId = mApplyBo.getApplyId();
        List<ApplyBeneBO> beneList = mApplyBo.getDetail().getInsuList().get(0).getBeneList();
        Object[] params = new Object[]{
                beneMP,
                applyId,
                beneList,
                3,
                Global.deviceID
        };
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        httpUtils.hessianRequest(benePreTag, "benePre", params, 1, false);
    }

    /**
     * 汇总受益人手机号码，有号码则先校验，否则直接保存受益人信息.
     */
    private void checkBenePhone() {

        // Joins every non-empty beneficiary mobile with commas and drops the trailing comma, so
        // "111" and "222" give "111,222". With no mobiles the check is skipped and beneficiaries
        // are saved directly.
        List<ApplyBeneBO> beneList = mApplyBo.getDetail().getInsuList().get(0).getBeneList();
        StringBuilder benePhone = new StringBuilder();
        for (ApplyBeneBO applyBeneBO : beneList) {
            if (!StringUtils.isEmpty(applyBeneBO.getMp())) {
                benePhone.append(applyBeneBO.getMp() + ",");
            }
        }
        String beneMP = "";
        if (benePhone.length() > 1) {
            beneMP = benePhone.substring(0, benePhone.length() - 1);
        }

        if (!StringUtils.isEmpty(beneMP)) {
            checkPhoneNumber(beneMP);
        } else {
            saveBeneInfo();
        }

    }

    /**
     * 保存受益人信息.
     */
    private void saveBeneInfo() {

        // Sends the first insured's beneficiary list, as replaced by saveData, together with that
        // insured's appCustId and beneCustType; a successful answer under saveBeneTag closes the
        // dialog.
        ProgressDialogUtils.show(mContext, "保存受益人信息中...", saveBeneTag);

        Long applyId = mApplyBo.getApplyId();
        Integer userId = Integer.parseInt(BaseApplication.getUser_2().getUserId());
        Integer beneCustType = mApplyBo.getDetail().getInsuList().get(0).getBeneCustType();
        List<ApplyBeneBO> beneList = mApplyBo.getDetail().getInsuList().get(0).getBeneList();

        Long custId = mApplyBo.getDetail().getInsuList().get(0).getAppCustId();
        Object[] params = new Object[]{
                userId,
                applyId,
                custId,
                beneCustType,
                beneList,
                3,
                Global.deviceID
        };
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        httpUtils.hessianRequest(saveBeneTag, "saveApplyBene", params, 1, false);
    }

    /**
     * 检查补录投保人与受益人是否一致，需要以下属性一致才是同一人：名字，出生日期，证件类型，证件号，性别，
     */
    private boolean checkBeneApplicantIsSame(ApplyBeneBO bene) {

        // Builds a stub from the holder's name, birthday, idType, idNo and gender; the result is
        // whatever ApplyBeneBO.equals returns against that stub.
        ApplyBeneBO stubBene = new ApplyBeneBO();
        ApplyCustomerBO appli = mApplyBo.getDetail().getHolder();
        stubBene.setName(appli.getName());
        stubBene.setBirthday(appli.getBirthday());
        stubBene.setIdType(appli.getIdType());
        stubBene.setIdNo(appli.getIdNo());
        stubBene.setGender(appli.getGender());


        if (bene.equals(stubBene)) {
            return true;
        }

        return false;
    }

    private int checkIsTelPhone(String prefix, String phone) {
        // Joins prefix and number with a dash before checking, so "010" and "1234567" are checked
        // as "010-1234567".
        return CheckUtil.isTelPhone(prefix + TAL_SEPTOR + phone);
    }

    private boolean checkEtFillIsBlank(EditText et) {
        String text = et.getText().toString();
        return StringUtils.isEmpty(text);
    }

    private void showCheckTipDialog(String msg) {
        // The callback is empty, so the dialog only informs the user, and the form stays open for
        // corrections.
        DialogHelper.showChoiceDialog(mContext, "", msg, "确定", new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {

            }
        });
    }

    /**
     * Dispatches clicks by view id. Address and region cases reach the row's field group two
     * parents up and store its widgets as the current targets before a picker opens.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        final int id = v.getId();

        switch (id) {
            case R.id.btn_cancel:
                // Cancel closes the dialog without saving; the ApplyBO is changed only by
                // saveData.
                mDialog.dismiss();
                break;
            case R.id.btn_complete:
                // Data is copied into the ApplyBO and sent only after every check passes.
                if (this.checkFillCorrect()) {
                    LogUtils.i("TTT", LOG_TAG + " 填写正确");
                    saveData();
                }
                break;
            case R.id.et_occupation:
                mCurrClickOccupEt = (EditText) v;
                mOccupSl.show(mCurrClickOccupEt);
                break;
            case R.id.et_nation:
                mCurrClickCountryEt = (EditText) v;
                showCountryBox(mCurrClickCountryEt);
                break;
            //当前住所地址
            case R.id.now_address_point:

                // The locate icon is assumed to sit two levels below the group holding this row's
                // live address fields.
                ViewGroup parent = (ViewGroup) v.getParent().getParent();
                mPtCurrClickAddrEt = (PhoneTextPopEditText) parent.findViewById(R.id.et_now_address);
                mPtCurrClickAddrVillEt = (PhoneTextPopEditText) parent.findViewById(R.id.et_now_village);
                mCurrClickProvince = (TextView) parent.findViewById(R.id.tv_now_province);
                mCurrClickCity = (TextView) parent.findViewById(R.id.tv_now_city);
                mCurrClickArea = (TextView) parent.findViewById(R.id.tv_now_area);
                AreaSelectTool.goToSelectArea(mAreaSlListener, mContext, "现住地址", SYRXZDZ + "");

                break;
            case R.id.crop_address_point:

                parent = (ViewGroup) v.getParent().getParent();
                mPtCurrClickAddrEt = (PhoneTextPopEditText) parent.findViewById(R.id.et_corp_address);
                mPtCurrClickAddrVillEt = (PhoneTextPopEditText) parent.findViewById(R.id.et_crop_village);
                mCurrClickProvince = (TextView) parent.findViewById(R.id.tv_corp_province);
                mCurrClickCity = (TextView) parent.findViewById(R.id.tv_corp_city);
                mCurrClickArea = (TextView) parent.findViewById(R.id.tv_corp_area);
                AreaSelectTool.goToSelectArea(mAreaSlListener, mContext, "单位地址", SYRDWDZ + "");

                break;
            //单位地址省市区选择
            case R.id.tv_corp_province:

                parent = (ViewGroup) v.getParent().getParent();
                mCurrClickProvince = (TextView) v;
                mCurrClickCity = (TextView) parent.findViewById(R.id.tv_corp_city);
                mCurrClickArea = (TextView) parent.findViewById(R.id.tv_corp_area);

                // Choosing a province reloads the box with all provinces and registers this
                // object, so onSetCityAreaByProName can fill city and area.
                threeBox.updateData(proCityAreaTool.getAllProvinceList());
                threeBox.show(mCurrClickProvince);
                threeBox.showAsListener(this);

                break;
            case R.id.tv_corp_city:
                parent = (ViewGroup) v.getParent().getParent();
                mCurrClickProvince = (TextView) parent.findViewById(R.id.tv_corp_province);
                mCurrClickCity = (TextView) parent.findViewById(R.id.tv_corp_city);
                mCurrClickArea = (TextView) parent.findViewById(R.id.tv_corp_area);
                String province = mCurrClickProvince.getText().toString();
                // City and area choices need their parent level picked first; the early return
                // still calls onClickEventExit to keep the trace calls paired.
                if (province.equals("请选择")) {
                    ToastUtils.showShort("请先选择省");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                threeBox.updateData(proCityAreaTool.getAllCityListByProName(province));
                threeBox.show(mCurrClickCity);

                break;
            case R.id.tv_corp_area:

                parent = (ViewGroup) v.getParent().getParent();
                mCurrClickArea = (TextView) v;
                province = ((TextView) parent.findViewById(R.id.tv_corp_province)).getText().toString();
                String city = ((TextView) parent.findViewById(R.id.tv_corp_city)).getText().toString();
                if (city.equals("请选择")) {
                    ToastUtils.showShort("请先选择市");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                threeBox.updateData(proCityAreaTool.getAllAreaListByProCityName(province, city));
                threeBox.show(mCurrClickArea);

                break;

            case R.id.tv_now_province:

                parent = (ViewGroup) v.getParent().getParent();
                mCurrClickProvince = (TextView) v;
                mCurrClickCity = (TextView) parent.findViewById(R.id.tv_now_city);
                mCurrClickArea = (TextView) parent.findViewById(R.id.tv_now_area);

                threeBox.updateData(proCityAreaTool.getAllProvinceList());
                threeBox.show(mCurrClickProvince);
                threeBox.showAsListener(this);

                break;
            case R.id.tv_now_city:

                parent = (ViewGroup) v.getParent().getParent();
                province = ((TextView) parent.findViewById(R.id.tv_now_province)).getText().toString();

                mCurrClickCity = (TextView) parent.findViewById(R.id.tv_now_city);
                mCurrClickArea = (TextView) parent.findViewById(R.id.tv_now_area);

                if (province.equals("请选择")) {
                    ToastUtils.showShort("请先选择省");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                threeBox.updateData(proCityAreaTool.getAllCityListByProName(province));
                threeBox.show(mCurrClickCity);

                break;
            case R.id.tv_now_area:

                parent = (ViewGroup) v.getParent().getParent();
                // Only the area target is reset here, so the province and city targets keep
                // whatever the last click set.
                mCurrClickArea = (TextView) parent.findViewById(R.id.tv_now_area);

                province = ((TextView) parent.findViewById(R.id.tv_now_province)).getText().toString();
                city = ((TextView) parent.findViewById(R.id.tv_now_city)).getText().toString();
                if (city.equals("请选择")) {
                    ToastUtils.showShort("请先选择市");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                threeBox.updateData(proCityAreaTool.getAllAreaListByProCityName(province, city));
                threeBox.show(mCurrClickArea);

                break;

            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onSelected(TextView view) {

    }

    @Override
    public void onSetCityAreaByProName(String cityText, String areaText) {
        // The tags carry codes, as the picker gives them: those of the province's first city and
        // its first area, the ones named here.
        CertificateBO firstCity = proCityAreaTool.getAllCityListByProName(mCurrClickProvince.getText().toString()).get(0);
        mCurrClickCity.setTag(firstCity.getCode());
        mCurrClickArea.setTag(firstCity.getCerList().get(0).getCode());
        mCurrClickCity.setText(cityText);
        mCurrClickArea.setText(areaText);
    }


    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // A null response only shows a toast, and none of the chain steps below runs.
        if (resData == null) {
            ToastUtils.showLong("数据获取失败");
            return;
        }
        switch (actionTag) {
            case benePreTag:
                ProgressDialogUtils.dismiss(benePreTag);
                Results bo = (Results) resData;
                int resultCode = bo.getResultCode();
                // Result code 2 shows the server's error and stops the chain with the dialog open;
                // any other code goes on to save beneficiaries.
                if (resultCode == 2) {
                    showDialog("受益人", bo.getErrDesc());
                } else {
                    LogUtils.i("受益人手机号码校验通过");
                    saveBeneInfo();
                }

                break;
            case saveApplicantTag:
                ProgressDialogUtils.dismiss(saveApplicantTag);

                Results r = (Results) resData;
                // After the holder is saved, the next step is the insured save when the phone
                // block was shown, otherwise the beneficiary phone check when beneficiaries are
                // being added, otherwise the dialog closes. Result code 2 shows a toast, and any
                // other code does nothing.
                if (r.getResultCode() == 1) {
                    if(Global.insuPhoneFlag) {
                        saveInsuInfo();
                    } else if (mShouldReplenishBene) {
                        checkBenePhone();
                    } else {
                        mDialog.dismiss();
                    }

                } else if (r.getResultCode() == 2) {
                    ToastUtils.showLong("保存投保人信息失败!");
                }

                break;
            case saveInsuTag:
                ProgressDialogUtils.dismiss(saveInsuTag);
                Results insuResult = (Results) resData;

                // Any result code other than 1 shows the server's error, and the beneficiary steps
                // are not run.
                if (insuResult.getResultCode() == 1) {
                    if(mShouldReplenishBene){
                        checkBenePhone();
                    } else {
                        mDialog.dismiss();
                    }
                } else {
                    showDialog("被保人", insuResult.getErrDesc());
                }
                break;
            case saveBeneTag:
                ProgressDialogUtils.dismiss(saveBeneTag);

                if (resData != null) {

                    // resData is already known to be non-null here, so reaching this case closes
                    // the dialog, which also unregisters from EventBus.
                    mDialog.dismiss();

                } else {
                    ToastUtils.showLong("保存受益人信息失败!");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public Boolean customManageResponsSuccess() {
        return false;
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        // Only the message is shown; no further request is sent, so the chain stops and the dialog
        // stays open.
        ToastUtils.showLong(message);
    }

    @Override
    public void onResponsFinished(int actionTag) {

    }
}
