package com.evletix.app.einsu.fragment.apply;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.AntiMoneyLaunderingInputTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.ProductPremBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConProductsBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ProductPropBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Product selection step of an application. Server replies arrive in onResponsSuccess and are
 * chained by action tag: the reply to one request starts the next one.
 */
@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    private LinearLayout mLlRiskAmount;
    private TextView mTvMoney;

    private ApplyBO applyBO = new ApplyBO(); // 投保信息实体
    /**
     * Product codes collected from the tag 224 reply.
     */
    private List<String> sotrProduct = new ArrayList<String>();
    private List<ConProductsBO> oneYearProducts = new ArrayList<ConProductsBO>(); // 存储问卷中一期产品
    private String organID;
    private List<String> mDonatList; // 赠送中短期健康险处理结果信息
    private Long applyID;

    private boolean isFirst = false;
    private AntiMoneyLaunderingInputTool amltt;

    private BaseApplication mApplication;
    private String failString;
    /**
     * Treated as failed until a trial calculation returns more than one row.
     */
    private boolean failTag = true;
    /**
     * Empty when the total row has no product number.
     */
    private String KMHApplyDate;
    private Date TBDate = null;

    View view = null;
    /**
     * True until the user declines the universal account prompt.
     */
    private boolean con = true;

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        switch (actionTag) {
            case 11:// 获取投保单详情
                ProgressDialogUtils.dismiss(11);
                applyBO = (ApplyBO) resData;
                // The detail is reset on every load: marketing tactic cleared, apply date set to
                // now, social-security flag of the first insured cleared. At least one insured
                // must exist for the cast below.
                applyBO.getDetail().setMrktTactic(null);
                applyBO.setApplyDate(new Date());
                ((ApplyCustomerBO) applyBO.getDetail().getInsuList().get(0)).setIsSocialSecurity(null);
                delete4017(applyBO);
                setHasOrNoSb(applyBO.getDetail().getProductList());// 是否有社保
                if (mApplication.getGlobalData("ValidateDate") != null) {
                    String tbrsxr = (String) mApplication.getGlobalData("ValidateDate");
                    applyBO.setValidateDate(TimeUtils.string2Date(tbrsxr, "yyyy-MM-dd"));
                } else {
                    // Formatting tomorrow as yyyy-MM-dd and parsing it back gives midnight, so the
                    // effective date carries no time of day.
                    applyBO.setValidateDate(TimeUtils.string2Date(TimeUtils.getAfterDate(1, "yyyy-MM-dd"), "yyyy-MM-dd"));
                }

                // Records when the detail was loaded.
                TBDate = new Date();
                mHander.sendEmptyMessage(2);

                break;
            case 123:// 保费试算
                if (resData instanceof List) {
                    ProgressDialogUtils.dismiss(123);
                    List<ProductPremBO> list = (List<ProductPremBO>) resData;

                    LogUtils.i("保费计算集合大小:" + list.size());
                    // Zero rows means no rate exists. Exactly one row carries only a rule
                    // description. Only more than one row (a total row plus one row per product)
                    // counts as success and clears failTag.
                    if (list.size() == 0) {
                        failString = "该产品无费率";
                        showOrHideRule(true, failString);
                        failTag = true;
                    } else if (list.size() == 1) {
                        failString = list.get(0).getRuleDesc();
                        showOrHideRule(true, failString);
                        failTag = true;
                    } else if (list.size() > 1) {
                        failTag = false;
                        showOrHideRule(false, "");
                        mLlRiskAmount.setVisibility(View.GONE);
                        ApplyDetailBO detailBo = applyBO.getDetail();
                        List<ApplyProductBO> productList = detailBo.getProductList();

                        ProductPremBO productPremBO;
                        ApplyProductBO applyProductBO;

                        for (int i = 0; i < list.size(); i++) {
                            productPremBO = list.get(i);
                            if (productPremBO.getIsTotal() == 1) {
                                mTvMoney.setText(NumberUtils.format(productPremBO.getDiscountPrem().toString(), "#,##0.0"));
                                detailBo.setPeriodPrem(productPremBO.getPeriodPrem());
                                detailBo.setDiscountPrem(productPremBO.getDiscountPrem());

                                if (!StringUtils.isEmpty(productPremBO.getProductNum())) {
                                    String ProductNum = productPremBO.getProductNum();
                                    LogUtils.i("ProductNum:" + ProductNum);
                                    // The returned date is kept globally so the next detail load
                                    // (tag 11) uses it as the effective date instead of the
                                    // next-day default.
                                    mApplication.setGlobalData("ValidateDate", ProductNum);
                                    KMHApplyDate = TimeUtils.date2String(
                                            TimeUtils.string2Date(ProductNum, "yyyy-MM-dd"), "yyyy年MM月dd日");
                                    LogUtils.i("KMHApplyDate:" + KMHApplyDate);

                                } else {
                                    KMHApplyDate = "";
                                    String day = TimeUtils.getAfterDate(1, "yyyy-MM-dd");
                                    // Only set when absent, so an effective date returned earlier
                                    // is not overwritten by the default.
                                    if (mApplication.getGlobalData("ValidateDate") == null) {
                                        mApplication.setGlobalData("ValidateDate", day);
                                    }
                                }

                                LogUtils.i("投保日期:"
                                        + TimeUtils.date2String(applyBO.getApplyDate(), "yyyy-MM-dd HH:mm:ss"));
                                LogUtils.i("生效日期:"
                                        + TimeUtils.date2String(applyBO.getValidateDate(), "yyyy-MM-dd HH:mm:ss"));
                            } else {
                                // Premium rows after the total row map to products by position.
                                // Row 1 goes to product 0, row 2 to product 1, and so on. This
                                // relies on the total row being at index 0.
                                applyProductBO = productList.get(i - 1);
                                applyProductBO.setAmount(productPremBO.getAmount());
                                applyProductBO.setPremium(productPremBO.getPeriodPrem());
                                applyProductBO.setDiscountPrem(productPremBO.getDiscountPrem());
                            }
                        }
                    }
                    // Runs for every outcome of the trial calculation, including failures.
                    initSelectProList();
                }
                break;
            case 223:// 产品规则检测
                ProgressDialogUtils.dismiss(223);
                Results results = (Results) resData;
                LogUtils.i("checkProductRuleTag:" + results.getResultCode());
                // Only code 2 is a rule failure. Every other code is treated as passed.
                switch (results.getResultCode()) {
                    case 2:
                        showOrHideRule(true, results.getErrDesc());
                        break;
                    default:
                        boolean checkFXQ = checkFXQ(applyBO);// 是否通过反洗钱检测结果
                        // When Global.IDPHOTOBIPAI is true, a passed rule check starts nothing
                        // further from here.
                        if (!Global.IDPHOTOBIPAI) {
                            // Anti-money-laundering input runs before product insurance when
                            // checkFXQ reports it is required. isFirst records that it was
                            // started.
                            if (checkFXQ) {
                                amltt.performAntiMoneyLaundering();
                                isFirst = true;
                            } else {
                                perfromProductInsurance();
                            }
                        }
                        break;
                }
                break;

            case 224:
                ProgressDialogUtils.dismiss(224);
                List<Map<String, BigDecimal>> ss = (List<Map<String, BigDecimal>>) resData;
                for (int i = 0; i < ss.size(); i++) {
                    Map<String, BigDecimal> map = ss.get(i);
                    // Product codes are appended for every row and the list is not cleared here.
                    sotrProduct.add(map.get("productCode").toString());
                }
                queryPresentList(Policy.getPolicyType());
                break;
            case 225:// 保存产品选择
                ProgressDialogUtils.dismiss(225);
                Results sResults = (Results) resData;
                if (sResults.getResultCode() == 1) {
                    LogUtils.e("产品保存成功");
                    // Clears the cached selection stored under the apply ID plus "product", e.g.
                    // "100product" for ID 100, and resets the health notice state before moving
                    // on.
                    mApplication.deleteGlobalData((applyID + "product"));
                    mApplication.setGlobalData("healthNotify", 0);
                    // The next screen depends on whether the selection contains an un-HM product.
                    if (isContainUnHMProduct()) {
                        FragmentUtil.to(getActivity(), new EinsuCRSInfoFragment());
                    } else {
                        FragmentUtil.to(getActivity(), new EinsuHealthNotifyFragment());
                    }
                } else if (sResults.getResultCode() == 2) {
                    showConFirmDialog(sResults.getErrDesc());
                }
                break;
            case 229:// 问卷的关键项检测
                ProgressDialogUtils.dismiss(229);
                Map<String, ProductPropBO> result = (Map<String, ProductPropBO>) resData;
                for (Map.Entry<String, ProductPropBO> entry : result.entrySet()) {
                    String string = entry.getKey();
                    ProductPropBO propBO = entry.getValue();
                    LogUtils.i(string + "::" + propBO.toString());
                }
                checkQuestionData(result);
                break;
            case 230:// 查询问卷中一期产品
                ProgressDialogUtils.dismiss(230);
                oneYearProducts = (List<ConProductsBO>) resData;
                LogUtils.i("oneYearProducts:" + oneYearProducts.size());
                // Continues to the detail load (tag 11) once the one-year products are stored.
                getApplyDetail(applyID);
                break;

            case 235:// 整体规则检测
                ProgressDialogUtils.dismiss(235);
                // Result codes other than 1 and 2 leave the screen unchanged.
                switch (((Results) resData).getResultCode()) {
                    case 1:
                        calcProductPrem();
                        break;
                    case 2:
                        initSelectProList();
                        showOrHideRule(true, ((Results) resData).getErrDesc());
                        break;
                }
                break;
            case 228:// 查询单独规则检测
                ProgressDialogUtils.dismiss(228);
                Results onlyresults = (Results) resData;
                LogUtils.i("onlyCheckRuleTag:" + onlyresults.getResultCode());
                switch (onlyresults.getResultCode()) {
                    case 2:
                        showOrHideRule(true, onlyresults.getErrDesc());
                        break;
                    default:
                        // Even on a pass, a non-empty result description is shown as a notice.
                        if (!StringUtils.isEmpty(onlyresults.getResultDesc())) {
                            showOrHideRule(true, onlyresults.getResultDesc());
                        } else {
                            showOrHideRule(false, "");
                        }
                        if (mApplication.getGlobalData("AgentFeatureBO") != null) {
                            AgentFeatureBO featureBO = (AgentFeatureBO) mApplication
                                    .getGlobalData("AgentFeatureBO");
                            Integer peLimitEnabled = featureBO.getPELimitEnabled();
                            LogUtils.i("开启体检额度 peLimitEnabled:" + peLimitEnabled);
                            // Unboxing fails if the feature flag is null. Only 1 triggers the
                            // physical-exam limit query.
                            if (peLimitEnabled == 1) {
                                getPELimitInfo();
                            }
                        }
                        break;
                }

                break;
            case 232:// 赠送中短期健康险处理结果
                ProgressDialogUtils.dismiss(232);
                mDonatList = (List<String>) resData;
                LogUtils.i("mDonatList:" + mDonatList);
                // organID must be a numeric string or parseInt throws. Only this organ, policy
                // type 1, and no stored "question" go through the one-year product query (tag
                // 230). Both paths end in getApplyDetail.
                if (Integer.parseInt(organID) == 124 && Policy.getPolicyType() == 1
                        && mApplication.getGlobalData("question") == null) {// 健管组产品
                    findYearProducts();

                } else {
                    getApplyDetail(applyID);
                }
                break;
            case 236:// 两核规则检测
                ProgressDialogUtils.dismiss(236);
                Map<String, String> twoRecordResult = (Map<String, String>) resData;
                // Each flag on applyBO is overwritten only when the server returns that key.
                // Otherwise the previous value stays.
                if (twoRecordResult.get("control") != null) {
                    applyBO.setUnderWriteFlag(twoRecordResult.get("control"));
                }
                if (twoRecordResult.get("isQualityCheck") != null) {
                    applyBO.setQualityTestFlag(twoRecordResult.get("isQualityCheck"));
                }
                if (twoRecordResult.get("isSlCheck") != null) {
                    String isSlCheck = twoRecordResult.get("isSlCheck");
                    LogUtils.i("isSlCheck:" + isSlCheck);
                    applyBO.setTwoRecordFlag(isSlCheck);

                    // "Y" requires recorded sales. Saving then waits for the agent quality check
                    // (tag 237). Any other value, or no value, saves directly.
                    if (isSlCheck.equals("Y")) {
                        new AlertDialog(getActivity()).builder()
                                .setMsg("根据保监会可回溯管理的相关要求," + "请对此单销售过程的关键环节进行现场同步录音录像,谢谢!")
                                .setCancelable(false)
                                .setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSEventTraceEngine.onClickEventEnter(v, this);
                                        queryQualityCheckForAgent();
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                }).show();
                    } else {
                        saveApplyProduct();
                    }
                } else {
                    saveApplyProduct();
                }
                break;
            case 237:// 质检是否经过录音检测
                ProgressDialogUtils.dismiss(237);
                Map<String, String> checkForAgentResult = (Map<String, String>) resData;
                for (String key : checkForAgentResult.keySet()) {
                    LogUtils.i("key = " + key + " ," + "value = " + checkForAgentResult.get(key));
                }
                // A response missing agentCate or shareAgentCate throws here. Only a "D" category
                // on either agent leads to the quality decision check.
                if (checkForAgentResult.get("agentCate").equals("D") || checkForAgentResult.get("shareAgentCate").equals("D")) {
                    // "N" blocks the flow: the dialog's button only closes it, so nothing is
                    // saved. "0" reports a query failure. Any other value saves.
                    if (checkForAgentResult.get("qualityDecision").equals("N")) {
                        new AlertDialog(getActivity())
                                .builder()
                                .setMsg("根据保险销售行为可回溯管理要求,\n请通知产销寿业务员尽快处理前期的质检不通过件,\n待质检通过后再进行投保,谢谢!")
                                .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }).show();
                    } else if (checkForAgentResult.get("qualityDecision").equals("0")) {
                        showConFirmDialog("查询库接口异常,\n请重试!");
                    } else {
                        saveApplyProduct();
                    }
                } else {
                    saveApplyProduct();
                }

                break;
            case 238:// 风险保额检测
                ProgressDialogUtils.dismiss(238);
                parseRiskAmountData(resData);

                break;
            case 240:// 查询系统时间
                ProgressDialogUtils.dismiss(240);
                parseSystimeData(resData);

                break;
            case 234:// 查询是否加入万能账户并判断保费
                ProgressDialogUtils.dismiss(234);
                if (resData != null) {
                    Boolean isAlert = (Boolean) resData;
                    LogUtils.i("isAlert:" + isAlert);
                    // con turns false once the user confirms not adding the universal account, so
                    // the prompt appears only once. "否" just closes the dialog and stops the flow.
                    if (isAlert && con) {
                        final AlertDialog alertDialog = new AlertDialog(getActivity());
                        alertDialog
                                .builder()
                                .setTitle("提示信息")
                                .setMsg("该险种满足添加万能账户条件，\n请确认是否暂不添加？")
                                .setCancelable(false)
                                .setPositiveButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSEventTraceEngine.onClickEventEnter(v, this);
                                        con = false;
                                        // Reruns the product rule check with con now false.
                                        checkProductRule(223);
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                })
                                .setNegativeButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSEventTraceEngine.onClickEventEnter(v, this);
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                }).show();
                    } else {
                        // No prompt needed, so the flow moves on to the two-record check.
                        checkTwoRecord();
                    }
                } else {
                    LogUtils.i("resData is null");
                }

                break;

            case 239:// 该客户是否有投保在效产品
                ProgressDialogUtils.dismiss(239);
                String allowCode = (String) resData;
                LogUtils.i("allowCode:" + allowCode);
                // "0" means the insured already holds this product, so applying again is refused.
                if (allowCode.equals("0")) {
                    showConFirmDialog("本保单被保险人\n已投保过超e保产品,\n不可重复投保!");

                } else {
                    perfromMatchProductCode();
                }
                break;

            case 233:// 是否有已购长期（终身）险判断对比
                ProgressDialogUtils.dismiss(233);
                parseisPresenProduct(resData);
                break;
            default:
                break;
        }
    }

}
