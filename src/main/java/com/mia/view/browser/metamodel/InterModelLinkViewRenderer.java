/*
 * Renders nodes of the inter-model link tree: references show as name, target metamodel and type,
 * owners as metamodel-qualified names, and other nodes as their user object's text. Selection
 * colours depend on whether the cell or the tree has focus.
 */
package com.mia.view.browser.metamodel;

import com.mia.openapi.reflect.RefIMetaModel;
import com.mia.openapi.reflect.RefInterModelReference;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.view.CommonIcons;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

@Deprecated
public class InterModelLinkViewRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
    	
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                row, hasFocus);
        
        // Unfocused selections use neutral control colours instead of the highlight, so only the
        // focused tree shows the strong selection colour.
        if (sel) {
            if (hasFocus || tree.hasFocus()) {
                setBackgroundSelectionColor(SystemColor.textHighlight);
            } else {
                setForeground(SystemColor.controlText);
                setBackgroundSelectionColor(SystemColor.control);
            }
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();

        // References are tested before metaobjects, so an object that is both is drawn as a
        // reference.
        if (userObject instanceof RefInterModelReference) {
            RefInterModelReference link = (RefInterModelReference) userObject;
            setIcon(CommonIcons.getInstance().getIconReference(link));

            // A "/" prefix marks a non-changeable reference and " [*] " a multi-valued one; e.g. a
            // non-changeable, many-valued reference "owner" to type "Node" in a metamodel whose
            // string is "Base Model" reads "/owner : Base_Model.Node [*] ".
            setText((link.isChangeable() ? "" : "/") + link.getName()

                    + " : "
                    + getModelLabel(link.getType().getMetaModel()) + "."
                    + link.getType().getName()
                    + (link.isSingle() ? "" : " [*] "));

        } else if (userObject instanceof RefMetaObject) {
            RefMetaObject element = (RefMetaObject) userObject;
            setIcon(CommonIcons.getInstance().getIconClassifier(element));
            setText(getModelLabel(element.getMetaModel()) + "."
                    + element.getName());

        } else {
            // Plain nodes such as the "External Links" label get no icon; a null user object shows
            // as empty text.
            setText(userObject == null ? "" : userObject.toString());
            setIcon(null);
        }

        return this;
    }

    private String getModelLabel(RefIMetaModel metamodel) {
        // Replace spaces with '_'
        return metamodel.toString().replace(' ', '_');
    }

}
