/*
 * Shows a home screen of feature buttons, quick-entry tiles and an image banner, and loads agent
 * data through a fixed chain of remote calls. oninitCenterView inflates the layout and wires the
 * views. It then reads the user's module list and the cached AgentFeatureBO to decide which
 * entries are usable, and starts the chain: activity list, then agent info, then share
 * configuration, each step begun from the previous step's response handler. Responses come back
 * through onResponsSuccess and onResponsFailed and are routed by the integer action tag given to
 * hessianRequest. Results and flags are shared with other code through BaseApplication's global
 * data map and SPUtils. onClick reads the enable flags computed at creation to open fragments,
 * dialogs, a scanner or a PDF downloaded to external storage.
 */
package com.evletix.app.einsu.fragment.apply;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPLSecureBase2;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.constant.RemoteBaseConstants;
import com.evletix.app.einsu.dialog.FirstPageCQJGDialog;
import com.evletix.app.einsu.dialog.MakeSurePowerDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.login.LoginActivityNew;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.dedicated.WorkPlatformLinker;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentShareCommBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.bulletin.bmodel.BulletinBO;
import com.google.zxing.client.android.CaptureActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.PicassoImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements View.OnClickListener itself, so one onClick serves all thirteen views registered in
 * initViews, told apart by view id.
 */
@NBSInstrumented
public class EinsuHeadPageFragmentNew extends EinsuCommonBaseFragment implements View.OnClickListener  {
    private TextView mTxtExit;
    private Banner mBanner;
    private TextView mTxtSqjf;
    private TextView mTxtZzsq;
    private TextView mTxtBdqs;
    private TextView mTxtCbqcj;
    private TextView mTxtXrwj;
    private TextView mTxtAqzx;
    private TextView mTxtCjwt;
    private ImageView mLlRedOpenDoor;
    private LinearLayout mLlNewInsu;
    private LinearLayout mLlInsureQuery;
    private LinearLayout mLlProblemProcess;
    private LinearLayout mLlWorkbench;
    private LinearLayout indicator;
    private BaseApplication application;
    /**
     * Set only when a non-empty image list is shown; it is both the number of indicator dots and
     * the modulus that maps banner page positions onto those dots.
     */
    private int count; //轮播条目总个数
    /**
     * Set true in oninitCenterView when any module entry has the matching url, never reset
     * afterwards, and checked by performClickCreateNewApply.
     */
    private boolean newApplyEnable = false;
    /**
     * These three flags start false and are set only by obtainAgentFeature.
     * controlFastEntryDisplay uses them to grey out the quick-entry tiles, and onClick uses them
     * to gate navigation, so a tile stays clickable but shows a dialog when its flag is false.
     */
    private boolean queryApply;
    private boolean probEnable;
    private boolean workPlatformEnable;
    private final String LOG_PREFIX = "EinsuHeadPageFragment---";
    /**
     * Each tag is passed both as the progress dialog tag and as the hessianRequest tag, so the
     * response handlers can tell which call answered.
     */
    private final int QUERY_ACTIVITY_LIST_KMH = 1000;   // 开门红活动列表
    private final int QUERY_ACTIVITY_LIST_NORMAL = 1001;  // 普通活动列表
    private final int ACTION_TAG_GET_AGENT_INFO = 1002; // 获取代理人信息
    private final int ACTION_TAG_GET_AGNET_SHARE_COMMON = 1003;  // 展业配置信息
    /**
     * Replaced by the share-config response and then published under "agentShareList".
     */
    private ArrayList<AgentShareCommBO> agentShareList = new ArrayList<AgentShareCommBO>();
    /**
     * Page selected last. On the next page change, the dot at this position modulo count is reset
     * to unselected. Starting at 1, the first change clears dot 1 % count, which is dot 0 when
     * there is a single image.
     */
    private int lastPosition = 1;
    private List<ImageView> indicatorImages = new ArrayList<>();
    private int mIndicatorSelectedResId = R.drawable.white_radius;
    private int mIndicatorUnselectedResId = R.drawable.gray_radius;
    /**
     * Parsed from the agent's organ id when agent info arrives. It stays 0 before that, so the 124
     * branch in performClickCreateNewApply cannot fire until then.
     */
    private int mOrganId;

    @Override
    protected View oninitCenterView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.einsu_head_page_fragment_new, null);
        application = BaseApplication.getInstance();
        // Must run first, because obtainAgentFeature and controlFastEntryDisplay below dereference
        // the view fields it fills.
        initViews(rootView);

        // 根据用户模块列表判断新建投保是否可用
        List<Map<String, String>> moduleList = BaseApplication.getUser_2().getModuleList();
        // A null url is skipped, and duplicate matches just set the flag again. An empty list
        // leaves new-apply disabled.
        for (Map<String, String> map : moduleList){
            String url = map.get("url");
            if (url != null && url.equals("com.eagent.xqycd")){
                newApplyEnable = true;
            }
        }

        // 根据代理人信息展现
        obtainAgentFeature();
        // Runs after obtainAgentFeature because it reads the queryApply, probEnable and
        // workPlatformEnable values that method sets.
        controlFastEntryDisplay(rootView);
        // 先去查询热门活动列表再去获取代理人信息
        requestQueryActivityList(2 , QUERY_ACTIVITY_LIST_NORMAL);
        return rootView;
    }

    //根据代理人信息控制功能展现
    private void obtainAgentFeature() {
        // Without cached feature data no text button is disabled, while the three tile flags stay
        // false, so all three tiles get their disabled backgrounds.
        if (application.getGlobalData("AgentFeatureBO") == null) {
            return;
        }
        AgentFeatureBO afBo = (AgentFeatureBO) application.getGlobalData("AgentFeatureBO");
        LogUtils.i(afBo);
        boolean firstStageEnable = false;  // 首期缴费是否可用
        boolean paySignaEnable = false;  // 自助授权是否可用
        boolean applySignforEnable = false;  // 保单签收是否可用
        boolean questionnaireEnable = false;  // 新人问卷是否可用
        boolean faqEnable = false;  // 常见问题是否可用
        boolean securityCenterEnable = false;  // 安全中心是否可用
        // Channel 1 applies the first-level string switches, where "1" means on, and narrows some
        // of them with second-level switches compared against the boxed integer 1. Any other
        // channel starts everything on and lets only the second-level switches turn items off.
        // Example: channel 1, problem shipment "1" and problem enabled 0 gives probEnable false.
        int XZ = SPUtils.getInstance().getInt("SellChannelKey");
        if (XZ == 1) {
            // A null first-level switch leaves the flag unchanged: false for the locals, and the
            // field's earlier value for queryApply, probEnable and workPlatformEnable.
            if (afBo.getApplyQueryEnabled() != null) {
                queryApply = afBo.getApplyQueryEnabled().equals("1"); // 新契约查询一级开关
            }
            if (afBo.getProblemShipmentEnabled() != null) {
                probEnable = afBo.getProblemShipmentEnabled().equals("1");  // 问题件办理一级开关
                // In channel 1 the second-level switch is consulted only when the first level is
                // on, so it can turn a feature off but never on.
                if (probEnable && afBo.getProblemEnabled() != null) {
                    probEnable = afBo.getProblemEnabled().equals(1); // 问题件办理二级开关
                }
            }
            if (afBo.getWorkingPlatformEnabled() != null) {
                workPlatformEnable = afBo.getWorkingPlatformEnabled().equals("1");    // 工作台一级开关
                if (workPlatformEnable && afBo.getWorkPlatformEnabled() != null) {
                    workPlatformEnable = afBo.getWorkPlatformEnabled().equals(1);  // 工作台二级开关
                }
            }
            if (afBo.getFirstPaymentEnabled() != null) {
                firstStageEnable = afBo.getFirstPaymentEnabled().equals("1");  // 首期缴费一级开关
                if (firstStageEnable && afBo.getPremEnabled() != null) {
                    firstStageEnable = afBo.getPremEnabled().equals(1); // 首期缴费二级开关
                }
            }
            if (afBo.getPaySignaEnabled() != null) {
                paySignaEnable = afBo.getPaySignaEnabled().equals("1");  // 自助授权一级开关
            }
            if (afBo.getApplySignforEnabled() != null) {
                applySignforEnable = afBo.getApplySignforEnabled().equals("1");  // 保单签收一级开关
            }
            if (afBo.getQuestionnaireEnabled() != null) {
                questionnaireEnable = afBo.getQuestionnaireEnabled().equals("1");  // 新人问卷一级开关
                if (questionnaireEnable && afBo.getOnlineFaceQA() != null) {
                    questionnaireEnable = afBo.getOnlineFaceQA().equals(1); // 新人问卷二级开关
                }
            }
            if (afBo.getFaqEnabled() != null) {
                faqEnable = afBo.getFaqEnabled().equals("1");  // 常见问题一级开关
            }
            if (afBo.getSecurityCenterEnabled() != null) {
                securityCenterEnable = afBo.getSecurityCenterEnabled().equals("1");  // 安全中心一级开关
            }
        } else {
            // Outside channel 1 the first-level switches are ignored. A null second-level switch
            // keeps the current value: true for firstStageEnable and questionnaireEnable, and the
            // field's prior value (false on a fresh fragment) for probEnable and
            // workPlatformEnable.
            firstStageEnable = true;
            paySignaEnable = true;
            applySignforEnable = true;
            questionnaireEnable = true;
            faqEnable = true;
            securityCenterEnable = true;
            queryApply = true;
            if (afBo.getProblemEnabled() != null) {
                probEnable = afBo.getProblemEnabled().equals(1); // 问题件办理二级开关
            }
            if (afBo.getWorkPlatformEnabled() != null) {
                workPlatformEnable = afBo.getWorkPlatformEnabled().equals(1); // 工作台二级开关
            }
            if (afBo.getPremEnabled() != null) {
                firstStageEnable = afBo.getPremEnabled().equals(1);  // 首期缴费二级开关
            }
            if (afBo.getOnlineFaceQA() != null) {
                questionnaireEnable = afBo.getOnlineFaceQA().equals(1); // 新人问卷二级开关
            }
        }

        // 承保前撤件开关控制
        boolean insuredEnabled = "1".equals(afBo.getInsuredEnabled());
        // Disabled entries stay visible but greyed out; only mTxtXrwj is hidden instead.
        if (!firstStageEnable) {
            setEnable(mTxtSqjf);
        }
        if (!paySignaEnable) {
            setEnable(mTxtZzsq);
        }
        if (!applySignforEnable) {
            setEnable(mTxtBdqs);
        }
        if (!insuredEnabled) {
            setEnable(mTxtCbqcj);
        }
        if (!questionnaireEnable) {
            mTxtXrwj.setVisibility(TextView.GONE);
        }
        if (!faqEnable) {
            setEnable(mTxtCjwt);
        }
        if (!securityCenterEnable) {
            setEnable(mTxtAqzx);
        }
    }

    // 控制文本按钮不可用方法
    private void setEnable(TextView view) {
        // Turns the button off with grey text plus setEnabled(false), which keeps its clicks from
        // reaching onClick.
        view.setTextColor(Color.GRAY);
        view.setEnabled(false);
    }

    /**
     * Tiles are not disabled here; only the first child's background is swapped. Their clicks
     * still reach onClick, which checks the same flags. Channel 3 also hides mTxtBdqs regardless
     * of its feature switch.
     */
    private void controlFastEntryDisplay(View view) {
        if (!queryApply) {
            mLlInsureQuery.getChildAt(0).setBackgroundResource(R.drawable.disable_home_btn_search);
        }
        if (!probEnable) {
            mLlProblemProcess.getChildAt(0).setBackgroundResource(R.drawable.disablehome_btn_problemhandle_new);
        }
        if (!workPlatformEnable) {
            mLlWorkbench.getChildAt(0).setBackgroundResource(R.drawable.disablehome_btn_workstation_new);
        }

        if (SPUtils.getInstance().getInt("SellChannelKey") == 3) {
            mTxtBdqs.setVisibility(TextView.GONE);
        }

    }

    /**
     * Must run before any method that uses the view fields. The ids looked up here are the ones
     * onClick switches on.
     */
    private void initViews(View view) {
        mTxtExit = (TextView) view.findViewById(R.id.txt_exit);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mTxtSqjf = (TextView) view.findViewById(R.id.txt_sqjf);
        mTxtZzsq = (TextView) view.findViewById(R.id.txt_zzsq);
        mTxtBdqs = (TextView) view.findViewById(R.id.txt_bdqs);
        mTxtCbqcj = (TextView) view.findViewById(R.id.txt_cbqcj);
        mTxtXrwj = (TextView) view.findViewById(R.id.txt_xrwj);
        mTxtAqzx = (TextView) view.findViewById(R.id.txt_aqzx);
        mTxtCjwt = (TextView) view.findViewById(R.id.txt_cjwt);
        mLlRedOpenDoor = (ImageView) view.findViewById(R.id.ll_red_open_door);
        mLlNewInsu = (LinearLayout) view.findViewById(R.id.ll_new_insu);
        mLlInsureQuery = (LinearLayout) view.findViewById(R.id.ll_insure_query);
        mLlProblemProcess = (LinearLayout) view.findViewById(R.id.ll_problem_process);
        mLlWorkbench = (LinearLayout) view.findViewById(R.id.ll_workbench);
        indicator = (LinearLayout) view.findViewById(R.id.ll_indicator);

        mTxtExit.setOnClickListener(this);
        mTxtSqjf.setOnClickListener(this);
        mTxtZzsq.setOnClickListener(this);
        mTxtBdqs.setOnClickListener(this);
        mTxtCbqcj.setOnClickListener(this);
        mTxtXrwj.setOnClickListener(this);
        mTxtAqzx.setOnClickListener(this);
        mTxtCjwt.setOnClickListener(this);
        mLlNewInsu.setOnClickListener(this);
        mLlInsureQuery.setOnClickListener(this);
        mLlProblemProcess.setOnClickListener(this);
        mLlWorkbench.setOnClickListener(this);
        mLlRedOpenDoor.setOnClickListener(this);
    }

    /**
     * Shows the banner only when the image list is non-empty and either the policy type is 1 or
     * the bulletin flag is 1. Otherwise the banner is made INVISIBLE, so it still takes up its
     * space. Each child bulletin's content string is handed to the Picasso loader as the image
     * source.
     */
    private void addOneItemAdImageView(BulletinBO bb) {
        List<BulletinBO> list = bb.getImgs();
        if (list != null) {
            if (list.size() > 0 && (Policy.getPolicyType() == 1 || bb.getFlag() == 1)) {
                // count must be set before createIndicator, which builds one dot per image.
                count = list.size();
                createIndicator();
                //通过picasso加载图
                List<String> images = new ArrayList<>();
                for (BulletinBO bulletinBO : list) {
                    images.add(bulletinBO.getContent());
                }
                mBanner.setVisibility(View.VISIBLE);
                mBanner.setBannerStyle(0);
                mBanner.setImageLoader(new PicassoImageLoader());
                mBanner.setImages(images);
                mBanner.setBannerAnimation(Transformer.DepthPage);
                mBanner.isAutoPlay(true);
                mBanner.setDelayTime(5000);
                mBanner.setIndicatorGravity(6);
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                    }
                });
                mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        NBSEventTraceEngine.onPageSelectedEnter(i, this);
                        // Positions are folded into 0..count-1 with (i + count) % count: with 3
                        // images, page 4 maps to dot 1 and page 0 to dot 0. count is non-zero here
                        // because this listener is attached only when the list is non-empty.
                        indicatorImages.get((lastPosition + count) % count).setImageResource(mIndicatorUnselectedResId);
                        indicatorImages.get((i + count) % count).setImageResource(mIndicatorSelectedResId);
                        lastPosition = i;
                        NBSEventTraceEngine.onPageSelectedExit();
                    }
                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
                mBanner.start();

            } else {
                mBanner.setVisibility(View.INVISIBLE);
            }
        } else {
            mBanner.setVisibility(View.INVISIBLE);
        }

    }

    private void createIndicator() {
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Dot size scales with screen width using integer division: a 1080-pixel-wide screen gives
        // 1080/150 = 7 pixels. The margin of 8 is also in raw pixels, since LayoutParams take
        // pixels.
        int indicatorSize = dm.widthPixels/150;
        int mIndicatorMargin = 8;
        // Clearing both the list and the container first keeps indicatorImages index-aligned with
        // the dots whenever this runs again.
        indicatorImages.clear();
        indicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            params.leftMargin = mIndicatorMargin;
            params.rightMargin = mIndicatorMargin;
            // Dot 0 starts selected, matching the banner's first image.
            if (0 == i) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);
            indicator.addView(imageView, params);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the bank-card entries and this photo flag
        // are cleared each time the page comes back to the foreground.
        Global.IDPHOTOBIPAI = false;
        application.setGlobalData("bankCardNo", null);
        application.setGlobalData("bankCardNo1", null);
        application.setGlobalData("bankBO", null);
        application.setGlobalData("bankBO1", null);
        application.setGlobalData("payBankBO", null);
    }


    /**
     * 请求查询活动列表
     * queryType: 1=开门红, 2=正常活动
     * actionTag: 模块区分码
     */
    private void requestQueryActivityList(int queryType, int actionTag) {
        // The same method serves the start-up query (type 2, normal tag) and the mLlRedOpenDoor
        // click (type 1, KMH tag). The tag decides which response branch handles the result.
        ProgressDialogUtils.show(getActivity(), "加载热门活动列表中...", actionTag);
        String title = "开门红";  // 查询活动列表的标题
        String agentId = BaseApplication.getUser_2().getRawStaffId();  // 代理人编码
        String sellChannel = String.valueOf(Policy.getPolicyType()) ; // 销售渠道
        Object[] params = {title, agentId, sellChannel, queryType , 3, Global.deviceID};
        hessianRequest(actionTag, "queryActivityList", params, 1, false);
    }

    /**
     * 获取代理人信息
     */
    private void requestGetAgentInfo() {
        ProgressDialogUtils.show(getActivity(), "获取代理人信息...", ACTION_TAG_GET_AGENT_INFO);
        ISUser user = BaseApplication.getUser_2();

        // Long.parseLong throws NumberFormatException if the user or staff id of the logged-in
        // user is not numeric. A null IMEI or MAC is sent as an empty string.
        long userId = Long.parseLong(user.getUserId());
        long agentId = Long.parseLong(user.getRawStaffId());
        String imei = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Object[] params = {userId, agentId, 3 , imei};
        hessianRequest(ACTION_TAG_GET_AGENT_INFO, "getAgentInfo", params, 1, false);
    }

    /**
     * 请求展业配置信息
     */
    private void requestGetAgentShareCommon() {
        // Started only from performGetAgentInfoRespSucc, so it runs after agent info has been
        // stored; a failed or null agent-info response never reaches it.
        ProgressDialogUtils.show(getActivity(), "获取展业配置信息...", ACTION_TAG_GET_AGNET_SHARE_COMMON);
        ISUser user = BaseApplication.getUser_2();

        long userId = Long.parseLong(user.getUserId());
        long agentId = Long.parseLong(user.getRawStaffId());
        String imei = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Object[] params = {userId, agentId, 3, imei};
        hessianRequest(ACTION_TAG_GET_AGNET_SHARE_COMMON, "getAgentShareComm", params, 1, false);
    }

    private void performQueryActivityListRespSucc(Object resData) {
        if (resData != null) {
            BulletinBO bb = (BulletinBO) resData;
            addOneItemAdImageView(bb);
            int flag = bb.getFlag();
            LogUtils.i("flag:" + flag);
            // Flag 1 shows mLlRedOpenDoor. Any other value makes it INVISIBLE, which keeps its
            // layout space.
            if (flag == 1) {
                mLlRedOpenDoor.setVisibility(View.VISIBLE);
            } else {
                mLlRedOpenDoor.setVisibility(View.INVISIBLE);
            }
        } else {
            ToastUtils.showLong("查询热门活动列表数据异常resData==null");
        }

        // Reached both with and without data, so the chain moves on to agent info even when the
        // activity list is missing.
        performAfterQueryActivityFinish();
    }

    private void performGetAgentInfoRespSucc(Object resData) {
        if (resData == null) {
            showTipConfirmDialog("", "获取代理人信息数据异常resData==null", 2);
        } else {
            // 保存代理人相关数据
            AgentInfoBO agentInfo = (AgentInfoBO) resData;
            ApplyAgentBO agent = new ApplyAgentBO();
            agent.setAgentId(agentInfo.getAgentId());
            agent.setAgentCode(agentInfo.getAgentCode());
            // The result of StringUtils.captureString for arguments 0 and 3 is parsed as an int. A
            // non-numeric result throws NumberFormatException before anything is stored. The full
            // organ id string goes into the ApplyAgentBO unchanged.
            mOrganId = Integer.parseInt(StringUtils.captureString(agentInfo.getOrganId(), 0 ,3));
            agent.setOrganId(agentInfo.getOrganId());
            LogUtils.i("TTT", "performGetAgentInfoRespSucc--organId: " + agentInfo.getOrganId());
            agent.setSellChannel(Policy.getPolicyType());
            // Both objects are stored before the next request is sent, so code reading these
            // global keys finds them even if the share-config call fails.
            application.setGlobalData("ApplyAgentBO", agent);
            application.setGlobalData("AgentInfo", agentInfo);

            requestGetAgentShareCommon();
        }
    }

    private void performGetAgentShareCommonRespSucc(Object resData) {
        if (resData == null) {
            showTipConfirmDialog("", "获取代共同展业数据异常resData==null", 2);
        } else {
            // Overwrites the initial empty list. On a null response the field keeps that empty
            // list and nothing is published.
            agentShareList = (ArrayList<AgentShareCommBO>) resData;
            application.setGlobalData("agentShareList", agentShareList);
        }
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        // The progress dialog is dismissed before routing, for every tag.
        ProgressDialogUtils.dismiss();
        if (actionTag == QUERY_ACTIVITY_LIST_NORMAL) {
            performQueryActivityListRespSucc(resData);
        } else if (actionTag == QUERY_ACTIVITY_LIST_KMH) {
            // The KMH result is stored as "BulletinBO" before EinsuActivityListFragment opens. A
            // null result does nothing, and the chain is not advanced because this query comes
            // from a user click.
            if (resData != null) {
                BulletinBO bb = (BulletinBO) resData;
                application.setGlobalData("BulletinBO", bb);
                FragmentUtil.to(getActivity(), new EinsuActivityListFragment());
            }
        } else if (actionTag == ACTION_TAG_GET_AGENT_INFO) {
            performGetAgentInfoRespSucc(resData);
        } else if (actionTag == ACTION_TAG_GET_AGNET_SHARE_COMMON) {
            performGetAgentShareCommonRespSucc(resData);
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        ProgressDialogUtils.dismiss();
        // Only the normal query's failure continues the chain; agent-info and share-config
        // failures stop it with a dialog.
        if (actionTag == QUERY_ACTIVITY_LIST_NORMAL) {
            ToastUtils.showLong("查询普通活动列表未成功响应!" + message);
            performAfterQueryActivityFinish();
        } else if (actionTag == QUERY_ACTIVITY_LIST_KMH) {
            ToastUtils.showLong("查询活动列表未成功响应!" + message);
        } else if (actionTag == ACTION_TAG_GET_AGENT_INFO) {
            showTipConfirmDialog("", "获取代理人信息未成功响应!" + message, 2);
        } else if (actionTag == ACTION_TAG_GET_AGNET_SHARE_COMMON) {
            showTipConfirmDialog("", "获取共同展业配置未成功响应!" + message, 2);
        }
    }

    /**
     * The single link between the activity-list step and the agent-info step, reached from both
     * success and failure of the normal query.
     */
    private void performAfterQueryActivityFinish() {
        // 获取代理人信息
        requestGetAgentInfo();
    }

    private void performClickCreateNewApply() {
        if (newApplyEnable) {
            // Photos and per-application global keys are cleared before a new application flow
            // starts, so values left from an earlier flow are not carried into it.
            ReadyDataStoreTool.deleteAllCommomPhoto(getActivity());
            application.deleteGlobalData("question");
            application.setGlobalData("FLAG", 0);
            application.deleteGlobalData("TBRFLAG");
            application.deleteGlobalData("BBRFLAG");
            application.deleteGlobalData("SYRFLAG");
            application.deleteGlobalData("ValidateDate");
            LogUtils.i("mOrganId:" + mOrganId);
            int XZ = Policy.getPolicyType();
            // Routing example: mOrganId 124 with policy type 1 shows FirstPageCQJGDialog; organ
            // 200 with type 1 opens EinsuAgentOrgFragment; any other type opens
            // EinsuBankOrgFragmentNew whatever the organ.
            if (mOrganId == 124 && XZ == 1) {
                FirstPageCQJGDialog dialog = new FirstPageCQJGDialog(getActivity());
                dialog.show();
            } else if (XZ == 1) {
                FragmentUtil.to(getActivity(), new EinsuAgentOrgFragment(),"EinsuAgent");
            } else {
                FragmentUtil.to(getActivity(), new EinsuBankOrgFragmentNew(),"EinsuBank");
            }
        } else {
            showTipConfirmDialog("", "新建投保不可用!", 2);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        int id = view.getId();  // 当前控件id

        if (id == R.id.txt_exit) {  // 退出
            // The host activity is finished and LoginActivityNew is started, which leaves this
            // screen for the login screen.
            getActivity().finish();
            Intent loginIntent = new Intent(getActivity() , LoginActivityNew.class);
            startActivity(loginIntent);
        } else if (id == R.id.txt_sqjf) {  // 首期缴费
            FragmentUtil.to(getActivity(), new EinsuFirstStagePaymentFragment(), "EinsuFirstStagePaymentFragment");
        } else if (id == R.id.txt_zzsq) {  // 自助授权
            MakeSurePowerDialog makeSurePowerDialog = new MakeSurePowerDialog(getActivity());
            makeSurePowerDialog.show();
        } else if (id == R.id.txt_bdqs) {  // 保单签收
            Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(openCameraIntent, 0);
        } else if (id == R.id.txt_cbqcj) {  // 承保前撤件
            FragmentUtil.to(getActivity(), new EinsuWithdrawBeforeUnderwriteFragment(), "EinsuWithdrawBeforeUnderwriteFragment");
        } else if (id == R.id.txt_xrwj) {  // 新人问卷
            FragmentUtil.to(getActivity(), new EinsuNewAgentFirstFaceQuestionsFragment());
        } else if (id == R.id.txt_aqzx) {  // 安全中心
            FragmentUtil.to(getActivity(), new TPLSecureBase2());
        } else if (id == R.id.txt_cjwt) {  // 常见问题
            openWord();
        } else if (id == R.id.ll_new_insu) {  //  新建投保
            performClickCreateNewApply();
        } else if (id == R.id.ll_insure_query) {  // 新契约查询
            if (queryApply) {
                FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew(), "EinsuPreApplyListFragment");
            } else {
                showTipConfirmDialog("", "你好！本功能暂未开放", 2);
            }
        } else if (id == R.id.ll_problem_process) {  // 问题件办理
            if (probEnable) {
                FragmentUtil.to(getActivity(), new EinsuProblemApplyListFragment(),"EinsuProblemApplyListFragment");
            } else {
                showTipConfirmDialog("", "你好！本功能暂未开放", 2);
            }
        } else if (id == R.id.ll_workbench) {  // 工作台
            if (workPlatformEnable) {
                WorkPlatformLinker linker = new WorkPlatformLinker(getActivity());
                linker.jumpTo();
            } else {
                showTipConfirmDialog("", "你好！本功能暂未开放", 2);
            }
        } else if (id == R.id.ll_red_open_door) {  // 开门红活动
            // Same request method as at start-up but with query type 1 and the KMH tag, so the
            // response opens the activity list screen instead of filling the banner.
            requestQueryActivityList(1, QUERY_ACTIVITY_LIST_KMH);
        }

        NBSEventTraceEngine.onClickEventExit();
    }

    private void openWord(){
        // When external storage is not mounted, getSDPath has already shown a toast and this
        // method stops here.
        String sdPath = getSDPath();
        if (sdPath == null) {
            return;
        }
        String str = sdPath + "/LiBaoTongcjwt.pdf";
        LogUtils.i("---sd卡:" + str);
        File file = new File(str);
        LogUtils.e("msg", "file exsit：" + file.getPath());
        // A file already at the path is opened straight away. The DialogHelper progress dialog
        // shown here is dismissed in openFile just before the viewer starts.
        if (file.exists()){
            DialogHelper.showProgressDialog(getActivity(), "正在打开pdf文档...");
            openFile();
        }else{
            String path = "http://docs.example/einsu/intserv/einsu/commonquestion/commonQuestion.pdf";
            RequestParams params = new RequestParams(RemoteBaseConstants.onServer(path));
            //设置断点续传
            params.setSaveFilePath(str);
            params.setCancelFast(true);
            params.setAutoRename(false);
            params.setAutoResume(true);//设置是否在下载是自动断点续传
            // Each call builds its own pool of size 1 for this download.
            params.setExecutor(new PriorityExecutor(1,true));//自定义线程池
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // Tag 1 pairs with the show in onWaiting; both success and error dismiss that
                    // dialog.
                    ProgressDialogUtils.dismiss(Integer.valueOf(1));
                    ToastUtils.showLong("下载成功,文档保存在:" + str);
                    openFile();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ProgressDialogUtils.dismiss(Integer.valueOf(1));
                    ToastUtils.showLong("文档下载失败:" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {
                    ProgressDialogUtils.show(getActivity(), "下载中...", 1);
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }
            });
        }
    }

    protected void openFile() {
        // The path is rebuilt from getSDPath instead of being passed in, so it must match the
        // string built in openWord exactly.
        File file = new File(getSDPath() + "/LiBaoTongcjwt.pdf");
        LogUtils.e("msg", "file exsit：" + file.getPath());
        if (file.exists()){
            //获取路径
            Uri path = Uri.fromFile(file);
            // 调用系统程序打开PDF文件
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(path, "application/pdf");
            try {
                // The progress dialog is dismissed before launching. When no app handles
                // ACTION_VIEW for application/pdf, startActivity throws ActivityNotFoundException
                // and a short toast is shown instead.
                DialogHelper.dismissProgressDialog();
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取sd卡路径
     */
    private String getSDPath() {
        File sdDir = null;
        // Returns the external storage root as a string only when its state is MEDIA_MOUNTED.
        // Otherwise it shows a toast and returns null, which openWord treats as a reason to stop.
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        } else {
            ToastUtils.showShort("sd卡不存在");
        }
        LogUtils.e("msg", "----sdCard:" + sdDir);
        return sdDir == null ? null : sdDir.toString();
    }

    @Override
    public void initNavigationBar(View view) {
        // 取消导航栏(顶部栏)
    }

    @Override
    public void initLeftButton(View view) {
        // 不用实现
    }
}
