/*
 * Pairs a cachet image with its placement rule; GenUtil writes each one into the datagram's
 * cachets array.
 */
package cn.org.bjca.anysign.android.api.core;

/**
 * 一枚印章：图片及其在文档中的位置
 */
public class CachetObj {
    /** 印章图片，PNG的Base64 */
    public String Image;
    public SignRule SignRule;

    public CachetObj(String image, SignRule rule) {
        this.Image = image;
        this.SignRule = rule;
    }

    private CachetObj() {
        // for Serializer
    }
}
