/*
 * Serializable result carrying a return code, a message and a String-keyed map of values, written
 * with setReturnValue and read with getReturnValue.
 */
package com.peldeza.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回结果
 * 定义返回结果 初始化一个map类型的返回结果
 *
 */
public class HessianResult implements Serializable {

	/**
	 * A fixed id keeps serialized forms compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 返回码
	 */
	private String returnCode;

	/**
	 * 返回信息
	 */
	private String reutrnMessage;

	/**
	 * 返回数据
	 */
	 private Map<String, Object> returnValue;
	
	public HessianResult() {
		returnValue = new HashMap<String, Object>();
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReutrnMessage() {
		return reutrnMessage;
	}

	public void setReutrnMessage(String reutrnMessage) {
		this.reutrnMessage = reutrnMessage;
	}

	/**
	 * 获取返回结果
	 */
	public Object getReturnValue(String key) {
		 // A missing key returns null, the same as a key stored with null.
		 return returnValue.get(key);
	}

	public void setReturnValue(String key, Object value) {
		// Putting an existing key replaces its earlier value.
		this.returnValue.put(key, value);
	}
	
}
