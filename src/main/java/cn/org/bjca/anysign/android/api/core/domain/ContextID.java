/*
 * Tells which Cid range a value falls in. Each range is half-open, so 299 is a single input and
 * 300 is a comment; 100 is in none of the three.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Cid的取值范围：原文100，单字签名200~299，批注（多字）300~399，附加数据500~599。
 * 调用方序号加上对应的起始值即为Cid。
 */
public class ContextID {

    public static final int ORIGINAL_CONTENT = 100;
    public static final int SINGLE_INPUT_BASE = 200;
    public static final int MASS_INPUT_BASE = 300;
    public static final int DATA_INPUT_BASE = 500;
    private static final int RANGE = 100;

    private ContextID() {
    }

    public static boolean isSingleInput(int cid) {
        return cid >= SINGLE_INPUT_BASE && cid < SINGLE_INPUT_BASE + RANGE;
    }

    public static boolean isMassInput(int cid) {
        return cid >= MASS_INPUT_BASE && cid < MASS_INPUT_BASE + RANGE;
    }

    public static boolean isDataInput(int cid) {
        return cid >= DATA_INPUT_BASE && cid < DATA_INPUT_BASE + RANGE;
    }
}
