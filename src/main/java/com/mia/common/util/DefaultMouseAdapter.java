package com.mia.common.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener that does nothing by default. Subclasses look for the popup trigger in
 * mouseReleased; where the platform gives the trigger on the press (X11), the press is handed on
 * to mouseReleased, so the popup opens once on every platform.
 */
public class DefaultMouseAdapter implements MouseListener {

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Hands a press that is the popup trigger on to mouseReleased.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			mouseReleased(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
