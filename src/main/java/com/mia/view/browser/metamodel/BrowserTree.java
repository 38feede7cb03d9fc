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
 * L'arbre du browser metamodel
 */
abstract class BrowserTree extends DnDTree {
	/**
	 * Base tree of the metamodel browser. Subclasses supply the selection and fill the model.
	 */
	private final MetaModelView browser;

	/**
	 * Construit un arbre pour le browser fourni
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
	 * Refuse tout depot dans l'arbre.
	 *
	 * @see DnDTree#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(final DropTargetDropEvent evt) {
		// The tree only acts as a drag source. Every drop is refused.
		evt.rejectDrop();
	}

	/**
	 * Copie les element selectionnes dans le presse papier
	 */
	protected void actionCopy() {
		// Nothing reaches the clipboard when there is no selection.
		if (getSelectedModelElement() != null) {
			getToolkit().getSystemClipboard().setContents(createTransferable(), null);
		}
	}

	/**
	 * tout les appel au noeud selectionne (declaration de cet objet)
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
	 * les declarations du type appele par le noeud selectionne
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
	 * tout les appels a ce point d'entree.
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
	 * les references au type appele par le noeud selectionne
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
	 * envoie le message action Find au browser en donnant le nom.
	 * Gere les caracteres * et ?
	 */
	protected void actionFind() {
		final String title = "Find elements";
		final String message = "Element name to find :\n(can contain * and ?)";
		// The dialog returns null when cancelled, and that value is passed to actionFind as is.
		final String name = JOptionPane.showInputDialog(getBrowser(), message, title, JOptionPane.QUESTION_MESSAGE);
		getBrowser().actionFind(name);
	}

	/**
	 * renvoit l'objet selectionne par l'utilisateur
	 *
	 * @return ENamedElement
	 */
	public abstract ENamedElement getSelectedModelElement();

	/**
	 * Selectionne l'objet ME dans le tree
	 *
	 * @param m ModelElement
	 */
	public abstract void setSelectedModelElement(ENamedElement m);

	/**
	 * Cree un element de menu avec le texte et l'action donnes.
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
	 * Construit le menu contextuel pour l'arbre.
	 *
	 * @param e MouseEvent
	 */
	protected void showPopup(final MouseEvent e) {
		final JPopupMenu popup = new JPopupMenu();
		registerPopupItems(popup);
		SwingUtil.showPopup(popup, e);
	}

	/**
	 * Enregistre les menus sur le popup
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

			// declations de l'element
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
	 * initialise l'arbre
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
