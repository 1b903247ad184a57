/*
 * Plain record of one extra input on a signature, built through the package-private constructor by
 * SignatureObj.setInput, where Type is the key that makes a later input of the same type replace
 * an earlier one.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

/**
 * 签名对象上附加的一项输入（文字或生物特征数据），见AnySignController.setSignatureText/setSignatureBio
 */
public class SignInput {
    /** 调用方给定的输入类型 */
    public int Type;
    /** 文字，或Base64编码的生物特征数据 */
    public String Data;
    /** 生物特征种类；文字输入为null */
    public BioType BioType;
    public DataType Format;

    SignInput(int type, String data, BioType bioType, DataType format) {
        this.Type = type;
        this.Data = data;
        this.BioType = bioType;
        this.Format = format;
    }

    private SignInput() {
        // for Serializer
    }
}
