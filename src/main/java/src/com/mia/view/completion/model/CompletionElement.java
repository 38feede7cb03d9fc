/*
 * Base for one completion candidate: wraps a value with prefix and suffix strings and derives both
 * display and insertion text from the value's toString, which subclasses override.
 */
package com.mia.view.completion.model;

/**
 * Value element of CompletionModel.
 */
public abstract class CompletionElement
{
	private Object value;
	private String prefix;
	private String suffix;

	/**
	 * @deprecated use {@code CompletionElement(Object value, String prefix, String suffix)} with empty Prefix-String
	 */
	@Deprecated
	public CompletionElement(Object value, String suffix)
	{
		this.value = value;
		// Callers of this constructor always get an empty prefix.
		this.prefix = "";
		this.suffix = suffix;
	}

	public CompletionElement(Object value, String prefix, String suffix)
	{
		this.value = value;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	public Object getValue()
	{
		return value;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getSuffix()
	{
		return suffix;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality compares only the values, ignoring prefix and suffix; a null value throws here.
		if (obj instanceof CompletionElement) return getValue().equals(((CompletionElement) obj).getValue());
		return false;
	}

	public String getDisplayString()
	{
		return getValue().toString();
	}

	public String getCompletionString()
	{
		return getValue().toString();
	}

}
