package com.mia.core.regex;

/**
 * One match of a pattern in a text.
 */
public class RegexMatch {

	private int beginOffset;
	private String text;

	public RegexMatch(int beginOffset, String text) {
		this.beginOffset = beginOffset;
		this.text = text;
	}

	/**
	 * Offset of the match in the searched text.
	 */
	public int getBeginOffset() {
		return beginOffset;
	}

	/**
	 * The matched text.
	 */
	public String getText() {
		return text;
	}
}
