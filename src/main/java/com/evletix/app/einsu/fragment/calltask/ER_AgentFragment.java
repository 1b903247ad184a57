/*
 * Runs the agent commitment step of a call-back visit: it shows a statement built from the current
 * call task's policy code and the user's name and staff code, and it lets the agent hand-sign
 * through SignatureAPI. initView builds the API with an XML template before addListener attaches
 * the result listener, so that order is required. A signature arrives on mHandler as message 20
 * and enables the finish button. Finishing asks for confirmation, then sends the task ID, device
 * ID, location, signature request bytes and their MD5 under tag 210, and the response callbacks
 * show the outcome. doSomeThing sends an abort under tag 209.
 */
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
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 代理人承诺书
 *
 */
public class ER_AgentFragment extends TPBaseCenterFragment {

    /**
     * Passed to showConfirmDialog after a successful finish, along with the policy list fragment
     * to return to.
     */
    private final static int RETURNINDEX = 0;
    /**
     * Flag handed to showYesNoDialog so its callback knows a confirmation means finishing the
     * visit.
     */
    private final static int FINISHVISIT = 1;
    private SignatureAPI api;
    private TextView tv_agent_sign;
    private Button btn_sign;
    private ImageView img_sign;
    /**
     * 完成回访
     */
    private Button btn_fininsh;
    private TextView tv_content;
    /**
     * Holds the UTF-8 XML template bytes that initCA_API gives to OriginalContent.
     */
    private byte[] bTemplate = null;
    private BaseApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = BaseApplication.getInstance();
    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.er_agent_fragment, null);
        initView(view);
        addListener();
        return view;
    }

    private void initView(View view) {
        // Runs first because addListener needs api to exist. Global.isDraw is reset below, so the
        // finish click does nothing until it becomes true again.
        initCA_API();   //手签。
        Global.isDraw = false;
        tv_agent_sign = (TextView) view.findViewById(R.id.er_agent_tv_agent_sign);
        btn_sign = (Button) view.findViewById(R.id.er_agent_btn_sign);
        img_sign = (ImageView) view.findViewById(R.id.er_agent_img_agentSign);
        btn_fininsh = (Button) view.findViewById(R.id.er_agent_btn_finish);
        btn_fininsh.setEnabled(false);
        tv_content = (TextView) view.findViewById(R.id.er_agent_shengming);
        CallTaskBO callTaskBO = application.getCallTaskBO();
        ISUser user = BaseApplication.getUser_2();
        // Fills the statement only when the task, user, policy code, real name and staff code are
        // all present and non-blank; otherwise the layout's own text stays.
        if (callTaskBO != null && user != null && !StringUtils.isTrimEmpty(callTaskBO.getPolicyCode()) && !StringUtils.isTrimEmpty(user.getRealName()) && !StringUtils.isTrimEmpty(user.getRawStaffId())) {
            String text = "本人承诺保单号: " + callTaskBO.getPolicyCode() +
                    "由投保人亲自操作, 所提交的回访内容均为投保人本人的真实意愿。 " +
                    "代理人: " + user.getRealName() + " ( 代码: " + user.getRawStaffId() + " )";
            tv_content.setText(text);
        }
    }

    // 调用 点击事件。
    private void addListener() {
        // The button and the signature image open the same dialog, so tapping an existing
        // signature re-signs it.
        btn_sign.setOnClickListener(new onClickAction());
        img_sign.setOnClickListener(new onClickAction());
        btn_fininsh.setOnClickListener(new onClickAction());
        // Sends signature results to mHandler, where message 20 carries the drawn bitmap.
        api.setOnSignatureResultListener(new SignatureResultListener(mHandler));
    }

    @NBSInstrumented
    class onClickAction implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.er_agent_btn_sign:
                    try {
                        // 20 must match the ID of the SignatureObj added in initCA_API and the
                        // case in mHandler. Failures are only printed.
                        api.showSignatureDialog(20);    //传递参数 印章对象ID号
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.er_agent_img_agentSign:
                    try {
                        api.showSignatureDialog(20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.er_agent_btn_finish:
                    if (Global.isDraw) {
                        // Asks first; finishVisit runs only from the dialog callback.
                        showYesNoDialog("", "确认完成本次回访？", FINISHVISIT);
                    }
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }


    private void initCA_API() {
        try {
            api = new SignatureAPI(getActivity());
            api.setChannel("30021038");
            // Builds the template; with no task and no user it is just REQUEST wrapping an empty
            // POLICYNO. The AGENTNAME and AGENTCODE elements appear only when a user exists.
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<REQUEST>");
            sb.append("<POLICYNO>");
            String policyNum = "";
            CallTaskBO callTaskBO = application.getCallTaskBO();
            if (callTaskBO != null) {
                // policyNum keeps whatever getPolicyCode returned, even if blank, and is later
                // passed to OriginalContent. The XML only receives it when it is non-blank.
                policyNum = callTaskBO.getPolicyCode();
                if(!StringUtils.isTrimEmpty(policyNum)){
                    sb.append(policyNum);
                }
            }
            sb.append("</POLICYNO>");
            ISUser user = BaseApplication.getUser_2();
            if(user!=null){
            	sb.append("<AGENTNAME>");
            	if(!StringUtils.isTrimEmpty(user.getRealName())){
                   sb.append(user.getRealName());
            	}
            	sb.append("</AGENTNAME>");  

                sb.append("<AGENTCODE>");
                String sId = user.getRawStaffId();
                if(!StringUtils.isTrimEmpty(sId)){
                    sb.append(sId);
                }
            	sb.append("</AGENTCODE>");
            }

            sb.append("</REQUEST>");
            InputStream is_template;
            is_template = new ByteArrayInputStream(sb.toString().getBytes());
            // For a ByteArrayInputStream, available() is the full remaining length, so one read
            // copies the whole XML. The bytes use the platform default charset.
            bTemplate = new byte[is_template.available()];
            is_template.read(bTemplate);
            OriginalContent oc = new OriginalContent(10, bTemplate, policyNum, "1405590901233");
            api.setOrigialContent(oc);
            // 服务器端印章签名方式，签名规则放置于服务器端，客户端不提供印章签名定位坐标
            SignRule signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            signRule.setServerConfigRule("20021");
            String signMan = "";
            if (user != null) {
                signMan = user.getRealName();
            }
            // A blank name becomes the empty string, so the title and Signer never carry
            // whitespace-only text.
            if (StringUtils.isTrimEmpty(signMan)) {
                signMan = "";
            }
            String titleContent = "代理人:" + signMan + "签名";
            CASignConfigHelper.deployOCRCapture(api, signMan);
            Signer signer = new Signer(signMan, signMan);
            SignatureObj agentSignObj = new SignatureObj(20, signRule, signer);
            agentSignObj.isdistinguish = false;
            agentSignObj.title = titleContent;
            agentSignObj.titleSpanFromOffset = 0;
            // The end offset is the title length minus the three-character suffix. With a
            // two-character name the title is 8 characters and the offset is 5; with an empty name
            // it is 6 and 3.
            agentSignObj.titleSpanToOffset = agentSignObj.title.length() - 3;
            api.addSignatureObj(agentSignObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showYesNoDialog(String title, String msg, final int flag) {
        DialogHelper.showChoiceDialog(getActivity(), title, msg, "取消", "完成", new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int btnTag) {

                // Only button tag 1 combined with FINISHVISIT starts the submission; any other tag
                // just closes the dialog.
                if (btnTag == 1 && flag == FINISHVISIT) {
                    finishVisit();
                }

            }
        });
    }

    /**
     * Created in a field initializer, so it uses the looper of the thread that built the fragment,
     * and UI updates happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 20:
                    Bitmap mBitmap = (Bitmap) msg.obj;
                    // A null bitmap leaves the finish button disabled and the label unchanged.
                    if (mBitmap != null) {//Signature
                        img_sign.setImageBitmap(mBitmap);
                        btn_fininsh.setEnabled(true);
                        btn_sign.setText("重新签名");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by the finish request and all three response callbacks to pick out its replies.
     */
    private static final int finishVisitActionTag = 210;

    private void finishVisit() {
        try {
            // Throws if no call task is set; the catch below then skips the request and the
            // progress dialog.
            long taskId = application.getCallTaskBO().getTaskId();
            String imei = "";
            if (PhoneUtils.getIMEIOrMacAddress() != null) {
                imei = PhoneUtils.getIMEIOrMacAddress();
            }
            int type = 3;
            String geoXY = "<31.23962856,121.65653679>";
            HashMap<String, String> map = application.getMap();
            SPUtils instance = SPUtils.getInstance();
            // Location priority: live latitude and longitude from the application map, then a
            // saved geoXY value, then the fixed default. For example, latitude "31.2" and
            // longitude "121.6" give "<31.2,121.6>", latitude first.
            if (map != null) {
                String longitude = map.get(Global.longitude);
                String latitude = map.get(Global.latitude);
                if (!StringUtils.isTrimEmpty(longitude) && !StringUtils.isTrimEmpty(latitude)) {
                    geoXY = "<" + latitude + "," + longitude + ">";
                } else {
                    String _geoXY = instance.getString(Global.geoXY);
                    if (!StringUtils.isTrimEmpty(_geoXY)) {
                        geoXY = _geoXY;
                    }
                }
            } else {
                String _geoXY = instance.getString(Global.geoXY);
                if (!StringUtils.isTrimEmpty(_geoXY)) {
                    geoXY = _geoXY;
                }
            }
            LogUtils.d("基站定位:", "-------------" + geoXY);

            // fileStream is the signature request's text as bytes, and the MD5 is taken from that
            // request's string form.
            byte[] fileStream = api.genSignRequest().toString().getBytes();
            String md5fileStream = EncryptionMD.encryptMD5ToString(api.genSignRequest().toString());

            // Dialog ID 208 is dismissed in onResponsFinished for tag 210 or 209.
            ProgressDialogUtils.show(getActivity(), " 提交数据中 ...", 208);
            // Argument order is fixed: task ID, receipt ID (only when RcptOrTask() is true,
            // otherwise null), type 3, device ID, location, request bytes, MD5.
            if (RcptOrTask()) {
                long recptType = application.getCallTaskBO().getRcptId();
                Object[] data = new Object[]{taskId, recptType, type, imei, geoXY, fileStream, md5fileStream};
                hessianRequest(finishVisitActionTag, "agentCASignKey", data, 1, false);
            } else {
                Object[] data = new Object[]{taskId, null, type, imei, geoXY, fileStream, md5fileStream};
                hessianRequest(finishVisitActionTag, "agentCASignKey", data, 1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);

        // The abort reply under tag 209 is only logged here.
        if (209 == actionTag && resData != null) {
            if (resData instanceof ResultBO) {
                LogUtils.i("TAG", "agent finish visit ----onResponsSuccess ");
            }
        } else if (finishVisitActionTag == actionTag) {
            if (resData instanceof ResultBO) {
                ResultBO resultBO = (ResultBO) resData;
                Integer result = resultBO.getResult();
                // Result 1 means success and leads back to the policy list. Any other result shows
                // errDesc as a toast and a tip dialog, or shows nothing if errDesc is blank.
                if (result.intValue() == 1) {
                    showConfirmDialog("", "您已完成回访，谢谢！", new ER_PoclicyListFragemnt(), RETURNINDEX);
                } else {
                    if (!StringUtils.isTrimEmpty(resultBO.getErrDesc())) {
                        ToastUtils.showLong(resultBO.getErrDesc());
                        showTipConfirmDialog("", resultBO.getErrDesc(), 2);
                    }
                }

            }
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        // Failures of the abort request under tag 209 show no message here.
        if (finishVisitActionTag == actionTag) {

            if (!StringUtils.isTrimEmpty(message)) {
                showTipConfirmDialog("", message, 2);
            }
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        // Covers both requests that showed dialog 208.
        if (finishVisitActionTag == actionTag || 209 == actionTag) {
            ProgressDialogUtils.dismiss(208);
        }
    }

    @Override
    protected void initWidgetsEvent() {
    }

    @Override
    protected void initWidgets() {
        setErStopTextVisible(false);//屏蔽代理人承诺书部分退出回访选项
    }

    @Override
    protected void initWidgetsData() {
        setErTitleText("代理人承诺");
    }

    @Override
    protected void doSomeThing() {
        // Aborts the task identified by Global.taskId, under tag 209, while dialog 208 is shown.
        ProgressDialogUtils.show(getActivity(), "提交中...", 208);
        Object[] data = new Object[]{Global.taskId};
        hessianRequest(209, "abortTaskKey", data, 1, true);
    }
}
