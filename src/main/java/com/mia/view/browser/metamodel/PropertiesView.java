/*
 * Shows the selected link element as a three-column table of icon, property name and value, and
 * lets the user jump to a value that is itself a model element. setModelElement stores the
 * element, and refreshTable rebuilds the rows from its Ecore kind through PropertiesModel. Rows
 * with a browsable value can be followed either by the icon column's editor button or by a
 * double-click, and both routes end in BrowseEditor calling MetaModelView.goTo.
 */
package com.mia.view.browser.metamodel;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.view.CommonIcons;
import com.mia.view.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

class PropertiesView extends JPanel {

  private ENamedElement modelElement;
  private final MetaModelView metaModelView;
  private final JTable table;
  private final BrowseEditor editor;

  public PropertiesView(MetaModelView metaModelView) {
    this.metaModelView = metaModelView;

    // This button becomes the editor's live component; the renderer set up in initTable gets its
    // own button that is used only for painting.
    JButton button = new JButton(CommonIcons.getInstance().getIconGoFind());
    button.setBorderPainted(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    editor = new BrowseEditor(button, this);
    // The table must exist before initTable runs, because initTable configures its columns.
    table = new JTable(new PropertiesModel());

    initTable();
  }

  private MetaModelView getMetaModelView() {
    return metaModelView;
  }

  public ENamedElement getModelElement() {
    return modelElement;
  }

  private JTable getTable() {
    return table;
  }

  private BrowseEditor getEditor() {
    return editor;
  }

  public void copyPropertiesFrom(PropertiesView that) {
  }

  public void setModelElement(ENamedElement modelElement) {
    this.modelElement = modelElement;
    refreshTable();
  }

  private final void initTable() {

    table.setGridColor(SystemColor.control);
    table.getTableHeader().setReorderingAllowed(false);
    table.addMouseListener(new DefaultMouseAdapter() {

      @Override
      public void mouseReleased(MouseEvent e) {
        // A double-click follows the value of the selected row, the same as pressing that row's
        // icon button.
        if (e.getClickCount() > 1) {
          getEditor().selectModelElement(table.getSelectedRow());
        }
      }
    });

    // Icon column
    TableColumn col = getTable().getColumnModel().getColumn(PropertiesModel.getIconColumn());
    col.setHeaderValue(" ");
    // Equal preferred, minimum and maximum widths pin the icon column at 22 pixels.
    col.setPreferredWidth(22);
    col.setMaxWidth(22);
    col.setMinWidth(22);
    col.setResizable(false);
    // This editor is what makes the icon clickable, and the table invokes it only on rows where
    // isCellEditable allows it.
    col.setCellEditor(getEditor());

    col = getTable().getColumnModel().getColumn(PropertiesModel.getPropertyColumn());
    col.setHeaderValue("Property");
    col.setPreferredWidth(100);

    col = getTable().getColumnModel().getColumn(PropertiesModel.getValueColumn());
    col.setHeaderValue("Value");
    col.setPreferredWidth(300);

    JButton button = new JButton(CommonIcons.getInstance().getIconGoFind());
    button.setBorderPainted(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    getTable().getColumnModel().getColumn(PropertiesModel.getIconColumn())
        .setCellRenderer(new TableButtonCellRenderer(button));

    JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.add(SwingUtil.createJScrollPane(getTable()), BorderLayout.NORTH);
    setLayout(new BorderLayout(5, 5));
    add(panel, BorderLayout.CENTER);
    // The model element is still null here, so this leaves the table empty.
    refreshTable();
  }

  private final void refreshTable() {
    // Rows by kind: an attribute gets name and type; a reference gets name, owner, type and
    // multiplicity, plus inverse when it has an opposite; a classifier or enumeration value gets
    // only name; anything else, null included, empties the table.
    if (getModelElement() instanceof EAttribute) {
      EStructuralFeature attribute = (EStructuralFeature) getModelElement();
      ((PropertiesModel) getTable().getModel()).reset(new String[] {"name", "type"}, new Object[] {
          attribute.getName(), attribute.getEType().getName()});
    }
    else if (getModelElement() instanceof EReference) {
      EReference reference = (EReference) getModelElement();
      // Multiplicity is reduced to two values, "*" for a many-valued reference and "1" otherwise,
      // so an upper bound of 3 also shows "*".
      if (reference.getEOpposite() == null) {
        ((PropertiesModel) getTable().getModel()).reset(new String[] {"name", "owner", "type", "multiplicity"},
            new Object[] {reference.getName(), reference.getEContainingClass().getName(),
                reference.getEType().getName(), (reference.isMany() ? "*" : "1")});
      }
      else {
        EReference inverse = reference.getEOpposite();
        ((PropertiesModel) getTable().getModel()).reset(new String[] {"name", "owner", "type", "multiplicity",
            "inverse"}, new Object[] {reference.getName(), reference.getEContainingClass().getName(),
            reference.getEType().getName(), (reference.isMany() ? "*" : "1"), inverse.getName()});
      }
    }
    else if (getModelElement() instanceof EClassifier) {
      ((PropertiesModel) getTable().getModel()).reset(new String[] {"name"}, new Object[] {getModelElement()
          .getName()});
    }
    else if (getModelElement() instanceof RefEnumeratedValue || getModelElement() instanceof EEnumLiteral) {
      ((PropertiesModel) getTable().getModel()).reset(new String[] {"name"}, new Object[] {getModelElement()
          .getName()});
    }
    else {
      ((PropertiesModel) getTable().getModel()).reset();
    }
    revalidate();
    repaint();
  }

  public static class TableButtonCellRenderer implements TableCellRenderer {

    private final JButton button;

    public TableButtonCellRenderer(JButton button) {
      this.button = button;
    }

    private JButton getButton() {
      return button;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      // The icon column receives the row's value, so a value of the matching type gets the shared
      // button and any other value gets a blank panel.
      if (value instanceof MetamodelDefinition && !(value instanceof EDataType)) {
        return getButton();
      }
      else {
        return new JPanel();
      }
    }
  }

  public static class PropertiesModel extends AbstractTableModel {
    /**
     * names and values are parallel arrays: row i shows names[i] and values[i], so both must have
     * the same length.
     */
    private String[] names;

    private Object[] values;

    private static final int COLUMN_ICON = 0;

    private static final int COLUMN_PROPERTY = 1;

    private static final int COLUMN_VALUE = 2;

    private static int getIconColumn() {
      return COLUMN_ICON;
    }

    private static int getPropertyColumn() {
      return COLUMN_PROPERTY;
    }

    private static int getValueColumn() {
      return COLUMN_VALUE;
    }

    private String[] getNames() {
      return names;
    }

    private void setNames(String[] names) {
      this.names = names;
    }

    private Object[] getValues() {
      return values;
    }

    private void setValues(Object[] values) {
      this.values = values;
    }

    public PropertiesModel() {
      names = new String[0];
      values = new Object[0];
      reset();
    }

    public PropertiesModel(String[] names, Object[] values) {
      this.names = new String[0];
      this.values = new Object[0];
      reset(names, values);
    }

    public void reset(String[] names, Object[] values) {
      this.names = names;
      this.values = values;
      // Notifying listeners makes the JTable re-read the row count and every cell.
      fireTableDataChanged();
    }

    public void reset() {
      reset(new String[0], new Object[0]);
    }

    public int getColumnCount() {
      // The column count is fixed at three, whatever rows are loaded.
      return 3;
    }

    public int getRowCount() {
      return names.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      // Only the property column returns the name; the icon and value columns both return the
      // value, which is how the renderer and editor see the element.
      if (columnIndex == PropertiesModel.getPropertyColumn()) {
        return names[rowIndex];
      }
      else {
        return values[rowIndex];
      }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
      // Only the icon column can start editing, and only on rows with a browsable value; every
      // other cell is read-only.
      if (colIndex == PropertiesModel.getIconColumn()) {
        return getBrowsableElementAt(rowIndex) != null;
      }
      return false;
    }

    public ENamedElement getBrowsableElementAt(int rowIndex) {
      Object element = getValueAt(rowIndex, PropertiesModel.getValueColumn());
      // Data types such as EString are named elements but are not browsable, so they yield null.
      if (element instanceof ENamedElement && !(element instanceof EDataType)) {
        return (ENamedElement) element;
      }
      return null;
    }
  }

  public static class BrowseEditor extends DefaultCellEditor {

    private int row;
    private final PropertiesView propertiesView;

    public BrowseEditor(JButton button, PropertiesView propertiesView) {
      // DefaultCellEditor needs a component at construction; the check box is replaced at once by
      // the button, which becomes the editor component.
      super(new JCheckBox());
      // A single click starts editing, so one press on an icon cell reaches the button.
      setClickCountToStart(1);
      editorComponent = button;
      this.propertiesView = propertiesView;
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Editing ends first, and then the row recorded by getTableCellEditorComponent is
          // followed.
          fireEditingStopped();
          selectCurrentRow();
        }
      });
    }

    private int getRow() {
      return row;
    }

    private void setRow(int row) {
      this.row = row;
    }

    private PropertiesView getPropertiesView() {
      return propertiesView;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      // The row is remembered here because the button's action has no other way to know which row
      // was clicked.
      this.row = row;
      return editorComponent;
    }

    @Override
    protected void fireEditingStopped() {
      super.fireEditingStopped();
    }

    private void selectCurrentRow() {
      selectModelElement(row);
    }

    public void selectModelElement(int row) {
      // A row without a browsable value gives null, which goTo matches to no branch, so nothing is
      // navigated.
      ENamedElement element = ((PropertiesModel) propertiesView.table.getModel()).getBrowsableElementAt(row);
      propertiesView.metaModelView.goTo(element);
    }
  }
}
