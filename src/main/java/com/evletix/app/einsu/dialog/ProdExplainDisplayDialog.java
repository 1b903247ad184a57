/*
 * Shows a product explanation PDF in a full-screen dialog, collects the policy holder's
 * handwritten signature through the AnySign SignatureAPI, and uploads it in two chained server
 * calls. show() must run first: it stores the apply data, starts the PDF load through
 * HandleIPDFReadingDataTool, and rebuilds the SignatureAPI from an XML document built from agent
 * and product data. The signature area opens the signing pad only once the loading tool reports
 * isDown, and the resulting bitmap is kept. Confirm sends applyCASignNew. A result code of 1
 * triggers uploadFileNew, and a second code of 1 notifies OutterClickListener and dismisses the
 * dialog.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.CheckOrganTool;
import com.evletix.app.einsu.utils.dedicated.HandleIPDFReadingDataTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.dedicated.ServerBookFileDirTool;
import com.evletix.app.einsu.utils.dedicated.SysConfigConstantKit;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.github.barteksc.pdfviewer.PDFView;

public class ProdExplainDisplayDialog extends Dialog implements View.OnClickListener, IRemoteResponse {

    private ImageView ivProductBookSign;
    private PDFView mPdfView;
    private HandleIPDFReadingDataTool mLoadingTool;
    private TextView tvTip;
    private LinearLayout llProductBookSign;
    private Context mContext;
    private String baseUrl;
    private OutterClickListener mOutterClickListener;
    /**
     * Set to true only after both uploads succeed, then passed to the outer listener.
     */
    private boolean isReadAndUpload;

    public ProdExplainDisplayDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
        // The base URL is read once here and reused by every later show() call on this instance.
        baseUrl = (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("insertFileServer");
        initDialog();
    }

    private void initDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.prod_explain_display_dialog, null);
        setContentView(v);
        // Back presses and outside taps cannot close the dialog, and the only dismiss() in this
        // class follows a successful image upload.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext));

        mPdfView = (PDFView) findViewById(R.id.pdfv_prod_explain);
        // The confirm button uses the separate mClickListener, while the signature area uses this
        // dialog's onClick.
        findViewById(R.id.btn_confirm).setOnClickListener(mClickListener);

        tvTip = (TextView) findViewById(R.id.tv_tip);
        llProductBookSign = (LinearLayout) findViewById(R.id.ll_product_book_sign);
        ivProductBookSign = (ImageView) findViewById(R.id.iv_product_book_sign);
        llProductBookSign.setOnClickListener(this);

    }

    /**
     * The loading tool is created lazily and reused across show() calls, and is only re-pointed at
     * the new URL and file name. The file name is the product id, so mApplyProductBO must be set
     * before this runs.
     */
    private void loadReadingImg(String url) {
        if (mLoadingTool == null) {
            mLoadingTool = new HandleIPDFReadingDataTool(mContext);
        }
        mLoadingTool.setPDFView(mPdfView);
        mLoadingTool.setLoadingTipView(tvTip);
        mLoadingTool.setFileName(mApplyProductBO.getProductId() + "");
        mLoadingTool.setUrl(url);
        mLoadingTool.load();
    }


    public void setOutterConfirmClickListener(OutterClickListener listener) {
        this.mOutterClickListener = listener;
    }

    /**
     * mLoadingTool exists only after show() has run at least once.
     */
    public boolean isHaveLoaded() {
        return mLoadingTool.isLoadedSucc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_product_book_sign:
                // Signing is blocked until the loading tool reports isDown. Otherwise a prompt
                // asks the user to read the whole document.
                if (!mLoadingTool.isDown()) {
                    showTip("为保障您的权益，\n请您完整阅读产品说明书!");
                    return;
                }
                // Opens the pad for signature object 9, the single object registered in
                // initSignApi. Its result arrives in mSignListener.
                mSignApi.showSignatureDialog(SIGN_ID_PRODUCT_BOOK);
                break;
        }
    }

    private ApplyProductBO mApplyProductBO;
    private ApplyBO mApplyBO;
    //产品说明书签名id
    private final int SIGN_ID_PRODUCT_BOOK = 9;
    private SignatureAPI mSignApi;
    private Bitmap productBookSignBitmap;
    /**
     * These action tags tell the two server calls apart in the response callbacks and tag their
     * progress dialogs.
     */
    private final int ACTION_TAG_UPLOAD_SIGN_IMG = 1001;
    private final int ACTION_TAG_APPLY_SIGN = 1002;

    /**
     * String prodCode：产品说明书文件名（不含扩展名）
     * ApplyProductBO mApplyProductBO,
     * ApplyBO mApplyBO
     */
    public void show(String prodCode, ApplyProductBO mApplyProductBO, ApplyBO mApplyBO) {
        // The dialog is shown first, and the apply objects are stored before loadReadingImg and
        // initSignApi read them.
        super.show();
        this.mApplyProductBO = mApplyProductBO;
        this.mApplyBO = mApplyBO;
        String smsDir = ServerBookFileDirTool.getSMSDir();
        // For product code P01 the URL is baseUrl + the SMS directory + "P01.pdf".
        loadReadingImg(baseUrl + smsDir + prodCode + ".pdf");
        LogUtils.e("zmlbitmap", productBookSignBitmap);
        // The SignatureAPI is rebuilt and the previous bitmap and image are cleared on each show,
        // so an earlier signature cannot satisfy the confirm check.
        initSignApi();
        productBookSignBitmap = null;
        ivProductBookSign.setImageBitmap(null);
        LogUtils.e("zmlbitmap2", productBookSignBitmap);
    }

    private void showTip(String msg) {
        new AlertDialog(mContext).builder().setMsg(msg).setTitle("提示").setCancelable(false)
                .setWidth((int) (ScreenUtils.getScreenWidth(mContext) * 0.25))
                .setPositiveButton("确定", null).show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放签名资源
        if (mSignApi != null) {
            LogUtils.e("zmlonDetachedFromWindow", "onDetachedFromWindow");
            mSignApi.resetAPI();
            mSignApi.finalizeAPI();
            productBookSignBitmap = null;
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm: {
                    // A non-null bitmap exists only after mSignListener has received a result for
                    // signature object 9.
                    if (productBookSignBitmap == null) {
                        showTip("请完成投保人签名，谢谢!");
                        return;
                    }
                    requestApplySign();
                }
                break;

                default:
                    break;
            }
        }
    };

    private void requestApplySign() {
        try {
            HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
            ProgressDialogUtils.show(mContext, "上传电子签名中...", ACTION_TAG_APPLY_SIGN);
            String geoXY = (String) BaseApplication.getInstance().getGlobalData("geoXY");
            // A user id that is not numeric throws here, and the catch below only prints the stack
            // trace, so no request is sent.
            Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
            Long applyId = mApplyBO.getApplyId();
            Long orderNo = mApplyBO.getApplyId();
            Integer channelId = 3;
            LogUtils.e("zmlreadyToGen", mSignApi.isReadyToGen());
            // The SDK's sign request is serialized as a string and sent as UTF-8 bytes.
            byte[] sourceData = mSignApi.genSignRequest().toString().getBytes("utf-8");
            EncryptionMD.encryptMD5ToString(sourceData);
            int signCate = 14;//产品说明书签名类别
            // The array is passed positionally to the remote applyCASignNew method, so element
            // order and types must match that method's parameters.
            Object[] params = {userId, applyId, orderNo, channelId, Global.deviceID, geoXY, sourceData,
                    mApplyProductBO.getProductId(), signCate};
            LogUtils.e("zmlparams", params.toString());
            httpUtils.hessianRequest(ACTION_TAG_APPLY_SIGN, "applyCASignNew",
                    params, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 产品说明书签名图片
     */
    private void requestUploadFile() {
        HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
        ProgressDialogUtils.show(mContext, "上传文件中...", ACTION_TAG_UPLOAD_SIGN_IMG);
        Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        Integer subResType = 1;
        Long subResId = mApplyBO.getApplyId();
        Long applyId = mApplyBO.getApplyId();
        Integer fileType = 4;
        Integer pageNo = 1;
        // The signature bitmap becomes the uploaded file bytes, and their MD5 string is sent as
        // hashData alongside.
        byte[] fileData = ReadyDataStoreTool.Bitmap2Bytes(productBookSignBitmap);
        Integer channelId = 3;
        String deviceCode = Global.deviceID;
        String hashData = EncryptionMD.encryptMD5ToString(fileData);
        int signCate = 14;
        // The array is positional for uploadFileNew, with the same user, apply, channel and device
        // values as the sign request plus file metadata.
        Object[] params = {userId, applyId, subResType, subResId, channelId, deviceCode, fileData, fileType,
                pageNo, hashData, signCate};
        httpUtils.hessianRequest(ACTION_TAG_UPLOAD_SIGN_IMG, "uploadFileNew",
                params, 1, false);
    }


    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // The progress dialog is closed before branching, whichever call answered.
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case ACTION_TAG_APPLY_SIGN: {
                Results r = (Results) resData;
                // The image upload starts only after the sign request returns code 1, so the two
                // calls always run in this order.
                if (r.getResultCode() == 1) {
                    requestUploadFile();
                } else {
                    showTip("上传签名失败");
                }
            }
            break;
            case ACTION_TAG_UPLOAD_SIGN_IMG:
                Results r2 = (Results) resData;
                if (r2.getResultCode() == 1) {
                    // Final step of the chain: the outer listener is told the document was read
                    // and uploaded, then the dialog closes.
                    isReadAndUpload = true;
                    if (mOutterClickListener != null) {
                        mOutterClickListener.getIsReadAndUpload(isReadAndUpload);
                    }
                    dismiss();
                } else {
                    showTip("上传签名图片失败");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        // On a transport failure the dialog stays open with the signature kept, so confirm can be
        // pressed again.
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case ACTION_TAG_APPLY_SIGN:
                ToastUtils.showLong("上传签名失败");
                break;
            case ACTION_TAG_UPLOAD_SIGN_IMG:
                ToastUtils.showLong("上传签名图片失败");
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
    }

    @Override
    public Boolean customManageResponsSuccess() {
        return true;
    }

    /**
     * Implemented by the caller to learn the outcome. It is called only with true, after both
     * uploads succeed.
     */
    public interface OutterClickListener {
        public void getIsReadAndUpload(boolean isReadAndUpload);
    }

    private void initSignApi() {
        String signXML = getSignXML();
        LogUtils.e("zmlsignXML", signXML);
        // Any previous API instance is reset and finalized before a new one replaces it, so
        // objects and listeners from an earlier show are dropped.
        if (mSignApi != null) {
            mSignApi.resetAPI();
            mSignApi.finalizeAPI();
        }
        ApplyCustomerBO holder = mApplyBO.getDetail().getHolder();

        try {
            String templeteId = "";
            String productBookConfigRule = "";
            // Policy types 1 and 3 use the same template and rule. Any other type leaves both as
            // empty strings.
            if (Policy.getPolicyType() == 1) {
                templeteId = "1542777801334";
                productBookConfigRule = "21030";
            } else if (Policy.getPolicyType() == 3) {
                templeteId = "1542777801334";
                productBookConfigRule = "21030";
            }

            mSignApi = new SignatureAPI(mContext);
            // 设置业务渠道
            mSignApi.setChannel("30021038");
            // 设置原始交易内容
            OriginalContent originalContent = new OriginalContent(10,
                    signXML.getBytes("UTF-8"),
                    mApplyBO.getApplyId().toString(), templeteId);
            // The XML from getSignXML, keyed by the apply id and template id, becomes the original
            // content that the signature is bound to.
            LogUtils.e("zmlsetOrigialContent", mSignApi.setOrigialContent(originalContent));

            //****************产品说明书签名对象****************
            // 创建签名规则
            SignRule ruleProductBook = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            // The signing rule comes from the server-side configuration named by
            // productBookConfigRule.
            ruleProductBook.setServerConfigRule(productBookConfigRule);
            String productBookSignTitle = "投保人:" + holder.getName() + "签名";
            Signer signerProductBook = new Signer(holder.getName(), holder.getIdNo());
            SignatureObj sObjProductBook = new SignatureObj(SIGN_ID_PRODUCT_BOOK, ruleProductBook, signerProductBook);
            // The object is marked not necessary, so the app relies on its own bitmap check in
            // mClickListener instead.
            sObjProductBook.nessesary = false;
            // Whether signature OCR recognition is enabled follows CASignConfigHelper.
            if (CASignConfigHelper.signOCRShouldOpen()) {
                sObjProductBook.isdistinguish = true;
            } else {
                sObjProductBook.isdistinguish = false;
            }
            sObjProductBook.title = productBookSignTitle;
            sObjProductBook.titleSpanFromOffset = 0;
            // The span ends three characters before the end of the title. A two-character holder
            // name gives an 8-character title and a span from 0 to 5.
            sObjProductBook.titleSpanToOffset = productBookSignTitle.length() - 3;
            // 添加签名对象
            LogUtils.e("zmladdSignatureObj", mSignApi.addSignatureObj(sObjProductBook));
            // 监听签名结果
            mSignApi.setOnSignatureResultListener(mSignListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnSignatureResultListener mSignListener = new OnSignatureResultListener() {
        @Override
        public void onSignResult(SignResult sr) {
            // Only results for signature object 9 are kept. Cancel and dismiss events leave the
            // existing bitmap unchanged.
            switch (sr.signIndex) {
                case SIGN_ID_PRODUCT_BOOK:
                    LogUtils.e("zmlonSignResult", "onSignResult");
                    ivProductBookSign.setImageBitmap(sr.signature);
                    // The stored bitmap is what the confirm check requires and what
                    // requestUploadFile encodes.
                    productBookSignBitmap = sr.signature;
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onCancel(int index, SignatureType st) {

        }

        @Override
        public void onDismiss(int index, SignatureType st) {

        }
    };

    private String getSignXML() {
        //组织信息
        ApplyAgentBO mAgent = (ApplyAgentBO) BaseApplication.getInstance().getGlobalData("ApplyAgentBO");
        String organId = mAgent.getOrganId();
        String firstOrganId = CheckOrganTool.getFirstOrganId(organId);
        StringBuffer sb = new StringBuffer();
        // Field values are appended directly between the tags, so the XML carries exactly the text
        // the objects return.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<REQUEST>\n");
        sb.append("<PRODUCT_BOOK>\n");
        sb.append("\t<ORGANID>" + firstOrganId + "</ORGANID>\n");
        sb.append("\t<PRODUCT_ID>" + mApplyProductBO.getProductId() + "</PRODUCT_ID>\n");
        sb.append("\t<PRODUCT_NAME>" + mApplyProductBO.getProductName() + "</PRODUCT_NAME>\n");
        // The sign date is the current day in yyyy-MM-dd format.
        sb.append("\t<SIGN_DATE>" + TimeUtils.getNowTime("yyyy-MM-dd") + "</SIGN_DATE>\n");
        sb.append("</PRODUCT_BOOK>\n");
        sb.append("</REQUEST>\n");
        return sb.toString();
    }

}
