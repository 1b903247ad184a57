/*
 * Shows the final step of an insurance application after payment: it loads the application record,
 * may fetch the server time, and then either asks the server to complete the application or shows
 * a completion status it was given. The integer under FROM_KEY in the arguments picks the path.
 * Pay-preview and pay-record sources send the completion request. The apply-list source shows the
 * failure state with a retry button. The transit sources show the status passed as
 * "completedStatus". The three asynchronous requests are matched to their replies by action tag,
 * and the record must arrive first because mApplyBo, mPayWay and the review flags feed every later
 * display step.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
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
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Date;

/**
 * Screen whose content is filled in stages by remote replies; it also handles clicks on the retry
 * button and the home button.
 */
@NBSInstrumented
public class EinsuApplyCompletedFragment extends EinsuCommonBaseFragment
        implements View.OnClickListener {

    /**
     * Argument key for the launch source; the same key is overwritten with FROM_LIST_THR_TRANSIT
     * before the arguments are forwarded to the transit fragment.
     */
    public static final String FROM_KEY = "from_key";
    private BaseApplication app;                                //全局的对象
    private TextView tvTopRedTip;
    private TextView tvInsuNumber;
    private TextView tvInsuDate;
    private TextView tvApplicant;
    private TextView tvFirstInsured;
    private TextView tvFirstMainInsu;
    private TextView tvRectOutTip;
    private Button btnChengBaoRetry;
    private TextView tvShouQiBaoFei;
    private TextView tvPayTip;
    private Button btnGoToHeadPage;
    private TextView tvBottomRedTip;
    /**
     * Container holding both bottom tips; it is hidden as a whole in the failure state.
     */
    private View llWenXinTiShi;
    /**
     * Hidden only when immediate payment went to manual review; changeCurrentStatus never makes it
     * visible again.
     */
    private TextView tvWenXinTiShi1Num;
    private TextView tvWenXinTiShi1;
    private TextView tvWenXinTiShi2;
    //自核通过且即时支付(支付方式16)时为即时承保
    private boolean isChengBao;
    //自核是否通过
    private boolean autoUwIsPass;
    //已经请求投保完成并返回的状态
    private boolean applyCompleteSucc;
    /**
     * Negative launch-source codes read from FROM_KEY; the *_THR_TRANSIT codes expect the display
     * status in the "completedStatus" argument.
     */
    public static final int FROM_APPLY_LIST = -1;
    public static final int FROM_PAY_PREVIEW = -2;
    public static final int FROM_LIST_THR_TRANSIT = -3;
    public static final int FROM_PAY_PREVIEW_THR_TRANSIT = -4;
    public static final int FROM_FIRST_STAGE_LIST_THR_TRANSIT = -5;
    public static final int FROM_PROB_LIST_THR_TRANSIT = -6;
    public static final int FROM_PAY_RECORD_THR_TRANSIT = -7;
    public static final int FROM_PAY_RECORD = -8;
    private int mCurrentFrom;
    /**
     * Stays null unless Global.KMHIsOpen and the server time parsed; while null, the
     * date-dependent top text in changeCurrentStatus is skipped.
     */
    private Date mServerDate;
    private String mAccCode;
    /**
     * 16 means immediate payment and any other value means batch transfer; it is unboxed in every
     * comparison, so it must be set before any reply arrives, which the constructor paths do.
     */
    private Integer mPayWay;
    private Long mApplyId;
    private ApplyBO mApplyBo;
    /**
     * Only set on the apply-list and transit paths; the pay paths read the payment object into
     * locals instead.
     */
    private PayApplyBO mPayApplyBo;


    /**
     * Status codes for changeCurrentStatus, also the values expected in the "completedStatus"
     * argument.
     */
    public static final int STATUS_LIJI_APPLY_COMPLETE_SUCCESS = 1;
    public static final int STATUS_APPLY_COMPLETE_FAIL = 2;
    public static final int STATUS_PILIANG_APPLY_COMPLETE_SUCCESS = 3;

    /**
     * Tags link each request to its progress dialog and to its branch in the response callbacks.
     */
    private final int ACTION_TAG_APPLY_COMPLETE = 1016;
    private final int ACTION_TAG_GET_APPLYBO = 1017;
    private final int ACTION_TAG_GET_SERVER_TIME = 1020;

    private final String APPLY_COMPLETE_FAIL_CHENGBAO_TIP = "发送承保失败：由于系统原因发送承保失败，请点击【发送承保失败，请重试】";
    private final String APPLY_COMPLETE_FAIL_NOT_CHENGBAO_TIP = "由于系统原因立保通状态更新失败，请点击【状态更新失败，请重试】";

    /**
     * Inflates the layout, ticks the step bar, copies account code and pay way out of the
     * arguments, and then requests the application record, which drives all further steps.
     */
    @Override
    protected View oninitCenterView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.einsu_apply_completed_fragment, null);
        initView(v);
        initTopBarStep(v);
        Bundle bundle = getArguments();
        // getInt gives 0 when the key is missing; 0 matches no branch below, so no request is sent
        // and the screen stays empty.
        mCurrentFrom = bundle.getInt(FROM_KEY);
        //获取一些全局对象和公用变量
        app = BaseApplication.getInstance();
        if (mCurrentFrom == FROM_PAY_PREVIEW || mCurrentFrom == FROM_PAY_RECORD) {
            // On the pay paths the application id comes from the premium object rather than from
            // an "applyId" argument.
            PayPremBO mPayPremBo = (PayPremBO) bundle.getSerializable("payPremBo");
            PayApplyBO payApplyBo = (PayApplyBO) bundle.getSerializable("payApplyBo");
            mApplyId = mPayPremBo.getApplyId();
            mAccCode = payApplyBo.getAccCode();
            mPayWay = payApplyBo.getPayWay();
            requestApplyBO();
        } else if (mCurrentFrom == FROM_APPLY_LIST) {
            mApplyId = bundle.getLong("applyId");
            mPayApplyBo = (PayApplyBO) bundle.getSerializable("payApplyBo");
            mAccCode = mPayApplyBo.getAccCode();
            mPayWay = mPayApplyBo.getPayWay();
            requestApplyBO();
        } else if (mCurrentFrom == FROM_LIST_THR_TRANSIT || mCurrentFrom == FROM_FIRST_STAGE_LIST_THR_TRANSIT ||
                mCurrentFrom == FROM_PAY_PREVIEW_THR_TRANSIT || mCurrentFrom == FROM_PAY_RECORD_THR_TRANSIT ||
                mCurrentFrom == FROM_PROB_LIST_THR_TRANSIT) {
            mApplyId = bundle.getLong("applyId");
            mPayApplyBo = (PayApplyBO) bundle.getSerializable("payApplyBo");
            mAccCode = mPayApplyBo.getAccCode();
            mPayWay = mPayApplyBo.getPayWay();
            requestApplyBO();
        }

        return v;
    }

    @Override
    public void initNavigationBar(View v) {

    }

    private void initTopBarStep(View mainView) {
        LinearLayout titleBar = (LinearLayout) mainView.findViewById(R.id.title_container);
        // Ticks children 1 to 5 of the title bar so all steps show as done; child 0 is left alone,
        // and each ticked child must be a CheckBox or the cast throws.
        for (int i = 1; i < 6; i++) {
            CheckBox cb = (CheckBox) titleBar.getChildAt(i);
            cb.setChecked(true);
        }
    }

    /**
     * Builds the payment summary line from the account suffix, the pay way and the discounted
     * premium, so mApplyBo must already be loaded.
     */
    private void putPayInfoToView() {
        //账户尾号
        String accCodeLast4 = "";
        // Example: account "6222001234" gives "1234"; a code shorter than 4 characters leaves the
        // suffix empty, and a null code would throw.
        if (mAccCode.length() >= 4) {
            accCodeLast4 = mAccCode.substring(mAccCode.length() - 4, mAccCode.length());
        }
        String payBottomTip1 = "您账户尾号";
        payBottomTip1 += accCodeLast4;
        String payBottomTip2 = "";
        if (mPayWay == 16) {               //立即支付
            payBottomTip2 = "即时转账成功";
        } else {                             //批量支付
            payBottomTip2 = "已授权批量转账";
        }
        //本次转账金额
        String discountPrem = NumberUtils.format(mApplyBo.getDetail().getDiscountPrem().toString(), "#,##0.0");
        String payBottomTip3 = "本次转账金额" + discountPrem + "元人民币";
        //已收总保费
        String payBottomTip4 = "已收总保费" + discountPrem + "元人民币";
        //拼接显示
        if (applyCompleteSucc) {
            tvPayTip.setText(payBottomTip1 + "," + payBottomTip2 + "," + payBottomTip3);
        } else {
            tvPayTip.setText(payBottomTip1 + "," + payBottomTip2 + "," + payBottomTip3 + "," + payBottomTip4);
        }
    }

    /**
     * Fills the summary fields from mApplyBo; the insured and product lists must be non-empty
     * because only element 0 is read.
     */
    private void putApplyInfoToView() {
        //投保单号
        tvInsuNumber.setText(mApplyBo.getApplyCode());
        String date = TimeUtils.date2String(mApplyBo.getApplyDate(), "yyyy-MM-dd");
        //投保日期
        tvInsuDate.setText(date);
        //投保人姓名
        tvApplicant.setText(mApplyBo.getDetail().getHolder().getName());
        //第一被保人姓名
        tvFirstInsured.setText(mApplyBo.getDetail().getInsuList().get(0).getName());
        //第一主险险种名称
        Long proId = mApplyBo.getDetail().getProductList().get(0).getProductId();
        // The product id is mapped to a code and then to a name through the local product
        // database, and both are shown as "code name".
        ProductDao pDao = ProductDao.getInstance();
        String mProductCode = pDao.getProCodeById(pDao.getDbManager(getActivity()), proId);
        String proName = pDao.getProNameByCode(pDao.getDbManager(getActivity()), mProductCode);
        tvFirstMainInsu.setText(mProductCode + " " + proName);
        //首期保费
        String premStr = mApplyBo.getDetail().getDiscountPrem().toString();
        tvShouQiBaoFei.setText(NumberUtils.format(premStr, "#,##0.0"));
    }

    /**
     * Binds the views; both buttons route to onClick on this fragment.
     */
    private void initView(View v) {
        tvRectOutTip = (TextView) v.findViewById(R.id.tv_rect_out_tip);
        tvTopRedTip = (TextView) v.findViewById(R.id.tv_top_red_tip_text);
        tvInsuNumber = (TextView) v.findViewById(R.id.tv_insu_number);
        tvInsuDate = (TextView) v.findViewById(R.id.tv_insu_date);
        tvApplicant = (TextView) v.findViewById(R.id.tv_applicant);
        tvFirstInsured = (TextView) v.findViewById(R.id.tv_first_insured);
        tvFirstMainInsu = (TextView) v.findViewById(R.id.tv_first_main_isnu);
        tvShouQiBaoFei = (TextView) v.findViewById(R.id.tv_shouqizongbaofei);
        tvPayTip = (TextView) v.findViewById(R.id.tv_pay_tip_info);
        tvBottomRedTip = (TextView) v.findViewById(R.id.tv_bottom_red_tip_text);
        llWenXinTiShi = v.findViewById(R.id.ll_wenxintishi);
        tvWenXinTiShi1 = (TextView) v.findViewById(R.id.tv_wenxitishi1);
        tvWenXinTiShi1Num = (TextView) v.findViewById(R.id.tv_wenxintishi1_number);
        tvWenXinTiShi2 = (TextView) v.findViewById(R.id.tv_wenxintishi2);
        btnChengBaoRetry = (Button) v.findViewById(R.id.btn_retry);
        btnChengBaoRetry.setOnClickListener(this);
        btnGoToHeadPage = (Button) v.findViewById(R.id.btn_go_to_head_page);
        btnGoToHeadPage.setOnClickListener(this);
    }

    /**
     * 请求完成投保
     */
    private void requestApplyComplete() {
        // The progress dialog is dismissed in whichever response callback fires for this tag.
        ProgressDialogUtils.show(getActivity(), "请求完成投保...", ACTION_TAG_APPLY_COMPLETE);
        // Falls back to an empty string when no IMEI or MAC is available.
        String imei = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        // The user id string must parse as a long, or NumberFormatException is thrown before any
        // request is sent.
        Long staffId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        String geoXY = (String) BaseApplication.getInstance().getGlobalData("geoXY");
        // The parameter order must match the remote "applyComplete" method: staff id, application
        // id, 3, device id, location.
        Object[] params = {staffId, mApplyBo.getApplyId(), 3, imei, geoXY};
        // The reply comes back through onResponsSuccess or onResponsFailed with
        // ACTION_TAG_APPLY_COMPLETE.
        hessianRequest(ACTION_TAG_APPLY_COMPLETE, "applyComplete", params, 1, false);
    }

    /**
     * 请求保单详情
     */
    private void requestApplyBO() {
        ProgressDialogUtils.show(getActivity(), "加载保单信息中...", ACTION_TAG_GET_APPLYBO);
        String imei = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Long staffId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        LogUtils.i("TTT", staffId + "-------" + mApplyId + "-----");
        // Same leading parameters as the completion request, without the location; mApplyId comes
        // from the arguments.
        Object[] params = {staffId, mApplyId, 3, imei};
        hessianRequest(ACTION_TAG_GET_APPLYBO, "queryApplyDetail", params, 1, false);
    }

    /**
     * 请求服务器时间
     */
    private void requestServerSystemTime() {
        // The server time request sends 3 and the global device id; the reply is parsed in
        // performGetServerSysTiemRespSucc.
        Object[] params = {3, Global.deviceID};
        ProgressDialogUtils.show(getActivity(), "获取服务器时间...", ACTION_TAG_GET_SERVER_TIME);
        hessianRequest(ACTION_TAG_GET_SERVER_TIME, "getSystimeFromDatasource", params, 1, false);
    }

    /**
     * 根据投保完成的状态切换界面显示
     *
     * @param status：1即时支付投保成功,2投保完成失败,3批量转账投保成功
     */
    private void changeCurrentStatus(int status) {
        // Failure shows the immediate-underwriting or the status-update wording depending on
        // isChengBao, and swaps the home button for the retry button.
        if (status == STATUS_APPLY_COMPLETE_FAIL) {
            //承保失败
            if (isChengBao) {
                tvRectOutTip.setText("即时承保失败");
                tvBottomRedTip.setText(APPLY_COMPLETE_FAIL_CHENGBAO_TIP);
                btnChengBaoRetry.setText("发送承保失败，请重试");
            } else {
                tvRectOutTip.setText("状态更新失败");
                tvBottomRedTip.setText(APPLY_COMPLETE_FAIL_NOT_CHENGBAO_TIP);
                btnChengBaoRetry.setText("状态更新失败，请重试");
            }
            //状态更改
            tvTopRedTip.setVisibility(View.GONE);//隐藏文字
            tvBottomRedTip.setVisibility(View.VISIBLE);//显示文字
            llWenXinTiShi.setVisibility(View.GONE);//隐藏温馨提示1和2
            btnChengBaoRetry.setVisibility(View.VISIBLE);//显示重试按钮
            btnGoToHeadPage.setVisibility(View.GONE);//返回首页的按钮隐藏
        } else if (status == STATUS_LIJI_APPLY_COMPLETE_SUCCESS) {
            //立即支付成功
            tvRectOutTip.setText("投保成功");//换字
            //状态更改
            tvTopRedTip.setVisibility(View.VISIBLE);
            // Auto-underwriting passed shows the congratulation text; otherwise the manual-review
            // wording is used and the numbered tip and the second tip are hidden.
            if (autoUwIsPass) {
                tvTopRedTip.setText("恭喜您承保申请成功!");
                tvWenXinTiShi1.setText(R.string.apply_completed_bottom_tip_1a);
            } else {
                tvTopRedTip.setText("您已交费成功，投保申请需提交进一步人工审核!");
                tvWenXinTiShi1.setText(R.string.apply_completed_bottom_tip_1b);
                tvWenXinTiShi1Num.setVisibility(View.GONE);
                tvWenXinTiShi2.setVisibility(View.GONE);
            }
            tvBottomRedTip.setVisibility(View.GONE);//隐藏文字
            llWenXinTiShi.setVisibility(View.VISIBLE);//显示文字
            btnChengBaoRetry.setVisibility(View.GONE);//隐藏重试按钮
            btnGoToHeadPage.setVisibility(View.VISIBLE);//显示返回首页按钮
        } else if (status == STATUS_PILIANG_APPLY_COMPLETE_SUCCESS) {
            //批量转账成功
            tvRectOutTip.setText("投保成功");//换字
            //状态更改
            tvTopRedTip.setVisibility(View.VISIBLE);
            // The batch branch picks its texts the same way but never hides the tip number or the
            // second tip.
            if (autoUwIsPass) {
                tvTopRedTip.setText("您的投保申请已自核通过,并授权批量转账!");
                tvWenXinTiShi1.setText(R.string.apply_completed_bottom_tip_1c);
            } else {
                tvTopRedTip.setText("您已授权批量转账，投保申请需提交进一步人工审核!");
                tvWenXinTiShi1.setText(R.string.apply_completed_bottom_tip_1d);
            }
            tvBottomRedTip.setVisibility(View.GONE);//隐藏文字
            llWenXinTiShi.setVisibility(View.VISIBLE);//显示文字
            btnChengBaoRetry.setVisibility(View.GONE);//隐藏重试按钮
            btnGoToHeadPage.setVisibility(View.VISIBLE);//显示返回首页按钮
        }
        //==================================初始化部分文字的显示====================================
        MrktTacticBO mkBo = mApplyBo.getDetail().getMrktTactic();
        boolean isDTO = true;
        // 服务器时间只在开门红开启时获取
        if (mkBo != null && mServerDate != null) {
            Date validateDate = mApplyBo.getValidateDate();
            Date applyDate = mkBo.getApplyDate();
            LogUtils.i("TTT", "validateDate : " + validateDate);
            // The agent info must be in global data, because a missing entry makes the next line
            // throw.
            AgentInfoBO agentInfoBO = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
            // && binds tighter than ||, so isDTO stays true only for category "4" with sell way 6
            // or 31; for example, category "4" with sell way 5 makes it false.
            if (!agentInfoBO.getAgentCate().equals("4") || agentInfoBO.getSellWay() != 6 && agentInfoBO.getSellWay() != 31) {
                isDTO = false;
            }
            // For policy type 3 with such an agent, the text changes only when underwriting was
            // immediate and the server date is before the validate date.
            if (Policy.getPolicyType() == 3 && isDTO) {
                if (mServerDate.before(validateDate) && isChengBao) {
                    tvTopRedTip.setText("恭喜您投保成功，本保险合同自2018年1月1日零时开始生效.");
                }
            } else {
                // Before the tactic apply date the pending texts are shown; from that date up to
                // the validate date the shorter texts are shown; after that the earlier text
                // stays.
                if (mServerDate.before(applyDate)) {
                    if (mPayWay == 16) {
                        tvTopRedTip.setText("您的订单已扣款成功，请耐心等待公司审核结果哟！");
                    } else {
                        tvTopRedTip.setText("您的订单批量申请已受理成功，请及时关注转账结果哟！");
                    }
                } else if (!mServerDate.before(applyDate) && mServerDate.before(validateDate)) {
                    if (mPayWay == 16) {
                        tvTopRedTip.setText("您的订单已扣款成功哟！");
                    } else {
                        tvTopRedTip.setText("您的订单批量申请已受理成功，请及时关注转账结果哟！");
                    }
                }
            }
        }
        //==================================初始化部分文字的显示end====================================
    }

    /**
     * Result code 1 shows success by pay way, code 3 hands off to the transit screen, and any
     * other code shows the failure state with retry.
     */
    private void performApplyCompleteRespSucc(Object obj) {
        if (obj == null) {
            ToastUtils.showLong("投保完成响应数据异常resData==null");
            return;
        }
        Results res = (Results) obj;
        int returnCode = res.getResultCode();
        LogUtils.i("TTT", "performApplyCompleteRespSucc--resultCode: " + returnCode);
        if (returnCode == 1) {
            putPayInfoToView();
            if (mPayWay == 16) {
                changeCurrentStatus(STATUS_LIJI_APPLY_COMPLETE_SUCCESS);
            } else {
                changeCurrentStatus(STATUS_PILIANG_APPLY_COMPLETE_SUCCESS);
            }
        } else if (returnCode == 3) {
            // Records the completion-queue flag for this application code in the local database,
            // closing it right after the single write.
            ApplyMqStatusDao dao = new ApplyMqStatusDao();
            dao.setMqStatus(mApplyBo.getApplyCode(), "APPLY_COMPLETE_MQ_STATUS", true);
            dao.closeDb();
            jumpToApplyCompletedTransit();
        } else {
            putPayInfoToView();
            changeCurrentStatus(STATUS_APPLY_COMPLETE_FAIL);
        }
    }

    private void jumpToApplyCompletedTransit() {
        EinsuApplyCompleteTransitFragment applyCompleteTransitFragment = new EinsuApplyCompleteTransitFragment();
        // putInt changes this fragment's own arguments bundle before it is handed to the transit
        // fragment, which therefore gets the same extras.
        Bundle bundle = getArguments();
        bundle.putInt(FROM_KEY, FROM_LIST_THR_TRANSIT);
        applyCompleteTransitFragment.setArguments(bundle);
        FragmentUtil.to(getActivity(), applyCompleteTransitFragment);
    }

    /**
     * Stores the record, fills the summary, and derives the flags that changeCurrentStatus and
     * putPayInfoToView read.
     */
    private void performGetApplyBoRespSucc(Object obj) {
        if (obj == null) {
            ToastUtils.showLong("获取保单信息响应数据异常");
            return;
        }
        mApplyBo = (ApplyBO) obj;
        putApplyInfoToView();
        String uwDecision = mApplyBo.getUwDecision();
        // A null decision counts as not passed; only "1" passes.
        autoUwIsPass = uwDecision != null ? uwDecision.equals("1") : false;
        // Example: decision "1" with pay way 16 gives true; the same decision with any other pay
        // way gives false.
        isChengBao = autoUwIsPass && mPayWay == 16 ? true : false;
        // With the promotion flag on, the display waits for the server time reply, which then
        // calls performDisplay.
        if (Global.KMHIsOpen) {
            requestServerSystemTime();
        } else {
            performDisplay();
        }
    }

    /**
     * Chooses between sending the completion request and showing a known status, depending on the
     * launch source.
     */
    private void performDisplay() {
        if (mCurrentFrom == FROM_PAY_PREVIEW || mCurrentFrom == FROM_PAY_RECORD) {
            requestApplyComplete();
        } else if (mCurrentFrom == FROM_APPLY_LIST) {
            applyCompleteSucc = false;
            // 2 is STATUS_APPLY_COMPLETE_FAIL, so the apply-list source opens in the failure state
            // with retry shown.
            changeCurrentStatus(2);
            putPayInfoToView();
        } else if (mCurrentFrom == FROM_PAY_PREVIEW_THR_TRANSIT ||
                mCurrentFrom == FROM_PAY_RECORD_THR_TRANSIT ||
                mCurrentFrom == FROM_PAY_RECORD ||
                mCurrentFrom == FROM_LIST_THR_TRANSIT ||
                mCurrentFrom == FROM_FIRST_STAGE_LIST_THR_TRANSIT ||
                mCurrentFrom == FROM_PROB_LIST_THR_TRANSIT
        ) {
            applyCompleteSucc = true;
            // A missing value gives 0, which matches no status branch, so only the date-dependent
            // text block runs.
            int completedStatus = getArguments().getInt("completedStatus");
            changeCurrentStatus(completedStatus);
            putPayInfoToView();
        }
    }

    /**
     * Only a successfully parsed time lets the display continue; every failure offers a reload
     * instead.
     */
    private void performGetServerSysTiemRespSucc(Object obj) {
        if (obj == null) {
            showReqKMHTimeInfoFailTip("获取服务器时间数据异常resData==null");
            return;
        }
        String timeStr = (String) obj;
        LogUtils.i("TTT", "performGetServerSysTiemRespSucc--timeStr: " + timeStr);
        // The text must match "yyyy-MM-dd HH:mm:ss"; a null result is treated as a parse failure.
        Date date = TimeUtils.string2Date(timeStr, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            showReqKMHTimeInfoFailTip("解析服务器系统时间异常!");
        } else {
            mServerDate = date;
            performDisplay();
        }
    }

    private void showReqKMHTimeInfoFailTip(String msg) {
        // Button tag 1 re-requests the server time; any other tag just closes the dialog and
        // leaves the display unfinished.
        DialogHelper.showChoiceDialog(getActivity(), "系统提示", msg, "返回", "重新加载", new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                if (resultBtnTag == 1) {
                    requestServerSystemTime();
                }
            }
        });
    }

    @Override
    public void onResponsSuccess(int tag, Object obj) {
        // The base handler runs first, and then the progress dialog is dismissed before the tag is
        // dispatched.
        super.onResponsSuccess(tag, obj);
        ProgressDialogUtils.dismiss();
        if (tag == ACTION_TAG_APPLY_COMPLETE) {
            performApplyCompleteRespSucc(obj);
        } else if (tag == ACTION_TAG_GET_APPLYBO) {
            performGetApplyBoRespSucc(obj);
        } else if (tag == ACTION_TAG_GET_SERVER_TIME) {
            performGetServerSysTiemRespSucc(obj);
        }
    }

    @Override
    public void onResponsFailed(int tag, String msg) {
        super.onResponsFailed(tag, msg);
        ProgressDialogUtils.dismiss();
        String str = "失败:未成功响应或数据异常";
        // Completion failure switches to the failure state so retry is offered; a failed record
        // request only shows a toast, leaving the fields empty; a failed time request offers a
        // reload.
        if (tag == ACTION_TAG_APPLY_COMPLETE) {
            changeCurrentStatus(STATUS_APPLY_COMPLETE_FAIL);
            ToastUtils.showLong("投保完成" + str);
        } else if (tag == ACTION_TAG_GET_APPLYBO) {
            ToastUtils.showLong("获取保单信息" + str);
        } else if (tag == ACTION_TAG_GET_SERVER_TIME) {
            showReqKMHTimeInfoFailTip("获取服务器系统时间未响应成功!");
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is wrapped in the trace engine's enter and exit calls.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry re-sends the completion request, which relies on mApplyBo loaded earlier.
                requestApplyComplete();
                break;
            case R.id.btn_go_to_head_page:
                // Navigates to a fresh head page fragment.
                FragmentUtil.to(getActivity(), new EinsuHeadPageFragmentNew());
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
