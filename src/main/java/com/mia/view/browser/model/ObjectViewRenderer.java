/*
 * Tree cell renderer that can be told whether to show instances' types.
 */
package com.mia.view.browser.model;

import javax.swing.tree.TreeCellRenderer;

public interface ObjectViewRenderer extends TreeCellRenderer {
	
	public boolean isShowInstancesMeta();
	
	public void setShowInstancesMeta(boolean showInstancesMeta);

}
