package com.mia.view.docking;

import javax.swing.JPopupMenu;

/**
 * Used by dockable docking components to provide menu items for the drop-down
 * popup.
 * 
 * @see Dockable#setDropDownMenuProvider(PopupMenuProvider)
 */
public interface PopupMenuProvider {
	/**
	 * Called when the drop-down button of a dockable is pressed. The caller
	 * passes an instance of <code>JPopupMenu</code> and expects the provider
	 * to add any menu items to that menu. This is the way dockables can plug
	 * actions to the drop down button.
	 * 
	 * @param menu
	 *            the menu to fill
	 */
	void provideMenuItems(JPopupMenu menu);
}
