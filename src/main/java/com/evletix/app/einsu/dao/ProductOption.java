/*
 * Maps rows of the ProductOption table to objects for xUtils. Each row holds one option of a
 * product: its type, stored value, display name and note, all as Strings. Field names equal their
 * @Column names except _id, which maps to column "id".
 */
package com.evletix.app.einsu.dao;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 产品 产品的各项选项维度
 */
@Table(name = "ProductOption")
public class ProductOption {

    /**
     * isId marks column "id" as the id column for xUtils; raw queries must use "id", not "_id".
     */
    @Column(name = "id", isId = true)
    private String _id;
    /**
     * 选择项Id
     */
    @Column(name = "optionId")
    private String optionId;
    /**
     * 产品Id
     */
    @Column(name = "productId")
    private String productId;
    /**
     * 选择项类型
     */
    @Column(name = "optionType")
    private String optionType;
    /**
     * 基本项值
     */
    @Column(name = "optionItem")
    private String optionItem;
    /**
     * 基本项名称
     */
    @Column(name = "optionName")
    private String optionName;
    /**
     * 备注
     */
    @Column(name = "optionDesc")
    private String optionDesc;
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

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    /**
     * optionItem holds the stored value and optionName the label, each read from its own column.
     */
    public String getOptionItem() {
        return optionItem;
    }

    public void setOptionItem(String optionItem) {
        this.optionItem = optionItem;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionDesc() {
        return optionDesc;
    }

    public void setOptionDesc(String optionDesc) {
        this.optionDesc = optionDesc;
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
