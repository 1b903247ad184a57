package com.evletix.app.einsu.fragment.apply;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.model.RiskAmountBO;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.AnswersBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ProductPropBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private LinearLayout mLlRiskAmount;//风险保额-父布局
    private ListView mLVRiskAmount;//风险保额-ListView
    private TextView mTvRule;
    private LinearLayout mLlRuleCheck;
    private ImageView mIvHowLinkCheck;
    private BaseApplication mApplication;
    private ApplyBO applyBO = new ApplyBO();
    private Integer socialSecurity = 0;//1是有保障   0是没有
    private Integer configSecurity = 0;//4023/4021产品的保障等级
    private String KMHApplyDate;
    private List<ApplyProductBO> selProductList = new ArrayList<>();

    private void parseRiskAmountData(Object resData) {
        if (resData != null) {
            List<Map<String, Object>> PELimitInfoList = (List<Map<String, Object>>) resData;
            if (PELimitInfoList.size() != 0) {
                // Only the first map in the list is read; an empty list leaves the risk-amount
                // layout untouched.
                Map<String, Object> PELimitInfoMap = PELimitInfoList.get(0);
                List<RiskAmountBO> amountBOs = new ArrayList<RiskAmountBO>();
                Iterator<String> iterator = PELimitInfoMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object obj = PELimitInfoMap.get(key);
                    LogUtils.i("key=" + key + "  value=" + obj);
                }
                //寿险风险保额BO类
                RiskAmountBO lifeSABO = new RiskAmountBO();
                lifeSABO.setAttributes("寿险(风险保额)");
                // -999 marks a missing value. A zero or missing current amount leaves this row out
                // entirely, and the other columns are only read when this row will be shown.
                double lifeSA = -999;//如果未返回,就赋值为-999用于判断
                if (PELimitInfoMap.get("lifeSA") != null) {
                    // Server amounts are scaled down by 10000 for display. Example: 500000 becomes
                    // 50.0.
                    lifeSA = Double.parseDouble(String.valueOf(PELimitInfoMap.get("lifeSA"))) / 10000;
                }
                if (lifeSA == 0 || lifeSA == -999) {
                    //不进行赋值操作
                } else {
                    lifeSABO.setCurrentPolicy(lifeSA);
                    double totalLifeSA = -999;//如果未返回,就赋值为-999用于判断
                    if (PELimitInfoMap.get("totalLifeSA") != null) {
                        totalLifeSA = Double.parseDouble(String.valueOf(PELimitInfoMap.get("totalLifeSA"))) / 10000;
                    }
                    lifeSABO.setHistory(totalLifeSA);
                    double allLifeSA = -999;//如果未返回,就赋值为-999用于判断
                    if (PELimitInfoMap.get("allLifeSA") != null) {
                        allLifeSA = Double.parseDouble(String.valueOf(PELimitInfoMap.get("allLifeSA"))) / 10000;
                    }
                    lifeSABO.setTotal(allLifeSA);
                    if (PELimitInfoMap.get("lifeSALimit") != null) {
                        // The limit is cast, not parsed, so the map value must already be a boxed
                        // Double, and unlike the amounts it is not divided by 10000.
                        double standard = (double) PELimitInfoMap.get("lifeSALimit");
                        lifeSABO.setStandard(standard);
                    } else {//标准赋值为-999,
                        lifeSABO.setStandard(-999);
                    }
                    amountBOs.add(lifeSABO);

                }
                //重疾险风险保额BO类
                RiskAmountBO DDSABO = new RiskAmountBO();
                DDSABO.setAttributes("重疾(风险保额)");
                double DDSA = -999;//如果未返回,就赋值为-999用于判断
                if (PELimitInfoMap.get("DDSA") != null) {
                    DDSA = Double.parseDouble(String.valueOf(PELimitInfoMap.get("DDSA"))) / 10000;
                }
                if (DDSA == 0 || DDSA == -999) {
                    //不进行赋值操作
                } else {
                    DDSABO.setCurrentPolicy(DDSA);
                    double totalDDSA = -999;//如果未返回,就赋值为-999用于判断
                    if (PELimitInfoMap.get("totalDDSA") != null) {
                        totalDDSA = Double.parseDouble(String.valueOf(PELimitInfoMap.get("totalDDSA"))) / 10000;
                    }
                    DDSABO.setHistory(totalDDSA);
                    double allDDSA = -999;//如果未返回,就赋值为-999用于判断
                    if (PELimitInfoMap.get("allDDSA") != null) {
                        allDDSA = Double.parseDouble(String.valueOf(PELimitInfoMap.get("allDDSA"))) / 10000;
                    }
                    DDSABO.setTotal(allDDSA);
                    if (PELimitInfoMap.get("DDSALimit") != null) {
                        double standard = (double) PELimitInfoMap.get("DDSALimit");
                        DDSABO.setStandard(standard);
                    } else {//标准赋值为-999
                        DDSABO.setStandard(-999);
                    }
                    amountBOs.add(DDSABO);
                }
                //特殊产品数据的解析
                List<Map<String, Object>> speciProductData = (List<Map<String, Object>>) PELimitInfoMap.get("speciProductList");
                if (speciProductData != null && speciProductData.size() > 0) {
                    for (Map<String, Object> map : speciProductData) {
                        String internalId = "";
                        if((map.get("internalId")!=null)){
                            internalId = map.get("internalId").toString();
                        }
                        // A missing internalId becomes "", so such entries are kept and labelled
                        // with an empty id.
                        if (internalId.equals("1202")) {
                            //不显示1202产品
                            continue;
                        }
                        double speciSA = -999;//如果未返回,就赋值为-999用于判断
                        if (map.get("SA") != null) {
                            speciSA = Double.parseDouble(String.valueOf(map.get("SA"))) / 10000;
                        }
                        if (speciSA == 0 || speciSA == -999) {
                            continue;
                        } else {
                            RiskAmountBO amountBO = new RiskAmountBO();
                            double speciAllSA = -999;//如果未返回,就赋值为-999用于判断
                            if (map.get("allSA") != null) {
                                speciAllSA = Double.parseDouble(String.valueOf(map.get("allSA"))) / 10000;
                            }
                            // A missing prior amount counts as zero in the total but is still
                            // stored as -999 in the history column. Example: SA 300000 and allSA
                            // 200000 give 30 + 20 = 50; SA 300000 with no allSA gives a total of
                            // 30.
                            double speciTotal = speciSA + (speciAllSA == -999 ? 0 : speciAllSA);
                            amountBO.setCurrentPolicy(speciSA);
                            amountBO.setHistory(speciAllSA);
                            amountBO.setTotal(speciTotal);
                            String comInternalId = "";
                            if (map.get("comInternalId") != null) {
                                comInternalId = map.get("comInternalId").toString();
                            }

                            String attributes = "";
                            if (StringUtils.isEmpty(comInternalId)) {
                                attributes = internalId.concat("(基本保额)");
                            } else {
                                // The comma replacement runs over the whole label. Example:
                                // internalId "4001" with comInternalId "4002,4003" gives
                                // "4001&4002&4003(基本保额)".
                                attributes = internalId.concat("&").concat(comInternalId).concat("(基本保额)").replace(",", "&");
                            }
                            amountBO.setAttributes(attributes);
                            if (map.get("specificLimit") != null) {
                                double standard = (double) map.get("specificLimit");
                                amountBO.setStandard(standard);
                            } else {//标准赋值为-999
                                amountBO.setStandard(-999);
                            }
                            amountBOs.add(amountBO);
                        }
                    }
                }
                // With no rows the layout keeps whatever visibility it had before; it is never
                // hidden here.
                if (amountBOs.size() > 0) {
                    mLlRiskAmount.setVisibility(View.VISIBLE);
                    RiskAmountAdapter amountAdapter = new RiskAmountAdapter(mApplication, amountBOs, R.layout.einsu_product_risk_amount);
                    mLVRiskAmount.setAdapter(amountAdapter);
                }

            }

        }
    }

    private void parseSystimeData(Object resData) {
        if (resData == null) {
            showConFirmDialog("获取服务器时间数据异常\n resData==null");
        } else {
            String timeStr = (String) resData;
            LogUtils.i("TTT", "系统时间--timeStr: " + timeStr);
            //服务器返回的系统当前时间
            Date systemTime = TimeUtils.string2Date(timeStr, "yyyy-MM-dd HH:mm:ss");
            String kmhApplyDate_args_s = KMHApplyDate;
            Date kmhApplyDate_date = TimeUtils.string2Date(kmhApplyDate_args_s, "yyyy年MM月dd日");//yyyy年mm月dd日格式 转Date
            // The comparison date is the day before KMHApplyDate, so a server time on that earlier
            // day already counts as reached.
            String kmhApplyDate_date_s = TimeUtils.getBeforeDate(kmhApplyDate_date, 1, "yyyy年MM月dd日");//获取前一天的 yyyy年MM月dd日 字符串
            kmhApplyDate_date = TimeUtils.string2Date(kmhApplyDate_date_s, "yyyy年MM月dd日");//字符串转 Date格式时间
            AgentInfoBO agentInfoBO = null;
            if (mApplication.getGlobalData("AgentInfo") != null) {
                agentInfoBO = (AgentInfoBO) mApplication.getGlobalData("AgentInfo");
            }
            // Only agent category "7" can get dialog 1, and only while the server time is before
            // that earlier day; every other agent always gets dialog 2.
            if (agentInfoBO != null && agentInfoBO.getAgentCate().equals("7")) {
                if (systemTime.getTime() < kmhApplyDate_date.getTime()) {
                    showAppointEffectDialog(1);
                } else if (systemTime.getTime() >= kmhApplyDate_date.getTime()) {
                    showAppointEffectDialog(2);
                }
            } else {
                showAppointEffectDialog(2);
            }

        }
    }

    /**
     * 控制规则是否显示
     *
     * @param ruleIsShow
     * @param ruleContent
     */
    private void showOrHideRule(boolean ruleIsShow, String ruleContent) {
        if (ruleIsShow) {
            mLlRuleCheck.setVisibility(View.VISIBLE);
            mTvRule.setText(formatRule(ruleContent));
            mIvHowLinkCheck.setVisibility(View.VISIBLE);
        } else {
            mLlRuleCheck.setVisibility(View.GONE);
            // INVISIBLE keeps the icon's space in the layout, while the rule block itself is
            // removed with GONE.
            mIvHowLinkCheck.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 从投保产品列表中删除第一个4017产品
     *
     * @param applyBO
     */
    private void delete4017(ApplyBO applyBO) {
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        if (productList != null && productList.size() > 0) {
            Iterator<ApplyProductBO> iterator = productList.iterator();
            while (iterator.hasNext()) {
                ApplyProductBO applyProductBO = iterator.next();
                String productCode = applyProductBO.getProductCode();
                if (productCode.equals("4017")) {
                    // Removing through the list rather than the iterator is only tolerated because
                    // the loop breaks right after; dropping the break makes the next iterator call
                    // fail with a concurrent modification error. Only the first 4017 entry is
                    // removed.
                    productList.remove(applyProductBO);
                    break;
                }
            }
        }
    }

    /**
     * 记录4023/4021产品的保障等级
     *
     * @param list
     */
    private void setHasOrNoSb(List<ApplyProductBO> list) {
        if (list != null && list.size() > 0) {

            for (ApplyProductBO applyProductBO : list) {
                String productCode = applyProductBO.getProductCode();
                // The match uses contains, so any code that holds 4023 or 4021 matches. If several
                // match, the last one in the list sets the level.
                if (productCode.contains("4023") || productCode.contains("4021")) {
                    configSecurity = applyProductBO.getBenefitLevel();
                }
            }

        }
    }

    /**
     * 解析赠险产品数据,数据为空时直接进行规则校验
     */
    private void parseisPresenProduct(Object resData) {
        if (resData != null) {
            Map<String, String> presenProduct = (Map<String, String>) resData;
            LogUtils.i("presenProduct:" + presenProduct);
            // The gift checks run in a fixed chain: 4001, then 4017, then 4049, and only the end
            // of the chain reaches the rule check 223. Each step can stop the chain with a dialog
            // instead.
            parseprod_4001(presenProduct);
        } else {
            checkProductRule(223);
        }
    }

    private void parseprod_4001(Map<String, String> presenProduct) {
        if (!StringUtils.isEmpty(presenProduct.get("prod_4001"))) {
            LogUtils.i("selPro4001:" + selProIsConDon("prod_4001"));
            // parseInt throws if the value is not numeric. Here only 1 means eligible.
            int prod_4001 = Integer.parseInt(presenProduct.get("prod_4001"));
            if (prod_4001 == 1) {
                if (selProIsConDon("prod_4001")) {
                    checkProductRule(223);
                } else {
                    // An eligible but unselected 4001 with a policy type other than 1 shows
                    // nothing and does not continue the chain.
                    if (Policy.getPolicyType() == 1) {
                        showGX4001DonateDialog();
                    }
                }
            } else {
                if (selProIsConDon("prod_4001")) {
                    String name = applyBO.getInsuredName();
                    showConFirmDialog("被保人" + name + "核心已存在赠险," + "\n不允许重复投保,请删除赠险后再次提交,谢谢");
                } else if (!StringUtils.isEmpty(KMHApplyDate)) {
                    if (Policy.getPolicyType() == 1) {
                        showAppointEffectDialog(1);
                    } else {
                        requestServerSystemTime();
                    }
                } else {
                    parseprod_4017(presenProduct);
                }
            }
        } else {
            parseprod_4017(presenProduct);
        }
    }

    private void parseprod_4017(Map<String, String> presenProduct) {
        if (!StringUtils.isEmpty(presenProduct.get("prod_4017"))) {
            LogUtils.i("selPro4017:" + selProIsConDon("prod_4017"));
            int prod_4017 = Integer.parseInt(presenProduct.get("prod_4017"));
            // Unlike 4001 and 4049, any non-zero value means eligible, and that value is passed on
            // to the donation dialog.
            if (prod_4017 != 0) {
                if (selProIsConDon("prod_4017")) {
                    // The flag is set before the rule check so that check sees it; it is never
                    // reset to 0 in these methods.
                    socialSecurity = 1;//有保障的
                    checkProductRule(223);
                } else {
                    showGYX4017DonateDialog(prod_4017);
                }
            } else {
                if (selProIsConDon("prod_4017")) {
                    showConFirmDialog("未达到赠险条件," + "\n请删除赠险4017-太平爱安康特定疾病医疗保险。");
                } else {
                    parseprod_4049(presenProduct);
                }
            }
        } else {
            parseprod_4049(presenProduct);
        }
    }

    private void parseprod_4049(Map<String, String> presenProduct) {
        if (!StringUtils.isEmpty(presenProduct.get("prod_4049"))) {
            LogUtils.i("selPro4049:" + selProIsConDon("prod_4049"));
            int prod_4049 = Integer.parseInt(presenProduct.get("prod_4049"));
            if (prod_4049 == 1) {
                if (selProIsConDon("prod_4049")) {
                    checkProductRule(223);
                } else {
                    // As with 4001, an unselected gift under another policy type ends the flow
                    // silently.
                    if (Policy.getPolicyType() == 1) {
                        showGX4049DonateDialog();
                    }
                }
            } else {
                if (selProIsConDon("prod_4049")) {
                    showConFirmDialog("未达到赠险条件，\n请删除太平特定恶性肿瘤\n药品费用医疗保险");
                } else {
                    if (!StringUtils.isEmpty(KMHApplyDate)) {
                        if (Policy.getPolicyType() == 1) {
                            showAppointEffectDialog(1);
                        } else {
                            requestServerSystemTime();
                        }
                    } else {
                        checkProductRule(223);     //规则校验
                    }
                }
            }
        } else {
            checkProductRule(223);  //规则校验
        }
    }

    /**
     * 将以"|"分隔的规则字符串
     * 格式化为按行编号的文本
     *
     * @param ruleStr
     * @return
     */
    private String formatRule(String ruleStr) {
        StringBuilder sb = new StringBuilder();
        // split drops trailing empty pieces but keeps inner ones. Example: "a|b" gives
        // "1.a\r\n2.b\r\n", "a||b" gives an empty item "2.", and "" gives "1.".
        String[] split = ruleStr.split("\\|");
        for (int i = 0; i < split.length; i++) {
            sb.append((i + 1) + "." + split[i] + "\r\n");
        }
        return sb.toString();
    }

    /**
     * 检查问卷需求的险种类型(分红类，万能类，投资连结类，非投资类)
     * 是否包含在所选产品中
     *
     * @param result
     */
    private void checkQuestionData(Map<String, ProductPropBO> result) {
        QuestionnaireBO questionnaireBO = (QuestionnaireBO) mApplication.getGlobalData("question");
        AnswersBO answersBO = questionnaireBO.getAnswersBO();


        //校验险种
        StringBuilder sb = new StringBuilder();
        // Every type mismatch is collected first so one dialog lists them all. The coverage-term
        // check runs only when none are found. Types 1 to 4 are dividend, universal,
        // investment-linked and non-investment, as the messages say.
        String dividend = answersBO.getDividend();//分红Y/N
        if (!StringUtils.isEmpty(dividend) && dividend.equals("Y")) {
            boolean selectPro = isHaveSelectPro(result, 1);
            if (!selectPro) {
                //校验信息
                sb.append("险种类型与客户问卷需求不符,需包含一个分红类产品\n");
            }
        }
        String universal = answersBO.getUniversal();//万能Y/N
        if (!StringUtils.isEmpty(universal) && universal.equals("Y")) {
            boolean selectPro = isHaveSelectPro(result, 2);
            if (!selectPro) {
                //校验信息
                sb.append("险种类型与客户问卷需求不符,需包含一个万能类产品\n");
            }
        }
        String investConnect = answersBO.getInvestConnect();//投资连结Y/N
        if (!StringUtils.isEmpty(investConnect) && investConnect.equals("Y")) {
            boolean selectPro = isHaveSelectPro(result, 3);
            if (!selectPro) {
                //校验信息
                sb.append("险种类型与客户问卷需求不符,需包含一个投资连结类产品\n");
            }
        }
        String nocare = answersBO.getNocare();//非投资类:"Y/N
        if (!StringUtils.isEmpty(nocare) && nocare.equals("Y")) {
            boolean selectPro = isHaveSelectPro(result, 4);
            if (!selectPro) {
                //校验信息
                sb.append("险种类型与客户问卷需求不符,需包含一个非投资类产品\n");
            }
        }
        if (sb.length() > 0) {
            showConFirmDialog(sb.toString());
        } else {
            //校验保险期限
            checkBZQX(answersBO, result);
        }

    }

    private String checkBZQXGlobal(BigDecimal deathYear, Map<String, ProductPropBO> result, int type) {
        List<ProductPropBO> matchPro = getMatchPro(result, type);
        String returnChars = "";
        // Returns the message for the first mismatching product, or "" when all match. Coverage
        // types other than 1, 2 and 3 are not checked.
        for (int i = 0; i < matchPro.size(); i++) {
            ProductPropBO productPropBO = matchPro.get(i);
            String productId = productPropBO.getProductId();
            ProductBO matchSelPro = getMatchSelPro(productId);
            int coverageYear = Integer.parseInt(matchSelPro.getCoverageYear());
            // getOrder is used as an index into selProductList, so both lists must stay in the
            // same order.
            ApplyProductBO productBO = selProductList.get(matchSelPro.getOrder());
            int coverageType = productBO.getCoverageType();
            LogUtils.i(type + ":" + "coverageYear" + ":" + ":" + coverageYear);
            LogUtils.i(type + ":" + "deathYear" + ":" + ":" + deathYear.intValue());
            LogUtils.i(type + ":" + "coverageType" + ":" + ":" + coverageType);
            if (coverageType == 1) {
                // Type 1 passes only when the questionnaire year is exactly 999.
                if (deathYear.intValue() != 999) {
                    returnChars = "保险期限与客户问卷需求不符\n";
                    return returnChars;
                }
            } else if (coverageType == 2) {
                // Type 2 passes when the coverage year is at most the questionnaire year.
                if (coverageYear > deathYear.intValue()) {
                    returnChars = "保险期限与客户问卷需求不符\n";
                    return returnChars;
                }
            } else if (coverageType == 3) {
                // Age is taken from the first insured person only.
                ApplyCustomerBO applyCustomerBO = (ApplyCustomerBO) applyBO.getDetail().getInsuList().get(0);
                int age = TimeUtils.getAge(applyCustomerBO.getBirthday());
                // Type 3 compares the years left until coverageYear. Example: coverageYear 70 and
                // age 30 give 40, which fails when deathYear is 35.
                if (coverageYear - age > deathYear.intValue()) {
                    returnChars = "保险期限与客户问卷需求不符\n";
                    return returnChars;
                }
            }
        }
        return returnChars;
    }

}
