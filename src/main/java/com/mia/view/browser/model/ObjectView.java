/*
 * Shows the instances of one chosen metaclass of a resource as a Swing tree whose levels alternate
 * between objects and features: root, instance, feature, value, feature, and so on, so feature and
 * transient-link nodes sit at an odd path length. updateObjects rebuilds the top level and the
 * feature nodes of each instance. Deeper levels are built lazily by the expansion listener one
 * level ahead, because a node with no children is a leaf and cannot be expanded. Popup check boxes
 * hold the display options, which are read back on each rebuild. Selections feed an extended
 * selection set whose clearing depends on whether Ctrl was held at the last mouse or key event.
 */
package com.mia.view.browser.model;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.core.util.Iterators;
import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.MiaResource;
import com.mia.resource.modisco.internal.ProfiledMetaclassInstances;
import com.mia.view.SwingUtil;
import com.mia.view.browser.model.extension.ModelViewExtensionRegistry;
import com.mia.view.browser.model.extension.TransientLink;
import com.mia.view.browser.model.uml.UML2ObjectRenderer;

import java.awt.Font;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Built through JTree's TreeNode constructor, which creates a DefaultTreeModel, so every method
 * can cast getModel() to DefaultTreeModel.
 */
public class ObjectView extends JTree {
	
	private final JPopupMenu popupMenu;
	private final JCheckBoxMenuItem showInstancesMetaItem;
	private final JCheckBoxMenuItem showTransientLinksItem;
	private final JCheckBoxMenuItem sortInstancesItem;
	private final JCheckBoxMenuItem showDerivedLinksItem;
	private final JCheckBoxMenuItem showEmptyLinksItem;
	/**
	 * Metaclass whose instances fill the top level; null leaves the tree empty.
	 */
	private EClass metaObject;
	/**
	 * Resource the instances are read from; null also leaves the tree empty.
	 */
	private MiaResource miaModel;
	/**
	 * Ctrl state from the most recent mouse press or release or key event; it decides whether
	 * selections add to or replace the extended selection, and whether updateObjects auto-selects.
	 */
	private boolean controlDown = false;
	
	/**
	 * Objects collected across selections, possibly of several metaclasses; getExtendedSelection
	 * hands this set out directly.
	 */
	private Set<EObject> extendedSelection = new HashSet<EObject>();
	
	public ObjectView(MiaResource resource) {
		// The root holds a plain string, so convertValueToText reaches its last branch for it.
		super(new DefaultMutableTreeNode(" Instances"));

		// Decide what to show
		showEmptyLinksItem = new JCheckBoxMenuItem("Show empty links", false);
		// A clicked check box flips its state before its listener runs, so each listener simply
		// refreshes from the new state.
		showEmptyLinksItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateObjects();
			}
		});
		showInstancesMetaItem = new JCheckBoxMenuItem("Show instances type",
				false);
		// This option only changes labels, so it repaints nodes instead of rebuilding, and a
		// rebuild would collapse every expanded node.
		showInstancesMetaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateInstancesMeta(isShowInstancesMeta());
			}
		});
		sortInstancesItem = new JCheckBoxMenuItem("Sort instances", false);
		sortInstancesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateObjects();
			}
		});
		// Derived and transient links start shown; empty links, sorting and type suffixes start
		// off.
		showDerivedLinksItem = new JCheckBoxMenuItem("Show derived links", true);
		showDerivedLinksItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateObjects();
			}
		});
		showTransientLinksItem = new JCheckBoxMenuItem("Show transient links",
				true);
		showTransientLinksItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateObjects();
			}
		});

		// Create the popup menu
		popupMenu = new JPopupMenu();
		
		JMenuItem copyItem = new JMenuItem("Copy");
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionCopy();
			}
		});
		
		JMenu viewMenu = new JMenu("View");
		viewMenu.add(getMenuItemShowEmptyLinks());
		viewMenu.add(getMenuItemSortInstances());
		viewMenu.add(getMenuItemShowInstancesMeta());
		viewMenu.add(getMenuItemShowDerivedLinks());
		viewMenu.add(getMenuItemShowTransientLinks());
		
		popupMenu.add(copyItem);
		popupMenu.addSeparator();
		popupMenu.add(viewMenu);

		// The check boxes must exist before this call, since setViewRenderer reads the
		// instances-type box, and before setModel, whose rebuild reads the other boxes.
		setViewRenderer(new UML2ObjectRenderer());

		// Set the source of information
		setModel(resource);
		// Installs the renderer again and sets root visibility, key bindings and listeners; the
		// root stays hidden until a rebuild finds instances.
		setupListeners();
	}
	
	public JPopupMenu getMenuPopup() {
		return popupMenu;
	} 

	/**
	 * Subclasses reach the check boxes through these getters, and the is and set methods below go
	 * through them rather than through the fields.
	 */
	protected JCheckBoxMenuItem getMenuItemShowInstancesMeta() {
		return showInstancesMetaItem;
	}

	protected JCheckBoxMenuItem getMenuItemShowTransientLinks() {
		return showTransientLinksItem;
	}

	protected JCheckBoxMenuItem getMenuItemSortInstances() {
		return sortInstancesItem;
	}

	protected JCheckBoxMenuItem getMenuItemShowDerivedLinks() {
		return showDerivedLinksItem;
	}

	protected JCheckBoxMenuItem getMenuItemShowEmptyLinks() {
		return showEmptyLinksItem;
	}
	
	/**
	 * Returns the metaobject pointed by this view.
	 */
	public EClass getMetaObject() {
		return metaObject;
	}

	/**
	 * Returns the modisco model mapped to this view
	 */
	protected MiaResource getMiaModel() {
		return miaModel;
	}

	/**
	 * Copies the string representation of the selected object to the clipboard.
	 */
	protected void actionCopy() {
		// Copies the toString of whatever the node holds: an instance, a feature, a transient link
		// model or the root label. With several nodes selected only the first path counts, and
		// with none nothing is copied.
		Object object = getSelectedObject();
		if (object != null) {
			getToolkit().getSystemClipboard().setContents(
					new StringSelection(object.toString()), null);
		}
	}

	/**
	 * Adds one empty feature node per shown feature of object, sorted by name; values go under
	 * them only when the object's node is expanded. insertNodeInto lets tree listeners hear each
	 * insert.
	 */
	@SuppressWarnings("unchecked")
	protected void buildChildren(DefaultMutableTreeNode treeNode, EObject object) {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		EClass eClass = object.eClass();
		// Sorting a copy leaves the metaclass's own feature list untouched.
		List<EStructuralFeature> features = new ArrayList<EStructuralFeature>(eClass.getEAllStructuralFeatures());
		Collections.sort(features, new Comparator<EStructuralFeature>() {

			
			// Plain String order, so upper case sorts before lower case, e.g. "Name" before "age".
			public int compare(EStructuralFeature o1,
					EStructuralFeature o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		
		for (EStructuralFeature feature : features) {
			// && binds tighter than ||, so every reference passes but attributes pass only when
			// typed by an EClass. Plain data attributes therefore get no node, and every value
			// node below holds an EObject.
			if (feature instanceof EReference
					|| feature instanceof EAttribute
					&& ((EAttribute) feature).getEType() instanceof EClass) {

				// Read as: empty links shown, or single-valued and set, or many-valued and
				// non-empty. With empty links off, a many-valued feature holding [] or a
				// single-valued one holding null is skipped.
				boolean include = (isShowEmptyLinks() || !feature.isMany()
						&& object.eGet(feature) != null || feature.isMany()
						&& !((EList) object.eGet(feature)).isEmpty());
				if (include) {
					// Derived features are skipped only when Show derived links is off.
					if (isShowDerivedLinks() || !feature.isDerived()) {
						DefaultMutableTreeNode mutableTreeNode = new DefaultMutableTreeNode(feature);
						model.insertNodeInto(mutableTreeNode,
								treeNode, treeNode.getChildCount());
					}
				}
			}
		}
	}

	/**
	 * Fills a feature node with one node per value of feature on object, in list order unless
	 * sorting is on. A null single value yields no children, so the node stays a leaf.
	 */
	@SuppressWarnings("unchecked")
	protected void buildChildren(DefaultMutableTreeNode treeNode, EObject object, EStructuralFeature feature) {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		List<EObject> list = new ArrayList<EObject>();
		Object value = object.eGet(feature);
		if (value != null) {
			if (feature.isMany()) {
				list.addAll((EList) value);
			} else {
				// The cast to EObject holds because feature nodes are made only for references and
				// EClass-typed attributes.
				list.add((EObject) value);
			}
		}
		
		if (isSortInstances()) {
			Collections.sort(list, new Comparator<EObject>() {
				public int compare(EObject o1, EObject o2) {
					// Compares the same display strings used to sort the top-level instances.
					return MiaEcoreUtil.toString(o1).compareTo(MiaEcoreUtil.toString(o2));
				}
			});
		}
		
		for (EObject eObject : list) {
			DefaultMutableTreeNode mutableTreeNode = new DefaultMutableTreeNode(eObject);
			model.insertNodeInto(mutableTreeNode,
					treeNode, treeNode.getChildCount());
		}
	}

	/**
	 * Builds the children of the node underneath the tree.
	 * 
	 * @param event the expansion event of the node
	 */
	protected void ensureChildrenAreBuilt(TreeExpansionEvent event) {
		TreePath treePath = event.getPath();
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		boolean isStructureChanged = false;
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		// A feature or transient link node at odd path length was expanded, and its value children
		// are now visible. Each value without children gets its feature nodes, so it shows as
		// expandable. E.g. expanding "owner (1)" at path length 3 builds features under its one
		// value at length 4.
		if ((currentNode.getUserObject() instanceof EStructuralFeature || currentNode.getUserObject() instanceof TransientLinkModel)
				&& currentNode.getPath().length % 2 == 1) {
			for (Iterator<DefaultMutableTreeNode> i = Iterators.asIterator(currentNode.children()); i.hasNext();) {
				DefaultMutableTreeNode childNode = i.next();
				// A childless value node counts as unbuilt, so a value whose features were all
				// filtered out is built again on each expansion and stays empty.
				if (childNode.getChildCount() == 0) {
					EObject object = (EObject)childNode.getUserObject();					
					if(object != null) {
						buildChildren(childNode, object);						
						isStructureChanged = true;
					} else {
						System.out.println("Attribut non atteint : " + ((EStructuralFeature) currentNode.getUserObject()).getName() + " pour tant d'objets " + currentNode.getChildCount());
						System.out.println(currentNode);
						System.out.println(currentNode.children());
					}
				}
			}
		} else if (currentNode.getUserObject() instanceof EObject) {
			// An object node was expanded: each of its still-empty feature nodes gets value nodes,
			// one level ahead of what is displayed.
			EObject object = (EObject) currentNode.getUserObject();
			for (Iterator<DefaultMutableTreeNode> i = Iterators.asIterator(currentNode
					.children()); i.hasNext();) {
				DefaultMutableTreeNode childNode = i.next();
				if (childNode.getChildCount() == 0) {
					// Found a child node that is not built yet
					if(childNode.getUserObject() instanceof EStructuralFeature) {
						// A feature with no values stays empty and is tried again on later
						// expansions.
						buildChildren(childNode, object, (EStructuralFeature) childNode.getUserObject());
						isStructureChanged = true;
					} else if(childNode.getUserObject() instanceof TransientLinkModel) {
						// Transient link nodes are filled when they are created
					}
				}
			}
		}
		if (isStructureChanged) {
			// One event for the whole subtree makes the feature labels pick up their new child
			// counts.
			model.nodeStructureChanged(currentNode);
		}
	}

	/**
	 * Return the selected instance. Depending on the cell renderer, the user
	 * will either select directly an instance, or the attribute containing that
	 * instance in a non-root node.
	 */
	public EObject getSelectedInstance() {
		EObject selectedInstance = null;
		DefaultMutableTreeNode treeNode = getSelectedNode();
		if (treeNode != null) {
			Object object = treeNode.getUserObject();
			// A feature node resolves to its value only when it holds exactly one. With none or
			// several, the result stays null, as it does for the root and for transient link
			// nodes.
			if (object instanceof EStructuralFeature) {
				if (treeNode.getChildCount() == 1) {
					selectedInstance = (EObject) ((DefaultMutableTreeNode) treeNode
							.getChildAt(0)).getUserObject();
				}
			} else if (object instanceof EObject) {
				selectedInstance = (EObject) object;
			}
		}
		return selectedInstance;
	}

	protected DefaultMutableTreeNode getSelectedNode() {
		// With several paths selected, getSelectionPath returns the first one.
		TreePath path = getSelectionPath();
		return path == null ? null : (DefaultMutableTreeNode) path
				.getLastPathComponent();
	}

	/**
	 * Return the user object of the selected node.
	 */
	public Object getSelectedObject() {
		DefaultMutableTreeNode treeNode = getSelectedNode();
		return treeNode != null ? treeNode.getUserObject() : null;
	}

	public ObjectViewRenderer getViewRenderer() {
		return (ObjectViewRenderer) getCellRenderer();
	}

	public boolean isShowEmptyLinks() {
		return getMenuItemShowEmptyLinks().isSelected();
	}

	public boolean isShowInstancesMeta() {
		return getMenuItemShowInstancesMeta().isSelected();
	}

	public boolean isSortInstances() {
		return getMenuItemSortInstances().isSelected();
	}

	public boolean isShowDerivedLinks() {
		return getMenuItemShowDerivedLinks().isSelected();
	}

	public boolean isShowTransientLinks() {
		return getMenuItemShowTransientLinks().isSelected();
	}
	
	public void setMetaObject(EClass metaObject) {
		// Rebuilds only on a real change, except that null on either side always rebuilds. Setting
		// the same class twice rebuilds once, and setting null empties the tree.
		if(this.metaObject == null || metaObject == null || !this.metaObject.equals(metaObject)){
			this.metaObject = metaObject;
			updateObjects();			
		}
	}

	/**
	 * Searches only the top-level instance nodes and selects the first equal one, scrolling it
	 * into view. Deeper occurrences and unknown objects leave the selection unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void setSelectedObject(EObject object) {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

		for (Iterator<DefaultMutableTreeNode> iterator = Iterators
				.asIterator(root.children()); iterator.hasNext();) {
			DefaultMutableTreeNode current = iterator.next();
			// equals is called on the node's object, so a null argument never matches.
			if (current.getUserObject().equals(object)) {
				TreePath treePath = new TreePath(current.getPath());
				setSelectionPath(treePath);
				scrollPathToVisible(treePath);
				break;
			}
		}
	}

	/**
	 * Overloads JTree.setModel(TreeModel) without replacing the tree model. A new resource resets
	 * the metaclass to null, which rebuilds and empties the tree until setMetaObject is called.
	 */
	protected void setModel(MiaResource miaModel) {
		if(this.miaModel == null || miaModel == null || !this.miaModel.equals(miaModel)){
			this.miaModel = miaModel;
			setMetaObject(null);
		}
	}

	public void setShowEmptyLinks(boolean showEmptyLinks) {
		// setSelected does not fire the box's ActionEvent, so each setter triggers its own
		// refresh, and only when the value really changes.
		if(showEmptyLinks != isShowEmptyLinks()) {
			getMenuItemShowEmptyLinks().setSelected(showEmptyLinks);
			updateObjects();
		}
	}

	public void setShowInstancesMeta(boolean showInstancesMeta) {
		if(showInstancesMeta != isShowInstancesMeta()){
			getMenuItemShowInstancesMeta().setSelected(showInstancesMeta);				
			updateInstancesMeta(showInstancesMeta);
		}
	}

	public void setShowTransientLinks(boolean showTransientLinks) {
		if(showTransientLinks != isShowTransientLinks()){
			getMenuItemShowTransientLinks().setSelected(showTransientLinks);
			updateObjects();
		}
	}

	public void setSortInstances(boolean sortInstances) {
		if(sortInstances != isSortInstances()) {
			getMenuItemSortInstances().setSelected(sortInstances);
			updateObjects();
		}
	}

	public void setShowDerivedLinks(boolean showDerivedLinks) {
		if(showDerivedLinks != isShowDerivedLinks()){
			getMenuItemShowDerivedLinks().setSelected(showDerivedLinks);
			updateObjects();
		}
	}

	public void setViewRenderer(ObjectViewRenderer renderer) {
		// getViewRenderer casts the cell renderer back to ObjectViewRenderer, so the renderer has
		// to be installed through this method.
		setCellRenderer(renderer);
		getViewRenderer().setShowInstancesMeta(isShowInstancesMeta());
	}

	/**
	 * Update the tree from the current render option and perspective.
	 */
	protected void updateObjects() {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		// Children are removed without events; model.reload below announces the whole new tree at
		// once and collapses every expanded node.
		root.removeAllChildren();
		
		List<EObject> instances = Collections.emptyList();
		if(getMiaModel() != null && getMetaObject() != null) {
			// A profile adapter, when present, supplies the instances; otherwise the resource
			// lists all instances of the class. Either result goes into a new list, so sorting
			// never touches it.
			ProfiledMetaclassInstances profileAdapter = getMiaModel().getProfileAdapter();
			if(profileAdapter == null) {
				instances = new ArrayList<EObject>(getMiaModel().getAllInstancesOfClass(getMetaObject())); 
			} else {
				instances = new ArrayList<EObject>(profileAdapter.getInstances(getMetaObject(), false));
			}
			
			
			if (isSortInstances()) {
				Collections.sort(instances, new Comparator<EObject>() {
					public int compare(EObject o1, EObject o2) {
						return MiaEcoreUtil.toString(o1).compareTo(MiaEcoreUtil.toString(o2));				
					}
				});
			}
		}
		
		// The root row shows only when there are instances, so an empty view shows no lone "
		// Instances" label.
		setRootVisible(!instances.isEmpty());
		
		TreePath treePath = null;
		for (EObject instance : instances) {
			DefaultMutableTreeNode instanceNode = new DefaultMutableTreeNode(instance);
			model.insertNodeInto(instanceNode, root, root.getChildCount());
			// Only the feature nodes of each instance are built here; their values come on
			// expansion.
			buildChildren(instanceNode, instance);
			if(treePath == null) {
				treePath = new TreePath(instanceNode.getPath());
			}
		}
		model.reload();
		// The first instance is selected unless Ctrl is held, and the selection listener then
		// rebuilds the extended selection from it.
		if(treePath != null && !controlDown) {
			setSelectionPath(treePath);
		}
	}

	/**
	 * Registers listeners and key bindings each time it runs, so it is called once, from the
	 * constructor.
	 */
	private final void setupListeners() {
		setViewRenderer(new UML2ObjectRenderer());
		// Read by the Metal look and feel to draw angled lines between nodes.
		putClientProperty("JTree.lineStyle", "Angled");
		// Discontiguous selection lets Ctrl-clicks pick several nodes, which all feed the extended
		// selection.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setRootVisible(false);

		// Ctrl+X and Ctrl+C both copy, and only while the tree has focus; nothing is cut.
		KeyStroke copyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_X,
				ActionEvent.CTRL_MASK);

		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionCopy();
			}
		}, copyStroke, WHEN_FOCUSED);

		copyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);

		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionCopy();
			}
		}, copyStroke, WHEN_FOCUSED);

		addMouseListener(new DefaultMouseAdapter(){
			@Override
			public void mouseReleased(MouseEvent e) {
				// The popup opens only when the release is the platform's popup trigger.
				if (e.isPopupTrigger()) {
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
		
		addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				// Ctrl state is taken from every mouse and key press and release, so holding the
				// Ctrl key sets it even before any click.
				setControlDown(e.isControlDown());
			}
			@Override
			public void keyReleased(KeyEvent e) {
				setControlDown(e.isControlDown());
			}
		});
		
		addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent e) {
				// Transient link nodes arrive already filled, so adding them first means the build
				// step that follows sees them and leaves them alone.
				addTransientLinkNodes(e);
				ensureChildrenAreBuilt(e);
			}

			public void treeCollapsed(TreeExpansionEvent e) {
				// Does nothing
			}
		});
		
		getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Each selection change rebuilds the extended selection from the instances behind
				// the selected nodes.
				addToExtendedSelection(getSelectedInstances());
			}
		});
	}

	/**
	 * Only labels change, so the renderer flag is updated and every node is reported changed,
	 * which keeps expansion and selection and resizes rows to the new text.
	 */
	private final void updateInstancesMeta(boolean newValue) {
		getViewRenderer().setShowInstancesMeta(newValue);
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		TreeNode root = (TreeNode) getModel().getRoot();		
		refreshNodes(model, root);
	}

	/**
	 * Visits depth-first every built node, including those under collapsed parents.
	 */
	private final void refreshNodes(DefaultTreeModel model, TreeNode treeNode) {
		model.nodeChanged(treeNode);
		for(int i=0;i<treeNode.getChildCount();i++) {
			refreshNodes(model, treeNode.getChildAt(i));
		}
	}

	private void setControlDown(boolean controlDown) {
		if(this.controlDown != controlDown) {
			this.controlDown = controlDown;
		}
	}
	
	/**
	 * Without Ctrl the set is emptied and object is not added; with Ctrl it is added.
	 */
	public void addToExtendedSelection(EObject object) {
		if(!controlDown) {
			extendedSelection.clear();
		} else {
			extendedSelection.add(object);
		}
	}
	
	public void addToExtendedSelection(Collection<EObject> collection) {
		// Without Ctrl the set starts over. Then objects whose class equals the current metaclass
		// exactly are dropped, so the new selection replaces them while picks of other classes
		// made under Ctrl remain. E.g. Ctrl held, set {a1 of A, b1 of B}, metaclass B, new
		// selection [b2] gives {a1, b2}.
		if(!controlDown) {
			extendedSelection.clear();
		}
		if(getMetaObject() != null) {
			clearExtendedSelectionFor(getMetaObject());			
		}
		// Subclass instances and values from deeper nodes escape the exact-class removal above, so
		// they accumulate while Ctrl is held.
		extendedSelection.addAll(collection);
	}
	
	public void clearExtendedSelectionFor(EClass metaType) {
		for (Iterator<EObject> iterator = extendedSelection.iterator(); iterator.hasNext();) {
			EObject eObject = iterator.next();
			if(eObject.eClass().equals(metaType)) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Returns the set itself, so a caller's changes show up here and later selections show up for
	 * the caller.
	 */
	public Collection<EObject> getExtendedSelection() {
		return extendedSelection;
	}

	@Override
	public String convertValueToText(Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		String text = null;
		DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) value;
		Object userObject = mutableTreeNode.getUserObject();
		int pathCount = mutableTreeNode.getPath().length;

		// Feature nodes read as an optional "/" for derived features, then the name, then the
		// child count once built. A derived "owner" with 2 values shows "/owner (2)", and an
		// unbuilt one shows just "owner".
		if (userObject instanceof EStructuralFeature
				&& pathCount % 2 == 1) {
			StringBuilder builder = new StringBuilder();
			builder.append(((EStructuralFeature) userObject).isDerived() ? "/"
					: "");
			int childCount = mutableTreeNode.getChildCount();
			if (childCount > 0) {
				builder.append(((EStructuralFeature) userObject).getName()).append(" (").append(childCount).append(")");
			} else {
				builder.append(((EStructuralFeature) userObject).getName());
			}
			text = builder.toString();
		} else if (userObject instanceof EObject) {
			text = getTextForDisplay((EObject) userObject);
		}else if(userObject instanceof TransientLinkModel) {
			// Transient link labels already carry their count, set when the node was made.
			text = userObject.toString();
		} else {
			text = value.toString();
		}
		return text;
	}

	/**
	 * Subclasses can customize the way the instances of the tree are displayed here.
	 * @param eObject the instance to display
	 * @return the displayed text
	 */
	protected String getTextForDisplay(EObject eObject) {
		// A null or empty string becomes "anonymous". With types shown, an object of class Order
		// reads "anonymous (Order)" or "o1 (Order)".
		String text = MiaEcoreUtil.toString(eObject);
		if(text == null || text.length() == 0){
			if(getFont() != null) {
				// The italic font is set on the tree itself and stays for later rows.
				setFont(getFont().deriveFont(Font.ITALIC));
			}
			text = "anonymous";
		}
		
		if (isShowInstancesMeta()) {
			text = text + " (" + eObject.eClass().getName() + ")";
		}
		return text;
	}
	
	public List<EObject> getSelectedInstances() {
		// Applies getSelectedInstance's rule to each selected node in selection-path order,
		// dropping nodes that give no instance.
		List<EObject> instances = new ArrayList<EObject>();
		for (DefaultMutableTreeNode node : getSelectedNodes()) {
			EObject current = null;			
			if (node != null) {
				Object object = node.getUserObject();
				if(object instanceof EStructuralFeature) {
					if(node.getChildCount() == 1) {
						current = (EObject) ((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject();						
					}
				} else if(object instanceof EObject) {
					current = (EObject)object;
				}
			}
			if(current != null) {
				instances.add(current);
			}
		}
		
		return instances;		
	}
	
	protected List<DefaultMutableTreeNode> getSelectedNodes() {
		List<DefaultMutableTreeNode> selection = new ArrayList<DefaultMutableTreeNode>();
		// No selection returns an immutable empty list; otherwise the result is a new list the
		// caller may change.
		if(getSelectionPaths() == null) {
			return Collections.emptyList();
		}
		for (TreePath treePath : getSelectionPaths()) {
			if(treePath != null) {
				selection.add((DefaultMutableTreeNode) treePath
						.getLastPathComponent());	
			}
		}
		return selection;
	}
	
	/**
	 * For an expanded object node, appends one node per registered transient link that applies,
	 * labelled "name (count)" and filled at once with the linked objects. Feature and link nodes
	 * get none.
	 */
	@SuppressWarnings("unchecked")
	private void addTransientLinkNodes(TreeExpansionEvent e) {
		TreePath treePath = e.getPath();
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		boolean isStructureChanged = false;
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		if ( !(currentNode.getUserObject() instanceof EStructuralFeature || 
				currentNode.getUserObject() instanceof TransientLinkModel)) {
			if(currentNode.getUserObject() instanceof EObject) {
				EObject object = (EObject)currentNode.getUserObject();
				List transientLinks = ModelViewExtensionRegistry.INSTANCE.getTransientLinks();
				// Link nodes are added only while Show transient links is on. The last-child check,
				// made before any link node is added, keeps a repeated expansion from inserting them
				// again. isNeeded lets each link decline an object.
				if(transientLinks != null && isShowTransientLinks() && (currentNode.getChildCount() == 0 || !(((DefaultMutableTreeNode)currentNode.getLastChild()).getUserObject() instanceof TransientLinkModel))) {
					for (Iterator<TransientLink> iterator = transientLinks.iterator(); iterator.hasNext();) {
						TransientLink link = iterator.next();
						if(link.isNeeded(object)) {
							List allDerivedLink = link.getAdditionalDerivedLink(object);	
							// E.g. a link "callers" with 3 objects gives "callers (3)". The linked
							// objects get feature nodes only when this link node, at odd path
							// length, is expanded.
							TransientLinkModel linkModel = TransientLinkModel.getTransientLink(link.getLinkName() + " (" + allDerivedLink.size() + ")");
							DefaultMutableTreeNode mutableTreeNode = new DefaultMutableTreeNode(linkModel);
							model.insertNodeInto(mutableTreeNode,
									currentNode, currentNode.getChildCount());
							for (Iterator iterator2 = allDerivedLink.iterator(); iterator2.hasNext();) {
								// Each item is cast to EObject because ensureChildrenAreBuilt
								// later reads it as one.
								EObject linkedObject = (EObject) iterator2.next();
								model.insertNodeInto(new DefaultMutableTreeNode(linkedObject),
										mutableTreeNode, mutableTreeNode.getChildCount());
							}
						}
					}
				}
				if (isStructureChanged) {
					model.nodeStructureChanged(currentNode);
				}
			}
		}
	}
}
