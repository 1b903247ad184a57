/*
 * Shows the logged-in staff member's callback-reservation list and lets the user edit a customer's
 * preference or reservation time from each row. The flow runs in this order: getReserveList sends
 * request 300, its reply fills mlist and rebuilds the adapter, a row button sets types and
 * ReserveBO and sends request 301, that reply opens one of two popups, and the popup's save button
 * sends request 302. The replies are split by request id in onResponsSuccess, onResponsFailed and
 * onResponsFinished. A successful save closes the popup named by types and shows a dialog whose OK
 * reloads the list. Each request shows progress dialog key 1, and onResponsFinished dismisses it.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.ExtListObjAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.ER_Preference_Pop;
import com.evletix.app.einsu.view.ER_Reserve_Pop;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.evletix.intserv.einsu.call.bmodel.TaskReserveBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约回访List
 *
 */
public class ER_SubscribeFragment extends TPBaseCenterFragment {

    private XListView mListView;
    private PolicyListAdapter adapter;
    /**
     * Item of the most recently tapped row, set in ButtonClick and handed to whichever popup the
     * 301 reply opens.
     */
    private TaskReserveBO ReserveBO;
    /**
     * Replaced wholesale by the list object from each non-empty 300 reply.
     */
    private List<TaskReserveBO> mlist = new ArrayList<TaskReserveBO>();
    /**
     * Detail list from the last non-empty 301 reply; both popups are built from it.
     */
    private List<TaskReserveBO> prefer_mlist = new ArrayList<TaskReserveBO>();
    private BaseApplication application;
    private Handler mHandler = new Handler();
    /**
     * "one" routes the 301 and 302 replies to the preference popup, and any other value routes
     * them to the reservation popup, so it must be set before queryReserveDetail is called.
     */
    private String types = "";
    /**
     * Null until the first reservation popup opens; a successful 302 reply cancels it when types
     * is not "one".
     */
    private ER_Reserve_Pop reservepop;
    private ER_Preference_Pop er_Preference_Pop;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root attributes get no parent layout params
        // here.
        View view = inflater.inflate(R.layout.er_subscribe_fragment, null);
        mListView = (XListView) view.findViewById(R.id.er_subscribe_listview);
        mListView.setPullLoadEnable(false);
        application = BaseApplication.getInstance();
        mHandler = new Handler();
        // A zero delay still defers the first load to a later message on this handler's thread
        // rather than running it inside view creation; flag 0 shows the blocking progress dialog.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getReserveList(0);
            }
        }, 0);

        // initWidgetsEvent installs the same listeners again, so a change to refresh behaviour
        // must be made in both places.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 2000 ms, then reloads with flag 1, so only the list header
                // shows progress; onLoad stops that header when request 300 finishes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getReserveList(1);
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }

                }, 2000);
            }
        });
        return view;
    }

    //查询预约回访列表
    private void getReserveList(int flag) {
        ISUser user = BaseApplication.getUser_2();
        String zh = "";
        if (user != null && !StringUtils.isTrimEmpty(user.getRawStaffId())) zh = user.getRawStaffId();
        // Flag 0 is used for the initial load and the reload after a save, and flag 1 for
        // pull-to-refresh.
        if (flag == 0) {
            ProgressDialogUtils.show(getActivity(), "  正在获取数据中...  ", 1);
        }
        Object[] objects = new Object[]{zh, 3, Global.deviceID};
        try {
            hessianRequest(300, "queryReserveListKey", objects, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while starting the request reach this toast; server-side
            // failures come back through onResponsFailed.
            ToastUtils.showLong("网络或数据异常");
        }
    }

    @Override
    public void onResponsSuccess(int requestId, Object responseObject) {
        super.onResponsSuccess(requestId, responseObject);
        if (requestId == 300) {
            if (responseObject != null && responseObject instanceof List) {
                List<TaskReserveBO> list = (List<TaskReserveBO>) responseObject;
                LogUtils.i("预约回访数据个数:===========================" + list.size());

                // An empty reply empties the list on screen, so no earlier customer stays listed.
                if (list.size() > 0) {
                    // The reply list itself becomes mlist, and a fresh adapter is built around it.
                    mlist = list;
                    adapterItemData();
                } else if (adapter != null) {
                    mlist.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestId == 301) {
            if (responseObject != null && responseObject instanceof List) {
                List<TaskReserveBO> list = (List<TaskReserveBO>) responseObject;
                LogUtils.i("数据个数:===========================" + list.size());
                // An empty detail reply opens no popup, and the progress dialog is still dismissed
                // in onResponsFinished.
                if (list.size() > 0) {
                    this.prefer_mlist = list;
                    if ("one".equals(types)) {
                        showpreferencePopWindow();
                    } else {
                        showreservePopWindow();
                    }
                }
            }
        } else if (requestId == 302) {
            if (responseObject != null && responseObject instanceof ResultBO) {
                ResultBO resultbo = (ResultBO) responseObject;
                // A result of 1 means saved: the popup that made the save closes, and the confirm
                // dialog's OK reloads the list. Any other result shows the server's error text and
                // leaves the popup open for another try.
                if (resultbo.getResult() == 1) {
                    if ("one".equals(types)) {
                        er_Preference_Pop.cancel();
                    } else {
                        reservepop.cancel();
                    }

                    showTipConfirmDialogs("", "保存成功!", 2);

                } else {
                    showTipConfirmDialog("", resultbo.getErrDesc(), 2);
                }
            }
        }
    }

    @Override
    public void onResponsFailed(int requestId, String o_msg) {
        super.onResponsFailed(requestId, o_msg);
        if (requestId == 300) {
            if (!StringUtils.isTrimEmpty(o_msg))
                showTipConfirmDialog("", o_msg, 2);
        } else if (requestId == 301) {
            if (!StringUtils.isTrimEmpty(o_msg))
                showTipConfirmDialog("", o_msg, 2);
        } else if (requestId == 302) {
            if (!StringUtils.isTrimEmpty(o_msg))
                showTipConfirmDialog("", o_msg, 2);
        }
    }

    @Override
    public void onResponsFinished(int requestId) {
        super.onResponsFinished(requestId);
        // Key 1 is dismissed even after a flag 1 refresh that showed no dialog; only request 300
        // also resets the pull header.
        if (requestId == 300) {
            System.gc();
            ProgressDialogUtils.dismiss(Integer.valueOf(1));
            onLoad();
        } else if (requestId == 301) {
            System.gc();
            ProgressDialogUtils.dismiss(Integer.valueOf(1));
        } else if (requestId == 302) {
            System.gc();
            ProgressDialogUtils.dismiss(Integer.valueOf(1));
        }
    }

    /**
     * Stops both the header and footer animations and stamps the refresh time as a yyyy-MM-dd
     * date.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtils.getNowTime("yyyy-MM-dd"));
    }

    private void adapterItemData() {
        if (mlist.size() > 0) {
            // The from keys and to ids pair up by index, eight of each. The last three keys are
            // empty, so getPropertyValue returns "" for them, and getView fills views 5 to 7
            // itself.
            adapter = new PolicyListAdapter(getActivity(), mlist, R.layout.er_subscribe_list_item, new String[]{"holderName", "insuredName", "policyNo", "date", "prdName", "", "", ""},
                    new int[]{R.id.er_subscribe_holderName, R.id.er_subscribe_insuredName, R.id.er_subscribe_policyNo, R.id.er_subscribe_date,
                            R.id.er_subscribe_prdName, R.id.er_subscribe_status, R.id.er_subscribe_preference, R.id.er_subscribe_time});
            mListView.setAdapter(adapter);
        }
    }

    private class PolicyListAdapter extends ExtListObjAdapter {
        public PolicyListAdapter(Context context, List<TaskReserveBO> data, int layout, String[] from, int[] to) {
            super(context, data, layout, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter keeps the row's views in its tag as an array in the same order as
            // the to ids, so index 5 is the status view, 6 the preference view and 7 the time
            // view.
            View rowView = super.getView(position, convertView, parent);
            View[] viewHolders = (View[]) rowView.getTag();
            TextView er_subscribe_status = (TextView) viewHolders[5];
            TextView er_subscribe_preference = (TextView) viewHolders[6];
            TextView er_subscribe_time = (TextView) viewHolders[7];
            TaskReserveBO er_Subscribe = (TaskReserveBO) getItem(position);
            int m = er_Subscribe.getReserveMode();
            // A reservation time that is null, the literal text "null", or empty all count as not
            // reserved.
            if (er_Subscribe.getReserveTime() == null || "null".equals(er_Subscribe.getReserveTime()) || "".equals(er_Subscribe.getReserveTime())) {
                er_subscribe_status.setText("未预约");
            } else {
                er_subscribe_status.setText("已预约");
            }
            // Mode 1 hides the time button with INVISIBLE, which keeps its space in the row. Any
            // other mode shows it; the preference label is the same either way.
            if (m == 1) {
                er_subscribe_preference.setText("偏好设置");
                er_subscribe_time.setVisibility(View.INVISIBLE);
            } else {
                er_subscribe_preference.setText("偏好设置");
                er_subscribe_time.setVisibility(View.VISIBLE);
                er_subscribe_time.setText("预约时间");
            }
            // Rows are recycled, so the position tag and listeners are rebound on every call;
            // ButtonClick reads this tag to find the item.
            er_subscribe_preference.setTag(R.string.view_tag_code, position);
            er_subscribe_time.setTag(R.string.view_tag_code, position);
            er_subscribe_preference.setOnClickListener(new ButtonClick());
            er_subscribe_time.setOnClickListener(new ButtonClick());
            return rowView;
        }

        @Override
        public Object getPropertyValue(Object data, String propertyName) {
            TaskReserveBO item = (TaskReserveBO) data;
            Object as = "";
            if ("holderName".equals(propertyName)) {
                as = item.getApplyName();
            } else if ("insuredName".equals(propertyName)) {
                as = item.getInsuredName();
            } else if ("policyNo".equals(propertyName)) {
                as = item.getPolicyCode();
            } else if ("date".equals(propertyName)) {
                as = item.getAcceptDate() == null ? new Date() : item.getAcceptDate();
            } else if ("prdName".equals(propertyName)) {
                as = item.getProductName();
            }
            return as;
        }

        private class ButtonClick implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // ReserveBO and types are stored before the request because the 301 reply reads
                // both to build the right popup. The mode argument is 1 for preference and 2 for
                // reservation time.
                int position = (Integer) view.getTag(R.string.view_tag_code);
                ReserveBO = (TaskReserveBO) getItem(position);
                String customerId = ReserveBO.getCustomerId();
                switch (view.getId()) {
                    case R.id.er_subscribe_preference:
                        types = "one";
                        queryReserveDetail(customerId, 1);//偏好设置
                        break;
                    case R.id.er_subscribe_time:
                        types = "two";
                        queryReserveDetail(customerId, 2);//预约时间
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 偏好设置
     */
    private void showpreferencePopWindow() {
        // Built from the detail list and the tapped item; the save listener is attached after
        // show, on the popup's own save view.
        er_Preference_Pop = new ER_Preference_Pop(getActivity(), prefer_mlist, ReserveBO);
        er_Preference_Pop.show();
        er_Preference_Pop.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A null selection means no preference was chosen, so the user is prompted and
                // nothing is sent.
                if ((Integer) er_Preference_Pop.time.getSelected() != null) {
                    er_Preference_Pop.taskReserveBO.setPreferType((Integer) er_Preference_Pop.time.getSelected());
                    er_Preference_Pop.taskReserveBO.setType(1);
                    // This local list shadows the field. The popup's object is wrapped as the
                    // single element of its own bos list before saving, and the field list is left
                    // untouched.
                    List<TaskReserveBO> prefer_mlist = new ArrayList<TaskReserveBO>();
                    prefer_mlist.add(er_Preference_Pop.taskReserveBO);
                    er_Preference_Pop.taskReserveBO.setBos(prefer_mlist);
                    setReserve(er_Preference_Pop.taskReserveBO);
                } else {
                    showTipConfirmDialog("", "请选择偏好设置", 2);
                }
            }
        });
    }

    /**
     * 预约设置
     */
    private void showreservePopWindow() {
        reservepop = new ER_Reserve_Pop(getActivity(), prefer_mlist, ReserveBO);
        reservepop.show();
        reservepop.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The reservation popup's object is sent as it stands, with no selection check
                // here.
                setReserve(reservepop.taskReserveBO);
            }
        });
    }


    //查询回访详情
    private void queryReserveDetail(String customerId, int model) {
        ProgressDialogUtils.show(getActivity(), "  获取数据中...  ", 1);
        // The customer id and mode come from ButtonClick; the reply arrives under request id 301.
        Object[] objects = new Object[]{customerId, model, 3, Global.deviceID};
        try {
            hessianRequest(301, "queryTaskReserveDetailKey", objects, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong("网络或数据异常");
        }

    }

    //保存回访详情
    public void setReserve(TaskReserveBO taskReserveBO) {
        ProgressDialogUtils.show(getActivity(), "  保存数据中...  ", 1);
        // The reply arrives under request id 302, where result 1 counts as success.
        Object[] objects = new Object[]{taskReserveBO, 3, Global.deviceID};
        try {
            hessianRequest(302, "setTaskReserveKey", objects, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong("网络或数据异常");
        }

    }

    /**
     * Unlike showTipConfirmDialog, this variant acts on the answer: button tag 1 with flag 2
     * reloads the list with a progress dialog, which is the only combination its one caller uses.
     */
    private void showTipConfirmDialogs(String title, String msg, final int flag) {
        DialogHelper.showChoiceDialog(getActivity(),
                title, msg, "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                    @Override
                    public void onYesNoButtonClick(int tag) {
                        if (tag == 1 && flag == 2) {
                            getReserveList(0);
                        }
                    }
                });
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initWidgetsEvent() {
        // Same listeners as in oninitCenterView; whichever is installed last stays in effect.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Reloads with flag 1 after 2000 ms, matching the refresh in oninitCenterView.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getReserveList(1);
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }

                }, 2000);
            }
        });
    }

    @Override
    protected void initWidgetsData() {
        // Hides the base fragment's index label and stop text and sets the screen title.
        tv_index.setVisibility(View.INVISIBLE);
        setErStopTextVisible(false);
        setErTitleText(getResources().getString(R.string.er_subscribe));
    }

    @Override
    protected void doSomeThing() {

    }

}
