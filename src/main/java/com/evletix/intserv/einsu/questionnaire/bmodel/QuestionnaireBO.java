/*
 * Aggregates one questionnaire. It holds the String questionnaireId and sendId, agentCode,
 * organId, sendCode, gender, userName, birthday, status and timestamps. It also references an
 * AnswersBO, a ConPremBO, a ProductPropBO and a list of ConProductsBO. The nested objects are
 * separate instances linked only by reference, and nothing here checks that their own
 * questionnaireId matches this one. Accessors store and return references without copying, and
 * toString prints the scalar fields and answersBO.
 */
package com.evletix.intserv.einsu.questionnaire.bmodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 问卷及结果实体
 * */
public class QuestionnaireBO implements Serializable
{
	/**
	 * Default serialization walks the nested objects and the list too, so every non-null element
	 * reachable from here must be Serializable, or writing fails with NotSerializableException.
	 */
	private static final long serialVersionUID = -1937595525859836145L;

	/** 问卷编号 */
	private String questionnaireId;
	
	/** 代理人编号 .*/
    private String agentCode;
    
    /** 机构代码 .*/
    private String organId;
    
    /** 传动书号 .*/
    private String sendCode;
    
    /** 性别 .*/
    private String gender;
    
    /** 姓名 .*/
    private String userName;
    
    /** 问卷状态 .*/
    private String status;
    
    /** 生日 .*/
    private Date birthday;

    /**
     * insertTime and updateTime are set only through their setters; nothing here stamps them.
     */
    private Date insertTime;
    
    private Date updateTime;
    
    /** 问卷id.*/
    private String sendId;

	/**
	 * 问卷结果
	 */
    private AnswersBO answersBO;
    
    /**
	 * 缴费方式
	 */
    private ConPremBO conPremBO ;
    
    /**
	 * 推荐的产品主数据
	 */
    private ProductPropBO productPropBO;
    
    /**
	 * 意愿购买的产品
	 */
    private List<ConProductsBO> conProductsBOList;

	/**
	 * Getters for the nested objects return the stored instance, so changes a caller makes through
	 * it show up in this aggregate.
	 */
	public AnswersBO getAnswersBO()
	{
		return answersBO;
	}

	public void setAnswersBO(AnswersBO answersBO)
	{
		this.answersBO = answersBO;
	}

	public ConPremBO getConPremBO()
	{
		return conPremBO;
	}

	public void setConPremBO(ConPremBO conPremBO)
	{
		this.conPremBO = conPremBO;
	}

	public ProductPropBO getProductPropBO()
	{
		return productPropBO;
	}

	public void setProductPropBO(ProductPropBO productPropBO)
	{
		this.productPropBO = productPropBO;
	}

	/**
	 * Returns the caller-supplied list itself, or null if none was set. Callers must check for
	 * null before iterating, and adding to the list changes this object's list.
	 */
	public List<ConProductsBO> getConProductsBOList()
	{
		return conProductsBOList;
	}

	public void setConProductsBOList(List<ConProductsBO> conProductsBOList)
	{
		this.conProductsBOList = conProductsBOList;
	}

	public String getQuestionnaireId()
	{
		return questionnaireId;
	}

	public void setQuestionnaireId(String questionnaireId)
	{
		this.questionnaireId = questionnaireId;
	}

	public String getAgentCode()
	{
		return agentCode;
	}

	public void setAgentCode(String agentCode)
	{
		this.agentCode = agentCode;
	}

	public String getOrganId()
	{
		return organId;
	}

	public void setOrganId(String organId)
	{
		this.organId = organId;
	}

	public String getSendCode()
	{
		return sendCode;
	}

	public void setSendCode(String sendCode)
	{
		this.sendCode = sendCode;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public Date getBirthday()
	{
		return birthday;
	}

	public void setBirthday(Date birthday)
	{
		this.birthday = birthday;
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

	public String getSendId()
	{
		return sendId;
	}

	public void setSendId(String sendId)
	{
		this.sendId = sendId;
	}

	/**
	 * answersBO is rendered through its own toString, so every AnswersBO field appears inline.
	 * conPremBO, productPropBO and conProductsBOList are not printed, and a null answersBO prints
	 * as null.
	 */
	@Override
	public String toString()
	{
		return "QuestionnaireBO [questionnaireId=" + questionnaireId + ", agentCode=" + agentCode
				+ ", organId=" + organId + ", sendCode=" + sendCode + ", gender=" + gender
				+ ", userName=" + userName + ", status=" + status + ", birthday=" + birthday
				+ ", insertTime=" + insertTime + ", updateTime=" + updateTime
				+ ", sendId=" + sendId + ", answersBO=" + answersBO + "]";
	}
}
