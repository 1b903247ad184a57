/*
 * Serializable error bean for mobile results, holding an error code, its description and a
 * separate message. Each is a plain string property with no checks.
 */
package com.evletix.mobile.basic;

import java.io.Serializable;

/**
 * 移动端接口错误信息
 */
public class Error implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errCode;
	private String errDesc;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
