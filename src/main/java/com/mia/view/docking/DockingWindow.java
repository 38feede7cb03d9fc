package com.mia.view.docking;

import com.mia.view.StatusBar;
import com.mia.view.text.TextualViewManager;

/**
 * Interface used to designate component which has docking mode
 * capabilities. Usually such component use instance of <code>DockingView</code>
 * class which stores all docking related information.
 * 
 * @see DockingFrame
 * @see DockingDialog
 */
public interface DockingWindow {
	/**
	 * Returns the docking view associated with this window.
	 * 
	 * @return the docking view
	 */
	DockingView getDockingView();

	/**
	 * Returns the object which manages text oriented views like SQL, console
	 * etc.
	 */
	TextualViewManager getTextualViewManager();

	/**
	 * Returns the status bar associated with this docking window.
	 * 
	 * @return the status bar
	 */
	StatusBar getStatusBar();
	
}
