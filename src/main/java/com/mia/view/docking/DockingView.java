package com.mia.view.docking;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * This class is used by dockable components for registering themselves as part of
 * a class which implements <code>DockingWindow</code> interface.
 * 
 * @see DockingWindow
 * 
 */
public class DockingView {
	private List ports = new ArrayList();
	private JPanel contentPane;
	private JPanel dockingPane;
	/**
	 * At most one port per view is maximized; null when none is.
	 */
	private DockingPort maximizedPort;

	/**
	 * Creates new <code>DockingView</code>.
	 * 
	 * @param contentPane
	 *            the content pane
	 */
	public DockingView(JPanel contentPane) {
		// The normal layout. dockingPane swaps between this and a maximized port's content panel.
		this.contentPane = contentPane;
		buildDockingPane();
	}

	/**
	 * Returns the content pane of this view.
	 * 
	 * @return content pane
	 */
	public JPanel getContentPane() {
		return contentPane;
	}

	/**
	 * Returns the pane which contains all ports managed by this docking view.
	 * 
	 * @return docking pane
	 */
	public JPanel getDockingPane() {
		return dockingPane;
	}
	
	/**
	 * Registers the specified port with this docking view.
	 * 
	 * @param port
	 *            the port to be registered
	 */
	void registerPort(DockingPort port) {
		ports.add(port);
	}

	/**
	 * Sets up a panel which wraps the content pane so that we can 'inject'
	 * ports instead of actual components.
	 */
	private void buildDockingPane() {
		dockingPane = new JPanel(new BorderLayout());
		dockingPane.add(contentPane, BorderLayout.CENTER);
	}

	// ----------------- MAXIMIZE/RESTORE --------------------

	boolean isMaximizedPort(DockingPort port) {
		// Written so a null maximizedPort is handled: with no maximized port this returns false.
		return port.equals(maximizedPort);
	}

	/**
	 * Apply maximized state on a docking port managed by docking view. Two ports
	 * can't be in maximized state at the same time. Thus, the docking view
	 * prevent multiple maximize.
	 * 
	 * @param maximized
	 *            new maximized state
	 */
	void applyMaximized(DockingPort port, boolean maximized) {
		dockingPane.removeAll();
		if (maximized) {
			// note: if we have another maximized then restore it to as before
			// state
			if (maximizedPort != null) {
				// Restore the previous port before adding the new panel, since restoring
				// re-parents that port's contentPanel back into it.
				maximizedPort.applyMaximizedState(false);
			}
			maximizedPort = port;
			dockingPane.add(maximizedPort.getContentPanel(),
					BorderLayout.CENTER);
		} else {
			maximizedPort = null;
			dockingPane.add(contentPane, BorderLayout.CENTER);
		}
		// Runs after the docking pane is rebuilt. On restore, the port re-adds its contentPanel,
		// which removeAll above already detached.
		port.applyMaximizedState(maximized);
		dockingPane.revalidate();
		dockingPane.repaint();
	}
}
