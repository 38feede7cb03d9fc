/*
 * Abstract base for a named page of settings backed by a properties object: subclasses build the
 * panel, load stored values into it and save them back. The panel is created on the first
 * getPageContent call and cached, so later calls return the same panel.
 */
package com.mia.view.preference;

import com.mia.core.AbstractProperties;

import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

public abstract class PreferencePage {
    private String pageName;
    private JPanel pageContent;
    private AbstractProperties properties;

    protected static JTextField createTextField(String text) {
        JTextField textField = new JTextField(text);
        textField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        return textField;
    }

    public PreferencePage(String pageName, AbstractProperties properties) {
        super();
        this.pageName = pageName;
        this.properties = properties;
    }

    protected abstract JPanel createPageContent();

    public JPanel getPageContent() {
        if (pageContent == null) {
            pageContent = createPageContent();
        }
        return pageContent;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Tells whether the panel exists, without creating it.
     */
    public boolean hasPageContent() {
        if (pageContent != null) {
            return true;
        }
        return false;
    }

    public abstract void restorePreferences();

    /**
     * Returning false keeps PreferenceDialog open after OK.
     */
    public abstract boolean savePreferences();

    /* (non-Javadoc)
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return getPageName();
    }

    /**
     * @return Returns the properties.
     */
    protected AbstractProperties getProperties() {
        return properties;
    }

    /**
     * Saves the Eclipse workspace only while the platform is running; a CoreException is printed,
     * not thrown.
     */
    protected static void closeWorkspace() {
        try {
            if (Platform.isRunning()) {
                ResourcesPlugin.getWorkspace().save(true, null);
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

}
