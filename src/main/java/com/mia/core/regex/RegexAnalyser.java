package com.mia.core.regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches wildcard patterns: '*' stands for any string and '?' for any one character; every other
 * character stands for itself.
 */
public class RegexAnalyser {

	/**
	 * Whether the whole text matches the pattern.
	 */
	public static boolean isMatching(String pattern, String text, boolean matchCase) {
		return compile(pattern, matchCase, true).matcher(text).matches();
	}

	/**
	 * The matches of the pattern in the text, in order. A greedy '*' takes the longest string it
	 * can, otherwise the shortest.
	 */
	public static List<RegexMatch> search(String pattern, String text, boolean matchCase, boolean greedy) {
		List<RegexMatch> result = new ArrayList<RegexMatch>();
		Matcher matcher = compile(pattern, matchCase, greedy).matcher(text);
		while (matcher.find()) {
			result.add(new RegexMatch(matcher.start(), matcher.group()));
		}
		return result;
	}

	private static Pattern compile(String pattern, boolean matchCase, boolean greedy) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*') {
				regex.append(greedy ? ".*" : ".*?");
			} else if (c == '?') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString(), matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}
}
