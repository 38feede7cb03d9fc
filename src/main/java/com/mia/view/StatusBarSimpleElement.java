/*
 * Wraps an object and a history element, but gives null as its status text.
 */
package com.mia.view;

public class StatusBarSimpleElement extends StatusBarElement
{

    public StatusBarSimpleElement(Object anElement, HistoryElement aHistoryElement)
    {
        super(anElement, aHistoryElement);
    }

    public String toString()
    {
            return null;
    }
        
}
