/*
 * Mutable, serializable holder for a customer lookup by name, ID type and ID number; all three
 * fields start null and are read and written only through plain getters and setters.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

/**
 * 客户查询条件BO
 */
public class CustomerBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Boxed, so an unset ID type stays null rather than 0; compare it with equals.
	 */
	private Integer idType;
	private String idNo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIdType() {
		return idType;
	}

	public void setIdType(Integer idType) {
		this.idType = idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
}
