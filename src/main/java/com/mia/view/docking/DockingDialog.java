package com.mia.view.docking;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.view.StatusBar;
import com.mia.view.text.TextualViewManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * An extension of <code>JDialog</code> which has docking mode capabilities. A
 * docking dialog provides a central <code>DockingView</code> instance which is
 * used for managing all <code>DockingPort</code> instances which are part of the
 * docking dialog.
 */
public abstract class DockingDialog extends JDialog implements DockingWindow {
	private DockingFrame dockingFrame;
	private StatusBar statusBar;
	private DockingView dockingView;

	/**
	 * Creates new <code>DockingDialog</code>.
	 * 
	 * @param dockingFrame
	 *            the docking frame
	 * @param title
	 *            the title of the dialog
	 * @param modal
	 *            the modal flag
	 */
	public DockingDialog(DockingFrame dockingFrame, String title, boolean modal) {
		// buildLayout runs inside the constructor, so subclass overrides of canCreateStatusBar,
		// createStatusBar and createButtonsPane are called before the subclass's own fields are
		// initialised.
		super(dockingFrame, title, modal);
		this.dockingFrame = dockingFrame;
		buildLayout();
	}

	/**
	 * Returns the parent docking frame of this dialog.
	 * 
	 * @return the docking frame
	 */
	public DockingFrame getDockingFrame() {
		return dockingFrame;
	}

	/**
	 * Delegates to the parent frame, so a dialog built with a null frame throws
	 * NullPointerException here.
	 */
	public TextualViewManager getTextualViewManager() {
		return getDockingFrame().getTextualViewManager();
	}

	/**
	 * Returns the docking view of this dialog.
	 * 
	 * @see DockingWindow#getDockingView()
	 */
	public DockingView getDockingView() {
		// Created on first call, which buildLayout makes during construction.
		if (dockingView == null) {
			dockingView = new DockingView(new JPanel(new BorderLayout()));
		}
		return dockingView;
	}

	/**
	 * Returns the status bar.
	 * 
	 * @return the status bar
	 */
	public StatusBar getStatusBar() {
		if (statusBar == null) {
			statusBar = createStatusBar();
		}
		return statusBar;
	}

	/**
	 * Determines whether this docking dialog can have status bar.
	 * 
	 * @return <code>true</code> if this dialog can have status bar,
	 *         <code>false</code> otherwise
	 */
	protected boolean canCreateStatusBar() {
		return true;
	}

	/**
	 * Creates the status bar of this dialog.
	 * 
	 * @return the newly created status bar
	 */
	protected StatusBar createStatusBar() {
		return new StatusBar();
	}

	/**
	 * Sets up layout for this dialog.
	 */
	private void buildLayout() {
		// Hidden until a caller shows it. While visible it shows the wait cursor, and because it
		// has a mouse listener it receives mouse presses instead of the components beneath it.
		setGlassPane(new JPanel() {
			{
				setName("DockingDialog.glassPane");
				setVisible(false);
				setOpaque(false);
				setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));
				addMouseListener(new DefaultMouseAdapter() {
					public void mousePressed(MouseEvent e) {
					}
				});
			}
		});

		JPanel content = new JPanel(new BorderLayout(3, 3));
		content.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		content.add(getDockingView().getDockingPane(), BorderLayout.CENTER);

		// When this returns false no status bar is laid out, but getStatusBar still creates one on
		// demand.
		if (canCreateStatusBar()) {
			content.add(getStatusBar(), BorderLayout.SOUTH);
		}
		JPanel main = new JPanel(new BorderLayout(3, 3));

		main.add(content, BorderLayout.CENTER);

		main.add(createButtonsPane(), BorderLayout.SOUTH);
		setContentPane(main);
	}

	/**
	 * Creates the pane which contains the buttons for this dialog. This method
	 * must be implemented.
	 * 
	 * @return the pane which contains the buttons
	 */
	protected abstract JPanel createButtonsPane();
}
