package com.mia.view.browser.model;

import com.mia.resource.MiaResource;

import javax.swing.tree.TreeCellRenderer;

/**
 * This interface sets the context of a ref class renderer and changes its settings.
 *
 */
public interface RefClassViewRenderer extends TreeCellRenderer {

	/**
	 * Connects the Mia model to this renderer.
	 *
	 * @param model the Mia model.
	 */
	void setModel(MiaResource model);

	/**
	 * Sets the renderer's flag for showing meta packages.
	 *
	 * @param b the flag's value.
	 */
	void setViewMetaPackages(boolean b);
}
