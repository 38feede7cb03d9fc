package com.mia.view.docking;

import com.mia.view.ETabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeListener;

/**
 * A docking port is a Swing component which hosts one or many <code>Dockable</code>
 * objects. Each dockable is represented by a new tab in the docking port.
 * 
 * @see DockingWindow
 */
public class DockingPort extends JPanel {
	/**
	 * Height of a minimized port's strip in the parent split pane, and also the minimum width and
	 * height of every port.
	 */
	public static final int MINIMIZED_HEIGHT = 28;

	private DockingView dockingView;
	private DockingPort parentPort;
	private JPanel contentPanel;
	/**
	 * Invariant: the dockable at index i of dockables is the tab at index i of tabbedPane.
	 * Selection, lookup by title and removal all translate indexes between the two.
	 */
	protected PortTabbedPane tabbedPane;
	/**
	 * Contains instances of <code>Dockable</code> objects which are part of
	 * this docking port.
	 */
	protected List<Dockable> dockables;

	private boolean minimizable;
	private boolean minimized;

	/**
	 * The divider location of the parent <code>JSplitPane</code> saved when
	 * this docking port gets minimized, restored when it is un-minimized.
	 */
	private int dividerLocation;

	/**
	 * Creates new <code>DockingPort</code> object for the given window.
	 * 
	 * @param window
	 *            the parent window
	 */
	public DockingPort(DockingWindow window) {
		this(window.getDockingView(), null);
	}

	/**
	 * Creates new <code>DockingPort</code> object for the given parent docking
	 * port. The child port shares the same <code>DockingView</code> with its
	 * parent.
	 * 
	 * @param parentPort
	 *            the parent port
	 */
	public DockingPort(DockingPort parentPort) {
		// The child shares the parent's view and, in initialize, gets no border of its own.
		this(parentPort.dockingView, parentPort);
	}

	/**
	 * Creates new <code>DockingPort</code> object for the given view.
	 * 
	 * @param view
	 *            the docking view
	 */
	public DockingPort(DockingView view) {
		this(view, null);
	}

	/**
	 * Creates new <code>DockingPort</code> object for the given view and
	 * parent port.
	 * 
	 * @param view
	 *            the docking view of this port
	 * @param parentPort
	 *            the parent port
	 */
	private DockingPort(DockingView view, DockingPort parentPort) {
		this.dockingView = view;
		this.dockingView.registerPort(this);
		this.parentPort = parentPort;
		this.dockables = new ArrayList<Dockable>();
		// dockables must be assigned before initialize, because updateContentPane reads it.
		initialize();
	}

	/**
	 * Initializes this component.
	 */
	protected void initialize() {
		tabbedPane = new PortTabbedPane(this);
		tabbedPane.setBorderPainted(false);

		contentPanel = new JPanel(new BorderLayout());
		if (parentPort == null) {
			contentPanel.setBorder(BorderFactory
					.createLineBorder(SystemColor.controlShadow));
		}

		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);

		updateContentPane();

		setMinimumSize(new Dimension(MINIMIZED_HEIGHT, MINIMIZED_HEIGHT));
	}

	/**
	 * Updates the content of this port.
	 */
	protected void updateContentPane() {
		contentPanel.removeAll();
		// An empty port shows only its content panel; the tabbed pane is attached once the first
		// dockable arrives.
		if (!dockables.isEmpty()) {
			contentPanel.add(tabbedPane, BorderLayout.CENTER);
		}
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * Returns the content panel of this port. The returned panel contains the
	 * tabbed pane of this port when the port has any dockables.
	 * 
	 * @return content panel
	 */
	JPanel getContentPanel() {
		return contentPanel;
	}

	// ------------------- Dockables -----------------------

	/**
	 * Adds new <code>Dockable</code> to this port as a new tab. If the
	 * dockable is already part of this port then this method does nothing.
	 * 
	 * @param dockable
	 *            the dockable to be added
	 */
	public void add(Dockable dockable) {
		// Duplicates are ignored. With no equals override in Dockable, "already added" means the
		// same instance.
		if (!contains(dockable)) {
			dockables.add(dockable);
			dockable.setPort(this);

			ETabbedPane.Tab tab = tabbedPane.addTab(dockable.getTitle(), dockable
					.getIcon(), dockable.getContentPane());

			tab.setClosable(dockable.isClosable());
			// Only a toolbar that exists at this point is attached; one created later through
			// getToolBar is not.
			if (dockable.hasToolBar()) {
				tab.setToolBarPane(dockable.getToolBar());
			}
			updateContentPane();
		}
	}

	/**
	 * Determines whether this docking port contains the specified dockable. For
	 * a dockable object to be contained in a docking port it MUST be added
	 * previously with a method like <code>add</code>.
	 * 
	 * @param dockable
	 *            the dockable to test
	 * @return <code>true</code> if dockable is added to docking port,
	 *         <code>false</code> otherwise.
	 */
	public boolean contains(Dockable dockable) {
		return dockables.contains(dockable);
	}

	/**
	 * Removes dockable with the specified title from this port. If the
	 * specified title does not correspond to an existing dockable then this
	 * method does nothing.
	 * 
	 * @param title
	 *            the title of a dockable to be removed
	 */
	public void remove(String title) {
		int index = tabbedPane.indexOfTab(title);
		if (index >= 0) {
			remove(dockables.get(index));
		}
	}

	/**
	 * Removes the specified dockable from this docking port. If the specified
	 * dockable is not part of this port then this method does nothing.
	 * 
	 * @param dockable
	 *            which dockable to be removed
	 */
	public void remove(Dockable dockable) {
		// The list entry, the dockable's port and the content pane are updated not here but by
		// PortTabbedPane.fireTabRemoved through unregisterDockable, as when the tab is closed by its
		// X; this keeps the list index-aligned with the tabs.
		int index = dockables.indexOf(dockable);
		if (index >= 0) {
			getSelectedDockable();
			tabbedPane.removeTabAt(index);
		}
	}

	/**
	 * Unregister dockable with specified index. Note that for managing
	 * dockables you should use one of the <code>remove</code> methods
	 * 
	 * @param index
	 *            index of dockable to be unregistered
	 */
	void unregisterDockable(int index) {
		// Only for the tab-removal callback. The index must still be valid in the list, or
		// List.remove throws IndexOutOfBoundsException.
		dockables.remove(index).setPort(null);
		updateContentPane();
	}

	/**
	 * Removes dockable at the specified index.
	 * 
	 * @param index
	 *            index of dockable to be removed
	 */
	@SuppressWarnings("unused")
	private void removeDockableAt(int index) {
		remove(dockables.get(index));
	}

	/**
	 * Removes all dockables from this port as well as related tab pages.
	 */
	public void removeAllDockables() {
		if (!dockables.isEmpty()) {
			for (int i = 0; i < dockables.size(); i++) {
				// Ports are detached here, while emptying the list is left to the tabbed pane's
				// removal callback, as in remove(Dockable).
				dockables.get(i).setPort(null);
			}
			tabbedPane.removeAll();
			updateContentPane();
		}
	}

	// ------------------- Tabs -----------------------

	void refreshTabIcon(Dockable dockable) {
		int index = dockables.indexOf(dockable);
		if (index >= 0 && index < tabbedPane.getTabCount()) {
			tabbedPane.getTabAt(index).setIcon(dockable.getIcon());
		}
	}

	void refreshTabTitle(Dockable dockable) {
		int index = dockables.indexOf(dockable);
		if (index >= 0 && index < tabbedPane.getTabCount()) {
			tabbedPane.getTabAt(index).setTitle(dockable.getTitle());
		}
	}

	void refreshTabContent(Dockable dockable) {
		int index = dockables.indexOf(dockable);
		if (index >= 0) {
			tabbedPane.getTabAt(index).setContentPane(dockable.getContentPane());
		}
	}

	/**
	 * Returns the dockable which is currently considered 'active'. An
	 * ACTIVE Dockable is represented by a tab which is currently active in the
	 * port's tabbed pane.
	 * 
	 * @return the active dockable or null if there is no any dockable registered
	 *         with this port
	 */
	public Dockable getSelectedDockable() {
		int index = tabbedPane.getSelectedIndex();
		if (index >= 0) {
			return dockables.get(index);
		}
		return null;
	}

	/**
	 * Returns the dockable with the specified title.
	 * 
	 * @param title
	 *            the title
	 * @return dockable or null if this docking port does not have dockable with
	 *         that title
	 */
	public Dockable getDockable(String title) {
		int index = tabbedPane.indexOfTab(title);
		if (index >= 0) {
			return dockables.get(index);
		}
		return null;
	}

	/**
	 * Sets the selected dockable. If the specified dockable is not part of this
	 * port then this method does nothing.
	 * 
	 * @param dockable
	 */
	public void setSelectedDockable(Dockable dockable) {
		int index = dockables.indexOf(dockable);
		if (index >= 0) {
			tabbedPane.setSelectedIndex(index);
		}
	}

	/**
	 * Sets the active dockable by specifying the dockable title.
	 * 
	 * @param title the title which identifies the dockable to be active
	 * 
	 */
	public void setSelectedDockable(String title) {
		tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
	}

	// ------------------- Maximizing -----------------------

	/**
	 * Determines whether this docking port is in maximized state.
	 * 
	 * @return <code>true</code> if maximize state, <code>false</code>
	 *         otherwise
	 */
	public boolean isMaximized() {
		if (dockingView != null) {
			return dockingView.isMaximizedPort(this);
		}
		return false;
	}

	/**
	 * Sets the maximize state for this port.
	 * 
	 * @param maximized
	 */
	public void setMaximized(boolean maximized) {
		// A port is never minimized and maximized at once. A maximize request on a minimized port
		// only restores it, and setMinimized clears maximization first.
		if (isMinimized()) {
			// in minimized mode we "realize" the maximize
			// command by restoring this port.
			setMinimized(false);
		} else {
			if (dockingView != null) {
				dockingView.applyMaximized(this, maximized);
			}
		}
	}

	/**
	 * Apply maximized state.
	 * 
	 * @param maximized
	 */
	void applyMaximizedState(boolean maximized) {
		tabbedPane.updateMaximizeButton(maximized);
		if (!maximized) {
			// DockingView.applyMaximized moved contentPanel into its docking pane. A Swing
			// component has one parent, so restoring must put it back here.
			add(contentPanel, BorderLayout.CENTER);
		}
		// Child ports are borderless in normal layout but get a border while shown alone
		// maximized.
		if (parentPort != null) {
			if (maximized) {
				contentPanel.setBorder(BorderFactory
						.createLineBorder(SystemColor.controlShadow));
			} else {
				contentPanel.setBorder(null);
			}
		}
	}

	// ------------------- Minimizing -----------------------

	/**
	 * Returns whether this docking port is in minimized state.
	 * 
	 * @return <code>true</code> if minimized, <code>false</code> otherwise
	 */
	public boolean isMinimized() {
		return minimized;
	}

	/**
	 * Sets the minimized state of this port and resizes the parent split pane
	 * accordingly. Resizing works with split pane only!
	 * 
	 * @param minimized
	 */
	public void setMinimized(boolean minimized) {
		// Skipping an unchanged state keeps dividerLocation from being overwritten with the
		// minimized position.
		if (this.minimized == minimized) {
			return;
		}

		if (isMaximized()) {
			setMaximized(false);
		}

		this.minimized = minimized;
		tabbedPane.applyMinimizedState(this.minimized);
		// update split pane divider
		updateSplitPaneDivider();
	}

	/**
	 * Moves the divider of the nearest parent split pane according to the
	 * minimized state of this port.
	 */
	private void updateSplitPaneDivider() {
		// find the nearest parent split pane
		Component old = this;
		Component parent = old.getParent();
		// Walks up to the nearest JSplitPane, keeping old as that pane's direct child so it can be
		// compared with getRightComponent. Without a split pane, only the tab bar state changes.
		while (parent != null && !(parent instanceof JSplitPane)) {
			old = parent;
			parent = old.getParent();
		}
		if (parent instanceof JSplitPane) {
			JSplitPane splitPane = (JSplitPane) parent;

			updateContentPane();

			// Heights are used, so this assumes a vertical split. Example: a split pane 600 high
			// with this port at the bottom puts the divider at 572. The top side's minimum height
			// also becomes 572, so the divider cannot be dragged back up over the strip.
			if (isMinimized()) {
				dividerLocation = splitPane.getDividerLocation();
				if (splitPane.getRightComponent() == old) {
					splitPane.setDividerLocation(splitPane.getHeight()
							- MINIMIZED_HEIGHT);
					setMinimumHeight(splitPane.getLeftComponent(), splitPane
							.getHeight()
							- MINIMIZED_HEIGHT);
				} else {
					// Port on top: the divider goes to 28, and the bottom side is held at a
					// minimum of 572 for a 600-high pane.
					splitPane.setDividerLocation(MINIMIZED_HEIGHT);
					setMinimumHeight(splitPane.getRightComponent(), splitPane
							.getHeight()
							- MINIMIZED_HEIGHT);
				}
			} else {
				// Restores the divider saved when minimizing and resets both sides' minimum
				// heights to 28, whatever they were before.
				splitPane.setDividerLocation(dividerLocation);
				setMinimumHeight(splitPane.getLeftComponent(),
						MINIMIZED_HEIGHT);
				setMinimumHeight(splitPane.getRightComponent(),
						MINIMIZED_HEIGHT);
			}
		}
	}

	/**
	 * 
	 * @param component
	 *            the component whose minimum height to set
	 * @param height
	 *            the minimum height to set
	 */
	private static void setMinimumHeight(Component component, int height) {
		if (component instanceof JComponent) {
			((JComponent) component).setMinimumSize(new Dimension(
					MINIMIZED_HEIGHT, height));
		}
	}

	/**
	 * Determines whether this port can be minimized. If a port is be minimizable
	 * it displays a minimize button in its tab toolbar pane.
	 * 
	 * @return <code>true</code> if this docking port is minimizable,
	 *         <code>false</code> otherwise
	 */
	public boolean isMinimizable() {
		return minimizable;
	}

	/**
	 * Sets whether this port can be minimized. If a port is be minimizable
	 * it displays a minimize button in its tab toolbar pane.
	 * 
	 * @param portMinimizable
	 *            minimizable status
	 */
	public void setMinimizable(boolean portMinimizable) {
		// Does not rebuild the tab bar; the minimize button appears or disappears only when
		// PortTabBar.setToolBarPane next runs.
		this.minimizable = portMinimizable;
	}

	/**
	 * Adds the specified change listener to this tabbed pane. A change listener
	 * is called whenever active tab has been changed.
	 * 
	 * @param listener
	 *            the change listener to add
	 */
	public void addChangeListener(ChangeListener listener) {
		tabbedPane.addChangeListener(listener);
	}

	/**
	 * Removes the specified change listener from this tabbed pane.
	 * 
	 * @param listener
	 *            the change listener to remove
	 */
	public void removeChangeListener(ChangeListener listener) {
		tabbedPane.removeChangeListener(listener);
	}

	/**
	 * Gets the state of the auto-hide tab icons flag.
	 */
	public boolean isAutoHideTabIcons() {
		return tabbedPane.isAutoHideTabIcons();
	}

	/**
	 * Sets the auto-hide tab icons flag of this tabbed pane. When hiding
	 * ability is set to true it forces all the tabs not to display icons
	 * although tabs may have icons assigned.
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setAutoHideTabIcons(boolean value) {
		tabbedPane.setAutoHideTabIcons(value);
	}
	
	/**
	 * Returns a new list, in tab order, of every dockable not titled exactly "Consoles",
	 * "Documentation" or "Problems". A dockable with a null title throws NullPointerException.
	 */
	public ArrayList<Dockable> getTraceSteps () {
		ArrayList <Dockable> traceSteps = new ArrayList<Dockable>();
		
		for (Dockable currDock : dockables) {
			
			if (!currDock.getTitle().equals("Consoles")){
				
				if (!currDock.getTitle().equals("Documentation")){
					
					if (!currDock.getTitle().equals("Problems")) {
						
						traceSteps.add(currDock);
					}
				}
			}			
		}
		
		return traceSteps;
	}
	
	public void removeTraceSteps(ArrayList<Dockable> traceSteps) {
		
		// Each remove changes dockables through the tab-removal callback, so the argument must be
		// a separate list such as the one from getTraceSteps. Passing dockables itself would fail
		// with ConcurrentModificationException.
		for (Dockable curr : traceSteps) {
			
			remove(curr);
		}
	}
}
