/*
 * Holds one market's schedule and settings as a serializable bean. It has an id and code, a run of
 * open and close Dates for the booking, sale and input phases, a stage number with a stage time, a
 * total, several flags and a gift type. Nothing here orders or validates the dates, so a close
 * time earlier than its start is stored as given. Getters and setters pass values through
 * unchanged, and toString renders every field.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MrktTacticBO implements Serializable{

	private static final long serialVersionUID = 1742231838867109440L;
	
	/**
	 * Integer here, while MarketGiftBO keeps marketId as Long, so copying between them needs a
	 * conversion, and a long value above Integer.MAX_VALUE cannot be held here.
	 */
	private Integer marketId;
	
	private String marketCode;
	
	/**
	 * The whole market spans openTime to closeTime, and book, sale and input each have their own
	 * start and close pair. Each of these is a separate nullable Date, and nothing checks that a
	 * start precedes its close.
	 */
	private Date openTime;
	
	private Date startBookTime;
	
	private Date closeBookTime;
	
	private Date startSaleTime;

	private Date closeSaleTime;

	private Date startInputTime;

	private Date closeInputTime;

	private Date closeTime;
	
	private String marketName;
	
	private Date applyDate;

	/**
	 * Nullable BigDecimal whose scale is whatever the caller set; nothing in this class computes
	 * it.
	 */
	private BigDecimal total;

	private Date stageTime;

	/**
	 * The flags differ in type: synPayFlag, posPayFlag and transferBatchFlag are String, while
	 * switchFlag and premFlag are Integer. Comparisons must therefore use equals with the matching
	 * type, since "1".equals(1) is false.
	 */
	private String synPayFlag;

	private String posPayFlag;

	private Integer switchFlag;

	/**
	 * Held as a String rather than a Date like the other times, so any parsing or formatting of
	 * this value happens outside this class.
	 */
	private String marketDelayDate;

	/**
	 * stage and stageTime are independent fields, and setting one does not update the other.
	 */
	private Integer stage;
	
	private String transferBatchFlag;
	
	private Integer premFlag;
	
	private Integer giftType;
	
	/**
	 * The accessors appear in a different order from the fields, which has no effect because bean
	 * tools and serialization work by name.
	 */
	public Integer getStage() {
		return stage;
	}

	public void setStage(Integer stage) {
		this.stage = stage;
	}
	
	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public Integer getMarketId() {
		return marketId;
	}
	
	public void setMarketId(Integer marketId) {
		this.marketId = marketId;
	}
	
	public String getMarketCode() {
		return marketCode;
	}
	
	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}
	
	public Date getOpenTime() {
		return openTime;
	}
	
	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}
	
	public Date getStartBookTime() {
		return startBookTime;
	}
	
	public void setStartBookTime(Date startBookTime) {
		this.startBookTime = startBookTime;
	}

	public Date getCloseBookTime() {
		return closeBookTime;
	}
	
	public void setCloseBookTime(Date closeBookTime) {
		this.closeBookTime = closeBookTime;
	}
	
	public Date getStartSaleTime() {
		return startSaleTime;
	}
	
	public void setStartSaleTime(Date startSaleTime) {
		this.startSaleTime = startSaleTime;
	}
	
	public Date getCloseSaleTime() {
		return closeSaleTime;
	}
	
	public void setCloseSaleTime(Date closeSaleTime) {
		this.closeSaleTime = closeSaleTime;
	}
	
	public Date getStartInputTime() {
		return startInputTime;
	}
	
	public void setStartInputTime(Date startInputTime) {
		this.startInputTime = startInputTime;
	}
	
	public Date getCloseInputTime() {
		return closeInputTime;
	}
	
	public void setCloseInputTime(Date closeInputTime) {
		this.closeInputTime = closeInputTime;
	}
	
	public Date getCloseTime() {
		return closeTime;
	}
	
	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public Date getStageTime() {
		return stageTime;
	}

	public void setStageTime(Date stageTime) {
		this.stageTime = stageTime;
	}

	public String getTransferBatchFlag() {
		return transferBatchFlag;
	}

	public void setTransferBatchFlag(String transferBatchFlag) {
		this.transferBatchFlag = transferBatchFlag;
	}

	public Integer getPremFlag() {
		return premFlag;
	}

	public void setPremFlag(Integer premFlag) {
		this.premFlag = premFlag;
	}

	public Integer getGiftType() {
		return giftType;
	}

	public void setGiftType(Integer giftType) {
		this.giftType = giftType;
	}

	public String getSynPayFlag() {
		return synPayFlag;
	}

	public void setSynPayFlag(String synPayFlag) {
		this.synPayFlag = synPayFlag;
	}

	public String getPosPayFlag() {
		return posPayFlag;
	}

	public void setPosPayFlag(String posPayFlag) {
		this.posPayFlag = posPayFlag;
	}

	public Integer getSwitchFlag() {
		return switchFlag;
	}

	public void setSwitchFlag(Integer switchFlag) {
		this.switchFlag = switchFlag;
	}

	public String getMarketDelayDate() {
		return marketDelayDate;
	}

	public void setMarketDelayDate(String marketDelayDate) {
		this.marketDelayDate = marketDelayDate;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order. Null values show as the text null, and Dates
		// use Date.toString.
		return "MrktTacticBO [marketId=" + marketId + ", marketCode="
				+ marketCode + ", openTime=" + openTime + ", startBookTime="
				+ startBookTime + ", closeBookTime=" + closeBookTime
				+ ", startSaleTime=" + startSaleTime + ", closeSaleTime="
				+ closeSaleTime + ", startInputTime=" + startInputTime
				+ ", closeInputTime=" + closeInputTime + ", closeTime="
				+ closeTime + ", marketName=" + marketName + ", applyDate="
				+ applyDate + ", total=" + total + ", stageTime=" + stageTime
				+ ", synPayFlag=" + synPayFlag + ", posPayFlag=" + posPayFlag
				+ ", switchFlag=" + switchFlag + ", marketDelayDate="
				+ marketDelayDate + ", stage=" + stage + ", transferBatchFlag=" + transferBatchFlag
				+ ", premFlag=" + premFlag  + ", giftType=" + giftType  +  "]";
	}
	
	
}
