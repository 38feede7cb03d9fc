package com.mia.view.browser.model;

import com.mia.resource.MiaResource;

/**
 * A <code>IModelBrowser</code> is a view for a Mia model (MOF resource). It
 * allows to browse interactively model elements.
 * 
 * 
 */
public interface IModelBrowser {

	/**
	 * Get the model displayed by this browser.
	 * 
	 * @return the model displayed by this browser
	 */
	public MiaResource getModel();

	/**
	 * Set the model to view.
	 * 
	 * @param resource
	 *            A model to view.
	 */
	public void setModel(MiaResource resource);

	/**
	 * Call this method when model changes.
	 */
	public void modelChanged();

}
