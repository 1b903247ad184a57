/*
 * Serializable option attached to a product: the option and product ids, option type and item
 * codes, and a name and description.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;

/**
 * 产品选项BO
 */
public class ProductOptionBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long optionId;
	/**
	 * A Long here, while ConProductsBO keeps a product id as a String, so passing ids between them
	 * needs a conversion.
	 */
	private Long productId;
	/**
	 * Boxed codes, here and in optionItem, with no range check and null until set.
	 */
	private Integer optionType;
	private Integer optionItem;
	private String optionName;
	private String optionDesc;

	public Long getOptionId() {
		return optionId;
	}

	public void setOptionId(Long optionId) {
		this.optionId = optionId;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Integer getOptionType() {
		return optionType;
	}

	public void setOptionType(Integer optionType) {
		this.optionType = optionType;
	}

	public Integer getOptionItem() {
		return optionItem;
	}

	public void setOptionItem(Integer optionItem) {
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
}
