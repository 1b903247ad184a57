/*
 * Holds one customer of an insurance application as a serializable set of identity, contact,
 * address, health, tax and account fields, with nested address objects and notice and beneficiary
 * lists. Apart from plain accessors, it offers two ways to compare customers. compareBasicInfo
 * looks at five identity fields, and each must be set on both sides. equals and hashCode cover a
 * wider set of 18 fields and accept some differing addresses as the same. toString prints most
 * fields as name=value text.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ApplyCustomerBO implements Serializable {
	
	/**
	 * Pins the serialized form's version, so serialized instances stay readable only while this
	 * value is unchanged; changing it makes existing serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = -8380260812749573189L;

	//被保险人顺序依次为A、B、C、D、E、F、G、H、I、J、...X、Y、Z、AA、AB...
    private String custOrder;  
    //标的信息主键
    private Long appCustId;
    /**
     * 姓名
     */
    private String name;
    
    /**
     * 性别
     */
    private Integer gender;
    
    /**
     * 生日
     */
    private Date birthday;
    
    /**
     * 证件类型
     */
    private Integer idType;

	/**
	 * 证件号码
	 */
	private String idNo;
	
	/**
	 * 证件有效期
	 */
	private Date idValidate;
    
    /**
	 * 客户来源(客户来源 0营销员报单投保，1二维码链接投保)
	 */
	private Integer custOrigin;
	
	/**
	 * 客户类型
	 */
	private Integer custType;
	
	/**
	 * 保险人次(HLC)
	 */
	private Integer insuNo;

	/**
	 * 客户与投保人关系标识（本人/父母/子女/配偶）
	 */
	private Integer holdRelaId;
	
	/**
	 * 客户与投保人关系描述（本人/父母/子女/配偶 - 冗余）
	 */
	private String holdRelaDesc;
	
	/**
	 * 核心系统客户ID
	 */
	private Long coreCustomerId;
    
    /**
     * 婚姻状况
     */
    private Integer marriage;	
    
    /**
     * 国籍
     */
    private String countryCode;

	/**
	 * 是否吸烟(是否吸烟，0否 1是)
	 */
	private Integer isSmoked;
	

	
	/**
	 * 职业代码
	 */
    private String jobCode;
    
	/**
	 * 职业代码描述
	 */
    private String jobName;
    
	/**
	 * 工作单位
	 */
    private String office;
    
	/**
	 * 手机
	 */
    private String mobile;
    
	/**
	 * 电子邮箱
	 */
    private String email;
    
	/**
	 * 固话1
	 */
    private String tel_1;
    
	/**
	 * 固话2
	 */
    private String tel_2;
    
	/**
	 * 注册地
	 */
    private String registerDist;
    /**
	 * 注册地描述
	 */
    private String registeredCountyFullname;

	/**
	 * 常住地址是否与客户名下证件地址一致(常住地址是否与客户名下证件地址一致，0否，1是)
	 */
	private Integer liveIsHold;

	/**
	 * 常住地址
	 */
	private AddressBO liveAddress;

	/**
	 * 单位名称
	 */
	private String corpName;
	
	/**
	 * 单位地址
	 */
	private AddressBO corpAddress;
	
	/**
	 * 受益人类型(预留：Q)
	 */
	private Integer beneCustType;
	
	/**
	 * 身高
	 */
	private BigDecimal height;
	
	/**
	 * 体重
	 */
	private BigDecimal weight;
	
	/**
	 * 年收入
	 */
	private BigDecimal annuIncome;
	
	/**
	 * 是否怀孕或哺乳期(是否怀孕或哺乳期，0否，1是)
	 */
	private Integer isPregnant;
	
	/**
	 * 被保险人告知
	 */
    private List<ApplyNoticeBO> noticeList;
    
	/**
	 * 受益人信息
	 */
    private List<ApplyBeneBO> beneList;

	/**
	 * 联系地址是否与常住地址一致(联系地址是否与常住地址一致；0否，1是)
	 */
	private Integer linkIsLive;

	/**
	 * 联系地址
	 */
	private AddressBO linkAddress;
	
	/**
	 * 是否参加城镇职工/居民社会保险(是否参加城镇职工/居民社会保险; 0:否，1:是):
	 */
	private Integer isSocialSecurity;
	
	/***
	 * 纳税人(税收)居民身份(1单一身份居民|5非税收居民身份)
	 */
	private Integer taxResidentIdentity;
	/***
	 * USCRS表
	 */
	private ApplyCrsBO applyCrsBO;
	
	/**
	 * Account name, code and bank have no Javadoc; they are read and written only through the
	 * accessors at the end of the class, and toString prints them first.
	 */
	private String accName;
	private String accCode;
	private String accBank;
    /**
     * Only registerDist, not this descriptive text, takes part in equals and hashCode, so two
     * customers that differ only here are equal.
     */
    public String getRegisteredCountyFullname() {
		return registeredCountyFullname;
	}
	public void setRegisteredCountyFullname(String registeredCountyFullname) {
		this.registeredCountyFullname = registeredCountyFullname;
	}
	public String getCustOrder() {
        return custOrder;
    }
    public void setCustOrder(String custOrder) {
        this.custOrder = custOrder;
    }
    public Long getAppCustId() {
		return appCustId;
	}
	public void setAppCustId(Long appCustId) {
		this.appCustId = appCustId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getGender() {
		return gender;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public Integer getIdType() {
		return idType;
	}
	public void setIdType(Integer idType) {
		this.idType = idType;
	}
	/**
	 * idNo is checked by compareBasicInfo but not by equals, so two customers with different ID
	 * numbers can still be equal under equals while compareBasicInfo says they differ.
	 */
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public Date getIdValidate() {
		return idValidate;
	}
	public void setIdValidate(Date idValidate) {
		this.idValidate = idValidate;
	}
	public Integer getCustOrigin() {
		return custOrigin;
	}
	public void setCustOrigin(Integer custOrigin) {
		this.custOrigin = custOrigin;
	}
	public Integer getCustType() {
		return custType;
	}
	public void setCustType(Integer custType) {
		this.custType = custType;
	}


	public Integer getInsuNo() {
		return insuNo;
	}
	public void setInsuNo(Integer insuNo) {
		this.insuNo = insuNo;
	}
	public Integer getHoldRelaId() {
		return holdRelaId;
	}
	public void setHoldRelaId(Integer holdRelaId) {
		this.holdRelaId = holdRelaId;
	}
	public String getHoldRelaDesc() {
		return holdRelaDesc;
	}
	public void setHoldRelaDesc(String holdRelaDesc) {
		this.holdRelaDesc = holdRelaDesc;
	}
	/**
	 * coreCustomerId is outside equals and hashCode, so two records carrying different core IDs
	 * but matching compared fields are equal.
	 */
	public Long getCoreCustomerId() {
		return coreCustomerId;
	}
	public void setCoreCustomerId(Long coreCustomerId) {
		this.coreCustomerId = coreCustomerId;
	}
	public Integer getMarriage() {
		return marriage;
	}
	public void setMarriage(Integer marriage) {
		this.marriage = marriage;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public Integer getIsSmoked() {
		return isSmoked;
	}
	public void setIsSmoked(Integer isSmoked) {
		this.isSmoked = isSmoked;
	}
	public String getJobCode() {
		return jobCode;
	}
	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public String getOffice() {
		return office;
	}
	public void setOffice(String office) {
		this.office = office;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTel_1() {
		return tel_1;
	}
	public void setTel_1(String tel_1) {
		this.tel_1 = tel_1;
	}
	public String getTel_2() {
		return tel_2;
	}
	public void setTel_2(String tel_2) {
		this.tel_2 = tel_2;
	}
	public String getRegisterDist() {
		return registerDist;
	}
	public void setRegisterDist(String registerDist) {
		this.registerDist = registerDist;
	}
	public Integer getLiveIsHold() {
		return liveIsHold;
	}
	public void setLiveIsHold(Integer liveIsHold) {
		this.liveIsHold = liveIsHold;
	}
	/**
	 * When AddressBO.equals finds two live addresses different, equals here still treats them as
	 * the same if their getAddress and getDist values match.
	 */
	public AddressBO getLiveAddress() {
		return liveAddress;
	}
	public void setLiveAddress(AddressBO liveAddress) {
		this.liveAddress = liveAddress;
	}
	public String getCorpName() {
		return corpName;
	}
	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}
	public AddressBO getCorpAddress() {
		return corpAddress;
	}
	public void setCorpAddress(AddressBO corpAddress) {
		this.corpAddress = corpAddress;
	}
	public Integer getBeneCustType() {
		return beneCustType;
	}
	public void setBeneCustType(Integer beneCustType) {
		this.beneCustType = beneCustType;
	}
	/**
	 * height, weight, annuIncome and isPregnant are outside equals, hashCode and compareBasicInfo,
	 * so health and income differences never make two customers unequal.
	 */
	public BigDecimal getHeight() {
		return height;
	}
	public void setHeight(BigDecimal height) {
		this.height = height;
	}
	public BigDecimal getWeight() {
		return weight;
	}
	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}
	public BigDecimal getAnnuIncome() {
		return annuIncome;
	}
	public void setAnnuIncome(BigDecimal annuIncome) {
		this.annuIncome = annuIncome;
	}
	public Integer getIsPregnant() {
		return isPregnant;
	}
	public void setIsPregnant(Integer isPregnant) {
		this.isPregnant = isPregnant;
	}

	/**
	 * Returns the stored list, not a copy, and gives null until a list is set.
	 */
	public List<ApplyNoticeBO> getNoticeList() {
		return noticeList;
	}
	public void setNoticeList(List<ApplyNoticeBO> noticeList) {
		this.noticeList = noticeList;
	}
	public List<ApplyBeneBO> getBeneList() {
		return beneList;
	}
	public void setBeneList(List<ApplyBeneBO> beneList) {
		this.beneList = beneList;
	}
	public Integer getLinkIsLive() {
		return linkIsLive;
	}
	public void setLinkIsLive(Integer linkIsLive) {
		this.linkIsLive = linkIsLive;
	}
	/**
	 * linkAddress is not compared by equals at all, unlike liveAddress and corpAddress, and
	 * linkIsLive, liveIsHold and isSocialSecurity are likewise left out.
	 */
	public AddressBO getLinkAddress() {
		return linkAddress;
	}
	public void setLinkAddress(AddressBO linkAddress) {
		this.linkAddress = linkAddress;
	}
	public Integer getIsSocialSecurity() {
		return isSocialSecurity;
	}
	public void setIsSocialSecurity(Integer isSocialSecurity) {
		this.isSocialSecurity = isSocialSecurity;
	}
	public Integer getTaxResidentIdentity() {
		return taxResidentIdentity;
	}
	public void setTaxResidentIdentity(Integer taxResidentIdentity) {
		this.taxResidentIdentity = taxResidentIdentity;
	}
	/**
	 * applyCrsBO and taxResidentIdentity take part in none of equals, hashCode or
	 * compareBasicInfo.
	 */
	public ApplyCrsBO getApplyCrsBO() {
		return applyCrsBO;
	}
	public void setApplyCrsBO(ApplyCrsBO applyCrsBO) {
		this.applyCrsBO = applyCrsBO;
	}
	public String getAccName() {
		return accName;
	}
	public void setAccName(String accName) {
		this.accName = accName;
	}
	public String getAccCode() {
		return accCode;
	}
	public void setAccCode(String accCode) {
		this.accCode = accCode;
	}
	public String getAccBank() {
		return accBank;
	}
	public void setAccBank(String accBank) {
		this.accBank = accBank;
	}
	/**
	 * Builds one line in roughly alphabetical field order, relying on each nested object's and
	 * list's own toString for their parts; the text includes idNo, mobile and email values as they
	 * stand.
	 */
	@Override
	public String toString() {
		return "ApplyCustomerBO [accBank=" + accBank + ", accCode=" + accCode + ", accName=" + accName
				+ ", annuIncome=" + annuIncome + ", appCustId=" + appCustId + ", applyCrsBO=" + ", beneCustType="
				+ beneCustType + ", beneList=" + beneList + ", birthday=" + birthday + ", coreCustomerId="
				+ coreCustomerId + ", corpAddress=" + corpAddress + ", corpName=" + corpName + ", countryCode="
				+ countryCode + ", custOrder=" + custOrder
				+ ", custOrigin=" + custOrigin + ", custType=" + custType + ", email=" + email
				+ ", gender=" + gender + ", height=" + height + ", holdRelaDesc=" + holdRelaDesc
				+ ", holdRelaId=" + holdRelaId + ", idNo=" + idNo + ", idType=" + idType
				+ ", idValidate=" + idValidate + ", insuNo=" + insuNo + ", isPregnant=" + isPregnant
				+ ", isSmoked=" + isSmoked + ", isSocialSecurity=" + isSocialSecurity + ", jobCode=" + jobCode
				+ ", jobName=" + jobName + ", linkAddress=" + linkAddress + ", linkIsLive=" + linkIsLive
				+ ", liveAddress=" + liveAddress + ", liveIsHold=" + liveIsHold + ", marriage=" + marriage
				+ ", mobile=" + mobile + ", name=" + name + ", noticeList=" + noticeList
				+ ", office=" + office + ", registerDist=" + registerDist + ", registeredCountyFullname="
				+ registeredCountyFullname + ", taxResidentIdentity=" + taxResidentIdentity + ", tel_1=" + tel_1
				+ ", tel_2=" + tel_2 + ", weight=" + weight + "]";
	}
	
	/**
	 * 用于对比客户标的中的投保人和被保人信息
	 */
	public boolean compareBasicInfo(ApplyCustomerBO bo){
		// Starts as false, so a null argument returns false without any checks.
		boolean equalFlag = false;
		// Each of the five checks below counts a field as matching only when both sides are
		// non-null and equal, so two customers that both lack a value compare as different.
		// Example: identical name, gender, birthday and idType, with idNo null on both sides,
		// gives false. equals instead treats two nulls as a match.
		if(bo != null){
			// 姓名
			boolean isNameSame = false;
			String name = bo.getName();
			if(name != null && this.name != null){
				// Uses exact String.equals, so names differing only by a trailing space or by
				// letter case do not match.
				isNameSame = this.name.equals(name);
			}
			// 性别
			boolean isGenderSame = false;
			Integer gender = bo.getGender();
			if(gender != null && this.gender != null){
				isGenderSame = this.gender.equals(gender);
			}
			// 生日
			boolean isBirthSame = false;
			Date birthDay = bo.getBirthday();
			if(birthDay != null && this.birthday != null){
				// Date.equals compares millisecond instants, so the same calendar day stored with
				// different times of day counts as a different birthday.
				isBirthSame = this.birthday.equals(birthDay);
			}
			// 证件类型
			boolean isIdTypeSame = false;
			Integer idType = bo.getIdType();
			if(idType != null && this.idType != null){
				isIdTypeSame = this.idType.equals(idType);
			}
			// 证件号码
			boolean isIdNoSame = false;
			String idNo = bo.getIdNo();
			if(idNo != null && this.idNo != null){
				isIdNoSame = this.idNo.equals(idNo);
			}
				
			// All five flags must be true; a single false flag leaves equalFlag false.
			if(isNameSame && isGenderSame  && isBirthSame && isIdTypeSame && isIdNoSame){
				equalFlag = true;
			}
		}
		return equalFlag;
	}
	
	@Override
	public int hashCode() {
		// Hashes the 18 fields that equals compares; for corpAddress and liveAddress only whether
		// they are set counts, since equals may match differing addresses. idNo, tel_1, custOrder, appCustId,
		// the notice and beneficiary lists, and the account fields are left out of both methods.
		// Adding a field to one of the two methods means adding it to the other.
		final int prime = 31;
		// Starts at 1, and for each field multiplies by 31 and adds the field's hash, or 0 for
		// null. The result depends on field order, so reordering these lines changes every hash
		// value.
		int result = 1;
		result = prime * result + ((birthday == null) ? 0 : birthday.hashCode());
		result = prime * result + ((corpAddress == null) ? 0 : 1);
		result = prime * result + ((corpName == null) ? 0 : corpName.hashCode());
		result = prime * result + ((countryCode == null) ? 0 : countryCode.hashCode());
		result = prime * result + ((email == null) ? 0 : email.hashCode());
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		result = prime * result + ((idType == null) ? 0 : idType.hashCode());
		result = prime * result + ((idValidate == null) ? 0 : idValidate.hashCode());
		result = prime * result + ((isSmoked == null) ? 0 : isSmoked.hashCode());
		result = prime * result + ((jobCode == null) ? 0 : jobCode.hashCode());
		result = prime * result + ((jobName == null) ? 0 : jobName.hashCode());
		result = prime * result + ((liveAddress == null) ? 0 : 1);
		result = prime * result + ((marriage == null) ? 0 : marriage.hashCode());
		result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((office == null) ? 0 : office.hashCode());
		result = prime * result + ((registerDist == null) ? 0 : registerDist.hashCode());
		result = prime * result + ((tel_2 == null) ? 0 : tel_2.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The same reference is equal at once, skipping the field checks.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class rather than instanceof, so an instance of a
		// subclass never equals a plain ApplyCustomerBO.
		if (getClass() != obj.getClass())
			return false;
		ApplyCustomerBO other = (ApplyCustomerBO) obj;
		// Every field check follows one pattern: both null is a match, exactly one null is a
		// mismatch, and otherwise the value's own equals decides. The first mismatch returns
		// false.
		if (birthday == null) {
			if (other.birthday != null)
				return false;
		} else if (!birthday.equals(other.birthday))
			return false;
		// If AddressBO.equals reports a difference, the addresses still match when the other side
		// is present and this side's getFullAddr is non-null and equal to the other's. Example:
		// two addresses with the same full-address string but different other parts pass. If this
		// side's full address is null, the mismatch stands.
		if (corpAddress == null) {
			if (other.corpAddress != null)
				return false;
		} else if (!corpAddress.equals(other.corpAddress)){
			// 完整地址一致也视为相同
			if (other.corpAddress != null && corpAddress.getFullAddr() != null && corpAddress.getFullAddr().equals(other.corpAddress.getFullAddr())){
				// pass
			} else {
				return false;
			}
		}
		if (corpName == null) {
			if (other.corpName != null)
				return false;
		} else if (!corpName.equals(other.corpName))
			return false;
		if (countryCode == null) {
			if (other.countryCode != null)
				return false;
		} else if (!countryCode.equals(other.countryCode))
			return false;
		if (email == null) {
			if (other.email != null)
				return false;
		} else if (!email.equals(other.email))
			return false;
		if (gender == null) {
			if (other.gender != null)
				return false;
		} else if (!gender.equals(other.gender))
			return false;
		if (idType == null) {
			if (other.idType != null)
				return false;
		} else if (!idType.equals(other.idType))
			return false;
		if (idValidate == null) {
			if (other.idValidate != null)
				return false;
		} else if (!idValidate.equals(other.idValidate))
			return false;
		if (isSmoked == null) {
			if (other.isSmoked != null)
				return false;
		} else if (!isSmoked.equals(other.isSmoked))
			return false;
		if (jobCode == null) {
			if (other.jobCode != null)
				return false;
		} else if (!jobCode.equals(other.jobCode))
			return false;
		if (jobName == null) {
			if (other.jobName != null)
				return false;
		} else if (!jobName.equals(other.jobName))
			return false;
		// The fallback here differs from corpAddress. Both getAddress and getDist on this side
		// must be non-null and equal to the other's, so two addresses with the same street text
		// but different dist values stay unequal.
		if (liveAddress == null) {
			if (other.liveAddress != null)
				return false;
		} else if (!liveAddress.equals(other.liveAddress)){
			// 地址与区县一致也视为相同
			if (other.liveAddress != null && liveAddress.getAddress() != null && liveAddress.getDist() != null && liveAddress.getAddress().equals(other.liveAddress.getAddress()) && liveAddress.getDist().equals(other.liveAddress.getDist())){
				// pass
			} else {
				return false;
			}
		}
		if (marriage == null) {
			if (other.marriage != null)
				return false;
		} else if (!marriage.equals(other.marriage))
			return false;
		if (mobile == null) {
			if (other.mobile != null)
				return false;
		} else if (!mobile.equals(other.mobile))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (office == null) {
			if (other.office != null)
				return false;
		} else if (!office.equals(other.office))
			return false;
		if (registerDist == null) {
			if (other.registerDist != null)
				return false;
		} else if (!registerDist.equals(other.registerDist))
			return false;
		if (tel_2 == null) {
			if (other.tel_2 != null)
				return false;
		} else if (!tel_2.equals(other.tel_2))
			return false;
		// Reached only after all 18 field checks pass.
		return true;
	}

}
