/*
 * Shows a case-insensitively sorted list of completion candidates in a popup just below a text
 * component's caret, and writes the chosen one into the component's document. The show methods
 * bind the text component from the event source. setVisible adds a key listener to that component
 * while the popup is open and removes it on hide. initCompletionList asks CodeCompletion for
 * candidates and starts a stack of lists. Each further key release pushes a list narrowed by the
 * text between the start offset and the caret, and Backspace or Delete pops one.
 * updateCompletionList and getCompletionElements read the top of the stack, so initCompletionList
 * must run first.
 */
package com.mia.view.text;

import com.mia.common.Resolvable;
import com.mia.common.util.DefaultMouseAdapter;
import com.mia.view.SwingUtil;
import com.mia.view.completion.CodeCompletion;
import com.mia.view.completion.CompletionModel;
import com.mia.view.completion.model.CompletionElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public abstract class JCodeCompletionPopup extends JPopupMenu  {

	/**
	 * Rows visible without scrolling. Page Up and Page Down also move the selection by the list's
	 * visible row count, which starts at this value.
	 */
	protected static final int DEFAULT_VISIBLE_ROW_COUNT = 6;
	/**
	 * Stack of filtered candidate lists. Element 0 comes from initCompletionList, each later
	 * element narrows the one below it, and the last element is the current list.
	 */
	private Vector<Vector<CompletionElement>> completionLists;
	private JTextComponent textComponent;
	private JList completionList;
	private ListCellRenderer cellRenderer;
	private KeyListener keyListener;
	private CodeCompletion codeCompletion;
	private Resolvable resolvable;


	/**
	 * Fields are assigned before initPopup runs because initPopup reads the renderer through
	 * getCellRenderer.
	 */
	public JCodeCompletionPopup (CodeCompletion codeCompletion, CompletionModel completionModel, Resolvable resolvable, ListCellRenderer cellRenderer) {
		this.codeCompletion = codeCompletion;
		this.cellRenderer = cellRenderer;
		this.resolvable = resolvable;

		completionLists = new Vector<Vector<CompletionElement>>();

		initPopup();
	}


	/**
	 * Completes with the selected row and the start offset of the model held by CodeCompletion.
	 * With no selection the popup just closes and false is returned.
	 */
	public boolean completeCode() {
		return completeCode( (CompletionElement) getCompletionList().getSelectedValue(), getCodeCompletion().getCompletionModel().getStartToComplete() );
	}
	/**
	 * Hiding first also detaches the key listener and returns focus to the text. The typed
	 * fragment from startToComplete up to the caret is removed, then prefix, completion string and
	 * suffix are inserted at the caret position read after that removal. With start 4 and caret 6
	 * in "foo.ba", "ba" is deleted first. Returns false on a null element or a
	 * BadLocationException.
	 */
	public boolean completeCode( CompletionElement element, int startToComplete ) {
		setVisible( false );
		getTextComponent().requestFocus();

		if (element == null) {
			return false;
		}

		int caret = getTextComponent().getCaretPosition();
		if (startToComplete != caret) {
			try {
				getTextComponent().getDocument().remove(startToComplete, caret - startToComplete);
			} catch (BadLocationException e) {
				e.printStackTrace();
				return false;
			}
		}

		try {
			getTextComponent().getDocument().insertString(getTextComponent().getCaretPosition(), element.getPrefix() + getCompletionString(element) + element.getSuffix(), null);
			return true;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		return false;
	}
	protected ListCellRenderer getCellRenderer() {
		return cellRenderer;
	}

	protected JList getCompletionList() {
		return completionList;
	}
	/**
	 * Created once and reused, so removeKeyListener in setVisible(false) removes the same object
	 * that setVisible(true) added.
	 */
	private KeyListener getKeyListener() {
		if (keyListener == null) {
			keyListener = new KeyAdapter() {
				// Runs on release, after the key has changed the text. Backspace and Delete pop
				// one list. Action keys, Space, Ctrl and Shift leave the lists alone, and any
				// other key narrows the list by the current fragment.
				public void keyReleased(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
						updateCompletionList( true );
					} else if (e.isActionKey() || e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT) {
						// Key action ignored
					} else {
						updateCompletionList( false );
					}
				}
				// Navigation keys move the selection within the list bounds and are consumed so
				// the caret in the text stays put. Escape, Left and Right close the popup without
				// consuming, so the caret still moves. Enter and Tab complete and are consumed, so
				// no newline or tab is typed.
				public void keyPressed(KeyEvent e) {
					int newIndex;
					switch (e.getKeyCode()) {
					case KeyEvent.VK_UP:
						// With no selection the index is -1, so Up lands on row 0.
						newIndex = Math.max(getCompletionList().getSelectedIndex() - 1, 0);
						getCompletionList().setSelectedIndex(newIndex);
						getCompletionList().ensureIndexIsVisible(newIndex);
						e.consume();
						break;
					case KeyEvent.VK_DOWN:
						newIndex = Math.min(getCompletionList().getSelectedIndex() + 1, getCompletionList().getModel().getSize() - 1);
						getCompletionList().setSelectedIndex(newIndex);
						getCompletionList().ensureIndexIsVisible(newIndex);
						e.consume();
						break;
					case KeyEvent.VK_PAGE_UP:
						newIndex = Math.max(getCompletionList().getSelectedIndex()- getCompletionList().getVisibleRowCount(), 0);
						getCompletionList().setSelectedIndex(newIndex);
						getCompletionList().ensureIndexIsVisible(newIndex);
						e.consume();
						break;
					case KeyEvent.VK_PAGE_DOWN:
						// Example: selection 3, 6 visible rows and 7 rows in all give min(9, 6) =
						// 6.
						newIndex = Math.min(getCompletionList().getSelectedIndex() + getCompletionList().getVisibleRowCount(), getCompletionList().getModel().getSize() - 1);
						getCompletionList().setSelectedIndex(newIndex);
						getCompletionList().ensureIndexIsVisible(newIndex);
						e.consume();
						break;
					case KeyEvent.VK_HOME:
						newIndex=0;
						getCompletionList().setSelectedIndex( newIndex );
						getCompletionList().ensureIndexIsVisible(newIndex);
						e.consume();
						break;
					case KeyEvent.VK_END:
						// On an empty list this gives -1.
						newIndex = getCompletionList().getModel().getSize() - 1;
						getCompletionList().setSelectedIndex(newIndex);
						getCompletionList().ensureIndexIsVisible(newIndex);
						e.consume();
						break;
					case KeyEvent.VK_ESCAPE:
					case KeyEvent.VK_LEFT:
					case KeyEvent.VK_RIGHT:
						setVisible(false);
						break;
					case KeyEvent.VK_ENTER:
					case KeyEvent.VK_TAB:
						completeCode();
						e.consume();
						break;
					}
				}
			};
		}
		return keyListener;
	}
	protected JTextComponent getTextComponent() {
		return textComponent;
	}
	/**
	 * The list gets its own Enter/Escape handling and double-click completion for when it holds
	 * the focus itself.
	 */
	protected void initPopup() {
		completionList = new JList();
		completionList.setVisibleRowCount(DEFAULT_VISIBLE_ROW_COUNT);
		completionList.setBackground(Color.lightGray);
		// A null renderer keeps JList's default one.
		if (getCellRenderer() != null) {
			completionList.setCellRenderer(getCellRenderer());
		}
		completionList.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					completeCode();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					setVisible(false);
					e.consume();
				}
			}
		});
		completionList.addMouseListener(new DefaultMouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (e.getClickCount() == 2) {
					completeCode();
					e.consume();
				}
			}
		});

		// The vertical scrollbar is always shown. The pane's own border is removed so only the
		// popup's dark gray line border remains.
		JScrollPane pane = new JScrollPane(completionList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setBorder(null);

		setBorder(BorderFactory.createLineBorder( Color.darkGray ));
		setLayout(new BorderLayout(0, 0));
		add(pane, BorderLayout.CENTER);
	}
	/**
	 * Takes Object so event sources can be passed straight in. Anything other than a
	 * JTextComponent raises a RuntimeException, including an invoker given to show(Component, int,
	 * int).
	 */
	public void setTextComponent(Object source) {
		if (source instanceof JTextComponent) {
			textComponent = (JTextComponent) source;
		} else {
			throw new RuntimeException("Can only use a " + getClass().getName() + " on a JTextComponent instance");
		}
	}
	/**
	 * Before any text component is bound, only the popup's visibility changes.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (getTextComponent() != null) {
			if (visible) {
				getTextComponent().addKeyListener(getKeyListener());
			} else {
				getTextComponent().removeKeyListener(getKeyListener());
			}
			// Focus goes back to the text so typing continues there while the popup is open.
			getTextComponent().requestFocus();
		}
	}
	/**
	 * The invoker is bound first because super.show makes the popup visible, and setVisible needs
	 * the text component to attach its key listener.
	 */
	public void show(Component invoker, int x, int y) {
		setTextComponent(invoker);
		super.show(invoker, x, y);
	}
	/**
	 * Places the popup one pixel below the caret's line: x is the caret's x, and y is the caret's
	 * top plus the font height plus 1, so top 40 with height 16 gives 57. A synthetic button-3
	 * popup-trigger mouse event carries that point to SwingUtil.showPopup. If the caret offset
	 * cannot be mapped, nothing is shown.
	 */
	public void show( ActionEvent e ) {
		setTextComponent(e.getSource());
		try {
			Rectangle rectPos = getTextComponent().modelToView(getTextComponent().getCaretPosition());
			int x = rectPos.x;
			int y = rectPos.y + getTextComponent().getFontMetrics(getTextComponent().getFont()).getHeight() + 1;
			// show popup
			SwingUtil.showPopup(this, new MouseEvent(getTextComponent(), e.getID(), 0, e.getModifiers() + InputEvent.BUTTON3_MASK, x, y, 1, true));
		} catch (BadLocationException e1) {
		}
	}
	/**
	 * Same placement as show(ActionEvent), but the synthetic event keeps the key event's
	 * timestamp.
	 */
	public void show( KeyEvent e ) {
		setTextComponent(e.getSource());
		try {
			Rectangle rectPos = getTextComponent().modelToView(getTextComponent().getCaretPosition());
			int x = rectPos.x;
			int y = rectPos.y + getTextComponent().getFontMetrics(getTextComponent().getFont()).getHeight() + 1;
			// show popup
			SwingUtil.showPopup(this, new MouseEvent(getTextComponent(), e.getID(), e.getWhen(), e.getModifiers() + InputEvent.BUTTON3_MASK, x, y, 1, true));
		} catch (BadLocationException e1) {
		}
	}
	
	/**
	 * Recomputes candidates for the current caret and starts the stack anew with them, filtered by
	 * the text typed so far. Selects the first row.
	 */
	public void initCompletionList() {
		Vector<CompletionElement> vecResults = calculateSortedElements();
		int startToComplete = getCodeCompletion().getCompletionModel().getStartToComplete();
		int caret = getTextComponent().getCaretPosition();

		// Earlier narrowing levels are dropped, so Backspace cannot return to lists from a
		// previous completion.
		completionLists.clear();
		completionLists.add( filterCompletionElements(vecResults, caret, startToComplete) );

		// Unlike updateCompletionList, an empty result is still shown instead of closing the
		// popup, and selecting row 0 then selects nothing.
		completionList.setListData(completionLists.get(0));
		completionList.validate();
		completionList.setSelectedIndex( 0 );
		completionList.ensureIndexIsVisible(0);
		return;
	}

	/**
	 * Recomputes the model from the full text and the caret, then sorts its values in place by
	 * display string, ignoring case. The sort uses each element's own display string, while
	 * filtering uses CodeCompletion's.
	 */
	private Vector<CompletionElement> calculateSortedElements () {
		CompletionModel cm = getCodeCompletion().calculateCodeCompletionModel(resolvable, getTextComponent().getText(), getTextComponent().getCaretPosition());
		Vector<CompletionElement> vecResults = cm.getValues();
		Collections.sort(vecResults, new Comparator<CompletionElement>() {
			public boolean equals(Object obj) {
				if (this == obj) {
					return true;
				}
				return false;
			}
			public int compare( CompletionElement e1, CompletionElement e2 ) {
				return e1.getDisplayString().compareToIgnoreCase( e2.getDisplayString() );
			}
		});
		return vecResults;
	}

	/**
	 * A typed key narrows the current top list and pushes the result, so lists only shrink while
	 * typing. removeUndo pops one level to restore the wider list below, and recomputes from
	 * scratch when the stack runs empty. Typing "g" then "e" pushes A, then B taken from A, and
	 * Backspace shows A again. The popup closes when the caret is before the start offset or the
	 * new list is empty. An empty narrowed list stays on the stack.
	 */
	public void updateCompletionList( boolean removeUndo ) {
		int startToComplete = getCodeCompletion().getCompletionModel().getStartToComplete();
		int caret = getTextComponent().getCaretPosition();

		if (caret >= startToComplete) {
			Vector<CompletionElement> vecResults = new Vector<CompletionElement>();
			// If removeUndo - then BACKSPACE or DELETE was pressed
			if (removeUndo) {
				// Throws NoSuchElementException on an already empty stack, so initCompletionList
				// must have run.
				completionLists.remove( completionLists.lastElement() );
				if (completionLists.isEmpty()) {
					initCompletionList();
				}
				vecResults = completionLists.lastElement();
			} else {
				vecResults = completionLists.lastElement();
				vecResults = filterCompletionElements(vecResults, caret, startToComplete);
				completionLists.add( vecResults );
			}
			if (!vecResults.isEmpty()) {
				completionList.setListData(vecResults);
				completionList.validate();
				completionList.setSelectedIndex( 0 );
				completionList.ensureIndexIsVisible(0);
			} else {
				setVisible( false );
			}
		} else {
			setVisible( false );
		}
	}

	/**
	 * Keeps elements whose display string starts with the typed fragment, ignoring case. With
	 * "list.ad", start 5 and caret 7, the fragment is "ad", and "add" or "addAll" would stay. CRLF
	 * pairs become single newlines so offsets count each break as one character, as caret
	 * positions do.
	 */
	private Vector<CompletionElement> filterCompletionElements(Vector<CompletionElement> vecResults, int caret, int startToComplete) {
		Vector<CompletionElement> vecNewResults = new Vector<CompletionElement>();
		String text = getTextComponent().getText().replaceAll("\r\n", "\n");
		String search = "";
		// Needs start before the caret and both within the text; otherwise the fragment stays
		// empty.
		if (startToComplete < caret && startToComplete < text.length() && caret < text.length() + 1) {
			search = text.substring(startToComplete, caret).toLowerCase();
		}
		if (search.length() > 0) {
			for( CompletionElement element : vecResults) {
				if (getDisplayString(element).toLowerCase().startsWith(search)) {
					vecNewResults.add(element);
				}
			}
		} else {
			// An empty fragment returns the input Vector itself, not a copy.
			vecNewResults = vecResults;
		}
		return vecNewResults;
	}

	protected CodeCompletion getCodeCompletion() {
		return codeCompletion;
	}
	protected String getCompletionString(CompletionElement element) {
		return getCodeCompletion().getCompletionString(element);
	}
	protected String getDisplayString(CompletionElement element) {
		return getCodeCompletion().getDisplayString(element);
	}
	/**
	 * The latest list on the stack; throws NoSuchElementException before initCompletionList has
	 * run.
	 */
	public Vector<CompletionElement> getCompletionElements() {
		return completionLists.lastElement();
	}
}
