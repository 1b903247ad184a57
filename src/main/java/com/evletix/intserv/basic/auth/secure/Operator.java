/*
 * Carries who performs an operation and from where: user, auth token, IP, device, geoXy and
 * plantId. It is a plain bean with no logic. Every field may be null, and the setters store
 * whatever they are given without checking it.
 */
package com.evletix.intserv.basic.auth.secure;

import java.io.Serializable;

/**
 * 操作人信息
 */
public class Operator implements Serializable {

	/**
	 * Kept at 1 so that serialized Operators stay readable after recompiling; with equal IDs,
	 * added fields read back as null.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String authToken;
	private String ipAddr;
	/**
	 * deviceType is an Integer rather than an int, so an unset device type stays null instead of
	 * reading as 0.
	 */
	private Integer deviceType;
	private String deviceId;
	/**
	 * geoXy is a single String, and nothing here splits or checks it.
	 */
	private String geoXy;
	private Integer plantId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getGeoXy() {
		return geoXy;
	}

	public void setGeoXy(String geoXy) {
		this.geoXy = geoXy;
	}

	public Integer getPlantId() {
		return plantId;
	}

	public void setPlantId(Integer plantId) {
		this.plantId = plantId;
	}
}
