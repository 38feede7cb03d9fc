package com.mia.view.browser.metamodel;

import com.mia.view.CommonIcons;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EReference;

/**
 * Class that responsible for rendering of a meta model object (EClass, EEnum or Reference)
 *
 */
class RegularLinkViewRenderer extends DefaultTreeCellRenderer	{
	/** the diagram object that is analysed */
	private ENamedElement modelElement;

	/**
	 * @return the modelElement
	 */
	public ENamedElement getModelElement() {
		return modelElement;
	}

	/**
	 * @param modelElement the element to set
	 */
	public void setModelElement(ENamedElement modelElement) {
		this.modelElement = modelElement;
	}
	
	/**
	 * Returns the component used to draw the cell. 
	 * 
	 * @see DefaultTreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The default text, icon and colors are set first, then overridden per kind of user
		// object.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		if (sel)	{
			// set CONTROL as a cell color if the tree doesn't have any focus
			if (hasFocus || tree.hasFocus())
				setBackgroundSelectionColor(SystemColor.textHighlight);
			else	{
				setForeground(SystemColor.controlText);
				setBackgroundSelectionColor(SystemColor.control);
			}
		}

		// check user object of cell
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object obj = node.getUserObject();
		if (obj instanceof EAttribute)	{
			EAttribute attribute = (EAttribute) obj;
			// The text reads, for example, "/size : EInt [*] " for a derived many-valued
			// attribute, with a trailing space. Attributes not declared by the shown class are
			// greyed unless the row is selected or focused. The model element must be an EClass
			// here.
			setIcon(CommonIcons.getInstance().getIconAttribute(attribute));
			
			// set the text of attribute
			setText(new StringBuilder()	// general text
							.append(attribute.isDerived() ? "/" : "")	// is derived
							.append(attribute.getName()).append(" : ")	// name of atttribute
							.append(attribute.getEType().getName())	// type of attribute 
							.append(attribute.isMany() ? " [*] " : "")	// is multivalued 
							.toString());
			
			// check whether the attribute isn't owned by the diagram object class
			boolean isInherited = !((EClass)getModelElement()).getEAttributes().contains(attribute);
			
			// if it is inherited set special layout attributes
			if (!sel && !hasFocus	&& isInherited)
				setForeground(SystemColor.textInactiveText);
		}
		else if (obj instanceof EReference)	{
			// Same text layout and greying as for attributes, checked against the class's own
			// references.
			EReference reference = (EReference) obj;
			setIcon(CommonIcons.getInstance().getIconReference(reference));
			setText(new StringBuilder()	// general text
							.append(reference.isDerived() ? "/" : "")	// is derived
							.append(reference.getName()).append(" : ")	// name of reference
							.append(reference.getEType().getName())	// type of reference 
							.append(reference.isMany() ? " [*] " : "")	// is multivalued 
							.toString());

			// check whether the reference isn't owned by the diagram object class
			boolean isInherited = !((EClass)getModelElement()).getEReferences().contains(reference);
			
			// if it is inherited set special layout attributes
			if (!sel && !hasFocus	&& isInherited)
				setForeground(SystemColor.textInactiveText);
		}
		else if (obj instanceof EClass)	{
			EClass clazz = (EClass) obj;
			setIcon(CommonIcons.getInstance().getIconClassifier(clazz));
			// Only direct parents keep the normal color. Indirect ancestors and all children are
			// greyed.
			setText(clazz.getName());
			
			// check whether the class is a direct parent of diagram object class
			boolean isParent = ((EClass)getModelElement()).getESuperTypes().contains(clazz);
			
			// if it isn't a direct parent set special layout attributes
			if (!sel && !hasFocus	&& !isParent)
				setForeground(SystemColor.textInactiveText);
		}
		else if (obj instanceof EEnumLiteral)	{
			setIcon(CommonIcons.getInstance().getIconAttribute());
			setText(obj.toString());
		}
		else	{
			// Group nodes show their label string. A null user object shows as empty text.
			setText((obj == null) ? "" : obj.toString());
			setIcon(null);
		}
		
		return this;
	}
}
