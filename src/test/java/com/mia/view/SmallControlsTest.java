/*
 * Builds one frame with a status bar, a toolbar holding a Run button and a drop-down arrow for it,
 * and a text area whose popup is a copy of an Edit menu, then drives each part with dispatched
 * events. It checks that the status text follows property changes, that the arrow opens its menu
 * without running the action while the plain button runs it without a menu, and that the copied
 * menu keeps its separator, submenu, accelerator and listener. Last, a modal dialog shown through
 * SwingUtil.showDialog is closed by Escape.
 */
package com.mia.view;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.junit.Test;

import com.mia.common.util.DefaultMouseAdapter;

public class SmallControlsTest {

	@Test
	public void statusTextDropDownMenuAndMenuCopiedAsPopup() throws Exception {
		// One-element arrays and a shared list let the anonymous classes and lambdas below read
		// and change values that the test sets later.
		final String[] status = {"Ready"};
		final PropertyChangeSupport changes = new PropertyChangeSupport(this);
		final List<String> fired = new ArrayList<String>();
		final JPopupMenu runMenu = new JPopupMenu();
		final JButton run = new JButton("Run");
		final JTextArea text = new JTextArea("text");
		final StatusBar bar = new StatusBar();
		final JPopupMenu[] copy = new JPopupMenu[1];
		final JFrame frame = edt(() -> {
			bar.setElement(new StatusBarElement(null, null) {
				// The test changes status[0] and then fires a change through the listeners added
				// below; the bar is expected to show the new toString.
				public String toString() {
					return status[0];
				}

				public void addPropertyChangeListener(PropertyChangeListener listener) {
					changes.addPropertyChangeListener(listener);
				}

				public void removePropertyChangeListener(PropertyChangeListener listener) {
					changes.removePropertyChangeListener(listener);
				}
			});
			runMenu.add(new JMenuItem("Run as script"));
			run.addActionListener(e -> fired.add("run"));
			JMenu edit = new JMenu("Edit");
			JMenuItem cut = edit.add(new JMenuItem("Cut"));
			cut.setAccelerator(KeyStroke.getKeyStroke("control X"));
			cut.addActionListener(e -> fired.add("cut"));
			edit.addSeparator();
			edit.add(new JMenu("More")).add(new JMenuItem("Deeper"));
			// The copy is made after Cut, the separator and the More submenu are added, so it
			// holds all three.
			copy[0] = JMenuPopup.clone(edit);
			text.addMouseListener(new DefaultMouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					SwingUtil.showPopup(copy[0], e);
				}
			});
			JToolBar tools = SwingUtil.createJToolBar();
			tools.add(run);
			tools.add(new JDropDownButton(run, runMenu));
			JFrame f = new JFrame("Controls");
			f.add(tools, BorderLayout.NORTH);
			f.add(text);
			f.add(bar, BorderLayout.SOUTH);
			f.setSize(400, 300);
			f.setVisible(true);
			return f;
		});
		// setVisible ran on the event thread, but the test waits until the frame is showing before
		// it sends any events.
		waitFor("the frame", () -> frame.isShowing());
		assertEquals("Ready", edt(() -> bar.getStatus()));
		// The new text is set before the event fires, so toString already returns it when the bar
		// reacts.
		status[0] = "Compiling";
		run(() -> changes.firePropertyChange("status", "Ready", "Compiling"));
		assertEquals("Compiling", edt(() -> bar.getStatus()));

		run(() -> run.doClick());
		// doClick on the plain button runs the action but opens no menu.
		assertNull(openPopup());
		final JDropDownButton arrow = edt(() -> find(frame.getContentPane(), JDropDownButton.class, b -> true));
		// Press and release on the arrow open runMenu, yet fired still holds only the run from
		// doClick, so the arrow does not run the action.
		mouse(arrow, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 1);
		mouse(arrow, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 1);
		assertSame(runMenu, openPopup());
		assertEquals("[run]", fired.toString());
		closePopups();
		// a click on the regular button after one on the arrow runs the action and opens no menu
		mouse(run, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 1);
		waitFor("Run to take the focus", () -> run.isFocusOwner());
		mouse(run, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 1);
		assertNull(openPopup());
		assertEquals("[run, run]", fired.toString());

		// A right press carries the popup trigger, which opens the copied Edit menu over the text
		// area.
		mouse(text, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 1);
		assertSame(copy[0], openPopup());
		closePopups();
		run(() -> {
			assertTrue(copy[0].getComponent(1) instanceof JSeparator);
			assertEquals("Deeper", ((JMenu) copy[0].getComponent(2)).getItem(0).getText());
			// Clicking the copy's Cut item fires the listener added to the original item, adding
			// "cut".
			JMenuItem cut = (JMenuItem) copy[0].getComponent(0);
			assertEquals(KeyStroke.getKeyStroke("control X"), cut.getAccelerator());
			cut.doClick();
		});
		assertEquals("[run, run, cut]", fired.toString());

		final JDialog dialog = edt(() -> new JDialog(frame, "Escape", true));
		// showDialog on a modal dialog blocks its caller, so it runs later on the event thread
		// while the test waits for it to show.
		later(() -> {
			SwingUtil.showDialog(dialog);
			return null;
		});
		waitFor("the dialog", () -> dialog.isShowing());
		run(() -> {
			// Escape is dispatched to the dialog's root pane as a press followed by a release.
			for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
				dialog.getRootPane().dispatchEvent(new KeyEvent(dialog.getRootPane(), id, System.currentTimeMillis(), 0,
					KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			}
		});
		waitFor("Escape to hide the dialog", () -> !dialog.isShowing());
		run(() -> frame.dispose());
	}
}
