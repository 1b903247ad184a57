/*
 * Gathers the sale and limit settings of one product into one envelope. Each extend method widens
 * a stored range to cover the candidates passed in, so after several calls the sale window runs
 * from the earliest start to the latest close. Each premium, amount and unit pair likewise spans
 * the smallest minimum and largest maximum seen. The liability map collects entries by basic id,
 * while shrinkOvertime moves the expiry the other way and keeps the earliest time. Null candidates
 * are skipped everywhere, a null stored bound takes the first non-null candidate, and bound merges
 * give the same result in any call order, which the liability map does not.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 产品配置集合类对象
 */
public class ProductConfig implements Serializable {

	private static final long serialVersionUID = 2245250470801207062L;

	/**
	 * 产品ID
	 */
	private Long productId;
	/**
	 * 开始售卖时间
	 */
	private Date startSaleTime;
	/**
	 * 停止售卖时间
	 */
	private Date closeSaleTime;

	/**
	 * 最小年交保费
	 */
	private BigDecimal minAnnuPrem;
	/**
	 * 最大年交保费
	 */
	private BigDecimal maxAnnuPrem;

	/**
	 * 最小趸交保费
	 */
	private BigDecimal minOncePrem;
	/**
	 * 最大趸交保费
	 */
	private BigDecimal maxOncePrem;

	/**
	 * 最小保险金额
	 */
	private BigDecimal minAmount;
	/**
	 * 最大保险金额
	 */
	private BigDecimal maxAmount;

	/**
	 * 最小保份
	 */
	private BigDecimal minUnits;
	/**
	 * 最大保份
	 */
	private BigDecimal maxUnits;

	/**
	 * 责任列表(key:PRODUCT_LIFE_BASIC_ID)
	 */
	private HashMap<Long, LifeBasicBO> basicMap;

	/**
	 * 超时时间
	 */
	private Date overTime;

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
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

	public BigDecimal getMinAnnuPrem() {
		return minAnnuPrem;
	}

	public void setMinAnnuPrem(BigDecimal minAnnuPrem) {
		this.minAnnuPrem = minAnnuPrem;
	}

	public BigDecimal getMaxAnnuPrem() {
		return maxAnnuPrem;
	}

	public void setMaxAnnuPrem(BigDecimal maxAnnuPrem) {
		this.maxAnnuPrem = maxAnnuPrem;
	}

	public BigDecimal getMinOncePrem() {
		return minOncePrem;
	}

	public void setMinOncePrem(BigDecimal minOncePrem) {
		this.minOncePrem = minOncePrem;
	}

	public BigDecimal getMaxOncePrem() {
		return maxOncePrem;
	}

	public void setMaxOncePrem(BigDecimal maxOncePrem) {
		this.maxOncePrem = maxOncePrem;
	}

	public BigDecimal getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(BigDecimal minAmount) {
		this.minAmount = minAmount;
	}

	public BigDecimal getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(BigDecimal maxAmount) {
		this.maxAmount = maxAmount;
	}

	public BigDecimal getMinUnits() {
		return minUnits;
	}

	public void setMinUnits(BigDecimal minUnits) {
		this.minUnits = minUnits;
	}

	public BigDecimal getMaxUnits() {
		return maxUnits;
	}

	public void setMaxUnits(BigDecimal maxUnits) {
		this.maxUnits = maxUnits;
	}

	/**
	 * Returns the map field itself, not a copy, so a caller that changes it changes this config;
	 * it stays null until set or until an extendBasicMap call with non-null input.
	 */
	public HashMap<Long, LifeBasicBO> getBasicMap() {
		return basicMap;
	}

	public void setBasicMap(HashMap<Long, LifeBasicBO> basicMap) {
		this.basicMap = basicMap;
	}
	
	public Date getOverTime() {
		return overTime;
	}

	public void setOverTime(Date overTime) {
		this.overTime = overTime;
	}

	/**
	 * 延长售卖时间
	 * 
	 * @param startTime
	 * @param closeTime
	 */
	public void extendSaleTime(Date startTime, Date closeTime) {
		// A start candidate replaces the stored one only when strictly earlier; an equal time
		// keeps the stored Date object.
		if (startTime != null) {
			if (startSaleTime == null || startTime.before(startSaleTime)) {
				startSaleTime = startTime;
			}
		}
		// The close side is the mirror case: only a strictly later time moves it.
		if (closeTime != null) {
			if (closeSaleTime == null || closeTime.after(closeSaleTime)) {
				closeSaleTime = closeTime;
			}
		}
	}

	/**
	 * 延长保费限额计算
	 * 
	 * @param min
	 * @param max
	 */
	public void extendAnnuPrem(BigDecimal min, BigDecimal max) {
		// Example: with a stored range of 1000 to 5000, a call with 500 and 3000 sets min to 500
		// because 500 is lower and keeps max at 5000 because 3000 is not higher, giving 500 to
		// 5000.
		if (min != null) {
			if (minAnnuPrem == null || min.compareTo(minAnnuPrem) < 0) {
				minAnnuPrem = min;
			}
		}

		if (max != null) {
			if (maxAnnuPrem == null || max.compareTo(maxAnnuPrem) > 0) {
				maxAnnuPrem = max;
			}
		}
	}

	/**
	 * 延长保费限额计算
	 *
	 * @param min
	 * @param max
	 */
	public void extendOncePrem(BigDecimal min, BigDecimal max) {
		// Single premium bounds follow the same widening rule as the annual ones, kept as a
		// separate pair.
		if (min != null) {
			if (minOncePrem == null || min.compareTo(minOncePrem) < 0) {
				minOncePrem = min;
			}
		}

		if (max != null) {
			if (maxOncePrem == null || max.compareTo(maxOncePrem) > 0) {
				maxOncePrem = max;
			}
		}
	}

	/**
	 * 延长保额限额计算
	 * 
	 * @param min
	 * @param max
	 */
	public void extendAmount(BigDecimal min, BigDecimal max) {
		if (min != null) {
			if (minAmount == null || min.compareTo(minAmount) < 0) {
				minAmount = min;
			}
		}
	
		if (max != null) {
			if (maxAmount == null || max.compareTo(maxAmount) > 0) {
				maxAmount = max;
			}
		}
	}

	/**
	 * 延长保份限额计算
	 *
	 * @param min
	 * @param max
	 */
	public void extendUnits(BigDecimal min, BigDecimal max) {
		// compareTo ignores scale, so a candidate of 10.00 against a stored 10 counts as equal,
		// and the stored value keeps its own scale.
		if (min != null) {
			if (minUnits == null || min.compareTo(minUnits) < 0) {
				minUnits = min;
			}
		}

		if (max != null) {
			if (maxUnits == null || max.compareTo(maxUnits) > 0) {
				maxUnits = max;
			}
		}
	}

	/**
	 * 延长责任列表
	 * 
	 * @param basicList
	 */
	public void extendBasicMap(List<LifeBasicBO> basicList) {
		// A non-null but empty list still creates the map, leaving it empty rather than null.
		if (basicList != null) {
			if (basicMap == null) {
				basicMap = new HashMap<>();
			}
			for (LifeBasicBO basic : basicList) {
				// The first entry stored for a basic id wins; a later entry with the same id, from
				// this list or a later call, is dropped, so call order decides which object is
				// kept.
				if (!basicMap.containsKey(basic.getBasicId())) {
					basicMap.put(basic.getBasicId(), basic);
				}
			}
		}
	}

	/**
	 * 延长责任列表
	 *
	 * @param basic
	 */
	public void extendBasicMap(LifeBasicBO basic) {
		// A null argument leaves the map untouched, even when it is still null.
		if (basic != null) {
			if (basicMap == null) {
				basicMap = new HashMap<>();
			}
			if (!basicMap.containsKey(basic.getBasicId())) {
				basicMap.put(basic.getBasicId(), basic);
			}
		}
	}

	/**
	 * 缩短过期时间
	 * 
	 * @param time
	 */
	public void shrinkOvertime(Date time) {
		// A non-null time replaces the expiry only when it is strictly earlier than the stored
		// one, or when none is stored, so repeated calls leave the earliest.
		if (time != null && (overTime == null || time.before(overTime))) {
			overTime = time;
		}

	}

}
