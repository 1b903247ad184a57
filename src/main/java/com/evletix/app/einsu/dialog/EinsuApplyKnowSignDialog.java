/*
 * Full-screen dialog where the policy holder reads the insurance notice and signs it with the
 * signature SDK, after which the signature is sent to the server in two steps. initView reads the
 * sales channel, builds the SDK signing configuration, restores any cached signature and starts
 * loading the notice pages. Tapping the sign block opens the signature pad only once the notice
 * has loaded and been scrolled to the bottom; the result listener then keeps the PNG bytes and
 * sets isSignComplete. Confirm uploads the SDK-generated sign request and, on a success code, the
 * signature image; only after that second success are the SDK data and image cached per
 * application, the preview fragment's static flags set and the dialog closed.
 */
package com.evletix.app.einsu.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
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
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.HandleInsureBookReadingTool;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.view.NoScrollWebView;
import com.evletix.app.einsu.view.TDScrollView;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;

/**
 * 阅读投保须知后的投保人签名Dialog
 */
@NBSInstrumented
public class EinsuApplyKnowSignDialog extends BaseDialog implements IRemoteResponse {
    /**
     * Set by a fresh signature or by a restored cached photo; confirm refuses to upload until it
     * is true.
     */
    private boolean isSignComplete;
    /**
     * PNG bytes of the current signature; they are the payload of the image upload and are written
     * to the photo cache after it succeeds.
     */
    private byte[] mSignPhotoData;

    /**
     * Read from preferences in initView; values 1 and 3 select the template ID and server rule in
     * initSignApi.
     */
    private int mXZ;
    private HandleInsureBookReadingTool mLoadingTool;
    private ApplyBO mApplyBo;
    private String mXmlTemplate;
    private SignatureAPI mSignApi;

    private ImageView ivSign;

    /**
     * The two action tags route the upload replies through onResponsSuccess. SIGN_ID_APPLICANT
     * names the holder's signature object both when it is added and when its pad is shown.
     */
    private final int ACTION_TAG_APPLY_SIGN = 1000;
    private final int ACTION_TAG_UPLOAD_SIGN_IMG = 1001;
    private final int SIGN_ID_APPLICANT = 5;
    /**
     * The key and the per-application session suffix must match between saving in
     * performUploadFileRespSucc and reading in initSignApi, or a cached signature is never found.
     */
    private final String SIGN_CACHE_KEY = "apply_know_sign_cache_key";
    public final static String SIGN_CACHE_ID_SUFFIX = "_apply_know_sign_cache_id";

    protected static final int TIP = 2;

    public EinsuApplyKnowSignDialog(Context context, ApplyBO applyBO, String template) {
        super(context);
        mApplyBo = applyBO;
        mXmlTemplate = template;
    }

    @Override
    public int bindLayout() {
        return R.layout.einsu_apply_know_sign_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        // The channel must be read before initSignApi, which picks its template from it. The cache
        // tool must exist before restoreSignPhotoToView, which initSignApi can call.
        mXZ = SPUtils.getInstance().getInt("SellChannelKey");
        mSignCacheTool = new SignPhotoLocalCacheTool(getContext());
        //找控件
        initViews();
        LogUtils.i("TTT", "mXmlTemplate : " + mXmlTemplate);
        //初始化签名
        initSignApi(mApplyBo.getApplyId(), mApplyBo.getDetail().getHolder());
        //加载投保须知
        loadInsureBook();

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void onWidgetClick(View view) {

    }

    /**
     * 加载投保须知
     */
    private void loadInsureBook() {
        if (mLoadingTool == null) {
            mLoadingTool = new HandleInsureBookReadingTool(getContext());
        }

        TextView tvLoading = (TextView) findViewById(R.id.tv_loading_tip);
        NoScrollWebView wvJX = (NoScrollWebView) findViewById(R.id.wv_payability);
        NoScrollWebView wvTBXZ = (NoScrollWebView) findViewById(R.id.wv_insure_book);
        TDScrollView tdScroll = (TDScrollView) findViewById(R.id.tdsv);

        mLoadingTool.setTDScrollView(tdScroll);
        mLoadingTool.setTvLoadingTip(tvLoading);
        mLoadingTool.setWvPayability(wvJX);
        mLoadingTool.setWvInsurebook(wvTBXZ);

        mLoadingTool.load();
    }

    private void initViews() {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.ll_sign_block).setOnClickListener(this);
        ivSign = (ImageView) findViewById(R.id.iv_sign);
    }

    /**
     * 初始化AnySign 签名用相关参数
     */
    private void initSignApi(Long applyId, ApplyCustomerBO applicant) {
        try {
            String templeteId = "";
            String applicantServerConfigRule = "";
            // Channels 1 and 3 each get their own template ID and server rule; any other channel
            // keeps the initial values.
            if (mXZ == 1) {
                templeteId = "1475124405773";
                applicantServerConfigRule = "20100";
            } else if (mXZ == 3) {
                templeteId = "1475124436929";
                applicantServerConfigRule = "20110";
            }
            mSignApi = new SignatureAPI(getContext());
            mSignApi.setChannel("YOUR_ANYSIGN_CHANNEL");

            // The SDK signs the UTF-8 bytes of the XML template with content type 10, keyed by the
            // application ID. Any exception in this block is printed and not rethrown.
            OriginalContent originalContent = new OriginalContent(
                    10,
                    mXmlTemplate.getBytes("UTF-8"),
                    applyId.toString(),
                    templeteId);

            mSignApi.setOrigialContent(originalContent);
            //投保人签名
            SignRule ruleAppli = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            ruleAppli.setServerConfigRule(applicantServerConfigRule);
            String appliSignTitle = "投保人:" + applicant.getName() + "签名";
            Signer signerAppli = new Signer(applicant.getName(), applicant.getIdNo());
            SignatureObj sObjApplicant = new SignatureObj(SIGN_ID_APPLICANT, ruleAppli, signerAppli);
            sObjApplicant.nessesary = false;
            sObjApplicant.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
            sObjApplicant.title = appliSignTitle;
            sObjApplicant.titleSpanFromOffset = 0;
            // The highlighted title span ends three characters before the end; for a two-character
            // name the title is 8 characters long, so the end offset is 5.
            sObjApplicant.titleSpanToOffset = appliSignTitle.length() - 3;
            int addSignatureResult = mSignApi.addSignatureObj(sObjApplicant);
            LogUtils.i("TTT", "addSignatureResult: " + addSignatureResult);

            //投保人签名结果监听器
            mSignApi.setOnSignatureResultListener(mSignListener);

            //读取缓存
            String cacheId = applyId + SIGN_CACHE_ID_SUFFIX;
            boolean has = mSignApi.hasBufferedRecord(cacheId);
            if (has) {
                int readCacheResult = mSignApi.readCacheDataWithSessionId(cacheId, SIGN_CACHE_KEY);
                LogUtils.i("TTT", "readCacheResult: " + readCacheResult);
                // The preview photo lives in a separate file cache, so it is restored on its own
                // after the SDK record is read.
                restoreSignPhotoToView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复图片至签名预览区
     */
    private void restoreSignPhotoToView() {
        // This key must match the one used in performUploadFileRespSucc. The photo is cached per
        // application, together with the SDK cache.
        byte[] byteData = mSignCacheTool.getSignPhoto(mApplyBo.getApplyId() + "_apply_konw_sign_img");
        Bitmap bm = byteArrayToBitmap(byteData);
        // A missing or undecodable photo leaves isSignComplete false, so the user must sign again
        // even though the SDK cache was read.
        if (bm != null) {
            mSignPhotoData = byteData;
            ivSign.setImageBitmap(bm);
            isSignComplete = true;
        }
    }

    /**
     * byte[] 转 Bitmap
     */
    private Bitmap byteArrayToBitmap(byte[] data) {
        // Null input yields null without reaching the decoder, which covers the case where no
        // photo was cached.
        return data == null ? null :
                NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
    }

    /* 请求上传投保人签名结果 */
    private void requestApplySign() {
        try {
            ProgressDialogUtils.show(getContext(), "上传电子签名中...", ACTION_TAG_APPLY_SIGN);
            String imei = PhoneUtils.getIMEIOrMacAddress();
            // A null device identifier is sent as an empty string.
            if (imei == null) imei = "";
            String geoXY = (String) BaseApplication.getInstance().getGlobalData("geoXY");
            // The user ID string must parse as a long; if it does not, the catch closes the
            // progress dialog and shows the failure tip.
            Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());

            // readyToGen is only logged; the request is generated whatever its value.
            int readyToGen = mSignApi.isReadyToGen();
            LogUtils.i("TTT", "readyToGen: " + readyToGen);

            // The SDK's sign request is turned into a string and then UTF-8 bytes, and the MD5 of
            // exactly those bytes is sent alongside it.
            byte[] data = mSignApi.genSignRequest().toString().getBytes("utf-8");
            String dataMd5 = EncryptionMD.encryptMD5ToString(data);
            int signCate = 8;

            // The application ID is passed twice, followed by the fixed 3, device identifier,
            // location, payload, digest and sign category 8.
            Object[] params = new Object[]{
                    userId, mApplyBo.getApplyId(), mApplyBo.getApplyId(), 3, imei, geoXY, data, dataMd5, signCate
            };

            HttpAsyncPostUtils task = new HttpAsyncPostUtils(this);
            task.hessianRequest(ACTION_TAG_APPLY_SIGN, "applyCASignNew", params, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogUtils.dismiss();
            showTipConfirmDialog("", "上传签名失败", TIP);
        }
    }

    /* 请求上传签名图片 */
    private void requestUploadFile() {
        // This method has no try block, unlike requestApplySign, so an unparsable user ID
        // propagates from onResponsSuccess.
        ProgressDialogUtils.show(getContext(), "上传文件中...", ACTION_TAG_UPLOAD_SIGN_IMG);
        String imei = PhoneUtils.getIMEIOrMacAddress();
        if (imei == null) imei = "";
        Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        int subResType = 1;
        Long subResId = mApplyBo.getApplyId();
        Integer fileType = 4;
        Integer pageNo = 1;
        // These are the same PNG bytes kept by onSignResult.
        byte[] fileData = mSignPhotoData;
        int signCate = 8;
        // Arguments in order: user, application, sub-resource type 1 with the application as
        // sub-resource, fixed 3, device identifier, PNG bytes, file type 4, page 1, their MD5 and
        // category 8.
        Object[] params = new Object[]{
                userId, mApplyBo.getApplyId(), subResType, subResId, 3, imei, fileData, fileType, pageNo,
                EncryptionMD.encryptMD5ToString(fileData), signCate
        };
        HttpAsyncPostUtils task = new HttpAsyncPostUtils(this);
        task.hessianRequest(ACTION_TAG_UPLOAD_SIGN_IMG, "uploadFileNew", params, 1, false);
    }

    /**
     * 上传签名数据成功
     * 处理请求上传签名结果
     */
    private void performApplySignRespSucc(Object data) {
        if (data == null) {
            showTipConfirmDialog("", "上传签名响应数据异常", TIP);
        } else {
            Results r = (Results) data;
            // Result code 1 means success; only then does the image upload start, so the second
            // request is chained from the first reply.
            if (r.getResultCode() == 1) {
                requestUploadFile();
            } else {
                showTipConfirmDialog("", "上传签名失败\n" + r.getErrDesc(), TIP);
            }
        }
    }

    /**
     * 上传签名图片成功
     * 处理请求上传签名图片结果
     */
    private void performUploadFileRespSucc(Object data) {
        if (data == null) {
            showTipConfirmDialog("", "上传文件响应数据异常", TIP);
        } else {
            Results r = (Results) data;
            if (r.getResultCode() == 1) {
                //保存签名数据至缓存
                String cacheId = mApplyBo.getApplyId() + SIGN_CACHE_ID_SUFFIX;
                int saveCacheResult = mSignApi.saveCacheDataWithSessionId(cacheId, SIGN_CACHE_KEY);
                mSignCacheTool.saveSignPhoto(mSignPhotoData, mApplyBo.getApplyId() + "_apply_konw_sign_img");
                LogUtils.i("TTT", "saveCacheResult: " + saveCacheResult);

                // The static flags hand the outcome to the preview fragment before the dialog
                // closes.
                EinsuInsurePreviewFragment.isKnowSignComplete = true;
                EinsuInsurePreviewFragment.backFromOtherSign = true;
                dismiss();
            } else {
                showTipConfirmDialog("", "上传文件失败\n" + r.getErrDesc(), TIP);
            }
        }
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // The progress dialog closes before routing; a tag other than the two upload tags is
        // ignored.
        ProgressDialogUtils.dismiss();
        if (actionTag == ACTION_TAG_APPLY_SIGN) {
            LogUtils.i("TTT", "applySign onResponsSuccess");
            performApplySignRespSucc(resData);
        } else if (actionTag == ACTION_TAG_UPLOAD_SIGN_IMG) {
            LogUtils.i("TTT", "uploadFile onResponsSuccess");
            performUploadFileRespSucc(resData);
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String msg) {
        ProgressDialogUtils.dismiss();
        // Every failure shows the raw action tag in the message, e.g. 1001 when the image upload
        // failed.
        showTipConfirmDialog("", "未成功响应或数据异常\n" + actionTag, TIP);
    }

    private SignPhotoLocalCacheTool mSignCacheTool;

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onClick(View v) {
        // Each enter call must be paired with onClickEventExit, hence the extra exit calls before
        // each early return.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (isSignComplete) {
                    requestApplySign();
                } else {
                    showTipConfirmDialog("", "请先完成签名!", TIP);
                }
                break;
            case R.id.ll_sign_block:
                //投保须知未加载成功时不处理
                if (!mLoadingTool.isLoadSucc()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                //判断是否查看完所有投保须知
                if (!mLoadingTool.isScrollBottom()) {
                    showTipConfirmDialog("", "为保障您的权益,请您完整阅读所有的人身投保提示书", TIP);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                String userName = mApplyBo.getDetail().getHolder().getName();
                //配置OCR识别
                CASignConfigHelper.deployOCRCapture(mSignApi, userName);
                //显示投保人签名
                mSignApi.showSignatureDialog(SIGN_ID_APPLICANT);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 签名结果监听器
     */
    private OnSignatureResultListener mSignListener = new OnSignatureResultListener() {
        @Override
        public void onSignResult(SignResult signResult) {
            // The photo is kept before the flag is set, so confirm never uploads without image
            // bytes.
            byte[] byteData = bitmapToByteArray(signResult.signature);
            mSignPhotoData = byteData;   //保存签名图片
            ivSign.setImageBitmap(signResult.signature);
            isSignComplete = true;
        }

        @Override
        public void onDismiss(int signatureID, SignatureType signatureType) {

        }

        @Override
        public void onCancel(int signatureID, SignatureType signatureType) {

        }
    };

    @Override
    protected void onStop() {
        LogUtils.i("TTT", "onDestroy");
        // The SDK is reset and finalized whenever the dialog stops; the null check covers a stop
        // before initSignApi assigned it.
        if (mSignApi != null) {
            mSignApi.resetAPI();
            mSignApi.finalizeAPI();
        }
        super.onStop();
    }

    protected void showTipConfirmDialog(String title, String msg, final int flag) {
        // The dialog has a single button, and its callback takes no action for any result, so it
        // only informs the user.
        DialogHelper.showChoiceDialog(getContext(), title, msg, "确定", new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                if (resultBtnTag == 1 && flag == TIP) { //按【确定】
                    //do nothing
                }
            }
        });
    }

    @Override
    public Boolean customManageResponsSuccess() {
        return false;
    }

    @Override
    public void onResponsFinished(int actionTag) {

    }
}
