/*
 * Holds risk amounts for one attribute: the current policy, history, a standard and a total, all
 * as doubles that default to 0.0.
 */
package com.evletix.app.einsu.model;

/**
 * 风险保额
 */
public class RiskAmountBO {

    private String attributes;
    private double currentPolicy;
    private double history;
    private double standard;
    /**
     * total is stored as given and nothing here adds currentPolicy and history, so with
     * currentPolicy 100.0 and history 50.0 the total stays 0.0 until setTotal is called.
     */
    private double total;

    public String getAttributes() {
        return attributes;
    }
    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }
    public double getCurrentPolicy() {
        return currentPolicy;
    }
    public void setCurrentPolicy(double currentPolicy) {
        this.currentPolicy = currentPolicy;
    }
    public double getHistory() {
        return history;
    }
    public void setHistory(double history) {
        this.history = history;
    }
    public double getTotal() {
        return total;
    }
    public void setTotal(double total) {
        this.total = total;
    }
    public double getStandard() {
        return standard;
    }
    public void setStandard(double standard) {
        this.standard = standard;
    }

    @Override
    public String toString() {
        return "RiskAmountBO [attributes=" + attributes + ", currentPolicy=" + currentPolicy + ", history=" + history
                + ", total=" + total + ", standard=" + standard + "]";
    }

}
