/*
 * Abstract menu bar that builds Source and Navigate menus whose items forward to the owning
 * CommonFrame's action methods. Each item is created lazily on its first request and cached, so
 * every getter returns the same instance carrying one listener. Just before a menu opens, a popup
 * listener recomputes which items are enabled: source items follow hasTextComponentFocus, and
 * history items follow the frame's history manager. setFrame must be called before any menu is
 * built or item is clicked, since every path reads the frame through basicGetFrame.
 */
package com.mia.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@SuppressWarnings("serial")
public abstract class CommonMenuBar extends JMenuBar {

	/**
	 * Owner of the actions; it is null until setFrame is called, and while it is null,
	 * createTopMenu and every item listener raise NullPointerException.
	 */
	private CommonFrame frame;
	
	private JMenuItem toggleCommentItem;
	private JMenuItem addBlockCommentItem;
	private JMenuItem removeBlockCommentItem;
	private JMenuItem contentAssistItem;
	private JMenuItem openDeclarationItem;
	private JMenuItem backwardHistoryItem;
	private JMenuItem forwardHistoryItem;

protected CommonFrame basicGetFrame() {
	return frame;
}
protected void setFrame(CommonFrame commonFrame) {
	frame = commonFrame;
}
/**
 * Delegates menu creation to the frame's textual view manager, passing the label identifier.
 */
protected JMenu createTopMenu(String menuLabelIdentifier) {
	return basicGetFrame().getTextualViewManager().createTopMenu(menuLabelIdentifier);
}

protected JMenu createSourceMenu() {
	JMenu sourceMenu = createTopMenu("Source");
	sourceMenu.setMnemonic('S');
	sourceMenu.add(getJMenuItemToggleComment());
	sourceMenu.add(getJMenuItemAddBlockComment());
	sourceMenu.add(getJMenuItemRemoveBlockComment());
	sourceMenu.addSeparator();
	sourceMenu.add(getJMenuItemContentAssist());
	// Enablement is refreshed in popupMenuWillBecomeVisible, so it reflects focus at the moment
	// the menu opens rather than when the menu was built.
	sourceMenu.getPopupMenu().addPopupMenuListener(
		new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				updateSourceMenu();
			}
		}
	);
	return sourceMenu;
}
protected JMenu createNavigateMenu() {
	JMenu navigateMenu = createTopMenu("Navigate");
	navigateMenu.setMnemonic('N');
	navigateMenu.add(getJMenuItemBackwardHistory());
	navigateMenu.add(getJMenuItemForwardHistory());
	// Recomputed on each opening; the history checks run cleanUpExpiredElements, so opening this
	// menu can prune the history.
	navigateMenu.getPopupMenu().addPopupMenuListener(
			new PopupMenuListener() {
				public void popupMenuCanceled(PopupMenuEvent e) {}
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					updateNavigateMenu();
				}
			}
		);
	return navigateMenu;
}
/**
 * Created once and cached in its field; later calls return the cached item, so no second listener
 * is added.
 */
protected JMenuItem getJMenuItemAddBlockComment() {
	if (addBlockCommentItem == null) {
		addBlockCommentItem = new JMenuItem("Add Block Comment");
		addBlockCommentItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					basicGetFrame().actionAddBlockComment();
				}
			}
		);
	}
	return addBlockCommentItem;
}
protected JMenuItem getJMenuItemRemoveBlockComment() {
	if (removeBlockCommentItem == null) {
		removeBlockCommentItem = new JMenuItem("Remove Block Comment");
		removeBlockCommentItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					basicGetFrame().actionRemoveBlockComment();
				}
			}
		);
	}
	return removeBlockCommentItem;
}
protected JMenuItem getJMenuItemToggleComment() {
	if (toggleCommentItem == null) {
		toggleCommentItem = new JMenuItem("Toggle Comment");
		toggleCommentItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					basicGetFrame().actionToggleComment();
				}
			}
		);
	}
	return toggleCommentItem;
}
protected JMenuItem getJMenuItemContentAssist() {
	if (contentAssistItem == null) {
		contentAssistItem = new JMenuItem("Content Assist");
		contentAssistItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					basicGetFrame().actionCodeCompletion(e);
				}
			}
		);
	}
	return contentAssistItem;
}

protected JMenuItem getJMenuItemOpenDeclaration() {
	if (openDeclarationItem == null) {
		openDeclarationItem = new JMenuItem("Open Declaration");
		openDeclarationItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					basicGetFrame().actionOpenDeclaration(e);
				}
			}
		);
	}
	return openDeclarationItem;
}

protected JMenuItem getJMenuItemBackwardHistory() {
	if (backwardHistoryItem == null) {
		// The back and forward icons come from the shared CommonIcons singleton.
		backwardHistoryItem = new JMenuItem("Backward History", CommonIcons.getInstance().getIconGoBack());
		backwardHistoryItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					basicGetFrame().actionHistoryGoBack();
				}
			}
		);
	}
	return backwardHistoryItem;
}

protected JMenuItem getJMenuItemForwardHistory() {
	if (forwardHistoryItem == null) {
		forwardHistoryItem = new JMenuItem("Forward History", CommonIcons.getInstance().getIconMoveForward());
		forwardHistoryItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					basicGetFrame().actionHistoryMoveForward();
				}
			}
		);
	}
	return forwardHistoryItem;
}
/**
 * All four source items use one focus test, so they are enabled or disabled together.
 */
protected void updateSourceMenu() {
	boolean textComponentFocus = hasTextComponentFocus();
	getJMenuItemToggleComment().setEnabled(textComponentFocus);
	getJMenuItemAddBlockComment().setEnabled(textComponentFocus);
	getJMenuItemRemoveBlockComment().setEnabled(textComponentFocus);
	getJMenuItemContentAssist().setEnabled(textComponentFocus);
}
/**
 * Getting the history manager may create it through createHistoryManager on first use; back and
 * forward are enabled independently, from canGoBack and canMoveForward.
 */
protected void updateNavigateMenu() {
	AbstractHistoryManager historyManager = basicGetFrame().getHistoryManager();
	
	boolean textComponentFocus = hasTextComponentFocus();
	getJMenuItemOpenDeclaration().setEnabled(textComponentFocus);
	getJMenuItemBackwardHistory().setEnabled(historyManager.canGoBack());
	getJMenuItemForwardHistory().setEnabled(historyManager.canMoveForward());
}
protected abstract boolean hasTextComponentFocus();
}
