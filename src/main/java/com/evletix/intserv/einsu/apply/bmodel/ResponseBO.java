/*
 * Two-field serializable result of an interface call: a code string and a description string, both
 * null until set.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

/**
 * 接口返回BO; resultCode "1" means success.
 */
public class ResponseBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A String, so test it with equals on the literal; == between strings compares references.
	 */
	private String resultCode;
	private String resultDesc;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
