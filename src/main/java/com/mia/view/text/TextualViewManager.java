package com.mia.view.text;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Drives the common text actions against a single active view set through setView. Each action has
 * a matching can-method that reports whether the action applies to the current state of that view.
 */
public interface TextualViewManager {

  /**
   * <p>
   * Close the current buffer from memory.
   * </p>
   * <p>
   * The active <code>TextualView</code> is closed just afterwards.
   * </p>
   */
  void close();

  /**
   * <p>
   * Close the buffer of the given view from memory.
   * </p>
   * <p>
   * If this view is not the active one, then the active view is not affected
   * in any way.
   * </p>
   * 
   * @param textualView
   *          the view to be closed.
   */
  void closeView(TextualView textualView);

  /**
   * <p>
   * Creates the top menu offering the actions of this manager.
   * </p>
   * 
   * @param systemName
   *          the name for the menu.
   * @return the created menu.
   */
  JMenu createTopMenu(String systemName);

  /**
   * <p>
   * Cut the current selection in the main text component of the active
   * <code>TextualView</code>. The text cut is removed from the text in the
   * component and a reference to it is kept in an internal memory.
   * </p>
   * 
   * @see javax.swing.text.JTextComponent#cut()
   */
  void cut();

  /**
   * <p>
   * Returns <code>true</code> when the operation matching the method can
   * currently be done regarding the state of the <code>activeView</code> managed
   * by this manager. Returns <code>false</code> once the operation cannot be
   * performed due to user interaction or internal state disallowing it.
   * </p>
   * 
   * @return <code>true</code> when the operation matching the method can
   *         currently be done regarding the state of the <code>activeView</code>
   *         managed by this manager.
   */
  boolean canCut();

  /**
   * <p>
   * Copy the current selection in the main text component of the active
   * <code>TextualView</code> in an internal memory.
   * </p>
   * 
   * @see javax.swing.text.JTextComponent#copy()
   */
  void copy();

  /**
   * @see TextualViewManager#canCut()
   * @see javax.swing.text.JTextComponent#copy()
   */
  boolean canCopy();

  /**
   * <p>
   * Paste what is currently in the internal memory of the main text component of
   * the active <code>TextualView</code> on its current caret position, When
   * some text is currently selected it is erased and replaced by the text
   * pasted.
   * </p>
   * 
   * @see javax.swing.text.JTextComponent#paste()
   */
  void paste();

  /**
   * @see TextualViewManager#canCut()
   * @see javax.swing.text.JTextComponent#paste()
   */
  boolean canPaste();

  /**
   * @return a popup menu that can be used as a default contextual menu if no
   *         other is provided by the program at runtime.
   */
  JPopupMenu getDefaultPopupMenu();

  /**
   * <p>
   * Displays a dialog window for someone to indicate much what he wants to
   * search and replace in the current buffer.
   * </p>
   * <p>
   * Works on the main text component of the <code>activeView</code>
   * <code>TextualView</code>.
   * </p>
   */
  void findReplace();

  /**
   * <p>
   * Returns <code>true</code> when a <code>FindReplace</code> operation can
   * currently be done regarding the state of the <code>activeView</code>
   * managed by this manager. Returns <code>false</code> once the operation
   * cannot be performed due to user interaction or internal state disallowing
   * it.
   * </p>
   * 
   * @return <code>true</code> when a <code>FindReplace</code> operation can
   *         currently be done regarding the state of the <code>activeView</code>
   *         managed by this manager.
   * @see #findReplace()
   */
  boolean canFindReplace();

  /**
   * <p>
   * Returns the <code>TextualView</code> that currently offers the interaction
   * capabilities of the menu items and buttons installed in this manager.
   * </p>
   * 
   * @return the <code>TextualView</code> that currently offers the interaction
   *         capabilities of the menu items and buttons installed in this
   *         manager.
   * @see TextualViewManager#setView(TextualView)
   * @see TextualViewManager#hasView()
   */
  TextualView getView();

  /**
   * <p>
   * Returns <code>true</code> when this manager holds an active view.
   * </p>
   * 
   * @return <code>true</code> when this manager holds an active view.
   * @see TextualViewManager#hasEditableView()
   * @see TextualViewManager#setView(TextualView)
   */
  boolean hasView();

  /**
   * <p>
   * Returns <code>true</code> when this manager holds an active view which
   * content can be changed by the user. User cannot do usual text changes
   * actions when the main component is not editable, for instance <i>cut</i>.
   * </p>
   * 
   * @return <code>true</code> when this view manager currently manages a view
   *         that is editable by users.
   * @see TextualViewManager#setView(TextualView)
   */
  boolean hasEditableView();

  /**
   * <p>
   * Reload the text from the resource to the text component handled by the
   * <code>activeView</code> <code>TextualView</code>, this bypassing any
   * change that may have occured in memory.
   * </p>
   */
  void restore();

  /**
   * @see TextualViewManager#canCut()
   * @see #restore()
   */
  boolean canRestore();

  /**
   * <p>
   * Save the current buffer that is in memory.
   * </p>
   */
  void save();

  /**
   * Same contract as canCut(), for save().
   */
  boolean canSave();

  /**
   * <p>
   * Select all the text in the main text component of the
   * <code>activeView</code> <code>TextualView</code>. This method does not do
   * any action with this text, this method is a common preparation step for
   * further operations like <i>cutting</i> or <i>copying</i>.
   * </p>
   * 
   * @see javax.swing.text.JTextComponent#selectAll()
   * @see javax.swing.text.JTextComponent#cut()
   * @see javax.swing.text.JTextComponent#copy()
   */
  void selectAll();

  /**
   * Same contract as canCut(), for selectAll().
   */
  boolean canSelectAll();

  /**
   * <p>
   * Change the active <code>TextualView</code> for this manager. The text
   * component handled by the view is placed as the target of the actions
   * provided by this manager.
   * </p>
   * 
   * @param view
   *          the new active view.
   * @see TextualViewManager#getView()
   */
  void setView(TextualView view);

  /**
   * <p>
   * Prints the text that is displayed by the <code>activeView</code>
   * <code>TextualView</code> in its main text component.
   * </p>
   */
  void print();

  /**
   * <p>
   * Returns <code>true</code> when a <code>Print</code> operation can
   * currently be done regarding the state of the <code>activeView</code>
   * managed by this manager. Returns <code>false</code> once the operation
   * cannot be performed due to user interaction or internal state disallowing
   * it.
   * </p>
   * 
   * @return <code>true</code> when a <code>Print</code> operation can
   *         currently be done regarding the state of the <code>activeView</code>
   *         managed by this manager.
   * @see #print()
   */
  boolean canPrint();

  /**
   * <p>
   * Put back the text component handled by the active view in the state it was
   * in before the last edit.
   * </p>
   */
  void undo();

  /**
   * <p>
   * Returns <code>true</code> when an <code>Undo</code> operation can
   * currently be done regarding the state of the <code>activeView</code>
   * managed by this manager. Returns <code>false</code> once the operation
   * cannot be performed due to user interaction or internal state disallowing
   * it.
   * </p>
   * 
   * @return <code>true</code> when an <code>Undo</code> operation can
   *         currently be done regarding the state of the <code>activeView</code>
   *         managed by this manager.
   * @see #undo()
   */
  boolean canUndo();

  /**
   * <p>
   * Put back the text displayed in the text component in the state it was
   * before the last <code>undo</code>.
   * </p>
   */
  void redo();

  /**
   * <p>
   * Returns <code>true</code> when a <code>Redo</code> operation can
   * currently be done regarding the state of the <code>activeView</code>
   * managed by this manager. Returns <code>false</code> once the operation
   * cannot be performed due to user interaction or internal state disallowing
   * it.
   * </p>
   * 
   * @return <code>true</code> when a <code>Redo</code> operation can
   *         currently be done regarding the state of the <code>activeView</code>
   *         managed by this manager.
   * @see #redo()
   */
  boolean canRedo();

  /**
   * <p>
   * Throw away all undo/redo edit changes remembered for the text component of
   * the given <code>TextualView</code>.
   * </p>
   * 
   * @see javax.swing.event.UndoableEditEvent
   */
  void discardUndoEdits(TextualView textualView);
}
