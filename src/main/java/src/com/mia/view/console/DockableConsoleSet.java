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
 * Provides a group of consoles that can be inserted in a
 * docking window. From here you can select the desired
 * console.
 */
public class DockableConsoleSet extends Dockable
{
	private JComboBox consoleSelector;
	private JPanel panel;
	private JButton clearButton;
	private ConsoleView consoleView;

	public DockableConsoleSet()
	{
		// The content pane stays null until a console is selected.
		super(CommonIcons.getInstance().getIconConsoles(), ConsoleView.TAB_CONSOLES, null);
		initToolBar();
	}

	/**
	 * Overwrite faactory method to create an empty copy of this instance.
	 */
	protected DockableConsoleSet createCopy()
	{
		return new DockableConsoleSet();
	}

	/**
	 * Makes a cpoy of the console set (consoles only).
	 */
	public DockableConsoleSet copy()
	{
		// Copies consoles only; their text listeners are added once a view is attached to the new
		// set. Adding to an empty combo model selects the first element, which sets the content
		// pane.
		DockableConsoleSet newSet = createCopy();
		for (int i = 0; i < consoleSelector.getModel().getSize(); i++)
		{
			DockableConsole console = ((DockableConsole) consoleSelector.getModel().getElementAt(i)).copy(newSet);
			((DefaultComboBoxModel) newSet.consoleSelector.getModel()).addElement(console);
		}
		return newSet;
	}

	void attachConsoleView(ConsoleView consoleView)
	{
		this.consoleView = consoleView;
		// A null view adds nothing, and listeners added before remain. Each non-null call adds
		// another listener per console.
		if (consoleView != null)
		{
			for (int i = 0; i < consoleSelector.getModel().getSize(); i++)
			{
				DockableConsole console = (DockableConsole) consoleSelector.getModel().getElementAt(i);
				attachTextListener(console);
			}
		}
	}

	void clearSelectedConsole()
	{
		DockableConsole console = getSelectedConsole();
		if (console != null) console.clear();
	}

	public DockableConsole getSelectedConsole()
	{
		// Null while the set holds no consoles.
		return (DockableConsole) consoleSelector.getSelectedItem();
	}

	public void setSelectedConsole(DockableConsole console)
	{
		// A selection event, and so a new content pane, happens only when the selection changes;
		// toFront always runs.
		consoleSelector.setSelectedItem(console);
		// Set focus to the console set as well
		toFront();
	}

	protected void fireSelectionChanged()
	{
		DockableConsole console = getSelectedConsole();
		// Wraps the text area in a new scroll pane on each change; no console clears the pane.
		setContentPane(console != null ? new JScrollPane(console.getTextArea()) : null);
	}

	private static JButton createToolButton(Icon icon, String toolTip, ActionListener listener)
	{
		JButton button = new JButton(icon);
		button.setToolTipText(toolTip);
		button.addActionListener(listener);
		button.setPreferredSize(new Dimension(25, 20));
		return button;
	}

	private void initToolBar()
	{
		consoleSelector = new JComboBox(new DefaultComboBoxModel());
		consoleSelector.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// DESELECTED events are ignored, so the pane is rebuilt once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) fireSelectionChanged();
			}
		});

		consoleSelector.addMouseWheelListener(new MouseWheelListener()
		{
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				int cur = consoleSelector.getSelectedIndex();
				int max = consoleSelector.getItemCount();
				// One step per wheel notch; e.g. at index 0 turning up gives -1 and nothing
				// happens, with no wrap-around.
				int newCur = cur + e.getWheelRotation();
				if ((newCur >= 0) && (newCur < max)) consoleSelector.setSelectedIndex(newCur);
			}
		});

		getToolBar().add(new JLabel("Console : "));
		getToolBar().add(consoleSelector);
		getToolBar().add(new JLabel("  "));

		getToolBar().addSeparator();
		clearButton = createToolButton(CommonIcons.getInstance().getIconClear(), "Clear Console", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				clearSelectedConsole();
			}
		});
		getToolBar().add(clearButton);
	}

	/**
	 * This factory method allows to override the default console.
	 * <p>
	 * This method will be called each time when creating the console.
	 *
	 * @param name the name of the console to create.
	 *
	 * @return the desired console with the specified name.
	 */
	protected DockableConsole createConsole(String name)
	{
		// Hook called by addConsole for each new console.
		return new DockableConsole(this, name);
	}

	public DockableConsole addConsole(String name)
	{
		DockableConsole console = createConsole(name);
		((DefaultComboBoxModel) consoleSelector.getModel()).addElement(console);
		// Without a view, attachConsoleView adds this listener later.
		attachTextListener(console);
		return console;
	}

	private void attachTextListener(DockableConsole console)
	{
		if (consoleView != null)
		{
			SwingUtil.addTextListener(console.getTextArea(), new DefaultTextComponentListener(consoleView
				.getDockingWindow().getTextualViewManager(), consoleView));
		}
	}
}
