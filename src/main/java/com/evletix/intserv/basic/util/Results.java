/*
 * Reports the outcome of an interface call as a numeric code with optional descriptions and an
 * error code.
 */
package com.evletix.intserv.basic.util;

import java.io.Serializable;

/**
 * 接口结果.
 * resultCode 1 is success; 2 a refusal explained in errDesc; other codes as each call defines.
 */
public class Results implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * resultCode is an int and starts at 0. A Results whose code was never set therefore reads as
	 * neither success (1) nor refusal (2).
	 */
	private int resultCode;
	private String resultDesc;
	private String errCode;
	private String errDesc;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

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
}
