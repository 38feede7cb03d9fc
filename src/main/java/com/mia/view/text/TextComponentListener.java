/*
 * Callbacks for popup-trigger mouse events and for focus gain and loss.
 */
package com.mia.view.text;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

public interface TextComponentListener {
	public void showPopup( MouseEvent e );
	public void focusGained( FocusEvent e );
	public void focusLost( FocusEvent e );
}
