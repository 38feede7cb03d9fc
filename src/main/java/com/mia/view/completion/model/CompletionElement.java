package com.mia.view.completion.model;

/**
 * Supported completion element in any text view.
 *
 */
public abstract class CompletionElement {
	/** The to display value. */
	private Object value;
	/** The to prefix item. */
	private String prefix;
	/** The to append item. */
	private String suffix;
	
	/**
	 * The completion element.
	 * 
	 * @param value the start value, e.g. <code>while</code>.
	 * @param suffix the end value, e.g. <code> {\n\n}</code>.
	 */
	@Deprecated
	public CompletionElement(Object value, String suffix) {
		this.value = value;
		// An empty prefix keeps getPrefix non-null for elements built with this constructor.
		this.prefix = "";
		this.suffix = suffix;
	}

	/**
	 * The completion element.
	 * 
	 * @param value the start value, e.g. <code>while</code>.
	 * @param prefix the prefix value.
	 * @param suffix the end value, e.g. <code> {\n\n}</code>.
	 */
	public CompletionElement(Object value, String prefix, String suffix) {
		this.value = value;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	/**
	 * Get the completion element value.
	 *
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Get the completion element prefix.
	 *
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Get the completion element suffix.
	 *
	 * @return the suffix
	 */
	public String getSuffix() {
		return suffix;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof CompletionElement) {
			// Equality depends on the value alone; prefix and suffix are ignored. The value must
			// not be null here, nor in the display and completion getters.
			return getValue().equals(((CompletionElement)o).getValue());
		}
		return false;
	}
	
	/**
	 * String representation for display.
	 * 
	 * @return the string representation.
	 */
	public String getDisplayString() {
		return getValue().toString();
	}
	
	/**
	 * The string representation for updating the text view.
	 * 
	 * @return the string representation.
	 */
	public String getCompletionString() {
		// By default, display and completion text are both the value's toString, which subclasses
		// narrow.
		return getValue().toString();
	}
}
