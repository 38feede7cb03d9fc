/*
 * Builds a panel that lists a MapEditor's keys in a table with value, value type and source,
 * beside a column of New, Edit, Clear and Clear all buttons. The constructor stores frame and map,
 * then calls layoutView, which adds the panel from buildContentPane. buildContentPane installs
 * EnvironmentTableModel, the model that updateMapEditor later fires changes on. Buttons, the
 * right-click Actions menu and double-click all route to the same action methods, which change the
 * map and then refresh the table. Table rows follow the sorted order from getSortedKeys.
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

public class MapEditorView extends JPanel {

	public static final Class[] classes = new Class[] { String.class, Integer.class, Boolean.class };
	public static final String[] columnNames = new String[] { "Key", "Value", "Type" };
	private MapEditor environment;
	private JFrame frame;
	private JMenu actionMenu;
	private JMenuItem newKeyItem;
	private JMenuItem editItem;
	private JMenuItem clearItem;
	private JMenuItem clearAllItem;
	private JTable table;

	/**
	 * Sorts an array copy of the keys in natural order on every call, so keys must be mutually
	 * comparable; with keys {y, x}, row 0 is x and row 1 is y.
	 */
	public List getSortedKeys() {
		List ret = Arrays.asList(getEnvironment().keySet().toArray());
		Collections.sort(ret);
		return ret;
	}

	public MapEditorView(JFrame frame, MapEditor environment) {
		super();
		this.frame = frame;
		this.environment = environment;
		// The fields are assigned before layoutView so the table model can read the map as soon as
		// the table asks for rows.
		layoutView();
	}

	protected void actionClear() {
		if (getTable().getSelectedRowCount() > 0) {
			// Reads the key from view column 0, which stays the key column because header
			// reordering is turned off in getTable.
			String key = (String) getTable().getValueAt(getTable().getSelectedRow(), 0);
			getEnvironment().removeKey(key);
			updateMapEditor();
		} else {
			JOptionPane.showMessageDialog(getFrame(), "You must select a key !", "Key specification", JOptionPane.WARNING_MESSAGE);
		}
	}

	protected void actionClearAll() {
		// Iterates the array from toArray, so removing keys does not change the sequence being
		// looped over; each key is cast to String.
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
		// Refreshes whether or not a key was selected.
		updateMapEditor();
	}

	protected void actionNewKey() {
		DialogKeySpecification.showDialogKeySpecification(getFrame(), getEnvironment(), null);
		updateMapEditor();
	}

	protected JPanel buildContentPane() {
		JTable envTable = getTable();
		// Installing the model creates the four columns that the width calls below address by
		// index 0 to 3.
		envTable.setModel(new EnvironmentTableModel());
		envTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		envTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		envTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		envTable.getColumnModel().getColumn(3).setPreferredWidth(115);
		JScrollPane scrollpane = new JScrollPane(envTable);

		JButton newButton = new JButton("New");
		// The 80x25 cap stops BoxLayout from widening the button to the panel's width.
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
		// The trailing glue absorbs extra height, keeping the buttons together at the top.
		buttonPanel.add(Box.createVerticalGlue());
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(scrollpane, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.EAST);
		return panel;
	}

	public MapEditor getEnvironment() {
		return environment;
	}

	/**
	 * Replaces the map the model reads from; the table shows the new map's rows only after
	 * updateMapEditor fires a change.
	 */
	public void setEnvironment(MapEditor newEnvironment) {
		this.environment = newEnvironment;
	}

	public JFrame getFrame() {
		return frame;
	}

	private JMenu getActionMenu() {
		// Built once and reused; right-click shows a JMenuPopup.clone of it.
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
		// Returns null for row -1; otherwise the selected row indexes the sorted key list, the
		// same order the model uses.
		if (getTable().getSelectedRow() != -1) {
			return (String) getSortedKeys().get(getTable().getSelectedRow());
		}
		return null;
	}

	public JTable getTable() {
		if (table == null) {
			table = new JTable();
			// With single selection, getSelectedRow names the one row the actions work on.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setGridColor(SystemColor.control);
			table.getTableHeader().setReorderingAllowed(false);
			table.addMouseListener(new DefaultMouseAdapter() {
				public void mouseReleased(MouseEvent event) {
					// Right-click requests focus if needed and opens the Actions popup at the
					// event; otherwise a click count of 2 or more runs actionEditKey.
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

	private void layoutView() {
		// Gives the panel a 3-pixel empty border around the content from buildContentPane.
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		add(buildContentPane(), BorderLayout.CENTER);
	}

	/**
	 * Tells the table that all data changed, so it re-reads row count and cells from the map.
	 */
	public void updateMapEditor() {
		((AbstractTableModel) getTable().getModel()).fireTableDataChanged();
	}

	/**
	 * Read-only table model over the map; each cell looks up its key by position in getSortedKeys.
	 */
	protected class EnvironmentTableModel extends AbstractTableModel {

		final String[] headers = { "Key", "Value", "Type", "Source" };

		public int getColumnCount() {
			return headers.length;
		}

		public int getRowCount() {
			return getEnvironment().size();
		}

		@Override
		public String getColumnName(int index) {
			return headers[index];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell is read-only, so the empty setValueAt never receives table edits.
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			String key = (String) getSortedKeys().toArray()[rowIndex];
			// Before returning the cell value, recolors the (0, 0) renderer component: dimmed for
			// system keys that are not overridden, normal text colors for the rest, with the
			// table's selection foreground set instead when the row is selected.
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
				// A Boolean value is returned as is, other values as their toString text, and no
				// value as null.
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
					// Maps String, Boolean and Integer to short names and falls back to the full
					// class name, such as java.lang.Double; a null value gives a null cell.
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
				// Overridden system keys show Override, other system keys System, and all
				// remaining keys User.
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
