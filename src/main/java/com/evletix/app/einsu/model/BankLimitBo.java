/*
 * Holds one row of a bank's payment limit description as four text fields, each read and written
 * through its own getter and setter with no checks.
 */
package com.evletix.app.einsu.model;

/**
 * 银行额度说明的返回结果
 */
public class BankLimitBo {
    private String bankName;
    private String payWay;
    /**
     * Quotas are kept as strings, so the text is stored as given and nothing here parses or
     * compares amounts.
     */
    private String singleQuota;
    private String singleDayLimit;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getSingleQuota() {
        return singleQuota;
    }

    public void setSingleQuota(String singleQuota) {
        this.singleQuota = singleQuota;
    }

    public String getSingleDayLimit() {
        return singleDayLimit;
    }

    public void setSingleDayLimit(String singleDayLimit) {
        this.singleDayLimit = singleDayLimit;
    }

}
