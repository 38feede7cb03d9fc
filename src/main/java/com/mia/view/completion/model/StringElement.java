package com.mia.view.completion.model;

/**
 * Completion value for a string.
 * 
 */
public class StringElement extends CompletionElement {

	/**
	 * Completion item for a typed string.
	 * 
	 * @param name the name of the element.
	 */
	public StringElement(String name, String extension) {
		// The extension is passed to the two-argument constructor, so it becomes the suffix with
		// an empty prefix.
		super(name, extension);
	}

	/**
	 * Name to use, cut at the first space.
	 */
	@Override
	public String getCompletionString() {
		String name = (String) getValue();
		// The regex drops everything from the first space to the line end, e.g. "while loop"
		// becomes "while".
		return name.replaceAll(" .*", "");
	}
}
