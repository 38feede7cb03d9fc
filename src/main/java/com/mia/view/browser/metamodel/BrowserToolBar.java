/*
 * Shows a toolbar with back, forward and home buttons, followed by a find box. Selection listeners
 * on the browser's type and link trees add HistoryType and HistoryLink entries to a HistoryManager
 * owned by the toolbar. After each change to that history, updateNavigationButtons sets whether
 * the back and forward buttons are enabled and what their tooltips say. The find button is enabled
 * only while the search field holds text, and clicking it or pressing Enter passes the text to the
 * browser's actionFind.
 */
package com.mia.view.browser.metamodel;

import com.mia.view.CommonIcons;
import com.mia.view.HistoryElement;
import com.mia.view.HistoryManager;
import com.mia.view.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.eclipse.emf.ecore.ENamedElement;

class BrowserToolBar extends JToolBar {
	private final MetaModelView browser;
	/**
	 * Filled by the tree selection listeners in layoutComponents and moved through by goBack and
	 * goForward; the navigation buttons always mirror its state.
	 */
	private final HistoryManager history;
	private final JTextField searchField;
	private final JButton forwardButton;
	private final JButton findButton;
	private final JButton backButton;
	private final JButton homeButton;

	/**
	 * Builds a toolbar for the browser.
	 *
	 * @param browser the metamodel browser
	 */
	public BrowserToolBar(final MetaModelView browser) {
		this.browser = browser;
		this.history = new HistoryManager();

		// Back and forward start disabled with an empty tooltip; updateNavigationButtons enables
		// them and replaces the tooltip once the history reports it can move.
		this.backButton = createToolButton("", CommonIcons.getInstance().getIconGoBack());
		this.backButton.setEnabled(false);
		this.backButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				goBack();
			}
		});
		this.forwardButton = createToolButton("", CommonIcons.getInstance().getIconMoveForward());
		this.forwardButton.setEnabled(false);
		this.forwardButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				goForward();
			}
		});
		// The home button's tooltip is the metamodel definition's name.
		this.homeButton = createToolButton(browser.getMetaModelDefinition().getName(), CommonIcons.getInstance().getIconHome());
		this.homeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				goHome();
			}
		});
		this.searchField = new JTextField();
		this.searchField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		this.searchField.setPreferredSize(new Dimension(150, 20));
		// Any document change, whether typed, pasted or deleted, recomputes whether the find
		// button is enabled.
		this.searchField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(final DocumentEvent e) {
				updateFindButton();
			}

			public void removeUpdate(final DocumentEvent e) {
				updateFindButton();
			}

			public void changedUpdate(final DocumentEvent e) {
				updateFindButton();
			}
		});
		// The listener reads findButton, which is assigned further down; this is fine because keys
		// can only be released after the constructor has finished. Enter moves focus to the find
		// button and then searches.
		this.searchField.addKeyListener(new KeyAdapter() {
			public void keyReleased(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					getFindButton().requestFocus();
					find();
				}
			}
		});
		this.findButton = new JButton();
		this.findButton.setIcon(CommonIcons.getInstance().getIconGoFind());
		this.findButton.setEnabled(false);
		// Setting minimum, maximum and preferred sizes to the same 20 px keeps the toolbar layout
		// from stretching the button.
		final int size = 20;
		this.findButton.setMinimumSize(new Dimension(size, size));
		this.findButton.setMaximumSize(new Dimension(size, size));
		this.findButton.setPreferredSize(new Dimension(size, size));
		this.findButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				find();
			}
		});

		// Must run last, because it adds every button and the field to the toolbar and registers
		// listeners on the browser's trees.
		layoutComponents();
	}

	private MetaModelView getBrowser() {
		return this.browser;
	}

	HistoryManager getHistory() {
		return this.history;
	}

	private JTextField getSearchField() {
		return this.searchField;
	}

	private JButton getForwardButton() {
		return this.forwardButton;
	}

	private JButton getFindButton() {
		return this.findButton;
	}

	private JButton getBackButton() {
		return this.backButton;
	}

	private JButton getHomeButton() {
		return this.homeButton;
	}

	/**
	 * Searches for the text typed in the search field.
	 */
	void find() {
		getBrowser().actionFind(getSearchField().getText());
	}

	/**
	 * Steps back in the tree's history.
	 */
	void goBack() {
		// The guard makes a click that comes after the history changed do nothing; once the
		// position moves, both buttons are refreshed.
		if (getHistory().canGoBack()) {
			getHistory().goBack();
			updateNavigationButtons();
		}
	}

	/**
	 * Steps forward in the tree's history.
	 */
	void goForward() {
		if (getHistory().canMoveForward()) {
			getHistory().moveForward();
			updateNavigationButtons();
		}
	}

	/**
	 * Goes back to the browser's home element.
	 */
	void goHome() {
		getBrowser().actionHome();
	}

	/**
	 * Creates, sets up and returns a button with the given text and icon
	 *
	 * @param text   the button's tooltip text
	 * @param icon   the button's icon
	 *
	 * @return JButton
	 */
	private JButton createToolButton(final String text, final Icon icon) {
		final JButton r = new JButton();
		r.setToolTipText(text);
		r.setIcon(icon);
		// All three sizes are fixed at 25 px so every tool button stays square whatever its icon.
		final int size = 25;
		r.setMinimumSize(new Dimension(size, size));
		r.setMaximumSize(new Dimension(size, size));
		r.setPreferredSize(new Dimension(size, size));
		return r;
	}

	/**
	 * Adds the components to the toolbar.
	 */
	private final void layoutComponents() {
		setFloatable(false);
		setBorderPainted(false);
		SwingUtil.setJToolBarRollover(this, true);
		add(getBackButton());
		add(getForwardButton());
		add(getHomeButton());
		addSeparator();
		// The label sits west and the field centre, so the field takes any spare width, and the
		// button sits east. The left FlowLayout keeps the find panel at its preferred width, the 3
		// px top border lowers it to line up with the buttons, and WEST in packedPanel pins it to
		// the left.
		final JPanel findPanel = new JPanel(new BorderLayout(5, 5));
		findPanel.add(new JLabel("Find"), BorderLayout.WEST);
		findPanel.add(getSearchField(), BorderLayout.CENTER);
		findPanel.add(getFindButton(), BorderLayout.EAST);
		final JPanel borderedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		borderedPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		borderedPanel.add(findPanel);
		final JPanel packedPanel = new JPanel(new BorderLayout());
		packedPanel.add(borderedPanel, BorderLayout.WEST);
		add(packedPanel);

		// listeners on the types and links trees
		getBrowser().getTypeView().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(final TreeSelectionEvent e) {
				// A cleared selection gives null and adds no history entry.
				final ENamedElement me = getBrowser().getTypeView().getSelectedModelElement();
				if (me != null) {
					addHistory(new HistoryType(getBrowser(), me));
				}
			}
		});
		getBrowser().getLinkView().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(final TreeSelectionEvent e) {
				final ENamedElement me = getBrowser().getLinkView().getSelectedModelElement();
				// Enumerated values are never recorded. A link entry pairs the type currently
				// selected in the type tree, as its source, with the selected link element.
				if (me != null && !(me instanceof RefEnumeratedValue)) {
					addHistory(new HistoryLink(getBrowser(), getBrowser().getTypeView().getSelectedModelElement(), me));
				}
			}
		});
	}

	/**
	 * Adds an element to the visit history.
	 *
	 * @param       element the element to add
	 */
	private void addHistory(final HistoryElement element) {
		// The buttons are refreshed right after the entry is added, so their enabled state and
		// tooltips follow the new history position.
		getHistory().add(element);
		updateNavigationButtons();
	}

	/**
	 * Updates the history navigation buttons.
	 */
	private void updateNavigationButtons() {
		// Each tooltip is the neighbouring entry's toString: for a HistoryType it is the type
		// name, and for a HistoryLink it is source and target joined by a dot, for example
		// Person.address.
		if (getHistory().canGoBack()) {
			getBackButton().setEnabled(true);
			getBackButton().setToolTipText(getHistory().getBack().toString());
		} else {
			getBackButton().setEnabled(false);
			getBackButton().setToolTipText("");
		}
		if (getHistory().canMoveForward()) {
			getForwardButton().setEnabled(true);
			getForwardButton().setToolTipText(getHistory().getForward().toString());
		} else {
			getForwardButton().setEnabled(false);
			getForwardButton().setToolTipText("");
		}
	}

	/**
	 * Updates the find button from the content of the search field.
	 */
	private void updateFindButton() {
		// A length of 0 disables the button. Typing "a" makes the length 1 and enables it, and
		// deleting that character disables it again.
		getFindButton().setEnabled(getSearchField().getDocument().getLength() != 0);
	}
}
