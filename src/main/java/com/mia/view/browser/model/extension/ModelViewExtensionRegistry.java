/*
 * Singleton that reads plug-in contributions from the model view extension point of the Eclipse
 * registry. Only the first extension declared on that point is consulted. Its configuration
 * elements are scanned by element name to build, on first use, the extended attribute view and the
 * list of additional derived links. The class for each is named by the element's
 * MetamodelConstants.CLASS_ATTRIBUTE attribute.
 */
package com.mia.view.browser.model.extension;

import com.mia.metamodel.MetamodelConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class ModelViewExtensionRegistry {

    public final static ModelViewExtensionRegistry INSTANCE = new ModelViewExtensionRegistry();

    private static final String extensionPointId = "com.mia.studio.kernel.ui.model_view";
    private static final String attributeViewElementName = "attribute_view";
    private static final String additionalDerivedLinkElementName = "additional_derived_link";
    /**
     * Looked up once when the singleton is created; it is null when no such extension point is
     * declared, and every getter then yields nothing.
     */
    private IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(extensionPointId);
    private IExtension extension;
    private ExtendedAttributeView extendedAttributeView;
    private List<TransientLink> transientLinks;

    private IExtension getFirstExtension() {
        if (extension == null && extensionPoint != null) {
            if (extensionPoint.getExtensions().length > 0) {
                // Any extensions after the first are ignored.
                extension = extensionPoint.getExtensions()[0];
            }
        }
        return extension;
    }

    private IConfigurationElement[] getExtensionConfigurationElements() {
        // Starts as an empty array so callers can loop over the result without a null check.
        IConfigurationElement[] elements = new IConfigurationElement[0];
        if (getFirstExtension() != null) {
            elements = getFirstExtension().getConfigurationElements();
        }
        return elements;
    }

    public ExtendedAttributeView getExtendedAttributeView() {
        // Only a found view is cached; when none exists, the scan runs again on every call.
        if (extendedAttributeView == null) {
            if (getFirstExtension() != null) {
                for (IConfigurationElement element : getExtensionConfigurationElements()) {
                    try {
                        // If several attribute_view elements exist, each is instantiated and the
                        // last one wins.
                        if (element.getName().equals(attributeViewElementName)) {
                            extendedAttributeView =
                                    (ExtendedAttributeView) element.createExecutableExtension(MetamodelConstants.CLASS_ATTRIBUTE);
                        }
                    } catch (CoreException ex) {
                        // An element whose class cannot be created is reported and skipped; the
                        // scan goes on.
                        ex.printStackTrace();
                    }
                }
            }
        }
        return extendedAttributeView;
    }

    public List<TransientLink> getTransientLinks() {
        // Returns null when no extension exists; once an extension is present, the list is built
        // once and cached even if it stays empty.
        if (transientLinks == null) {
            if (getFirstExtension() != null) {
                transientLinks = new ArrayList<TransientLink>();
                for (IConfigurationElement element : getExtensionConfigurationElements()) {
                    try {
                        if (element.getName().equals(additionalDerivedLinkElementName)) {
                            transientLinks.add(
                                    (TransientLink) element.createExecutableExtension(MetamodelConstants.CLASS_ATTRIBUTE));
                        }
                    } catch (CoreException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return transientLinks;
    }
}
