package com.evletix.app.einsu.fragment.apply;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.AnswersBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ProductPropBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.DbManager;

@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment implements
        RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {


    private List<ProductBO> selectProList = new ArrayList<>();
    private Dialog dialog;

    /*问卷－保障期限，通过后再校验保额*/
    private void checkBZQX(AnswersBO answersBO, Map<String, ProductPropBO> result) {
        // A category is checked only when its questionnaire flag is exactly "Y". Tags 1 to 6 must
        // stay in step with the switch in getMatchPro.
        String death = answersBO.getDeath();
        String illness = answersBO.getIllness();
        String medical = answersBO.getMedical();
        String education = answersBO.getEducation();
        String survival = answersBO.getSurvival();
        String annuity = answersBO.getAnnuity();
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(death) && death.equals("Y")) {
            BigDecimal deathYear = answersBO.getDeathYear();
            String global = checkBZQXGlobal(deathYear, result, 1);
            if (!StringUtils.isEmpty(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(illness) && illness.equals("Y")) {
            BigDecimal illnessYear = answersBO.getIllnessYear();
            String global = checkBZQXGlobal(illnessYear, result, 2);
            // contains() drops repeated messages, so the dialog shows each distinct message once
            // even when several categories fail the same way.
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(medical) && medical.equals("Y")) {
            BigDecimal medicalYear = answersBO.getMedicalYear();
            String global = checkBZQXGlobal(medicalYear, result, 3);
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(education) && education.equals("Y")) {
            BigDecimal educationYear = answersBO.getEducationYear();
            String global = checkBZQXGlobal(educationYear, result, 4);
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(survival) && survival.equals("Y")) {
            BigDecimal survivalYear = answersBO.getSurvivalYear();
            String global = checkBZQXGlobal(survivalYear, result, 5);
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(annuity) && annuity.equals("Y")) {
            BigDecimal annuityYear = answersBO.getAnnuityYear();
            String global = checkBZQXGlobal(annuityYear, result, 6);
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        // Any failure stops the chain here, so amounts are checked only after every coverage-term
        // check passes.
        if (sb.length() > 0) {
            showConFirmDialog(sb.toString());
        } else {
            checkBE(answersBO, result);
        }
    }

    /*问卷-投保详细*/
    private void checkBE(AnswersBO answersBO, Map<String, ProductPropBO> result) {
        String death = answersBO.getDeath();
        String illness = answersBO.getIllness();
        String medical = answersBO.getMedical();
        String education = answersBO.getEducation();
        String survival = answersBO.getSurvival();
        String annuity = answersBO.getAnnuity();
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(death) && death.equals("Y")) {
            BigDecimal deathSum = answersBO.getDeathSum();
            String global = checkBEGlobal(deathSum, result, 1);
            if (!StringUtils.isEmpty(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(illness) && illness.equals("Y")) {
            BigDecimal illnessSum = answersBO.getIllnessSum();
            String global = checkBEGlobal(illnessSum, result, 2);
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(medical) && medical.equals("Y")) {
            BigDecimal medicalSum = answersBO.getMedicalSum();
            String global = checkBEGlobal(medicalSum, result, 3);
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(education) && education.equals("Y")) {
            BigDecimal educationSum = answersBO.getEducationSum();
            String global = checkBEGlobal(educationSum, result, 4);
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(survival) && survival.equals("Y")) {
            BigDecimal survivalSum = answersBO.getSurvivalSum();
            String global = checkBEGlobal(survivalSum, result, 5);
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        if (!StringUtils.isEmpty(annuity) && annuity.equals("Y")) {
            BigDecimal annuitySum = answersBO.getAnnuitySum();
            String global = checkBEGlobal(annuitySum, result, 6);
            if (!StringUtils.isEmpty(global) && !sb.toString().contains(global)) {
                sb.append(global);
            }
        }
        if (sb.length() > 0) {
            showConFirmDialog(sb.toString());
        } else {
            // The checks run in order: single-pay premium, annual premium, payment term, then
            // perfromCheckPresentProduct. Only the first failure is shown.
            if (checkBF(answersBO, 1)) {
                showConFirmDialog("趸交险种的保费累加\n对应金额不得超过问卷中趸交录入的金额");
            } else if (checkBF(answersBO, 2)) {
                showConFirmDialog("年缴险种的保费累加\n对应金额不得超过问卷中年缴录入的金额");
            } else if (checkJFNQ(answersBO)) {
                showConFirmDialog("年缴险种的缴费年期\n分别不得超过问卷中年缴录入的年限");
            } else {
                perfromCheckPresentProduct();
            }
        }

    }

    /*投保金额*/
    private String checkBEGlobal(BigDecimal Sum, Map<String, ProductPropBO> result, int tag) {
        // Sums the formatted amounts of the selected products that cover category tag, then tests
        // the total against the questionnaire Sum. Returns an empty string when the total is
        // within the sum.
        List<ProductPropBO> matchPro = getMatchPro(result, tag);
        int count = 0;
        BigDecimal bigCount;
        for (int i = 0; i < matchPro.size(); i++) {
            ProductPropBO propBO = matchPro.get(i);
            String productId = propBO.getProductId();
            ProductBO product = getMatchSelPro(productId);
            // product.getOrder() is used as an index into selProductList, so each selected
            // ProductBO's order must be its position in that list.
            ApplyProductBO applyProductBO = selProductList.get(product.getOrder());
            int coverageType = applyProductBO.getCoverageType();
            int coverageYear = Integer.parseInt(product.getCoverageYear());
            int amount = Integer.parseInt(NumberUtils.format(product.getAmount(), "###0"));
            // Only coverageType 1 always counts. Type 2 counts only when the coverage year is over
            // 1. Type 3 counts only when the coverage year minus the first insured's age is over
            // 1. Example: amounts 100000 (type 1) and 50000 (type 2, coverage year 1) give a total
            // of 100000.
            if (coverageType == 1) {
                count += amount;
            } else if (coverageType == 2) {
                if (Integer.parseInt(product.getCoverageYear()) > 1) {
                    count += amount;
                }
            } else if (coverageType == 3) {
                ApplyCustomerBO customerBO = applyBO.getDetail().getInsuList().get(0);
                int age = TimeUtils.getAge(customerBO.getBirthday());
                if ((coverageYear - age) > 1) {
                    count += amount;
                }
            }
        }
        bigCount = new BigDecimal(count);
        LogUtils.i(tag + ":bigCount::" + bigCount.toString());
        LogUtils.i(tag + ":deathSum::" + Sum.toString());
        // A strict greater-than test: a total equal to the questionnaire sum passes. Example: a
        // total of 100000 against a sum of 80000 returns the message. Sum must be non-null because
        // it is logged before the comparison.
        if (bigCount.compareTo(Sum) == 1) {
            return "保额与客户问卷需求不符\n";
        } else {
            return "";
        }
    }

    /*全部－保费*/
    private boolean checkBF(AnswersBO answersBO, int flag) {
        // flag 1 compares single-pay products (chargeYear 0) with getOncePrem. flag 2 compares the
        // other products with getYearPrem. If the matching questionnaire field is empty, no
        // comparison is made and the result is false. Example: annual premiums 3000 and 2500 total
        // 5500, which exceeds a yearPrem of 5000, so the result is true.
        boolean temp = false;
        List<ProductBO> partPro = getPartPro(flag);
        BigDecimal yearPrem, oncePrem;
        int count = 0;
        for (int i = 0; i < partPro.size(); i++) {
            ProductBO product = partPro.get(i);
            count += Integer.parseInt(NumberUtils.format(product.getPremium(), "###0"));
        }
        if (!StringUtils.isEmpty(answersBO.getOnce()) && flag == 1) {
            oncePrem = answersBO.getOncePrem();
            // intValue() drops the fractional part of the questionnaire premium before comparing.
            if (count > oncePrem.intValue()) {
                temp = true;
            }
        } else if (!StringUtils.isEmpty(answersBO.getYear()) && flag == 2) {
            yearPrem = answersBO.getYearPrem();
            if (count > yearPrem.intValue()) {
                temp = true;
            }
        }
        return temp;
    }

    /**
     * Returns true if any annual product's payment term exceeds the questionnaire's year period.
     * Single-pay products are never checked.
     */
    private boolean checkJFNQ(AnswersBO answersBO) {
        boolean temp = false;
        if (!StringUtils.isEmpty(answersBO.getYear())) {
            List<ProductBO> partPro = getPartPro(2);
            BigDecimal yearPeriod = answersBO.getYearPeriod();
            for (int i = 0; i < partPro.size(); i++) {
                ProductBO product = partPro.get(i);
                int year = Integer.parseInt(product.getChargeYear());
                if (year > yearPeriod.intValue()) {
                    temp = true;
                }
            }
        }
        return temp;
    }

    /*一次性or年交*/
    private List<ProductBO> getPartPro(int tag) {
        // chargeYear must parse as an int. Otherwise parseInt throws NumberFormatException. A tag
        // other than 1 or 2 yields an empty list.
        List<ProductBO> list = new ArrayList<ProductBO>();
        for (int j = 0; j < selectProList.size(); j++) {
            ProductBO product = selectProList.get(j);
            if (tag == 1) {
                if (Integer.parseInt(product.getChargeYear()) == 0) {
                    list.add(product);
                }
            }
            if (tag == 2) {
                if (Integer.parseInt(product.getChargeYear()) != 0) {
                    list.add(product);
                }
            }
        }
        return list;
    }

    /**
     * Matches a ProductBO's proCode against a ProductPropBO's productId and returns the first
     * match, or null when none matches.
     */
    private ProductBO getMatchSelPro(String productId) {
        for (int j = 0; j < selectProList.size(); j++) {
            ProductBO product = selectProList.get(j);
            if (product.getProCode().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /*全部－从map中取对应的产品*/
    private List<ProductPropBO> getMatchPro(Map<String, ProductPropBO> result, int tag) {
        // Keeps the entries whose flag for category tag is exactly "Y". An unknown tag yields an
        // empty list. The list follows the map's iteration order.
        List<ProductPropBO> list = new ArrayList<ProductPropBO>();
        Set<Map.Entry<String, ProductPropBO>> entrySet = result.entrySet();
        for (Map.Entry<String, ProductPropBO> entry : entrySet) {
            ProductPropBO propBO = entry.getValue();
            String death;
            String illness;
            String medical;
            String education;
            String survival;
            String annuity;
            switch (tag) {
                /*身故*/
                case 1:
                    death = propBO.getDeath();
                    if (!StringUtils.isEmpty(death) && death.equals("Y")) {
                        list.add(propBO);
                    }
                    break;
                /*重疾*/
                case 2:
                    illness = propBO.getIllness();
                    if (!StringUtils.isEmpty(illness) && illness.equals("Y")) {
                        list.add(propBO);
                    }
                    break;
                /*医疗*/
                case 3:
                    medical = propBO.getMedical();
                    if (!StringUtils.isEmpty(medical) && medical.equals("Y")) {
                        list.add(propBO);
                    }
                    break;
                /*教育金*/
                case 4:
                    education = propBO.getEducation();
                    if (!StringUtils.isEmpty(education) && education.equals("Y")) {
                        list.add(propBO);
                    }
                    break;
                /*生存*/
                case 5:
                    survival = propBO.getSurvival();
                    if (!StringUtils.isEmpty(survival) && survival.equals("Y")) {
                        list.add(propBO);
                    }
                    break;
                /*年金*/
                case 6:
                    annuity = propBO.getAnnuity();
                    if (!StringUtils.isEmpty(annuity) && annuity.equals("Y")) {
                        list.add(propBO);
                    }
                    break;
            }

        }
        return list;
    }

    /**
     * Returns true if at least one entry matches tag.
     */
    private boolean isHaveSelectPro(Map<String, ProductPropBO> result, int tag) {
        boolean flag = false;
        Set<Map.Entry<String, ProductPropBO>> entrySet = result.entrySet();
        for (Map.Entry<String, ProductPropBO> entry : entrySet) {
            ProductPropBO propBO = entry.getValue();
            String dividend;
            String universal;
            String investConnect;
            switch (tag) {
                //分红型
                case 1:
                    dividend = propBO.getDividend();
                    if (!StringUtils.isEmpty(dividend) && dividend.equals("Y")) {
                        flag = true;
                    }
                    break;
                //万能型
                case 2:
                    universal = propBO.getUniversal();
                    if (!StringUtils.isEmpty(universal) && universal.equals("Y")) {
                        flag = true;
                    }
                    break;
                //投连型
                case 3:
                    investConnect = propBO.getInvestConnect();
                    if (!StringUtils.isEmpty(investConnect) && investConnect.equals("Y")) {
                        flag = true;
                    }
                    break;
                //不含 分红型\万能型\投连型
                case 4:
                    // Case 4 needs all three fields empty on a single entry. An entry holding "N"
                    // in any of them does not count.
                    dividend = propBO.getDividend();
                    universal = propBO.getUniversal();
                    investConnect = propBO.getInvestConnect();
                    if (StringUtils.isEmpty(dividend) && StringUtils.isEmpty(universal)
                            && StringUtils.isEmpty(investConnect)) {
                        flag = true;
                    }
                    break;
            }
        }
        return flag;
    }

    /** 请求失败之后 */
    @Override
    public void onResponsFailed(int actionTag, String msg) {
        // The progress dialog for this actionTag is dismissed first, before base handling and
        // before any toast. Some tags only log, others also tell the user.
        ProgressDialogUtils.dismiss(actionTag);
        super.onResponsFailed(actionTag, msg);
        switch (actionTag) {
            case 123:
                ToastUtils.showLong("保费计算失败:" + msg);
                break;
            case 236:
                LogUtils.e("双录规则校验失败:" + msg);
                break;
            case 237:
                LogUtils.e("否为产销售业务员校验失败:" + msg);
                break;
            case 238:
                ToastUtils.showLong("获取免体检额度信息失败:" + msg);
                LogUtils.i("获取免体检额度信息失败:" + msg);
                break;
            case 230:
                ToastUtils.showLong("一年期以下产品获取失败:" + msg);
                LogUtils.i("一年期以下产品获取失败:" + msg);
                break;
            case 239:
                LogUtils.i("productInsuranceTag failed:" + msg);
                break;
            case 240:
                LogUtils.i("获取系统时间失败:" + msg);
                break;
            default:
                break;
        }
    }

    private Long appCustId;
    private Integer insuNo;
    private boolean isRefuseDonateFlag = false;
    private ApplyBO applyBO = new ApplyBO();
    private List<ApplyProductBO> selProductList = new ArrayList<>();

    /**
     * Left button records the refusal and closes the dialog. Right button appends product 4001 to
     * the application and reruns the product rules.
     */
    private void showGX4001DonateDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.product_gx_donate_qualification, null);
        Button mBtnLeft = (Button) view.findViewById(R.id.btn_left);
        Button mBtnRight = (Button) view.findViewById(R.id.btn_right);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refusal is kept in a field so later steps can read it after the dialog is
                // gone.
                isRefuseDonateFlag = true;
                dialog.dismiss();
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss whatever Dialog the dialog field holds when the click
                // happens. Opening another dialog first would replace that reference.
                dialog.dismiss();
                ApplyProductBO productBO = new ApplyProductBO();
                ProductDao mDao = ProductDao.getInstance();
                DbManager manager = mDao.getDbManager(getActivity());
                ProductLifeBO lifeBO = mDao.getLifeBOById(manager, 4001l);
                // The values read here are used as found, with no null check before they are used
                // below.
                Integer ChargeType = mDao.getCharTypeByYear(manager, 4001l, 0);
                Integer CoverageType = mDao.getCoverTypeByYear(manager, 4001l, 1);
                productBO.setProductId(lifeBO.getProductId());
                productBO.setInsuType(lifeBO.getInsuType());
                productBO.setIsWaiver(lifeBO.getIsWaiver());
                // If getMainInsu() returns a number, the addition happens before the join with
                // "00", so a value of 2 gives "300".
                productBO.setProductNum(getMainInsu() + 1 + "00");
                productBO.setMasterNum(null);
                productBO.setInsuNo(insuNo);
                productBO.setInsuCustId(appCustId);
                productBO.setBenefitLevel(3);
                productBO.setChargeYear(0);
                productBO.setChargeFreq(ChargeType);           //缴费频率（次）
                // A looked-up charge type of 1 maps to 5. Any other value maps to 1.
                productBO.setChargeType(ChargeType == 1 ? 5 : 1);
                productBO.setCoverageYear(1);
                productBO.setCoverageType(CoverageType);
                productBO.setAmount(new BigDecimal(0));
                productBO.setUnits(new BigDecimal(1));
                productBO.setPayModeId("6");
                // The product is added before checkProductRuleBefore runs, so those rules see it
                // in the product list.
                applyBO.getDetail().getProductList().add(productBO);
                LogUtils.i("productBO:" + productBO.toString());
                checkProductRuleBefore();
            }
        });
        dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.show();
        // The width is applied after show(), at 40% of the screen width. Example: a
        // 1280-pixel-wide screen gives a 512-pixel dialog.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.4);
        dialog.getWindow().setAttributes(params);
    }
}
