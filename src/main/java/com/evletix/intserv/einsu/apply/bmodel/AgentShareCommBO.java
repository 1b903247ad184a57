/*
 * Wraps a single share-commission code as text; it has no logic and no validation.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

/**
 * 代理人共享佣金BO
 */
public class AgentShareCommBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shareCommCode;

	public String getShareCommCode() {
		return shareCommCode;
	}

	public void setShareCommCode(String shareCommCode) {
		this.shareCommCode = shareCommCode;
	}
}
