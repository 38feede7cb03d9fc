package com.mia.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Drives Swing from the tests: work on the event thread, waits on conditions.
 */
public class Ui {

	/** Runs on the event thread and returns the result. */
	public static <T> T onEdt(final Callable<T> work) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(work.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Waits until the condition, checked on the event thread, holds; fails after 20 s. */
	public static void waitFor(final BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!onEdt(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for a showing window of that type and returns it. */
	public static <T extends Window> T showing(final Class<T> type) throws Exception {
		final AtomicReference<T> found = new AtomicReference<T>();
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					found.set(type.cast(window));
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	/** The first component of that type in the container, depth first, or null. */
	public static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
