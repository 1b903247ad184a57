/*
 * Models a document type with a name, a code and a number-check rule, and can also hold a list of
 * other CertificateBO entries. Fields are public and also have chained setters that return this.
 */
package com.evletix.app.einsu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件类型
 */
public class CertificateBO {
    public String name; //证件名称
    public String code; //证件代码
    public String regular; //证件号码校验规则
    private List<CertificateBO> cerList;
    public CertificateBO() { }

    /**
     * Sets regular to an empty string rather than leaving it null, unlike the no-argument
     * constructor.
     */
    public CertificateBO(String name, String code) {
        this.name = name;
        this.code= code;
        this.regular = "";
    }

    public CertificateBO(String name, String code, String regular) {
        this.name = name;
        this.code= code;
        this.regular = regular;
    }

    public CertificateBO setName(String name) {
        this.name = name;
        return this;

    }

    public CertificateBO setCode(String code) {
        this.code = code;
        return this;
    }

    public CertificateBO setRegular(String regular) {
        this.regular = regular;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getRegular() {
        return regular;
    }

    public List<CertificateBO> getCerList() {
        return cerList;
    }

    public void setCerList(List<CertificateBO> cerList) {
        this.cerList = cerList;
    }
    /**
     * Creates the list on first use, so getCerList returns null until addCert or setCerList has
     * run; duplicates are kept.
     */
    public void addCert(CertificateBO c){
        if (cerList == null) {
            cerList = new ArrayList<>();
        }
        cerList.add(c);
    }
    /**
     * Omits regular and cerList from the text.
     */
    @Override
    public String toString() {
        return "CertificateBO [name=" + name + ", code=" + code + "]";
    }
}
