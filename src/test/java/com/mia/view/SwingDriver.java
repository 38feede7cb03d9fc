package com.mia.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Drives Swing from a test thread: everything runs on the event thread, and waits poll a condition.
 */
public final class SwingDriver {

	private static final long TIMEOUT = 60000;

	private SwingDriver() {
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T edt(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	public static void edt(final Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/** Starts a blocking call (a modal dialog) on the event thread; await reads its result. */
	public static <T> AtomicReference<Object> later(final Callable<T> call) {
		final AtomicReference<Object> result = new AtomicReference<Object>(SwingDriver.class);
		SwingUtilities.invokeLater(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				result.set(e);
			}
		});
		return result;
	}

	public static Object await(final AtomicReference<Object> result) throws Exception {
		waitFor(() -> result.get() != SwingDriver.class, "the call to return");
		return result.get();
	}

	/** Polls the condition on the event thread until it holds. */
	public static void waitFor(final Callable<Boolean> condition, final String what) throws Exception {
		final long end = System.currentTimeMillis() + TIMEOUT;
		while (!edt(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits for a showing dialog with the title. */
	public static Dialog dialog(final String title) throws Exception {
		final AtomicReference<Dialog> found = new AtomicReference<Dialog>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					found.set((Dialog) w);
				}
			}
			return found.get() != null;
		}, "dialog " + title);
		return found.get();
	}

	/** The first component of the type that passes the test, looked for on the event thread. */
	public static <T> T find(final Container in, final Class<T> type, final Predicate<T> test) {
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				return edt(() -> find(in, type, test));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T t = find((Container) c, type, test);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Clicks the button whose trimmed text is the label. */
	public static void click(final Container in, final String label) throws Exception {
		edt(() -> find(in, AbstractButton.class, b -> b.getText() != null && label.equals(b.getText().trim())).doClick());
	}

	/** Dispatches a real mouse event at (5, 5); as under X11, a right button press is the popup trigger. */
	public static void mouse(final Component c, final int id, final int button, final int clicks) throws Exception {
		mouse(c, id, button, clicks, 5, 5);
	}

	public static void mouse(final Component c, final int id, final int button, final int clicks, final int x,
		final int y) throws Exception {
		final boolean right = button == MouseEvent.BUTTON3;
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
			right ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK, x, y, clicks,
			right && id == MouseEvent.MOUSE_PRESSED, button)));
	}

	/** The popup menu now open, or null. */
	public static JPopupMenu openPopup() throws Exception {
		return edt(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			return path.length > 0 && path[0] instanceof JPopupMenu && ((JPopupMenu) path[0]).isVisible()
				? (JPopupMenu) path[0] : null;
		});
	}

	public static void closePopups() throws Exception {
		edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
	}
}
