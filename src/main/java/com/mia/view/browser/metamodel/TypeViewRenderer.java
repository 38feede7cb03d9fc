/*
 * Draws each node of the type tree as a label with an icon and text chosen by the type of the
 * node's user object. Classifiers show their name, with abstract classes in italics, packages show
 * their name and namespace URI, and metamodel definitions show their name.
 */
package com.mia.view.browser.metamodel;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.view.CommonIcons;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;

class TypeViewRenderer extends DefaultTreeCellRenderer {

    /*
     * @see TreeCellRenderer#getTreeCellRendererComponent(JTree, Object,
     *      boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object node, boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, node, selected, expanded, leaf, row, hasFocus);
        if (selected) {
            // The selection colour is a renderer property that persists across cells. Every
            // selected cell therefore sets it again: active-caption colour when the cell or the
            // tree has focus, plain control colours otherwise.
            if (hasFocus || tree.hasFocus()) {
                setBackgroundSelectionColor(SystemColor.activeCaption);
            } else {
                setForeground(SystemColor.controlText);
                setBackgroundSelectionColor(SystemColor.control);
            }
        }

        // Every node must be a DefaultMutableTreeNode, or this cast throws; the type view builds
        // only such nodes.
        Object userObj = ((DefaultMutableTreeNode) node).getUserObject();
        if (userObj instanceof EClassifier) {
            EClassifier classifier = (EClassifier) userObj;
            setIcon(CommonIcons.getInstance().getIconClassifier(classifier));
            setText(classifier.getName());
            // Swing labels render text beginning with <html> as HTML, so the name of an abstract
            // class is drawn in italics.
            if (classifier instanceof EClass && ((EClass)classifier).isAbstract()) {
              setText("<html><i>"+classifier.getName()+"</i></html>");
            }

        } else if (userObj instanceof EPackage) {
            EPackage ePackage = (EPackage) userObj;
            setIcon(CommonIcons.getInstance().getIconPackage());
            // The text is the name followed by the namespace URI in parentheses. String
            // concatenation prints a null URI as "null".
            setText(ePackage.getName() + " (" + ePackage.getNsURI() + ")");

        } else if(userObj instanceof MetamodelDefinition){
            MetamodelDefinition mmDef = (MetamodelDefinition) userObj;
            setIcon(CommonIcons.getInstance().getIconMetaModel());
            setText(mmDef.getName());
            
        }else {
            setIcon(null);
            // Any other user object, such as a group label, shows its toString with no icon, and a
            // null object shows empty text.
            setText(userObj == null ? "" : userObj.toString());
        }

        return this;
    }
}
