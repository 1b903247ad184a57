/*
 * Carries the result of reading an identity document: recognized text such as name, sex, birthday,
 * address and number, the paths of the two saved photos, and validity dates. It also holds a
 * second set of enter* fields and two change flags. All values move through plain getters and
 * setters. Nothing here converts between the recognized fields and the enter* fields, so whichever
 * code fills one set must fill or compare the other itself.
 */
package com.evletix.app.einsu.model;

public class OCRCardInfoBO {
    private String name; //姓名
    /**
     * Recognized sex is kept as text while enterSex is an int, so the two cannot be compared
     * directly without a mapping.
     */
    private String sex;//性别
    private String nation;//民族
    /**
     * Dates are strings in whatever format the caller stores; no parsing or validation takes
     * place.
     */
    private String birthday;//出生日期
    private String address;//地址
    private String cardNum;//身份证号码
    private String frontKeep;//正面照路径
    private String reverseKeep;//反面照路径
    private String issuingAuthority;//签发机关
    /**
     * effective, effectiveStart and effectiveEnd are independent fields; setting effective does
     * not split it into the start and end values.
     */
    private String effective;//有效日期
    private String effectiveStart;//有效日期-开始
    private String effectiveEnd;//有效日期-结束
    /**
     * Defaults to 0 as an int field; no other value is assigned here.
     */
    private int identification;//信息删除标识
    /**
     * Also defaults to 0 until setCardType is called.
     */
    private int cardType; //证件类型
    /**
     * The enter* fields start null or 0 and are written only through their setters.
     */
    private String enterName;
    private int enterSex;
    private String enterBirthday;
    private String enterNum;
    private String entereffectiveEnd;
    /**
     * Defaults to 0; the class stores the value and does not sort or check it.
     */
    private int order; //顺序，识别正面时先识别；
    /**
     * Both change flags start false and stay false unless a caller sets them; nothing here flips
     * them when a field changes.
     */
    private boolean frontChanged = false; //正面时，相关字段是否改变
    private boolean backChanged = false;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getFrontKeep() {
        return frontKeep;
    }

    public void setFrontKeep(String frontKeep) {
        this.frontKeep = frontKeep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getReverseKeep() {
        return reverseKeep;
    }

    public void setReverseKeep(String reverseKeep) {
        this.reverseKeep = reverseKeep;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public String getEffectiveStart() {
        return effectiveStart;
    }

    public void setEffectiveStart(String effectiveStart) {
        this.effectiveStart = effectiveStart;
    }

    public String getEffectiveEnd() {
        return effectiveEnd;
    }

    public void setEffectiveEnd(String effectiveEnd) {
        this.effectiveEnd = effectiveEnd;
    }

    public int getIdentification() {
        return identification;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }

    public String getEnterName() {
        return enterName;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
    }

    public int getEnterSex() {
        return enterSex;
    }

    public void setEnterSex(int enterSex) {
        this.enterSex = enterSex;
    }

    public String getEnterBirthday() {
        return enterBirthday;
    }

    public void setEnterBirthday(String enterBirthday) {
        this.enterBirthday = enterBirthday;
    }

    public String getEnterNum() {
        return enterNum;
    }

    public void setEnterNum(String enterNum) {
        this.enterNum = enterNum;
    }

    /**
     * Named entereffectiveEnd to match the field, so the getter and setter use this exact
     * spelling.
     */
    public String getEntereffectiveEnd() {
        return entereffectiveEnd;
    }

    public void setEntereffectiveEnd(String entereffectiveEnd) {
        this.entereffectiveEnd = entereffectiveEnd;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isFrontChanged() {
        return frontChanged;
    }

    public void setFrontChanged(boolean frontChanged) {
        this.frontChanged = frontChanged;
    }

    public boolean isBackChanged() {
        return backChanged;
    }

    public void setBackChanged(boolean backChanged) {
        this.backChanged = backChanged;
    }
}
