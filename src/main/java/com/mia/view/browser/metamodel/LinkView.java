/*
 * Base for the browser's link trees: it holds the named element the tree describes, wires Enter,
 * double-click and popup handling, and maps the selection to a classifier to navigate to.
 * Subclasses supply setENamedElement, updateLinks and copyPropertiesFrom. The constructor calls
 * initialize and then setENamedElement(null), so those overrides run while the subclass is still
 * being constructed and must not depend on its constructor body.
 */
package com.mia.view.browser.metamodel;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.core.util.Iterators;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EReference;

abstract class LinkView extends BrowserTree {

	/**
	 * Element whose links are shown; null when nothing is displayed.
	 */
	private ENamedElement modelElement;

    public LinkView(MetaModelView browser) {
        super(browser);
        // initialize must precede setENamedElement so listeners, renderer and tree nodes exist
        // before the first rebuild.
        initialize();
        setENamedElement(null);
    }

	protected ENamedElement getRefModelElement() {
		return modelElement;
	}

	protected void setRefModelElement(ENamedElement modelElement) {
		this.modelElement = modelElement;
	}

	protected void initialize() {
		    setRootVisible(false);
		    setShowsRootHandles(true);

	        registerKeyboardAction(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                actionBrowse();
	            }
	        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
	                JComponent.WHEN_FOCUSED);

	        addMouseListener(new DefaultMouseAdapter() {
	            public void mouseReleased(MouseEvent e) {
	                if (e.isPopupTrigger()) {
	                	// With one node or none selected, a right-click first moves the selection
	                	// to the row nearest the pointer; a multi-selection is kept so the popup
	                	// acts on all of it.
	                	if (Iterators.size(getSelectedNodes()) <= 1)
	                		setSelectionPath(getClosestPathForLocation(e.getPoint().x, e.getPoint().y));
                        showPopup(e);
	                } else if (e.getClickCount() == 2) {
	                    actionBrowse();
	                }

	            }

	        });
	}

    /**
     * Does nothing when the selection yields no classifier, e.g. a group or label node.
     */
    protected void actionBrowse() {
        EClassifier type = getSelectedRefClassifier();
        if (type != null)
            getBrowser().goTo(type);
    }

    @Override
    protected Transferable createTransferable() {
        String text;
        Object selected = getSelectedObject();

        // Named elements copy just their name; anything else copies its toString text, and an
        // empty selection yields null so nothing is placed on the clipboard.
        if (selected != null) {
        	text = selected.toString();
        	if (selected instanceof ENamedElement)
        		text = ((ENamedElement) selected).getName();
            return new StringSelection(text);
        } else {
            return null;
        }
    }

    @Override
    public ENamedElement getSelectedModelElement() {
        Object object = getSelectedObject();
        if (object instanceof ENamedElement)
            return (ENamedElement) object;

        return null;
    }

    @Override
    public void setSelectedModelElement(ENamedElement element) {
     	findAndSelectNode((TreeNode) getModel().getRoot(), element);
    }

    /**
     * @return the classifier corresponding to the selected object, or null
     */
    public EClassifier getSelectedRefClassifier() {
        Object object = getSelectedObject();
        if (object instanceof EClass)
            return (EClass) object;

        // An attribute leads to its type only when that type is a class or enum; other data types
        // return null, so browsing does nothing.
        if (object instanceof EAttribute) {
			//Unpack the attributes type
        	EAttribute att = ((EAttribute)object);
        	if (att.getEType() instanceof EClass)
        		return (EClass)att.getEType();
        	else if (att.getEType() instanceof EEnum)
        		return (EEnum)att.getEType();
        	else
        		return null;
        }

        // A reference leads to its target type, which may be any classifier.
        if (object instanceof EReference)
        	return ((EReference) object).getEType();

        return null;
    }

	public abstract void setENamedElement(ENamedElement modelElement);

	public abstract void copyPropertiesFrom(LinkView source);

	protected abstract void updateLinks();

	public ENamedElement getENamedElement() {
		return getRefModelElement();
	}

	/**
	 * Depth-first, pre-order search that selects the first node whose user object equals the
	 * identifier and stops there; returns whether a match was found.
	 */
	private boolean findAndSelectNode(TreeNode node, ENamedElement identifier) {
		for (Iterator<?> iterator = Iterators.asIterator(node.children()); iterator
				.hasNext();) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) (iterator.next());
			if (childNode.getUserObject().equals(identifier)) {
				setSelectedNode(childNode);
				return true;
			}
			if (findAndSelectNode(childNode, identifier))
				return true;
		}

		return false;
	}

}
