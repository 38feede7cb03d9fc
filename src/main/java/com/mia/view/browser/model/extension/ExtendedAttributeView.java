/*
 * Plug-in contract for an extra attribute tab; RefPropertyView casts implementations to
 * RefAttributeView.
 */
package com.mia.view.browser.model.extension;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public interface ExtendedAttributeView {

    public String getTitle();

    public void setObject(EClass refMetaObject, EObject object);

    public boolean isNeeded(EObject object);
}
