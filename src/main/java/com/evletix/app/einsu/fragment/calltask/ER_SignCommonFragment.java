/*
 * Provides the policyholder signature shared by two pages: initSignViews wires the image and
 * buttons and builds a SignatureAPI with one signature object placed by a keyword, and the
 * subclass then supplies the XML content through setSignContent. Tapping the image or the sign
 * button opens the signature dialog. The result comes back through SignatureResultListener to
 * mHandler as message SIGN_INDEX, which shows the bitmap and enables submit. submitSign builds the
 * signed request and its MD5, gets the payload from the subclass and sends it under submitTag. A
 * result of 1 calls onSignSubmitted, and any other reply shows an error.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.listener.SignatureResultListener;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

/**
 * 投保人签名的通用Fragment：回访预览(ER_PreviewFragment)和电子回执(RE_ElectronFragment)共用的签名框、
 * 签名提交及其结果。子类给出签名原文、提交的数据和提交成功后的去处。
 */
public abstract class ER_SignCommonFragment extends TPBaseCenterFragment implements View.OnClickListener {

    /**
     * SignatureResultListener reports every signature as message 20, so the signature object
     * uses index 20 too.
     */
    private static final int SIGN_INDEX = 20;
    private static final String SIGN_KEYWORD = "投保人签名";

    /**
     * Set once by each subclass, these pick the request, the progress dialog and the endpoint that
     * the shared callbacks react to.
     */
    private final int submitTag;
    private final int submitProgressTag;
    private final String submitKey;
    /** 提交失败且回复未说明原因时的提示 */
    private final String submitFailText;

    /**
     * This field is protected, so subclasses can read the current task from it.
     */
    protected BaseApplication application;
    private ImageView img_sign;
    private Button btn_sign, btn_submit;
    /**
     * api stays null if building it fails; every use of it sits inside a try block or a null
     * check.
     */
    private SignatureAPI api;

    /**
     * @param submitTag         提交签名的请求tag
     * @param submitProgressTag 提交时进度框的tag
     * @param submitKey         提交签名的接口
     * @param submitFailText    提交失败的提示
     */
    protected ER_SignCommonFragment(int submitTag, int submitProgressTag, String submitKey, String submitFailText) {
        this.submitTag = submitTag;
        this.submitProgressTag = submitProgressTag;
        this.submitKey = submitKey;
        this.submitFailText = submitFailText;
    }

    /**
     * 提交的数据：任务的编号在前，其后为签名数据
     */
    protected abstract Object[] getSubmitData(String imei, String geoXY, byte[] fileStream, String md5fileStream);

    /**
     * 提交成功后进入下一页
     */
    protected abstract void onSignSubmitted();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = BaseApplication.getInstance();
    }

    /**
     * 签名图片、签名按钮和提交按钮：提交等签名完成后才可用
     */
    protected void initSignViews(ImageView imgSign, Button btnSign, Button btnSubmit) {
        img_sign = imgSign;
        btn_sign = btnSign;
        btn_submit = btnSubmit;
        // Submit waits for a signature; SignatureResultListener sets Global.isDraw.
        Global.isDraw = false;
        // Submit stays disabled until mHandler receives a non-null signature bitmap.
        btn_submit.setEnabled(false);
        initCA_API();
        img_sign.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == img_sign || v == btn_sign) {
            try {
                // A failure here is only printed, and the user gets no message.
                api.showSignatureDialog(SIGN_INDEX);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == btn_submit) {
            // Global.isDraw is a second gate beside the enabled state, and it is static, so it is
            // shared by every page that signs.
            if (Global.isDraw) {
                submitSign();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SIGN_INDEX) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // A null bitmap changes nothing, so submit stays disabled.
                if (bitmap != null) {
                    img_sign.setImageBitmap(bitmap);
                    btn_submit.setEnabled(true);
                    btn_sign.setText("重新签名");
                }
            }
        }
    };

    /**
     * 当前回访任务的保单号，没有时为空串
     */
    protected String getPolicyNum() {
        CallTaskBO callTaskBO = application.getCallTaskBO();
        // A null task and a blank code both yield an empty string.
        if (callTaskBO == null || StringUtils.isTrimEmpty(callTaskBO.getPolicyCode())) {
            return "";
        }
        return callTaskBO.getPolicyCode();
    }

    /**
     * 当前回访任务的投保人，没有时为空串
     */
    protected String getApplyName() {
        CallTaskBO callTaskBO = application.getCallTaskBO();
        if (callTaskBO == null || StringUtils.isTrimEmpty(callTaskBO.getApplyName())) {
            return "";
        }
        return callTaskBO.getApplyName();
    }

    private void initCA_API() {
        try {
            api = new SignatureAPI(getActivity());
            api.setChannel(Global.CA_SIGN_CHANNEL);
            // The signer name is read once, when the views are set up, so it follows the task that
            // was current at that time.
            String signMan = getApplyName();
            // The signature goes where the keyword stands in the signed content.
            SignRule signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            signRule.KWRule_2 = new SignRule.KWRule(SIGN_KEYWORD);
            SignatureObj obj = new SignatureObj(SIGN_INDEX, signRule, new Signer(signMan, signMan));
            obj.isdistinguish = false;
            obj.title = "投保人:" + signMan + "签名";
            obj.titleSpanFromOffset = 0;
            // The span ends three characters before the end of the title: with a two-character
            // name the title has 8 characters, so the span runs from 0 to 5.
            obj.titleSpanToOffset = obj.title.length() - 3;
            api.addSignatureObj(obj);
            api.setOnSignatureResultListener(new SignatureResultListener(mHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 签名原文：保单号、投保人、所签的内容(content，XML)，签名位置关键字在最后
     */
    protected void setSignContent(String content) {
        String policyNum = getPolicyNum();
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<REQUEST>");
        sb.append("<POLICYNO>").append(xml(policyNum)).append("</POLICYNO>");
        sb.append("<APPLYNAME>").append(xml(getApplyName())).append("</APPLYNAME>");
        sb.append(content);
        // The keyword is appended without escaping, so it stays exactly the text the KWRule
        // searches for.
        sb.append("<SIGN>").append(SIGN_KEYWORD).append("</SIGN>");
        sb.append("</REQUEST>");
        try {
            // The content is encoded as UTF-8, and the policy number is passed along with it.
            api.setOrigialContent(new OriginalContent(OriginalContent.CONTENT_TYPE_XML,
                    sb.toString().getBytes("UTF-8"), policyNum, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static String xml(String text) {
        if (text == null) {
            return "";
        }
        // & is replaced first, so the entities added for < and > are not escaped a second time:
        // "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, because the text only goes
        // into element content.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 提交投保人的签名
     */
    private void submitSign() {
        try {
            String imei = "";
            // A null IMEI or MAC address becomes an empty string.
            if (PhoneUtils.getIMEIOrMacAddress() != null) {
                imei = PhoneUtils.getIMEIOrMacAddress();
            }
            String request = api.genSignRequest().toString();
            // The bytes use the platform default charset, while the MD5 is taken from the string
            // itself.
            byte[] fileStream = request.getBytes();
            String md5fileStream = EncryptionMD.encryptMD5ToString(request);
            Object[] data = getSubmitData(imei, getGeoXY(), fileStream, md5fileStream);
            // The dialog appears only after the payload is built, so an exception while building
            // it skips both the dialog and the request.
            ProgressDialogUtils.show(getActivity(), " 提交数据中 ...", submitProgressTag);
            hessianRequest(submitTag, submitKey, data, 1, false);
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
            // Latitude comes first, then longitude, as "<lat,lng>", and this is used only when
            // both are non-blank.
            return "<" + map.get(Global.latitude) + "," + map.get(Global.longitude) + ">";
        }
        // The saved value is used as it is, with no check of its format.
        String _geoXY = SPUtils.getInstance().getString(Global.geoXY);
        if (!StringUtils.isTrimEmpty(_geoXY)) {
            geoXY = _geoXY;
        }
        return geoXY;
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        // A reply that is not a ResultBO is ignored, and no dialog is shown.
        if (submitTag == actionTag && resData instanceof ResultBO) {
            ResultBO resultBO = (ResultBO) resData;
            // Only a result of 1 counts as success. A null or any other result shows errDesc, or
            // submitFailText when errDesc is blank.
            if (resultBO.getResult() != null && resultBO.getResult().intValue() == 1) {
                onSignSubmitted();
            } else if (!StringUtils.isTrimEmpty(resultBO.getErrDesc())) {
                showTipConfirmDialog("", resultBO.getErrDesc(), TIP);
            } else {
                showTipConfirmDialog("", submitFailText, TIP);
            }
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        if (submitTag == actionTag) {
            showTipConfirmDialog("", StringUtils.isTrimEmpty(message) ? submitFailText : message, TIP);
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        if (submitTag == actionTag) {
            // The dismiss uses the progress tag that submitSign showed the dialog with, not
            // submitTag.
            ProgressDialogUtils.dismiss(Integer.valueOf(submitProgressTag));
        }
    }

    @Override
    public void onDestroy() {
        // The signature API is released before the base class is destroyed; a null api, left by a
        // failed setup, is skipped.
        if (api != null) {
            api.finalizeAPI();
        }
        super.onDestroy();
    }
}
