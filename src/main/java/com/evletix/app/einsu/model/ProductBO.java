/*
 * Describes one insurance product line in a quote: name, payment and coverage terms, coded
 * frequency and types, amounts, identifiers and sort order. It is Serializable with a fixed
 * serialVersionUID, and every field is read and written through its own getter and setter without
 * checks.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
 * 产品
 */
public class ProductBO implements Serializable {

    /**
     * Kept fixed so serialized instances still load after compatible edits; changing it makes
     * earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1444983039496268114L;

    private String name; // 产品名称
    private String chargeYear; // 缴费年限
    private String coverageYear; // 保障年限
    /**
     * Boxed Integer codes can be null, which matches none of the listed values; callers switching
     * on them must handle null before unboxing.
     */
    private Integer chargeFreq; // 缴费频次, 1：一次趸交, 2：年交, 3：半年交, 4：季交, 5：月交
    private Integer chargeType; // 缴费类型, 1：极速核保 2:标准核保
    private Integer coverageType; // 保障类型
    /**
     * Only 1 and 2 are listed; the setter accepts any Integer.
     */
    private Integer benefitLevel; // 主选： 1  附选： 2
    /**
     * Amount and premium are strings, so arithmetic needs parsing by the caller; nothing here
     * rounds or formats them.
     */
    private String amount; // 保额
    private String premium; // 保费
    private String proCode; // 商品编码
    private String proNum; // 产品编码
    /**
     * Integer, so an unset order is null rather than 0, and comparing it unboxed throws
     * NullPointerException.
     */
    private Integer order; // 排序
    private String payModeId; //  portfolio_id

    public Integer getChargeFreq() {
        return chargeFreq;
    }
    public void setChargeFreq(Integer chargeFreq) {
        this.chargeFreq = chargeFreq;
    }
    public Integer getChargeType() {
        return chargeType;
    }
    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }
    public Integer getCoverageType() {
        return coverageType;
    }
    public void setCoverageType(Integer coverageType) {
        this.coverageType = coverageType;
    }
    public String getProNum() {
        return proNum;
    }
    public void setProNum(String proNum) {
        this.proNum = proNum;
    }
    public String getProCode() {
        return proCode;
    }
    public void setProCode(String proCode) {
        this.proCode = proCode;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getChargeYear() {
        return chargeYear;
    }
    public void setChargeYear(String chargeYear) {
        this.chargeYear = chargeYear;
    }
    public String getCoverageYear() {
        return coverageYear;
    }
    public void setCoverageYear(String coverageYear) {
        this.coverageYear = coverageYear;
    }
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getPremium() {
        return premium;
    }
    public void setPremium(String premium) {
        this.premium = premium;
    }
    public Integer getOrder() {
        return order;
    }
    public void setOrder(Integer order) {
        this.order = order;
    }
    public Integer getBenefitLevel() {
        return benefitLevel;
    }
    public void setBenefitLevel(Integer benefitLevel) {
        this.benefitLevel = benefitLevel;
    }
    public String getPayModeId() {
        return payModeId;
    }
    public void setPayModeId(String payModeId) {
        this.payModeId = payModeId;
    }
    /**
     * Labels the text Product and includes all thirteen fields.
     */
    @Override
    public String toString() {
        return "Product [name=" + name + ", chargeYear=" + chargeYear + ", coverageYear=" + coverageYear
                + ", chargeFreq=" + chargeFreq + ", chargeType=" + chargeType + ", coverageType=" + coverageType
                + ", benefitLevel=" + benefitLevel + ", amount=" + amount + ", premium=" + premium + ", proCode="
                + proCode + ", proNum=" + proNum + ", order=" + order + ", payModeId=" + payModeId+"]";
    }

}
