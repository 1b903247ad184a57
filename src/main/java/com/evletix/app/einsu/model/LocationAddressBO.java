/*
 * Holds a located province and a district as text. Both stay null until set, and nothing here ties
 * the district to the province.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
 * 定位地址
 */
public class LocationAddressBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String province;
	private String dist;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}
}
