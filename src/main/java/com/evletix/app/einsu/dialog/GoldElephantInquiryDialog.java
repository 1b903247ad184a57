/*
 * Shows a near-full-screen, non-cancelable list of gold elephant records fetched over a Hessian
 * call. The constructor inflates the layout and wires the views. Each show() of a hidden dialog,
 * and each pull-to-refresh, calls inquiryGoldElephant, which opens a progress dialog and posts the
 * request tagged inquiryGoldElephantTag. The shared mRemoteReponse callback closes the progress
 * dialog. On success for that tag it turns the result maps into GoldElephantBO rows for
 * GoldElephantAdapter, or shows the no-result text when the list is null or empty. The close
 * button dismisses the dialog and then forwards the click to any listener set through
 * setCloseBtnListener.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.model.GoldElephantBO;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoldElephantInquiryDialog extends Dialog {
    /**
     * Request code passed both to the progress dialog and to the Hessian call; the callback acts
     * on a result only when it carries this value.
     */
    private final static int inquiryGoldElephantTag = 10;

    private Button mBtGoldClosed;

    private XListView mLvGoldElephantList;
    private TextView mTvNoResult;


    private Context mContext;

    /**
     * Optional outside handler, called after the dialog has dismissed itself on a close-button
     * click; it may stay null.
     */
    private View.OnClickListener mCloseBtnOutterListener;


    /**
     * The layout is built in the constructor rather than in onCreate, so the views exist as soon
     * as the object is created.
     */
    public GoldElephantInquiryDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
        initDialog();
    }

    /**
     * 初始化Dialog大小
     */
    private void initDialog() {
        // 获取Dialog布局
        setContentView(R.layout.fragment_glodelephant_inquiry);
        // With both flags false, neither the back key nor a touch outside closes the dialog; the
        // close button does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Full screen width and 10/11 of the screen height. Multiplying before dividing keeps a
        // usable integer: a height of 1920 gives 19200 / 11 = 1745 pixels, where 10 / 11 alone
        // would be 0.
        getWindow().setLayout(ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext) * 10 / 11);

        initViews();
    }

    @Override
    public void show() {
        // The guard stops a repeat show() from sending a second request while the dialog is
        // already on screen.
        if (!isShowing()) {
            super.show();
            inquiryGoldElephant();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mLvGoldElephantList = (XListView) findViewById(R.id.lv_goldelephant_list);
        mTvNoResult = (TextView) findViewById(R.id.tv_no_result);
        mBtGoldClosed = (Button) findViewById(R.id.bt_gold_closed);

        // The last refresh time is saved under the key GoldElephant, so the header text carries
        // over to later dialogs; when none has been saved yet, a fixed placeholder is shown.
        String refreshtime = SPUtils.getInstance().getString("GoldElephant", null);
        if (StringUtils.isEmpty(refreshtime)) {
            mLvGoldElephantList.setRefreshTime("无");
        } else {
            mLvGoldElephantList.setRefreshTime(refreshtime);
        }
        // Only pull-down refresh is enabled; paging is off, so onLoadMore stays empty.
        mLvGoldElephantList.setPullLoadEnable(false);
        mLvGoldElephantList.setPullRefreshEnable(true);
        mLvGoldElephantList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The new time is shown and saved before the request goes out, so it records when
                // the refresh started, not whether it succeeded.
                String refreshtime = TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss");
                mLvGoldElephantList.setRefreshTime(refreshtime);
                SPUtils.getInstance().put("GoldElephant", refreshtime);
                inquiryGoldElephant();
            }

            @Override
            public void onLoadMore() {
            }
        });

        mBtGoldClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Dismissing first means the outside listener runs with the dialog already closed.
                dismiss();
                if (mCloseBtnOutterListener != null) mCloseBtnOutterListener.onClick(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setCloseBtnListener(View.OnClickListener listener) {
        mCloseBtnOutterListener = listener;
    }

    /**
     * 查询金象查询的请求通用回调
     */
    private IRemoteResponse mRemoteReponse = new IRemoteResponse() {
        @Override
        public Boolean customManageResponsSuccess() {
            return false;
        }

        @Override
        public void onResponsSuccess(int requestCode, Object result) {
            // Closes the progress dialog opened in inquiryGoldElephant before the tag check, so it
            // closes whichever request code came back.
            ProgressDialogUtils.dismiss();

            if (requestCode == inquiryGoldElephantTag) {
                performInquiryGoldElephantRespSucc(result);
            }
        }

        @Override
        public void onResponsFailed(int requestCode, String reseaon) {
            ProgressDialogUtils.dismiss();
            LogUtils.i("TTT", reseaon);
            if (requestCode == inquiryGoldElephantTag) {
                ToastUtils.showLong("获取金象数据未响应成功!");
            }
        }

        @Override
        public void onResponsFinished(int requestCode) {
            // Ends the pull-to-refresh animation for any request code, whether the request came
            // from show() or from a pull.
            mLvGoldElephantList.stopRefresh();
        }
    };

    private void performInquiryGoldElephantRespSucc(Object result) {
        // Each map value is read through String.valueOf, so a missing key becomes the text "null".
        // For prem that text goes into Double.valueOf and throws NumberFormatException, while
        // startTime is cast straight to Date.
        List<Map<Object, Object>> list = (List<Map<Object, Object>>) result;
        if (list != null && list.size() > 0) {
            List<GoldElephantBO> datas = new ArrayList<>();

            for (Map<Object, Object> map : list) {
                GoldElephantBO bo = new GoldElephantBO();

                bo.setSendCode(String.valueOf(map.get("sendCode")));
                bo.setInsurant(String.valueOf(map.get("insurant")));
                bo.setIdCard(String.valueOf(map.get("idCard")));
                bo.setPrem(Double.valueOf(String.valueOf(map.get("prem"))));
                bo.setStartTime((Date) map.get("startTime"));
                bo.setStatus(String.valueOf(map.get("status")));
                bo.setChannel(String.valueOf(map.get("channel")));
                datas.add(bo);
            }
            mTvNoResult.setVisibility(View.GONE);
            mLvGoldElephantList.setVisibility(View.VISIBLE);
            // A new adapter is built for every response, so a refresh replaces the rows with the
            // latest server list rather than appending to them.
            GoldElephantAdapter adapter = new GoldElephantAdapter(mContext, datas, R.layout.item_goldelephant_list);
            mLvGoldElephantList.setAdapter(adapter);
        } else {
            // A null or empty result installs an empty adapter, so rows from an earlier response
            // disappear, and then shows the no-result text.
            mLvGoldElephantList.setAdapter(new GoldElephantAdapter(mContext, new ArrayList<GoldElephantBO>(), R.layout.item_goldelephant_list));
            mTvNoResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Divides by 10000 and keeps one decimal with the pattern #.0, using DecimalFormat's default
     * half-even rounding. For example, "123456" gives 12.3456 and prints "12.3", while "5000"
     * prints ".5" because # prints no leading zero. Non-numeric text throws NumberFormatException.
     */
    public static String formatNum(String s) {
        NumberFormat decimalFormat = new DecimalFormat("#.0");
        return decimalFormat.format(Double.parseDouble(s) / 10000);
    }

    /**
     * Channel codes 0–3 map to display names. Anything else, such as the text "null" of a missing
     * channel, gives an empty string.
     */
    private String transWay(String way) {
        String text = "";
        // A digit string too long for an int still matches \d+ and makes parseInt throw, e.g.
        // "99999999999".
        int a = way.matches("\\d+") ? Integer.parseInt(way) : -1;
        switch (a) {
            case 0:
                text = "立保通";
                break;
            case 1:
                text = "太平保宝";
                break;
            case 2:
                text = "统一支付平台";
                break;
            case 3:
                text = "核心";
                break;
        }

        return text;
    }

    /**
     * 查询金象请求
     */
    private void inquiryGoldElephant() {
        // The progress dialog opens first; both the success and the failure callback of
        // mRemoteReponse close it.
        ProgressDialogUtils.show(mContext, "获取信息中...", inquiryGoldElephantTag);
        ISUser user = BaseApplication.getUser_2();
        // The staff id must be numeric text; anything else makes parseLong throw before any
        // request is sent.
        long agentId = Long.parseLong(user.getRawStaffId());
        // Positional arguments for queryPayForDoorInfo, in this order: agent id, policy type, the
        // constant 3 and the device id.
        Object[] params = {agentId, Policy.getPolicyType(), 3, Global.deviceID};
        // Each request gets a new HttpAsyncPostUtils, and all of them share one callback object
        // that tells requests apart by their tag.
        HttpAsyncPostUtils asyncPostUtils = new HttpAsyncPostUtils(mRemoteReponse);
        asyncPostUtils.hessianRequest(inquiryGoldElephantTag, "queryPayForDoorInfo", params, 1, false);
    }

    //金象列表适配器
    class GoldElephantAdapter extends AbsViewHolderAdapter<GoldElephantBO> {

        public GoldElephantAdapter(Context context, List<GoldElephantBO> list,
                                   int itemLayoutId) {
            super(context, list, itemLayoutId);
        }

        /**
         * Fills one row from a GoldElephantBO. The amount is the yuan sign plus formatNum of prem,
         * the start time shows only HH:mm:ss, and the channel code goes through transWay. A null
         * item leaves the row's views as they were.
         */
        @Override
        protected void bindData(int position, GoldElephantBO item) {

            TextView tv_goldele_applycode = getViewFromHolder(R.id.tv_goldele_applycode);
            TextView tv_goldele_insudername = getViewFromHolder(R.id.tv_goldele_insudername);
            TextView tv_goldele_idno = getViewFromHolder(R.id.tv_goldele_idno);
            TextView tv_goldele_amount = getViewFromHolder(R.id.tv_goldele_amount);
            TextView tv_goldele_transfertime = getViewFromHolder(R.id.tv_goldele_transfertime);
            TextView tv_goldele_transferstatus = getViewFromHolder(R.id.tv_goldele_transferstatus);
            TextView tv_goldele_way = getViewFromHolder(R.id.tv_goldele_way);

            if (item != null) {
                tv_goldele_applycode.setText(item.getSendCode());
                tv_goldele_insudername.setText(item.getInsurant());
                tv_goldele_idno.setText(item.getIdCard());
                tv_goldele_amount.setText("￥" + formatNum(item.getPrem().toString()));
                tv_goldele_transfertime.setText(TimeUtils.date2String(item.getStartTime(), "HH:mm:ss"));
                tv_goldele_transferstatus.setText(item.getStatus());
                tv_goldele_way.setText(transWay(item.getChannel()));
            }

        }

    }
}
