/*
 * Keeps a bounded back/forward history of tree locations, using the element list and current index
 * from AbstractHistoryManager. add records a new location, merges moves between a path and its
 * ancestors or descendants, and drops the forward entries. goBack and moveForward shift the index
 * and reopen that entry, and a restoring flag makes add ignore calls triggered by the reopen.
 * Expired entries and consecutive duplicates are purged before each add and after each move.
 */
package com.mia.view;

import java.util.Iterator;

import javax.swing.tree.TreePath;

public class HistoryManager
    extends AbstractHistoryManager {

    /**
     * Once the list grows past this, cleanup keeps only the newest MAX_ELEMENTS - 1 entries,
     * leaving room for the element being added.
     */
    private static final int MAX_ELEMENTS = 10;
    
    /**
     * Placeholder stored when add gets null. It equals only itself and counts as expired as soon
     * as it is not the current element, so cleanup drops it once navigation moves away. It is an
     * instance field, so each manager has its own.
     */
    public final HistoryElement NULL_ELEMENT = new HistoryElement(new TreePath(""))
    {

        public boolean equals(Object obj) {
            if (obj == NULL_ELEMENT) {
                return true;
            }
            return false;
        }
        
        public boolean isExpired() {
            if (getCurrentElement() != NULL_ELEMENT) {
                return true;
            }
            return false;
        }
        
        public void reopen() {
            
        }
        
        public String toString() {
            return "";
        }
    };    
    
    /**
     * True while goBack or moveForward reopens an entry, so that reopening does not record itself
     * as a new location.
     */
    private boolean restoring;
    
    private boolean isRestoring() {
        return restoring;
    }

    private void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    /**Main method of the history mechanism. Adds an element to the
     * history.
     * 
     * @param newElement element to be added
     */
    public void add(HistoryElement newElement) {
        if (isRestoring()) {
            return;
        }
        
        // Cleaning up first means the comparisons below never see expired entries.
        cleanUpExpiredElements();
        
        if (newElement == null) {
            newElement = NULL_ELEMENT;
        }
        
        HistoryElement currentElement = getCurrentElement();

        
        if (currentElement!=null) {
            // Re-adding the current location does nothing and keeps the forward entries.
            if (currentElement.equals(newElement)) {
                return;
            }
                        
            if (currentElement.equals(NULL_ELEMENT)) {
                // A null placeholder at the current position is overwritten in place rather than
                // kept in the history.
                getElements().set(getCurrentIndex(), newElement);
                return;
            }
            
            // Avoids stacking consecutive descendants
            if (newElement.getPath().isDescendant(currentElement.getPath())) {
                 // Reached when the new path equals the current path or is one of its ancestors;
                 // for example, with current /a/b and new /a, the history is unchanged.
                 return;
            }

            if (currentElement.getPath().isDescendant(newElement.getPath())) {
                // The new path lies below the current one; for example, with current /a/b and new
                // /a/b/c, /a/b is replaced and all forward entries are dropped.
                getElements().set(getCurrentIndex(), newElement);
                // Removes the following elements 
                while (getCurrentIndex() + 1 < getElements().size()) {
                    getElements().remove(getCurrentIndex() + 1);
                } 
                return;
            }
        }
        // Otherwise the element goes one past the current entry. If that slot already holds an
        // equal element, as after going back, the index just moves there and the forward entries
        // are kept.
        setCurrentIndex(getCurrentIndex() + 1);
        HistoryElement currentUpdatedElement = getCurrentElement();
        if ((currentUpdatedElement != null) && (
                currentUpdatedElement.equals(newElement))) {
            return;
        }
        // Appends at the end or overwrites the first forward entry, then truncates the rest, so
        // adding after going back discards the old forward path.
        if (getCurrentIndex() >= getElements().size()) {
            getElements().add(newElement);
        } else {
            getElements().set(getCurrentIndex(), newElement);
        }

        // Removes the following elements 
        while (getCurrentIndex() + 1 < getElements().size()) {
            getElements().remove(getCurrentIndex() + 1);
        }
    }

    /**
     * Example of the trim: with 12 entries and current index 11, 3 are removed, 9 remain, and the
     * index becomes 8.
     */
    protected void cleanUpExpiredElements() {
        int size=getElements().size();
        
        // Removes the elements that overflowed the history
        if (size>MAX_ELEMENTS) {
            int removedElements=size-MAX_ELEMENTS+1;
            setElements(getElements().subList(removedElements,size));
            setCurrentIndex(getCurrentIndex()-removedElements);
        }
        
        HistoryElement previousElement=null;

        int index=-1;
        final int current=getCurrentIndex();
        Iterator it=getElements().iterator();
        while (it.hasNext()) {
            HistoryElement element=(HistoryElement) it.next();
            index++;
            
            // Drops expired entries and consecutive duplicates, moving the current index back for
            // each entry removed at or before the current position it had before the cleanup.
            if (element.isExpired()||
                ((previousElement!=null)&&(element.equals(previousElement)))) {
                it.remove();
                if (index<=current) {
                    // For example, with current 3 and the entries at 1 and 3 removed, the index
                    // ends at 1.
                    setCurrentIndex(getCurrentIndex()-1);
                }
            } else {
                previousElement=element;
            }
        }
        
        if (getCurrentIndex()>=getElements().size()) {
            // Clamps an index left past the end; on an empty list this gives -1.
            setCurrentIndex(getElements().size()-1);
        }
        
    }

    /**
     * Returns the entry at firstBack() without moving the index, and throws RuntimeException when
     * canGoBack is false.
     */
    public HistoryElement getBack() {
        if (canGoBack()) {
            return getElementAt(firstBack());
        } else {
            throw new RuntimeException("No back element");
        }
    }

    public HistoryElement getCurrentElement() {
        if ((!getElements().isEmpty()) && (getCurrentIndex() >= 0) &&
            (getCurrentIndex() < getElements().size())) {
            return getElementAt(getCurrentIndex());
        } else {
            return null;
        }
    }

    private HistoryElement getElementAt(int index) {
        return (HistoryElement) getElements().get(index);
    }

    /**
     * Returns the entry at firstForward() without moving the index, and throws RuntimeException
     * when canMoveForward is false.
     */
    public HistoryElement getForward() {
        if (canMoveForward()) {
            return getElementAt(firstForward());
        } else {
            throw new RuntimeException("No forward element");
        }
    }

    /**
     * The finally block clears the restoring flag even if reopen throws, so later add calls are
     * not ignored. Cleanup after the move drops a null placeholder that is no longer current.
     */
    public void goBack() {
        if (canGoBack()) {
            try {
                setRestoring(true);
                setCurrentIndex(firstBack());
                getCurrentElement().reopen();
                cleanUpExpiredElements();
            } finally {
                setRestoring(false);
            }
        } else {
            throw new RuntimeException("Can't go back");
        }
    }

    /**
     * Mirrors goBack: the index moves to firstForward(), the entry is reopened with add
     * suppressed, and cleanup runs afterwards.
     */
    public void moveForward() {
        if (canMoveForward()) {
            try {
                setRestoring(true);
                setCurrentIndex(firstForward());
                getCurrentElement().reopen();
                cleanUpExpiredElements();
            } finally {
                setRestoring(false);
            }
        } else {
            throw new RuntimeException("Can't move forward");
        }
    }
}
