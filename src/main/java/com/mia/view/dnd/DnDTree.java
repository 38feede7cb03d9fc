/*
 * An abstract tree built on CTree that puts drag starts behind a flag and adds keypad shortcuts to
 * expand and collapse the selection. Its selection helpers convert between Swing TreePaths,
 * DefaultMutableTreeNode objects and their user objects. The model's nodes must therefore be
 * DefaultMutableTreeNode instances, and the selection model must be a DefaultTreeSelectionModel,
 * or the casts fail. Drag and drop is switched on in the constructor; after
 * setDragAndDropEnabled(false), dragGestureRecognized ignores gestures.
 */
package com.mia.view.dnd;

import com.mia.core.util.Filter;
import com.mia.core.util.FilteredIterator;

import java.awt.dnd.DragGestureEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class DnDTree extends CTree {
    private boolean dragAndDropEnabled;
    
    public DnDTree(TreeModel model) {
        super(model);
        // Add support for Drag-n-drop
        initDragAndDrop();
    }    

    /**
     * Initializes Tree to support Drag and Drop and keyboard expand/collapse.
     */
    private void initDragAndDrop(){
        setDragAndDropEnabled(true);
        // Keys act on release and use the numeric keypad codes: * expands each selected subtree
        // fully, + expands the selected paths one level, and - collapses them.
        addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_MULTIPLY)
                    expandAllSelectedPaths();
                if (e.getKeyCode() == KeyEvent.VK_ADD)
                    expandSelectedPaths();
                if (e.getKeyCode() == KeyEvent.VK_SUBTRACT)
                    collapseSelectedPaths();
            }
        });
    }
    
    private void expandSelectedPaths() {
        TreePath[] path = this.getSelectionPaths();
        if (path != null){
            for (int i = 0; i < path.length; i++) {
                this.expandPath(path[i]);
            }
        }
    }

    private void expandAllSelectedPaths() {
        TreePath[] path = this.getSelectionPaths();
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                expandRecursively(path[i]);
            }
        }
    }

    private void expandRecursively(TreePath tp) {
        this.expandPath(tp);
        // Recursion goes one level per level of tree depth, building each child's path from the
        // root with getPath; expandPath has no effect when the path ends in a leaf.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
        int k = node.getChildCount();
        for (int i = 0; i < k; i++)
            expandRecursively(new TreePath(((DefaultMutableTreeNode) node.getChildAt(i)).getPath()));
    }

    public void actionExpand(DefaultMutableTreeNode node) {
        // This only scrolls: scrollPathToVisible expands the node's ancestors but leaves the node
        // itself collapsed.
        scrollPathToVisible(new TreePath(node.getPath()));
    }

    private void collapseSelectedPaths() {
        TreePath[] path = this.getSelectionPaths();
        if (path != null){
            for (int i = 0; i < path.length; i++) {
                this.collapsePath(path[i]);
            }
        }
    }
    
    public void dragGestureRecognized(DragGestureEvent dge) {
        if (isDragAndDropEnabled()) {
            // When drag and drop is disabled, the gesture is dropped here, so the superclass never
            // starts a drag.
            super.dragGestureRecognized(dge);
        }
    }
    
    /**
     * The node is returned only when exactly one is selected; an empty or multi-node selection
     * yields null.
     */
    public DefaultMutableTreeNode getSelectedNode() {
        Iterator nodes = getSelectedNodes();
        if (nodes.hasNext()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.next();
            if (nodes.hasNext()) {
                // our selection consists on more than one node.
                return null;
            }
            else {
                return node;
            }
        }
        return null;
    }
    
    /**
     * Get the selected tree nodes
     * @return an Iterator of selected DefaultMutableTreeNode
     */
    public Iterator getSelectedNodes() {
        DefaultTreeSelectionModel defaultTreeSelectionModel = (DefaultTreeSelectionModel) this.getSelectionModel();
        TreePath[] swingSelection = defaultTreeSelectionModel.getSelectionPaths();
        // A null selection array means nothing is selected, and that is reported as an empty
        // iterator rather than null.
        if (swingSelection == null) {
            return new Vector().iterator();
        }
        List selectedNodes = new Vector(swingSelection.length);
        for (int i = 0; i < swingSelection.length; i++) {
            selectedNodes.add(swingSelection[i].getLastPathComponent());
        }
        return selectedNodes.iterator();
    }
    
    public boolean isSelectedNodeLeaf() {
        DefaultMutableTreeNode node = getSelectedNode();
        return (node != null) ? node.isLeaf() : false;
    }
    
    public Object getSelectedObject() {
        DefaultMutableTreeNode node = getSelectedNode();
        return (node != null) ? node.getUserObject() : null;
    }
    
    public Iterator getSelectedObjects() {
        Iterator nodes = getSelectedNodes();
        return getSelectedObjects(nodes);
    }
    
    public Iterator getSelectedObjects(Iterator nodes) {
        return new FilteredIterator(nodes, new Filter() {
            public Object filter(Object in) {
                // Each node is cast and replaced by its user object, so an element that isn't a
                // DefaultMutableTreeNode throws ClassCastException.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) in;
                return node.getUserObject();                    
            }
        });
    }
    
    public Iterator getSelectedObjects(Iterator nodes, final Class clazz) {
        return new FilteredIterator(nodes, new Filter() {
            public Object filter(Object in) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) in;
                Object obj = node.getUserObject();
                // User objects that are not instances of clazz, including a null user object, map
                // to null.
                return clazz.isInstance(obj) ? obj : null;
            }
        });
    }
    
    public boolean isDragAndDropEnabled() {
        return dragAndDropEnabled;
    }
    
    public void setDragAndDropEnabled(boolean b) {
        dragAndDropEnabled = b;
    }
    
    public void setSelectedNode(DefaultMutableTreeNode node) {
        // The first scroll also makes the path viewable by expanding its ancestors before it is
        // selected; the second scrolls again after the selection is set.
        TreePath path = new TreePath(node.getPath());
        scrollPathToVisible(path);
        setSelectionPath(path);
        scrollPathToVisible(path);
    }
    
    public void setSelectedNodes(List nodes) {
        TreePath[] paths = new TreePath[nodes.size()];
        for (int i=0;i<paths.length;++i) {
            paths[i] = new TreePath(((DefaultMutableTreeNode)nodes.get(i)).getPath());
        }
        // An empty list gives an empty array, which clears the selection, and then no scroll
        // happens; otherwise only the first node is scrolled into view.
        setSelectionPaths(paths);
        if (paths.length>0) {
            scrollPathToVisible(paths[0]);
        }
    }
}
