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
import android.widget.ListView;

import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.ER_PreviewTopicrAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.listener.SignatureResultListener;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.call.bmodel.CallQuestionViewBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 回访预览：列出本次回访的问题及客户的答案，投保人签名确认后提交，进入代理人承诺(ER_AgentFragment)。
 * 答题完成后(ER_AnswerFragment)或任务已答完题(callStatus 3)时进入。
 */
public class ER_PreviewFragment extends TPBaseCenterFragment implements View.OnClickListener {

    /**
     * 查询回访问答的接口
     */
    private static final String getPreviewQuestionListKey = "getPreviewQuestionList";
    private static final int getPreviewQuestionListTag = Global.getPreviewQuestionListTag;
    private static final int preViewSubmitSignCaTag = Global.preViewSubmitSignCaTag;
    private static final int preViewsubmitSignCaProgressTag = Global.preViewsubmitSignCaProgressTag;
    /**
     * SignatureResultListener reports every signature as message 20, so the signature object
     * uses index 20 too.
     */
    private static final int SIGN_INDEX = 20;
    private static final String SIGN_KEYWORD = "投保人签名";

    private BaseApplication application;
    private ListView mListView;
    private ImageView img_sign;
    private Button btn_sign, btn_submit;
    private SignatureAPI api;
    private List<CallQuestionViewBO> questionList = new ArrayList<CallQuestionViewBO>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = BaseApplication.getInstance();
    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.er_preview_fragment, null);
        mListView = (ListView) view.findViewById(R.id.er_preview_listview);
        img_sign = (ImageView) view.findViewById(R.id.er_preview_img_sign);
        btn_sign = (Button) view.findViewById(R.id.er_preview_btn_sign);
        btn_submit = (Button) view.findViewById(R.id.er_preview_btn_submit);
        // Submit waits for a signature; SignatureResultListener sets Global.isDraw.
        Global.isDraw = false;
        btn_submit.setEnabled(false);
        mListView.setAdapter(new ER_PreviewTopicrAdapter(getActivity(), questionList));
        initCA_API();
        img_sign.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.er_preview_img_sign:
            case R.id.er_preview_btn_sign:
                try {
                    api.showSignatureDialog(SIGN_INDEX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.er_preview_btn_submit:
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

    /**
     * 查询本次回访的问题及答案
     */
    private void queryQuestionList() {
        CallTaskBO callTaskBO = application.getCallTaskBO();
        ProgressDialogUtils.show(getActivity(), "  正在获取数据中...  ", getPreviewQuestionListTag);
        Object[] params = new Object[]{callTaskBO.getTaskId(), 3, Global.deviceID};
        hessianRequest(getPreviewQuestionListTag, getPreviewQuestionListKey, params, 1, false);
    }

    private void initCA_API() {
        try {
            api = new SignatureAPI(getActivity());
            api.setChannel(Global.CA_SIGN_CHANNEL);
            String signMan = "";
            CallTaskBO callTaskBO = application.getCallTaskBO();
            if (callTaskBO != null && !StringUtils.isTrimEmpty(callTaskBO.getApplyName())) {
                signMan = callTaskBO.getApplyName();
            }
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

    /**
     * 签名原文：保单号、投保人、每道问题及答案，签名位置关键字在最后
     */
    private void setSignContent() {
        String policyNum = "";
        String applyName = "";
        CallTaskBO callTaskBO = application.getCallTaskBO();
        if (callTaskBO != null) {
            policyNum = StringUtils.isTrimEmpty(callTaskBO.getPolicyCode()) ? "" : callTaskBO.getPolicyCode();
            applyName = StringUtils.isTrimEmpty(callTaskBO.getApplyName()) ? "" : callTaskBO.getApplyName();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<REQUEST>");
        sb.append("<POLICYNO>").append(xml(policyNum)).append("</POLICYNO>");
        sb.append("<APPLYNAME>").append(xml(applyName)).append("</APPLYNAME>");
        sb.append("<QUESTIONLIST>");
        for (CallQuestionViewBO bo : questionList) {
            sb.append("<QUESTION>");
            sb.append("<CONTENT>").append(xml(StringUtils.replaceValue(bo.getQutestion(), "|", ""))).append("</CONTENT>");
            sb.append("<ANSWER>").append(xml(bo.getAnswerDesc())).append("</ANSWER>");
            sb.append("</QUESTION>");
        }
        sb.append("</QUESTIONLIST>");
        sb.append("<SIGN>").append(SIGN_KEYWORD).append("</SIGN>");
        sb.append("</REQUEST>");
        try {
            api.setOrigialContent(new OriginalContent(OriginalContent.CONTENT_TYPE_XML,
                    sb.toString().getBytes("UTF-8"), policyNum, null));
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
     * 提交投保人的签名
     */
    private void submitSign() {
        try {
            long taskId = application.getCallTaskBO().getTaskId();
            String imei = "";
            if (PhoneUtils.getIMEIOrMacAddress() != null) {
                imei = PhoneUtils.getIMEIOrMacAddress();
            }
            String request = api.genSignRequest().toString();
            byte[] fileStream = request.getBytes();
            String md5fileStream = EncryptionMD.encryptMD5ToString(request);
            ProgressDialogUtils.show(getActivity(), " 提交数据中 ...", preViewsubmitSignCaProgressTag);
            Object[] data = new Object[]{taskId, 3, imei, getGeoXY(), fileStream, md5fileStream};
            hessianRequest(preViewSubmitSignCaTag, Global.preViewSubmitSignCaKey, data, 1, false);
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

    @SuppressWarnings("unchecked")
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        if (getPreviewQuestionListTag == actionTag) {
            questionList.clear();
            if (resData instanceof List) {
                questionList.addAll((List<CallQuestionViewBO>) resData);
            }
            application.setQuestionViewBoList(questionList);
            LogUtils.i("回访问答个数:" + questionList.size());
            mListView.setAdapter(new ER_PreviewTopicrAdapter(getActivity(), questionList));
            setSignContent();
        } else if (preViewSubmitSignCaTag == actionTag) {
            if (resData instanceof ResultBO) {
                ResultBO resultBO = (ResultBO) resData;
                if (resultBO.getResult() != null && resultBO.getResult().intValue() == 1) {
                    FragmentUtil.to(getActivity(), new ER_AgentFragment());
                } else if (!StringUtils.isTrimEmpty(resultBO.getErrDesc())) {
                    showTipConfirmDialog("", resultBO.getErrDesc(), TIP);
                } else {
                    showTipConfirmDialog("", "提交签名失败", TIP);
                }
            }
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        if (getPreviewQuestionListTag == actionTag) {
            showTipConfirmDialog("", StringUtils.isTrimEmpty(message) ? "获取回访问答失败" : message, TIP);
        } else if (preViewSubmitSignCaTag == actionTag) {
            showTipConfirmDialog("", StringUtils.isTrimEmpty(message) ? "提交签名失败" : message, TIP);
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        if (getPreviewQuestionListTag == actionTag) {
            ProgressDialogUtils.dismiss(Integer.valueOf(getPreviewQuestionListTag));
        } else if (preViewSubmitSignCaTag == actionTag) {
            ProgressDialogUtils.dismiss(Integer.valueOf(preViewsubmitSignCaProgressTag));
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
