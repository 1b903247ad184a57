/*
 * Carries a chosen province, city and area as text, together with an AddressBO and an int flag
 * naming the address field the choice is for. The class only stores these values. What each flag
 * value means is decided by the code that sets and reads it.
 */
package com.evletix.app.einsu.model;

import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import java.io.Serializable;

/**
 * 选择的地址; flag tells which address field it fills.
 */
public class LocalAddressBo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a flag that was never set reads as 0.
	 */
	private int flag;
	private String province;
	private String city;
	private String area;
	private AddressBO addressBO;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public AddressBO getAddressBO() {
		return addressBO;
	}

	public void setAddressBO(AddressBO addressBO) {
		this.addressBO = addressBO;
	}
}
