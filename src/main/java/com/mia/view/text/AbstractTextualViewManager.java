/*
 * Tracks which text view is current and sends undo, redo, clipboard, find/replace, save, restore
 * and print commands to it from menu items, a default popup menu and key bindings installed on the
 * view's text component. setView makes a view current, looks up or creates its undo manager in a
 * map keyed by view, points the find/replace dialog at its component and binds the Ctrl keys. The
 * can... queries depend on whether a view is set and whether its component is editable; the popup
 * items are enabled from them just before the popup shows. A top menu that requests focus sets a
 * lock under which setView is ignored until that menu's popup hides.
 */
package com.mia.view.text;

import com.mia.view.SwingUtil;
import com.mia.view.print.TextPrinter;

import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

public abstract class AbstractTextualViewManager implements TextualViewManager
{
	// static fields ---------------------------------------------------------
	protected static final TextUndoManager EMPTY_UNDO_MANAGER = NullUndoManager.INSTANCE;

	/**
	 * Each key names an action and links the input map entry to the action map entry in
	 * installKeyBindings.
	 */
	private static final String undoActionKey = "mia.undo";
	private static final String redoActionKey = "mia.redo";
	private static final String findActionKey = "mia.find";
	private static final String restoreActionKey = "mia.restore";
	private static final String saveActionKey = "mia.save";
	private static final String printActionKey = "mia.print";

	// public fields---------------------------------------------------------
	public Action ACTION_UNDO = new AbstractAction(undoActionKey)
	{
		// Acts only when canUndo holds, so Ctrl+Z does nothing without an editable view or with
		// nothing to undo.
		public void actionPerformed(ActionEvent e)
		{
			if (canUndo())
			{
				undo();
			}
		}
	};

	public Action ACTION_REDO = new AbstractAction(redoActionKey)
	{
		// Same guard pattern as undo, using canRedo.
		public void actionPerformed(ActionEvent e)
		{
			if (canRedo())
			{
				redo();
			}
		}
	};

	public Action ACTION_FIND = new AbstractAction(findActionKey)
	{
		public void actionPerformed(ActionEvent e)
		{
			if (canFindReplace())
			{
				findReplace();
			}
		}
	};

	public Action ACTION_RESTORE = new AbstractAction(restoreActionKey)
	{
		// Like the other bound actions, it reads the view current at the moment of the key press,
		// not the component the binding sits on.
		public void actionPerformed(ActionEvent e)
		{
			if (canRestore())
			{
				restore();
			}
		}
	};

	public Action ACTION_SAVE = new AbstractAction(saveActionKey)
	{
		public void actionPerformed(ActionEvent e)
		{
			if (canSave())
			{
				save();
			}
		}
	};

	public Action ACTION_PRINT = new AbstractAction(printActionKey)
	{
		public void actionPerformed(ActionEvent e)
		{
			if (canPrint())
			{
				print();
			}
		}
	};

	// private instance fields -----------------------------------------------
	private JFrame frame;
	/**
	 * Created on first use as a WeakHashMap, so an entry can be dropped once its view is no longer
	 * referenced elsewhere; closeView removes entries explicitly.
	 */
	private Map undoManagers;
	private TextualView view;
	/**
	 * While true, setView returns at once; TopMenu sets it when it takes focus and clears it when
	 * its popup hides.
	 */
	private boolean focusLocked;

	/**
	 * The popup and its items are built lazily by the getters below and reused afterwards;
	 * updateDefaultPopupMenu enables the same item instances.
	 */
	private JPopupMenu defaultPopupMenu;
	private JMenuItem undoMenuItem;
	private JMenuItem redoMenuItem;
	private JMenuItem cutMenuItem;
	private JMenuItem copyMenuItem;
	private JMenuItem pasteMenuItem;
	private JMenuItem selectAllMenuItem;
	private JMenuItem findReplaceMenuItem;
	private JMenuItem saveMenuItem;
	private JMenuItem restoreMenuItem;
	private JMenuItem printMenuItem;

	// constructors ----------------------------------------------------------
	public AbstractTextualViewManager(JFrame frameContext)
	{
		this.frame = frameContext;
		// Starts with no current view; this calls the abstract hasFindReplaceDialog during
		// construction, before a subclass's own fields are initialised.
		setView(null);
	}

	// private methods -------------------------------------------------------
	private TextUndoManager getUndoManagerFor(TextualView view)
	{
		// Returns null for a view with no entry yet; getUndoManager(view) is the method that
		// creates one.
		return (TextUndoManager) getUndoManagerMap().get(view);
	}

	// public query methods --------------------------------------------------
	public boolean canCopy()
	{
		// Copy, find and select all need only a view; cut, paste, save, restore, redo and undo
		// also need an editable component.
		return hasView();
	}

	public boolean canCut()
	{
		return hasEditableView();
	}

	public boolean canFindReplace()
	{
		return hasView();
	}

	public boolean canPaste()
	{
		return hasEditableView();
	}

	public boolean canPrint()
	{
		// Printing also needs non-null printable text from the view.
		return hasView() && getView().getPrintableText() != null;
	}

	public boolean canRedo()
	{
		// getUndoManager is evaluated only when an editable view exists, and it may create and
		// store that view's manager.
		return hasEditableView() && getUndoManager().canRedo();
	}

	public boolean canRestore()
	{
		return hasEditableView();
	}

	public boolean canSave()
	{
		return hasEditableView();
	}

	public boolean canSelectAll()
	{
		return hasView();
	}

	public boolean canUndo()
	{
		TextUndoManager undoManager = getUndoManager();

		// getUndoManager runs before hasEditableView is tested, so with any view set this may add
		// a map entry; the identity test skips the shared empty manager.
		return hasEditableView() && (EMPTY_UNDO_MANAGER != undoManager) && undoManager.canUndo();
	}

	public void discardUndoEdits(TextualView view)
	{
		TextUndoManager manager = getUndoManagerFor(view);

		// A view with no entry is ignored.
		if (manager != null)
		{
			manager.discardAllEdits();
		}
	}

	public void closeView(TextualView view)
	{
		// History is discarded before the entry goes, so a manager still held elsewhere no longer
		// offers these edits.
		discardUndoEdits(view);
		getUndoManagerMap().remove(view);
	}

	public void copy()
	{
		if (hasView())
		{
			getView().getTextComponent().copy();
		}
	}

	public JMenu createTopMenu(String menuName)
	{
		// While this menu is open, setView calls are ignored, including a null from a focus-loss
		// handler, so its commands still reach the view that was current.
		return new TopMenu(menuName);
	}

	public void cut()
	{
		if (hasView())
		{
			getView().getTextComponent().cut();
		}
	}

	public void findReplace()
	{
		// A dialog already showing is only focused, so repeated requests do not open it again.
		if (!getFindReplaceDialog().isVisible())
		{
			SwingUtil.showDialog(getFindReplaceDialog());
		}
		else
		{
			getFindReplaceDialog().requestFocus();
		}
	}

	public JPopupMenu getDefaultPopupMenu()
	{
		// Built once; later calls return the same menu with the same items.
		if (defaultPopupMenu == null)
		{
			defaultPopupMenu = new JPopupMenu();

			defaultPopupMenu.add(getJMenuItemUndo());
			defaultPopupMenu.add(getJMenuItemRedo());
			defaultPopupMenu.addSeparator();
			defaultPopupMenu.add(getJMenuItemCut());
			defaultPopupMenu.add(getJMenuItemCopy());
			defaultPopupMenu.add(getJMenuItemPaste());
			defaultPopupMenu.add(getJMenuItemSelectAll());
			defaultPopupMenu.addSeparator();
			defaultPopupMenu.add(getJMenuItemSaveText());
			defaultPopupMenu.add(getJMenuItemRestoreText());
			defaultPopupMenu.addSeparator();
			defaultPopupMenu.add(getJMenuItemFindReplace());
			defaultPopupMenu.addSeparator();
			defaultPopupMenu.add(getJMenuItemPrint());

			// Enabled states are recomputed every time the menu is about to show, so they match
			// the view current at that moment.
			defaultPopupMenu.addPopupMenuListener(new PopupMenuListener()
			{
				public void popupMenuCanceled(PopupMenuEvent e) {};

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {};

				public void popupMenuWillBecomeVisible(PopupMenuEvent e)
				{
					updateDefaultPopupMenu();
				}
			});
		}

		return defaultPopupMenu;
	}

	/**
	 * Subclasses supply the dialog; updateFindReplaceDialog touches it only when
	 * hasFindReplaceDialog returns true.
	 */
	protected abstract FindReplaceDialog getFindReplaceDialog();

	protected abstract boolean hasFindReplaceDialog();

	public JFrame getFrame()
	{
		return frame;
	}

	protected JMenuItem getJMenuItemCopy()
	{
		if (copyMenuItem == null)
		{
			copyMenuItem = new JMenuItem("Copy");
			// Ctrl+C, X, V and A are not added by installKeyBindings; the other item accelerators
			// match keys bound there.
			copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
			copyMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Menu item listeners call the command directly; the popup disables items
					// whose can... query fails before it shows.
					copy();
				}
			});
		}

		return copyMenuItem;
	}

	protected JMenuItem getJMenuItemCut()
	{
		if (cutMenuItem == null)
		{
			cutMenuItem = new JMenuItem("Cut");
			cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
			cutMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cut();
				}
			});
		}

		return cutMenuItem;
	}

	protected JMenuItem getJMenuItemFindReplace()
	{
		if (findReplaceMenuItem == null)
		{
			findReplaceMenuItem = new JMenuItem("Find/Replace...");
			findReplaceMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
			findReplaceMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					findReplace();
				}
			});
		}

		return findReplaceMenuItem;
	}

	protected JMenuItem getJMenuItemPaste()
	{
		if (pasteMenuItem == null)
		{
			pasteMenuItem = new JMenuItem("Paste");
			pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
			pasteMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					paste();
				}
			});
		}

		return pasteMenuItem;
	}

	protected JMenuItem getJMenuItemPrint()
	{
		if (printMenuItem == null)
		{
			printMenuItem = new JMenuItem("Print...");
			printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
			printMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					print();
				}
			});
		}

		return printMenuItem;
	}

	protected JMenuItem getJMenuItemRedo()
	{
		if (redoMenuItem == null)
		{
			redoMenuItem = new JMenuItem("Redo");
			redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
			redoMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// redo checks canRedo itself, so this call is harmless when nothing can be
					// redone.
					redo();
				}
			});
		}

		return redoMenuItem;
	}

	protected JMenuItem getJMenuItemRestoreText()
	{
		if (restoreMenuItem == null)
		{
			restoreMenuItem = new JMenuItem("Restore");
			restoreMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
			restoreMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					restore();
				}
			});
		}

		return restoreMenuItem;
	}

	protected JMenuItem getJMenuItemSaveText()
	{
		if (saveMenuItem == null)
		{
			saveMenuItem = new JMenuItem("Save");
			saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
			saveMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					save();
				}
			});
		}

		return saveMenuItem;
	}

	protected JMenuItem getJMenuItemSelectAll()
	{
		if (selectAllMenuItem == null)
		{
			selectAllMenuItem = new JMenuItem("Select all");
			selectAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
			selectAllMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectAll();
				}
			});
		}

		return selectAllMenuItem;
	}

	protected JMenuItem getJMenuItemUndo()
	{
		if (undoMenuItem == null)
		{
			undoMenuItem = new JMenuItem("Undo");
			undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
			undoMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					undo();
				}
			});
		}

		return undoMenuItem;
	}

	protected TextUndoManager getUndoManager()
	{
		// Never returns null: with no current view the shared empty manager comes back.
		if (hasView())
		{
			return getUndoManager(getView());
		}
		else
		{
			return EMPTY_UNDO_MANAGER;
		}
	}

	protected TextUndoManager getUndoManager(TextualView view)
	{
		TextUndoManager manager = getUndoManagerFor(view);

		if (manager == null)
		{
			// The choice is stored, so a view whose component was read-only when first seen keeps
			// the empty manager until closeView removes it.
			manager = view.getTextComponent().isEditable() ? new TextUndoManager() : EMPTY_UNDO_MANAGER;
			getUndoManagerMap().put(view, manager);
		}

		// The component is set again on every lookup, including on the shared empty manager, so a
		// manager follows the view's current component.
		manager.setTextComponent(view.getTextComponent());

		return manager;
	}

	private Map getUndoManagerMap()
	{
		if (undoManagers == null)
		{
			undoManagers = new WeakHashMap();
		}

		return undoManagers;
	}

	public TextualView getView()
	{
		return view;
	}

	public boolean hasEditableView()
	{
		// Assumes a current view has a non-null text component.
		if (hasView() && getView().getTextComponent().isEditable())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean hasView()
	{
		if (getView() != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	protected boolean isFocusLocked()
	{
		return focusLocked;
	}

	public void paste()
	{
		if (hasView())
		{
			getView().getTextComponent().paste();
		}
	}

	public void print()
	{
		// Checks only for a view, not canPrint, so printable text may be null here.
		if (getView() != null)
		{
			try
			{
				String jobName = getView().getPrintableHeader();
				// The AWT toolkit returns null when the user cancels the print dialog, and then
				// nothing is printed.
				PrintJob job = getFrame().getToolkit().getPrintJob(getFrame(), jobName, null);

				if (job != null)
				{
					TextPrinter printer = new TextPrinter(job);

					// The page header uses the same string as the job name.
					printer.getContext().setHeader(jobName);
					// The job ends, and is released, even when printing the text fails.
					try
					{
						printer.print(getView().getPrintableText());
					}
					finally
					{
						printer.endJob();
					}
				}
			}
			catch (Exception ex)
			{
				// Any exception, from getPrintJob or from printing, is shown with its message; the
				// inner finally has already ended the job.
				JOptionPane.showMessageDialog(getFrame(), ex.getMessage(), "Print error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void redo()
	{
		if (canRedo())
		{
			getUndoManager().redo();
		}
	}

	public void restore()
	{
		if (hasView())
		{
			getView().restore();
		}
	}

	public void save()
	{
		if (hasView())
		{
			// Writes TEXT_AND_RESOURCE, whereas the focus-loss auto-save in
			// DefaultTextComponentListener writes TEXT_ONLY.
			getView().save(TextualView.SaveScope.TEXT_AND_RESOURCE);
		}
	}

	public void selectAll()
	{
		if (hasView())
		{
			getView().getTextComponent().selectAll();
		}
	}

	protected void setFocusLocked(boolean locked)
	{
		focusLocked = locked;
	}

	public void setView(TextualView view)
	{
		// While locked the whole call is dropped, so the previous view, its undo manager and the
		// dialog target stay in place.
		if (isFocusLocked())
		{
			return;
		}

		this.view = view;
		// Called for its side effect: creates and stores the view's undo manager and attaches its
		// component; the result is discarded.
		getUndoManager();
		updateFindReplaceDialog();
		// Bindings are put into the component's own maps each time it becomes current; the same
		// keys are replaced, not added twice, and they remain after the view stops being current.
		installKeyBindings(view);
	}

	public void undo()
	{
		if (canUndo())
		{
			getUndoManager().undo();
		}
	}

	protected void updateDefaultPopupMenu()
	{
		// Each item's enabled state comes from its matching can... query.
		getJMenuItemUndo().setEnabled(canUndo());
		getJMenuItemRedo().setEnabled(canRedo());
		getJMenuItemCut().setEnabled(canCut());
		getJMenuItemCopy().setEnabled(canCopy());
		getJMenuItemPaste().setEnabled(canPaste());
		getJMenuItemSelectAll().setEnabled(canSelectAll());
		getJMenuItemSaveText().setEnabled(canSave());
		getJMenuItemRestoreText().setEnabled(canRestore());
		getJMenuItemFindReplace().setEnabled(canFindReplace());
		getJMenuItemPrint().setEnabled(canPrint());
	}

	protected void updateFindReplaceDialog()
	{
		if (hasFindReplaceDialog())
		{
			if (hasView())
			{
				// The title names the view so the user sees which text the dialog will search.
				getFindReplaceDialog().setTitle("Find/Replace on \"" + getView().getTextualViewName() + "\"");
				getFindReplaceDialog().setTextComponent(getView().getTextComponent());
			}
			else
			{
				getFindReplaceDialog().setTitle("Find/Replace on <no selection>");
				// With no view the dialog is detached from any text component.
				getFindReplaceDialog().setTextComponent(null);
			}
		}
	}

	private void installKeyBindings(TextualView view)
	{
		// Nothing is bound when there is no view or no component, as when setView(null) runs.
		if ((view != null) && (view.getTextComponent() != null))
		{
		    JTextComponent textComp = view.getTextComponent();
			// Bindings for input map
			InputMap inputMap = textComp.getInputMap();
			// The no-argument getInputMap is the WHEN_FOCUSED map, so these keys fire only while
			// this component has focus.
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK), undoActionKey);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK), redoActionKey);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK), findActionKey);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK), restoreActionKey);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK), saveActionKey);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK), printActionKey);

			// Bindings for action map
			ActionMap actionMap = textComp.getActionMap();
			// Each key string maps to this manager's action, so a component keeps calling the
			// manager that bound it last.
			actionMap.put(undoActionKey, ACTION_UNDO);
			actionMap.put(redoActionKey, ACTION_REDO);
			actionMap.put(findActionKey, ACTION_FIND);
			actionMap.put(restoreActionKey, ACTION_RESTORE);
			actionMap.put(saveActionKey, ACTION_SAVE);
			actionMap.put(printActionKey, ACTION_PRINT);
		}
	}

	// inner classes ---------------------------------------------------------
	protected class TopMenu extends JMenu
	{
		/**
		 * JMenu whose focus request locks the manager's current view until the menu's popup hides.
		 */
		public TopMenu(String menuName)
		{
			super(menuName);
			getPopupMenu().addPopupMenuListener(new PopupMenuListener()
			{
				public void popupMenuCanceled(PopupMenuEvent e) {};

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
				{
					// Clearing the lock lets the next focus change set the current view again.
					setFocusLocked(false);
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {};
			});
		}

		@Override
		public void requestFocus()
		{
			// The lock is set before focus moves, so the focus-loss setView(null) triggered by
			// super.requestFocus is ignored.
			setFocusLocked(true);
			super.requestFocus();
		}
	}
}
