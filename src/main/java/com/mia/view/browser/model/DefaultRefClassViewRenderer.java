/*
 * Renders the nodes of a class tree. A node whose user object is an EClass gets a classifier icon
 * and an HTML label whose colors depend on how many direct instances the held model has. An
 * EPackage node gets a package icon and its name. The model comes from setModel; while it is null,
 * or when the class has no name, the label keeps the text the superclass set from the node.
 */
package com.mia.view.browser.model;

import com.mia.resource.MiaResource;
import com.mia.resource.modisco.internal.ProfiledMetaclassInstances;
import com.mia.view.CommonIcons;

import java.awt.Component;
import java.awt.SystemColor;
import java.text.MessageFormat;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The <code>DefaultRefClassViewRenderer</code> is the default renderer for
 * <code>RefClassView</code>.
 * 
 * 
 */
public class DefaultRefClassViewRenderer extends DefaultTreeCellRenderer
		implements RefClassViewRenderer {

	/**
	 * the viewMetaPackages flag
	 */
	private boolean viewMetaPackages = true;
	/**
	 * the model to display
	 */
	private MiaResource model;

	/**
	 * @see com.mia.view.browser.model.RefClassViewRenderer#getViewMetaPackages()
	 */
	public boolean getViewMetaPackages() {
		return this.viewMetaPackages;
	}

	/**
	 * @see com.mia.view.browser.model.RefClassViewRenderer#setViewMetaPackages(boolean)
	 */
	public void setViewMetaPackages(boolean value) {
		this.viewMetaPackages = value;
	}

	/**
	 * Get the model displayed by this renderer.
	 * 
	 * @return the model displayed by this renderer.
	 */
	public MiaResource getModel() {
		return this.model;
	}

	/**
	 * Set the model displayed by this renderer.
	 * 
	 * @param model
	 *            a model to display.
	 */
	public void setModel(MiaResource model) {
		this.model = model;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		// A selected node is drawn in highlight colors while the tree or the cell has focus, and
		// in plain control colors otherwise.
		if (sel) {
			if (hasFocus || tree.hasFocus()) {
				setForeground(SystemColor.textHighlightText);
				setBackgroundSelectionColor(SystemColor.textHighlight);
			}
			else {
				setForeground(SystemColor.controlText);
				setBackgroundSelectionColor(SystemColor.control);
			}
		}
		// The value must be a DefaultMutableTreeNode, or this cast throws ClassCastException.
		Object object = ((DefaultMutableTreeNode) value).getUserObject();
		if (object instanceof EClass) {
			EClass eClass = (EClass) object;
			setIcon(CommonIcons.getInstance().getIconClassifier(eClass));
			if (eClass.getName() != null && getModel() != null) {
				ProfiledMetaclassInstances profiledMetaclasses = getModel()
						.getProfileAdapter();
				// either use custom profile or compute all instances of class
				int directInstancesCount = 0;
				if (profiledMetaclasses == null) {
					directInstancesCount = getModel()
							.getAllInstancesOfClass(eClass).size();
				}
				else {
					directInstancesCount = profiledMetaclasses.getInstances(
							eClass, false).size();
				}
				StringBuffer txt = new StringBuffer();
				txt.append("<html>");
				String rendered = eClass.getName();
				// A colon after the first character splits the name at its first colon. For
				// "uml:Class" with 3 instances, this renders uml, then a bold blue colon, then a
				// bold Class in #4E1670, then a green (3). With 0 instances, both parts are gray
				// and no count follows. A colon at index 0 gives a sepIdx of 0, so the whole name
				// is handled as unsplit.
				int sepIdx = rendered.indexOf(':');
				if (sepIdx > 0) {
					if (directInstancesCount == 0) {
						txt.append(MessageFormat
								.format(
										"<font color=gray>{0}</font>", 
										rendered.substring(0, sepIdx)));	
					}
					else {
						txt.append(rendered.substring(0, sepIdx));
					}
					txt.append("<B><font color=blue>:</font></B>");
					if (directInstancesCount == 0) {
						txt.append(MessageFormat
								.format(
										"<font color=gray><B>{0}</B></font>", 
										rendered.substring(sepIdx + 1)));	
					}
					else {
						txt.append(MessageFormat
							.format(
									"<font color=#4E1670><B>{0}</B></font>", 
									rendered.substring(sepIdx + 1)));
					}
				}
				else {
					// An unsplit name is gray when the class has no direct instances and left
					// uncolored otherwise.
					if (directInstancesCount == 0) {
						txt.append(MessageFormat
								.format(
										"<font color=gray>{0}</font>", 
										rendered));	
					}
					else {
						txt.append(rendered);
					}
				}				
				// The count is shown only when it is positive, so empty classes show no count at
				// all.
				if (directInstancesCount > 0) {
					txt.append(' ');
					txt.append("<font color=green>");
					txt.append('(');
					txt.append(directInstancesCount);
					txt.append(')');
					txt.append("</font>");
				}
				txt.append("</html>");
				// The <html> wrapper is what makes the Swing label render the font and bold tags
				// rather than show them as text.
				setText(txt.toString());
			}
		}
		else if (object instanceof EPackage) {
			EPackage pack = (EPackage) object;
			setIcon(CommonIcons.getInstance().getIconPackage());
			setText(pack.getName());
		}
		return this;
	}
}
