/*
 * Holds the one process-wide signing session that the activities, ConfirmClickListener and GenUtil
 * all reach through getInstance. The four lists are final and handed out directly, so callers add,
 * find and update nodes in place, and GenUtil later serializes whatever they contain. clearAll
 * empties the session between uses but keeps the result listener.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;

import java.util.ArrayList;

/**
 * 进程内唯一的签名会话数据：原文、签名、批注、附加数据、印章、渠道号和结果监听
 */
public class AnySignMemcache {

    private static AnySignMemcache instance;

    /**
     * The getters return these lists themselves, not copies, and nothing here synchronizes access
     * to them, so callers must not change them from several threads at once.
     */
    private final ArrayList<DataObj> dataList = new ArrayList<DataObj>();
    private final ArrayList<SignatureObj> signatureObjs = new ArrayList<SignatureObj>();
    private final ArrayList<CommentObj> commentObjs = new ArrayList<CommentObj>();
    private final ArrayList<CachetObj> cachetList = new ArrayList<CachetObj>();
    private byte[] originalData;
    private String serial;
    private OnSignatureResultListener resultListener;

    private AnySignMemcache() {
    }

    /**
     * Creates the instance on first use; synchronized so two threads calling at the same time
     * cannot each create one.
     */
    public static synchronized AnySignMemcache getInstance() {
        if (instance == null) {
            instance = new AnySignMemcache();
        }
        return instance;
    }

    public ArrayList<DataObj> getDataList() {
        return dataList;
    }

    public ArrayList<SignatureObj> getSignatureObjs() {
        return signatureObjs;
    }

    public ArrayList<CommentObj> getCommentObjs() {
        return commentObjs;
    }

    public ArrayList<CachetObj> getCachetList() {
        return cachetList;
    }

    public byte[] getOriginalData() {
        return originalData;
    }

    public void setOriginalData(byte[] originalData) {
        this.originalData = originalData;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public OnSignatureResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(OnSignatureResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 清空会话数据；结果监听保留，由调用方另行设置
     */
    public void clearAll() {
        dataList.clear();
        signatureObjs.clear();
        commentObjs.clear();
        cachetList.clear();
        // Dropping the raw bytes and the serial means a datagram built after clearAll has no
        // channel until setSerial runs again.
        originalData = null;
        serial = null;
    }
}
