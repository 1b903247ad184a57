/*
 * Carries the CRS tax-residence data of one customer on an application as a serializable bean:
 * name parts, place of residence and place of birth, record timestamps and a list of CrsTaxBO
 * entries. Residence and birth are each kept in several parallel forms: Chinese and English
 * country, short address, full address, a district value, and English province and city. Nothing
 * here keeps those forms consistent with each other. Each accessor stores or returns its field
 * directly, and toString prints all fields, including the tax list.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 投保CRS信息对应的BO
 *
 */

public class ApplyCrsBO implements Serializable {
	/**
	 * Explicit so that serialized forms stay compatible across compatible field changes; a
	 * different value makes older streams fail to deserialize.
	 */
	private static final long serialVersionUID = -5692597489066407006L;

	/**
	 * The three Long identifiers are only stored; this class neither assigns them nor checks that
	 * applyId and appCustId belong together.
	 */
	private Long appCrsId;

	private Long appCustId;

	private Long applyId;

	/**
	 * 姓氏
	 */
	private String surname;

	/**
	 * 名字
	 */
	private String fname;

	/**
	 * 中文居住国
	 */
	private String liveCountryCn;

	/**
	 * 英文居住国
	 */
	private String liveCountryEn;

	/**
	 * 中文居住地址(不包括国家/城市/..省等信息)
	 */
	private String liveAddressCn;

	/**
	 * 英文居住地址(不包括国家/城市/..省等信息)
	 */
	private String liveAddressEn;

	/**
	 * 中文居住完整地址(包括国家/城市/省等信息)
	 */
	private String liveFullAddressCn;

	/**
	 * 英文居住完整地址(包括国家/城市/省等信息)
	 */
	private String liveFullAddressEn;

	/**
	 * 居住省市
	 */
	private String liveDist;

	/**
	 * 居住国（英文）的省
	 */
	private String liveProvinceEn;

	/**
	 * 居住国（英文）的市
	 */
	private String liveCityEn;

	/**
	 * 中文出生国家
	 */
	private String birthCountryCn;

	/**
	 * 英文出生国家
	 */
	private String birthCountryEn;

	/**
	 * 中文出生城市，省 CRS改变为：出生市，省
	 */
	private String birthAddressCn;

	/**
	 * 英文出生城市，省 CRS改变为：出生市，省
	 */
	private String birthAddressEn;

	/**
	 * 中文出生地址及国家（该字段在页面上是 出生地址(含国家)）
	 */
	private String birthFullAddressCn;

	/**
	 * 英文出生地址及国家（该字段在页面上是 出生地址(含国家)）
	 */
	private String birthFullAddressEn;

	/**
	 * 出生市（省）
	 */
	private String birthDist;

	/**
	 * 出生国（英文）的省
	 */
	private String birthProvinceEn;

	/**
	 * 出生国（英文）的市
	 */
	private String birthCityEn;

	/**
	 * 记录创建时间
	 */
	private Date fcd;

	/**
	 * 记录更新时间
	 */
	private Date lcd;

	/**
	 * The list is kept by reference: setCrsTaxList stores the caller's list and getCrsTaxList
	 * returns that same object. Adding to the returned list therefore changes this bean, and the
	 * field stays null until it is set.
	 */
	private List<CrsTaxBO> crsTaxList;

	public Long getAppCrsId() {
		return appCrsId;
	}

	public void setAppCrsId(Long appCrsId) {
		this.appCrsId = appCrsId;
	}

	public Long getAppCustId() {
		return appCustId;
	}

	public void setAppCustId(Long appCustId) {
		this.appCustId = appCustId;
	}

	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	/**
	 * surname and fname are stored separately with no trimming or combining; any full name must be
	 * put together by the caller.
	 */
	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	/**
	 * Country values are free text here; nothing ties liveCountryCn to liveCountryEn or checks
	 * either against a list.
	 */
	public String getLiveCountryCn() {
		return liveCountryCn;
	}

	public void setLiveCountryCn(String liveCountryCn) {
		this.liveCountryCn = liveCountryCn;
	}

	public String getLiveCountryEn() {
		return liveCountryEn;
	}

	public void setLiveCountryEn(String liveCountryEn) {
		this.liveCountryEn = liveCountryEn;
	}

	public String getLiveAddressCn() {
		return liveAddressCn;
	}

	public void setLiveAddressCn(String liveAddressCn) {
		this.liveAddressCn = liveAddressCn;
	}

	public String getLiveAddressEn() {
		return liveAddressEn;
	}

	public void setLiveAddressEn(String liveAddressEn) {
		this.liveAddressEn = liveAddressEn;
	}

	public String getLiveFullAddressCn() {
		return liveFullAddressCn;
	}

	public void setLiveFullAddressCn(String liveFullAddressCn) {
		this.liveFullAddressCn = liveFullAddressCn;
	}

	public String getLiveFullAddressEn() {
		return liveFullAddressEn;
	}

	public void setLiveFullAddressEn(String liveFullAddressEn) {
		this.liveFullAddressEn = liveFullAddressEn;
	}

	public String getLiveDist() {
		return liveDist;
	}

	public void setLiveDist(String liveDist) {
		this.liveDist = liveDist;
	}

	public String getBirthCountryCn() {
		return birthCountryCn;
	}

	public void setBirthCountryCn(String birthCountryCn) {
		this.birthCountryCn = birthCountryCn;
	}

	public String getBirthCountryEn() {
		return birthCountryEn;
	}

	public void setBirthCountryEn(String birthCountryEn) {
		this.birthCountryEn = birthCountryEn;
	}

	public String getBirthAddressCn() {
		return birthAddressCn;
	}

	public void setBirthAddressCn(String birthAddressCn) {
		this.birthAddressCn = birthAddressCn;
	}

	public String getBirthAddressEn() {
		return birthAddressEn;
	}

	public void setBirthAddressEn(String birthAddressEn) {
		this.birthAddressEn = birthAddressEn;
	}

	public String getBirthFullAddressCn() {
		return birthFullAddressCn;
	}

	public void setBirthFullAddressCn(String birthFullAddressCn) {
		this.birthFullAddressCn = birthFullAddressCn;
	}

	public String getBirthFullAddressEn() {
		return birthFullAddressEn;
	}

	public void setBirthFullAddressEn(String birthFullAddressEn) {
		this.birthFullAddressEn = birthFullAddressEn;
	}

	public String getBirthDist() {
		return birthDist;
	}

	public void setBirthDist(String birthDist) {
		this.birthDist = birthDist;
	}

	public Date getFcd() {
		return fcd;
	}

	/**
	 * fcd and lcd are mutable Date objects stored and returned by reference, and the class never
	 * fills or updates them itself.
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

	public List<CrsTaxBO> getCrsTaxList() {
		return crsTaxList;
	}

	public void setCrsTaxList(List<CrsTaxBO> crsTaxList) {
		this.crsTaxList = crsTaxList;
	}

	/**
	 * The English province and city accessors for residence and birth come after the tax-list
	 * accessors; their fields are independent of liveDist and birthDist, and the bean derives
	 * neither from the other.
	 */
	public String getLiveProvinceEn() {
		return liveProvinceEn;
	}

	public void setLiveProvinceEn(String liveProvinceEn) {
		this.liveProvinceEn = liveProvinceEn;
	}

	public String getLiveCityEn() {
		return liveCityEn;
	}

	public void setLiveCityEn(String liveCityEn) {
		this.liveCityEn = liveCityEn;
	}

	public String getBirthProvinceEn() {
		return birthProvinceEn;
	}

	public void setBirthProvinceEn(String birthProvinceEn) {
		this.birthProvinceEn = birthProvinceEn;
	}

	public String getBirthCityEn() {
		return birthCityEn;
	}

	public void setBirthCityEn(String birthCityEn) {
		this.birthCityEn = birthCityEn;
	}

	/**
	 * Prints fields grouped by place, Chinese forms before English ones, rather than in
	 * declaration order. crsTaxList is printed through the list's own toString, so its text
	 * depends on CrsTaxBO.toString for each entry and reads null when no list was set.
	 */
	@Override
	public String toString() {
		return "ApplyCrsBO [appCrsId=" + appCrsId + ", appCustId=" + appCustId + ", applyId=" + applyId + ", surname=" + surname
				+ ", fname=" + fname + ", liveCountryCn=" + liveCountryCn + ", liveDist=" + liveDist + ", liveAddressCn=" + liveAddressCn
				+ ", liveFullAddressCn=" + liveFullAddressCn + ", liveCountryEn=" + liveCountryEn + ", liveProvinceEn=" + liveProvinceEn
				+ ", liveCityEn=" + liveCityEn + ", liveAddressEn=" + liveAddressEn + ", liveFullAddressEn=" + liveFullAddressEn
				+ ", birthCountryCn=" + birthCountryCn + ", birthDist=" + birthDist + ", birthAddressCn=" + birthAddressCn
				+ ", birthFullAddressCn=" + birthFullAddressCn + ", birthCountryEn=" + birthCountryEn + ", birthProvinceEn=" + birthProvinceEn
				+ ", birthCityEn=" + birthCityEn + ", birthAddressEn=" + birthAddressEn + ", birthFullAddressEn=" + birthFullAddressEn
				+ ", fcd=" + fcd + ", lcd=" + lcd + ", crsTaxList=" + crsTaxList + "]";
	}

}
