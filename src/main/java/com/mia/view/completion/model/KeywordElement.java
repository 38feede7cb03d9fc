package com.mia.view.completion.model;

/**
 * Completion value for a pure keyword.
 * 
 */
public class KeywordElement extends StringElement {

	/**
	 * Keyword to display.
	 */
	public KeywordElement(String value, String extension) {
		// The completion string is cut at the first space, and the extension becomes the suffix.
		super(value, extension);
	}
}
