/*
 * Carries one gift record tied to a market and an application code as a serializable bean. Its
 * fields cover identifiers, matching policyholder and insured-person details, payment, status,
 * timestamps, agent and organization data, and a result code. Every field is a wrapper or
 * reference type, so each starts as null until a setter fills it, and no setter checks or converts
 * its argument. Beyond get and set, the only behaviour is toString, which joins every field into
 * one line.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MarketGiftBO implements Serializable {

    /**
     * Fixed stream version. Adding or removing fields keeps older serialized forms readable, with
     * missing fields coming back null. Changing a field's type makes older streams fail to
     * deserialize, so keep this value unless compatibility is meant to end.
     */
    private static final long serialVersionUID = 1831950154973968451L;

    private Long giftId;
    
    private Long giftSort;

    /**
     * Long here, while MrktTacticBO keeps marketId as Integer, so moving the value between the two
     * classes needs an explicit conversion.
     */
    private Long marketId;
    
    private String applyCode;

    /**
     * Has the same name and Integer type as giftType in MrktTacticBO, but nothing here ties the
     * two values together.
     */
    private Integer giftType;

    /**
     * The holder fields mirror the insured fields below one for one: name, gender as String,
     * birthday as Date, id type as Integer and id number as String. Because the types in each pair
     * match, a mix-up between holder and insured still compiles, so map each field by name when
     * copying a person.
     */
    private String holderName;

    private String holderGender;

    private Date holderBirthday;

    private Integer holderIdType;

    private String holderIdNo;

    /**
     * The insured group keeps the insuder spelling in fields, getters and setters. Bean tools
     * match on these property names, so renaming any of them changes the property those tools see.
     */
    private String insuderName;

    private String insuderGender;

    private Date insuderBirthday;

    private Integer insuderIdType;

    private String insuderIdNo;
    
    private Date payDate;
    
    private Integer status;
    
    private Date fcd;
    
    private Date lcd;

    /**
     * organId is a String while agentId below is a Long, so the two identifiers cannot be compared
     * or copied into each other directly.
     */
    private String organId; 

    private String agentName;

    private Long agentId;

    private Integer payMode;

    /**
     * Kept as BigDecimal with whatever scale the caller gives, and toString prints it through
     * BigDecimal.toString, so 12.50 and 12.5 show differently.
     */
    private BigDecimal feeAmount;

    /**
     * giftResult and status are separate Integer fields, and setting one never changes the other.
     */
    private Integer giftResult;

    private String mp;
    
    public Long getGiftId() {
		return giftId;
	}

	public void setGiftId(Long giftId) {
		this.giftId = giftId;
	}

	public Long getGiftSort() {
		return giftSort;
	}

	public void setGiftSort(Long giftSort) {
		this.giftSort = giftSort;
	}
	
	public Long getMarketId() {
		return marketId;
	}
	
	public void setMarketId(Long marketId) {
		this.marketId = marketId;
	}

	public String getApplyCode() {
		return applyCode;
	}
	
	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}

	public Integer getGiftType() {
		return giftType;
	}
	
	public void setGiftType(Integer giftType) {
		this.giftType = giftType;
	}
	
	public String getHolderName() {
		return holderName;
	}
	
	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}
	
	public String getHolderGender() {
		return holderGender;
	}
	
	public void setHolderGender(String holderGender) {
		this.holderGender = holderGender;
	}
 
	public Date getHolderBirthday() {
		return holderBirthday;
	}

	public void setHolderBirthday(Date holderBirthday) {
		this.holderBirthday = holderBirthday;
	}

	public Integer getHolderIdType() {
		return holderIdType;
	}
	
	public void setHolderIdType(Integer holderIdType) {
		this.holderIdType = holderIdType;
	}
	
	public String getHolderIdNo() {
		return holderIdNo;
	}
	
	public void setHolderIdNo(String holderIdNo) {
		this.holderIdNo = holderIdNo;
	}
	
	public String getInsuderName() {
		return insuderName;
	}
	
	public void setInsuderName(String insuderName) {
		this.insuderName = insuderName;
	}
	
	public String getInsuderGender() {
		return insuderGender;
	}
	
	public void setInsuderGender(String insuderGender) {
		this.insuderGender = insuderGender;
	}
	
	public Date getInsuderBirthday() {
		return insuderBirthday;
	}
	
	public void setInsuderBirthday(Date insuderBirthday) {
		this.insuderBirthday = insuderBirthday;
	}
	
	public Integer getInsuderIdType() {
		return insuderIdType;
	}
	
	public void setInsuderIdType(Integer insuderIdType) {
		this.insuderIdType = insuderIdType;
	}
	
	public String getInsuderIdNo() {
		return insuderIdNo;
	}
	
	public void setInsuderIdNo(String insuderIdNo) {
		this.insuderIdNo = insuderIdNo;
	}
	
	public Date getPayDate() {
		return payDate;
	}
	
	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getFcd() {
		return fcd;
	}

	/**
	 * Stores the caller's Date object itself, so changing that Date afterwards also changes this
	 * bean's value; the same holds for every Date setter in the class.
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
	public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public Long getAgentId() {
        return agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }
    
    public Integer getPayMode() {
		return payMode;
	}

	public void setPayMode(Integer payMode) {
		this.payMode = payMode;
	}

	public BigDecimal getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(BigDecimal feeAmount) {
		this.feeAmount = feeAmount;
	}
	
	public Integer getGiftResult() {
		return giftResult;
	}

	public void setGiftResult(Integer giftResult) {
		this.giftResult = giftResult;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}

    @Override
	public String toString() {
		// Concatenation turns null fields into the text null, and Dates print through
		// Date.toString in the JVM default time zone. Holder and insured names and id numbers
		// appear in full, so the output carries those values wherever it is written.
		return "MarketGiftBO [giftId=" + giftId + ", giftSort=" + giftSort
				+ ", marketId=" + marketId
				+ ", applyCode=" + applyCode + ", giftType=" + giftType
				+ ", holderName=" + holderName + ", holderGender="
				+ holderGender + ", holderBirthday=" + holderBirthday
				+ ", holderIdType=" + holderIdType + ", holderIdNo="
				+ holderIdNo + ", insuderName=" + insuderName + ", insuderGender="
				+ insuderGender + ", insuderBirthday=" + insuderBirthday
				+ ", insuderIdType=" + insuderIdType + ", insuderIdNo="
				+ insuderIdNo + ", payDate=" + payDate + ", status=" + status
				+ ", fcd=" + fcd + ", lcd=" + lcd + ", organId=" + organId
                + ", agentName=" + agentName + ", agentId=" + agentId
                + ", payMode=" + payMode + ", feeAmount=" + feeAmount
                + ", giftResult=" + giftResult + ", mp=" + mp +"]";
	}

}
