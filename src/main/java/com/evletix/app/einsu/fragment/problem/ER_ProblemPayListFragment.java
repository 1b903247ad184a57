/*
 * Shows a pull-to-refresh list of premiums awaiting payment and opens a payment-record page for a
 * chosen one. Building the center view creates the list with an empty adapter and sends a remote
 * queryPremList call. onResponsSuccess puts the result into the adapter, and onResponsFinished
 * stops the refresh animation. A row's action button sends queryPremDetail for items with business
 * category 3. That detail is stored in application-wide data before the fragment moves to the
 * record page. Request tags 1 and 101 double as the ids of their progress dialogs, so each
 * response closes its own dialog.
 */
package com.evletix.app.einsu.fragment.problem;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.pay.bmodel.PayCustInfoBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ER_ProblemPayListFragment extends ER_ProblemCommonFragment {

    XListView mPayPremList;
    PaymentListAdapter mPaymentListAdapter;

    BaseApplication mApplication;
    /**
     * Created on first use and reused for every later navigation to the record page.
     */
    ER_ProblemPaymentRecordFragment mPayRecordFragment;

    final int queryPremListTag = 1;// 查询待交费列表.
    final int queryPremDetailTag = 101;// 查询待交费详情.

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View center = inflater.inflate(R.layout.payment_list, null);
        mApplication = BaseApplication.getInstance();
        initView(center);
        // The first load starts only after initView, since getPayPremList touches mPayPremList.
        getPayPremList();
        return center;
    }

    private void initView(View view) {
        mPayPremList = (XListView) view.findViewById(R.id.er_problem_listview);
        // The adapter starts with the empty list from testData. Rows appear only after
        // queryPremList answers and replaceOriginData swaps the data in.
        mPaymentListAdapter = new PaymentListAdapter(getActivity(), testData(), R.layout.er_problem_pay_record_list_item);
        mPayPremList.setAdapter(mPaymentListAdapter);
        // Only pull-down refresh is used; paging is off, matching the empty onLoadMore below.
        mPayPremList.setPullLoadEnable(false);
        mPayPremList.setPullRefreshEnable(true);
        // The last refresh time is kept under the "paytime" key across restarts. Before any
        // refresh, the header shows the literal text null.
        String time = SPUtils.getInstance().getString("paytime", null);
        if (time != null) {
            mPayPremList.setRefreshTime(time);
        } else {
            mPayPremList.setRefreshTime("null");
        }
        mPayPremList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getPayPremList();
                // The header time is set as soon as the request is sent, so the stored time is
                // when the refresh was asked for, whatever the answer.
                String now = TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss");
                mPayPremList.setRefreshTime(now);
                SPUtils.getInstance().put("paytime", now);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * 获取待交费缴费列表.
     */
    void getPayPremList() {
        ProgressDialogUtils.show(getActivity(), "加载数据中...", 1);
        // With no logged-in user or a blank staff id, agentId stays empty and no request is sent.
        // userId falls back to 0 when the user id is blank.
        String agentId = "";
        long userId = 0L;
        ISUser user = BaseApplication.getUser_2();
        if (user != null) {
            if (!StringUtils.isTrimEmpty(user.getRawStaffId())) {
                agentId = user.getRawStaffId();
                // The staff id is also published as agentId in application-wide data.
                mApplication.setGlobalData("agentId", agentId);
            }
            if (!StringUtils.isTrimEmpty(user.getUserId())) {
                // Long.parseLong throws NumberFormatException if the user id is not a plain
                // decimal number.
                userId = Long.parseLong(user.getUserId());
            }
        }
        if (TextUtils.isEmpty(agentId)) {
            LogUtils.e("agentId 为空", "agentId 为空");
            // Both the refresh header and dialog 1 are closed here because no request was sent
            // whose response could close them.
            mPayPremList.stopRefresh();
            ProgressDialogUtils.dismiss(1);
        } else {
            String dueTimeFst = "";
            String dueTimeLst = "";
            // The two due-time bounds are sent empty. Arguments are positional, so their order
            // must match what the remote queryPremList expects.
            Object[] params = new Object[]{userId, agentId, dueTimeFst, dueTimeLst, 3, Global.deviceID};
            // 获取待交费列表
            hessianRequest(queryPremListTag, "queryPremList", params, 1, false);
        }
    }

    List<PayPremBO> testData() {
        List<PayPremBO> list = new ArrayList<PayPremBO>();
        return list;
    }

    /**
     * 处理列表与详情的查询结果.
     */
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // The superclass handling runs first, before the tag-specific work.
        super.onResponsSuccess(actionTag, resData);
        switch (actionTag) {
            case queryPremListTag:// 待交费列表
                // Dialog 1 is dismissed only inside this branch, when a list arrived. The cast
                // assumes the service answers with a List of PayPremBO.
                if (resData != null) {
                    List<PayPremBO> payPrems = (List<PayPremBO>) resData;
                    LogUtils.e("应缴列表size====", payPrems.size() + "");
                    mPaymentListAdapter.replaceOriginData(payPrems);
                    ProgressDialogUtils.dismiss(1);
                }
                break;
            case queryPremDetailTag:// 待交费详情
                // Dialog 101 is closed whether or not a detail came back, but navigation happens
                // only when one did.
                PayPremBO pp = (PayPremBO) resData;
                if (pp != null) {
                    initPayPage(pp);
                }
                ProgressDialogUtils.dismiss(101);
                break;
        }
    }


    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        switch (actionTag) {
            case queryPremListTag:// 待交费列表
                // Only the list request has a refresh header to stop; detail responses need
                // nothing here.
                mPayPremList.stopRefresh();
                break;
        }
    }

    /**
     * 跳转到录入缴费记录页面.
     *
     * @param p
     */
    private void initPayPage(PayPremBO p) {
        if (mPayRecordFragment == null) {
            mPayRecordFragment = new ER_ProblemPaymentRecordFragment();
        }
        // The full record and its payPremId are placed in application-wide data before
        // FragmentUtil.to switches to the record page.
        mApplication.setGlobalData("payPremBO", p);
        mApplication.setGlobalData("payPremId", p.getPayPremId());
        FragmentUtil.to(getActivity(), mPayRecordFragment);
    }

    /**
     * 查询缴费详情.
     *
     * @param id 缴费id.
     */
    private void queryPremDetail(Long id) {
        ProgressDialogUtils.show(getActivity(), "加载数据中...", 101);
        // The id is the payPremId of the tapped row, passed from the adapter's click handlers.
        Object[] params = new Object[]{id, 3, Global.deviceID};
        hessianRequest(queryPremDetailTag, "queryPremDetail", params, 1, false);
    }

    /**
     * Binds one PayPremBO per row. Status text comes from a lookup array, and customer names are
     * chosen by type code.
     */
    class PaymentListAdapter extends AbsViewHolderAdapter<PayPremBO> {
        String[] payState = {"未交费", "未交费", "未交费", "未交费",
                "未交费", "交费中", "交费失败", "交费失败",
                "交费失败", "", "已交费", "已交费",
                "已交费", "交费中"};
        /**
         * premStatus is used directly as an index into payState2, so it must lie in 0 to 6. For
         * example, status 3 shows 已交费, which is also the status that gets the look-up action.
         */
        String[] payState2 = {"未生成", "待交费", "交费中", "已交费", "已取消", "已中止", "转批量"};
        String[] FeeCate = {"", "转账不成功", "新老客户", "短缴", "其他"};

        public PaymentListAdapter(Context context, List<PayPremBO> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, final PayPremBO itemData) {
            TextView applyCode = getViewFromHolder(R.id.problem_policy_no);
            applyCode.setText("投保单号:" + itemData.getApplyCode());
            // The last-operation date uses this formatter, while the due date goes through
            // TimeUtils with the same pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));

            if (itemData.getLastDate() != null) {
                TextView mLastOperationDate = getViewFromHolder(R.id.problem_last_operation_date);
                mLastOperationDate.setText("最近操作日期:" + sdf.format(itemData.getLastDate()));
            }


            if (itemData.getDueTime() != null) {
                TextView mErDate = getViewFromHolder(R.id.er_date);
                mErDate.setText("投保日期:" + TimeUtils.date2String(itemData.getDueTime(), "yyyy年MM月dd日"));
            }


            TextView mMainPrd = getViewFromHolder(R.id.main_prd);
            mMainPrd.setText("主险名称:" + itemData.getProductName() );

            if (itemData.getPremium() != null) {
                TextView mFirstAmount = getViewFromHolder(R.id.first_amount);
                mFirstAmount.setText("首期保费:" + itemData.getPremium().toString());
            }

            TextView mShouldPayAmount = getViewFromHolder(R.id.should_pay_amount);
            mShouldPayAmount.setText("应缴费用:" + itemData.getDueAmount().toString());

            TextView mErPayState = getViewFromHolder(R.id.er_pay_state);
            if (itemData.getPremStatus() != null) {
                mErPayState.setText(payState2[itemData.getPremStatus()]);
            }

            List<PayCustInfoBO> custList = itemData.getCustList();
            // Customer type 1 fills the holder name and type 2 the insured name. If several
            // entries share a type, the last one in the list is what stays shown.
            if (custList != null && custList.size() > 0) {
                for (PayCustInfoBO payCustInfoBO : custList) {
                    if (payCustInfoBO.getCustType() == 1) {
                        Log.e(payCustInfoBO.getName(), itemData.getPremStatus() + "");
                        TextView mPolicylistHolderName = getViewFromHolder(R.id.er_policylist_holderName);
                        mPolicylistHolderName.setText(payCustInfoBO.getName());
                        // continue skips the type 2 check once an entry has matched as holder.
                        continue;
                    }
                    if (payCustInfoBO.getCustType() == 2) {
                        TextView mPolicylistInsuredName = getViewFromHolder(R.id.er_policylist_insuredName);
                        mPolicylistInsuredName.setText(payCustInfoBO.getName());
                    }


                }
            }
            TextView operation = getViewFromHolder(R.id.er_operation_pay);
            LogUtils.i("======busiCate" + itemData.getBusiCate());


            if (itemData.getPremStatus() != null) {
                // Status 3 gets the look-up label and sets is_need_pay to false. Every other
                // non-null status gets the short-pay label, sets is_need_pay to true and also
                // stores optionDecided as payopti.
                if (itemData.getPremStatus() == 3) { // 已交费
                    operation.setText(R.string.problem_look_up);
                    operation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            mApplication.setGlobalData("is_need_pay", false);
                            // The detail is requested only when busiCate is 3. For other
                            // categories the tap just sets the global flag.
                            if (itemData.getBusiCate() != 1 && itemData.getBusiCate() == 3) {
                                queryPremDetail(itemData.getPayPremId());
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else {
                    operation.setText(R.string.problem_short_pay);
                    operation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            mApplication.setGlobalData("is_need_pay", true);
                            mApplication.setGlobalData("payopti", itemData.getOptionDecided());
                            if (itemData.getBusiCate() != 1 && itemData.getBusiCate() == 3) {
                                queryPremDetail(itemData.getPayPremId());
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }

            } else {
                // A null status leaves the action blank with no listener, so a reused row view
                // does not keep an earlier item's label or handler.
                operation.setText("");
                operation.setOnClickListener(null);
            }

        }
    }

    @Override
    protected void initWidgets() {
        // Only the inherited title bar layout is hidden; the remaining lifecycle hooks below have
        // no work to do.
        tabbar_titlelayout.setVisibility(View.GONE);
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

    @Override
    public void initTitleEvent() {

    }

}
