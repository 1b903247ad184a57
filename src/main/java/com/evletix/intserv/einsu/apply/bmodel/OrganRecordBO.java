/*
 * Holds one Integer per document kind named in the field comments, nine in all, for an
 * organization's self-review record. An instance can be built empty and filled through setters, or
 * filled in one step through the nine-argument constructor. The class also exposes its stream
 * version through a static getter and prints all nine fields in toString, in an order that differs
 * from the declaration.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

/**
 * 机构自查模型
 */
public class OrganRecordBO implements Serializable {

    private static final long serialVersionUID = -7506392674733184665L;
    /**
     * IDCardRec and IDSoldierRec start with two capitals, so under the JavaBeans rules their
     * property names stay IDCardRec and IDSoldierRec, and their accessors are getIDCardRec and
     * getIDSoldierRec.
     */
    private Integer IDCardRec;          //身份证
    private Integer IDSoldierRec;       //军官证
    private Integer passportRec;        //护照
    private Integer birthCardRec;       //出生证
    private Integer specZoneCardRec;    //特区证
    private Integer foreignCardRec ;     //外国人证
    private Integer citizenBookRec;     //户口簿
    private Integer payCardRec;         //缴费证
    private Integer drawCardRec;        //抽奖证

    /**
     * Leaves all nine fields null, for setter-based filling and for tools that need a no-argument
     * constructor.
     */
    public OrganRecordBO() {
        super();
    }

    /**
     * All nine parameters are Integer, so two swapped arguments still compile; pass them in field
     * order, from iDCardRec through drawCardRec.
     */
    public OrganRecordBO(Integer iDCardRec,Integer iDSoldierRec,Integer passportRec,
            Integer birthCardRec,Integer specZoneCardRec,Integer foreignCardRec,
                    Integer citizenBookRec,Integer payCardRec,Integer drawCardRec) {
        super();
        // These parameter names differ from the two fields only in the case of the first letter,
        // so the plain assignments reach the fields without needing this.
        IDCardRec = iDCardRec;
        IDSoldierRec = iDSoldierRec;
        this.passportRec = passportRec;
        this.birthCardRec = birthCardRec;
        this.specZoneCardRec = specZoneCardRec;
        this.foreignCardRec = foreignCardRec;
        this.citizenBookRec = citizenBookRec;
        this.payCardRec = payCardRec;
        this.drawCardRec = drawCardRec;
    }
    public Integer getIDCardRec() {
        return IDCardRec;
    }
    public void setIDCardRec(Integer iDCardRec) {
        IDCardRec = iDCardRec;
    }
    public Integer getIDSoldierRec() {
        return IDSoldierRec;
    }
    public void setIDSoldierRec(Integer iDSoldierRec) {
        IDSoldierRec = iDSoldierRec;
    }
    public Integer getPassportRec() {
        return passportRec;
    }
    public void setPassportRec(Integer passportRec) {
        this.passportRec = passportRec;
    }
    public Integer getBirthCardRec() {
        return birthCardRec;
    }
    public void setBirthCardRec(Integer birthCardRec) {
        this.birthCardRec = birthCardRec;
    }
    public Integer getSpecZoneCardRec() {
        return specZoneCardRec;
    }
    public void setSpecZoneCardRec(Integer specZoneCardRec) {
        this.specZoneCardRec = specZoneCardRec;
    }
    public Integer getForeignCardRec() {
        return foreignCardRec;
    }
    public void setForeignCardRec(Integer foreignCardRec) {
        this.foreignCardRec = foreignCardRec;
    }
    public Integer getCitizenBookRec() {
        return citizenBookRec;
    }
    public void setCitizenBookRec(Integer citizenBookRec) {
        this.citizenBookRec = citizenBookRec;
    }
    public Integer getPayCardRec() {
        return payCardRec;
    }
    public void setPayCardRec(Integer payCardRec) {
        this.payCardRec = payCardRec;
    }
    public Integer getDrawCardRec() {
        return drawCardRec;
    }
    public void setDrawCardRec(Integer drawCardRec) {
        this.drawCardRec = drawCardRec;
    }
    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        // Static accessor for the stream version constant; changing that constant makes instances
        // serialized earlier unreadable.
        return serialVersionUID;
    }
    @Override
    public String toString() {
        // The order here is IDCardRec, IDSoldierRec, then the remaining fields alphabetically
        // rather than in declaration order, so read the output by name.
        return "OrganRecordBO [IDCardRec=" + IDCardRec + ", IDSoldierRec=" + IDSoldierRec + ", birthCardRec="
                        + birthCardRec + ", citizenBookRec=" + citizenBookRec + ", drawCardRec=" + drawCardRec
                        + ", foreignCardRec=" + foreignCardRec + ", passportRec=" + passportRec + ", payCardRec="
                        + payCardRec + ", specZoneCardRec=" + specZoneCardRec + "]";
    }
}
