/*
 * Groups the factors for a notice case as a serializable bean, one per field: image type, holder
 * type, holder-insured relation, insured gender and age, which insurance kinds the insured already
 * holds, and sales channel. Values are stored exactly as set, with no range check against the
 * codes listed beside each field. No toString is defined, so printing an instance gives Object's
 * class name and hash form.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

public class NoticeFactorBO implements Serializable {

    private static final long serialVersionUID = 2251289816314560671L;
    //NUM, 领单影像件类型：15私章、16电子签名、17手工签名、18面签
    private Integer noticeType;
    //NUM，投保人类型：0-自然人、1-法人
    private Integer custType;
    //TEXT，投保人与被保人关系：1-投保人为本人、2-投保人为父母、3-投保人为夫妻、4-其他 
    private Integer insuRela;
    //TEXT，被保人性别：0-女，1-男 
    private String gender;
    //NUM，被保人年龄
    private Integer age;
    //BOOLEAN，被保人是否有寿险
    private Integer haveLife;
    //BOOLEAN，被保人是否有意健险
    private Integer haveAcci;
    //BOOLEAN，被保人是否有年金险
    private Integer haveAnnu;
    //TEXT 销售渠道
    private Integer sellChannel;
    
    /**
     * Only the field is declared as the last one; its accessors come first, which bean tools
     * ignore because they match by name.
     */
    public Integer getSellChannel() {
        return sellChannel;
    }
    public void setSellChannel(Integer sellChannel) {
        this.sellChannel = sellChannel;
    }
    public Integer getNoticeType() {
        return noticeType;
    }
    public void setNoticeType(Integer noticeType) {
        this.noticeType = noticeType;
    }
    public Integer getCustType() {
        return custType;
    }
    public void setCustType(Integer custType) {
        this.custType = custType;
    }
    public Integer getInsuRela() {
        return insuRela;
    }
    public void setInsuRela(Integer insuRela) {
        this.insuRela = insuRela;
    }
    /**
     * Gender is the only factor typed as String, so callers pass codes as text such as "0" or "1",
     * and comparing it with an Integer never matches.
     */
    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    /**
     * Age is stored as given: nothing here derives it from a birthday or bounds it.
     */
    public Integer getAge() {
        return age;
    }
    public void setAge(Integer age) {
        this.age = age;
    }
    /**
     * The three have-flags are Integer rather than boolean, so null, 0, 1 and any other number all
     * pass through unchanged, with no conversion to true or false here.
     */
    public Integer getHaveLife() {
        return haveLife;
    }
    public void setHaveLife(Integer haveLife) {
        this.haveLife = haveLife;
    }
    public Integer getHaveAcci() {
        return haveAcci;
    }
    public void setHaveAcci(Integer haveAcci) {
        this.haveAcci = haveAcci;
    }
    public Integer getHaveAnnu() {
        return haveAnnu;
    }
    public void setHaveAnnu(Integer haveAnnu) {
        this.haveAnnu = haveAnnu;
    }
}
