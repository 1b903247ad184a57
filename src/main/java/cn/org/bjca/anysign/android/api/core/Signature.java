/*
 * Shared state of a signature or comment node: placement, signer, and the handwriting result (PNG
 * Base64 image, per-stroke x, y, t points and completion time) that is written once the writing is
 * done.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.ContextID;

/**
 * 签名与批注的共同部分：位置、签名人和手写结果
 */
public class Signature {
    /** 调用方序号加偏移后的Cid（见ContextID） */
    public int Cid;
    public Signer Signer;
    public SignRule SignRule;
    /** 手写结果图片，PNG的Base64；完成手写前为null */
    public String Image;
    /**
     * 笔迹点，每一笔一行，依次为 x, y, t 三元组（像素，原点为Image左上角；t为距第一笔落笔的毫秒数）
     */
    public int[][] Points;
    /** 手写完成的时间（毫秒，UTC） */
    public long SignTime;
    /** 是否必须完成 */
    public boolean nessesary = true;
    /** 是否对手写内容做识别校验（需先startOCR） */
    public boolean isdistinguish = false;

    protected Signature() {
    }

    protected Signature(int index, SignRule rule, Signer signer) {
        // The index is stored as the Cid unchanged, and getIndex returns it as is unless it lies
        // in one of ContextID's input ranges.
        this.Cid = index;
        this.SignRule = rule;
        this.Signer = signer;
    }

    /**
     * 调用方的序号（Cid去掉偏移）
     */
    public int getIndex() {
        if (ContextID.isSingleInput(Cid)) {
            return Cid - ContextID.SINGLE_INPUT_BASE;
        }
        if (ContextID.isMassInput(Cid)) {
            return Cid - ContextID.MASS_INPUT_BASE;
        }
        return Cid;
    }
}
