/*
 * One data item; GenUtil writes its cid, format and data into the datagram, skipping items with
 * null Data.
 */
package cn.org.bjca.anysign.android.api.core;

/**
 * 随签名提交的一项数据
 */
public class DataObj {
    /** 数据的Cid（见ContextID） */
    public int Cid;
    /** 数据内容，Base64 */
    public String Data;
    /** MIME类型 */
    public String Format;
    /** 是否必须在生成请求前提供 */
    public boolean nessesary;

    public DataObj() {
    }
}
