package com.mia.view;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.Test;

import com.mia.view.text.ErrorLineProvider;

public class DialogErrorViewTest {

	@Test
	public void showsTheDetailsCallsBackOnLineLinksAndReadsYesNoAll() throws Exception {
		final List<Integer> opened = new ArrayList<Integer>();
		final ErrorLineProvider provider = new ErrorLineProvider("syntax error in List<String> & Map at line 12\nline 0 is no link") {
			protected void openLine(int lineNo) {
				opened.add(lineNo);
			}
		};
		AtomicReference<Object> shown = later(() -> {
			DialogErrorView.showError(null, "Compiling script.mia", provider, "Script error");
			return "closed";
		});
		Dialog dialog = dialog("Script error");
		assertNotNull(find(dialog, JTextArea.class, t -> "Compiling script.mia".equals(t.getText())));
		final JEditorPane message = find(dialog, JEditorPane.class, p -> true);
		edt(() -> {
			String text = message.getDocument().getText(0, message.getDocument().getLength());
			assertTrue(text, text.contains("List<String> & Map at line 12"));
			Rectangle2D link = message.modelToView2D(text.indexOf("line 12") + 2);
			message.dispatchEvent(new MouseEvent(message, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				MouseEvent.BUTTON1_DOWN_MASK, (int) link.getCenterX(), (int) link.getCenterY(), 1, false,
				MouseEvent.BUTTON1));
			return null;
		});
		// The link click must also close the dialog, otherwise later never yields "closed".
		assertEquals("closed", await(shown));
		assertEquals(Arrays.asList(12), opened);

		String[] buttons = {"Yes", "No", "All"};
		int[] answers = {JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, DialogErrorView.YES_TO_ALL_OPTION};
		// Each button is tried on a fresh dialog, since pressing one closes it.
		for (int i = 0; i < buttons.length; i++) {
			AtomicReference<Object> answer = later(
				() -> DialogErrorView.showYesNoAllError(null, "Saving", "out.xmi exists. Overwrite?", "Overwrite"));
			click(dialog("Overwrite"), buttons[i]);
			assertEquals(answers[i], await(answer));
		}
	}
}
