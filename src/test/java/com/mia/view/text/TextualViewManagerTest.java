/*
 * Tests AbstractTextualViewManager with a TextualView over a text area in a frame. The manager is
 * expected to follow focus to the view, send Ctrl+S, R, Z and Y and the popup items to it, disable
 * Print when the view has no printable text, and open a find and replace dialog on Ctrl+F. The
 * view saves into saved and keeps its text positions in MemoryPositionsManager under "notes". The
 * manager creates its FindReplaceDialog in dialog on first use. Most tests start with
 * showAndFocus, and windows are disposed after each test.
 */
package com.mia.view.text;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.io.StringReader;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import com.mia.view.SwingUtil;

public class TextualViewManagerTest {

	private final JFrame frame = new JFrame("views");
	private final JTextArea area = new JTextArea();
	private final JTextField other = new JTextField();
	private String saved;
	private FindReplaceDialog dialog;
	/**
	 * When false, getPrintableText returns null; the print test sets it before the view is shown.
	 */
	private boolean printable = true;

	/** The caller's view over the area; it keeps its text positions under one id. */
	private final TextualView view = new TextualView() {
		public String getPrintableHeader() { return "notes"; }
		public String getPrintableText() { return printable ? area.getText() : null; }
		public JTextComponent getTextComponent() { return area; }
		public String getTextualViewName() { return "notes"; }
		public void restore() { area.setText(saved); }
		public boolean save(SaveScope scope) { saved = area.getText(); return true; }
		// Store and restore share the id "notes", so a restore finds what the last store kept.
		public void storeTextPositions() { MemoryPositionsManager.getInstance().storeTextPositions("notes", this); }
		public void restoreTextPositions() { MemoryPositionsManager.getInstance().restoreTextPositions("notes", this); }
		public void addHighlightToTextSelection() { }
		public void removeHighlightOfTextSelection() { }
	};

	/** The caller's manager; it makes its find dialog on first use and ties it to the current view. */
	private final AbstractTextualViewManager manager = new AbstractTextualViewManager(frame) {
		protected FindReplaceDialog getFindReplaceDialog() {
			if (dialog == null) {
				// The dialog is built and tied to the current view only on first use; later calls
				// return the same instance, and hasFindReplaceDialog reports whether it exists
				// yet.
				dialog = new FindReplaceDialog(getFrame());
				updateFindReplaceDialog();
			}
			return dialog;
		}
		protected boolean hasFindReplaceDialog() { return dialog != null; }
		public void close() { }
	};

	private void showAndFocus() throws Exception {
		run(() -> {
			// The listener links the area to the manager and view; waitFor then waits until focus
			// reaches the area and the manager takes the view.
			SwingUtil.addTextListener(area, new DefaultTextComponentListener(manager, view));
			frame.add(area);
			frame.add(other, "South");
			frame.setSize(400, 200);
			frame.setVisible(true);
			area.requestFocus();
		});
		waitFor("the view to follow focus", () -> manager.getView() == view);
	}

	private void key(int modifiers, int code) {
		// Sends a press and then a release for the key.
		for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
			area.dispatchEvent(new KeyEvent(area, id, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
		}
	}

	/**
	 * Looks up a popup item by its label, or returns null when none matches.
	 */
	private JMenuItem item(String text) {
		for (Component c : manager.getDefaultPopupMenu().getComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	@After
	public void closeWindows() throws Exception {
		disposeAll();
	}

	@Test
	public void followsFocusAndSendsKeysAndPopupItemsToTheView() throws Exception {
		showAndFocus();
		run(() -> {
			area.setText("one two");
			// Ctrl+S saves "one two"; after the text changes, Ctrl+R restores the saved text.
			key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_S);
			area.setText("changed");
			key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_R);
			assertEquals("one two", saved);
			assertEquals("one two", area.getText());
			// Select all, Copy, End and Paste double the text. Ctrl+Z must remove the whole paste
			// in one step, and Ctrl+Y must put it back.
			item("Select all").doClick();
			item("Copy").doClick();
			key(0, KeyEvent.VK_END);
			item("Paste").doClick();
			assertEquals("one twoone two", area.getText());
			key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z);
			assertEquals("one two", area.getText());
			key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Y);
			assertEquals("one twoone two", area.getText());
			// Cutting offsets 0 to 4, "one ", leaves "twoone two".
			area.select(0, 4);
			item("Cut").doClick();
			assertEquals("twoone two", area.getText());
			// Moving focus to the other field should make the manager drop its view.
			other.requestFocus();
		});
		waitFor("the view to be dropped when focus leaves", () -> manager.getView() == null);
	}

	@Test
	public void rightClickPressOpensTheSharedPopup() throws Exception {
		showAndFocus();
		// A button-3 press at (30, 10) marked as a popup trigger.
		run(() -> area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 30, 10, 1, true, MouseEvent.BUTTON3)));
		waitFor("the text popup", () -> manager.getDefaultPopupMenu().isShowing());
		run(() -> {
			assertSame(area, manager.getDefaultPopupMenu().getInvoker());
			manager.getDefaultPopupMenu().setVisible(false);
		});
	}

	@Test
	public void printIsOffForAViewWithoutPrintableText() throws Exception {
		// Set before the view is shown, so that the view offers no printable text.
		printable = false;
		showAndFocus();
		mouse(area, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 1);
		waitFor("the text popup", () -> manager.getDefaultPopupMenu().isShowing());
		run(() -> {
			assertTrue(item("Copy").isEnabled());
			assertFalse(item("Print...").isEnabled());
		});
	}

	@Test
	public void findFieldPopupPastesIntoTheField() throws Exception {
		showAndFocus();
		run(() -> key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F));
		waitFor("the find dialog", () -> dialog != null && dialog.isShowing());
		final JTextField findWhat = edt(() -> find(dialog, JTextField.class, f -> true));
		run(() -> {
			findWhat.setText("");
			// "cow" is put on the system clipboard so that the find field's own popup can paste
			// it.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("cow"), null);
		});
		mouse(findWhat, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 1);
		final JPopupMenu popup = openPopup();
		run(() -> button(popup, "Paste").doClick());
		assertEquals("cow", edt(() -> findWhat.getText()));
	}

	/**
	 * Polls, since the dialog's search runs after the click is delivered.
	 */
	private void waitForSelection(final String text, final int start) throws Exception {
		waitFor("\"" + text + "\" selected at " + start,
				() -> text.equals(area.getSelectedText()) && area.getSelectionStart() == start);
	}

	@Test
	public void findsAndReplacesPlainAndWildcardPatterns() throws Exception {
		showAndFocus();
		run(() -> {
			// "cat" is at 4 and "Cat" at 26, so the second Find Next shows that the search ignores
			// case; Replace All then turns both into "dog".
			area.setText("The cat sat on the mat. A Cat, a cot and a cut.");
			key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F);
		});
		waitFor("the find dialog", () -> dialog != null && dialog.isShowing());
		run(() -> {
			dialog.setFindWhat("cat");
			dialog.setReplaceWith("dog");
			area.setCaretPosition(0);
		});
		click(dialog, "Find Next");
		waitForSelection("cat", 4);
		click(dialog, "Find Next");
		waitForSelection("Cat", 26);
		click(dialog, "Replace All");
		waitFor("plain replace all", () -> area.getText().equals("The dog sat on the mat. A dog, a cot and a cut."));
		run(() -> {
			dialog.setWildChars(true);
			// With wildcards, "s*n" from offset 0 matches "sat on" at 8, and "c?t" later matches
			// "cot" and "cut", one character for ?.
			dialog.setFindWhat("s*n");
			area.setCaretPosition(0);
		});
		click(dialog, "Find Next");
		waitForSelection("sat on", 8);
		run(() -> {
			dialog.setFindWhat("c?t");
			dialog.setReplaceWith("pig");
		});
		click(dialog, "Replace All");
		waitFor("wildcard replace all", () -> area.getText().equals("The dog sat on the mat. A dog, a pig and a pig."));
	}

	/** Find Next over text read with CRLF line ends; Replace All on an empty field and going up. */
	@Test
	public void findsAndReplacesOverCarriageReturnsAndEndsOnAnEmptyField() throws Exception {
		// read turns the CRLF line ends into '\n', so the document is 9 characters long with an x
		// at 0, 2, 4, 6 and 8.
		final JEditorPane pane = new JEditorPane();
		// An array holds the counter so that the listener lambda can change it.
		final int[] inserts = {0};
		run(() -> {
			pane.read(new StringReader("x\r\nx\r\nx\r\nx\r\nx"), null);
			// an endless Replace All fails here instead of blocking the event thread
			pane.getDocument().addUndoableEditListener(e -> {
				if (++inserts[0] > 50) {
					throw new IllegalStateException("Replace All does not end");
				}
			});
			dialog = new FindReplaceDialog(frame, pane);
			dialog.setFindWhat("x");
		});
		// Five Find Next clicks are expected to step through offsets 0, 2, 4, 6 and 8.
		for (int start = 0; start <= 8; start += 2) {
			click(dialog, "Find Next");
			final int at = start;
			waitFor("x selected at " + at, () -> pane.getSelectionStart() == at && "x".equals(pane.getSelectedText()));
		}
		run(() -> {
			// With an empty find field, Replace All must leave the text unchanged and end with a
			// "Find result" dialog, which is dismissed with OK.
			dialog.setFindWhat("");
			dialog.setReplaceWith("y");
		});
		click(dialog, "Replace All");
		assertEquals("x\nx\nx\nx\nx", edt(() -> pane.getDocument().getText(0, 9)));
		click(dialog("Find result"), "OK");
		run(() -> {
			dialog.setFindWhat("x");
			// Searching upward, Replace All must still replace all five x and leave the direction
			// set to up.
			dialog.setUp(true);
		});
		click(dialog, "Replace All");
		assertEquals("y\ny\ny\ny\ny", edt(() -> pane.getDocument().getText(0, 9)));
		assertTrue(edt(() -> dialog.isUp()));
	}

	/**
	 * Counts the highlights over offsets 6 to 10 ("beta") whose painter has a colour; every
	 * painter is cast to DefaultHighlightPainter.
	 */
	private int memoryHighlights() {
		int count = 0;
		for (Highlighter.Highlight h : area.getHighlighter().getHighlights()) {
			if (((DefaultHighlighter.DefaultHighlightPainter) h.getPainter()).getColor() != null
					&& h.getStartOffset() == 6 && h.getEndOffset() == 10) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void restoresAStoredSelectionOnceWithItsHighlight() throws Exception {
		run(() -> {
			// "beta" at 6 to 10 is stored and the caret is moved away. The first restore reselects
			// it with one highlight. The second restore is expected to leave the caret at 0 with
			// no highlight, so a stored selection is used only once.
			area.setText("alpha beta gamma");
			area.select(6, 10);
			view.storeTextPositions();
			area.setCaretPosition(0);
			view.restoreTextPositions();
			assertEquals("beta", area.getSelectedText());
			assertEquals(1, memoryHighlights());
			view.restoreTextPositions();
			assertEquals(0, area.getCaretPosition());
			assertEquals(0, memoryHighlights());
		});
	}
}
