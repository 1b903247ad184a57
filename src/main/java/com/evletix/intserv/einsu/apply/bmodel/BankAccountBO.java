/*
 * Describes one bank account and its holder: bank, account number, name, account and holder types,
 * the holder's ID and mobile. ApplyAccountBO uses this class for both its charge and draw
 * accounts. The setters store values without checking them.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

/**
 * 银行账户BO
 */
public class BankAccountBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String acctBank;	// 银行代码
	/**
	 * acctCode is held as a String, so leading zeros and long digit runs are kept exactly, which a
	 * numeric type would lose.
	 */
	private String acctCode;	// 账号
	private String acctName;	// 户名
	/**
	 * The three type fields are Integers, so an unset type is null; check before unboxing.
	 */
	private Integer acctType;
	private Integer accCustType;
	private Integer accIdType;
	private String accIdNo;
	private String accMobile;

	public String getAcctBank() {
		return acctBank;
	}

	public void setAcctBank(String acctBank) {
		this.acctBank = acctBank;
	}

	public String getAcctCode() {
		return acctCode;
	}

	public void setAcctCode(String acctCode) {
		this.acctCode = acctCode;
	}

	public String getAcctName() {
		return acctName;
	}

	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}

	public Integer getAcctType() {
		return acctType;
	}

	public void setAcctType(Integer acctType) {
		this.acctType = acctType;
	}

	public Integer getAccCustType() {
		return accCustType;
	}

	public void setAccCustType(Integer accCustType) {
		this.accCustType = accCustType;
	}

	public Integer getAccIdType() {
		return accIdType;
	}

	public void setAccIdType(Integer accIdType) {
		this.accIdType = accIdType;
	}

	public String getAccIdNo() {
		return accIdNo;
	}

	public void setAccIdNo(String accIdNo) {
		this.accIdNo = accIdNo;
	}

	public String getAccMobile() {
		return accMobile;
	}

	public void setAccMobile(String accMobile) {
		this.accMobile = accMobile;
	}
}
