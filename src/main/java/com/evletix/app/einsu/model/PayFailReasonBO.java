/*
 * Collects the details shown for a failed payment as public fields, mostly text, with status and
 * device codes held as numbers.
 */
package com.evletix.app.einsu.model;

import java.util.Date;

/**
 * 支付失败原因详情
 */
public class PayFailReasonBO {
    public String time;
    public String bankName;
    public String bankCode;
    public String cardType;
    public String cardNum;
    public String payType;
    public String amount;
    public String reason;
    /**
     * 用于判断投保人是不是同一人
     */
    public String accountName;

    /**
     * appStatus, payApplyId, payStatus and the other boxed fields stay null when unset, while
     * payAuth, deviceType and verifyResult are ints that default to 0. For verifyResult, 0 is also
     * the code for mismatched mobile numbers, so an unset object reads as that case.
     */
    public Integer appStatus;
    /**
     * 支付主键id
     */
    public Long payApplyId;
    /**
     * 支付记录的支付状态
     */
    public Integer payStatus;

    /**
     * 当前证件类型
     */
    public Integer certiType;

    /**
     * 当前证件号码
     */
    public String certiCode;

    /**
     * 当前支付方式
     */
    public Integer payWay;
    /**
     * The only Date field; time is kept as a string.
     */
    public Date appointDate;
    /**
     * 1:电子核身
     */
    public int payAuth;

    /**
     * 电子核身,当前投保人手机号码
     */
    public String mobile;
    /**
     * 2:ios, 3:android
     */
    public int deviceType;
    /**
     * 1: 支付成功     0：被保人与投保人手机号码不一致   -1: 非拍脸投保
     */
    public int verifyResult;

    /**
     * Lists every field, including cardNum and mobile, under the label PayFailReason.
     */
    @Override
    public String toString() {
        return "PayFailReason [time=" + time + ", bankName=" + bankName + ", bankCode=" + bankCode + ", cardType="
                + cardType + ", cardNum=" + cardNum + ", payType=" + payType + ", amount=" + amount + ", reason="
                + reason + ", accountName=" + accountName + ", appStatus=" + appStatus + ", payApplyId=" + payApplyId
                + ", payStatus=" + payStatus + ", certiCode=" + certiCode + ", certiType=" + certiType + ", payWay="
                + payWay + ", appointDate=" + appointDate + ", payAuth=" + payAuth + ", mobile=" + mobile
                + ", deviceType=" + deviceType + ", verifyResult=" + verifyResult+"]";
    }
}
