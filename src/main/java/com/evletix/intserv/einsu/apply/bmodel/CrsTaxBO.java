/*
 * Holds one tax entry as a serializable bean, linked to its parent record through appCrsId. It
 * stores a country, a tax code, a reason code with detail text, and the dates fcd and lcd. Nothing
 * here requires taxCode or noCodeReason to be present, or makes them exclusive. All fields are
 * null until set.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.util.Date;

public class CrsTaxBO implements Serializable {

	// 序列化ID
	private static final long serialVersionUID = 4303892713580134065L;

	/**
	 * crsTaxId is this entry's own key, while appCrsId points at the record that owns it. Several
	 * entries may therefore share one appCrsId.
	 */
	private Long crsTaxId;

	private Long appCrsId;

	private String taxCountry;

	private String taxCode;

	private Integer noCodeReason;

	private String noCodeDetailReason;

	private Date fcd;

	private Date lcd;

	public Long getCrsTaxId() {
		return crsTaxId;
	}

	public void setCrsTaxId(Long crsTaxId) {
		this.crsTaxId = crsTaxId;
	}

	public Long getAppCrsId() {
		return appCrsId;
	}

	public void setAppCrsId(Long appCrsId) {
		this.appCrsId = appCrsId;
	}

	public String getTaxCountry() {
		return taxCountry;
	}

	public void setTaxCountry(String taxCountry) {
		this.taxCountry = taxCountry;
	}

	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public Integer getNoCodeReason() {
		return noCodeReason;
	}

	/**
	 * noCodeReason is a boxed Integer, so an unset value unboxed to int in a caller throws
	 * NullPointerException.
	 */
	public void setNoCodeReason(Integer noCodeReason) {
		this.noCodeReason = noCodeReason;
	}

	public String getNoCodeDetailReason() {
		return noCodeDetailReason;
	}

	public void setNoCodeDetailReason(String noCodeDetailReason) {
		this.noCodeDetailReason = noCodeDetailReason;
	}

	public Date getFcd() {
		return fcd;
	}

	/**
	 * Keeps the caller's Date reference rather than a copy, and setLcd does the same.
	 */
	public void setFcd(Date fcd) {
		this.fcd = fcd;
	}

	public Date getLcd() {
		return lcd;
	}

	public void setLcd(Date lcd) {
		this.lcd = lcd;
	}

	@Override
	public String toString() {
		// Dates print through Date.toString in the JVM's default time zone, and null fields print
		// as null.
		return "CrsTaxBO [crsTaxId=" + crsTaxId + ", appCrsId=" + appCrsId + ", taxCountry=" + taxCountry + ", taxCode="
				+ taxCode + ", noCodeReason=" + noCodeReason + ", noCodeDetailReason=" + noCodeDetailReason + ", fcd="
				+ fcd + ", lcd=" + lcd + "]";
	}

}
