/*
 * Shows a read-only preview of a payment account (bank, account holder, certificate, amount, pay
 * method, card image, handwritten signature) and drives submission of the payment through a chain
 * of remote hessian calls. Each call is sent with an integer action tag; the reply comes back to
 * onResponsSuccess or onResponsFailed under that tag, and the reply picks the next call. Input
 * arrives through application global data ("payApplyBO", "payPremBO", "cardPhoto", "FLAG",
 * "failReason") and the "optionTxt"/"from" arguments. A non-null option text marks problem-case
 * handling, which skips the campaign setup, the signature upload and the status check before
 * paying. The signature pad result arrives through SignListener and is passed to mHandler, which
 * stores and shows the bitmap.
 */
package com.evletix.app.einsu.fragment.problem;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.MakeSurePowerDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.apply.EinsuApplyCompletedFragment;
import com.evletix.app.einsu.fragment.apply.EinsuPayConfirmTransitFragment;
import com.evletix.app.einsu.fragment.apply.EinsuPreApplyListFragmentNew;
import com.evletix.app.einsu.model.CardInfoBO;
import com.evletix.app.einsu.model.PayFailReasonBO;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.KMHCountdownTool;
import com.evletix.app.einsu.utils.dedicated.MoneyFormatUtils;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.pay.bmodel.FileBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayCustInfoBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbProdBO;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户信息
 * Fragment: ER_ProblemAccountInfoPreviewFragment
 *
 */
@NBSInstrumented
public class ER_ProblemAccountInfoPreviewFragment extends ER_ProblemCommonFragment implements
        View.OnClickListener {
    /**
     * Compared with the "from" argument: when equal, the step top bar is shown and going back
     * opens the pre-apply list instead of the problem home.
     */
    public static final String FROM_TAG_UW_CONCLUSION = "autoUwConclusion";

    private BaseApplication mApplication;

    private LinearLayout mLlDate;
    private LinearLayout mLlCard;
    private LinearLayout mLlSignPhoto;
    private LinearLayout mLlPhoneNum;

    private ImageView mFacePhoto;
    private ImageView mIvCardA;
    private ImageView mSignPhoto;
    private ImageView mIvBankIcon;

    private TextView mIdType;
    private TextView mTvName;
    private TextView mTvDate;
    private TextView mTvMoney;
    private TextView mTvPayType;
    private TextView mCustType;
    private TextView mTvBankInfo;
    private TextView mTvIdNumber;
    private TextView mTvOpenRedTip;
    private TextView mTvCountTime;

    /**
     * Created only when the server time reply arrives for campaign stage 2 or 4, and released in
     * onDestroy.
     */
    private KMHCountdownTool mKMHCountdownTool;

    private Button mSubmit;

    /**
     * Built in initCA; takeSign uses it to open the pad and payCASign uses it to generate the
     * signed request; released in onDestroy.
     */
    private SignatureAPI signApi; // 签名类
    /**
     * Read from global "payApplyBO" at view creation and must be present there; saveApplyInfo
     * writes its id, dates and next-step flag before sending it, and upPayWay success changes its
     * pay way.
     */
    private PayApplyBO mPayApply;
    private PayPremBO mPayPrem;
    /**
     * Filled from global "cardPhoto" only when payAuth is 0; uploadPhoto indexes into it by
     * photoFlag.
     */
    private ArrayList<CardInfoBO> photoList;
    private DateBox dateBox;
    /**
     * Set by isInvoiceShow; true only when the agent has reserve enabled and pay way is 3. It
     * decides whether the chosen date text is validated and saved.
     */
    private boolean canEdit;
    private MrktTacticBO mrktTacticBO;
    private Bitmap mFacePhotoBitmap;
    /**
     * Set either by the signature pad via mHandler or by a downloaded file of type 4; once
     * non-null, tapping the signature no longer reopens the pad and check stops asking for a
     * signature.
     */
    private Bitmap mSignBitmap;
    /**
     * Assigned in the instance initializer at the end of the class, so it exists before any
     * signature result can arrive.
     */
    Handler mHandler;
    private int TAKE_PHOTO_TAG = 52;
    /**
     * Shared index for the signature object, the pad call in takeSign and the result check in
     * SignListener; it is also the Message what value, so all of these must match.
     */
    private final int SIGN_TAG = 20;
    /**
     * Created on first use in initPayPage and then reused for later navigations.
     */
    private ER_ProblemPaymentRecordFragment mPayRecordFragment;

    /**
     * Holds the "optionTxt" argument. When non-null the signature row is hidden, campaign init is
     * skipped, payCASign goes straight to uploads and payment skips the status check.
     */
    private String potionTxt;
    private String formWhere;
    /**
     * Taken once from mPayApply in oninitCenterView and used as the apply key in almost every
     * request.
     */
    private long mApplyId;
    /**
     * Bytes of the XML text from initSignTemplate, given to the signature content in initCA.
     */
    private byte[] bTemplate = null;
    /**
     * Maps bank codes to icon resources; a code not present leaves the layout's default icon.
     */
    private Map<String, Integer> bankMap = new HashMap<String, Integer>();
    private Map<String, String> bankNameMap = new HashMap<String, String>();
    /**
     * Only read in a log line; the pay way actually used comes from mPayApply.
     */
    private int payWay;
    private PayFailReasonBO reasons;
    /**
     * Taken from global "FLAG" when present, otherwise 0; backProblemHome uses it to choose the
     * pre-apply list tab.
     */
    private int flag;
    /**
     * Campaign stage from MrktTacticBO; initMrkt uses it for the submit state and the server time
     * reply uses it to pick the countdown target.
     */
    private int stage;
    /**
     * When null, payCASign sends a fixed default position string instead.
     */
    private String position;

    /**
     * Action tags: each request passes one so that its reply, its failure toast and its progress
     * dialog can be matched to it.
     */
    private final int confirmPayTag = 101;
    private final int saveApplyInfoTag = 102;
    private final int payCASignTag = 103;
    private final int uploadPhotoTag = 104;
    private final int previewApplyTag = 105;
    private final int sendPayMsgTag = 106;
    private final int verifyPayMsgTag = 107;
    private final int getSignCardFilesTag = 108;
    private final int queryPremDetailTag = 109;
    private final int requestServerSystemTimeTag = 110;
    private final int upPayWayTag = 111;
    private final int checkAppStatusBeforPayTag = 112;
    private final int authQueryTag = 113;

    private ArrayList<CardInfoBO> uploadList = new ArrayList<>();
    /**
     * Zero-based index of the next photo to upload; reset to 0 before every upload run and
     * advanced by one on each successful reply.
     */
    private int photoFlag = 0;
    /**
     * Computed when the fragment object is created and used by check as "today" for the
     * reservation date limits.
     */
    final String currentDate = TimeUtils.getNowTime("yyyy-MM-dd");
    /**
     * Label shown in the customer-type row; initCA overwrites it once the signer is known.
     */
    private String signaType = "投保人签字";
    /**
     * Tells the server-time reply which caller it serves: false starts the countdown, true runs
     * the submit time check.
     */
    private boolean clickSubmit = false;

    /**
     * Order matters here: the global apply and premium objects are read before initCA uses them,
     * and the arguments are read before initTopBarStep and initData use them. initView binds the
     * views before initData writes into them.
     */
    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.er_problem_accountinfo_preview, null);

        mApplication = BaseApplication.getInstance();

        mPayApply = (PayApplyBO) mApplication.getGlobalData("payApplyBO");
        mPayPrem = (PayPremBO) mApplication.getGlobalData("payPremBO");
        if (mApplication.getGlobalData("FLAG") != null)
            this.flag = (Integer) mApplication.getGlobalData("FLAG");

        // mPayApply must already be in global data; a missing entry fails here before any view is
        // built.
        mApplyId = mPayApply.getPayApplyId();

        Bundle bd = this.getArguments();
        if (bd != null) {
            potionTxt = bd.getString("optionTxt");
            formWhere = bd.getString("from");
        }
        dateBox = new DateBox(this.getActivity());

        initTopBarStep(view);
        initCA();
        initView(view);
        initData();

        return view;
    }

    @Override
    protected void initWidgets() {
        setErTitleText("账户信息预览");
    }

    @Override
    protected void initWidgetsEvent() {

    }

    @Override
    protected void initWidgetsData() {

    }

    @Override
    protected void doSomeThing() {

    }

    /**
     * Picks the signer. If the account's certificate type and code match the first customer, that
     * customer signs as policy holder. Otherwise the second customer signs as insured, but only at
     * age 18 or over. At 17 the name and title stay empty and signaType keeps its default label.
     * The signature API is then set up with the XML template and a single signature object.
     */
    private void initCA() {

        String signerName = "";
        String signTitle = "";
        List<PayCustInfoBO> payCustInfoBoList = mPayPrem.getCustList();
        PayCustInfoBO holderPayCustInfoBO = payCustInfoBoList.get(0);
        if (mPayApply.getCertiType() == holderPayCustInfoBO.getIdType()
                && mPayApply.getCertiCode().equals(holderPayCustInfoBO.getIdCode())) {
            signerName = payCustInfoBoList.get(0).getName();
            signTitle = "投保人:" + signerName + "签名";
            signaType = "投保人签字";
        } else {
            PayCustInfoBO insuPayCustInfoBO = payCustInfoBoList.get(1);
            int insuAge = TimeUtils.getAge(insuPayCustInfoBO.getBirthday());
            LogUtils.i("insuAge" + insuAge);
            if (insuAge >= 18) {
                signerName = insuPayCustInfoBO.getName();
                signTitle = "被保人:" + signerName + "签名";
                signaType = "被保人签字";
            }
        }
        // Any exception during setup is only printed, so signApi can be left partly configured and
        // signing can then fail later in takeSign or payCASign.
        try {
            // 实例化签名类
            signApi = new SignatureAPI(ER_ProblemAccountInfoPreviewFragment.this.getActivity());
            // 释放签名类
            signApi.finalizeAPI();
            // 设置渠道,必须进行渠道设置，否则无法进行签名。
            signApi = new SignatureAPI(ER_ProblemAccountInfoPreviewFragment.this.getActivity());
            signApi.setChannel("YOUR_ANYSIGN_CHANNEL");

            String policyCode = mPayPrem.getApplyCode();
            LogUtils.e("@@@@@@@@@@", initSignTemplate());
            // initSignTemplate runs twice, once for the log and once here; the bytes use the
            // platform default charset.
            InputStream is = new ByteArrayInputStream(initSignTemplate().getBytes());
            // ByteArrayInputStream reports all remaining bytes as available, so one read fills the
            // whole array.
            bTemplate = new byte[is.available()];
            is.read(bTemplate);
            String keys = "1405560639106";
            // 创建当前签名使用的原文
            OriginalContent originalContent = new OriginalContent(10,
                    bTemplate, policyCode.toString(), keys);
            // 设置当前签名使用的原文
            signApi.setOrigialContent(originalContent);

            // OCR capture is configured with the signer name, which may be empty when no adult
            // signer was found.
            CASignConfigHelper.deployOCRCapture(signApi, signerName);

            // 使用服务器端规则设置
            SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            // The signing rule comes from the server-side configuration with this fixed id.
            rule.setServerConfigRule("20030");

            // 创建一个签名人
            Signer signer = new Signer(signerName, signerName);
            // 在原文中的第一个签名处进行签名操作
            SignatureObj signObj = new SignatureObj(SIGN_TAG, rule, signer);
            signObj.nessesary = false;
            signObj.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
            signObj.title = signTitle;
            signObj.titleSpanFromOffset = 0;
            // The title span ends three characters before the end of the title text.
            signObj.titleSpanToOffset = signTitle.length() - 3;
            // 添加签名对象
            this.signApi.addSignatureObj(signObj);
            // 设置监听
            this.signApi.setOnSignatureResultListener(new SignListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and wires clicks for the signature image, the submit button and the date
     * text; all three are handled in onClick.
     */
    private void initView(View view) {
        mIvBankIcon = (ImageView) view.findViewById(R.id.iv_bank_icon);
        mTvBankInfo = (TextView) view.findViewById(R.id.tv_bank_info);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvIdNumber = (TextView) view.findViewById(R.id.tv_id_number);
        mIdType = (TextView) view.findViewById(R.id.tv_id_type);
        mIvCardA = (ImageView) view.findViewById(R.id.iv_cardA);
        mTvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mSignPhoto = (ImageView) view.findViewById(R.id.sign_photo);
        mLlSignPhoto = (LinearLayout) view.findViewById(R.id.ll_sign_photo);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        mSubmit = (Button) view.findViewById(R.id.submit);
        mLlDate = (LinearLayout) view.findViewById(R.id.ll_date);
        mLlPhoneNum = (LinearLayout) view.findViewById(R.id.ll_phone_num);
        mCustType = (TextView) view.findViewById(R.id.tv_cust_type);
        mLlCard = (LinearLayout) view.findViewById(R.id.ll_card);
        mTvOpenRedTip = (TextView) view.findViewById(R.id.tv_open_red_tip);
        mTvCountTime = (TextView) view.findViewById(R.id.tv_count_time);

        mSignPhoto.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mTvDate.setOnClickListener(this);

        if (reasons != null && mApplication.getGlobalData("FACEPHOTO") != null
                && mApplication.getGlobalData("SIGNBITMAP") != null) {
            reasons = (PayFailReasonBO) mApplication.getGlobalData("recode");
            if (reasons.appStatus == 9) {
                Bitmap face = (Bitmap) mApplication.getGlobalData("FACEPHOTO");
                Bitmap sign = (Bitmap) mApplication.getGlobalData("SIGNBITMAP");

                mFacePhoto.setImageBitmap(face);
                mSignPhoto.setImageBitmap(sign);
            }
        }
    }

    /**
     * Fills the account rows from mPayApply, chooses where the card image comes from, sets the pay
     * type text, and applies the problem-case, payAuth and campaign rules to the signature row and
     * the submit button.
     */
    private void initData() {
        bankMap.put("0001", R.drawable.bank_gs);
        bankMap.put("0002", R.drawable.bank_js);
        bankMap.put("0003", R.drawable.bank_zg);
        bankMap.put("0004", R.drawable.bank_ny);
        bankMap.put("0005", R.drawable.bank_jt);
        bankMap.put("0006", R.drawable.bank_zs);
        bankMap.put("0010", R.drawable.bank_xy);
        bankMap.put("0012", R.drawable.bank_ms);
        bankMap.put("0013", R.drawable.bank_pd);
        bankMap.put("0015", R.drawable.bank_yz);

        bankNameMap = DictTool.getBankCodeNameMap();

        // Only codes listed in bankMap change the icon.
        if (bankMap.keySet().contains(mPayApply.getAccBank())) {
            mIvBankIcon.setImageResource(bankMap.get(mPayApply.getAccBank()));
        }

        StringBuilder sb = new StringBuilder();

        LogUtils.e("dev", "AccBank222" + mPayApply.getAccBank());

        // A code missing from the dictionary gives a null name, which StringBuilder appends as the
        // text "null".
        String bankName = bankNameMap.get(mPayApply.getAccBank());
        String bankType;
        // Account type 7 is shown as debit card; every other value is shown as credit card.
        if (mPayApply.getAccType() == 7) {
            bankType = "借记卡";
        } else {
            bankType = "信用卡";
        }
        String code = mPayApply.getAccCode();

        sb.append(bankName).append("  ").append(bankType).append("  ").append(code);

        mTvBankInfo.setText(sb.toString());
        mTvName.setText(mPayApply.getAccName());
        mIdType.setText(DictTool.parseIdTypeCode(mPayApply.getCertiType()));
        mTvIdNumber.setText(mPayApply.getCertiCode());
        mCustType.setText(signaType);

        // With payAuth 0 the card image is the first entry of the locally captured "cardPhoto"
        // list; any other payAuth fetches card and signature files from the server in
        // getFileFromWeb.
        if (mPayApply.getPayAuth() == 0) {
            photoList = (ArrayList<CardInfoBO>) this.mApplication.getGlobalData("cardPhoto");
            // The card row is hidden when the first captured entry has no bitmap.
            Bitmap bitmap1 = photoList.get(0).getImgBitmap();
            if (bitmap1 == null) {
                mLlCard.setVisibility(View.INVISIBLE);
            } else {
                mIvCardA.setImageBitmap(bitmap1);
            }

        } else {
            getFileFromWeb();
        }
        LogUtils.i("payWay" + payWay + "mPayApply.getPayWay()" + mPayApply.getPayWay());

        // Pay way 3 shows batch transfer, the saved appointment date and possibly the date picker
        // row; pay way 16 shows immediate payment; other values leave the pay type text as laid
        // out.
        if (mPayApply.getPayWay() == 3) {
            mTvPayType.setText("批量转账");
            if (mPayApply.getAppointDate() != null) {
                mTvDate.setText(TimeUtils.date2String(mPayApply.getAppointDate(), "yyyy-MM-dd"));
            }

            isInvoiceShow();
        } else if (mPayApply.getPayWay() == 16) {
            mTvPayType.setText("立即缴费");
        }

        // The amount's toString form is shown with the yuan suffix appended.
        mTvMoney.setText(mPayApply.getAmount().toString() + "元");

        // 问题件处理不算做签字环节 隐藏
        if (potionTxt != null)
            mLlSignPhoto.setVisibility(View.INVISIBLE);

        // payAuth 2 hides the signature and phone rows and enables submit; initMrkt runs after
        // this, so campaign rules can still disable the button.
        if (mPayApply.getPayAuth() == 2) {
            mLlSignPhoto.setVisibility(View.INVISIBLE);
            mLlPhoneNum.setVisibility(View.INVISIBLE);
            makeSubmitCanEnable();
        }

        //活动控制
        mrktTacticBO = mPayPrem.getMrktTacticBO();
        // Campaign rules apply only outside problem handling.
        if (mrktTacticBO != null && potionTxt == null) {
            initMrkt();
        }
    }

    /**
     * Sets the submit button from the campaign stage. Stages 3 and 5 disable it only when premFlag
     * is 1 and switchFlag is 0. Stages 2 and 4 disable it and start a server-time countdown. Stage
     * 0 disables it. Any other stage leaves the button as it was.
     */
    private void initMrkt() {
        stage = mrktTacticBO.getStage();

        if (stage == 3 || stage == 5) {
            if (mrktTacticBO.getPremFlag() == 1
                    && mrktTacticBO.getSwitchFlag() == 0) {
                makeSubmitCanNotEnable();
            } else {
                makeSubmitCanEnable();
            }
        } else if ((stage == 2 || stage == 4)) {
            makeSubmitCanNotEnable();

            // The countdown text is shown before the time request; with clickSubmit still false,
            // the reply starts the countdown.
            mTvCountTime.setVisibility(View.VISIBLE);
            requestServerSystemTime();
        } else if (stage == 0) {
            makeSubmitCanNotEnable();
        }
    }

    /**
     * Serves both the countdown and the submit-time check; clickSubmit decides which branch the
     * reply takes in onResponsSuccess.
     */
    private void requestServerSystemTime() {
        Object[] params = new Object[]{3, Global.deviceID};
        ProgressDialogUtils.show(getActivity(), "获取服务器时间...", requestServerSystemTimeTag);
        hessianRequest(requestServerSystemTimeTag, "getSystimeFromDatasource", params, 1,
	        false);
    }

    /**
     * 开门红倒计时转换器(服务器时间为基准)
     */
    private void startKMHCountdown(Date startTime, Date endTime){
        // Counts from the server time, not the device clock, to the campaign start time. Each tick
        // rewrites the countdown text; on completion the text is hidden and submit is enabled.
        mKMHCountdownTool = new KMHCountdownTool(startTime, endTime);
        mKMHCountdownTool.startCountdown(new KMHCountdownTool.CountdownListener() {
            @Override
            public void onNext(long remainTimeSecond, String toDisplayText) {
                mTvCountTime.setText("提交预投保并缴费（倒计时:"+ toDisplayText +"）");
            }

            @Override
            public void onComplete() {
                mTvCountTime.setVisibility(View.GONE);
                makeSubmitCanEnable();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and releases the signature API before the fragment is torn down.
        if (mKMHCountdownTool != null)
            mKMHCountdownTool.recycle();
        if (signApi != null)
            signApi.finalizeAPI();
        super.onDestroy();
    }

    /**
     * Changes the background together with the enabled state, so the look matches whether a click
     * is possible.
     */
    private void makeSubmitCanNotEnable() {
        mSubmit.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
        mSubmit.setEnabled(false);
    }

    private void getFileFromWeb() {

        // The reply fills the card image and the signature, which also counts as signed for check.
        ProgressDialogUtils.show(getActivity(), "正在加载图片...", getSignCardFilesTag);
        Object[] params = new Object[]{mApplyId, 3, Global.deviceID};
        hessianRequest(getSignCardFilesTag, "getSignCardFiles", params, 1,
	        false);
    }

    private void isInvoiceShow() {
        // With no AgentFeatureBO in global data, canEdit stays false and the date row keeps its
        // layout visibility.
        if (mApplication.getGlobalData("AgentFeatureBO") != null) {
            AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) mApplication
                    .getGlobalData("AgentFeatureBO");

            // The pay way test repeats the caller's condition, so the picker opens only for batch
            // transfer.
            if (mAgentFeatureBO.getReserveEnabled() == 1 && mPayApply.getPayWay() == 3) {
                mLlDate.setVisibility(View.VISIBLE);
                canEdit = true;
            } else {
                canEdit = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.submit:
                // Nothing is sent unless every validation in check passes.
                if (check())
                    choseNextStepWithOpenRedAndProblem();

                break;

            case R.id.tv_date:
                dateBox.show(mTvDate);
                break;

            case R.id.sign_photo:
                // Once a signature exists, a tap makes the image unclickable instead of opening
                // the pad again.
                if (mSignBitmap != null) {
                    mSignPhoto.setClickable(false);
                } else {
                    takeSign();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * A campaign product in problem handling first gets a server time check (clickSubmit true);
     * the reply continues to authQuery only before the campaign close date. Everything else goes
     * to authQuery directly.
     */
    private void choseNextStepWithOpenRedAndProblem() {
        if (mPayPrem.getMrktTacticBO() != null && potionTxt != null) {
            clickSubmit = true;
            requestServerSystemTime();
        } else {
            authQuery();
        }
    }

    /**
     * Asks whether a transfer authorization is needed. Reply code 1 opens the authorization
     * dialog, 2 continues through afterAuthQueryNoNeed, and any other code offers to continue
     * anyway.
     */
    private void authQuery() {
        ProgressDialogUtils.show(getActivity(), "是否需要转账授权...", authQueryTag);
        Object[] params = new Object[]{Policy.getPolicyType(), mPayApply,
                Long.valueOf(BaseApplication.getUser_2().getRawStaffId()), 3};

        hessianRequest(authQueryTag, "authQuery", params, 1,
	        false);
    }

    /**
     * payAuth 0 runs the full save, preview, sign and upload chain; any other payAuth goes
     * straight to the pay step.
     */
    private void afterAuthQueryNoNeed() {
        if (mPayApply.getPayAuth() == 0) {
            afterClickSumitButton();//签名、支付等
        } else {
            yesOrNoCheckAppStatusBeforePay();//支付
        }
    }

    /**
     * 问题件直接进入【确认支付】，否则先校验状态
     */
    private void yesOrNoCheckAppStatusBeforePay() {
        // In problem handling, payment is confirmed at once; otherwise the server first checks the
        // application status.
        if (potionTxt != null) {
            confirmApply();
        } else {
            checkAppStatusBeforPay();
        }
    }

    /**
     * Starts the submit chain: save, preview, then whichever step the preview status names.
     */
    private void afterClickSumitButton() {
        //		进入saveApplyInfo
        saveApplyInfo();
    }

    /**
     * The reply's appStatus picks where the chain resumes: 2 save, 3 sign, 4 upload photos, 9 pay.
     */
    private void previewApply() {
        ProgressDialogUtils.show(getActivity(), "正在查询预览...", previewApplyTag);
        Object[] params = new Object[]{mApplyId, 3, Global.deviceID};
        hessianRequest(previewApplyTag, "previewApply", params, 1,
	        false);
    }

    /**
     * userId is 0 when no user or an empty id is present. Immediate payment (16) uses now for both
     * dates; an editable reservation uses the picked "yyyy-MM-dd" text for both; any other case
     * uses now. The apply is then saved with next-is-apply set to 1.
     */
    private void saveApplyInfo() {
        ProgressDialogUtils.show(getActivity(), "提交信息中...", saveApplyInfoTag);
        long userId = 0;
        ISUser user = BaseApplication.getUser_2();
        if (user != null && !StringUtils.isTrimEmpty(user.getUserId())) {
            // A non-numeric user id throws NumberFormatException here.
            userId = Long.parseLong(user.getUserId());
        }

        Long payPremId = mPayPrem.getPayPremId();
        mPayApply.setPayApplyId(mApplyId);
        if (mPayApply.getPayWay() == 16) {

            mPayApply.setAppointDate(new Date());
            mPayApply.setDueTime(new Date());

        } else if (canEdit) {

            // The text is parsed with the same pattern the initial value was written with in
            // initData.
            String date = mTvDate.getText().toString();
            //预约日期
            mPayApply.setAppointDate(TimeUtils.string2Date(date, "yyyy-MM-dd"));
            //到期时间
            mPayApply.setDueTime(TimeUtils.string2Date(date, "yyyy-MM-dd"));

        } else {
            mPayApply.setAppointDate(new Date());
            mPayApply.setDueTime(new Date());
        }

        mPayApply.setNextIsApply(1);
        LogUtils.i("mPayApply" + mPayApply.getDueTime());

        Object[] params = new Object[]{userId, payPremId, mPayApply, 0, 3, Global.deviceID};
        hessianRequest(saveApplyInfoTag, "saveApplyInfo", params, 1,
	        false);
    }

    /**
     * Reply code 1 confirms payment; any other code shows the server's error text and stops.
     */
    private void checkAppStatusBeforPay() {
        ProgressDialogUtils.show(getActivity(), "校验中...", checkAppStatusBeforPayTag);
        Object[] params = new Object[]{mPayPrem.getPayPremId(), 3, Global.deviceID};
        hessianRequest(checkAppStatusBeforPayTag, "checkAppStatusBeforPay", params,
                1,
	        false);
    }

    /**
     * Records the confirm-pay MQ status as true for this apply code in the local store and closes
     * it before opening the payment confirmation transit screen.
     */
    private void performPayEntryMqSucc() {
        ApplyMqStatusDao mqDao = new ApplyMqStatusDao();
        mqDao.setMqStatus(mPayPrem.getApplyCode(), "CONFIRM_PAY_MQ_STATUS", true);
        mqDao.closeDb();

        // 进入支付确认中转页
        EinsuPayConfirmTransitFragment f = new EinsuPayConfirmTransitFragment();

        Bundle b = new Bundle();
        b.putInt("busiCate", mPayPrem.getBusiCate());
        b.putString("applyCode", mPayPrem.getApplyCode());
        b.putLong("applyId", mPayPrem.getApplyId());
        b.putLong("payApplyId", mPayApply.getPayApplyId());
        // The transit screen receives -4 as its from_key, together with the option text so problem
        // handling carries over.
        b.putInt("from_key", -4);
        b.putString("optionTxt", potionTxt);

        f.setArguments(b);
        FragmentUtil.to(getActivity(), f);
    }

    /**
     * Routes the confirm-pay result by business category. Category 1: code 1 opens the completed
     * screen, 9 the transit screen, 2 and other codes a dialog, and 10 the busy dialog. Category
     * 3: code 9 opens the transit screen, any other code the problem result screen. Other
     * categories do nothing.
     */
    private void performConfirmPayRespSucc(Object resData) {
        if (resData == null) {
            showTipConfirmDialog("", "支付申请数据异常resData==null", 2);
        } else {
            Results r = (Results) resData;
            LogUtils.i("TTT", "performConfirmPayRespSucc---- resultCode: " + r.getResultCode());

            Integer busiCate = mPayPrem.getBusiCate();
            if (busiCate.equals(1)) {

                if (r.getResultCode() == 1) {

                    // 缴费成功
                    EinsuApplyCompletedFragment f = new EinsuApplyCompletedFragment();

                    Bundle b = new Bundle();
                    b.putInt(EinsuApplyCompletedFragment.FROM_KEY, EinsuApplyCompletedFragment.FROM_PAY_PREVIEW);
                    // The apply is handed to the completed screen with pay way set to 3.
                    mPayApply.setPayWay(3);
                    b.putSerializable("payApplyBo", mPayApply);
                    b.putSerializable("payPremBo", mPayPrem);
                    f.setArguments(b);
                    FragmentUtil.to(getActivity(), f);
                } else if (r.getResultCode() == 9) {
                    // appStatus:9 进入支付确认中转页
                    performPayEntryMqSucc();
                    return;
                } else if (r.getResultCode() == 2) {

                    // With a campaign the server's error text is shown; without one a fixed retry
                    // message is used. Both use tag 2, so confirming re-queries the premium
                    // detail.
                    if (mPayPrem.getMrktTacticBO() != null) {
                        System.out.println("mPayPrem.getSecDetailBOs()" + mPayPrem.getSecDetailBOs());

                        afterPay("提交缴费失败", "原因:" + r.getErrDesc(), 2);

                    } else {

                        afterPay("提交缴费失败", "原因:提交缴费失败，请稍后在缴费模块重新缴费", 2);
                    }

                } else if (r.getResultCode() == 10) {

                    showWhenPayResultIsTen();

                } else {

                    afterPay("提示", r.getErrDesc(), 2);
                }

            } else if (busiCate.equals(3)) {

                if (r.getResultCode() == 9) {
                    // appStatus:9 进入支付确认中转页
                    performPayEntryMqSucc();
                    return;
                } else {
                    jumpToProblemPayResult(r);
                }
            }
        }
    }

    private void jumpToProblemPayResult(Results r) {
        // The result screen reads the code and error text from global data, so both are stored
        // before navigating.
        mApplication.setGlobalData("isPaySuccess", r.getResultCode());
        mApplication.setGlobalData("errorDes", r.getErrDesc());

        ER_ProblemPayResultFragment f = new ER_ProblemPayResultFragment();
        Bundle b = new Bundle();
        b.putString("optionTxt", potionTxt);
        f.setArguments(b);
        FragmentUtil.to(getActivity(), f);
    }

    /**
     * Counterpart of makeSubmitCanNotEnable, restoring the active background together with the
     * enabled state.
     */
    private void makeSubmitCanEnable() {
        mSubmit.setBackgroundResource(R.drawable.problem_opinion_btn);
        mSubmit.setEnabled(true);
    }

    /**
     * Each case closes its own progress dialog, except a successful photo upload, which keeps the
     * dialog open until uploadPhoto finishes the whole list.
     */
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);

        switch (actionTag) {
            case confirmPayTag:
                ProgressDialogUtils.dismiss(confirmPayTag);
                performConfirmPayRespSucc(resData);

                break;

            case saveApplyInfoTag:
                Results res = (Results) resData;
                ProgressDialogUtils.dismiss(saveApplyInfoTag);

                // On success the preview decides the next step; on failure the dialog uses tag 1,
                // so confirming only closes it.
                if (res.getResultCode() == 1) {
                    LogUtils.e("saveApplyInfoTag", "save 成功");

                    previewApply();
                } else {
                    LogUtils.e("saveApplyInfoTag", "save 失败");

                    afterPay("提示", res.getErrDesc(), 1);
                }
                break;

            case payCASignTag:

                Results results = (Results) resData;
                ProgressDialogUtils.dismiss(payCASignTag);
                // After the signature is accepted, uploads start from the first photo.
                if (1 == results.getResultCode()) {
                    ProgressDialogUtils.show(getActivity(), "提交图片...", uploadPhotoTag);
                    photoFlag = 0;
                    LogUtils.e("####", "签名成功");
                    uploadPhoto(photoFlag);
                } else {
                    showProblemMsg(results.getErrDesc());
                    LogUtils.e("####", "签名失败");

                }

                break;

            case uploadPhotoTag:
                Results ret = (Results) resData;

                // Example with two photos: index 0 succeeds → photoFlag 1 → index 1 sent →
                // succeeds → photoFlag 2 equals the size, so uploadPhoto closes the dialog and
                // moves to payment.
                if (1 == ret.getResultCode()) {
                    // 上传当前图片成功后开始上传下一张
                    photoFlag += 1;
                    LogUtils.e("####", "上传第" + photoFlag + " 张图片成功！");
                    uploadPhoto(photoFlag);
                } else {
                    // The message counts photos from one, while photoFlag counts from zero.
                    showProblemMsg("上传第" + (photoFlag + 1) + " 张图片失败！");
                    LogUtils.e("####", "上传第" + (photoFlag + 1) + " 张图片失败！");
                    ProgressDialogUtils.dismiss(uploadPhotoTag);
                }
                break;

            case previewApplyTag:
                ProgressDialogUtils.dismiss(previewApplyTag);

                PayApplyBO applyBO = (PayApplyBO) resData;
                LogUtils.i("预览页面查询预览成功:" + applyBO.toString());

                // Any other appStatus ends the chain without a message.
                switch (applyBO.getAppStatus()) {

                    case 2:

                        //								进入saveApplyInfo
                        saveApplyInfo();
                        break;

                    case 3:

                        //								进入签名
                        payCASign();
                        break;

                    case 4:

                        //								进入图片
                        ProgressDialogUtils.show(getActivity(), "提交图片...", uploadPhotoTag);
                        photoFlag = 0;
                        uploadPhoto(photoFlag);
                        break;

                    case 9:
                        yesOrNoCheckAppStatusBeforePay();
                        break;

                    default:
                        break;
                }

                break;

            case getSignCardFilesTag:
                ProgressDialogUtils.dismiss(getSignCardFilesTag);
                List<FileBO> fileList = (List<FileBO>) resData;
                LogUtils.i(fileList);
                // One file or none hides the card row, but matching files are still decoded below.
                if (fileList.size() <= 1) {
                    mLlCard.setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < fileList.size(); i++) {
                    FileBO fileBo = fileList.get(i);
                    // Only page 1 of type 102 fills the card image; type 4 becomes the signature,
                    // drawn behind the border frame.
                    if (fileBo.getFileType() == 102) {
                        if (fileBo.getPageNo() == 1) {
                            mIvCardA.setImageBitmap(Bytes2Bitmap(fileBo.getData()));
                        }
                    } else if (fileBo.getFileType() == 4) {
                        mSignBitmap = Bytes2Bitmap(fileBo.getData());
                        setBorderStyle(R.drawable.step_border, mSignBitmap, mSignPhoto);
                    }
                }

                break;

            case queryPremDetailTag:
                ProgressDialogUtils.dismiss(queryPremDetailTag);
                PayPremBO pp = (PayPremBO) resData;
                initPayPage(pp);
                break;

            case requestServerSystemTimeTag://获取服务器时间
                ProgressDialogUtils.dismiss(requestServerSystemTimeTag);
                if (resData == null){
                    showProblemMsg("获取服务器时间数据异常resData==null");
                    return;
                }
                // The reply is parsed as "yyyy-MM-dd HH:mm:ss"; a null reply or a string that does
                // not parse stops here with a message.
                Date serverDate = TimeUtils.string2Date((String) resData, "yyyy-MM-dd HH:mm:ss");
                if (serverDate == null){
                    showProblemMsg("解析服务器系统时间异常!");
                    return;
                }
                // Countdown branch: stage 4 counts to the booking start, stage 2 to the sale
                // start, other stages do nothing.
                if (!clickSubmit){
                    if (stage == 4){
                        //预约开始时间
                        startKMHCountdown(serverDate, mrktTacticBO.getStartBookTime());
                    } else if (stage == 2){
                        //销售开始时间
                        startKMHCountdown(serverDate, mrktTacticBO.getStartSaleTime());
                    }
                    return;
                }
                //				点击提交 进行时间优先判定、直接进入主模块
                Date closeTime = TimeUtils.string2Date(
                        mPayPrem.getMrktTacticBO().getMarketDelayDate(), "yyyy-MM-dd");
                // The close date is parsed without a time, so for close day D any server time
                // later than D 00:00 already blocks payment.
                if (serverDate.after(closeTime)){
                    showProblemMsg("该产品活动已经结束，不能进行支付");
                    return;
                }
//				进入支付流程
                authQuery();
                break;

            case upPayWayTag:
                ProgressDialogUtils.dismiss(upPayWayTag);
                Results results2 = (Results) resData;
                // After a successful switch to batch transfer the local pay way is set to 3 and
                // payment is confirmed again.
                if (results2.getResultCode() == 1) {
//					批量转账成功后进入支付流程确认支付
                    mPayApply.setPayWay(3);
                    confirmApply();
                } else {
                    afterPay("提示", "批量转账失败,请重试", 1);
                }

                break;

            case checkAppStatusBeforPayTag:
                ProgressDialogUtils.dismiss(checkAppStatusBeforPayTag);
                Results checkResults = (Results) resData;
                if (checkResults.getResultCode() == 1) {
                    confirmApply();
                } else {
                    showProblemMsg(checkResults.getErrDesc());
                }
                break;

            case authQueryTag:
                ProgressDialogUtils.dismiss(authQueryTag);

                Results authResults = (Results) resData;
                // Code 1 hands the apply, the option text and the server's description to the
                // authorization dialog, which takes over from here.
                if (authResults.getResultCode() == 1) {

                    MakeSurePowerDialog makeSurePowerDialog = new MakeSurePowerDialog(getActivity());
                    makeSurePowerDialog.showWithInfo(mPayApply, potionTxt, authResults.getResultDesc());

                } else if (authResults.getResultCode() == 2) {//不需要授权

                    afterAuthQueryNoNeed();

                } else {

                    authQueryWrongDialog();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Shown when the authorization query returns an unexpected code. The text includes the account
     * number and the shown pay type, and a callback tag other than 1 continues as if no
     * authorization were needed.
     */
    private void authQueryWrongDialog() {
        DialogHelper
                .showChoiceDialog(
                        this.getActivity(),
                        "",
	        		"查询是否需要转账授权失败。如果您已经授权使用卡号为"
		        		+ mPayApply.getAccCode() + "的银行卡通过"
		        		+ mTvPayType.getText().toString()
		        		+ "方式交费，可以选择“继续交费”继续交费；如果没有进行过授权，请点击“否”，然后选择“提交扣款”，系统将再次查询是否需要转账授权",
                        "继续缴费", "否", false,
                        new DialogHelper.DialogYesNoBtnClickBack() {

                            @Override
                            public void onYesNoButtonClick(int resultBtnTag) {
                                if (resultBtnTag != 1) {
                                    // 继续缴费 same 用户选择不需要转账授权
                                    afterAuthQueryNoNeed();
                                }
                            }
                        });
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        // All progress dialogs are closed before the toast, so a failed upload also ends the
        // upload chain.
        ProgressDialogUtils.dismiss();

        switch (actionTag) {
            case confirmPayTag:
                ToastUtils.showShort("确认缴费失败");
                break;

            case saveApplyInfoTag:
                ToastUtils.showShort("保存信息失败");
                break;

            case payCASignTag:
                ToastUtils.showShort("上传签名失败");
                break;

            case uploadPhotoTag:
                ToastUtils.showShort("上传图片失败");
                break;

            case previewApplyTag:
                ToastUtils.showShort("查询支付预览失败");
                break;

            case sendPayMsgTag:
                ToastUtils.showShort("获取验证码失败");
                break;

            case verifyPayMsgTag:
                ToastUtils.showShort("校验验证码失败");
                break;

            case getSignCardFilesTag:
                ToastUtils.showShort("获取图片失败");
                break;

            case queryPremDetailTag:
                ToastUtils.showShort("查询应缴详情失败");
                break;

            case upPayWayTag:
                ToastUtils.showShort("批量转账失败");
                break;

            case checkAppStatusBeforPayTag:
                ToastUtils.showShort("校验失败");
                break;

            case authQueryTag:
                ToastUtils.showShort("是否需要鉴权接口失败");
                break;

            default:
                break;
        }

    }

    /**
     * 确认缴费之后的动作
     */
    private void afterPay(String title, String msg, final int tag) {
        // Confirming with tag 2 marks that payment is still needed and reloads the premium detail,
        // which leads to the payment record screen. Tag 1 or any other value only closes the
        // dialog.
        DialogHelper.showChoiceDialog(getActivity(), title, msg, "确定",
	        new DialogHelper.DialogYesNoBtnClickBack() {
		        @Override public void onYesNoButtonClick(int resultBtnTag) {
			        if (resultBtnTag == 1) {
				        // 确定
				        switch (tag) {
					        case 2:
						        mApplication.setGlobalData("is_need_pay", true);
						        queryPremDetail(mPayPrem.getPayPremId());
						        break;
					        default:
						        break;
				        }
			        }
		        }
	        });
    }

    /**
     * 确认缴费返回结果是 10: 系统繁忙，未返回立即缴费申请结果！您可以选择：1.继续提交；2.批量转账
     */
    private void showWhenPayResultIsTen() {
        // Callback tag 1 switches the apply to batch transfer through upPayWay; any other tag
        // sends confirmApply again.
        DialogHelper
                .showChoiceDialog(
                        getActivity(),
                        "",
                        "系统繁忙，未返回立即缴费申请结果！您可以选择：1.继续提交；2.批量转账",
                        "继续提交", "批量转账", true,
                        new DialogHelper.DialogYesNoBtnClickBack() {

                            @Override
                            public void onYesNoButtonClick(int resultBtnTag) {
                                if (resultBtnTag == 1) {
                                    upPayWay();
                                } else {
                                    confirmApply();
                                }
                            }
                        });
    }

    /**
     * The reply is passed to initPayPage, which opens the payment record screen.
     */
    private void queryPremDetail(Long id) {
        ProgressDialogUtils.show(getActivity(), "加载数据中...", queryPremDetailTag);
        Object[] args = new Object[]{id, 3, Global.deviceID};
        hessianRequest(queryPremDetailTag, "queryPremDetail", args, 1,
	        false);
    }

    private void initPayPage(PayPremBO p) {
        if (mPayRecordFragment == null) {
            mPayRecordFragment = new ER_ProblemPaymentRecordFragment();
        }
        // The fresh premium object replaces global "payPremBO" before navigating, so the record
        // screen reads the reloaded data.
        mApplication.setGlobalData("payPremBO", p);

        FragmentUtil.to(getActivity(), mPayRecordFragment);
    }

    private void payCASign() {
        // In problem handling no signature is sent and the photo uploads start at once.
        if (potionTxt != null) {
//		如果是问题件 跳过签名 直接进入uploadPhoto()
            ProgressDialogUtils.show(getActivity(), "提交图片...", uploadPhotoTag);
            photoFlag = 0;

            uploadPhoto(photoFlag);
        } else {
            ProgressDialogUtils.show(getActivity(), "提交签名中...", payCASignTag);

            int deviceType = 3;
            String deviceId = "";
            // The device id is sent as an empty string when none can be read.
            if (PhoneUtils.getIMEIOrMacAddress() == null) {
                deviceId = "";
            } else {
                deviceId = PhoneUtils.getIMEIOrMacAddress();
            }

            // A known position is sent as is; otherwise the fixed default string is used.
            String geoXY = "";
//        geoXY有值直接用 没有按默认
            if (position == null)
                geoXY = "<31.23962856,121.65653679>";
            else
                geoXY = position;

            byte[] encData = null;
            String md5Key = null;
            try {

                // The signed request is generated twice, once to hash and once to send. If
                // generation throws, both values stay null and the request is still sent.
                md5Key = EncryptionMD.encryptMD5ToString(signApi.genSignRequest().toString());
                encData = signApi.genSignRequest().toString().getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //单号 设备类型 设备ID 地理位置 签名数据 MD5
            Object[] params = new Object[]{mApplyId, deviceType, deviceId, geoXY, encData, md5Key};
            hessianRequest(payCASignTag, "payCASign", params, 1,
	            false);
        }

    }

    /**
     * The reply goes to performConfirmPayRespSucc.
     */
    private void confirmApply() {
        ProgressDialogUtils.show(getActivity(), "确认缴费...", confirmPayTag);
        Object[] params = new Object[]{mApplyId, 3, Global.deviceID};
        hessianRequest(confirmPayTag, "confirmApply", params, 1,
	        false);
    }

    private void upPayWay() {
        ISUser user = BaseApplication.getUser_2();
        // The staff id is converted with Long.valueOf, so a non-numeric id throws before the
        // request is sent.
        String agentId = user.getRawStaffId();

        ProgressDialogUtils.show(getActivity(), "批量转账中...", upPayWayTag);
        Object[] params = new Object[]{3, mApplyId, Long.valueOf(agentId), 3, Global.deviceID};
        hessianRequest(upPayWayTag, "upPayWay", params, 1,
	        false);
    }

    /**
     * Sends one photo per call; the reply handler calls this again with the next index. When the
     * index passes the end of the list, or the photo at the index has no bitmap, the dialog closes
     * and payment continues without the remaining photos.
     */
    private void uploadPhoto(int flag) {

        if (flag < photoList.size()) {
            CardInfoBO ci = photoList.get(flag);
            LogUtils.i("photoList" + photoList.size());
            LogUtils.i("ci" + ci);
            LogUtils.i("bm" + ci.getImgBitmap());
            Bitmap bm = ci.getImgBitmap();
            if (bm == null) {
                ProgressDialogUtils.dismiss(uploadPhotoTag);
                yesOrNoCheckAppStatusBeforePay();
            } else {
                // The PNG bytes are hashed and sent with the card type and a one-based page
                // number, so index 0 is sent as page 1.
                byte[] data = Bitmap2Bytes(bm);
                String md5Key = EncryptionMD.encryptMD5ToString(data);

                String s = "";
                if (PhoneUtils.getIMEIOrMacAddress() == null) {
                    s = "";
                } else {
                    s = PhoneUtils.getIMEIOrMacAddress();
                }
                Object[] params = new Object[]{mApplyId, 3, s, data, ci.getCardType(), flag + 1,
                        md5Key};
                hessianRequest(uploadPhotoTag, "payUploadFile", params, 1,
	                false);
            }

        } else {
            ProgressDialogUtils.dismiss(uploadPhotoTag);
            yesOrNoCheckAppStatusBeforePay();

        }
    }

    private void initTopBarStep(View rootView) {
        LinearLayout topBarHeader = (LinearLayout) rootView.findViewById(R.id.layout_header);
        // Outside the underwriting-conclusion entry the whole header is hidden.
        if (!FROM_TAG_UW_CONCLUSION.equals(formWhere)) { // 问题件（全），不需要显示topbar...
            topBarHeader.setVisibility(View.GONE);
        } else { // UW结论页面，需要显示topbar...
            LinearLayout topBar = (LinearLayout) rootView.findViewById(R.id.title_container);
            // Children 1 to 4 that are CheckBoxes are ticked; child 0 and later children are left
            // as they are.
            for (int i = 1; i < 5; i++) {
                if (topBar.getChildAt(i) instanceof CheckBox) {
                    ((CheckBox) topBar.getChildAt(i)).setChecked(true);
                }
            }
        }
    }

    /**
     * @Description: 启动签字画板
     */
    public void takeSign() {
        // Exceptions while opening the pad are only printed; the result arrives later through
        // SignListener.
        try {
            signApi.showSignatureDialog(SIGN_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void setImgBackground(ImageView img, Bitmap bitmap) {
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            img.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        } else {
            img.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * 以位图为背景，边框为前景
     */
    private void setBorderStyle(int border, Bitmap bg, ImageView img) {
        // The bitmap is the background and the border drawable is the image drawn above it, giving
        // a framed picture.
        setImgBackground(img, bg);
        img.setImageResource(border);
    }

    /**
     * Collects every problem into one message and shows a single dialog, returning false if there
     * was any. A signature is required only when payAuth is 0, outside problem handling, and
     * before any signature exists. Date rules apply only to an editable batch-transfer
     * reservation.
     */
    private boolean check() {
        boolean bool = false;
        StringBuilder sb = new StringBuilder();
        if (mPayApply.getPayAuth() == 0 && potionTxt == null && mSignBitmap == null) {
            sb.append("请完善签名信息").append("\n");
        }
        String date = mTvDate.getText().toString();
        if (canEdit && mPayApply.getPayWay() == 3) {

            if (TextUtils.isEmpty(date)) {
                sb.append("请选择预约转账日期").append("\n");
            } else {
                Date date1 = TimeUtils.string2Date(currentDate, "yyyy-MM-dd");
                Date date2 = TimeUtils.string2Date(date, "yyyy-MM-dd");
                // A result of 1 rejects a date before today.
                if (TimeUtils.compareTo(date1, date2) == 1) {
                    sb.append("不能使用过去的时间").append("\n");
                }
                // The gap is measured in units of 86,400,000 ms (one day); 31 days is rejected and
                // 30 days passes.
                if (TimeUtils.getTimeDifference(date1, date2, 3600 * 24 * 1000) > 30) {
                    sb.append("您此次提交时间大于30天,无法提交转账申请,请修改。谢谢!").append("\n");
                }
                // With a campaign and policy type 1, the date may not fall after the campaign
                // close date.
                if (mPayPrem.getMrktTacticBO() != null && Policy.getPolicyType() == 1) {    // 有活动时
                    //预约投保截单日期
                    MrktTacticBO mrktTactic = mPayPrem.getMrktTacticBO();
                    Date closeTime = TimeUtils.string2Date(mrktTactic.getMarketDelayDate(),
		                    "yyyy-MM-dd");
                    if (TimeUtils.compareTo(date2, closeTime) == 1) {
                        sb.append("预约转账时间不能晚于" + mrktTactic.getMarketDelayDate() + "哟！").append("\n");
                    }
                }
            }
        }

        if (sb.length() > 0) {
            AlertDialog alertDialog = new AlertDialog(getActivity());
            // The button handler only records trace events, so the user stays on the page to fix
            // the inputs.
            alertDialog.builder().setTitle("参数错误").setMsg(sb.toString()).setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).show();
        } else {
            bool = true;
        }

        return bool;
    }

    /**
     * 将二进制数据转换成Bitmap
     */
    public static Bitmap Bytes2Bitmap(byte[] b) {
        // An empty array gives null; the decode itself also returns null for data it cannot read.
        return b.length != 0 ? NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length) : null;
    }

    /**
     * 将Bitmap转换成二进制数据
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the bytes are used for both the
        // upload and its MD5.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private String initSignTemplate() {
        // Used only for the sign date, which it writes as year, month and day with Chinese unit
        // characters.
        SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        df.applyPattern("yyyy年MM月dd日");

        PayCustInfoBO holder = null;//投保人
        PayCustInfoBO insured = null;//被保人

        List<PayCustInfoBO> custList = mPayPrem.getCustList();
        // Customer type 1 is the holder and type 2 the insured; with no insured entry the holder
        // is used for both.
        if (custList != null && custList.size() > 0) {
            for (PayCustInfoBO payCustInfoBO : custList) {
                if (payCustInfoBO.getCustType() == 1) {
                    holder = payCustInfoBO;
                } else if (payCustInfoBO.getCustType() == 2) {
                    insured = payCustInfoBO;
                }
            }

            if (insured == null)
                insured = holder;
        }

        if (tabbarVisibility) {

        }

        StringBuffer sb = new StringBuffer();
        // 原始银行
        PayFailReasonBO reason = (PayFailReasonBO) mApplication.getGlobalData("failReason");

        // Account fields stay empty strings when global "failReason" is missing.
        String ORIBANKNAME = "";
        String ACCOUNTNAME = "";
        String ACCOUNTNUM = "";
        String PREMAMOUNT = "";
        String TRANSFERTIME = "";
        String FAILEDREASON = "";

        if (reason != null) {
            ORIBANKNAME = reason.bankName;
            ACCOUNTNAME = reason.accountName;
            ACCOUNTNUM = reason.cardNum;
            PREMAMOUNT = reason.amount;
            // TextUtils.isEmpty treats null as empty too, so a null time is written as an empty
            // tag.
            if (TextUtils.isEmpty(reason.time)) {
                TRANSFERTIME = "";
            } else {
                TRANSFERTIME = reason.time;
            }
            FAILEDREASON = reason.reason;

        }

        List<ProbProdBO> allProdList = mPayPrem.getProdList();
        List<ProbProdBO> mainProd = new ArrayList<ProbProdBO>();
        List<ProbProdBO> minorProd = new ArrayList<ProbProdBO>();

        // Products are split by insurance type 1 and 2; entries with other types are dropped, and
        // null entries are only logged.
        for (ProbProdBO prod : allProdList) {
            if (prod != null && prod.getInsuType() != null) {
                if (1 == prod.getInsuType()) {
                    mainProd.add(prod);
                } else if (2 == prod.getInsuType()) {
                    minorProd.add(prod);
                }
            } else {
                LogUtils.e("产品为空 or 险种类型为空", "产品为空 or 险种类型为空");
            }
        }

        // Values are joined into the XML text as they are.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<REQUEST>\n");
        sb.append("\t<SENDCODE>" + mPayPrem.getApplyCode() + "</SENDCODE>\n");
        sb.append("\t<APPLYNAME>" + holder.getName() + "</APPLYNAME>\n");
        sb.append("\t<INSUREDNAME>"
                + (TextUtils.isEmpty(insured.getName()) ? "" : insured.getName()) + "</INSUREDNAME>\n");
        sb.append("\t<APPLYNUM>" + holder.getIdCode() + "</APPLYNUM>\n");
        sb.append("\t<INSUREDNUM>" + insured.getIdCode() + "</INSUREDNUM>\n");

        sb.append("\t<ACCOUNTINFO>\n");
        sb.append("\t\t<ORIBANKNAME>").append(ORIBANKNAME).append("</ORIBANKNAME>\n");
        sb.append("\t\t<ACCOUNTNAME>").append(ACCOUNTNAME).append("</ACCOUNTNAME>\n");
        sb.append("\t\t<ACCOUNTNUM>").append(ACCOUNTNUM).append("</ACCOUNTNUM>\n");
        sb.append("\t\t<PREMAMOUNT>").append(PREMAMOUNT).append("</PREMAMOUNT>\n");
        sb.append("\t\t<TRANSFERTIME>").append(TRANSFERTIME).append("</TRANSFERTIME>\n");
        sb.append("\t\t<FAILEDREASON>").append(FAILEDREASON).append("</FAILEDREASON>\n");
        // The replacement bank tags take the bank code and account number from mPayApply.
        sb.append("\t\t<REPLACEBANKNAME>" + mPayApply.getAccBank() + "</REPLACEBANKNAME>\n");
        sb.append("\t\t<REPLACEBANKCODE>" + mPayApply.getAccCode() + "</REPLACEBANKCODE>\n");
        sb.append("\t</ACCOUNTINFO>\n");

        sb.append("\t<PRODUCTINFO>\n");
        sb.append("\t\t<PRODUCTPKG>\n");
        // 只写入第一个主险
        for (ProbProdBO prod : mainProd) {
            // Empty coverage and charge periods are written as zero years, and an empty charge
            // frequency as an empty tag.
            sb.append("\t\t\t<MAINPRD>\n");
            sb.append("\t    \t\t<PRDNAME>" + prod.getProductName() + "</PRDNAME>\n");
            sb.append("\t    \t\t<AMOUNT>" + prod.getAmount() + "</AMOUNT>\n");
            sb.append("\t    \t\t<COVERAGEYEAR>"
		    + (TextUtils.isEmpty(prod.getSCoverageType()) ? "0年" : prod.getSCoverageType())
		    + "</COVERAGEYEAR>\n");
            sb.append("\t    \t\t<CHARGEPERIOD>"
		    + (TextUtils.isEmpty(prod.getSChargeType()) ? "0年" : prod.getSChargeType())
		    + "</CHARGEPERIOD>\n");
            sb.append("\t    \t\t<PREMIUM>" + prod.getPremium() + "</PREMIUM>\n");
            sb.append("\t    \t\t<CHARGEMODE>"
		    + (TextUtils.isEmpty(prod.getSChargeFreq()) ? "" : prod.getSChargeFreq())
		    + "</CHARGEMODE>\n");
            sb.append("\t    \t\t<DRAWAGE></DRAWAGE>\n");
            sb.append("\t    \t\t<DRAWMODE></DRAWMODE>\n");
            sb.append("\t\t\t</MAINPRD>\n");
            // Ends the loop after the first main product.
            break;
        }

        sb.append("\t\t\t<MINORPRDLIST>\n");
        for (ProbProdBO prod : minorProd) {
            sb.append("\t\t\t\t<MINORPRD>\n");
            sb.append("\t    \t\t\t<PRDNAME>" + prod.getProductName() + "</PRDNAME>\n");
            sb.append("\t    \t\t\t<AMOUNT>" + prod.getAmount() + "</AMOUNT>\n");
            sb.append("\t    \t\t\t<COVERAGEYEAR>"
		    + (TextUtils.isEmpty(prod.getSCoverageType()) ? "0年" : prod.getSCoverageType())
		    + "</COVERAGEYEAR>\n");
            sb.append("\t    \t\t\t<CHARGEPERIOD>"
		    + (TextUtils.isEmpty(prod.getSChargeType()) ? "0年" : prod.getSChargeType())
		    + "</CHARGEPERIOD>\n");
            sb.append("\t    \t\t\t<PREMIUM>" + prod.getPremium() + "</PREMIUM>\n");
            sb.append("\t    \t\t\t<CHARGEMODE>"
		    + (TextUtils.isEmpty(prod.getSChargeFreq()) ? "" : prod.getSChargeFreq())
		    + "</CHARGEMODE>\n");
            sb.append("\t    \t\t\t<DRAWAGE></DRAWAGE>\n");
            sb.append("\t    \t\t\t<DRAWMODE></DRAWMODE>\n");
            // Each minor product carries one attached-product entry with all fields empty.
            sb.append("\t    \t\t\t<ATTACHPRDLIST>\n");
            sb.append("\t    \t\t\t\t<ATTACHPRD>\n");
            sb.append("\t    \t\t\t\t\t<PRDNAME></PRDNAME>\n");
            sb.append("\t    \t\t\t\t\t<AMOUNT></AMOUNT>\n");
            sb.append("\t    \t\t\t\t\t<COVERAGEYEAR></COVERAGEYEAR>\n");
            sb.append("\t    \t\t\t\t\t<CHARGEPERIOD></CHARGEPERIOD>\n");
            sb.append("\t    \t\t\t\t\t<PREMIUM></PREMIUM>\n");
            sb.append("\t    \t\t\t\t\t<CHARGEMODE></CHARGEMODE>\n");
            sb.append("\t    \t\t\t\t\t<DRAWAGE></DRAWAGE>\n");
            sb.append("\t    \t\t\t\t\t<DRAWMODE></DRAWMODE>\n");
            sb.append("\t    \t\t\t\t</ATTACHPRD>\n");
            sb.append("\t    \t\t\t</ATTACHPRDLIST>\n");
            sb.append("\t\t\t\t</MINORPRD>\n");
        }
        sb.append("\t\t\t</MINORPRDLIST>\n");
        sb.append("\t\t</PRODUCTPKG>\n");

        // A missing or non-numeric amount leaves 0.0, so the totals are still written.
        Double amount = 0.0;
        try {
            amount = Double.valueOf(mPayApply.getAmount().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append("\t\t<TOTALAMOUNT>" + MoneyFormatUtils.getInstance().format(amount)
	        + "</TOTALAMOUNT>\n");
        // The fee is the raw Double, so an amount of 1200 is written as 1200.0, while the total
        // amount tag uses the money formatter.
        sb.append("\t\t<TOTALFEE>" + amount + "</TOTALFEE>\n"); // 总保费
        sb.append("\t</PRODUCTINFO>\n");

        // The sign date is the device date when the template is built.
        sb.append("\t<SIGNDATE>" + df.format(new java.util.Date()) + "</SIGNDATE>\n");
        sb.append("</REQUEST>");
        return sb.toString();
    }

    @Override
    public void backProblemHome() {
        if (FROM_TAG_UW_CONCLUSION.equals(formWhere)) {
            //返回预投保列表
            EinsuPreApplyListFragmentNew f = new EinsuPreApplyListFragmentNew();
            Bundle b = new Bundle();

            // Flag 0 opens the waiting-for-payment tab and 1 the waiting-for-input tab; other
            // values do nothing on back.
            if (flag == 0) {
                b.putString("choiceWhichOptionInPreApplyList", "WaitPAY");
                f.setArguments(b);
                FragmentUtil.to(this.getActivity(), f);
            } else if (1 == flag) {
                b.putString("choiceWhichOptionInPreApplyList", "WaitInput");
                f.setArguments(b);
                FragmentUtil.to(this.getActivity(), f);
            }
        } else {
            super.backProblemHome();
        }
    }

    @Override
    public void showProblemMsg() {
        // In problem handling this goes to the problem handling screen; otherwise the parent
        // behaviour runs.
        if (potionTxt != null) {
            ER_ProblemHandleFragment f = new ER_ProblemHandleFragment();
            FragmentUtil.to(this.getActivity(), f);
        } else {
            super.showProblemMsg();
        }


    }

    /**
     * Only results for SIGN_TAG with a non-null signature are forwarded; dismiss and cancel are
     * ignored, so the signature row stays unsigned.
     */
    class SignListener implements OnSignatureResultListener {
        @Override
        public void onSignResult(SignResult sr) {

            int signIndex = sr.signIndex;
            // 手写签名
            if (signIndex == SIGN_TAG) {
                if (sr.signature != null) {
                    // The bitmap is passed through mHandler so that it is stored and shown by the
                    // handler callback, not inside the listener call.
                    Message msg = Message.obtain();
                    msg.what = SIGN_TAG;
                    msg.obj = sr.signature;
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onDismiss(int signIndex, SignatureType regType) {
        }

        @Override
        public void onCancel(int signIndex, SignatureType regType) {
        }
    }

    {
        // Runs when the fragment object is built, so the handler uses the looper of the creating
        // thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A TAKE_PHOTO_TAG message stores the face bitmap globally and shows it; a
                // SIGN_TAG message stores the signature, publishes it as "SIGNBITMAP" and shows it
                // inside the border frame.
                if (msg.what == TAKE_PHOTO_TAG) {
                    mFacePhotoBitmap = (Bitmap) msg.obj;
                    mApplication.setGlobalData("FACEPHOTO", mFacePhotoBitmap);
                    mFacePhoto.setImageBitmap(mFacePhotoBitmap);
                    LogUtils.e("图片列表size", "" + photoList.size());
                } else if (msg.what == SIGN_TAG) {
                    mSignBitmap = (Bitmap) msg.obj;
                    mApplication.setGlobalData("SIGNBITMAP", mSignBitmap);
                    setBorderStyle(R.drawable.step_border, mSignBitmap, mSignPhoto);
                }
                // Returning false lets Handler also run its own handleMessage, which does nothing
                // here.
                return false;
            }
        });
    }
}
