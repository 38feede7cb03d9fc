package com.mia.view.docking;

import com.mia.view.SwingUtil;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Instance of this class represents a dockable application component.
 * 
 * @see DockingPort
 */
public class Dockable {
	/**
	 * Set by DockingPort.add and cleared when the port drops it, by remove or by its tab's X. While
	 * it is null, the setters below change the field but push nothing to a tab.
	 */
	private DockingPort port;
	private String title;
	private Icon icon;
	private JToolBar toolBar;
	private boolean closable;
	private PopupMenuProvider dropDownMenuProvider;
	private JComponent contentPane;

	/**
	 * Creates new <code>Dockable</code> object with the specified configuration.
	 * 
	 * @param title
	 *            the title
	 * @param contentPane
	 *            the content pane
	 */
	public Dockable(String title, JComponent contentPane) {
		this.title = title;
		this.contentPane = contentPane;
	}

	/**
	 * Creates new <code>Dockable</code> object with the specified configuration.
	 * 
	 * @param icon
	 *            the icon
	 * @param title
	 *            the title
	 * @param contentPane
	 *            the content pane
	 */
	public Dockable(Icon icon, String title, JComponent contentPane) {
		this.icon = icon;
		this.title = title;
		this.contentPane = contentPane;
	}

	/**
	 * Sets the docking port which contains this dockable.
	 */
	public void setPort(DockingPort port) {
		this.port = port;
	}

	/**
	 * Returns the title of this dockable.
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title of this dockable.
	 * 
	 * @param title
	 *            the title
	 */
	public void setTitle(String title) {
		this.title = title;
		if (port != null) {
			port.refreshTabTitle(this);
		}
	}

	/**
	 * Returns the icon of this dockable.
	 * 
	 * @return the icon
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Sets the icon of this dockable.
	 * 
	 * @param icon
	 *            the icon
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
		if (port != null) {
			port.refreshTabIcon(this);
		}
	}

	/**
	 * Returns the toolbar of this dockable.
	 */
	public JToolBar getToolBar() {
		// Calling this creates the toolbar, which makes hasToolBar return true from then on.
		// DockingPort.add attaches the toolbar only if it exists by then, so fill it before adding
		// the dockable to a port.
		if (toolBar == null) {
			toolBar = SwingUtil.createJToolBar();
		}
		return toolBar;
	}

	/**
	 * Unlike getToolBar, this never creates the toolbar, so callers can test for one without
	 * leaving an empty toolbar behind.
	 */
	public boolean hasToolBar() {
		if (toolBar != null) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether this dockable can be closed. A dockable which is
	 * closable displays a 'close' button on the tab.
	 * 
	 * @return <code>true</code> if closable, <code>false</code> otherwise
	 */
	public boolean isClosable() {
		return closable;
	}

	/**
	 * Sets whether this dockable can be closed. A dockable which is closable
	 * displays a 'close' button on the tab.
	 * 
	 * @param closable
	 *            <code>true</code> if closable, <code>false</code> otherwise
	 */
	public void setClosable(boolean closable) {
		// Nothing is pushed to the port. DockingPort.add reads this flag once, so changing it
		// after adding leaves the tab's close button as it was.
		this.closable = closable;
	}

	/**
	 * Returns the dropDownMenuProvider.
	 */
	public PopupMenuProvider getDropDownMenuProvider() {
		return dropDownMenuProvider;
	}

	/**
	 * Sets the dropDownMenuProvider. If this property is not null then a
	 * specific 'drop-down' button will appear in the title bar.
	 */
	public void setDropDownMenuProvider(
			PopupMenuProvider dropDownMenuProvider) {
		// Also not pushed to the port. The drop-down button is re-evaluated only when PortTabBar
		// rebuilds its tool bar pane.
		this.dropDownMenuProvider = dropDownMenuProvider;
	}

	/**
	 * Returns the content pane of this dockable.
	 * 
	 * @return content pane component
	 */
	public JComponent getContentPane() {
		return contentPane;
	}

	/**
	 * Sets the content pane of this dockable.
	 * 
	 * @param contentPane
	 *            the content pane to set
	 */
	public void setContentPane(JComponent contentPane) {
		this.contentPane = contentPane;
		if (port != null) {
			port.refreshTabContent(this);
		}
	}

	/**
	 * Determines whether this dockable is visible. A dockable is visible if it
	 * is an active tab of its parent docking port. If a dockable is part of a
	 * port which is not active tab then this method returns <code>false</code>.
	 * 
	 * @return <code>true</code> if visible, <code>false</code> otherwise
	 */
	public boolean isVisible() {
		// Dockable does not override equals, so this is an identity check against the port's
		// selection.
		if (port != null && this.equals(port.getSelectedDockable())) {
			return true;
		}
		return false;
	}

	/**
	 * Brings this Dockable "to front" by selecting it within parent docking
	 * port. If this dockable is not part of a docking port this method does
	 * nothing.
	 */
	public void toFront() {
		if (port != null) {
			port.setSelectedDockable(this);
		}
	}

	/**
	 * Returns the title of this dockable.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getTitle();
	}

}
