/*
 * Collects and submits the bank account that will pay a policy premium in a problem-case flow,
 * then opens a preview screen. The premium record comes from application global data. The form is
 * prefilled from the last failed payment record, else from the first earlier payment application,
 * else from the first customer. The chosen bank lives in global data under "payBankBO", which the
 * grid adapter, the other-bank popup, the OCR result handler, check and saveApplyInfo all read or
 * write. Each server call carries a request tag, and onResponsSuccess chains the submit steps: an
 * optional card BIN lookup, a bank limit check, the save, then the preview.
 */
package com.evletix.app.einsu.fragment.problem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuAccountOcrActivity;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.QueryBankDao;
import com.evletix.app.einsu.dialog.BigAlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.CardInfoBO;
import com.evletix.app.einsu.model.MultiselectItemBO;
import com.evletix.app.einsu.model.PayFailReasonBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.BankSelector;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.Multiselect;
import com.evletix.app.einsu.view.RadioSwitch;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.apply.bmodel.OrganRecordBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankCardBinBO;
import com.evletix.intserv.einsu.pay.bmodel.PayCustInfoBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/****
 * 填写账号信息页面 ER_ProblemSetAccountFragment
 */
@NBSInstrumented
public class ER_ProblemSetAccountFragment extends ER_ProblemCommonFragment implements View.OnClickListener {


    private CertificatesSelector mCertificatesSelector;
    private TextView mCardType;
    private RadioSwitch mPayType;
    private TextView mTvOtherBank;
    private BankSelector mBankSelector;
    private Button mBtnSubmit;
    private PopupWindow popupWindow;// 更多银行的弹窗
    private EditText mProblemCardNo;// 问题件的帐号
    private Button mBtnModify;//修改账号
    private BankListAdapter listAdapter;
    private GridView mBankList;
    private ImageView mCardA;
    private String organId;
    private EditText mAccountName;
    private EditText mCardNo;
    /**
     * Request tags passed to hessianRequest. onResponsSuccess and onResponsFailed switch on them
     * to route each reply, so every tag must stay distinct, including the static ones below.
     */
    private final int getPayBankListTag = 101;// 获取银行列表
    private final int saveApplyInfoTag = 102;// 保存账户信息
    private final int previewApplyTag = 103;// 账户信息预览
    private final int getPayBankCardBinTag = 104;// 获取银行卡BIN
    /**
     * Both limit tags call the same service. The tag alone decides whether the reply fills the
     * limit table or checks the premium against the selected bank's limit.
     */
    private static final int getBankLimtListTag1 = 105;// 获取银行限额并显示限额表
    private static final int getBankLimtListTag2 = 106;// 获取银行限额并校验保费
    private static final int authQueryTag = 107;// 查询是否转账授权
    private BaseApplication mApplication;

    /**
     * Payment way sent to the server: 16 for real-time payment, 3 for bank batch transfer.
     * getPayBankList recomputes it from the switch, and check, saveApplyInfo and the limit check
     * read it.
     */
    private int payWay = 16;
    /**
     * Fixed list of ten common banks shown as grid cells. Its order is the grid order, and each
     * code in it needs an icon in bankIconMap.
     */
    private List<PayBankBO> oftenBankList;// 常用银行列表
    private List<PayCustInfoBO> custList;// 投保人和被保人
    /**
     * Stays 0 when no logged-in user with an id is found.
     */
    private long userID = 0;
    /**
     * Icon resource per common bank code. getView unboxes the looked-up value, so a common bank
     * without an entry here cannot be drawn.
     */
    private Map<String, Integer> bankIconMap = new HashMap<String, Integer>();

    private String payPremId;

    /**
     * Rows from the limit service, each a map keyed by the four keys below. The list is replaced
     * on every limit reply.
     */
    private List<HashMap<String, String>> payBankLimitMapList = new ArrayList<HashMap<String, String>>();// 银行限额列表
    /**
     * Keys into each limit row. The two amount keys hold limits in units of ten thousand, as the
     * limit check compares them.
     */
    private String BANK_CODE_LIMIT_KEY = "bankcode";
    private String BANK_NAME_LIMIT_KEY = "bankname";
    private String BANK_RIGHTNOW_LIMIT_KEY = "dayMaxMount";// 实时支付限额
    private String BANK_MANY_LIMIT_KEY = "batchMaxMount";// 批量支付限额
    private AlertDialog dialog;

    /**
     * Set to 1 when the form is prefilled from a failed record or an earlier application, or after
     * an OCR photo comes back. The value is forwarded to the OCR activity.
     */
    private int NEW_ADD_OCR = 0;// 第一次更换银行卡标志位:0代表不需要,1代表需要

    /**
     * Stays -1 until known. It is 0 when an earlier application exists and its account is kept,
     * which makes saveApplyInfo set pay-auth value 2. It becomes 1 after the modify button is
     * pressed.
     */
    private int isNeedShowPayAuth = -1;// 是否显示转账授权

    /**
     * 为1时未在问题件选项中进入也必须识别银行卡
     */
    private int payCardRec = 0;

    /**
     * Tags for the two-argument showTipConfirmDialog, which pick its buttons and help text.
     * PAY_DATE is also passed as the check tag to the four-argument overload.
     */
    private final int BANK_LIMIT = 1;
    private final int BANK_INFO = 2;
    private final int PAY_DATE = 3;
    private final int ONLY_HOLDER = 4;
    private final int BANK_BIN_CHECK = 5;
    private final int AUTH_QUERY = 6;

    private PayFailReasonBO reasons;
    /**
     * Bank code currently highlighted in the grid, written through BankListAdapter.setCode. An
     * empty string highlights nothing.
     */
    private String code = "";
    /**
     * Codes of the banks the server accepts for the current payment way. Common banks outside this
     * list are greyed and cannot be tapped, and check rejects a selected bank that is not in it.
     */
    private List<String> bankCodes = new ArrayList<String>();
    /**
     * Server banks outside the common set. The popup adapter is built over this same list, which
     * is cleared and refilled in place on each bank-list reply.
     */
    private List<PayBankBO> otherBankList = new ArrayList<PayBankBO>();// ListView适配器的数据源
    private List<String> oftenBankCodes = new ArrayList<String>();
    /**
     * Server banks keyed by full bank name, used to match the bank name read by OCR.
     */
    private Map<String, PayBankBO> bankMap = new HashMap<String, PayBankBO>();
    private String bankCodeBankMap = "";
    /**
     * Raw server bank list from the last reply, handed to the OCR activity.
     */
    private List<PayBankBO> banklist2 = new ArrayList<PayBankBO>();
    private UnOftenBankAdapter unOftenBankAdapter;
    private RelativeLayout mRlAll;
    private TextView mTvAccountTip;
    /**
     * Saved bank card photo. When it is null, switching the payment way clears the bank selection,
     * and check may require card recognition.
     */
    private Bitmap bitmap1;
    private PayPremBO mPayPrem;
    /**
     * Option text from the fragment arguments. When set, a card photo is required and the problem
     * message leads to the handling fragment.
     */
    private String potionTxt;
    private int proId;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.er_problem_set_account, null);
        mApplication = BaseApplication.getInstance();
        // organId and userID stay unset unless a user with a non-empty id exists. That id string
        // must parse as a long.
        ISUser user = BaseApplication.getUser_2();
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            organId = user.getOrganId();
            userID = Long.parseLong(user.getUserId());
        }
        // The premium record must already be in global data under payPremBO. It is dereferenced on
        // the next line and throughout initView.
        mPayPrem = (PayPremBO) mApplication.getGlobalData("payPremBO");
        LogUtils.i("mPayPrem:" + mPayPrem.toString());
        Bundle bundle = getArguments();
        if (bundle != null) {
            potionTxt = bundle.getString("optionTxt");
        }
        // The card recognition flag is read from the entry under key 3, and only when the map
        // holds more than three entries. A value of 1 forces card recognition in check even
        // without an option text.
        Map<Integer, OrganRecordBO> organRecordBoMap = (Map<Integer, OrganRecordBO>) mApplication.getGlobalData("OrganRecordMap");
        if (organRecordBoMap != null && organRecordBoMap.size() > 3) {
            OrganRecordBO organRecordBO = organRecordBoMap.get(3);
            LogUtils.e("organRecordBoMapshouqi", organRecordBO);
            if (organRecordBO != null) {
                payCardRec = organRecordBO.getPayCardRec();
            }
        }
        // initView must run first because it creates listAdapter and sets the payment-way switch
        // that getPayBankList reads.
        initView(view);
        initData();

        return view;
    }

    /**
     * 初始化控件信息
     */
    private void initView(View view) {
        mRlAll = (RelativeLayout) view.findViewById(R.id.rl_all);
        mPayType = (RadioSwitch) view.findViewById(R.id.pay_type);
        mBankList = (GridView) view.findViewById(R.id.bank_list);
        mProblemCardNo = (EditText) view.findViewById(R.id.problem_card_no);
        mCardA = (ImageView) view.findViewById(R.id.card_a);
        mAccountName = (EditText) view.findViewById(R.id.account_name);
        mCertificatesSelector = (CertificatesSelector) view.findViewById(R.id.certificates_selector);
        mCardNo = (EditText) view.findViewById(R.id.card_no);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mBtnModify = (Button) view.findViewById(R.id.btn_modify);
        mCardType = (TextView) view.findViewById(R.id.card_type);
        mTvAccountTip = (TextView) view.findViewById(R.id.tv_account_tip);

        mCardA.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mCertificatesSelector.setOnClickListener(null);
        // The id number field is read-only here; it is filled from customer data, the account-name
        // picker or prefilling.
        mCardNo.setEnabled(false);
        // Switching the payment way refetches the bank list, since the accepted banks depend on
        // payWay. Without a card photo the current bank selection is also dropped; with a photo it
        // is kept.
        mPayType.setOnRadioCheckedChangeListener(new RadioSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean flag) {
                if (bitmap1 == null) {
                    listAdapter.setCode("");
                    listAdapter.notifyDataSetChanged();
                    mApplication.setGlobalData("payBankBO", null);
                }
                getPayBankList();// 获取支付银行的列表
            }
        });
        // The adapter must exist before fillPayBankList, which attaches it to the grid, and before
        // any switch change, whose listener uses it.
        listAdapter = new BankListAdapter();
        fillPayBankList();
        // Grid positions below the common-bank count select that bank only if the server accepts
        // it. The last two cells are extra: with ten common banks getCount is 12, so tapping
        // position 10 gives 12 == 10 + 2 and opens the other-bank popup, while tapping 11 gives 12
        // == 11 + 1 and requests the limit table.
        mBankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
                if (i < oftenBankList.size()) {
                    PayBankBO bankBO = oftenBankList.get(i);
                    String code = bankBO.getBankCode();
                    if (bankCodes.contains(code)) {
                        mApplication.setGlobalData("payBankBO", bankBO);
                        listAdapter.setCode(bankBO.getBankCode());
                        listAdapter.notifyDataSetChanged();
                    }
                } else if (listAdapter.getCount() == i + 2) {
                    showPopupWindow(view1, view);
                } else if (listAdapter.getCount() == i + 1) {
                    getBankLimit(getBankLimtListTag1);
                }
            }
        });

        // Account-name choices, one per remaining customer, with the name used as both code and
        // label.
        final ArrayList<MultiselectItemBO> payer = new ArrayList<MultiselectItemBO>();// 投保人信息
        custList = mPayPrem.getCustList();// 投保人和被保人
        // Pay customer type "1" keeps only the first customer, so the account must belong to that
        // person. check enforces the same rule on the id number.
        if (mPayPrem.getPayCustType() != null && mPayPrem.getPayCustType().equals("1")) {//1表示付款账号必须是投保人
            if (custList.size() > 1) {
                custList.remove(1);
            }
        }
        // When the two entries share the same id type and id code, the second is dropped so the
        // picker shows one name.
        if (custList.size() > 1) {//如果投保人和被保人信息一样只取第一条投保人信息
            if (custList.get(0).getIdType() == custList.get(1).getIdType() && custList.get(0).getIdCode().equals(custList.get(1).getIdCode())) {
                custList.remove(1);
            }
        }
        LogUtils.i("custList" + custList);

        if (custList != null) {
            for (PayCustInfoBO cust : custList) {
                payer.add(new MultiselectItemBO().setCode(cust.getName()).setName(cust.getName()));
            }
            // Holder id type and number start from the first customer. Prefilling further down may
            // overwrite them.
            mCertificatesSelector.setItem(custList.get(0).getIdType());
            mCardNo.setText(custList.get(0).getIdCode());
        }
        try {
            // Picking an account name copies the matching customer's id type and number into the
            // form. If two customers share a name, the last match wins.
            final Multiselect mSelect = new Multiselect(mAccountName, payer);
            mSelect.setmListener(new Multiselect.OnItemClickAccountListener() {

                @Override
                public void onItemClick(String accountName) {
                    if (custList != null) {
                        for (PayCustInfoBO cust : custList) {
                            if (accountName.equals(cust.getName())) {
                                mCertificatesSelector.setItem(cust.getIdType());
                                mCardNo.setText(cust.getIdCode());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("!!!!!!!!!", payer.size() + "");
            e.printStackTrace();
        }

        // saveApplyInfo later parses this account-type view's tag as an integer, so that tag must
        // be set before submit.
        try {
            new Multiselect(mCardType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Last failed deduction record. It is cleared after a successful preview, so coming back
        // to this screen then no longer prefills from it.
        reasons = (PayFailReasonBO) mApplication.getGlobalData("recode");// 获得上一次扣款失败信息

        payPremId = mPayPrem.getPayPremId() + "";
        LogUtils.i("getSellChannel" + mPayPrem.getSellChannel());
        LogUtils.i("getUwDecision" + mPayPrem.getUwDecision());
        // For sell channel 3 together with underwriting decision 6, the payment-way switch is
        // locked.
        if (mPayPrem.getSellChannel() == 3 && mPayPrem.getUwDecision() == 6) {
            mPayType.setEnAvailable(false);
            mPayType.setDefault(false);//默认选择银行批量转账
        }

        // Prefill source priority: the failed record first, then the first earlier application.
        // With neither, only the first customer's details remain.
        if (reasons != null) { // 显示上一次失败记录
            NEW_ADD_OCR = 1;
            // 写入上一次失败原因的账户信息
            LogUtils.e("acct", reasons.bankName + "reasons.bankName");
            LogUtils.e("acct", reasons.accountName + "reasons.accountName");
            // Real-time payment is selected only when the failed attempt used payWay 16; otherwise
            // batch transfer is selected.
            mPayType.setDefault(reasons.payWay == 16);

            // OCR读取后的照片
            bitmap1 = ReadyDataStoreTool.getReadyDataBitmap(getActivity(), payPremId, ReadyDataStoreTool.PersonType.FRISTPAY, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");

            // The stored photo for this premium id is shown when present. A null photo leaves the
            // default image and keeps card recognition required.
            if (null != bitmap1) {
                mCardA.setImageBitmap(bitmap1);
            }
            // The failed record stores only a bank code, so the full bank object is looked up in
            // the local bank table. With no match, the global selection is left as it was.
            List<PayBankBO> bankList = QueryBankDao.getAllBank(getActivity());
            for (int i = 0; i < bankList.size(); i++) {
                if (bankList.get(i).getBankCode().equals(reasons.bankCode)) {
                    PayBankBO payBankBO = bankList.get(i);
                    mApplication.setGlobalData("payBankBO", payBankBO);
                    break;
                }
            }

            LogUtils.e("acct", "AccBank1111" + reasons.bankName);

            // The cell is highlighted by code even before the server list arrives. It stays grey
            // if the server later omits that bank.
            listAdapter.setCode(reasons.bankCode);
            listAdapter.notifyDataSetChanged();

            mProblemCardNo.setText(reasons.cardNum);
            mAccountName.setText(reasons.accountName);
            mCertificatesSelector.setItem(reasons.certiType);
            mCardNo.setText(reasons.certiCode);
        } else {// 上次失败信息为空
            LogUtils.i("信息为空");

            // An earlier application exists, so its account is shown with a modify button.
            // Pressing the button hides the panel, and the new account then goes out without the
            // pay-auth value that saveApplyInfo would otherwise set.
            if (mPayPrem.getApplyList().size() > 0) {
                isNeedShowPayAuth = 0;
                mRlAll.setVisibility(View.VISIBLE);
                mBtnModify.setVisibility(View.VISIBLE);
                mBtnModify.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isNeedShowPayAuth = 1;
                        mRlAll.setVisibility(View.GONE);
                        mBtnModify.setBackgroundColor(Color.GRAY);
                        mBtnModify.setEnabled(false);
                    }
                });

                // Only the first application in the list is used for prefilling.
                PayApplyBO payApplyBO = mPayPrem.getApplyList().get(0);
                NEW_ADD_OCR = 1;

                mPayType.setDefault(payApplyBO.getPayWay() == 16);

                // OCR读取后的照片
                bitmap1 = ReadyDataStoreTool.getReadyDataBitmap(getActivity(), payPremId, ReadyDataStoreTool.PersonType.FRISTPAY, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");

                if (bitmap1 != null) {
                    mCardA.setImageBitmap(bitmap1);
                }

                LogUtils.e("acctbank", payApplyBO.getAccBankCode());

                // The local bank table is matched against the application's getAccBank value, the
                // same value highlighted below.
                List<PayBankBO> bankList = QueryBankDao.getAllBank(getActivity());
                for (int i = 0; i < bankList.size(); i++) {
                    if (bankList.get(i).getBankCode().equals(payApplyBO.getAccBank())) {
                        PayBankBO payBankBO = bankList.get(i);
                        mApplication.setGlobalData("payBankBO", payBankBO);
                        break;
                    }
                }

                listAdapter.setCode(payApplyBO.getAccBank());
                listAdapter.notifyDataSetChanged();

                mProblemCardNo.setText(payApplyBO.getAccCode());
                mAccountName.setText(payApplyBO.getAccName());
                mCertificatesSelector.setItem(payApplyBO.getCertiType());
                mCardNo.setText(payApplyBO.getCertiCode());
            }

        }

        // The option text overrides the earlier switch state. The real-time option locks the
        // switch on real-time, the modify-account option locks it on batch, and the payment option
        // leaves it as it is.
        if (potionTxt != null) {
            LogUtils.e("###potionTxt", potionTxt);
            if ("转实时支付".equals(potionTxt)) {
                mPayType.setEnAvailable(false);
                mPayType.setDefault(true);
                mPayType.setDefaultVisibility(true);
            } else if ("修改账号".equals(potionTxt)) {
                mPayType.setEnAvailable(false);
                mPayType.setDefault(false);
                mPayType.setDefaultVisibility(false);
            } else if ("缴费".equals(potionTxt)) {
            }

        }

        // The marketing flags run last, so they win over everything above. If both flags are N,
        // the second block runs after the first, and real-time transfer ends up selected with the
        // switch locked.
        if (mPayPrem.getMrktTacticBO() != null) {
            MrktTacticBO mrktTacticBO = mPayPrem.getMrktTacticBO();
            //SynPayFlag 为N时禁用实时转账
            if ("N".equals(mrktTacticBO.getSynPayFlag())) {
                mPayType.setEnAvailable(false);//禁用支付方式切换
                mPayType.setDefault(false);//默认选择“保险费银行批量转账”
            }
            //TransferBatchFlag 为N时禁用批量转账
            if ("N".equals(mrktTacticBO.getTransferBatchFlag())) {
                mPayType.setEnAvailable(false);//禁用支付方式切换
                mPayType.setDefault(true);//选择“实时转账”
            }
        }

        // A card front image kept in global data is shown only when the global option text is the
        // modify-account option.
        if (mApplication.getGlobalData("optionTxt") != null && mApplication.getGlobalData("bankcarda") != null) {
            if (((String) mApplication.getGlobalData("optionTxt")).equals("修改账号")) {
                Bitmap cardA = (Bitmap) mApplication.getGlobalData("bankcarda");
                mCardA.setImageBitmap(cardA);
            }
        }

    }

    private void initData() {
        getPayBankList();// 获取支付银行的列表
    }

    /****
     * 获取银行列表
     */
    private void getPayBankList() {
        // The shared success and failure handlers dismiss this progress dialog.
        ProgressDialogUtils.show(getActivity(), "查询银行列表...", getPayBankListTag);
        // payWay is taken from the switch here, so every later step uses the payment way the
        // latest bank list was fetched for.
        if (mPayType.isChecked()) {
            payWay = 16;// 实时支付
        } else {
            payWay = 3;// 批量转账
        }
        String sellchanel = "" + Policy.getPolicyType();
        // 根据userID，organID，渠道销售类型来获取保险公司银行列表
        Object[] params = {userID, organId, payWay, 1, sellchanel, 3, Global.deviceID};
        hessianRequest(getPayBankListTag, "getPayBankList", params, 1, false);
    }

    /**
     * 获取银行转账限额
     *
     * @param tag 请求标识
     */
    private void getBankLimit(int tag) {
        // The tag passed in decides how the reply is used: getBankLimtListTag1 shows the table,
        // and getBankLimtListTag2 checks the premium against the selected bank.
        Object[] params = {3, Global.deviceID};
        ProgressDialogUtils.show(getActivity(), "正在获取信息...", tag);
        hessianRequest(tag, "getBankLimtList", params, 1, false);
    }

    /**
     * 账户信息预览
     *
     * @param payApplyId
     */
    private void previewApply(Long payApplyId) {
        ProgressDialogUtils.show(getActivity(), "查询预览信息...", previewApplyTag);
        // payApplyId comes from the description string of the save reply.
        Object[] params = {payApplyId, 3, Global.deviceID};
        hessianRequest(previewApplyTag, "previewApply", params, 1, false);
    }

    /**
     * 获取银行卡BIN接口
     *
     * @param bankCardNum 银行账户号
     */
    private void getPayBankCardBin(String bankCardNum) {
        ProgressDialogUtils.show(getActivity(), "校验中...", getPayBankCardBinTag);
        Object[] params = {bankCardNum, 3, Global.deviceID};
        hessianRequest(getPayBankCardBinTag, "getPayBankCardBin", params, 1, false);
    }

    /**
     * 查询是否转账授权
     */
    private void authQuery() {
        // Needs a selected bank in global data. The application is built from the current form
        // fields and payWay, with the id type converted from its displayed name.
        PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("payBankBO");
        PayApplyBO mPayApplyBO = new PayApplyBO();
        mPayApplyBO.setAccName(mAccountName.getText().toString());
        mPayApplyBO.setAccCode(mProblemCardNo.getText().toString());
        mPayApplyBO.setCertiCode(mCardNo.getText().toString());
        mPayApplyBO.setCertiType(DictTool.parseIdTypeName(mCertificatesSelector.getText().toString()));
        mPayApplyBO.setAccBank(bankBO.getBankCode());
        mPayApplyBO.setPayWay(payWay);
        LogUtils.e("acctmPayApplyBO", mPayApplyBO);

        ProgressDialogUtils.show(getActivity(), "是否需要转账授权...", authQueryTag);
        // The current user's staff id string is parsed as a long, so a logged-in user must be
        // present. Reply code 1 asks the user to confirm, and code 2 saves directly.
        Object[] params = {Policy.getPolicyType(), mPayApplyBO, Long.valueOf(BaseApplication.getUser_2().getRawStaffId()), 3};
        hessianRequest(authQueryTag, "authQuery", params, 1, false);
    }


    /****
     * 向图标列表中添加银行信息
     */
    private void fillPayBankList() {
        // The icon map and the common list must carry the same ten codes, because getView looks up
        // the icon of every common bank.
        bankIconMap.put("0001", R.drawable.bank_gs);
        bankIconMap.put("0002", R.drawable.bank_js);
        bankIconMap.put("0003", R.drawable.bank_zg);
        bankIconMap.put("0004", R.drawable.bank_ny);
        bankIconMap.put("0005", R.drawable.bank_jt);
        bankIconMap.put("0006", R.drawable.bank_zs);
        bankIconMap.put("0010", R.drawable.bank_xy);
        bankIconMap.put("0012", R.drawable.bank_ms);
        bankIconMap.put("0013", R.drawable.bank_pd);
        bankIconMap.put("0015", R.drawable.bank_yz);

        // List order sets the grid order; code 0013 comes before 0012 here.
        oftenBankList = new ArrayList<PayBankBO>();
        oftenBankList.add(new PayBankBO().setBankCode("0001").setShortBankName("工商银行").setBankName("中国工商银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0002").setShortBankName("建设银行").setBankName("中国建设银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0003").setShortBankName("中国银行").setBankName("中国银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0004").setShortBankName("农业银行").setBankName("中国农业银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0005").setShortBankName("交通银行").setBankName("中国交通银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0006").setShortBankName("招商银行").setBankName("招商银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0010").setShortBankName("兴业银行").setBankName("兴业银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0013").setShortBankName("浦发银行").setBankName("浦东发展银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0012").setShortBankName("民生银行").setBankName("民生银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0015").setShortBankName("中国邮储").setBankName("中国邮政储蓄银行"));

        // Attached once the common list exists, since getCount reads its size.
        mBankList.setAdapter(listAdapter);

        // The same codes as oftenBankList. They split the server list into common and other banks
        // and decide whether the other-bank cell shows the selected name.
        oftenBankCodes.add("0001");
        oftenBankCodes.add("0002");
        oftenBankCodes.add("0003");
        oftenBankCodes.add("0004");
        oftenBankCodes.add("0005");
        oftenBankCodes.add("0006");
        oftenBankCodes.add("0010");
        oftenBankCodes.add("0013");
        oftenBankCodes.add("0012");
        oftenBankCodes.add("0015");

    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // Every reply dismisses the progress dialog first. A step that chains a further request
        // opens a new dialog inside that request method.
        super.onResponsSuccess(actionTag, resData);
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case getPayBankListTag:// 获得接口成功
                // All three derived collections are rebuilt from scratch for the new payment way.
                // Example: a reply with codes 0001, 0004 and 0099 makes bankCodes hold all three,
                // makes otherBankList hold only the 0099 bank, and maps each full name to its bank
                // in bankMap.
                bankCodes.clear();
                otherBankList.clear();
                bankMap.clear();
                banklist2 = (List<PayBankBO>) resData;
                for (int i = 0; i < banklist2.size(); i++) {
                    PayBankBO payBank = banklist2.get(i);
                    String bankCode = payBank.getBankCode();
                    String bankName = payBank.getBankName();
                    bankCodes.add(bankCode);
                    if (!oftenBankCodes.contains(bankCode)) {
                        otherBankList.add(payBank);
                    }
                    bankMap.put(bankName, payBank);
                }
                // The redraw greys the common banks missing from the new list. The popup adapter
                // sees the refilled otherBankList the next time it is built.
                listAdapter.notifyDataSetChanged();
                LogUtils.i("banklist2" + banklist2);
                LogUtils.i("otherBankList" + otherBankList);
                LogUtils.i("银行列表访问成功");
                break;

            case saveApplyInfoTag: // 保存账户信息
                Results result = (Results) resData;
                // Result code 1 means the account was saved, and the description then carries the
                // new payment application id. That id must parse as a long for the preview
                // request.
                if (result.getResultCode() == 1) {
                    LogUtils.e("###", "保存成功");
                    previewApply(Long.parseLong(result.getResultDesc()));// 预览信息接口

                } else {
                    // On failure the dialog only informs; the user stays on this screen with the
                    // form intact.
                    DialogHelper.showYesNoDialog(getActivity(), "保存信息失败", "原因:" + result.getErrDesc(), new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {

                        }
                    });
                    LogUtils.e("###", "保存失败");
                }
                break;

            case previewApplyTag: // 账户信息查询预览
                PayApplyBO payApplyBO = (PayApplyBO) resData;
                LogUtils.i("账户信息查询预览成功:" + payApplyBO.toString());
                // 预览界面跳转
                mApplication.setGlobalData("payApplyBO", payApplyBO);
                mApplication.setGlobalData("recode", null);
                jumpToNextProblemFragment(potionTxt, new ER_ProblemAccountInfoPreviewFragment());
                break;

            case getPayBankCardBinTag: // 获取银行卡BIN接口
                PayBankCardBinBO payBankCardBinBO = (PayBankCardBinBO) resData;

                // A missing reply, or a reply without a card BIN, skips the bank match and goes
                // straight to the limit check.
                if (payBankCardBinBO == null) { // 失败提醒
                    getBankLimit(getBankLimtListTag2);
                } else { // 成功提醒

                    if (StringUtils.isEmpty(payBankCardBinBO.getBankCardBin())) {// 没有卡号BIN
                        getBankLimit(getBankLimtListTag2);
                    } else if (payBankCardBinBO.getAcctType() == 8) {// 信用卡
                        showTipConfirmDialog("您提供的账号被识别为信用卡，可能会造成无法支付，请确认是否继续支付？", BANK_BIN_CHECK);
                    } else if (payBankCardBinBO.getAcctType() == 7) {//判断是否和选择的银行相符
                        PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("payBankBO");

                        if (bankBO.getBankCode().equals(payBankCardBinBO.getBankCode())) {
                            getBankLimit(getBankLimtListTag2);
                        } else {
                            showTipConfirmDialog("您输入的账号与所属银行不相符，可能会造成无法支付，请确认是否继续支付？", BANK_BIN_CHECK);
                        }

                    }
                }
                break;

            case getBankLimtListTag1: // 获得接口成功
                payBankLimitMapList = (List<HashMap<String, String>>) resData;
                showBankLimitDialog();
                break;

            case getBankLimtListTag2: // 获得接口成功
                payBankLimitMapList = (List<HashMap<String, String>>) resData;
                PayBankBO payBankBO = (PayBankBO) mApplication.getGlobalData("payBankBO");

                // The limit field is picked by payment way: the real-time limit for 16, the batch
                // limit for 3.
                String key = "";
                if (payWay == 16) {
                    key = BANK_RIGHTNOW_LIMIT_KEY;
                } else if (payWay == 3) {
                    key = BANK_MANY_LIMIT_KEY;
                }
                boolean hasBankLimit = false;
                // Only the first row whose code matches the selected bank and has a value for the
                // key is checked; the loop breaks after it.
                for (int i = 0; i < payBankLimitMapList.size(); i++) {
                    HashMap<String, String> payBankLimitMap = payBankLimitMapList.get(i);
                    if (payBankBO.getBankCode().equals(payBankLimitMap.get(BANK_CODE_LIMIT_KEY))) {
                        if (!TextUtils.isEmpty(payBankLimitMap.get(key))) {
                            hasBankLimit = true;
                            double maxAmountWan;//以万元为单位的银行限额
                            maxAmountWan = Double.valueOf(payBankLimitMap.get(key));
                            double periodPrem = mPayPrem.getPremium().doubleValue();
                            LogUtils.i("maxAmountWan" + maxAmountWan);
                            LogUtils.i("periodPrem" + periodPrem);

                            // Limits are in units of ten thousand, so the premium is divided by
                            // 10000. Example: limit "5" and premium 80000 give 5 < 8, so a dialog
                            // asks whether to go back. Premium 30000 gives 5 < 3, which is false,
                            // so the save runs.
                            if (maxAmountWan < periodPrem / 10000) {//支付金额大于银行的额度限制
                                // Uses the two-button overload, where any result other than 1
                                // saves anyway.
                                showTipConfirmDialog("温馨提示", "您的应付保险费金额已超出当前银行限额，是否返回修改?", PAY_DATE, 2);
                            } else {
                                saveApplyInfo();// 保存信息接口
                            }
                            break;
                        }
                    }
                }

                // A bank absent from the limit list, or one with no limit for this payment way, is
                // treated as unlimited and saved.
                if (!hasBankLimit) {
                    saveApplyInfo();// 保存信息接口
                }
                break;

            case authQueryTag:// 查询是否转账授权成功
                Results authResults = (Results) resData;
                // Result 1 means the account has no transfer authorisation and the user must
                // confirm. Result 2 saves directly, and any other code only shows a toast.
                if (authResults.getResultCode() == 1) {
                    showTipConfirmDialog("您所提供的银行账户未经转账授权，请确认是否继续提交？\n  转账授权的两种方式：\n 1、首页点击“06 转账授权”，对账号进行转账授权。\n 2、在点击“提交扣款”时，进行转账授权。", AUTH_QUERY);
                } else if (authResults.getResultCode() == 2) {
                    saveApplyInfo();
                } else {
                    ToastUtils.showLong("查询转账授权异常ResultCode" + authResults.getResultCode());
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        // Failures only dismiss the progress dialog and show the message. A failed step therefore
        // stops the submit chain, and the user must press submit again.
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case getPayBankListTag:
                ToastUtils.showLong("获取可选银行失败:" + message);
                break;
            case saveApplyInfoTag:
                ToastUtils.showLong("保存信息失败:" + message);
                break;
            case previewApplyTag:
                ToastUtils.showLong("账户信息查询预览失败:" + message);
                break;
            case getPayBankCardBinTag:
                ToastUtils.showLong("校验失败:" + message);
                break;
            case getBankLimtListTag1:
                ToastUtils.showLong("获取转账限额失败:" + message);
                break;
            case getBankLimtListTag2:
                ToastUtils.showLong("获取转账限额失败:" + message);
                break;

            case authQueryTag:
                ToastUtils.showLong("查询转账授权失败:" + message);
                break;
            default:
                break;

        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the card image opens the OCR activity for the bank card.
            case R.id.card_a:
                jumpIntoOcrActivity();
                break;

            case R.id.btn_submit:
                // check must pass first; it also stores the card photo for upload. The agent
                // features in global data decide whether the card BIN is verified before the limit
                // check.
                if (check()) {
                    AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) mApplication.getGlobalData("AgentFeatureBO");// 渠道特性
                    // Only the exact string "1" enables the BIN lookup.
                    boolean bankCardBinEnabled = "1".equals(mAgentFeatureBO.getBankCardBinEnabled());
                    if (bankCardBinEnabled) {
                        getPayBankCardBin(mProblemCardNo.getText().toString());
                    } else {
                        getBankLimit(getBankLimtListTag2);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void jumpIntoOcrActivity() {
        // Passes the current account number and the selected bank name, which is empty when no
        // bank is chosen.
        String bankNum = mProblemCardNo.getText().toString();

        PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("payBankBO");

        String bankName = "";
        if (bankBO != null) {
            bankName = bankBO.getBankName();
        }

        Intent intent = new Intent(getActivity(), EinsuAccountOcrActivity.class);
        intent.putExtra("BANKNAME", bankName);
        intent.putExtra("BANKNUM", bankNum);
        intent.putExtra("ACCTYPE", "1");
        intent.putExtra("BIZTYPE", "2");
        intent.putExtra("APPLYID", payPremId);
        // DOHAVEBITMAP is added only when a photo exists; otherwise the extra is simply absent.
        if (bitmap1 != null) {
            intent.putExtra("DOHAVEBITMAP", true);
        }
        intent.putExtra("PAYWAY", payWay);
        intent.putExtra("NEW_ADD_OCR", NEW_ADD_OCR);//第一次更换银行卡标志位:0代表不需要新增记录,1代表需要

        Bundle bundle = new Bundle();
        // The server bank list is sent as a Serializable, so the list object must be serializable.
        // Request code 1 tags the call, but onActivityResult switches only on the result code.
        bundle.putSerializable("BANKBOLIST", (Serializable) banklist2);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies without data are ignored, and only result code 88, a recognition result, is
        // handled.
        if (data != null) {
            switch (resultCode) {
                //88: 识别有结果
                case 88:
                    // This progress dialog is shown and dismissed within the same call.
                    ProgressDialogUtils.show(getActivity(), "正在填充信息...", 6666);

                    String ocrResultBank = data.getStringExtra("OCR_RESULT_BANK_NAME");
                    String ocrResultBankNum = data.getStringExtra("OCR_RESULT_BANK_NUM");
                    String ocrResultBankPhotoPath = data.getStringExtra("OCR_RESULT_BANK_PHOTO_PATH");

                    // A non-empty photo path means a photo was saved. The bitmap is reloaded from
                    // the store by premium id rather than from the path, and the card image shows
                    // a check mark.
                    if (!TextUtils.isEmpty(ocrResultBankPhotoPath)) {
                        //从本地读取识别后保存的图片
                        bitmap1 = ReadyDataStoreTool.getReadyDataBitmap(getActivity(), payPremId, ReadyDataStoreTool.PersonType.FRISTPAY, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
                        mCardA.setImageResource(R.drawable.duihao);
                        mCardA.setBackgroundResource(R.drawable.et_input_blue_circle_no_soild);
                        NEW_ADD_OCR = 1;
                    }

                    // The recognised number replaces whatever was typed.
                    mProblemCardNo.setText(ocrResultBankNum);
                    // The first server bank whose full name contains the recognised name is
                    // selected and highlighted. bankMap is a HashMap, so if several names contain
                    // it, which one wins is not fixed. With no match the earlier selection stays.
                    Set<String> bankNameBankMapSet = bankMap.keySet();
                    for (String bankNameBankMap : bankNameBankMapSet) {
                        if (bankNameBankMap.contains(ocrResultBank)) {
                            PayBankBO bankBoBankMap = bankMap.get(bankNameBankMap);
                            bankCodeBankMap = bankBoBankMap.getBankCode();
                            listAdapter.setCode(bankCodeBankMap);
                            mApplication.setGlobalData("payBankBO", bankBoBankMap);
                            listAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    ProgressDialogUtils.dismiss();//填充完数据就dismiss
                    break;

                default:
                    break;
            }

        }
    }


    /**
     * 保存账户信息
     */
    private void saveApplyInfo() {
        ProgressDialogUtils.show(getActivity(), "提交信息中...", saveApplyInfoTag);
        // This local Long id is the one sent to the server; the String field of the same name is
        // used for photo storage.
        Long payPremId = mPayPrem.getPayPremId();

        // A selected bank must exist; check has already required one.
        PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("payBankBO");
        PayApplyBO payApply = new PayApplyBO();
        payApply.setAccBank(bankBO.getBankCode());// 银行代码
        // The account type comes from the account-type view's tag, a string that must parse as an
        // integer.
        payApply.setAccType(Integer.valueOf((String) mCardType.getTag()));// 账户类型
        payApply.setPayWay(payWay);// 支付方式
        payApply.setAccCode(mProblemCardNo.getText().toString());// 账户编号
        payApply.setAccName(mAccountName.getText().toString());// 账户名称
        payApply.setCertiType(DictTool.parseIdTypeName(mCertificatesSelector.getText().toString()));// 账户持有人证件类型
        payApply.setCertiCode(mCardNo.getText().toString());// 账户持有人证件号码
        payApply.setNextIsApply(0);// 每次都是0
        // A failed record supplies the amount, statuses, application id and appointed date.
        // Otherwise only the first earlier application's id is carried over.
        if (reasons != null) { // 上次的失败原因
            // The amount string is trimmed before parsing, so surrounding spaces are allowed, but
            // the rest must be a number.
            payApply.setAmount(new BigDecimal(reasons.amount.trim()));// 应付金额
            payApply.setAppStatus(reasons.appStatus);
            payApply.setPayStatus(reasons.payStatus);// 支付状态
            payApply.setPayApplyId(reasons.payApplyId);
            payApply.setAppointDate(reasons.appointDate);
        } else if (mPayPrem.getApplyList().size() > 0) {
            PayApplyBO payApplyBO = mPayPrem.getApplyList().get(0);
            LogUtils.i("getPayApplyId:" + payApplyBO.getPayApplyId());
            payApply.setPayApplyId(payApplyBO.getPayApplyId());
        }
        payApply.setDueTime(mPayPrem.getDueTime());//截止支付日
        // The application number is the count of earlier applications plus one, unless the
        // one-shot global applyNo flag is set, which forces 0 and is then cleared. Without the
        // flag, the application id is reset to null so a new application is created. Example: two
        // earlier applications and no flag give applyNo 3 and no id.
        Integer applyNo = mPayPrem.getApplyList().size() + 1;
        if (mApplication.getGlobalData("applyNo") != null) {
            applyNo = 0;//更换银行账户时，申请序号为：0
            mApplication.setGlobalData("applyNo", null);
        } else {
            // 同一账户不同银行卡也要生成不同的申请单
            payApply.setPayApplyId(null);
        }

        LogUtils.i("------applyNo:" + applyNo);

        // Pay-auth value 2 is set only while the earlier account is kept, that is, when the modify
        // button was not pressed.
        if (isNeedShowPayAuth == 0) {
            payApply.setPayAuth(2);
        }
        payApply.setVerifyResult(1);
        LogUtils.i("payApply" + payApply);

        Object[] params = {userID, payPremId, payApply, applyNo, 3, Global.deviceID};
        hessianRequest(saveApplyInfoTag, "saveApplyInfo", params, 1, false);
    }


    /***
     * 系统级别的确认对话框
     *
     * @param title
     * @param alertMingText
     * @param canCheckTag
     * @param tag
     */
    protected void showTipConfirmDialog(String title, String alertMingText, final int canCheckTag, final int tag) {
        // tag 1 shows a single confirm button. When that returns result 1 and canCheckTag is 1,
        // the account fields are reset to the first customer.
        if (tag == 1) {//返回修改账号
            DialogHelper.showChoiceDialog(getActivity(), title, alertMingText, "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                @Override
                public void onYesNoButtonClick(int resultBtnTag) {
                    if (resultBtnTag == 1) {
                        if (canCheckTag == 1) {
                            clearInfo();
                        }
                    }
                }
            });
        } else if (tag == 2) {
            // 询问机制，一般用于否-是
            DialogHelper.showChoiceDialog(getActivity(), title, alertMingText, "否", "是", new DialogHelper.DialogYesNoBtnClickBack() {
                @Override
                public void onYesNoButtonClick(int resultBtnTag) {
                    // Any result other than 1 continues with the save; result 1 leaves the form as
                    // it is.
                    if (resultBtnTag != 1) {
                        saveApplyInfo();
                    }
                }
            });
        } else {
            // 询问机制，一般用于否-是
            DialogHelper.showChoiceDialog(getActivity(), title, alertMingText, "否", "是", new DialogHelper.DialogYesNoBtnClickBack() {
                @Override
                public void onYesNoButtonClick(int resultBtnTag) {
                    // Any result other than 1 reruns the limit check and the save chain that
                    // follows it.
                    if (resultBtnTag != 1) {
                        getBankLimit(getBankLimtListTag2);
                    }
                }
            });
        }

    }


    /**
     * 检查录入信息是否符合规则
     */
    public boolean check() {
        // 验证过程使用的字符串
        final StringBuilder sb = new StringBuilder();
        // 准备本地数据
        final String cardNum = mProblemCardNo.getText().toString();
        // Validation reads only the current form state, the selected bank in global data and the
        // server bank codes.
        final String accunt = mAccountName.getText().toString();
        final PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("payBankBO");
        String idCardNo = mCardNo.getText().toString();
        // The holder rule runs first and returns at once. With pay customer type "1", the id
        // number must equal the first customer's, and the dialog offers to clear the form.
        if (mPayPrem.getPayCustType() != null && mPayPrem.getPayCustType().equals("1")&&!idCardNo.equals(custList.get(0).getIdCode())) {
            showTipConfirmDialog("信息错误", "付款账号必须是投保人账号，请修改付款账号", 1, 1);
            return false;
        }

        // A card photo is required whenever option text is present. Otherwise it is required only
        // when the organisation flag payCardRec is 1.
        if (potionTxt != null && bitmap1 == null) {
            sb.append("请识别银行卡\n");
        }
        if (potionTxt == null && payCardRec == 1 && bitmap1 == null) {
            sb.append("请识别银行卡\n");
        }
        if (bankBO == null) {
            sb.append("请选择银行\n");
        }
        if (TextUtils.isEmpty(cardNum)) {
            sb.append("请填写银行卡号\n");
        }

        // The account-number rules apply only when both a number and a bank exist. All messages
        // are collected and shown together.
        if (!TextUtils.isEmpty(cardNum) && bankBO != null) {
            // Only digits and the listed dash characters are allowed. An empty string also
            // matches, but that case was reported above.
            if (!cardNum.matches("^[0-9\\-\\—\\——\\–]*$")) {
                sb.append("付款银行帐号不能为字母或特殊字符\n");
            }
            // A number containing a dash is checked further only for batch transfer with bank code
            // 0004. It must be 18 characters: two digits, one dash, then fifteen digits, such as
            // 12-345678901234567.
            if (cardNum.contains("-") || cardNum.contains("—") || cardNum.contains("–")) {
                //批量转账且为农业银行时，账号为18位，第3位为连接符
                if (payWay == 3 && bankBO.getBankCode().equals("0004")) {
                    if (cardNum.length() != 18) {
                        sb.append("选项为批量转账，农业银行时，付款银行帐号长度必须为18位\n");
                    } else if (!cardNum.matches("^[0-9]{2}[\\-\\—\\–]{1}[0-9]{15}$")) {
                        sb.append("选项为批量转账，农业银行时，付款银行帐号前2位为数字，第3位为'-'，且后15位为数字\n");
                    }
                }
            }
            // For real-time payment with bank code 0004, the length must be 16 to 20 characters.
            // Batch transfer with code 0004 and no dash gets no length check here.
            if (payWay == 16 && bankBO.getBankCode().equals("0004")) {//立即支付时，农业银行
                if (cardNum.length() < 16 || cardNum.length() > 20) {
                    sb.append("付款银行帐号必须16到20位数字\n");
                }
            }
            // All other banks need 12 to 21 characters, counting any dashes.
            if (!bankBO.getBankCode().equals("0004")) {
                if (cardNum.length() < 12 || cardNum.length() > 21) {
                    sb.append("付款银行帐号必须12到21数字\n");
                }
            }
        }
        if (TextUtils.isEmpty(accunt)) {
            sb.append("请填写用户名\n");
        }

        // A bank picked earlier, for example by OCR or from a failed record, may not be in the
        // list for the current payment way.
        if (bankBO != null && !bankCodes.contains(bankBO.getBankCode())) {
            sb.append("当前支付方式不支持此银行，是否重新拍照\n");
        }
        // Any message blocks submission; the dialog's button only closes it.
        if (sb.length() > 0) {
            final com.evletix.app.einsu.dialog.AlertDialog alertDialog = new com.evletix.app.einsu.dialog.AlertDialog(getActivity());
            alertDialog.builder().setTitle("参数错误").setMsg(sb.toString()).setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return false;
        }

        // OCR上传用的银行卡照片
        ArrayList<CardInfoBO> cardList = new ArrayList<CardInfoBO>();
        CardInfoBO cardInfoBO = new CardInfoBO().setCardType(102).setImgBitmap(bitmap1);
        cardList.add(cardInfoBO);
        mApplication.setGlobalData("cardPhoto", cardList);

        return true;
    }


    /**
     * 显示选择银行的菜单
     */
    protected void showPopupWindow(View view, final AdapterView<?> parent) {
        // A new popup and adapter are created on each open, listing the other banks from the
        // latest server reply.
        View contentView = View.inflate(getActivity(), R.layout.popup_window, null);
        popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView mLvOtherBank = (ListView) contentView.findViewById(R.id.lv_other_bank);
        unOftenBankAdapter = new UnOftenBankAdapter(getActivity(), otherBankList, R.layout.item_popup_window);
        mLvOtherBank.setAdapter(unOftenBankAdapter);
        mLvOtherBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
                // Picking an other bank clears the grid highlight, stores the bank globally and
                // closes the popup. The other-bank cell then shows the bank's name on the next
                // redraw.
                listAdapter.setCode("");// 点击其他银行，去除背景
                listAdapter.notifyDataSetChanged();
                PayBankBO bank = otherBankList.get(i);
                mApplication.setGlobalData("payBankBO", bank);
                popupWindowDismiss();
            }
        });

        // Outside touch, focus and a transparent background let a tap outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        // 设置弹窗动画
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        // 设置透明背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Placed just below the tapped cell, at its screen position plus its height.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
    }

    /**
     * 点击其他银行后隐藏选择银行的菜单
     */
    protected void popupWindowDismiss() {
        // The field is nulled so a second call does nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /***
     * 银行限额
     */
    protected void showBankLimitDialog() {
        // The dialog lists every row of the last limit reply.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(this.getActivity(), R.layout.bank_limit_dialog, null);
        ListView mLvBankLimit = (ListView) view.findViewById(R.id.lv_bank_limit);
        Button mTvYes = (Button) view.findViewById(R.id.tv_yes);

        // The button reads the dialog field only when clicked, so the field is assigned below
        // before any click can happen.
        mTvYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        BankLimitAdapter limitAdapter = new BankLimitAdapter(getActivity(), payBankLimitMapList, R.layout.bank_limit_listview_item);
        mLvBankLimit.setAdapter(limitAdapter);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Shows a non-cancelable tip whose buttons and help text depend on tag. BANK_INFO and PAY_DATE
     * add only help text.
     */
    protected void showTipConfirmDialog(String tip, final int tag) {
        BigAlertDialog bigAlertDialog = new BigAlertDialog(getActivity());
        bigAlertDialog.builder().setTitle("温馨提示").setMsg(tip).setCancelable(false);

        switch (tag) {
            case BANK_LIMIT:
                // Choosing no leaves the screen through the top fragment controller; yes has no
                // action of its own.
                bigAlertDialog.setPositiveButton("是", null).setNegativeButton("否", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupTopFragmentController();
                    }
                }).setHelpTextTitle("银行限额说明：").setHelpText("1.支付信息页面，查看【银行转账限额表】，可以查看当前所有银行的转账限额要求。");
                break;

            case BANK_INFO:
                bigAlertDialog
                        .setHelpTextTitle("银行账户长度规定说明：")
                        .setHelpText(
                                "1.批量转账，银行为农业银行，长度为18位，同时第3位为“-”；\n" + "2.批量转账，银行为非农业银行，账号长度为12到21位；\n" + "3.立即支付，银行为农业银行，账户长度为16到20位；\n"
                                        + "4.立即支付，银行为非农业银行，账户长度为12到21位；");
                break;

            case PAY_DATE:
                bigAlertDialog.setHelpTextTitle("转账时间说明：")
                        .setHelpText("1.批量转账，转账日期不能小于当前时间；2.批量转账，转账日期不能大于当前时间+30天；");
                break;

            case ONLY_HOLDER:
                // Confirm resets the account fields to the first customer.
                bigAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clearInfo();
                    }
                });
                break;

            case BANK_BIN_CHECK:
                // Yes continues with the limit check despite the card BIN warning; no stops the
                // submit.
                bigAlertDialog.setPositiveButton("是", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getBankLimit(getBankLimtListTag2);
                    }
                }).setNegativeButton("否", null);
                break;


            case AUTH_QUERY:
                // Yes saves the account without transfer authorisation.
                bigAlertDialog.setPositiveButton("是", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        saveApplyInfo();
                    }
                }).setNegativeButton("否", null).setTitle("转账授权确认");
                break;

            default:
                break;
        }

        bigAlertDialog.show();
    }

    /**
     * 清除所有有关信息
     */
    protected void clearInfo() {
        // Drops the photo both in memory and in storage, so check will require recognition again
        // where needed.
        bitmap1 = null;
        // 把图片删除
        ReadyDataStoreTool.detePhoto(getActivity(), payPremId, ReadyDataStoreTool.PersonType.FRISTPAY, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
        // 清空背景
        mCardA.setImageResource(R.drawable.positive);
        mCardA.setBackgroundResource(0);
        // The bank highlight and the global selection are cleared together so the grid and
        // validation agree.
        listAdapter.setCode("");// 去除银行选中背景
        mApplication.setGlobalData("payBankBO", null);
        listAdapter.notifyDataSetChanged();

        mProblemCardNo.setText("");
        // Name and id fall back to the first customer, which must exist.
        mAccountName.setText(custList.get(0).getName());
        mCertificatesSelector.setItem(custList.get(0).getIdType());
        mCardNo.setText(custList.get(0).getIdCode());
    }

    @Override
    public void showProblemMsg() {
        // When the screen was opened from an option, the problem message leads to the handling
        // fragment; otherwise the base behaviour runs.
        if (potionTxt != null) {
            FragmentUtil.to(getActivity(), new ER_ProblemHandleFragment());
        } else {
            super.showProblemMsg();
        }

    }

    /**
     * Rows of the other-bank popup, each showing a full bank name with its code as the tag.
     */
    private class UnOftenBankAdapter extends AbsViewHolderAdapter<PayBankBO> {

        public UnOftenBankAdapter(Context context, List<PayBankBO> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, PayBankBO itemData) {
            TextView view = (TextView) getViewFromHolder(R.id.tv_bank);
            view.setText(itemData.getBankName());
            view.setTag(itemData.getBankCode());
        }

    }

    /**
     * 银行列表的适配器
     *
     */
    class BankListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Ten common banks plus the other-bank cell and the limit-table cell.
            return oftenBankList.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed; the grid click listener reads oftenBankList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the common banks in place and redraws. Any new code needs an icon in
         * bankIconMap.
         */
        public void update(List<PayBankBO> banks) {
            oftenBankList.clear();
            oftenBankList.addAll(banks);
            notifyDataSetChanged();
        }

        /**
         * Writes the outer code field, whatever the parameter name suggests; cells with a matching
         * code get the highlight.
         */
        public void setCode(String position) {
            code = position;
        }

        /***
         * 返回布局的类型！共三种.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /***
         * 根据不同的布局类型选择不同的布局.
         */
        @Override
        public int getItemViewType(int position) {
            // Type 0 is the other-bank cell, type 1 is the limit cell, and type 2 is a common
            // bank.
            if (position == oftenBankList.size()) {// 倒数第二个是其他银行选项
                return 0;
            } else if (position == oftenBankList.size() + 1) {// 最后一个显示银行限额
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            switch (type) {
                // Types 0 and 1 inflate a fresh view on every call instead of reusing convertView.
                case 0:// 其他银行
                    convertView = View.inflate(getActivity(), R.layout.other_bank_item, null);
                    mTvOtherBank = (TextView) convertView.findViewById(R.id.tv_other_bank);
                    // The other-bank cell shows the selected bank's name only when that bank is
                    // outside the common set.
                    PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("payBankBO");
                    if (bankBO != null && !oftenBankCodes.contains(bankBO.getBankCode())) {
                        mTvOtherBank.setText(bankBO.getBankName());
                        mTvOtherBank.setTextColor(Color.BLACK);
                        mTvOtherBank.setBackgroundResource(R.drawable.et_input_blue_circle_big_padding);
                    }
                    break;
                case 1:// 银行限额
                    convertView = View.inflate(getActivity(), R.layout.bank_limit_item, null);
                    break;
                case 2:
                    Holder holder;
                    // Common-bank cells reuse convertView, with a Holder to skip repeated view
                    // lookups.
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.bank_list_item_1, null);
                        holder = new Holder();
                        holder.mBankItem = (TextView) convertView.findViewById(R.id.bank_item);
                        holder.mIcon = (ImageView) convertView.findViewById(R.id.bank_icon);
                        holder.mBackground = (LinearLayout) convertView.findViewById(R.id.item_background);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    PayBankBO bank = oftenBankList.get(position);
                    holder.mBankItem.setText(bank.getShortBankName());
                    holder.mIcon.setImageResource(bankIconMap.get(bank.getBankCode()));
                    // Banks the server did not return for this payment way are shown in grey.
                    if (bankCodes.contains(bank.getBankCode())) {
                        holder.mBankItem.setTextColor(Color.BLACK);
                    } else {
                        holder.mBankItem.setTextColor(Color.GRAY);
                    }
                    // The highlight follows the code field, not the global selection.
                    if (bank.getBankCode().equals(code)) {
                        holder.mBackground.setBackgroundResource(R.drawable.et_input_blue_circle_no_soild);
                    } else {
                        holder.mBackground.setBackgroundResource(0);
                    }
                    break;
            }
            return convertView;
        }

        class Holder {
            TextView mBankItem;
            ImageView mIcon;
            LinearLayout mBackground;
        }
    }

    /**
     * Rows of the bank limit table, showing the name and both limits from each limit map.
     */
    class BankLimitAdapter extends AbsViewHolderAdapter<HashMap<String, String>> {

        public BankLimitAdapter(Context context, List<HashMap<String, String>> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, HashMap<String, String> bankLimitMap) {
            LinearLayout mLlAll = (LinearLayout) getViewFromHolder(R.id.ll_all);
            TextView mTvBankName = (TextView) getViewFromHolder(R.id.tv_bank_name);
            TextView mTvRightnowLimit = (TextView) getViewFromHolder(R.id.tv_rightnow_limit);
            TextView mTvManyLimit = (TextView) getViewFromHolder(R.id.tv_many_limit);
            // Even rows are white and odd rows grey, giving a striped table.
            if (pos % 2 == 0) {
                mLlAll.setBackgroundColor(Color.WHITE);
            } else {
                mLlAll.setBackgroundColor(getResources().getColor(R.color.gray_background));
            }
            // A null row leaves its texts unchanged.
            if (bankLimitMap != null) {
                mTvBankName.setText(bankLimitMap.get(BANK_NAME_LIMIT_KEY));
                mTvRightnowLimit.setText(bankLimitMap.get(BANK_RIGHTNOW_LIMIT_KEY));
                mTvManyLimit.setText(bankLimitMap.get(BANK_MANY_LIMIT_KEY));
            }
        }
    }

    @Override
    protected void initWidgets() {
        // Clears the tab title and sets the screen title for account entry.
        setTabbarTitle("");
        setErTitleText("账户信息录入");
    }

    @Override
    protected void initWidgetsData() {

    }

    @Override
    protected void initWidgetsEvent() {

    }

    @Override
    protected void doSomeThing() {

    }

}
