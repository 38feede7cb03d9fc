/*
 * Shared colors the completion view uses for keyword and shortcut entries.
 */
package com.mia.view.completion;

import java.awt.Color;

public class CompletionViewConstants
{
	public static final Color KEYWORD_COLOR = new Color(0x0C1CB4);
	public static final Color SHORTCUT_COLOR = Color.BLACK;
}
