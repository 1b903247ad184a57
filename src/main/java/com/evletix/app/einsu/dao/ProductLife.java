/*
 * Maps rows of the ProductLife table, one life insurance product each, to objects for xUtils.
 * Code, names, flags and counts are all stored as Strings, so no flag is turned into a boolean and
 * no count into a number here. Exemption appears in three separate columns, exempt, haveExemptLiab
 * and isWaiver, and they are read and written independently. Field names equal their @Column names
 * except _id, which maps to column "id". DbUtilsHelper.cursorToPOJO can fill every field with
 * getString.
 */
package com.evletix.app.einsu.dao;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 产品 寿险产品表
 */
@Table(name = "ProductLife")
public class ProductLife {

    /**
     * isId marks column "id" as the id column xUtils uses. The Java name _id is not the column
     * name, so raw SQL and cursor lookups must use "id".
     */
    @Column(name = "id", isId = true)
    private String _id;
    /**
     * 产品Id
     */
    @Column(name = "productId")
    private String productId;
    /**
     * 产品代码
     */
    @Column(name = "productCode")
    private String productCode;
    /**
     * 产品名称
     */
    @Column(name = "productName")
    private String productName;
    /**
     * 产品简称
     */
    @Column(name = "productAbbr")
    private String productAbbr;
    /**
     * 主附险
     */
    @Column(name = "isMaster")
    private String isMaster;
    /**
     * 产品性质
     */
    @Column(name = "insuType")
    private String insuType;
    /**
     * 承保标志
     */
    @Column(name = "applyCate")
    private String applyCate;
    /**
     * 投保单位类型
     */
    @Column(name = "applyUnitType")
    private String applyUnitType;
    /**
     * 货币id
     */
    @Column(name = "moneyId")
    private String moneyId;
    /**
     * 责任类型
     */
    @Column(name = "benefitCate")
    private String benefitCate;
    /**
     * 是否含有津贴责任
     */
    @Column(name = "haveSubsidyLiab")
    private String haveSubsidyLiab;
    /**
     * 投资目的
     */
    @Column(name = "investPurpose")
    private String investPurpose;
    /**
     * 投资类型
     */
    @Column(name = "investType")
    private String investType;
    /**
     * 豁免
     */
    @Column(name = "exempt")
    private String exempt;
    /**
     * 附加责任类型
     */
    @Column(name = "benefitCateUw")
    private String benefitCateUw;
    /**
     * 业务类型
     */
    @Column(name = "busiType")
    private String busiType;
    /**
     * 份额选择次数
     */
    @Column(name = "chooseTimes")
    private String chooseTimes;
    /**
     * 约定代码
     */
    @Column(name = "assumpsitCode")
    private String assumpsitCode;
    /**
     * 是否有豁免责任
     */
    @Column(name = "haveExemptLiab")
    private String haveExemptLiab;
    /**
     * 是否豁免
     */
    @Column(name = "isWaiver")
    private String isWaiver;
    /**
     * 是否自动续保
     */
    @Column(name = "isAutoRenew")
    private String isAutoRenew;
    /**
     * 更新日期
     */
    @Column(name = "upDateTime")
    private String upDateTime;

    /**
     * Returns the text from column "id"; null when the object was built without it.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Reads only the exempt column; haveExemptLiab and isWaiver are held apart and are not derived
     * from it.
     */
    public String getExempt() {
        return exempt;
    }

    public void setExempt(String exempt) {
        this.exempt = exempt;
    }

    public String getApplyCate() {
        return applyCate;
    }

    public void setApplyCate(String applyCate) {
        this.applyCate = applyCate;
    }

    public String getMoneyId() {
        return moneyId;
    }

    public void setMoneyId(String moneyId) {
        this.moneyId = moneyId;
    }

    /**
     * A flag kept as text; no value set is enforced here.
     */
    public String getHaveExemptLiab() {
        return haveExemptLiab;
    }

    public void setHaveExemptLiab(String haveExemptLiab) {
        this.haveExemptLiab = haveExemptLiab;
    }

    public String getBenefitCate() {
        return benefitCate;
    }

    public void setBenefitCate(String benefitCate) {
        this.benefitCate = benefitCate;
    }

    /**
     * The setter for this field sits further down, after the busiType accessors.
     */
    public String getBenefitCateUw() {
        return benefitCateUw;
    }

    public String getBusiType() {
        return busiType;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    public void setBenefitCateUw(String benefitCateUw) {
        this.benefitCateUw = benefitCateUw;
    }

    public String getAssumpsitCode() {
        return assumpsitCode;
    }

    public void setAssumpsitCode(String assumpsitCode) {
        this.assumpsitCode = assumpsitCode;
    }

    /**
     * The count is text; a caller must parse it before using it as a number.
     */
    public String getChooseTimes() {
        return chooseTimes;
    }

    public void setChooseTimes(String chooseTimes) {
        this.chooseTimes = chooseTimes;
    }

    public String getHaveSubsidyLiab() {
        return haveSubsidyLiab;
    }

    public void setHaveSubsidyLiab(String haveSubsidyLiab) {
        this.haveSubsidyLiab = haveSubsidyLiab;
    }

    public String getInvestPurpose() {
        return investPurpose;
    }

    public void setInvestPurpose(String investPurpose) {
        this.investPurpose = investPurpose;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAbbr() {
        return productAbbr;
    }

    public void setProductAbbr(String productAbbr) {
        this.productAbbr = productAbbr;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public String getInsuType() {
        return insuType;
    }

    public void setInsuType(String insuType) {
        this.insuType = insuType;
    }

    public String getApplyUnitType() {
        return applyUnitType;
    }

    public void setApplyUnitType(String applyUnitType) {
        this.applyUnitType = applyUnitType;
    }

    /**
     * Held separately from exempt and haveExemptLiab, with no link between the three.
     */
    public String getIsWaiver() {
        return isWaiver;
    }

    public void setIsWaiver(String isWaiver) {
        this.isWaiver = isWaiver;
    }

    public String getInvestType() {
        return investType;
    }

    public void setInvestType(String investType) {
        this.investType = investType;
    }

    /**
     * Returned as stored; no renewal rule is applied.
     */
    public String getIsAutoRenew() {
        return isAutoRenew;
    }

    public void setIsAutoRenew(String isAutoRenew) {
        this.isAutoRenew = isAutoRenew;
    }

    public String getUpDateTime() {
        return upDateTime;
    }

    /**
     * cursorToPOJO sets this field by reflection, so this setter is not called when rows are
     * loaded that way.
     */
    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }
}
