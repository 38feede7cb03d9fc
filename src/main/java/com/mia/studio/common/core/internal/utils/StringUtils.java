package com.mia.studio.common.core.internal.utils;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * Counts the occurrences of a character in a string.
	 */
	public static int countMatches(String str, char c) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c) {
				count++;
			}
		}
		return count;
	}
}
