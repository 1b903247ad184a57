/*
 * Runs a dialog that photographs an identity document through an external camera activity and
 * shows the recognized fields beside editable entry fields. The document can be an ID card with
 * front and back, a passport, or a Hong Kong/Macau/Taiwan travel permit. The caller must call
 * showUseOrder or showUseID before the first show, because onCreate and initView read custInfo,
 * clientType, order and custID. Camera results come back through EventBus in onEventMainThread,
 * and earlier results come from the "ocrinfo" global or the remote "selectOcr" request. frontTag,
 * backTag and isClick gate confirmation, and alert, set by compare, asks the user before setData
 * posts AllInfo and stores two OcrInfoBo records under "ocrinfoser".
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import checkauto.camera.com.AppManager;
import checkauto.camera.com.CameraActivity;
import checkauto.camera.com.Devcode;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.IDUtils;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.FileUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * OCR 身份证件或证件号码 弹出框
 */
@NBSInstrumented
public class IdentityCardTypePhoto extends Dialog implements View.OnClickListener, IRemoteResponse {

    public static final String TAG = "IdentityCardTypePhoto";

    /**
     * Action tag passed to hessianRequest in getOCRInfo; onResponsSuccess and onResponsFailed
     * switch on it to recognise the reply to the OCR query.
     */
    private static final int GetOCRInfotTag = 206; //查询OCR信息

    private TextView mTvOcrName;//ocr识别到的名字
    private TextView mTvOcrSex;//ocr识别到的性别
    private TextView mTvOcrBirthday;//ocr识别到的生日
    private TextView mTvOcrIdNum;//ocr识别到的卡证号码
    private TextView mTvOcrValidity;//ocr识别到的有效期
    private TextView mTvOcrIdType;//ocr识别到的证件类型

    private EditText mEtName;//录入的姓名
    private SwitchButtonView mSbvSex;//录入的性别
    private TextView mEtBirthday;//录入的生日
    private TextView mEtCardType;//录入的证件类型
    private EditText mEtCardnum;//录入的卡证号码
    private TextView mEtVaLidate;//录入的有效期
    private CheckBox mCbLong;//长期有效
    private TextView mTvCardType;//所选证件类型

    private Button mBtCancle;//取消按钮
    private Button mBtConfirm;//确定按钮

    private ImageView mIvCopy;

    private ImageView mIvFront;//身份证正面
    private ImageView mIvHowLink;
    private ImageView mIvExample;//身份证示例
    private Long applyID;
    private Context context;
    private boolean isCatchPreview = true;
    private boolean isCatchPicture = true;
    /**
     * Recognition id sent to the camera activity, chosen per tap: 2 for the ID card front, 3 for
     * its back, 13 for a passport, and 9 or 22 for the new or old travel permit.
     * getCardTypeByMainID maps the same values back to document codes.
     */
    private int nMainID = 2;
    /**
     * Document type code on the getIdType/getIdNo scale (1 ID card, 3 passport, 6 permit).
     * initView overwrites it from custInfo's id type, and checkData overwrites it from the entered
     * type; the front-photo tap only acts on 1, 3 and 6.
     */
    private int cardType = 2;
    /**
     * Document code derived from the main id of the latest recognition result; saveBitmap and
     * updateState use it when storing photos per customer.
     */
    int cardTypeOCR;
    private int recogType = 1;
    private ImageView mIvReverse;//身份证反面

    /**
     * frontTag and backTag mean "this side is captured". A photo tap sets them before the camera
     * opens, and a failed recognition or a close event clears them. For single-page documents
     * initView sets backTag at once because there is no back to shoot.
     */
    private boolean frontTag = false;
    private boolean backTag = false;
    /**
     * Set once the entry column has been filled: by the copy arrow, by restored data, or when
     * there is no earlier photo. The confirm button refuses to proceed until it is set.
     */
    private boolean isClick = false;
    /**
     * True only when there is neither an earlier photo nor any entered customer data. Recognized
     * values are then written straight into the entry fields and compare is skipped.
     */
    private boolean autoSync = false;
    /**
     * Raised by compare when a recognized value differs from the caller's entered data. It makes
     * confirm ask before saving, and the copy arrow clears it.
     */
    private boolean alert = false;
    private int clientType; //识别人员类型：投保人、被保人、受益人
    /**
     * Position of the person as a numeric string; setData passes it to Integer.parseInt, and
     * getApply treats it as 1-based.
     */
    private String order;

    private DateBox dateBox;
    private String custID;//识别人员主键
    /**
     * Accumulates recognized fields across the front and back results. checkData adds the entered
     * values, and setData posts the object on EventBus.
     */
    private OCRCardInfoBO AllInfo = new OCRCardInfoBO();//保存识别的数据

    /**
     * infoBo1 holds the recognized record (dataType 1) and infoBo2 the entered record (dataType
     * 2). setData appends both to infoBos and publishes the list. custInfo is the entered data
     * supplied by the caller.
     */
    private List<OcrInfoBo> infoBos = new ArrayList<OcrInfoBo>();
    private OcrInfoBo infoBo1 = new OcrInfoBo();
    private OcrInfoBo infoBo2 = new OcrInfoBo();
    private OcrInfoBo custInfo = new OcrInfoBo();
    private OcrInfoBo info     = new OcrInfoBo();

    /**
     * Lets the name warning appear once while the field stays non-empty; clearing the field
     * re-arms it.
     */
    private boolean isFirstShow = true;
    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;

    private BaseApplication mApplication;

    private int srcheight;
    private int srcwidth;
    private int WIDTH;
    private int HEIGHT;

    /**
     * Selects where applyID comes from in onCreate: 0 parses the String stored under
     * Global.APPLYID, and 1 reads the Long under "DetailApplyId". Any other value leaves applyID
     * null.
     */
    private int flag = 0;//判断是EditApply的flag 还是 ApplyDetail的flag

    private ApplyBO applyBO = new ApplyBO();
    public IdentityCardTypePhoto(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_type_photo);
        // Registration is needed before the camera is started, so that camera results and close
        // tags reach the onEventMainThread overloads; onStop unregisters.
        EventBus.getDefault().register(this);
        dateBox = new DateBox(context);
        mApplication = BaseApplication.getInstance();
        if (mApplication.getGlobalData("applybo") != null) {
            applyBO = (ApplyBO) mApplication.getGlobalData("applybo");
        }
        // The "FLAG" global must hold an Integer before the dialog is created, because the cast
        // result is unboxed into an int here.
        flag = (Integer) mApplication.getGlobalData("FLAG");

        switch (flag) {
            case 0:
                String saveApplyId = (String) mApplication.getGlobalData(Global.APPLYID);
                // Long.parseLong throws NumberFormatException if the stored apply id is not a
                // decimal number.
                applyID = Long.parseLong(saveApplyId);
                break;
            case 1:
                applyID = (Long) mApplication.getGlobalData("DetailApplyId");
                break;
        }


        initView();
        initListener();
        // With cancelling off, back presses and outside touches do not close the dialog; only the
        // cancel button and setData dismiss it.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Sizes the window to 90 percent of each screen dimension, truncated to int; on a
        // 1080x1920 screen that gives 972x1728.
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
        attributes.height = (int) (ScreenUtils.getScreenHeight(context) * 0.9);
        window.setAttributes(attributes);
        AppManager.getAppManager().finishAllActivity();
    }

    private void initView() {
        mIvCopy = (ImageView) findViewById(R.id.iv_copy);
        mIvExample = (ImageView) findViewById(R.id.example);
        mIvFront = (ImageView) findViewById(R.id.iv_front);
        mTvCardType = (TextView) findViewById(R.id.card_type);
        mIvReverse = (ImageView) findViewById(R.id.iv_reverse);
        mTvOcrName = (TextView) findViewById(R.id.tv_ocr_name);
        mTvOcrSex = (TextView) findViewById(R.id.tv_ocr_sex);
        mTvOcrBirthday = (TextView) findViewById(R.id.tv_ocr_birthday);
        mTvOcrIdNum = (TextView) findViewById(R.id.tv_ocr_idNum);
        mTvOcrIdType = (TextView) findViewById(R.id.tv_ocr_id);
        mTvOcrValidity = (TextView) findViewById(R.id.tv_ocr_validity);
        mEtName = (EditText) findViewById(R.id.et_name);
        mSbvSex = (SwitchButtonView) findViewById(R.id.sbv_sex);
        mEtBirthday = (TextView) findViewById(R.id.et_birthday);
        mEtCardType = (TextView) findViewById(R.id.et_cardtype);
        mEtCardnum = (EditText) findViewById(R.id.et_cardnum);
        mEtVaLidate = (TextView) findViewById(R.id.et_validate);
        mCbLong = (CheckBox) findViewById(R.id.cb_long);
        mBtCancle = (Button) findViewById(R.id.bt_cancle);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);
        mIvHowLink = (ImageView)findViewById(R.id.iv_how_link);




        // When the caller supplied an id type, it fixes cardType and the labels. Integer.parseInt
        // throws on a non-numeric code. For 3 (passport) and 6 (permit) the reverse image is
        // hidden and backTag is preset, because only a front page is captured.
        if (!StringUtils.isEmpty(custInfo.getIdType())) {
            cardType = Integer.parseInt(custInfo.getIdType());
            String str = DictTool.parseIdTypeCode(Integer.parseInt(custInfo.getIdType()));
            mTvCardType.setText("所选择的证件类型:" + str);
            mTvOcrIdType.setText(str);
            if (cardType == 3) {
                mIvFront.setImageDrawable(context.getResources().getDrawable(R.drawable.ocrhzzm));
                mIvExample.setImageDrawable(context.getResources().getDrawable(R.drawable.ocrhz));
                mIvReverse.setVisibility(View.GONE);
                backTag = true;
            } else if (cardType == 6) {
                mIvFront.setImageDrawable(context.getResources().getDrawable(R.drawable.ocrgatxzzm));
                mIvExample.setImageDrawable(context.getResources().getDrawable(R.drawable.ocrgatxz));
                mIvReverse.setVisibility(View.GONE);
                backTag = true;
            }
        }
        // Photos are read from the per-customer store when showUseID supplied a customer id,
        // otherwise from the common store keyed by clientType and order. The per-customer branch
        // parses custInfo's id type, so it needs a numeric code there.
        if (!StringUtils.isEmpty(custID)) {
            bitmap1 = getBitmap(1, true);
            bitmap2 = getBitmap(1, false);
        } else {
            bitmap1 = getBitmap(0, true);
            bitmap2 = getBitmap(0, false);
        }
        // There are three start states. With an existing front photo, the earlier recognition is
        // restored from the "ocrinfo" global or fetched from the server. With no photo but entered
        // data, that data is shown. With neither, autoSync lets the first recognition fill the
        // entry fields.
        if (bitmap1 != null) {
            mIvFront.setImageBitmap(bitmap1);
            if (bitmap2 != null) {
                mIvReverse.setImageBitmap(bitmap2);
            }
            if (mApplication.getGlobalData("ocrinfo") != null) {
                OCRCardInfoBO info = (OCRCardInfoBO) mApplication.getGlobalData("ocrinfo");
                setOCRData(info);
            } else {
                getOCRInfo();
            }
        } else {
            if (!checkNull(custInfo)) {
                setCustomerInfo(custInfo);
                isClick = true;
            } else {
                autoSync = true;
                isClick = true;
            }
        }


    }
    /**
     * Builds the OCR query from applyID, the customer type code, order and the caller's id type,
     * then sends it asynchronously. The reply is handled in onResponsSuccess under GetOCRInfotTag,
     * and a null applyID becomes the string "null" through String.valueOf.
     */
    public void getOCRInfo(){
        String applyId = String.valueOf(applyID);
        String customerType=getCustomerType(clientType);
        OcrInfoBo ocrInfoBo=new OcrInfoBo();
        ocrInfoBo.setApplyId(applyId);
        ocrInfoBo.setOcrType("1");
        ocrInfoBo.setCustType(customerType);
        ocrInfoBo.setCustOrder(order);
        ocrInfoBo.setIdType(custInfo.getIdType());
        Object[] params = {applyId, ocrInfoBo, 3, Global.deviceID};
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        httpUtils.hessianRequest(GetOCRInfotTag, "selectOcr", params, 1, false);
    }
    /**
     * Returns the policy holder for 102 and the insured at position order-1 for 103; any other
     * type gives null.
     */
    private ApplyCustomerBO getApply(int clientType){
        ApplyCustomerBO applyCustomerBO = null;
        switch (clientType){
            case 102:
                applyCustomerBO = applyBO.getDetail().getHolder();
                break;
            case 103:
                applyCustomerBO = applyBO.getDetail().getInsuList().get(Integer.parseInt(order) - 1);
                break;
        }

        return applyCustomerBO;
    }

    private ApplyBeneBO getBene(){
        ApplyBeneBO beneBO;
        ApplyCustomerBO insure = applyBO.getDetail().getInsuList().get(0);
        beneBO = insure.getBeneList().get(Integer.parseInt(order)-1);
        return beneBO;
    }

    /**
     * 将录入的客户信息显示在Dialog中
     * @param info
     */
    public void setCustomerInfo(OcrInfoBo info) {
        // A stored gender of "M" selects switch position 1, and any other non-empty value selects
        // 2. An empty gender leaves the switch as it was.
        mEtName.setText(info.getUsername());
        if (!StringUtils.isEmpty(info.getGender())) {
            mSbvSex.setSelected(info.getGender().equals("M") ? 1 : 2);
        }
        if (info.getBirthday() != null) {
            mEtBirthday.setText(TimeUtils.date2String(info.getBirthday(), "yyyy-MM-dd"));
        }
        // Expects a numeric id type; parseInt throws on null or non-numeric text.
        mEtCardType.setText(DictTool.parseIdTypeCode(Integer.valueOf(Integer.parseInt(info.getIdType()))));
        mEtCardnum.setText(info.getIdNo());
        if (info.getIdValiddate() != null) {
            String date = TimeUtils.date2String(info.getIdValiddate(), "yyyy-MM-dd");
            mEtVaLidate.setText(date);
            // "9999-12-31" is the date this class uses throughout for long-term validity, so the
            // checkbox mirrors it.
            mCbLong.setChecked(date.equals("9999-12-31") ? true : false);
        }
    }

    /**
     * Returns true when isEmptys reports the name, gender and number empty and both dates are
     * null. initView uses it to decide between showing the entered data and using autoSync.
     */
    public boolean checkNull(OcrInfoBo info) {
        if (StringUtils.isEmptys(info.getUsername(), info.getGender(), info.getIdNo()) && info.getBirthday() == null && info.getIdValiddate() == null)
            return true;
        return false;
    }

    /**
     * Restores an earlier session. Both changed flags are reset so nothing counts as newly
     * captured. Both columns are filled, with the long-term text mapped to the sentinel date, and
     * both sides are marked captured so confirm can proceed at once.
     */
    public void setOCRData(OCRCardInfoBO info) {
        this.AllInfo = info;
        AllInfo.setFrontChanged(false);
        AllInfo.setBackChanged(false);
        mTvOcrName.setText(info.getName());
        mTvOcrSex.setText(info.getSex());
        mTvOcrBirthday.setText(info.getBirthday());
        mTvOcrIdNum.setText(info.getCardNum());
        mTvOcrValidity.setText(info.getEffectiveEnd());
        mEtName.setText(info.getEnterName());
        mSbvSex.setSelected(info.getEnterSex());
        mEtBirthday.setText(info.getEnterBirthday());
        mEtCardType.setText(getIdType(info.getCardType()));
        mEtCardnum.setText(info.getEnterNum());
        if (!StringUtils.isEmpty(info.getEntereffectiveEnd())) {
            mEtVaLidate.setText(info.getEntereffectiveEnd().equals("长期有效") ? "9999-12-31" : info.getEntereffectiveEnd());
            mCbLong.setChecked(info.getEntereffectiveEnd().equals("长期有效"));//长期有效
        }


        setEnable(true);
        frontTag = true;
        backTag = true;
        isClick = true;

    }


    /**
     * flag 0 reads the common photo store and 1 reads the per-customer store; any other value
     * returns null.
     */
    private Bitmap getBitmap(int flag, boolean isFirstPage){
        Bitmap bitmap = null;
        if(flag==0){
            bitmap = ReadyDataStoreTool.getCommomPhoto(context, clientType, order, isFirstPage);
        }else if(flag==1){
            bitmap = ReadyDataStoreTool.getPapersReadyDataBitmap(context, String.valueOf(applyID), getPerType(clientType), Integer.parseInt(custInfo.getIdType()), isFirstPage, custID);
        }
        return bitmap;
    }

    /**
     * 更新证件单项的准备状况
     */
    private void updateState(boolean isFirstPage, String appCustId) {
        // Converts the recognized document code and the side into a storage item type, then marks
        // that item modified for this apply and customer. appCustId must parse as a long.
        ReadyDataStoreTool.ReadyDataType rType;
        rType = ReadyDataStoreTool.idTypeToReadDataType(cardTypeOCR, isFirstPage);//根据证件类型 和 正反面标识 转化为 具体的证件类型 用于数据存储
        Long appCustomerId = Long.parseLong(appCustId);
        ReadyDataStoreTool.changeOneItemModifyRecord(context, rType, true, applyID, appCustomerId);
    }

    /**
     * @param bitmap
     * @param flag        0：保存通用证件照，1：按识别人员主键保存证件照
     * @param isFirstPage 证件照正反面标识 true：证件正面
     */
    private void saveBitmap(Bitmap bitmap, int flag, boolean isFirstPage) {
        // flag 1 also records the item as modified through updateState, which the common store
        // (flag 0) does not.
        if(flag==0){
            ReadyDataStoreTool.saveCommomPhoto(context, clientType, bitmap, order, isFirstPage);
        }else if(flag==1){
            ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap, context, String.valueOf(applyID), getPerType(clientType),cardTypeOCR, isFirstPage,custID);
            updateState(isFirstPage,custID);
        }

    }

    /**
     * Maps 102, 103 and 104 to applicant, insured and beneficiary; other values give null.
     */
    private ReadyDataStoreTool.PersonType getPerType(int clientType){
        ReadyDataStoreTool.PersonType person = null;
        switch(clientType){
            case 102:
                person = ReadyDataStoreTool.PersonType.APPLICANT;
                break;
            case 103:
                person = ReadyDataStoreTool.PersonType.INSURE;
                break;
            case 104:
                person = ReadyDataStoreTool.PersonType.BENI;
                break;
        }
        return person;
    }

    /**
     * Same 102/103/104 to "1"/"2"/"3" mapping as getCustType, but unknown types give an empty
     * string here rather than null.
     */
    private String getCustomerType(int clientType){
        String person = "";
        switch(clientType){
            case 102:
                person = "1";
                break;
            case 103:
                person = "2";
                break;
            case 104:
                person = "3";
                break;
        }
        return person;
    }
    private void initListener() {
        mIvFront.setOnClickListener(this);//正面
        mIvReverse.setOnClickListener(this);//反面
        mBtConfirm.setOnClickListener(this);
        mBtCancle.setOnClickListener(this);
        mIvCopy.setOnClickListener(this);
        mEtBirthday.setOnClickListener(this);
        mEtVaLidate.setOnClickListener(this);
        // The checkbox writes or clears the sentinel date. setChecked calls this listener only
        // when the state actually changes, which is why callers set the text first and then the
        // box.
        mCbLong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtVaLidate.setText("9999-12-31");
                } else
                    mEtVaLidate.setText("");
            }
        });



        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                if (!StringUtils.isEmpty(temp)) {
                    // CheckUtil.checkName only triggers a warning; the real validation happens in
                    // checkData on confirm.
                    if (!CheckUtil.checkName(temp) && isFirstShow) {
                        isFirstShow = false;
                        showDia("", "您的姓名不符合规范\n请确认是否正确");
                    }
                }else {
                    isFirstShow = true;
                }

            }
        });

        mEtBirthday.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Today at midnight is obtained by formatting the current time and parsing it
                // back. Resetting the text to the "请选择" placeholder calls this watcher again, and
                // the placeholder check ends that second pass without looping.
                long time = TimeUtils.string2Long(TimeUtils.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
                if (!StringUtils.isEmpty(s.toString()) && !s.toString().equals("请选择")) {
                    String ss = s.toString();
                    if (!VerifyUtils.isDate(ss)) {
                        ToastUtils.showShort("出生日期不是标准的格式");
                        mEtBirthday.setText("请选择");
                    } else {
                        Date birthday = TimeUtils.string2Date(ss, "yyyy-MM-dd");
                        if (birthday != null) {
                            long birtime = TimeUtils.string2Long(ss, "yyyy-MM-dd");
                            // A birthday equal to today gives a difference of 0 and is accepted;
                            // only strictly later dates are rejected.
                            if (birtime - time > 0) {
                                ToastUtils.showShort("出生日期不能大于当前时间,请重新选择");
                                mEtBirthday.setText("请选择");
                            }
                        }
                    }
                }
            }
        });

        mEtVaLidate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                long time = TimeUtils.string2Long(TimeUtils.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
                if (!StringUtils.isEmpty(s.toString()) && !s.toString().equals("请选择")) {
                    String ss = s.toString();
                    if (!VerifyUtils.isDate(ss)) {
                        ToastUtils.showShort("有效期不是标准的格式");
                        mEtVaLidate.setText("请选择");
                    } else {
                        long effectime = TimeUtils.string2Long(ss, "yyyy-MM-dd");
                        // A zero parse result is not treated as a past date. A validity equal to
                        // today gives 0 and passes, while yesterday gives a negative difference
                        // and resets the field.
                        if (effectime != 0 && effectime - time < 0) {
                            ToastUtils.showShort("有效日期不能使用过去的时间,请重新选择");
                            mEtVaLidate.setText("请选择");
                        }
                    }
                }
            }
        });
        // Selects the help-link topic from the person type; an unknown clientType binds an empty
        // topic.
        String knowStr = "";
        switch (clientType){
            case 102:
                knowStr = "投保人OCR证件识别";
                break;
            case 103:
                knowStr = "被保人OCR证件识别";
                break;
            case 104:
                knowStr = "受益人OCR证件识别";
                break;
        }
        KnowhowLinkBinder knowhowLinkBinder = new KnowhowLinkBinder(context);
        knowhowLinkBinder.bindLinkView(mIvHowLink, knowStr);
        // initView runs before this method, so the bitmaps are already loaded. Entry fields stay
        // disabled until some photo exists, unless a later server reply enables them through
        // setOCRData.
        if(bitmap1==null&&bitmap2==null){
            setEnable(false);
        }


    }

    /**
     * Tag 2 clears frontTag and tag 3 clears backTag, so the matching side must be shot again
     * before confirm. Any non-null tag also removes the "OCRCLOSE" global.
     */
    public void onEventMainThread(Integer closeTag) {
        if (closeTag != null) {
            if (closeTag == 2) {
                frontTag = false;
            } else if (closeTag == 3) {
                backTag = false;
            }
            mApplication.deleteGlobalData("OCRCLOSE");
        }
    }

    /**
     * 根据原来拍摄的证件类型 返回 识别的 证件类型 保存数据的时候要使用
     * @param nMainID
     * @return
     */
    public int getCardTypeByMainID(int nMainID){
        int code = 0;
        switch (nMainID){
            case 2:
            case 3:
                code = 1;
                break;
            case 9:
            case 22:
                code = 6;
                break;
            case 13:
                code = 3;
                break;
        }
        return code;
    }

    /**
     * cardTypeOCR is updated before the identification check, so even an ignored event changes the
     * code used for later photo saves. Only results whose identification equals 100 are processed.
     */
    public void onEventMainThread(OCRCardInfoBO info) {


        cardTypeOCR = getCardTypeByMainID(info.getCardType());
        if (info.getIdentification() == 100) {
            // Fixed snapshot path that is deleted after each successful result, together with the
            // per-side image file.
            final String PATH = Environment.getExternalStorageDirectory().toString() + "/wtimage//camera_snap.jpg";
            LogUtils.i("获取的数据:"+info.toString());
            LogUtils.i("证件类型:" + info.getCardType());
            switch (info.getCardType()) {
                // An ID card front supplies the name, sex, birthday and number. If checkInfo
                // reports failure, the method returns before comparing or enabling, and the
                // cleared frontTag forces a retake.
                case 2: {
                    AllInfo.setName(info.getName());
                    AllInfo.setSex(info.getSex());
                    AllInfo.setBirthday(info.getBirthday());
                    AllInfo.setCardNum(info.getCardNum());
                    AllInfo.setFrontChanged(true);

                    if (checkInfo(AllInfo, info.getCardType())) {
                        showDia("识别失败", "证件信息识别失败\n请重拍");
                        frontTag = false;
                        return;
                    }
                    mTvOcrName.setText(info.getName());
                    mTvOcrSex.setText(info.getSex());
                    mTvOcrBirthday.setText(info.getBirthday());
                    mTvOcrIdNum.setText(info.getCardNum());
                    if (autoSync) {
                        mEtName.setText(info.getName());
                        // Sex text "男" selects position 1; any other text, including a missing
                        // one, selects 2.
                        mSbvSex.setSelected(info.getSex().equals("男") ? 1 : 2);
                        mEtBirthday.setText(info.getBirthday());
                        mEtCardType.setText("身份证");
                        mEtCardnum.setText(info.getCardNum());
                    }
                    // The image path comes from the "ocrcardfront" global. The bitmap is shown and
                    // saved before the file is deleted, because saving reads the decoded bitmap
                    // and deletion removes the source.
                    String cardFront = (String) mApplication.getGlobalData("ocrcardfront");
                    bitmap1 = ReadyDataStoreTool.getCardData(cardFront);
                    mIvFront.setImageBitmap(bitmap1);
                    if (!StringUtils.isEmpty(custID)) {
                        saveBitmap(bitmap1, 1, true);
                    } else {
                        saveBitmap(bitmap1, 0, true);
                    }
                    boolean deleteFile = FileUtils.deleteFile(cardFront);
                    if (deleteFile) LogUtils.i("删除文件:" + cardFront);
                    boolean deleteSnap = FileUtils.deleteFile(PATH);
                    if (deleteSnap) LogUtils.i("删除文件:" + PATH);
                    break;
                }
                // An ID card back supplies only the validity date. It is copied into infoBo1 here,
                // and setData overwrites it again when the recognized validity text is non-empty.
                case 3: {
                    AllInfo.setEffectiveEnd(info.getEffectiveEnd());
                    AllInfo.setBackChanged(true);
                    if (checkInfo(AllInfo, info.getCardType())) {
                        showDia("识别失败", "证件信息识别失败\n请重拍");
                        backTag = false;
                        return;
                    }
                    mTvOcrValidity.setText(info.getEffectiveEnd());
                    if (autoSync) {
                        // Both the long-term text and the sentinel date count as long-term; either
                        // way the field shows 9999-12-31 and the box is checked.
                        boolean longTerm = info.getEffectiveEnd().equals("长期有效") || info.getEffectiveEnd().equals("9999-12-31");
                        mEtVaLidate.setText(longTerm ? "9999-12-31" : info.getEffectiveEnd());
                        mCbLong.setChecked(longTerm);
                    }
                    if (!StringUtils.isEmpty(info.getEffectiveEnd()))
                        infoBo1.setIdValiddate(TimeUtils.string2Date(info.getEffectiveEnd(), "yyyy-MM-dd"));
                    String cardBack = (String) mApplication.getGlobalData("ocrcardback");
                    bitmap2 = ReadyDataStoreTool.getCardData(cardBack);
                    mIvReverse.setImageBitmap(bitmap2);
                    if (!StringUtils.isEmpty(custID)) {
                        saveBitmap(bitmap2, 1, false);
                    } else {
                        saveBitmap(bitmap2, 0, false);
                    }
                    boolean delete = FileUtils.deleteFile(cardBack);
                    if (delete) LogUtils.i("删除文件:" + cardBack);
                    boolean deleteSna = FileUtils.deleteFile(PATH);
                    if (deleteSna) LogUtils.i("删除文件:" + PATH);
                    break;
                }
                // Passports (13) and permits (9, 22) are single-page, so one result carries all
                // five fields, including validity.
                case 9:
                case 13:
                case 22: {
                    AllInfo.setName(info.getName());
                    AllInfo.setSex(info.getSex());
                    AllInfo.setBirthday(info.getBirthday());
                    AllInfo.setCardNum(info.getCardNum());
                    AllInfo.setEffectiveEnd(info.getEffectiveEnd());
                    AllInfo.setFrontChanged(true);
                    if (checkInfo(AllInfo, info.getCardType())) {
                        showDia("识别失败", "证件信息识别失败\n请重拍");
                        frontTag = false;
                        return;
                    }
                    mTvOcrName.setText(info.getName());
                    mTvOcrSex.setText(info.getSex());
                    mTvOcrBirthday.setText(info.getBirthday());
                    mTvOcrIdNum.setText(info.getCardNum());
                    mTvOcrValidity.setText(info.getEffectiveEnd());
                    if (autoSync) {
                        mEtName.setText(info.getName());
                        mSbvSex.setSelected(info.getSex().equals("男") ? 1 : 2);
                        mEtBirthday.setText(info.getBirthday());
                        // Passport results are labelled "护照" and both permit variants "港澳台通行证",
                        // the same labels getIdNo turns into codes 3 and 6.
                        if(info.getCardType()==13)
                            mEtCardType.setText("护照");
                        else
                            mEtCardType.setText("港澳台通行证");
                        mEtCardnum.setText(info.getCardNum());
                        mEtVaLidate.setText(info.getEffectiveEnd());
                    }
                    String cardFront = (String) mApplication.getGlobalData("ocrcardfront");
                    bitmap1 = ReadyDataStoreTool.getCardData(cardFront);
                    mIvFront.setImageBitmap(bitmap1);
                    if (!StringUtils.isEmpty(custID)) {
                        saveBitmap(bitmap1, 1, true);
                    } else {
                        saveBitmap(bitmap1, 0, true);
                    }

                    boolean deleteFile1 = FileUtils.deleteFile(cardFront);
                    if (deleteFile1) LogUtils.i("删除文件:" + cardFront);
                    boolean deleteSnap1 = FileUtils.deleteFile(PATH);
                    if (deleteSnap1) LogUtils.i("删除文件:" + PATH);
                    break;
                }
            }

            // Fields become editable only when both sides are captured. For an ID card, a front
            // result alone leaves them disabled until the back result arrives.
            if (!autoSync) compare(info, custInfo, info.getCardType());
            if (frontTag && backTag) {

                setEnable(true);

            }
        }

    }

    /**
     * Resets every recognized and entered field, including both halves of the sex switch, to one
     * color; the copy arrow uses it to clear mismatch highlighting.
     */
    private void setAllTextColor(int color) {
        mTvOcrName.setTextColor(color);
        mEtName.setTextColor(color);
        mTvOcrSex.setTextColor(color);
        mSbvSex.setLeftButtonColor(color);
        mSbvSex.setRightButtonColor(color);
        mTvOcrBirthday.setTextColor(color);
        mEtBirthday.setTextColor(color);
        mTvOcrIdNum.setTextColor(color);
        mEtCardnum.setTextColor(color);
        mTvOcrValidity.setTextColor(color);
        mEtVaLidate.setTextColor(color);
    }


    /**
     * Highlights mismatches in red and sets alert. The name and number are always compared, while
     * gender, birthday and validity are compared only when the entered value exists. Example:
     * recognized sex "女" becomes "F"; if the entered gender is "M", both sex views turn red and
     * alert is set.
     */
    private void compare(OCRCardInfoBO ocrInfo, OcrInfoBo custInfo, int type) {
        String validdate = "";
        switch (type) {
            case 2:
                if (!ocrInfo.getName().equals(custInfo.getUsername())) {
                    mTvOcrName.setTextColor(Color.RED);
                    mEtName.setTextColor(Color.RED);
                    alert = true;
                }
                if (!StringUtils.isEmpty(custInfo.getGender()) && !(ocrInfo.getSex().equals("男") ? "M" : "F").equals(custInfo.getGender())) {
                    alert = true;
                    mTvOcrSex.setTextColor(Color.RED);

                    // Colors whichever half of the switch is currently selected, so the highlight
                    // lands on the entered choice.
                    if (mSbvSex.getSelected() == 1) {
                        mSbvSex.setLeftButtonColor(Color.RED);
                    } else {
                        mSbvSex.setRightButtonColor(Color.RED);
                    }

                }
                if (custInfo.getBirthday() != null) {
                    String birthday = TimeUtils.date2String(custInfo.getBirthday(), "yyyy-MM-dd");
                    if (!ocrInfo.getBirthday().equals(birthday)) {
                        alert = true;
                        mTvOcrBirthday.setTextColor(Color.RED);
                        mEtBirthday.setTextColor(Color.RED);

                    }
                }
                if (!ocrInfo.getCardNum().equals(custInfo.getIdNo())) {
                    alert = true;
                    mTvOcrIdNum.setTextColor(Color.RED);
                    mEtCardnum.setTextColor(Color.RED);
                }
                break;
            case 3:
                if (custInfo.getIdValiddate() != null) {
                    validdate = TimeUtils.date2String(custInfo.getIdValiddate(), "yyyy-MM-dd");
                    if (!ocrInfo.getEffectiveEnd().equals(validdate)) {
                        alert = true;
                        mTvOcrValidity.setTextColor(Color.RED);
                        mEtVaLidate.setTextColor(Color.RED);
                    }
                }
                break;
            case 9:
            case 13:
            case 22:
                if (!ocrInfo.getName().equals(custInfo.getUsername())) {
                    mTvOcrName.setTextColor(Color.RED);
                    mEtName.setTextColor(Color.RED);
                    alert = true;
                }
                if (!StringUtils.isEmpty(custInfo.getGender()) && !(ocrInfo.getSex().equals("男") ? "M" : "F").equals(custInfo.getGender())) {
                    alert = true;
                    mTvOcrSex.setTextColor(Color.RED);

                    if (mSbvSex.getSelected() == 1) {
                        mSbvSex.setLeftButtonColor(Color.RED);
                    } else {
                        mSbvSex.setRightButtonColor(Color.RED);
                    }

                }
                if (custInfo.getBirthday() != null) {
                    String birthday = TimeUtils.date2String(custInfo.getBirthday(), "yyyy-MM-dd");
                    if (!ocrInfo.getBirthday().equals(birthday)) {
                        alert = true;
                        mTvOcrBirthday.setTextColor(Color.RED);
                        mEtBirthday.setTextColor(Color.RED);

                    }
                }
                if (!ocrInfo.getCardNum().equals(custInfo.getIdNo())) {
                    alert = true;
                    mTvOcrIdNum.setTextColor(Color.RED);
                    mEtCardnum.setTextColor(Color.RED);
                }
                if (custInfo.getIdValiddate() != null) {
                    validdate = TimeUtils.date2String(custInfo.getIdValiddate(), "yyyy-MM-dd");
                    if (!ocrInfo.getEffectiveEnd().equals(validdate)) {
                        alert = true;
                        mTvOcrValidity.setTextColor(Color.RED);
                        mEtVaLidate.setTextColor(Color.RED);
                    }
                }
                break;
        }
    }

    /**
     * A true result means the recognition failed. Type 2 fails only when the name, birthday and
     * number are all empty, so a result holding only a number passes. Types 9, 13 and 22 also
     * require the validity to be empty before they fail.
     */
    private boolean checkInfo(OCRCardInfoBO allInfo, int type) {
        boolean flag = false;
        switch (type) {
            case 2:
                if (StringUtils.isEmpty(allInfo.getName()) && StringUtils.isEmpty(allInfo.getBirthday()) && StringUtils.isEmpty(allInfo.getCardNum())) {
                    flag = true;
                }
                break;
            case 3:
                if (StringUtils.isEmpty(allInfo.getEffectiveEnd())) {
                    flag = true;
                }
                break;
            case 9:
            case 13:
            case 22:
                if (StringUtils.isEmpty(allInfo.getName()) && StringUtils.isEmpty(allInfo.getBirthday()) && StringUtils.isEmpty(allInfo.getCardNum()) && StringUtils.isEmpty(allInfo.getEffectiveEnd())) {
                    flag = true;
                }
                break;
        }
        return flag;
    }

    /**
     * Toggles every entry control together, including the card type label and the long-term
     * checkbox.
     */
    private void setEnable(boolean enable) {

        mEtName.setEnabled(enable);
        mSbvSex.setEnabled(enable);
        mEtBirthday.setEnabled(enable);
        mEtCardType.setEnabled(enable);
        mEtCardnum.setEnabled(enable);
        mEtVaLidate.setEnabled(enable);
        mCbLong.setEnabled(enable);
    }


    @Override
    public void onClick(View v) {
        // Each entry into the click tracer is paired with an exit call, so every early return
        // below calls the exit first.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_confirm://确定
                // The checks run in order: front captured, back captured, entry column filled,
                // then field validation. Only the first failing one is reported.
                if (!frontTag) {
                    ToastUtils.showLong("请拍摄证件正面");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (!backTag) {
                    ToastUtils.showLong("请拍摄证件反面");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (!isClick) {
                    ToastUtils.showLong("请点击箭头");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (!checkData()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Cancelling the mismatch prompt leaves the dialog open with its data unchanged;
                // only its confirm button saves.
                if (alert) {
                    AlertDialog dialog = new AlertDialog(context);
                    dialog.builder().setTitle("信息提示").setMsg("识别结果与录入内容不一致,\n是否确认保存录入内容?").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            setData();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).show();
                } else {
                    setData();
                }
                break;
            case R.id.iv_front://身份证正面
                // The side is marked captured before the camera opens; a failed recognition or a
                // close event later clears it.
                if (!isCatchPreview || !isCatchPicture) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else {
                    frontTag = true;
                }
                // ID cards use main id 2 and passports 13, while permits ask which version to use
                // first. Any other cardType, such as the initial 2, opens nothing.
                switch (cardType) {
                    case 1:
                        nMainID = 2;
                        startCamera();
                        break;
                    case 3:
                        nMainID = 13;
                        startCamera();
                        break;
                    case 6:
                        showSelectNewOrOld();
                        break;
                }


                break;
            case R.id.iv_reverse://身份证反面
                if (!isCatchPreview || !isCatchPicture) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else {
                    backTag = true;
                }

                // The reverse side always uses main id 3, whatever the document type.
                nMainID = 3;
                startCamera();
                break;

            case R.id.iv_copy:
                if (!frontTag) {
                    ToastUtils.showLong("请拍摄证件正面");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (!backTag) {
                    ToastUtils.showLong("请拍摄证件反面");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // Copies the recognized column into the entry column and converts long-term text
                // to the sentinel date. It then resets the colors and alert, since the entered
                // values now match the recognition. The checkbox is only ever checked here, never
                // unchecked.
                setEnable(true);
                isClick = true;
                mEtName.setText(mTvOcrName.getText().toString());
                mEtName.setSelection(mTvOcrName.getText().toString().length());

                mSbvSex.setSelected(mTvOcrSex.getText().toString().equals("男") ? 1 : 2);
                mEtBirthday.setText(mTvOcrBirthday.getText().toString());
                mEtCardType.setText(mTvOcrIdType.getText().toString());
                mEtCardnum.setText(mTvOcrIdNum.getText().toString());
                String validity = mTvOcrValidity.getText().toString();
                mEtVaLidate.setText(validity.equals("长期有效") ? "9999-12-31" : validity);
                if (validity.equals("长期有效")) mCbLong.setChecked(true);//长期有效
                setAllTextColor(Color.BLACK);
                alert = false;
                break;

            case R.id.et_birthday:
                dateBox.show(mEtBirthday, 1);
                break;
            case R.id.et_validate:
                dateBox.show(mEtVaLidate, 1);
                break;
            case R.id.bt_cancle://取消
                // Cancel discards all common-store photos and closes without posting anything.
                ReadyDataStoreTool.deleteAllCommomPhoto(context);
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Choice 1 selects main id 9 and any other choice 22. The value is also written to the static
     * Global.OCR_GATXZ_TYPE before the camera starts.
     */
    private void showSelectNewOrOld(){
        DialogHelper.showChoiceDialog(context, "温馨提示", " 新版港澳台通行证（C开头的证件号），旧版港澳台通行证（W开头的证件号），您需要识别哪种港澳台通行证？", "新版港澳通行证", "旧版港澳通行证", new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                if(resultBtnTag ==1){
                    Global.OCR_GATXZ_TYPE = 9;
                    nMainID = Global.OCR_GATXZ_TYPE;
                    startCamera();
                }else{
                    Global.OCR_GATXZ_TYPE = 22;
                    nMainID = Global.OCR_GATXZ_TYPE;
                    startCamera();
                }

            }
        });
    }

    /**
     * infoBo1 is built from the recognized text views and infoBo2 from the entry controls. The
     * entered gender is always "M" for switch position 1 and "F" otherwise, and both id types come
     * from getIdNo, so an unknown label gives "0". Both records are appended to infoBos and
     * published, and AllInfo goes out on EventBus before the dialog closes.
     */
    private void setData() {

        infoBo1.setApplyId(String.valueOf(applyID));
        infoBo1.setOcrType("1");
        infoBo1.setIdType(""+getIdNo(mTvOcrIdType.getText().toString()));
        infoBo1.setBizType("1");
        infoBo1.setCustomerId(custID);
        infoBo1.setCustType(getCustType());
        infoBo1.setDataType(1);
        infoBo1.setIdNo(mTvOcrIdNum.getText().toString());
        infoBo1.setUsername(mTvOcrName.getText().toString());
        if (!StringUtils.isEmpty(mTvOcrSex.getText().toString())) {

            infoBo1.setGender(mTvOcrSex.getText().toString().equals("男") ? "M" : "F");
        }

        if (!StringUtils.isEmpty(mTvOcrBirthday.getText().toString())) {
            infoBo1.setBirthday(TimeUtils.string2Date(mTvOcrBirthday.getText().toString(), "yyyy-MM-dd"));
        }

        if (!StringUtils.isEmpty(mTvOcrValidity.getText().toString())) {
            infoBo1.setIdValiddate(TimeUtils.string2Date(mTvOcrValidity.getText().toString(), "yyyy-MM-dd"));
        }


        infoBo2.setBizType("1");
        infoBo2.setApplyId(String.valueOf(applyID));
        infoBo2.setOcrType("1");
        infoBo2.setCustomerId(custID);
        infoBo2.setCustType(getCustType());
        infoBo2.setDataType(2);
        infoBo2.setUsername(mEtName.getText().toString());

        infoBo2.setGender(mSbvSex.getSelected() == 1 ? "M" : "F");
        if (!StringUtils.isEmpty(mEtBirthday.getText().toString())) {
            infoBo2.setBirthday(TimeUtils.string2Date(mEtBirthday.getText().toString(), "yyyy-MM-dd"));
        }
        infoBo2.setIdType(""+getIdNo(mEtCardType.getText().toString()));
        infoBo2.setIdNo(mEtCardnum.getText().toString());
        if (!StringUtils.isEmpty(mEtVaLidate.getText().toString())) {
            infoBo2.setIdValiddate(TimeUtils.string2Date(mEtVaLidate.getText().toString(), "yyyy-MM-dd"));
        }
        infoBos.add(infoBo1);
        infoBos.add(infoBo2);
        mApplication.setGlobalData("ocrinfoser", infoBos);
        AllInfo.setIdentification(clientType);
        AllInfo.setOrder(Integer.parseInt(order));

        // cardType was just reset by checkData from the entered type label, so the posted type
        // follows the user's entry rather than the camera.
        AllInfo.setCardType(cardType);
        EventBus.getDefault().post(AllInfo);
        dismiss();


    }

    private String getCustType(){
        String custType = null;
        switch(clientType){
            case 102:
                custType = "1";
                break;
            case 103:
                custType = "2";
                break;
            case 104:
                custType = "3";
                break;
        }
        return custType;
    }

    /**
     * Reverse of getIdType: "身份证" gives 1, "护照" 3, "港澳台通行证" 6, and any other text 0. For example,
     * the label for 3 maps back to 3.
     */
    private int getIdNo(String type) {
        int c = 0;
        if (type.equals("身份证"))
            c = 1;
        else if (type.equals("护照"))
            c = 3;
        else if (type.equals("港澳台通行证"))
            c = 6;
        return c;
    }

    private String getIdType(int type) {
        String c = "";
        switch (type) {
            case 1:
                c = "身份证";
                break;
            case 3:
                c = "护照";
                break;
            case 6:
                c = "港澳台通行证";
                break;
        }
        return c;
    }

    /**
     * Gathers every problem into one message shown in a single dialog. cardType is re-derived from
     * the entered label first, so the number check uses the entered type. On success, the entered
     * values are copied into AllInfo for setData.
     */
    private boolean checkData() {
        String name = mEtName.getText().toString();
        int sex = mSbvSex.getSelected();
        String birthday = mEtBirthday.getText().toString();
        String str = mEtCardType.getText().toString();
        String cardNum = mEtCardnum.getText().toString();
        String validate = mEtVaLidate.getText().toString();
        cardType = getIdNo(str);
        StringBuilder sb = new StringBuilder();

        // Only the results 1, 2 and 4 from CheckUtil.isName are treated as errors; any other value
        // is accepted.
        int checkName = CheckUtil.isName(name);
        if (checkName == 1) {
            sb.append("姓名不能为空" + "\n");
        } else if (checkName == 2) {
            sb.append("姓名长度在3~200个字节之间" + "\n");
        } else if (checkName == 4) {
            sb.append("姓名不能为表情符号" + "\n");
        }
        if (StringUtils.isEmpty(birthday)) {
            sb.append("出生日期不能为空" + "\n");
        } else if (birthday.equals("请选择")) {
            sb.append("请选择出生日期" + "\n");
        }
        if (StringUtils.isEmpty(cardNum)) {
            sb.append("证件号码不能为空" + "\n");
        } else {
            if (!checkCardNum(cardType, cardNum)) {
                sb.append("请输入正确的" + str + "号码" + "\n");
            } else if (!StringUtils.isEmpty(birthday) && cardType == 1) {

                boolean check = IDUtils.checkIdCardAndBirthday(cardNum, birthday, sex);
                if (!check) {
                    sb.append("身份证号码与出生日期或性别不匹配" + "\n");
                }
            }
        }

        if (StringUtils.isEmpty(validate)) {
            sb.append("有效期不能为空" + "\n");
        } else if (validate.equals("请选择")) {
            sb.append("请选择有效期" + "\n");
        } else if (!StringUtils.isEmpty(birthday)) {
            Date date = TimeUtils.string2Date(birthday, "yyyy-MM-dd");
            if (date != null) {
                int age = TimeUtils.getAge(date);
                // The latest allowed validity depends on age. Ages 16 to 25 allow up to 10 years
                // from today, and over 25 up to 45 allow 20 years; other ages have no upper limit.
                // Example: age 20 with validity 9999-12-31 compares later than today plus 10 years
                // and is rejected.
                if (age >= 16 && age <= 25) {
                    String allowTime = TimeUtils.getAfterYear(10, "yyyy-MM-dd");
                    Date allowEffective = TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
                    Date currEffective = TimeUtils.string2Date(validate, "yyyy-MM-dd");
                    if (TimeUtils.compareTo(currEffective, allowEffective) == 1) {
                        sb.append("有效期必须在" + allowTime + "之前" + "\n");
                    }

                } else if (age > 25 && age <= 45) {
                    String allowTime = TimeUtils.getAfterYear(20, "yyyy-MM-dd");
                    Date allowEffective = TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
                    Date currEffective = TimeUtils.string2Date(validate, "yyyy-MM-dd");
                    if (TimeUtils.compareTo(currEffective, allowEffective) == 1) {
                        sb.append("有效期必须在" + allowTime + "之前" + "\n");
                    }

                }

            }
        }
        if (sb.length() > 0) {
            showDia("信息错误", sb.toString());
            return false;
        }
        AllInfo.setEnterName(name);
        AllInfo.setEnterSex(sex);
        AllInfo.setEnterBirthday(birthday);
        AllInfo.setEnterNum(cardNum);
        AllInfo.setEntereffectiveEnd(validate);
        return true;
    }

    /**
     * The main id is passed both as an intent extra and through the static Global.nMainID. Flag 0
     * is sent as a further extra.
     */
    private void startCamera() {
        Intent intent = new Intent();
        intent.setClass(context, CameraActivity.class);
        Global.nMainID = nMainID;
        intent.putExtra("nMainID", nMainID);
        intent.putExtra("devcode", Devcode.devcode);
        intent.putExtra("flag", 0);
        context.startActivity(intent);
    }

    /**
     * Only codes 1, 3 and 6 have a format check; any other code returns false, so checkData
     * reports the number as invalid.
     */
    public boolean checkCardNum(int cardType, String num) {
        boolean flag = false;
        switch (cardType) {
            case 1:
                flag = IDUtils.checkIdCard(num);
                break;
            case 3:
                flag = IDUtils.isPassport(num);
                break;
            case 6:
                flag = IDUtils.isGATPass(num);
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * @param clientType 识别人员类型
     * @param order      识别人员位置
     * @param infoBo     录入的数据
     */
    public void showUseOrder(int clientType, String order, OcrInfoBo infoBo) {
        this.custInfo = infoBo;
        this.clientType = clientType;
        this.order = order;
        super.show();
    }

    /**
     * @param clientType 识别人员类型
     * @param order      识别人员位置
     * @param custId     识别人员主键
     * @param infoBo     录入的数据
     */
    public void showUseID(int clientType, String order, String custId, OcrInfoBo infoBo) {
        this.custID = custId;
        showUseOrder(clientType, order, infoBo);
    }

    private ArrayList<Camera.Size> splitSize(String str, Camera mCamera) {

        if (str == null)
            return null;

        StringTokenizer tokenizer = new StringTokenizer(str, ",");
        ArrayList<Camera.Size> sizeList = new ArrayList<Camera.Size>();
        Camera.Size size;

        while (tokenizer.hasMoreElements()) {
            size = strToSize(tokenizer.nextToken(), mCamera);
            if (size != null)
                sizeList.add(size);
        }

        if (sizeList.size() == 0)
            sizeList = null;

        return sizeList;
    }

    private Camera.Size strToSize(String str, Camera mCamera) {
        if (str == null)
            return null;

        int pos = str.indexOf('x');

        if (pos != -1) {
            String width = str.substring(0, pos);
            String height = str.substring(pos + 1);
            return mCamera.new Size(Integer.parseInt(width), Integer.parseInt(height));
        }

        return null;
    }


    /**
     * Dismissing the dialog stops it, so no camera results are delivered after it closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty title falls back to "信息提示". The dialog cannot be cancelled, and its confirm button
     * routes to this dialog's onClick.
     */
    private void showDia(String title, String message) {
        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.builder()
                .setTitle(StringUtils.isEmpty(title) ? "信息提示" : title)
                .setMsg(message)
                .setCancelable(false)
                .setPositiveButton("确定", this).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The response is cast to a list of OcrInfoBo. The dataType 1 entry fills the recognized
     * fields, with "M" shown as "男" and anything else as "女", and the dataType 2 entry fills the
     * entered fields and card type. Their appOcrId values are copied into infoBo1 and infoBo2 so
     * the records saved later carry the same ids, and setOCRData then enables editing.
     */
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        switch (actionTag){
            case GetOCRInfotTag:
                final List<OcrInfoBo> infoBos = (List<OcrInfoBo>) resData;
                LogUtils.i("获取的信息:"+infoBos.toString());
                final OCRCardInfoBO cardInfo = new OCRCardInfoBO();
                OcrInfoBo infoBo = getOcrInfoBo(infoBos, 1);
                if (infoBo != null) {
                    infoBo1.setAppOcrId(infoBo.getAppOcrId());
                    cardInfo.setName(infoBo.getUsername());
                    if (!StringUtils.isEmpty(infoBo.getGender()))
                        cardInfo.setSex(infoBo.getGender().equals("M") ? "男" : "女");
                    if (infoBo.getBirthday() != null)
                        cardInfo.setBirthday(TimeUtils.date2String(infoBo.getBirthday(), "yyyy-MM-dd"));
                    cardInfo.setCardNum(infoBo.getIdNo());
                    if (infoBo.getIdValiddate() != null)
                        cardInfo.setEffectiveEnd(TimeUtils.date2String(infoBo.getIdValiddate(), "yyyy-MM-dd"));
                }
                final OcrInfoBo infoBo3 = getOcrInfoBo(infoBos, 2);
                if (infoBo3 != null) {
                    infoBo2.setAppOcrId(infoBo3.getAppOcrId());
                    cardInfo.setCardType(Integer.parseInt(infoBo3.getIdType()));
                    cardInfo.setEnterName(infoBo3.getUsername());
                    if (!StringUtils.isEmpty(infoBo3.getGender()))
                        cardInfo.setEnterSex(infoBo3.getGender().equals("M") ? 1 : 2);
                    if (infoBo3.getBirthday() != null)
                        cardInfo.setEnterBirthday(TimeUtils.date2String(infoBo3.getBirthday(), "yyyy-MM-dd"));
                    cardInfo.setEnterNum(infoBo3.getIdNo());
                    if (infoBo3.getIdValiddate() != null)
                        cardInfo.setEntereffectiveEnd(TimeUtils.date2String(infoBo3.getIdValiddate(), "yyyy-MM-dd"));
                }
                setOCRData(cardInfo);
                break;
        }
    }

    /**
     * Returns the first entry whose dataType matches, or null. The else branch clears the variable
     * so a non-matching last element is not returned.
     */
    public OcrInfoBo getOcrInfoBo(List<OcrInfoBo> infoBos, int dataType){
        LogUtils.i("dataType:"+dataType);
        OcrInfoBo ocrInfoBo = null;
        for (int i = 0; i < infoBos.size(); i++) {
            ocrInfoBo = infoBos.get(i);
            if (ocrInfoBo.getDataType() == dataType) {
                LogUtils.i("infoBo:"+ocrInfoBo.toString());
                break;
            } else{
                ocrInfoBo = null;
            }
        }
        return ocrInfoBo;
    }

    private void setEnterInfo(OCRCardInfoBO cardInfo) {
        ApplyCustomerBO applyCustomerBO = getApply(clientType);
        if (applyCustomerBO != null) {
            cardInfo.setEnterName(applyCustomerBO.getName());
            cardInfo.setEnterSex(applyCustomerBO.getGender());
            if (applyCustomerBO.getBirthday() != null)
                cardInfo.setEnterBirthday(TimeUtils.date2String(applyCustomerBO.getBirthday(), "yyyy-MM-dd"));
            cardInfo.setEnterNum(applyCustomerBO.getIdNo());
            if (applyCustomerBO.getIdValidate() != null) {
                cardInfo.setEntereffectiveEnd(TimeUtils.date2String(applyCustomerBO.getIdValidate(), "yyyy-MM-dd"));
            }
        }
    }
    @Override
    public void onResponsFailed(int actionTag, String message) {
        switch (actionTag){
            case GetOCRInfotTag:
                // Closes the progress dialog registered under this tag and tells the user the OCR
                // data could not be loaded; the dialog stays open.
                ProgressDialogUtils.dismiss(GetOCRInfotTag);
                ToastUtils.showLong("OCR信息获取失败");
                LogUtils.i("OCR信息获取失败:"+message);
                break;
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {

    }

    @Override
    public Boolean customManageResponsSuccess() {
        return false;
    }
}
