/*
 * Holds one product's master data: productId, productName and productYear, then nine String fields
 * named after benefit types from death to universal, plus insert and update Date stamps. Every
 * accessor stores or returns its field unchanged, and toString prints all fourteen fields. The
 * benefit names match AnswersBO's String fields from death to investConnect, but no code here
 * compares the two. QuestionnaireBO holds one instance as productPropBO.
 */
package com.evletix.intserv.einsu.questionnaire.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 推荐的产品主数据
 * */
public class ProductPropBO implements Serializable
{
	/**
	 * A fixed serialization id keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -5232964081285780318L;

	/**
	 * 产品代码.
	 */
    private String productId;

    /**
     * 产品名称.
     */
    private String productName;

    /**
     * 产品年度.
     */
    private String productYear;

    /**
     * 死亡身故.
     */
    private String death;

    /**
     * 疾病.
     */
    private String illness;


    /**
     * 医疗意外.
     */
    private String medical;


    /**
     * 教育金.
     */
    private String education;

    /**
     * 生存年金.
     */
    private String survival;

    /**
     * 年金.
     */
    private String annuity;

    /**
     * 分红.
     */
    private String dividend;

    /**
     * 投资连接.
     */
    private String investConnect;

    /**
     * 万能.
     */
    private String universal;

    /**
     * Dates are stored as given; nothing here fills them in.
     */
    private Date insertTime;
    
    private Date updateTime;


	/**
	 * productYear is a String, not a number or Date, so the caller must parse it before doing any
	 * year arithmetic.
	 */
	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getProductYear()
	{
		return productYear;
	}

	public void setProductYear(String productYear)
	{
		this.productYear = productYear;
	}

	public String getDeath()
	{
		return death;
	}

	public void setDeath(String death)
	{
		this.death = death;
	}

	public String getIllness()
	{
		return illness;
	}

	public void setIllness(String illness)
	{
		this.illness = illness;
	}

	public String getMedical()
	{
		return medical;
	}

	public void setMedical(String medical)
	{
		this.medical = medical;
	}

	public String getEducation()
	{
		return education;
	}

	public void setEducation(String education)
	{
		this.education = education;
	}

	public String getSurvival()
	{
		return survival;
	}

	public void setSurvival(String survival)
	{
		this.survival = survival;
	}

	public String getAnnuity()
	{
		return annuity;
	}

	public void setAnnuity(String annuity)
	{
		this.annuity = annuity;
	}

	public String getDividend()
	{
		return dividend;
	}

	public void setDividend(String dividend)
	{
		this.dividend = dividend;
	}

	public String getUniversal()
	{
		return universal;
	}

	public void setUniversal(String universal)
	{
		this.universal = universal;
	}

	public String getInvestConnect()
	{
		return investConnect;
	}

	public void setInvestConnect(String investConnect)
	{
		this.investConnect = investConnect;
	}

	public Date getInsertTime()
	{
		return insertTime;
	}

	public void setInsertTime(Date insertTime)
	{
		this.insertTime = insertTime;
	}

	/**
	 * Returns the stored Date itself, so mutating the result changes this object.
	 */
	public Date getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}

	/**
	 * Prints every field, including productYear as stored text; null fields appear as null, and
	 * Dates use the JVM's default time zone.
	 */
	@Override
	public String toString()
	{
		return "ProductPropBO [productId=" + productId + ", productName=" + productName
				+ ", productYear=" + productYear + ", death=" + death + ", illness=" + illness
				+ ", medical=" + medical + ", education=" + education + ", survival=" + survival
				+ ", annuity=" + annuity + ", dividend=" + dividend + ", universal=" + universal
				+ ", investConnect=" + investConnect + ", insertTime=" + insertTime
				+ ", updateTime=" + updateTime + "]";
	}
    
    
}
