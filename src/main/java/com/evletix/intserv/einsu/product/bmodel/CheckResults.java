/*
 * Collects check outcomes into one result whose decision level only rises; it keeps the error code
 * of the push that first reached the current level and joins the descriptions with '|'.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;

/**
 * 校验结果，返回错误码、错误描述
 */
public class CheckResults implements Serializable {
	private static final long serialVersionUID = 8338425652234796109L;

	private int decision = 0;

	private String errCode;

	private String errDesc;

	public int getDecision() {
		return decision;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	/**
	 * 只能由低转高，不能由高转低
	 */
	public void push(int decision, String errCode, String errDesc) {
		// Example: push(2,E1,a), then push(3,E2,b), then push(2,E3,c) ends with decision 3,
		// errCode E2 and errDesc a|b|c; level 1 records no code or text, and any other level is
		// ignored.
		switch (decision) {
		case 1:
			if (this.decision == 0) {
				this.decision = 1;
			}
			break;
		case 2:
			if (this.decision < 2) {
				this.decision = 2;
				this.errCode = errCode;
			}
			this.errDesc = ((this.errDesc == null) ? "" : (this.errDesc + "|")) + errDesc;
			break;
		case 3:
			if (this.decision < 3) {
				this.decision = 3;
				this.errCode = errCode;
			}
			this.errDesc = ((this.errDesc == null) ? "" : (this.errDesc + "|")) + errDesc;
			break;
		default:
			break;
		}
	}

}
