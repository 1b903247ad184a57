/*
 * Maps rows of the ProductPattern table to objects for xUtils. Each row holds one product's flags
 * saying whether its charge, cover, first draw, last draw, draw ensure and rights option may be
 * changed. Every flag is stored as a String, not a boolean, and field names equal their @Column
 * names except _id, which maps to column "id".
 */
package com.evletix.app.einsu.dao;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 产品 产品条目组合表
 */
@Table(name = "ProductPattern")
public class ProductPattern {

    /**
     * isId marks column "id" as the id column xUtils uses; cursor lookups must use "id".
     */
    @Column(name = "id", isId = true)
    private String _id;
    /**
     * 产品Id
     */
    @Column(name = "productId")
    private String productId;
    /**
     * 是否允许缴费类型变更
     */
    @Column(name = "varyCharge")
    private String varyCharge;
    /**
     * 是否允许保障年限变更
     */
    @Column(name = "varyCover")
    private String varyCover;
    /**
     * 是否允许领取首期变更
     */
    @Column(name = "varyDrawFst")
    private String varyDrawFst;
    /**
     * 是否允许领取末期变更
     */
    @Column(name = "varyDrawLst")
    private String varyDrawLst;
    /**
     * 是否允许领取确定变更
     */
    @Column(name = "varyDrawEnsure")
    private String varyDrawEnsure;
    /**
     * 是否允许权益选择
     */
    @Column(name = "varyRightsOption")
    private String varyRightsOption;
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

    /**
     * The flag is text; a caller must compare it against the stored values itself.
     */
    public String getVaryCharge() {
        return varyCharge;
    }

    public void setVaryCharge(String varyCharge) {
        this.varyCharge = varyCharge;
    }

    public String getVaryCover() {
        return varyCover;
    }

    public void setVaryCover(String varyCover) {
        this.varyCover = varyCover;
    }

    public String getVaryDrawFst() {
        return varyDrawFst;
    }

    public void setVaryDrawFst(String varyDrawFst) {
        this.varyDrawFst = varyDrawFst;
    }

    public String getVaryDrawLst() {
        return varyDrawLst;
    }

    public void setVaryDrawLst(String varyDrawLst) {
        this.varyDrawLst = varyDrawLst;
    }

    public String getVaryDrawEnsure() {
        return varyDrawEnsure;
    }

    public void setVaryDrawEnsure(String varyDrawEnsure) {
        this.varyDrawEnsure = varyDrawEnsure;
    }

    /**
     * Returned as stored; no conversion to a boolean is made.
     */
    public String getVaryRightsOption() {
        return varyRightsOption;
    }

    public void setVaryRightsOption(String varyRightsOption) {
        this.varyRightsOption = varyRightsOption;
    }

    public String getUpDateTime() {
        return upDateTime;
    }

    /**
     * cursorToPOJO writes this field by reflection, so this setter is not used when rows are
     * loaded that way.
     */
    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }
}
