/*
 * Opens the completion popup with Ctrl+Space in a text area shown in a frame. It checks the listed
 * candidates, the narrowing as letters are typed, and the insertion on Enter. The anonymous
 * CodeCompletion chooses candidates from the word before the caret. openOn installs, once, a
 * listener that hands each request to the single popup. list reads back the completion strings,
 * and windows are disposed after each test.
 */
package com.mia.view.text;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Test;

import com.mia.common.Resolvable;
import com.mia.view.SwingUtil;
import com.mia.view.completion.CodeCompletion;
import com.mia.view.completion.CompletionModel;
import com.mia.view.completion.model.CompletionElement;
import com.mia.view.completion.shortcuts.JavaShortCutsCompletion;

public class JCodeCompletionPopupTest {

	private final JTextArea area = new JTextArea();

	/** The caller's completion: String methods after a dot, the Java short-cuts elsewhere. */
	private final CodeCompletion completion = new CodeCompletion() {
		public CompletionModel calculateCodeCompletionModel(Resolvable resolvable, String content, int offset) {
			// Walks back over letters to the start of the word. For "s.subs" with offset 6, start
			// stops at 2 after a '.', so String's methods are offered. For "s.;\nsys" with offset
			// 7, start is 4 after a newline, so the short-cuts are offered.
			int start = offset;
			while (start > 0 && Character.isLetter(content.charAt(start - 1))) {
				start--;
			}
			// The model begins at the word start; the test expects the chosen completion to
			// replace the typed prefix, with "()" appended to method names.
			setCompletionModel(new CompletionModel(start, start > 0 && content.charAt(start - 1) == '.'
					? getAvailableCompletionMethods(String.class, "()")
					: new Vector<CompletionElement>(JavaShortCutsCompletion.getJavaShortCutsCompletion().getShortCuts())));
			return getCompletionModel();
		}
	};

	/**
	 * No text component is given here; the listener sets it on each request.
	 */
	private final JCodeCompletionPopup popup = new JCodeCompletionPopup(completion, null, null, null) {
	};

	private void openOn(final String text) throws Exception {
		run(() -> {
			// The frame and listener are created only on the first call, so a later openOn just
			// inserts text and presses Ctrl+Space again.
			if (!area.isShowing()) {
				JFrame frame = new JFrame("completion");
				SwingUtil.addCodeCompletionListener(area, e -> {
					popup.setTextComponent(e.getSource());
					popup.initCompletionList();
					popup.show(e);
				});
				frame.add(area);
				frame.setSize(400, 200);
				frame.setVisible(true);
			}
			area.replaceSelection(text);
			key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, KeyEvent.KEY_PRESSED);
		});
		// The popup shows later, so the test polls for it.
		waitFor("the completion list", () -> popup.isShowing());
	}

	private void key(int modifiers, int code, int id) {
		area.dispatchEvent(new KeyEvent(area, id, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** The completion strings the list shows. */
	private String list() {
		StringBuilder names = new StringBuilder();
		ListModel shown = popup.getCompletionList().getModel();
		for (int i = 0; i < shown.getSize(); i++) {
			names.append(((CompletionElement) shown.getElementAt(i)).getCompletionString()).append(' ');
		}
		return names.toString().trim();
	}

	@After
	public void closeWindows() throws Exception {
		disposeAll();
	}

	@Test
	public void ctrlSpaceListsNarrowsAndEnterInsertsAMethod() throws Exception {
		openOn("s.");
		run(() -> {
			// One candidate per entry of getMethods, which includes overloads and the methods
			// inherited from Object.
			assertEquals(String.class.getMethods().length, popup.getCompletionList().getModel().getSize());
			area.replaceSelection("subs");
			// The text is inserted directly; the key release is what makes the popup filter its
			// list again.
			key(0, KeyEvent.VK_S, KeyEvent.KEY_RELEASED);
			// "subs" matches subSequence and both substring overloads.
			assertEquals("subSequence substring substring", list());
			area.replaceSelection("t");
			key(0, KeyEvent.VK_T, KeyEvent.KEY_RELEASED);
			assertEquals("substring substring", list());
			// Enter on "subst" is expected to give "s.substring()" and hide the popup.
			key(0, KeyEvent.VK_ENTER, KeyEvent.KEY_PRESSED);
			assertEquals("s.substring()", area.getText());
			assertFalse(popup.isVisible());
		});
	}

	@Test
	public void reopeningListsTheCandidatesOfTheNewPlace() throws Exception {
		openOn("s.");
		// Escape closes the first popup; the second openOn appends to "s." in the same area.
		run(() -> key(0, KeyEvent.VK_ESCAPE, KeyEvent.KEY_PRESSED));
		openOn(";\nsys");
		run(() -> {
			// "sys" matches the two print short-cuts; typing "o" then Enter is expected to pick
			// System.out.
			assertEquals("System.err.println(); System.out.println();", list());
			area.replaceSelection("o");
			key(0, KeyEvent.VK_O, KeyEvent.KEY_RELEASED);
			key(0, KeyEvent.VK_ENTER, KeyEvent.KEY_PRESSED);
			assertEquals("s.;\nSystem.out.println();", area.getText());
		});
	}
}
