/*
 * Checks that TextUndoManager undoes and redoes a text area's edits in groups and puts the caret
 * back. The groups are the typing before a mouse release, the typing after it, and a deletion.
 * Typing is simulated with one replaceSelection per character, and everything runs in a single
 * event-thread task.
 */
package com.mia.view.text;

import static com.mia.view.SwingSupport.run;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

import org.junit.Test;

public class TextUndoManagerTest {

	private final JTextArea area = new JTextArea();

	private void type(String text) {
		for (char c : text.toCharArray()) {
			area.replaceSelection(String.valueOf(c));
		}
	}

	@Test
	public void undoesAndRedoesOneGroupAtATimeAndPutsTheCaretBack() throws Exception {
		run(() -> {
			TextUndoManager undo = new TextUndoManager(area);
			type("hello");
			// a click breaks the typing into a new group
			area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
			type(" world");
			// a deletion is a group of its own
			area.select(0, 1);
			area.replaceSelection("");
			assertEquals("ello world", area.getText());
			undo.undo();
			assertEquals("hello world", area.getText());
			undo.undo();
			assertEquals("hello", area.getText());
			assertEquals(4, area.getCaretPosition());
			undo.undo();
			assertEquals("", area.getText());
			// Three undos empty the history of the three groups: the deletion, " world" and
			// "hello".
			assertFalse(undo.canUndo());
			// The two redos bring back "hello" and then " world"; the deletion stays undone, and
			// the caret is expected at 5, where the redone " world" starts.
			undo.redo();
			undo.redo();
			assertEquals("hello world", area.getText());
			assertEquals(5, area.getCaretPosition());
		});
	}
}
