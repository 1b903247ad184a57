/*
 * Maps rows of the ProductBase table, the base premium data of a product, to objects for xUtils.
 * Unit amount, unit premiums and the risk rates are all stored as Strings, not numbers. Field
 * names equal their @Column names except _id, which maps to column "id".
 */
package com.evletix.app.einsu.dao;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 产品 产品基本信息表
 */
@Table(name = "ProductBase")
public class ProductBase {

    /**
     * isId marks column "id" as the id column for xUtils; the Java name _id differs from it, so
     * cursor lookups use "id".
     */
    @Column(name = "id", isId = true)
    private String _id;
    /**
     * 产品Id
     */
    @Column(name = "productId")
    private String productId;
    /**
     * 份额
     */
    @Column(name = "unitAmount")
    private String unitAmount;
    /**
     * 趸交单位保费
     */
    @Column(name = "unitOncePrem")
    private String unitOncePrem;
    /**
     * 年交单位保费
     */
    @Column(name = "unitAnnuPrem")
    private String unitAnnuPrem;
    /**
     * 寿险风险保费
     */
    @Column(name = "lifeRiskRate")
    private String lifeRiskRate;
    /**
     * 意外风险保费
     */
    @Column(name = "acciRiskRate")
    private String acciRiskRate;
    /**
     * 疾病风险保费
     */
    @Column(name = "illRiskRate")
    private String illRiskRate;
    /**
     * 身故风险保费
     */
    @Column(name = "deathRiskRate")
    private String deathRiskRate;
    /**
     * 更新日期
     */
    @Column(name = "upDateTime")
    private String upDateTime;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUnitAmount() {
        return unitAmount;
    }

    public void setUnitAmount(String unitAmount) {
        this.unitAmount = unitAmount;
    }

    /**
     * The premium is text; a caller doing arithmetic must parse it and handle a null or malformed
     * value itself.
     */
    public String getUnitOncePrem() {
        return unitOncePrem;
    }

    public void setUnitOncePrem(String unitOncePrem) {
        this.unitOncePrem = unitOncePrem;
    }

    public String getUnitAnnuPrem() {
        return unitAnnuPrem;
    }

    public void setUnitAnnuPrem(String unitAnnuPrem) {
        this.unitAnnuPrem = unitAnnuPrem;
    }

    /**
     * The four risk rates each have their own column and are not combined here.
     */
    public String getLifeRiskRate() {
        return lifeRiskRate;
    }

    public void setLifeRiskRate(String lifeRiskRate) {
        this.lifeRiskRate = lifeRiskRate;
    }

    public String getAcciRiskRate() {
        return acciRiskRate;
    }

    public void setAcciRiskRate(String acciRiskRate) {
        this.acciRiskRate = acciRiskRate;
    }

    public String getIllRiskRate() {
        return illRiskRate;
    }

    public void setIllRiskRate(String illRiskRate) {
        this.illRiskRate = illRiskRate;
    }

    public String getDeathRiskRate() {
        return deathRiskRate;
    }

    public void setDeathRiskRate(String deathRiskRate) {
        this.deathRiskRate = deathRiskRate;
    }

    public String getUpDateTime() {
        return upDateTime;
    }

    /**
     * Stores the string as given; no date check is done.
     */
    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }
}
