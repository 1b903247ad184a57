/*
 * Collects a payer's name, ID document, bank, bank card and bank-reserved phone number, and takes
 * them through a server-side bank-transfer authorization flow. Clicks are checked by checkData or
 * checkDataAndPhone, which build or reuse the shared mPayApplyBO and then start asynchronous
 * hessian calls, each tagged with an int. Every reply comes back through onResponsSuccess or
 * onResponsFailed, which switch on that tag and reshape the page. The leading letter of an
 * auth-query result picks the page layout in controlPageByAuthResultDesc. Editing a key field or
 * changing a selector calls returnToStart, so the query has to be run again. show() opens an
 * editable first page, while showWithInfo opens a prefilled, locked pay page and must set its data
 * before the first super.show() runs onCreate.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.fragment.problem.ER_ProblemSetAccountFragment;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.IDUtils;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own click listener and its own remote-response callback, so every button and
 * every network reply is routed through the switch statements below.
 */
@NBSInstrumented
public class MakeSurePowerDialog extends Dialog implements View.OnClickListener, IRemoteResponse {
    /**
     * 选择的支付方式
     */
    private RadioGroup mRgPayWay;
    private RadioButton mRbRightNowPay;
    private RadioButton mRbManyPay;

    private EditText mEtPhoneNum;
    private EditText mEtMakeSureNum;
    private EditText mEtUserName;
    private EditText mEtIdCardNum;
    private EditText mEtBankCardNum;
    private Button mBtGetMakeSureNum;
    private Button mBtCancel;
    private Button mBtOk;
    private Button mBtSearch;
    private Button mBtChange;


    /**
     * 证件类型
     */
    private int idCardType = 1;
    /**
     * 银行卡类型
     */
    private String bankCardType = "0";
    /**
     * Request tags are passed to hessianRequest and come back as acceptId, letting one callback
     * tell the six calls apart. They share values with GET_MAKESURE_NUM and MSG_VER, but the two
     * groups are compared in different places.
     */
    private final int authenticationTag = 101; //转账授权
    private final int validationCodeTag = 102;//获取验证码
    private final int getPayBankListTag = 103;//获取银行列表
    private final int cancelPayApplyTag = 104;//取消支付申请
    private final int queryPremDetailTag = 105;
    private final int authQueryTag = 106;

    /**
     * 支持的银行卡列表
     */
    private List<CertificateBO> bankCardCertList = new ArrayList<>();

    /**
     * Set to 16 when the first radio button is chosen and to 3 for the second, and copied into a
     * newly built PayApplyBO. It stays 0 until a radio selection or show() sets it.
     */
    private int payWay = 0;

    /**
     * 支付申请信息
     */
    private PayApplyBO mPayApplyBO;

    private final int FIRST_PAGE = 0;
    private final int PAY_PAGE = 1;
    /**
     * Records which entry point opened the dialog. PAY_PAGE keeps mPayApplyBO when the page resets
     * and changes which of the search, OK and change buttons appear.
     */
    private int fromFirstPageOrPayPage = FIRST_PAGE;
    /**
     * The SMS code typed by the user, sent with authentication.
     */
    private String makeSureCode;
    /**
     * Taken from resultDesc of a successful validationCode reply and sent back unchanged in the
     * authentication call.
     */
    private String waterCode;
    /**
     * Raw staff id of the logged-in user, read in onCreate and sent with every
     * authorization-related call.
     */
    private Long agentId;
    private Context context;
    private final int GET_MAKESURE_NUM = 101;
    private final int MSG_VER = 102;
    /**
     * Records which of the two SMS buttons sent the last validationCode request.
     */
    private int clickWhichButton = GET_MAKESURE_NUM;
    /**
     * Seconds left before the SMS buttons are enabled again. It is set to 60 when a code is sent
     * and counted down by mRunnable.
     */
    private int countDownTime;
    private CertificatesSelector mIdCardType;
    private CertificatesSelector mBankCardType;
    private TextView mTvResult;
    private TextView mTvResult2;
    private TextView mTvResult3;

    public MakeSurePowerDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Dialog.show() runs onCreate the first time it is called, so a caller's fields set before
     * that show, such as mPayApplyBO in showWithInfo, are already present when initData runs. The
     * window takes 90% of the screen in each direction; for example, a 1080x1920 screen gives a
     * 972x1728 dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_make_sure_power_page);
        // The dialog cannot be dismissed with back or an outside touch. Only the cancel button or
        // the navigation after queryPremDetail closes it.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
        lp.height = (int) (ScreenUtils.getScreenHeight(context) * 0.9);
        window.setAttributes(lp);
        // Long.valueOf throws if the raw staff id is not numeric.
        agentId = Long.valueOf(BaseApplication.getUser_2().getRawStaffId());
        // The order matters: the listeners and initData both use views that initView looks up.
        initView();
        initListener();
        initData();
    }

    private LinearLayout mLlCanOrNotEditPart;
    private LinearLayout mLlMakeSure;
    private LinearLayout mLlPhoneVer;
    private TextView mTvTime;
    private Button mBtMsgVer;

    /**
     * Finds every view. The phone-verification block and the SMS-verify button start hidden until
     * an auth-query result asks for them.
     */
    private void initView() {
        mRgPayWay = (RadioGroup) findViewById(R.id.rg_payway);
        mRbRightNowPay = (RadioButton) findViewById(R.id.rb_rightnow_pay);
        mRbManyPay = (RadioButton) findViewById(R.id.rb_many_pay);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mEtMakeSureNum = (EditText) findViewById(R.id.et_make_sure_num);
        mEtUserName = (EditText) findViewById(R.id.et_user_name);
        mEtIdCardNum = (EditText) findViewById(R.id.et_id_card_num);
        mEtBankCardNum = (EditText) findViewById(R.id.et_bank_card_num);
        mBtGetMakeSureNum = (Button) findViewById(R.id.bt_get_make_sure_num);
        mBtCancel = (Button) findViewById(R.id.bt_cancel);
        mBtOk = (Button) findViewById(R.id.bt_ok);
        mBtSearch = (Button) findViewById(R.id.bt_search);
        mBtChange = (Button) findViewById(R.id.bt_change);
        mLlCanOrNotEditPart = (LinearLayout) findViewById(R.id.ll_can_or_not_edit_part);
        mLlMakeSure = (LinearLayout) findViewById(R.id.ll_make_sure);
        mIdCardType = (CertificatesSelector) findViewById(R.id.id_card_type);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mTvResult2 = (TextView) findViewById(R.id.tv_result2);
        mTvResult3 = (TextView) findViewById(R.id.tv_result3);
        mBankCardType = (CertificatesSelector) findViewById(R.id.bank_card_type);
        mLlPhoneVer = (LinearLayout) findViewById(R.id.ll_phone_ver);
        mLlPhoneVer.setVisibility(View.GONE);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mBtMsgVer = (Button) findViewById(R.id.bt_msg_ver);
        mBtMsgVer.setVisibility(View.GONE);
    }

    /**
     * Wires clicks, selector callbacks and the pay-way radio group. Any change that could make an
     * earlier query result invalid ends in returnToStart.
     */
    private void initListener() {
        mBtCancel.setOnClickListener(this);
        mBtGetMakeSureNum.setOnClickListener(this);
        mBtOk.setOnClickListener(this);
        mBtChange.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);
        mBtMsgVer.setOnClickListener(this);
        mIdCardType.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback() {
            @Override
            public void callback(CertificateBO certificate) {
                // Resets only when the chosen code differs from the current one, so picking the
                // same type again keeps progress. Integer.valueOf needs a numeric code.
                if (Integer.valueOf(certificate.getCode()) != idCardType) {
                    returnToStart();
                }
                idCardType = Integer.valueOf(certificate.getCode());
            }
        });
        mBankCardType.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback() {
            @Override
            public void callback(CertificateBO certificate) {
                // The same rule as the ID-type selector, comparing bank codes as strings. Code "0"
                // is the "please choose" placeholder.
                if (!certificate.getCode().equals(bankCardType)) {
                    returnToStart();
                }
                bankCardType = certificate.getCode();
            }
        });
        mRgPayWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Other ids leave payWay unchanged, but the bank list is still fetched and the
                // page still resets.
                switch (checkedId) {
                    case R.id.rb_rightnow_pay:
                        payWay = 16;
                        break;
                    case R.id.rb_many_pay:
                        payWay = 3;
                        break;
                    default:
                        break;
                }
                // The bank list depends on the pay way, so the list is fetched again.
                // initBankTypeListData then clears the chosen bank when the reply arrives.
                getPayBankList();
                returnToStart();
            }
        });
        // Only name, ID number and card number reset the page on edit. The phone and code fields
        // do not, because they belong to the current step.
        initEditChangerListener(mEtBankCardNum);
        initEditChangerListener(mEtIdCardNum);
        initEditChangerListener(mEtUserName);
    }

    /**
     * Takes the text when the field gains focus and compares it when focus is lost. Any
     * difference, even whitespace, calls returnToStart. dispatchTouchEvent clears focus on outside
     * taps, so this check also runs when the user taps elsewhere.
     */
    private void initEditChangerListener(final EditText et) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hasFocusText = et.getText().toString();
                } else {
                    noFocusText = et.getText().toString();
                    if (!hasFocusText.equals(noFocusText)) {
                        returnToStart();
                    }
                }
            }
        });
    }


    /**
     * Adds the placeholder bank entry with code "0", which both checks reject. When mPayApplyBO
     * was supplied before the first show, fills the fields from it and locks the radio buttons,
     * text fields and selectors, so on the pay page only the phone and code can be edited.
     */
    private void initData() {
        bankCardCertList.add(new CertificateBO("请选择", "0"));
        mBankCardType.update(bankCardCertList);
        if (mPayApplyBO != null) {
            LogUtils.e("mPayApplyBO", mPayApplyBO);
            mEtUserName.setText(mPayApplyBO.getAccName());
            mEtBankCardNum.setText(mPayApplyBO.getAccCode());
            mEtIdCardNum.setText(mPayApplyBO.getCertiCode());
            idCardType = mPayApplyBO.getCertiType();
            mIdCardType.setItem(idCardType);
            LogUtils.e("banktype", DictTool.getBankCodeNameMap().get(mPayApplyBO.getAccBank()));
            // The bank's display name comes from a code-to-name dictionary. The stored code, not
            // the displayed text, is what the checks and the request use.
            mBankCardType.setText((CharSequence) DictTool.getBankCodeNameMap().get(mPayApplyBO.getAccBank()));
            bankCardType = mPayApplyBO.getAccBank();
            mRbRightNowPay.setEnabled(false);
            mRbManyPay.setEnabled(false);
            mEtUserName.setFocusable(false);
            mEtUserName.setFocusableInTouchMode(false);
            mEtBankCardNum.setFocusable(false);
            mEtBankCardNum.setFocusableInTouchMode(false);
            mEtIdCardNum.setFocusable(false);
            mEtIdCardNum.setFocusableInTouchMode(false);
            mIdCardType.setEnabled(false);
            mBankCardType.setEnabled(false);
        }
    }

    /**
     * Each handled click is wrapped in NBSEventTraceEngine enter and exit calls, and every return
     * path calls exit so the two stay paired.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Both SMS buttons need a valid form including the phone number before a code is
            // requested. They differ only in which value clickWhichButton records.
            case R.id.bt_msg_ver:
                if (checkDataAndPhone()) {
                    clickWhichButton = MSG_VER;
                    validationCode();
                }
                break;
            case R.id.bt_get_make_sure_num:
                if (checkDataAndPhone()) {
                    clickWhichButton = GET_MAKESURE_NUM;
                    validationCode();
                }
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_ok:
                // With the phone block shown, the form and phone must pass and a code is required
                // only while the code row is visible. The R layout and the FP000032 case hide that
                // row.
                if (mLlPhoneVer.getVisibility() == View.VISIBLE) {
                    if (checkDataAndPhone()) {
                        makeSureCode = mEtMakeSureNum.getText().toString();
                        if (StringUtils.isEmpty(makeSureCode)&&mLlMakeSure.getVisibility()==View.VISIBLE) {
                            ToastUtils.showLong("请输入验证码");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        authentication();
                    }
                }
                // With the phone block hidden, as in the M layout, authentication is sent without
                // checking the form, using the existing mPayApplyBO. The two blocks never both
                // call authentication: the request is asynchronous, so the block's visibility
                // cannot change between them.
                if (mLlPhoneVer.getVisibility() != View.VISIBLE) {
                    authentication();
                }
                break;
            case R.id.bt_search:
                // Search checks everything except the phone number, because only the auth query
                // needs to run at this stage.
                if (checkData()) {
                    authQuery();
                }
                break;
            case R.id.bt_change:
                // The change button is shown only on the pay page after a failed authorization,
                // where mPayApplyBO was supplied and holds the application id.
                cancelPayApply();
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * ===============================================================
     * 转账支持的银行列表
     * ===============================================================
     */
    private void getPayBankList() {
        // The request carries the user id parsed as a long, the organ id, the current payWay, a
        // fixed money id of 1, the policy type as a string, and the device id. The reply replaces
        // the bank selector's list.
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        String sellchanel = "" + Policy.getPolicyType();
        ISUser user = BaseApplication.getUser_2();
        long userId = Long.parseLong(user.getUserId());
        String organId = user.getOrganId();
        int moneyId = 1;
        Object[] params = {userId, organId, payWay, moneyId, sellchanel, 3, Global.deviceID};
        ProgressDialogUtils.show(context, "正在获取可选银行...", getPayBankListTag);
        httpUtils.hessianRequest(getPayBankListTag, "getPayBankList", params, 1, false);
    }

    /**
     * ===============================================================
     * 获取转账验证码
     * ===============================================================
     */
    private void validationCode() {
        // Sends mPayApplyBO, which checkDataAndPhone has just built or updated with the mobile
        // number, so it must run after that check succeeds.
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        ProgressDialogUtils.show(context, "正在获取验证码...", validationCodeTag);
        Object[] params = {Policy.getPolicyType(), mPayApplyBO, agentId, 3};
        httpUtils.hessianRequest(validationCodeTag, "validationCode", params, 1, false);
    }

    /**
     * ===============================================================
     * 银行卡转账授权
     * ===============================================================
     */

    private void authentication() {
        // Sends makeSureCode and waterCode as they are. Either is null if no code was entered or
        // requested in this dialog, as happens on the M path.
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        ProgressDialogUtils.show(context, "正在转账授权...", authenticationTag);
        Object[] params = {Policy.getPolicyType(), mPayApplyBO, makeSureCode, waterCode, agentId, 3};
        httpUtils.hessianRequest(authenticationTag, "authentication", params, 1, false);
    }

    /**
     * ===============================================================
     * 取消支付申请
     * ===============================================================
     */

    private void cancelPayApply() {
        // A successful cancel goes on to queryPremDetail, which then leaves the dialog for the
        // account-setting fragment.
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        Object[] params = {mPayApplyBO.getPayApplyId(), agentId, 3, Global.deviceID};
        ProgressDialogUtils.show(context, "正在获取数据...", cancelPayApplyTag);
        httpUtils.hessianRequest(cancelPayApplyTag, "cancelPayApply", params, 1, false);
    }

    /**
     * ================================================================
     * 查询应缴详情
     * ================================================================
     */
    private void queryPremDetail() {
        // Reads the "payPremBO" entry from the application's global data, so a caller must have
        // stored it before this runs.
        PayPremBO payPrem = (PayPremBO) BaseApplication.getInstance().getGlobalData("payPremBO");
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        ProgressDialogUtils.show(context, "加载数据中...", queryPremDetailTag);
        Object[] params = {payPrem.getPayPremId(), 3, Global.deviceID};
        httpUtils.hessianRequest(queryPremDetailTag, "queryPremDetail", params, 1, false);
    }

    /**
     * 查询是否转账授权
     */

    private void authQuery() {
        // Sends the checked mPayApplyBO. The reply decides the layout through
        // controlPageByAuthResultDesc.
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        ProgressDialogUtils.show(context, "是否需要转账授权...", authQueryTag);
        Object[] params = {Policy.getPolicyType(), mPayApplyBO, agentId, 3};
        httpUtils.hessianRequest(authQueryTag, "authQuery", params, 1, false);
    }


    /**
     * ================================================================
     * 检查所有填入的数据是否合法
     * ================================================================
     */
    private boolean checkData() {
        // Gathers every problem into one message and shows one alert instead of stopping at the
        // first error. Returns true only when nothing was added.
        boolean result = false;
        String bankCardNum = mEtBankCardNum.getText().toString();
        String erUserName = mEtUserName.getText().toString();
        String idCardNum = mEtIdCardNum.getText().toString();
        String idCardTypeText = mIdCardType.getText().toString();
        String name;
        // For type 61, whose messages refer to the foreign permanent-residence card, only the ends
        // are trimmed so inner spaces in the name stay. For other types every space is removed;
        // for example, "张 三 " becomes "张三". The cleaned name is written back to the field.
        if (idCardType == 61) {
            name = erUserName.trim();
        } else {
            name = erUserName.replace(" ", "");
        }
        mEtUserName.setText(name);
        StringBuilder sb = new StringBuilder();


        // CheckUtil.isName returns codes 1 to 5, each with its own message. Any other value adds
        // nothing and counts as valid.
        int checkName = CheckUtil.isName(name);
        if (checkName == 1) {
            sb.append("户名不能为空！\n");
        } else if (checkName == 2) {
            sb.append("投保人姓名长度必须大于等于3个字节，小于等于100字节\n");
        } else if (checkName == 3) {
            sb.append("投保人姓名中含有特殊字符及数字，请重新输入，谢谢！\n");
        } else if (checkName == 4) {
            sb.append("姓名不能为表情符号\n");
        } else if (checkName == 5) {
            sb.append("请输入正确的姓名间隔符“·”\n");
        }
        if (idCardType == 61) {
            if (!IDUtils.isForeignerName(name)) {
                sb.append("证件类型为“外国人永久居留身份证”时，投保人的姓名必须是英文字母，且逗号“，”必须在姓名中间，请重新输入！\n");
            }
        }
        if (idCardType == 0) {
            sb.append("证件类型不能为空！\n");
        }

        if (StringUtils.isEmpty(idCardNum)) {
            sb.append("证件号码不能为空！\n");
        } else if (!IDUtils.checkCardNum(idCardType, idCardNum)) {
            if (idCardType == 61) {
                sb.append("投保人的外国人永久居留身份证号码长度必须是15位，且前三位必须是大写字母，请重新输入！\n");
            } else if (idCardType == 16) {
                sb.append("港澳台居民居住证号码长度必须是18位，且必须以810000、820000、830000开头，请重新输入！\n");
            } else {
                sb.append("请输入正确的" + idCardTypeText + "号码\n");
            }
        }
        if (bankCardType.equals("0")) {
            sb.append("银行不能为空\n");
        }
        if (StringUtils.isEmpty(bankCardNum)) {
            sb.append("银行卡号不能为空！\n");
        } else if (bankCardNum.length() < 12 || bankCardNum.length() > 21) {
            sb.append("银行帐号必须12到21数字");
        }
        if (sb.length() > 0) {
            // The alert is 25% of the screen width, and its OK button only records the click,
            // which closes the alert.
            AlertDialog alertDialog = new AlertDialog(context);
            alertDialog.builder()
                    .setTitle("请完善信息")
                    .setMsg(sb.toString())
                    .setCancelable(false)
                    .setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.25))
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            NBSEventTraceEngine.onClickEventExit();
                        }

                    })
                    .show();
        } else {
            // mPayApplyBO is built only when it is null, so later edits would not reach an
            // existing one. returnToStart clears it on the first page after any edit, which forces
            // a rebuild from the current fields.
            if (mPayApplyBO == null) {
                mPayApplyBO = new PayApplyBO();
                mPayApplyBO.setAccName(name);
                mPayApplyBO.setAccCode(bankCardNum);
                mPayApplyBO.setCertiCode(idCardNum);
                mPayApplyBO.setCertiType(idCardType);
                mPayApplyBO.setAccBank(bankCardType);
                mPayApplyBO.setPayWay(payWay);
            }
            LogUtils.e("mPayApplyBO", mPayApplyBO);
            result = true;
        }
        return result;
    }

    /**
     * Runs the same checks as checkData plus the reserved phone number. Empty and wrong-length
     * numbers get separate messages.
     */
    private boolean checkDataAndPhone() {
        boolean result = false;
        String bankCardNum = mEtBankCardNum.getText().toString();
        String phoneNum = mEtPhoneNum.getText().toString();
        String erUserName = mEtUserName.getText().toString();
        String idCardNum = mEtIdCardNum.getText().toString();
        String idCardTypeText = mIdCardType.getText().toString();
        String name;
        if (idCardType == 61) {
            name = erUserName.trim();
        } else {
            name = erUserName.replace(" ", "");
        }
        mEtUserName.setText(name);
        StringBuilder sb = new StringBuilder();


        int checkName = CheckUtil.isName(name);
        if (checkName == 1) {
            sb.append("户名不能为空！\n");
        } else if (checkName == 2) {
            sb.append("投保人姓名长度必须大于等于3个字节，小于等于100字节\n");
        } else if (checkName == 3) {
            sb.append("投保人姓名中含有特殊字符及数字，请重新输入，谢谢！\n");
        } else if (checkName == 4) {
            sb.append("姓名不能为表情符号\n");
        } else if (checkName == 5) {
            sb.append("请输入正确的姓名间隔符“·”\n");
        }
        if (idCardType == 61) {
            if (!IDUtils.isForeignerName(name)) {
                sb.append("证件类型为“外国人永久居留身份证”时，投保人的姓名必须是英文字母，且逗号“，”必须在姓名中间，请重新输入！\n");
            }
        }
        if (StringUtils.isEmpty(phoneNum)) {
            sb.append("银行预留手机号码不能为空！\n");
        } else if (!CheckUtil.checkMobileWS(phoneNum)) {
            sb.append("银行预留手机号码位数不正确！\n");
        }


        if (idCardType == 0) {
            sb.append("证件类型不能为空！\n");
        }


        if (StringUtils.isEmpty(idCardNum)) {
            sb.append("证件号码不能为空！\n");
        } else if (!IDUtils.checkCardNum(idCardType, idCardNum)) {
            if (idCardType == 61) {
                sb.append("投保人的外国人永久居留身份证号码长度必须是15位，且前三位必须是大写字母，请重新输入！\n");
            } else if (idCardType == 16) {
                sb.append("港澳台居民居住证号码长度必须是18位，且必须以810000、820000、830000开头，请重新输入！\n");
            } else {
                sb.append("请输入正确的" + idCardTypeText + "号码\n");
            }
        }
        if (bankCardType.equals("0")) {
            sb.append("银行不能为空\n");
        }

        if (StringUtils.isEmpty(bankCardNum)) {
            sb.append("银行卡号不能为空！\n");
        } else if (bankCardNum.length() < 12 || bankCardNum.length() > 21) {
            sb.append("银行帐号必须12到21数字");
        }


        if (sb.length() > 0) {
            AlertDialog alertDialog = new AlertDialog(context);
            alertDialog.builder()
                    .setTitle("请完善信息")
                    .setMsg(sb.toString())
                    .setCancelable(false)
                    .setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.25))
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            NBSEventTraceEngine.onClickEventExit();
                        }

                    })
                    .show();
        } else {
            if (mPayApplyBO == null) {
                mPayApplyBO = new PayApplyBO();
                mPayApplyBO.setAccName(name);
                mPayApplyBO.setAccCode(bankCardNum);
                mPayApplyBO.setCertiCode(idCardNum);
                mPayApplyBO.setCertiType(idCardType);
                mPayApplyBO.setAccBank(bankCardType);
                mPayApplyBO.setPayWay(payWay);
            }
            // The mobile number is set on every successful check, including on a reused
            // mPayApplyBO, so a changed phone number reaches the next request.
            mPayApplyBO.setMobile(phoneNum);
            LogUtils.e("mPayApplyBO", mPayApplyBO);
            result = true;
        }
        return result;
    }


    @Override
    protected void onStop() {
        // Stops the countdown so the ticker does not keep posting after the dialog stops.
        mBtGetMakeSureNum.removeCallbacks(mRunnable);
    }

    /**
     * Snapshots used by the focus listener to detect edits between focus gain and focus loss.
     */
    String hasFocusText = "";
    String noFocusText = "";
    /**
     * The full link from an S result, including any query string. The clickable span opens it.
     */
    private String path;

    /**
     * One ticker updates both SMS buttons and posts itself on mBtGetMakeSureNum's handler. With
     * countDownTime at 60, the first run shows 59, and the run that reaches 0 enables and relabels
     * both buttons, about 59 seconds after the first post.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            countDownTime--;
            if (countDownTime <= 0) {
                canButtonEnabled(mBtGetMakeSureNum, true);
                canButtonEnabled(mBtMsgVer, true);
                mBtGetMakeSureNum.setText("获取验证码");
                mBtMsgVer.setText("短信验证");
                mBtGetMakeSureNum.removeCallbacks(mRunnable);
            } else {
                mBtGetMakeSureNum.setText("重新发送（[" + countDownTime + "s]）");
                mBtMsgVer.setText("重新发送（[" + countDownTime + "s]）");
                mBtGetMakeSureNum.postDelayed(mRunnable, 1000);
            }
        }
    };

    /**
     * Passed to the account-setting fragment under the argument key "optionTxt".
     */
    private String potionTxt;

    /**
     * Fields are set before super.show() so that a first-time onCreate sees mPayApplyBO and locks
     * the form. The page layout is applied after super.show() because the views exist only after
     * onCreate.
     */
    public void showWithInfo(PayApplyBO payApplyBO, String potionTxt, String resultDesc) {
        this.potionTxt = potionTxt;
        LogUtils.e("potionTxt", "" + potionTxt);

        mPayApplyBO = payApplyBO;
        fromFirstPageOrPayPage = PAY_PAGE;
        super.show();
        controlPageByAuthResultDesc(resultDesc);
        // The radio listener is removed before the stored pay way is checked, so setting it
        // neither fetches the bank list nor resets the page. It stays removed for the rest of this
        // dialog's life.
        mRgPayWay.setOnCheckedChangeListener(null);
        switch (mPayApplyBO.getPayWay()) {
            case 3:
                mRgPayWay.check(R.id.rb_many_pay);
                break;
            case 16:
                mRgPayWay.check(R.id.rb_rightnow_pay);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the editable first page. When checking the first radio button changes the selection,
     * the listener fetches the bank list and resets the page.
     */
    @Override
    public void show() {
        fromFirstPageOrPayPage = FIRST_PAGE;
        super.show();
        payWay = 16;
        mRgPayWay.check(R.id.rb_rightnow_pay);
    }

    @Override
    public void onResponsSuccess(int acceptId, Object result) {
        ProgressDialogUtils.dismiss();
        switch (acceptId) {
            case authenticationTag:
                mTvResult.setText("");
                Results authResult = (Results) result;
                // OK is disabled whatever the outcome, so a request cannot be resubmitted until a
                // later query or check enables it again.
                canButtonEnabled(mBtOk, false);
                if (authResult.getResultCode() == 1) {
                    ToastUtils.showLong("转账授权成功");
                    mTvResult.setText("无需授权或已授权成功！");
                    mLlPhoneVer.setVisibility(View.GONE);
                    mBtChange.setVisibility(View.GONE);
                } else {
                    ToastUtils.showLong("转账授权失败");
                    mTvResult.setText(authResult.getErrDesc());
                    // Only the pay page offers the change button after a failure. It cancels the
                    // existing application.
                    if (fromFirstPageOrPayPage == PAY_PAGE) {
                        mBtChange.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case validationCodeTag:
                Results codeResult = (Results) result;
                LogUtils.e("codeResultErrCode" + codeResult.getErrCode());
                LogUtils.e("codeResultResultCode" + codeResult.getResultCode());
                LogUtils.e("codeResultResultDesc" + codeResult.getResultDesc());
                if (codeResult.getResultCode() == 1) {
                    ToastUtils.showLong("获取验证码成功");
                    // The returned resultDesc is kept as waterCode for the following
                    // authentication call.
                    waterCode = codeResult.getResultDesc();
                    canButtonEnabled(mBtGetMakeSureNum, false);
                    canButtonEnabled(mBtMsgVer, false);
                    countDownTime = 60;
                    // Removing the callback before posting keeps a repeated success from running
                    // two tickers, which would count down twice as fast.
                    mBtGetMakeSureNum.removeCallbacks(mRunnable);
                    mBtGetMakeSureNum.post(mRunnable);
                } else {
                    // Result code 2 is a reported failure. Error FP000032, which the toast
                    // describes as a card that is already authorized, also hides the code row and
                    // disables OK. Any other code shows its error text as a toast as well.
                    if (codeResult.getResultCode() == 2) {
                        ToastUtils.showLong("获取验证码失败");
                        if(codeResult.getErrCode().equals("FP000032")){
                            ToastUtils.showLong("当前卡号为已成功授权卡号");
                            mLlMakeSure.setVisibility(View.GONE);
                            mBtOk.setEnabled(false);
                            mBtOk.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
                        }
                        mTvResult.setText(codeResult.getErrDesc());
                    } else {
                        mTvResult.setText(codeResult.getErrDesc());
                        ToastUtils.showLong(codeResult.getErrDesc());
                    }
                }
                break;
            case getPayBankListTag:
                // An unchecked cast: the getPayBankList reply is taken to be a list of PayBankBO.
                List<PayBankBO> bankList = (List<PayBankBO>) result;
                LogUtils.e("bankList" + bankList.toString());
                initBankTypeListData(bankList);
                break;
            case cancelPayApplyTag:
                Results cancelPayResult = (Results) result;
                LogUtils.e("cancelPayResult" + cancelPayResult.getResultCode());
                // Only code 1 moves on. Any other code shows the server's error text and keeps the
                // dialog open.
                if (cancelPayResult.getResultCode() == 1) {
                    queryPremDetail();
                } else {
                    ToastUtils.showLong(cancelPayResult.getErrDesc());
                }
                break;
            case queryPremDetailTag:
                PayPremBO payPremBO = (PayPremBO) result;
                // Stores the fresh payPremBO and clears "recode" in global data. The dialog is
                // dismissed and then the account-setting fragment is opened, with potionTxt
                // attached only when it is non-null.
                BaseApplication.getInstance().setGlobalData("payPremBO", payPremBO);
                BaseApplication.getInstance().setGlobalData("recode", null);
                ER_ProblemSetAccountFragment fragment = new ER_ProblemSetAccountFragment();
                if (potionTxt != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("optionTxt", potionTxt);
                    fragment.setArguments(bundle);
                }
                dismiss();
                FragmentUtil.to(context, fragment);
                break;
            case authQueryTag:
                // Resets the result views to the default Y-style layout first, so parts of an
                // earlier R layout do not stay on screen.
                mTvResult.setText("");
                mTvResult2.setVisibility(View.GONE);
                mTvResult3.setVisibility(View.GONE);
                mLlMakeSure.setVisibility(View.VISIBLE);
                mBtMsgVer.setVisibility(View.GONE);
                mTvTime.setVisibility(View.VISIBLE);
                Results authQueryResult = (Results) result;
                LogUtils.e("dbgResultCode", authQueryResult.getResultCode());
                LogUtils.e("dbgResultDesc", authQueryResult.getResultDesc());
                // Code 1 means the letter in resultDesc decides the layout. Code 2 means no
                // authorization is needed. Any other code shows only a toast.
                if (authQueryResult.getResultCode() == 1) {
                    controlPageByAuthResultDesc(authQueryResult.getResultDesc());
                } else {
                    if (authQueryResult.getResultCode() == 2) {
                        canButtonEnabled(mBtOk, false);
                        canButtonEnabled(mBtSearch, false);
                        mTvResult.setText("无需授权或已授权成功！");
                        mLlPhoneVer.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showLong("查询是否转账授权异常");
                    }
                }
                break;

        }
    }

    /**
     * Picks the layout from the first character of resultDesc, which must be non-empty, since
     * substring(0, 1) throws on an empty string. Search and OK are shown at first, with search
     * hidden on the pay page. A letter other than Y, N, M, S or R leaves only that visibility
     * reset.
     */
    private void controlPageByAuthResultDesc(String resultDesc) {
        mBtSearch.setVisibility(View.VISIBLE);
        mBtOk.setVisibility(View.VISIBLE);
        if (fromFirstPageOrPayPage == PAY_PAGE) {
            mBtSearch.setVisibility(View.GONE);
        }
        String resultTip = resultDesc.substring(0, 1);
        // Y means an SMS code is needed: the phone block with its code row is shown and OK is
        // enabled.
        if ("Y".equals(resultTip)) {
            canButtonEnabled(mBtOk, true);
            canButtonEnabled(mBtSearch, false);
            mLlPhoneVer.setVisibility(View.VISIBLE);
        } else if ("N".equals(resultTip)) {
            canButtonEnabled(mBtOk, false);
            canButtonEnabled(mBtSearch, false);
            mTvResult.setText("无需授权或已授权成功！");
            mLlPhoneVer.setVisibility(View.GONE);
        } else if ("M".equals(resultTip)) {
            mLlPhoneVer.setVisibility(View.GONE);
            mTvResult.setText("此账户需要授权，请您点击“提交”按钮进行授权！");
            canButtonEnabled(mBtOk, true);
            canButtonEnabled(mBtSearch, false);
        } else if ("S".equals(resultTip)) {
            path = resultDesc.substring(1);
            int queryStart = path.indexOf("?");
            String showPath = queryStart >= 0 ? path.substring(0, queryStart) : path;
            Log.e("dbgpath", path);
            Log.e("dbgshowpath", showPath);
            SpannableString spanStr = new SpannableString("请您通过点击链接（" + showPath + "）完成转账授权操作。");
            // The prefix "请您通过点击链接（" is 9 characters, so the span covers exactly the shown path.
            // For example, a 20-character path gives the range 9 to 29, ending before the closing
            // bracket. The same range is used for color, underline and click.
            spanStr.setSpan(new ForegroundColorSpan(Color.BLUE), 9, 8 + showPath.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置前景色为蓝色
            spanStr.setSpan(new UnderlineSpan(), 9, 8 + showPath.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置下划线
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {//设置点击事件
                    NBSEventTraceEngine.onClickEventEnter(widget, this);
                    Uri uri = Uri.parse(path);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    NBSEventTraceEngine.onClickEventExit();
                }
            }, 9, 8 + showPath.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            mTvResult.setMovementMethod(LinkMovementMethod.getInstance());
            mTvResult.setText(spanStr);
            // On the pay page, OK is replaced by search, so the user queries again after finishing
            // in the browser.
            if (fromFirstPageOrPayPage == PAY_PAGE) {
                mBtSearch.setVisibility(View.VISIBLE);
                mBtOk.setVisibility(View.GONE);
            }
        } else if ("R".equals(resultTip)) {
            canButtonEnabled(mBtOk, true);
            canButtonEnabled(mBtSearch, false);
            mLlPhoneVer.setVisibility(View.VISIBLE);
            mLlMakeSure.setVisibility(View.GONE);
            mBtMsgVer.setVisibility(View.VISIBLE);
            mTvTime.setVisibility(View.GONE);
            mTvResult2.setVisibility(View.VISIBLE);
            mTvResult3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the page to the state before a query: OK disabled, search enabled, phone and code
     * cleared, countdown stopped, and buttons relabelled. On the first page mPayApplyBO is
     * dropped, so the next check builds it from the edited fields.
     */
    private void returnToStart() {
        if (mBtOk.isEnabled()) {
            canButtonEnabled(mBtOk, false);
        }
        if (!mBtSearch.isEnabled()) {
            canButtonEnabled(mBtSearch, true);
        }
        if (mLlPhoneVer.getVisibility() == View.VISIBLE) {
            mLlPhoneVer.setVisibility(View.GONE);
        }
        mTvResult.setText("");
        mTvResult2.setVisibility(View.GONE);
        mTvResult3.setVisibility(View.GONE);
        mEtPhoneNum.setText("");
        mEtMakeSureNum.setText("");
        if (fromFirstPageOrPayPage == FIRST_PAGE) {
            mPayApplyBO = null;
        }
        canButtonEnabled(mBtGetMakeSureNum, true);
        canButtonEnabled(mBtMsgVer, true);
        mBtGetMakeSureNum.setText("获取验证码");
        mBtMsgVer.setText("短信验证");
        mBtGetMakeSureNum.removeCallbacks(mRunnable);
    }

    /**
     * Keeps the enabled state and the background drawable matched, so a disabled button also looks
     * disabled.
     */
    private void canButtonEnabled(Button button, boolean b) {
        button.setEnabled(b);
        if (b) {
            button.setBackgroundResource(R.drawable.problem_opinion_btn);
        } else {
            button.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
        }
    }

    /**
     * ================================================================
     * 初始化转账时可以选择的银行类型
     * ================================================================
     */
    private void initBankTypeListData(List<PayBankBO> bankList) {
        // The selection goes back to the placeholder, because the previous bank may not be in the
        // new list. The list is rebuilt with the placeholder first and then each bank in the order
        // returned.
        bankCardType = "0";
        bankCardCertList.clear();
        bankCardCertList.add(new CertificateBO("请选择", "0"));
        for (int i = 0; i < bankList.size(); i++) {
            PayBankBO bankBO = bankList.get(i);
            bankCardCertList.add(new CertificateBO(bankBO.getBankName(), bankBO.getBankCode()));
        }
        LogUtils.e("bankCardCertList", bankCardCertList.toString());
        mBankCardType.update(bankCardCertList);
    }

    @Override
    public Boolean customManageResponsSuccess() {
        return true;
    }

    @Override
    public void onResponsFailed(int acceptId, String resultStr) {
        // Closes the progress dialog and shows a toast for the failed call. A tag not listed here
        // only closes the progress dialog.
        ProgressDialogUtils.dismiss();
        switch (acceptId) {
            case authenticationTag:
                ToastUtils.showLong("转账授权接口失败");
                break;
            case validationCodeTag:
                ToastUtils.showLong("获取验证码接口失败");
                break;
            case getPayBankListTag:
                ToastUtils.showLong("银行列表接口失败");
                break;
            case cancelPayApplyTag:
                ToastUtils.showLong("修改账号失败");
                break;
            case queryPremDetailTag:
                ToastUtils.showLong("查询应缴失败");
                break;
            case authQueryTag:
                ToastUtils.showLong("是否需要转账授权失败");
                break;
        }
    }

    @Override
    public void onResponsFinished(int acceptId) {

    }

    /**
     * The last focused EditText seen by isShouldHideInput, cleared when a touch lands outside it.
     */
    EditText editText = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (editText != null) {
                    editText.clearFocus();
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            // 必不可少，否则所有的组件都不会有TouchEvent了
            ret = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds. The bounds are strict, so a touch exactly on an edge counts as outside. It also
     * stores that EditText in editText for dispatchTouchEvent to clear.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            editText = (EditText) v;
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
