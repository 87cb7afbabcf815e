/*
 * Stand-in for HP's RUC library class com.hp.ruc.util.StringUtil (not available).
 */
package com.hp.ruc.util;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Replaces every occurrence of a literal text (no regular expression).
	 * 
	 * @return the changed text, or null if the source is null
	 */
	public static String replace(String source, String search, String replacement) {
		return source == null ? null : source.replace(search, replacement);
	}
}
