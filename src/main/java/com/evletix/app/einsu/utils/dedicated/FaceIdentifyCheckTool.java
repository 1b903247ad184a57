/*
 * Shows a modal, non-cancelable progress dialog while a remote "verifyFaceDiscern" call checks a
 * captured image against customer data, then reports the outcome through
 * FaceIdentifyResultListener. The constructor builds the dialog once and its views are reused on
 * every run. startFaceIdentify stores the listener and either reports success at once or shows the
 * dialog and sends an asynchronous request. The response is routed by action tag to the result
 * handler: code 1 closes the dialog, and any other outcome leaves it open with a message and a
 * confirm button that only dismisses it. Each start call replaces the stored listener.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 人脸识别验证工具类
 */

public class FaceIdentifyCheckTool {
    private final String LOG_PREFIX = "FaceIdentifyCheckTool--";

    /**
     * Tag sent with the request and checked in both response callbacks, which ignore any other
     * tag.
     */
    private final int ACTION_TAG_FACE_IDENTIFY = 1000;

    private FaceIdentifyResultListener mListener;

    private Context mContext;

    private Dialog mDialog;
    private TextView tvTip;
    private Button btnConfirm;

    private String mOrganId;
    private Long mApplyId;
    private String mAgentId;

    /**
     * The three ids are kept for the lifetime of the tool and sent as the first three request
     * parameters on every run.
     */
    public FaceIdentifyCheckTool(Context context, String orgranId, Long applyId, String agentId) {
        mContext = context;
        mOrganId = orgranId;
        mApplyId = applyId;
        mAgentId = agentId;
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        mDialog.setContentView(R.layout.dialog_face_identify_tip);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Dialog window is half the screen in each direction; for example a 1080x1920 screen gives
        // 540x960.
        mDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(mContext) / 2, ScreenUtils.getScreenHeight(mContext) / 2);
        tvTip = (TextView) mDialog.findViewById(R.id.tv_tip);
        btnConfirm = (Button) mDialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mConfirmClickListener);
    }

    /**
     * 开始人脸识别
     */
    public void startFaceIdentify(byte[] imageData, ApplyCustomerBO custBo, FaceIdentifyResultListener listener) {
        // Stored before branching because both the immediate path and the later async callbacks
        // call it; a null listener throws on either path.
        mListener = listener;
        //非身份证不做人脸识别验证
        if(custBo.getIdType() != 1) {
            mListener.onSuccess();
        } else {
            // Tip text is reset and confirm hidden because a previous failure may have left a
            // message and a visible button, and the non-cancelable dialog then offers no way to
            // close it until a result arrives.
            tvTip.setText("人像识别中...");
            btnConfirm.setVisibility(View.GONE);
            mDialog.show();
            requestFaceIdentify(custBo, imageData);
        }
    }

    private void requestFaceIdentify(ApplyCustomerBO custBo, byte[] imageData) {
        LogUtils.i("TTT", LOG_PREFIX + "organId: " + mOrganId);
        LogUtils.i("TTT", LOG_PREFIX + "mApplyId: " + mApplyId);
        LogUtils.i("TTT", LOG_PREFIX + "mAgentId: " + mAgentId);
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(mRemoteReponse);
        // Positional parameters: organ id, apply id, agent id, a fixed 3L, the customer object,
        // the image bytes and the global device id.
        Object[] params = {mOrganId, mApplyId, mAgentId, 3L, custBo, imageData, Global.deviceID};
        httpUtils.hessianRequest(ACTION_TAG_FACE_IDENTIFY, "verifyFaceDiscern", params, 1, false);
    }

    private IRemoteResponse mRemoteReponse = new IRemoteResponse() {

        @Override
        public void onResponsSuccess(final int actionTag, final Object resData) {
            switch (actionTag) {
                case ACTION_TAG_FACE_IDENTIFY:
                    performReqFaceIdentifyRespSucc(resData);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResponsFailed(final int actionTag, final String message) {
            switch (actionTag) {
                case ACTION_TAG_FACE_IDENTIFY:
                    // A transport failure closes the dialog and shows a toast instead of leaving
                    // the message in the dialog as the result codes do.
                    mDialog.dismiss();
                    ToastUtils.showLong("人脸识别接口响应失败或数据异常!");
                    mListener.onFail();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResponsFinished(final int actionTag) {

        }

        @Override
        public Boolean customManageResponsSuccess() {
            return false;

        }
    };

    /**
     * [人脸识别接口]请求成功
     */
    private void performReqFaceIdentifyRespSucc(Object resData) {
        // A null payload is treated as a failure, the same as a failed call.
        if (resData == null) {
            mDialog.dismiss();
            ToastUtils.showLong("人脸识别接口resData==null");
            mListener.onFail();
        } else {
            // The payload is cast without a check, so any type other than Results throws
            // ClassCastException here.
            Results r = (Results) resData;
            LogUtils.i("TTT", "performReqFaceIdentifyRespSucc()--" + "r.getResultCode()" + r.getResultCode());
            if (r.getResultCode() == 1) {
                mDialog.dismiss();
                mListener.onSuccess();
            } else if (r.getResultCode() == 2) {
                tvTip.setText(r.getResultDesc());
                btnConfirm.setVisibility(View.VISIBLE);
                mListener.onFail();
            } else {
                tvTip.setText("识别失败,未知的返回码:" + r.getResultCode());
                btnConfirm.setVisibility(View.VISIBLE);
                mListener.onFail();
            }
        }
    }

    /**
     * Only dismisses the dialog; the listener has already been told of the failure.
     */
    private View.OnClickListener mConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            mDialog.dismiss();
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 人脸识别结果回调接口
     */
    public interface FaceIdentifyResultListener {
        void onSuccess();

        void onFail();
    }

}
