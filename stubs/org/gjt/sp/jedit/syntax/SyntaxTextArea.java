// Stands in for jEdit's SyntaxTextArea, which no registry serves. It keeps only the members the
// library calls.
package org.gjt.sp.jedit.syntax;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * Editor pane that stores a colour per token type and can highlight the bracket matching the one
 * at the caret.
 */
public class SyntaxTextArea extends JEditorPane {
	private static final String BRACKETS = "()[]{}";
	private static final Highlighter.HighlightPainter BRACKET_PAINTER =
		new DefaultHighlighter.DefaultHighlightPainter(new Color(0xccccff));

	private Color[] colors = new Color[0];
	private boolean bracketHighlight;
	private Object bracketTag;

	public SyntaxTextArea() {
		addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				updateBracketHighlight();
			}
		});
	}

	/**
	 * Returns the colours indexed by token type; an entry may be null.
	 */
	public Color[] getColors() {
		return colors;
	}

	public void setColors(Color[] colors) {
		this.colors = colors;
		repaint();
	}

	public void setBracketHighlight(boolean bracketHighlight) {
		this.bracketHighlight = bracketHighlight;
		updateBracketHighlight();
	}

	/**
	 * Highlights the bracket matching the one just before or at the caret, if any.
	 */
	private void updateBracketHighlight() {
		if (bracketTag != null) {
			getHighlighter().removeHighlight(bracketTag);
			bracketTag = null;
		}
		if (!bracketHighlight) {
			return;
		}
		try {
			String text = getDocument().getText(0, getDocument().getLength());
			int caret = getCaretPosition();
			int match = -1;
			if (caret > 0) {
				match = findMatch(text, caret - 1);
			}
			if (match < 0 && caret < text.length()) {
				match = findMatch(text, caret);
			}
			if (match >= 0) {
				bracketTag = getHighlighter().addHighlight(match, match + 1, BRACKET_PAINTER);
			}
		} catch (BadLocationException e) {
			// The document changed under the caret; the next caret move tries again.
		}
	}

	/**
	 * Returns the offset of the bracket matching the one at offset, or -1.
	 */
	private static int findMatch(String text, int offset) {
		int kind = BRACKETS.indexOf(text.charAt(offset));
		if (kind < 0) {
			return -1;
		}
		char open = BRACKETS.charAt(kind & ~1);
		char close = BRACKETS.charAt(kind | 1);
		int step = (kind & 1) == 0 ? 1 : -1;
		int depth = 0;
		for (int i = offset; i >= 0 && i < text.length(); i += step) {
			char c = text.charAt(i);
			if (c == open) {
				depth += step;
			} else if (c == close) {
				depth -= step;
			}
			if (depth == 0) {
				return i;
			}
		}
		return -1;
	}
}
