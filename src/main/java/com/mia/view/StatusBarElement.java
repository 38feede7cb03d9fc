/*
 * Base for status bar entries: each pairs an arbitrary object with a history element, and
 * subclasses supply the displayed text through toString. The listener methods do nothing here, so
 * a status bar hears changes only from subclasses that override them.
 */
package com.mia.view;

import java.beans.PropertyChangeListener;

public abstract class StatusBarElement
{
    private Object element;
    private HistoryElement historyElement;

    /**
     * Empty element, shown as an empty text.
     */
    public static final StatusBarElement EMPTY = new StatusBarElement(null, null)
    {
        public String toString()
        {
            return "";
        }
    };

    public abstract String toString();

    public StatusBarElement(final Object anElement, HistoryElement aHistoryElement)
    {
        element = anElement;
        historyElement = aHistoryElement;
    }

    public void addPropertyChangeListener(final PropertyChangeListener aListener)
    {

    }

    public Object getElement()
    {
        return element;
    }

    public boolean equals(final Object anObject)
    {
        if (anObject instanceof StatusBarElement)
        {
            // Equality is identity, so two elements that wrap the same object are still unequal.
            return (this == anObject ? true : false);
        }
        return false;
    }

    public HistoryElement getHistoryElement()
    {
        return historyElement;
    }

    public void removePropertyChangeListener(final PropertyChangeListener aListener)
    {
    }
}
