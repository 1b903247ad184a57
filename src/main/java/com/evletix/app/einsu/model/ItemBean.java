/*
 * Wraps one ApplyCustomerBO as a selectable list row. The constructor copies the customer's name,
 * gender, birthday, document, smoking flag, job, mobile and three addresses into its own fields
 * and keeps the source object in bo. The two booleans track whether the row is selected and
 * whether its check box shows.
 */
package com.evletix.app.einsu.model;

import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;

import java.util.Date;

/**
 * 封装一个客户的信息
 */
public class ItemBean {
    private String name; // 姓名
    private Integer gender; // 性别
    private Date birthday; // 生日
    private Integer idType; // 证件类型
    private String idNo; // 证件号码
    private Integer isSmoked; // 是否吸烟
    private String jobName;
    private String mobile;
    private AddressBO liveAddress; // 居住地址
    private AddressBO corpAddress; // 工作地址
    private AddressBO linkAddress; // 联系地址
    /**
     * Set only by the constructor and setBo; changing the copied fields through this class's
     * setters does not write back to it, and setBo does not refresh the copies.
     */
    private ApplyCustomerBO bo;
    /**
     * Both flags start false; setSelect and setIsSelect write the same field, as do
     * setShowCheckBox and setIsShowCheckBox, so either spelling may be used.
     */
    private boolean isSelect;
    private boolean isShowCheckBox;

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }
    public void setIsShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    /**
     * customerBO must not be null, since every getter is called on it directly and a null argument
     * throws NullPointerException. The copies reflect the customer at this moment only.
     */
    public ItemBean(ApplyCustomerBO customerBO) {
        this.bo = customerBO;
        this.name = customerBO.getName();
        this.gender = customerBO.getGender();
        this.birthday = customerBO.getBirthday();
        this.idType = customerBO.getIdType();
        this.idNo = customerBO.getIdNo();
        this.isSmoked = customerBO.getIsSmoked();
        this.jobName = customerBO.getJobName();
        this.mobile = customerBO.getMobile();
        this.liveAddress = customerBO.getLiveAddress();
        this.corpAddress = customerBO.getCorpAddress();
        this.linkAddress = customerBO.getLinkAddress();
    }

    /**
     * Includes bo and every copied field, so the text carries the customer's document number and
     * mobile.
     */
    @Override
        public String toString() {
            return "ItemBean [name=" + name + ", gender=" + gender + ", birthday=" + birthday + ", idType=" + idType
                    + ", idNo=" + idNo + ", isSmoked=" + isSmoked + ", jobName=" + jobName + ", mobile=" + mobile
                    + ", liveAddress=" + liveAddress + ", corpAddress=" + corpAddress + ", linkAddress=" + linkAddress
                    + ", bo=" + bo + ", isSelect=" + isSelect + ", isShowCheckBox=" + isShowCheckBox + "]";
        }

    /**
     * Integer rather than int, so null stays distinct from 0 when the customer has no value.
     */
    public Integer getIsSmoked() {
        return isSmoked;
    }

    public void setIsSmoked(Integer isSmoked) {
        this.isSmoked = isSmoked;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gender is passed through as the customer's Integer code; no mapping happens here.
     */
    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Integer getIdType() {
        return idType;
    }

    public void setIdType(Integer idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public AddressBO getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(AddressBO liveAddress) {
        this.liveAddress = liveAddress;
    }

    public AddressBO getCorpAddress() {
        return corpAddress;
    }

    public void setCorpAddress(AddressBO corpAddress) {
        this.corpAddress = corpAddress;
    }

    public AddressBO getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(AddressBO linkAddress) {
        this.linkAddress = linkAddress;
    }

    public ApplyCustomerBO getBo() {
        return bo;
    }

    public void setBo(ApplyCustomerBO bo) {
        this.bo = bo;
    }
    /**
     * Same effect as setIsSelect.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
    /**
     * Same effect as setIsShowCheckBox.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    public boolean isSelect() {
        return isSelect;
    }
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
    }
