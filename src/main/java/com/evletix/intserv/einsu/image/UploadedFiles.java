/*
 * Serializable record of one uploaded image file. It holds the file type code, the sub-reference
 * type and id it is attached to, the page number, and the customer type, user name and certificate
 * type with its display name.
 */
package com.evletix.intserv.einsu.image;

import java.io.Serializable;

/**
 * 已上传影像文件BO
 */
public class UploadedFiles implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed; codes outside those listed in the trailing comment are stored without a check.
	 */
	private Integer fileType;	// 101-证件, 102-银行卡, 103-自保件确认书, 104-医疗险理赔告知书
	private Integer subRefType;
	private Long subRefId;
	/**
	 * Boxed, so a missing page number is null rather than 0.
	 */
	private Integer pageNo;
	private String custType;
	private String userName;
	/**
	 * certiType holds the code as a String and certiTypeName holds its display text; the two are
	 * set separately, and nothing here keeps them in step.
	 */
	private String certiType;
	private String certiTypeName;

	public Integer getFileType() {
		return fileType;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public Integer getSubRefType() {
		return subRefType;
	}

	public void setSubRefType(Integer subRefType) {
		this.subRefType = subRefType;
	}

	public Long getSubRefId() {
		return subRefId;
	}

	public void setSubRefId(Long subRefId) {
		this.subRefId = subRefId;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public String getCustType() {
		return custType;
	}

	public void setCustType(String custType) {
		this.custType = custType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCertiType() {
		return certiType;
	}

	public void setCertiType(String certiType) {
		this.certiType = certiType;
	}

	public String getCertiTypeName() {
		return certiTypeName;
	}

	public void setCertiTypeName(String certiTypeName) {
		this.certiTypeName = certiTypeName;
	}
}
