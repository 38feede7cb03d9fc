/*
 * Plug-in contract for an extra derived link, gated by isNeeded, whose target objects come from
 * getAdditionalDerivedLink.
 */
package com.mia.view.browser.model.extension;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public interface TransientLink {

    public boolean isNeeded(EObject object);

    public String getLinkName();

    public List<EObject> getAdditionalDerivedLink(EObject object);

}
