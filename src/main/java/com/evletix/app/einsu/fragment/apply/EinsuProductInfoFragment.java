package com.evletix.app.einsu.fragment.apply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuProductInfoActivity;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.utils.dedicated.AntiMoneyLaunderingInputTool;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConProductsBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    /**
     * Each request tag must be unique, since responses and progress dialogs are matched by tag.
     */
    private static final int matchProductCodeTag = 234;// 黄金珍藏册申请条件校验
    private static final int isPresenProductTag = 233;// 是否有赠险
    private static final int queryPresentListTag = 232;// 赠险
    private BaseApplication mApplication;
    private static final int calcProductPremTag = 123;
    private static final int getApplyDetailTag = 11; // 获得保单的详情
    private static final int checkForAgentTag = 237; // 一核核保代理人
    private static final int checkTwoRecordTag = 236;// 核保
    private static final int checkProductRuleTag = 223;  //产品投保规则校验
    private static final int checkProductRuleBeforeTag = 235;  //产品投保规则校验之前的校验
    private static final int getOrderProductTag = 224;//获得机构产品排序列表
    private static final int saveApplyProductTag = 225;//保存产品信息接口
    private static final int onlyCheckRuleTag = 228;//产品规则校验接口 (与保存接口相分离)
    private static final int getPELimitInfoTag = 238;//体检
    private static final int productInsuranceTag = 239;//是否有限制
    private static final int getSystimeFromDatasourceTag = 240;//获取服务器时间
    private static final int findYearProductTag = 230;//保单年度内可处理产品查询
    private static final int getProductPropTag = 229;//查询产品详情
    public static final String TAG = "EinsuProductInfoFragment";
    private ProductSelectedAdapter mSelectedListAdapter;
    private TextView mTvApplicant, mInrsuedList;//投保人，被保险人
    private ListView mEinsuProductSelectList, mLVRiskAmount;
    private LinearLayout mLeftProductList, mLlRuleCheck, mLlRiskAmount;
    private ImageView mIvZhuisu, mIvLeft, mIvRight;
    private Button mLastStep, mNextStep;
    private TextView mTvMoney, mTraceTo, mTvRule, mTvApplyDate;
    private ApplyBO applyBO = new ApplyBO();
    private Long applyID;
    private Integer flag, insuNo;
    private List<String> insuCustStringList = new ArrayList<>();
    private List<String> sotrProduct = new ArrayList<>();
    private Integer socialSecurity = 0, configSecurity = 0;
    private ImageView mIvSelect;
    private boolean isFirst = false;
    private EditText mEtSearch;
    private DateBox dateBox;
    private List<ProductBO> selectProList = new ArrayList<>();
    private boolean failTag = true;
    private String failString;
    private boolean beneNoPhotoFlag = false; //个人客户受益人无影像件对接标志
    private boolean isRefuseDonateFlag = false; //放弃器官捐赠标志
    private TextView mTvCalculate;//测算保费界面
    private List<ProductLifeBO> allProductLifeBO, allProductLifeBONoSort;
    private RadioGroup mRadGroupProduct;
    private Dialog dialog;
    private PopupWindow popupWindow;
    private ViewGroup viewGroup;
    private String KMHApplyDate;//绑定投保人电话时，投保人的投保时间
    private String organID;
    private Long appCustId;//投保人id
    private List<String> mDonatList;//豁免器官捐赠的产品
    private List<ApplyProductBO> selProductList = new ArrayList<>();
    private List<ProductLifeBO> childProdList;
    private ImageView mIvHowLinkTopName, mIvHowLinkProductPrem, mIvHowLinkCheck;
    private RelativeLayout mRlLeft;

    private AntiMoneyLaunderingInputTool amltt;

    private Map<String, Long> productIDList = new HashMap<>();
    private Map<String, String> productMastIDList = new HashMap<>();
    private Map<String, checkBoxListener> productListenList = new HashMap<>();
    private boolean first = true;
    private List<ConProductsBO> oneYearProducts = new ArrayList<>();
    private Date TBDate = null;
    private int screenWidth = 0;

    /**
     * Message 1 rebuilds the product tree, 2 is sent once the apply detail is ready, and 3 only
     * reloads product info. Work runs on the thread that created this handler, so the view updates
     * happen there.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mLeftProductList.removeAllViews();
                    buildTree(allProductLifeBO, mLeftProductList, 1, null);
                    break;
                case 2:
                    initData();
                    ApplyDetailBO detail = applyBO.getDetail();
                    // A non-empty product list kept in global data under the apply ID plus
                    // "product" takes precedence over the list in the fetched detail. An empty
                    // stored list falls through to the detail list, and with no list at all the
                    // product info is requested.
                    if (mApplication.getGlobalData(String.valueOf(applyID) + "product") != null) {
                        List<ApplyProductBO> list = (List<ApplyProductBO>) mApplication.getGlobalData(String.valueOf(applyID) + "product");
                        if (list.size() > 0) {
                            detail.setProductList(list);
                            // 产品校验
                            checkProductRuleBefore();
                        } else {
                            if (detail.getProductList() != null) {
                                checkProductRuleBefore();
                            } else {
                                getProInfo();
                            }
                        }
                    } else {
                        if (detail.getProductList() != null) {
                            checkProductRuleBefore();
                        } else {
                            getProInfo();
                        }
                    }
                    break;
                case 3:
                    getProInfo();
                    break;
            }
        }
    };
    View view = null;
    private boolean trace = false;
    Date traceDate = null;
    private boolean con = true;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The view is inflated without a parent, so the root's layout parameters from XML are not
        // applied here.
        View view = inflater.inflate(R.layout.einsu_product_fragment2, null);

        mApplication = BaseApplication.getInstance();
        screenWidth = ScreenUtils.getScreenWidth(this.getActivity());
        viewGroup = container;
        initView(view);
        flag = (Integer) mApplication.getGlobalData("FLAG");
        if (mApplication.getGlobalData("AgentInfo") != null) {
            AgentInfoBO agentInfoBO = (AgentInfoBO) mApplication.getGlobalData("AgentInfo");
            // The organ ID is cut to its first three characters before being sent, and the sort
            // order is only requested when agent info exists.
            organID = StringUtils.captureString(agentInfoBO.getOrganId(), 0, 3);
            getOrderProduct();
        }
        // FLAG must be set before this fragment is created. With 0 the apply ID is parsed from a
        // string under Global.APPLYID, with 1 it is read as a Long, and any other value leaves it
        // null.
        if (flag == 0) {
            String saveApplyId = (String) mApplication.getGlobalData(Global.APPLYID);
            applyID = Long.parseLong(saveApplyId);
        } else if (flag == 1) {
            applyID = (Long) mApplication.getGlobalData("DetailApplyId");
        }

        return view;
    }

    /**
     * 注释：初始化view
     *
     * @param view
     */
    private void initView(View view) {
        mRadGroupProduct = (RadioGroup) view.findViewById(R.id.radGroup_product);
        RadioGroup mRadGroupHead = (RadioGroup) view.findViewById(R.id.navigation_bar);
        mRadGroupHead.check(R.id.navigation_two);
        dateBox = new DateBox(getActivity());
        mLeftProductList = (LinearLayout) view.findViewById(R.id.left_product_list);
        mTvApplyDate = (TextView) view.findViewById(R.id.tv_apply_date);
        mTraceTo = (TextView) view.findViewById(R.id.trace_to);
        mIvZhuisu = (ImageView) view.findViewById(R.id.iv_zhuisu);
        mIvLeft = (ImageView) view.findViewById(R.id.iv_left);
        mIvRight = (ImageView) view.findViewById(R.id.iv_right);
        mTvApplicant = (TextView) view.findViewById(R.id.tv_applicant);
        mInrsuedList = (TextView) view.findViewById(R.id.inrsued_list);
        mIvSelect = (ImageView) view.findViewById(R.id.iv_select);
        mEinsuProductSelectList = (ListView) view.findViewById(R.id.einsu_product_select_list);
        mTvMoney = (TextView) view.findViewById(R.id.tv_total_money);
        mNextStep = (Button) view.findViewById(R.id.next_step);
        mLastStep = (Button) view.findViewById(R.id.last_step);
        mTvCalculate = (TextView) view.findViewById(R.id.tv_calculate);
        mTvRule = (TextView) view.findViewById(R.id.tv_rule);
        mLlRuleCheck = (LinearLayout) view.findViewById(R.id.ll_rule_check);
        mLlRiskAmount = (LinearLayout) view.findViewById(R.id.ll_risk_amount);
        mLVRiskAmount = (ListView) view.findViewById(R.id.lv_risk_amount);
        mRlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mIvHowLinkTopName = (ImageView) view.findViewById(R.id.iv_how_link_top_name);
        mIvHowLinkProductPrem = (ImageView) view.findViewById(R.id.iv_how_link_product_prem);
        mIvHowLinkCheck = (ImageView) view.findViewById(R.id.iv_how_link_check);

        KnowhowLinkBinder knowhowLinkBinder = new KnowhowLinkBinder(getActivity());
        knowhowLinkBinder.bindLinkView(mIvHowLinkTopName, "主险");
        knowhowLinkBinder.bindLinkView(mIvHowLinkProductPrem, "保额");
        knowhowLinkBinder.bindLinkView(mIvHowLinkCheck, "温馨提示");

        mRadGroupProduct.setOnCheckedChangeListener(this);
        mTraceTo.setOnClickListener(this);
        mIvZhuisu.setOnClickListener(this);
        mIvSelect.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
        mLastStep.setOnClickListener(this);
        mTvCalculate.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full tree. Otherwise a product matches when its code
                // starts with the text or its name contains it, e.g. "10" matches code "1012". The
                // full product list must already be loaded before any typing, since it is read
                // unchecked.
                String code = s.toString();
                List<ProductLifeBO> life = new ArrayList<>();
                if (!StringUtils.isEmpty(code)) {
                    for (int i = 0; i < allProductLifeBO.size(); i++) {
                        ProductLifeBO productLifeBO = allProductLifeBO.get(i);
                        String productCode = productLifeBO.getProductCode();
                        String productName = productLifeBO.getProductName();
                        if (productCode.startsWith(code) || productName.contains(code)) {
                            life.add(productLifeBO);
                        }
                    }
                    mLeftProductList.removeAllViews();
                    buildTree(life, mLeftProductList, 1, null);
                } else {
                    mLeftProductList.removeAllViews();
                    buildTree(allProductLifeBO, mLeftProductList, 1, null);
                }
            }
        });
        // This loading notice stays until the first tree is built, because every rebuild clears
        // the container first.
        TextView tview = new TextView(getActivity());
        tview.setText("正在加载产品数据，请稍等...");
        tview.setTextSize(17);
        tview.setTextColor(Color.RED);
        mLeftProductList.addView(tview);
    }

    /**
     * 获取保单详情
     */
    private void getApplyDetail(Long applyId) {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", getApplyDetailTag);
        ISUser user = BaseApplication.getUser_2();
        long userId = Long.parseLong(user.getUserId());
        Integer deviceType = 3;
        String s = PhoneUtils.getIMEIOrMacAddress();
        // A missing device identifier is sent as an empty string so the request parameters never
        // hold null.
        if (s == null) {
            s = "";
        } else {
            s = PhoneUtils.getIMEIOrMacAddress();
        }
        Object[] params = new Object[]{userId, applyId, deviceType, s};
        // The detail request sends user ID, apply ID, device type 3 and device identifier in this
        // order.
        hessianRequest(getApplyDetailTag, "queryApplyDetail", params, 1, false);
    }

    private void queryPresentList(int type) {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", queryPresentListTag);
        String s = "";
        // Type 1 selects the first present list code, and every other value selects the second.
        if (type == 1) {
            s = "zx_2017_01";
        } else {
            s = "zx_2017_03";
        }
        Object[] params = new Object[]{organID, s, 3, Global.deviceID};
        hessianRequest(queryPresentListTag, "queryPresentList", params, 1, false);
    }

    private void isPresenProduct() {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", isPresenProductTag);
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        hessianRequest(isPresenProductTag, "isPresenProduct", params, 1, false);
    }

    /**
     * 黄金珍藏册申请条件校验接口
     */
    private void checkGold(int sellchannel) {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", matchProductCodeTag);
        List<String> productCodes = new ArrayList<>();
        // Only the codes of products already in the selection are sent, so this check must run
        // after the selection is rebuilt.
        for (int i = 0; i < selectProList.size(); i++) {
            ProductBO productBO = selectProList.get(i);
            productCodes.add(productBO.getProCode());
        }
        LogUtils.i("productCodes:" + productCodes);
        LogUtils.i("sellchannel:" + sellchannel);
        Object[] params = new Object[]{productCodes, sellchannel, 3, Global.deviceID};
        hessianRequest(matchProductCodeTag, "checkGold", params, 1, false);
    }

    /**
     * 判断是否有千险，百险，重疾限制
     */
    private void queryProductInsurance() {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", productInsuranceTag);
        Object[] params = new Object[]{applyBO};
        hessianRequest(productInsuranceTag, "queryProductInsurance", params, 1, false);
    }

    /**
     * 获得机构产品排序列表
     */
    private void getOrderProduct() {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", getOrderProductTag);
        LogUtils.i("organID:" + organID);
        Object[] params = new Object[]{organID, 3, Global.deviceID};
        hessianRequest(getOrderProductTag, "getOrgSortPrdByorgId", params, 1, false);
    }

    private void initData() {
        // An apply date in mode 1 is switched back to mode 0 and its agreement text is cleared.
        // The date shown is always today's date.
        if (applyBO.getApplyDateMode() == 1) {
            applyBO.setApplyDateMode(0);
            applyBO.getDetail().setAssumpsit(null);
        }
        mTvApplyDate.setText(TimeUtils.getNowTime("yyyy-MM-dd"));
        mTvApplicant.setText(getApplyInfo(applyBO));
        mInrsuedList.setText(getInsuredInfo(applyBO));
        getinsuCustList(applyBO);
    }

    private void initSelectProList() {
        ApplyDetailBO detail = applyBO.getDetail();
        if (detail.getProductList() != null) {
            selProductList = detail.getProductList();
            ProductDao dao = ProductDao.getInstance();
            // The selection is cleared and rebuilt from the detail list on each call, so entries
            // never pile up across reloads.
            selectProList.clear();
            for (int i = 0; i < selProductList.size(); i++) {
                ApplyProductBO applyProductBO = selProductList.get(i);
                long id = applyProductBO.getProductId();
                ProductBO productBO = new ProductBO();
                String proName = dao.getProNameById(dao.getDbManager(getActivity()), id);
                ProductLifeBO productLifeBO = dao.getLifeBOById(dao.getDbManager(getActivity()), id);
                // The product code is taken as the first four characters of the stored name, so
                // every name must be at least four characters long. The same rule is applied to
                // the row text in the click handler.
                String procode = proName.substring(0, 4);
                String productNum = applyProductBO.getProductNum();
                String masterNum = applyProductBO.getMasterNum();
                // Both maps are keyed by product number, so a repeated number keeps only the last
                // product ID and master number.
                productIDList.put(productNum, id);
                productMastIDList.put(productNum, masterNum);
                LogUtils.i("procode:" + procode + "  proName:" + proName + "  productNum:" + productNum + " masterNum:" + masterNum);
                productBO.setProCode(procode);
                productBO.setName(proName);
                productBO.setProNum(productNum);
                productBO.setChargeYear(String.valueOf(applyProductBO.getChargeYear()));
                productBO.setBenefitLevel(applyProductBO.getBenefitLevel());
                productBO.setCoverageYear(String.valueOf(applyProductBO.getCoverageYear()));
                productBO.setChargeFreq(applyProductBO.getChargeFreq());
                productBO.setChargeType(applyProductBO.getChargeType());
                productBO.setCoverageType(applyProductBO.getCoverageType());
                // The order follows the position in the detail product list, starting at 0.
                productBO.setOrder(i);
                // Policy type 1 products matched by isContains get pay mode "6".
                if (Policy.getPolicyType() == 1 && isContains(procode)) {
                    productBO.setPayModeId("6");
                }
                if (applyProductBO.getAmount() != null) {
                    // 此类产品不显示具体保额
                    if (Policy.getPolicyType() == 3 && productLifeBO.getApplyUnitType() == 3 && productLifeBO.getInvestPurpose() == 2) {
                        productBO.setAmount("——");
                        applyProductBO.setAmount(new BigDecimal(0));
                    } else {
                        productBO.setAmount(applyProductBO.getAmount().toString());
                    }
                }
                if (applyProductBO.getDiscountPrem() != null) {
                    productBO.setPremium(applyProductBO.getDiscountPrem().toString());
                }
                selectProList.add(productBO);
            }
            initSelectPro();
            if (!StringUtils.isEmpty(mEtSearch.getText().toString())) {
                first = false;
            }
            // Only the first fill with an empty search box posts message 3. A typed search clears
            // `first` so product info is not reloaded under a filtered tree.
            if (first) {
                mHander.sendEmptyMessage(3);
                first = false;
            }
        }
    }

    private void initSelectPro() {
        // The adapter starts from an empty list and is then filled with the rebuilt selection, so
        // its rows always come from `selectProList`.
        mSelectedListAdapter = new ProductSelectedAdapter(getActivity(), new ArrayList<ProductBO>(), R.layout.einsu_product_right_item);
        mSelectedListAdapter.update(selectProList);
        mEinsuProductSelectList.setAdapter(mSelectedListAdapter);
        mEinsuProductSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The enter and exit trace calls must stay paired around the whole handler,
                // including the branches that do nothing.
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                TextView productName = (TextView) view.findViewById(R.id.textview1);
                String name = productName.getText().toString();
                // The code is the first four characters of the row text. Products 4012 and 1164
                // only show a notice. Products 4017 and 4049 and any rider open nothing; every
                // other product opens the detail screen in mode 2 at the clicked position.
                String code = name.substring(0, 4);
                if (name.contains("4012")) {
                    showConFirmDialog("移动端暂不支持4012产品出单!");
                } else if (name.contains("1164")) {
                    showConFirmDialog("移动端暂不支持1164产品出单!");
                } else if (!name.contains("4017") && !name.contains("4049") && !getRiders().contains(code)) {
                    Intent intent = new Intent(getActivity(), EinsuProductInfoActivity.class);
                    intent.putExtra("applybO", applyBO);
                    intent.putExtra("position", position);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // After a failed rule check, rebuilding the list runs the check again through the separate
        // check-only request, not the save request.
        if (!failTag) {
            checkProductRule(onlyCheckRuleTag);
        }
    }

}
