/*
 * Serializable product reference for a questionnaire: a product id and a name, both Strings.
 */
package com.evletix.intserv.einsu.questionnaire.bmodel;

import java.io.Serializable;

/**
 * 问卷关联产品BO
 */
public class ConProductsBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A String id, while ProductOptionBO holds productId as a Long.
	 */
	private String productId;
	private String productName;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
