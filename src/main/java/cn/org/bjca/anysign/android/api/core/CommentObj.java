/*
 * A comment node: beyond the Signature fields it carries the text to copy and the message handed
 * to the input panel with the recognizer; GenUtil writes commitment in place of a title.
 */
package cn.org.bjca.anysign.android.api.core;

/**
 * 一个批注节点：签名人手写抄录一段给定的文字
 */
public class CommentObj extends Signature {
    /** 需要抄录的文字 */
    public String commitment;
    /** 识别校验不通过时的提示 */
    public String distinguishErrorText = "书写不正确，请重新书写";

    /**
     * @param index  调用方序号（0~99）
     * @param rule   批注位置规则
     * @param signer 签名人
     */
    public CommentObj(int index, SignRule rule, Signer signer) {
        super(index, rule, signer);
    }

    private CommentObj() {
        // for Serializer
    }
}
