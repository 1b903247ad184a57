package com.evletix.app.einsu.fragment.calltask;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.listener.SignatureResultListener;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

/**
 * 电子回执：投保人确认已收到保险合同并签名，提交后回执回销。
 * 只有回执的任务(无taskId)进入回执成功页(RE_SuccessFragment)，回执加回访的任务进入RE_CallSuccessFragment。
 */
public class RE_ElectronFragment extends TPBaseCenterFragment implements View.OnClickListener {

    private static final int submitCaDataTag = 213;
    private static final int submitCaDataProgressTag = 214;
    /**
     * SignatureResultListener reports every signature as message 20, so the signature object
     * uses index 20 too.
     */
    private static final int SIGN_INDEX = 20;
    private static final String SIGN_KEYWORD = "投保人签名";

    private BaseApplication application;
    private TextView tv_content;
    private ImageView img_sign;
    private Button btn_sign, btn_submit;
    private SignatureAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = BaseApplication.getInstance();
    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.re_electron_fragment, null);
        tv_content = (TextView) view.findViewById(R.id.re_electron_tv_content);
        img_sign = (ImageView) view.findViewById(R.id.re_electron_img_sign);
        btn_sign = (Button) view.findViewById(R.id.re_electron_btn_sign);
        btn_submit = (Button) view.findViewById(R.id.re_electron_btn_submit);
        // Submit waits for a signature; SignatureResultListener sets Global.isDraw.
        Global.isDraw = false;
        btn_submit.setEnabled(false);
        tv_content.setText(getReceiptText());
        initCA_API();
        img_sign.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.re_electron_img_sign:
            case R.id.re_electron_btn_sign:
                try {
                    api.showSignatureDialog(SIGN_INDEX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.re_electron_btn_submit:
                if (Global.isDraw) {
                    submitSign();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SIGN_INDEX) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    img_sign.setImageBitmap(bitmap);
                    btn_submit.setEnabled(true);
                    btn_sign.setText("重新签名");
                }
            }
        }
    };

    private String getReceiptText() {
        String policyNum = "";
        String applyName = "";
        CallTaskBO callTaskBO = application.getCallTaskBO();
        if (callTaskBO != null) {
            policyNum = StringUtils.isTrimEmpty(callTaskBO.getPolicyCode()) ? "" : callTaskBO.getPolicyCode();
            applyName = StringUtils.isTrimEmpty(callTaskBO.getApplyName()) ? "" : callTaskBO.getApplyName();
        }
        return "本人" + applyName + "已收到保单号为" + policyNum + "的保险合同及保险条款，特此签收。";
    }

    private void initCA_API() {
        try {
            api = new SignatureAPI(getActivity());
            api.setChannel(Global.CA_SIGN_CHANNEL);
            String policyNum = "";
            String signMan = "";
            CallTaskBO callTaskBO = application.getCallTaskBO();
            if (callTaskBO != null) {
                policyNum = StringUtils.isTrimEmpty(callTaskBO.getPolicyCode()) ? "" : callTaskBO.getPolicyCode();
                signMan = StringUtils.isTrimEmpty(callTaskBO.getApplyName()) ? "" : callTaskBO.getApplyName();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<REQUEST>");
            sb.append("<POLICYNO>").append(xml(policyNum)).append("</POLICYNO>");
            sb.append("<APPLYNAME>").append(xml(signMan)).append("</APPLYNAME>");
            sb.append("<CONTENT>").append(xml(getReceiptText())).append("</CONTENT>");
            sb.append("<SIGN>").append(SIGN_KEYWORD).append("</SIGN>");
            sb.append("</REQUEST>");
            api.setOrigialContent(new OriginalContent(OriginalContent.CONTENT_TYPE_XML,
                    sb.toString().getBytes("UTF-8"), policyNum, null));
            // The signature goes where the keyword stands in the signed content.
            SignRule signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            signRule.KWRule_2 = new SignRule.KWRule(SIGN_KEYWORD);
            SignatureObj obj = new SignatureObj(SIGN_INDEX, signRule, new Signer(signMan, signMan));
            obj.isdistinguish = false;
            obj.title = "投保人:" + signMan + "签名";
            obj.titleSpanFromOffset = 0;
            obj.titleSpanToOffset = obj.title.length() - 3;
            api.addSignatureObj(obj);
            api.setOnSignatureResultListener(new SignatureResultListener(mHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String xml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 提交回执签名：回执号必有，只有回执的任务没有taskId
     */
    private void submitSign() {
        try {
            CallTaskBO callTaskBO = application.getCallTaskBO();
            String imei = "";
            if (PhoneUtils.getIMEIOrMacAddress() != null) {
                imei = PhoneUtils.getIMEIOrMacAddress();
            }
            String request = api.genSignRequest().toString();
            byte[] fileStream = request.getBytes();
            String md5fileStream = EncryptionMD.encryptMD5ToString(request);
            ProgressDialogUtils.show(getActivity(), " 提交数据中 ...", submitCaDataProgressTag);
            Object[] data = new Object[]{callTaskBO.getTaskId(), callTaskBO.getRcptId(), 3, imei, getGeoXY(),
                    fileStream, md5fileStream};
            hessianRequest(submitCaDataTag, Global.submitCaDataKey, data, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location as ER_AgentFragment sends it: the application's latitude and longitude, else the
     * saved Global.geoXY, else a fixed default.
     */
    private String getGeoXY() {
        String geoXY = "<31.23962856,121.65653679>";
        HashMap<String, String> map = application.getMap();
        if (map != null && !StringUtils.isTrimEmpty(map.get(Global.longitude))
                && !StringUtils.isTrimEmpty(map.get(Global.latitude))) {
            return "<" + map.get(Global.latitude) + "," + map.get(Global.longitude) + ">";
        }
        String _geoXY = SPUtils.getInstance().getString(Global.geoXY);
        if (!StringUtils.isTrimEmpty(_geoXY)) {
            geoXY = _geoXY;
        }
        return geoXY;
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        if (submitCaDataTag == actionTag && resData instanceof ResultBO) {
            ResultBO resultBO = (ResultBO) resData;
            if (resultBO.getResult() != null && resultBO.getResult().intValue() == 1) {
                if (application.getCallTaskBO().getTaskId() == null) {
                    FragmentUtil.to(getActivity(), new RE_SuccessFragment());
                } else {
                    FragmentUtil.to(getActivity(), new RE_CallSuccessFragment());
                }
            } else if (!StringUtils.isTrimEmpty(resultBO.getErrDesc())) {
                showTipConfirmDialog("", resultBO.getErrDesc(), TIP);
            } else {
                showTipConfirmDialog("", "回执签收失败", TIP);
            }
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        if (submitCaDataTag == actionTag) {
            showTipConfirmDialog("", StringUtils.isTrimEmpty(message) ? "回执签收失败" : message, TIP);
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        if (submitCaDataTag == actionTag) {
            ProgressDialogUtils.dismiss(Integer.valueOf(submitCaDataProgressTag));
        }
    }

    @Override
    public void onDestroy() {
        if (api != null) {
            api.finalizeAPI();
        }
        super.onDestroy();
    }
}
