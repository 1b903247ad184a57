/*
 * Serializable envelope pairing an Error with a result. resultObj is typed as Object, so whoever
 * reads it must cast it to the expected type.
 */
package com.evletix.mobile.basic;

import java.io.Serializable;

/**
 * 移动端接口结果; an error whose errCode is "-1" means success.
 */
public class ResultBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Error error;
	private Object resultObj;

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public Object getResultObj() {
		return resultObj;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}
}
