/*
 * Shows the signed-in user's return-visit tasks in a pull-to-refresh list and hands the chosen
 * task on to the next pages. Both the first load and a pull-down refresh go through getTaskList,
 * which sends one remote request tagged getListTag. onResponsSuccess refills the list the adapter
 * shares, onResponsFailed shows the error text, and onResponsFinished always closes the dialog and
 * ends the pull animations. A row's two buttons first store the task as current through
 * chooseTask, then open the next fragment. Upload is enabled only while that task's recording file
 * exists.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.ExtListObjAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FileUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 回访任务列表：电子回访/回执的首页。查询代理人的回访任务，"开始回访"把所选任务存为当前任务
 * (BaseApplication.callTaskBO、Global.taskId)后进入用户须知(MainPager)；"上传"进入回访完成后的上传页。
 */
public class ER_PoclicyListFragemnt extends TPBaseCenterFragment implements XListView.IXListViewListener {

    /**
     * Responses for every request reach the same callbacks, so each handler acts only when the tag
     * matches this one.
     */
    private static final int getListTag = Global.getListTag;

    private BaseApplication application;
    private XListView mListView;
    private TextView tv_error;
    /**
     * The adapter holds this same list, so the reply is copied into it.
     */
    private List<CallTaskBO> mlist = new ArrayList<CallTaskBO>();
    private PolicyListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = BaseApplication.getInstance();
    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.er_policy_listview, null);
        tv_error = (TextView) view.findViewById(R.id.er_error);
        mListView = (XListView) view.findViewById(R.id.er_policy_listview);
        // Pull-down refresh is on and load-more is off, because one reply carries every task.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        // The adapter is built over mlist itself, so mlist must be refilled in place and never
        // reassigned, or the rows would keep showing the old list.
        adapter = new PolicyListAdapter(getActivity(), mlist);
        mListView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initWidgets() {
        setErTitleText("回访任务");
        setErStopTextVisible(false);
    }

    @Override
    protected void initWidgetsEvent() {

    }

    @Override
    protected void initWidgetsData() {
        // Flag 0 shows a blocking progress dialog for the first load.
        getTaskList(0);
    }

    @Override
    protected void doSomeThing() {

    }

    @Override
    public void onRefresh() {
        // Flag 1 sends no dialog, since the list header already shows progress during a pull.
        getTaskList(1);
    }

    @Override
    public void onLoadMore() {
        // Every task comes in one reply, so there is no next page.
        onLoad();
    }

    /**
     * 查询代理人的回访任务
     *
     * @param flag 0: 首次加载，显示进度框；1: 下拉刷新，由列表头显示进度
     */
    private void getTaskList(int flag) {
        ISUser user = BaseApplication.getUser_2();
        // With no user or a blank id no request is sent, so onResponsFinished never runs; onLoad
        // is called here to stop the refresh header from spinning.
        if (user == null || StringUtils.isTrimEmpty(user.getUserId())) {
            showError("未获取到登录用户，请重新登录");
            onLoad();
            return;
        }
        if (flag == 0) {
            ProgressDialogUtils.show(getActivity(), "  正在获取数据中...  ", getListTag);
        }
        // The user id must be numeric text, because Long.valueOf throws NumberFormatException
        // otherwise; only null and blank ids are caught above.
        Object[] params = new Object[]{Long.valueOf(user.getUserId())};
        hessianRequest(getListTag, "getTaskList", params, 1, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        if (actionTag == getListTag) {
            // The list is cleared before the type check, so a reply that is not a List, such as
            // null, leaves it empty and shows the no-tasks message.
            mlist.clear();
            if (resData instanceof List) {
                mlist.addAll((List<CallTaskBO>) resData);
            }
            LogUtils.i("回访任务个数:" + mlist.size());
            // The adapter reads mlist directly, so it must be notified after every change to the
            // list.
            adapter.notifyDataSetChanged();
            if (mlist.isEmpty()) {
                showError("没有找到回访任务！");
            } else {
                tv_error.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        if (actionTag == getListTag) {
            // A blank server message falls back to the fixed failure text.
            showError(StringUtils.isTrimEmpty(message) ? "获取回访任务失败" : message);
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        if (actionTag == getListTag) {
            // The dialog is dismissed by the same tag it was shown with; a refresh never showed
            // one.
            ProgressDialogUtils.dismiss(Integer.valueOf(getListTag));
            // onLoad runs here, after success and failure alike, so the pull animation always
            // ends.
            onLoad();
        }
    }

    private void showError(String message) {
        tv_error.setText(message);
        tv_error.setVisibility(View.VISIBLE);
    }

    /**
     * Ends both pull animations and stamps the header with today's date.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The header shows only the day, with no time of day.
        mListView.setRefreshTime(TimeUtils.getNowTime("yyyy-MM-dd"));
    }

    /**
     * 设为当前回访任务：其他回访页面从BaseApplication.getCallTaskBO()和Global.taskId读取
     */
    private void chooseTask(CallTaskBO task) {
        application.setCallTaskBO(task);
        // A task without an id is stored as 0.
        Global.taskId = task.getTaskId() == null ? 0 : task.getTaskId();
    }

    /**
     * The answer page records the visit to <voice path>/<taskId>/Sound.m4a; that recording is
     * what the upload page sends.
     */
    private boolean hasRecording(CallTaskBO task) {
        // A task with no id has no recording folder, so its upload button stays disabled.
        if (task.getTaskId() == null) {
            return false;
        }
        return FileUtils.checkVoice(FileUtils.getVoicePath(getActivity()) + "/" + task.getTaskId() + "/Sound.m4a");
    }

    /**
     * Fills each row through the base adapter, which asks getPropertyValue for each property name
     * and puts the value into the view at the same index of the id array.
     */
    private class PolicyListAdapter extends ExtListObjAdapter {

        PolicyListAdapter(Context context, List<CallTaskBO> data) {
            // The two buttons have no property; getView binds them. Their indexes, 5 and 6, follow
            // this id array.
            super(context, data, R.layout.er_policy_listview_item,
                    new String[]{"holderName", "insuredName", "policyNo", "date", "prdName", "", ""},
                    new int[]{R.id.er_policylist_holderName, R.id.er_policylist_insuredName,
                            R.id.er_policylist_policyNo, R.id.er_policylist_date, R.id.er_policylist_prdName,
                            R.id.er_policylist_item_btn_visit, R.id.er_policylist_item_btn_upload});
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter stores the row's views as a View[] tag, which is why the cast and
            // the indexes 5 and 6 are valid.
            View rowView = super.getView(position, convertView, parent);
            View[] viewHolders = (View[]) rowView.getTag();
            Button btn_visit = (Button) viewHolders[5];
            Button btn_upload = (Button) viewHolders[6];
            final CallTaskBO task = (CallTaskBO) getItem(position);
            // Rows are reused, so the enabled state is worked out again on every bind by checking
            // whether the file exists.
            btn_upload.setEnabled(hasRecording(task));
            // Listeners are set again on every bind, so a recycled row acts on the task it now
            // shows, which is captured as a final variable.
            btn_visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The task must be stored before navigating, because MainPager and the pages
                    // after it read the current task.
                    chooseTask(task);
                    FragmentUtil.to(getActivity(), new MainPager());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            btn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    chooseTask(task);
                    FragmentUtil.to(getActivity(), new ER_UploadFargment());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            return rowView;
        }

        @Override
        public Object getPropertyValue(Object data, String propertyName) {
            CallTaskBO item = (CallTaskBO) data;
            // Unknown names, including the two blank names that belong to the buttons, yield an
            // empty string.
            Object value = "";
            if ("holderName".equals(propertyName)) {
                value = item.getApplyName();
            } else if ("insuredName".equals(propertyName)) {
                value = item.getInsuredName();
            } else if ("policyNo".equals(propertyName)) {
                value = item.getPolicyCode();
            } else if ("date".equals(propertyName)) {
                value = item.getAcceptDate();
            } else if ("prdName".equals(propertyName)) {
                value = item.getProductName();
            }
            return value;
        }
    }
}
