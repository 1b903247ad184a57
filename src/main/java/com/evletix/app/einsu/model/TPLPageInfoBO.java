/*
 * Holds the current page and the total page count as ints, both 0 on a new instance. Nothing here
 * keeps currentPage within totlePage. The accessors keep the field's spelling, getTotlePage.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
 * 分页信息
 */
public class TPLPageInfoBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int currentPage;
	private int totlePage;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotlePage() {
		return totlePage;
	}

	public void setTotlePage(int totlePage) {
		this.totlePage = totlePage;
	}
}
