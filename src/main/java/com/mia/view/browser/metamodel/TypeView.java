/*
 * Shows a metamodel definition as a Swing tree with three fixed groups: types, enumerations and
 * used metamodels. updateTypes empties the groups and fills them again, either as a package
 * hierarchy or as flat name-sorted lists, depending on the browser's showPackages flag. It then
 * reselects the element that was selected before the rebuild. initialize runs once from the
 * constructor, before the first updateTypes. It attaches the groups, the renderer, the popup
 * handling and EMF adapters that rebuild the tree whenever a root package changes. The popup
 * offers Copy and the view-mode choice, and a transfer carries the selected element's name as a
 * string.
 */
package com.mia.view.browser.metamodel;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.core.util.Iterators;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.MiaEcoreUtil;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EPackage;

/**
 * The TypeView is used for view in the tree of all the ecore modules included
 * in the metamodels as well a form better view of the metamodel types
 * 
 * 
 */
class TypeView extends BrowserTree {

    /**
     * Each group node is created once and never replaced. Rebuilds only remove its children, so
     * paths to the groups stay valid.
     */
    private final DefaultMutableTreeNode enumerationsNode;

    private final DefaultMutableTreeNode usedMetamodelsNode;

    private final DefaultMutableTreeNode typesNode = new DefaultMutableTreeNode("Types"); //$NON-NLS-1$

    /**
     * Order matters here: the group nodes must exist before initialize inserts them, and
     * updateTypes needs them in the tree along with the renderer.
     */
    public TypeView(MetaModelView browser) {
        super(browser);
        enumerationsNode = new DefaultMutableTreeNode("Enumerations"); //$NON-NLS-1$
        usedMetamodelsNode = new DefaultMutableTreeNode("Used Metamodels"); //$NON-NLS-1$
        initialize();
        updateTypes();
    }

    private DefaultMutableTreeNode getEnumerationsNode() {
        return enumerationsNode;
    }

    private DefaultMutableTreeNode getUsedMetamodelsNode() {
        return usedMetamodelsNode;
    }

    private DefaultMutableTreeNode getTypesNode() {
        return typesNode;
    }

    @Override
    protected Transferable createTransferable() {

        String name;
        // A null selection gives a null transferable, so nothing is transferred.
        Object selectedObject = getSelectedObject();
        if (selectedObject != null) {
            name = selectedObject.toString();
            // A package transfers its qualified name, another named element its simple name, and
            // any other object its toString.
            if (selectedObject instanceof EPackage) {
                name = MiaEcoreUtil.getQualifiedName(((EPackage) selectedObject));
            } else if (selectedObject instanceof ENamedElement) {
                name = ((ENamedElement) selectedObject).getName();
            }

            return new StringSelection(name);
        }
        return null;
    }

    /**
     * Does nothing for this view.
     * 
     * @param view
     *            the view to copy from
     */
    public void copyPropertiesFrom(TypeView view) {
    }

    @Override
    public void registerPopupItems(final JPopupMenu popup) {

        // The menu is built in a fixed order: Copy, a separator, the superclass's items, a
        // separator, then the View submenu.
        popup.add(createMenuItem("Copy", new ActionListener() { //$NON-NLS-1$
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        actionCopy();
                    }
                }));
        popup.addSeparator();
        super.registerPopupItems(popup);
        popup.addSeparator();
        // The initial check state of each radio item comes from the browser's current mode, so the
        // menu always matches the displayed layout.
        JMenuItem alphabeticItem = new JRadioButtonMenuItem("Alphabetic", !getBrowser().isShowPackages()); //$NON-NLS-1$
        alphabeticItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getBrowser().setShowPackages(false);
            }
        });
        JMenuItem packagesItem = new JRadioButtonMenuItem("Packages", getBrowser().isShowPackages()); //$NON-NLS-1$
        packagesItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getBrowser().setShowPackages(true);
            }
        });
        JMenu viewMenu = new JMenu("View"); //$NON-NLS-1$
        viewMenu.add(alphabeticItem);
        viewMenu.add(packagesItem);
        popup.add(viewMenu);

        // Grouping the two items makes them mutually exclusive. Adding them after they are placed
        // in the menu still works, because the group only affects their selected state.
        ButtonGroup typeGroup = new ButtonGroup();
        typeGroup.add(alphabeticItem);
        typeGroup.add(packagesItem);

    }

    /**
     * Returns the selected ENamedElement in the view
     */
    @Override
    public ENamedElement getSelectedModelElement() {
        // The method returns null when nothing is selected or when the selection is not an
        // ENamedElement.
        Object obj = getSelectedObject();
        ENamedElement namedElement = null;
        if (obj instanceof ENamedElement) {
            namedElement = (ENamedElement) obj;
        }
        return namedElement;
    }

    /**
     * 
     * @return the viewRenderer of the view
     */
    public TypeViewRenderer getViewRenderer() {
        // This cast throws ClassCastException if a renderer of another type was set directly
        // through setCellRenderer.
        return (TypeViewRenderer) getCellRenderer();
    }

    @Override
    public void setSelectedModelElement(ENamedElement modelElement) {

        // Classes and packages are searched under the types group, and enums under enumerations.
        // Any other element, such as a plain EDataType, selects nothing.
        if (modelElement instanceof EClass) {
            selectNode(getTypesNode(), modelElement);
        } else if (modelElement instanceof EEnum) {
            selectNode(getEnumerationsNode(), modelElement);
        } else if (modelElement instanceof EPackage) {
            selectNode(getTypesNode(), modelElement);
        } else if (modelElement instanceof MetamodelDefinition) {
            selectNode(getUsedMetamodelsNode(), modelElement);

        }
    }

    /**
     * @param viewRenderer
     *            the viewRenderer to set for this view
     */
    public void setViewRenderer(TypeViewRenderer viewRenderer) {
        setCellRenderer(viewRenderer);
    }

    protected void updateTypes() {
        // The selection is read before clearing, because removing the nodes loses it.
        ENamedElement selectedModelElement = getSelectedModelElement();
        DefaultMutableTreeNode nodeToSelect = null;

        final DefaultTreeModel model = (DefaultTreeModel) getModel();

        // clear all nodes
        getTypesNode().removeAllChildren();
        // removeAllChildren fires no model events, so the nodeStructureChanged call below is what
        // tells the tree about the removal.
        getEnumerationsNode().removeAllChildren();
        getUsedMetamodelsNode().removeAllChildren();
        model.nodeStructureChanged((TreeNode) model.getRoot());

        if (getMetaModelDefinition() != null) {
            DefaultMutableTreeNode foundNode = null;
            // add types for current metamodel

            if (getBrowser().isShowPackages()) {
                // In package mode the first root package whose subtree holds the selected element
                // provides the node to reselect.
                for (EPackage ePackage : getMetaModelDefinition().getRootEPackages()) {
                    DefaultMutableTreeNode packageNode = addPackageNodes(getTypesNode(), ePackage, selectedModelElement);
                    if (foundNode == null) {
                        foundNode = packageNode;
                    }
                }

            } else {

                // Flat mode puts every class and every non-enum data type into one list, because
                // enums go to their own group. Sorting with compareTo requires non-null names.
                List<EClassifier> types = new ArrayList<EClassifier>();
                for (EClass classifier : getMetaModelDefinition().getMetaObjects()) {
                    types.add(classifier);
                }
                for (EDataType classifier : getMetaModelDefinition().getDataTypes()) {
                    if (!(classifier instanceof EEnum)) {
                        types.add(classifier);
                    }
                }

                Collections.sort(types, new Comparator<EClassifier>() {

                    @Override
                    public int compare(EClassifier first, EClassifier second) {
                        return first.getName().compareTo(second.getName());
                    }
                });
                foundNode = addClassifierNodes(getTypesNode(), types.iterator(), selectedModelElement);
            }
            // A match found in an earlier group wins over any match in a later one.
            if (foundNode != null && nodeToSelect == null) {
                nodeToSelect = foundNode;
            }

            // add enumerations for current metamodel

            if (getBrowser().isShowPackages()) {
                for (EPackage ePackage : getMetaModelDefinition().getRootEPackages()) {
                    foundNode = addPackageTypeNodes(getEnumerationsNode(), ePackage, selectedModelElement);
                    if (foundNode != null && nodeToSelect == null) {
                        nodeToSelect = foundNode;
                    }
                }

            } else {

                // The enumerations are copied so that sorting does not reorder the definition's
                // own list.
                List<EEnum> enumList = new ArrayList<EEnum>(getMetaModelDefinition().getEnumerations());

                if (!enumList.isEmpty()) {
                    Collections.sort(enumList, new Comparator<EEnum>() {
                        @Override
                        public int compare(EEnum first, EEnum second) {
                            return first.getName().compareTo(second.getName());
                        }
                    });
                    foundNode = addClassifierNodes(getEnumerationsNode(), enumList.iterator(), selectedModelElement);
                    if (foundNode != null && nodeToSelect == null) {
                        nodeToSelect = foundNode;
                    }
                }
            }
            // add used metamodels for current metamodel
            List<MetamodelDefinition> usedMetamodels = getMetaModelDefinition().getUsedMetamodels();
            if (!usedMetamodels.isEmpty()) {
                foundNode = addUsedMetamodelNodes(getUsedMetamodelsNode(), usedMetamodels, selectedModelElement);
                if (foundNode != null && nodeToSelect == null) {
                    nodeToSelect = foundNode;
                }
            }
        }
        // All three groups are expanded after every rebuild, even when they are empty or no
        // definition is set.
        setExpandedState(new TreePath(getTypesNode().getPath()), true);
        setExpandedState(new TreePath(getEnumerationsNode().getPath()), true);
        setExpandedState(new TreePath(getUsedMetamodelsNode().getPath()), true);

        // If the previously selected element is no longer present, the tree is left with no
        // selection.
        if (nodeToSelect != null) {
            setSelectedNode(nodeToSelect);
        }
    }

    private final void initialize() {

        final DefaultTreeModel model = (DefaultTreeModel) getModel();

        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();

        // Each group is appended at the current child count, so the groups appear in the order
        // Types, Enumerations, Used Metamodels.
        model.insertNodeInto(getTypesNode(), root, root.getChildCount());
        model.insertNodeInto(getEnumerationsNode(), root, root.getChildCount());
        model.insertNodeInto(getUsedMetamodelsNode(), root, root.getChildCount());
        // With the root hidden, the three groups show as the top-level rows.
        setRootVisible(false);
        setShowsRootHandles(true);
        setViewRenderer(new TypeViewRenderer());

        addMouseListener(new DefaultMouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    // A popup with zero or one node selected first moves the selection to the row
                    // nearest the click, so the menu acts on that row. A multi-node selection is
                    // kept.
                    if (Iterators.size(getSelectedNodes()) <= 1) {
                        setSelectionPath(getClosestPathForLocation(e.getPoint().x, e.getPoint().y));
                    }

                    TypeView.this.showPopup(e);
                }
            }
        });

        // There is one adapter per root package, and any notification sent by a root package
        // object rebuilds the whole tree. Without a metamodel definition there are none.
        if (getMetaModelDefinition() == null) {
            return;
        }
        for (EPackage ePackage : getMetaModelDefinition().getRootEPackages()) {
            ePackage.eAdapters().add(new AdapterImpl() {

                @Override
                public void notifyChanged(Notification notification) {
                    updateTypes();

                }
            });
        }

    }

    /**
     * The search stops at the first match. If nothing matches, the current selection is left
     * unchanged.
     */
    private final void selectNode(TreeNode rootNode, ENamedElement element) {
        selectNodeRecursively(rootNode, element);
    }

    private final boolean selectNodeRecursively(TreeNode existingNode, ENamedElement element) {

        DefaultMutableTreeNode treeNode;
        Iterator it = Iterators.asIterator(existingNode.children());
        while (it.hasNext()) {
            treeNode = (DefaultMutableTreeNode) it.next();
            // Every node's user object must be non-null here, or equals throws.
            if (treeNode.getUserObject().equals(element)) {
                setSelectedNode(treeNode);
                return true;
            }
            // A node whose user object is a Map.Entry also matches when the entry's value equals
            // the element.
            if (treeNode.getUserObject() instanceof Map.Entry) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) treeNode.getUserObject();

                if (entry.getValue().equals(element)) {
                    setSelectedNode(treeNode);
                    return true;
                }

            }
            // The search is depth-first: a match found in a child's subtree returns true straight
            // up the chain before any later sibling is visited.
            if (selectNodeRecursively(treeNode, element)) {
                return true;
            }

        }
        return false;

    }

    /**
     * toString gives the element's name instead of the EMF object's default string. JTree's
     * convertValueToText uses that string, for example when navigating by typed prefix.
     */
    class NamedDefaultMutableTreeNode extends DefaultMutableTreeNode {

        @Override
        public String toString() {
            String ret = null;
            if (getUserObject() instanceof ENamedElement) {
                ret = ((ENamedElement) getUserObject()).getName();
            } else {
                ret = super.toString();
            }
            return ret;
        }

        public NamedDefaultMutableTreeNode(Object element) {
            super(element);

        }

    }

    /**
     * One node is appended per classifier, in iterator order. insertNodeInto fires an insertion
     * event for each. The node returned is matched by identity (==), not equals. If the iterator
     * yields the same element twice, the later node is returned, and a null selectedModelElement
     * returns null. Every item must be an EClassifier, or the cast fails.
     */
    private final DefaultMutableTreeNode addClassifierNodes(DefaultMutableTreeNode parentNode, Iterator it,
            ENamedElement selectedModelElement) {
        DefaultTreeModel model = (DefaultTreeModel) getModel();

        NamedDefaultMutableTreeNode selectedNode = null;
        while (it.hasNext()) {
            EClassifier classifier = (EClassifier) it.next();
            NamedDefaultMutableTreeNode newChild = new NamedDefaultMutableTreeNode(classifier);
            model.insertNodeInto(newChild, parentNode, parentNode.getChildCount());
            if (selectedModelElement != null && classifier == selectedModelElement) {
                selectedNode = newChild;
            }

        }
        return selectedNode;
    }

    /**
     * Builds the types-group subtree for one package, leaving out enums because they belong to the
     * enumerations group. It returns the node of a matching classifier, never the node of the
     * package itself.
     */
    private final DefaultMutableTreeNode addPackageNodes(DefaultMutableTreeNode parentNode, EPackage ePackage,
            ENamedElement selectedModelElement) {

        final DefaultTreeModel model = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode selectedNode = null;
        List<EClassifier> classifiers = new ArrayList<EClassifier>(ePackage.getEClassifiers());
        Iterator<EClassifier> classifiersItA = classifiers.iterator();
        while (classifiersItA.hasNext()) {
            EClassifier classifier = classifiersItA.next();
            if (classifier instanceof EEnum) {
                classifiersItA.remove();
            }
        }

        NamedDefaultMutableTreeNode newChild = null;
        // A package gets a node only if it has non-enum classifiers or subpackages. For example, a
        // leaf package holding only enums gets no node. Both later branches require one of these
        // same conditions, so newChild is non-null wherever it is used below.
        if (!classifiers.isEmpty() || ePackage.getESubpackages().size() != 0) {
            newChild = new NamedDefaultMutableTreeNode(ePackage);
            model.insertNodeInto(newChild, parentNode, parentNode.getChildCount());
        }
        if (!classifiers.isEmpty()) {

            // safeCompare sorts classifiers with null names before named ones instead of throwing.
            Collections.sort(classifiers, new Comparator<EClassifier>() {
                @Override
                public int compare(EClassifier first, EClassifier second) {
                    return safeCompare(first.getName(), second.getName());
                }
            });

            selectedNode = addClassifierNodes(newChild, classifiers.iterator(), selectedModelElement);

        }

        if (ePackage.getESubpackages().size() != 0) {
            List<EPackage> ePackages = new ArrayList<EPackage>(ePackage.getESubpackages());

            Collections.sort(ePackages, new Comparator<EPackage>() {
                @Override
                public int compare(EPackage first, EPackage second) {
                    return safeCompare(first.getName(), second.getName());
                }
            });

            for (EPackage subPackage : ePackages) {

                // Subpackages are nested under this package's node, visited in name order.
                DefaultMutableTreeNode node = addPackageNodes(newChild, subPackage, selectedModelElement);

                // A match among this package's own classifiers wins over one found in a
                // subpackage.
                if (selectedNode == null) {
                    selectedNode = node;
                }
            }
        }

        return selectedNode;

    }

    /**
     * Appends a node for each used metamodel and recursively nests that metamodel's own used
     * metamodels beneath it. A metamodel used by several others therefore appears once under each
     * of them. The returned node is the first one in traversal order that is identical to the
     * selected element.
     */
    private DefaultMutableTreeNode addUsedMetamodelNodes(DefaultMutableTreeNode root, List<MetamodelDefinition> usedMetamodels,
            ENamedElement selectedModelElement) {

        final DefaultTreeModel model = (DefaultTreeModel) getModel();
        NamedDefaultMutableTreeNode newChild = null;
        DefaultMutableTreeNode selectedNode = null;
        if (!usedMetamodels.isEmpty()) {
            for (MetamodelDefinition metamodelDefinition : usedMetamodels) {
                newChild = new NamedDefaultMutableTreeNode(metamodelDefinition);
                model.insertNodeInto(newChild, root, root.getChildCount());
                if (selectedNode == null && metamodelDefinition == selectedModelElement) {
                    selectedNode = newChild;
                }
                if (!metamodelDefinition.getUsedMetamodels().isEmpty()) {
                    DefaultMutableTreeNode node = addUsedMetamodelNodes(newChild, metamodelDefinition.getUsedMetamodels(), selectedModelElement);
                    if (selectedNode == null) {
                        selectedNode = node;
                    }
                }

            }

        }
        return selectedNode;
    }

    /**
     * Mirrors addPackageNodes but keeps only enums, building the enumerations-group subtree. A
     * package with subpackages still gets a node even when no enum lies below it. For example, a
     * root whose only subpackage holds just classes appears here as an empty package node.
     */
    private DefaultMutableTreeNode addPackageTypeNodes(DefaultMutableTreeNode parentNode, EPackage ePackage,
            ENamedElement selectedModelElement) {
        final DefaultTreeModel model = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode selectedNode = null;
        List<EClassifier> classifiers = new ArrayList<EClassifier>(ePackage.getEClassifiers());
        Iterator<EClassifier> classifiersItA = classifiers.iterator();
        while (classifiersItA.hasNext()) {
            EClassifier classifier = classifiersItA.next();
            if (!(classifier instanceof EEnum)) {
                classifiersItA.remove();
            }
        }

        NamedDefaultMutableTreeNode newChild = null;
        if (!classifiers.isEmpty() || ePackage.getESubpackages().size() != 0) {
            newChild = new NamedDefaultMutableTreeNode(ePackage);
            model.insertNodeInto(newChild, parentNode, parentNode.getChildCount());
        }
        if (!classifiers.isEmpty()) {

            Collections.sort(classifiers, new Comparator<EClassifier>() {

                @Override
                public int compare(EClassifier first, EClassifier second) {
                    // Unlike the types subtree, this sort uses compareTo directly, so every enum
                    // and subpackage name must be non-null.
                    return first.getName().compareTo(second.getName());
                }

            });
            selectedNode = addClassifierNodes(newChild, classifiers.iterator(), selectedModelElement);
        }

        if (ePackage.getESubpackages().size() != 0) {
            List<EPackage> ePackages = new ArrayList<EPackage>(ePackage.getESubpackages());

            Collections.sort(ePackages, new Comparator<EPackage>() {

                @Override
                public int compare(EPackage first, EPackage second) {
                    return first.getName().compareTo(second.getName());
                }

            });

            for (EPackage subPackage : ePackages) {

                DefaultMutableTreeNode node = addPackageTypeNodes(newChild, subPackage, selectedModelElement);

                // A match among this package's own enums wins over one found in a subpackage.
                if (selectedNode == null) {
                    selectedNode = node;
                }
            }
        }

        return selectedNode;

    }

    /**
     * Compares safely two Strings
     * 
     * @param s1
     * @param s2
     * @return the value 0 if s1 is equal to s2 or both are null; a value less
     *         than 0 if s1 is null or before s2; and a value greater than 0 if
     *         s2 is null or s1 is after s2
     */
    protected static final int safeCompare(String s1, String s2) {
        // Examples: safeCompare(null, "A") is -1, safeCompare("A", null) is 1, and
        // safeCompare("B", "A") is positive through String.compareTo.
        int result;
        if (s1 == null && s2 == null) {
            result = 0;
        } else if (s1 == null) {
            result = -1;
        } else if (s2 == null) {
            result = 1;
        } else {
            result = s1.compareTo(s2);
        }
        return result;
    }

}
