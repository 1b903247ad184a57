/*
 * Checks the remote-signature ("空中签名") progress of one application and reports whether the holder
 * and insured have both signed; unless only data is wanted, it also shows a dialog with a done or
 * not-done icon for each signature item. A public entry method sets the mode flags and callback,
 * then requestQuery sends a Hessian request, and the shared mRemoteReponseCallback routes each
 * reply by its action tag. A signature list that is not null leads to performQueryComplete, either
 * directly or after a second request that loads the application detail. The flags, the signature
 * list, applyDetailBo and mApplyId are instance state shared across these steps. When
 * shouldQueryApplyDetail is false, setApplyDetailBo must be called before the reply arrives,
 * because performQueryComplete reads applyDetailBo.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplySignBo;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import org.xutils.DbManager;

public class SkySignQueryTool {

    /**
     * Both requests share one response listener, so these tags are the only way to tell which
     * reply belongs to which request.
     */
    private final int ACTION_TAG_QUERY_SKYSIGN = 1000;
    private final int ACTION_TAG_APPLY_DETAILBO = 1001;

    private List<ApplySignBo> signBoList;

    private Context mContext;

    private View bbrBlock;//被保人
    private View dlrBlock;//代理人

    /**
     * When false, no detail request is sent and the detail given through setApplyDetailBo is used
     * as is.
     */
    private boolean shouldQueryApplyDetail = true;
    /**
     * When true, the result goes only to the callback; the dialog is neither filled in nor shown.
     */
    private boolean onlyQueryData;
    /**
     * WBU mode sends signType 1 instead of 0 and reduces the result and the dialog to the holder's
     * signature.
     */
    private boolean fromWBU = false;

    private Dialog mDialog;

    private ApplyDetailBO applyDetailBo;

    /**
     * Row views keyed by their layout id; each row is a ViewGroup whose child 0 is the status icon
     * and child 1 the label.
     */
    private SparseArray<View> viewsArray = new SparseArray<>();

    /**
     * Kept so the follow-up detail request can reuse the id from the first request.
     */
    private long mApplyId;
    private Callback mCallback;

    public SkySignQueryTool(Context context) {
        mContext = context;
        initDialog();
    }

    public void setShouldQueryApplyDetail(boolean shouldQueryApplyDetail) {
        this.shouldQueryApplyDetail = shouldQueryApplyDetail;
    }

    public void setApplyDetailBo(ApplyDetailBO applyDetailBo) {
        this.applyDetailBo = applyDetailBo;
    }

    private void initDialog() {
        // The dialog and its views are built once in the constructor and reused by every later
        // query on this instance.
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        mDialog.setContentView(R.layout.layout_sky_sign_query);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Dialog width is 10/14 of the screen width with integer division, e.g. 1080 px gives
        // 10800 / 14 = 771 px.
        params.width = ScreenUtils.getScreenWidth(mContext) * 10 / 14;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(params.width, params.height);

        initViews();
    }

    private void putSignerNameToView(ApplyDetailBO applyDetailBo) {
        // Only the first insured person is used, so insuList must hold at least one entry; the
        // agent name comes from the global "AgentInfo" object.
        String tbrName = applyDetailBo.getHolder().getName();
        String bbrName = applyDetailBo.getInsuList().get(0).getName();
        AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
        String dlrName = agentInfo.getAgentName();

        //投保人
        StringBuilder sb = new StringBuilder();
        TextView tvShowTbrName = (TextView) mDialog.findViewById(R.id.tv_show_tbr_name);
        sb.append("投保人").append("\t").append(tbrName).append("\t").append("空中签名条目:");
        tvShowTbrName.setText(sb.toString());

        // In WBU mode only the holder label is written; the insured and agent labels keep their
        // layout text.
        if (!fromWBU) {
            //被保人
            TextView tvShowBbrName = (TextView) mDialog.findViewById(R.id.tv_show_bbr_name);
            StringBuilder sb1 = new StringBuilder();
            sb1.append("被保人").append("\t").append(bbrName).append("\t").append("空中签名条目:");
            tvShowBbrName.setText(sb1.toString());

            //代理人
            TextView tvShowDlrName = (TextView) mDialog.findViewById(R.id.tv_show_dlr_name);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("代理人").append("\t").append(dlrName).append("\t").append("空中签名条目:");
            tvShowDlrName.setText(sb2.toString());
        }
    }

    private void initViews() {
        mDialog.findViewById(R.id.iv_close).setOnClickListener(clickListener);

        bbrBlock = mDialog.findViewById(R.id.ll_bbr_block);
        dlrBlock = mDialog.findViewById(R.id.ll_dlr_block);

        // Only ids cached here may be passed to changeItemDisplayStatus or setVisibilityGone; any
        // other id gives null from viewsArray and fails there.
        viewsArray.put(R.id.ll_tbr_sstbtss, mDialog.findViewById(R.id.ll_tbr_sstbtss));
        viewsArray.put(R.id.ll_tbr_cpsms, mDialog.findViewById(R.id.ll_tbr_cpsms));
        viewsArray.put(R.id.ll_tbr_cpfxtsh, mDialog.findViewById(R.id.ll_tbr_cpfxtsh));
        viewsArray.put(R.id.ll_tbr_tbxz, mDialog.findViewById(R.id.ll_tbr_tbxz));
        viewsArray.put(R.id.ll_tbr_cl38, mDialog.findViewById(R.id.ll_tbr_cl38));
        viewsArray.put(R.id.ll_tbr_pz, mDialog.findViewById(R.id.ll_tbr_pz));
        viewsArray.put(R.id.ll_tbr_qz, mDialog.findViewById(R.id.ll_tbr_qz));
        viewsArray.put(R.id.ll_bbr_pz, mDialog.findViewById(R.id.ll_bbr_pz));
        viewsArray.put(R.id.ll_bbr_qz, mDialog.findViewById(R.id.ll_bbr_qz));
        viewsArray.put(R.id.ll_dlr_qz, mDialog.findViewById(R.id.ll_dlr_qz));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Enter and exit calls bracket the click handling for event tracing, so the exit call
            // stays after the handler body.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.iv_close) {
                mDialog.dismiss();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    private void changeItemDisplayStatus(int resId, boolean isSucc) {
        ViewGroup vg = (ViewGroup) viewsArray.get(resId);
        // Casts depend on the row layout order: icon first, text second.
        ImageView ivIcon = (ImageView) vg.getChildAt(0);
        TextView tv = (TextView) vg.getChildAt(1);
        int succ = mContext.getResources().getColor(R.color.skysign_query_item_done);
        int unsucc = mContext.getResources().getColor(R.color.skysign_query_item_undone);
        if (isSucc) {
            ivIcon.setImageResource(R.drawable.icn_skysign_success);
            tv.setTextColor(succ);
        } else {
            ivIcon.setImageResource(R.drawable.icn_skysign_unsuccess);
            tv.setTextColor(unsucc);
        }
    }

    private IRemoteResponse mRemoteReponseCallback = new IRemoteResponse() {
        @Override
        public void onResponsSuccess(int actionTag, Object resData) {
            // The progress dialog is closed first on success and on failure, whichever request
            // replied.
            ProgressDialogUtils.dismiss();
            if (actionTag == ACTION_TAG_QUERY_SKYSIGN) {
                //hessian request return
                performQuerySkySignRespSucc(resData);
            } else if (actionTag == ACTION_TAG_APPLY_DETAILBO) {
                performGetApplyDetialRespSucc(resData);
            }
        }

        @Override
        public void onResponsFailed(int actionTag, String errorMsg) {
            ProgressDialogUtils.dismiss();
            // The action tag in the message shows whether the signature query (1000) or the detail
            // query (1001) failed; no callback is invoked on failure.
            showQueryFailDialog("查询空中签名进度失败!" + actionTag + "\n" + errorMsg);
        }

        @Override
        public void onResponsFinished(int actionTag) {

        }

        @Override
        public Boolean customManageResponsSuccess() {
            return false;
        }
    };

    private void performQuerySkySignRespSucc(Object resData) {
        // A null list ends the flow with an error dialog, and the callback is not invoked.
        signBoList = (List<ApplySignBo>) resData;
        if (signBoList == null) {
            showQueryFailDialog("查询空中签名进度数据异常!\n" + "list is null");
        } else {
            //需要时继续查询最新的保单详情
            if (shouldQueryApplyDetail) {
                // The detail reply comes back through the same listener with tag 1001 and then
                // finishes in performQueryComplete.
                requestApplyDetailBo();
            } else {
                performQueryComplete();
            }
        }
    }

    private void performGetApplyDetialRespSucc(Object resData) {
        ApplyBO bo = (ApplyBO) resData;
        // Overwrites any detail set earlier through setApplyDetailBo, so the newest server copy
        // decides which items show.
        applyDetailBo = bo.getDetail();
        performQueryComplete();
    }

    private void performQueryComplete() {
        ApplySignBo tbrSignBo = null;
        ApplySignBo bbrSignBo = null;
        ApplySignBo dlrSignBo = null;
        // Type 1 is the holder, 2 the insured and 3 the agent; if a type appears more than once,
        // the last entry wins.
        for (ApplySignBo bo : signBoList) {
            if (bo.getCustType() == 1) {
                tbrSignBo = bo;
            } else if (bo.getCustType() == 2) {
                bbrSignBo = bo;
            } else if (bo.getCustType() == 3) {
                dlrSignBo = bo;
            }
        }

        // A signer counts as done only with status 2; a missing entry counts as not done.
        boolean tbrSignComplete = tbrSignBo != null && tbrSignBo.getSignStatus() == 2;
        boolean bbrSignComplete = bbrSignBo != null && bbrSignBo.getSignStatus() == 2;
        boolean dlrSignComplete = dlrSignBo != null && dlrSignBo.getSignStatus() == 2;

        //不展示被保人区域时，被保人签名视为已完成
        boolean shouldShowBbrSignItem = checkShouldShowBbrSignItem(applyDetailBo);
        //判断是否需要 展示 3.8项签名选项
        boolean shouldShow38SignItem = checkShouldShow38SignItem(applyDetailBo.getProductList());
        //判断是否需要 展示 代理人空中签名选项
        boolean shouldShowDlrItem = checkShouldShowDlrItem(applyDetailBo);
        //判断是否需要 展示 产品说明签名选项
        boolean shouldShowProdExplainItem = checkShouldShowProdExplainItem(applyDetailBo.getProductList());
        //判断是否需要 展示 产品风险提示书 条目
        boolean shouldShowRiskBookItem = checkShouldShowRiskBookItem();

        // WBU mode overrides every check above, so only the holder's status can still be false.
        if (fromWBU) {
            shouldShowBbrSignItem = false;
            shouldShow38SignItem = false;
            shouldShowDlrItem = false;
            shouldShowProdExplainItem = false;
            shouldShowRiskBookItem = false;
            bbrSignComplete = true;
        }

        if (shouldShowBbrSignItem) {
            bbrBlock.setVisibility(View.VISIBLE);
        } else {
            bbrBlock.setVisibility(View.GONE);
            // A hidden insured block is treated as signed, e.g. relation id 5 hides the block and
            // the result becomes just tbrSignComplete.
            bbrSignComplete = true;
        }

        // The agent's status never takes part in the reported result.
        if (mCallback != null) {
            mCallback.onQureyResult(bbrSignComplete && tbrSignComplete);
        }

        // The callback has already fired at this point, so it runs before the dialog appears.
        if (!onlyQueryData) {
            putSignerNameToView(applyDetailBo);
            //根据result设置 图标状态
            if (fromWBU) {
                // Three holder rows are hidden here; the product-explanation, risk-book and 3.8
                // rows are hidden below because WBU mode set their flags to false.
                setVisibilityGone(R.id.ll_tbr_sstbtss, R.id.ll_tbr_tbxz, R.id.ll_tbr_pz);
                changeItemDisplayStatus(R.id.ll_tbr_qz, tbrSignComplete);
            } else {
                // All holder rows share one status, because the reply gives one signature entry
                // per signer, not per item.
                changeItemDisplayStatus(R.id.ll_tbr_sstbtss, tbrSignComplete);
                changeItemDisplayStatus(R.id.ll_tbr_cpsms, tbrSignComplete);
                changeItemDisplayStatus(R.id.ll_tbr_cpfxtsh, tbrSignComplete);
                changeItemDisplayStatus(R.id.ll_tbr_tbxz, tbrSignComplete);
                changeItemDisplayStatus(R.id.ll_tbr_cl38, tbrSignComplete);
                changeItemDisplayStatus(R.id.ll_tbr_pz, tbrSignComplete);
                changeItemDisplayStatus(R.id.ll_tbr_qz, tbrSignComplete);
                changeItemDisplayStatus(R.id.ll_bbr_pz, bbrSignComplete);
                changeItemDisplayStatus(R.id.ll_bbr_qz, bbrSignComplete);
                changeItemDisplayStatus(R.id.ll_dlr_qz, dlrSignComplete);
            }

            // These visibility settings run in both modes, after the icons are set.
            int prodExplainVisibility = shouldShowProdExplainItem ? View.VISIBLE : View.GONE;
            viewsArray.get(R.id.ll_tbr_cpsms).setVisibility(prodExplainVisibility);

            int riskBookVisibility = shouldShowRiskBookItem ? View.VISIBLE : View.GONE;
            viewsArray.get(R.id.ll_tbr_cpfxtsh).setVisibility(riskBookVisibility);

            int sign38Visibility = shouldShow38SignItem ? View.VISIBLE : View.GONE;
            viewsArray.get(R.id.ll_tbr_cl38).setVisibility(sign38Visibility);

            int dlrVisibility = shouldShowDlrItem ? View.VISIBLE : View.GONE;
            dlrBlock.setVisibility(dlrVisibility);

            mDialog.show();
        }
    }

    private void setVisibilityGone(int... resids) {
        for (int resid : resids) {
            // Each id must map to a LinearLayout row in viewsArray, or the cast fails.
            LinearLayout ll = (LinearLayout) viewsArray.get(resid);
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the callback; the one-argument overload below keeps whatever callback was set before.
     */
    public void queryAndShowDialog(long applyId, Callback callback) {
        mCallback = callback;
        queryAndShowDialog(applyId);
    }

    public void queryAndShowDialogForWBU(long applyId, Callback callback) {
        // The flag must be set before requestQuery, which reads it to choose signType.
        fromWBU = true;
        mCallback = callback;
        queryAndShowDialog(applyId);
    }

    public void queryAndShowDialog(long applyId) {
        onlyQueryData = false;
        requestQuery(applyId);
    }

    public void onlyQueryData(long applyId, Callback callback) {
        onlyQueryData = true;
        mCallback = callback;
        requestQuery(applyId);
    }

    public void onlyQueryDataForWBU(long applyId, Callback callback) {
        fromWBU = true;
        onlyQueryData = true;
        mCallback = callback;
        requestQuery(applyId);
    }

    private void requestQuery(long applyId) {
        mApplyId = applyId;
        ProgressDialogUtils.show(mContext, "查询空中签名进度中...", ACTION_TAG_QUERY_SKYSIGN);
        Integer signStatus = null;
        // Status is sent as null; type is 1 in WBU mode and 0 otherwise.
        Integer signType = fromWBU ? 1 : 0;
        Object[] parms = new Object[]{applyId, signType, signStatus};
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(mRemoteReponseCallback);
        httpUtils.hessianRequest(ACTION_TAG_QUERY_SKYSIGN, "getAirSigStatus", parms, 1, false);
    }

    private void requestApplyDetailBo() {
        ProgressDialogUtils.show(mContext, "查询保单信息中...", ACTION_TAG_APPLY_DETAILBO);
        ISUser user = BaseApplication.getUser_2();
        // The stored user id must be a numeric string, since Long.parseLong throws
        // NumberFormatException on anything else.
        long userId = Long.parseLong(user.getUserId());
        int stepManagerid = 3;
        Object[] parms = new Object[]{userId, mApplyId, stepManagerid, Global.deviceID};
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(mRemoteReponseCallback);
        httpUtils.hessianRequest(ACTION_TAG_APPLY_DETAILBO, "queryApplyDetail", parms, 1, false);
    }

    public interface Callback {
        /**
         * True only when both the holder's and the insured person's signatures count as complete.
         */
        void onQureyResult(boolean signComplete);
    }

    /**
     * 判断是否需要 展示 3.8项签名选项
     * 任一产品投资类型为1、2、3或业务类型为2时展示
     */
    private boolean checkShouldShow38SignItem(List<ApplyProductBO> productBOs) {
        boolean shoudlShow = false;
        ProductDao instance = ProductDao.getInstance();
        // Each product is looked up in the local database by id, and the lookup must return a
        // product, since its fields are read without a null check.
        DbManager dbutils = instance.getDbManager(mContext);
        for (ApplyProductBO prodBo : productBOs) {
            ProductLifeBO productBO = instance.getLifeBOById(dbutils, prodBo.getProductId());
            Integer investType = productBO.getInvestType();
            Integer busiType = productBO.getBusiType();
            // The if branch is empty, so only the else runs: on the first product with invest type
            // 1, 2 or 3, or business type 2, e.g. invest type null with business type 2 shows the
            // item.
            if (!((investType != null && (investType.equals(1) || investType.equals(2) || investType.equals(3))) || (busiType != null && busiType.equals(2)))) {
            } else {
                shoudlShow = true;
                break;
            }
        }
        return shoudlShow;
    }

    /**
     * 判断是否需要 展示 被保人空中签名选项
     * 被保人与投保人关系不为5时展示
     */
    private boolean checkShouldShowBbrSignItem(ApplyDetailBO detailBO) {
        boolean shoudlShow = false;
        ApplyCustomerBO insu = detailBO.getInsuList().get(0);
        // A missing relation id is read as 0, so the insured block shows unless the relation is
        // exactly 5.
        int holdRelaId = insu.getHoldRelaId() == null ? 0 : insu.getHoldRelaId();
        TimeUtils.getAge(insu.getBirthday());
        if (holdRelaId != 5) {
            shoudlShow = true;
        }
        return shoudlShow;
    }

    /**
     * 一级机构为112时展示
     */
    private boolean checkShouldShowRiskBookItem() {
        ApplyAgentBO mAgent = (ApplyAgentBO) BaseApplication.getInstance()
                .getGlobalData("ApplyAgentBO");

        // Uses the global "ApplyAgentBO" object; the item shows only when the first-level organ of
        // the agent's organ id is "112".
        String organId = mAgent.getOrganId();
        String onceOrgan = CheckOrganTool.getFirstOrganId(organId);
        return onceOrgan.equals("112");
    }

    /**
     * 判断是否需要 展示 产品说明签名选项
     * 一级机构为108，且存在业务类型为2、3或投资类型为1、2、3，并已配置产品说明的产品时展示
     */
    private boolean checkShouldShowProdExplainItem(List<ApplyProductBO> productBOs) {
        boolean shoudlShow = false;

        ApplyAgentBO mAgent = (ApplyAgentBO) BaseApplication.getInstance()
                .getGlobalData("ApplyAgentBO");

        String organId = mAgent.getOrganId();
        String onceOrgan = CheckOrganTool.getFirstOrganId(organId);

        // Other first-level organs always get false without reading the product table.
        if (onceOrgan.equals("108")) {
            ProductDao instance = ProductDao.getInstance();
            DbManager dbutils = instance.getDbManager(mContext);
            List<String> prodExplains = DictTool.getExistedProdExplains();

            for (ApplyProductBO prodBo : productBOs) {
                ProductLifeBO productBO = instance.getLifeBOById(dbutils, prodBo.getProductId());
                Integer investType = productBO.getInvestType();
                Integer busiType = productBO.getBusiType();
                LogUtils.i("TTT", investType + "---" + busiType);
                if ((busiType != null && (busiType.equals(2) || busiType.equals(3))) ||
                        (investType != null && (investType.equals(1) || investType.equals(2) || investType.equals(3)))) {
                    // Matching uses the product code, while the database lookup above uses the
                    // product id.
                    boolean isContains = prodExplains.contains(prodBo.getProductCode());
                    if (isContains) {
                        // The first matching product with a configured explanation decides; e.g.
                        // business type 3 whose code is in the list returns true, while one not in
                        // the list keeps the loop going.
                        return true;
                    } else {//不在已配置产品说明的产品列表中
                        continue;
                    }
                }
            }
        }
        // Reached only when no product matched, so the result is false.
        return shoudlShow;
    }

    /**
     * 判断是否需要 展示 代理人空中签名选项
     * 设备类型为1或3时不展示
     */
    private boolean checkShouldShowDlrItem(ApplyDetailBO detailBO) {
        boolean shoudlShow = true;
        Integer deviceType = detailBO.getDEVICE_TYPE();
        // Comparing with int unboxes deviceType, so a null device type throws NullPointerException
        // here; types 1 and 3 hide the agent item.
        boolean shouldRemove = (deviceType == 1 || deviceType == 3);
        if (shouldRemove) {
            shoudlShow = false;
        }
        return shoudlShow;
    }

    protected void showQueryFailDialog(final String msg) {
        // The message dialog has an empty title and one "确定" button whose handler adds no action.
        DialogHelper.showChoiceDialog(mContext, "", msg, "确定", new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
            }
        });
    }

}
