/*
 * Keeps one shared model object per link name in a static list. getTransientLink scans that list
 * for an equal name and creates and registers a new entry only when none matches, so repeated
 * calls with the same name return the same instance.
 */
package com.mia.view.browser.model;

import java.util.ArrayList;
import java.util.List;

public class TransientLinkModel {

    private final String linkName;
    private static final List<TransientLinkModel> transientLinks = new ArrayList<TransientLinkModel>();

    private TransientLinkModel(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkName() {
        return linkName;
    }

    private static List<TransientLinkModel> getTransientLinks() {
        return transientLinks;
    }

    @Override
    public String toString() {
        return getLinkName();
    }

    public static TransientLinkModel getTransientLink(String linkName) {
        TransientLinkModel r = null;
        for (TransientLinkModel link : getTransientLinks()) {
            // The scan does not stop at a match, but each name is added at most once, so it finds
            // at most one.
            if (link.getLinkName().equals(linkName))
                r = link;
        }
        if (r == null) {
            r = new TransientLinkModel(linkName);
            getTransientLinks().add(r);
        }
        return r;
    }
}
