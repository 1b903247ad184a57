/*
 * Holds one row of the ProductRider table through the xUtils ORM, where the @Table and @Column
 * annotations map each private field to the column named in its annotation. Each row links a
 * master product code to a rider product code and carries a binding level, the equal-ratio charge
 * and cover settings, and lower and upper limits on master premium, master amount, premium ratio,
 * amount ratio and amount. Every value, including the numeric limits and the update time, is kept
 * as a String, so any comparison or arithmetic has to parse it first. The class does no
 * validation: a setter accepts null or any text, and a getter returns exactly what was last set or
 * loaded.
 */
package com.evletix.app.einsu.dao;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ProductRider")
public class ProductRider {

    /**
     * Primary key of the row, mapped to the column "id" rather than "_id". Because it is a String,
     * the ORM does not generate it, so a value has to be set before the row is saved.
     */
    @Column(name = "id", isId = true)
    private String _id;

    /**
     * 主险险种代码
     */
    @Column(name = "masterProductId")
    private String masterProductId;

    /**
     * 主险是否主附险
     */
    @Column(name = "masterIsMaster")
    private String masterIsMaster;

    /**
     * 附加险险种代码
     */
    @Column(name = "riderProductId")
    private String riderProductId;

    /**
     * 附加险是否主附险
     */
    @Column(name = "riderIsRider")
    private String riderIsRider;

    /**
     * 捆绑级别
     */
    @Column(name = "bindDegree")
    private String bindDegree;

    /**
     * 等比例缴费周期
     */
    @Column(name = "equalChargeFreq")
    private String equalChargeFreq;

    /**
     * 等比例缴费类型
     */
    @Column(name = "equalChargeType")
    private String equalChargeType;

    /**
     * 等比例缴费年期
     */
    @Column(name = "equalChargeYear")
    private String equalChargeYear;

    /**
     * 等比例保障类型
     */
    @Column(name = "equalCoverType")
    private String equalCoverType;

    /**
     * 等比例保障年期
     */
    @Column(name = "equalCoverYear")
    private String equalCoverYear;

    /**
     * 等比例份数
     */
    @Column(name = "equalUnits")
    private String equalUnits;

    /**
     * 主险最小年缴保险费
     */
    @Column(name = "minMasterAnnuPrem")
    private String minMasterAnnuPrem;

    /**
     * 主险最小趸缴保险费
     */
    @Column(name = "minMasterOncePrem")
    private String minMasterOncePrem;

    /**
     * 主险基本保险金额下限
     */
    @Column(name = "minMasterAmount")
    private String minMasterAmount;

    /**
     * 主险基本保险金额上限
     */
    @Column(name = "maxMasterAmount")
    private String maxMasterAmount;

    /**
     * 保险费比例下限
     */
    @Column(name = "minPremiumRatio")
    private String minPremiumRatio;

    /**
     * 保险费比例上限
     */
    @Column(name = "maxPremiumRatio")
    private String maxPremiumRatio;

    /**
     * 保险金额比例下限
     */
    @Column(name = "minAmountRatio")
    private String minAmountRatio;

    /**
     * 保险金额比例上限
     */
    @Column(name = "maxAmountRatio")
    private String maxAmountRatio;

    /**
     * 保险金额下限
     */
    @Column(name = "minAmount")
    private String minAmount;

    /**
     * 保险金额上限
     */
    @Column(name = "maxAmount")
    private String maxAmount;

    /**
     * 更新时间
     */
    @Column(name = "upDateTime")
    private String upDateTime;

    /**
     * The accessors keep the field names as they are, so get_id and set_id pair with the "id"
     * column.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMasterProductId() {
        return masterProductId;
    }

    public void setMasterProductId(String masterProductId) {
        this.masterProductId = masterProductId;
    }

    public String getMasterIsMaster() {
        return masterIsMaster;
    }

    public void setMasterIsMaster(String masterIsMaster) {
        this.masterIsMaster = masterIsMaster;
    }

    public String getRiderProductId() {
        return riderProductId;
    }

    public void setRiderProductId(String riderProductId) {
        this.riderProductId = riderProductId;
    }

    public String getRiderIsRider() {
        return riderIsRider;
    }

    public void setRiderIsRider(String riderIsRider) {
        this.riderIsRider = riderIsRider;
    }

    public String getBindDegree() {
        return bindDegree;
    }

    public void setBindDegree(String bindDegree) {
        this.bindDegree = bindDegree;
    }

    public String getEqualChargeFreq() {
        return equalChargeFreq;
    }

    public void setEqualChargeFreq(String equalChargeFreq) {
        this.equalChargeFreq = equalChargeFreq;
    }

    public String getEqualChargeType() {
        return equalChargeType;
    }

    public void setEqualChargeType(String equalChargeType) {
        this.equalChargeType = equalChargeType;
    }

    public String getEqualChargeYear() {
        return equalChargeYear;
    }

    public void setEqualChargeYear(String equalChargeYear) {
        this.equalChargeYear = equalChargeYear;
    }

    public String getEqualCoverType() {
        return equalCoverType;
    }

    public void setEqualCoverType(String equalCoverType) {
        this.equalCoverType = equalCoverType;
    }

    public String getEqualCoverYear() {
        return equalCoverYear;
    }

    public void setEqualCoverYear(String equalCoverYear) {
        this.equalCoverYear = equalCoverYear;
    }

    public String getEqualUnits() {
        return equalUnits;
    }

    public void setEqualUnits(String equalUnits) {
        this.equalUnits = equalUnits;
    }

    /**
     * The minimum premium values are plain text with no unit or format enforced by this class; any
     * caller that compares them must parse them.
     */
    public String getMinMasterAnnuPrem() {
        return minMasterAnnuPrem;
    }

    public void setMinMasterAnnuPrem(String minMasterAnnuPrem) {
        this.minMasterAnnuPrem = minMasterAnnuPrem;
    }

    public String getMinMasterOncePrem() {
        return minMasterOncePrem;
    }

    public void setMinMasterOncePrem(String minMasterOncePrem) {
        this.minMasterOncePrem = minMasterOncePrem;
    }

    public String getMinMasterAmount() {
        return minMasterAmount;
    }

    public void setMinMasterAmount(String minMasterAmount) {
        this.minMasterAmount = minMasterAmount;
    }

    /**
     * Nothing here checks that the master amount lower bound is at or below the upper bound. If a
     * loaded row has them swapped, the getters return them exactly as stored.
     */
    public String getMaxMasterAmount() {
        return maxMasterAmount;
    }

    public void setMaxMasterAmount(String maxMasterAmount) {
        this.maxMasterAmount = maxMasterAmount;
    }

    /**
     * The premium ratio limits and the amount ratio limits are independent pairs of strings. An
     * empty or null value reaches callers unchanged, so parsing code must decide what a missing
     * bound means.
     */
    public String getMinPremiumRatio() {
        return minPremiumRatio;
    }

    public void setMinPremiumRatio(String minPremiumRatio) {
        this.minPremiumRatio = minPremiumRatio;
    }

    public String getMaxPremiumRatio() {
        return maxPremiumRatio;
    }

    public void setMaxPremiumRatio(String maxPremiumRatio) {
        this.maxPremiumRatio = maxPremiumRatio;
    }

    public String getMinAmountRatio() {
        return minAmountRatio;
    }

    public void setMinAmountRatio(String minAmountRatio) {
        this.minAmountRatio = minAmountRatio;
    }

    public String getMaxAmountRatio() {
        return maxAmountRatio;
    }

    public void setMaxAmountRatio(String maxAmountRatio) {
        this.maxAmountRatio = maxAmountRatio;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * The update time is stored as a String with no format imposed here, so ordering rows by it
     * only follows time order if every writer uses one sortable format.
     */
    public String getUpDateTime() {
        return upDateTime;
    }

    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }
}
