/*
 * Polls the server for the outcome of a submitted application and sends the user to the screen
 * that outcome calls for. Each round waits a growing delay and then asks whether an own-policy
 * supplement is needed. It may show the supplement dialog before it queries the application
 * detail. The detail's status either schedules another round or ends polling with a dialog or a
 * page jump. After three counted rounds polling stops and the return button is shown. When status
 * 12 carries a marketing tactic, a server-time check picks between the underwriting conclusion and
 * the pay preview, and the roundPending and pausedByStop fields let onStop cancel a round that
 * onStart then restarts.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.problem.ER_ProblemAccountInfoPreviewFragment;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.model.ProposalData;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.OwnInsureBookReplenishTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

/**
 * 投保确认中转页面：轮询投保单状态并跳转后续页面
 */
@SuppressWarnings("deprecation")
public class EinsuConfirmApplyTransitFragment extends
        EinsuCommonBaseFragment implements View.OnClickListener {

    /**
     * Request tag for the apply-detail query; onResponsSuccess and onResponsFailed route each
     * response by its tag.
     */
    private final int ACTION_TAG_GET_APPLYBO = 1000;

    /**
     * Made visible whenever polling ends with a stop dialog or hits the round limit; its click
     * goes back to the pre-apply list.
     */
    private Button btnReturn;

    /**
     * Writes the per-apply-code MQ status flag; the stop-dialog branches and status 12 set it to
     * false. It is created in oninitCenterView and closed in onStop and onDestroy.
     */
    private ApplyMqStatusDao mDao;

    /**
     * Queues the delayed polling rounds; onStop removes all its callbacks so no queued round fires
     * while the page is stopped.
     */
    private Handler mH = new Handler();

    /**
     * When true, intervalRequestCheckReplenish schedules nothing; it is set by onStop and by the
     * three-round limit, and cleared in onStart.
     */
    private boolean stopIntervalQuery;

    /**
     * Finished rounds, counting each apply-detail response and each failed supplement check; it is
     * never reset, so the limit spans stop and start cycles.
     */
    private int mQueryCount;

    /**
     * Header label while confirming; status 9 switches to the underwriting label on the next line.
     */
    private final String titleTipConfirmApply = "投保确认中:";
    private final String titleTipAutoUw = "核保确认中:";

    /**
     * Tags for the server-time, pay-apply and premium requests; they are also passed to
     * ProgressDialogUtils.show as the dialog key.
     */
    private final int ACTION_TAG_GET_SERVER_TIME= 1019;
    private final int ACTION_TAG_GET_PAY_APPLY_BO= 1015;
    private final int ACTION_TAG_GET_PAY_PREM_BO= 1016;

    /**
     * Marketing tactic of the status-12 application, saved by jumpToNextPage for the sale-window
     * test in jumpToAutoUwOrPay.
     */
    private MrktTacticBO mrktTacticBO;

    /**
     * Application that reached status 12; the pay requests and the conclusion jump read it after
     * later asynchronous responses.
     */
    private ApplyBO mApplyBo;

    /**
     * Cached pay-apply result; once it is set, a repeated time check goes straight to the premium
     * request.
     */
    private PayApplyBO mPayApplyBo;

    private TextView tvCenterTipInfo;

    private TextView tvTitleTip;

    /**
     * Tag of the supplement check that opens every polling round.
     */
    private final int ACTION_TAG_SHOULD_REPLENISH = 1017;

    /**
     * Created on the first response with flag 1 or 2 and reused afterwards, so its apply id and
     * callback stay fixed.
     */
    private OwnInsureBookReplenishTool oibrTool;

    /** 是否已经处理过自有保单补录询问 */
    private boolean shouldNotAgainReplenish;
    /** 查询时间间隔 */
    private int intervalDelay = 3000;
    /** 轮询是否因页面停止而暂停 */
    private boolean pausedByStop;
    /** 一轮查询已排队或请求中 */
    private boolean roundPending;

    @Override
    protected View oninitCenterView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so any layout params on the layout's root element are not
        // applied.
        View rootView = inflater.inflate(
                R.layout.einsu_transit_common_layout, null);

        initViews(rootView);

        initTopBarStep(rootView);

        // The DAO must exist before any response arrives, because the status branches write to it.
        mDao = new ApplyMqStatusDao();

        // Starts polling; the first round fires after the initial 3000 ms delay.
        intervalRequestCheckReplenish();

        return rootView;
    }

    private void initViews(View root) {
        btnReturn = (Button) root.findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);

        tvCenterTipInfo = (TextView) root.findViewById(R.id.tv_center_tip);
        tvCenterTipInfo.setText(R.string.confirm_apply_transit_tip_1);

        tvTitleTip = (TextView) root.findViewById(R.id.tv_title_tip);
        tvTitleTip.setText(titleTipConfirmApply);
    }

    private void initTopBarStep(View rootView) {
        LinearLayout topBar = (LinearLayout) rootView
                .findViewById(R.id.title_container);
        // Checks the step boxes at children 1 to 3 and leaves child 0 alone; each of those three
        // children must be a CheckBox for the cast to succeed.
        for (int i = 1; i < 4; i++) {
            CheckBox cb = (CheckBox) topBar.getChildAt(i);
            cb.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_return:
            performResultList();
            break;

        default:
            break;
        }
    }

    private void performResultList() {
        // getInt returns 0 when from_key is absent, which falls through to the toast branch.
        Integer from = getArguments().getInt("from_key");
        if (from == -3) {
            popup2FragmentController("EinsuPreApplyListFragment");
        }else if (from == -4) {
            // With from_key -4 the global FLAG picks the route: 1 pops back to the existing list,
            // 0 opens a fresh list fragment under the same tag, and any other value does nothing.
            Integer v = (Integer) BaseApplication.getInstance().getGlobalData("FLAG");
            if (v.equals(1)) {
                popup2FragmentController("EinsuPreApplyListFragment");
            } else if (v.equals(0)) {
            	FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew(),
                    "EinsuPreApplyListFragment");
            }
        }else {
            ToastUtils.showLong("jumpToPreApplyList--unkonw_from_key");
        }
    }

    /**
     * 请求查询投保单详情
     */
    private void requestGetApplyBo() {
        // Falls back to an empty string when neither an IMEI nor a MAC address is available.
        String imei = PhoneUtils.getIMEIOrMacAddress() == null ? ""
                : PhoneUtils.getIMEIOrMacAddress();
        Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        long applyId = getArguments().getLong("applyId");
        // Marks the round as in flight so that onStop can remember it for resumption.
        roundPending = true;
        // Parameters are passed by position to queryApplyDetail in the order userId, applyId, 3,
        // imei.
        Object[] objs = new Object[] { userId, applyId,
                3, imei };
        hessianRequest(ACTION_TAG_GET_APPLYBO, "queryApplyDetail", objs,
                1, false);
    }

    /***
     * 请求检测需要补录自有保单API--openSelfPolicyDialog
     */
    private void requestCheckInsuBookReplenish(){
    	// Uses the raw staff id, while the detail query uses getUserId; both are sent as Long.
    	String userId = BaseApplication.getUser_2().getRawStaffId();
    	long applyId = getArguments().getLong("applyId");
    	Object[] objs = new Object[]{Long.valueOf(userId),applyId,3,Global.deviceID};
    	hessianRequest(ACTION_TAG_SHOULD_REPLENISH, "openSelfPolicyDialog", objs, 1, false);
    }
    
    /**
     * Flags other than 1 and 2 go straight to the detail query. A flag of 1 or 2 shows the
     * supplement dialog once, with a cancel button only for 1. Later rounds skip the dialog
     * because the callback sets shouldNotAgainReplenish.
     */
    private void performCheckReplienishRespSucc(Object resData) {
    	Integer v = (Integer)resData;
    	LogUtils.i("TTT", "replienishFlag: "+v);
    	if(v != 1 && 
    			v != 2){
    		requestGetApplyBo();
    	}else{
    		if(shouldNotAgainReplenish){
    			requestGetApplyBo();
    		}else{
    			// The round now waits on the dialog rather than on a request, so a stop at this
    			// point does not resume polling on start; the tool's callback continues the round
    			// instead.
    			roundPending = false;
    			if(null == oibrTool){
    		    	long applyId = getArguments().getLong("applyId"); 
    				oibrTool = new OwnInsureBookReplenishTool(getActivity(), applyId,mReplenishCallback);
    			}
    			oibrTool.setCancelBtnShouldShow(
    					v == 1 ? true : false);
    			oibrTool.showReplenishDialog();
    		}
    	}
    }
    
    /**
     * Routes on applyStatus. Status 5 or 9 without a tip, status 6 at a running stage, and a null
     * response all schedule another round. A tip, failed verification, a suspend case, or status 8
     * or 21 ends in a dialog, and status 12 leads to the next page. Any other status does nothing,
     * so polling ends silently.
     */
    private void performGetApplyBoRespSucc(Object resData) {
        if (resData != null) {
            ApplyBO bo = (ApplyBO) resData;
            Integer status = bo.getApplyStatus();
            String msg = bo.getMqPagePoint();// 核保提示信息
            boolean isMqException = bo.isMqException();
            Log.i("TTT", "mqPagePoint: " + msg);

            // Status 5 with a suspend case other than 1 or 3, for example 0, goes to the
            // verification check; cases 1 and 3 are caught by the later branches.
            if (status.equals(5)
                    && bo.getSuspendCase() != 1 && bo.getSuspendCase() != 3) {
                tvTitleTip.setText(titleTipConfirmApply);
                // 是否授权
                if (1 == bo.getVerifyResult().intValue()) {
                    // A non-empty tip from the server ends polling with a stop dialog; an empty
                    // tip means keep waiting.
                    if (!StringUtils.isEmpty(msg)) {
                        mDao.setMqStatus(bo.getApplyCode(),
                                "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS",
                                false);
                        showMqStopTipDialog(msg);
                        btnReturn.setVisibility(View.VISIBLE);
                    } else {
                        intervalRequestCheckReplenish();
                    }
                } else {
                    mDao.setMqStatus(bo.getApplyCode(),
                            "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS",
                            false);
                    showMqStopTipDialog("授权验证失败!");
                    btnReturn.setVisibility(View.VISIBLE);
                }
            } else if ((status.equals(5) && bo
                    .getSuspendCase() == 1) || status.equals(8)) {
                tvTitleTip.setText(titleTipConfirmApply);
                mDao.setMqStatus(bo.getApplyCode(),
                        "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", false);
                showMqStopTipDialog(msg);
                btnReturn.setVisibility(View.VISIBLE);
            } else if (status.equals(5) && bo.getSuspendCase() == 3) {
                showKMHTipDialog(msg);
            } else if (status.equals(6)) {
                // Status 6 depends on the marketing stage: stages 0 and 3 to 7 keep polling, 1 and
                // 2 show the pre-order notice, and any other stage does nothing. A missing tactic
                // or stage keeps polling.
                MrktTacticBO mkBo = bo.getDetail().getMrktTactic();
                if (mkBo != null && mkBo.getStage() != null) {
                    Integer stage = mkBo.getStage();
                    LogUtils.i("TTT", "stage: " + stage);
                    switch (stage) {
                    case 0:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        intervalRequestCheckReplenish();
                        break;
                    case 1:
                    case 2:
                        showKMHTipDialog("您的预订已受理，请在产品正式销售时，及时提交预投保和缴费!");
                        break;
                    default:
                        break;
                    }
                }else {
                    LogUtils.i("TTT", "mkBo==null or mkBo.getStage()==null");
                    intervalRequestCheckReplenish();
                }

            } else if (status.equals(9)) {
                // Statuses 9 and 12 delete the locally staged proposal data for this application
                // in the background before going on.
                deleteReadyDataPhoto(bo.getApplyId());
                tvTitleTip.setText(titleTipAutoUw);
                if (!StringUtils.isEmpty(msg)) {
                    mDao.setMqStatus(bo.getApplyCode(),
                            "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS",
                            false);
                    showMqStopTipDialog(msg);
                    btnReturn.setVisibility(View.VISIBLE);
                } else {
                    intervalRequestCheckReplenish();
                }
            } else if (status.equals(12)) {
                deleteReadyDataPhoto(bo.getApplyId());
                mDao.setMqStatus(bo.getApplyCode(),
                        "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS",
                        false);
                // Saved because the pay requests and the conclusion jump run only after later
                // asynchronous responses.
                mApplyBo = bo;
                jumpToNextPage(bo);
            } else if (status.equals(21)) {
                mDao.setMqStatus(bo.getApplyCode(),
                        "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS",
                        false);
                showMqStopTipDialog(msg);
                btnReturn.setVisibility(View.VISIBLE);
            }
        } else {
            // A null detail was already counted in onResponsSuccess; it simply schedules the next
            // round, which is a no-op once the limit is reached.
            intervalRequestCheckReplenish();
            Log.i("TTT", "performGetApplyBoRespSucc resData==null");
        }
    }

    /**
     * Without a tactic the page goes straight to the conclusion. With a tactic, policy type 3
     * agents of category 4 selling by way 6 or 31 also go to the conclusion, and all others check
     * the server time first.
     */
    private void jumpToNextPage(ApplyBO bo) {
        mrktTacticBO = bo.getDetail().getMrktTactic();
        boolean isYX;
        if (Policy.getPolicyType() == 3) {
            isYX = true;
        } else {
            isYX = false;
        }
        if (mrktTacticBO == null) {
            jumpToAutoUwConclusion(bo);
        } else {
            AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance()
                    .getGlobalData("AgentInfo");
            // agentInfo is read from global data only when isYX is true, because &&
            // short-circuits.
            if (isYX && agentInfo.getAgentCate().equals("4")
                    && (agentInfo.getSellWay() == 6
                    || agentInfo.getSellWay() == 31)) {
                jumpToAutoUwConclusion(bo);
            } else {
                requestServerSystemTime();
            }
        }
    }

    /**
     * 1019
     */
    private void requestServerSystemTime() {
        // The sale-window test in jumpToAutoUwOrPay compares against this server time, not the
        // device clock.
        Object[] params = { 3, Global.deviceID };
        ProgressDialogUtils.show(getActivity(), "获取服务器时间...",
                ACTION_TAG_GET_SERVER_TIME);
        hessianRequest(ACTION_TAG_GET_SERVER_TIME, "getSystimeFromDatasource", params,
                1, false);
    }

    private void performGetServerSysTiemRespSucc(Object resData) {
        if (resData == null) {
            showReqKMHInfoFailTip("获取服务器时间数据异常resData==null");
        }else {
            String timeStr = (String) resData;
            LogUtils.i("TTT", "performGetServerSysTiemRespSucc--timeStr: "+timeStr);
            // Expects the format yyyy-MM-dd HH:mm:ss; a null parse result opens the retry dialog.
            Date serverDate = TimeUtils.string2Date(timeStr, "yyyy-MM-dd HH:mm:ss");
            if (serverDate == null) {
                 showReqKMHInfoFailTip("解析服务器系统时间异常!");
            }else {
                jumpToAutoUwOrPay(serverDate);
            }
        }
    }
    private void jumpToAutoUwOrPay(Date serverDate) {
        Date startSaleTime = mrktTacticBO.getStartSaleTime();
        Date heBaoTime = mrktTacticBO.getApplyDate();
        // Both bounds are inclusive. With a start of 10:00 and an apply date of 12:00, a server
        // time of 12:00 still takes the payment path, while 12:01 goes to the conclusion.
        if (serverDate.compareTo(startSaleTime) >= 0 && serverDate.compareTo(heBaoTime) <= 0 ) {
            // A cached pay-apply result means a retry only requests the premium again.
            if (mPayApplyBo == null) {
                requestPayApplyBo();
            }else {
                requestPayPremBo();
            }
        }else {
            jumpToAutoUwConclusion(mApplyBo);
        }
    }

    private void requestPayApplyBo() {
        ProgressDialogUtils.show(getActivity(), "获取支付信息中...", ACTION_TAG_GET_PAY_APPLY_BO);
        // Both pay requests send the same 1, applyId, 3, deviceID parameters to different server
        // methods; mApplyBo was set at status 12 before this path runs.
        Object[] params = new Object[]{1,mApplyBo.getApplyId(),3,Global.deviceID};
        hessianRequest(ACTION_TAG_GET_PAY_APPLY_BO, "previewApplyId", params, 1, false);
    }

    private void requestPayPremBo() {
        ProgressDialogUtils.show(getActivity(), "获取支付信息中...", ACTION_TAG_GET_PAY_PREM_BO);
        Object[] params = new Object[]{1,mApplyBo.getApplyId(),3,Global.deviceID};
        hessianRequest(ACTION_TAG_GET_PAY_PREM_BO, "queryPremDetailByBusi", params, 1, false);
    }

    private void showReqKMHInfoFailTip(String msg) {
        DialogHelper.showChoiceDialog(getActivity(), "系统提示", msg, "返回", "重新加载",
             new DialogHelper.DialogYesNoBtnClickBack() {
                 @Override
                 public void onYesNoButtonClick(int resultBtnTag) {
                     // Only result tag 1 sends the time request again; any other tag does nothing
                     // here, and the page stays as it is.
                     if (resultBtnTag == 1) {
                         requestServerSystemTime();
                     }
                 }
             });
    }

    private void performGetPayApplyBoRespSucc(Object resData) {
        if (resData == null) {
            // The request is not sent again here; the retry is left to showTipConfirmDialog from
            // the base class.
            showTipConfirmDialog("", "获取支付信息失败,请重试", 2);
        }else {
            mPayApplyBo = (PayApplyBO) resData;
            requestPayPremBo();
        }
    }

    private void performGetPayPremBoRespSucc(Object resData) {
        if (resData == null) {
            showTipConfirmDialog("", "获取支付信息失败,请重试", 2);
        }else {
            PayPremBO mPayPremBo = (PayPremBO) resData;
            BaseApplication app = BaseApplication.getInstance();
            // Pay data reaches the next page through application global data under these two keys;
            // its arguments carry only the from marker.
            app.setGlobalData("payApplyBO", mPayApplyBo);
            app.setGlobalData("payPremBO", mPayPremBo);
            Bundle b = new Bundle();
            b.putString("from", "autoUwConclusion");
            ER_ProblemAccountInfoPreviewFragment f = new ER_ProblemAccountInfoPreviewFragment();
            f.setArguments(b);
            FragmentUtil.to(getActivity(), f);
        }
    }


    /**
     * 弹出mq停止提示界面
     *
     * @param tipMsg
     */
    private void showMqStopTipDialog(String tipMsg) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        // Dialog width is 30% of the screen width, truncated to int; for example, 1080 px gives
        // 324.
        int width = (int)(ScreenUtils.getScreenWidth(getActivity()) * 0.3);
        // Not cancelable, so the dialog can only be left through the back-to-list button.
        alertDialog
                .builder()
                .setTitle("提示信息")
                .setMsg(tipMsg)
                .setCancelable(false)
                .setWidth(width)
                .setPositiveButton("返回列表", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performResultList();
                    }
                }).show();
    }

    /** 弹出可点击提示返回KMH界面 */
    private void showKMHTipDialog(String tipMsg) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        int width = (int)(ScreenUtils.getScreenWidth(getActivity()) * 0.3);
        alertDialog
                .builder()
                .setTitle("提示信息")
                .setMsg(tipMsg)
                .setCancelable(false)
                .setWidth(width)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the insure preview with fromKey 3 stored as a byte; no application
                        // data is passed.
                        EinsuInsurePreviewFragment f = new EinsuInsurePreviewFragment();
                        Bundle b = new Bundle();
                        b.putByte("fromKey", (byte) 3);
                        f.setArguments(b);
                        FragmentUtil.to(getActivity(), f);
                    }
                }).show();
    }
    
    /**
     * 进入核保结论页面
     *
     * @param bo
     */
    private void jumpToAutoUwConclusion(ApplyBO bo) {
        // Reuses this fragment's own arguments Bundle, so applyId and from_key travel to the
        // conclusion page along with the added applyBo and spDesc.
        Bundle b = getArguments();
        b.putSerializable("applyBo", bo);
        b.putString("spDesc", bo.getMqPagePoint());
        EinsuAutoUwConclusion f = new EinsuAutoUwConclusion();
        f.setArguments(b);
        FragmentUtil.to(getActivity(), f);
    }

    @Override
    public void onStop() {
        if (mDao != null) {
            mDao.closeDb();
        }
        // Pending requests tagged with this fragment are cancelled and no new rounds are posted
        // after the fragment stops; active polling resumes in onStart.
        mHttpUtil.getHttpClient().cancelRequests(this, true);
        mH.removeCallbacksAndMessages(null);
        // Only a round that is queued or in flight is remembered; a round waiting on the
        // supplement dialog, or a poll that already finished, stays stopped.
        pausedByStop = roundPending;
        stopIntervalQuery = true;
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This clears the stop flag, including one set by the three-round limit, and posts a new
        // round only if polling was active when the fragment stopped.
        stopIntervalQuery = false;
        if (pausedByStop) {
            pausedByStop = false;
            intervalRequestCheckReplenish();
        }
    }

    /**
     * Each call queues one round after the current intervalDelay, which grows by 3000 ms per
     * finished round: 3000, then 6000, then 9000 ms.
     */
    private void intervalRequestCheckReplenish(){
    	if(!stopIntervalQuery){
            roundPending = true;
            mH.postDelayed(new Runnable() {
                @Override
                public void run() {
                	requestCheckInsuBookReplenish();
                }
            }, intervalDelay); // 轮询时调用
    	}
    }
    
    /**
     * 删除处理完成Mq对应的数据暂存的图片信息
     *
     */
    private void deleteReadyDataPhoto(long applyId) {
        // Runs the database lookup and delete off the main thread; a DbException is only printed.
        AsyncTask<Long, Void, Void> task = new AsyncTask<Long, Void, Void>() {

            @Override
            protected Void doInBackground(Long... params) {
                try {
                    // Matches rows whose buHao equals the apply id and whose applyType is not the
                    // pre-apply mode; only the first match is deleted.
                    List<ProposalData> pdList = BaseApplication.getInstance()
                            .getDb()
                            .findAll(
                                    Selector.from(ProposalData.class)
                                            .where("buHao", "=", params[0])
                                            .and("applyType", "<>",
                                                    Global.ProposalProcessMode.APPLY_PRE_APPLY));
                    if (pdList != null && !pdList.isEmpty()) {
                        Log.i("TTT", "resultpdSize: " + pdList.size());
                        boolean resoult = BaseApplication.getInstance().getDb()
                                .delete(pdList.get(0));
                        if (resoult) {
                            // 删除图片数据暂存
                            Log.i("TTT", "删除处理完成Mq对应的数据暂存的图片信息 成功");
                        }
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }
                return null;
            };
        };
        task.execute(applyId);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        // The round is counted before the status is handled. On the third response the stop flag
        // is already set, so any reschedule inside the handler does nothing, while the dialog and
        // jump branches still run.
        if (actionTag == ACTION_TAG_GET_APPLYBO) {
            roundPending = false;
            performOnceQueryFinish();
            performGetApplyBoRespSucc(resData);
        }else if (actionTag == ACTION_TAG_GET_SERVER_TIME) {
            performGetServerSysTiemRespSucc(resData);
        }else if (actionTag == ACTION_TAG_GET_PAY_APPLY_BO) {
            performGetPayApplyBoRespSucc(resData);
        }else if (actionTag == ACTION_TAG_GET_PAY_PREM_BO) {
            performGetPayPremBoRespSucc(resData);
        }else if (actionTag == ACTION_TAG_SHOULD_REPLENISH) {
        	// A successful supplement check does not count as a round; the count comes with the
        	// detail response.
        	performCheckReplienishRespSucc(resData);
		}
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        Log.i("TTT", message);
        // Only the two polling tags are retried; failures of the time and pay requests get just
        // the base handling and the log.
        if (actionTag == ACTION_TAG_GET_APPLYBO || actionTag == ACTION_TAG_SHOULD_REPLENISH) {
            roundPending = false;
            performOnceQueryFinish();
            intervalRequestCheckReplenish();
        }
    }

    /** 每次查询完成会过程，无论成功失败 */
    private void performOnceQueryFinish() {
        // Trace: after rounds 1, 2 and 3 the count is 1, 2, 3 and the delay becomes 6000, 9000,
        // 12000 ms. At 3 polling stops, and the centre tip switches to the second text.
        mQueryCount++;
        intervalDelay += 3000;
        if (mQueryCount >= 3) {
            stopIntervalQuery = true;
            btnReturn.setVisibility(View.VISIBLE);
            tvCenterTipInfo.setText(R.string.confirm_apply_transit_tip_2);
        }
    }

    private OwnInsureBookReplenishTool.Callback mReplenishCallback = new OwnInsureBookReplenishTool.Callback() {
		
		@Override
		public void onComplete() {
			// Sets the flag first so later rounds skip the dialog, then continues this round with
			// the detail query.
			shouldNotAgainReplenish = true;
			requestGetApplyBo();
		}
		
		@Override
		public void onCancel() {
			// Cancelling marks the question as handled and continues this round with the
			// apply-detail query.
			shouldNotAgainReplenish = true;
			requestGetApplyBo();
		}
	};
    
    @Override
    public void initNavigationBar(View view) {

    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	mDao.closeDb();
    }
}
