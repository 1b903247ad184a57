/*
 * Wraps a list of results typed as Object, so readers must cast each element. The list is stored
 * and returned as given, not copied.
 */
package com.evletix.intserv.eagent.bmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 列表结果BO
 */
public class ListBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Object> objList;

	public List<Object> getObjList() {
		return objList;
	}

	public void setObjList(List<Object> objList) {
		this.objList = objList;
	}
}
