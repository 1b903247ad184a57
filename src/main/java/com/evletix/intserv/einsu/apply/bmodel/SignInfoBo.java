/*
 * Carries one signature record as a serializable bean. It holds parent and child business ids, the
 * signature type, the signed data bytes, a business key, a classification, a location string and
 * device details. The byte array is stored and returned by reference, and toString leaves it out.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

public class SignInfoBo implements Serializable {
	private static final long serialVersionUID = 6443897205507495994L;
	/** 父业务ID */
	private Long busiId;
	/** 子业务ID */
	private Long subBusiId;	
	/** 签名类型 */
	private Integer caType;
	/** 数字签名数据 */
	private byte[] encData;
	/** 业务编号 */
	private String busiKey;
	/** 签名分类 */
	private int signClassify;
	/** 签名位置 */
	private String geoXY;
	/** 设备ID */
	private String deviceId;
	/** 设备类型: 1 PC、2 IPAD、3 PHONE */
	private int deviceType;
	public Long getBusiId() {
		return busiId;
	}
	public void setBusiId(Long busiId) {
		this.busiId = busiId;
	}
	public Long getSubBusiId() {
		return subBusiId;
	}
	public void setSubBusiId(Long subBusiId) {
		this.subBusiId = subBusiId;
	}
	/**
	 * Returns the stored array itself rather than a copy, so writes by the caller change this
	 * bean's data; setEncData likewise keeps the caller's own array.
	 */
	public byte[] getEncData() {
		return encData;
	}
	public void setEncData(byte[] encData) {
		this.encData = encData;
	}
	public Integer getCaType() {
		return caType;
	}
	public void setCaType(Integer caType) {
		this.caType = caType;
	}
	public String getBusiKey() {
		return busiKey;
	}
	public void setBusiKey(String busiKey) {
		this.busiKey = busiKey;
	}
	/**
	 * signClassify and deviceType are primitive int and read 0 when unset, and 0 is not among the
	 * listed device types 1, 2 and 3.
	 */
	public int getSignClassify() {
		return signClassify;
	}
	public void setSignClassify(int signClassify) {
		this.signClassify = signClassify;
	}
	public String getGeoXY() {
		return geoXY;
	}
	public void setGeoXY(String geoXY) {
		this.geoXY = geoXY;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	@Override
	public String toString() {
		// Omits encData, so the signature bytes never appear in the output; all other fields are
		// printed, with null showing as the text null.
		return "SignInfoBo [busiId=" + busiId + ", subBusiId=" + subBusiId + ", caType=" + caType + ", busiKey="
				+ busiKey + ", signClassify=" + signClassify + ", geoXY=" + geoXY + ", deviceId=" + deviceId
				+ ", deviceType=" + deviceType + "]";
	}
	
}
