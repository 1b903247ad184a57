/*
 * Describes where a signature goes. getInstance records only the rule type, and the caller then
 * fills the matching field: KWRule_2, XYZRule, or Tid through setServerConfigRule. Nothing here
 * checks that the filled field matches the type, and the private constructors exist for the
 * serializer.
 */
package cn.org.bjca.anysign.android.api.core;

/**
 * 签名在文档中的位置规则：按关键字、按坐标，或由服务端按配置号（Tid）确定。
 */
public class SignRule {

    public enum SignRuleType {
        /** 按关键字定位，见 {@link SignRule#KWRule_2} */
        TYPE_KEY_WORD,
        /** 按坐标定位，见 {@link SignRule#XYZRule} */
        TYPE_XYZ,
        /** 使用服务端的签名配置，见 {@link SignRule#Tid} */
        TYPE_USE_SERVER_SIDE_CONFIG
    }

    /**
     * 关键字规则：签名放在文档中该关键字处
     */
    public static class KWRule {
        public String KW;

        public KWRule(String keyWord) {
            this.KW = keyWord;
        }

        private KWRule() {
            // for Serializer
        }
    }

    /**
     * 坐标规则：签名所在的矩形，坐标原点在页面左下角，所以Top不小于Bottom、Right不小于Left
     */
    public static class XYZRule {
        public float Left;
        public float Top;
        public float Right;
        public float Bottom;

        public XYZRule(float left, float top, float right, float bottom) {
            this.Left = left;
            this.Top = top;
            this.Right = right;
            this.Bottom = bottom;
        }

        private XYZRule() {
            // for Serializer
        }
    }

    public SignRuleType mSignRuleType;
    public KWRule KWRule_2;
    public XYZRule XYZRule;
    /** 服务端签名配置号 */
    public String Tid;

    private SignRule() {
        // for Serializer and getInstance
    }

    /**
     * Returns a rule with all three placement fields null, so getInstance(TYPE_XYZ), for example,
     * carries no rectangle until XYZRule is assigned.
     */
    public static SignRule getInstance(SignRuleType type) {
        SignRule rule = new SignRule();
        rule.mSignRuleType = type;
        return rule;
    }

    /**
     * 设置服务端签名配置号（用于TYPE_USE_SERVER_SIDE_CONFIG）
     */
    public void setServerConfigRule(String tid) {
        // Sets Tid only; mSignRuleType stays as chosen in getInstance.
        this.Tid = tid;
    }
}
