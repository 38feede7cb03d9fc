/*
 * Drives HistoryManager with entries that record their reopen calls and expire when their name is
 * in the expired set. It checks going back and forward, that adding after going back drops the
 * forward entries, and that expired entries are skipped while the current entry stays.
 */
package com.mia.view;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.junit.Test;

public class HistoryManagerTest {

	private final List<String> reopened = new ArrayList<String>();
	private final Set<String> expired = new HashSet<String>();

	private HistoryElement element(final String name) {
		return new HistoryElement(new TreePath(name)) {
			public boolean isExpired() {
				return expired.contains(name);
			}

			// Entries are equal when their names are equal.
			public boolean equals(Object obj) {
				return obj instanceof HistoryElement && toString().equals(obj.toString());
			}

			public void reopen() {
				reopened.add(name);
			}

			public String toString() {
				return name;
			}
		};
	}

	@Test
	public void goesBackAndForwardOverTheElements() {
		HistoryManager history = new HistoryManager();
		history.add(element("a"));
		history.add(element("b"));
		history.add(element("c"));
		assertFalse(history.canMoveForward());
		history.goBack();
		history.goBack();
		assertFalse(history.canGoBack());
		assertEquals("a", history.getCurrentElement().toString());
		history.moveForward();
		assertEquals("c", history.getForward().toString());
		// Trace: the two goBack calls reopen b then a, moveForward reopens b, and getForward only
		// reads c without reopening it.
		assertEquals("[b, a, b]", reopened.toString());
		// Adding d while at b drops c, leaving nothing forward and b as the back entry.
		history.add(element("d"));
		assertFalse(history.canMoveForward());
		assertEquals("b", history.getBack().toString());
	}

	@Test
	public void dropsExpiredElementsAndKeepsTheCurrentOne() {
		HistoryManager history = new HistoryManager();
		for (String name : new String[] {"a", "b", "c", "d", "e"}) {
			history.add(element(name));
		}
		history.goBack();
		// With d current, expiring a, b and c leaves nothing to go back to.
		expired.addAll(List.of("a", "b", "c"));
		assertFalse(history.canGoBack());
		assertEquals("d", history.getCurrentElement().toString());

		// the current element, now the first, expires too
		expired.add("d");
		// Adding f after d expires makes f current with no back entry.
		history.add(element("f"));
		assertEquals("f", history.getCurrentElement().toString());
		assertFalse(history.canGoBack());
	}
}
