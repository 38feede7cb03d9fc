/*
 * Lists the concrete metaclasses of a MiaResource's metamodel in a tree, either grouped under
 * package nodes or as one flat alphabetic list. The popup menu's view options and the public
 * setters all end in updateRefClasses. That method clears the root, rebuilds its children from the
 * model and restores the previous EClass selection. filterClassifiers and collectMetaObjects
 * decide which classes appear: abstract classes are never listed, and classes without instances
 * are hidden unless "Show empty metas" is checked. The tree exports the selected object's text
 * when dragged, rejects every drop, and copies the selected class name from the menu or with
 * Ctrl+C or Ctrl+X.
 */
package com.mia.view.browser.model;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.core.util.Iterators;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.MiaResource;
import com.mia.resource.modisco.internal.ProfiledMetaclassInstances;
import com.mia.view.SwingUtil;
import com.mia.view.dnd.DnDTree;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;

public class RefClassView extends DnDTree {

	/**
	 * Holds whether Control was down at the last mouse press or release or key event; read through
	 * isControlDown.
	 */
	private boolean controlDown = false;

	private final DragSource dragSource;

	private final JRadioButtonMenuItem packagesItem;
	private final JRadioButtonMenuItem alphabeticItem;

	private final JPopupMenu menuPopup;
	private final JCheckBoxMenuItem showEmptyItem;

	private MiaResource miaModel;

	public RefClassView(MiaResource model) {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));

		// Unchecked by default, so at first only classes that have instances in the model are
		// listed.
		showEmptyItem = new JCheckBoxMenuItem("Show empty metas", false);
		showEmptyItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateRefClasses();
			}
		});

		alphabeticItem = new JRadioButtonMenuItem("Alphabetic", false);
		alphabeticItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateRefClasses();
			}
		});

		packagesItem = new JRadioButtonMenuItem("Packages", true);
		packagesItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateRefClasses();
			}
		});

		// All menu items must exist before the setModel call below, because updateRefClasses reads
		// their selection state.
		menuPopup = new JPopupMenu();

		final JMenuItem itemCopy = new JMenuItem("Copy");
		itemCopy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionCopy();
			}
		});

		final JMenu menuView = new JMenu("View");
		menuView.add(getAlphabeticItem());
		menuView.add(getPackagesItem());
		menuView.addSeparator();
		menuView.add(getMenuItemShowEmptyMetas());

		// The group keeps Alphabetic and Packages mutually exclusive, so selecting one deselects
		// the other.
		final ButtonGroup group = new ButtonGroup();
		group.add(getAlphabeticItem());
		group.add(getPackagesItem());

		menuPopup.add(itemCopy);
		menuPopup.addSeparator();
		menuPopup.add(menuView);

		dragSource = new DragSource();

		// The tree itself is passed as the DragGestureListener, so its own listener methods handle
		// drag gestures on it.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);

		// The renderer has to be in place before setModel, which passes the model to it through
		// getViewRenderer.
		setViewRenderer(new DefaultRefClassViewRenderer());
		setModel(model);
		// setupListeners installs another new renderer, and setViewRenderer hands it the model
		// that setModel has just stored.
		setupListeners();
	}

	@Override
	protected DragSource getDragSource() {
		return this.dragSource;
	}

	private final JRadioButtonMenuItem getPackagesItem() {
		return packagesItem;
	}

	private final JRadioButtonMenuItem getAlphabeticItem() {
		return alphabeticItem;
	}

	public JPopupMenu getMenuPopup() {
		return menuPopup;
	}

	protected JCheckBoxMenuItem getMenuItemShowEmptyMetas() {
		return showEmptyItem;
	}

	protected MiaResource getMiaModel() {
		return miaModel;
	}

	protected void setMiaModel(MiaResource model) {
		this.miaModel = model;
	}

	/**
	 * A drag carries the selected node object's toString text; with nothing selected no
	 * transferable is created.
	 */
	@Override
	protected Transferable createTransferable() {
		final Object object = getSelectedObject();

		if (object != null) {
			return new StringSelection(object.toString());
		}

		return null;
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		// Every drop is rejected, so the tree only acts as a drag source.
		e.rejectDrop();
	}

	/**
	 * Copies only when the selection is an EClass; a selected package copies nothing.
	 */
	protected void actionCopy() {
		if (getSelectedMetaObject() != null) {
			getToolkit().getSystemClipboard().setContents(new StringSelection(getSelectedMetaObject().getName()), null);
		}
	}

	public EClass getSelectedMetaObject() {
		final Object obj = getSelectedObject();

		if (obj instanceof EClass) {
			return (EClass) obj;
		}

		return null;
	}

	/**
	 * Precondition: the cell renderer is a RefClassViewRenderer, which setViewRenderer guarantees.
	 */
	public RefClassViewRenderer getViewRenderer() {
		return (RefClassViewRenderer) getCellRenderer();
	}

	public boolean isShowEmptyMetaObjects() {
		return getMenuItemShowEmptyMetas().isSelected();
	}

	public boolean isShowPackages() {
		return getPackagesItem().isSelected();
	}

	public void setShowPackages(boolean showPackages) {
		// "Packages" cannot be chosen while it is disabled.
		if (showPackages != isShowPackages() && (!showPackages || getPackagesItem().isEnabled())) {
			getAlphabeticItem().setSelected(!showPackages);
			getPackagesItem().setSelected(showPackages);

			updateRefClasses();
		}
	}

	protected void setModel(MiaResource model) {
		// The tree is rebuilt unless the stored model and the new model are both non-null and
		// equal.
		if ((miaModel == null) || (model == null) || !miaModel.equals(model)) {
			this.miaModel = model;

			getViewRenderer().setModel(model);

			updateRefClasses();
		}

		// Runs on every call. "Packages" is enabled only when there is no model or the model has
		// no profile adapter; with one, the adapter's classes are listed alphabetically.
		getPackagesItem().setEnabled((model == null) || (model.getProfileAdapter() == null));
		// Forcing alphabetic mode here can rebuild the tree a second time after the rebuild above.
		if (!getPackagesItem().isEnabled()) {
			setShowPackages(false);
		}
	}

	public void setSelectedMetaObject(EClass eClass) {
		selectMetaObjectNode((DefaultMutableTreeNode) getModel().getRoot(), eClass);
	}

	public void setShowEmptyMetaObjects(boolean showEmptyMetaObjects) {
		if (showEmptyMetaObjects != isShowEmptyMetaObjects()) {
			getMenuItemShowEmptyMetas().setSelected(showEmptyMetaObjects);

			updateRefClasses();
		}
	}

	public void setViewRenderer(RefClassViewRenderer renderer) {
		setCellRenderer(renderer);
		getViewRenderer().setModel(getMiaModel());
	}

	protected void updateRefClasses() {
		// The selection is captured before the root is cleared, because removing the children
		// drops it.
		final EClass eClass = getSelectedMetaObject();

		DefaultMutableTreeNode newSelectNode = null;
		// The renderer flag is true in alphabetic mode and false in package mode.
		getViewRenderer().setViewMetaPackages(!isShowPackages());

		final DefaultTreeModel model = (DefaultTreeModel) getModel();
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

		root.removeAllChildren();

		// Notifies the tree's listeners that the whole structure under the root has changed.
		model.nodeStructureChanged(root);

		if (getMiaModel() != null) {
			final MetamodelDefinition def = getMiaModel().getMetamodelDefinition();

			// Package mode: the packages of the model's own metamodel come first, followed by
			// those of each used metamodel, all at the root's level.
			if (!getAlphabeticItem().isSelected()) {
				setShowsRootHandles(true);

				if (def != null) {
					for (EPackage ePackage : def.getRootEPackages()) {
						newSelectNode = addPackageNode(root, ePackage, eClass);
					}

					final Collection usedMetamodels = def.getUsedMetamodels();

					for (Iterator iter = usedMetamodels.iterator(); iter.hasNext();) {
						final MetamodelDefinition metamodelDefinition = (MetamodelDefinition) iter.next();

						for (EPackage ePackage : metamodelDefinition.getRootEPackages()) {
							newSelectNode = addPackageNode(root, ePackage, eClass);
						}
					}
				}

				// Expands every top-level package node so its classes are visible without
				// clicking.
				for (final Iterator iter = Iterators.asIterator(root.children()); iter.hasNext();) {
					final DefaultMutableTreeNode node = (DefaultMutableTreeNode) iter.next();

					setExpandedState(new TreePath(node.getPath()), true);
				}
			} else {
				// Alphabetic mode needs no handles, because all classes sit directly under the
				// hidden root.
				setShowsRootHandles(false);

				final List classifiersList = collectMetaObjects(getMiaModel());

				newSelectNode = addClassifierNodes(root, classifiersList, eClass);

				setExpandedState(new TreePath(root.getPath()), true);
			}
		}

		// Searches the new tree for the saved EClass and selects it; when a node for it was
		// recorded while building, that node is then selected.
		setSelectedMetaObject(eClass);

		if (newSelectNode != null) {
			setSelectedNode(newSelectNode);
		}
	}

	private final void setupListeners() {
		// The root is an empty placeholder node, so only its children are shown.
		setRootVisible(false);
		setViewRenderer(new DefaultRefClassViewRenderer());

		// Ctrl+X and Ctrl+C both copy the class name; nothing is removed from the tree.
		registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionCopy();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);

		registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionCopy();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);

		addMouseListener(new DefaultMouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					// With zero or one node selected, a popup click first moves the selection to
					// the row nearest the pointer, so Copy acts on what was clicked; a multiple
					// selection is kept.
					if (Iterators.size(getSelectedNodes()) <= 1) {
						setSelectionPath(getClosestPathForLocation(e.getPoint().x, e.getPoint().y));
					}

					SwingUtil.showPopup(getMenuPopup(), e);
				}

				setControlDown(e.isControlDown());
			}

			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				setControlDown(e.isControlDown());
			}
		});

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				setControlDown(e.isControlDown());
			}

			@Override
			public void keyReleased(KeyEvent e) {
				setControlDown(e.isControlDown());
			}
		});
	}

	/**
	 * Depth-first search that selects the first node whose user object equals eClass and returns
	 * true to stop the walk; a null eClass matches nothing.
	 */
	private final boolean selectMetaObjectNode(final DefaultMutableTreeNode rootNode, final EClass eClass) {
		for (Iterator iter = Iterators.asIterator(rootNode.children()); iter.hasNext();) {
			final DefaultMutableTreeNode element = (DefaultMutableTreeNode) iter.next();

			if (element.getUserObject().equals(eClass)) {
				setSelectedNode(element);

				return true;
			} else if (selectMetaObjectNode(element, eClass)) {
				return true;
			}
		}
		return false;
	}

	private final DefaultMutableTreeNode addClassifierNodes(DefaultMutableTreeNode parentNode,
			List<EClassifier> ecClassifiers, EClass newSelectClass) {
		final DefaultTreeModel model = (DefaultTreeModel) getModel();

		DefaultMutableTreeNode newSelectNode = null;

		for (EClassifier classifier : ecClassifiers) {
			final DefaultMutableTreeNode node = new DefaultMutableTreeNode(classifier);

			// Appending at the current child count keeps the order of the sorted input list.
			model.insertNodeInto(node, parentNode, parentNode.getChildCount());

			// Matching uses identity (==), not equals; the result is the last matching node, or
			// null.
			if ((newSelectClass != null) && (classifier == newSelectClass)) {
				newSelectNode = node;
			}
		}
		return newSelectNode;
	}

	/**
	 * Adds a node for the package only when at least one of its classifiers passes
	 * filterClassifiers. It then adds the subpackages sorted by name, also as children of root, so
	 * nested packages become a flat list of top-level nodes. For example, a package a with no
	 * listed classes and subpackages z and b yields no node for a, then b, then z. The result is
	 * the first node found for the selected class, checking the package before its subpackages.
	 */
	private final DefaultMutableTreeNode addPackageNode(final DefaultMutableTreeNode root, final EPackage ePackage,
			final EClass selectedMetaObject) {
		final DefaultTreeModel model = (DefaultTreeModel) getModel();

		DefaultMutableTreeNode newSelectedNode = null;

		final List classifiersList = filterClassifiers(ePackage.getEClassifiers());

		if (!classifiersList.isEmpty()) {
			final DefaultMutableTreeNode node = new DefaultMutableTreeNode(ePackage);

			model.insertNodeInto(node, root, root.getChildCount());

			newSelectedNode = addClassifierNodes(node, classifiersList, selectedMetaObject);
		}

		if ((ePackage.getESubpackages() != null) && (ePackage.getESubpackages().size() != 0)) {
			final List packs = new ArrayList(ePackage.getESubpackages());

			Collections.sort(packs, new Comparator<EPackage>() {
				@Override
				public int compare(EPackage o1, EPackage o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
			for (EPackage newPack : (Iterable<EPackage>) packs) {
				final DefaultMutableTreeNode subpackageNode = addPackageNode(root, newPack, selectedMetaObject);

				if (newSelectedNode == null) {
					newSelectedNode = subpackageNode;
				}
			}
		}

		return newSelectedNode;
	}

	/**
	 * Keeps concrete EClasses, and drops those without instances unless empty classes are shown;
	 * getMiaModel must be set when empty classes are hidden. Names are compared with
	 * String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha" because uppercase
	 * letters have lower code points.
	 */
	private final List filterClassifiers(List classifiersList) {
		final List list = new ArrayList();

		for (Iterator iter = classifiersList.iterator(); iter.hasNext();) {
			final EClassifier classifier = (EClassifier) iter.next();

			if ((classifier instanceof EClass) && !((EClass) classifier).isAbstract()) {
				if (isShowEmptyMetaObjects()
						|| !getMiaModel().getAllInstancesOfClass((EClass) classifier).isEmpty()) {
					list.add(classifier);
				}
			}
		}

		Collections.sort(list, new Comparator<EClassifier>() {
			@Override
			public int compare(EClassifier o1, EClassifier o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		return list;
	}

	private final List collectMetaObjects(final MiaResource model) {
		final List classifiersList;

		final ProfiledMetaclassInstances profileAdapter = model.getProfileAdapter();

		// Without a profile adapter, the classes come from the metamodel definition and the
		// instance checks from the model; with one, both come from the adapter.
		if (profileAdapter == null) {
			classifiersList = model.getMetamodelDefinition().getAllMetaObjects();
		} else {
			classifiersList = profileAdapter.getAllMetaObjects();
		}

		final List list = new ArrayList();

		for (Iterator iter = classifiersList.iterator(); iter.hasNext();) {
			final EClassifier classifier = (EClassifier) iter.next();

			if ((classifier instanceof EClass) && !((EClass) classifier).isAbstract()) {
				if (!isShowEmptyMetaObjects()) {
					final List instances;

					if (profileAdapter == null) {
						instances = model.getAllInstancesOfClass((EClass) classifier);
					} else {
						instances = profileAdapter.getInstances((EClass) classifier, false);
					}

					if (!instances.isEmpty()) {
						list.add(classifier);
					}
				} else {
					list.add(classifier);
				}
			}
		}

		// Same case-sensitive name order as in filterClassifiers.
		Collections.sort(list, new Comparator<EClassifier>() {
			@Override
			public int compare(EClassifier o1, EClassifier o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		return list;
	}

	private void setControlDown(boolean controlDown) {
		if (this.controlDown != controlDown) {
			this.controlDown = controlDown;
		}
	}

	public boolean isControlDown() {
		return controlDown;
	}

	@SuppressWarnings("unchecked")
	@Override
	public DefaultMutableTreeNode getSelectedNode() {
		// Returns the last node in the order getSelectedNodes yields them, or null when nothing is
		// selected.
		final List list = Iterators.asList(getSelectedNodes());

		if (!list.isEmpty()) {
			return (DefaultMutableTreeNode) list.get(list.size() - 1);
		}

		return null;
	}

	@Override
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		final Object obj = node.getUserObject();

		// EClass nodes show their name, or an empty string when the name is null; package nodes
		// show the package name; any other user object, such as the root's null, gives an empty
		// string.
		String name = "";

		if (obj instanceof EClass) {
			final EClass eClass = (EClass) obj;

			if ((eClass != null) && (eClass.getName() != null) && (getModel() != null)) {
				name = eClass.getName();
			}
		} else if (obj instanceof EPackage) {
			name = ((EPackage) obj).getName();
		}

		return name;
	}

}
