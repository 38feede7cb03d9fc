/*
 * Renders each cell of a search-result list by letting DefaultListCellRenderer set up the base
 * label and then changing its colours, icon and text. The icon depends on the runtime type of the
 * value, and the text comes from the matching SearchResult.toString overload.
 */
package com.mia.view.browser.metamodel;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.view.CommonIcons;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The component itself is the label that is returned, so every cell reuses this one instance and
 * each call must set both the icon and the text.
 */
class SearchResultViewRenderer extends DefaultListCellRenderer {

   
    /*
     * @see ListCellRenderer#getListCellRendererComponent(JList, Object, int,
     *      boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A selected cell that has focus gets the text-highlight background. A selected cell
        // without focus gets the plain control colours, so it looks muted next to the focused one.
        if (isSelected) {
            if (cellHasFocus) {
                setBackground(SystemColor.textHighlight);
            } else {
                setForeground(SystemColor.controlText);
                setBackground(SystemColor.control);
            }
        }

        // Each known model type takes exactly one of the following branches, and that branch sets
        // the icon and the text together.
        if (value instanceof EPackage) {
            EPackage ep = (EPackage) value;
            setIcon(CommonIcons.getInstance().getIconPackage());
            setText(SearchResult.toString(ep));

        } else if (value instanceof EAttribute) {
            EAttribute attribute = (EAttribute) value;
            setIcon(CommonIcons.getInstance().getIconAttribute(attribute));
            setText(SearchResult.toString(attribute));

        }
        else if (value instanceof EReference) {
            EReference reference = (EReference) value;
            setIcon(CommonIcons.getInstance().getIconReference(reference));
            setText(SearchResult.toString(reference));

        } else if (value instanceof EClassifier) {
            setIcon(CommonIcons.getInstance().getIconClassifier((EClassifier) value));
            setText(SearchResult.toString((EClassifier) value));

        } else if (value instanceof RefEnumeratedValue) {
            RefEnumeratedValue enumValue = (RefEnumeratedValue) value;
            setIcon(CommonIcons.getInstance().getIconAttribute());
            setText(SearchResult.toString(enumValue));

        }  else if (value instanceof MetamodelDefinition) {
            MetamodelDefinition definition = (MetamodelDefinition) value;
            setIcon(CommonIcons.getInstance().getIconInstance());
            setText(SearchResult.toString(definition));

        } else {
            // Any other value falls back to its toString with no icon, and a null value becomes an
            // empty label.
            setText(value == null ? "" : value.toString()); //$NON-NLS-1$
            setIcon(null);
        }

        return this;
    }
}
