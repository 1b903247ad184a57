/*
 * Serializable problem-case interface result: integer result, error code and description; it has
 * the same fields as the call-back ResultBO but is a separate type, so neither can be assigned to
 * the other.
 */
package com.evletix.intserv.einsu.prob.bmodel;

import java.io.Serializable;

/**
 * 问题件接口结果BO; result 1 means success.
 */
public class ResultBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed; unboxing a null result throws.
	 */
	private Integer result;
	private String errCode;
	private String errDesc;

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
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
