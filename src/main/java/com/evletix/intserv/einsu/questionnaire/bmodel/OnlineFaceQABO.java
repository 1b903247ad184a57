/*
 * Holds one questionnaire entry: its numeric id and type, a description, the answers given and
 * corectAnswers as Strings, a nullable agentId and a sellChannel code. Accessors only store and
 * return fields, so comparing answers with corectAnswers is left to callers, and toString prints
 * all seven fields.
 */
package com.evletix.intserv.einsu.questionnaire.bmodel;

import java.io.Serializable;

public class OnlineFaceQABO implements Serializable {

    private static final long serialVersionUID = -6409304858399131691L;
    /**
     * 主键id
     */
    private long questionnaireId;
    /**
     * 问卷类型
     */
    private int questionnaireType;
    /**
     * 问卷题目描述
     */
    private String questionnaireDesc;
    /**
     * 回答结果
     */
    private String answers;
    /**
     * 正确答案
     */
    private String corectAnswers;
    /**
     * 在线面签员的agentid
     */
    private Long agentId;
    /**
     * 销售渠道
     */
    private int sellChannel;

    /**
     * questionnaireId, questionnaireType and sellChannel are primitives, so an instance that was
     * never set reports 0 rather than null and cannot tell an unset value from a real 0.
     */
    public long getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(long questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public int getQuestionnaireType() {
        return questionnaireType;
    }

    public void setQuestionnaireType(int questionnaireType) {
        this.questionnaireType = questionnaireType;
    }

    public String getQuestionnaireDesc() {
        return questionnaireDesc;
    }

    public void setQuestionnaireDesc(String questionnaireDesc) {
        this.questionnaireDesc = questionnaireDesc;
    }

    /**
     * answers and corectAnswers are plain Strings with no format imposed here.
     */
    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getCorectAnswers() {
        return corectAnswers;
    }

    public void setCorectAnswers(String corectAnswers) {
        this.corectAnswers = corectAnswers;
    }

    /**
     * agentId is a boxed Long and may be null; unboxing it into a long throws
     * NullPointerException.
     */
    public Long getAgentId() {
        return agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public int getSellChannel() {
        return sellChannel;
    }

    public void setSellChannel(int sellChannel) {
        this.sellChannel = sellChannel;
    }

    @Override
    public String toString() {
        return "OnlineFaceQABO [questionnaireId=" + questionnaireId + ", questionnaireType=" + questionnaireType
                + ", questionnaireDesc=" + questionnaireDesc + ", answers=" + answers + ", corectAnswers="
                + corectAnswers + ", agentId=" + agentId + ", sellChannel=" + sellChannel + "]";
    }

}
