package com.mia.view.browser.metamodel;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.view.SwingUtil;
import com.mia.view.dnd.DnDTree;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Base tree of the metamodel browser. Subclasses supply the selection and fill the model.
 */
abstract class BrowserTree extends DnDTree {
	private final MetaModelView browser;

	/**
	 * Builds a tree for the given browser
	 *
	 * @param browser MetaModelView
	 */
	public BrowserTree(final MetaModelView browser) {
		// The tree starts with an empty root node.
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		this.browser = browser;
		// initialize is private and final, so subclass code cannot run before this constructor
		// finishes.
		initialize();
	}

	/**
	 * @return MetaModelView
	 */
	public MetaModelView getBrowser() {
		return this.browser;
	}

	/**
	 * @return MetamodelDefinition
	 */
	public MetamodelDefinition getMetaModelDefinition() {
		return getBrowser().getMetaModelDefinition();
	}

	/**
	 * Refuses every drop on the tree.
	 *
	 * @see DnDTree#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(final DropTargetDropEvent evt) {
		// The tree only acts as a drag source. Every drop is refused.
		evt.rejectDrop();
	}

	/**
	 * Copies the selected elements to the clipboard
	 */
	protected void actionCopy() {
		// Nothing reaches the clipboard when there is no selection.
		if (getSelectedModelElement() != null) {
			getToolkit().getSystemClipboard().setContents(createTransferable(), null);
		}
	}

	/**
	 * the declarations of the selected node's element
	 *
	 * @param title String
	 */
	protected void actionDeclarationsOfThis(final String title) {
		final ENamedElement me = getSelectedModelElement();
		if (me != null) {
			getBrowser().showSearchResults(title, SearchEngine.searchDeclarationsOfThis(me));
		}
	}

	/**
	 * the declarations of the type the selected node calls
	 *
	 * @param title String
	 */
	protected void actionDeclarationsOfCalled(final String title) {
		final ENamedElement me = getSelectedModelElement();
		if (me != null) {
			getBrowser().showSearchResults(title, SearchEngine.searchDeclarationsOfCalled(me));
		}
	}

	/**
	 * the references to the selected node's element.
	 *
	 * @param title String
	 */
	protected void actionReferencesToThis(final String title) {
		final ENamedElement me = getSelectedModelElement();
		if (me != null) {
			getBrowser().showSearchResults(title, SearchEngine.searchReferencesToThis(me));
		}
	}

	/**
	 * the references to the type the selected node calls
	 *
	 * @param title String
	 */
	protected void actionReferencesToCalled(final String title) {
		final ENamedElement me = getSelectedModelElement();
		if (me != null) {
			getBrowser().showSearchResults(title, SearchEngine.searchReferencesToCalled(me));
		}
	}

	/**
	 * asks for a name and sends it to the browser's actionFind.
	 * Handles the characters * and ?
	 */
	protected void actionFind() {
		final String title = "Find elements";
		final String message = "Element name to find :\n(can contain * and ?)";
		// The dialog returns null when cancelled, and that value is passed to actionFind as is.
		final String name = JOptionPane.showInputDialog(getBrowser(), message, title, JOptionPane.QUESTION_MESSAGE);
		getBrowser().actionFind(name);
	}

	/**
	 * returns the object the user selected
	 *
	 * @return ENamedElement
	 */
	public abstract ENamedElement getSelectedModelElement();

	/**
	 * Selects the given element in the tree
	 *
	 * @param element ModelElement
	 */
	public abstract void setSelectedModelElement(ENamedElement element);

	/**
	 * Creates a menu item with the given text and action.
	 * @param text  String
	 * @param l     ActionListener
	 *
	 * @return JMenuItem
	 */
	JMenuItem createMenuItem(final String text, final ActionListener l) {
		final JMenuItem r = new JMenuItem(text);
		r.addActionListener(l);
		return r;
	}

	/**
	 * Builds the tree's popup menu.
	 *
	 * @param e MouseEvent
	 */
	protected void showPopup(final MouseEvent e) {
		final JPopupMenu popup = new JPopupMenu();
		registerPopupItems(popup);
		SwingUtil.showPopup(popup, e);
	}

	/**
	 * Adds the menu items to the popup
	 *
	 * @param popup JPopupMenu
	 */
	void registerPopupItems(final JPopupMenu popup) {

		popup.add(createMenuItem("Find...", new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				actionFind();
			}
		}));
		// Every item beyond "Find..." needs a selected element.
		final ENamedElement me = getSelectedModelElement();
		if (me != null) {

			// declarations of the element
			final JMenu declarationsMenu = new JMenu("Declarations of");
			popup.add(declarationsMenu);
			declarationsMenu.add(createMenuItem(me.getName(), new ActionListener() {
				public void actionPerformed(final ActionEvent ae) {
					// Titles join the menu text and the name, e.g. "Declarations of" and "Person"
					// give "Declarations of Person".
					actionDeclarationsOfThis(declarationsMenu.getText() + " " + me.getName());
				}
			}));
			// The "called" entry appears only for features whose type is a class rather than a
			// data type.
			if (me instanceof EStructuralFeature && !(((EStructuralFeature) me).getEType() instanceof EDataType)) {
				declarationsMenu.add(createMenuItem(((EStructuralFeature) me).getEType().getName() + "...", new ActionListener() {
					public void actionPerformed(final ActionEvent ae) {
						actionDeclarationsOfCalled(declarationsMenu.getText() + " " + ((EStructuralFeature) me).getEType().getName());
					}
				}));
			}

			// references
			final JMenu referencesMenu = new JMenu("References to");
			popup.add(referencesMenu);
			if (me instanceof EClassifier) {
				referencesMenu.add(createMenuItem(me.getName(), new ActionListener() {
					public void actionPerformed(final ActionEvent ae) {
						actionReferencesToThis(referencesMenu.getText() + " " + me.getName());
					}
				}));
			}
			if (me instanceof EStructuralFeature) {
				referencesMenu.add(createMenuItem(((EStructuralFeature) me).getEType().getName() + "...", new ActionListener() {
					public void actionPerformed(final ActionEvent ae) {
						actionReferencesToCalled(referencesMenu.getText() + " " + ((EStructuralFeature) me).getEType().getName());
					}
				}));
			}
			// An element that is neither a classifier nor a feature leaves this menu empty, so the
			// menu is dropped.
			if (referencesMenu.getMenuComponentCount() == 0) {
				popup.remove(referencesMenu);
			}
		}
	}

	/**
	 * sets up the tree
	 */
	private final void initialize() {
		// Ctrl+X and Ctrl+C both copy. Elements are never removed from the tree.
		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				actionCopy();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.Event.CTRL_MASK), JComponent.WHEN_FOCUSED);
		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				actionCopy();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Event.CTRL_MASK), JComponent.WHEN_FOCUSED);
		setDragSource(new DragSource());
		// This tree also acts as the drag gesture listener, and it allows both copy and move.
		getDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
}
