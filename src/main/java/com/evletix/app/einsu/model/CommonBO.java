/*
 * Serializable holder of three text fields: a name, a code and a second name. It has plain
 * accessors and no validation. Every field is null until it is set.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
 * 名称和代码; reserveName holds a second name (the province, or the English name).
 */
public class CommonBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String code;
	private String reserveName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReserveName() {
		return reserveName;
	}

	public void setReserveName(String reserveName) {
		this.reserveName = reserveName;
	}
}
