package com.mia.view;

/**
 * Represents a view that can give a status element for the status bar.
 */
public interface StatusView
{
    /**
     * Meant for StatusBar.setElement, which shows the element's toString text.
     */
    public StatusBarElement createStatusElement();
}
