/*
 * Serializable result bean for a questionnaire query. It holds an int result code, an error code
 * and description, and a list of maps from String keys to OptionsBO lists, all stored as the
 * setters give them.
 */
package com.evletix.intserv.einsu.remark.bmodel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 满意度问卷结果; resultCode 1 means success.
 */
public class QuestionResults implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resultCode;
	private String errCode;
	private String errDesc;
	/**
	 * The setter keeps the given list itself, and this stays null until set.
	 */
	private List<Map<String, List<OptionsBO>>> resultsAll;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	public List<Map<String, List<OptionsBO>>> getResultsAll() {
		return resultsAll;
	}

	public void setResultsAll(List<Map<String, List<OptionsBO>>> resultsAll) {
		this.resultsAll = resultsAll;
	}
}
