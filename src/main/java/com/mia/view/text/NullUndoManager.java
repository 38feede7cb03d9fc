/*
 * Shared undo manager that does nothing: the private constructor leaves INSTANCE as the only
 * object. Its overrides make undo, redo, listener wiring, the user listener setter and break
 * tracking do nothing, while every can-undo or can-redo query answers true.
 */
package com.mia.view.text;

import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoableEdit;

public class NullUndoManager extends TextUndoManager implements UndoableEditListener {

	public static final NullUndoManager INSTANCE = new NullUndoManager();

	private NullUndoManager() {
		super();
	}

	public boolean addEdit( UndoableEdit e ) {
		return super.addEdit(e);
	}
	public JTextComponent getTextComponent() {
		return super.getTextComponent();
	}
	protected UndoableEditListener getUserUndoableEditListener() {
		return this;
	}
	public void redo() {
		return;
	}
	/**
	 * Binding still discards history through the superclass, but attaches no listeners because
	 * updateListeners is overridden empty.
	 */
	public void setTextComponent(JTextComponent textComponent) {
		super.setTextComponent(textComponent);
	}
	public void setUserUndoableEditListener( UndoableEditListener userUndoableEditListener ) {
		return;
	}
	protected boolean shouldBreak() {
		return false;
	}
	protected void shouldBreak( boolean breakPending ) {
		return;
	}
	public void undo() {
		return;
	}
	protected void updateListeners( JTextComponent oldTextComponent, JTextComponent newTextComponent ) {
		return;
	}
	public void removeListeners() {
		return;
	}

	public void addListeners() {
		return;
	}

	public void updateListeners() {
		return;
	}
	public synchronized boolean canUndoOrRedo() {
		return true;
	}

	public synchronized boolean canUndo() {
		return true;
	}

	public synchronized boolean canRedo() {
		return true;
	}
}
