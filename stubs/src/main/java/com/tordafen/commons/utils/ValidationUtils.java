// Stand-in for the maker's utility library: string checks.
package com.tordafen.commons.utils;

public final class ValidationUtils {

	private ValidationUtils() {
	}

	public static boolean isStringNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
