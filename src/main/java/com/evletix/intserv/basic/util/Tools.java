/*
 * Holds static string helpers.
 */
package com.evletix.intserv.basic.util;

/**
 * 工具方法
 */
public class Tools {

	/**
	 * Replaces every occurrence of target in src, matched without regard to case, with
	 * replacement. Example: replaceIgnoreCase("a CHECKED b", " checked", " ") gives "a  b".
	 * A null src is returned as null; a null or empty target leaves src unchanged.
	 */
	public static String replaceIgnoreCase(String src, String target, String replacement) {
		if (src == null || target == null || target.length() == 0) {
			return src;
		}
		StringBuilder buff = new StringBuilder(src.length());
		int from = 0;
		int i = 0;
		// Stops once fewer characters remain than the target has. When the target is longer than
		// src, the loop never runs and src is copied unchanged.
		while (i <= src.length() - target.length()) {
			if (src.regionMatches(true, i, target, 0, target.length())) {
				buff.append(src, from, i).append(replacement);
				// Matches do not overlap and are taken left to right. For example, "aaa" with
				// target "aa" and replacement "x" gives "xa".
				i += target.length();
				from = i;
			} else {
				i++;
			}
		}
		buff.append(src, from, src.length());
		return buff.toString();
	}
}
