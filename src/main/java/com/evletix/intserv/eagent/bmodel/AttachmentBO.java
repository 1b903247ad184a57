/*
 * Carries one file as an id, an extension and its complete content.
 */
package com.evletix.intserv.eagent.bmodel;

import java.io.Serializable;

/**
 * 附件BO
 */
public class AttachmentBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long fileId;
	private String extension;
	/**
	 * The byte array is stored and returned by reference, so writing into the returned array
	 * changes this attachment. The whole file stays in memory and is included when the object is
	 * serialized.
	 */
	private byte[] fileContent;

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}
}
