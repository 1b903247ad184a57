/*
 * Holds one error code as text. Compare it with "1".equals(errorCode) so that a null code does not
 * read as a failure.
 */
package com.evletix.intserv.eagent.bmodel;

import java.io.Serializable;

/**
 * 错误信息BO; errorCode "1" means the call failed.
 */
public class ErrorBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
