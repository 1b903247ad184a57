/*
 * Serializable mapping from a card BIN prefix to a bank code and an account type.
 */
package com.evletix.intserv.einsu.pay.bmodel;

import java.io.Serializable;

/**
 * 银行卡BIN BO; acctType 7 is a debit card, 8 a credit card.
 */
public class PayBankCardBinBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A String, so any leading zeros in the BIN are kept.
	 */
	private String bankCardBin;
	private String bankCode;
	/**
	 * Boxed; values other than the two in the class comment are stored unchecked.
	 */
	private Integer acctType;

	public String getBankCardBin() {
		return bankCardBin;
	}

	public void setBankCardBin(String bankCardBin) {
		this.bankCardBin = bankCardBin;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public Integer getAcctType() {
		return acctType;
	}

	public void setAcctType(Integer acctType) {
		this.acctType = acctType;
	}
}
