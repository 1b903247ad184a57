package com.evletix.app.einsu.fragment.apply;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private Long applyID;
    private RelativeLayout mRlLeft;
    private LinearLayout mLlRiskAmount;               //风险保额内嵌布局
    private ImageView mIvSelect;                      //勾选
    private TextView mInrsuedList;                     //被保人条目
    private PopupWindow popupWindow;
    private ApplyBO applyBO = new ApplyBO();                                    //投保信息
    private List<String> insuCustStringList = new ArrayList<String>();          //被保人客户列表
    private List<ProductBO> selectProList = new ArrayList<ProductBO>();         //选择的产品
    private Integer socialSecurity = 0;
    private Integer configSecurity = 0;
    private List<ApplyProductBO> selProductList = new ArrayList<>();
    private int screenWidth = 0;                                                 //屏幕宽度
    private Long appCustId;
    private BaseApplication mApplication;
    private Integer insuNo;
    View view = null;


    /**
     * 险种中是否含有非健保产品
     */
    private boolean isContainUnHMProduct() {
        // Only an exempt value of "N" counts. A null or empty exempt is skipped, and an empty
        // product list returns false.
        boolean isContainFlag = false;
        for (int i = 0; i < selProductList.size(); i++) {
            ApplyProductBO productBO = selProductList.get(i);
            String exempt = productBO.getExempt();
            if (!StringUtils.isEmpty(exempt)){
                if (exempt.equals("N")) {
                    isContainFlag = true;
                    break;
                }
            }
        }
        return isContainFlag;
    }


    private void perfromProductInsurance() {
        //是否录入了4021/4023进行判断
        if (isContain(4023) || isContain(4021)) {
            queryProductInsurance();
        } else {
            perfromMatchProductCode();
        }
    }


    private void perfromMatchProductCode() {
        int policyType = Policy.getPolicyType();
        if (policyType == 1) {
            checkGold(1);
        } else {
            checkGold(3);
        }
    }

    /**
     * Only products with insuType 1 are checked against allProduct. An empty selection, or one
     * with no such product, returns true.
     */
    private boolean isContain(List<ProductLifeBO> allProduct, List<ApplyProductBO> selProduct) {
        boolean temp = true;
        List<Long> idList = new ArrayList<>();
        for (ProductLifeBO lifeBO : allProduct) {
            idList.add(lifeBO.getProductId());
        }
        LogUtils.i("所有的产品:" + idList.toString());
        for (ApplyProductBO applyProductBO : selProduct) {
            if (applyProductBO.getInsuType() != 1) {
                continue;
            }
            Long productId = applyProductBO.getProductId();
            LogUtils.i("选择的产品:" + productId);
            if (!idList.contains(productId)) {
                temp = false;
                break;
            }
        }
        return temp;
    }

    /**
     * 获取产品配置属性
     */
    private void getProductPropResultMap(List<String> lists) {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", 229);
        Object[] params = new Object[]{lists, 3, PhoneUtils.getIMEIOrMacAddress()};
        hessianRequest(229, "getProductPropResultMap", params, 1, false);
    }

    private void findYearProducts() {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", 230);
        Object[] params = new Object[]{3, PhoneUtils.getIMEIOrMacAddress()};
        hessianRequest(230, "findYearProducts", params, 1, false);
    }


    public void setRightMax() {
        int width = mRlLeft.getMeasuredWidth();
        int height = mRlLeft.getMeasuredHeight();
        // This caps the left panel at 40% of screenWidth, for example 432 px when screenWidth is
        // 1080. It relies on mRlLeft having been measured and screenWidth having been set, since
        // both start at 0.
        int JSWidth = (int) (screenWidth * 0.4);
        if (width >= JSWidth) {
            mRlLeft.setLayoutParams(new LinearLayout.LayoutParams(JSWidth, height));
        }
    }

    public void setLeftMax() {
        int lwidth = mRlLeft.getMeasuredWidth();
        int lheight = mRlLeft.getMeasuredHeight();
        // This widens the left panel to at least 60% of screenWidth, for example 648 px when
        // screenWidth is 1080.
        int JSHeight = (int) (screenWidth * 0.6);
        if (lwidth <= JSHeight) {
            mRlLeft.setLayoutParams(new LinearLayout.LayoutParams(JSHeight, lheight));
        }

    }

    /**
     * 追溯规则
     */
    private String checkTraceDate(String applyDateText, String traceDateText, ApplyBO applyBO) {
        StringBuilder sb = new StringBuilder();
        Date applyDate = TimeUtils.string2Date(applyDateText, "yyyy-MM-dd");
        String temp = TimeUtils.getAfterDate(applyDate, 1, "yyyy-MM-dd");
        Date afterDate = TimeUtils.string2Date(temp, "yyyy-MM-dd");
        Date traceDate = TimeUtils.string2Date(traceDateText, "yyyy-MM-dd");
        // The trace date must fall before the date that getAfterDate derives from the apply date
        // and 1. The same later date is the base for diffTime2, so the 10-day and 60-day limits
        // are counted from it.
        if (traceDate.before(afterDate)) {
            // Only the first insured's birthday is checked, so insuList must not be empty.
            Date insuredBirth = applyBO.getDetail().getInsuList().get(0).getBirthday();
            List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
            String findAscendPros = findAscendPros(productList);
            if (!StringUtils.isEmpty(findAscendPros)) {
                sb.append(findAscendPros);
            }
            // 1000 * 60 * 60 * 24 is 86,400,000 ms per day, which still fits in an int.
            long diffTime1 = TimeUtils.getTimeDifference(applyDate.getTime(), insuredBirth.getTime(), 1000 * 60 * 60 * 24);
            long diffTime2 = TimeUtils.getTimeDifference(afterDate.getTime(), traceDate.getTime(), 1000 * 60 * 60 * 24);
            if (diffTime1 < 0 || diffTime2 < 0) {
                sb.append("投保日期需在被保人出生日与追溯日之后!\r\n");
            }
            if (TimeUtils.getTimeDifference(traceDate.getTime(), insuredBirth.getTime(), 1000 * 60 * 60 * 24) < 0) {
                sb.append("被保人出生日期需在追溯日之前!\r\n");
            }
            int month = TimeUtils.getMonth(insuredBirth);
            int day = TimeUtils.getDay(insuredBirth);

            String birthdayStr = TimeUtils.date2String(insuredBirth, "yyyy-MM-dd");
            String applyDateStr = TimeUtils.date2String(applyDate, "yyyy-MM-dd");

            // Both dates are moved into one fixed year so that diffDay measures only the
            // month-and-day gap, whatever the years. For example, birth 1990-03-10 and apply
            // 2019-03-01 become 2017-03-10 and 2017-03-01, which is 9 days apart.
            String replaceBirth = "2017".concat(birthdayStr.substring(birthdayStr.indexOf("-")));
            String replaceApply = "2017".concat(applyDateStr.substring(applyDateStr.indexOf("-")));

            long time1 = TimeUtils.string2Long(replaceBirth, "yyyy-MM-dd");
            long time2 = TimeUtils.string2Long(replaceApply, "yyyy-MM-dd");
            // The gap is taken as an absolute value, so a birthday before or after the apply date
            // counts the same. Because of the diffDay <= 0 checks below, a birthday on the same
            // month and day as the apply date is always rejected.
            long diffTime = Math.abs(time1 - time2);
            long diffDay = TimeUtils.long2Time(diffTime, 1000 * 60 * 60 * 24);
            // This branch applies to a birth month and day that TimeUtils reports as 1 and 1. It
            // uses a 10-day window where every other birthday gets 60 days.
            if (month == 1 && day == 1) {
                //被保人出生日期如追溯日超过10天，无法追溯
                if (diffTime2 > 10) {
                    sb.append("跨公历年度出生日期如追溯日超过10天，无法追溯!\r\n");
                }
                if (diffDay > 10 || diffDay <= 0) {
                    sb.append("被保人出生日期不符合追溯条件!\r\n");
                }
            } else {
                if (diffTime2 > 60) {
                    sb.append("追溯日期超过投保日期60天,无法追溯!\r\n");
                }
                if (diffDay > 60 || diffDay <= 0) {
                    sb.append("被保人出生日期不符合追溯条件!\r\n");
                }
            }


        } else {
            sb.append("追溯日期必须在" + temp + "之前\r\n");
        }
        return sb.toString();
    }


    /**
     * 按给付类别与投资类型找出不符合追溯要求的险种
     */
    private String findAscendPros(List<ApplyProductBO> productList) {
        ProductDao dao = ProductDao.getInstance();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < productList.size(); i++) {
            ApplyProductBO applyProductBO = productList.get(i);
            Long productId = applyProductBO.getProductId();
            int benefitCate = dao.getBenefitCateById(dao.getDbManager(mApplication), productId);
            int investType = dao.getInvestTypeById(dao.getDbManager(mApplication), productId);
            String proName = null;
            // A product that matches both this switch and the investType switch below is listed
            // twice.
            switch (benefitCate) {
                case 2:
                case 3:
                case 4:
                    proName = dao.getProNameById(dao.getDbManager(mApplication), productId);
                    sb.append("险种: " + proName + " 不符合追溯要求\r\n");
                    break;
            }
            switch (investType) {
                case 1:
                case 2:
                case 3:
                    proName = dao.getProNameById(dao.getDbManager(mApplication), productId);
                    sb.append("险种: " + proName + " 不符合追溯要求\r\n");
                    break;
            }
        }
        return sb.toString();
    }


    /**
     * 在选择图标附近展示被保人列表弹窗
     */
    protected void showPopupWindow() {
        //一个自定义的布局，作为显示的内容
        View contentView = View.inflate(getActivity(), R.layout.product_popup_window, null);
        // The content is measured before it is shown, so that getMeasuredWidth and
        // getMeasuredHeight below are not 0.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //创建popWindow
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView mLvBeneficia = (ListView) contentView.findViewById(R.id.lv_beneficia);
        mLvBeneficia.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.product_item_popup_window, R.id.tv_benfi, insuCustStringList));
        mLvBeneficia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                String benfi = insuCustStringList.get(position);
                // The list position is used as an index into insuList, so insuCustStringList must
                // hold the insured in the same order.
                insuNo = applyBO.getDetail().getInsuList().get(position).getInsuNo();
                mApplication.setGlobalData("insuNo", insuNo);
                appCustId = applyBO.getDetail().getInsuList().get(position).getAppCustId();
                mApplication.setGlobalData("ProappCustId", appCustId);
                mInrsuedList.setTextColor(Color.WHITE);
                mInrsuedList.setText(benfi);
                popupWindowDismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        //使其聚焦
        popupWindow.setFocusable(true);
        //设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.PropopupAnimation);
        //设置背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //获取mIvSelect在窗体的位置
        int[] location = new int[2];
        mIvSelect.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标

        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        // The popup is placed to the left of the icon and two content heights above it.
        popupWindow.showAtLocation(mIvSelect, Gravity.NO_GRAVITY, location[0] - width, location[1] - height * 2);
    }

    private void checkProductRuleBefore() {
        showOrHideRule(false, "");
        mLlRiskAmount.setVisibility(View.GONE);
        // The same code, 235, is passed to the progress dialog and to the request. The other
        // requests in this class pair their codes the same way.
        ProgressDialogUtils.show(getActivity(), "检验...", 235);
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        for (ApplyProductBO bo : productList) {
            // Every product is tagged with the insured picked in the popup. insuNo stays null if
            // nothing was picked.
            bo.setInsuNo(insuNo);
        }
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        hessianRequest(235, "checkProductRuleBefore", params, 1, false);
    }


    /**
     * 计算保费
     */
    private void calcProductPrem() {
        // The product list is stored under applyID plus "product", for example "42product" when
        // applyID is 42.
        mApplication.setGlobalData(applyID + "product", applyBO.getDetail().getProductList());
        showOrHideRule(false, "");
        mLlRiskAmount.setVisibility(View.GONE);
        LogUtils.i("计算保费投保日:" + TimeUtils.date2String(applyBO.getApplyDate(), "yyyy-MM-dd"));
        LogUtils.i("计算保费生效日:" + TimeUtils.date2String(applyBO.getValidateDate(), "yyyy-MM-dd"));
        ProgressDialogUtils.show(getActivity(), "计算保费中...", 123);
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        hessianRequest(123, "calcProductPrem", params, 1, false);
    }

    private void checkProductRule(int rule) {
        ProgressDialogUtils.show(getActivity(), "检验...", rule);
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        // Unlike checkProductRuleBefore, this tags products with the first insured, not the popup
        // choice. params still carries applyBO by reference, so the tagging below is included in
        // the request.
        Integer insuNo = applyBO.getDetail().getInsuList().get(0).getInsuNo();
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        for (ApplyProductBO bo : productList) {
            bo.setInsuNo(insuNo);
        }
        hessianRequest(rule, "checkProductRule", params, 1, false);
    }

    private void getPELimitInfo() {
        ProgressDialogUtils.show(getActivity(), "获取数据...", 238);
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        hessianRequest(238, "getPELimitInfo", params, 1, false);
    }

    private void checkTwoRecord() {
        ProgressDialogUtils.show(getActivity(), "校验...", 236);
        ISUser user = BaseApplication.getUser();
        // A non-numeric staff id throws NumberFormatException here. queryQualityCheckForAgent
        // sends the same id as a string instead.
        long agentId = Long.parseLong((user.getRawStaffId()));
        ApplyDetailBO detail = applyBO.getDetail();
        int holderAge = TimeUtils.getAge(detail.getHolder().getBirthday());
        // A null device id is sent as an empty string.
        String s = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Object[] params = new Object[]{agentId, applyBO, holderAge, 3, s};
        hessianRequest(236, "checkTwoRecord", params, 1, false);
    }


    /**
     * 检查工号质检历史记录
     */
    private void queryQualityCheckForAgent(){
        ProgressDialogUtils.show(getActivity(),"校验...",237);
        ISUser user = BaseApplication.getUser();
        String agentId = user.getRawStaffId();
        Object[] params = new Object[]{agentId,applyBO,3, Global.deviceID};
        hessianRequest(237, "queryQualityCheckForAgent", params,1,false);
    }

    private void saveApplyProduct(){
        Iterator<ProductBO> iterator = selectProList.iterator();
        while (iterator.hasNext()){
            ProductBO proBo = iterator.next();
            String code = proBo.getProCode();
            // If both 4021 and 4023 are selected, the later one in the list sets configSecurity.
            // When neither is selected, configSecurity keeps its value from an earlier call.
            if (code.equals("4023") || code.equals("4021")){
                configSecurity = proBo.getBenefitLevel();
            }
        }
        if (socialSecurity != 0 && configSecurity != 0 && socialSecurity != configSecurity){
            iterator = selectProList.iterator();
            String name = "";
            while (iterator.hasNext()){
                ProductBO proBo = iterator.next();
                // The name shown comes from the last matching product in the list.
                if (proBo.getProCode().equals("4023")){
                    name = "4023-安和超e保2018（孝心版）";
                }else if (proBo.getProCode().equals("4021")){
                    name = "4021-安和超e保2018（单人版）";
                }
            }
            showConFirmDialog("4017-安和爱安康特定疾病医疗保险\r\n与" + name + "\r\n有无社保的值不一致,\r\n请修改后再继续录单!");
        }else {
            ProgressDialogUtils.show(getActivity(),"信息保存...",225);
            LogUtils.i("SocialSecurity:"+socialSecurity);
            ApplyDetailBO detail = applyBO.getDetail();
            boolean hasUnHM = isContainUnHMProduct();
            //如不含非健保产品,则将投保人与被保人的纳税身份数据清除
            if (!hasUnHM){
                clearCustomerCRSInfo();
            }
            // socialSecurity takes priority over configSecurity. Only the first insured receives
            // the value.
            if (socialSecurity != 0){
                detail.getInsuList().get(0).setIsSocialSecurity(socialSecurity);
            }else if (configSecurity != 0){
                detail.getInsuList().get(0).setIsSocialSecurity(configSecurity);
            }

            applyBO.getDetail().setDEVICE_TYPE(3);
            Object[] params = new Object[]{applyBO ,3, Global.deviceID};
            hessianRequest(225, "saveApplyProduct", params, 1, false);
        }
    }

    /**
     * 返回所选产品中3631或3632的产品名称,没有则返回空串
     **/
    private String get3631Or3632ProName(){
        ProductDao dao = ProductDao.getInstance();
        String proNameByCode = "";
        // The name returned is for the first 3631 or 3632 found. It is an empty string when
        // neither is selected.
        for (ProductBO product : selectProList) {
            String code = product.getProCode();
            if (code.equals("3631") || code.equals("3632")){
                proNameByCode = dao.getProNameByCode(dao.getDbManager(getActivity()), code);
                break;
            }
        }
        return proNameByCode;
    }




    /**
     * 清除投保人与第一个被保人的纳税居民身份
     */
    private void clearCustomerCRSInfo() {
        ApplyCustomerBO holderBO = applyBO.getDetail().getHolder();
        // Only the first insured is cleared, and insuList must not be empty.
        ApplyCustomerBO insu = applyBO.getDetail().getInsuList().get(0);
        holderBO.setTaxResidentIdentity(null);
        insu.setTaxResidentIdentity(null);
    }

}
