/*
 * Keeps one-time login tokens in a static in-memory map that all request threads share. For any
 * given token, registerToken has to run before crossLogin. crossLogin takes the token out of the
 * map and places the user in the HTTP session, so later requests find the user there and not in
 * the map. Tokens live only inside this JVM and are lost when it restarts.
 */
package com.evletix.intserv.basic.auth.login;

import com.evletix.intserv.basic.auth.user.ISUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * 跨系统登录. A one-time web token stands for a user: the back end registers it with
 * registerToken when it hands the token out, and crossLogin accepts it once.
 */
public class ISLogin {

	/**
	 * The session attribute that holds the logged-in user, as RootServlet reads it.
	 */
	public static final String SESSION_USER = "INTSERV_USER";

	/**
	 * ConcurrentHashMap lets registration and login run on different threads without locking. It
	 * rejects null keys and null values, so registerToken with a null token or user throws
	 * NullPointerException.
	 */
	private static final Map<String, ISUser> tokens = new ConcurrentHashMap<String, ISUser>();

	/**
	 * Registers token as a one-time token of user. A token registered again replaces the earlier
	 * user.
	 */
	public static void registerToken(String token, ISUser user) {
		tokens.put(token, user);
	}

	/**
	 * Returns the user of token and forgets the token, so a second call with it returns null.
	 * The user is also kept in the request's session, so the pages the token opened can go on
	 * without it. Returns null for an unknown token.
	 */
	public static ISUser crossLogin(HttpServletRequest request, String token) {
		if (token == null) {
			return null;
		}
		// remove is atomic, so when two requests present the same token at the same moment, only
		// one of them gets the user.
		ISUser user = tokens.remove(token);
		if (user != null) {
			// getSession(true) creates a session when the request has none, so the user is always
			// stored.
			request.getSession(true).setAttribute(SESSION_USER, user);
		}
		return user;
	}
}
