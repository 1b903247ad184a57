/*
 * Holds one questionnaire's answer record as a serializable JavaBean keyed by the String
 * questionnaireId. It keeps BigDecimal sum, year, premium and period amounts beside String-valued
 * fields, plus insert and update Date stamps. Every property is a private field with a plain
 * getter and setter that store or return the value as given, with no validation, defaulting or
 * copying. So any field may be null, and setters can be called in any order. QuestionnaireBO holds
 * one instance through its answersBO property, and toString joins every field into a single line
 * for logging.
 */
package com.evletix.intserv.einsu.questionnaire.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AnswersBO implements Serializable
{
    /**
     * Fixed serialization id: default Java serialization still reads streams written before a
     * compatible field change, while changing this number makes older serialized instances fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 3117969455005777747L;

    /** 问卷编号 */
    private String questionnaireId;

    /**
     * social and the three fields after it are unconstrained Strings; nothing in this class links
     * their values, so a caller may fill socialA to socialC whatever social holds.
     */
    private String social;

    private String socialA;
    
    private String socialB;
    
    private String socialC;

    private String commercial;

    private String commercialA;
    
    private String commercialB;
    
    private String commercialC;

    private String commercialD;

    /**
     * commercialSum and commercialRatio are Strings, unlike the BigDecimal sums further down, so
     * this class accepts any text for them, numeric or not, and leaves parsing to callers.
     */
    private String commercialSum;

    private String commercialRatio;

    /**
     * From death to annuity, each of the six groups has the same shape: a String field followed by
     * a BigDecimal Sum and a BigDecimal Year, with no check that the amounts are set only when the
     * String is.
     */
    private String death;

    /**
     * A BigDecimal left unset stays null rather than zero, so arithmetic such as deathSum.add(x)
     * throws NullPointerException until a value is stored.
     */
    private BigDecimal deathSum;

    private BigDecimal deathYear;

    private String illness;

    private BigDecimal illnessSum;

    private BigDecimal illnessYear;

    private String medical;

    private BigDecimal medicalSum;

    private BigDecimal medicalYear;

    private String education;

    private BigDecimal educationSum;

    private BigDecimal educationYear;

    private String survival;

    private BigDecimal survivalSum;

    private BigDecimal survivalYear;

    private String annuity;

    private BigDecimal annuitySum;

    private BigDecimal annuityYear;

    /**
     * dividend, universal, investConnect and nocare are single Strings with no amount fields
     * attached.
     */
    private String dividend;

    private String universal;

    private String investConnect;

    private String nocare;

    /**
     * once pairs with oncePrem, and year pairs with yearPrem and yearPeriod. ConPremBO carries the
     * same three amounts under the same names, and neither class copies from the other, so whoever
     * fills both must keep them equal.
     */
    private String once;

    private BigDecimal oncePrem;

    private String year;

    private BigDecimal yearPrem;

    private BigDecimal yearPeriod;

    /**
     * Timestamps are stored as the caller's Date instance; nothing here sets them when the object
     * is created or changed.
     */
    private Date insertTime;

    private Date updateTime;

    /**
     * questionnaireId is a String here and in ConPremBO and QuestionnaireBO, but a primitive long
     * in OnlineFaceQABO, so moving ids between these types needs an explicit conversion.
     */
    public String getQuestionnaireId()
    {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId)
    {
        this.questionnaireId = questionnaireId;
    }

    public String getSocial()
    {
        return social;
    }

    public void setSocial(String social)
    {
        this.social = social;
    }

    public String getSocialA()
    {
        return socialA;
    }

    public void setSocialA(String socialA)
    {
        this.socialA = socialA;
    }

    public String getSocialB()
    {
        return socialB;
    }

    public void setSocialB(String socialB)
    {
        this.socialB = socialB;
    }

    public String getSocialC()
    {
        return socialC;
    }

    public void setSocialC(String socialC)
    {
        this.socialC = socialC;
    }

    public String getCommercial()
    {
        return commercial;
    }

    public void setCommercial(String commercial)
    {
        this.commercial = commercial;
    }

    public String getCommercialA()
    {
        return commercialA;
    }

    public void setCommercialA(String commercialA)
    {
        this.commercialA = commercialA;
    }

    public String getCommercialB()
    {
        return commercialB;
    }

    public void setCommercialB(String commercialB)
    {
        this.commercialB = commercialB;
    }

    public String getCommercialC()
    {
        return commercialC;
    }

    public void setCommercialC(String commercialC)
    {
        this.commercialC = commercialC;
    }

    public String getCommercialD()
    {
        return commercialD;
    }

    public void setCommercialD(String commercialD)
    {
        this.commercialD = commercialD;
    }

    public String getCommercialSum()
    {
        return commercialSum;
    }

    public void setCommercialSum(String commercialSum)
    {
        this.commercialSum = commercialSum;
    }

    public String getCommercialRatio()
    {
        return commercialRatio;
    }

    public void setCommercialRatio(String commercialRatio)
    {
        this.commercialRatio = commercialRatio;
    }

    public String getDeath()
    {
        return death;
    }

    public void setDeath(String death)
    {
        this.death = death;
    }

    /**
     * Returns the stored BigDecimal; since BigDecimal is immutable, sharing it with callers cannot
     * alter this record.
     */
    public BigDecimal getDeathSum()
    {
        return deathSum;
    }

    public void setDeathSum(BigDecimal deathSum)
    {
        this.deathSum = deathSum;
    }

    public BigDecimal getDeathYear()
    {
        return deathYear;
    }

    public void setDeathYear(BigDecimal deathYear)
    {
        this.deathYear = deathYear;
    }

    public String getIllness()
    {
        return illness;
    }

    public void setIllness(String illness)
    {
        this.illness = illness;
    }

    public BigDecimal getIllnessSum()
    {
        return illnessSum;
    }

    public void setIllnessSum(BigDecimal illnessSum)
    {
        this.illnessSum = illnessSum;
    }

    public BigDecimal getIllnessYear()
    {
        return illnessYear;
    }

    public void setIllnessYear(BigDecimal illnessYear)
    {
        this.illnessYear = illnessYear;
    }

    public String getMedical()
    {
        return medical;
    }

    public void setMedical(String medical)
    {
        this.medical = medical;
    }

    public BigDecimal getMedicalSum()
    {
        return medicalSum;
    }

    public void setMedicalSum(BigDecimal medicalSum)
    {
        this.medicalSum = medicalSum;
    }

    public BigDecimal getMedicalYear()
    {
        return medicalYear;
    }

    public void setMedicalYear(BigDecimal medicalYear)
    {
        this.medicalYear = medicalYear;
    }

    public String getEducation()
    {
        return education;
    }

    public void setEducation(String education)
    {
        this.education = education;
    }

    public BigDecimal getEducationSum()
    {
        return educationSum;
    }

    public void setEducationSum(BigDecimal educationSum)
    {
        this.educationSum = educationSum;
    }

    public BigDecimal getEducationYear()
    {
        return educationYear;
    }

    public void setEducationYear(BigDecimal educationYear)
    {
        this.educationYear = educationYear;
    }

    public String getSurvival()
    {
        return survival;
    }

    public void setSurvival(String survival)
    {
        this.survival = survival;
    }

    public BigDecimal getSurvivalSum()
    {
        return survivalSum;
    }

    public void setSurvivalSum(BigDecimal survivalSum)
    {
        this.survivalSum = survivalSum;
    }

    public BigDecimal getSurvivalYear()
    {
        return survivalYear;
    }

    public void setSurvivalYear(BigDecimal survivalYear)
    {
        this.survivalYear = survivalYear;
    }

    public String getAnnuity()
    {
        return annuity;
    }

    public void setAnnuity(String annuity)
    {
        this.annuity = annuity;
    }

    public BigDecimal getAnnuitySum()
    {
        return annuitySum;
    }

    public void setAnnuitySum(BigDecimal annuitySum)
    {
        this.annuitySum = annuitySum;
    }

    public BigDecimal getAnnuityYear()
    {
        return annuityYear;
    }

    public void setAnnuityYear(BigDecimal annuityYear)
    {
        this.annuityYear = annuityYear;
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

    public String getNocare()
    {
        return nocare;
    }

    public void setNocare(String nocare)
    {
        this.nocare = nocare;
    }

    public String getOnce()
    {
        return once;
    }

    public void setOnce(String once)
    {
        this.once = once;
    }

    public BigDecimal getOncePrem()
    {
        return oncePrem;
    }

    public void setOncePrem(BigDecimal oncePrem)
    {
        this.oncePrem = oncePrem;
    }

    /**
     * getYear returns the String field year, not a number; the yearly amounts are read through
     * getYearPrem and getYearPeriod.
     */
    public String getYear()
    {
        return year;
    }

    public void setYear(String year)
    {
        this.year = year;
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

    /**
     * Returns the stored Date itself, so calling setTime on the result also changes this object's
     * insertTime.
     */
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

    /**
     * Stores the reference without copying, so if the caller later changes that Date, this
     * record's updateTime changes too.
     */
    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    /**
     * Concatenation calls each value's own toString. Unset fields print as null, and a BigDecimal
     * may print in exponent form: new BigDecimal("1E+5") gives 1E+5. A Date prints in the JVM's
     * default time zone.
     */
    @Override
    public String toString()
    {
        return "AnswersBO [questionnaireId=" + questionnaireId + ", social=" + social + ", socialA="
                + socialA + ", socialB=" + socialB + ", socialC=" + socialC + ", commercial="
                + commercial + ", commercialA=" + commercialA + ", commercialB=" + commercialB
                + ", commercialC=" + commercialC + ", commercialD=" + commercialD
                + ", commercialSum=" + commercialSum + ", commercialRatio=" + commercialRatio
                + ", death=" + death + ", deathSum=" + deathSum + ", deathYear=" + deathYear
                + ", illness=" + illness + ", illnessSum=" + illnessSum + ", illnessYear="
                + illnessYear + ", medical=" + medical + ", medicalSum=" + medicalSum
                + ", medicalYear=" + medicalYear + ", education=" + education + ", educationSum="
                + educationSum + ", educationYear=" + educationYear + ", survival=" + survival
                + ", survivalSum=" + survivalSum + ", survivalYear=" + survivalYear + ", annuity="
                + annuity + ", annuitySum=" + annuitySum + ", annuityYear=" + annuityYear
                + ", dividend=" + dividend + ", universal=" + universal + ", investConnect="
                + investConnect + ", nocare=" + nocare + ", once=" + once + ", oncePrem="
                + oncePrem + ", year=" + year + ", yearPrem=" + yearPrem + ", yearPeriod="
                + yearPeriod + ", insertTime=" + insertTime + ", updateTime=" + updateTime + "]";
    }
    
    
    
}
