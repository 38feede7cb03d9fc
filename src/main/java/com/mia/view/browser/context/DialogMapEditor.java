/*
 * Shows a key/value map in a modal dialog. The constructor passes frame and message to JDialog as
 * owner and title, then initialize fills the content pane with a MapEditorView over the same frame
 * and map. showDialogMapEditor builds the dialog, centers it on the frame and hands it to
 * SwingUtil.showDialog. The class also holds its own lazily built key table, right-click action
 * menu and button column, assembled by buildContentPane. Their actions change the map through
 * MapEditor or DialogKeySpecification and then refresh the table, whose rows follow sorted key
 * order.
 */
package com.mia.view.browser.context;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.core.context.MapEditor;
import com.mia.view.JMenuPopup;
import com.mia.view.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class DialogMapEditor extends JDialog {

	/**
	 * Three-column labels and types; EnvironmentTableModel below defines its own four headers.
	 */
	public static final Class[] classes = new Class[] { String.class, Integer.class, Boolean.class };
	public static final String[] columnNames = new String[] { "Key", "Value", "Type" };
	private MapEditor environment;
	private JFrame frame;
	private JMenu actionMenu;
	private JMenuItem newKeyItem;
	private JMenuItem editItem;
	private JMenuItem clearItem;
	private JMenuItem clearAllItem;
	/**
	 * Created on the first getTable call; every action and the table model reach it through
	 * getTable, so it exists before use.
	 */
	private JTable table;

	/**
	 * Copies the keys into a fixed-size list and sorts them in natural order, so the keys must be
	 * mutually comparable. The list is rebuilt on each call, and table row i is the i-th entry:
	 * keys {c, a, b} give [a, b, c], so row 1 is b.
	 */
	public List getSortedKeys() {
		List ret = Arrays.asList(getEnvironment().keySet().toArray());
		Collections.sort(ret);
		return ret;
	}

	public DialogMapEditor(JFrame frame, MapEditor environment, String message) {
		// The third argument makes the dialog modal, and message becomes its title.
		super(frame, message, true);
		this.frame = frame;
		this.environment = environment;
		initialize(frame, environment);
	}

	protected void actionClear() {
		if (getTable().getSelectedRowCount() > 0) {
			// Column 0 holds the key, and getTable disables column reordering, so view column 0
			// stays the key column.
			String key = (String) getTable().getValueAt(getTable().getSelectedRow(), 0);
			getEnvironment().removeKey(key);
			// Refresh after removal so the row count shrinks and later rows shift up.
			updateMapEditor();
		} else {
			JOptionPane.showMessageDialog(getFrame(), "You must select a key !", "Key specification", JOptionPane.WARNING_MESSAGE);
		}
	}

	protected void actionClearAll() {
		// Walks the array from toArray rather than the key set itself, so each removeKey leaves
		// the sequence being iterated unchanged. Keys are cast to String, so a key of another type
		// throws ClassCastException.
		for (Object key : Arrays.asList(getEnvironment().keySet().toArray())) {
			getEnvironment().removeKey((String) key);
		}
		updateMapEditor();
	}

	protected void actionEditKey() {
		if (getTable().getSelectedRowCount() > 0) {
			String key = (String) getTable().getValueAt(getTable().getSelectedRow(), 0);
			DialogKeySpecification.showDialogKeySpecification(getFrame(), getEnvironment(), key);
		} else {
			JOptionPane.showMessageDialog(getFrame(), "You must select a key !", "Edit Key", JOptionPane.WARNING_MESSAGE);
		}
		// Runs on both paths, so the table re-reads the map once DialogKeySpecification returns,
		// and also after the warning.
		updateMapEditor();
	}

	protected void actionNewKey() {
		// Passes null where actionEditKey passes the selected key.
		DialogKeySpecification.showDialogKeySpecification(getFrame(), getEnvironment(), null);
		updateMapEditor();
	}

	protected JPanel buildContentPane() {
		JTable envTable = getTable();
		// The model must be set first, because JTable builds its column model from it. The width
		// calls below index columns 0 to 3, which exist only because the model reports four
		// headers.
		envTable.setModel(new EnvironmentTableModel());
		envTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		envTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		envTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		envTable.getColumnModel().getColumn(3).setPreferredWidth(115);
		JScrollPane scrollpane = new JScrollPane(envTable);

		JButton closeButton = new JButton("Close");
		// A maximum size keeps BoxLayout from stretching each button to the panel's width.
		closeButton.setMaximumSize(new Dimension(80, 25));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Hides the dialog without disposing it.
				setVisible(false);
			}
		});

		JButton newButton = new JButton("New");
		newButton.setMaximumSize(new Dimension(80, 25));
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				actionNewKey();
			}
		});

		JButton editButton = new JButton("Edit");
		editButton.setMaximumSize(new Dimension(80, 25));
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				actionEditKey();
			}
		});

		JButton clearButton = new JButton("Clear");
		clearButton.setMaximumSize(new Dimension(80, 25));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				actionClear();
			}
		});

		JButton clearAllButton = new JButton("Clear all");
		clearAllButton.setMaximumSize(new Dimension(80, 25));
		clearAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				actionClearAll();
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(newButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		buttonPanel.add(editButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		buttonPanel.add(clearButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		buttonPanel.add(clearAllButton);
		// The glue takes the spare height, pushing Close to the bottom while the other buttons
		// stay at the top.
		buttonPanel.add(Box.createVerticalGlue());
		buttonPanel.add(closeButton);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(scrollpane, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.EAST);
		return panel;
	}

	public MapEditor getEnvironment() {
		return environment;
	}

	public JFrame getFrame() {
		return frame;
	}

	private JMenu getActionMenu() {
		// Built once; the popup shows a JMenuPopup.clone of this menu.
		if (actionMenu == null) {
			actionMenu = new JMenu("Actions");
			actionMenu.setMnemonic('A');
			actionMenu.add(getNewKeyItem());
			actionMenu.add(getEditItem());
			actionMenu.add(getClearItem());
			actionMenu.add(getClearAllItem());
		}
		return actionMenu;
	}

	private JMenuItem getClearItem() {
		if (clearItem == null) {
			clearItem = new JMenuItem();
			clearItem.setText("Clear");
			clearItem.setMnemonic('C');
			clearItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					actionClear();
				}
			});
		}
		return clearItem;
	}

	private JMenuItem getClearAllItem() {
		if (clearAllItem == null) {
			clearAllItem = new JMenuItem();
			clearAllItem.setText("Clear All");
			clearAllItem.setMnemonic('A');
			clearAllItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					actionClearAll();
				}
			});
		}
		return clearAllItem;
	}

	private JMenuItem getEditItem() {
		if (editItem == null) {
			editItem = new JMenuItem();
			editItem.setText("Edit");
			editItem.setMnemonic('E');
			editItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					actionEditKey();
				}
			});
		}
		return editItem;
	}

	private JMenuItem getNewKeyItem() {
		if (newKeyItem == null) {
			newKeyItem = new JMenuItem();
			newKeyItem.setText("New key");
			newKeyItem.setMnemonic('N');
			newKeyItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					actionNewKey();
				}
			});
		}
		return newKeyItem;
	}

	public String getSelectedKey() {
		// getSelectedRow is -1 when nothing is selected, which gives null; otherwise the row
		// indexes the same sorted key list the model uses.
		if (getTable().getSelectedRow() != -1) {
			return (String) getSortedKeys().get(getTable().getSelectedRow());
		}
		return null;
	}

	public JTable getTable() {
		if (table == null) {
			table = new JTable();
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setGridColor(SystemColor.control);
			table.getTableHeader().setReorderingAllowed(false);
			table.addMouseListener(new DefaultMouseAdapter() {
				public void mouseReleased(MouseEvent event) {
					// Right-click focuses the table and shows the action menu at the pointer; a
					// click count above 1, such as a double-click, edits the selected key instead.
					if (SwingUtilities.isRightMouseButton(event)) {
						if (!getTable().hasFocus())
							getTable().requestFocus();
						SwingUtil.showPopup(JMenuPopup.clone(getActionMenu()), event);
					} else if (event.getClickCount() > 1) {
						actionEditKey();
					}
				}
			});
		}
		return table;
	}

	protected void initialize(JFrame frame, MapEditor environment) {
		// Fixed 600x400 size, with MapEditorView filling a content panel inside a 3-pixel empty
		// border.
		setSize(600, 400);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		panel.add(new MapEditorView(frame, environment), BorderLayout.CENTER);
		setContentPane(panel);
	}

	public static void showDialogMapEditor(JFrame frame, MapEditor environment, String message) {
		DialogMapEditor dialog = new DialogMapEditor(frame, environment, message);
		dialog.setLocationRelativeTo(frame);
		SwingUtil.showDialog(dialog);
	}

	/**
	 * Fires a full data change, so the table asks again for the row count and every cell; call it
	 * after any change to the map.
	 */
	public void updateMapEditor() {
		((AbstractTableModel) getTable().getModel()).fireTableDataChanged();
	}

	/**
	 * Presents the map as read-only rows with Key, Value, Type and Source columns, each row found
	 * through getSortedKeys.
	 */
	protected class EnvironmentTableModel extends AbstractTableModel {

		final String[] headers = { "Key", "Value", "Type", "Source" };

		public int getColumnCount() {
			return headers.length;
		}

		public int getRowCount() {
			// The row count follows the map size, so it matches the length of the sorted key list.
			return getEnvironment().size();
		}

		@Override
		public String getColumnName(int index) {
			return headers[index];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// No cell is editable, so the table never writes through setValueAt; changes go
			// through the action methods.
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			String key = (String) getSortedKeys().toArray()[rowIndex];
			// Sets colors on the renderer component for cell (0, 0) before returning the value. A
			// system key that is not overridden gets controlDkShadow, or inactiveCaptionText as
			// the selection foreground when its row is selected; other keys get controlText or
			// textHighlightText.
			Component comp = getTable().getCellRenderer(0, 0).getTableCellRendererComponent(getTable(), null, true, true,
					rowIndex, columnIndex);
			if (getEnvironment().isSystemKey(key) && !getEnvironment().isOverrideSystemKey(key)) {
				if (getTable().isRowSelected(rowIndex))
					getTable().setSelectionForeground(SystemColor.inactiveCaptionText);
				else
					comp.setForeground(SystemColor.controlDkShadow);
			} else {
				if (getTable().isRowSelected(rowIndex))
					getTable().setSelectionForeground(SystemColor.textHighlightText);
				else
					comp.setForeground(SystemColor.controlText);
			}
			if (columnIndex == 0) {
				return getSortedKeys().toArray()[rowIndex];
			} else if (columnIndex == 1) {
				// Booleans are returned as Boolean, any other non-null value as its toString text,
				// and a missing value as a null cell.
				Object result = environment.getValue((String) getSortedKeys().toArray()[rowIndex]);
				if (result != null) {
					if (!(result instanceof Boolean))
						return result.toString();
					else
						return result;
				} else {
					return null;
				}
			} else if (columnIndex == 2) {
				if (environment.getValue((String) getSortedKeys().toArray()[rowIndex]) != null) {
					// String, Boolean and Integer get short names, and any other class gives its
					// full name; a Long value shows java.lang.Long.
					Class cls = environment.getValue((String) getSortedKeys().toArray()[rowIndex]).getClass();
					if (cls.equals(String.class))
						return "String";
					if (cls.equals(Boolean.class))
						return "Boolean";
					if (cls.equals(Integer.class))
						return "Integer";
					return environment.getValue((String) getSortedKeys().toArray()[rowIndex]).getClass().getName();
				} else {
					return null;
				}
			} else {
				// Source column: a system key shows Override when overridden and System otherwise;
				// every other key shows User.
				if (getEnvironment().isSystemKey(key)) {
					if (getEnvironment().isOverrideSystemKey(key))
						return "Override";
					return "System";
				}
				return "User";
			}
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
		}
	}

}
