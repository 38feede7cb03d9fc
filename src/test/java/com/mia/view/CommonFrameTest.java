/*
 * Builds a TestFrame with an editor docking port above a minimizable console port in a vertical
 * split, then drives it with synthetic mouse and key events. The tests cover maximizing,
 * minimizing and restoring ports, the Alt+arrow history keys, the enabled state of the Source and
 * Navigate menus, closing tabs by their X, and the right-button popups on a port title and a list
 * row. Each test calls open first. After each test, dispose closes leftover popups and disposes
 * the frame. Swing work goes through run and edt, and waitFor blocks until a component is showing.
 */
package com.mia.view;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import com.mia.view.docking.Dockable;
import com.mia.view.docking.DockingDialog;
import com.mia.view.docking.DockingPort;
import com.mia.view.text.AbstractTextualViewManager;
import com.mia.view.text.FindReplaceDialog;
import com.mia.view.text.TextualViewManager;

public class CommonFrameTest {

	private TestFrame frame;
	private DockingPort top;
	private DockingPort bottom;
	/**
	 * Read by the menu bar's hasTextComponentFocus override, so the test can switch text focus
	 * without real focus.
	 */
	private boolean textFocus;

	@After
	public void dispose() throws Exception {
		closePopups();
		run(() -> frame.dispose());
	}

	/** A caller's frame with an editor port above a minimizable console port. */
	private void open(final Dockable... editors) throws Exception {
		run(() -> {
			// Replaces the textual view manager with one that has no find/replace dialog and does
			// nothing on close.
			frame = new TestFrame() {
				protected TextualViewManager createTextualViewManager() {
					return new AbstractTextualViewManager(this) {
						protected FindReplaceDialog getFindReplaceDialog() {
							return null;
						}

						protected boolean hasFindReplaceDialog() {
							return false;
						}

						public void close() {
						}
					};
				}
			};
			top = new DockingPort(frame);
			bottom = new DockingPort(frame);
			bottom.setMinimizable(true);
			for (Dockable editor : editors) {
				top.add(editor);
			}
			bottom.add(new Dockable("Consoles", new JScrollPane(new JTextArea())));
			frame.getDockingView().getContentPane().add(SwingUtil.createJSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom));
			frame.setSize(600, 500);
			frame.setVisible(true);
			// The Alt+arrow keys tested below rely on these key strokes being registered.
			frame.registerKeyStrokes();
		});
		waitFor("the frame", () -> frame.isShowing());
	}

	/**
	 * Finds a tab by its title label and returns the label's parent. That parent receives the
	 * mouse events, and for closable dockables it holds the close label at BorderLayout.EAST.
	 */
	private static Component tab(Container port, String title) {
		return find(port, JLabel.class, l -> title.equals(l.getText())).getParent();
	}

	@Test
	public void portsMaximizeMinimizeRestoreAndTheFrameReachesHistoryAndMenus() throws Exception {
		final JTextArea text = new JTextArea("class A {}");
		final Dockable editor = new Dockable("A.java", new JScrollPane(text));
		open(editor);
		// Releasing button 1 with a click count of 2 on the title maximizes the port and hides the
		// other one.
		mouse(tab(top, "A.java"), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 2);
		assertTrue(top.isMaximized());
		assertFalse(edt(() -> bottom.isShowing()));
		run(() -> find(frame.getContentPane(), JButton.class, b -> "Restore".equals(b.getToolTipText())).doClick());
		assertFalse(top.isMaximized());
		run(() -> find(bottom, JButton.class, b -> "Minimize".equals(b.getToolTipText())).doClick());
		assertTrue(bottom.isMinimized());
		JSplitPane split = (JSplitPane) top.getParent();
		// A minimized port keeps only MINIMIZED_HEIGHT pixels at the bottom of the split, so the
		// divider sits that far above the split's height.
		assertEquals(split.getHeight() - DockingPort.MINIMIZED_HEIGHT, (int) edt(() -> split.getDividerLocation()));
		// A single click on the minimized port's title restores it.
		mouse(tab(bottom, "Consoles"), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 1);
		assertFalse(bottom.isMinimized());

		run(() -> {
			// Alt+Left then Alt+Right pressed in the editor text must call goBack and then
			// moveForward, which TestFrame records in actions.
			for (int key : new int[] {KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT}) {
				text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
					KeyEvent.ALT_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals("[goBack, moveForward]", frame.actions.toString());

		final List<JMenu> menus = new ArrayList<JMenu>();
		run(() -> {
			CommonMenuBar bar = new CommonMenuBar() {
				protected boolean hasTextComponentFocus() {
					return textFocus;
				}
			};
			bar.setFrame(frame);
			menus.add(bar.createSourceMenu());
			menus.add(bar.createNavigateMenu());
			bar.add(menus.get(0));
			bar.add(menus.get(1));
			frame.setJMenuBar(bar);
			frame.validate();
			// Two history entries give the Navigate menu a back target but no forward one, hence
			// "[true, false]" below.
			HistoryManager history = (HistoryManager) frame.getHistoryManager();
			history.add(element("first"));
			history.add(element("second"));
		});
		// The same Source menu reports different states once textFocus flips, so its items are
		// updated each time the popup opens.
		assertEquals("[false, false, false, false]", enabled(menus.get(0)));
		textFocus = true;
		assertEquals("[true, true, true, true]", enabled(menus.get(0)));
		assertEquals("[true, false]", enabled(menus.get(1)));
		run(() -> menus.get(1).getItem(0).doClick());
		// actions now holds goBack, moveForward and this click's goBack, the last at index 2.
		assertEquals("goBack", frame.actions.get(2));

		final JList<String> outline = new JList<String>(new String[] {"Model"});
		DockingDialog dialog = edt(() -> {
			// A separate dialog with its own port. Maximizing that port must leave the frame's top
			// port unmaximized.
			DockingDialog d = new DockingDialog(frame, "Outline", false) {
				protected JPanel createButtonsPane() {
					return new JPanel();
				}
			};
			DockingPort port = new DockingPort(d);
			port.add(new Dockable("Outline", outline));
			d.getDockingView().getContentPane().add(port, BorderLayout.CENTER);
			d.setSize(300, 200);
			d.setVisible(true);
			port.setMaximized(true);
			return d;
		});
		waitFor("the dialog's port", () -> outline.isShowing());
		assertFalse(top.isMaximized());
		run(() -> dialog.dispose());
	}

	/** The enabled state of the menu's items once its popup opens. */
	private static String enabled(final JMenu menu) throws Exception {
		return edt(() -> {
			menu.setPopupMenuVisible(true);
			List<Boolean> states = new ArrayList<Boolean>();
			for (Component item : menu.getMenuComponents()) {
				if (item instanceof JMenuItem) {
					states.add(item.isEnabled());
				}
			}
			menu.setPopupMenuVisible(false);
			return states.toString();
		});
	}

	/**
	 * A history entry that never expires, equals only itself and does nothing on reopen, so a Back
	 * click touches no model.
	 */
	private static HistoryElement element(final String name) {
		return new HistoryElement(new TreePath(name)) {
			public boolean isExpired() {
				return false;
			}

			public boolean equals(Object obj) {
				return obj == this;
			}

			public void reopen() {
			}

			public String toString() {
				return name;
			}
		};
	}

	/** Closing a closable dockable's tab by its X left the port holding it. */
	@Test
	public void closingATabByItsXTakesTheDockableOutOfItsPort() throws Exception {
		Dockable a = new Dockable("A.java", new JScrollPane(new JTextArea()));
		Dockable b = new Dockable("B.java", new JScrollPane(new JTextArea()));
		a.setClosable(true);
		b.setClosable(true);
		open(a, b);
		// Closes B first, then A, each by a release on the close label in the tab's EAST slot.
		// After each close, the dockable must have left the port and its content must no longer
		// show.
		for (Dockable closed : new Dockable[] {b, a}) {
			Container tab = (Container) tab(top, closed.getTitle());
			mouse(((BorderLayout) tab.getLayout()).getLayoutComponent(BorderLayout.EAST), MouseEvent.MOUSE_RELEASED,
				MouseEvent.BUTTON1, 1);
			assertFalse(top.contains(closed));
			assertFalse(edt(() -> closed.getContentPane().isShowing()));
		}
	}

	/** The port's title popup must open where the popup trigger is the press (X11). */
	@Test
	public void titlePopupAndListRowAnswerTheRightButtonPress() throws Exception {
		open(new Dockable("A.java", new JScrollPane(new JTextArea())));
		// Only a press of button 3 is sent, with no release, so the popup must open on the press.
		mouse(tab(bottom, "Consoles"), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 1);
		JPopupMenu popup = openPopup();
		assertNotNull(popup);
		assertEquals("Restore Minimize Maximize", edt(() -> titles(popup)));
		// Item 2 is Maximize, following the order asserted just above.
		run(() -> ((JMenuItem) popup.getComponent(2)).doClick());
		assertTrue(bottom.isMaximized());
		closePopups();

		AtomicReference<Object> chosen = later(
			() -> JListDialog.showInputDialog(frame, "Pick", new Object[] {"alpha", "beta", "gamma"}, (Object) "alpha"));
		JList<?> list = find(dialog("Pick"), JList.class, l -> true);
		Point row = edt(() -> list.indexToLocation(2));
		mouse(list, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 1, row.x + 5, row.y + 5);
		assertEquals("gamma", edt(() -> list.getSelectedValue()));
		click(dialog("Pick"), "OK");
		assertEquals("gamma", await(chosen));
	}

	/**
	 * Joins the popup items' texts with single spaces. Every component is cast to JMenuItem, so a
	 * separator would throw.
	 */
	private static String titles(JPopupMenu popup) {
		StringBuilder titles = new StringBuilder();
		for (Component item : popup.getComponents()) {
			titles.append(titles.length() > 0 ? " " : "").append(((JMenuItem) item).getText());
		}
		return titles.toString();
	}
}
