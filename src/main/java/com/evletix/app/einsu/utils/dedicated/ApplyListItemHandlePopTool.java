/*
 * Shows a popup menu of actions for one row of the policy list and reports which action the user
 * tapped. showPop stores the given ApplyBO and hides every action view. It then shows only the
 * actions that fit the item's apply status, sign fields and agent feature flag, and places the
 * popup beside the anchor. All actions share one click listener, which dismisses the popup and
 * passes the stored ApplyBO and the tapped view's id to the registered Callback. The popup and its
 * views are built once in the constructor and reused for every item.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 我的保单列表项处理Pop对象
 */
public class ApplyListItemHandlePopTool {
    /**
     * 父级Contxt
     */
    private Context mContext;

    /**
     * The popupwindow.
     */
    private PopupWindow mPopup;

    /**
     * One sixth of the screen width, set in initPopup; showPop also uses it to move the popup to
     * the left of the anchor.
     */
    private int popWidth;

    /**
     * The rootview of popupwindow.
     */
    private View rootView;

    // 与预投保确认
    private TextView tvYuTouBaoQueRen;
    // 重新修改
    private TextView tvRedXiuGai;
    // 提交功能指令
    private TextView tvTiJiao;
    // 核保
    private TextView tvHeBao;
    // 缴费
    private TextView tvJiaoFei;
    // 投保完成
    private TextView tvTouBaoWanCheng;
    // 查看产品功能
    private TextView tvChaKan;
    // 修改功能
    private TextView tvXiuGai;
    // 删除功能
    private TextView tvShanChu;
    // 应备资料
    private TextView tvYingBeiZiLiao;

    /**
     * The sky-sign action and its progress action are shown together, only for status 5 items
     * whose verifyWay is 1 and whose air-sign flag is not 0, once the offline-sign test has
     * failed.
     */
    private TextView tvSkySigning;
    private TextView tvlookSkySignProgress;

    // 确认投保件
    private TextView tvQueRenTouBao;
    // 处理中
    private TextView tvChuLiZhong;

    /**
     * 当前处理的保单数据
     */
    private ApplyBO mCurrApplyBo;

    /**
     * 内部分发点击事件监听器
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Dismissing first means the popup is already closed when the callback runs, and a
            // listener set through setOnDismissListener fires at this point too.
            mPopup.dismiss();

            if (mCallback != null) {
                // mCurrApplyBo is the item last passed to showPop; the option id is the tapped
                // TextView's resource id, for example R.id.tv_he_bao.
                mCallback.onOptionClick(mCurrApplyBo, v.getId());
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 外部注册的回调函数接口
     */
    private Callback mCallback;

    /**
     * The popup is built right away, so setOnDismissListener and showPop can be called as soon as
     * the object exists.
     */
    public ApplyListItemHandlePopTool(Context context) {
        mContext = context;
        initPopup();
    }

    /**
     * @description 保单列表动作回调接口
     */
    public interface Callback {

        /**
         * 当保单的某个功能项被点击时触发该回调函数
         *
         * @param item     被点击的保单对象
         * @param optionId 保单动作的标识ID ；其中与预投保确认对应的ID值是： {@link R.id#tv_yu_tou_bao_que_ren}。
         */
        void onOptionClick(ApplyBO item, int optionId);
    }

    /**
     * 注册外部的回调监听器
     *
     * @param callback
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 设置外部的关闭监听器
     *
     * @param listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // The listener is attached to the current PopupWindow; calling initPopup again creates a
        // new PopupWindow that does not carry it.
        mPopup.setOnDismissListener(listener);
    }

    public void initPopup() {
        mPopup = new PopupWindow(mContext);

        rootView = LayoutInflater.from(mContext).inflate(R.layout.apply_list_handle_option_pop, null);

        mPopup.setContentView(rootView);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.GRAY));

        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Example: a screen 1080 pixels wide gives a popup 180 pixels wide, and the height follows
        // the content.
        popWidth = screenWidth / 6;
        mPopup.setWidth(popWidth);
        mPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, these settings let a touch outside the popup or the back
        // key dismiss it.
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);

        // ========INIT POP CLICK BTN BEGIN========
        tvYuTouBaoQueRen = (TextView) rootView.findViewById(R.id.tv_yu_tou_bao_que_ren);
        // Every action view gets the same listener, and the actions are told apart later only by
        // view id.
        tvYuTouBaoQueRen.setOnClickListener(mClickListener);

        tvRedXiuGai = (TextView) rootView.findViewById(R.id.tv_red_xiu_gai);
        tvRedXiuGai.setOnClickListener(mClickListener);

        tvTiJiao = (TextView) rootView.findViewById(R.id.tv_ti_jiao);
        tvTiJiao.setOnClickListener(mClickListener);

        tvHeBao = (TextView) rootView.findViewById(R.id.tv_he_bao);
        tvHeBao.setOnClickListener(mClickListener);

        tvJiaoFei = (TextView) rootView.findViewById(R.id.tv_jiao_fei);
        tvJiaoFei.setOnClickListener(mClickListener);

        tvTouBaoWanCheng = (TextView) rootView.findViewById(R.id.tv_tou_bao_wan_cheng);
        tvTouBaoWanCheng.setOnClickListener(mClickListener);

        tvChaKan = (TextView) rootView.findViewById(R.id.tv_cha_kan);
        tvChaKan.setOnClickListener(mClickListener);

        tvXiuGai = (TextView) rootView.findViewById(R.id.tv_xiu_gai);
        tvXiuGai.setOnClickListener(mClickListener);

        tvShanChu = (TextView) rootView.findViewById(R.id.tv_shan_chu);
        tvShanChu.setOnClickListener(mClickListener);

        tvYingBeiZiLiao = (TextView) rootView.findViewById(R.id.tv_ying_bei_zi_liao);
        tvYingBeiZiLiao.setOnClickListener(mClickListener);

        tvSkySigning = (TextView) rootView.findViewById(R.id.tv_skysigning);
        tvSkySigning.setOnClickListener(mClickListener);

        tvlookSkySignProgress = (TextView) rootView.findViewById(R.id.tv_look_sky_sign_progress);
        tvlookSkySignProgress.setOnClickListener(mClickListener);

        tvQueRenTouBao = (TextView) rootView.findViewById(R.id.tv_que_ren_tou_bao);
        tvQueRenTouBao.setOnClickListener(mClickListener);

        tvChuLiZhong = (TextView) rootView.findViewById(R.id.tv_chu_li_zhong);
        tvChuLiZhong.setOnClickListener(mClickListener);
        // ========INIT POP CLICK BTN END========

    }

    /**
     * 根据当前的保单对象的返回类型来控制操作项的显示与隐藏状态
     */
    private void controlOptionItemVisibility() {
        // 此处的显示与隐藏是默认是隐藏
        tvYuTouBaoQueRen.setVisibility(View.GONE);
        // The views are reused from one item to the next, so all are hidden first; without this,
        // buttons shown for an earlier item would stay visible.
        tvRedXiuGai.setVisibility(View.GONE);
        tvTiJiao.setVisibility(View.GONE);
        tvHeBao.setVisibility(View.GONE);
        tvJiaoFei.setVisibility(View.GONE);
        tvTouBaoWanCheng.setVisibility(View.GONE);
        tvChaKan.setVisibility(View.GONE);
        tvXiuGai.setVisibility(View.GONE);
        tvShanChu.setVisibility(View.GONE);
        tvYingBeiZiLiao.setVisibility(View.GONE);
        tvSkySigning.setVisibility(View.GONE);
        tvlookSkySignProgress.setVisibility(View.GONE);
        tvQueRenTouBao.setVisibility(View.GONE);
        tvChuLiZhong.setVisibility(View.GONE);

        // 根据返回类型判断显示与隐藏

        Integer applyStatus = mCurrApplyBo.getApplyStatus();
        Integer suspendCase = mCurrApplyBo.getSuspendCase();

        switch (applyStatus) {
            // 待提交状态 0
            // 校验失败 1
            // 协议保单校验失败 2
            // 待核保 3
            // 待制单 4
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                tvXiuGai.setVisibility(View.VISIBLE);
                tvShanChu.setVisibility(View.VISIBLE);
                break;
            case 5:// 待签收
                // 如果本级待签收后，如果suspendCase返回1，则增加两个按钮: [提交功能指令] [查看产品功能]
                if (suspendCase == 1) {
                    tvTiJiao.setVisibility(View.VISIBLE);
                    tvChaKan.setVisibility(View.VISIBLE);
                    break;
                }

                // This runs for status 5 when suspendCase is not 1. Example: verifyWay 1, airSign
                // 2 and verifyResult null fail the first test and pass the second, so the
                // sky-sign, progress and view actions show. With verifyWay and verifyResult both
                // null, both tests fail and modify and delete show.
                Integer airSignFlag = mCurrApplyBo.getAirSign();
                Integer verifyWay = mCurrApplyBo.getVerifyWay();
                Integer verifyResult = mCurrApplyBo.getVerifyResult();
                //线下签收
                if ((verifyWay != null&&airSignFlag == 0 )||(verifyResult != null && verifyResult == 1)) {

                    tvQueRenTouBao.setVisibility(View.VISIBLE);
                    tvChaKan.setVisibility(View.VISIBLE);
                    break;
                }
                //天签
                else if(verifyWay != null&&verifyWay == 1&& airSignFlag != 0 ){
                    tvSkySigning.setVisibility(View.VISIBLE);
                    tvlookSkySignProgress.setVisibility(View.VISIBLE);
                    tvChaKan.setVisibility(View.VISIBLE);
                    break;
                }

                // 其余情况增加2个按钮: [修改功能] [删除功能]
                tvXiuGai.setVisibility(View.VISIBLE);
                tvShanChu.setVisibility(View.VISIBLE);
                break;
            case 6:// 待预投保确认
                // 验证是否有投被保人有未处理的销售意向书
                MrktTacticBO mkBo = mCurrApplyBo.getDetail().getMrktTactic();
                // For status 6 the three actions appear only when the detail has a
                // marketing-tactic record with a non-null stage; otherwise no switch-controlled
                // action is shown.
                if (mkBo != null) {
                    Integer iStage = mkBo.getStage();
                    if (iStage != null) {// 拥有营销主动作数据，则有销售意向书数据
                        tvYuTouBaoQueRen.setVisibility(View.VISIBLE);
                        tvRedXiuGai.setVisibility(View.VISIBLE);
                        tvChaKan.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 7:// 待差错件确认
            case 8:// 待续期缴费
            case 10:// 待更正
            case 21: // 待二核
            case 23: // 退保
            case 14: // 解约处理
                // 增加1个按钮: [查看产品功能]
                tvChaKan.setVisibility(View.VISIBLE);
                break;
            case 9:// 核保
                // 增加2个按钮: [核保] [查看产品功能]
                tvHeBao.setVisibility(View.VISIBLE);
                tvChaKan.setVisibility(View.VISIBLE);
                break;
            case 11:// 缴费中
                // 增加2个按钮: [修改功能] [查看产品功能]
                tvXiuGai.setVisibility(View.VISIBLE);
                tvChaKan.setVisibility(View.VISIBLE);
                break;
            case 12:// 待缴费
                // 增加2个按钮: [缴费] [查看产品功能]
                tvJiaoFei.setVisibility(View.VISIBLE);
                tvChaKan.setVisibility(View.VISIBLE);
                break;
            case 13:// 待生效
                // 增加2个按钮: [投保完成] [查看产品功能]
                tvTouBaoWanCheng.setVisibility(View.VISIBLE);
                tvChaKan.setVisibility(View.VISIBLE);
                break;
            case 16:// 待终审
            case 18:// 未终审通过
                // 待终审 1个按钮: [查看产品功能]
                // 未终审通过 1个按钮: [查看产品功能]
                tvChaKan.setVisibility(View.VISIBLE);
                break;

        }

        // The necessary-materials action is decided after the switch and can join any status above
        // 5. For example, status 9 shows tvHeBao, tvChaKan and this action when the policy type is
        // 1 and the agent feature flag equals 1.
        AgentFeatureBO afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
        // 已回访以后且为个险则可见
        if (applyStatus > 5 && Policy.getPolicyType() == 1 && afBo.getNecessaryInformation() != null && afBo.getNecessaryInformation() == 1) {
            tvYingBeiZiLiao.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示操作菜单项集合
     *
     * @param anchor
     * @param applyBo
     */
    public void showPop(View anchor, ApplyBO applyBo) {
        // This must run before any tap, because both the visibility logic and the click listener
        // read mCurrApplyBo.
        mCurrApplyBo = applyBo;

        // 更新追加数据
        controlOptionItemVisibility();

        // 开始显示
        mPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The content is measured with no size limit after the visibility changes, so the height
        // counts only the actions now visible.
        final int popHeight = mPopup.getContentView().getMeasuredHeight();
        LogUtils.i("TTT", "popHeight: " + popHeight);

        // showAsDropDown places the popup below the anchor's bottom-left corner. The offsets move
        // it popWidth plus 10 pixels to the left and up by its own height, so its bottom edge
        // lines up with the anchor's bottom. Example: popWidth 180 and height 300 give offsets of
        // -190 and -300.
        mPopup.showAsDropDown(anchor, -(popWidth + 10), -popHeight);
    }
}
