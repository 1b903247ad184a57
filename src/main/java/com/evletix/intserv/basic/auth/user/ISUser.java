/*
 * Holds the logged-in user: identity fields, userCate and the module list that
 * UserAccessBean.checkURI matches against the request address. It is Serializable so that it can
 * sit in an HTTP session, which a container may persist or copy. For that to work, the List and
 * Map objects placed in moduleList must themselves be serializable, because the declared types are
 * only interfaces.
 */
package com.evletix.intserv.basic.auth.user;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 登录用户.
 * Each module map holds the module code under "url".
 */
public class ISUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String realName;
	private String rawStaffId;	// 代理人编码
	private String organId;
	/**
	 * userCate is an Integer, so it may be null; unbox it only after checking.
	 */
	private Integer userCate;	// 用户类别
	/**
	 * A null moduleList denies every address in checkURI. The list is stored and returned by
	 * reference, so a change made through the getter changes this user's access.
	 */
	private List<Map<String, String>> moduleList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRawStaffId() {
		return rawStaffId;
	}

	public void setRawStaffId(String rawStaffId) {
		this.rawStaffId = rawStaffId;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public Integer getUserCate() {
		return userCate;
	}

	public void setUserCate(Integer userCate) {
		this.userCate = userCate;
	}

	public List<Map<String, String>> getModuleList() {
		return moduleList;
	}

	public void setModuleList(List<Map<String, String>> moduleList) {
		this.moduleList = moduleList;
	}
}
