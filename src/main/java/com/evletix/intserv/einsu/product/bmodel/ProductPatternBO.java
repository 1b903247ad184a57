/*
 * Records which policy options of one product may vary, as six boxed Integer codes for charge
 * method, cover period, first and last draw age type, guaranteed draw period and dividend option,
 * together with one LifeBasicBO of base data; all members are plain accessors with no checks.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;

/**
 * 产品模式业务对象
 */
public class ProductPatternBO implements Serializable {

	private static final long serialVersionUID = -2909297341233897906L;

	/**
	 * 产品ID
	 */
	private Long productId;

	/**
	 * 缴费方式是否可变
	 */
	private Integer varyCharge;
	
	/**
	 * 保障期限是否可变
	 */
	private Integer varyCover;
	
	/**
	 * 首次领取年龄类型是否可变
	 */
	private Integer varyDrawFst;
	
	/**
	 * 最后领取年龄类型是否可变
	 */
	private Integer varyDrawLst;
	
	/**
	 * 保证领取期是否可变
	 */
	private Integer varyDrawEnsure;
	
	/**
	 * 红利领取方式是否可变
	 */
	private Integer varyRightsOption;

	/**
	 * 基本信息
	 */
	private LifeBasicBO basic;

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	/**
	 * The vary flags are boxed, so a flag that was never set reads null rather than zero.
	 */
	public Integer getVaryCharge() {
		return varyCharge;
	}

	public void setVaryCharge(Integer varyCharge) {
		this.varyCharge = varyCharge;
	}

	public Integer getVaryCover() {
		return varyCover;
	}

	public void setVaryCover(Integer varyCover) {
		this.varyCover = varyCover;
	}

	public Integer getVaryDrawFst() {
		return varyDrawFst;
	}

	public void setVaryDrawFst(Integer varyDrawFst) {
		this.varyDrawFst = varyDrawFst;
	}

	public Integer getVaryDrawLst() {
		return varyDrawLst;
	}

	public void setVaryDrawLst(Integer varyDrawLst) {
		this.varyDrawLst = varyDrawLst;
	}

	public Integer getVaryDrawEnsure() {
		return varyDrawEnsure;
	}

	public void setVaryDrawEnsure(Integer varyDrawEnsure) {
		this.varyDrawEnsure = varyDrawEnsure;
	}

	public Integer getVaryRightsOption() {
		return varyRightsOption;
	}

	public void setVaryRightsOption(Integer varyRightsOption) {
		this.varyRightsOption = varyRightsOption;
	}

	/**
	 * Returns the stored LifeBasicBO reference, which is null if never set and is not copied.
	 */
	public LifeBasicBO getBasic() {
		return basic;
	}

	public void setBasic(LifeBasicBO basic) {
		this.basic = basic;
	}

}
