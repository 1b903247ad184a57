/*
 * Reads settings from Java system properties. The type argument is not read, so every type looks
 * in the same place.
 */
package com.evletix.intserv.basic.runtime;

/**
 * 系统配置: the settings are the Java system properties.
 */
public class Property {

	/**
	 * Returns the setting named key, or defaultValue when it is not set. Callers pass type 0, the
	 * runtime settings, which are the only ones there are.
	 */
	public static String getProperty(int type, String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}
}
