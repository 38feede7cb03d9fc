package com.mia.view.completion.model;

/**
 * A ShortCutModel keeps a value for a short cut.
 */
public class ShortCutElement extends CompletionElement
{
	private String key;

	public ShortCutElement(String key, String value)
	{
		// The value doubles as the completion text; prefix and suffix are empty.
		super(value, "");
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	/**
	 * Combines the key and the value, when displayed by the CompletionView.
	 *
	 * @see CompletionElement#getDisplayString()
	 */
	public String getDisplayString()
	{
		// Two spaces separate key and value, e.g. "sysout  System.out.println();".
		return new StringBuilder().append(getKey()).append("  ").append(getValue()).toString();
	}

	@Override
	public String getCompletionString()
	{
		return (String) getValue();
	}
}
