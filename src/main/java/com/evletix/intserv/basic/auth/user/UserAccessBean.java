/*
 * Decides whether a user may open the current request's address. It builds the address from the
 * servlet path and the path info, then tries each module url of the user until one matches.
 */
package com.evletix.intserv.basic.auth.user;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 用户访问权限检查
 */
public class UserAccessBean {

	/**
	 * A module url that grants every address.
	 */
	public static final String ALL = "*";

	/**
	 * True when one of the user's modules grants the request's address. The address is the
	 * servlet path followed by the path info, as decoded and normalized by the container. A
	 * module url grants it when it equals the address,
	 * when it is "*", or when it ends with "/*" and the address starts with what comes before
	 * the "*". A null user or module list grants nothing.
	 */
	public static boolean checkURI(ISUser user, HttpServletRequest request) {
		if (user == null || user.getModuleList() == null) {
			return false;
		}
		String path = request.getServletPath();
		String pathInfo = request.getPathInfo();
		// With no path info, for example a servlet mapped to an exact path or an extension, the
		// address is the servlet path alone.
		if (path != null && pathInfo != null) {
			path = path + pathInfo;
		}
		if (path == null) {
			return false;
		}
		List<Map<String, String>> moduleList = user.getModuleList();
		for (Map<String, String> module : moduleList) {
			// Null module maps and maps without "url" are skipped, so one bad entry does not fail
			// the whole check.
			String url = module == null ? null : module.get("url");
			if (url == null) {
				continue;
			}
			if (ALL.equals(url) || url.equals(path)) {
				return true;
			}
			if (url.endsWith("/*") && path.startsWith(url.substring(0, url.length() - 1))) {
				return true;
			}
		}
		return false;
	}
}
