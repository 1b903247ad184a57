package com.evletix.app.einsu.fragment.apply;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;

/**
 * 产品信息
 */
@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private Integer insuNo;
    private Long appCustId;
    private String KMHApplyDate;
    /**
     * This is shared by every dialog in the class. Each show method replaces it, and the button
     * listeners dismiss whatever it holds when clicked, so only one of these dialogs should be
     * open at a time.
     */
    private Dialog dialog;

    private ApplyBO applyBO = new ApplyBO();// 投保保存的投保对象
    /**
     * These are the products the two amount and charge-year checks scan.
     */
    private List<ProductBO> selectProList = new ArrayList<>();

    /**
     * 0 means the question was not asked. 1 means the customer has social security or took the
     * GYX4017 gift. 2 means the customer has no social security.
     */
    private Integer socialSecurity = 0;  // 社保标记
    private boolean isRefuseDonateFlag = false;   // 是否拒绝赠送标记

    // 赠送GX4049
    private void showGX4049DonateDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.product_gx4049_donate, null);
        Button mBtnLeft = (Button) view.findViewById(R.id.btn_left);
        Button mBtnRight = (Button) view.findViewById(R.id.btn_right);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Refusing only records the choice and closes the dialog. Unlike the GYX4017
                // refusal, it does not go on to any product rule check.
                isRefuseDonateFlag = true;
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                ApplyProductBO productBO = new ApplyProductBO();
                ProductDao mDao = ProductDao.getInstance();
                DbManager manager = mDao.getDbManager(getActivity());
                ProductLifeBO lifeBO = mDao.getLifeBOById(manager, 4049L);
                Integer ChargeType = mDao.getCharTypeByYear(manager, 4049L, 0);
                Integer CoverageType = mDao.getCoverTypeByYear(manager, 4049L, 1);
                productBO.setProductId(lifeBO.getProductId());
                productBO.setProductCode(lifeBO.getProductCode());
                productBO.setInsuType(lifeBO.getInsuType());
                productBO.setIsWaiver(lifeBO.getIsWaiver());
                // Concatenation runs left to right, so the count plus one is added as a number
                // before "00" is appended. With one main product already in the list this gives
                // "200". The count is taken before this product is added.
                productBO.setProductNum(getMainInsu() + 1 + "00");
                productBO.setMasterNum(null);
                productBO.setInsuNo(insuNo);
                productBO.setInsuCustId(appCustId);
                productBO.setBenefitLevel(0);
                productBO.setChargeYear(0);
                productBO.setChargeFreq(ChargeType);
                // ChargeType is unboxed for this comparison, so a null from getCharTypeByYear
                // throws here. A value of 1 maps to charge type 5, and any other value maps to 1.
                productBO.setChargeType(ChargeType == 1 ? 5 : 1);
                productBO.setCoverageYear(1);
                productBO.setCoverageType(CoverageType);
                productBO.setAmount(new BigDecimal(0));
                productBO.setUnits(new BigDecimal(1));
                productBO.setPayModeId("6");
                applyBO.getDetail().getProductList().add(productBO);
                LogUtils.i("productBO:" + productBO.toString());
                checkProductRuleBefore();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The gift dialog is sized to 40% of the screen width.
        params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.4);
        dialog.getWindow().setAttributes(params);
    }

    // 赠送GYX4017，询问是否有社保
    private void showGYX4017DonateDialog(final int level) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.product_gyx_donate, null);
        RadioGroup rgSocialSecurity = (RadioGroup) view.findViewById(R.id.rg_socialSecurity);
        LinearLayout llHasSocialSecurity = (LinearLayout) view.findViewById(R.id.ll_hasSocialSecurity);
        TextView txtNoSocialSecurity = (TextView) view.findViewById(R.id.txt_noSocialSecurity);
        LinearLayout llYesOrNo = (LinearLayout) view.findViewById(R.id.ll_yesOrNo);
        TextView txtGiveAway = (TextView) view.findViewById(R.id.txt_giveAway);
        // level is inserted as the plan number, so the text always matches the benefit level
        // stored when the gift is accepted.
        String giveAway = "恭喜您已获得太平爱安康特定疾病医疗保险(计划" + level + ")赠送资格，是否领取?";
        txtGiveAway.setText(giveAway);
        Button btnYes = (Button) view.findViewById(R.id.btn_yes);
        Button btnNo = (Button) view.findViewById(R.id.btn_no);
        Button btnDetermine = (Button) view.findViewById(R.id.btn_determine);
        rgSocialSecurity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_socialSecurity_yes) {
                    txtNoSocialSecurity.setVisibility(View.GONE);
                    btnDetermine.setVisibility(View.GONE);
                    llHasSocialSecurity.setVisibility(View.VISIBLE);
                    llYesOrNo.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_socialSecurity_no) {
                    llHasSocialSecurity.setVisibility(View.GONE);
                    llYesOrNo.setVisibility(View.GONE);
                    txtNoSocialSecurity.setVisibility(View.VISIBLE);
                    btnDetermine.setVisibility(View.VISIBLE);
                }
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();

                ApplyProductBO productBO = new ApplyProductBO();
                ProductDao mDao = ProductDao.getInstance();
                DbManager manager = mDao.getDbManager(getActivity());
                ProductLifeBO lifeBO = mDao.getLifeBOById(manager, 4017L);
                Integer ChargeType = mDao.getCharTypeByYear(manager, 4017L, 0);
                Integer CoverageType = mDao.getCoverTypeByYear(manager, 4017L, 1);
                productBO.setProductId(lifeBO.getProductId());
                productBO.setProductCode(lifeBO.getProductCode());
                productBO.setInsuType(lifeBO.getInsuType());
                productBO.setIsWaiver(lifeBO.getIsWaiver());
                // This builds the product number the same way as the GX4049 gift. One main product
                // gives "200", two give "300". The count is taken before this product joins the
                // list.
                productBO.setProductNum(getMainInsu() + 1 + "00");
                productBO.setMasterNum(null);
                productBO.setInsuNo(insuNo);
                productBO.setInsuCustId(appCustId);
                productBO.setBenefitLevel(level);
                productBO.setChargeYear(0);
                productBO.setChargeFreq(ChargeType);
                // This is the same mapping as the GX4049 gift: 1 becomes 5, and any other value
                // becomes 1. A null ChargeType throws on unboxing.
                productBO.setChargeType(ChargeType == 1 ? 5 : 1);
                productBO.setCoverageYear(1);
                productBO.setCoverageType(CoverageType);
                productBO.setUnits(new BigDecimal(1));
                productBO.setPayModeId("6");
                applyBO.getDetail().getProductList().add(productBO);
                // Accepting the gift also sets the flag to 1, the same value as having social
                // security without the gift.
                socialSecurity = 1;  // 拥有社保或者赠送识别标记
                LogUtils.i("productBO:" + productBO.toString());
                checkProductRuleBefore();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                isRefuseDonateFlag = true;
                socialSecurity = 1;  // 拥有社保标记
                dialog.dismiss();
                // Refusing skips checkProductRuleBefore, which the accept path goes through, and
                // goes straight to checkProductRule(223) without adding a product.
                checkProductRule(223);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        btnDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                // With no social security the gift is neither added nor marked as refused. Only
                // socialSecurity records this answer.
                socialSecurity = 2;  // 没有社保标记
                checkProductRule(223);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.5);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 主险3631或3632缴费方式选择趸缴时，不能搭配赠险3143或3144
     * 有此搭配时返回提示信息，否则返回空串
     */
    private String check3631Or3632ChargeYear() {
        for (int i = 0; i < selectProList.size(); i++) {
            ProductBO product = selectProList.get(i);
            String proCode = product.getProCode(); // 产品代码
            // getProCode() is called on every selected product, so a product with a null code
            // throws here.
            if (proCode.equals("3631") || proCode.equals("3632")) {
                String proName = "";
                if (proCode.equals("3631")) {
                    proName = "太平金生永利年金保险";
                } else {
                    proName = "太平金生永福年金保险";
                }
                String chargeYear = product.getChargeYear(); // 缴费年期
                // A charge year of "0" is treated as single payment (趸缴). parseInt throws on a
                // null or non-numeric value instead of treating it as a mismatch.
                if (Integer.parseInt(chargeYear) == 0) {
                    for (int j = 0; j < selectProList.size(); j++) {
                        ProductBO _product = selectProList.get(j);
                        String _proCode = _product.getProCode(); // 产品代码
                        // The first gift product found produces the message, so at most one
                        // conflict is reported per call.
                        if (_proCode.equals("3143") || _proCode.equals("3144")) {
                            String _proName = "";
                            if (_proCode.equals("3143")) {
                                _proName = "太平乐驾游私家车意外伤害保险";
                            } else {
                                _proName = "太平乐飞翔航空意外伤害保险";
                            }
                            String eMsg = "可赠险主险".concat(proName).concat("缴费方式选择趸缴,\n不能选择搭配赠险").concat(_proName).concat("\n请返回修改");
                            return eMsg;
                        }
                    }
                }
            }
        }
        // An empty string means no conflict. Callers must test for emptiness, not null.
        return "";
    }

    // 校验赠险3143和3144的保额是否与主险3631或3632的期交保费相符
    private String checkDonateProAmount() {
        for (int i = 0; i < selectProList.size(); i++) {
            ProductBO product = selectProList.get(i);
            String proCode = product.getProCode(); // 产品代码
            if (proCode.equals("3631") || proCode.equals("3632")) {
                BigDecimal premium = product.getPremium(); // 期缴保费
                String _premium = NumberUtils.format(premium, "###0"); // 期缴保费转换为String
                String proName = "";
                if (proCode.equals("3631")) {
                    proName = "太平金生永利年金保险";
                } else {
                    proName = "太平金生永福年金保险";
                }
                // The limit is inclusive on the upper side. A premium of 49999 requires gift
                // amounts of 500000 or 5000000, while 50000 requires 1000000 or 10000000.
                if (Integer.parseInt(_premium) < 50000) {
                    for (int j = 0; j < selectProList.size(); j++) {
                        ProductBO _product = selectProList.get(j);
                        String _proCode = _product.getProCode(); // 产品代码
                        if (_proCode.equals("3143") || _proCode.equals("3144")) {
                            BigDecimal amount = _product.getAmount();
                            String _amount = NumberUtils.format(amount, "###0");
                            // parseInt accepts only values up to Integer.MAX_VALUE. The largest
                            // required amount, 10000000, fits well within that.
                            int __amount = Integer.parseInt(_amount);
                            if (_proCode.equals("3143") && __amount != 500000) {
                                String eMsg = (proName).concat("期交保费小于5万元\n可赠送太平乐驾游私家车意外伤害保险固定保额为50万元。");
                                return eMsg;
                            } else if (_proCode.equals("3144") && __amount != 5000000) {
                                String eMsg = (proName).concat("期交保费小于5万元\n可赠送太平乐飞翔航空意外伤害保险固定保额为500万元。");
                                return eMsg;
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < selectProList.size(); j++) {
                        ProductBO _product = selectProList.get(j);
                        String _proCode = _product.getProCode(); // 产品代码
                        if (_proCode.equals("3143") || _proCode.equals("3144")) {
                            BigDecimal amount = _product.getAmount();
                            String _amount = NumberUtils.format(amount, "###0");
                            int __amount = Integer.parseInt(_amount);
                            if (_proCode.equals("3143") && __amount != 1000000) {
                                String eMsg = (proName).concat("期交保费大于或等于5万元\n可赠送太平乐驾游私家车意外伤害保险固定保额为100万元。");
                                return eMsg;
                            } else if (_proCode.equals("3144") && __amount != 10000000) {
                                String eMsg = (proName).concat("期交保费大于或等于5万元\n可赠送太平乐飞翔航空意外伤害保险固定保额为1000万元。");
                                return eMsg;
                            }
                        }
                    }
                }
            }
        }
        // An empty string means every 3143/3144 amount matches its main product's premium band.
        return "";
    }

    /**
     * 统计投保产品列表中主险(insuType为1)的个数
     */
    private int getMainInsu() {
        int count = 0;
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        for (int i = 0; i < productList.size(); i++) {
            ApplyProductBO productBO = productList.get(i);
            // getInsuType() is unboxed here, so a product with a null insuType throws instead of
            // being skipped.
            if (productBO.getInsuType() == 1) count++;
        }
        return count;
    }

    /**
     * 向服务器请求系统时间
     */
    private void requestServerSystemTime() {
        final Integer timeType = 3;
        // The parameter order is timeType and then the device id.
        Object[] params = {timeType, Global.deviceID};
        // 获取服务器时间
        ProgressDialogUtils.show(getActivity(), "获取服务器时间...", 240);
        hessianRequest(240, "getSystimeFromDatasource", params, 1, false);
    }

    // 显示预约生效提示框
    private void showAppointEffectDialog(int type) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Only types 1 and 2 build a view. Any other type reaches setContentView with view still
        // null.
        if (type == 1) {
            view = inflater.inflate(R.layout.appoint_effect_dialog, null);
            final RadioGroup mRgGender = (RadioGroup) view.findViewById(R.id.rg_gender);
            Button mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            TextView mTxtOne = (TextView) view.findViewById(R.id.txt_one);
            TextView mTxtFive = (TextView) view.findViewById(R.id.txt_five);

            // KMHApplyDate must be in the format "yyyy年MM月dd日" for this parse.
            Date nextDay = TimeUtils.string2Date(KMHApplyDate, "yyyy年MM月dd日"); // 把String转换为Date
            // applyDate is the value getBeforeDate returns for offset 1 from KMHApplyDate. The
            // text shows applyDate as the appointed application date and KMHApplyDate as the
            // effective date.
            String applyDate = TimeUtils.getBeforeDate(nextDay, 1, "yyyy年MM月dd日");
            String one = "本保险合同预约的投保日期为" + applyDate + ",保险公司同意承保,合同自"
                    + KMHApplyDate + "零时开始生效。";
            String five = "在" + applyDate + "正式投保前,本人有权取消本次预约投保行为,贵公司全额退还收取的预约保费。";

            mTxtOne.setText(one);
            mTxtFive.setText(five);
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    int buttonId = mRgGender.getCheckedRadioButtonId();
                    // -1 is what RadioGroup returns when no button is checked. In that case the
                    // dialog stays open until the user answers.
                    if (buttonId == -1) {
                        ToastUtils.showLong("请选择是或否");
                    } else if (buttonId == R.id.rb_yes) {
                        dialog.dismiss();
                        checkProductRule(223);
                    } else if (buttonId == R.id.rb_no) {
                        dialog.dismiss();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else if (type == 2) {
            view = inflater.inflate(R.layout.appoint_effect_yx_dialog, null);
            RadioGroup mRgGender = (RadioGroup) view.findViewById(R.id.rg_gender);
            Button mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            TextView mTxtOne = (TextView) view.findViewById(R.id.txt_one);
            String One = "本保险合同自" + KMHApplyDate + "零时开始生效。";
            mTxtOne.setText(One);
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    int buttonId = mRgGender.getCheckedRadioButtonId();
                    if (buttonId == -1) {
                        ToastUtils.showLong("请选择是或否");
                    } else if (buttonId == R.id.rb_yes) {
                        dialog.dismiss();
                        checkProductRule(223);
                    } else if (buttonId == R.id.rb_no) {
                        dialog.dismiss();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The appointment dialog is sized to 80% of the screen height and half of its width.
        params.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.8);
        params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.5);
        dialog.getWindow().setAttributes(params);
    }

}
