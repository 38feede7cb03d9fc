/*
 * Callback interface receiving the key event that requested code completion.
 */
package com.mia.view.text;

import java.awt.event.KeyEvent;

public interface CodeCompletionListener
{
	void completionRequested(KeyEvent e);
}
