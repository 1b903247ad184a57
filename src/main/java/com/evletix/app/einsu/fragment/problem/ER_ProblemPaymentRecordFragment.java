/*
 * Shows one premium payment record and lets the user act on each of its pay applications. The
 * record arrives as a PayPremBO in the application's global data. initData copies each PayApplyBO
 * into a PayFailReasonBO row, and PayListAdapter binds those rows. Binding also enables or
 * disables the top pay button through the shared "is_need_pay" flag and picks one action button
 * per row. A tap on a row button stores the row index in positionButton and the chosen path in
 * chooseResumeOrConfirm, then starts a chain of tagged remote requests. onResponsSuccess continues
 * that chain by tag. A non-null potionTxt switches several steps to the red-point flow. A
 * 60-second countdown on mTvNumber limits how often a resend can be sent.
 */
package com.evletix.app.einsu.fragment.problem;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dialog.MakeSurePowerDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.apply.EinsuApplyCompletedFragment;
import com.evletix.app.einsu.fragment.apply.EinsuPayConfirmTransitFragment;
import com.evletix.app.einsu.model.PayFailReasonBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the shared problem-case fragment, which provides hessianRequest, the tab bar views, the
 * title helpers and the showProblemMsg variants used here.
 */
public class ER_ProblemPaymentRecordFragment extends ER_ProblemCommonFragment {

    private TextView mTvNumber, mTvMoney, mTvType, mProductName, mTvApplyDate;
    private BaseApplication mApplication;

    private ListView mReasonList;
    private Button mPay;
    /**
     * Apply list of the current mPayPrem, taken again on each initData.
     */
    private List<PayApplyBO> pab;
    private PayListAdapter mPayListAdapter;
    /**
     * Backing list of the row adapter. It is cleared at the start of initData, so a reload after
     * queryPremDetail replaces the rows instead of adding to them.
     */
    private List<PayFailReasonBO> failReasons = new ArrayList<PayFailReasonBO>();

    /**
     * Index of the row whose button was tapped last. It is built in the same order as
     * mPayPrem.getApplyList(), and every later request and response reads that list at this index,
     * so it must be set before a chain starts.
     */
    private int positionButton;
    /**
     * Holds TAG_RESUME or TAG_CONFIRM. Every check tests only for TAG_RESUME, so the initial 0
     * behaves like confirm.
     */
    private int chooseResumeOrConfirm;
    /**
     * Seconds left before another resend is accepted. Clicks on the resend button are ignored
     * while this is above 0, and mRunnable counts it down.
     */
    private int resumePayCanEnableTime;
    /**
     * Read from the "optionTxt" argument. When it is non-null, the red-point flow is used in the
     * click handler, the auth-query result, resumePay handling and showProblemMsg.
     */
    private String potionTxt;

    private Date serverDate;
    private Date overDate;

    /**
     * Status labels indexed directly by the integer appStatus code, so codes 0 to 14 map to these
     * 15 entries in order; for example, code 6 selects the seventh label.
     */
    private String[] appStatus = {"未生成", "待核实身份", "录入中", "待签名", "待上传", "支付中", "支付失败", "申请终止", "申请撤销", "待支付", "已支付待预收", "已预收待确认", "已预收确认", "已转批量", "已转POS支付"};

    private PayPremBO mPayPrem;
    /**
     * Maps a pay way code to its display label. A code with no entry yields null, so the row and
     * dialog text show nothing for it.
     */
    private Map<Integer, String> payWayMap = new HashMap<Integer, String>();

    /**
     * Request tags. Each request passes its tag to ProgressDialogUtils.show and hessianRequest,
     * and both response callbacks switch on it to find the step to continue.
     */
    private final int queryPremDetailTag = 101;
    private final int resumePayTag = 102;
    private final int previewApplyTag = 103;
    private final int confirmPayTag = 104;
    private final int upPayWayTag = 105;
    private final int checkAppStatusBeforPayTag = 106;
    private final int payAuthCancellationTag = 107;
    /**
     * TAG_RESUME and TAG_CONFIRM are only values for chooseResumeOrConfirm and are never sent as
     * request tags; authQueryTag is a request tag.
     */
    private final int TAG_RESUME = 1061, TAG_CONFIRM = 1062, authQueryTag = 1063;
    private final int requestServerSystemTimeTag = 1064;
    private final int getConfigValueTag = 1065;


    /**
     * Needs a PayPremBO stored under "payPremBO" before this fragment is created, because mPayPrem
     * is dereferenced straight away for logging.
     */
    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.er_problem_payment_record, null);

        // 保单使用全局变量传递
        mApplication = BaseApplication.getInstance();
        mPayPrem = (PayPremBO) mApplication.getGlobalData("payPremBO");
        LogUtils.i("mPayPrem:" + mPayPrem.toString());

        Bundle bundle = getArguments();
        if (bundle != null) {
            potionTxt = bundle.getString("optionTxt");
        }

        // Clears the row kept by an earlier screen. Binding stores a new one again for rows in an
        // actionable status.
        mApplication.setGlobalData("recode", null);

        // initView must run first because initData writes into the views it looks up.
        initView(view);
        initData(mPayPrem);
        return view;
    }

    private void initView(View view) {
        mTvNumber = (TextView) view.findViewById(R.id.tv_number);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        mTvType = (TextView) view.findViewById(R.id.tv_type);
        mProductName = (TextView) view.findViewById(R.id.tv_the_first);
        mPay = (Button) view.findViewById(R.id.add_pay);
        mReasonList = (ListView) view.findViewById(R.id.reason_list);
        mTvApplyDate = (TextView) view.findViewById(R.id.tv_apply_date);
        // The top pay button always opens the account setup screen. Whether it is clickable is
        // decided by setGoToPayEnable.
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                FragmentUtil.to(getActivity(), new ER_ProblemSetAccountFragment());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Rebuilds the header and the rows from the given record. It runs on first display and again
     * after each queryPremDetail response.
     */
    private void initData(PayPremBO mPayPrem) {

        mApplication.setGlobalData("recode", null);
        // Sets the button from the current "is_need_pay" value. Row binding, which runs later
        // during list layout, can turn it off again.
        setGoToPayEnable();

        failReasons.clear();

        mPayPrem.getDueAmount().subtract(mPayPrem.getActAmount());//应缴金额

        // Indexed by feeCate. Index 0 is the empty label, and feeCate 3 shows the fourth entry.
        String cate[] = new String[]{"", "转账不成功问题件", "新老客户问题件", "短缴问题件", "其他问题件"};

        // put replaces existing keys, so repeated initData calls keep four entries.
        payWayMap.put(1, "自交");
        payWayMap.put(3, "批量转账");
        payWayMap.put(16, "立即缴费");
        payWayMap.put(56, "POS机");

        mTvNumber.setText(mPayPrem.getApplyCode());
        mTvMoney.setText(mPayPrem.getDueAmount().toString());
        mProductName.setText(mPayPrem.getProductName());

        if (mPayPrem.getFeeCate() != null) {
            mTvType.setText(cate[mPayPrem.getFeeCate()]);
        } else {
            mTvType.setText(null);
        }

        String applyDate = TimeUtils.date2String(mPayPrem.getApplyTime(), "yyyy-MM-dd");
        mTvApplyDate.setText(applyDate);

        // Publishes the problem category and the decided option for the screens opened from here.
        mApplication.setGlobalData("probCate", mPayPrem.getFeeCate());
        mApplication.setGlobalData("payopti", mPayPrem.getOptionDecided());

        pab = mPayPrem.getApplyList();
        // With a null apply list, no new adapter is set, so the list view keeps whatever adapter
        // it already had.
        if (pab != null) {

            // One row per PayApplyBO, in list order. This is what lets a row's pos be used
            // directly as positionButton.
            for (int i = 0; i < pab.size(); i++) {
                PayFailReasonBO failReason = new PayFailReasonBO();
                PayApplyBO applyBO = pab.get(i);

                // A null apply time leaves time at its default value.
                if (applyBO.getApplyTime() != null) {
                    failReason.time = TimeUtils.date2String(applyBO.getApplyTime(), "yyyy-MM-dd HH:mm:ss");
                }

                failReason.bankName = applyBO.getAccBankName();
                failReason.bankCode = applyBO.getAccBank();
                // Concatenating with "" turns the account type into text, for example 7 becomes
                // "7". The adapter compares against that string to show the debit card label.
                failReason.cardType = applyBO.getAccType() + "";
                failReason.cardNum = applyBO.getAccCode();
                // An unmapped pay way gives a null payType, shown as empty text.
                failReason.payType = payWayMap.get(applyBO.getPayWay());
                failReason.amount = applyBO.getAmount().toString();
                failReason.reason = applyBO.getPayResult();
                failReason.accountName = applyBO.getAccName();
                failReason.payStatus = applyBO.getPayStatus();
                failReason.payApplyId = applyBO.getPayApplyId();
                failReason.appStatus = applyBO.getAppStatus();
                failReason.certiCode = applyBO.getCertiCode();
                failReason.certiType = applyBO.getCertiType();
                failReason.payWay = applyBO.getPayWay();

                failReason.appointDate = applyBO.getAppointDate();
                failReason.payAuth = applyBO.getPayAuth();
                failReason.mobile = applyBO.getMobile();
                failReason.deviceType = applyBO.getDeviceType();
                failReason.verifyResult = applyBO.getVerifyResult();

                failReasons.add(failReason);
            }

            // A new adapter is created on every rebuild, over the same failReasons list.
            mPayListAdapter = new PayListAdapter(getActivity(), failReasons, R.layout.er_problem_reason_list_item);
            mReasonList.setAdapter(mPayListAdapter);

        }
    }

    /**
     * Unboxes the "is_need_pay" global, so a value must already be stored there. It switches
     * enabled state, text style and background together. The flag is set to true after
     * queryPremDetail and set to false by rows whose status blocks a new payment, so the last
     * writer decides.
     */
    public void setGoToPayEnable() {
        boolean is_need_pay = (boolean) mApplication.getGlobalData("is_need_pay");

        if (!is_need_pay) {
            mPay.setEnabled(false);
            mPay.setTextAppearance(mApplication, R.style.problem_customer_opinion_btn_disenable);
            mPay.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
        } else {
            mPay.setEnabled(true);
            mPay.setTextAppearance(mApplication, R.style.problem_customer_opinion_btn);
            mPay.setBackgroundResource(R.drawable.problem_opinion_btn);
        }
    }

    @Override
    protected void initWidgets() {

        /** 这些接口必须调用 **/
        setErTitleText("应缴记录");
        // Right-hand title item. Its click handling lives in the base fragment.
        setRightItem("终止缴费");
    }

    @Override
    protected void initWidgetsEvent() {
        /** 这个接口必须存在 **/
    }

    @Override
    protected void initWidgetsData() {
        /** 这个接口必须存在 **/
    }

    @Override
    protected void doSomeThing() {
        /** 这个接口必须存在 */
    }

    // ========================网络交互

    private void choseNextStepWithOpenRedAndProblem() {
        if (mPayPrem.getMrktTacticBO() != null) {
            //获取服务器时间
            requestServerSystemTime();
        } else {
            if (chooseResumeOrConfirm == TAG_RESUME) {
                resumePay(mPayPrem.getApplyList().get(positionButton).getPayApplyId());
            } else {
                authQuery();
            }
        }
    }

    private void requestServerSystemTime() {
        // Like most requests here, it ends its parameters with the channel value 3 and the device
        // ID.
        Object[] params = {3, Global.deviceID};
        ProgressDialogUtils.show(getActivity(), "获取服务器时间...", requestServerSystemTimeTag);
        hessianRequest(requestServerSystemTimeTag, "getSystimeFromDatasource", params, 1, false);
    }

    private void requestGetConfigValue() {
        Object[] params = {"PAY_DELAY_DATE"};
        ProgressDialogUtils.show(getActivity(), "获取系统参数中...", getConfigValueTag);
        hessianRequest(getConfigValueTag, "getConfigValue", params, 1, false);
    }

    private void authQuery() {
        ProgressDialogUtils.show(getActivity(), "是否需要转账授权...", authQueryTag);

        // Sends the whole PayApplyBO of the chosen row. The staff ID is parsed with Long.valueOf,
        // which throws NumberFormatException if it is not numeric.
        Object[] params = new Object[]{Policy.getPolicyType(), mPayPrem.getApplyList().get(positionButton), Long.valueOf(BaseApplication.getUser_2().getRawStaffId()), 3};
        hessianRequest(authQueryTag, "authQuery", params, 1, false);
    }

    private void payAuthCancellation(Long payApplyId) {
        ProgressDialogUtils.show(getActivity(), "正在处理...", payAuthCancellationTag);
        // Unlike authQuery, this passes the raw staff ID string without parsing it.
        Object[] params = new Object[]{payApplyId, mPayPrem.getApplyCode(), BaseApplication.getUser_2().getRawStaffId(), Policy.getPolicyType(), 3, Global.deviceID};
        hessianRequest(payAuthCancellationTag, "payAuthCancellation", params, 1, false);
    }

    /**
     * 预览校验
     */

    private void previewApply(Long payApplyId) {
        ProgressDialogUtils.show(getActivity(), "查询预览信息...", previewApplyTag);
        Object[] params = new Object[]{payApplyId, 3, Global.deviceID};

        hessianRequest(previewApplyTag, "previewApply", params, 1, false);
    }

    /**
     * 请求重发校验
     */
    private void resumePay(Long payApplyId) {
        ProgressDialogUtils.show(getActivity(), "缴费中...", resumePayTag);
        Object[] params = new Object[]{payApplyId, 3, Global.deviceID};

        hessianRequest(resumePayTag, "resumePay", params, 1, false);
    }

    /**
     * 确认缴费
     */
    private void confirmApply(Long payApplyId) {
        ProgressDialogUtils.show(getActivity(), "确认缴费...", confirmPayTag);
        Object[] params = new Object[]{payApplyId, 3, Global.deviceID};

        hessianRequest(confirmPayTag, "confirmApply", params, 1, false);
    }

    /**
     * 请求应缴信息明细
     */

    private void queryPremDetail(Long payPremId) {
        ProgressDialogUtils.show(getActivity(), "加载数据中...", queryPremDetailTag);
        Object[] params = new Object[]{payPremId, 3, Global.deviceID};

        hessianRequest(queryPremDetailTag, "queryPremDetail", params, 1, false);
    }

    /**
     * 缴费前校验申请状态
     */

    private void checkAppStatusBeforPay() {
        ProgressDialogUtils.show(getActivity(), "校验中...", checkAppStatusBeforPayTag);
        Object[] params = new Object[]{mPayPrem.getPayPremId(), 3, Global.deviceID};

        hessianRequest(checkAppStatusBeforPayTag, "checkAppStatusBeforPay", params, 1, false);
    }

    /**
     * 处理确认缴费的返回结果
     *
     * @param resData 确认缴费的返回数据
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
                    //支付完成
                    EinsuApplyCompletedFragment f = new EinsuApplyCompletedFragment();
                    Bundle b = new Bundle();
                    b.putInt(EinsuApplyCompletedFragment.FROM_KEY, EinsuApplyCompletedFragment.FROM_PAY_RECORD);
                    // Marks the chosen apply with pay way 3, the batch transfer code in payWayMap,
                    // before passing it to the completion screen. This changes the shared list
                    // item itself.
                    mPayPrem.getApplyList().get(positionButton).setPayWay(3);
                    b.putSerializable("payApplyBo", (Serializable) mPayPrem.getApplyList().get(positionButton));
                    b.putSerializable("payPremBo", mPayPrem);
                    f.setArguments(b);
                    FragmentUtil.to(getActivity(), f);
                } else if (r.getResultCode() == 9) {
                    //预收确认查询特殊处理获取任务返回码
                    performPayEntryMqSucc();
                } else if (r.getResultCode() == 2) {
                    showProblemMsg(r.getErrDesc());
                } else if (r.getResultCode() == 10) {
                    showWhenPayResultIsTen();
                } else {
                    showProblemMsg(r.getErrDesc());
                }
            } else if (busiCate.equals(3)) {
                if (r.getResultCode() == 9) {
                    // 获取任务成功与问题件成功处理一致
                    performPayEntryMqSucc();
                } else {
                    jumpToProblemPayResult(r);
                }
            }
        }
    }

    /**
     * 当交费结果返回码为十（超时返回码）时，向客户弹出提示框
     * 并由客户选择”继续提交“或”批量转账“进行后续操作
     */
    private void showWhenPayResultIsTen() {

        // Button tag 1 calls upPayWay. Any other tag sends confirmApply again for the same row.
        DialogHelper.showChoiceDialog(getActivity(), "", "系统繁忙，未返回立即缴费申请结果！您可以选择：1.继续提交；2.批量转账", "继续提交", "批量转账", true, new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                if (resultBtnTag == 1) {
                    upPayWay();
                } else {
                    confirmApply(mPayPrem.getApplyList().get(positionButton).getPayApplyId());
                }
            }
        });

    }

    /**
     * 当交费结果返回码为十（超时返回码）时让用户选择“批量转账”进行业务处理
     */
    private void upPayWay() {
        ISUser user = BaseApplication.getUser_2();
        String agentId = user.getRawStaffId();
        ProgressDialogUtils.show(getActivity(), "批量转账中...", upPayWayTag);
        // On success, the upPayWayTag handler records pay way 3 on this row and confirms again.
        Object[] params = new Object[]{3, mPayPrem.getApplyList().get(positionButton).getPayApplyId(), Long.valueOf(agentId), 3, Global.deviceID};
        hessianRequest(upPayWayTag, "upPayWay", params, 1, false);
    }

    /**
     * 缴费出错跳转到结果页面
     */
    private void jumpToProblemPayResult(Results r) {
        // Publishes the result code and error text for ER_ProblemPayResultFragment, and forwards
        // the option text so that screen stays in the same flow.
        mApplication.setGlobalData("isPaySuccess", r.getResultCode());
        mApplication.setGlobalData("errorDes", r.getErrDesc());
        ER_ProblemPayResultFragment f = new ER_ProblemPayResultFragment();
        Bundle b = new Bundle();
        b.putString("optionTxt", potionTxt);
        f.setArguments(b);
        FragmentUtil.to(getActivity(), f);
    }

    /**
     * 预收确认任务获取成功
     */
    private void performPayEntryMqSucc() {
        // Records in the local database that the confirm queue task was obtained for this apply
        // code, then closes the DAO before navigating away.
        ApplyMqStatusDao mqDao = new ApplyMqStatusDao();
        mqDao.setMqStatus(mPayPrem.getApplyCode(), "CONFIRM_PAY_MQ_STATUS", true);
        mqDao.closeDb();

        // To pay confirm transit fragment.
        EinsuPayConfirmTransitFragment f = new EinsuPayConfirmTransitFragment();
        Bundle b = new Bundle();
        b.putInt("busiCate", mPayPrem.getBusiCate());
        b.putString("applyCode", mPayPrem.getApplyCode());
        b.putLong("applyId", mPayPrem.getApplyId());
        b.putLong("payApplyId", mPayPrem.getApplyList().get(positionButton).getPayApplyId());
        b.putInt("from_key", -7);
        f.setArguments(b);
        FragmentUtil.to(getActivity(), f);
    }

    // ==========请求响应

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);

        ProgressDialogUtils.dismiss();

        switch (actionTag) {
            case queryPremDetailTag:
                // Replaces the record everywhere it is held, so rows and positionButton lookups
                // now use the new apply list.
                PayPremBO payPremBo = (PayPremBO) resData;
                mApplication.setGlobalData("is_need_pay", true);
                mApplication.setGlobalData("payPremBO", payPremBo);
                mPayPrem = payPremBo;
                initData(payPremBo);
                break;
            case resumePayTag:
                Results results = (Results) resData;
                results.getResultCode();

                // In the red-point flow, a resend goes to the result screen with "isPaySuccess"
                // set to 3, and a refused one shows its reason here. Otherwise the list is
                // reloaded from the server.
                if (potionTxt != null) {
                    // A refused resend stops here. break leaves the switch without reloading.
                    if (results.getResultCode() != 1) {
                        showProblemMsg(results.getErrDesc());
                        break;
                    }
                    List<PayApplyBO> payApplyBOList = mPayPrem.getApplyList();
                    LogUtils.i("payApplyBOList" + payApplyBOList);

                    PayApplyBO payApplyBO = payApplyBOList.get(positionButton);
                    mApplication.setGlobalData("payApplyBO", payApplyBO);
                    mApplication.setGlobalData("isPaySuccess", 3);

                    jumpToNextProblemFragment(potionTxt, new ER_ProblemPayResultFragment());
                } else {
                    // 刷新交费详情列表
                    queryPremDetail(mPayPrem.getPayPremId());
                }

                break;

            case previewApplyTag:// 预览校验

                // Stored for the preview screen, which reads it from global data.
                PayApplyBO applyBO = (PayApplyBO) resData;
                LogUtils.i("账户信息查询预览成功:" + applyBO.toString());
                mApplication.setGlobalData("payApplyBO", applyBO);
                FragmentUtil.to(getActivity(), new ER_ProblemAccountInfoPreviewFragment());

                break;

            case confirmPayTag:
                // 确认缴费
                performConfirmPayRespSucc(resData);
                break;

            case upPayWayTag:
                // 批量转账
                Results upResults = (Results) resData;

                // Code 1 means the batch transfer was accepted. The local row is updated to pay
                // way 3, and the confirm runs again, returning through confirmPayTag.
                if (upResults.getResultCode() == 1) {
                    mPayPrem.getApplyList().get(positionButton).setPayWay(3);
                    confirmApply(mPayPrem.getApplyList().get(positionButton).getPayApplyId());
                } else {
                    showProblemMsg("批量转账失败,请重试");
                }
                break;
            case checkAppStatusBeforPayTag:// 缴费前校验

                Results checkResults = (Results) resData;

                // Continues the step picked at tap time: a resend for TAG_RESUME, otherwise a
                // confirm.
                if (checkResults.getResultCode() == 1) {
                    if (chooseResumeOrConfirm == TAG_RESUME) {
                        resumePay(mPayPrem.getApplyList().get(positionButton).getPayApplyId());
                    } else {
                        confirmApply(mPayPrem.getApplyList().get(positionButton).getPayApplyId());
                    }
                } else {
                    showProblemMsg(checkResults.getErrDesc());
                }

                break;
            // After voiding the POS authorization, the record is reloaded so the row shows its new
            // status.
            case payAuthCancellationTag:
                Results payAuthResults = (Results) resData;
                if (payAuthResults.getResultCode() == 1) {
                    queryPremDetail(mPayPrem.getPayPremId());
                } else {
                    showProblemMsg(payAuthResults.getErrDesc());
                }
                break;

            case authQueryTag:

                // Also dismisses the dialog by its tag, after the general dismiss above.
                ProgressDialogUtils.dismiss(authQueryTag);

                Results authResults = (Results) resData;
                // 查询成功
                if (authResults.getResultCode() == 1) {
                    // Code 1 means a transfer authorization is needed, and resultDesc is passed to
                    // the authorization dialog.
                    afterAuthQueryNeed(authResults.getResultDesc());
                } else if (authResults.getResultCode() == 2) {
                    // 查询成功，但是银行卡不需要转账授权
                    afterAuthQueryNoNeed();
                } else {
                    authQueryWrongDialog();
                }

                break;

            case requestServerSystemTimeTag:
                // Red-point check against the marketing deadline. The server time is parsed with
                // seconds, and the deadline with day precision. The payment is refused once the
                // server time is after the parsed deadline; otherwise the stored choice continues.
                if (resData == null) {
                    showProblemMsg("获取服务器时间数据异常resData==null");
                } else {
                    // 服务器当前系统时间
                    serverDate = TimeUtils.string2Date((String) resData, "yyyy-MM-dd HH:mm:ss");

                    if (serverDate == null) {
                        showProblemMsg("解析服务器系统时间异常!");
                        return;
                    } else {
                        //服务器时间戳不为空
                        //获取销售状态的截止时间
                        Date closeTime = TimeUtils.string2Date(mPayPrem.getMrktTacticBO().getMarketDelayDate(), "yyyy-MM-dd");
                        if (serverDate.after(closeTime)) {
                            showProblemMsg("该产品活动已经结束，不能进行支付");
                            return;
                        } else {
                            //服务器时间未过;
                            if (chooseResumeOrConfirm == TAG_RESUME) {
                                resumePay(mPayPrem.getApplyList().get(positionButton).getPayApplyId());
                            } else {
                                authQuery();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case authQueryTag:
                ToastUtils.showShort("查询转账授权失败");
                break;

            case queryPremDetailTag:
                ToastUtils.showShort("应缴详情失败");
                break;

            case resumePayTag:
                ToastUtils.showShort("确认重发失败");
                break;

            case previewApplyTag:
                ToastUtils.showShort("查询预览失败");
                break;

            case confirmPayTag:
                ToastUtils.showShort("确认缴费失败");
                break;

            case upPayWayTag:
                ToastUtils.showShort("转批量失败");
                break;

            case checkAppStatusBeforPayTag:
                ToastUtils.showShort("校验失败");
                break;

            case requestServerSystemTimeTag:
                ToastUtils.showShort("获取系统时间失败");
                break;

            case getConfigValueTag:
                ToastUtils.showShort("获取系统参数失败");
                break;
            case payAuthCancellationTag:
                ToastUtils.showShort("作废pos失败");
                break;

            default:
                break;
        }
    }

    /**
     * Used when authQuery returns code 1. The dialog receives the chosen apply, the option text
     * and the server description.
     */
    private void afterAuthQueryNeed(String resultDesc) {

        MakeSurePowerDialog makeSurePowerDialog = new MakeSurePowerDialog(getActivity());
        makeSurePowerDialog.showWithInfo(mPayPrem.getApplyList().get(positionButton), potionTxt, resultDesc);

    }

    /**
     * Used when no authorization is needed. The red-point flow confirms directly. The old flow
     * validates first, and because chooseResumeOrConfirm is not TAG_RESUME here, the validation
     * success leads to confirmApply.
     */
    private void afterAuthQueryNoNeed() {
        if (potionTxt != null) {
            confirmApply(mPayPrem.getApplyList().get(positionButton).getPayApplyId());
        } else {
            // 如果暂没有开红点信息，则按照 老样子走
            checkAppStatusBeforPay();
        }
    }

    /**
     * Used for any authQuery result other than 1 or 2. The text names the chosen row's card number
     * and its pay way label from payWayMap.
     */
    private void authQueryWrongDialog() {

        DialogHelper.showChoiceDialog(getActivity(), "", "查询是否需要转账授权失败。如果您已经授权使用卡号为"
                + mPayPrem.getApplyList().get(positionButton).getAccCode() + "的银行卡通过" + payWayMap.get(mPayPrem.getApplyList().get(positionButton).getPayWay())
                + "方式交费，可以选择“继续交费”继续交费；如果没有进行过授权，请点击“否”，然后选择“确认缴费”，系统将再次查询是否需要转账授权", "继续缴费", "否", false, new DialogHelper.DialogYesNoBtnClickBack() {

            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                if (resultBtnTag == 1) {
                    // 点击否按钮

                } else {
                    // 点击继续缴费
                    afterAuthQueryNoNeed();
                }
            }
        });
    }

    @Override
    public void showProblemMsg() {
        if (potionTxt != null) {
            FragmentUtil.to(getActivity(), new ER_ProblemHandleFragment());
        } else {
            super.showProblemMsg();
        }
    }

    /**
     * Binding has side effects beyond the row: it writes "is_need_pay" and "recode" into global
     * data and re-enables or disables the top pay button.
     */
    class PayListAdapter extends AbsViewHolderAdapter<PayFailReasonBO> {

        public PayListAdapter(Context context, List<PayFailReasonBO> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(final int pos, final PayFailReasonBO itemData) {
            TextView mTvTime = getViewFromHolder(R.id.tv_time);
            mTvTime.setText(itemData.time);

            TextView mTvBank = getViewFromHolder(R.id.tv_bank);
            mTvBank.setText(itemData.bankName);

            TextView mTvCardType = getViewFromHolder(R.id.tv_card_type);
            // Only "7" sets a label. Any other value leaves the card type text untouched.
            if (itemData.cardType.equals("7")) {
                mTvCardType.setText("借记卡");
            }
            TextView mTvCardnum = getViewFromHolder(R.id.tv_cardnum);
            mTvCardnum.setText(itemData.cardNum);

            TextView mTvPaytype = getViewFromHolder(R.id.tv_paytype);
            mTvPaytype.setText(itemData.payType);

            TextView mTvAmount = getViewFromHolder(R.id.tv_amount);
            mTvAmount.setText(itemData.amount + "元");

            TextView mTvResult = getViewFromHolder(R.id.tv_result);

            final Button mProblemReRequest = getViewFromHolder(R.id.problem_re_request);
            // Hidden by default; only the branches below that offer an action show it again.
            mProblemReRequest.setVisibility(View.GONE);
            LogUtils.i("itemData.appStatus" + itemData.appStatus);


            // Self-paid rows block the top pay button and offer no row action.
            if (itemData.payWay == 1) { // 自交
                mApplication.setGlobalData("is_need_pay", false);
                setGoToPayEnable();
                mProblemReRequest.setVisibility(View.GONE);
                mTvResult.setText("");
            } else {
                if (itemData.appStatus != null) {
                    // The label comes from the appStatus array by index.
                    mTvResult.setText(appStatus[itemData.appStatus]);

                    // In the red-point flow, status 4 gets a prompt pointing at the continue
                    // button instead of its plain label.
                    if (potionTxt != null && itemData.appStatus == 4) {
                        // 如果有开红点信息
                        mTvResult.setText("缴费未完成，请点击“继续缴费”按钮进行付费操作");
                    }
                }

                // && binds tighter than ||, so this matches status 0 to 4 or status 9; for
                // example, status 3 and status 9 both get the continue button.
                if (itemData.appStatus >= 0 && itemData.appStatus <= 4 || itemData.appStatus == 9) {
                    // 该状态下 前往缴费按钮不可用，且继续缴费有效
                    mApplication.setGlobalData("recode", itemData);
                    mApplication.setGlobalData("is_need_pay", false);
                    setGoToPayEnable();
                    mProblemReRequest.setVisibility(View.VISIBLE);
                    mProblemReRequest.setText("继续缴费");
                } else if (itemData.appStatus == 5) {// 支付中

                    mApplication.setGlobalData("recode", itemData);
                    mApplication.setGlobalData("is_need_pay", false);
                    setGoToPayEnable();

                    mProblemReRequest.setVisibility(View.VISIBLE);

                    // Pay status 5 or 2 offers a resend, or voiding the authorization when the way
                    // is POS (56). Pay status 1 or lower offers a confirm. Any other pay status
                    // hides the button.
                    if (itemData.payStatus == 5 || itemData.payStatus == 2) {
                        // 数据处理完之后，进入支付成功
                        if (itemData.payWay == 56) {
                            // POS机缴费
                            mProblemReRequest.setText("POS机转账授权书作废");
                        } else {
                            // 其他
                            mProblemReRequest.setText("确认重发");
                        }
                    } else if (itemData.payStatus <= 1) {
                        // 未交费
                        mTvResult.setText("未交费");
                        mProblemReRequest.setText("确认缴费");
                    } else {
                        mProblemReRequest.setVisibility(View.GONE);
                    }

                } else if (itemData.appStatus == 10 || itemData.appStatus == 11 || itemData.appStatus == 12 || itemData.appStatus == 13 || itemData.appStatus == 14) {

                    mApplication.setGlobalData("is_need_pay", false);
                    setGoToPayEnable();
                    mProblemReRequest.setVisibility(View.GONE);
                }
            }

            // The action is picked from the button's current text, so the labels set above and the
            // strings compared here must stay identical.
            mProblemReRequest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    String buttonType = mProblemReRequest.getText().toString().trim();
                    if (buttonType.equals("继续缴费")) {
                        // payAuth 0 goes to account setup with "applyNo" reset to 0. 1 or 2 goes
                        // to the preview request. Any other value does nothing.
                        if (itemData.payAuth == 0) {
                            mApplication.setGlobalData("applyNo", 0);

                            if (potionTxt != null) {
                                jumpToNextProblemFragment(potionTxt, new ER_ProblemSetAccountFragment());
                            } else {
                                FragmentUtil.to(getActivity(), new ER_ProblemSetAccountFragment());
                            }
                        } else if (itemData.payAuth == 1 || itemData.payAuth == 2) {
                            LogUtils.i("itemData.payApplyId" + itemData.payApplyId);

                            // 预览校验
                            previewApply(itemData.payApplyId);
                        }

                    } else if (buttonType.equals("确认重发")) {
                        // A resend is accepted only when the countdown is at 0. It then sets 60
                        // seconds and restarts mRunnable, removing any pending post first so only
                        // one chain ticks.
                        if (resumePayCanEnableTime <= 0) {
                            positionButton = pos;
                            chooseResumeOrConfirm = TAG_RESUME;
                            // 缴费前时间校验
                            if (potionTxt != null) {
                                choseNextStepWithOpenRedAndProblem();
                            } else {
                                checkAppStatusBeforPay();
                            }

                            resumePayCanEnableTime = 60;
                            mTvNumber.removeCallbacks(mRunnable);
                            mTvNumber.post(mRunnable);
                        }

                    } else if (buttonType.equals("确认缴费")) {
                        // Confirm has no countdown. It stores the row and the choice, then starts
                        // the auth check by the flow in use.
                        positionButton = pos;
                        chooseResumeOrConfirm = TAG_CONFIRM;
                        // 缴费前时间校验
                        if (potionTxt != null) {
                            choseNextStepWithOpenRedAndProblem();
                        } else {
                            authQuery();
                        }
                    } else if (buttonType.equals("POS机转账授权书作废")) {
                        // Voids the POS authorization of this row by its own payApplyId rather
                        // than through positionButton.
                        payAuthCancellation(itemData.payApplyId);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }

                ;
            });

            // A failure reason is shown only for status 6 with non-empty text.
            TextView mTvReson = getViewFromHolder(R.id.tv_reson);
            if (TextUtils.isEmpty(itemData.reason)) {
                mTvReson.setText("");
            } else {
                if (itemData.appStatus == 6) {
                    mTvReson.setText("失败原因:" + itemData.reason);
                } else {
                    mTvReson.setText("");
                }
            }
        }
    }

    /**
     * Ticks once a second through mTvNumber's handler. Starting from 60, the first run happens at
     * once, so the value reaches 1 on the 59th run, about 58 seconds after the tap. That run
     * reloads the record, and the next run brings it to 0, after which the chain ends.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (resumePayCanEnableTime > 0) {
                resumePayCanEnableTime--;
                mTvNumber.postDelayed(mRunnable, 1000);
                if (resumePayCanEnableTime == 1) {
                    queryPremDetail(mPayPrem.getPayPremId());
                }
            } else {
                mTvNumber.removeCallbacks(mRunnable);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The shared tab bar views are shown again every time this screen returns.
        tabbar_layout.setVisibility(View.VISIBLE);
        tabbar_titlelayout.setVisibility(View.VISIBLE);
        // Restarts a pending countdown. Removing first keeps a single tick chain, so it does not
        // run twice as fast.
        if (resumePayCanEnableTime > 0) {
            mTvNumber.removeCallbacks(mRunnable);
            mTvNumber.post(mRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while paused, so time spent away is not counted toward the 60
        // seconds.
        mTvNumber.removeCallbacks(mRunnable);
    }

}
