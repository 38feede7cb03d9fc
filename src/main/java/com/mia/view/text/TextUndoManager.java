/*
 * Records the edits of one text component's document and undoes or redoes them in groups rather
 * than one edit at a time. Releasing caret-moving keys or Ctrl+X/C/V, or releasing the left mouse
 * button, sets a pending break. The next significant edit then first pushes the BREAKPOINT marker.
 * undo and redo skip markers, process the run of edits that share one presentation name, and put
 * the caret where the old and new text first differ. Binding another component moves all three
 * listeners to it and clears the history.
 */
package com.mia.view.text;

import com.mia.common.util.DefaultMouseAdapter;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class TextUndoManager extends UndoManager {
	/**
	 * One shared marker placed between groups, and undoing or redoing it changes no text. canUndo
	 * and canRedo always answer true because the same instance sits at several places in the
	 * history. Its shared done flag would otherwise make AbstractUndoableEdit refuse a second undo
	 * or redo.
	 */
	protected static final UndoableEdit BREAKPOINT = new AbstractUndoableEdit() {
		public String getPresentationName() {
			return "breakpoint";
		}
		public boolean canUndo() {
			return true;
		}
		public boolean canRedo() {
			return true;
		}
		public String toString() {
			return "Breakpoint";
		}
	};

	private MouseListener mouseListener;
	private KeyListener keyListener;
	private UndoableEditListener documentListener;
	/**
	 * Set by the key and mouse listeners and cleared by the next significant edit.
	 */
	private boolean breakPending;
	/**
	 * Optional extra listener told of each significant edit once it has been passed to the
	 * history.
	 */
	private UndoableEditListener userUndoableEditListener;
	private JTextComponent textComponent;

	//////////////////////////////////////////////////////////////////////
	//
	// Creation & preparation
	//
	//////////////////////////////////////////////////////////////////////

	/**
	 * Constructor for TextUndoManager
	 */
	public TextUndoManager() {
		this( null, null );
	}
	/**
	 * Constructor for TextUndoManager
	 */
	public TextUndoManager( UndoableEditListener listener ) {
		this( null, listener );
	}
	/**
	 * Constructor for TextUndoManager
	 */
	public TextUndoManager( JTextComponent textComponent ) {
		this( textComponent, null );
	}
	/**
	 * Constructor for TextUndoManager
	 */
	public TextUndoManager( JTextComponent textComponent, UndoableEditListener listener ) {
		// The component field starts null, so passing null changes nothing. Otherwise listeners
		// are attached and the history is discarded.
		setTextComponent( textComponent );
		setUserUndoableEditListener( listener );
	}

	/**
	 * Requires a bound component. Insignificant edits are dropped and answer false. A marker is
	 * pushed only if a break is pending and the last undoable edit exists and is not a marker,
	 * which avoids a leading marker and back-to-back markers. The user listener hears of the edit,
	 * with the component as source, even when super.addEdit did not accept it.
	 */
	public boolean addEdit( UndoableEdit e ) {
		if (getTextComponent() == null) {
			throw new RuntimeException( "No specified text component" );
		}
		if (e.isSignificant()) {
			if (shouldBreak()) {
				shouldBreak( false );
				UndoableEdit last = editToBeUndone();
				if (last != null && last != BREAKPOINT) {
					super.addEdit(BREAKPOINT);
				}
			}
			boolean added = super.addEdit(e);
			if (getUserUndoableEditListener() != null) {
				getUserUndoableEditListener().undoableEditHappened(new UndoableEditEvent(getTextComponent(), e));
			}
			return added;
		} else {
			return false;
		}
	}
	private KeyListener getKeyListener() {
		if (keyListener == null) {
			keyListener = new KeyAdapter() {
				public void keyReleased( KeyEvent e ) {
					if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT ||
							e.getKeyCode() == KeyEvent.VK_PAGE_DOWN || e.getKeyCode() == KeyEvent.VK_PAGE_UP || e.getKeyCode() == KeyEvent.VK_HOME || e.getKeyCode() == KeyEvent.VK_END) {
						shouldBreak( true );
					} else if (e.getModifiers() == InputEvent.CTRL_MASK && ( e.getKeyCode() == KeyEvent.VK_X || e.getKeyCode() == KeyEvent.VK_C || e.getKeyCode() == KeyEvent.VK_V)) {
						shouldBreak( true );
					}
				}
			};
		}
		return keyListener;
	}
	private MouseListener getMouseListener() {
		if (mouseListener == null) {
			mouseListener = new DefaultMouseAdapter() {
				public void mouseReleased( MouseEvent e ) {
					// Only left-button releases set a break; other buttons leave the current group
					// open.
					if (SwingUtilities.isLeftMouseButton( e )) {
						shouldBreak( true );
					}
				}
			};
		}
		return mouseListener;
	}
	public JTextComponent getTextComponent() {
		return textComponent;
	}
	//////////////////////////////////////////////////////////////////////
	//
	// Additional methods in order to make the UndoManager an Undo/Redo for
	// text components
	//
	//////////////////////////////////////////////////////////////////////
	private UndoableEditListener getDocumentListener() {
		// Routes each document edit through addEdit, so subclass overrides of addEdit see document
		// edits too.
		if (documentListener == null) {
			documentListener = new UndoableEditListener() {
				public void undoableEditHappened( UndoableEditEvent e ) {
					addEdit(e.getEdit());
				}
			};
		}
		return documentListener;
	}
	protected UndoableEditListener getUserUndoableEditListener() {
		return userUndoableEditListener;
	}
	/**
	 * Gives the first offset where the texts differ. If one text is a prefix of the other, it
	 * gives the shorter one's length, and -1 if they are equal. "abcd" and "abXd" give 2; "abc"
	 * and "abcde" give 3.
	 */
	private int findDifferenceIndex(String text1, String text2) {
		// compare up to the length of the shorter text
		int end = Math.min(text1.toCharArray().length, text2.toCharArray().length);
		// return the position of the first different letter
		for (int i=0; i<end; i++) {
			if (text1.toCharArray()[i] != text2.toCharArray()[i]) {
				return i;
			}
		}
		// one text is a prefix of the other => the difference starts at the end of the shorter one
		if (text1.toCharArray().length > text2.toCharArray().length) {
			return text2.toCharArray().length;
		} else if (text1.toCharArray().length < text2.toCharArray().length) {
			return text1.toCharArray().length;
		}
		return -1;
	}
	public void redo() {
		if (!canRedo()) {
			throw new CannotRedoException();
		}

		// Captured before redoing so the caret can be moved to the first changed offset
		// afterwards.
		String oldText = getTextComponent() == null ? null : getTextComponent().getText();
		// redo all BREAKPOINT edits
		while (editToBeRedone() == BREAKPOINT) {
			super.redo();
		}
		// redo next group
		String name = editToBeRedone().getPresentationName();
		while (editToBeRedone() != null && editToBeRedone().getPresentationName().equals(name)) {
			super.redo();
		}
		String newText = getTextComponent() == null ? null : getTextComponent().getText();
		if (newText != null) {
			int index = findDifferenceIndex(oldText, newText);
			// An index equal to the text length is kept, since the end of the text is a valid
			// caret position.
			if (index >= 0) {
				getTextComponent().setCaretPosition(index);
			}
		}
	}
	public void setTextComponent(JTextComponent textComponent) {
		// Setting the same component again keeps the history. A different one moves the listeners
		// and discards all edits, which act on the old document.
		if (textComponent != this.textComponent) {
			JTextComponent old = this.textComponent;
			this.textComponent = textComponent;
			updateListeners(old, textComponent);
			discardAllEdits();
		}
	}
	/**
	 * Sets an individual UndoableEditListener object that is informed of
	 * edit events as they occur.
	 */
	public void setUserUndoableEditListener( UndoableEditListener listener ) {
		userUndoableEditListener = listener;
	}
	protected boolean shouldBreak() {
		return breakPending;
	}
	/**
	 * Setter overload for the pending-break flag.
	 */
	protected void shouldBreak( boolean breakPending ) {
		this.breakPending = breakPending;
	}

	public void undo() {
		if (!canUndo()) {
			throw new CannotUndoException();
		}
		String oldText = getTextComponent() == null ? null : getTextComponent().getText();
		// undo all BREAKPOINT edits
		while (editToBeUndone() == BREAKPOINT) {
			super.undo();
		}
		// undo next group
		String name = editToBeUndone().getPresentationName();
		while (editToBeUndone() != null && editToBeUndone().getPresentationName().equals(name)) {
			super.undo();
		}
		String newText = getTextComponent() == null ? null : getTextComponent().getText();
		if (newText != null) {
			int index = findDifferenceIndex(oldText, newText);
			// Clamped to the last character: undoing "xyz" appended to "abc" gives index 3, which
			// becomes 2. On empty text the index becomes -1 and the caret is left where it is.
			if (index >= newText.length()) {
				index = newText.length() - 1;
			}
			// a negative index means the difference cannot be determined
			if (index >= 0) {
				getTextComponent().setCaretPosition(index);
			}
		}
	}

	/**
	 * Each of the three listeners is removed from the old component or its document and added to
	 * the new one. A null on either side is skipped.
	 */
	protected void updateListeners( JTextComponent oldTextComponent, JTextComponent newTextComponent ) {
		if (oldTextComponent != null) {
			oldTextComponent.removeMouseListener(getMouseListener());
		}
		if (newTextComponent != null) {
			newTextComponent.addMouseListener(getMouseListener());
		}
		if (oldTextComponent != null) {
			oldTextComponent.removeKeyListener(getKeyListener());
		}
		if (newTextComponent != null) {
			newTextComponent.addKeyListener(getKeyListener());
		}
		if (oldTextComponent != null) {
			oldTextComponent.getDocument().removeUndoableEditListener(getDocumentListener());
		}
		if (newTextComponent != null) {
			// The document listener is tied to the document held at this moment. updateListeners()
			// re-registers it on whatever document the component holds then.
			newTextComponent.getDocument().addUndoableEditListener(getDocumentListener());
		}
	}

	/**
	 * Removes all three listeners from the bound component and its current document, and does
	 * nothing when none is bound.
	 */
	public void removeListeners() {
		if (getTextComponent() != null) {
			getTextComponent().removeMouseListener(getMouseListener());
			getTextComponent().removeKeyListener(getKeyListener());
			getTextComponent().getDocument().removeUndoableEditListener(getDocumentListener());
		}
	}

	public void addListeners() {
		if (getTextComponent() != null) {
			getTextComponent().addMouseListener(getMouseListener());
			getTextComponent().addKeyListener(getKeyListener());
			getTextComponent().getDocument().addUndoableEditListener(getDocumentListener());
		}
	}

	public void updateListeners() {
		// Removing before adding stops each listener from being registered twice.
		removeListeners();
		addListeners();
	}
}
