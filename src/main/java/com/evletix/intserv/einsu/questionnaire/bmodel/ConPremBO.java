/*
 * Carries a questionnaire's payment amounts, oncePrem, yearPrem and yearPeriod, as nullable
 * BigDecimal values keyed by the String questionnaireId, with insert and update Date stamps. Each
 * accessor stores or returns its field unchanged, and toString prints all six fields, showing
 * unset ones as null. QuestionnaireBO holds one instance through conPremBO.
 */
package com.evletix.intserv.einsu.questionnaire.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 缴费方式
 */
public class ConPremBO implements Serializable 
{
	/**
	 * Fixed serialization id; changing it stops instances serialized earlier from being read back.
	 */
	private static final long serialVersionUID = 3522427171392622256L;

	/** 问卷编号 */
	private String questionnaireId;

	/** 趸交 .*/
    private BigDecimal oncePrem;
    
    /** 年交 .*/
    private BigDecimal yearPrem;
    
    /** 期交 .*/
    private BigDecimal yearPeriod;
	
	/**
	 * Dates are kept by reference, and the getters hand out the same mutable instance.
	 */
	private Date insertTime;
	
	private Date updateTime;

	public String getQuestionnaireId()
	{
		return questionnaireId;
	}

	public void setQuestionnaireId(String questionnaireId)
	{
		this.questionnaireId = questionnaireId;
	}

	public BigDecimal getOncePrem()
	{
		return oncePrem;
	}

	public void setOncePrem(BigDecimal oncePrem)
	{
		this.oncePrem = oncePrem;
	}

	public BigDecimal getYearPrem()
	{
		return yearPrem;
	}

	public void setYearPrem(BigDecimal yearPrem)
	{
		this.yearPrem = yearPrem;
	}

	public BigDecimal getYearPeriod()
	{
		return yearPeriod;
	}

	public void setYearPeriod(BigDecimal yearPeriod)
	{
		this.yearPeriod = yearPeriod;
	}

	public Date getInsertTime()
	{
		return insertTime;
	}

	public void setInsertTime(Date insertTime)
	{
		this.insertTime = insertTime;
	}

	public Date getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}

	@Override
	public String toString()
	{
		return "ConPremBO [questionnaireId=" + questionnaireId + ", oncePrem=" + oncePrem
				+ ", yearPrem=" + yearPrem + ", yearPeriod=" + yearPeriod 
				+ ", insertTime=" + insertTime + ", updateTime=" + updateTime + "]";
	}
}
