/*
 * Wraps a java.util.logging Logger looked up by name. The constructor is package-private, so Logs
 * are made through LogFactory.
 */
package com.evletix.intserv.basic.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志对象: writes through java.util.logging. debug is FINE, info is INFO, error is SEVERE.
 */
public class Log {

	private final Logger logger;

	Log(String name) {
		this.logger = Logger.getLogger(name);
	}

	public void debug(Object message) {
		// String.valueOf writes a null message as "null" instead of throwing. FINE records show
		// only when the logger's level is set at or below FINE.
		logger.log(Level.FINE, String.valueOf(message));
	}

	public void debug(Object message, Throwable t) {
		logger.log(Level.FINE, String.valueOf(message), t);
	}

	public void info(Object message) {
		logger.log(Level.INFO, String.valueOf(message));
	}

	public void error(Object message, Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(message), t);
	}
}
