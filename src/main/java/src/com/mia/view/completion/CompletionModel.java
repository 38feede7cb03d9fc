/*
 * Result of one completion request: the text offset where replacement starts and the candidate
 * elements.
 */
package com.mia.view.completion;

import com.mia.view.completion.model.CompletionElement;

import java.util.Vector;

public class CompletionModel
{
	private int startToComplete;
	private Vector<CompletionElement> values;

	/**
	 * Empty model with start 0 and no candidates.
	 */
	public CompletionModel()
	{
		this(0, new Vector<CompletionElement>());
	}
	
	public CompletionModel(int startToComplete, Vector<CompletionElement> values)
	{
		this.startToComplete = startToComplete;
		// The vector is stored as given, so callers holding it share the same list.
		this.values = values;
	}

	public int getStartToComplete()
	{
		return startToComplete;
	}

	public Vector<CompletionElement> getValues()
	{
		return values;
	}
}
