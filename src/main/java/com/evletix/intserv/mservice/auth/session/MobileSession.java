/*
 * Serializable holder for a mobile login session. It holds the ISUser, the user id, two token
 * strings, the latest IP, an Integer app type and a release code, each set and read without
 * checks.
 */
package com.evletix.intserv.mservice.auth.session;

import com.evletix.intserv.basic.auth.user.ISUser;
import java.io.Serializable;

/**
 * 移动端登录会话
 */
public class MobileSession implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * When the session is serialized, a non-null user must belong to a Serializable class, or
	 * writeObject throws NotSerializableException.
	 */
	private ISUser user;
	private String userId;
	private String token;
	private String authToken;
	private String latestIp;
	/**
	 * Boxed, so an app type that was never set reads as null, not 0.
	 */
	private Integer appType;
	private String releaseCode;

	public ISUser getUser() {
		return user;
	}

	public void setUser(ISUser user) {
		this.user = user;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getLatestIp() {
		return latestIp;
	}

	public void setLatestIp(String latestIp) {
		this.latestIp = latestIp;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public String getReleaseCode() {
		return releaseCode;
	}

	public void setReleaseCode(String releaseCode) {
		this.releaseCode = releaseCode;
	}
}
