package com.mia.view.completion.model;

/**
 * Completion for pre-defined short-cuts.
 *
 */
public class ShortCutElement extends CompletionElement {
    /** The short-cut key. */
    private String key;

    /**
     * The completion element.
     *
     * @param key the short-cut key, e.g. <code>sysout</code>.
     * @param value the text the short-cut expands to.
     */
    public ShortCutElement(String key, String value) {
        // The expansion text is the value, and the suffix is empty.
        super(value, "");
        this.key = key;
    }

    /**
     * Get the pre-defined short-cut.
     *
     * @return the short-cut.
     */
    public String getKey() {
        return key;
    }

    /**
     * String representation for display.
     *
     * @return the string representation.
     */
    @Override
    public String getDisplayString() {
        // Example: "sysout  System.out.println();", with two spaces between key and expansion.
        return getKey() + "  " + getValue();
    }

    /**
     * The string representation for updating the text view.
     *
     * @return the string representation.
     */
    @Override
    public String getCompletionString() {
        // The cast holds because the constructor only accepts a String value.
        return (String) getValue();
    }
}
