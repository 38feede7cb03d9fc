package com.mia.view;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helpers: run on the event thread, poll for a condition, find a button, close windows.
 */
public final class Gui {

	public interface Block {
		void run() throws Exception;
	}

	private Gui() {
	}

	/** Runs the block on the event thread and passes its failure on. */
	public static void on(final Block block) throws Exception {
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				block.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw (Exception) failure[0];
		}
	}

	/** Polls the condition on the event thread until it holds, for at most 20 seconds. */
	public static void waitFor(String what, final Callable<Boolean> condition) throws Exception {
		final boolean[] holds = new boolean[1];
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			on(() -> holds[0] = condition.call());
			if (holds[0]) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** The button with the given text or tool tip under the container, or null. */
	public static AbstractButton button(Container container, String label) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && (label.equals(((AbstractButton) c).getText())
					|| label.equals(((AbstractButton) c).getToolTipText()))) {
				return (AbstractButton) c;
			}
			AbstractButton b = c instanceof Container ? button((Container) c, label) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Disposes every window left open. */
	public static void disposeAll() throws Exception {
		on(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
