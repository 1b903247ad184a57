/*
 * Loads the current task's questions and answers, lists them, and lets the policyholder sign them
 * through the shared signing flow of ER_SignCommonFragment. initWidgetsData requests the list. On
 * success the list goes to the application, the adapter is rebuilt, and setSignContent builds the
 * XML the signature covers, so there is signed content only after that reply. The signature is
 * submitted with the task id and the type 3, and success opens ER_AgentFragment.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.ER_PreviewTopicrAdapter;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.call.bmodel.CallQuestionViewBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;

import java.util.ArrayList;
import java.util.List;

/**
 * 回访预览：列出本次回访的问题及客户的答案，投保人签名确认后提交，进入代理人承诺(ER_AgentFragment)。
 * 答题完成后(ER_AnswerFragment)或任务已答完题(callStatus 3)时进入。
 */
public class ER_PreviewFragment extends ER_SignCommonFragment {

    /**
     * 查询回访问答的接口
     */
    private static final String getPreviewQuestionListKey = "getPreviewQuestionList";
    /**
     * This tag separates the question query from the submit reply, which the base class handles
     * under preViewSubmitSignCaTag.
     */
    private static final int getPreviewQuestionListTag = Global.getPreviewQuestionListTag;
    private static final int preViewSubmitSignCaTag = Global.preViewSubmitSignCaTag;
    private static final int preViewsubmitSignCaProgressTag = Global.preViewsubmitSignCaProgressTag;

    private ListView mListView;
    private List<CallQuestionViewBO> questionList = new ArrayList<CallQuestionViewBO>();

    public ER_PreviewFragment() {
        // The base class uses these tags, the submit key and the fallback text to send the
        // signature and to show its result.
        super(preViewSubmitSignCaTag, preViewsubmitSignCaProgressTag, Global.preViewSubmitSignCaKey, "提交签名失败");
    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.er_preview_fragment, null);
        mListView = (ListView) view.findViewById(R.id.er_preview_listview);
        mListView.setAdapter(new ER_PreviewTopicrAdapter(getActivity(), questionList));
        // initSignViews also builds the signature API, which setSignContent needs when the
        // question reply arrives.
        initSignViews((ImageView) view.findViewById(R.id.er_preview_img_sign),
                (Button) view.findViewById(R.id.er_preview_btn_sign),
                (Button) view.findViewById(R.id.er_preview_btn_submit));
        return view;
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initWidgetsEvent() {

    }

    @Override
    protected void initWidgetsData() {
        setErTitleText("回访确认");
        queryQuestionList();
    }

    @Override
    protected void doSomeThing() {

    }

    /**
     * 查询本次回访的问题及答案
     */
    private void queryQuestionList() {
        CallTaskBO callTaskBO = application.getCallTaskBO();
        ProgressDialogUtils.show(getActivity(), "  正在获取数据中...  ", getPreviewQuestionListTag);
        // The request takes the task id, the same type 3 that getSubmitData sends, and the device
        // id.
        Object[] params = new Object[]{callTaskBO.getTaskId(), 3, Global.deviceID};
        hessianRequest(getPreviewQuestionListTag, getPreviewQuestionListKey, params, 1, false);
    }

    /**
     * 签名原文：保单号、投保人、每道问题及答案，签名位置关键字在最后
     */
    private void setSignContent() {
        StringBuilder sb = new StringBuilder();
        sb.append("<QUESTIONLIST>");
        for (CallQuestionViewBO bo : questionList) {
            sb.append("<QUESTION>");
            // '|' is stripped from the question text before escaping. xml() escapes &, < and > and
            // turns a null answer into an empty string.
            sb.append("<CONTENT>").append(xml(StringUtils.replaceValue(bo.getQutestion(), "|", ""))).append("</CONTENT>");
            sb.append("<ANSWER>").append(xml(bo.getAnswerDesc())).append("</ANSWER>");
            sb.append("</QUESTION>");
        }
        sb.append("</QUESTIONLIST>");
        // This calls the base overload, which wraps the question list with the policy number, the
        // applicant name and the signature keyword.
        setSignContent(sb.toString());
    }

    /**
     * 提交投保人的签名
     */
    @Override
    protected Object[] getSubmitData(String imei, String geoXY, byte[] fileStream, String md5fileStream) {
        // The task id is unboxed to a long here.
        long taskId = application.getCallTaskBO().getTaskId();
        return new Object[]{taskId, 3, imei, geoXY, fileStream, md5fileStream};
    }

    @Override
    protected void onSignSubmitted() {
        FragmentUtil.to(getActivity(), new ER_AgentFragment());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        if (getPreviewQuestionListTag == actionTag) {
            questionList.clear();
            if (resData instanceof List) {
                questionList.addAll((List<CallQuestionViewBO>) resData);
            }
            // The same list is handed to the application so that later pages can read the answers.
            application.setQuestionViewBoList(questionList);
            LogUtils.i("回访问答个数:" + questionList.size());
            // A new adapter is set instead of notifying the old one.
            mListView.setAdapter(new ER_PreviewTopicrAdapter(getActivity(), questionList));
            setSignContent();
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        if (getPreviewQuestionListTag == actionTag) {
            // After a failure the list stays empty and no signed content is set.
            showTipConfirmDialog("", StringUtils.isTrimEmpty(message) ? "获取回访问答失败" : message, TIP);
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        if (getPreviewQuestionListTag == actionTag) {
            // Only the query's progress dialog is closed here; the base class closes the submit
            // dialog by its own tag.
            ProgressDialogUtils.dismiss(Integer.valueOf(getPreviewQuestionListTag));
        }
    }
}
