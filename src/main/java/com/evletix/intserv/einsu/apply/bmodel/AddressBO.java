/*
 * Holds one address as separate parts and also as a full text. It is a plain bean; toString prints
 * every field.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

/**
 * 地址BO: one address of a customer or beneficiary (live, corporate or link address).
 */
public class AddressBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dist;	// 区县代码
	private String address;	// 详细地址
	/**
	 * fullAddr is set independently. Nothing rebuilds it from dist and address, so changing a part
	 * leaves fullAddr as it was.
	 */
	private String fullAddr;	// 省市区加详细地址
	private String town;	// 乡镇(街道)
	private String village;	// 村(社区)
	private String zip;	// 邮编

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFullAddr() {
		return fullAddr;
	}

	public void setFullAddr(String fullAddr) {
		this.fullAddr = fullAddr;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	@Override
	public String toString() {
		// String concatenation prints a null field as "null". Logging this object writes the
		// complete address into the log.
		return "AddressBO [dist=" + dist + ", address=" + address + ", fullAddr=" + fullAddr + ", town=" + town
				+ ", village=" + village + ", zip=" + zip + "]";
	}
}
