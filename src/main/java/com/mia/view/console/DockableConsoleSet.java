package com.mia.view.console;

import com.mia.view.CommonIcons;
import com.mia.view.SwingUtil;
import com.mia.view.docking.Dockable;
import com.mia.view.text.DefaultTextComponentListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dockable consoles support.
 *
 */
public class DockableConsoleSet extends Dockable {
	/** Console chooser. */
	private JComboBox comboBoxConsoles;
	/** The console pane. */
	private JPanel consolePane;
	/** Clear the console from its content. */
	private JButton clearButton;
	/** The console view to use. */
	private ConsoleView consoleView;

	/**
	 * Create a new dockable console set.
	 */
	public DockableConsoleSet() {
		// Content starts as null and is set by fireSelectionChanged once a console is selected.
		super(CommonIcons.getInstance().getIconConsoles(), ConsoleView.TAB_CONSOLES, null);

		initialize();
	}

	/**
	 * Create a copy of this console set.
	 *
	 * @return the new created instance.
	 */
	protected DockableConsoleSet createCopy() {
		// Subclasses override this so copy() keeps their type.
		return new DockableConsoleSet();
	}

	/**
	 * Create a copy of this set of consoles.
	 *
	 * @return the copied console.
	 */
	public DockableConsoleSet copy() {
		DockableConsoleSet copy = createCopy();

		// Each console is copied with the new set as its parent. The copy has no console view yet,
		// so no text listeners are registered until setConsoleView is called on it.
		for (int i = 0; i < comboBoxConsoles.getModel().getSize(); i++) {
			DockableConsole console =
					((DockableConsole)comboBoxConsoles.getModel().getElementAt(i)).copy(copy);
			((DefaultComboBoxModel)copy.comboBoxConsoles.getModel()).addElement(console);
		}
		return copy;
	}

	/**
	 * Add the console listener from the provided console view.
	 *
	 * @param consoleView the console view to be set up. Can be
	 *            <code>null</code>.
	 */
	void setConsoleView(ConsoleView consoleView) {
		this.consoleView = consoleView;

		// Passing null only clears the field; listeners registered earlier stay on the text areas.
		if (consoleView != null) {
			for (int i = 0; i < comboBoxConsoles.getModel().getSize(); i++) {
				DockableConsole console = (DockableConsole)comboBoxConsoles.getModel().getElementAt(i);
				registerListener(console);
			}
		}
	}

	/**
	 * Clear the selected console.
	 */
	void clear() {
		DockableConsole console = getSelectedConsole();
		if (console != null) {
			console.clear();
		}
	}

	/**
	 * Get the currently selected console.
	 *
	 * @return the selected console, <code>null</code> if no console is selected.
	 */
	public DockableConsole getSelectedConsole() {
		return (DockableConsole)comboBoxConsoles.getSelectedItem();
	}

	/**
	 * Set the selected console.
	 *
	 * @param console the console to select.
	 */
	public void setSelectedConsole(DockableConsole console) {
		// Selecting the already selected console fires no ItemEvent, so the content pane is not
		// rebuilt; toFront still runs.
		comboBoxConsoles.setSelectedItem(console);
		toFront();
	}

	/**
	 * Fire the console selection changed event.
	 */
	protected void fireSelectionChanged() {
		DockableConsole console = getSelectedConsole();
		// Each selection wraps the text area in a new scroll pane; with nothing selected the
		// content becomes null.
		setContentPane(console != null ? new JScrollPane(console.getTextArea()) : null);
	}

	/**
	 * Create a button shown in the tool bar.
	 *
	 * @param icon the button's icon.
	 * @param toolTipText the tool tip text.
	 * @param actionListener the action listener for the button.
	 *
	 * @return the created button.
	 */
	private static JButton createButton(Icon icon, String toolTipText,
			ActionListener actionListener) {
		JButton button = new JButton(icon);
		button.setToolTipText(toolTipText);
		button.addActionListener(actionListener);
		button.setPreferredSize(new Dimension(25, 20));
		return button;
	}

	/**
	 * Initialize the panel.
	 */
	private void initialize() {
		comboBoxConsoles = new JComboBox(new DefaultComboBoxModel());
		comboBoxConsoles.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// DESELECTED events are skipped so the pane is rebuilt once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					fireSelectionChanged();
				}
			}
		});

		comboBoxConsoles.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
				int index = comboBoxConsoles.getSelectedIndex();
				int count = comboBoxConsoles.getItemCount();
				// Positive rotation moves to the next console. Example: nothing selected (-1) plus
				// 1 selects index 0.
				index += mouseWheelEvent.getWheelRotation();

				// No wrap-around; scrolling past either end keeps the current selection.
				if (index < 0 || index >= count) {
					return;
				}
				comboBoxConsoles.setSelectedIndex(index);
			}
		});

		getToolBar().add(new JLabel("Console : "));
		getToolBar().add(comboBoxConsoles);
		getToolBar().add(new JLabel("  "));
		getToolBar().addSeparator();
		clearButton = createButton(CommonIcons.getInstance().getIconClear(), "Clear Console", new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				clear();
			}
		});
		getToolBar().add(clearButton);
	}

	/**
	 * Create a new console.
	 *
	 * @param name the name to use.
	 * @return the created console.
	 */
	protected DockableConsole createConsole(String name) {
		return new DockableConsole(this, name);
	}

	/**
	 * Add a new console to this console set.
	 *
	 * @param name the console's name.
	 *
	 * @return the added console.
	 */
	public DockableConsole addConsole(String name) {
		DockableConsole console = createConsole(name);
		((DefaultComboBoxModel)comboBoxConsoles.getModel()).addElement(console);
		// This does nothing until a console view is set; setConsoleView then registers all
		// consoles.
		registerListener(console);
		return console;
	}

	/**
	 * Register the listener for the provided console.
	 *
	 * @param console the console to register.
	 */
	private void registerListener(DockableConsole console) {
		if (consoleView != null) {
			SwingUtil.addTextListener(console.getTextArea(),
					new DefaultTextComponentListener(consoleView.getDockingWindow().getTextualViewManager(),
							consoleView));
		}
	}
}
