package com.mia.view.completion.model;

/**
 * KeywordModel is a CompletionElement with always at the beginning.
 * Such completion elements will be displayed as a keyword with another color.
 * The suffix String will be added to the selected value that possibly can be a StringModel.
 */
public class KeywordElement extends StringElement
{
	/**
	 * Differs from StringElement only by its type; completion still cuts the value at the first
	 * space.
	 */
	public KeywordElement(String value, String suffix)
	{
		super(value, suffix);
	}
}
