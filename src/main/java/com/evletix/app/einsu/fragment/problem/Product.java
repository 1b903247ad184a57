/*
 * Groups one main ProbProdBO with any number of minor ProbProdBO entries, which are filled through
 * setMainPrd and addMinorPrd.
 */
package com.evletix.app.einsu.fragment.problem;

import com.evletix.intserv.einsu.prob.bmodel.ProbProdBO;

import java.util.ArrayList;
import java.util.List;

class Product {
    private ProbProdBO mainPrd;
    /**
     * The list starts empty, so it can be added to or read without a null check. The getter
     * returns this same list, so a caller's changes alter it.
     */
    private List<ProbProdBO> minorPrdList = new ArrayList<>();

    public ProbProdBO getMainPrd() {
        return mainPrd;
    }

    public void setMainPrd(ProbProdBO mainPrd) {
        this.mainPrd = mainPrd;
    }

    public void addMinorPrd(ProbProdBO p) {
        minorPrdList.add(p);
    }

    public List<ProbProdBO> getMinorPrdList() {
        return minorPrdList;
    }
}
