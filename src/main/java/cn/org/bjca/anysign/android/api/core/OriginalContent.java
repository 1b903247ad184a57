/*
 * Wraps the document to be signed as a DataObj. The constructor fixes its Cid to
 * ContextID.ORIGINAL_CONTENT, stores the bytes as single-line Base64 in Data and derives the MIME
 * Format from the content type. getOriginalData decodes the bytes back.
 */
package cn.org.bjca.anysign.android.api.core;

import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.domain.ContextID;

/**
 * 待签署的原文
 */
public class OriginalContent extends DataObj {

    /** 原文为XML */
    public static final int CONTENT_TYPE_XML = 10;
    /** 无原文内容（空白），只提交签名 */
    public static final int CONTENT_TYPE_BLANK = 12;

    /** 原文类型，见CONTENT_TYPE_* */
    public int ContentType;
    /** 业务流水号（如投保单号） */
    public String BusinessId;
    /** 服务端模板号 */
    public String TemplateId;

    /**
     * @param type       原文类型，见CONTENT_TYPE_*
     * @param data       原文内容
     * @param bizId      业务流水号
     * @param templateId 服务端模板号
     */
    public OriginalContent(int type, byte[] data, String bizId, String templateId) {
        this.Cid = ContextID.ORIGINAL_CONTENT;
        this.ContentType = type;
        // A null array is encoded as zero bytes, so for objects built here getOriginalData returns
        // an empty array rather than null; NO_WRAP keeps the text free of line breaks.
        this.Data = Base64.encodeToString(data == null ? new byte[0] : data, Base64.NO_WRAP);
        this.Format = formatOf(type);
        this.BusinessId = bizId;
        this.TemplateId = templateId;
    }

    private OriginalContent() {
        // for Serializer
    }

    /**
     * 原文内容
     */
    public byte[] getOriginalData() {
        return Data == null ? null : Base64.decode(Data, Base64.NO_WRAP);
    }

    private static String formatOf(int type) {
        switch (type) {
            case CONTENT_TYPE_XML:
                return "text/xml";
            case CONTENT_TYPE_BLANK:
                return "text/plain";
            // Any type other than the two constants, for example 11, falls back to
            // application/octet-stream.
            default:
                return "application/octet-stream";
        }
    }
}
