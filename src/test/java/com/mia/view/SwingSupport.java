package com.mia.view;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Drives Swing from a test: work on the event thread, and waits that poll a condition.
 */
public class SwingSupport {

	private static final long TIMEOUT = 30000;

	static {
		// MouseEvent's class initializer takes the AWT lock. Run it here, on the test thread before
		// any window shows: first run on the event thread, it can deadlock with the X toolkit thread
		// that initializes the class for a pointer crossing event while holding that lock.
		new MouseEvent(new JLabel(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	public interface Work<T> {
		T call() throws Exception;
	}

	public interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the work on the event thread and returns its result.
	 */
	public static <T> T edt(Work<T> work) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(work.call());
				} catch (Exception e) {
					failure.set(e);
				}
			});
		} catch (InvocationTargetException e) {
			// an assertion that fails on the event thread fails the test as it is
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw e;
		}
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	public static void run(Step step) throws Exception {
		edt(() -> {
			step.run();
			return null;
		});
	}

	/**
	 * Polls the work on the event thread until it gives something other than null or false.
	 */
	public static <T> T waitFor(Work<T> work) throws Exception {
		return waitFor("a condition", work);
	}

	/**
	 * As waitFor, naming what is waited for when the wait times out.
	 */
	public static <T> T waitFor(String what, Work<T> work) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		T result = edt(work);
		while (result == null || Boolean.FALSE.equals(result)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			Thread.sleep(50);
			result = edt(work);
		}
		return result;
	}

	/**
	 * Polls until the work gives the expected value; fails with the last value after the timeout.
	 */
	public static <T> void awaitEquals(T expected, Work<T> work) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		T actual = edt(work);
		while (!expected.equals(actual) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			actual = edt(work);
		}
		assertEquals(expected, actual);
	}

	/**
	 * Waits for a showing window that is, or holds, a component of the type, and returns that.
	 */
	public static <T extends Component> T showing(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				T found = window.isShowing() ? find(window, type, c -> true) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		});
	}

	/**
	 * The first component of the type at or under root that passes the test, or null.
	 */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The button with that text (trimmed) or tool tip at or under root, or null.
	 */
	public static AbstractButton button(Component root, String label) {
		return find(root, AbstractButton.class, b -> label.equals(String.valueOf(b.getText()).trim()) || label.equals(b.getToolTipText()));
	}

	/**
	 * Clicks the button of that text under root later on the event thread, as a modal dialog it
	 * opens blocks the click until the dialog closes.
	 */
	public static void click(Component root, String text) {
		SwingUtilities.invokeLater(() -> button(root, text).doClick());
	}

	/**
	 * The rows of the tree as its renderer writes them, without markup.
	 */
	public static List<String> rows(JTree tree) {
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < tree.getRowCount(); row++) {
			Object node = tree.getPathForRow(row).getLastPathComponent();
			Component label = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, false, row, false);
			rows.add(((JLabel) label).getText().replaceAll("<[^>]*>", "").trim());
		}
		return rows;
	}

	/**
	 * Shows the content in a frame of its own.
	 */
	public static JFrame frame(Component content) {
		JFrame frame = new JFrame();
		frame.add(content);
		frame.setSize(900, 600);
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Closes every window of the test.
	 */
	public static void disposeAll() throws Exception {
		run(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	/**
	 * Starts a blocking call (a modal dialog) on the event thread; await reads its result.
	 */
	public static AtomicReference<Object> later(Work<?> work) {
		AtomicReference<Object> result = new AtomicReference<Object>(SwingSupport.class);
		SwingUtilities.invokeLater(() -> {
			try {
				result.set(work.call());
			} catch (Exception e) {
				result.set(e);
			}
		});
		return result;
	}

	public static Object await(AtomicReference<Object> result) throws Exception {
		waitFor("the call to return", () -> result.get() != SwingSupport.class);
		return result.get();
	}

	/**
	 * Waits for a showing dialog with the title.
	 */
	public static Dialog dialog(String title) throws Exception {
		return waitFor("dialog " + title, () -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
					return (Dialog) window;
				}
			}
			return null;
		});
	}

	/**
	 * Dispatches a real mouse event at (5, 5); as under X11, a right button press is the popup
	 * trigger.
	 */
	public static void mouse(Component c, int id, int button, int clicks) throws Exception {
		mouse(c, id, button, clicks, 5, 5);
	}

	public static void mouse(Component c, int id, int button, int clicks, int x, int y) throws Exception {
		boolean right = button == MouseEvent.BUTTON3;
		run(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				right ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK, x, y, clicks,
				right && id == MouseEvent.MOUSE_PRESSED, button)));
	}

	/**
	 * The popup menu now open, or null.
	 */
	public static JPopupMenu openPopup() throws Exception {
		return edt(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			return path.length > 0 && path[0] instanceof JPopupMenu && ((JPopupMenu) path[0]).isVisible()
					? (JPopupMenu) path[0] : null;
		});
	}

	public static void closePopups() throws Exception {
		run(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
	}
}
