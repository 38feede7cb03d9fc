package com.mia.view.text;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Lets a subclass add items to the shared popup menu only while that menu is open.
 */
public abstract class DynamicTextComponentListener extends DefaultTextComponentListener
{
	public DynamicTextComponentListener(TextualViewManager manager, TextualView view)
	{
		super(manager, view);
	}

	public DynamicTextComponentListener(TextualViewManager manager, TextualView view, boolean autoSave)
	{
		super(manager, view, autoSave);
	}

	@Override
	public void showPopup(MouseEvent e)
	{
		/*
		 * If the popup menu has not been laid out yet (width 0), it is shown once and hidden again right away so
		 * that its size is computed before it is really displayed.
		 */
		final JPopupMenu popupMenu = getTextualViewManager().getDefaultPopupMenu();

		if (popupMenu.getWidth() == 0)
		{
			popupMenu.show((JComponent) e.getComponent(), e.getX(), e.getY());
			popupMenu.setVisible(false);
		}

		// A new listener is added for each request. It removes itself when the menu hides or is
		// canceled, so listeners do not pile up.
		popupMenu.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				registerPopupItems(popupMenu);
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				getTextualViewManager().getDefaultPopupMenu().removePopupMenuListener(this);
				unregisterPopupItems(popupMenu);
			}

			public void popupMenuCanceled(PopupMenuEvent e)
			{
				getTextualViewManager().getDefaultPopupMenu().removePopupMenuListener(this);
				unregisterPopupItems(popupMenu);
			}
		});

		// The menu is shown after the listener is added, so registerPopupItems runs before
		// display. The layout pass above runs before this listener exists.
		super.showPopup(e);
	}

	// abstract methods ------------------------------------------------------
	protected abstract void registerPopupItems(JPopupMenu menu);

	protected abstract void unregisterPopupItems(JPopupMenu menu);
}
