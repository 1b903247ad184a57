/*
 * Serializable bean holding one product's sales schedule: marketId and marketCode plus six
 * timestamps, namely open, booking start and close, sale start and close, and final close. Nothing
 * here checks that the dates follow any order or that they are set at all.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * Defines no toString, so logging an instance prints only the class name and identity hash code.
 */
public class MarketTacticBO implements Serializable {
	private static final long serialVersionUID = 5341440347108823511L;

	private Long marketId;

	private String marketCode;

	private Long productId;

	/**
	 * Stored and returned as the same mutable Date object, so a caller that changes a returned
	 * date also changes this bean; the same holds for all six dates.
	 */
	private Date openTime;

	private Date startBookTime;

	private Date closeBookTime;

	private Date startSaleTime;

	private Date closeSaleTime;

	private Date closeTime;

	public Long getMarketId() {
		return marketId;
	}

	public void setMarketId(Long marketId) {
		this.marketId = marketId;
	}

	public String getMarketCode() {
		return marketCode;
	}

	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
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

	public Date getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}

}
