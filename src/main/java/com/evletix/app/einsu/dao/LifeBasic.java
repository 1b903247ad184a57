/*
 * Maps rows of the LifeBasic table, the basic share record of a product, to objects that xUtils
 * reads and writes. Every column is held as a String, including year counts and the update date.
 * Charge, cover, first draw and last draw each come as a type column paired with a year column,
 * and drawEnsure is kept beside them. Field names equal their @Column names except _id, so
 * DbUtilsHelper.cursorToPOJO fills every field with getString.
 */
package com.evletix.app.einsu.dao;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 产品 份额(基本)表
 */
@Table(name = "LifeBasic")
public class LifeBasic {

    /**
     * isId marks column "id" as the id column xUtils uses for this table. The Java name _id
     * differs from the column name, so raw queries and cursor lookups must use "id".
     */
    @Column(name = "id", isId = true)
    private String _id;
    /**
     * 基本档Id
     */
    @Column(name = "basicId")
    private String basicId;
    /**
     * 产品Id
     */
    @Column(name = "productId")
    private String productId;
    /**
     * 缴费频率
     */
    @Column(name = "chargeFreq")
    private String chargeFreq;
    /**
     * 缴费期别
     */
    @Column(name = "chargeType")
    private String chargeType;
    /**
     * 缴费期年期
     */
    @Column(name = "chargeYear")
    private String chargeYear;
    /**
     * 保障期别
     */
    @Column(name = "coverType")
    private String coverType;
    /**
     * 保障期年期
     */
    @Column(name = "coverYear")
    private String coverYear;
    /**
     * 领取频率
     */
    @Column(name = "drawFreq")
    private String drawFreq;
    /**
     * 首次领取期别
     */
    @Column(name = "drawFstType")
    private String drawFstType;
    /**
     * 首次领取期年期
     */
    @Column(name = "drawFstYear")
    private String drawFstYear;
    /**
     * 末次领取期别
     */
    @Column(name = "drawLstType")
    private String drawLstType;
    /**
     * 末次领取期年期
     */
    @Column(name = "drawLstYear")
    private String drawLstYear;
    /**
     * 领取期别确定
     */
    @Column(name = "drawEnsure")
    private String drawEnsure;
    /**
     * 更新日期
     */
    @Column(name = "upDateTime")
    private String upDateTime;

    /**
     * Returns the text read from column "id", or null if the row had none or was never loaded.
     */
    public String get_id() {
        return _id;
    }

    /**
     * cursorToPOJO writes fields by reflection, so setters like this one are not called when rows
     * are loaded that way.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getBasicId() {
        return basicId;
    }

    public void setBasicId(String basicId) {
        this.basicId = basicId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChargeFreq() {
        return chargeFreq;
    }

    public void setChargeFreq(String chargeFreq) {
        this.chargeFreq = chargeFreq;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    /**
     * Year values are text, so a caller that compares or adds them must parse them first.
     */
    public String getChargeYear() {
        return chargeYear;
    }

    public void setChargeYear(String chargeYear) {
        this.chargeYear = chargeYear;
    }

    public String getCoverType() {
        return coverType;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    public String getCoverYear() {
        return coverYear;
    }

    public void setCoverYear(String coverYear) {
        this.coverYear = coverYear;
    }

    public String getDrawFreq() {
        return drawFreq;
    }

    public void setDrawFreq(String drawFreq) {
        this.drawFreq = drawFreq;
    }

    public String getDrawFstType() {
        return drawFstType;
    }

    public void setDrawFstType(String drawFstType) {
        this.drawFstType = drawFstType;
    }

    public String getDrawFstYear() {
        return drawFstYear;
    }

    public void setDrawFstYear(String drawFstYear) {
        this.drawFstYear = drawFstYear;
    }

    public String getDrawLstType() {
        return drawLstType;
    }

    public void setDrawLstType(String drawLstType) {
        this.drawLstType = drawLstType;
    }

    public String getDrawLstYear() {
        return drawLstYear;
    }

    public void setDrawLstYear(String drawLstYear) {
        this.drawLstYear = drawLstYear;
    }

    public String getDrawEnsure() {
        return drawEnsure;
    }

    public void setDrawEnsure(String drawEnsure) {
        this.drawEnsure = drawEnsure;
    }

    /**
     * Returned as stored; no date format is parsed or checked here.
     */
    public String getUpDateTime() {
        return upDateTime;
    }

    /**
     * Accepts any string, including null, with no conversion.
     */
    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }
}
