package com.evletix.intserv.basic.util.log;

/**
 * 日志工厂: one Log per class, named by the class name.
 */
public class LogFactory {

	/**
	 * Returns a new Log on each call, but calls for one class share one underlying Logger.
	 */
	public static Log getLog(Class<?> clazz) {
		return new Log(clazz.getName());
	}
}
