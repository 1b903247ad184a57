/*
 * A signature node: Signature's placement and result, plus the dialog title with its highlighted
 * span, an optional caller-supplied writing control that the session cache leaves out, and the
 * list of extra inputs kept one per type.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import java.util.ArrayList;

/**
 * 一个手写签名节点
 */
public class SignatureObj extends Signature {
    /** 签名框的标题 */
    public String title;
    /** 标题中突出显示部分的起止位置（[from, to)），to不大于from时不突出显示 */
    public int titleSpanFromOffset;
    public int titleSpanToOffset;
    /**
     * 调用方自己的手写控件；为null时使用SDK的签名框。不随会话缓存保存。
     */
    public transient ISingleInputApi customSignature;
    /** 附加的文字或生物特征输入 */
    public ArrayList<SignInput> Inputs = new ArrayList<SignInput>();

    /**
     * @param index  调用方序号（0~99）
     * @param rule   签名位置规则
     * @param signer 签名人
     */
    public SignatureObj(int index, SignRule rule, Signer signer) {
        super(index, rule, signer);
    }

    private SignatureObj() {
        // for Serializer
    }

    /**
     * 设置target的一项输入；同一类型的输入只保留最后一次
     *
     * @return 0
     */
    int setInput(SignatureObj target, int type, String data, BioType bt, DataType dt) {
        // The list is recreated when null so that the loop below always has a list to scan.
        if (target.Inputs == null) {
            target.Inputs = new ArrayList<SignInput>();
        }
        SignInput input = new SignInput(type, data, bt, dt);
        // The first entry with the same Type is overwritten in place, so order is kept: with types
        // 1 and 2 stored, setting type 2 again leaves two entries, with the new one second.
        for (int i = 0; i < target.Inputs.size(); i++) {
            if (target.Inputs.get(i).Type == type) {
                target.Inputs.set(i, input);
                return 0;
            }
        }
        target.Inputs.add(input);
        return 0;
    }
}
