package com.mia.view.completion;

import com.mia.studio.kernel.compiler.Action;

/**
 * Provide code completion model for a specific action in the current content.
 * That means, that anounce values that should be expected at the current caret position.
 */
public abstract class IDECodeCompletion
{
	/**
	 * Gets the model built so far and returns the model for the caret position.
	 */
	public abstract CompletionModel completeCompletionModel(Action action, String content, int caretPosition,
		CompletionModel model);
}
