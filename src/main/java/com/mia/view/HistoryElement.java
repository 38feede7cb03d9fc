/*
 * Base entry of a navigation history, holding a tree path; subclasses decide expiry, equality, how
 * to reopen the entry and its label.
 */
package com.mia.view;

import javax.swing.tree.TreePath;

public abstract class HistoryElement {

    private TreePath path;
    
    public HistoryElement(TreePath path) {
        this.path=path;
    }
    
    public TreePath getPath() {
        return path;
    }

    public abstract boolean isExpired();

    public abstract boolean equals(Object obj);
    
    public abstract void reopen();
    
    public abstract String toString();
}
