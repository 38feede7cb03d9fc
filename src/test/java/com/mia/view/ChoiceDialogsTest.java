/*
 * Drives modal choice dialogs from the test thread and checks what each returns. Every case
 * follows the same steps: open the dialog with later, find its window by title with dialog, press
 * a button with click, and compare what await yields. The dialogs covered are JListDialog,
 * YesAllNoCancelDialog, RadioButtonDialog and MessageBox. The tests also check that each
 * MessageBox overload puts the title and the message in their proper places. Finally they check
 * that the fixed-size Yes/All/No/Cancel dialog shows its whole message and treats its close box as
 * Cancel.
 */
package com.mia.view;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mia.view.dialogs.RadioButtonDialog;
import com.mia.view.text.MessageBox;
import com.mia.view.text.YesAllNoCancelDialog;

public class ChoiceDialogsTest {

	private final Object[] items = {"alpha", "beta", "gamma"};

	@Test
	public void returnsTheChosenItemsOrAnswer() throws Exception {
		// alpha and gamma are passed as the initial selection, so pressing OK must return exactly
		// those two, in list order.
		AtomicReference<Object> chosen = later(
			() -> JListDialog.showInputDialog(null, "Pick", "Choose metamodels", items, new Object[] {"alpha", "gamma"}, null));
		click(dialog("Pick"), "OK");
		assertEquals(Arrays.asList("alpha", "gamma"), Arrays.asList((Object[]) await(chosen)));

		chosen = later(() -> JListDialog.showConfirmDialog(null, "Errors", "Continue?", items, null));
		click(dialog("Errors"), "No");
		assertEquals(JOptionPane.NO_OPTION, await(chosen));

		chosen = later(() -> YesAllNoCancelDialog.showYesAllNoCancelDialog(null, "Overwrite", "out.xmi exists."));
		click(dialog("Overwrite"), "All");
		assertEquals(MessageBox.ALL, await(chosen));

		// The dialog is built on the event thread, then shown inside later, because show blocks
		// while the modal dialog is open. getRes is read only after it closes.
		final RadioButtonDialog radio = edt(() -> new RadioButtonDialog(null, true, "Target", new String[] {"one", "two", "three"}));
		chosen = later(() -> {
			radio.show();
			return radio.getRes();
		});
		Dialog dialog = dialog("Target");
		run(() -> find(dialog, JRadioButton.class, b -> "three".equals(b.getText())).setSelected(true));
		click(dialog, "OK");
		// The third of three buttons gives 3, so the result is counted from 1.
		assertEquals(3, await(chosen));
	}

	/** The JFrame overloads of MessageBox showed the message as title and the title as message. */
	@Test
	public void messageBoxShowsTheTitleAsTitleAndTheMessageInTheDialog() throws Exception {
		Object[] errors = {"error 1"};
		// Each call finds the dialog by its title, requires the message in a text area, presses
		// the button and checks the answer.
		answer(() -> MessageBox.showListDialog(null, "T1", "M1", items, "beta", null), "T1", "M1", "OK", "beta");
		answer(() -> {
			MessageBox.showMessageDialog(null, "T2", "M2", errors, null);
			return "shown";
		}, "T2", "M2", "OK", "shown");
		// With all three items passed as the selection, OK returns three of them. The expected
		// value is null because arrays cannot be compared with assertEquals.
		Object[] picked = (Object[]) answer(() -> MessageBox.showMultipleListDialog(null, "T3", "M3", items, items, null),
			"T3", "M3", "OK", null);
		assertEquals(3, picked.length);
		answer(() -> MessageBox.showYesAllNoCancelDialog(null, "T4", "M4"), "T4", "M4", "No", MessageBox.NO);
		answer(() -> MessageBox.showYesNoCancelDialog(null, "T5", "M5", errors, null), "T5", "M5", "Cancel", MessageBox.CANCEL);
		// showYesNoDialog answers with a boolean, and Yes maps to true.
		answer(() -> MessageBox.showYesNoDialog(null, "T6", "M6", errors, null), "T6", "M6", "Yes", true);
	}

	/**
	 * Opens the dialog through show and fails with the message text if no JTextArea holds exactly
	 * that message. It then presses the button and returns the result, checking it against
	 * expected unless expected is null.
	 */
	private Object answer(SwingSupport.Work<Object> show, String title, String message, String button, Object expected)
		throws Exception {
		AtomicReference<Object> answer = later(show);
		Dialog dialog = dialog(title);
		assertNotNull(message, find(dialog, JTextArea.class, t -> message.equals(t.getText())));
		click(dialog, button);
		Object result = await(answer);
		if (expected != null) {
			assertEquals(expected, result);
		}
		return result;
	}

	/** The dialog is 460x97 and not resizable; its message must still show whole. */
	@Test
	public void yesAllNoCancelDialogShowsItsWholeMessage() throws Exception {
		AtomicReference<Object> answer = later(
			() -> YesAllNoCancelDialog.showYesAllNoCancelDialog(null, "Replace", "model.xmi changed on disk.\nReplace it?"));
		Dialog dialog = dialog("Replace");
		// Takes the first text area in the dialog as the message; its geometry is read on the
		// event thread.
		JTextArea message = find(dialog, JTextArea.class, t -> true);
		run(() -> {
			Point at = SwingUtilities.convertPoint(message, 0, 0, dialog);
			assertTrue(message.isShowing());
			// The area must be at least its preferred height, and its bottom edge, converted into
			// dialog coordinates, must lie above the bottom inset. If the fixed size clips the
			// second line of this two-line message, one of these checks fails.
			assertTrue(message.getHeight() + " < " + message.getPreferredSize().height,
				message.getHeight() >= message.getPreferredSize().height);
			assertTrue(at.y + message.getHeight() <= dialog.getHeight() - dialog.getInsets().bottom);
		});
		click(dialog, "Cancel");
		assertEquals(MessageBox.CANCEL, await(answer));

		// The close box answers Cancel too
		answer = later(() -> YesAllNoCancelDialog.showYesAllNoCancelDialog(null, "Replace", "Replace it?"));
		Dialog again = dialog("Replace");
		// Dispatching WINDOW_CLOSING stands in for the close box without needing a window manager.
		run(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
		assertEquals(MessageBox.CANCEL, await(answer));
	}
}
