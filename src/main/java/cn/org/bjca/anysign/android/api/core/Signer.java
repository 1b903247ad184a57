/*
 * Names the person who signs by a name and an identity number, filled in by the caller or, through
 * the private constructor, by the serializer.
 */
package cn.org.bjca.anysign.android.api.core;

/**
 * 签名人
 */
public class Signer {
    /** 签名人姓名 */
    public String Name;
    /** 签名人证件号（或调用方给定的其他身份编号） */
    public String IDNumber;

    public Signer(String name, String idNumber) {
        this.Name = name;
        this.IDNumber = idNumber;
    }

    private Signer() {
        // for Serializer
    }
}
