package com.evletix.app.einsu.fragment.apply;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.utils.dedicated.AntiMoneyLaunderingInputTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConProductsBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 投保产品信息
 */
@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    private ApplyBO applyBO = new ApplyBO();
    private List<ProductLifeBO> allProductLifeBONoSort;
    private List<ProductLifeBO> allProductLifeBO;


    private Dialog dialog;
    private BaseApplication mApplication;

    private Integer insuNo;
    private Long appCustId;
    private AntiMoneyLaunderingInputTool amltt;
    private boolean beneNoPhotoFlag = false;
    private Long applyID;
    private Integer flag;
    private String organID;
    private PopupWindow popupWindow;
    private List<String> sotrProduct = new ArrayList<String>();
    private List<ProductBO> selectProList = new ArrayList<ProductBO>();
    private List<ConProductsBO> oneYearProducts = new ArrayList<ConProductsBO>();
    View view = null;

    /**
     * 确认购买弹出的窗口
     */
    private void showConfirmDialog(String money, boolean checkFXQ) {
        final StringBuilder sb = new StringBuilder();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.product_confirm_dialog, null);
        TextView mTxtProduct = (TextView) view.findViewById(R.id.txt_product);
        final CheckBox mCbAgree = (CheckBox) view.findViewById(R.id.cb_agree);
        final TextView mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        Button mBtnLeft = (Button) view.findViewById(R.id.btn_left);
        final Button mBtnRight = (Button) view.findViewById(R.id.btn_right);
        ProductDao dao = ProductDao.getInstance();
        for (int i = 0; i < selectProList.size(); i++) {
            ProductBO product = selectProList.get(i);
            String proNum = product.getProNum();
            String proCode = product.getProCode();
            // Numbers of the form "X00" are main products and the other digit patterns are riders.
            // A number matching none gets no line, but the list index is still used, so the
            // numbering can skip.
            if (proNum.matches("[1-9]00")) {
                sb.append((i + 1) + ". 主: " + proCode + " " + dao.getProNameByCode
                        (dao.getDbManager(getActivity()), proCode) + "\n" + "\n");
            } else if (proNum.matches("[1-9][1-9]0")) {
                sb.append((i + 1) + ". 附: " + proCode + " " + dao.getProNameByCode
                        (dao.getDbManager(getActivity()), proCode) + "\n" + "\n");
            } else if (proNum.matches("[1-9]0[1-9]")) {
                sb.append((i + 1) + ". 附: " + proCode + " " + dao.getProNameByCode
                        (dao.getDbManager(getActivity()), proCode) + "\n" + "\n");
            } else if (proNum.matches("[1-9][1-9][1-9]")) {
                sb.append((i + 1) + ". 附: " + proCode + " " + dao.getProNameByCode
                        (dao.getDbManager(getActivity()), proCode) + "\n" + "\n");
            }
        }
        mTxtProduct.setText(sb.toString());
        mTvMoney.setText(money);
        // The confirm button only works while the agreement box is ticked.
        mCbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mBtnRight.setClickable(true);
                } else {
                    mBtnRight.setClickable(false);
                }
            }
        });
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        //跳下一页
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The product match runs before the dialog is dismissed.
                perfromMatchProductCode();
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Set after the listeners so the dialog always opens with confirm disabled, whatever the
        // checkbox state.
        mBtnRight.setClickable(false);
        dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 判断是否需要补充反洗钱信息
     *
     * @param applyBO
     * @return
     */
    private boolean checkFXQ(ApplyBO applyBO) {
        boolean shouldFXQ = false;
        //计算总金额
        BigDecimal totalMoney = new BigDecimal(0);
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        // Age and contact checks use the first insured, so insuList must hold at least one entry.
        ApplyCustomerBO applyCustomerBO = applyBO.getDetail().getInsuList().get(0);
        int age = TimeUtils.getAge(applyCustomerBO.getBirthday());
        List<ApplyBeneBO> beneList = applyCustomerBO.getBeneList();
        // Holds the marker 747 for missing holder company data, the marker 363 for missing insured
        // contact numbers, and the list index of each incomplete beneficiary with relation 6.
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < productList.size(); i++) {
            ApplyProductBO applyProductBO = productList.get(i);
            int chargeFreq = applyProductBO.getChargeFreq();
            BigDecimal premium = applyProductBO.getPremium();
            int chargeYear = applyProductBO.getChargeYear();
            switch (chargeFreq) {
                case 1:
                    totalMoney = totalMoney.add(premium);
                    break;
                case 3:
                    // For charge frequency 3 the premium is paid until the insured reaches
                    // chargeYear as an age, so the number of payments is chargeYear minus the
                    // current age. For example, 5000 a year with chargeYear 60 at age 40 adds 5000
                    // × 20 = 100000.
                    totalMoney = totalMoney.add(premium.multiply(new BigDecimal(chargeYear - age)));
                    break;
                default:
                    // Every other frequency counts chargeYear payments. For example, 10000 over 20
                    // years adds 200000, which alone reaches the threshold below.
                    totalMoney = totalMoney.add(premium.multiply(new BigDecimal(chargeYear)));
                    break;
            }
        }
        LogUtils.i("总额:" + totalMoney.toString());

        // compareTo never returns -1 here unless the total is below 200000, so a total of exactly
        // 200000 already needs the anti-money-laundering checks.
        if (totalMoney.compareTo(new BigDecimal("200000")) != -1) {
            //判断投保人信息
            ApplyCustomerBO holder = applyBO.getDetail().getHolder();
            String corpName = holder.getCorpName();
            AddressBO corpAddress = holder.getCorpAddress();
            if (corpName == null || StringUtils.isEmpty(corpAddress.getFullAddr())) {
                list.add(747);
            }
            String mobile = applyCustomerBO.getMobile();
            String tel_2 = applyCustomerBO.getTel_2();
            // The contact check applies only above 18, while checkApplyBeneBO treats 18 itself as
            // adult.
            if (age > 18 && StringUtils.isEmpty(mobile) && StringUtils.isEmpty(tel_2)) {
                list.add(363);
            }
            boolean appFlag = false, insuFlag = false;
            for (int i = 0; i < beneList.size(); i++) {
                ApplyBeneBO applyBeneBO = beneList.get(i);
                int insuRelaId = applyBeneBO.getInsuRelaId();
                if (insuRelaId == 6 && !checkApplyBeneBO(applyBeneBO)) {
                    list.add(i);
                }
                if (applyCustomerBO.getBeneCustType() == 3) {
                    Bitmap bitmap = ReadyDataStoreTool.getPapersReadyDataBitmap(
                            getActivity(), String.valueOf(applyID),
                            ReadyDataStoreTool.PersonType.BENI, applyBeneBO.getIdType(),
                            true, applyBeneBO.getAppBeneId() + "");
                    if (bitmap == null) {
                        beneNoPhotoFlag = true;
                    }
                }
            }
            int appIdType = applyBO.getDetail().getHolder().getIdType();
            Long appCustId = applyBO.getDetail().getHolder().getAppCustId();
            int insuIdType = applyBO.getDetail().getInsuList().get(0).getIdType();
            Long appCustId1 = applyBO.getDetail().getInsuList().get(0).getAppCustId();

            Bitmap appBitmap = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(),
                    String.valueOf(applyID), ReadyDataStoreTool.PersonType.APPLICANT,
                    appIdType, true, appCustId + "");
            Bitmap insuBitmap = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(),
                    String.valueOf(applyID), ReadyDataStoreTool.PersonType.INSURE,
                    insuIdType, true, appCustId1 + "");
            if (appBitmap == null) {
                appFlag = true;
            }
            if (insuBitmap == null) {
                insuFlag = true;
            }
            // IDPHOTOBIPAI is true only when some ID photo is missing above the threshold. Both
            // other paths set it to false.
            if (appFlag || insuFlag || beneNoPhotoFlag) {
                amltt = new AntiMoneyLaunderingInputTool(getActivity(), applyBO);
                amltt.showGoToPhotoMessage(appFlag, insuFlag, beneNoPhotoFlag);
                Global.IDPHOTOBIPAI = true;
            } else {
                Global.IDPHOTOBIPAI = false;
            }
            if (list.size() > 0) {
                amltt = new AntiMoneyLaunderingInputTool(getActivity(), applyBO);
                int k = list.size();
                amltt.setmShouldReplenishAppli(true);
                if (list.contains(747)) {
                    k = list.size() - 1;
                }
                if (list.contains(363)) {
                    k = list.size() - 1;
                }
                // k is meant to count only beneficiary entries, so the markers are taken off
                // before deciding whether beneficiary data must be supplemented.
                if (k > 0) {
                    amltt.setmShouldReplenishBene(true);
                }
                shouldFXQ = true;
            }
        } else {
            Global.IDPHOTOBIPAI = false;
        }
        return shouldFXQ;
    }

    /**
     * 判断受益人信息是否完整
     */
    private boolean checkApplyBeneBO(ApplyBeneBO applyBeneBO) {
        AddressBO liveAddress = applyBeneBO.getLiveAddress();
        AddressBO corpAddress2 = applyBeneBO.getCorpAddress();
        String corpName2 = applyBeneBO.getCorpName();
        String jobCode = applyBeneBO.getJobCode();
        String countryCode = applyBeneBO.getCountryCode();
        String mp = applyBeneBO.getMp();
        String tel2 = applyBeneBO.getTel2();
        int age = TimeUtils.getAge(applyBeneBO.getBirthday());
        boolean nowAddFlag = false;
        boolean jobAddFlag = false;
        if (StringUtils.isEmpty(liveAddress.getFullAddr())) {
            nowAddFlag = true;
        }
        if (StringUtils.isEmpty(corpAddress2.getFullAddr())) {
            jobAddFlag = true;
        }
        // Adults need a company name and at least one of live or company address. Minors need a
        // live address. Everyone needs a job code and a country code.
        if ((StringUtils.isEmpty(corpName2) && age >= 18) || StringUtils.isEmpty(
                jobCode) || StringUtils.isEmpty(countryCode) || (age >= 18 && nowAddFlag
                && jobAddFlag) || (age < 18 && nowAddFlag)) {
            return false;
        }
        boolean telIsEmpty = StringUtils.isEmpty(tel2);
        // At least one of mobile or second telephone must be filled in.
        if (StringUtils.isEmpty(mp) && telIsEmpty) {
            return false;
        }
        return true;
    }

    public void showConFirmDialog(String s) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.builder().setTitle("提示信息")
                .setMsg(s)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                })
                .show();
    }


    private void getProInfo() {
        // Database reads run off the main thread. The result reaches the UI only through message 1
        // on mHander, sent after all filtering.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ProductDao dao = ProductDao.getInstance();

                EinsuProductInfoFragment.this.allProductLifeBO = dao.getAllProductLifeBO(dao
                        .getDbManager(getActivity()),
                        applyBO.getApplyCate(), applyBO.getMoneyId());
                // organID must parse as an integer, or parseInt throws on this thread. For organ
                // 124 with policy type 1, only products listed in the questionnaire, or else in
                // oneYearProducts, are kept.
                if (Integer.parseInt(organID) == 124 && Policy.getPolicyType() == 1) {
                    if (mApplication.getGlobalData("question") != null) {
                        QuestionnaireBO questionnaireBO = (QuestionnaireBO) mApplication.getGlobalData("question");
                        List<ConProductsBO> boList = questionnaireBO.getConProductsBOList();
                        boolean flag = true;
                        int x = allProductLifeBO.size();
                        for (int i = 0; i < x; i++) {
                            ProductLifeBO lifeBO = allProductLifeBO.get(i);
                            String allProId = String.valueOf(lifeBO.getProductCode());

                            for (int j = 0; j < boList.size(); j++) {
                                ConProductsBO productsBO = boList.get(j);
                                if (allProId.equals(productsBO.getProductId())) {
                                    flag = false;
                                    break;
                                }
                                if (j == boList.size() - 1) {
                                    flag = true;
                                }
                            }
                            if (flag == true) {
                                // Stepping i and x back after remove keeps the index on the
                                // element that moved into this slot.
                                allProductLifeBO.remove(i);
                                i--;
                                x--;
                            }
                        }
                    } else {
                        boolean flag = true;
                        int x = allProductLifeBO.size();
                        for (int i = 0; i < x; i++) {
                            ProductLifeBO lifeBO = allProductLifeBO.get(i);
                            String allProId = String.valueOf(lifeBO.getProductCode());

                            for (int j = 0; j < oneYearProducts.size(); j++) {
                                ConProductsBO productsBO = oneYearProducts.get(j);
                                if (allProId.equals(productsBO.getProductId())) {
                                    flag = false;
                                    break;
                                }
                                if (j == oneYearProducts.size() - 1) {
                                    flag = true;
                                }
                            }
                            if (flag == true) {
                                allProductLifeBO.remove(i);
                                i--;
                                x--;
                            }

                        }
                    }
                }
                // Products named in sotrProduct are collected here in list order and put back in
                // front after the sort, so the sort never moves them.
                List<ProductLifeBO> onePart = new ArrayList<>();
                //将sotrProduct中的产品取出，排到列表前面
                if (sotrProduct.size() > 0) {
                    int num = allProductLifeBO.size();
                    for (int i = 0; i < num; i++) {
                        ProductLifeBO productLifeBO = allProductLifeBO.get(i);
                        String code = productLifeBO.getProductCode();
                        for (int j = 0; j < sotrProduct.size(); j++) {
                            if (sotrProduct.get(j).equals(code)) {
                                onePart.add(productLifeBO);
                                allProductLifeBO.remove(i);

                                i--;
                                num--;
                            }
                        }
                    }
                }
                Collections.sort(allProductLifeBO, new Comparator<ProductLifeBO>() {
                    @Override
                    public int compare(ProductLifeBO lhs, ProductLifeBO rhs) {
                        // Descending order by product code as a string, so "4049" comes before
                        // "4017" and "1164".
                        return rhs.getProductCode().compareTo(lhs.getProductCode());
                    }
                });

                if (Integer.parseInt(organID) == 124 && Policy.getPolicyType() == 1 && mApplication.getGlobalData("question") == null) {

                    // This is the same list object, not a copy, so the prepend and removals below
                    // also show through allProductLifeBONoSort.
                    allProductLifeBONoSort = allProductLifeBO;
                }

                if (onePart.size() > 0) {
                    allProductLifeBO.addAll(0, onePart);
                }
                int num = 0;
                List<String> removeProduct = new ArrayList<String>();
                // These codes are compared with product IDs, not product codes. IDs of every
                // product whose apply category is 4 are added too.
                removeProduct.add("4012");
                removeProduct.add("4017");
                removeProduct.add("1164");
                removeProduct.add("4049");
                for (ProductLifeBO lifeBO : allProductLifeBO) {
                    if (lifeBO.getApplyCate() == 4) {
                        String productID = String.valueOf(lifeBO.getProductId().longValue());
                        removeProduct.add(productID);
                    }
                }
                for (int i = 0; i < allProductLifeBO.size(); i++) {
                    // Removal stops once as many entries have been removed as removeProduct holds.
                    if (num != removeProduct.size()) {
                        String productID = String.valueOf(allProductLifeBO.get(i).getProductId().longValue());
                        if (removeProduct.contains(productID)) {
                            allProductLifeBO.remove(i);
                            i--;
                            num++;
                        }

                    } else {
                        break;
                    }
                }

                mHander.sendEmptyMessage(1);
            }
        });
        t.start();
    }

    private String getApplyInfo(ApplyBO applyBO) {
        String name = applyBO.getApplyName();
        String bir = TimeUtils.date2String(applyBO.getApplyBirth(), "yyyy-MM-dd");
        // Gender 1 shows as 男 and any other value as 女. The line reads like "name   男
        // 1990-01-01".
        String s = (applyBO.getApplyGender().intValue() == 1) ? "男" : "女";

        String temp = name.
                concat("   ").
                concat(s).
                concat("   ").
                concat(bir);
        return temp;
    }

    private String getInsuredInfo(ApplyBO applyBO) {
        String name = applyBO.getInsuredName();
        String bir = TimeUtils.date2String(applyBO.getInsuredBirth(), "yyyy-MM-dd");
        String s = (applyBO.getInsuredGender().intValue() == 1) ? "男" : "女";
        String temp = name.
                concat("   ").
                concat(s).
                concat("   ").
                concat(bir);
        // Besides building the label, this stores the first insured's insuNo and appCustId in
        // fields and in global data under "insuNo" and "ProappCustId".
        ApplyCustomerBO customerBO = (ApplyCustomerBO) applyBO.getDetail().getInsuList().get(0);
        insuNo = customerBO.getInsuNo();
        appCustId = customerBO.getAppCustId();
        mApplication.setGlobalData("insuNo", insuNo);
        mApplication.setGlobalData("ProappCustId", appCustId);
        return temp;
    }

    private List<String> insuCustStringList = new ArrayList<String>();

    private void getinsuCustList(ApplyBO applyBO) {
        ApplyDetailBO detail = applyBO.getDetail();
        List<ApplyCustomerBO> insuList = detail.getInsuList();
        for (ApplyCustomerBO applyCustomerBO : insuList) {
            String name = applyCustomerBO.getName();
            String bir = TimeUtils.date2String(applyCustomerBO.getBirthday(), "yyyy-MM-dd");
            String s = (applyCustomerBO.getGender().intValue() == 1) ? "男" : "女";
            String temp = name.
                    concat("   ").
                    concat(s).
                    concat("   ").
                    concat(bir);
            // Appends without clearing, so a second call repeats every insured.
            insuCustStringList.add(temp);
        }

    }

    /**
     * 取消pop框
     */
    protected void popupWindowDismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Cleared so that a later call does nothing and a new window can be created.
            popupWindow = null;
        }
    }
}
