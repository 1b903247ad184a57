/*
 * Shows a searchable, pull-to-refresh list of first-period premium records and sends a tapped
 * record to either a payment-record screen or a payment-confirm screen. Filters live in
 * mQueryCondition. initQueryCondition seeds it with a one-month date range and the sort type, and
 * performClickQuery rebuilds it from the search widgets before each list request. Every remote
 * call goes through hessianRequest with an action tag, and the response callbacks use that tag to
 * pick a handler; they also dismiss the progress dialog shown before the request. A row button
 * click stores the record in mCurrClickPayPrem and in global data, then checks a local DAO to
 * choose the next request.
 */
package com.evletix.app.einsu.fragment.apply;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.problem.ER_ProblemPaymentRecordFragment;
import com.evletix.app.einsu.utils.dedicated.ApplyListSortOptionPopTool;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.ItemOptionPopTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.StartEndTimeSelCheckTool;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayCustInfoBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for the search widgets; row buttons use the separate
 * mPremItemBtnClickListener.
 */
@NBSInstrumented
public class EinsuFirstStagePaymentFragment extends EinsuCommonBaseFragment
        implements View.OnClickListener {

    /**
     * Action tags pair each hessianRequest with its branch in the response callbacks, so every
     * value must stay distinct.
     */
    private final int ACTION_TAG_FIRST_STAGE_LIST = 1000;
    private final int ACTION_TAG_GET_PREM_DETAIL = 1001;

    /**
     * Sent by requestApplyBO and reported by onResponsFailed.
     */
    private final int ACTION_TAG_GET_APPLYBO = 1002;

    private final int ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID = 1003;

    public static final String FRAGMENT_TAG = "EinsuFirstStagePaymentFragment";

    private FirstStageListAdapter mAdaper;

    private EditText etSearchApplyCode;
    private EditText etSearchApplicant;
    private TextView tvSearchDate1;
    private TextView tvSearchDate2;
    private TextView tvSearchBizType;
    private TextView tvSort;

    private DateBox mDateBox;
    private ApplyListSortOptionPopTool mSoTool;
    private ItemOptionPopTool mIopTool;

    private XListView xlvFirstStage;

    /**
     * Holds the last list response as a whole; each successful query replaces it rather than
     * appending.
     */
    private List<PayPremBO> mFirstStageData;
    /**
     * Set by the row button click before requestPayApplyBoByApplyId runs, because
     * performGetPayApplyBoByApplyId reads the apply id and code from it rather than from the
     * response.
     */
    private PayPremBO mCurrClickPayPrem;

    /**
     * The empty map is replaced in initBizTypeData. The adapter's bindData reads it for row
     * labels, so it must be filled before the first list response arrives.
     */
    private Map<Integer, String> mBizTypeMap = new HashMap<Integer, String>();
    /**
     * Popup options for the business-type filter: a leading entry with a null code, then one entry
     * per dictionary pair in the map's iteration order.
     */
    private List<ItemOptionPopTool.ItemOptionData> mBizTypeData = new ArrayList<ItemOptionPopTool.ItemOptionData>();

    private StartEndTimeSelCheckTool mSETimeCheckTool;

    /**
     * Order matters here. The adapter must exist before initViews attaches it, and mSoTool must
     * exist before initQueryCondition reads its sort type. initViews must run before
     * initQueryCondition writes to the date TextViews, and the biz-type map must be loaded before
     * the first list request.
     */
    @Override
    protected View oninitCenterView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.einsu_first_stage_paymeny_list, null);

        mDateBox = new DateBox(getActivity());

        mSoTool = new ApplyListSortOptionPopTool(getActivity());

        mSoTool.setDisplayOption(2, 3, 4);

        mIopTool = new ItemOptionPopTool(getActivity());

        mAdaper = new FirstStageListAdapter(getActivity(),
                R.layout.first_stage_paymeny_list_item);

        initViews(rootView);
        initBizTypeData();
        initQueryCondition();
        initStartEndTimeCheckTool();
        requestFirstStageList();
        return rootView;
    }

    /**
     * Attaches both date TextViews to the start/end checker; this must run after initViews has
     * found them.
     */
    private void initStartEndTimeCheckTool() {
        mSETimeCheckTool = new StartEndTimeSelCheckTool(getActivity());
        mSETimeCheckTool.attachTimeDisplayTv(tvSearchDate1, tvSearchDate2);
    }

    /**
     * A null code means no filter: when "全部" is picked, the TextView tag becomes null and
     * performClickQuery drops "busiCate" from the query.
     */
    private void initBizTypeData() {
        mBizTypeMap = DictTool.getPremBizTypeMap();

        Set<Map.Entry<Integer, String>> entrySet = mBizTypeMap.entrySet();
        // 第一项为“全部”, 编码为null
        mBizTypeData.add(new ItemOptionPopTool.ItemOptionData(null, "全部"));
        for (Map.Entry<Integer, String> e : entrySet) {
            mBizTypeData.add(new ItemOptionPopTool.ItemOptionData(e.getKey(), e.getValue()));
        }
    }

    /**
     * Load-more is disabled and refresh is enabled because one queryPremList call returns the
     * whole list.
     */
    private void initViews(View v) {
        etSearchApplyCode = (EditText) v.findViewById(R.id.et_search_apply_code);
        etSearchApplicant = (EditText) v.findViewById(R.id.et_search_applicant);
        tvSearchDate1     = (TextView) v.findViewById(R.id.tv_search_date1);
        tvSearchDate1.setOnClickListener(this);
        tvSearchDate2     = (TextView) v.findViewById(R.id.tv_search_date2);
        tvSearchDate2.setOnClickListener(this);
        tvSearchBizType   = (TextView) v.findViewById(R.id.tv_search_biz_type);
        tvSearchBizType.setOnClickListener(this);
        tvSort = (TextView) v.findViewById(R.id.tv_sort);
        tvSort.setOnClickListener(this);
        v.findViewById(R.id.btn_query).setOnClickListener(this);

        xlvFirstStage = (XListView) v.findViewById(R.id.lv_first_stage_payment_list);
        xlvFirstStage.setAdapter(mAdaper);
        xlvFirstStage.setPullLoadEnable(false);
        xlvFirstStage.setPullRefreshEnable(true);
        xlvFirstStage.setXListViewListener(mXListViewListener);
    }

    /* 首期缴费列表的查询条件 */
    private Map<String, Object> mQueryCondition = new HashMap<String, Object>();

    /**
     * Calendar.add with a negative MONTH clamps the day to the end of a shorter previous month
     * rather than overflowing into the current one. The same date strings go to both the TextViews
     * and the query map, so the first request matches what the screen shows.
     */
    private void initQueryCondition() {
        Calendar c = Calendar.getInstance(); // 当前日期
        Date endDate = c.getTime();
        c.add(Calendar.MONTH, -1);// 一个月前的日期
        String startTimeStr = TimeUtils.date2String(c.getTime(), "yyyy-MM-dd");

        String endTimeStr = TimeUtils.date2String(endDate, "yyyy-MM-dd");

        tvSearchDate1.setText(startTimeStr);
        tvSearchDate2.setText(endTimeStr);

        mQueryCondition.put("applyStartTime", startTimeStr);
        mQueryCondition.put("applyEndTime", endTimeStr);

        mQueryCondition.put("orderType", mSoTool.getCurrSortType());
    }

    /**
     * Despite its name, this picks the business type. The chosen code is kept only as the
     * TextView's tag, and no query runs until the query button is pressed.
     */
    private void showApplyStatusPop() {
        mIopTool.setItemOptionData(mBizTypeData);
        mIopTool.setSelectListener(new ItemOptionPopTool.OnOptiemItemSelListener() {
            @Override
            public void onSelected(ItemOptionPopTool.ItemOptionData selData) {
                tvSearchBizType.setText(selData.getText());
                tvSearchBizType.setTag(selData.getCode());
            }
        });
        mIopTool.showPop(tvSearchBizType);
    }

    /**
     * Each filter is either put or removed, so a field cleared since the last query does not leave
     * a stale value in the shared map. Empty text means no filter.
     */
    private void performClickQuery() {
        Integer sortType = mSoTool.getCurrSortType();
        mQueryCondition.put("orderType", sortType);

        String applyCode = etSearchApplyCode.getText().toString();
        if (!StringUtils.isEmpty(applyCode)) {
            mQueryCondition.put("applyCode", applyCode);
        } else {
            mQueryCondition.remove("applyCode");
        }
        String applicant = etSearchApplicant.getText().toString();
        if (!StringUtils.isEmpty(applicant)) {
            mQueryCondition.put("holdName", applicant);
        } else {
            mQueryCondition.remove("holdName");
        }

        String startTime = tvSearchDate1.getText().toString();
        if (!StringUtils.isEmpty(startTime)) {
            mQueryCondition.put("applyStartTime", startTime);
        } else {
            mQueryCondition.remove("applyStartTime");
        }

        String endTime = tvSearchDate2.getText().toString();
        if (!StringUtils.isEmpty(endTime)) {
            mQueryCondition.put("applyEndTime", endTime);
        } else {
            mQueryCondition.remove("applyEndTime");
        }

        // The tag is null until a type is picked, or after "全部" is picked; either way the busiCate
        // filter is removed.
        Integer bizTypeCode = (Integer) tvSearchBizType.getTag();
        if (bizTypeCode != null) {
            mQueryCondition.put("busiCate", bizTypeCode);
        } else {
            mQueryCondition.remove("busiCate");
        }

        requestFirstStageList();
    }

    /**
     * Click-trace instrumentation calls wrap the handler, so every branch falls through to the
     * exit call instead of returning early.
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_sort :
                // A new listener is set on every tap. A sort choice updates only orderType and
                // re-queries at once, so the other filters keep their values from the last query
                // instead of being re-read from the widgets. The descending flag is taken from
                // mSoTool in requestFirstStageList, not from this callback's argument.
                mSoTool.setListener(new ApplyListSortOptionPopTool.OnSortOptionSelectListener() {
                    @Override
                    public void onSelected(int selSortTypeCode, int descFlag) {
                        mQueryCondition.put("orderType", selSortTypeCode);
                        requestFirstStageList();
                    }
                });
                mSoTool.showPop(tvSort);
                break;
            case R.id.tv_search_date1 :
                mDateBox.show(tvSearchDate1);
                break;
            case R.id.tv_search_date2 :
                mDateBox.show(tvSearchDate2);
                break;
            case R.id.tv_search_biz_type :
                showApplyStatusPop();
                break;
            case R.id.btn_query :
                performClickQuery();
                break;
            default :
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Long.decode accepts decimal, "0x"-prefixed hex and leading-zero octal, so "010" becomes 8
     * and "0x10" becomes 16. A non-numeric user id throws NumberFormatException before any request
     * is sent. The shared map object itself goes into the params, so the request carries whatever
     * filters it holds at this moment.
     */
    private void requestFirstStageList() {
        ProgressDialogUtils.show(getActivity(), "查询首期缴费列表中...", ACTION_TAG_FIRST_STAGE_LIST);

        //代理人
        String agentId = BaseApplication.getUser_2().getRawStaffId();
        String userIdStr = BaseApplication.getUser_2().getUserId();
        Long userId = Long.decode(userIdStr);
        // The descending flag is refreshed from mSoTool on every request, including
        // pull-to-refresh and sort-popup queries.
        mQueryCondition.put("descFlag", mSoTool.getCurrDescFlag());
        Object[] params = {userId, agentId, mQueryCondition, 3
                , Global.deviceID};

        hessianRequest(ACTION_TAG_FIRST_STAGE_LIST, "queryPremList", params, 1, false);
    }

    /**
     * Pull-to-refresh repeats the current query unchanged. Load-more only stops its indicator,
     * since paging is disabled.
     */
    private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            requestFirstStageList();
        }

        @Override
        public void onLoadMore() {
            xlvFirstStage.stopLoadMore();
        }
    };

    /**
     * Fetches the full record for one payPremId; performGetPremDetailRespSucc handles the reply.
     */
    private void queryPremDetail(Long id) {
        ProgressDialogUtils.show(getActivity(), "加载应缴记录详情中...", ACTION_TAG_GET_PREM_DETAIL);
        Object[] params = {id, 3, Global.deviceID};
        hessianRequest(ACTION_TAG_GET_PREM_DETAIL, "queryPremDetail", params, 1, false);
    }

    /**
     * Puts the detail record, its id, a source marker and a flag into the application-wide store
     * before opening ER_ProblemPaymentRecordFragment, instead of passing them as fragment
     * arguments.
     */
    private void performGetPremDetailRespSucc(Object resData) {
        if (resData == null) {
            showTipConfirmDialog("", "获取应缴记录详情数据异常resData==null", 2);
        } else {
            PayPremBO ppBo = (PayPremBO) resData;
            BaseApplication.getInstance().setGlobalData("payPremBO", ppBo);
            BaseApplication.getInstance().setGlobalData("payPremId", ppBo.getPayPremId());
            BaseApplication.getInstance().setGlobalData("fromWhichList", "fromFirststageList");
            BaseApplication.getInstance().setGlobalData("FLAG", 2);
            ER_ProblemPaymentRecordFragment payRecordFragment = new ER_ProblemPaymentRecordFragment();
            FragmentUtil.to(getActivity(), payRecordFragment);
        }
    }

    /**
     * The superclass runs first, then the dialog is dismissed and the matching handler is chosen
     * by tag.
     */
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        ProgressDialogUtils.dismiss();
        if (actionTag == ACTION_TAG_FIRST_STAGE_LIST) {
            performQueryFirstStateListRespSucc(resData);
        } else if (actionTag == ACTION_TAG_GET_PREM_DETAIL) {
            performGetPremDetailRespSucc(resData);
        } else if (actionTag == ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID) {
            performGetPayApplyBoByApplyId(resData);
        }
    }

    /**
     * Shows a tip dialog with the server message for the list, detail and apply-BO tags.
     */
    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        ProgressDialogUtils.dismiss();
        if (actionTag == ACTION_TAG_FIRST_STAGE_LIST) {
            showTipConfirmDialog("", "查询首期缴费列表未成功响应!" + message, 2);
        } else if (actionTag == ACTION_TAG_GET_PREM_DETAIL) {
            showTipConfirmDialog("", "获取应缴记录详情未成功响应!" + message, 2);
        } else if (actionTag == ACTION_TAG_GET_APPLYBO) {
            showTipConfirmDialog("", "获取保单信息未成功响应!" + message, 2);
        }
    }

    /**
     * stopRefresh runs here rather than in the success or failure paths, so the pull header resets
     * whatever the outcome.
     */
    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        ProgressDialogUtils.dismiss();
        if (actionTag == ACTION_TAG_FIRST_STAGE_LIST) {
            xlvFirstStage.stopRefresh();
        }
    }

    /**
     * The raw List cast is unchecked; the server must return PayPremBO elements, or bindData fails
     * on its cast later.
     */
    private void performQueryFirstStateListRespSucc(Object resData) {
        if (resData == null) {
            showTipConfirmDialog("", "查询首期缴费列表数据异常!resData==null", 2);
        } else {
            mFirstStageData = (List) resData;
            mAdaper.replaceOriginData(mFirstStageData);
        }
    }

    /**
     * Binds one PayPremBO to a row and wires its action button to the shared
     * mPremItemBtnClickListener.
     */
    private class FirstStageListAdapter extends AbsViewHolderAdapter<PayPremBO> {

        /**
         * Label map for premium status codes, loaded once when the adapter is built.
         */
        private Map<Integer, String> premStatusMap;

        public FirstStageListAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            premStatusMap = DictTool.getPremPayStatusMap();
        }

        /**
         * Null dates and amounts become empty strings rather than skipping setText, so each bound
         * field gets a value for every row.
         */
        @Override
        protected void bindData(int pos, PayPremBO itemData) {
            TextView tvApplyCode = (TextView) getViewFromHolder(R.id.tv_apply_code);
                tvApplyCode.setText(itemData.getApplyCode());

            TextView tvApplyDate = (TextView) getViewFromHolder(R.id.tv_apply_date);
            Date applyDate = itemData.getApplyDate();
            String applyDateStr = "";
            if (applyDate != null) {
                applyDateStr = TimeUtils.date2String(applyDate, "yyyy-MM-dd");
            }
            tvApplyDate.setText(applyDateStr);

            TextView tvRectTime = (TextView) getViewFromHolder(R.id.tv_recently_handle_time);
            Date rectTime = itemData.getLastDate();
            String rectTimeStr = "";
            if (rectTime != null) {
                rectTimeStr = TimeUtils.date2String(rectTime, "yyyy-MM-dd");
            }
            tvRectTime.setText(rectTimeStr);

            // bind applicant and insured name.
            TextView tvApplicant = (TextView) getViewFromHolder(R.id.tv_applicant);
            TextView tvInsured   = (TextView) getViewFromHolder(R.id.tv_insured);
            List<PayCustInfoBO> custList = itemData.getCustList();
            // custList must not be null. Type 1 fills the applicant and type 2 fills the insured,
            // and other types are ignored. If two customers share a type, the later one wins; if a
            // type is absent, its TextView is not set.
            for (PayCustInfoBO cust : custList) {
                if (cust.getCustType() == 1) {
                    tvApplicant.setText(cust.getName());
                } else if (cust.getCustType() == 2) {
                    tvInsured.setText(cust.getName());
                }
            }

            TextView tvMainInsu = (TextView) getViewFromHolder(R.id.tv_main_insu_name);
            tvMainInsu.setText(itemData.getProductName());

            TextView tvFirstStageFee = (TextView) getViewFromHolder(R.id.tv_first_stage_fee);
            BigDecimal premiumBd = itemData.getDueAmount();
            String firstStageFee = "";
            if (premiumBd != null) {
                // Read as a DecimalFormat pattern, "#,##0.0" groups thousands and keeps one
                // decimal, so 12345.67 shows as "12,345.7" and 0.5 shows as "0.5".
                firstStageFee = NumberUtils.format(premiumBd.toString(), "#,##0.0");
            }
            tvFirstStageFee.setText(firstStageFee);

            TextView tvShouldPay = (TextView) getViewFromHolder(R.id.tv_should_pay_fee);
            String shouldPay = "";
            BigDecimal disPremiumBd = itemData.getDueAmount();
            if (disPremiumBd != null) {
                shouldPay = NumberUtils.format(disPremiumBd.toString(), "#,##0.0");
            }
            tvShouldPay.setText(shouldPay);

            TextView tvBizType = (TextView) getViewFromHolder(R.id.tv_biz_type);
            // A busiCate code that is missing from the dictionary yields a null label.
            tvBizType.setText(mBizTypeMap.get(itemData.getBusiCate()));

            // premStatus must not be null, because equals is called on it directly. Statuses 3, 6
            // and 7 show green text and a "查看" button; any other status shows red text and "待缴费".
            Integer premStatus = itemData.getPremStatus();
            TextView tvPayStatus = (TextView)getViewFromHolder(R.id.tv_paymeny_state);
            String statusText = premStatusMap.get(premStatus);
            tvPayStatus.setText(premStatusMap.get(premStatus));
            if (premStatus.equals(3) || premStatus.equals(6) || premStatus.equals(7)) {
                tvPayStatus.setTextColor(Color.GREEN);
            } else {
                tvPayStatus.setTextColor(Color.RED);
            }

            Button btnHandle = (Button) getViewFromHolder(R.id.btn_handle);
            if (premStatus.equals(3) || premStatus.equals(6) || premStatus.equals(7)) {
                btnHandle.setText("查看");
            } else {
                btnHandle.setText("待缴费");
            }
            // View.setTag(int, Object) rejects keys whose top byte is below 2. -10 has top byte
            // 0xFF, so it is accepted.
            btnHandle.setTag(ITEM_BTN_TAG_KEY, itemData);
            btnHandle.setOnClickListener(mPremItemBtnClickListener);
        }
    }

    /**
     * Must match the key used by bindData when tagging buttons, since the click handler reads the
     * record back with it.
     */
    private int ITEM_BTN_TAG_KEY = -10;
    /**
     * For busiCate 1, statuses 0, 1, 2, 4 and 5 set isNeedPay to true and 3, 6 and 7 set it to
     * false. Any other status leaves it null, so nothing is requested. Any other busiCate sets it
     * to true. The flag is stored globally even when null.
     */
    private View.OnClickListener mPremItemBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            PayPremBO ppBo = (PayPremBO) v.getTag(ITEM_BTN_TAG_KEY);
            mCurrClickPayPrem = ppBo;
            BaseApplication.getInstance().setGlobalData("payopti",ppBo.getOptionDecided());
            // The policy number is stored only when Policy.getPolicyType() returns 3.
            if(Policy.getPolicyType()==3){
                //设置保单号
                BaseApplication.getInstance().setGlobalData("policynum", "保单号 : " + ppBo.getApplyCode());
            }
            Boolean isNeedPay = null;
            if (ppBo.getBusiCate() == 1) {
                // && binds tighter than ||, so this reads as (0 <= status <= 1) or status 4 or
                // status 5. A null status throws on unboxing.
                if(ppBo.getPremStatus()>= 0 && ppBo.getPremStatus() <= 1
                        || ppBo.getPremStatus() == 4 || ppBo.getPremStatus() == 5) {
                    isNeedPay = true;
                } else if (ppBo.getPremStatus() == 2) {
                    isNeedPay = true;
                } else if (ppBo.getPremStatus() == 3 || ppBo.getPremStatus() == 6
                        || ppBo.getPremStatus().equals(7)) {
                    isNeedPay = false;
                }
            } else {
                isNeedPay = true;
            }
            BaseApplication.getInstance().setGlobalData("is_need_pay", isNeedPay);
            if (isNeedPay != null) {
                // A DAO is opened per click and closed right after the lookup. If a confirm-pay
                // entry exists for this apply code, the payment-apply lookup runs; otherwise the
                // premium detail is fetched.
                ApplyMqStatusDao dao = new ApplyMqStatusDao();
                boolean isQueuing = dao.queryApplyMqStatus("CONFIRM_PAY_MQ_STATUS", ppBo.getApplyCode());
                dao.closeDb();
                if (isQueuing) { // in queue .
                    requestPayApplyBoByApplyId(ppBo.getApplyId());
                } else {
                    queryPremDetail(ppBo.getPayPremId());
                }
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Looks up the payment-apply record for an apply id that has a queued confirm-pay entry;
     * performGetPayApplyBoByApplyId handles the reply.
     */
    private void requestPayApplyBoByApplyId(Long applyId) {
        ProgressDialogUtils.show(getActivity(), "加载支付信息中...",
                ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID);
        Integer busiCate = 1; // 首期.
        Object[] params = {busiCate, applyId, 3, Global.deviceID};
        hessianRequest(ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID, "previewApplyId", params, 1, false);
    }

    /**
     * Long.parseLong accepts only decimal, unlike the Long.decode used in requestFirstStageList,
     * so a user id such as "0x10" works there but throws here.
     */
    private void requestApplyBO(Long applyId) {
        ProgressDialogUtils.show(getActivity(), "加载保单信息中...", ACTION_TAG_GET_APPLYBO);
        long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        Object[] params = {userId, applyId, 3, Global.deviceID};
        hessianRequest(ACTION_TAG_GET_APPLYBO, "getPreviewApplyBo", params, 1, false);
    }

    /**
     * mCurrClickPayPrem is read here, so it must still be the record whose click sent this
     * request. Only payApplyId comes from the response; the apply id and code come from the
     * clicked row.
     */
    private void performGetPayApplyBoByApplyId(Object resData) {
        if (resData == null) {
            showTipConfirmDialog("", "获取支付信息数据异常resData==null!", 2);
        } else {
            PayApplyBO bo = (PayApplyBO) resData;
            EinsuPayConfirmTransitFragment f = new EinsuPayConfirmTransitFragment();
            Bundle b = new Bundle();
            b.putInt("from_key", -5);
            b.putLong("applyId", mCurrClickPayPrem.getApplyId());
            b.putString("applyCode", mCurrClickPayPrem.getApplyCode());
            b.putLong("payApplyId", bo.getPayApplyId());
            f.setArguments(b);
            FragmentUtil.to(getActivity(), f);
        }
    }

	/**
	 * Adds nothing to the navigation bar.
	 */
	@Override
	public void initNavigationBar(View view) {

	}
}
