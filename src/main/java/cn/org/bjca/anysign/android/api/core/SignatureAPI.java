/*
 * Public entry point for a signing session. Each method forwards to the inherited
 * AnySignController and adds the Context handling and listener wiring that the UI needs. Callers
 * set the original content and nodes, show the signature or comment screens, and then build the
 * request; genSignRequest yields null until the session is ready, which isReadyToGen reports. The
 * cache methods save, restore and delete a session by id. finalizeAPI detaches every listener,
 * clears the shared recognition setting and releases the controller, after which
 * showSignatureDialog refuses to run until a restore succeeds.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

/**
 * 电子签名的调用入口。一个实例对应一次签名会话；使用完毕后须调用finalizeAPI。
 * <p>
 * Every int-returning method gives 0 on success or an AnySignController error code. Signature
 * and comment indexes are the caller's zero-based numbers; the session stores them with the Cid
 * offsets of ContextID.
 */
public class SignatureAPI extends AnySignController {

    private final Context mContext;
    /**
     * Set by finalizeAPI and cleared by a successful readCacheDataWithSessionId, the same way the
     * controller's own initialized flag goes.
     */
    private boolean finalized = false;

    /**
     * @param context 显示签名界面所用的Activity
     */
    public SignatureAPI(Context context) {
        super(context);
        mContext = context;
        AnySignLogger.init(context);
        // A recognition set for an earlier session's signer does not carry over to this one.
        OcrCaptureManager.getInstance().clear();
    }

    /**
     * 设置渠道号：不超过20个字符，不得含有字母
     */
    public int setChannel(String channel) {
        return setSerial(channel);
    }

    /**
     * 设置待签署的原文；每个会话只能设置一次
     */
    public int setOrigialContent(OriginalContent content) {
        return setOriginalContent(content);
    }

    /**
     * 添加签名节点；序号相同的节点被替换
     */
    public int addSignatureObj(SignatureObj signatureObj) {
        return addSignature(signatureObj);
    }

    /**
     * 添加批注节点；序号相同的节点被替换
     */
    public int addCommentObj(CommentObj commentObj) {
        return addComment(commentObj);
    }

    /**
     * 设置签名和批注结果的监听
     */
    public void setOnSignatureResultListener(OnSignatureResultListener listener) {
        setSignatureResultListener(listener);
        // The dialog manager copies the listener only when it is created, so it is handed over
        // here as well.
        SignatureDialogManager.setResultListener(listener);
    }

    /**
     * 设置手写识别（签名框在isdistinguish为true时使用）
     */
    public int startOCR(OCRCapture ocrCapture) {
        return startOcrCapture(ocrCapture);
    }

    /**
     * 显示序号为index的签名框
     */
    public int showSignatureDialog(int index) {
        // The checks run in this order: a finalized instance, then missing original content, then
        // no signature node with this index. Each returns its own code before any UI is touched.
        if (finalized) {
            return 31000101;
        }
        AnySignMemcache mc = getMemcache();
        if (mc.getOriginalData() == null) {
            return 31000301;
        }
        // Signature nodes are stored under index plus SINGLE_INPUT_BASE, so index 2 is looked up
        // as SINGLE_INPUT_BASE + 2.
        int cid = index + ContextID.SINGLE_INPUT_BASE;
        boolean found = false;
        for (SignatureObj o : mc.getSignatureObjs()) {
            if (o.Cid == cid) {
                found = true;
                break;
            }
        }
        if (!found) {
            return 31000406;
        }
        // Another API instance (or the photo plugin) may have released the shared ConfigManager's
        // context; the dialog manager reads it when it is first created.
        setContext(mContext);
        SignatureDialogManager manager = SignatureDialogManager.getInstance();
        // The manager is a shared singleton, so the context and the target Cid are set again on
        // every call before showing, and its return value is passed back unchanged.
        manager.setContext(mContext);
        manager.setSignIndex(cid);
        return manager.showSignatureDialog();
    }

    /**
     * 打开序号为index的批注（抄录）界面
     */
    public int showCommentDialog(int index) {
        return startCommentActivity(index);
    }

    /**
     * @return 0表示可以生成签名请求，否则为原因的错误码
     */
    public int isReadyToGen() {
        return checkSignable();
    }

    /**
     * 生成上传数据包（格式见GenUtil），未就绪时为null
     */
    public Object genSignRequest() {
        // After finalizeAPI the shared context is left as it is, and the request is built without
        // re-seating it.
        if (!finalized) {
            setContext(mContext);
        }
        return buildUploadDataGram();
    }

    /**
     * 保存当前会话的签名和批注，用key加密
     */
    public int saveCacheDataWithSessionId(String sessionId, String key) {
        return initSession(sessionId, key);
    }

    /**
     * 读回保存的签名和批注（须先按保存时的顺序添加同样的节点）
     */
    public int readCacheDataWithSessionId(String sessionId, String key) {
        // Only a successful restore revives a finalized instance; a non-zero result leaves the
        // finalized state as it was.
        int result = restoreSession(sessionId, key);
        if (result == 0) {
            finalized = false;
        }
        return result;
    }

    public boolean hasBufferedRecord(String sessionId) {
        return checkRecord(sessionId);
    }

    public int deleteCacheDataWithSessionId(String sessionId) {
        return deleteRecord(sessionId);
    }

    /**
     * 清空当前会话（原文、签名、批注、渠道号、识别配置），实例可继续使用
     */
    public void resetAPI() {
        // The recognition setting lives in the process-wide OcrCaptureManager rather than in the
        // session, so it is cleared separately.
        resetSession();
        OcrCaptureManager.getInstance().clear();
    }

    /**
     * 释放实例；此后除读回缓存外的方法都返回31000101
     */
    public void finalizeAPI() {
        // A second finalizeAPI skips the dialog manager reset but still repeats the listener
        // clearing and the release.
        if (!finalized) {
            // Re-seats the shared ConfigManager's context before the dialog manager is touched,
            // since creating the manager measures the screen through it.
            setContext(mContext);
            SignatureDialogManager.getInstance().reset();
        }
        // All four listener holders are cleared because the dialog manager, both comment screens
        // and the memcache each keep their own reference, so none of them keeps calling this
        // caller's listener after release.
        SignatureDialogManager.setResultListener(null);
        CommentActivity.setOnSignatureResultListener(null);
        CommentActivityBelow7intch.setOnSignatureResultListener(null);
        getMemcache().setResultListener(null);
        OcrCaptureManager.getInstance().clear();
        release();
        // This is set last, so the reset above runs only on the first call.
        finalized = true;
    }
}
