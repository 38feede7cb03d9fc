package com.mia.view.browser.model;

import com.mia.resource.MiaEcoreUtil;
import com.mia.view.CommonIcons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The <code>DefaultObjectViewRenderer</code> is the default renderer for
 * <code>ObjectView</code>.
 * 
 * 
 */
public class DefaultObjectViewRenderer extends DefaultTreeCellRenderer
		implements ObjectViewRenderer {

	/**
	 * the showInstancesMeta flag
	 */
	private boolean showInstancesMeta;

	/**
	 * @see com.mia.view.browser.model.ObjectViewRenderer#getShowInstancesMeta()
	 */
	public boolean getShowInstancesMeta() {
		return showInstancesMeta;
	}

	/**
	 * @see com.mia.view.browser.model.ObjectViewRenderer#setShowInstancesMeta(boolean)
	 */
	public void setShowInstancesMeta(boolean value) {
		this.showInstancesMeta = value;
	}

	/**
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
	 *      java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The superclass sets the default text, colors and icon first; everything below overrides
		// them for this row.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		// highlight background if selected and has focus
		if (sel) {
			// The selection background depends on focus, so a selected row looks different once
			// the tree loses focus.
			if (hasFocus || tree.hasFocus()) {
				setBackgroundSelectionColor(SystemColor.activeCaption);
			}
			else {
				setForeground(SystemColor.controlText);
				setBackgroundSelectionColor(SystemColor.control);
			}
		}
		// The same renderer component is reused for every row, so the font is reset to plain here;
		// otherwise an italic font from an earlier row would carry over.
		if (value.toString() != null) {
			if (value.toString().length() == 0 && getFont() != null) {
				// use italic font if node has empty text (anonymous instances)
				setFont(getFont().deriveFont(Font.ITALIC));
			}
			else {
				if (getFont() != null) {
					setFont(getFont().deriveFont(Font.PLAIN));
				}
			}
		}
		// use value class or instance type to return EMF icon.
		Object object = ((DefaultMutableTreeNode) value).getUserObject();
		// The path length counts the root, so the root has depth 1, its children 2 and its
		// grandchildren 3. Only features at odd depths get the feature display below.
		int depth = ((DefaultMutableTreeNode) value).getPath().length;
		if (object instanceof EStructuralFeature && depth % 2 == 1) {
			setIcon(CommonIcons.getInstance().getIconFeature((EStructuralFeature)object));
			// A derived feature is prefixed with "/", so a derived feature "size" with 3 children
			// shows as "/size (3)".
			String derivedFlag = "";
			if (((EStructuralFeature) object).isDerived()) {
				derivedFlag = "/";
			}
            int childCount = ((DefaultMutableTreeNode) value).getChildCount();
            if (childCount > 0) {
                setText(derivedFlag + ((EStructuralFeature) object).getName() + " (" + childCount + ")");
            }
			else {
                setText(derivedFlag + ((EStructuralFeature) object).getName());
                // A feature with no children is shown in gray unless the row is selected.
                setForeground(sel ? getForeground() : Color.gray);
            }
		}
		else if (object instanceof EObject) {
			setIcon(CommonIcons.getInstance().getIconInstance());
			setText(getTextForDisplay((EObject) object));
		}
        else if (object instanceof TransientLinkModel) {
            setIcon(CommonIcons.getInstance().getIconTransientLink());
            setText(object.toString());
        }
		else {
			setIcon(null);
			setText(value.toString());
		}
		return this;
	}

	public boolean isShowInstancesMeta() {
		return getShowInstancesMeta();
	}

	/**
	 * Get text value for display of an EObject.
	 * 
	 * @param object
	 * @return text value for display.
	 */
	protected String getTextForDisplay(EObject object) {
		String s = MiaEcoreUtil.toString(object);
		if (s == null || s.length() == 0) {
			// Besides returning text, this sets the italic font on the renderer as a side effect.
			s = "anonymous";
			if (getFont() != null) {
				// use italic font if node has empty text (anonymous instances)
				setFont(getFont().deriveFont(Font.ITALIC));
			}
		}
		if (isShowInstancesMeta()) {
			// With instance meta shown, an unnamed Person instance reads "anonymous (Person)".
			s = s + " (" + object.eClass().getName() + ")";
		}
		return s;
	}

}
