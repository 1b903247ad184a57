/*
 * Shows a receipt sentence built from the applicant's name and the policy number and lets the
 * customer sign it. The signature and the same sentence are then handed to ER_SignCommonFragment
 * for submission. The constructor gives the base class its two request tags, its submit key and
 * the failure text. The overrides getSubmitData and onSignSubmitted supply the request arguments
 * and choose the page that follows.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;

/**
 * 电子回执：投保人确认已收到保险合同并签名，提交后回执回销。
 * 只有回执的任务(无taskId)进入回执成功页(RE_SuccessFragment)，回执加回访的任务进入RE_CallSuccessFragment。
 */
public class RE_ElectronFragment extends ER_SignCommonFragment {

    private static final int submitCaDataTag = 213;
    private static final int submitCaDataProgressTag = 214;

    private TextView tv_content;

    public RE_ElectronFragment() {
        // Passes the submit tag, the progress tag, the submit key and the text for a failed
        // submission to the shared signing base.
        super(submitCaDataTag, submitCaDataProgressTag, Global.submitCaDataKey, "回执签收失败");
    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.re_electron_fragment, null);
        tv_content = (TextView) view.findViewById(R.id.re_electron_tv_content);
        tv_content.setText(getReceiptText());
        initSignViews((ImageView) view.findViewById(R.id.re_electron_img_sign),
                (Button) view.findViewById(R.id.re_electron_btn_sign),
                (Button) view.findViewById(R.id.re_electron_btn_submit));
        // The sentence shown in tv_content is also set as the signed content, passed through xml
        // and wrapped in CONTENT, so the text the customer reads is the text that gets signed.
        setSignContent("<CONTENT>" + xml(getReceiptText()) + "</CONTENT>");
        return view;
    }

    @Override
    protected void initWidgets() {
        setErTitleText("电子回执");
        setErStopTextVisible(false);
    }

    @Override
    protected void initWidgetsEvent() {

    }

    @Override
    protected void initWidgetsData() {

    }

    @Override
    protected void doSomeThing() {

    }

    private String getReceiptText() {
        // Built fresh on each call. oninitCenterView calls it twice, so the label and the signed
        // content match only while the base getters return the same values.
        return "本人" + getApplyName() + "已收到保单号为" + getPolicyNum() + "的保险合同及保险条款，特此签收。";
    }

    /**
     * 提交回执签名：回执号必有，只有回执的任务没有taskId
     */
    @Override
    protected Object[] getSubmitData(String imei, String geoXY, byte[] fileStream, String md5fileStream) {
        CallTaskBO callTaskBO = application.getCallTaskBO();
        // Seven arguments in this order: the task id (null for a receipt-only task), the receipt
        // id, the constant 3, the device id, the location, the signature bytes and their MD5.
        return new Object[]{callTaskBO.getTaskId(), callTaskBO.getRcptId(), 3, imei, geoXY, fileStream, md5fileStream};
    }

    @Override
    protected void onSignSubmitted() {
        // Reads the task from the application at this moment rather than from a cached copy, so
        // the branch follows the task current when the submission succeeds.
        if (application.getCallTaskBO().getTaskId() == null) {
            FragmentUtil.to(getActivity(), new RE_SuccessFragment());
        } else {
            FragmentUtil.to(getActivity(), new RE_CallSuccessFragment());
        }
    }
}
