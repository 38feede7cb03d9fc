package com.mia.view.text;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public interface TextualView {
  /**
   * <p>
   * Displayed when printing the view.
   * </p>
   * 
   * @return a header that can be displayed when printing. Returning
   *         <code>null</code> means no header.
   */
  String getPrintableHeader();

  /**
   * Displayed when printing the view.
   * 
   * @return the text that can be printed. Returning <code>null</code> means not
   *         printable.
   */
  String getPrintableText();

  /**
   * Gives access to the text component that is handled by this view
   * implementation. Used by the manager when updating managed components and
   * associated menu items, and is also used by text components holders to
   * propagate changes in the text component used by this view.
   * 
   * @return the text component implemented that is handled by this view
   *         implementation.
   */
  JTextComponent getTextComponent();

  /**
   * <p>
   * Gives to a text component holder a name for this view.
   * </p>
   * 
   * @return the name of this view.
   */
  String getTextualViewName();

  /**
   * <p>
   * Restore the text displayed in the text component used by this pane, this
   * with the content currently saved for the resource handled by this textual
   * view.
   * </p>
   * 
   */
  void restore();

  /**
   * <p>
   * Save the text displayed currently in the text component used by this pane
   * into the resource handled by this view.
   * </p>
   * <p>
   * When the save scope is <i>text only</i>, this method is supposed to only
   * update the internal text buffer handled by this textual view, and leave the
   * resource unchanged.
   * </p>
   * 
   * @param resourceScope
   *          the scope for this save operation.
   * @return <code>true</code> when the text could be saved without errors,
   *         <code>false</code> either.
   */
  boolean save(SaveScope resourceScope);

  /**
   * <p>
   * Gives to this view the chance to store information relative to the text
   * component it manages, in order to restore that information later.
   * </p>
   * <p>
   * For instance, when user is changing the content of a source code editor and
   * keeps its text in a string, when the view is deselected this method is
   * called in order to keep the selection bounds in the text component.
   * Thereafter a call to the method {@link #restoreTextPositions()} will be
   * done if the view is selected again, thus giving the possibility to the
   * textual view to restore the selection bounds using the information that was
   * stored.
   * </p>
   */
  void storeTextPositions();

  /**
   * <p>
   * The position most oftenly used by the <code>storeTextPositions()</code>
   * method was the selection bounds in a JTextComponent object. Thus, this
   * method restores that selection bounds.
   * </p>
   * 
   * @see #storeTextPositions()
   */
  void restoreTextPositions();

  /**
   * <p>
   * Enables to add a highlight in the managed text component, in order to see
   * the selected area.
   * </p>
   */
  void addHighlightToTextSelection();

  /**
   * <p>
   * Removes the selection highlights in the managed text component.
   * </p>
   */
  void removeHighlightOfTextSelection();

  /**
   * Process-wide singleton that remembers selection bounds per identifier and marks restored
   * selections with its own highlight type.
   */
  class MemoryPositionsManager {

    private static final MemoryPositionsManager instance = new MemoryPositionsManager();

    /**
     * Created on first use by getPositions(); keys are caller identifiers and values are int[2]
     * {selectionStart, selectionEnd}.
     */
    private Map positions;

    private MemoryPositionsManager() {
      super();
    }

    public static MemoryPositionsManager getInstance() {
      return instance;
    }

    public void addDefaultHighlightToTextSelection(TextualView view) {
      addHighlight(view, new Color(230, 230, 255));
    }

    /**
     * The selection can be empty (start equals end), giving a zero-width highlight. The painter
     * type is what lets removeHighlightOfTextSelection find these highlights again.
     */
    public void addHighlight(TextualView view, Color color) {
      try {
        Highlighter.HighlightPainter memoryHighlightPainter = new MemoryHighlightPainter(color);
        view.getTextComponent().getHighlighter().addHighlight(
            view.getTextComponent().getSelectionStart(),
            view.getTextComponent().getSelectionEnd(), memoryHighlightPainter);
      } catch (BadLocationException ex) {
        // The selection is simply left without highlight.
      }
    }

    public void removeHighlightOfTextSelection(TextualView view) {
      Highlighter highlighter = view.getTextComponent().getHighlighter();
      // getHighlights() returns an array, so removing entries inside the loop does not disturb the
      // iteration.
      Highlighter.Highlight[] highlights = highlighter.getHighlights();

      for (int i = 0; i < highlights.length; i++) {
        // Only highlights added by this manager are removed; highlights from other painters stay
        // in place.
        if (highlights[i].getPainter() instanceof MemoryHighlightPainter) {
          highlighter.removeHighlight(highlights[i]);
        }
      }
    }

    private Map getPositions() {
      if (null == this.positions) {
        this.positions = new HashMap();
      }

      return this.positions;
    }

    public void clearAllTextPositions() {
      getPositions().clear();
    }

    /**
     * Removes every key whose class is clazz or a subclass of it. The keys are copied to an array
     * first so the map can be changed while looping.
     */
    public void clearTextPositions(Class clazz) {

      Object[] keys = getPositions().keySet().toArray();

      for (int i = 0; i < keys.length; i++) {
        Object key = keys[i];

        if (clazz.isAssignableFrom(key.getClass())) {
          getPositions().remove(key);
        }

      }
    }

    public void storeTextPositions(Object identifier, TextualView view) {

      if (null == identifier) {
        return;
      }

      // Only a read-only component with an empty selection is skipped. A bare caret in an editable
      // component is still stored as {n, n}. When skipped, an earlier entry for the same
      // identifier is kept.
      if (view.getTextComponent().getSelectionStart() == view.getTextComponent().getSelectionEnd()
          && !view.getTextComponent().isEditable()) {
        // No selection in a read-only component: nothing to remember.
        return;
      }

      int[] positions = new int[] { view.getTextComponent().getSelectionStart(),
          view.getTextComponent().getSelectionEnd() };

      getPositions().put(identifier, positions);
    }

    /**
     * Each entry is used once and removed on success. If there is no entry, or a stored offset is
     * outside the current text, the caret goes to 0. A failed entry stays in the map.
     */
    public void restoreTextPositions(Object identifier, TextualView view) {

      // Clears the previous memory highlight first, so at most one restored selection is
      // highlighted.
      removeHighlightOfTextSelection(view);

      int[] positions = (int[]) getPositions().get(identifier);

      if (null != positions) {
        try {
          view.getTextComponent().setCaretPosition(positions[0]);
          // Selects from the start offset to the end offset. For {3, 8}, characters 3 to 7 are
          // selected and the caret ends at 8.
          view.getTextComponent().moveCaretPosition(positions[1]);

          // Positions restored, removing them

          getPositions().remove(identifier);
          addDefaultHighlightToTextSelection(view);

        } catch (IllegalArgumentException ex) {
          view.getTextComponent().setCaretPosition(0);
        }

      } else {
        view.getTextComponent().setCaretPosition(0);
      }
    }
    
    /**
     * Marker subclass, used only so its highlights can be told apart from others.
     */
    private class MemoryHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
      public MemoryHighlightPainter(Color color) {
        super(color);
      }
    }    
  }

  /**
   * Fixed set of two instances with a private constructor, so values can be compared with ==.
   */
  class SaveScope {

    public static final SaveScope TEXT_ONLY = new SaveScope(false);

    public static final SaveScope TEXT_AND_RESOURCE = new SaveScope(true);

    private boolean resourceScope;

    private SaveScope(boolean resourceScope) {
      super();

      this.resourceScope = resourceScope;
    }

    public boolean isResourceScope() {
      return this.resourceScope;
    }
  }

}
