/*
 * Runs the product-selection step of an insurance application. When agent info is stored, it
 * chains server requests (organ product order, then gift list, then optionally the one-year
 * product list, then the application detail) and builds a three-level product tree from the local
 * product database next to a list of the products already chosen. Requests go out through
 * hessianRequest with an integer tag, and onResponsSuccess switches on that tag so that each reply
 * starts the next request or stops the flow with a dialog. The handler mHander brings
 * worker-thread results back to its own thread. Shared fields such as applyBO, selProductList,
 * selectProList, the product-number maps and failTag link the tree, the list and the checks.
 * Pressing next step runs the gift, rule, anti-money-laundering, agent and two-record checks
 * before saveApplyProduct, and onResume merges products that the entry screen hands back through
 * global data keys.
 */
package com.evletix.app.einsu.fragment.apply;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuProductInfoActivity;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.model.RiskAmountBO;
import com.evletix.app.einsu.utils.dedicated.AntiMoneyLaunderingInputTool;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ProNumRecombineTool;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.ClickListenerFilterLayout;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.ProductPremBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.AnswersBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConProductsBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ProductPropBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import org.xutils.DbManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Product step of the apply flow. It builds the expandable product tree, handles backdating the
 * policy to a chosen trace date, and gates the move to the next step. The previous step is
 * EinsuBeneficiaryInfoFragment.
 *
 * Product selection step of an application. Server replies arrive in onResponsSuccess and are
 * chained by action tag: the reply to one request starts the next one.
 *
 * 产品信息
 *
 * 投保产品信息
 *
 * Fragment:选险阶段
 */
@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    /**
     * Action tags. Each request passes the same tag to ProgressDialogUtils.show and to
     * hessianRequest, and onResponsSuccess and onResponsFailed switch on it to dismiss the right
     * dialog and continue the right chain. The values must all differ, since Java rejects
     * duplicate case labels within one switch.
     */
    private static final int matchProductCodeTag = 234;// 黄金珍藏册申请条件校验
    private static final int isPresenProductTag = 233;// 是否有赠险
    private static final int queryPresentListTag = 232;// 赠险
    /**
     * Application singleton, set in oninitCenterView. Its getGlobalData and setGlobalData store is
     * how this step shares state with other screens and across reloads, under keys such as "FLAG",
     * "ValidateDate", "question" and applyID + "product".
     */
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
    /**
     * The empty instance only serves until the getApplyDetailTag reply replaces it wholesale.
     * Every later request sends this same object, so edits made to it (insuNo stamps, backdated
     * dates, added gift products) travel with the next call.
     */
    private ApplyBO applyBO = new ApplyBO(); //投保信息
    /**
     * Taken from global data in oninitCenterView. When flag is 0 it is parsed from the string
     * under Global.APPLYID; when flag is 1 it is read as a Long under "DetailApplyId". It also
     * prefixes the global key that holds unsaved product lists.
     */
    private Long applyID;
    /**
     * flag is read from the "FLAG" global and must be present, because comparing the Integer with
     * 0 unboxes it. insuNo is the chosen insured's number: getInsuredInfo first sets it from the
     * first insured, and the insured popup changes it.
     */
    private Integer flag, insuNo;
    /**
     * Holds one "name   gender   birth" line per insured, appended by getinsuCustList in insuList
     * order. The popup depends on that order, because it uses the tapped position as an index into
     * insuList.
     */
    private List<String> insuCustStringList = new ArrayList<>(); //被保人客户列表
    /**
     * Product codes collected from the getOrderProductTag reply.
     */
    private List<String> sotrProduct = new ArrayList<>();
    /**
     * Both values are 0 while unknown. The gift dialog answers set socialSecurity to 1 or 2, and
     * deleting a 4017 row resets it to 0. configSecurity takes the benefit level of a 4021 or 4023
     * product. saveApplyProduct refuses to save when both are set and differ.
     */
    private Integer socialSecurity = 0, configSecurity = 0;
    private ImageView mIvSelect; //勾选
    /**
     * Set to true after the rule-check reply starts the anti-money-laundering entry.
     */
    private boolean isFirst = false;
    private EditText mEtSearch;
    private DateBox dateBox;
    /**
     * Display rows for the right-hand list, rebuilt from the application's product list in
     * initSelectProList. Row i matches selProductList entry i. Each row's order field records that
     * index, so the questionnaire checks can find the matching ApplyProductBO.
     */
    private List<ProductBO> selectProList = new ArrayList<>(); //选择的产品
    /**
     * Starts true, so the next-step button stays blocked until a premium calculation returns more
     * than one row; until then failString holds the message shown instead. A calculation reply
     * with zero or one row sets it back to true.
     */
    private boolean failTag = true;
    private String failString;
    private boolean beneNoPhotoFlag = false; //个人客户受益人无影像件对接标志
    /**
     * Set when the user turns down a gift dialog. perfromCheckPresentProduct then skips the
     * gift-product query and goes straight to the rule check.
     */
    private boolean isRefuseDonateFlag = false; //放弃器官捐赠标志
    private TextView mTvCalculate;//测算保费界面
    /**
     * allProductLifeBO is the full list last posted by getProInfo, and it is what the search box
     * filters. allProductLifeBONoSort is assigned only for organ 124 with policy type 1 and no
     * stored questionnaire, and only the next-step check for that same case reads it.
     */
    private List<ProductLifeBO> allProductLifeBO, allProductLifeBONoSort;
    private RadioGroup mRadGroupProduct;
    private Dialog dialog;
    private PopupWindow popupWindow;
    private ViewGroup viewGroup;
    /**
     * Effective date taken from the premium reply and stored in "yyyy年MM月dd日" form. When it is
     * non-empty the flow shows appointment dialogs, and the appointed apply date is the day before
     * it.
     */
    private String KMHApplyDate;//绑定投保人电话时，投保人的投保时间
    private String organID;
    private Long appCustId;//投保人id
    /**
     * Product codes from the queryPresentList reply. selProIsConDon and isContains search this
     * list.
     */
    private List<String> mDonatList;//豁免器官捐赠的产品
    /**
     * After initSelectProList this is the same list object as the detail's product list, not a
     * copy, so a change made through either name shows in both.
     */
    private List<ApplyProductBO> selProductList = new ArrayList<>();
    /**
     * The background loader in the tree's click handler writes this field, and the runOnUiThread
     * block it posts reads it. Each expansion therefore overwrites the previous expansion's
     * result.
     */
    private List<ProductLifeBO> childProdList;
    private ImageView mIvHowLinkTopName, mIvHowLinkProductPrem, mIvHowLinkCheck;
    private RelativeLayout mRlLeft;

    /**
     * checkFXQ creates this whenever it finds a missing photo or missing data. The rule-check
     * reply calls performAntiMoneyLaundering on it only after checkFXQ returned true.
     */
    private AntiMoneyLaunderingInputTool amltt;

    /**
     * Both maps are keyed by product number, such as "100" or "110". The first gives the product
     * id and the second the master number. initSelectProList fills them, buildTree reads them to
     * mark rows already chosen, and deletePro removes entries.
     */
    private Map<String, Long> productIDList = new HashMap<>();
    private Map<String, String> productMastIDList = new HashMap<>();
    /**
     * One listener per tree row, keyed by product code plus the row's tag text. For example, code
     * "1012" under parent "1001" at level 2 gives "1012" + "21001". The clearSelected methods look
     * listeners up by the same pattern to reattach them after setSelectedTwo or setSelectedThreee
     * detached them.
     */
    private Map<String, checkBoxListener> productListenList = new HashMap<>();
    /**
     * Lets initSelectProList post message 3, the product tree load, only once per fragment
     * instance.
     */
    private boolean first = true;
    /**
     * Filled from the findYearProductTag reply. getProInfo keeps only these products for organ 124
     * with policy type 1 and no questionnaire.
     */
    private List<ConProductsBO> oneYearProducts = new ArrayList<>(); // 存储问卷中一期产品
    /**
     * Set to the current time when the detail arrives. The trace agreement text names the day
     * after it, and cancelling a trace restores it as the apply date.
     */
    private Date TBDate = null;
    /**
     * Read once in oninitCenterView. setRightMax and setLeftMax size the left panel as fractions
     * of this width.
     */
    private int screenWidth = 0; //屏幕宽度

    /**
     * Message 1 takes the loaded product list and rebuilds the product tree, 2 is sent once the
     * apply detail is ready, and 3 only reloads product info. Work runs on the thread that created
     * this handler, so the view updates happen there.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is the list built by getProInfo on its worker thread. From here on
                    // it is the list the search box filters.
                    allProductLifeBO = (List<ProductLifeBO>) msg.obj;
                    mLeftProductList.removeAllViews();
                    // Level 1 with a null parent code builds only the top rows. Children are built
                    // later, the first time a row's name is tapped.
                    buildTree(allProductLifeBO, mLeftProductList, 1, null);
                    break;
                case 2:
                    // initData has to run first: it resets any earlier backdating and fills the
                    // header texts and the insured list from the freshly loaded applyBO.
                    initData();
                    ApplyDetailBO detail = applyBO.getDetail();
                    // A list saved under applyID + "product" by calcProductPrem holds products
                    // that were edited but not yet saved. A non-empty saved list replaces the
                    // server's list, so those edits survive a reload of the detail.
                    if (mApplication.getGlobalData(String.valueOf(applyID) + "product") != null) {
                        List<ApplyProductBO> list = (List<ApplyProductBO>) mApplication.getGlobalData(String.valueOf(applyID) + "product");
                        if (list.size() > 0) {
                            detail.setProductList(list);
                            // 产品校验
                            checkProductRuleBefore();
                        } else {
                            // Without saved edits, the server's reply decides. A product list
                            // leads to the overall rule check, then premium calculation, then
                            // initSelectProList, which posts message 3 for the tree. No list loads
                            // the tree directly.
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
                    // Loads the product tree on a worker thread; the result comes back as message
                    // 1.
                    getProInfo();
                    break;
            }
        }
    };
    /**
     * buildTree reuses this field for each row it inflates, so it only ever holds the row added
     * last.
     */
    View view = null;
    /**
     * trace is true from a successful trace check until the user answers the special-agreement
     * dialog. traceDate holds the chosen effective date during that time.
     */
    private boolean trace = false;
    Date traceDate = null;
    /**
     * Cleared when the user answers "是" to the universal-account prompt, so the
     * matchProductCodeTag reply shows that prompt at most once per fragment instance.
     */
    private boolean con = true;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; container is only kept in viewGroup.
        View view = inflater.inflate(R.layout.einsu_product_fragment2, null);

        mApplication = BaseApplication.getInstance();
        screenWidth = ScreenUtils.getScreenWidth(this.getActivity());
        viewGroup = container;
        initView(view);
        // Only flag values 0 and 1 are handled below; any other value leaves applyID null.
        flag = (Integer) mApplication.getGlobalData("FLAG");
        if (mApplication.getGlobalData("AgentInfo") != null) {
            AgentInfoBO agentInfoBO = (AgentInfoBO) mApplication.getGlobalData("AgentInfo");
            // organID is the first three characters of the agent's organ id. Later code parses it
            // with Integer.parseInt and compares it with 124, so it has to be numeric.
            organID = StringUtils.captureString(agentInfoBO.getOrganId(), 0, 3);
            // Starts the load chain. The reply to this request triggers queryPresentList, whose
            // reply triggers findYearProducts or getApplyDetail, and the detail reply posts
            // message 2. Without stored agent info none of this starts and the tree keeps its
            // loading notice.
            getOrderProduct();
        }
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
        // Highlights the second step in the navigation bar. The bar gets no listener here, so it
        // only marks the current step.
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

        // Binds the three help icons to help topics by keyword. showOrHideRule later hides and
        // shows the check-result icon together with the rule message.
        KnowhowLinkBinder knowhowLinkBinder = new KnowhowLinkBinder(getActivity());
        knowhowLinkBinder.bindLinkView(mIvHowLinkTopName, "主险");
        knowhowLinkBinder.bindLinkView(mIvHowLinkProductPrem, "保额");
        knowhowLinkBinder.bindLinkView(mIvHowLinkCheck, "温馨提示");

        // All clickable views share this fragment's onClick, which switches on the view id.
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
                // starts with the text or its name contains it, e.g. "10" matches code "1012".
                // Text typed before the product list has loaded leaves the loading notice; the
                // list is then shown whole.
                if (allProductLifeBO == null) {
                    return;
                }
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
                    // Filtering only rebuilds the top level from fresh inflations, so any rows
                    // expanded before typing come back collapsed and their children load again on
                    // the next tap.
                    mLeftProductList.removeAllViews();
                    buildTree(life, mLeftProductList, 1, null);
                } else {
                    mLeftProductList.removeAllViews();
                    buildTree(allProductLifeBO, mLeftProductList, 1, null);
                }
            }
        });
        // Placeholder shown until message 1 clears the container and builds the tree. It stays if
        // the load chain never starts.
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
        // The progress dialog is keyed by the tag; onResponsSuccess or onResponsFailed dismisses
        // it by the same tag.
        ProgressDialogUtils.show(getActivity(), "获取信息中...", getApplyDetailTag);
        ISUser user = BaseApplication.getUser_2();
        // The user id string must parse as a long.
        long userId = Long.parseLong(user.getUserId());
        // Device type 3 is the value this class sends in every request.
        Integer deviceType = 3;
        String s = PhoneUtils.getIMEIOrMacAddress();
        // A missing device id is sent as an empty string.
        if (s == null) {
            s = "";
        } else {
            s = PhoneUtils.getIMEIOrMacAddress();
        }
        Object[] params = new Object[]{userId, applyId, deviceType, s};
        // The reply lands in the getApplyDetailTag case, which rebuilds applyBO and posts message
        // 2.
        hessianRequest(getApplyDetailTag, "queryApplyDetail", params, 1, false);
    }

    /**
     * Asks which gift products the organ offers. Type 1 (policy type 1) picks one configuration
     * key and any other type picks the second. The reply fills mDonatList and continues the load
     * chain.
     */
    private void queryPresentList(int type) {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", queryPresentListTag);
        String s = "";
        if (type == 1) {
            s = "zx_2017_01";
        } else {
            s = "zx_2017_03";
        }
        Object[] params = new Object[]{organID, s, 3, Global.deviceID};
        hessianRequest(queryPresentListTag, "queryPresentList", params, 1, false);
    }

    /**
     * Sends the whole application to ask which gift products it qualifies for.
     * parseisPresenProduct handles the reply, which is a map.
     */
    private void isPresenProduct() {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", isPresenProductTag);
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        hessianRequest(isPresenProductTag, "isPresenProduct", params, 1, false);
    }

    /**
     * 黄金珍藏册申请条件校验接口
     */
    private void checkGold(int sellchannel) {
        // Sends the codes of every displayed product row together with the sales channel. The
        // reply is a Boolean saying whether to show the universal-account prompt.
        ProgressDialogUtils.show(getActivity(), "获取信息中...", matchProductCodeTag);
        List<String> productCodes = new ArrayList<>();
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
        // Only called when product 4021 or 4023 is on the application. A "0" reply blocks the flow
        // with a duplicate-purchase message.
        ProgressDialogUtils.show(getActivity(), "获取信息中...", productInsuranceTag);
        Object[] params = new Object[]{applyBO};
        hessianRequest(productInsuranceTag, "queryProductInsurance", params, 1, false);
    }

    /**
     * 获得机构产品排序列表
     */
    private void getOrderProduct() {
        // The reply lists the organ's preferred product codes, and getProInfo moves those products
        // to the top of the tree.
        ProgressDialogUtils.show(getActivity(), "获取信息中...", getOrderProductTag);
        LogUtils.i("organID:" + organID);
        Object[] params = new Object[]{organID, 3, Global.deviceID};
        hessianRequest(getOrderProductTag, "getOrgSortPrdByorgId", params, 1, false);
    }

    private void initData() {
        // Mode 1 means a trace agreement was stored earlier. Switching back to 0 and dropping the
        // agreement text makes each fresh load start from today's date rather than a carried-over
        // backdate.
        if (applyBO.getApplyDateMode() == 1) {
            applyBO.setApplyDateMode(0);
            applyBO.getDetail().setAssumpsit(null);
        }
        // Shows today's date. The detail reply set applyBO's own apply date to now, so the label
        // and the object match until a trace changes them.
        mTvApplyDate.setText(TimeUtils.getNowTime("yyyy-MM-dd"));
        mTvApplicant.setText(getApplyInfo(applyBO));
        mInrsuedList.setText(getInsuredInfo(applyBO));
        // Adds one display line per insured to insuCustStringList for the insured popup.
        getinsuCustList(applyBO);
    }

    private void initSelectProList() {
        // Does nothing when the detail has no product list.
        ApplyDetailBO detail = applyBO.getDetail();
        if (detail.getProductList() != null) {
            // Aliases the detail's list rather than copying it.
            selProductList = detail.getProductList();
            ProductDao dao = ProductDao.getInstance();
            // Rows are rebuilt from scratch so they match the list's current order and values
            // after each calculation or check.
            selectProList.clear();
            for (int i = 0; i < selProductList.size(); i++) {
                ApplyProductBO applyProductBO = selProductList.get(i);
                long id = applyProductBO.getProductId();
                ProductBO productBO = new ProductBO();
                // The name and the life record come from the local product database by id. The
                // name is expected to begin with the four-character product code that the next
                // line cuts off.
                String proName = dao.getProNameById(dao.getDbManager(getActivity()), id);
                ProductLifeBO productLifeBO = dao.getLifeBOById(dao.getDbManager(getActivity()), id);
                // For example, a name "1012 xxx" gives the code "1012".
                String procode = proName.substring(0, 4);
                String productNum = applyProductBO.getProductNum();
                String masterNum = applyProductBO.getMasterNum();
                // Refreshes the number maps that buildTree uses to mark rows already chosen.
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
                // Records the row index. checkBZQXGlobal and checkBEGlobal use it to fetch the
                // matching ApplyProductBO from selProductList.
                productBO.setOrder(i);
                // Under policy type 1, products in the gift list get pay mode "6" on the display
                // row. isContains assumes the queryPresentList reply has already loaded
                // mDonatList.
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
                    // Shows the discounted premium that the calculation reply copied into each
                    // product.
                    productBO.setPremium(applyProductBO.getDiscountPrem().toString());
                }
                selectProList.add(productBO);
            }
            // Creates a fresh adapter and, when the last calculation succeeded, also starts the
            // rule-only check.
            initSelectPro();
            if (!StringUtils.isEmpty(mEtSearch.getText().toString()) && allProductLifeBO != null) {
                first = false;
            }
            // Only the first fill posts message 3, unless a search was typed in a loaded tree: it
            // clears `first` so product info is not reloaded under a filtered tree.
            if (first) {
                mHander.sendEmptyMessage(3);
                first = false;
            }
        }
    }

    private void initSelectPro() {
        // A new adapter is built on each refresh, and update then loads the current rows into it.
        mSelectedListAdapter = new ProductSelectedAdapter(getActivity(), new ArrayList<ProductBO>(), R.layout.einsu_product_right_item);
        mSelectedListAdapter.update(selectProList);
        mEinsuProductSelectList.setAdapter(mSelectedListAdapter);
        mEinsuProductSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                TextView productName = (TextView) view.findViewById(R.id.textview1);
                String name = productName.getText().toString();
                // The row label begins with the four-character product code.
                String code = name.substring(0, 4);
                // Products 4012 and 1164 cannot be edited on this device. Rows for 4017, 4049 and
                // for the configured riders of chosen main products open nothing.
                if (name.contains("4012")) {
                    showConFirmDialog("移动端暂不支持4012产品出单!");
                } else if (name.contains("1164")) {
                    showConFirmDialog("移动端暂不支持1164产品出单!");
                } else if (!name.contains("4017") && !name.contains("4049") && !getRiders().contains(code)) {
                    // Type 2 opens the entry screen in edit mode for the row at this position. The
                    // screen's results come back through global data that onResume reads.
                    Intent intent = new Intent(getActivity(), EinsuProductInfoActivity.class);
                    intent.putExtra("applybO", applyBO);
                    intent.putExtra("position", position);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // Runs only after a calculation succeeded. The onlyCheckRuleTag reply shows notices and
        // may fetch physical-exam limits, but it never moves on to the next step.
        if (!failTag) {
            checkProductRule(onlyCheckRuleTag);
        }
    }

    /**
     * 已选险种中是否有与 prod 对应、且在 mDonatList 中的险种
     */
    private boolean selProIsConDon(String prod) {
        // Example: key "prod_4017", with 4017 among the rows and mDonatList containing "4017",
        // gives true. A key other than the three handled, or a null or empty gift list, gives
        // false.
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
        // Linear search of the gift list. The list must already have been loaded by the
        // queryPresentList reply before this runs.
        boolean flag = false;
        for (String proCode : mDonatList) {

            if (code.equals(proCode)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    private int getMainProductCount() {
        // Counts products whose insuType is 1. The tree's check listener refuses a new pick when
        // this count is exactly 9.
        int count = 0;
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        if (productList != null && productList.size() > 0) {
            for (ApplyProductBO applyProductBO : productList) {
                Integer insuType = applyProductBO.getInsuType();
                if (insuType == 1) {

                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Adds one row per product to the given container. Level 1 rows have no parent code; level 2
     * and 3 rows carry the code of the row they hang under. Rows for products already chosen are
     * checked and locked. Tapping a name loads its children once, on a worker thread, and then
     * toggles their visibility.
     */
    protected void buildTree(List<ProductLifeBO> prodList, final LinearLayout mLeftProductList, final int level, final String code) {
        for (final ProductLifeBO productLifeBO : prodList) {
            Long productId = productLifeBO.getProductId();
            // The inflated row is stored in the field view, which ends up pointing at the last row
            // added.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.tree_prod_list_item, null);
            final ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
            TextView name = (TextView) view.findViewById(R.id.item_text);
            TextView tag = (TextView) view.findViewById(R.id.tv_tag);
            CheckBox select = (CheckBox) view.findViewById(R.id.isSelect);
            ClickListenerFilterLayout clickFilter = (ClickListenerFilterLayout) view.findViewById(R.id.click_filter);
            final LinearLayout childList = (LinearLayout) view.findViewById(R.id.child_list);
            // The filter layout gets a listener containing only trace calls; checked rows turn its
            // interception off.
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
            // Matches this row's product id against every chosen product number, and isChecked
            // then decides by parent code whether that pick belongs under this row. Example: rider
            // "110" of main "100", whose code is "1001", checks the row only where the row is
            // drawn under "1001".
            for (String prodKey : productIDList.keySet()){
                Long id = productIDList.get(prodKey);
                    if (id.longValue() == productId.longValue()){
                        String masterNum = productMastIDList.get(prodKey);
                        String num = prodKey ;
                        Boolean isChk = isChecked(code, num,masterNum);
                        // A checked row cannot be unchecked by touch. deletePro and the
                        // clearSelected methods are the only ways back.
                        if (isChk ){
                            select.setChecked(true);
                            select.setClickable(false);
                            name.setTextColor(Color.parseColor("#E51473"));
                            clickFilter.setIntercept(false);
                        }
                    }
            }

            // Level 1 leaves the tag empty. Levels 2 and 3 write the level digit followed by the
            // parent code, for example "21001". The listener key, the selname sent to the entry
            // screen and the CLOSETAG handled in onResume all depend on this form.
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

            // Attached after the setChecked(true) above, so restoring a chosen row does not fire
            // the listener and does not reopen the entry screen.
            checkBoxListener cbl = new checkBoxListener(name, clickFilter, select, tag,productLifeBO,childList);
            select.setOnCheckedChangeListener(cbl);
            // Registered under code plus tag so the clearSelected methods can find it again after
            // setSelectedTwo or setSelectedThreee detached it.
            productListenList.put(prodCode + tag.getText().toString(),cbl);
            Long prodId = productLifeBO.getProductId();
            ProductDao dao = ProductDao.getInstance();
            // One database query per row, run on the UI thread. A count of 0 or less hides the
            // expand icon, but the name stays tappable.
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
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Long prodId = productLifeBO.getProductId();
                                ProductDao dao = ProductDao.getInstance();
                                // Main products (insuType 1) list their riders, filtered by the
                                // application's category and currency. insuType 2 products list
                                // third-level products. Any other type loads nothing.
                                if (productLifeBO.getInsuType() == 1) {
                                    childProdList = dao.getAllMasterLifeBO(dao.getDbManager(getActivity()), applyBO.getApplyCate(), applyBO.getMoneyId(), prodId);

                                    // The sort and the tree build have to run on the UI thread
                                    // because they add views.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (childProdList.size() > 0) {
                                                // Sorts by code in descending order, so "1012" comes
                                                // before "1001".
                                                Collections.sort(childProdList, new Comparator<ProductLifeBO>() {
                                                    @Override
                                                    public int compare(ProductLifeBO lhs, ProductLifeBO rhs) {
                                                        return rhs.getProductCode().compareTo(lhs.getProductCode());
                                                    }
                                                });
                                                // Children of a main product are built as level 2
                                                // with the main product's code as parent. The
                                                // getAllMMLifeBO results below become level 3.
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

                    // The toggle runs right away on the UI thread, so on the first tap the
                    // container is shown before the worker has added any children.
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

    /**
     * Decides whether the chosen product numbered proNum belongs under the tree row whose parent
     * code is code.
     */
    private Boolean isChecked(String code,final String proNum,String masterNum){
        // Main numbers of the form "[1-9]00", such as "100" or "200", are always true.
        if (proNum.matches("[1-9]00")){
            return true;
        }else{
          // Otherwise the chosen product whose number equals masterNum is looked up, and its code
          // must equal code; both branches do the same lookup. When no master is found the result
          // is false. At level 1, code is null, so riders never match there.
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
        // The category buttons only show a toast with the category name; they do not filter the
        // tree.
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
        // Every early return below calls onClickEventExit first, so each enter call is paired with
        // exactly one exit.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.last_step:
                // Goes back a step without saving. Unsaved product edits survive only through the
                // list that calcProductPrem stored in global data.
                FragmentUtil.to(getActivity(), new EinsuBeneficiaryInfoFragment());
                break;
            case R.id.next_step:

                // failTag stays true until a premium calculation succeeds, so the button shows the
                // last calculation or rule message instead of continuing.
                if (failTag) {
                    DialogHelper.showChoiceDialog(getActivity(), "信息错误", failString, "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {

                        }
                    });
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // A successful trace sets trace, and the next press must be answered in the
                // agreement dialog before anything else runs.
                if (trace) {
                    // The agreement text names the trace date, and the day after TBDate, the
                    // actual apply date that the cancel button below restores.
                    String sDate = TimeUtils.date2String(traceDate, "yyyy年MM月dd日");
                    String nextDate = TimeUtils.getAfterDate(TBDate, 1, "yyyy年MM月dd日");
                    final String assumpsit = "本保险合同的生效日追溯至" + sDate + "(要求提前的日子),对于发生在追溯日以后,实际投保日期之次日" + nextDate + "(投保日期之次日)以前发生的保险事故不负保险金给付责任。";
                    DialogHelper.showChoiceDialog(getActivity(), "特别约定", assumpsit, "取消", "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {
                            switch (resultBtnTag) {
                                // Tag -1 restores TBDate as the apply date, takes the effective
                                // date stored under "ValidateDate" (or the day after TBDate when
                                // none is stored), clears the trace and recalculates premiums. The
                                // calculation reply then sets failTag again.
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
                                // Tag 1 keeps the backdated dates, sets applyDateMode to 1 with
                                // the agreement text on the detail, and continues through
                                // perfromCheckPresentProduct.
                                case 1:
                                    applyBO.setApplyDateMode(1);
                                    applyBO.getDetail().setAssumpsit(assumpsit);
                                    trace = false;
                                    perfromCheckPresentProduct();

                                    break;
                            }
                        }
                    });
                    break;
                }
                // organID must parse as an int. For organ 124 with policy type 1, a stored
                // questionnaire sends the chosen codes for a property check, which continues in
                // checkQuestionData. Without a questionnaire, every chosen main product must be in
                // the tree list built for this case.
                if (Integer.parseInt(organID) == 124 && Policy.getPolicyType() == 1) {
                    if (mApplication.getGlobalData("question") != null) {
                        List<String> lists = new ArrayList<String>();
                        for (int i = 0; i < selectProList.size(); i++) {
                            ProductBO productBO = selectProList.get(i);
                            lists.add(productBO.getProCode());
                        }
                        getProductPropResultMap(lists);
                    } else {
                        // getProInfo sets allProductLifeBONoSort for exactly this case.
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
                // Recalculation goes through the overall rule check first; only a result code of 1
                // reaches calcProductPrem.
                checkProductRuleBefore();
                break;
            case R.id.trace_to:
                // Opens the date box on mTraceTo. The chosen date is read back from that view's
                // text when the trace icon is tapped.
                dateBox.show(mTraceTo);
                break;

            case R.id.iv_zhuisu:
                if (StringUtils.isEmpty(mTraceTo.getText().toString())) {
                    ToastUtils.showShort("请选择追溯日期");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Backdating needs at least one product, because checkTraceDate inspects each
                // product's benefit category and investment type.
                if (applyBO.getDetail().getProductList() == null || applyBO.getDetail().getProductList().size() <= 0) {
                    ToastUtils.showShort("请添加产品信息");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                String applyDateText = mTvApplyDate.getText().toString();
                String traceToText = mTraceTo.getText().toString();
                // An empty result means every trace rule passed. Otherwise the joined messages are
                // shown and no date changes.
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
                // A trace date D gives apply date D minus one day and effective date D. D is also
                // kept under "ValidateDate", so later detail loads and calculations use it.
                traceDate = TimeUtils.string2Date(traceToText, "yyyy-MM-dd");
                trace = true;
                String date = TimeUtils.getBeforeDate(traceDate, 1, "yyyy-MM-dd");
                mTvApplyDate.setText(date);
                String tDate = TimeUtils.date2String(traceDate, "yyyy-MM-dd");
                mApplication.setGlobalData("ValidateDate", tDate);
                applyBO.setApplyDate(TimeUtils.string2Date(date, "yyyy-MM-dd"));
                applyBO.setValidateDate(traceDate);
                ToastUtils.showLong("追溯成功");

                // Premiums are recalculated for the backdated dates. The agreement dialog appears
                // on the next press of next step.
                calcProductPrem();

                break;
            // The left arrow narrows the left panel to 40% of the screen width and the right arrow
            // widens it to 60%.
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
        // Checks the chosen product ids against 4012 and 1164.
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
                checkProductRule(checkProductRuleTag);
            }
        } else if (!StringUtils.isEmpty(KMHApplyDate)) {
            requestServerSystemTime();
        } else if (!isRefuseDonateFlag) {
            isPresenProduct();
        } else {
            checkProductRule(checkProductRuleTag);
        }
    }

    private boolean isContain(int code) {
        // Compares each chosen product's id, as an int, with code.
        boolean flag = false;
        for (int i = 0; i < selProductList.size(); i++) {
            ApplyProductBO productBO = selProductList.get(i);
            if (productBO.getProductId().intValue() == code) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * 险种中是否含有非健保产品
     */
    private boolean isContainUnHMProduct() {
        // Looks for any product whose exempt flag is exactly "N"; an empty flag counts as no. The
        // answer decides whether tax-residence data is cleared before saving and whether the next
        // screen is the tax-residence one.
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
        // Policy type 1 maps to sales channel 1; every other type maps to 3.
        int policyType = Policy.getPolicyType();
        if (policyType == 1) {
            checkGold(1);
        } else {
            checkGold(3);
        }
    }

    private boolean isContain(List<ProductLifeBO> allProduct, List<ApplyProductBO> selProduct) {
        // Only main products (insuType 1) must appear in allProduct by id; riders are skipped. An
        // empty selection passes, and allProduct must not be null.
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
        // Sends product codes. The reply maps each code to its properties, and checkQuestionData
        // compares those with the questionnaire.
        ProgressDialogUtils.show(getActivity(), "获取信息中...", getProductPropTag);
        Object[] params = new Object[]{lists, 3, PhoneUtils.getIMEIOrMacAddress()};
        hessianRequest(getProductPropTag, "getProductPropResultMap", params, 1, false);
    }

    private void findYearProducts() {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", findYearProductTag);
        // The reply lists the products allowed when no questionnaire is stored. Its handler then
        // loads the application detail.
        Object[] params = new Object[]{3, PhoneUtils.getIMEIOrMacAddress()};
        hessianRequest(findYearProductTag, "findYearProducts", params, 1, false);
    }

    public void setRightMax() {
        // Uses measured sizes, so it only has an effect after layout. On a 1000-pixel-wide screen,
        // a panel at least 400 wide is set to 400 and keeps its measured height. onResume also
        // calls this.
        int width = mRlLeft.getMeasuredWidth();
        int height = mRlLeft.getMeasuredHeight();
        int JSWidth = (int) (screenWidth * 0.4);
        if (width >= JSWidth) {
            mRlLeft.setLayoutParams(new LinearLayout.LayoutParams(JSWidth, height));
        }
    }

    public void setLeftMax() {
        // Widens the left panel to 60% of the screen width when it is at or below that width, for
        // example to 600 on a 1000-pixel screen. The measured height is kept.
        int lwidth = mRlLeft.getMeasuredWidth();
        int lheight = mRlLeft.getMeasuredHeight();
        int JSHeight = (int) (screenWidth * 0.6);
        if (lwidth <= JSHeight) {
            mRlLeft.setLayoutParams(new LinearLayout.LayoutParams(JSHeight, lheight));
        }

    }

    /**
     * 追溯规则
     */
    private String checkTraceDate(String applyDateText, String traceDateText, ApplyBO applyBO) {
        // Collects every failed rule as its own line ending in "\r\n". An empty result means the
        // trace is allowed.
        StringBuilder sb = new StringBuilder();
        Date applyDate = TimeUtils.string2Date(applyDateText, "yyyy-MM-dd");
        String temp = TimeUtils.getAfterDate(applyDate, 1, "yyyy-MM-dd");
        Date afterDate = TimeUtils.string2Date(temp, "yyyy-MM-dd");
        Date traceDate = TimeUtils.string2Date(traceDateText, "yyyy-MM-dd");
        // The trace date must fall before the day after the shown apply date, that is, on or
        // before the apply date. Otherwise only the "must be before" line is returned.
        if (traceDate.before(afterDate)) {
            // Only the first insured's birthday is checked.
            Date insuredBirth = applyBO.getDetail().getInsuList().get(0).getBirthday();
            List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
            // Products whose benefit category or investment type rules out backdating are listed
            // first.
            String findAscendPros = findAscendPros(productList);
            if (!StringUtils.isEmpty(findAscendPros)) {
                sb.append(findAscendPros);
            }
            // Computes day differences between the apply date and the birthday, and between the
            // day after the apply date and the trace date. The sign convention is that of
            // TimeUtils.getTimeDifference.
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

            // Both dates are moved onto the same fixed year, so only month and day count. A
            // birthday and apply date 45 days apart within the year pass the 60-day rule; 70 days
            // apart fail it.
            String replaceBirth = "2017".concat(birthdayStr.substring(birthdayStr.indexOf("-")));
            String replaceApply = "2017".concat(applyDateStr.substring(applyDateStr.indexOf("-")));

            long time1 = TimeUtils.string2Long(replaceBirth, "yyyy-MM-dd");
            long time2 = TimeUtils.string2Long(replaceApply, "yyyy-MM-dd");
            long diffTime = Math.abs(time1 - time2);
            long diffDay = TimeUtils.long2Time(diffTime, 1000 * 60 * 60 * 24);
            // Birthdays on January 1 get a 10-day limit instead of 60. A gap of zero days (same
            // month and day) fails in both cases.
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
        // For each product, a benefit category of 2, 3 or 4 adds one line and an investment type
        // of 1, 2 or 3 adds another, so one product can be listed twice. Returns an empty string
        // when no product qualifies.
        ProductDao dao = ProductDao.getInstance();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < productList.size(); i++) {
            ApplyProductBO applyProductBO = productList.get(i);
            Long productId = applyProductBO.getProductId();
            int benefitCate = dao.getBenefitCateById(dao.getDbManager(mApplication), productId);
            int investType = dao.getInvestTypeById(dao.getDbManager(mApplication), productId);
            String proName = null;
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
        // The content view is measured with UNSPECIFIED specs before showing, so its width and
        // height are known when placing the popup.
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
                // The tapped position indexes insuList directly. The chosen insured's number and
                // customer id go into global data for the entry screen.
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
        // Places the popup left of the icon by the popup's width and above it by twice its height.
        // For example, a 200×80 popup beside an icon at (900, 500) opens at (700, 340).
        popupWindow.showAtLocation(mIvSelect, Gravity.NO_GRAVITY, location[0] - width, location[1] - height * 2);
    }

    private void checkProductRuleBefore() {
        // Hides the rule message and the risk table so results from the previous request don't
        // stay on screen during this one.
        showOrHideRule(false, "");
        mLlRiskAmount.setVisibility(View.GONE);
        // The same code, checkProductRuleBeforeTag, is passed to the progress dialog and to the request. The other
        // requests in this class pair their codes the same way.
        ProgressDialogUtils.show(getActivity(), "检验...", checkProductRuleBeforeTag);
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        // Every product is stamped with the currently chosen insuNo. The detail must already have
        // a product list.
        for (ApplyProductBO bo : productList) {
            bo.setInsuNo(insuNo);
        }
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        // Result code 1 leads to calcProductPrem, and code 2 rebuilds the list and shows the
        // error. Any other code only closes the dialog.
        hessianRequest(checkProductRuleBeforeTag, "checkProductRuleBefore", params, 1, false);
    }

    /**
     * 计算保费
     */
    private void calcProductPrem() {
        // Saved under applyID + "product" so that message 2 can restore these products if the
        // detail is reloaded before saving. The save-success handler deletes this key.
        mApplication.setGlobalData(applyID + "product", applyBO.getDetail().getProductList());
        showOrHideRule(false, "");
        mLlRiskAmount.setVisibility(View.GONE);
        LogUtils.i("计算保费投保日:" + TimeUtils.date2String(applyBO.getApplyDate(), "yyyy-MM-dd"));
        LogUtils.i("计算保费生效日:" + TimeUtils.date2String(applyBO.getValidateDate(), "yyyy-MM-dd"));
        ProgressDialogUtils.show(getActivity(), "计算保费中...", calcProductPremTag);
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        // The reply is a list, handled in the calcProductPremTag case, which sets failTag and the
        // displayed premiums.
        hessianRequest(calcProductPremTag, "calcProductPrem", params, 1, false);
    }

    private void checkProductRule(int actionTag) {
        ProgressDialogUtils.show(getActivity(), "检验...", actionTag);
        // The params array holds the same applyBO reference, so the insuNo stamps applied below
        // are still sent.
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        // Uses the first insured's number, unlike checkProductRuleBefore, which uses the insured
        // chosen in the popup.
        Integer insuNo = applyBO.getDetail().getInsuList().get(0).getInsuNo();
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        for (ApplyProductBO bo : productList) {
            bo.setInsuNo(insuNo);
        }
        // actionTag is either checkProductRuleTag, which drives the full next-step chain, or
        // onlyCheckRuleTag, which only shows notices. Both call the same remote method.
        hessianRequest(actionTag, "checkProductRule", params, 1, false);
    }

    private void getPELimitInfo() {
        ProgressDialogUtils.show(getActivity(), "获取数据...", getPELimitInfoTag);
        // parseRiskAmountData turns the reply into the risk-amount table.
        Object[] params = new Object[]{applyBO, 3, Global.deviceID};
        hessianRequest(getPELimitInfoTag, "getPELimitInfo", params, 1, false);
    }

    private void checkTwoRecord() {
        ProgressDialogUtils.show(getActivity(), "校验...", checkTwoRecordTag);
        ISUser user = BaseApplication.getUser_2();
        // The raw staff id must parse as a long. The holder's age, computed from the holder's
        // birthday, is sent with the application.
        long agentId = Long.parseLong((user.getRawStaffId()));
        ApplyDetailBO detail = applyBO.getDetail();
        int holderAge = TimeUtils.getAge(detail.getHolder().getBirthday());
        String s = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Object[] params = new Object[]{agentId, applyBO, holderAge, 3, s};
        hessianRequest(checkTwoRecordTag, "checkTwoRecord", params, 1, false);
    }

    /**
     * 检查工号质检历史记录
     */
    private void queryQualityCheckForAgent(){
        ProgressDialogUtils.show(getActivity(),"校验...",checkForAgentTag);
        ISUser user = BaseApplication.getUser_2();
        String agentId = user.getRawStaffId();
        // Sends the raw staff id as a string, unlike checkTwoRecord, which parses it.
        Object[] params = new Object[]{agentId,applyBO,3, Global.deviceID};
        hessianRequest(checkForAgentTag, "queryQualityCheckForAgent", params,1,false);
    }

    private void saveApplyProduct(){
        // configSecurity ends up as the benefit level of the last 4023 or 4021 row.
        Iterator<ProductBO> iterator = selectProList.iterator();
        while (iterator.hasNext()){
            ProductBO proBo = iterator.next();
            String code = proBo.getProCode();
            if (code.equals("4023") || code.equals("4021")){
                configSecurity = proBo.getBenefitLevel();
            }
        }
        // Both values non-zero and different blocks the save, for example when the 4017 gift
        // answer set 1 while a 4021 row has level 2.
        if (socialSecurity != 0 && configSecurity != 0 && socialSecurity != configSecurity){
            iterator = selectProList.iterator();
            String name = "";
            // name ends up as the label of the last 4023 or 4021 row found.
            while (iterator.hasNext()){
                ProductBO proBo = iterator.next();
                if (proBo.getProCode().equals("4023")){
                    name = "4023-安和超e保2018（孝心版）";
                }else if (proBo.getProCode().equals("4021")){
                    name = "4021-安和超e保2018（单人版）";
                }
            }
            showConFirmDialog("4017-安和爱安康特定疾病医疗保险\r\n与" + name + "\r\n有无社保的值不一致,\r\n请修改后再继续录单!");
        }else {
            ProgressDialogUtils.show(getActivity(),"信息保存...",saveApplyProductTag);
            LogUtils.i("SocialSecurity:"+socialSecurity);
            ApplyDetailBO detail = applyBO.getDetail();
            boolean hasUnHM = isContainUnHMProduct();
            //如不含非健保产品,则将投保人与被保人的纳税身份数据清除
            if (!hasUnHM){
                clearCustomerCRSInfo();
            }
            // The insured's social-security flag comes from the gift answer when there is one,
            // otherwise from the 4021 or 4023 level. When both are 0 it stays as the detail reply
            // left it, which is null.
            if (socialSecurity != 0){
                detail.getInsuList().get(0).setIsSocialSecurity(socialSecurity);
            }else if (configSecurity != 0){
                detail.getInsuList().get(0).setIsSocialSecurity(configSecurity);
            }

            applyBO.getDetail().setDEVICE_TYPE(3);
            Object[] params = new Object[]{applyBO ,3, Global.deviceID};
            // The saveApplyProductTag case handles the reply: result 1 moves on to the next
            // screen, and result 2 shows the server message.
            hessianRequest(saveApplyProductTag, "saveApplyProduct", params, 1, false);
        }
    }

    /**
     * 返回所选产品中3631或3632的产品名称,没有则返回空串
     **/
    private String get3631Or3632ProName(){
        // Returns the database name of the first 3631 or 3632 row, or an empty string when neither
        // is chosen.
        ProductDao dao = ProductDao.getInstance();
        String proNameByCode = "";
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
        // Only the holder and the first insured are cleared.
        ApplyCustomerBO holderBO = applyBO.getDetail().getHolder();
        ApplyCustomerBO insu = applyBO.getDetail().getInsuList().get(0);
        holderBO.setTaxResidentIdentity(null);
        insu.setTaxResidentIdentity(null);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // The base class handles the reply first; this switch then continues the chain for the
        // tag.
        super.onResponsSuccess(actionTag, resData);
        switch (actionTag) {
            case getApplyDetailTag:// 获取投保单详情
                ProgressDialogUtils.dismiss(getApplyDetailTag);
                // The reply replaces applyBO entirely, so values held on the old object are gone.
                applyBO = (ApplyBO) resData;
                applyBO.getDetail().setMrktTactic(null);
                // The apply date restarts at now on each load, so an earlier trace does not carry
                // over.
                applyBO.setApplyDate(new Date());
                // Cleared so that saveApplyProduct sets it again from this session's answers.
                applyBO.getDetail().getInsuList().get(0).setIsSocialSecurity(null);
                // The first 4017 product is removed so that the gift dialog decides it again on
                // this pass.
                delete4017(applyBO);
                setHasOrNoSb(applyBO.getDetail().getProductList());// 是否有社保
                // A stored "ValidateDate" wins; it may have been set by a trace, its cancellation
                // or a calculation reply. Otherwise the effective date is tomorrow.
                if (mApplication.getGlobalData("ValidateDate") != null) {
                    String tbrsxr = (String) mApplication.getGlobalData("ValidateDate");
                    applyBO.setValidateDate(TimeUtils.string2Date(tbrsxr, "yyyy-MM-dd"));
                } else {
                    applyBO.setValidateDate(TimeUtils.string2Date(TimeUtils.getAfterDate(1, "yyyy-MM-dd"), "yyyy-MM-dd"));
                }

                TBDate = new Date();
                // The rest runs on the handler's thread through message 2.
                mHander.sendEmptyMessage(2);

                break;
            case calcProductPremTag:// 保费试算
                if (resData instanceof List) {
                    ProgressDialogUtils.dismiss(calcProductPremTag);
                    List<ProductPremBO> list = (List<ProductPremBO>) resData;

                    LogUtils.i("保费计算集合大小:" + list.size());
                    // Zero rows means there is no rate, and one row carries a rule message. Both
                    // keep failTag true and block the next step.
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

                        // Rows other than the total are mapped to productList.get(i - 1), so the
                        // reply is expected to hold the total first and then one row per product
                        // in list order. For products [A, B], a reply [total, A, B] gives i = 1 →
                        // A and i = 2 → B.
                        for (int i = 0; i < list.size(); i++) {
                            productPremBO = list.get(i);
                            // Shows the total row's discounted premium with grouping and one
                            // decimal, for example 12345.6 as "12,345.6".
                            if (productPremBO.getIsTotal() == 1) {
                                mTvMoney.setText(NumberUtils.format(productPremBO.getDiscountPrem().toString(), "#,##0.0"));
                                detailBo.setPeriodPrem(productPremBO.getPeriodPrem());
                                detailBo.setDiscountPrem(productPremBO.getDiscountPrem());

                                // When the server sets one, the total row's productNum holds an
                                // effective date in yyyy-MM-dd form. It is reformatted into
                                // KMHApplyDate, which makes the next step go through the
                                // appointment dialogs.
                                if (!StringUtils.isEmpty(productPremBO.getProductNum())) {
                                    String ProductNum = productPremBO.getProductNum();
                                    LogUtils.i("ProductNum:" + ProductNum);
                                    // The returned date is kept globally so the next detail load
                                    // (getApplyDetailTag) uses it as the effective date instead of the
                                    // next-day default.
                                    mApplication.setGlobalData("ValidateDate", ProductNum);
                                    KMHApplyDate = TimeUtils.date2String(
                                            TimeUtils.string2Date(ProductNum, "yyyy-MM-dd"), "yyyy年MM月dd日");
                                    LogUtils.i("KMHApplyDate:" + KMHApplyDate);

                                } else {
                                    // Without such a date, KMHApplyDate is cleared, and tomorrow
                                    // is stored as the effective date only when no date is stored
                                    // yet.
                                    KMHApplyDate = "";
                                    String day = TimeUtils.getAfterDate(1, "yyyy-MM-dd");
                                    if (mApplication.getGlobalData("ValidateDate") == null) {
                                        mApplication.setGlobalData("ValidateDate", day);
                                    }
                                }

                                LogUtils.i("投保日期:"
                                        + TimeUtils.date2String(applyBO.getApplyDate(), "yyyy-MM-dd HH:mm:ss"));
                                LogUtils.i("生效日期:"
                                        + TimeUtils.date2String(applyBO.getValidateDate(), "yyyy-MM-dd HH:mm:ss"));
                            } else {
                                applyProductBO = productList.get(i - 1);
                                applyProductBO.setAmount(productPremBO.getAmount());
                                applyProductBO.setPremium(productPremBO.getPeriodPrem());
                                applyProductBO.setDiscountPrem(productPremBO.getDiscountPrem());
                            }
                        }
                    }
                    // Rebuilds the right-hand rows after every List reply, success or failure.
                    initSelectProList();
                }
                break;
            case checkProductRuleTag:// 产品规则检测
                ProgressDialogUtils.dismiss(checkProductRuleTag);
                Results results = (Results) resData;
                LogUtils.i("checkProductRuleTag:" + results.getResultCode());
                // Result 2 shows the rule message and stops. Any other result runs checkFXQ. When
                // ID photos are still needed (Global.IDPHOTOBIPAI is true), checkFXQ has already
                // shown the photo prompt and nothing more happens here.
                switch (results.getResultCode()) {
                    case 2:
                        showOrHideRule(true, results.getErrDesc());
                        break;
                    default:
                        boolean checkFXQ = checkFXQ(applyBO);// 是否通过反洗钱检测结果
                        if (!Global.IDPHOTOBIPAI) {
                            if (checkFXQ) {
                                // With data missing, the anti-money-laundering entry takes over;
                                // otherwise the chain continues with the product-insurance check.
                                amltt.performAntiMoneyLaundering();
                                isFirst = true;
                            } else {
                                perfromProductInsurance();
                            }
                        }
                        break;
                }
                break;

            case getOrderProductTag:
                ProgressDialogUtils.dismiss(getOrderProductTag);
                // Each map's "productCode" value is turned into a string code in reply order.
                List<Map<String, BigDecimal>> ss = (List<Map<String, BigDecimal>>) resData;
                for (int i = 0; i < ss.size(); i++) {
                    Map<String, BigDecimal> map = ss.get(i);
                    sotrProduct.add(map.get("productCode").toString());
                }
                // Continues the load chain with the organ's gift list for the current policy type.
                queryPresentList(Policy.getPolicyType());
                break;
            case saveApplyProductTag:// 保存产品选择
                ProgressDialogUtils.dismiss(saveApplyProductTag);
                Results sResults = (Results) resData;
                if (sResults.getResultCode() == 1) {
                    LogUtils.e("产品保存成功");
                    // The saved copy under applyID + "product" is no longer needed once the server
                    // holds the products.
                    mApplication.deleteGlobalData((applyID + "product"));
                    mApplication.setGlobalData("healthNotify", 0);
                    // Applications with any non-health product go to the tax-residence screen; all
                    // others go to health notification.
                    if (isContainUnHMProduct()) {
                        FragmentUtil.to(getActivity(), new EinsuCRSInfoFragment());
                    } else {
                        FragmentUtil.to(getActivity(), new EinsuHealthNotifyFragment());
                    }
                } else if (sResults.getResultCode() == 2) {
                    showConFirmDialog(sResults.getErrDesc());
                }
                break;
            case getProductPropTag:// 问卷的关键项检测
                ProgressDialogUtils.dismiss(getProductPropTag);
                // Keys are product codes. The values carry the type and coverage flags that are
                // compared with the questionnaire.
                Map<String, ProductPropBO> result = (Map<String, ProductPropBO>) resData;
                for (Map.Entry<String, ProductPropBO> entry : result.entrySet()) {
                    String string = entry.getKey();
                    ProductPropBO propBO = entry.getValue();
                    LogUtils.i(string + "::" + propBO.toString());
                }
                checkQuestionData(result);
                break;
            case findYearProductTag:// 查询问卷中一期产品
                ProgressDialogUtils.dismiss(findYearProductTag);
                oneYearProducts = (List<ConProductsBO>) resData;
                LogUtils.i("oneYearProducts:" + oneYearProducts.size());
                // Continues to the detail load (getApplyDetailTag) once the one-year products are stored.
                getApplyDetail(applyID);
                break;

            case checkProductRuleBeforeTag:// 整体规则检测
                ProgressDialogUtils.dismiss(checkProductRuleBeforeTag);
                // Code 1 continues to premium calculation, and code 2 rebuilds the list and shows
                // the error. Any other code stops silently.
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
            case onlyCheckRuleTag:// 查询单独规则检测
                ProgressDialogUtils.dismiss(onlyCheckRuleTag);
                Results onlyresults = (Results) resData;
                LogUtils.i("onlyCheckRuleTag:" + onlyresults.getResultCode());
                switch (onlyresults.getResultCode()) {
                    case 2:
                        showOrHideRule(true, onlyresults.getErrDesc());
                        break;
                    default:
                        // A result description is shown as a notice even when the check passed.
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
                            // Physical-exam limits are fetched only when the agent's feature flag
                            // is 1. The stored AgentFeatureBO must carry a non-null value here.
                            if (peLimitEnabled == 1) {
                                getPELimitInfo();
                            }
                        }
                        break;
                }

                break;
            case queryPresentListTag:// 赠送中短期健康险处理结果
                ProgressDialogUtils.dismiss(queryPresentListTag);
                // The gift product codes that selProIsConDon and isContains use.
                mDonatList = (List<String>) resData;
                LogUtils.i("mDonatList:" + mDonatList);
                // organID must be a numeric string or parseInt throws. Only this organ, policy
                // type 1, and no stored "question" go through the one-year product query (tag
                // findYearProductTag). Both paths end in getApplyDetail.
                if (Integer.parseInt(organID) == 124 && Policy.getPolicyType() == 1
                        && mApplication.getGlobalData("question") == null) {// 健管组产品
                    findYearProducts();

                } else {
                    getApplyDetail(applyID);
                }
                break;
            case checkTwoRecordTag:// 两核规则检测
                ProgressDialogUtils.dismiss(checkTwoRecordTag);
                Map<String, String> twoRecordResult = (Map<String, String>) resData;
                // Each key present in the reply is copied onto applyBO so that the save sends it:
                // "control" as the underwrite flag, "isQualityCheck" as the quality-test flag and
                // "isSlCheck" as the two-record flag.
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
                    // (checkForAgentTag). Any other value, or no value, saves directly.
                    if (isSlCheck.equals("Y")) {
                        new AlertDialog(getActivity()).builder()
                                .setMsg("根据保监会可回溯管理的相关要求," + "请对此单销售过程的关键环节进行现场同步录音录像,谢谢!")
                                .setCancelable(false)
                                .setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSEventTraceEngine.onClickEventEnter(v, this);
                                        // Saving waits for the agent quality check, which starts
                                        // only when this dialog is confirmed.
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
            case checkForAgentTag:// 质检是否经过录音检测
                ProgressDialogUtils.dismiss(checkForAgentTag);
                Map<String, String> checkForAgentResult = (Map<String, String>) resData;
                for (String key : checkForAgentResult.keySet()) {
                    LogUtils.i("key = " + key + " ," + "value = " + checkForAgentResult.get(key));
                }
                // Agents or shared agents of category "D" need a passed quality decision: "N"
                // blocks with a notice, "0" means the lookup failed, and anything else saves. Both
                // category keys must be present in the reply.
                if (checkForAgentResult.get("agentCate").equals("D") || checkForAgentResult.get("shareAgentCate").equals("D")) {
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
            case getPELimitInfoTag:// 风险保额检测
                ProgressDialogUtils.dismiss(getPELimitInfoTag);
                parseRiskAmountData(resData);

                break;
            case getSystimeFromDatasourceTag:// 查询系统时间
                ProgressDialogUtils.dismiss(getSystimeFromDatasourceTag);
                parseSystimeData(resData);

                break;
            case matchProductCodeTag:// 查询是否加入万能账户并判断保费
                ProgressDialogUtils.dismiss(matchProductCodeTag);
                if (resData != null) {
                    Boolean isAlert = (Boolean) resData;
                    LogUtils.i("isAlert:" + isAlert);
                    // While the prompt is still pending (con is true), the user chooses. "是"
                    // clears con and reruns the rule check, which returns here and then goes on to
                    // checkTwoRecord. "否" leaves the flow stopped.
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
                                        checkProductRule(checkProductRuleTag);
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
                        checkTwoRecord();
                    }
                } else {
                    // A null reply ends the chain with only a log line.
                    LogUtils.i("resData is null");
                }

                break;

            case productInsuranceTag:// 该客户是否有投保在效产品
                ProgressDialogUtils.dismiss(productInsuranceTag);
                String allowCode = (String) resData;
                LogUtils.i("allowCode:" + allowCode);
                // "0" means the insured already holds such a product, and the flow stops. Any
                // other value continues to the gold check.
                if (allowCode.equals("0")) {
                    showConFirmDialog("本保单被保险人\n已投保过超e保产品,\n不可重复投保!");

                } else {
                    perfromMatchProductCode();
                }
                break;

            case isPresenProductTag:// 是否有已购长期（终身）险判断对比
                ProgressDialogUtils.dismiss(isPresenProductTag);
                // The map's keys "prod_4001", "prod_4017" and "prod_4049" drive the chain that
                // starts in parseisPresenProduct.
                parseisPresenProduct(resData);
                break;
            default:
                break;
        }
    }

    private void parseRiskAmountData(Object resData) {
        if (resData != null) {
            List<Map<String, Object>> PELimitInfoList = (List<Map<String, Object>>) resData;
            // Only the first map of the reply is read; an empty list shows nothing.
            if (PELimitInfoList.size() != 0) {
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
                // -999 marks a value the server did not send, and RiskAmountAdapter prints it as
                // blank.
                double lifeSA = -999;//如果未返回,就赋值为-999用于判断
                if (PELimitInfoMap.get("lifeSA") != null) {
                    // Amounts are shown in units of ten thousand, so a lifeSA of 500000 becomes
                    // 50.0.
                    lifeSA = Double.parseDouble(String.valueOf(PELimitInfoMap.get("lifeSA"))) / 10000;
                }
                // A zero or missing current amount leaves out the whole life row.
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
                        // The limit is cast straight to double, so the server value has to arrive
                        // as a Double.
                        double standard = (double) PELimitInfoMap.get("lifeSALimit");
                        lifeSABO.setStandard(standard);
                    } else {//标准赋值为-999,
                        lifeSABO.setStandard(-999);
                    }
                    amountBOs.add(lifeSABO);

                }
                //重疾险风险保额BO类
                RiskAmountBO DDSABO = new RiskAmountBO();
                // The critical-illness row follows the same rules as the life row, using the DDSA
                // keys.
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
                            // The total is the current amount plus the history, with a missing
                            // history counted as 0. SA 300000 and allSA 200000 give 30.0 + 20.0 =
                            // 50.0.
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
                                // Linked ids are joined with "&", and commas inside comInternalId
                                // become "&" too. For example, "2001" with "2002,2003" gives
                                // "2001&2002&2003(基本保额)".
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
                // The table is shown only when at least one row was built.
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
            String kmhApplyDate_date_s = TimeUtils.getBeforeDate(kmhApplyDate_date, 1, "yyyy年MM月dd日");//获取前一天的 yyyy年MM月dd日 字符串
            kmhApplyDate_date = TimeUtils.string2Date(kmhApplyDate_date_s, "yyyy年MM月dd日");//字符串转 Date格式时间
            AgentInfoBO agentInfoBO = null;
            if (mApplication.getGlobalData("AgentInfo") != null) {
                agentInfoBO = (AgentInfoBO) mApplication.getGlobalData("AgentInfo");
            }
            // Only agents of category "7" see the appointment dialog (type 1), and only while the
            // server time is still before the appointed date. Everyone else gets the
            // effective-date dialog (type 2).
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
        // Showing the message also reveals the help icon beside it. Hiding makes the icon
        // invisible but keeps its space in the layout.
        if (ruleIsShow) {
            mLlRuleCheck.setVisibility(View.VISIBLE);
            mTvRule.setText(formatRule(ruleContent));
            mIvHowLinkCheck.setVisibility(View.VISIBLE);
        } else {
            mLlRuleCheck.setVisibility(View.GONE);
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
                // The break right after remove keeps the iterator from being used again after the
                // list changed, so only the first 4017 is removed. Every product code must be
                // non-null for this comparison.
                if (productCode.equals("4017")) {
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
                // Uses contains, so any code containing "4023" or "4021" counts, and the last
                // match sets configSecurity.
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
            // of the chain reaches the rule check checkProductRuleTag. Each step can stop the chain with a dialog
            // instead.
            parseprod_4001(presenProduct);
        } else {
            checkProductRule(checkProductRuleTag);
        }
    }

    private void parseprod_4001(Map<String, String> presenProduct) {
        // An empty or missing value skips to the 4017 step.
        if (!StringUtils.isEmpty(presenProduct.get("prod_4001"))) {
            LogUtils.i("selPro4001:" + selProIsConDon("prod_4001"));
            int prod_4001 = Integer.parseInt(presenProduct.get("prod_4001"));
            // Value 1 with a 4001 already chosen and listed as a gift goes to the rule check.
            // Without that product, policy type 1 shows the 4001 gift dialog, and other policy
            // types stop here.
            if (prod_4001 == 1) {
                if (selProIsConDon("prod_4001")) {
                    checkProductRule(checkProductRuleTag);
                } else {
                    if (Policy.getPolicyType() == 1) {
                        showGX4001DonateDialog();
                    }
                }
            } else {
                // For any other value, a chosen 4001 gift is rejected as a duplicate, an effective
                // date from the calculation leads to the appointment path, and otherwise the chain
                // moves on to 4017.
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
            // Any non-zero value is the offered plan level and is passed to the dialog.
            int prod_4017 = Integer.parseInt(presenProduct.get("prod_4017"));
            if (prod_4017 != 0) {
                if (selProIsConDon("prod_4017")) {
                    socialSecurity = 1;//有保障的
                    checkProductRule(checkProductRuleTag);
                } else {
                    showGYX4017DonateDialog(prod_4017);
                }
            } else {
                // With a zero value, a chosen 4017 gift must be deleted; without one, the chain
                // moves on to 4049.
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
            // Has the same shape as the 4001 step. Value 1 either passes (gift already chosen) or
            // offers the 4049 gift dialog under policy type 1. Any other value rejects a chosen
            // gift, takes the appointment path when an effective date exists, or runs the rule
            // check.
            if (prod_4049 == 1) {
                if (selProIsConDon("prod_4049")) {
                    checkProductRule(checkProductRuleTag);
                } else {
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
                        checkProductRule(checkProductRuleTag);     //规则校验
                    }
                }
            }
        } else {
            checkProductRule(checkProductRuleTag);  //规则校验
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
        // For example, "a|b" becomes "1.a\r\n2.b\r\n", and text without "|" becomes a single
        // numbered line.
        StringBuilder sb = new StringBuilder();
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
        // The questionnaire stored under "question" must be present; the only caller reaches here
        // only when it is.
        QuestionnaireBO questionnaireBO = (QuestionnaireBO) mApplication.getGlobalData("question");
        AnswersBO answersBO = questionnaireBO.getAnswersBO();

        //校验险种
        StringBuilder sb = new StringBuilder();
        String dividend = answersBO.getDividend();//分红Y/N
        // Each "Y" answer needs at least one chosen product with the matching flag, and each
        // missing type adds its own line.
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
        // The coverage-term check runs only when all type rules pass.
        if (sb.length() > 0) {
            showConFirmDialog(sb.toString());
        } else {
            //校验保险期限
            checkBZQX(answersBO, result);
        }

    }

    private String checkBZQXGlobal(BigDecimal deathYear, Map<String, ProductPropBO> result, int type) {
        // Checks each chosen product that covers the answered need against the years the customer
        // asked for. Returns the first mismatch message, or an empty string when all fit.
        List<ProductPropBO> matchPro = getMatchPro(result, type);
        String returnChars = "";
        for (int i = 0; i < matchPro.size(); i++) {
            ProductPropBO productPropBO = matchPro.get(i);
            String productId = productPropBO.getProductId();
            // Property entries carry a product code in getProductId, which is matched against the
            // row codes. The row's order field then finds the ApplyProductBO.
            ProductBO matchSelPro = getMatchSelPro(productId);
            int coverageYear = Integer.parseInt(matchSelPro.getCoverageYear());
            ApplyProductBO productBO = selProductList.get(matchSelPro.getOrder());
            int coverageType = productBO.getCoverageType();
            LogUtils.i(type + ":" + "coverageYear" + ":" + ":" + coverageYear);
            LogUtils.i(type + ":" + "deathYear" + ":" + ":" + deathYear.intValue());
            LogUtils.i(type + ":" + "coverageType" + ":" + ":" + coverageType);
            // Coverage type 1 passes only when the answer is 999. Type 2 needs coverage years no
            // greater than the answer. Type 3 covers up to an age, so the term is that age minus
            // the insured's age: up to age 60 at age 35 is 25 years.
            if (coverageType == 1) {
                if (deathYear.intValue() != 999) {
                    returnChars = "保险期限与客户问卷需求不符\n";
                    return returnChars;
                }
            } else if (coverageType == 2) {
                if (coverageYear > deathYear.intValue()) {
                    returnChars = "保险期限与客户问卷需求不符\n";
                    return returnChars;
                }
            } else if (coverageType == 3) {
                ApplyCustomerBO applyCustomerBO = applyBO.getDetail().getInsuList().get(0);
                int age = TimeUtils.getAge(applyCustomerBO.getBirthday());
                if (coverageYear - age > deathYear.intValue()) {
                    returnChars = "保险期限与客户问卷需求不符\n";
                    return returnChars;
                }
            }
        }
        return returnChars;
    }

    /*问卷－保障期限，通过后再校验保额*/
    private void checkBZQX(AnswersBO answersBO, Map<String, ProductPropBO> result) {
        String death = answersBO.getDeath();
        String illness = answersBO.getIllness();
        String medical = answersBO.getMedical();
        String education = answersBO.getEducation();
        String survival = answersBO.getSurvival();
        String annuity = answersBO.getAnnuity();
        StringBuilder sb = new StringBuilder();
        // All failures share one message text, so the contains checks keep it from being added
        // twice. The sum-assured check runs only when none failed.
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
            // After the sums pass, single-premium totals, annual-premium totals and annual payment
            // terms are checked in that order. The first failure is shown, and the chain continues
            // to perfromCheckPresentProduct only when all pass.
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
        List<ProductPropBO> matchPro = getMatchPro(result, tag);
        int count = 0;
        BigDecimal bigCount;
        // Adds the rounded amount of each product covering this need whose term is longer than one
        // year: type 1 always, type 2 by its years, and type 3 by target age minus current age.
        for (int i = 0; i < matchPro.size(); i++) {
            ProductPropBO propBO = matchPro.get(i);
            String productId = propBO.getProductId();
            ProductBO product = getMatchSelPro(productId);
            ApplyProductBO applyProductBO = selProductList.get(product.getOrder());
            int coverageType = applyProductBO.getCoverageType();
            int coverageYear = Integer.parseInt(product.getCoverageYear());
            int amount = Integer.parseInt(NumberUtils.format(product.getAmount(), "###0"));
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
        // compareTo returns 1 when the total is larger. For example, 300000 + 200000 = 500000
        // against an answer of 400000 fails.
        if (bigCount.compareTo(Sum) == 1) {
            return "保额与客户问卷需求不符\n";
        } else {
            return "";
        }
    }

    /*全部－保费*/
    private boolean checkBF(AnswersBO answersBO, int flag) {
        boolean temp = false;
        // flag 1 sums single-premium rows (charge year 0) and flag 2 sums annual rows. Premiums
        // are rounded to whole units before adding, and the total is compared only when the
        // questionnaire answered the matching "once" or "year" item.
        List<ProductBO> partPro = getPartPro(flag);
        BigDecimal yearPrem, oncePrem;
        int count = 0;
        for (int i = 0; i < partPro.size(); i++) {
            ProductBO product = partPro.get(i);
            count += Integer.parseInt(NumberUtils.format(product.getPremium(), "###0"));
        }
        if (!StringUtils.isEmpty(answersBO.getOnce()) && flag == 1) {
            oncePrem = answersBO.getOncePrem();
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

    private boolean checkJFNQ(AnswersBO answersBO) {
        boolean temp = false;
        // Fails when any annual row's charge years exceed the questionnaire's year period, for
        // example 20 years against a period of 15.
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
        List<ProductBO> list = new ArrayList<ProductBO>();
        for (int j = 0; j < selectProList.size(); j++) {
            ProductBO product = selectProList.get(j);
            // Charge year "0" marks single payment; any other number is annual.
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

    private ProductBO getMatchSelPro(String productId) {
        // Returns the first row with that code, or null when none matches.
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
            // Tags 1 to 6 pick the death, critical-illness, medical, education, survival and
            // annuity flags, and only "Y" counts.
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
                    // Tag 4 is met by any product with none of the three flags set at all. Tags 1
                    // to 3 need their flag to be "Y".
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
        // The progress dialog is dismissed for every tag before the base class runs. No tag
        // continues its chain after a failure; the cases below only report it.
        ProgressDialogUtils.dismiss(actionTag);
        super.onResponsFailed(actionTag, msg);
        switch (actionTag) {
            case calcProductPremTag:
                ToastUtils.showLong("保费计算失败:" + msg);
                break;
            case checkTwoRecordTag:
                LogUtils.e("双录规则校验失败:" + msg);
                break;
            case checkForAgentTag:
                LogUtils.e("否为产销售业务员校验失败:" + msg);
                break;
            case getPELimitInfoTag:
                ToastUtils.showLong("获取免体检额度信息失败:" + msg);
                LogUtils.i("获取免体检额度信息失败:" + msg);
                break;
            case findYearProductTag:
                ToastUtils.showLong("一年期以下产品获取失败:" + msg);
                LogUtils.i("一年期以下产品获取失败:" + msg);
                break;
            case productInsuranceTag:
                LogUtils.i("productInsuranceTag failed:" + msg);
                break;
            case getSystimeFromDatasourceTag:
                LogUtils.i("获取系统时间失败:" + msg);
                break;
            default:
                break;
        }
    }

    private void showGX4001DonateDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.product_gx_donate_qualification, null);
        Button mBtnLeft = (Button) view.findViewById(R.id.btn_left);
        Button mBtnRight = (Button) view.findViewById(R.id.btn_right);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining marks the gift as refused, so the next press of next step skips the
                // gift query.
                isRefuseDonateFlag = true;
                dialog.dismiss();
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ApplyProductBO productBO = new ApplyProductBO();
                ProductDao mDao = ProductDao.getInstance();
                DbManager manager = mDao.getDbManager(getActivity());
                ProductLifeBO lifeBO = mDao.getLifeBOById(manager, 4001l);
                Integer ChargeType = mDao.getCharTypeByYear(manager, 4001l, 0);
                Integer CoverageType = mDao.getCoverTypeByYear(manager, 4001l, 1);
                productBO.setProductId(lifeBO.getProductId());
                productBO.setProductCode(lifeBO.getProductCode());
                productBO.setInsuType(lifeBO.getInsuType());
                productBO.setIsWaiver(lifeBO.getIsWaiver());
                // The number is the main-product count plus one, followed by "00". With two main
                // products the gift becomes "300", a main group of its own.
                productBO.setProductNum(getMainInsu() + 1 + "00");
                productBO.setMasterNum(null);
                productBO.setInsuNo(insuNo);
                productBO.setInsuCustId(appCustId);
                productBO.setBenefitLevel(3);
                productBO.setChargeYear(0);
                productBO.setChargeFreq(ChargeType);           //缴费频率（次）
                // Charge type is 5 when the database gives charge frequency 1, and 1 otherwise.
                productBO.setChargeType(ChargeType == 1 ? 5 : 1);
                productBO.setCoverageYear(1);
                productBO.setCoverageType(CoverageType);
                productBO.setAmount(new BigDecimal(0));
                productBO.setUnits(new BigDecimal(1));
                productBO.setPayModeId("6");
                applyBO.getDetail().getProductList().add(productBO);
                LogUtils.i("productBO:" + productBO.toString());
                // The added product is checked and priced through the usual
                // rule-check-then-calculate chain.
                checkProductRuleBefore();
            }
        });
        // dialog is the shared field, so the button listeners dismiss whichever dialog was created
        // last.
        dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Sets the dialog width to 40% of the screen width.
        params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.4);
        dialog.getWindow().setAttributes(params);
    }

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
                productBO.setProductNum(getMainInsu() + 1 + "00");
                productBO.setMasterNum(null);
                productBO.setInsuNo(insuNo);
                productBO.setInsuCustId(appCustId);
                // Set up like the 4001 gift except for benefit level 0.
                productBO.setBenefitLevel(0);
                productBO.setChargeYear(0);
                productBO.setChargeFreq(ChargeType);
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
        // level is the plan number from the gift reply. It appears in the offer text and becomes
        // the benefit level if the gift is accepted.
        String giveAway = "恭喜您已获得太平爱安康特定疾病医疗保险(计划" + level + ")赠送资格，是否领取?";
        txtGiveAway.setText(giveAway);
        Button btnYes = (Button) view.findViewById(R.id.btn_yes);
        Button btnNo = (Button) view.findViewById(R.id.btn_no);
        Button btnDetermine = (Button) view.findViewById(R.id.btn_determine);
        rgSocialSecurity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "Has social security" shows the offer and the yes/no buttons. "No social
                // security" shows a notice and a confirm button instead.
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
                productBO.setProductNum(getMainInsu() + 1 + "00");
                productBO.setMasterNum(null);
                productBO.setInsuNo(insuNo);
                productBO.setInsuCustId(appCustId);
                productBO.setBenefitLevel(level);
                productBO.setChargeYear(0);
                productBO.setChargeFreq(ChargeType);
                productBO.setChargeType(ChargeType == 1 ? 5 : 1);
                productBO.setCoverageYear(1);
                productBO.setCoverageType(CoverageType);
                // Unlike the 4001 and 4049 gifts, no amount is set on this product.
                productBO.setUnits(new BigDecimal(1));
                productBO.setPayModeId("6");
                applyBO.getDetail().getProductList().add(productBO);
                socialSecurity = 1;  // 拥有社保或者赠送识别标记
                LogUtils.i("productBO:" + productBO.toString());
                // Accepting reruns the full check chain so that the gift is priced.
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
                // goes straight to checkProductRule(checkProductRuleTag) without adding a product.
                checkProductRule(checkProductRuleTag);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        btnDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                socialSecurity = 2;  // 没有社保标记
                // Without social security no gift is added, and the rule check runs directly.
                checkProductRule(checkProductRuleTag);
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
            if (proCode.equals("3631") || proCode.equals("3632")) {
                String proName = "";
                if (proCode.equals("3631")) {
                    proName = "太平金生永利年金保险";
                } else {
                    proName = "太平金生永福年金保险";
                }
                String chargeYear = product.getChargeYear(); // 缴费年期
                // A single payment (charge year 0) on 3631 or 3632 rules out a 3143 or 3144 gift.
                // The first conflicting pair found is reported.
                if (Integer.parseInt(chargeYear) == 0) {
                    for (int j = 0; j < selectProList.size(); j++) {
                        ProductBO _product = selectProList.get(j);
                        String _proCode = _product.getProCode(); // 产品代码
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
        return "";
    }

    // 校验赠险3143和3144的保额是否与主险3631或3632的期交保费相符
    private String checkDonateProAmount() {
        for (int i = 0; i < selectProList.size(); i++) {
            ProductBO product = selectProList.get(i);
            String proCode = product.getProCode(); // 产品代码
            if (proCode.equals("3631") || proCode.equals("3632")) {
                String premium = product.getPremium(); // 期缴保费
                String _premium = NumberUtils.format(premium, "###0"); // 期缴保费转换为String
                String proName = "";
                if (proCode.equals("3631")) {
                    proName = "太平金生永利年金保险";
                } else {
                    proName = "太平金生永福年金保险";
                }
                // A periodic premium under 50000 requires 3143 at 500000 and 3144 at 5000000; from
                // 50000 up they must be 1000000 and 10000000. For example, premium 30000 with 3143
                // at 1000000 returns the under-50000 message. Returns an empty string when no rule
                // is broken.
                if (Integer.parseInt(_premium) < 50000) {
                    for (int j = 0; j < selectProList.size(); j++) {
                        ProductBO _product = selectProList.get(j);
                        String _proCode = _product.getProCode(); // 产品代码
                        if (_proCode.equals("3143") || _proCode.equals("3144")) {
                            String amount = _product.getAmount();
                            String _amount = NumberUtils.format(amount, "###0");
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
                            String amount = _product.getAmount();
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
        return "";
    }

    /**
     * 统计投保产品列表中主险(insuType为1)的个数
     */
    private int getMainInsu() {
        int count = 0;
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        // Used to number gift products. The detail's product list must not be null.
        for (int i = 0; i < productList.size(); i++) {
            ApplyProductBO productBO = productList.get(i);
            if (productBO.getInsuType() == 1) count++;
        }
        return count;
    }

    /**
     * 向服务器请求系统时间
     */
    private void requestServerSystemTime() {
        final Integer timeType = 3;
        Object[] params = {timeType, Global.deviceID};
        // 获取服务器时间
        ProgressDialogUtils.show(getActivity(), "获取服务器时间...", getSystimeFromDatasourceTag);
        // The reply is a time string, and parseSystimeData uses it to choose the appointment
        // dialog type.
        hessianRequest(getSystimeFromDatasourceTag, "getSystimeFromDatasource", params, 1, false);
    }

    // 显示预约生效提示框
    private void showAppointEffectDialog(int type) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Type 1 is the appointment agreement and type 2 only states the effective date. Callers
        // pass only 1 or 2.
        if (type == 1) {
            view = inflater.inflate(R.layout.appoint_effect_dialog, null);
            final RadioGroup mRgGender = (RadioGroup) view.findViewById(R.id.rg_gender);
            Button mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            TextView mTxtOne = (TextView) view.findViewById(R.id.txt_one);
            TextView mTxtFive = (TextView) view.findViewById(R.id.txt_five);

            Date nextDay = TimeUtils.string2Date(KMHApplyDate, "yyyy年MM月dd日"); // 把String转换为Date
            // The appointed apply date is the day before the effective date held in KMHApplyDate.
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
                    // A choice is required: no selection shows a toast and keeps the dialog open,
                    // "no" only closes it, and "yes" runs the rule check.
                    if (buttonId == -1) {
                        ToastUtils.showLong("请选择是或否");
                    } else if (buttonId == R.id.rb_yes) {
                        dialog.dismiss();
                        checkProductRule(checkProductRuleTag);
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
                        checkProductRule(checkProductRuleTag);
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
        // Sets the dialog to 80% of the screen height and 50% of its width.
        params.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.8);
        params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.5);
        dialog.getWindow().setAttributes(params);
    }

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
            // Numbers like "100" are listed as main products. "110", "101" and "111" forms, that
            // is, any other three-digit number starting with 1 to 9, are listed as riders.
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
        // The right button is clickable only while the agreement box is checked, and it starts
        // unclickable.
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
                // Confirming continues with the gold check.
                perfromMatchProductCode();
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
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
        // Returns true when holder or beneficiary data must be supplied before continuing. It also
        // sets Global.IDPHOTOBIPAI, which the rule-check reply reads.
        boolean shouldFXQ = false;
        //计算总金额
        BigDecimal totalMoney = new BigDecimal(0);
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        ApplyCustomerBO applyCustomerBO = applyBO.getDetail().getInsuList().get(0);
        int age = TimeUtils.getAge(applyCustomerBO.getBirthday());
        List<ApplyBeneBO> beneList = applyCustomerBO.getBeneList();
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < productList.size(); i++) {
            ApplyProductBO applyProductBO = productList.get(i);
            int chargeFreq = applyProductBO.getChargeFreq();
            BigDecimal premium = applyProductBO.getPremium();
            int chargeYear = applyProductBO.getChargeYear();
            // Charge frequency 1 counts the premium once. Frequency 3 pays up to an age, so it
            // counts (charge year minus insured age) payments; paying to 60 at age 40 counts 20.
            // Any other frequency counts charge-year payments, so 10000 a year for 20 years totals
            // 200000.
            switch (chargeFreq) {
                case 1:
                    totalMoney = totalMoney.add(premium);
                    break;
                case 3:
                    totalMoney = totalMoney.add(premium.multiply(new BigDecimal(chargeYear - age)));
                    break;
                default:
                    totalMoney = totalMoney.add(premium.multiply(new BigDecimal(chargeYear)));
                    break;
            }
        }
        LogUtils.i("总额:" + totalMoney.toString());

        // The checks run only from a total of 200000 upward, since compareTo is not -1.
        if (totalMoney.compareTo(new BigDecimal("200000")) != -1) {
            //判断投保人信息
            ApplyCustomerBO holder = applyBO.getDetail().getHolder();
            String corpName = holder.getCorpName();
            AddressBO corpAddress = holder.getCorpAddress();
            if (corpName == null || StringUtils.isEmpty(corpAddress.getFullAddr())) {
                // 747 and 363 are marker values kept in the same list as beneficiary indices. 747
                // marks a holder without an employer name or address, and 363 marks an insured
                // older than 18 with neither a mobile nor a second phone.
                list.add(747);
            }
            String mobile = applyCustomerBO.getMobile();
            String tel_2 = applyCustomerBO.getTel_2();
            if (age > 18 && StringUtils.isEmpty(mobile) && StringUtils.isEmpty(tel_2)) {
                list.add(363);
            }
            boolean appFlag = false, insuFlag = false;
            // Worked out afresh on each check, so a photo taken since the last one counts.
            beneNoPhotoFlag = false;
            for (int i = 0; i < beneList.size(); i++) {
                ApplyBeneBO applyBeneBO = beneList.get(i);
                int insuRelaId = applyBeneBO.getInsuRelaId();
                // Beneficiaries with relation id 6 whose details are incomplete add their index to
                // the list.
                if (insuRelaId == 6 && !checkApplyBeneBO(applyBeneBO)) {
                    list.add(i);
                }
                // For beneficiary customer type 3, any beneficiary without a stored ID photo sets
                // the flag.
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

            // The holder's and the first insured's ID photos are looked up in the stored ready
            // data for this application.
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
            // A missing photo shows the photo prompt and sets the global flag, which stops the
            // rule-check reply from going further.
            if (appFlag || insuFlag || beneNoPhotoFlag) {
                amltt = new AntiMoneyLaunderingInputTool(getActivity(), applyBO);
                amltt.showGoToPhotoMessage(appFlag, insuFlag, beneNoPhotoFlag);
                Global.IDPHOTOBIPAI = true;
            } else {
                Global.IDPHOTOBIPAI = false;
            }
            // Any marker or index means holder data must be replenished, and the method returns
            // true.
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
        // A beneficiary is incomplete when: an adult lacks an employer name, the job or country
        // code is empty, an adult has neither a home nor a work address, a minor has no home
        // address, or both the mobile and second phone are empty. Age 18 counts as adult.
        if (StringUtils.isEmpty(liveAddress.getFullAddr())) {
            nowAddFlag = true;
        }
        if (StringUtils.isEmpty(corpAddress2.getFullAddr())) {
            jobAddFlag = true;
        }
        if ((StringUtils.isEmpty(corpName2) && age >= 18) || StringUtils.isEmpty(
                jobCode) || StringUtils.isEmpty(countryCode) || (age >= 18 && nowAddFlag
                && jobAddFlag) || (age < 18 && nowAddFlag)) {
            return false;
        }
        boolean telIsEmpty = StringUtils.isEmpty(tel2);
        if (StringUtils.isEmpty(mp) && telIsEmpty) {
            return false;
        }
        return true;
    }

    public void showConFirmDialog(String s) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        // Shows a single OK button that only closes the dialog. Callers that show it stop their
        // chain there.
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
        // Runs the database reads off the UI thread and hands the finished list to the handler as
        // message 1.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ProductDao dao = ProductDao.getInstance();

                // A list of this thread's own, so the search box never filters one being built.
                final List<ProductLifeBO> allProductLifeBO = dao.getAllProductLifeBO(dao
                        .getDbManager(getActivity()),
                        applyBO.getApplyCate(), applyBO.getMoneyId());
                // Organ 124 with policy type 1 narrows the tree: to the questionnaire's product
                // list when one is stored, otherwise to the one-year products from
                // findYearProducts.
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
                                // A product is kept as soon as its code equals an entry's product
                                // id. flag is set true again when the last entry is passed without
                                // a match.
                                if (allProId.equals(productsBO.getProductId())) {
                                    flag = false;
                                    break;
                                }
                                if (j == boList.size() - 1) {
                                    flag = true;
                                }
                            }
                            if (flag == true) {
                                // Stepping i and x back after a removal keeps the next element
                                // from being skipped.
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
                // The remaining products are sorted by code, highest first.
                Collections.sort(allProductLifeBO, new Comparator<ProductLifeBO>() {
                    @Override
                    public int compare(ProductLifeBO lhs, ProductLifeBO rhs) {
                        return rhs.getProductCode().compareTo(lhs.getProductCode());
                    }
                });

                if (Integer.parseInt(organID) == 124 && Policy.getPolicyType() == 1 && mApplication.getGlobalData("question") == null) {

                    // The same list object is kept, so the preferred products added next and the
                    // removals below also show in allProductLifeBONoSort.
                    allProductLifeBONoSort = allProductLifeBO;
                }

                if (onePart.size() > 0) {
                    allProductLifeBO.addAll(0, onePart);
                }
                // Entries are compared as product id text: the four fixed values plus the ids of
                // products with apply category 4. The loop stops once it has made as many removals
                // as there are entries.
                int num = 0;
                List<String> removeProduct = new ArrayList<String>();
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

                // Sent to the handler, which runs case 1 on its own thread.
                mHander.obtainMessage(1, allProductLifeBO).sendToTarget();
            }
        });
        t.start();
    }

    private String getApplyInfo(ApplyBO applyBO) {
        // Builds "name   gender   birth date", showing gender 1 as 男 and any other value as 女.
        String name = applyBO.getApplyName();
        String bir = TimeUtils.date2String(applyBO.getApplyBirth(), "yyyy-MM-dd");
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
        // Besides the label, this resets insuNo and appCustId to the first insured and publishes
        // them in global data, replacing any earlier popup choice.
        ApplyCustomerBO customerBO = applyBO.getDetail().getInsuList().get(0);
        insuNo = customerBO.getInsuNo();
        appCustId = customerBO.getAppCustId();
        mApplication.setGlobalData("insuNo", insuNo);
        mApplication.setGlobalData("ProappCustId", appCustId);
        return temp;
    }

    private void getinsuCustList(ApplyBO applyBO) {
        ApplyDetailBO detail = applyBO.getDetail();
        List<ApplyCustomerBO> insuList = detail.getInsuList();
        // Uses the same "name   gender   birth date" form as the header lines.
        for (ApplyCustomerBO applyCustomerBO : insuList) {
            String name = applyCustomerBO.getName();
            String bir = TimeUtils.date2String(applyCustomerBO.getBirthday(), "yyyy-MM-dd");
            String s = (applyCustomerBO.getGender().intValue() == 1) ? "男" : "女";
            String temp = name.
                    concat("   ").
                    concat(s).
                    concat("   ").
                    concat(bir);
            insuCustStringList.add(temp);
        }

    }

    /**
     * 取消pop框
     */
    protected void popupWindowDismiss() {
        // Nulls the field, so a second call does nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Removes the product at position and everything hanging on it, unchecks the matching tree
     * rows, renumbers the rest and reruns the checks. A waiver left without its partner is removed
     * by a recursive call.
     */
    private void deletePro(int position) {
        List<ProductBO> keyList = new ArrayList<ProductBO>();
        List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
        ApplyProductBO applyProductBO = productList.get(position);
        String proNum = applyProductBO.getProductNum();
        Long productId = applyProductBO.getProductId();
        String masterNum = applyProductBO.getMasterNum();
        // 清除左边选择
        // 1.基本险
        if (proNum.matches("[1-9]00")) {
            ProductDao dao = ProductDao.getInstance();
            String proCode = dao.getProCodeById(dao.getDbManager(mApplication),
                    productId);
            clearSelectedOne(mLeftProductList, proCode);
        } else {
            // 判断是否是附加险
            if (masterNum.matches("[1-9]00")) {
                // 先找挂在影响的基本险
                String ss = StringUtils.captureString(proNum, 0, 1);
                String temp = ss.concat("00");
                long id = 0;
                for (int i = 0; i < productList.size(); i++) {
                    ApplyProductBO productBO = productList.get(i);
                    if (productBO.getProductNum().equals(temp)) {
                        id = productBO.getProductId();
                    }
                }
                ProductDao dao = ProductDao.getInstance();
                String proCode = dao.getProCodeById(dao
                        .getDbManager(mApplication), id);
                String Code = dao.getProCodeById(dao.getDbManager(mApplication),
                        productId);
                clearSelectedTwo(mLeftProductList, proCode, Code);
            } else {
                String tempMasterNum = "";
                long id = 0;
                long id2 =0;
                //三级附加险
                for (int i = 0; i < productList.size(); i++) {
                    ApplyProductBO productBO = productList.get(i);
                    if (productBO.getProductNum().equals(masterNum)) {
                        id2 = productBO.getProductId();
                        tempMasterNum = productBO.getMasterNum();
                    }
                }
                for (int i = 0; i < productList.size(); i++) {
                    ApplyProductBO productBO = productList.get(i);
                    if (productBO.getProductNum().equals(tempMasterNum)) {
                        id = productBO.getProductId();
                    }
                }
                ProductDao dao = ProductDao.getInstance();
                String oneCode = dao.getProCodeById(dao.getDbManager(mApplication), id);
                String twoCode = dao.getProCodeById(dao.getDbManager(mApplication), id2);
                String threeCode =  dao.getProCodeById(dao.getDbManager(mApplication), productId);
                clearSelectedThree(mLeftProductList,oneCode, twoCode,threeCode);
            }
        }

        // 清除右边选择
        // 清除主险时，所有该主险的附加险都要清除
        if (proNum.matches("[1-9]00")) {
            String ss = StringUtils.captureString(proNum, 0, 1);
            for (int i = 0; i < productList.size(); i++) {
                ApplyProductBO productBO = productList.get(i);
                if (productBO.getProductNum().startsWith(ss)) {
                    ProductBO product = selectProList.get(i);
                    keyList.add(product);
                    productList.remove(productBO);
                    productIDList.remove(productBO.getProductNum());
                    productMastIDList.remove(productBO.getProductNum());
                    i--;

                }
            }
            // ProNumRecombineTool renumbers the remaining products after the removal.
            productList = ProNumRecombineTool.recombineProBoList(productList);
        }else if (masterNum.matches("[1-9]00")){ //附加险
                // A rider is removed together with the products whose master number is the rider's
                // number.
                for (int i = 0; i < productList.size(); i++) {
                    ApplyProductBO productBO = productList.get(i);
                    String productNum = productBO.getProductNum();
                    String masterNum2 = productBO.getMasterNum();
                    if (productNum.equals(proNum)) {
                        ProductBO product = selectProList.get(i);
                        keyList.add(product);
                        productIDList.remove(productBO.getProductNum());
                        productMastIDList.remove(productBO.getProductNum());
                        productList.remove(productBO);
                        i--;
                    }
                    if (!StringUtils.isEmpty(masterNum2)) {
                        if (masterNum2.equals(proNum)) {
                            ProductBO product = selectProList.get(i);
                            keyList.add(product);
                            productIDList.remove(productBO.getProductNum());
                            productMastIDList.remove(productBO.getProductNum());
                            productList.remove(productBO);
                            i--;
                        }
                    }
                }
            productList = ProNumRecombineTool.recombineProBoList(productList);
        }else {
            // A third-level product is removed on its own.
            for (int i = 0; i < productList.size(); i++) {
                ApplyProductBO productBO = productList.get(i);
                String productNum = productBO.getProductNum();
                if (productNum.equals(proNum)) {
                    ProductBO product = selectProList.get(i);
                    keyList.add(product);
                    productIDList.remove(productBO.getProductNum());
                    productMastIDList.remove(productBO.getProductNum());
                    productList.remove(productBO);
                    i--;
                }
            }
        productList = ProNumRecombineTool.recombineProBoList(productList);
        }
        // 首先去找现存附加险是否有相同主险的
        ProductDao mDao = ProductDao.getInstance();
            // For each main product whose rider product is configured in the database, waivers on
            // the main product and on that rider must come in pairs. When exactly one exists (the
            // ^ test), the waivers attached to either are deleted by calling deletePro again.
            for (int i = 0; i < productList.size(); i++) {
                ApplyProductBO productBO = productList.get(i);
                if(productBO.getInsuType()==1){
                    String riderProductId =	mDao.getRiderProductId(mDao.getDbManager(getActivity()),productBO.getProductId());
                    if(!StringUtils.isEmpty(riderProductId)){
                        ApplyProductBO exemptProduct1 = getExemptProduct(productList, productBO.getProductCode());
                        ApplyProductBO exemptProduct2 = getExemptProduct(productList, riderProductId);
                        String masterProNum =getProNum(productList, productBO.getProductCode());
                        String riderProNum =getProNum(productList, riderProductId);
                        if (exemptProduct1 != null ^ exemptProduct2 != null) {
                            ApplyProductBO temp = null;
                            if (exemptProduct1 != null) {
                                temp = exemptProduct1;
                            }else if (exemptProduct2 != null) {
                                temp = exemptProduct2;
                            }
                            for (int j = 0; j < productList.size(); j++) {
                                ApplyProductBO productBO1 = productList.get(j);
                                if (productBO1.getProductCode().equals(temp.getProductCode())) {
                                    String masterNum2 = productBO1.getMasterNum();
                                    if(masterNum2.equals(masterProNum)||masterNum2.equals(riderProNum)){
                                        deletePro(j);
                                    }
                                }
                            }
                            productList = ProNumRecombineTool
                                    .recombineProBoList(productList);
                        }
                    }
                }
            }

        // An empty list resets the total, hides the rule and risk panels and empties the adapter.
        // Otherwise the list refreshes, and the rule check and premium calculation run again.
        if (applyBO.getDetail().getProductList().size() == 0) {
            mTvMoney.setText("0.0");
            showOrHideRule(false,"");
            mLlRiskAmount.setVisibility(View.GONE);
            mSelectedListAdapter.clear();
        }else {
            mSelectedListAdapter.update(selectProList);
            checkProductRuleBefore();
        }

    }

    /**
     * True when some product coded downCode has, as its master, the number of a product coded
     * upCode.
     */
    private boolean checkProDown(List<ApplyProductBO> productList,String upCode,String downCode) {
        boolean isdownShow = false;
        for (ApplyProductBO applyProductBO1 : productList) {
            if (applyProductBO1.getProductCode().equals(upCode)) { //主险
                String productNum = applyProductBO1.getProductNum();
                for (ApplyProductBO applyProductBO2: productList) {
                    String masterNum = applyProductBO2.getMasterNum();
                    String productCode = applyProductBO2.getProductCode();
                    if(!StringUtils.isEmpty(masterNum)&&masterNum.equals(productNum)){ //附加险
                        if(productCode.equals(downCode)){
                            isdownShow = true;
                            break;
                        }
                    }
                }
            }
        }
        return isdownShow;
    }

    /**
     * Returns the first match, or an empty string when none matches.
     */
    private String getProNum(List<ApplyProductBO> productList,String proCode) {
        String num ="";
        for (ApplyProductBO applyProductBO :productList) {
            if(applyProductBO.getProductCode().equals(proCode)){
                num = applyProductBO.getProductNum();
                break;
            }
        }
        return num;
    }

    private void setSelectedTwo(LinearLayout ll, List<ApplyProductBO> selProductList, String code) {
        // Marks the level-2 rows under the top row with this code whose codes appear in the list.
        for (int i = 0; i < ll.getChildCount(); i++) {
            View childAt = ll.getChildAt(i);
            TextView name = (TextView) childAt.findViewById(R.id.item_text);
            String proCode = name.getText().toString().substring(0, 4);
            if (code.equals(proCode)) {
                LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
                for (int j = 0; j < childList.getChildCount(); j++) {
                    View inChild = childList.getChildAt(j);
                    TextView inName = (TextView) inChild.findViewById(R.id.item_text);
                    CheckBox inSelect = (CheckBox) inChild.findViewById(R.id.isSelect);
                    String secondCode = inName.getText().toString().substring(0, 4);
                    for (ApplyProductBO productBO : selProductList) {
                        ProductDao dao = ProductDao.getInstance();
                        String inCode = dao.getProCodeById(dao.getDbManager(mApplication), productBO.getProductId());
                        if (inCode.equals(secondCode)) {
                            // The listener is detached before checking, so setChecked does not
                            // open the entry screen again. The clearSelected methods reattach it
                            // from productListenList.
                            inSelect.setOnCheckedChangeListener(null);
                            inName.setTextColor(Color.parseColor("#E51473"));
                            inSelect.setChecked(true);
                            inSelect.setClickable(false);
                        }
                    }
                }
            }
        }
    }

    private void setSelectedThreee(LinearLayout ll, List<ApplyProductBO> productBOList, String firstCode,
            String secondCode) {
        // Does the same for level-3 rows under firstCode and then secondCode. Only children that
        // have already been loaded can be marked.
        for (int i = 0; i < ll.getChildCount(); i++) {
            View childAt = ll.getChildAt(i);
            TextView name = (TextView) childAt.findViewById(R.id.item_text);
            LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
            String proCode = name.getText().toString().substring(0, 4);
            if (firstCode.equals(proCode) && childList.getChildCount() > 0) {
                for (int j = 0; j < childList.getChildCount(); j++) {
                    View inChild = childList.getChildAt(j);
                    TextView inName = (TextView) inChild.findViewById(R.id.item_text);
                    LinearLayout ininchildList = (LinearLayout) inChild.findViewById(R.id.child_list);
                    proCode = inName.getText().toString().substring(0, 4);
                    if (secondCode.equals(proCode) && ininchildList.getChildCount() > 0) {
                        for (int k = 0; k < ininchildList.getChildCount(); k++) {
                            View inInChild = ininchildList.getChildAt(k);
                            CheckBox inInSelect = (CheckBox) inInChild.findViewById(R.id.isSelect);
                            TextView inInName = (TextView) inInChild.findViewById(R.id.item_text);
                            proCode = inInName.getText().toString().substring(0, 4);
                            for (ApplyProductBO productBO : productBOList) {
                                ProductDao dao = ProductDao.getInstance();
                                String inCode = dao.getProCodeById(dao.getDbManager(mApplication),
                                        productBO.getProductId());
                                if (inCode.equals(proCode)) {
                                    inInSelect.setOnCheckedChangeListener(null);
                                    inInName.setTextColor(Color.parseColor("#E51473"));
                                    inInSelect.setChecked(true);
                                    inInSelect.setClickable(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void clearSelectedOne(LinearLayout ll, String code) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View childAt = ll.getChildAt(i);
            TextView name = (TextView) childAt.findViewById(R.id.item_text);
            CheckBox select = (CheckBox) childAt.findViewById(R.id.isSelect);
            LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
            String proCode = name.getText().toString().substring(0, 4);
            if (code.equals(proCode)) {
                // Unchecking the top row fires its listener, which also unchecks the row's direct
                // children.
                select.setChecked(false);
                select.setClickable(true);
                if (childList.getChildCount() > 0) {
                    for (int j = 0; j < childList.getChildCount(); j++) {
                        View inChild = childList.getChildAt(j);
                        CheckBox inSelect = (CheckBox) inChild.findViewById(R.id.isSelect);
                        TextView inName = (TextView) inChild.findViewById(R.id.item_text);
                        String twoProCode = inName.getText().toString().substring(0, 4);
                        LinearLayout ininchildList = (LinearLayout) inChild.findViewById(R.id.child_list);
                        if (inSelect.isChecked()) {
                            // The key is rebuilt as child code + "2" + parent code, the same form
                            // buildTree registered, for example "1012" + "2" + "1001".
                            checkBoxListener listener = productListenList.get(twoProCode + "2" + proCode);
                            inSelect.setOnCheckedChangeListener(listener);
                            inName.setTextColor(Color.BLACK);
                            inSelect.setChecked(false);
                            inSelect.setClickable(true);
                            if (ininchildList.getChildCount() > 0) {
                                for (int k = 0; k < ininchildList.getChildCount(); k++) {
                                    View inInChild = ininchildList.getChildAt(k);
                                    CheckBox inInSelect = (CheckBox) inInChild.findViewById(R.id.isSelect);
                                    TextView inInName = (TextView) inInChild.findViewById(R.id.item_text);
                                    String threeProCode = inInName.getText().toString().substring(0, 4);
                                    if (inInSelect.isChecked()) {
                                        // The third-level key is code + "3" + level-2 code.
                                        checkBoxListener inListener = productListenList.get(threeProCode + "3" + twoProCode);
                                        inInSelect.setOnCheckedChangeListener(inListener);
                                        inInName.setTextColor(Color.BLACK);
                                        inInSelect.setChecked(false);
                                        inInSelect.setClickable(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unchecks the level-2 row downCode under topCode, and any checked level-3 rows below it.
     */
    private void clearSelectedTwo(LinearLayout ll, String topCode, String downCode) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View childAt = ll.getChildAt(i);
            TextView name = (TextView) childAt.findViewById(R.id.item_text);
            String oneProCode = name.getText().toString().substring(0, 4);
            if (topCode.equals(oneProCode)) {
                LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
                if (childList.getChildCount() > 0) {
                    for (int j = 0; j < childList.getChildCount(); j++) {
                        View inChild = childList.getChildAt(j);
                        TextView inName = (TextView) inChild.findViewById(R.id.item_text);
                        String twoProCode = inName.getText().toString().substring(0, 4);
                        if (downCode.equals(twoProCode)) {
                            CheckBox inSelect = (CheckBox) inChild.findViewById(R.id.isSelect);
                            if (inSelect.isChecked()) {
                                checkBoxListener listener = productListenList.get(twoProCode + "2" + oneProCode);
                                inSelect.setOnCheckedChangeListener(listener);
                                inName.setTextColor(Color.BLACK);
                                inSelect.setChecked(false);
                                inSelect.setClickable(true);
                            }
                            LinearLayout ininchildList = (LinearLayout) inChild.findViewById(R.id.child_list);
                            if (ininchildList.getChildCount() > 0) {
                                for (int k = 0; k < ininchildList.getChildCount(); k++) {
                                    View inInChild = ininchildList.getChildAt(k);
                                    CheckBox inInSelect = (CheckBox) inInChild.findViewById(R.id.isSelect);
                                    TextView inInName = (TextView) inInChild.findViewById(R.id.item_text);
                                    String threeProCode = inInName.getText().toString().substring(0, 4);
                                    if (inInSelect.isChecked()) {
                                        checkBoxListener inListener = productListenList.get(threeProCode + "3" + twoProCode);
                                        inInSelect.setOnCheckedChangeListener(inListener);
                                        inInName.setTextColor(Color.BLACK);
                                        inInSelect.setChecked(false);
                                        inInSelect.setClickable(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unchecks only the matching level-3 row.
     */
    private void clearSelectedThree(LinearLayout ll, String oneCode, String twoCode, String threeCode) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View childAt = ll.getChildAt(i);
            TextView name = (TextView) childAt.findViewById(R.id.item_text);
            LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
            String oneProCode = name.getText().toString().substring(0, 4);
            if (oneCode.equals(oneProCode) && childList.getChildCount() > 0) {
                for (int j = 0; j < childList.getChildCount(); j++) {
                    View inChild = childList.getChildAt(j);
                    TextView inName = (TextView) inChild.findViewById(R.id.item_text);
                    LinearLayout ininchildList = (LinearLayout) inChild.findViewById(R.id.child_list);
                    String twoProCode = inName.getText().toString().substring(0, 4);
                    if (twoCode.equals(twoProCode) && ininchildList.getChildCount() > 0) {
                        for (int k = 0; k < ininchildList.getChildCount(); k++) {
                            View inInChild = ininchildList.getChildAt(k);
                            CheckBox inInSelect = (CheckBox) inInChild.findViewById(R.id.isSelect);
                            TextView inInName = (TextView) inInChild.findViewById(R.id.item_text);
                            String threeProCode = inInName.getText().toString().substring(0, 4);
                            if (threeCode.equals(threeProCode) && inInSelect.isChecked()) {
                                checkBoxListener inListener = productListenList.get(threeProCode + "3" + twoProCode);
                                inInSelect.setOnCheckedChangeListener(inListener);
                                inInName.setTextColor(Color.BLACK);
                                inInSelect.setChecked(false);
                                inInSelect.setClickable(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when 3617 is not in the list. Comparison is by product id.
     */
    private int get3617coverageYear(List<ApplyProductBO> productBOList) {
        int year = -1;
        for (int i = 0; i < productBOList.size(); i++) {
            ApplyProductBO productBO = productBOList.get(i);
            if (productBO.getProductId() == 3617) {
                year = productBO.getCoverageYear();
                return year;
            }
        }
        return year;
    }

    private boolean isCon3226(List<ApplyProductBO> productBOList) {
        for (int i = 0; i < productBOList.size(); i++) {
            ApplyProductBO productBO = productBOList.get(i);
            if (productBO.getProductId() == 3226) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setRightMax();

        // "productBO" holds the products returned by the entry screen. The four keys read here are
        // deleted at the end, so each result is applied only once.
        List<ApplyProductBO> productBOList = (List<ApplyProductBO>) mApplication.getGlobalData("productBO");
        if (productBOList != null && productBOList.size() > 0) {

            for (int i = 0; i < productBOList.size(); i++) {
                ApplyProductBO applyProductBO = productBOList.get(i);
                int id = applyProductBO.getProductId().intValue();
                // Ids 3143, 3144 and 4017 get pay mode "6".
                if (id == 3143 || id == 3144 || id == 4017) {
                    applyProductBO.setPayModeId("6"); // 3143，3144,4017,自动选择缴费方式
                }
            }
            // 根据3617的保障年限设置3226的保障档次
            int i;
            // The benefit level of 3226 follows the coverage year of 3617: 66 gives 1, 77 gives 2,
            // 88 gives 3, and other years leave it unchanged. The returned list is changed when it
            // holds 3226; otherwise the already chosen list is.
            int coverageYear = get3617coverageYear(productBOList);
            if (coverageYear != -1) {
                if (isCon3226(productBOList)) {
                    for (i = 0; i < productBOList.size(); i++) {
                        ApplyProductBO applyProductBO = productBOList.get(i);
                        if (applyProductBO.getProductId().intValue() == 3226) {
                            switch (coverageYear) {
                                case 66:
                                    applyProductBO.setBenefitLevel(1);
                                    break;
                                case 77:
                                    applyProductBO.setBenefitLevel(2);
                                    break;
                                case 88:
                                    applyProductBO.setBenefitLevel(3);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                } else {
                    for (i = 0; i < selProductList.size(); i++) {
                        ApplyProductBO applyProductBO = selProductList.get(i);
                        if (applyProductBO.getProductId().intValue() == 3226) {
                            switch (coverageYear) {
                                case 66:
                                    applyProductBO.setBenefitLevel(1);
                                    break;
                                case 77:
                                    applyProductBO.setBenefitLevel(2);
                                    break;
                                case 88:
                                    applyProductBO.setBenefitLevel(3);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

            }
            for (i = 0; i < productBOList.size(); i++) {
                ApplyProductBO applyProductBO = productBOList.get(i);
                LogUtils.i(applyProductBO.toString());
            }
        }

        // "MFLAG" is the position of an edited product to replace.
        Integer index = (Integer) mApplication.getGlobalData("MFLAG");
        // 判断是否有产品被选择根据产品编号
        String proConNum = (String) mApplication.getGlobalData("PROCONNUM");
        // "PROCONNUM" is the number of the product just entered, used to mark the matching tree
        // rows.
        if (proConNum != null) {
            // 主险编号(如100、200)的产品处理
            if (proConNum.matches("[1-9]00") && productBOList != null) {
                for (ApplyProductBO ProductBO : productBOList) {
                    if (ProductBO.getProductNum().equals(proConNum)) {
                        ProductDao dao = ProductDao.getInstance();
                        String proCode = dao.getProCodeById(dao.getDbManager(mApplication), ProductBO
                                .getProductId());
                        setSelectedTwo(mLeftProductList, productBOList, proCode);
                    }
                }
            } else {
                if (productBOList != null) {
                    // 将本期购买产品和左侧已选择产品做一个合并
                    List<ApplyProductBO> allProtList = new ArrayList<ApplyProductBO>();
                    allProtList.addAll(applyBO.getDetail().getProductList());
                    allProtList.addAll(productBOList);
                    // =========第一步判断产品编号属于哪一组====================
                    String first = StringUtils.captureString(proConNum, 0, 1);
                    String zhuNum = first + "00";
                    String firstCode = "";
                    String secondCode = "";
                    for (ApplyProductBO ProductBO : allProtList) {
                        String productNum = ProductBO.getProductNum();
                        if (productNum.equals(zhuNum)) {
                            ProductDao dao = ProductDao.getInstance();
                            firstCode = dao.getProCodeById(dao.getDbManager(mApplication), ProductBO
                                    .getProductId());
                        }
                        if (productNum.equals(proConNum)) {
                            ProductDao dao = ProductDao.getInstance();
                            secondCode = dao.getProCodeById(dao.getDbManager(mApplication), ProductBO
                                    .getProductId());
                        }
                    }
                    setSelectedThreee(mLeftProductList, productBOList, firstCode, secondCode);

                }
            }
        }

        // "CLOSETAG" holds the selname of a product whose entry was cancelled, so its tree row is
        // unchecked here.
        String closeTag = (String) mApplication.getGlobalData("CLOSETAG");
        if (!StringUtils.isEmpty(closeTag)) {
            LogUtils.i("closeTag:" + closeTag);

            // The last five characters are the tag buildTree wrote. "1012 name" + "21001" gives
            // level "2", parent code "1001", and product code "1012" from the first four
            // characters.
            String tag = StringUtils.captureString(closeTag, closeTag.length() - 5, closeTag.length());
            // =================获取tag的首个判断标准=========================
            String plies = StringUtils.captureString(tag, 0, 1);
            // ============获取删除对应产品的code======
            String code = StringUtils.captureString(tag, 1, tag.length());

            // Any other leading character, as for level 1 rows, which have no tag, clears a top
            // row by the first four characters.
            if (plies.equals("2") || plies.equals("3")) { // 删除第二层或第三层的内容
                if (plies.equals("2")) {
                    String proCode = closeTag.substring(0, 4);
                    clearSelectedTwo(mLeftProductList, code, proCode);
                } else if (plies.equals("3")) { // 删除第三层
                    // For level 3, the top code is found through the first digit of the level-2
                    // product's number.
                    String first = "";
                    String oneCode = "";
                    Iterator<ApplyProductBO> iterator = selProductList.iterator();
                    for (; iterator.hasNext(); ) {
                        ApplyProductBO applyProductBO = iterator.next();
                        Long productId = applyProductBO.getProductId();
                        ProductDao mDao = ProductDao.getInstance();
                        String currCode = mDao.getProCodeById(mDao.getDbManager(getActivity()), productId);
                        if (currCode.equals(code)) {
                            String productNum = applyProductBO.getProductNum();
                            first = StringUtils.captureString(productNum, 0, 1);
                        }
                    }

                    iterator = selProductList.iterator();
                    for (; iterator.hasNext(); ) {
                        ApplyProductBO applyProductBO = iterator.next();
                        if (applyProductBO.getProductNum().matches(first + "00")) {
                            Long productId = applyProductBO.getProductId();
                            ProductDao mDao = ProductDao.getInstance();
                            oneCode = mDao.getProCodeById(mDao.getDbManager(getActivity()), productId);
                        }
                    }
                    String threeCode = closeTag.substring(0, 4);
                    clearSelectedThree(mLeftProductList, oneCode, code, threeCode);

                }

            } else {
                String proCode = closeTag.substring(0, 4);
                clearSelectedOne(mLeftProductList, proCode);
            }
        }

        // Waivers (isWaiver 1) take as their amount the premium of the chosen product whose number
        // is their master number.
        if (productBOList != null) { // 设置保费豁免的产品金额
            if (selProductList.size() > 0) {
                for (int i = 0; i < productBOList.size(); i++) {
                    ApplyProductBO productBO = productBOList.get(i);
                    if (productBO.getIsWaiver() == 1) { // 保费豁免标记
                        String masterNum = productBO.getMasterNum();
                        Iterator<ApplyProductBO> iterator = selProductList.iterator();
                        ApplyProductBO applyProductBO = null;
                        for (; iterator.hasNext(); ) {
                            applyProductBO = iterator.next();
                            if (applyProductBO.getProductNum().equals(masterNum)) { // 找到对应主险的产品信息
                                productBO.setAmount(applyProductBO.getPremium());
                                break;

                            }
                        }
                    }
                }

            }

            // An edit replaces the product at that position: it and its configured rider product
            // are removed before the returned products are added.
            if (index != null) {
                if (applyBO.getDetail().getProductList().size() > 0) {
                    int i = index.intValue();
                    List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
                    ApplyProductBO applyProductBO = productList.get(i); // 获取当前的产品BO
                    ProductDao mDao = ProductDao.getInstance();
                    String bindProdId = mDao.getRiderProductId(mDao.getDbManager(getActivity()), applyProductBO
                            .getProductId());
                    LogUtils.i("applyProductBO.getProductId():" + applyProductBO.getProductId());
                    LogUtils.i("bindProdId:" + bindProdId);
                    productList.remove(i);
                    if (!StringUtils.isEmpty(bindProdId)) {
                        for (i = 0; i < productList.size(); i++) {
                            ApplyProductBO applyProductBO2 = productList.get(i);
                            if (String.valueOf(applyProductBO2.getProductId()).equals(bindProdId)) {
                                productList.remove(i);
                                break;
                            }
                        }
                    }
                }

            }

            // Returned products are appended to a non-empty list. Duplicate numbers are
            // renumbered, missing waivers are added, and the list is sorted by number text, which
            // matches numeric order for three-digit numbers.
            if (applyBO.getDetail().getProductList() != null && applyBO.getDetail().getProductList().size() > 0) {
                applyBO.getDetail().getProductList().addAll(productBOList);
                List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
                wipeRepeat(productList);
                // 豁免险处理
                processBindProduct(productList);
                // 按产品编号排序
                Collections.sort(productList, new Comparator<ApplyProductBO>() {
                    @Override
                    public int compare(ApplyProductBO lhs, ApplyProductBO rhs) {
                        return lhs.getProductNum().compareTo(rhs.getProductNum());
                    }
                });
            } else {
                // 豁免险处理
                List<ApplyProductBO> mProductList = new ArrayList<ApplyProductBO>();

                processBindProduct(productBOList);
                mProductList.addAll(productBOList);
                Collections.sort(mProductList, new Comparator<ApplyProductBO>() {
                    @Override
                    public int compare(ApplyProductBO lhs, ApplyProductBO rhs) {
                        return lhs.getProductNum().compareTo(rhs.getProductNum());
                    }
                });
                applyBO.getDetail().setProductList(mProductList);
            }
            // Runs the rule check, and then the premium calculation, for the merged list.
            checkProductRuleBefore();
        }
        // Cleared so that a later resume does not apply the same result again.
        mApplication.deleteGlobalData("MFLAG");
        mApplication.deleteGlobalData("CLOSETAG");
        mApplication.deleteGlobalData("productBO");
        mApplication.deleteGlobalData("PROCONNUM");

    }

    /**
     * 获取对应产品编码的保费豁免产品
     *
     * @param productBOList     所有产品List
     * @param masterProductCode 主险产品编码
     * @return 该主险附带的保费豁免产品
     */
    private ApplyProductBO getExemptProduct(List<ApplyProductBO> productBOList, String masterProductCode) {
        // Uses the first product with that code and returns the first waiver hanging on its
        // number, or null when there is none.
        for (ApplyProductBO applyProductBO : productBOList) {
            if (applyProductBO.getProductCode().equals(masterProductCode)) { // 找到了主险产品
                String productNum = applyProductBO.getProductNum();
                Iterator<ApplyProductBO> iterator = productBOList.iterator();
                // 从全部条目中遍历找到对应的豁免险的主险编码
                for (; iterator.hasNext(); ) {
                    ApplyProductBO bo = iterator.next();
                    if (!StringUtils.isEmpty(bo.getMasterNum())) { // 对应产品存在主险编码
                        if (bo.getMasterNum().equals(productNum) && bo.getIsWaiver() == 1) { // 找到对应的豁免险
                            return bo;

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects the rider product ids configured for each chosen main product. Rows whose codes are
     * in this list hide their edit and delete buttons.
     */
    private List<String> getRiders() {
        List<String> lists = new ArrayList<String>();
        ProductDao mDao = ProductDao.getInstance();
        for (int i = 0; i < selProductList.size(); i++) {
            ApplyProductBO productBO = selProductList.get(i);
            if (productBO.getInsuType().intValue() == 1) { // 当前选中的是主险
                String riderProductId = mDao.getRiderProductId(mDao.getDbManager(getActivity()), productBO
                        .getProductId());
                if (!StringUtils.isEmpty(riderProductId)) {
                    lists.add(riderProductId);
                }
            }
        }
        return lists;
    }

    // 处理主险关联产品的豁免险
    private void processBindProduct(List<ApplyProductBO> productBOList) {
        ProductDao mDao = ProductDao.getInstance();
        // For each main product whose configured bound product has no waiver while the main
        // product has one, a clone of the main product's waiver is attached to the bound product.
        for (int i = 0; i < productBOList.size(); i++) {
            ApplyProductBO applyProductBO = productBOList.get(i);
            if (applyProductBO.getInsuType().intValue() == 1) { // 如果产品类型为主险
                String riderProductId = mDao.getRiderProductId(mDao.getDbManager(getActivity()), applyProductBO
                        .getProductId());
                if (!StringUtils.isEmpty(riderProductId)) { // 对应产品存在继续判断对应豁免产品是否已经存在产品list
                    ApplyProductBO exemptProduct = getExemptProduct(productBOList, applyProductBO.getProductCode()); // 获取对应豁免险产品
                    if (exemptProduct != null) {
                        ApplyProductBO productBO = new ApplyProductBO();
                        try {

                            productBO = (ApplyProductBO) exemptProduct.clone(); // 克隆对应的exemptProduct
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        ApplyProductBO exemptProduct2 = getExemptProduct(productBOList, riderProductId);
                        if (exemptProduct2 == null) { // 对应产品编码的豁免险不存在
                            for (ApplyProductBO applyProductBO3 : productBOList) {
                                if (applyProductBO3.getProductCode().equals(riderProductId)) {
                                    String productNum = applyProductBO3.getProductNum();
                                    productBO.setMasterNum(productNum);
                                    // The clone's number is the bound product's number plus one.
                                    // For example, a bound product "110" gets a clone numbered
                                    // "111" with master "110".
                                    productNum = String.valueOf(Integer.parseInt(productNum) + 1);
                                    productBO.setProductNum(productNum);
                                    // The clone is appended to the list being walked, so the index
                                    // loop also visits it.
                                    productBOList.add(productBO);
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }

    }

    private void wipeRepeat(List<ApplyProductBO> productBOList) {
        // Counts how often each product number occurs.
        Map<String, Integer> count = new HashMap<String, Integer>();
        for (int i = 0; i < productBOList.size(); i++) {
            ApplyProductBO applyProductBO = productBOList.get(i);
            String productNum = applyProductBO.getProductNum();
            if (count.containsKey(productNum)) {
                Integer integer = count.get(productNum);
                count.put(productNum, integer + 1);
            } else {
                count.put(productNum, 1);
            }
        }
        Set<String> keySet = count.keySet();
        for (String string : keySet) {
            if (count.get(string) >= 2) {
                String first = StringUtils.captureString(string, 0, 1);
                int max = getMax(productBOList, first);
                for (int i = 0; i < productBOList.size(); i++) {
                    ApplyProductBO applyProductBO = productBOList.get(i);
                    String productNum = applyProductBO.getProductNum();
                    String masterNum = applyProductBO.getMasterNum();
                    // Every rider of a main product that has a repeated number is renumbered past
                    // the group's highest "XY0" number. With "110", "110" and "120" in group 1,
                    // the two "110" become "130" and "140".
                    if (!StringUtils.isEmpty(masterNum) && productNum.startsWith(first) && productNum.equals(string) && masterNum.matches("[1-9]00")) {
                        applyProductBO.setProductNum(String.valueOf(max + 10));
                        max += 10;
                    }
                }
            }
        }
    }

    // 获取同组产品编号的最大值
    private int getMax(List<ApplyProductBO> productBOList, String first) {
        int max = 0;
        for (ApplyProductBO applyProductBO : productBOList) {
            String productNum = applyProductBO.getProductNum();
            // Only numbers with a non-zero middle digit and a zero last digit count; the result is
            // 0 when there are none.
            if (productNum.startsWith(first) && productNum.matches("[1-9][1-9]0")) {
                if (max < Integer.parseInt(productNum)) {
                    max = Integer.parseInt(productNum);
                }
            }
        }
        return max;
    }

    /**
     * 勾选时进入产品录入页面,取消勾选时清除子项勾选
     * 
     */
    private class checkBoxListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Holds the row's views so that one listener can lock, unlock and clear its own row.
         */
        TextView name;
        ClickListenerFilterLayout clickFilter;
        CheckBox select;
        TextView tag;
        ProductLifeBO productLifeBO;
        LinearLayout childList;

        public checkBoxListener(TextView name, ClickListenerFilterLayout clickFilter, CheckBox select, TextView tag, ProductLifeBO productLifeBO, LinearLayout childList) {
            this.name = name;
            this.clickFilter = clickFilter;
            this.select = select;
            this.tag = tag;
            this.productLifeBO = productLifeBO;
            this.childList = childList;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView,
                final boolean isChecked) {
            // Posting to the handler runs the work after the current check-change callback has
            // returned.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (isChecked) {
                            //获取已选择的主险数量
                            int productCount=getMainProductCount();
                            LogUtils.i("productCount:"+productCount);
                            // With exactly nine main products already present, checking a row is
                            // refused and the box is unchecked again, which runs this listener
                            // once more with false.
                            if (productCount == 9) {
                                showConFirmDialog("添加的主险已超过最大限制,无法添加!");
                                buttonView.setChecked(false);
                            }else {

                                //如果选择的主险没超过九个，则跳转至产品录入页面
                                name.setTextColor(Color.parseColor("#E51473"));
                                clickFilter.setIntercept(false);
                                select.setClickable(false);
                                // selname is the row label plus its tag text. The entry screen
                                // hands it back as "CLOSETAG" when the entry is cancelled.
                                String selname = name.getText().toString()+tag.getText().toString();
                                Intent intent = new Intent(
                                        getActivity(),
                                        EinsuProductInfoActivity.class);
                                intent.putExtra("product",
                                        productLifeBO);
                                intent.putExtra("applybO", applyBO);
                                intent.putExtra("selname", selname);
                                // Type 1 opens the entry screen to add this product.
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                    } else {
                        //取消勾选主险时恢复拦截，并清除子项的勾选
                        clickFilter.setIntercept(true);
                        name.setTextColor(Color.BLACK);
                        // Only direct children are unchecked; each child's own listener then
                        // clears that child's children.
                        for (int i=0;i<childList.getChildCount();i++) {
                            CheckBox select = (CheckBox) childList.getChildAt(i).findViewById(R.id.isSelect);
                            if (select.isChecked()){
                                select.setChecked(false);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * 已选择保险计划适配器
     * 
     */
    class ProductSelectedAdapter extends AbsViewHolderAdapter<ProductBO> {

        /**
         * Position of the highlighted row; -1 highlights none.
         */
        private int clickTemp = -1;

        public ProductSelectedAdapter(Context context, List<ProductBO> data,
                int layoutRes) {
            super(context, data, layoutRes);
        }

        public void setClickTemp(int position) {
            clickTemp = position;
        }

        public int getClickTemp() {
            return clickTemp;
        }

        @Override
        protected void bindData(final int position, final ProductBO itemData) {
            final int pos = position;
            TextView texview1 = (TextView) getViewFromHolder(R.id.textview1);
            TextView texview2 = (TextView) getViewFromHolder(R.id.textview2);
            TextView texview3 = (TextView) getViewFromHolder(R.id.textview3);
            TextView texview4 = (TextView) getViewFromHolder(R.id.textview4);
            TextView texview5 = (TextView) getViewFromHolder(R.id.textview5);
            TextView texview6 = (TextView) getViewFromHolder(R.id.textview6);
            TextView texview7 = (TextView) getViewFromHolder(R.id.textview7);
            final String name = itemData.getName();

            texview1.setText(name);
            // Charge year "0" means single payment. Otherwise frequency 2 adds "年" and 3 adds "岁",
            // for example "20年"; other frequencies show the bare number.
            if (itemData.getChargeYear().equals("0")) {
                texview2.setText("趸交");
            } else {
                String chargeYearUnit = "";
                Integer chargeFreq = itemData.getChargeFreq();// 页面选择的交费期间
                if (chargeFreq != null) {
                    if (chargeFreq == 2) {
                        chargeYearUnit = "年";
                    } else if (chargeFreq == 3) {
                        chargeYearUnit = "岁";
                    }
                }
                texview2.setText(itemData.getChargeYear() + chargeYearUnit);
            }

            // Coverage year "0" shows lifelong cover; coverage type 2 adds "年" and type 3 adds
            // "岁".
            if (itemData.getCoverageYear().equals("0")) {
                texview3.setText("保终身");
            } else {
                String coverageYearUnit = "";
                Integer coverageType = itemData.getCoverageType();
                if (coverageType != null) {
                    if (coverageType == 2) {
                        coverageYearUnit = "年";
                    } else if (coverageType == 3) {
                        coverageYearUnit = "岁";
                    }
                }
                texview3.setText(itemData.getCoverageYear() + coverageYearUnit);
            }

            if (!StringUtils.isEmpty(itemData.getAmount())) {
                String proCode = itemData.getProCode();
                // 4001 and 4017 rows with a benefit level show the plan name for levels 1 to 4
                // instead of an amount.
                if ((proCode.equals("4001") || proCode.equals("4017"))
                        && itemData.getBenefitLevel() != null) {
                    int level = itemData.getBenefitLevel();
                    switch (level) {
                    case 1:
                        texview4.setText("计划一");
                        break;
                    case 2:
                        texview4.setText("计划二");
                        break;
                    case 3:
                        texview4.setText("计划三");
                        break;
                    case 4:
                        texview4.setText("计划四");
                        break;

                    default:
                        break;
                    }
                } else {
                    // "0.0" and the dash are shown as they are; other amounts are formatted with
                    // grouping and one decimal.
                    if (itemData.getAmount().equals("0.0")) {
                        texview4.setText("0");
                    } else if (itemData.getAmount().equals("——")) {
                        texview4.setText("——");
                    } else {
                        texview4.setText(NumberUtils.format(
                                itemData.getAmount(), "#,##0.0"));
                    }
                }
            }

            if (!StringUtils.isEmpty(itemData.getPremium())) {
                if (itemData.getPremium().equals("0.0")) {
                    texview5.setText("0");
                } else {
                    texview5.setText(NumberUtils.format(itemData.getPremium(),
                            "#,##0.0"));
                }
            }

            texview6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (name.contains("4012")) {
                        showConFirmDialog("移动端暂不支持4012产品出单!");
                    } else if (name.contains("1164")) {
                        showConFirmDialog("移动端暂不支持1164产品出单!");
                    } else {
                        Intent intent = new Intent(getActivity(),
                                EinsuProductInfoActivity.class);
                        intent.putExtra("applybO", applyBO);
                        intent.putExtra("position", pos);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            texview7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Deleting 4017 resets the social-security answer, so the gift is asked about
                    // again.
                    if (itemData.getName().contains("4017")) {
                        socialSecurity = 0;
                    }
                    // pos indexes the application's product list in deletePro.
                    deletePro(pos);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // A reused row view may come from a rider, so both buttons are shown again first.
            texview6.setVisibility(View.VISIBLE);
            texview7.setVisibility(View.VISIBLE);
            //附加险不显示变更和删除按钮
            List<String> riders = getRiders();
            // Rows whose code is in the rider list lose both buttons.
            if (riders.contains(itemData.getProCode())){
                texview6.setVisibility(View.GONE);
                texview7.setVisibility(View.GONE);
            }

            //4017、4049 产品不显示变更按钮
            if(name.contains("4017")||name.contains("4049"))
            {
                texview6.setVisibility(View.GONE);
            }

            FrameLayout container = (FrameLayout) getViewFromHolder(R.id.container);
            // Only the clickTemp row gets the highlight color.
            if (position == clickTemp) {
                container.setBackgroundColor(Color.parseColor("#BFE3FE"));
            } else {
                container.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

        }

        /**
         * Appends the item and highlights the new last row.
         */
        public void addItemAndSelect(ProductBO item) {
            List<ProductBO> p = getData();
            p.add(item);
            clickTemp = p.size() - 1;
            notifyDataSetChanged();
        }

        /**
         * Removes the row from the adapter's data and from selectProList.
         */
        public void delete(ProductBO product) {
            List<ProductBO> p = getData();
            p.remove(product);
            selectProList.remove(product);
            notifyDataSetChanged();
        }

        public void delete(int position) {
            ProductBO item = this.getData().get(position);
            delete(item);
        }
    }

    /**
     * 保额分配适配器
     * 
     */
    class RiskAmountAdapter extends AbsViewHolderAdapter<RiskAmountBO> {

        public RiskAmountAdapter(Context context, List<RiskAmountBO> data,
                int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, RiskAmountBO itemData) {
            LinearLayout mLlRiskAmount = (LinearLayout) getViewFromHolder(R.id.ll_risk_amount_root);
            // Even rows are white and odd rows take the alternate color.
            if (pos % 2 == 0) {
                mLlRiskAmount.setBackgroundResource(R.color.white);
            } else {
                mLlRiskAmount.setBackgroundResource(R.color.risk_amount);
            }

            TextView riskAmount1 = (TextView) getViewFromHolder(R.id.tv_risk_amount1);
            TextView riskAmount2 = (TextView) getViewFromHolder(R.id.tv_risk_amount2);
            TextView riskAmount3 = (TextView) getViewFromHolder(R.id.tv_risk_amount3);
            TextView riskAmount4 = (TextView) getViewFromHolder(R.id.tv_risk_amount4);
            TextView riskAmount5 = (TextView) getViewFromHolder(R.id.tv_risk_amount5);

            riskAmount1.setText(itemData.getAttributes());
            riskAmount2.setText(String.valueOf((itemData.getCurrentPolicy())));

            double history = itemData.getHistory();
            // -999, the marker for a value not returned, is shown as empty text.
            if(history == -999) {
                riskAmount3.setText("");
            } else {
                riskAmount3.setText(String.valueOf(history));
            }
            if(itemData.getTotal() == -999) {
                riskAmount4.setText("");
            } else {
                riskAmount4.setText(String.valueOf((itemData.getTotal())));
            }
            double standard = itemData.getStandard();
            if(standard == -999) {
                riskAmount5.setText("");
            } else {
                riskAmount5.setText(String.valueOf(standard));
            }

//			超出标准情况下当前属性的所有字体设置为红色
            if(standard != -999 && itemData.getTotal() > standard) {
                riskAmount1.setTextColor(Color.RED);
                riskAmount2.setTextColor(Color.RED);
                riskAmount3.setTextColor(Color.RED);
                riskAmount4.setTextColor(Color.RED);
                riskAmount5.setTextColor(Color.RED);
            }
        }
    }
}
