/*
 * Serializable name-and-description pair for one document type in a call-back task, both null
 * until set; CallTaskDetailBO holds a list of these.
 */
package com.evletix.intserv.einsu.call.bmodel;

import java.io.Serializable;

/**
 * 回访单证类型BO
 */
public class BillTypeBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String billTypeName;
	private String billTypeDesc;

	public String getBillTypeName() {
		return billTypeName;
	}

	public void setBillTypeName(String billTypeName) {
		this.billTypeName = billTypeName;
	}

	public String getBillTypeDesc() {
		return billTypeDesc;
	}

	public void setBillTypeDesc(String billTypeDesc) {
		this.billTypeDesc = billTypeDesc;
	}
}
