/*
 * Carries one application record for withdrawal before underwriting. It holds identifiers, the
 * creation time, the holder name and the discounted premium. It also holds status codes for the
 * application, payment, underwriting method and result, sync, device source and policy state. It
 * is Serializable, and each field has a plain getter and setter with no checks.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
 * 核保前撤单信息
 */
public class WithdrawBeforeUnderwriteBO implements Serializable {

    /**
     * Fixed so serialized instances stay readable after compatible edits; changing it rejects
     * older serialized data.
     */
    private static final long serialVersionUID = -7721949782949255049L;
    private String serialNumber; // 单证序列号
    private String applyCode; // 投保单号
    /**
     * The application id is a string while repealId is a Long, so the two are not interchangeable.
     */
    private String applyId; // 投保单Id
    /**
     * The creation time is text as well, not a Date.
     */
    private String createTime; // 创建时间
    private String holdName; // 投保人姓名
    /**
     * Boxed status codes start null, which matches none of the listed codes, and unboxing a null
     * one throws NullPointerException.
     */
    private Integer appStatus; // 保单状态：1：未提交；2：已提交未缴费；3：已提交已缴费
    /**
     * premStatus is independent of appStatus here; nothing ties paid in one to paid in the other.
     */
    private Integer premStatus; // 初支状态: 1:未支付；2：已支付；3：已退费
    /**
     * Stored as text; no arithmetic or formatting is done here.
     */
    private String discountPrem; // 折扣后的总保费
    private Integer verifyWay; // 核保方式：0：无需核保；1：极速核保；2：人工核保
    /**
     * verifyResult is a string, so compare it with "1", not the number 1.
     */
    private String verifyResult; // 核保结果：1：初核拒保
    private Integer airStatus; // eair同步状态: 0：失败；1：成功
    /**
     * Also a string, so codes must be compared as "0", "1" and "2".
     */
    private String deviceSource; // 设备来源：0：web；1：ios；2：Android
    private Long repealId; // 履历id
    /**
     * The accessors are named getpStateId and setpStateId, following the field name exactly.
     */
    private Integer pStateId; // 保单状态 1:新增，2：投保中，3：正常，4：失效，5：终止

    public String getSerialNumber() {
        return serialNumber;
    }
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    public String getApplyCode() {
        return applyCode;
    }
    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }
    public String getApplyId() {
        return applyId;
    }
    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHoldName() {
        return holdName;
    }
    public void setHoldName(String holdName) {
        this.holdName = holdName;
    }
    public Integer getAppStatus() {
        return appStatus;
    }
    public void setAppStatus(Integer appStatus) {
        this.appStatus = appStatus;
    }
    public Integer getPremStatus() {
        return premStatus;
    }
    public void setPremStatus(Integer premStatus) {
        this.premStatus = premStatus;
    }
    public String getDiscountPrem() {
        return discountPrem;
    }
    public void setDiscountPrem(String discountPrem) {
        this.discountPrem = discountPrem;
    }
    public Integer getVerifyWay() {
        return verifyWay;
    }
    public void setVerifyWay(Integer verifyWay) {
        this.verifyWay = verifyWay;
    }
    public String getVerifyResult() {
        return verifyResult;
    }
    public void setVerifyResult(String verifyResult) {
        this.verifyResult = verifyResult;
    }
    public Integer getAirStatus() {
        return airStatus;
    }
    public void setAirStatus(Integer airStatus) {
        this.airStatus = airStatus;
    }
    public String getDeviceSource() {
        return deviceSource;
    }
    public void setDeviceSource(String deviceSource) {
        this.deviceSource = deviceSource;
    }
    public Long getRepealId() {
        return repealId;
    }
    public void setRepealId(Long repealId) {
        this.repealId = repealId;
    }
    public Integer getpStateId() {
        return pStateId;
    }
    public void setpStateId(Integer pStateId) {
        this.pStateId = pStateId;
    }
    /**
     * Lists all fourteen fields.
     */
    @Override
    public String toString() {
        return "WithdrawBeforeUnderwriteBO [serialNumber=" + serialNumber + ", applyCode=" + applyCode + ", applyId="
                + applyId + ", createTime=" + createTime + ", holdName=" + holdName + ", appStatus=" + appStatus
                + ", premStatus=" + premStatus + ", discountPrem=" + discountPrem + ", verifyWay=" + verifyWay
                + ", verifyResult=" + verifyResult + ", airStatus=" + airStatus + ", deviceSource=" + deviceSource
                + ", repealId=" + repealId + ", pStateId=" + pStateId + "]";
    }

}
