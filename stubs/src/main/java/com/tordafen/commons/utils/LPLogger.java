// Stand-in for the maker's logging library, handed on to java.util.logging.
package com.tordafen.commons.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LPLogger {

	private final Logger logger;

	private LPLogger(Logger logger) {
		this.logger = logger;
	}

	public static LPLogger getLogger(Class<?> owner) {
		return new LPLogger(Logger.getLogger(owner.getName()));
	}

	public void debug(String message) {
		logger.fine(message);
	}

	public void debug(String message, Throwable cause) {
		logger.log(Level.FINE, message, cause);
	}

	public void warn(String message, Throwable cause) {
		logger.log(Level.WARNING, message, cause);
	}
}
