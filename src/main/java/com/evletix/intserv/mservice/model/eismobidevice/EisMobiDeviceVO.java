/*
 * Holds one device record as a serializable bean of plain fields with matching getters and
 * setters, and no logic beyond storing and returning values. The id is a primitive long starting
 * at 0, and the text and BigDecimal fields start as null. The two Timestamp fields read by getFcd
 * and getLcd are filled with the moment each instance is built.
 */
package com.evletix.intserv.mservice.model.eismobidevice;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * ClassName: EisMobiDevice VO
 */
public class EisMobiDeviceVO  implements Serializable {

	/**
	 * deviceId
	 */
	private long mlngDeviceId = 0;

	/**
	 * deviceType
	 */
	private String mstrDeviceType = null;
	/**
	 * deviceCode
	 */
	private String mstrDeviceCode = null;
	/**
	 * deviceDesc
	 */
	private String mstrDeviceDesc = null;
	/**
	 * effectiveTime
	 */
	private java.sql.Timestamp  mdateEffectiveTime= null;

	/**
	 * Invalid_Time
	 */
	private java.sql.Timestamp  mdateInvalidTime= null;

	/**
	 * Status
	 */
	private String mstrStatus = null;

	/**
	 * FCD
	 */
	private java.sql.Timestamp  mdateFcd= new Timestamp ((new java.util.Date()).getTime());
	/**
	 * FCU
	 */
	private java.math.BigDecimal  mdecFcu = null;
	/**
	 * LCD
	 */
	private java.sql.Timestamp  mdateLcd= new Timestamp ((new java.util.Date()).getTime());
	/**
	 * LCU
	 */
	private java.math.BigDecimal  mdecLcu = null;


	/**
	 * Because the id is a primitive long, a record whose id was never set reports 0, not null.
	 */
	public long getDeviceId() {
		return mlngDeviceId;
	}

	public void setDeviceId(long pDeviceId) {
		this.mlngDeviceId = pDeviceId;
	}

	public String getDeviceType() {
		return mstrDeviceType;
	}

	public void setDeviceType(String pDeviceType) {
		this.mstrDeviceType = pDeviceType;
	}

	public String getDeviceCode() {
		return mstrDeviceCode;
	}

	public void setDeviceCode(String pDeviceCode) {
		this.mstrDeviceCode = pDeviceCode;
	}

	public String getDeviceDesc() {
		return mstrDeviceDesc;
	}

	public void setDeviceDesc(String pDeviceDesc) {
		this.mstrDeviceDesc = pDeviceDesc;
	}

	public java.sql.Timestamp getEffectiveTime() {
		return mdateEffectiveTime;
	}

	public void setEffectiveTime(java.sql.Timestamp pEffectiveTime) {
		this.mdateEffectiveTime = pEffectiveTime;
	}

	public java.sql.Timestamp getInvalidTime() {
		return mdateInvalidTime;
	}

	public void setInvalidTime(java.sql.Timestamp pInvalidTime) {
		this.mdateInvalidTime = pInvalidTime;
	}

	public String getStatus() {
		return mstrStatus;
	}

	public void setStatus(String pStatus) {
		this.mstrStatus = pStatus;
	}

	/**
	 * Returns the Timestamp object held in the field, not a copy, so calling setTime on the result
	 * changes this record; without a setFcd call it holds the construction time.
	 */
	public java.sql.Timestamp getFcd() {
		return mdateFcd;
	}

	public void setFcd(java.sql.Timestamp pFcd) {
		this.mdateFcd = pFcd;
	}

	public java.math.BigDecimal getFcu() {
		return mdecFcu;
	}

	public void setFcu(java.math.BigDecimal pFcu) {
		this.mdecFcu = pFcu;
	}

	public java.sql.Timestamp getLcd() {
		return mdateLcd;
	}

	/**
	 * Stores the given reference as is with no check, so null is accepted and replaces the
	 * construction-time default.
	 */
	public void setLcd(java.sql.Timestamp pLcd) {
		this.mdateLcd = pLcd;
	}

	public java.math.BigDecimal getLcu() {
		return mdecLcu;
	}

	public void setLcu(java.math.BigDecimal pLcu) {
		this.mdecLcu = pLcu;
	}
}
