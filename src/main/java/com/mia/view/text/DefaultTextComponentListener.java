/*
 * Keeps a manager's current view in step with focus on one text component. Gaining focus makes the
 * view current; a permanent focus loss optionally saves the text only and then clears the current
 * view; popup requests show the manager's shared default popup menu.
 */
package com.mia.view.text;

import com.mia.view.SwingUtil;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class DefaultTextComponentListener implements TextComponentListener
{
	// private instance fields -----------------------------------------------
	private boolean autoSave;
	private JPopupMenu popupMenu;
	private TextualView view;
	private TextualViewManager manager;

	// constructors ----------------------------------------------------------
	public DefaultTextComponentListener(TextualViewManager manager, TextualView view)
	{
		this(manager, view, false);
	}

	public DefaultTextComponentListener(TextualViewManager manager, TextualView view, boolean autoSave)
	{
		this.manager = manager;
		this.view = view;
		this.autoSave = autoSave;
	}

	// public accessor methods -----------------------------------------------
	public TextualViewManager getTextualViewManager()
	{
		return manager;
	}

	public TextualView getTextualView()
	{
		return view;
	}

	public boolean isAutoSave()
	{
		return autoSave;
	}

	// TextComponentListener implementation ----------------------------------
	public void showPopup(MouseEvent e)
	{
		SwingUtil.showPopup(getTextualViewManager().getDefaultPopupMenu(), e);
	}

	public void focusGained(FocusEvent e)
	{
		// Ignored by the manager while a top menu holds its focus lock.
		getTextualViewManager().setView(getTextualView());
	}

	public void focusLost(FocusEvent e)
	{
		// Temporary losses, such as focus leaving the window, keep the view current and skip the
		// auto-save.
		if (!e.isTemporary())
		{
			if (isAutoSave())
			{
				// save the contents
				getTextualView().save(TextualView.SaveScope.TEXT_ONLY);
			}
			// Runs after the save, and like focusGained has no effect while the manager's focus
			// lock is set.
			getTextualViewManager().setView(null);
		}
	}
}
