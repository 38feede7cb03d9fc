package com.mia.view.docking;

import com.mia.view.CommonIcons;
import com.mia.view.ETabbedPane;
import com.mia.view.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A tabbed pane component which contains a structure of tab pages and their
 * related contents (tab components). Each tab page is a separate dockable and as
 * such instance of <code>PortTabbedPane</code> is always part of an existing
 * docking port.
 * 
 */
public class PortTabbedPane extends ETabbedPane {
	/**
	 * Every menu and button action dereferences this, so it must not be null.
	 */
	protected DockingPort port;

	/**
	 * Creates new <code>PortTabbedPane</code> object.
	 */
	public PortTabbedPane(DockingPort port) {
		this.port = port;
	}

	/**
	 * Returns the docking port associated with this tabbed pane.
	 * 
	 * @return docking port
	 */
	protected DockingPort getDockingPort() {
		return port;
	}

	/**
	 * Creates new <code>TabBar</code> for this tabbed pane.
	 * 
	 * @return tab bar
	 */
	@Override
	protected TabBar createTabBar() {
		return new PortTabBar();
	}

	// ---------------------- Tab Bar -----------------------------------------

	/**
	 * Updates maximize button. This is needed if the docking port becomes
	 * maximized or restored.
	 * 
	 * @param maximized
	 *            maximized state of docking port
	 */
	void updateMaximizeButton(boolean maximized) {
		((PortTabBar) getTabBar()).updateMaximizeButton(maximized);
	}

	/**
	 * Applies minimize state for this tabbed pane.
	 * 
	 * @param minimized
	 *            current minimized state of docking port
	 */
	void applyMinimizedState(boolean minimized) {
		((PortTabBar) getTabBar()).updateMinimizeButton(minimized);
		// Restoring puts the selected tab's content back, so a restored port needs a selected tab;
		// getSelectedTab() is dereferenced directly.
		if (minimized) {
			getTabContent().setContentPane(null);
		} else {
			getTabContent().setContentPane(getSelectedTab().getContentPane());
		}
	}

	/**
	 * Called after a tab has been removed from tabbed pane.
	 * 
	 * @param tab
	 *            tab removed
	 * @param index
	 *            the removed tab index
	 */
	@Override
	protected void fireTabRemoved(Tab tab, int index) {
		// Keeps DockingPort.dockables index-aligned with the tabs; the removed tab's index is the
		// dockable's list index.
		port.unregisterDockable(index);
	}

	/**
	 * Tab bar for port tabbed pane.
	 */
	protected class PortTabBar extends TabBar {
		/**
		 * One toolbar is reused. setToolBarPane strips and re-adds the buttons each time and moves
		 * the toolbar into a new panel.
		 */
		private JToolBar toolBar = SwingUtil.createJToolBar();
		private JButton maximizeButton;
		private JButton minimizeButton;
		private JButton dropDownButton;

		/**
		 * Creates new <code>PortTabBar</code>.
		 */
		public PortTabBar() {
			super();
			// Only the maximize button exists at first; the minimize and drop-down buttons are
			// added by setToolBarPane.
			toolBar.add(getMaximizeButton());
		}

		/**
		 * Restores a minimized port, shows the title popup on a popup trigger
		 * and toggles the maximized state on a double click.
		 */
		@Override
		protected void notifyMouseReleased(MouseEvent e) {
			super.notifyMouseReleased(e);
			// Any release on the tab bar restores a minimized port before other handling.
			// Double-clicking a minimized tab therefore restores it on the first release and
			// maximizes it on the second.
			if (getDockingPort().isMinimizable()
					&& getDockingPort().isMinimized()) {
				getDockingPort().setMinimized(false);
			}

			// Where the popup trigger is the press, DefaultMouseAdapter hands the press on here.
			if (e.isPopupTrigger()) {
				showTitlePopup(e);
			} else if (e.getClickCount() > 1) {
				getDockingPort().setMaximized(
						!getDockingPort().isMaximized());
			}
		}

		/**
		 * Shows the drop down menu.
		 * 
		 * @param e
		 *            the event
		 */
		private void showDropDownMenu(ActionEvent e) {
			Dockable dockable = getDockingPort().getSelectedDockable();
			if (dockable != null
					&& dockable.getDropDownMenuProvider() != null) {
				JPopupMenu popupMenu = new JPopupMenu();
				dockable.getDropDownMenuProvider().provideMenuItems(popupMenu);
				// An empty menu is not shown.
				if (popupMenu.getComponentCount() > 0) {
					int x = 0;
					int y = getDropDownButton().getHeight();
					// The synthetic event uses the drop-down button as source, at x 0 and y equal
					// to the button's height, that is, the button's bottom-left corner.
					SwingUtil.showPopup(popupMenu, new MouseEvent(
							getDropDownButton(), 0, 0, 0, x,
							y, 1, true));
				}
			}
		}

		/**
		 * This method is called whenever user clicks right-button mouse button
		 * on a title tab. It displays special popup menu so that user can
		 * maximize/restore the docking port.
		 * 
		 * @param e
		 *            the right-mouse button event
		 */
		protected void showTitlePopup(MouseEvent e) {
			JPopupMenu popupMenu = new JPopupMenu();

			boolean maximized = getDockingPort().isMaximized();

			// Disabled items get no listener. Minimize appears only for minimizable ports.
			JMenuItem item = new JMenuItem("Restore");
			item.setEnabled(maximized);
			if (maximized) {
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						port.setMaximized(false);
					}
				});
			}
			popupMenu.add(item);

			if (getDockingPort().isMinimizable()) {
				boolean minimized = getDockingPort().isMinimized();
				item = new JMenuItem("Minimize");
				item.setEnabled(!minimized);
				if (!minimized) {
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							port.setMinimized(true);
						}
					});
				}
				popupMenu.add(item);
			}

			item = new JMenuItem("Maximize");
			item.setEnabled(!maximized);
			if (!maximized) {
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						port.setMaximized(true);
					}
				});
			}
			popupMenu.add(item);

			SwingUtil.showPopup(popupMenu, e);
		}

		void updateMaximizeButton(boolean maximized) {
			if (maximized) {
				// The minimize button also uses the restore icon while minimized, so both buttons
				// can show the same icon.
				getMaximizeButton().setToolTipText("Restore");
				getMaximizeButton().setIcon(
						CommonIcons.getInstance()
								.getIconRestore());
			} else {
				getMaximizeButton().setToolTipText("Maximize");
				getMaximizeButton().setIcon(
						CommonIcons.getInstance().getIconMaximize());
			}
		}

		void updateMinimizeButton(boolean minimized) {
			if (minimized) {
				getMinimizeButton().setToolTipText("Restore");
				getMinimizeButton().setIcon(
						CommonIcons.getInstance()
								.getIconRestore());
			} else {
				getMinimizeButton().setToolTipText("Minimize");
				getMinimizeButton().setIcon(
						CommonIcons.getInstance().getIconMinimize());
			}
		}

		/**
		 * Creates a standard toolbar button for this title bar.
		 * 
		 * @param icon
		 *            the icon for creating the button
		 */
		private JButton createToolBarButton(Icon icon) {
			JButton button = new JButton(icon);
			// A fixed 20x20 preferred size keeps the title-bar buttons uniform.
			button.setPreferredSize(new Dimension(20, 20));
			return button;
		}

		/**
		 * Returns the maximize button. Lazy initialization is used.
		 * 
		 * @return maximize button
		 */
		private JButton getMaximizeButton() {
			if (maximizeButton == null) {
				maximizeButton = createToolBarButton(CommonIcons.getInstance()
						.getIconMaximize());
				maximizeButton.setToolTipText("Maximize");
				maximizeButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Goes through DockingPort, so on a minimized port this restores it
						// instead of maximizing.
						port.setMaximized(!port.isMaximized());
					}
				});
			}
			return maximizeButton;
		}

		private JButton getMinimizeButton() {
			if (minimizeButton == null) {
				minimizeButton = createToolBarButton(CommonIcons.getInstance()
						.getIconMinimize());
				minimizeButton.setToolTipText("Minimize");
				minimizeButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						port.setMinimized(!port.isMinimized());
					}
				});
			}
			return minimizeButton;
		}

		/**
		 * Creates (if null) drop down button which displays a drop down menu.
		 * 
		 * @return the drop down button
		 */
		private JButton getDropDownButton() {
			if (dropDownButton == null) {
				dropDownButton = createToolBarButton(CommonIcons.getInstance()
						.getIconDropDown());
				dropDownButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showDropDownMenu(e);
					}
				});
			}
			return dropDownButton;
		}

		/**
		 * Overridden method in order to be able to customize the title bar of
		 * this tabbed pane.
		 * 
		 * @param toolBarPane
		 *            the tool bar pane to set
		 */
		@Override
		protected void setToolBarPane(Component toolBarPane) {
			// A fresh panel is built on every call, and the shared toolBar moves into it.
			JPanel panel = new JPanel(new BorderLayout());

			Dockable selectedDockable = null;
			Tab tab = PortTabbedPane.this.getSelectedTab();
			if (tab != null) {
				selectedDockable = getDockingPort().getSelectedDockable();
			}

			if (getDockingPort().isMinimizable()) {
				toolBar.remove(getMinimizeButton());
			}

			// now - maximize button
			toolBar.remove(getMaximizeButton());

			// Removing then re-adding fixes the order, left to right: drop-down, minimize,
			// maximize. The drop-down button is included only when the selected dockable has a
			// menu provider.
			toolBar.remove(getDropDownButton());
			if (selectedDockable != null
					&& selectedDockable.getDropDownMenuProvider() != null) {
				toolBar.add(getDropDownButton());
			}

			// add minimize button
			if (getDockingPort().isMinimizable()) {
				toolBar.add(getMinimizeButton());
			}

			// -------- right side -------

			// maximize button on the right
			toolBar.add(getMaximizeButton());

			panel.add(toolBar, BorderLayout.EAST);

			if (selectedDockable != null) {
				if (selectedDockable.hasToolBar()) {
					// A dockable toolbar that exists but is empty is not shown.
					if (selectedDockable.getToolBar().getComponentCount() > 0) {
						panel.add(selectedDockable.getToolBar(),
								BorderLayout.WEST);
					}
				}
			}
			super.setToolBarPane(panel);
		}
	}
}
