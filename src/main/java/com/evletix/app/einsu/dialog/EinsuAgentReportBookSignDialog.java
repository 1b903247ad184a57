/*
 * Collects handwritten signatures from one agent, or from two when the apply detail carries a
 * shared agent code, and submits them to the server. initData builds a SignatureAPI with an XML
 * template and one or two signature objects, and restores any cached signatures. Tapping a
 * signature block opens the signing pad, and mSignListener stores the PNG bytes and sets the
 * completion flags. Confirm then starts a chain of async hessian requests in which each success
 * response, routed by action tag, triggers the next request. The last success caches the results,
 * sets static flags on EinsuInsurePreviewFragment, releases the API and dismisses the dialog; any
 * failure shows a tip and stops the chain.
 */
package com.evletix.app.einsu.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.BaseDialog;
import com.evletix.app.einsu.fragment.apply.EinsuInsurePreviewFragment;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.view.TDScrollView;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;

/**
 * 无扫描电子告知书---代理人报备签字
 *
 */
@NBSInstrumented
public class EinsuAgentReportBookSignDialog extends BaseDialog implements IRemoteResponse {

    /**
     * Each request is sent with one of these tags and onResponsSuccess routes the reply by the
     * same tag, so the values must stay distinct from each other.
     */
    private final int ACTION_TAG_APPLY_SIGN_TOTAL = 1000;// 申请电子签名总标识
    private final int ACTION_TAG_APPLY_SIGN_AGENT1 = 1001;// 申请电子签名-代理人1
    private final int ACTION_TAG_APPLY_SIGN_AGNET2 = 1002;// 申请电子签名-代理人2
    private final int ACTION_TAG_UPLOAD_AGENT1_IMG = 1004;// 上传文件-代理人1
    private final int ACTION_TAG_UPLOAD_AGENT2_IMG = 1005;// 上传文件-代理人2

    /**
     * Indices given to SignatureObj and showSignatureDialog; the listener matches signIndex
     * against SIGN_ID_AGENT1 and treats every other index as agent 2.
     */
    private final int SIGN_ID_AGENT1 = 3;// 代理人1，签名图片ID
    private final int SIGN_ID_AGENT2 = 4;// 代理人2，签名图片ID
    /**
     * The SDK cache session id is applyId plus SIGN_CACHE_ID_SUFFIX, e.g. applyId 123 gives
     * "123_agent_report_sign_cache_id"; initSignApi reads and saveSignCache writes under the same
     * id and key.
     */
    private final String SIGN_CACHE_KEY = "agent_report_sign_cache_key";
    public static final String SIGN_CACHE_ID_SUFFIX = "_agent_report_sign_cache_id";

    private ApplyBO mApplyBo;
    /**
     * True when the share agent code is non-empty; it decides whether the second block is shown,
     * whether a second signature object exists, what checkSignIsComplete demands and which
     * branches the request chain takes.
     */
    private boolean isShare;
    private int mXZ;// 公共模块：险种
    /**
     * Set by mSignListener or by restoreSignPhotoToView, and read only by checkSignIsComplete.
     */
    private boolean isAgent1SignComplete;// 代理人1是否已签字
    private boolean isAgent2SignComplete;// 代理人2是否已签字
    /**
     * PNG bytes from the signing pad or bytes read back from the local cache; these are uploaded
     * by requestUploadFile and written back by saveSignCache.
     */
    private byte[] mSign1PhotoData, mSign2PhotoData;// 代理人1/2签名照片

    private SignPhotoLocalCacheTool mSignCacheTool;// 签名图片本地缓存
    private SignatureAPI mSignApi;// 电子签名API

    // UI
    private TextView tvReportContent;
    private ImageView ivAgentSign1;// 代理人1签名
    private ImageView ivAgentSign2;// 代理人2签名

    public EinsuAgentReportBookSignDialog(Context ctx, ApplyBO mApplyBo) {
        super(ctx);
        this.mApplyBo = mApplyBo;
    }

    @Override
    public int bindLayout() {
        return R.layout.einsu_agent_report_book_sign_fragment;
    }

    @Override
    public void initView(Bundle bundle, View rootView) {
        // restoreSignPhotoToView, reached from initData, uses this tool, so it has to exist before
        // initData runs.
        mSignCacheTool = new SignPhotoLocalCacheTool(getContext());
        // The local string shadows the field name; any non-empty code switches the dialog into
        // two-agent mode.
        String isShare = mApplyBo.getDetail().getAgentInfo().getShareAgentCode();
        this.isShare = !TextUtils.isEmpty(isShare);
        TDScrollView sv = rootView.findViewById(R.id.sv);
        sv.setOnScrollListener(mScrollListener);
        tvReportContent = rootView.findViewById(R.id.tv_agent_report_content);
        ivAgentSign1 = rootView.findViewById(R.id.iv_agent_sign1);
        ivAgentSign2 = rootView.findViewById(R.id.iv_agent_sign2);
        View agentSign2Block = rootView.findViewById(R.id.ll_agent_sign2_block);
        // GONE removes the second block from the layout, so in one-agent mode it cannot be tapped.
        if (this.isShare) {
            agentSign2Block.setVisibility(View.VISIBLE);
        } else {
            agentSign2Block.setVisibility(View.GONE);
        }

        // The dialog is the listener for all three views, so these ids must match the cases in
        // onWidgetClick.
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);// 确认报备并签字
        rootView.findViewById(R.id.ll_agent_sign1_block).setOnClickListener(this);// 代理人1,签字
        agentSign2Block.setOnClickListener(this);// 代理人2，签字（如果是共同代理人则显示）

        // Zero decor padding plus MATCH_PARENT width and height make the dialog fill the whole
        // screen.
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData(Bundle bundle) {
        // The policy type is set first: the signing template built in initSignApi carries it.
        mXZ = Policy.getPolicyType();
        // 初始化电子签名配置
        initSignApi(mApplyBo.getApplyId(), mApplyBo.getDetail().getAgentInfo());

        String declareTip =
                "&nbsp; &nbsp; &nbsp;&nbsp;代理人声明: 本人已面晤投保人,被保险人,就投保单列明的所有告知事项,投保须知,转账授权事项,健康及财务告知,投保人及被保险人声明与授权等逐一向投保人,被保险人当面询问及告知;"
                        + "并亲自见证投保人,被保险人(或其他法定监护人)如实填写投保单,在投保单上签字.";
        // The text is parsed as HTML so the &nbsp; entities indent the first line instead of
        // showing as literal text.
        tvReportContent.setText(Html.fromHtml(declareTip));
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:// 确认报备
                // The chain starts only when every required signature exists; otherwise the user
                // is asked to sign first.
                if (checkSignIsComplete()) {
                    requestApplySign(ACTION_TAG_APPLY_SIGN_TOTAL);// 申请签名，成功后依次上传签名图片
                } else {
                    showTipConfirmDialog("", "请先完成签名!", TIP);
                }
                break;
            case R.id.ll_agent_sign1_block:// 代理人1,签字
                // Agent 1's name comes from the global "AgentInfo", the same object initSignApi
                // used for the signer, and configures OCR capture before the pad opens.
                AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance()
                        .getGlobalData("AgentInfo");
                String agentName = agentInfo.getAgentName();
                CASignConfigHelper.deployOCRCapture(mSignApi, agentName);// 设置OCR扫描
                showSignDialog(SIGN_ID_AGENT1);
                break;
            case R.id.ll_agent_sign2_block:// 代理人2，签字（如果是共同代理人则显示）
                // Agent 2's name comes from the global "agent2Name", the same value initSignApi
                // uses for the title when FLAG is 0.
                BaseApplication mApplication = BaseApplication.getInstance();
                String agent2Name = (String) mApplication.getGlobalData("agent2Name");
                CASignConfigHelper.deployOCRCapture(mSignApi, agent2Name);// 设置OCR扫描
                showSignDialog(SIGN_ID_AGENT2);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化电子签名api相关
     */
    private void initSignApi(Long applyId, ApplyAgentBO applyAgentBO) {
        try {
            // The template id and the applyId string go into OriginalContent together with the
            // UTF-8 bytes of the assembled XML.
            String templeteId = "1475124327177";
            String templateXml = assemblySignXmlTemplate();// 根据实际条件组装所需电子签名模板模型
            // 电子签名签字3（节点配置名称）
            String configRuleCodeAgent1 = "20090";// 代理人1--代理人告知
            String configRuleCodeAgent2 = "20091";// 代理人2--代理人告知（共同代理人才显示）
            mSignApi = new SignatureAPI(getContext());
            mSignApi.setChannel("YOUR_CA_CHANNEL_ID");// 设置渠道
            OriginalContent originalContent = new OriginalContent(10, templateXml.getBytes("UTF-8"),
                    applyId.toString(),
                    templeteId);// 设置签名原文：设置需要签名的原始内容
            mSignApi.setOrigialContent(originalContent);

            // 配置签名节点（代理人1）
            SignRule ruleAgent1 = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            ruleAgent1.setServerConfigRule(configRuleCodeAgent1);
            AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData(
                    "AgentInfo");
            // The red span runs from 0 to the title length minus 3; a two-character name gives a
            // 9-character title and offsets 0 to 6.
            String signTitle = "代理人1:" + agentInfo.getAgentName() + "签名";
            Signer signer = new Signer(agentInfo.getAgentName(), applyAgentBO.getAgentId().toString());
            SignatureObj signObj = new SignatureObj(SIGN_ID_AGENT1, ruleAgent1, signer);// 设置某个签名节点需要签名的内容
            // The SDK does not force this field; completeness is enforced by checkSignIsComplete
            // before confirming.
            signObj.nessesary = false;// 设置签名域是否必须完成签名，true 或者 false
            signObj.isdistinguish = CASignConfigHelper.signOCRShouldOpen();// 是否启辅助签名
            signObj.title = signTitle;
            signObj.titleSpanFromOffset = 0;
            signObj.titleSpanToOffset = signTitle.length() - 3;// 红色区间
            mSignApi.addSignatureObj(signObj);// 添加到签名集合中去

            // 配置电子签名节点（代理人2）
            if (isShare) {
                SignRule ruleAgent2 = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
                ruleAgent2.setServerConfigRule(configRuleCodeAgent2);
                BaseApplication application = BaseApplication.getInstance();
                // FLAG picks the title: 0 uses the stored agent2Name and allows OCR assistance,
                // e.g. "代理人2李四签名" (8 characters, span 0 to 5); any other value uses the generic
                // label and turns OCR off.
                int browserProtocol = (Integer) application.getGlobalData("FLAG");
                String signerName;
                String signTitleAgent2;
                if (browserProtocol == 0) {
                    signerName = (String) application.getGlobalData("agent2Name");// 共同代理人名字
                    signTitleAgent2 = "代理人2" + signerName + "签名";
                } else {
                    signerName = "代理人2";
                    signTitleAgent2 = signerName + "签名";
                }
                Signer signerAgent2 = new Signer(signerName, applyAgentBO.getAgentId().toString());
                SignatureObj signObjA2 = new SignatureObj(SIGN_ID_AGENT2, ruleAgent2, signerAgent2);// 设置某个签名节点需要签名的内容
                signObjA2.nessesary = false;
                if (browserProtocol == 0) {
                    signObjA2.isdistinguish = CASignConfigHelper.signOCRShouldOpen();// 是否启辅助签名
                } else {
                    signObjA2.isdistinguish = false;
                }
                signObjA2.title = signTitleAgent2;
                signObjA2.titleSpanFromOffset = 0;
                signObjA2.titleSpanToOffset = signTitleAgent2.length() - 3;// 红色区间
                mSignApi.addSignatureObj(signObjA2);
            }
            // Drawn signatures come back through mSignListener, which fills the photo bytes and
            // completion flags.
            mSignApi.setOnSignatureResultListener(mSignListener);

            // 签名缓存
            String sessionId = applyId + SIGN_CACHE_ID_SUFFIX;
            // 有缓存记录时，恢复签名数据
            if (mSignApi.hasBufferedRecord(sessionId)) {
                int showAlert = mSignApi.readCacheDataWithSessionId(sessionId, SIGN_CACHE_KEY);
                LogUtils.i("TTT", "readCacheResult: " + showAlert);
                restoreSignPhotoToView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复签名照片到view，如果有签名照片
     */
    private void restoreSignPhotoToView() {
        // These keys must match the ones saveSignCache writes, e.g. "123_agent_report_sign1_img"
        // for applyId 123.
        byte[] signImg1 = mSignCacheTool.getSignPhoto(mApplyBo.getApplyId() + "_agent_report_sign1_img");// 代理人1签名照片
        byte[] signImg2 = mSignCacheTool.getSignPhoto(mApplyBo.getApplyId() + "_agent_report_sign2_img");// 代理人2签名照片

        Bitmap bm1 = byteArrayToBitmap(signImg1);
        Bitmap bm2 = byteArrayToBitmap(signImg2);

        // A missing entry or bytes that do not decode give a null bitmap, so a flag is set only
        // for an image that can actually be shown.
        if (null != bm1) {
            mSign1PhotoData = signImg1;
            ivAgentSign1.setImageBitmap(bm1);
            this.isAgent1SignComplete = true;
        }
        if (null != bm2) {
            mSign2PhotoData = signImg2;
            ivAgentSign2.setImageBitmap(bm2);
            this.isAgent2SignComplete = true;
        }
    }

    /**
     * 字节数组转换为图片
     */
    private Bitmap byteArrayToBitmap(byte[] data) {
        // Null input returns null without decoding; otherwise the whole array is decoded.
        return null == data ? null : NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
    }

    /**
     * 组装电子签名模版模型数据xml（制式格式：<?xml version="1.0" encoding="UTF-8"?><REQUEST></REQUEST>）
     */
    private String assemblySignXmlTemplate() {
        // The template's ISSHARE comes from this field, not from the share code behind the isShare
        // field, and defaults to 1 when absent.
        Integer isShare = mApplyBo.getDetail().getAgentInfo().getIsShare();
        if (isShare == null) {
            isShare = 1;
        }
        // With mXZ 2 and no share flag the result is the XML header, then REQUEST holding
        // POLICYTYPE 2, ISSHARE 1 and POLICYDATE in yyyy年MM月dd日 form.
        StringBuffer request = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        request.append("<REQUEST>");
        request.append("<POLICYTYPE>").append(mXZ).append("</POLICYTYPE>");
        request.append("<ISSHARE>").append(isShare).append("</ISSHARE>");
        request.append("<POLICYDATE>").append(TimeUtils.date2String(mApplyBo.getApplyDate(), "yyyy年MM月dd日"))
                .append("</POLICYDATE>");
        request.append("</REQUEST>");
        return request.toString();
    }

    /**
     * 申请签名【申请电子签名（包括：代理人1、代理人2）】 + 【上传代理人签名】
     */
    private void requestApplySign(int actionTag) {
        try {
            // The progress dialog is closed by onResponsSuccess, by onResponsFailed or by the
            // catch block below.
            ProgressDialogUtils.show(getContext(), "上传电子签名中...", actionTag);
            // The id depends on the step: the total request sends the applyId, agent 1 sends the
            // agent id from the apply detail, agent 2 sends 0 and any other tag sends null.
            Long agentId = actionTag == ACTION_TAG_APPLY_SIGN_TOTAL ? mApplyBo.getApplyId() :
                    actionTag == ACTION_TAG_APPLY_SIGN_AGENT1 ?
                            mApplyBo.getDetail().getAgentInfo().getAgentId() : // 代理人1
                            actionTag == ACTION_TAG_APPLY_SIGN_AGNET2 ? 0L : null; // 代理人2
            BaseApplication application = BaseApplication.getInstance();
            // A null IMEI or MAC becomes an empty string.
            String imei = null == PhoneUtils.getIMEIOrMacAddress() ? "" : PhoneUtils.getIMEIOrMacAddress();
            String signCoordination = (String) application.getGlobalData("geoXY");
            // A non-numeric user id throws here; the catch closes the progress dialog and shows
            // the failure tip.
            Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
            // The sign request is regenerated on every step, and its MD5 digest is computed over
            // the same UTF-8 bytes that are sent.
            byte[] signContent = mSignApi.genSignRequest().toString().getBytes("utf-8");
            String digest = EncryptionMD.encryptMD5ToString(signContent);// 签名摘要
            Integer certType = 9;// 基线标识

            // 填充参数
            Object[] params = new Object[]{userId,// 当前登录的userId
                    mApplyBo.getApplyId(),// 申请单ID
                    agentId,// 申请单ID / 代理人ID / 共同代理人取0
                    3,// 签字标识
                    imei,// IMEI
                    signCoordination,// 签名坐标点
                    signContent,// 签名内容
                    digest,// 签名摘要
                    certType};// 基线标示
            // 执行
            HttpAsyncPostUtils httpAsyncPostUtils = new HttpAsyncPostUtils(this);
            // The call is asynchronous; the reply arrives in onResponsSuccess or onResponsFailed
            // carrying this tag, and that reply drives the next step.
            httpAsyncPostUtils.hessianRequest(actionTag, "applyCASignNew", params, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogUtils.dismiss();
            showTipConfirmDialog("", "上传签名失败", TIP);
        }
    }

    /**
     * 上传签名图片
     */
    private void requestUploadFile(int actionTag) {
        ProgressDialogUtils.show(getContext(), "上传文件中...", actionTag);
        String imei = null == PhoneUtils.getIMEIOrMacAddress() ? "" : PhoneUtils.getIMEIOrMacAddress();
        Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        Integer fileType = 4;// 文件类型（报备单签字标识）
        Long agentId = null;
        Integer pageNo = null;
        int resType = 1;
        int certType = 9;// 基线标识
        byte[] signImg = null;
        // Agent 1 uploads mSign1PhotoData as page 1 with the agent id, and agent 2 uploads
        // mSign2PhotoData as page 2 with id 0; any other tag leaves all three null.
        if (actionTag == ACTION_TAG_UPLOAD_AGENT1_IMG) {// 取代理人1签名照片
            signImg = mSign1PhotoData;// 签名照片
            agentId = mApplyBo.getDetail().getAgentInfo().getAgentId();
            pageNo = 1;
        } else if (actionTag == ACTION_TAG_UPLOAD_AGENT2_IMG) {
            signImg = mSign2PhotoData;// 签名照片
            agentId = 0L;
            pageNo = 2;
        }
        Object[] params = new Object[]{
                userId,// 当前登录的userId
                mApplyBo.getApplyId(),// 申请单ID
                resType,// 资源类型--固定为1
                agentId,// 资源ID（代理人ID，共同代理人取0）
                3,// 签字标识
                imei,// IMEI
                signImg,// 文件内容
                fileType,// 文件类型
                pageNo,// 文件页码
                EncryptionMD.encryptMD5ToString(signImg),// 文件摘要
                certType,// 基线标识
        };
        // 执行
        HttpAsyncPostUtils httpAsyncPostUtils = new HttpAsyncPostUtils(this);
        httpAsyncPostUtils.hessianRequest(actionTag, "uploadFileNew", params, 1, false);
    }

    /**
     * 图片转换为字节数组
     */
    public static byte[] bitmapToByteArray(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG keeps the signature lossless; the bytes are used for the upload, its MD5 digest and
        // the local cache.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 执行电子签名成功操作
     */
    private void performApplySignRespSucc(int actionTag, Object response) {
        if (null == response) {
            showTipConfirmDialog("", "上传签名响应数据异常", TIP);
        } else {
            Results result = (Results) response;
            int resultCode = result.getResultCode();
            // A result code of 1 advances the chain: total goes to agent 1, agent 1 goes to agent
            // 2 in two-agent mode or else to uploading image 1, and agent 2 goes to uploading
            // image 1. Any other code stops the chain, and confirming again restarts it from the
            // total request.
            if (resultCode == 1) {// 上传签名成功
                if (actionTag == ACTION_TAG_APPLY_SIGN_TOTAL) {// 总签名成功，申请代理人1签名
                    requestApplySign(ACTION_TAG_APPLY_SIGN_AGENT1);
                } else if (actionTag == ACTION_TAG_APPLY_SIGN_AGENT1) {
                    if (isShare) {// 代理人2
                        requestApplySign(ACTION_TAG_APPLY_SIGN_AGNET2);
                    } else {
                        requestUploadFile(ACTION_TAG_UPLOAD_AGENT1_IMG);// 上传代理人1图片
                    }
                } else if (actionTag == ACTION_TAG_APPLY_SIGN_AGNET2) {
                    requestUploadFile(ACTION_TAG_UPLOAD_AGENT1_IMG);// 上传代理人1图片
                }
            } else {
                showTipConfirmDialog("", "上传签名失败" + "\n" + result.getErrDesc(), TIP);
            }
        }
    }

    /**
     * 执行上传文件操作
     */
    private void performUploadFile(int respActionTag, Object resResponse) {
        if (null == resResponse) {
            showTipConfirmDialog("", "上传文件响应数据异常" + "\n" + respActionTag, TIP);
        } else {
            Results result = (Results) resResponse;
            int resultCode = result.getResultCode();
            // After image 1 in two-agent mode image 2 follows; otherwise, or after image 2, the
            // flow finishes.
            if (resultCode == 1) {// 上传文件成功
                if (respActionTag == ACTION_TAG_UPLOAD_AGENT1_IMG) {
                    if (isShare) {
                        requestUploadFile(ACTION_TAG_UPLOAD_AGENT2_IMG);// 上传代理人2图片
                    } else {
                        // 流程处理（标记完成+关闭自身）
                        saveSignCache();// 缓存一下签名结果
                        EinsuInsurePreviewFragment.isAgentReportSignComplete = true;// 代理人1/2签名回来
                        EinsuInsurePreviewFragment.backFromOtherSign = true;
                        destory();
                        dismiss();
                    }
                } else if (respActionTag == ACTION_TAG_UPLOAD_AGENT2_IMG) {
                    // 流程处理（标记完成+关闭自身）
                    saveSignCache();// 缓存一下签名结果
                    EinsuInsurePreviewFragment.isAgentReportSignComplete = true;// 代理人1/2签名回来
                    EinsuInsurePreviewFragment.backFromOtherSign = true;
                    destory();
                    dismiss();
                }
            } else {// 上传文件失败
                showTipConfirmDialog("", "上传文件失败" + respActionTag + "\n" + result.getErrDesc(), TIP);
            }
        }
    }

    /**
     * 签名完成，缓存签名结果
     */
    private void saveSignCache() {
        // This session id matches the one initSignApi reads, so reopening the dialog for the same
        // apply restores these signatures.
        String sessionId = mApplyBo.getApplyId() + SIGN_CACHE_ID_SUFFIX;
        int saveCacheResult = mSignApi.saveCacheDataWithSessionId(
                sessionId, SIGN_CACHE_KEY);
        // In one-agent mode mSign2PhotoData may still be null when it is passed here.
        mSignCacheTool.saveSignPhoto(mSign1PhotoData, mApplyBo.getApplyId() + "_agent_report_sign1_img");
        mSignCacheTool.saveSignPhoto(mSign2PhotoData, mApplyBo.getApplyId() + "_agent_report_sign2_img");
        LogUtils.i("TTT", "saveCacheResult: " + saveCacheResult);
    }

    /**
     * 电子签名结果回调
     */
    private OnSignatureResultListener mSignListener = new OnSignatureResultListener() {
        @Override
        public void onSignResult(SignResult signResult) {
            // The Bitmap is kept both as PNG bytes for upload and caching and in the ImageView for
            // display.
            if (signResult.signIndex == SIGN_ID_AGENT1) {
                mSign1PhotoData = bitmapToByteArray(signResult.signature);
                ivAgentSign1.setImageBitmap(signResult.signature);
                isAgent1SignComplete = true;
            } else {
                mSign2PhotoData = bitmapToByteArray(signResult.signature);
                ivAgentSign2.setImageBitmap(signResult.signature);
                isAgent2SignComplete = true;
            }

        }

        @Override
        public void onCancel(int signIndex, SignatureType signType) {
        }

        @Override
        public void onDismiss(int signIndex, SignatureType signType) {

        }
    };

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        Log.i("TTT", "onResponsSuccess " + actionTag);
        // The progress dialog is closed before dispatch because the next step opens its own; tags
        // outside both groups are ignored.
        ProgressDialogUtils.dismiss();
        if (actionTag == ACTION_TAG_APPLY_SIGN_TOTAL || actionTag == ACTION_TAG_APPLY_SIGN_AGENT1
                || actionTag == ACTION_TAG_APPLY_SIGN_AGNET2) {
            performApplySignRespSucc(actionTag, resData);
        } else if (actionTag == ACTION_TAG_UPLOAD_AGENT1_IMG || actionTag == ACTION_TAG_UPLOAD_AGENT2_IMG) {
            performUploadFile(actionTag, resData);
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        ProgressDialogUtils.dismiss();
        // The tag is appended so the message shows which step of the chain failed.
        showTipConfirmDialog("", "未成功响应或数据异常" + "\n" + actionTag, TIP);
    }

    @Override
    public void onResponsFinished(int actionTag) {

    }

    @Override
    public Boolean customManageResponsSuccess() {
        return false;
    }

    /**
     * 校验签字是否完成
     */
    private boolean checkSignIsComplete() {
        // Two-agent mode needs both flags, e.g. only agent 1 signed gives false; one-agent mode
        // needs only agent 1.
        return isShare ? isAgent1SignComplete && isAgent2SignComplete : isAgent1SignComplete;
    }

    /**
     * 显示签字对话框
     */
    private void showSignDialog(int signId) {
        // The pad opens for the given index, and the drawn result returns through mSignListener.
        mSignApi.showSignatureDialog(signId);
    }


    /**
     * All three callbacks are empty, so scrolling triggers no behaviour here.
     */
    private TDScrollView.OnScrollListener mScrollListener = new TDScrollView.OnScrollListener() {
        @Override
        public void onTop() {

        }

        @Override
        public void onScroll() {

        }

        @Override
        public void onDown() {

        }
    };

    private void destory() {
        // The null check covers setup that failed before the API was created; the API is reset and
        // then finalized.
        if (null != mSignApi) {
            mSignApi.resetAPI();
            mSignApi.finalizeAPI();
        }
    }

    /**
     * Every call in this class passes TIP as the flag.
     */
    protected final static int TIP = 2;

    /**
     * Every message shows as a choice dialog whose only button text is 确定.
     */
    protected void showTipConfirmDialog(String title, String message, final int flag) {
        DialogHelper.showChoiceDialog(getContext(), title, message,
                "确定",
                new DialogHelper.DialogYesNoBtnClickBack() {
                    @Override
                    public void onYesNoButtonClick(int yesno) {
                        if (yesno == 1) {
                            if (flag == TIP) {
                            }
                        }
                    }
                });
    }

}
