/*
 * Tree node that pairs a preference page with an ordered list of child nodes; PreferenceDialog
 * builds its tree and its save and restore passes from these nodes.
 */
package com.mia.view.preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreferenceNode {
    private PreferencePage page;
    private List subNodes;

    public PreferenceNode(PreferencePage page) {
        this.page = page;
    }

    @SuppressWarnings("unchecked")
    public void addSubNode(PreferenceNode subNode) {
        ensureSubNodes().add(subNode);
    }

    /**
     * Creates the list on first use, so getSubNodes never returns null.
     */
    private List ensureSubNodes() {
        if (subNodes == null) {
            subNodes = new ArrayList();
        }
        return subNodes;
    }

    public PreferencePage getPage() {
        return page;
    }

    @SuppressWarnings("unchecked")
    public List getSubNodes() {
        // Read-only view, so only addSubNode can change the children.
        return Collections.unmodifiableList(ensureSubNodes());
    }

    /* (non-Javadoc)
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return getPage().getPageName();
    }
}
