/*
 * Describes one application version as a serializable bean of a numeric id, a release time, and
 * text fields for code, description, active flag, app, OS, device and release type. All fields
 * start empty, with the id at 0 and the rest null, and each setter stores its argument unchecked.
 */
package com.evletix.intserv.mservice.model.eismobiversion;

import java.io.Serializable;

/**
 * ClassName: EisMobiVersion VO
 */
public class EisMobiVersionVO  implements Serializable {

	/**
	 * VersionId
	 */
	private long mlngVersionId = 0;
	/**
	 * VersionCode
	 */
	private String mstrVersionCode = null;
	/**
	 * VersionDesc
	 */
	private String mstrVersionDesc = null;
	/**
	 * VersionTime
	 */
	private java.sql.Timestamp  mdateVersionTime= null;
	/**
	 * Version_active
	 */
	private String mstrVersionActive = null;
	/**
	 * App_Type
	 */
	private String mstrAppType = null;
	/**
	 * OS_Type
	 */
	private String mstrOsType = null;
	/**
	 * Device_Type
	 */
	private String mstrDeviceType = null;
	/**
	 * Release_Type
	 */
	private String mstrReleaseType = null;

	public long getVersionId() {
		return mlngVersionId;
	}

	public void setVersionId(long pVersionId) {
		this.mlngVersionId = pVersionId;
	}

	/**
	 * The version code is held as an opaque string, so no ordering between versions is computed
	 * here; comparing two codes as strings puts "10" before "9".
	 */
	public String getVersionCode() {
		return mstrVersionCode;
	}

	public void setVersionCode(String pVersionCode) {
		this.mstrVersionCode = pVersionCode;
	}

	public String getVersionDesc() {
		return mstrVersionDesc;
	}

	public void setVersionDesc(String pVersionDesc) {
		this.mstrVersionDesc = pVersionDesc;
	}

	public java.sql.Timestamp getVersionTime() {
		return mdateVersionTime;
	}

	public void setVersionTime(java.sql.Timestamp pVersionTime) {
		this.mdateVersionTime = pVersionTime;
	}

	public String getVersionActive() {
		return mstrVersionActive;
	}

	/**
	 * Accepts any string or null; no fixed set of active values is enforced here.
	 */
	public void setVersionActive(String pVersionActive) {
		this.mstrVersionActive = pVersionActive;
	}

	public String getAppType() {
		return mstrAppType;
	}

	public void setAppType(String pAppType) {
		this.mstrAppType = pAppType;
	}

	public String getOsType() {
		return mstrOsType;
	}

	public void setOsType(String pOsType) {
		this.mstrOsType = pOsType;
	}

	public String getDeviceType() {
		return mstrDeviceType;
	}

	public void setDeviceType(String pDeviceType) {
		this.mstrDeviceType = pDeviceType;
	}

	public String getReleaseType() {
		return mstrReleaseType;
	}

	public void setReleaseType(String pReleaseType) {
		this.mstrReleaseType = pReleaseType;
	}
}
