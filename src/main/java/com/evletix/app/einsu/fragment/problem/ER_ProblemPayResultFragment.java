/*
 * Shows the outcome of a payment made while handling a problem case and drives what happens next.
 * oninitCenterView reads probTask, payApplyBO, payPremBO, isPaySuccess and errorDes from
 * application-wide global data, so these must be stored before the fragment's view is built.
 * initData fills the labels, then picks the tip text and button text from isPaySuccess: 1 is
 * success, 2 is failure, and any other value is unknown. The unknown state immediately resends the
 * payment instruction. A successful resend queries the premium detail, and doWhatByAppStatus
 * stores a new status in global data before showing this page again.
 */
package com.evletix.app.einsu.fragment.problem;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * @desc:支付结果页面
 */

public class ER_ProblemPayResultFragment extends ER_ProblemCommonFragment {
    /**
     * Request tags are passed to hessianRequest and the progress dialog, and route each reply in
     * onResponsSuccess and onResponsFailed.
     */
    private static final int queryPremDetailByBusiTag = 0x16;
    private static final int queryProbDetailTag = 0x42;

    /**
     * Created on first use in initPayResultPage and then reused each time this page shows its own
     * refreshed result.
     */
    ER_ProblemPayResultFragment mProblemPayResultFragment;
    /**
     * Read from the "optionTxt" argument and handed on to jumpToNextProblemFragment; stays null
     * when no arguments are given.
     */
    private String potionTxt;
    private BaseApplication mApplication;
    private TextView mTvNumber;

    private TextView mTvBankInfo;
    private TextView mTvInsuDate;

    private TextView mTvPayWay;
    private TextView mTvPayDate;
    private LinearLayout mLlPayDate;

    private TextView mTvAccount;
    private TextView mTvCardInfo;
    private TextView mTvTip;
    private TextView mTvFirstMainIsnu;
    private TextView mTvShouqizongbaofei;
    private ProbTaskBO mProbTaskBO;
    private PayApplyBO mPayApply;
    private PayPremBO mPayPrem;
    /**
     * 1 means success, 2 means failure, and any other value means the result is unknown; this
     * value drives initData, showProblemMsg and the button.
     */
    private int isPaySuccess;
    private Button mBtn;
    private TextView mTvHowLink;

    private LinearLayout mLlFailInfo;
    private TextView mTvFailInfo;
    /**
     * Shown only in the failure state; initPayResultPage fills it from the payment apply's
     * payResult.
     */
    private String errorDes;

    private static final int resumePayTag = 0x58;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.einsu_problem_pay_result_fragment, null);
        mApplication = BaseApplication.getInstance();
        mProbTaskBO = (ProbTaskBO) mApplication.getGlobalData("probTask");
        mPayApply = (PayApplyBO) mApplication.getGlobalData("payApplyBO");
        mPayPrem = (PayPremBO) mApplication.getGlobalData("payPremBO");
        LogUtils.i("mPayPrem" + mPayPrem);

        // The cast unboxes the stored value, so a missing "isPaySuccess" entry throws a
        // NullPointerException here.
        isPaySuccess = (int) mApplication.getGlobalData("isPaySuccess");
        errorDes = (String) mApplication.getGlobalData("errorDes");
        LogUtils.e("zml", "errorDes" + errorDes);
        // mPayApply is dereferenced here and throughout initData, so "payApplyBO" must already be
        // stored.
        LogUtils.e("zml", "mPayApply.getPayResult()" + mPayApply.getPayResult());

        Bundle bundle = getArguments();
        if (bundle != null) {
            potionTxt = bundle.getString("optionTxt");
        }
        // initView must run before initData, because initData writes into the views it looks up.
        initView(mRootView);
        initData();
        return mRootView;
    }

    private void initView(View mRootView) {
        mTvNumber = (TextView) mRootView.findViewById(R.id.tv_number);

        mTvBankInfo = (TextView) mRootView.findViewById(R.id.tv_bankinfo);
        mTvInsuDate = (TextView) mRootView.findViewById(R.id.tv_insu_date);

        mTvPayWay = (TextView) mRootView.findViewById(R.id.tv_payway);

        mTvPayDate = (TextView) mRootView.findViewById(R.id.tv_pay_date);
        mLlPayDate = (LinearLayout) mRootView.findViewById(R.id.ll_pay_date);

        mTvAccount = (TextView) mRootView.findViewById(R.id.tv_account);
        mTvFirstMainIsnu = (TextView) mRootView.findViewById(R.id.tv_first_main_isnu);
        mTvShouqizongbaofei = (TextView) mRootView.findViewById(R.id.tv_shouqizongbaofei);
        mTvCardInfo = (TextView) mRootView.findViewById(R.id.tv_cardinfo);
        mTvTip = (TextView) mRootView.findViewById(R.id.tv_tip);

        mLlFailInfo = (LinearLayout) mRootView.findViewById(R.id.ll_failinfo);
        mTvFailInfo = (TextView) mRootView.findViewById(R.id.tv_failinfo);

        mBtn = (Button) mRootView.findViewById(R.id.btn);

        mTvHowLink = (TextView) mRootView.findViewById(R.id.tv_how_link);
        //设置下划线
        mTvHowLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Binds the underlined link to the help topic text for a payment that cannot succeed.
        new KnowhowLinkBinder(getActivity()).bindLinkView(mTvHowLink, "无法支付成功");

    }

    private void initData() {
        //投保单号
        mTvNumber.setText(mPayPrem.getApplyCode());
        //生效日期
        if (mPayPrem.getDueTime() != null) {
            mTvInsuDate.setText(TimeUtils.date2String(mPayPrem.getDueTime(), "yyyy-MM-dd"));
        }
        //险种
        mTvFirstMainIsnu.setText(mPayPrem.getProductName());
        //首期保费
        BigDecimal mBigDecimal = mPayPrem.getPremium();
        // A null premium shows as an empty string instead of the text "null".
        mTvShouqizongbaofei.setText(mBigDecimal == null ? "" : mBigDecimal.toString());
        //银行账号
        Map<String, String> bankCodeNameMap = DictTool.getBankCodeNameMap();

        LogUtils.e("zml", "AccBank333" + mPayApply.getAccBank());
        // An account bank code missing from the dictionary maps to null, which the concatenation
        // below prints as the text "null".
        String bankTypeStr = bankCodeNameMap.get(mPayApply.getAccBank());
        String bankNum = mPayApply.getAccCode();
        // The card type is always shown as a debit card, whatever the account is.
        String bankTypeCode = "借记卡";
        mTvBankInfo.setText(bankTypeStr + "  " + bankNum + "  " + bankTypeCode);
        //支付方式
        if (mPayApply.getPayWay() == 3) {
            // payWay 3 is shown as batch transfer; the reservation date row appears only when an
            // AgentFeatureBO is stored and its reserveEnabled is 1.
            mTvPayWay.setText("批量转账");
            if (mApplication.getGlobalData("AgentFeatureBO") != null) {
                AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) mApplication.getGlobalData("AgentFeatureBO");
                //如果可预约
                if (mAgentFeatureBO.getReserveEnabled() == 1) {
                    mLlPayDate.setVisibility(View.VISIBLE);
                    //预约日期
                    if (mPayApply.getAppointDate() != null) {
                        // The appointment date is shown as yyyy-MM-dd and is left blank when it is
                        // null.
                        mTvPayDate.setText(TimeUtils.date2String(mPayApply.getAppointDate(), "yyyy-MM-dd"));
                    }
                }
            }
        } else if (mPayApply.getPayWay() == 16) {
            // payWay 16 is shown as immediate payment; any other payWay leaves the pay way label
            // unchanged.
            mTvPayWay.setText("立即缴费");
        }
        //账户姓名
        mTvAccount.setText(mPayApply.getAccName());
        //证件信息
        mTvCardInfo.setText(DictTool.parseIdTypeCode(mPayApply.getCertiType()) + ": " + mPayApply.getCertiCode());

        //支付情况提示 1代表成功 2失败 其余为未明
        if (1 == isPaySuccess) {
            mTvTip.setText("支付成功,请前去问题件回销页面,签名回销问题件!");
            // On success the button leads to the customer signing page.
            mBtn.setText("前去签名");
        } else if (2 == isPaySuccess) {
            mTvTip.setText("支付失败,请返回处理问题件后继续支付!");
            mLlFailInfo.setVisibility(View.VISIBLE);
            mTvFailInfo.setText(errorDes);
            // On failure the error row is shown and the button returns to problem handling.
            mBtn.setText("返回修改");
        } else {
            mTvTip.setText("支付请求已提交,但未收到交易结果!请点击【查询交易结果】获取交易结果继续后续流程!");
            mBtn.setText("查询交易结果");
            // The resend starts as soon as the page is built in the unknown state, so every
            // showing in that state sends a new instruction.
            resumePay();
        }
        mBtn.setOnClickListener(new OperationBtnClickListener());

    }

    /**
     * @desc 补发支付指令
     */
    private void resumePay() {
        // The dialog is keyed by the request tag and is dismissed in both response callbacks.
        ProgressDialogUtils.show(getActivity(), "缴费中...", resumePayTag);
        Object[] params = new Object[]{mPayApply.getPayApplyId(), 3, Global.deviceID};
        hessianRequest(resumePayTag, "resumePay", params, 1, false);
    }

    /**
     * @desc 查询应缴详情
     */
    private void queryPremDetail() {
        ProgressDialogUtils.show(getActivity(), "加载数据中...", queryPremDetailByBusiTag);
        // Requires the "probTask" global, because the problem id comes from mProbTaskBO.
        Object[] params = new Object[]{3, mProbTaskBO.getProbId(), 3, Global.deviceID};
        hessianRequest(queryPremDetailByBusiTag, "queryPremDetailByBusi", params, 1, false);
    }


    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        // The dialog is closed before dispatching, so the chained request in the resume case can
        // open its own dialog.
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case resumePayTag:
                // A resend gives no final status, so the premium detail is queried to learn the
                // real state of this payment.
                queryPremDetail();
                break;
            case queryPremDetailByBusiTag:
                if (resData == null) {
                    showTipConfirmDialog("", "获取应缴记录详情数据异常resData==null", 2);
                    return;
                }
                PayPremBO mPayPremBO = (PayPremBO) resData;
                List<PayApplyBO> list = mPayPremBO.getApplyList();
                // Only the entry whose payApplyId equals the current one is acted on; when no
                // entry matches, nothing happens and the page stays as it is.
                for (int i = 0; i < list.size(); i++) {
                    PayApplyBO mPayApplyBO = list.get(i);
                    if (mPayApply.getPayApplyId().equals(mPayApplyBO.getPayApplyId())) {
                        int appStatus = mPayApplyBO.getAppStatus();
                        LogUtils.e("zml", appStatus + "");
                        doWhatByAppStatus(appStatus, mPayApplyBO);
                        break;
                    }
                }

                break;
            case queryProbDetailTag:
                if (resData == null) {
                    showTipConfirmDialog("", "获取问题件详情数据异常resData==null", 2);
                    return;
                }
                ProbTaskDetailBO probDetail = (ProbTaskDetailBO) resData;
                // Stores the detail so the handling fragment can read it under "probDetail".
                mApplication.setGlobalData("probDetail", probDetail);
                FragmentUtil.to(getActivity(), new ER_ProblemHandleFragment());
                break;
        }
    }


    /**
     * @desc 根据应缴记录的不同状态做不同的页面跳转
     */
    private void doWhatByAppStatus(int appStatus, PayApplyBO payApplyBO) {
        // For example, appStatus 12 shows success and 6 shows failure. Status 5 with payStatus 2
        // or 5 asks the user to query again, and status 5 with payStatus 0 or 1 shows failure. Any
        // other combination does nothing.
        if (appStatus >= 0x0a) {
            // 成功
            initPayResultPage(payApplyBO, 1);
        } else if (appStatus == 0x06) {// 失败
            initPayResultPage(payApplyBO, 2);
        } else if (appStatus == 0x05) {
            if (payApplyBO.getPayStatus() == 5 || payApplyBO.getPayStatus() == 2) {
                showTipConfirmDialog("", "支付未明，请重新查询", 2);
            } else if (payApplyBO.getPayStatus() <= 1) { // 支付失败
                initPayResultPage(payApplyBO, 2);
            }
        }

    }

    /**
     * @desc 跳转到问题件支付结果页
     */
    private void initPayResultPage(PayApplyBO mPayApplyBO, int isPaySUccess) {
        // The same instance is reused across repeated refreshes instead of creating a new one each
        // time.
        if (mProblemPayResultFragment == null) {
            mProblemPayResultFragment = new ER_ProblemPayResultFragment();
        }
        // The values must be written before the jump, because the next page's oninitCenterView
        // reads them from global data.
        mApplication.setGlobalData("isPaySuccess", isPaySUccess);
        mApplication.setGlobalData("errorDes", mPayApplyBO.getPayResult());
        jumpToNextProblemFragment(potionTxt, mProblemPayResultFragment);
    }

    @Override
    public void onResponsFailed(int actionTag, String resMsg) {
        super.onResponsFailed(actionTag, resMsg);
        // The dialog is closed on every failure before the tag-specific toast is shown.
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case resumePayTag:
                ToastUtils.showShort("失败");
                break;
            case queryPremDetailByBusiTag:
                ToastUtils.showShort("查询应缴详情失败");
                break;
            case queryProbDetailTag:
                ToastUtils.showShort("获取问题件详情数据失败");
                break;

        }
    }

    @Override
    public void showProblemMsg() {
        // Only the success state uses the base class behaviour; failure and unknown states go to
        // the problem handling page.
        if (1 != isPaySuccess) {
            FragmentUtil.to(getActivity(), new ER_ProblemHandleFragment());
        } else {
            super.showProblemMsg();
        }
    }

    @Override
    protected void initWidgets() {
        // The left item is labelled as going back to the home page.
        setLeftItem("返回首页");
        setErTitleText("支付结果");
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

    @NBSInstrumented
    class OperationBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (1 == isPaySuccess) { //成功 签名
                // Sets both signing flags before moving to the signing page.
                mApplication.setGlobalData("isNeedSign", true);
                mApplication.setGlobalData("signEnable", true);
                jumpToNextProblemFragment(potionTxt, new ER_ProblemCustomerSignFragment());
            } else if (2 == isPaySuccess) { //失败，返回处理问题件页面
                FragmentUtil.to(getActivity(), new ER_ProblemHandleFragment());
            } else { //未明，重新补发支付指令
                // The unknown state resends the payment instruction, which again chains into the
                // premium detail query.
                resumePay();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
