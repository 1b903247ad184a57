package com.evletix.app.einsu.fragment.apply;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.ClickListenerFilterLayout;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product step of the apply flow. It builds the expandable product tree, handles backdating the
 * policy to a chosen trace date, and gates the move to the next step. The previous step is
 * EinsuBeneficiaryInfoFragment.
 */
@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

    private String KMHApplyDate;

    private List<ProductLifeBO> allProductLifeBONoSort;

    private DateBox dateBox;

    private BaseApplication mApplication;

    private ApplyBO applyBO = new ApplyBO();

    private List<ProductBO> selectProList = new ArrayList<>();

    private boolean failTag = true;

    private boolean isRefuseDonateFlag = false;

    private String failString;

    private List<String> mDonatList;

    private List<ApplyProductBO> selProductList = new ArrayList<>();

    private Map<String, Long> productIDList = new HashMap<>();

    private Map<String, String> productMastIDList = new HashMap<>();

    private List<ProductLifeBO> childProdList;
    private Map<String, checkBoxListener> productListenList=new HashMap<>();

    private Date TBDate = null;
    View view = null;
    Date traceDate = null;

    private TextView mTvApplyDate;
    private TextView mTraceTo;
    private boolean trace = false;
    private String organID;

    /**
     * 已选险种中是否有与 prod 对应、且在 mDonatList 中的险种
     */
    private boolean selProIsConDon(String prod) {
        // Only the keys "prod_4001", "prod_4017" and "prod_4049" can match, each against the
        // selected code without the "prod_" prefix. Any other key, or a null or empty mDonatList,
        // gives false.
        boolean flag = false;
        for (int i = 0; i < selectProList.size(); i++) {
            ProductBO productBO = selectProList.get(i);
            String proCode = productBO.getProCode();
            LogUtils.i("proCode:" + proCode);
            if (prod.equals("prod_4001") && proCode.equals("4001")) {
                if (mDonatList != null && mDonatList.size() > 0) {
                    for (String DoProCode : mDonatList) {

                        if (proCode.equals(DoProCode)) {
                            flag = true;
                            break;
                        }
                    }
                }
            } else if (prod.equals("prod_4017") && proCode.equals("4017")) {

                if (mDonatList != null && mDonatList.size() > 0) {
                    for (String DoProCode : mDonatList) {

                        if (proCode.equals(DoProCode)) {
                            flag = true;
                            break;
                        }
                    }
                }
            } else if (prod.equals("prod_4049") && proCode.equals("4049")) {
                if (mDonatList != null && mDonatList.size() > 0) {
                    for (String DoProCode : mDonatList) {

                        if (proCode.equals(DoProCode)) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        }


        return flag;
    }

    private boolean isContains(String code) {
        boolean flag = false;
        // Unlike selProIsConDon, this does not check mDonatList for null, so it must be loaded
        // before this is called.
        for (String proCode : mDonatList) {

            if (code.equals(proCode)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    private int getMainProductCount() {
        int count = 0;
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        if (productList != null && productList.size() > 0) {
            for (ApplyProductBO applyProductBO : productList) {
                Integer insuType = applyProductBO.getInsuType();
                // Only insuType 1 is counted. A null insuType throws when unboxed for the
                // comparison.
                if (insuType == 1) {
                    
                    count++;
                }
            }
        }
        return count;
    }

    protected void buildTree(List<ProductLifeBO> prodList, final LinearLayout mLeftProductList, final int level, final String code) {
        for (final ProductLifeBO productLifeBO : prodList) {
            Long productId = productLifeBO.getProductId();
            // With a null parent, the layout_* attributes on the item's root are ignored, and the
            // row takes its sizing from mLeftProductList when added.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.tree_prod_list_item, null);
            final ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
            TextView name = (TextView) view.findViewById(R.id.item_text);
            TextView tag = (TextView) view.findViewById(R.id.tv_tag);
            CheckBox select = (CheckBox) view.findViewById(R.id.isSelect);
            ClickListenerFilterLayout clickFilter = (ClickListenerFilterLayout) view.findViewById(R.id.click_filter);
            final LinearLayout childList = (LinearLayout) view.findViewById(R.id.child_list);
            clickFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            String prodCode = productLifeBO.getProductCode();
            String prodName = productLifeBO.getProductName();
            String product = prodCode.concat(" ").concat(prodName);
            // A row whose product ID is already in productIDList is shown as selected and locked,
            // but only when isChecked accepts it for this parent code.
            for (String prodKey : productIDList.keySet()){
                Long id = productIDList.get(prodKey);
                    if (id.longValue() == productId.longValue()){
                        String masterNum = productMastIDList.get(prodKey);
                        String num = prodKey ;
                        Boolean isChk = isChecked(code, num,masterNum);
                        if (isChk ){
                            select.setChecked(true);
                            select.setClickable(false);
                            name.setTextColor(Color.parseColor("#E51473"));
                            clickFilter.setIntercept(false);
                        }
                    }
            }

            // Level 1 rows get no tag. Levels 2 and 3 tag the row with the level followed by the
            // parent code: level 2 under "4001" gives "24001".
            switch (level) {
                case 1:
                    name.setText(product);
                    break;
                case 2:
                    name.setText(product);
                    tag.setText(level + code);
                    break;
                case 3:
                    name.setText(product);
                    tag.setText(level + code);
                    break;
            }

            checkBoxListener cbl = new checkBoxListener(name, clickFilter, select, tag,productLifeBO,childList);
            select.setOnCheckedChangeListener(cbl);
            // The key is the product code plus the tag text, so the same child under two parents
            // gets two entries, e.g. "4002" + "24001". A repeated key replaces the earlier
            // listener.
            productListenList.put(prodCode + tag.getText().toString(),cbl);
            Long prodId = productLifeBO.getProductId();
            ProductDao dao = ProductDao.getInstance();
            // This runs one database query per row. INVISIBLE keeps the icon's space, so names
            // stay aligned whether or not a row has children.
            int childProduct = dao.getChildProduct(dao.getDbManager(getActivity()), prodId);
            if (childProduct <= 0) {
                icon.setVisibility(View.INVISIBLE);
            }
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // 子险种尚未加载时，在后台线程查询后再构建子树
                    if (childList.getChildCount() < 1) {
                        // The database query runs off the main thread. The tree is built inside
                        // runOnUiThread because views may only be touched on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Long prodId = productLifeBO.getProductId();
                                ProductDao dao = ProductDao.getInstance();
                                // Main products (insuType 1) expand into level 2 rows and insuType
                                // 2 products into level 3 rows. Any other type never loads
                                // children.
                                if (productLifeBO.getInsuType() == 1) {
                                    childProdList = dao.getAllMasterLifeBO(dao.getDbManager(getActivity()), applyBO.getApplyCate(), applyBO.getMoneyId(), prodId);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (childProdList.size() > 0) {
                                                // Children are ordered by product code in descending
                                                // string order, so "4049" comes before "4017".
                                                Collections.sort(childProdList, new Comparator<ProductLifeBO>() {
                                                    @Override
                                                    public int compare(ProductLifeBO lhs, ProductLifeBO rhs) {
                                                        return rhs.getProductCode().compareTo(lhs.getProductCode());
                                                    }
                                                });
                                                buildTree(childProdList, childList, 2, productLifeBO.getProductCode());
                                            }
                                        }
                                    });
                                } else if (productLifeBO.getInsuType() == 2) {
                                    childProdList = dao.getAllMMLifeBO(dao.getDbManager(getActivity()), prodId);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (childProdList.size() > 0) {
                                                Collections.sort(childProdList, new Comparator<ProductLifeBO>() {
                                                    @Override
                                                    public int compare(ProductLifeBO lhs, ProductLifeBO rhs) {
                                                        return rhs.getProductCode().compareTo(lhs.getProductCode());
                                                    }
                                                });
                                                buildTree(childProdList, childList, 3, productLifeBO.getProductCode());
                                            }
                                        }
                                    });

                                }
                            }
                        }).start();
                    }

                    // The toggle runs at once, before the background query returns. On the first
                    // click the list is opened while still empty and is filled when the query
                    // completes.
                    if (childList.isShown()) {
                        childList.setVisibility(View.GONE);
                        icon.setImageResource(R.drawable.tree_ec);
                    } else {
                        childList.setVisibility(View.VISIBLE);
                        icon.setImageResource(R.drawable.tree_ex);
                    }

                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            mLeftProductList.addView(view);

        }
    }

    private Boolean isChecked(String code,final String proNum,String masterNum){
        // String.matches needs the whole number to match, so "100" to "900" pass, while "1000" or
        // "010" do not. Such numbers always count as checked.
        if (proNum.matches("[1-9]00")){
            return true;
        }else{
          // In either case, the first selected product whose number equals masterNum decides. It
          // counts only if its code equals the parent code. With no such product the result is
          // false.
          if (masterNum.matches("[1-9]00")){
             for (ApplyProductBO applyProductBO : selProductList){
                 if (applyProductBO.getProductNum().equals(masterNum)){
                     Long productId2 = applyProductBO.getProductId();
                     ProductDao mDao = ProductDao.getInstance();
                     String proCode = mDao.getProCodeById(mDao.getDbManager(getActivity()), productId2);
                     return proCode.equals(code) ;

                 }
             }
          }else {
              for (ApplyProductBO applyProductBO : selProductList){
                  if (applyProductBO.getProductNum().equals(masterNum)){
                      Long productId2 = applyProductBO.getProductId();
                      ProductDao mDao = ProductDao.getInstance();
                      String proCode = mDao.getProCodeById(mDao.getDbManager(getActivity()), productId2);
                      return proCode.equals(code) ;
                  }
              }
          }
        }
        return false ;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            //保障
            case R.id.rabtn_einsu_product_bz:
                ToastUtils.showShort("保障");
                break;
            //健康
            case R.id.rabtn_einsu_product_jk:
                ToastUtils.showShort("健康");
                break;
            //养老
            case R.id.rabtn_einsu_product_yl:
                ToastUtils.showShort("养老");
                break;
            //理财
            case R.id.rabtn_einsu_product_lc:
                ToastUtils.showShort("理财");
                break;
            //少儿
            case R.id.rabtn_einsu_product_se:
                ToastUtils.showShort("少儿");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.last_step:
                FragmentUtil.to(getActivity(), new EinsuBeneficiaryInfoFragment());
                break;
            case R.id.next_step:

                // failTag starts true, so the next step stays blocked until it is cleared
                // elsewhere. failString is shown as the reason.
                if (failTag) {
                    DialogHelper.showChoiceDialog(getActivity(), "信息错误", failString, "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {

                        }
                    });
                    // Every early return closes the trace event first, so each onClickEventEnter
                    // has a matching exit.
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (trace) {
                    // Both places in the agreement text use the trace date.
                    String sDate = TimeUtils.date2String(traceDate, "yyyy年MM月dd日");
                    final String assumpsit = "本保险合同的生效日追溯至" + sDate + "(要求提前的日子),对于发生在追溯日以后,实际投保日期之次日" + sDate + "(投保日期之次日)以前发生的保险事故不负保险金给付责任。";
                    DialogHelper.showChoiceDialog(getActivity(), "特别约定", assumpsit, "取消", "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {
                            switch (resultBtnTag) {
                                // Button -1 drops the backdating. The apply date goes back to
                                // TBDate. The validate date comes from the stored global, or else
                                // TBDate plus one day. Premiums are then recalculated.
                                case -1:
                                    applyBO.setApplyDate(TBDate);
                                    String validateDate;
                                    if (mApplication.getGlobalData("ValidateDate") != null) {
                                        validateDate = (String) mApplication.getGlobalData("ValidateDate");
                                    } else {
                                        validateDate = TimeUtils.getAfterDate(TBDate, 1, "yyyy-MM-dd");
                                    }
                                    applyBO.setValidateDate(TimeUtils.string2Date(validateDate, "yyyy-MM-dd"));
                                    mTvApplyDate.setText(TimeUtils.date2String(TBDate, "yyyy-MM-dd"));
                                    mApplication.setGlobalData("ValidateDate", validateDate);
                                    mTraceTo.setText("");
                                    trace = false;
                                   calcProductPrem();
                                    break;
                                // Button 1 keeps the backdating, stores the agreement text on the
                                // policy and carries on with the product checks.
                                case 1:
                                    applyBO.setApplyDateMode(1);
                                    applyBO.getDetail().setAssumpsit(assumpsit);
                                    trace = false;
                                    perfromCheckPresentProduct();

                                    break;
                            }
                        }
                    });
                    // The rest of the next-step flow is reached only through the dialog callback
                    // above.
                    break;
                }
                // parseInt throws if organID is null or not numeric. Only organ 124 with policy
                // type 1 goes through the extra selection checks.
                if (Integer.parseInt(organID) == 124 && Policy.getPolicyType() == 1) {
                    if (mApplication.getGlobalData("question") != null) {
                        List<String> lists = new ArrayList<String>();
                        for (int i = 0; i < selectProList.size(); i++) {
                            ProductBO productBO = selectProList.get(i);
                            lists.add(productBO.getProCode());
                        }
                        getProductPropResultMap(lists);
                    } else {
                        // When the selected products fail isContain against the full product list,
                        // the user is asked to choose again instead of continuing.
                        if (!isContain(allProductLifeBONoSort, selProductList)) {
                            showConFirmDialog("  请重新选择产品录入  \n");
                        }
                        else {
                            perfromCheckPresentProduct();
                        }
                    }
                } else {
                    perfromCheckPresentProduct();
                }

                break;
            case R.id.iv_select:
                showPopupWindow();

                break;

            case R.id.tv_calculate:
                checkProductRuleBefore();
                break;
            case R.id.trace_to:
                dateBox.show(mTraceTo);
                break;

            case R.id.iv_zhuisu:
                // Checks run in order: a trace date is chosen, at least one product is added, and
                // checkTraceDate returns no message.
                if (StringUtils.isEmpty(mTraceTo.getText().toString())) {
                    ToastUtils.showShort("请选择追溯日期");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (applyBO.getDetail().getProductList() == null || applyBO.getDetail().getProductList().size() <= 0) {
                    ToastUtils.showShort("请添加产品信息");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                String applyDateText = mTvApplyDate.getText().toString();
                String traceToText = mTraceTo.getText().toString();
                String result = checkTraceDate(applyDateText, traceToText, applyBO);

                if (!StringUtils.isEmpty(result)) {
                    AlertDialog alertDialog = new AlertDialog(getActivity());
                    alertDialog.builder().setTitle("信息错误").
                            setMsg(result).
                            setCancelable(true).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).show();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                traceDate = TimeUtils.string2Date(traceToText, "yyyy-MM-dd");
                trace = true;
                // The apply date becomes the day before the trace date and the validate date the
                // trace date itself. A trace date of day 10 sets the apply date to day 9 and the
                // validate date to day 10.
                String date = TimeUtils.getBeforeDate(traceDate, 1, "yyyy-MM-dd");
                mTvApplyDate.setText(date);
                String tDate = TimeUtils.date2String(traceDate, "yyyy-MM-dd");
                // The reverting branch of the next-step dialog reads this global first, before
                // falling back to TBDate plus one day.
                mApplication.setGlobalData("ValidateDate", tDate);
                applyBO.setApplyDate(TimeUtils.string2Date(date, "yyyy-MM-dd"));
                applyBO.setValidateDate(traceDate);
                ToastUtils.showLong("追溯成功");

                calcProductPrem();

                break;
            case R.id.iv_left:
                setRightMax();
                break;
            case R.id.iv_right:
                setLeftMax();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void perfromCheckPresentProduct() {
        // Products 4012 and 1164 are checked first and stop the flow. The match is on product ID,
        // not product code.
        if (isContain(4012)) {
            showConFirmDialog("移动端暂不支持4012产品出单!");
        } else if (isContain(1164)) {
            showConFirmDialog("移动端暂不支持1164产品出单!");
        } else if (Policy.getPolicyType() == 1) {
            if (!StringUtils.isEmpty(KMHApplyDate)) {
                showAppointEffectDialog(1);
            } else if (!isRefuseDonateFlag) {
                isPresenProduct();
            } else {
                checkProductRule(223);
            }
        } else if (!StringUtils.isEmpty(KMHApplyDate)) {
            requestServerSystemTime();
        } else if (!isRefuseDonateFlag) {
            isPresenProduct();
        } else {
            checkProductRule(223);
        }
    }

    private boolean isContain(int code) {
        boolean flag = false;
        for (int i = 0; i < selProductList.size(); i++) {
            ApplyProductBO productBO = selProductList.get(i);
            // intValue drops the upper bits of IDs beyond int range. A null product ID throws.
            if (productBO.getProductId().intValue() == code) {
                flag = true;
                break;
            }
        }

        return flag;
    }
}
