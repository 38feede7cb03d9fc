package com.mia.view.browser.metamodel;

import com.mia.core.util.Iterators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The class is responsible for presentation of regular links of a meta model. 
 */
class RegularLinkView extends LinkView	{
	/** the links node */
	private DefaultMutableTreeNode linksNode;
	/** the parents node */
	private DefaultMutableTreeNode parentsNode;
	/** the children node */
	private DefaultMutableTreeNode childrenNode;
	
	/**
	 * Constructs the view.
	 */
	public RegularLinkView(MetaModelView owner)	{
		super(owner);
	}

	/**
	 * Returns the links node.
	 * 
	 * @return the links node
	 */
	private DefaultMutableTreeNode getLinksNode() {
		return linksNode;
	}

	/**
	 * @return the parentsNode
	 */
	private DefaultMutableTreeNode getParentsNode() {
		return parentsNode;
	}
	
	/**
	 * @return the <code>childrenNode</code>
	 */
	private DefaultMutableTreeNode getChildrenNode() {
		return childrenNode;
	}

	/**
	 * Initializes the tree view.
	 * 
	 * @see LinkView#initialize()
	 */
	@Override
	protected void initialize()	{
		super.initialize();
		
		parentsNode = new DefaultMutableTreeNode("Parents");
		linksNode = new DefaultMutableTreeNode("Links");
		childrenNode = new DefaultMutableTreeNode("Children");
		setCellRenderer(new RegularLinkViewRenderer());

		DefaultTreeModel model = (DefaultTreeModel) getModel();		
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		// The groups go under the root in the order Parents, Children, Links, which is the order
		// in which they are shown.
		model.insertNodeInto(getParentsNode(), root, root.getChildCount());
		model.insertNodeInto(getChildrenNode(), root, root.getChildCount());
		model.insertNodeInto(getLinksNode(), root, root.getChildCount());	
	}

	/**
	 * Browses to the classifier selected in the view.
	 */
	@Override
	protected void actionBrowse()	{
		// Does nothing when the selection yields no classifier, for example a group node or an
		// attribute of a data type.
		EClassifier type = getSelectedRefClassifier();
		if (type != null)
			getBrowser().goTo(type);
	}
	
	/**
	 * Copies a state of input view to this one.
	 * 
	 * @param view view to be copyied
	 */
	@Override
	public void copyPropertiesFrom(LinkView view)	{
		// Only the expansion of the three groups is copied. Any other kind of view is ignored.
		if (view instanceof RegularLinkView)	{
			// parents
			setExpandedState(new TreePath(getParentsNode().getPath()), view.isExpanded(new TreePath(((RegularLinkView) view).getParentsNode().getPath())));
			// children
			setExpandedState(new TreePath(getChildrenNode().getPath()), view.isExpanded(new TreePath(((RegularLinkView) view).getChildrenNode().getPath())));
			// links
			setExpandedState(new TreePath(getLinksNode().getPath()), view.isExpanded(new TreePath(((RegularLinkView) view).getLinksNode().getPath())));
		}
	}
	
	/**
	 * Sets a diagram object, that is analysed by the view.
	 * 
	 * @see LinkView#setENamedElement(ENamedElement)
	 */
	@Override
	public void setENamedElement(ENamedElement element)	{
		// The tree is rebuilt only when the element changes. A null element, or no current
		// element, always forces a rebuild.
		if ((getRefModelElement() == null) || (element == null) || !getRefModelElement().equals(element))	{
			// update element
			setRefModelElement(element);
			((RegularLinkViewRenderer) getCellRenderer()).setModelElement(element);
			// refresh content of tree view
			updateLinks();
		}			
		
	}
	
	/**
	 * Registers the items of the popup menu.
	 */
	@Override
	public void registerPopupItems(JPopupMenu menu)	{
		// copy
		menu.add(createMenuItem("Copy", new ActionListener() {
			public void actionPerformed(ActionEvent event)	{
				actionCopy();
			}		
		}));
		// Browse
		menu.add(createMenuItem("Browse", new ActionListener() {
			public void actionPerformed(ActionEvent event)	{
				actionBrowse();
			}		
		}));
		menu.addSeparator();
		super.registerPopupItems(menu);
		
		// create menu items
		// parents
		menu.addSeparator();
		final JCheckBoxMenuItem showParentsItem = new JCheckBoxMenuItem("Show all parents", getBrowser().isShowAllParents());
		showParentsItem.addActionListener(new ActionListener() {				
			public void actionPerformed(ActionEvent event)	{
				getBrowser().setShowAllParents(showParentsItem.isSelected());
			}
		});

		// children
		final JCheckBoxMenuItem showChildrenItem = new JCheckBoxMenuItem("Show all children", getBrowser().isShowAllChildren());
		showChildrenItem.addActionListener(new ActionListener() {				
			public void actionPerformed(ActionEvent event)	{
				getBrowser().setShowAllChildren(showChildrenItem.isSelected());
			}
		});

		// links
		final JCheckBoxMenuItem showLinksItem = new JCheckBoxMenuItem("Show inherited links", getBrowser().isShowAllLinks());
		showLinksItem.addActionListener(new ActionListener() {				
			public void actionPerformed(ActionEvent event)	{
				getBrowser().setShowAllLinks(showLinksItem.isSelected());
			}
		});

		// derived
		final JCheckBoxMenuItem showDerivedItem = new JCheckBoxMenuItem("Show derived links", getBrowser().isShowDerivedLinks());
		showDerivedItem.addActionListener(new ActionListener() {				
			public void actionPerformed(ActionEvent event)	{
				getBrowser().setShowDerivedLinks(showDerivedItem.isSelected());
			}
		});

		// create view menu
		JMenu viewMenu = new JMenu("View");
		viewMenu.add(showParentsItem);
		viewMenu.add(showChildrenItem);
		viewMenu.add(showLinksItem);
		viewMenu.add(showDerivedItem);
		menu.add(viewMenu);
	}
	
	/**
	 * Returns the class, the enum or the reference type selected in the view, if exists. 
	 * 
	 * @return the class, enum or reference type or null
	 */
	@Override
	public EClassifier getSelectedRefClassifier()	{
		// Attributes yield only class or enum types, so an attribute of a data type gives null.
		// References always yield their type.
		Object result = getSelectedObject();
		if (result instanceof EClass)
			return (EClass) result;
		else if (result instanceof EAttribute)	{
			EAttribute attr = (EAttribute) result;
			if (attr.getEType() instanceof EClass)
				return (EClass) attr.getEType();
			else if (attr.getEType() instanceof EEnum)
				return (EEnum) attr.getEType();
			else
				return null;
		}
		else if (result instanceof EReference)	{
			return ((EReference) result).getEType();
		}

		return null;
		
	}
	
	/**
	 * Updates links of the view.
	 */
	@Override
	protected void updateLinks()	{
		// store currently selected link
		Object link = getSelectedObject();
		DefaultMutableTreeNode selectedNode = null;		
		
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		// store an empty flag, used to unfold new tree structure
		boolean unfold = (getParentsNode().getChildCount() == 0) && (getChildrenNode().getChildCount() == 0) && (getLinksNode().getChildCount() == 0);
		// store structural nodes
		boolean parentOpened = isExpanded(new TreePath(getParentsNode().getPath()));
		boolean childrenOpened = isExpanded(new TreePath(getChildrenNode().getPath()));
		boolean linksOpened = isExpanded(new TreePath(getLinksNode().getPath()));
		
		// remove all groups - parents, children and links - and clear their subnodes
		getParentsNode().removeAllChildren();
		getChildrenNode().removeAllChildren();
		getLinksNode().removeAllChildren();
		
		// remove all nodes
		MutableTreeNode root = (MutableTreeNode) model.getRoot();
		// A group without a parent is already detached, for example Parents and Children after an
		// enum was shown. removeNodeFromParent needs a parent.
		if (!getParentsNode().isRoot())
			model.removeNodeFromParent(getParentsNode());
		if (!getChildrenNode().isRoot())
			model.removeNodeFromParent(getChildrenNode());
		if (!getLinksNode().isRoot())
			model.removeNodeFromParent(getLinksNode());
		model.nodeStructureChanged(root);
		
		// For anything that is neither a class nor an enum, all groups stay detached and the root
		// is left empty.
		if (getENamedElement() instanceof EClass)	{
			// insert all links nodes
			model.insertNodeInto(getParentsNode(), root, root.getChildCount());
			model.insertNodeInto(getChildrenNode(), root, root.getChildCount());
			model.insertNodeInto(getLinksNode(), root, root.getChildCount());	
			getLinksNode().setUserObject("Links");
			
			// create EClass nodes
			selectedNode = createClassNodes((EClass) getENamedElement(), link);
		}// end if
		else if (getENamedElement() instanceof EEnum)	{
			// insert only attributes of enumerated values
			model.insertNodeInto(getLinksNode(), root, root.getChildCount());
			// Enums reuse the Links group, relabelled, to hold their literals.
			getLinksNode().setUserObject("Values");
			
			// create EEnum nodes
			selectedNode = createEnumNodes((EEnum) getENamedElement(), link);
		}
		
		// expand only opened nodes	
		setExpandedState(new TreePath(getParentsNode().getPath()), unfold || parentOpened);
		setExpandedState(new TreePath(getChildrenNode().getPath()), unfold || childrenOpened);
	    setExpandedState(new TreePath(getLinksNode().getPath()), unfold || linksOpened);
	
	    // if any node is selected activate it
	    if (selectedNode != null)
	    	setSelectedNode(selectedNode);
	}

	/**
	 *Creates {@code EClass} nodes :<br>
	 *- parents
	 *- children
	 *- links
	 * 
	 * @param clazz input class
	 * @param link object to be selected 
	 * @return the node with link or null if doesn't exists.
	 */
	private DefaultMutableTreeNode createClassNodes(EClass clazz, Object link)	{
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		// Receives the node of the previously selected object. A match in a later group overrides
		// an earlier one.
		DefaultMutableTreeNode selectedNode = null;
		
		// create parents nodes
		List<EClass> parents = Collections.emptyList();
		// A null class leaves all three groups empty.
		if (clazz != null)	{
			if (getBrowser().isShowAllParents())
				parents = clazz.getEAllSuperTypes();
			else
				parents = clazz.getESuperTypes();
		}
		
	    for (EClass parent : parents) {
	    	DefaultMutableTreeNode item = new DefaultMutableTreeNode(parent);
	    	// Each parent goes in at index 0, so the list is shown reversed: supertypes [A, B]
	    	// appear as B, A.
	    	model.insertNodeInto(item, getParentsNode(), 0);
	    	// find node to be selected
	    	if ((link != null) && parent.equals(link))
	    		selectedNode = item;
	    }
	
	    // create children nodes
	    Set<EClass> children = Collections.emptySet();
		if (clazz != null)	{
			if (getBrowser().isShowAllChildren())
				children = findAllSubclasses(clazz);
			else
				children = findDirectSubclasses(clazz);
		}
	    // Children come from a name-sorted set, so they are appended in name order.
	    int i = 0;
	    for (EClass child : children) {
	    	DefaultMutableTreeNode item = new DefaultMutableTreeNode(child);
	    	model.insertNodeInto(item, getChildrenNode(), i);
	    	// find node to be selected
	    	if ((link != null) && child.equals(link))
	    		selectedNode = item;
	    	i++;
	    }
	    
	    // create links nodes
	    List<EStructuralFeature> features = new ArrayList<EStructuralFeature>();
		if (clazz != null)	{
			// Show inherited picks all features over the class's own ones. With derived links
			// hidden, only changeable features are kept.
			if (getBrowser().isShowAllLinks() && getBrowser().isShowDerivedLinks())
				Iterators.addAll(features, clazz.getEAllStructuralFeatures().iterator());
			else if (getBrowser().isShowAllLinks() && !getBrowser().isShowDerivedLinks())
				Iterators.addAll(features, filterChangeable(clazz.getEAllStructuralFeatures()).iterator());
			else if (!getBrowser().isShowAllLinks() && getBrowser().isShowDerivedLinks())
				Iterators.addAll(features, clazz.getEStructuralFeatures().iterator());
			else
				Iterators.addAll(features, filterChangeable(clazz.getEStructuralFeatures()).iterator());
			
			// sort features
			Collections.sort(features, new Comparator<EStructuralFeature>() {
				public int compare(EStructuralFeature o1, EStructuralFeature o2)	{
					return o1.getName().compareTo(o2.getName()); 
				}
			});
		}
	    
	    i = 0;
	    for (EStructuralFeature feature : features) {
	    	DefaultMutableTreeNode item = new DefaultMutableTreeNode(feature);
	    	model.insertNodeInto(item, getLinksNode(), i);
	    	// find node to be selected
	    	if ((link != null) && feature.equals(link))
	    		selectedNode = item;
	    	i++;
	    }
	    
	    return selectedNode;
	}
	
	/**
	 * Creates {@code EEnum} nodes with attributes of element.
	 * 
	 * @param enumeration input enumeration
	 * @param link object to be selected 
	 * @return the node with link or null if doesn't exists.
	 */
	private DefaultMutableTreeNode createEnumNodes(EEnum enumeration, Object link)	{
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode selectedNode = null;
		
	    for (EEnumLiteral literal : enumeration.getELiterals()) {
	    	DefaultMutableTreeNode item = new DefaultMutableTreeNode(literal);
	    	// Literals are appended in declaration order, unsorted.
	    	model.insertNodeInto(item, getLinksNode(), getLinksNode().getChildCount());
	    	// find node to be selected
	    	if ((link != null) && literal.equals(link))
	    		selectedNode = item;
	    }
 
		return selectedNode;
	}

	/**
	 * Filters non-changeable features.
	 * 
	 * @param list list of features
	 * @return filtered list of features
	 */
	private List<EStructuralFeature> filterChangeable(List<EStructuralFeature> list)	{
		// A new list is built; the list passed in is not modified.
		List<EStructuralFeature> filtered = new ArrayList<EStructuralFeature>();
		for (EStructuralFeature feature : list)
			if (feature.isChangeable())
				filtered.add(feature);
		
		return filtered;
	}
	/**
	 * Finds only direct subclasses of <code>clazz</code>
	 * 
	 * @param clazz {@code EClass} instance
	 * @return set of direct child classes
	 */
	private Set<EClass> findDirectSubclasses(EClass clazz)	{
		// prepare result set sorted by the name
		Set<EClass> result = new TreeSet<EClass>(new Comparator<EClass>() {
			// Classes compare by name only, so two classes with the same name count as one and
			// only the first found is kept.
			public int compare(EClass o1, EClass o2)	{
				return o1.getName().compareTo(o2.getName());
			}
		});

		// collect classes having clazz as a direct super type
		for (Object element : getBrowser().getMetaModelDefinition().getMetaObjects())
			if (((EClass) element).getESuperTypes().contains(clazz))
				result.add((EClass) element);

		return result;
	}
	
	/**
	 * Finds all subclasses of <code>clazz</code>
	 * 
	 * @param clazz {@code EClass} instance
	 * @return set of all child classes
	 */
	private Set<EClass> findAllSubclasses(EClass clazz)	{
		// prepare result set sorted by the name
		Set<EClass> result = new TreeSet<EClass>(new Comparator<EClass>() {
			// Same name-only comparison as for direct subclasses.
			public int compare(EClass o1, EClass o2)	{
				return o1.getName().compareTo(o2.getName());
			}
		});

		// collect classes having clazz among all their super types
		for (Object element : getBrowser().getMetaModelDefinition().getMetaObjects())
			if (((EClass) element).getEAllSuperTypes().contains(clazz))
				result.add((EClass) element);

		return result;
	}
}
