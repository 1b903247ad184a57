/*
 * Serializable bank entry with a code, a full name and a short name, all null until set.
 */
package com.evletix.intserv.einsu.pay.bmodel;

import java.io.Serializable;

/**
 * 银行BO; the setters return this object so calls can be chained.
 */
public class PayBankBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bankCode;
	private String bankName;
	private String shortBankName;

	public String getBankCode() {
		return bankCode;
	}

	/**
	 * Returning this instead of void lets calls chain, as in new
	 * PayBankBO().setBankCode(c).setBankName(n), but java.beans introspection does not treat
	 * non-void methods as setters.
	 */
	public PayBankBO setBankCode(String bankCode) {
		this.bankCode = bankCode;
		return this;
	}

	public String getBankName() {
		return bankName;
	}

	public PayBankBO setBankName(String bankName) {
		this.bankName = bankName;
		return this;
	}

	public String getShortBankName() {
		return shortBankName;
	}

	public PayBankBO setShortBankName(String shortBankName) {
		this.shortBankName = shortBankName;
		return this;
	}
}
