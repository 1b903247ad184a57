/*
 * Keeps running totals of units, premiums, sum insured and four risk figures for one product and
 * customer pairing, identified by the ids passed to the constructor. The constructor sets every
 * total to zero, and each later call to plus adds one contribution. The stat scale chosen at
 * construction decides which of those totals a call may change. The risk figures are the
 * contributed amount multiplied by the matching rates taken from a ProductBaseRate.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class RiskInfo implements Serializable{

    private static final long serialVersionUID = 1163140362446582994L;

    /**
     * Chooses the branch in plus: 1, 2 and 5 add to every total, while 3, 4 and 6 leave units and
     * amount untouched, and any other value makes plus add nothing.
     */
    private int statScale;
    private Long appProdId;
    private Long appCustId;
    private Long productId;
    private BigDecimal units; //份数
    private BigDecimal annuPrem;  //年交保费
    private BigDecimal oncePrem;
    private BigDecimal amount;
    private BigDecimal lifeRisk;
    private BigDecimal acciRisk;
    private BigDecimal illRisk;
    private BigDecimal deathRisk;

    public int getStatScale() {
        return statScale;
    }
    public void setStatScale(int scale) {
        this.statScale = scale;
    }
    public Long getAppProdId() {
        return appProdId;
    }
    public void setAppProdId(Long appProdId) {
        this.appProdId = appProdId;
    }
    public Long getAppCustId() {
        return appCustId;
    }
    public void setAppCustId(Long appCustId) {
        this.appCustId = appCustId;
    }
    public Long getProductId() {
        return productId;
    }
    public void setProductId(Long productId) {
        this.productId = productId;
    }
    public BigDecimal getUnits() {
        return units;
    }
    public void setUnits(BigDecimal units) {
        this.units = units;
    }
    public BigDecimal getAnnuPrem() {
        return annuPrem;
    }
    public void setAnnuPrem(BigDecimal annuPrem) {
        this.annuPrem = annuPrem;
    }
    public BigDecimal getOncePrem() {
        return oncePrem;
    }
    public void setOncePrem(BigDecimal oncePrem) {
        this.oncePrem = oncePrem;
    }
    public BigDecimal getAmount() {
        return amount;
    }
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
    public BigDecimal getLifeRisk() {
        return lifeRisk;
    }
    public void setLifeRisk(BigDecimal lifeRisk) {
        this.lifeRisk = lifeRisk;
    }
    public BigDecimal getAcciRisk() {
        return acciRisk;
    }
    public void setAcciRisk(BigDecimal acciRisk) {
        this.acciRisk = acciRisk;
    }
    public BigDecimal getIllRisk() {
        return illRisk;
    }
    public void setIllRisk(BigDecimal illRisk) {
        this.illRisk = illRisk;
    }
    public BigDecimal getDeathRisk() {
        return deathRisk;
    }
    public void setDeathRisk(BigDecimal deathRisk) {
        this.deathRisk = deathRisk;
    }

    /**
     * All totals start at zero so plus can call add on them without null checks; the ids are
     * stored as given.
     */
    public RiskInfo(int statScale, Long appProdId, Long appCustId, Long productId){
        this.statScale = statScale;
        this.appProdId = appProdId;
        this.appCustId = appCustId;
        this.productId = productId;
        this.units = new BigDecimal(0);
        this.annuPrem = new BigDecimal(0);
        this.oncePrem = new BigDecimal(0);
        this.amount = new BigDecimal(0);
        this.lifeRisk = new BigDecimal(0);
        this.acciRisk = new BigDecimal(0);
        this.illRisk = new BigDecimal(0);
        this.deathRisk = new BigDecimal(0);
    }
    
    /**
     * Any null argument just skips the totals that depend on it. Example with scale 3, amount 1000
     * and a life risk rate of 0.5: lifeRisk grows by 500, premiums grow by whatever was passed,
     * and units and amount stay as they were.
     */
    public void plus(BigDecimal units, BigDecimal annuPrem, BigDecimal oncePrem, BigDecimal amount, ProductBaseRate rate){
        switch(statScale){
            case 1:
            case 2:
            case 5:
                if(units != null) this.units = this.units.add(units);
                if(amount != null) this.amount = this.amount.add(amount);
                // falls through: these scales also accumulate premiums and risks
            case 3:
            case 4:
            case 6:
                if(annuPrem != null) this.annuPrem = this.annuPrem.add(annuPrem);
                if(oncePrem != null) this.oncePrem = this.oncePrem.add(oncePrem);
                // Needs both the amount and a rate; under scales 3, 4 and 6 the amount still feeds
                // the risks even though its own total is not kept.
                if(amount != null && rate != null){
                    lifeRisk = lifeRisk.add(amount.multiply(rate.getLifeRiskRate()));
                    acciRisk = acciRisk.add(amount.multiply(rate.getAcciRiskRate()));
                    illRisk = illRisk.add(amount.multiply(rate.getIllRiskRate()));
                    deathRisk = deathRisk.add(amount.multiply(rate.getDeathRiskRate()));
                }
                break;
        }
    }
    
}
