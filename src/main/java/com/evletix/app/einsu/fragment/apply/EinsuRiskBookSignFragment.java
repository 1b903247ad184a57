/*
 * Shows a risk-notice image from the app assets, lets the policy holder sign it through the
 * AnySign signature SDK, and submits the result to the server. Setup in oninitCenterView builds
 * the SDK with an XML template and one signature object, and restores any cached signature for the
 * same apply id. Tapping the sign block opens the SDK dialog, whose listener keeps the PNG bytes
 * and marks the signature complete. Confirm sends applyCASignNew, and only a success result there
 * triggers uploadFileNew with the image. Only after the upload succeeds are the SDK cache and
 * photo saved and the preview fragment's static flags set.
 */
package com.evletix.app.einsu.fragment.apply;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.view.SeeImgView;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 投保风险告知书签名
 *
 */

@NBSInstrumented
public class EinsuRiskBookSignFragment extends EinsuCommonBaseFragment {

    /**
     * Action tags route hessianRequest responses back through onResponsSuccess and also key the
     * progress dialog.
     */
    private final int ACTION_TAG_APPLY_SIGN = 1000;
    private final int ACTION_TAG_UPLOAD_SIGN_IMG = 1001;

    /**
     * Joined with the apply id, so each application gets its own SDK cache record, e.g. id 123
     * gives "123_risk_book_sign_cache_id".
     */
    public static final String SIGN_CACHE_ID_SUFFIX = "_risk_book_sign_cache_id";
    private SignPhotoLocalCacheTool mSignCacheTool;

    private ApplyBO mApplyBo;
    private SeeImgView siv;
    private ImageView ivSign;

    private SignatureAPI mSignApi;
    /**
     * The same id is used to build the signature object and to open its dialog, so the two must
     * stay equal.
     */
    private final int SIGN_ID_APPLICANT = 6; // 签名主键ID
    private final String SIGN_CACHE_KEY = "risk_book_sign_cache_key";
    /**
     * Gates the confirm button; it is set either by a fresh signature or by a restored cached
     * photo.
     */
    private boolean isSignComplete;
    /**
     * PNG bytes of the current signature; requestUploadFile sends exactly these bytes and their
     * MD5.
     */
    private byte[] mSignPhotoData;
    //为控件设置监听器
    private OnSignatureResultListener mSignListener = new OnSignatureResultListener() {
        @Override
        public void onSignResult(SignResult result) {
            // 签名后将返回图片转为字节数据留存并实时显示到签名处
            byte[] byteData = bitmapToByteArray(result.signature);
            // The image is kept in memory and cached per application only together with the SDK
            // cache, so restoreSignPhotoToView and performUploadFileRespSucc must use the same key.
            mSignPhotoData = byteData;
            ivSign.setImageBitmap(result.signature);
            // From here a confirm tap proceeds to requestApplySign.
            isSignComplete = true;
        }

        @Override
        public void onCancel(int arg0, SignatureType arg1) {
        }

        @Override
        public void onDismiss(int arg0, SignatureType arg1) {
        }
    };

    @Override
    public void initLeftButton(View v) {

    }

    @Override
    public void initNavigationBar(View v) {
    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params come only from the layout root defaults.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.einsu_risk_book_sign_fragment, null);
        initViews(v);
        // The caller must pass an ApplyBO under "applyBo"; its holder supplies the signer name and
        // id number.
        mApplyBo = (ApplyBO) getArguments().getSerializable("applyBo");
        // Must exist before initSignApi, because restoring a cached signature reads the photo
        // through this tool.
        mSignCacheTool = new SignPhotoLocalCacheTool(getActivity());
        initSignApi(mApplyBo.getApplyId(), mApplyBo.getDetail().getHolder());
        return v;
    }

    private void initViews(View v) {
        siv = (SeeImgView) v.findViewById(R.id.siv_risk_book);

        Bitmap bm = obtainRiskBookBitmap();
        siv.setImageBitmap(bm);
        // Touch events go to SeeImgView.doTouch, which decides whether they are consumed.
        siv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return siv.doTouch(event);
            }
        });
        siv.scale(3.2f, 3.2f, 0, 0);

        ivSign = (ImageView) v.findViewById(R.id.iv_sign);
        v.findViewById(R.id.ll_sign_block).setOnClickListener(mClickListener);
        v.findViewById(R.id.btn_confirm).setOnClickListener(mClickListener);
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the output.
     */
    public static byte[] bitmapToByteArray(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapdata = baos.toByteArray();

        return bitmapdata;
    }

    /**
     * A null array returns null without decoding, which lets callers treat "no cached photo" and
     * "no bitmap" alike.
     */
    private Bitmap byteArrayToBitmap(byte[] bytes) {
        return (bytes == null) ? null :
                NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 实例化银快签名和XML动态化模版
     */
    private void initSignApi(Long applyId, ApplyCustomerBO appli) {
        // Any failure here is only printed, so the fragment still opens with whatever SDK setup
        // completed before the exception.
        try {

            String templeteId = "1512709664202"; // 合包平台模版id
            String appliConfigRule = "20200"; // 投保人签名配置号

            /*
             * 实例化核心控件及设置自定义签名配置
             */
            mSignApi = new SignatureAPI(getActivity()); // 实例化银快签名sdkapi

            String appId = "YOUR_APP_ID"; // 应用ID
            mSignApi.setChannel(appId);

            String signTemplate = assembleXmlTemplete(); // 拼接动态XML模板
            // The SDK receives the template as UTF-8 bytes together with the apply id as a string
            // and the template id.
            OriginalContent originalContent = new OriginalContent(10, signTemplate.getBytes("UTF-8"), applyId.toString(), templeteId);
            mSignApi.setOrigialContent(originalContent);

            //投保人签名配置
            SignRule ruleAppli = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            ruleAppli.setServerConfigRule(appliConfigRule);
            String appliSignTitle = "投保人:" + appli.getName() + "签名";
            Signer signerAppli = new Signer(appli.getName(), appli.getIdNo());
            SignatureObj sObjApplicant = new SignatureObj(SIGN_ID_APPLICANT, ruleAppli, signerAppli);
            // Not marked necessary, so the SDK does not force this signature.
            sObjApplicant.nessesary = false; // 非必须签名
            sObjApplicant.isdistinguish = CASignConfigHelper.signOCRShouldOpen(); // 是否开启签名识别
            sObjApplicant.title = appliSignTitle; // 设置签名标题
            sObjApplicant.titleSpanFromOffset = 0;
            // The span runs from the start to three characters before the end; with a
            // two-character name the title has 8 characters, giving offsets 0 to 5.
            sObjApplicant.titleSpanToOffset = appliSignTitle.length() - 3;
            mSignApi.addSignatureObj(sObjApplicant);

            // Registered before the cache is read, so restored state and new signatures reach the
            // same listener.
            mSignApi.setOnSignatureResultListener(mSignListener);

            // 有缓存则恢复签名数据及签名图片
            String cacheId = applyId + SIGN_CACHE_ID_SUFFIX;
            boolean hasCache = mSignApi.hasBufferedRecord(cacheId);
            if (hasCache) {
                // The read result is only logged; the photo restore below runs whether or not the
                // read succeeded.
                int readCacheResult = mSignApi.readCacheDataWithSessionId(cacheId, SIGN_CACHE_KEY);
                LogUtils.i("TTT", "readCacheResult: " + readCacheResult);
                restoreSignPhotoToView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreSignPhotoToView() {
        // This key must match the one used in performUploadFileRespSucc, or a saved photo is never
        // found.
        byte[] byteData = mSignCacheTool.getSignPhoto(mApplyBo.getApplyId() + "_risk_book_sign_img");
        Bitmap bm = byteArrayToBitmap(byteData);
        // If no photo is cached, isSignComplete stays false even when SDK data was restored, so
        // the holder must sign again.
        if (bm != null) {
            mSignPhotoData = byteData;
            ivSign.setImageBitmap(bm);
            isSignComplete = true;
        }
    }


    /**
     * 动态拼装XML模版
     */
    private String assembleXmlTemplete() {
        // Taken from the fragment arguments; a missing value is concatenated as the text "null".
        String dateStr = getArguments().getString("dateStr");
        LogUtils.i("TTT", "dateStr: " + dateStr);
        // The policy type is turned into text by concatenation with an empty string.
        String policyType = Policy.getPolicyType() + "";
        String signTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><REQUEST>" +
                "<POLICYTYPE>" +
                policyType +
                "</POLICYTYPE>" +
                "<SIGNDATE>" +
                dateStr +
                "</SIGNDATE>" +
                "</REQUEST>";
        return signTemplate;
    }

    /**
     * Returns null if the asset cannot be opened or decoded; the stream is closed in all cases by
     * the finally block.
     */
    private Bitmap obtainRiskBookBitmap() {
        InputStream is = null;
        Bitmap bm = null;
        try {
            is = getActivity().getAssets().open("insure_product_risk_book.jpg");
            bm = NBSBitmapFactoryInstrumentation.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.ll_sign_block:
                    try {
                        String name = mApplyBo.getDetail().getHolder().getName();
                        // The OCR capture is configured with the holder's name before the dialog
                        // opens, using the same SDK instance.
                        CASignConfigHelper.deployOCRCapture(mSignApi, name);
                        //传入签名标签ID就能唤起对应签名
                        mSignApi.showSignatureDialog(SIGN_ID_APPLICANT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_confirm:
                    // Before a signature exists, confirm does nothing and shows no message.
                    if (isSignComplete) {
                        requestApplySign();
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 请求申请签名接口
     */
    private void requestApplySign() {
        try {
            // The dialog is dismissed in onResponsSuccess or onResponsFailed.
            ProgressDialogUtils.show(getActivity(), "上传电子签名中...", ACTION_TAG_APPLY_SIGN);
            /*
             * 申请签名
             */
            String deviceId = PhoneUtils.getIMEIOrMacAddress(); // 设备唯一标识
            String geoXY = (String) BaseApplication.getInstance().getGlobalData("geoXY"); // 定位的经纬度

            Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
            // The MD5 is computed over these same UTF-8 bytes, so the digest matches the payload
            // that is sent.
            byte[] data = mSignApi.genSignRequest().toString().getBytes("utf-8"); // 签名请求数据
            String md5Hex = EncryptionMD.encryptMD5ToString(data); // 签名请求xml字符串的md5摘要
            int signCate = 10; // 签名类型
            // Positional arguments for the remote method; the apply id appears twice and the order
            // must match the server signature.
            Object[] params = new Object[]{
                    userId, mApplyBo.getApplyId(), mApplyBo.getApplyId(),
                    3, deviceId, geoXY, data, md5Hex, signCate
            };
            hessianRequest(ACTION_TAG_APPLY_SIGN, "applyCASignNew", params, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求文件上传接口
     */
    private void requestUploadFile() {
        // Reached only from performApplySignRespSucc after a success result code.
        ProgressDialogUtils.show(getActivity(), "上传文件中...", ACTION_TAG_UPLOAD_SIGN_IMG);
        String deviceId = PhoneUtils.getIMEIOrMacAddress(); // 设备唯一标识
        Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        //图片文件上传
        int subResType = 1; // 附件类型为图片
        Long subResId = mApplyBo.getApplyId();
        Integer fileType = 4; // 4签名 文件类型
        Integer pageNo = 1; // 页码
        // The bytes come from either onSignResult or restoreSignPhotoToView.
        byte[] fileData = mSignPhotoData;
        String md5Hex = EncryptionMD.encryptMD5ToString(fileData);
        int signCate = 10; // 签名类型
        Object[] params = new Object[]{
                userId, mApplyBo.getApplyId(), subResType, subResId,
                3, deviceId, fileData, fileType, pageNo, md5Hex, signCate
        };
        hessianRequest(ACTION_TAG_UPLOAD_SIGN_IMG, "uploadFileNew", params, 1, false);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object responsData) {
        super.onResponsSuccess(actionTag, responsData);
        // One dismiss serves both request kinds, since each shows its own progress dialog first.
        ProgressDialogUtils.dismiss();
        if (actionTag == ACTION_TAG_APPLY_SIGN) {
            performApplySignRespSucc(responsData);
        } else if (actionTag == ACTION_TAG_UPLOAD_SIGN_IMG) {
            performUploadFileRespSucc(responsData);
        }
    }

    /**
     * 处理申请签名接口响应成功
     */
    private void performApplySignRespSucc(Object responsData) {
        if (responsData == null) {
            showTipConfirmDialog("", "上传签名响应数据异常", 2);
        } else {
            Results r = (Results) responsData;
            // Result code 1 is treated as success and chains directly into the image upload.
            if (r.getResultCode() == 1) {
                requestUploadFile();
            } else {
                showTipConfirmDialog("", "上传签名失败\n" + r.getErrDesc(), 2);
            }
        }
    }

    /**
     * 处理文件上传接口响应成功
     */
    private void performUploadFileRespSucc(Object responsData) {
        if (responsData == null) {
            showTipConfirmDialog("", "上传文件响应数据异常", 2);
        } else {
            Results r = (Results) responsData;
            if (r.getResultCode() == 1) {
                // 告知EinsuInsurePreviewFragment 风险告知书签名完成
                String cacheId = mApplyBo.getApplyId() + SIGN_CACHE_ID_SUFFIX;
                // Caching happens only after both server steps succeed, so reopening this fragment
                // restores a signature that was fully submitted.
                int saveCacheResult = mSignApi.saveCacheDataWithSessionId(cacheId, SIGN_CACHE_KEY);
                mSignCacheTool.saveSignPhoto(mSignPhotoData, mApplyBo.getApplyId() + "_risk_book_sign_img");
                LogUtils.i("TTT", "saveCacheResult: " + saveCacheResult);
                // Static flags are read by the preview fragment to mark the risk notice as signed
                // and to refresh after returning.
                EinsuInsurePreviewFragment.isRiskBookSignCompleted = true;

                // 直接返回EinsuInsurePreviewFragment，并刷新。
                EinsuInsurePreviewFragment.backFromOtherSign = true;
                popup2FragmentController("EinsuInsurePreviewFragment");
            } else {
                showTipConfirmDialog("", "上传文件失败\n" + r.getErrDesc(), 2);
            }
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        ProgressDialogUtils.dismiss();
        // The message shows the numeric action tag, 1000 or 1001, rather than the failure text
        // passed in.
        showTipConfirmDialog("", "上传失败:未成功响应或数据异常\n" + actionTag, 2);
    }

    @Override
    public void onDestroy() {
        // SDK resources are released only if initSignApi got far enough to create the API.
        if (mSignApi != null) {
            mSignApi.resetAPI();
            mSignApi.finalizeAPI();
        }
        super.onDestroy();

    }

}
