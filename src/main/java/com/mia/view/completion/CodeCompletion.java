package com.mia.view.completion;

import com.mia.common.Resolvable;
import com.mia.view.completion.model.CompletionElement;
import com.mia.view.completion.model.MethodElement;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Compute code completion models.
 * 
 */
public abstract class CodeCompletion {
	/** The model to initialize. */
	private CompletionModel completionModel;
	
	/**
	 * Get the completion model.
	 * 
	 * @return The completion model to initialize by calculating the model.
	 * @see #calculateCodeCompletionModel(Resolvable, String, int)
	 */
	public CompletionModel getCompletionModel() {
		return completionModel;
	}
	
	/**
	 * Set the completion model.
	 * 
	 * @param completionModel the completion model to initialize by calculating
	 *        the model.
	 * @see #calculateCodeCompletionModel(Resolvable, String, int)
	 */
	protected void setCompletionModel(CompletionModel completionModel) {
		this.completionModel = completionModel;
	}
	
	/**
	 * Calculate the completion model.
	 * 
	 * @param resolvable the resolvable to use.
	 * @param content the complete text content.
	 * @param offset the current caret position.
	 * @return the resolved model.
	 */
	public abstract CompletionModel calculateCodeCompletionModel(Resolvable resolvable, String content, int offset);

    /**
     * Check whether the text right before the provided offset equals the substring.
     * 
     * @param value the to be tested string representation.
     * @param substring the to check with the text before the offset.
     * @param offset the position in the provided string the substring has to end at.
     * @return <code>true</code> if the tested string value contains the
     *         provided substring ending at the provided offset, <code>false</code>
     *         otherwise.
     */
    protected static boolean endsWith(String value, String substring, int offset) {
    	// String.startsWith returns false for a negative offset, so a substring longer than the
    	// text before the offset gives false rather than an exception. Example: value "a.",
    	// substring ".", offset 2 checks from index 1 and returns true.
    	return value.startsWith(substring, offset - substring.length());
    }
    
    /**
     * separator must lie in 0..value.length(); substring throws on the -1 that
     * lastIndexOfSeparatorOnLine returns when nothing is found.
     */
    protected static boolean isKeywordBeforeSeparator(String value, String keyword, int separator) {
    	return value.substring(0, separator).endsWith(keyword);
    }
    
    /**
     * Get all methods that are suitable for code completion.
     * 
     * @param clazz the class to parse.
     * @param extension optional extension to add to all elements.
     * @return the vector of all completion elements to use.
     */
    protected static Vector<CompletionElement> getAvailableCompletionMethods(Class<?> clazz, String extension) {
		Vector<CompletionElement> values = new Vector<CompletionElement>();
		
		// getMethods returns public methods, inherited ones included, in no set order, so the
		// declaring class can differ from clazz for each element.
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			values.add(new MethodElement(methods[i], extension, methods[i].getDeclaringClass()));
		}
		return values;
    }
    

	
	/**
	 * After fetching the model you can collect the completion and display string.
	 * 
	 * @param element the element to parse.
	 * @return the completion string, by default {@link CompletionElement#getCompletionString()} value.
	 */
	public String getCompletionString(CompletionElement element) {
		return element.getCompletionString();
	}
	
	/**
	 * After fetching the model you can collect the completion and display string.
	 * 
	 * @param element the element to parse.
	 * @return the display string, by default {@link CompletionElement#getDisplayString()} value.
	 */
	public String getDisplayString(CompletionElement element) {
		return element.getDisplayString();
	}

	/**
	 * Get the position of the first character next to the current caret position
	 * that is not a white space, stopping at a line end.
	 * <p>
	 * If the char at the <code>start</code> position is not a white space, <code>start</code>
	 * is returned directly.
	 * 
	 * @param text the to be parsed text.
	 * @param start the current caret position.
	 * @return position used.
	 */
	protected static int getFirstNonWhitespacePosition(String text, int start) {
		// The result can equal text.length() when only whitespace follows. A '\n' counts as
		// whitespace but stops the scan, so the result then points at the newline.
		while (start < text.length() && text.charAt(start) != '\n' && Character.isWhitespace(text.charAt(start))) {
			start++;
		}
		return start;
	}

	/**
	 * Get the last position backward that is not a white space, stopping at a line end.
	 * 
	 * @param text the to be parsed text.
	 * @param start the current caret position.
	 * @return position used.
	 */
	protected static int getLastNonWhitespacePosition(String text, int start) {
		// start must be below text.length() when it is above 0, or charAt throws. Index 0 is
		// returned even when it holds whitespace, because the bound is checked first.
		while (start > 0 && text.charAt(start) != '\n' && Character.isWhitespace(text.charAt(start))) {
			start--;
		}
		return start;
	}
	
    /**
     * Checks when the caret position is the start of the line.
     * 
     * @param text the complete text to validate.
     * @param caretPosition the current caret position.
     * @return <code>true</code> when the caret position is the start of the line,
     * <code>false</code> otherwise.
     */
    protected static boolean isFirstCharacterOfLine(String text, int caretPosition) {
    	// The caretPosition 0 test comes first, so charAt(-1) is never evaluated.
    	return caretPosition == 0 || text.charAt(caretPosition - 1) == '\n';
    }

    /**
     * Get the last separator position but only on the current line! If the separator is
     * on a prior line answer <code>-1</code>.
     * 
     * @param s the complete text to validate.
     * @param separator array of all the to be tested separator chars.
     * @param startPosition the caret position. Checking is done from here when
     *        searching backward.
     * @return the position of the nearest matching character before the caret on the current line, or <code>-1</code>.
     */
    protected static int lastIndexOfSeparatorOnLine(String s, char[] separator, int startPosition) {
    	// Separators are tested before the newline check, so a '\n' listed as a separator is
    	// returned, not treated as the line end. Example: s "a.b", separators {'.'}, startPosition
    	// 3 gives 1.
    	for (int i = startPosition - 1; i >= 0; i--) {
    		char c = s.charAt(i);
    		for (int j = 0; j < separator.length; j++) {
    			if (c == separator[j]) {
    				return i;
    			}
    		}
    		if (c == '\n') {
    			return -1;
    		}
    	}
    	return -1;
    }    
}
