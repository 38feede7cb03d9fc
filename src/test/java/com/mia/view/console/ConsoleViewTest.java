/*
 * Tests ConsoleView together with a DockableConsoleSet inside a stub DockingWindow whose textual
 * view manager has no find dialog and no status bar. Consoles are added to the set after the view
 * is built, and each test checks that the docking port, the selected tab, the selected console and
 * the view's text component follow them. One test then shows the port in a frame and waits for
 * focus to make the manager report this view, and closeWindows disposes every window after each
 * test.
 */
package com.mia.view.console;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.mia.view.StatusBar;
import com.mia.view.docking.DockingView;
import com.mia.view.docking.DockingWindow;
import com.mia.view.text.AbstractTextualViewManager;
import com.mia.view.text.FindReplaceDialog;
import com.mia.view.text.TextualViewManager;

public class ConsoleViewTest {

	private final DockingView dockingView = new DockingView(new JPanel());
	private final TextualViewManager manager = new AbstractTextualViewManager(new JFrame()) {
		protected FindReplaceDialog getFindReplaceDialog() { return null; }
		protected boolean hasFindReplaceDialog() { return false; }
		public void close() { }
	};
	/** The caller's window. */
	private final DockingWindow window = new DockingWindow() {
		public DockingView getDockingView() { return dockingView; }
		public TextualViewManager getTextualViewManager() { return manager; }
		public StatusBar getStatusBar() { return null; }
	};
	private final DockableConsoleSet consoles = new DockableConsoleSet();
	private ConsoleView view;

	private void buildView() throws Exception {
		// The view is built inside run with saveDocumentation always reporting success and
		// restoreDocumentation doing nothing, so no documentation is loaded or saved.
		run(() -> view = new ConsoleView(window, consoles) {
			protected boolean saveDocumentation(SaveScope saveScope) { return true; }
			protected void restoreDocumentation() { }
		});
	}

	/**
	 * Returns the first JComboBox in the set's toolbar, or null when there is none.
	 */
	private static JComboBox combo(DockableConsoleSet set) {
		for (Component c : set.getToolBar().getComponents()) {
			if (c instanceof JComboBox) {
				return (JComboBox) c;
			}
		}
		return null;
	}

	@Test
	public void consolesTabOfAnEmptySetShowsTheFirstConsoleAdded() throws Exception {
		buildView();
		run(() -> {
			// The Consoles tab's dockable is the set itself; a console added once that tab is
			// selected must be placed inside the docking port.
			assertSame(consoles, view.getDockingPort().getDockable(ConsoleView.TAB_CONSOLES));
			view.selectConsolesView();
			DockableConsole build = consoles.addConsole("Build");
			assertTrue(SwingUtilities.isDescendingFrom(build.getTextArea(), view.getDockingPort()));
		});
	}

	@Test
	public void writesSubmitsClearsSelectsAndCopiesConsolesAddedAfterTheView() throws Exception {
		buildView();
		run(() -> {
			DockableConsole build = consoles.addConsole("Build");
			DockableConsole run = consoles.addConsole("Run");
			// A "Message.Without.Focus" request writes without selecting: Build stays selected and
			// the view stays on the Documentation tab, while a "Message" request selects Run and
			// switches to the Consoles tab; both texts land in Run in order.
			run.submitRequest("Message.Without.Focus", "quiet ");
			assertSame(build, consoles.getSelectedConsole());
			assertEquals(ConsoleView.TAB_DOCUMENTATION, view.getTextualViewName());
			run.submitRequest("Message", "loud");
			assertSame(run, consoles.getSelectedConsole());
			assertEquals(ConsoleView.TAB_CONSOLES, view.getTextualViewName());
			assertEquals("quiet loud\n", run.getContent());
			// Writing to Build makes its text area the view's text component, so Clear Console
			// then empties Build.
			build.write("compiled");
			assertSame(build.getTextArea(), view.getTextComponent());
			button(consoles.getToolBar(), "Clear Console").doClick();
			assertEquals("", build.getContent());
			combo(consoles).setSelectedItem(run);
			assertSame(run.getTextArea(), view.getTextComponent());
			assertTrue(SwingUtilities.isDescendingFrom(run.getTextArea(), view.getDockingPort()));
			// The copy keeps the add order, so item 1 is Run, with Run's content and the copied
			// set as its owner.
			DockableConsoleSet copy = consoles.copy();
			DockableConsole runCopy = (DockableConsole) combo(copy).getItemAt(1);
			assertEquals("Run", runCopy.getName());
			assertEquals("quiet loud\n", runCopy.getContent());
			assertSame(copy, runCopy.getConsoleSet());
			// Focus arrives asynchronously once the frame is shown, so waitFor polls until the
			// manager's current view is this one.
			JFrame frame = new JFrame("consoles");
			frame.add(view.getDockingPort());
			frame.setSize(400, 200);
			frame.setVisible(true);
			run.getTextArea().requestFocus();
		});
		waitFor("the console view to follow focus", () -> manager.getView() == view);
	}

	@After
	public void closeWindows() throws Exception {
		disposeAll();
	}
}
