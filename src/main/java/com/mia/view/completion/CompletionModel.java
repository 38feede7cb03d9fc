package com.mia.view.completion;

import com.mia.view.completion.model.CompletionElement;

import java.util.Vector;

/**
 * Pair class containing the complete model of all
 * completion possibilities.
 * <p>
 * If caret position is received and a word should be completed you
 * can start removing characters from the caret position in the
 * view backward till <code>startToComplete</code>.
 * <p>
 * If you have received
 * {@link CompletionElement#getCompletionString()} from a matching
 * {@link #getValues() }. Just restart with this value at the same
 * caret position.
 * 
 */
public class CompletionModel {
	/** Remove from the current offset to the from index. */
	private int startToComplete;
	/** All values to use. */
	private Vector<CompletionElement> values;
	
	/**
	 * New model.
	 */
	public CompletionModel() {
		// Starts at 0 with an empty vector, so getValues is never null for a model built this way.
		this(0, new Vector<CompletionElement>());
	}

	/**
	 * Create new dynamic model.
	 */
	public CompletionModel(int startToComplete, Vector<CompletionElement> values) {
		this.startToComplete = startToComplete;
		// The vector is stored as given, so the caller and the model share one list.
		this.values = values;
	}

	/**
	 * Start position to remove before the current
	 * caret position.
	 * 
	 * @return the startToComplete start inclusive.
	 */
	public int getStartToComplete() {
		// Text from this index up to the caret is what a chosen completion replaces.
		return startToComplete;
	}

	/**
	 * All available values that match the word at the
	 * to calculate model position.
	 * 
	 * @return the values to use.
	 */
	public Vector<CompletionElement> getValues() {
		return values;
	}
}
