/*
 * Serializable payment image file: a file type, a page number and the raw bytes.
 */
package com.evletix.intserv.einsu.pay.bmodel;

import java.io.Serializable;

/**
 * 支付影像文件BO
 */
public class FileBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer fileType;
	private Integer pageNo;
	/**
	 * The setter keeps the caller's array and the getter returns it, so later writes to that array
	 * change this object.
	 */
	private byte[] data;

	public Integer getFileType() {
		return fileType;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
