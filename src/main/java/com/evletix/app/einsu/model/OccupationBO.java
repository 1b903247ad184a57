/*
 * Forms an occupation tree in which each node has a name, a code and a child list that addChild
 * appends to.
 */
package com.evletix.app.einsu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 职业
 */
public class OccupationBO {
    private String name; //职业名称
    private String code; //职业代码
    /**
     * Starts empty so addChild works at once; passing null to setChildNodeList makes a later
     * addChild throw NullPointerException.
     */
    private List<OccupationBO> childNodeList = new ArrayList<>();

    public List<OccupationBO> getChildNodeList() {
        return childNodeList;
    }

    public void setChildNodeList(List<OccupationBO> childNodeList) {
        this.childNodeList = childNodeList;
    }
    public void addChild(OccupationBO occ) {
        childNodeList.add(occ);
    }
    public String getCode() {
        return code;
    }

    public OccupationBO setCode(String code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return name;
    }

    public OccupationBO setName(String name) {
        this.name = name;
        return this;
    }

}
