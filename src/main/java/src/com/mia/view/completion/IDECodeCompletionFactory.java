package com.mia.view.completion;

import com.mia.view.CommonFrame;

/**
 * Factory is needed to configured the {@code IDECodeCompletion}.
 */
public interface IDECodeCompletionFactory
{
	/**
	 * Configures the IDECodeCompletion for a component.
	 *
	 * @param frame the CommonFrame that contains the component.
	 *
	 * @return IDECodeCompletion for the component.
	 */
	public IDECodeCompletion createIDECodeCompletion(CommonFrame frame);
}
