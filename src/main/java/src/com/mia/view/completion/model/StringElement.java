package com.mia.view.completion.model;

/**
 * StringElement is the basis Value of a Completion model element.
 */
public class StringElement extends CompletionElement
{
	public StringElement(String value, String suffix)
	{
		super(value, suffix);
	}

	/**
	 * In general a P.S.S. 'name' value can be separate from its id.
	 * This method separate the name from its id.
	 * Normally their are no problems, if these both are equals.
	 */
	public String getCompletionString()
	{
		// Keeps the text before the first space, e.g. "name 42" gives "name".
		return ((String) getValue()).replaceAll(" .*", "");
	}
}
