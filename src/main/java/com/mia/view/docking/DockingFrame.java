package com.mia.view.docking;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.view.StatusBar;
import com.mia.view.text.TextualViewManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * An extension of <code>JFrame</code> which has docking mode capabilities. A
 * docking frame provides a central <code>DockingView</code> instance which is
 * used for managing all <code>DockingPort</code> instances which are part of the
 * docking frame.
 */
public abstract class DockingFrame extends JFrame implements DockingWindow {
	private JToolBar toolBar;
	private TextualViewManager textualViewManager;
	private StatusBar statusBar;
	private DockingView dockingView;

	/**
	 * Creates new <code>DockingFrame</code>.
	 */
	public DockingFrame() {
		// buildLayout runs in the constructor, so overrides of createToolBar and createStatusBar
		// execute before subclass fields are initialised. createTextualViewManager is deferred to
		// its first getter call.
		buildLayout();
	}

	/**
	 * Creates new <code>DockingFrame</code>.
	 * 
	 * @param title
	 *            the title
	 */
	public DockingFrame(String title) {
		super(title);
		buildLayout();
	}

	/**
	 * Sets up layout for this frame.
	 */
	private void buildLayout() {
		setGlassPane(new JPanel() {
			{
				setName("DockingFrame.glassPane");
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
		// No top border, so the toolbar sits flush at the top.
		content.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
		content.add(getToolBar(), BorderLayout.NORTH);
		content.add(getDockingView().getDockingPane(), BorderLayout.CENTER);
		content.add(getStatusBar(), BorderLayout.SOUTH);

		setContentPane(content);
	}

	/**
	 * Returns the docking view of this frame.
	 * 
	 * @see DockingWindow#getDockingView()
	 */
	public DockingView getDockingView() {
		if (dockingView == null) {
			dockingView = new DockingView(new JPanel(new BorderLayout()));
		}
		return dockingView;
	}

	/**
	 * Returns the tool bar.
	 * 
	 * @return the tool bar
	 */
	public JToolBar getToolBar() {
		// Cached after the first call; createToolBar is first invoked from buildLayout during
		// construction.
		if (toolBar == null) {
			toolBar = createToolBar();
		}
		return toolBar;
	}

	/**
	 * Creates the toolbar of this frame. This method must be implemented.
	 * 
	 * @return the tool bar
	 */
	protected abstract JToolBar createToolBar();

	/**
	 * Returns the object which manages text oriented views like SQL, console
	 * etc.
	 */
	public TextualViewManager getTextualViewManager() {
		// Not called during construction. The manager is created on first request, including
		// requests through DockingDialog.getTextualViewManager.
		if (textualViewManager == null) {
			textualViewManager = createTextualViewManager();
		}
		return textualViewManager;
	}

	/**
	 * Creates the textual view manager of this frame.
	 * 
	 * @return the newly created text viewer manager
	 */
	protected abstract TextualViewManager createTextualViewManager();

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
	 * Creates the status bar of this frame.
	 * 
	 * @return the newly created status bar
	 */
	protected StatusBar createStatusBar() {
		return new StatusBar();
	}

	/**
	 * Make frame visible and center on the screen. If you don't want the frame
	 * to be centered on the screen you can use
	 * <code>super.setVisible(boolean)</code> method which will set frame's
	 * visibility but won't change it's location.
	 */
	@Override
	public void setVisible(boolean value) {
		// Centres using the current size, so size or pack the frame first. Example: a 1920x1080
		// screen with an 800x600 frame gives location (560, 240). The location is also reset when
		// hiding.
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameDim = this.getSize();
		setLocation(screenDim.width / 2 - frameDim.width / 2, screenDim.height
				/ 2 - frameDim.height / 2);
		super.setVisible(value);
	}
}
