/*
 * Shows, under an "External Links" node of a Swing tree, the inter-model references whose owners
 * belong to the selected metamodel, with one node per owner. setENamedElement triggers
 * updateLinks, which detaches, empties and rebuilds that node. addLinkNodes fills it from a map
 * that collectWeavingReferences builds by walking the composite metamodel definition and its
 * nested composites. The previous selection is restored when the same owner or reference
 * reappears. The external node's expanded state carries over between rebuilds, and between views
 * through copyPropertiesFrom.
 */
package com.mia.view.browser.metamodel;

import com.mia.openapi.reflect.RefCompositeMetaModel;
import com.mia.openapi.reflect.RefIMetaModel;
import com.mia.openapi.reflect.RefInterModelReference;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.eclipse.emf.ecore.ENamedElement;

@Deprecated
public class InterModelLinkView extends LinkView {

	/**
	 * Created lazily by its getter because initialize runs from the LinkView constructor, before
	 * this subclass's own construction finishes; the same node is reused across rebuilds rather
	 * than replaced.
	 */
	private DefaultMutableTreeNode externalLinksNode;

    public InterModelLinkView(MetaModelView browser) {
        super(browser);
    }

	/**
	 * Transfers only the expansion of the external links node, and only when the source is also an
	 * InterModelLinkView; any other source is ignored.
	 */
	public void copyPropertiesFrom(LinkView view) {
		if (view instanceof InterModelLinkView)
			setExpandedState(new TreePath(getExternalLinksNode().getPath()), view.isExpanded(new TreePath(((InterModelLinkView) view).getExternalLinksNode().getPath())));
	}

	@Override
	protected void initialize() {
		super.initialize();
	    setCellRenderer(new InterModelLinkViewRenderer());
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		model.insertNodeInto(getExternalLinksNode(), root, root.getChildCount());
	}

	private DefaultMutableTreeNode getExternalLinksNode() {
		if (externalLinksNode == null)
			externalLinksNode = new DefaultMutableTreeNode("External Links");
		return externalLinksNode;
	}

	public void setENamedElement(ENamedElement modelElement) {
		// A null argument always rebuilds, so clearing the element empties the tree even when
		// nothing was set before.
		if (getRefModelElement() == null || modelElement == null || !getRefModelElement().equals(modelElement)) {
			setRefModelElement(modelElement);
			updateLinks();
		}
    }

	protected void updateLinks() {

		Object old = getSelectedObject();
		DefaultMutableTreeNode reselect = null;

		DefaultTreeModel model = (DefaultTreeModel) getModel();

		// True when the node was empty, so a first fill opens it; otherwise the user's previous
		// expansion is kept.
		boolean refreshExpanding = getExternalLinksNode().getChildCount() == 0;
		boolean wasExpanded= isExpanded(new TreePath(getExternalLinksNode().getPath()));

		getExternalLinksNode().removeAllChildren();
		MutableTreeNode root = (MutableTreeNode) model.getRoot();
		// isRoot is false once the node has a parent, so it is detached only when attached; it is
		// reinserted below only for RefIMetaModel elements, leaving the tree empty otherwise.
		if (!getExternalLinksNode().isRoot())
			model.removeNodeFromParent(getExternalLinksNode());
		model.nodeStructureChanged(root);

		if (getENamedElement() instanceof RefIMetaModel) {
			//External Model
			model.insertNodeInto(getExternalLinksNode(), root, root.getChildCount());
			getExternalLinksNode().setUserObject("External Links");
			reselect  = addLinkNodes((RefMetaModel) getENamedElement(), old);
		}

		setExpandedState(new TreePath(getExternalLinksNode().getPath()), refreshExpanding || wasExpanded);

		// Selection is restored only when the old selected object equals an owner or link in the
		// rebuilt tree.
		if (reselect != null)
			setSelectedNode(reselect);

	}

	private DefaultMutableTreeNode addLinkNodes(RefMetaModel modelElement, Object old) {

		DefaultTreeModel model = (DefaultTreeModel) getModel();

		DefaultMutableTreeNode reselect = null;

		// A HashMap, so owner nodes appear in hash order rather than sorted.
		Map<RefMetaObject, List<RefInterModelReference>> map= new HashMap<RefMetaObject, List<RefInterModelReference>>();

		collectWeavingReferences((RefCompositeMetaModel) getMetaModelDefinition(), modelElement, map);

		for (Map.Entry<RefMetaObject, List<RefInterModelReference>> entry : map.entrySet()) {

			RefMetaObject owner = entry.getKey();

			DefaultMutableTreeNode parent = new DefaultMutableTreeNode(owner);
			model.insertNodeInto(parent, getExternalLinksNode(), getExternalLinksNode().getChildCount());

			// If the old selection matches several nodes, the last one inserted wins.
			if (old != null && owner.equals(old))
				reselect = parent;

			for (RefInterModelReference link : entry.getValue()) {

				DefaultMutableTreeNode node = new DefaultMutableTreeNode(link);
				model.insertNodeInto(node, parent, parent.getChildCount());
			    if (old != null && link.equals(old))
			        reselect = node;

			}

	    	// Each owner node is expanded so its references show right away.
	    	setExpandedState(new TreePath(parent.getPath()), true);

	    }

		return reselect;
	}

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void collectWeavingReferences(RefCompositeMetaModel compMM, RefMetaModel metamodel, Map<RefMetaObject, List<RefInterModelReference>> map) {

    	// The raw double cast types the returned list; only references whose owner lives in the
    	// given metamodel are kept, grouped by owner.
    	for (RefInterModelReference weaving : (List<RefInterModelReference>) (List) compMM.getWeavingReferences()) {

    		if (weaving.getOwner().getMetaModel().equals(metamodel)) {
	    		List<RefInterModelReference> weavings = map.get(weaving.getOwner());
	    		if (weavings == null) {
	    			weavings = new ArrayList<RefInterModelReference>();
	    			map.put(weaving.getOwner(), weavings);
	    		}

	    		// contains uses equals, so a reference reached again through another nested
	    		// composite is listed once; the check is a linear scan of that owner's list.
	    		if (!weavings.contains(weaving))
	    			weavings.add(weaving);
	    	}

    	}

    	// Recurses into each nested composite, sharing one map so results from all depths merge.
    	for (RefIMetaModel mm : (Collection<RefIMetaModel>) (Collection) compMM.getInternalIdAndMetaModels().values())
    		if (mm.isComposite())
    			collectWeavingReferences((RefCompositeMetaModel) mm, metamodel, map);

    }

}
