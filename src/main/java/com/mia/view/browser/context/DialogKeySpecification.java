/*
 * Modal dialog that creates a key, or views or edits one, in a MapEditor. An empty or null key
 * name means a new key with an editable name; otherwise the name is fixed and the key's current
 * value is loaded. A type combo of String, Boolean or Integer swaps the value editor shown in a
 * viewport between a text area, a true/false combo and a numeric field. OK stores the value with
 * setValue, parsing Integers first, and then hides the dialog. A key whose value is not one of
 * those three types is shown read-only with its class name. The name, value and type widgets are
 * built lazily by their getters, whose set-up depends on keyName and environment, so both fields
 * must be set before initComponents runs.
 */
package com.mia.view.browser.context;

import com.mia.core.context.MapEditor;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;

/**
 * Static showDialogKeySpecification is the public way in; the constructor is protected.
 */
public class DialogKeySpecification extends JDialog {
	private MapEditor environment;
	private JTextArea fieldValue;
	private JTextField numericValue;
	private JTextField fieldName;
	private JComboBox comboBoxType;
	private JComboBox comboBoxBooleanValues;
	/**
	 * Its view is swapped between the value editors; typeViewport holds either the type combo or a
	 * read-only type field.
	 */
	private JViewport valueViewport = new JViewport();
	private JViewport typeViewport = new JViewport();
	/**
	 * May be null; getKeyName substitutes "", and an empty name marks the dialog as creating a new
	 * key.
	 */
	private String keyName;
	private Frame frame;
	private JScrollPane scrollPaneValue;

/**
 * The fields are assigned before initComponents because building the content already calls
 * isNewKey and getEnvironment.
 */
protected DialogKeySpecification(Frame frame, MapEditor environment, String keyName) {
	super(frame,"Key specification", true);
	
	this.environment = environment;
	this.keyName = keyName;
	this.frame = frame;
	
	initComponents();
}

protected void actionCancel() {
	setVisible(false);
}

/**
 * An empty name shows a warning and keeps the dialog open. Otherwise the value is written with the
 * type chosen in the combo.
 */
protected void actionOK() {
	
String name = getFieldName().getText();	

if((name == null) || (name.length()<=0))
	{
	JOptionPane.showMessageDialog(getFrame(),"The key name can't be null !", "Key specification", JOptionPane.WARNING_MESSAGE);
	getFieldName().requestFocus();
	return;
	}
		
	// For an existing name, the value under the typed name must be of an editable type, so a
	// new-key dialog leaves a read-only entry of that name as it is.
	if(!getEnvironment().keySet().contains(name))
	{
		if(getComboBoxType().getSelectedItem().equals("Integer"))
			{
			try
				{
				// The text is parsed as a whole: "007" is stored as 7, while "", " 5" or "12a"
				// throw, show the warning and keep the dialog open with nothing stored.
				getEnvironment().setValue(name, new Integer(getNumericValue().getText()));
				}
			// TODO manage a more fine specialisation of the exception that can be throw below ex NumberFormatException
			catch(Exception e)
				{
				JOptionPane.showMessageDialog(getFrame(),"The key \""+name+"\" accepts only integer values.", "Key specification", JOptionPane.WARNING_MESSAGE);
				return;
				}
			}	
		
		else if(getComboBoxType().getSelectedItem().equals("Boolean"))
			{
			// The Boolean combo holds Boolean objects, so the selected Boolean is stored as it is.
			getEnvironment().setValue(name, comboBoxBooleanValues.getSelectedItem());
			}
		else
			{
			getEnvironment().setValue(name, getFieldValue().getText());
			}
	}
	else
	// rewrite this key but .... if it's allowed ?
	{
	
	// When that value is of another type, nothing is stored, but the dialog still closes below.
	Object value = getEnvironment().getValue(name);
	if((value instanceof Boolean) || (value instanceof String) || (value instanceof Integer))
		{
		if(getComboBoxType().getSelectedItem().equals("Integer"))
			{
			try
				{
				getEnvironment().setValue(name, new Integer(getNumericValue().getText()));
				}
			// TODO manage a more fine specialisation of the exception that can be throw below ex NumberFormatException
			catch(Exception e)
				{
				JOptionPane.showMessageDialog(getFrame(),"The key \""+name+"\" accepts only integer values.", "Key specification", JOptionPane.WARNING_MESSAGE);
				return;
				}
			}	
		else if(getComboBoxType().getSelectedItem().equals("Boolean"))
			{
			getEnvironment().setValue(name, comboBoxBooleanValues.getSelectedItem());
			}
		else
			{
			getEnvironment().setValue(name, getFieldValue().getText());
			}
		}
	}
setVisible(false);
}

/**
 * Builds the form: name and type on a two-row grid with labels to the west, and below them the
 * value viewport. For a key that is not editable, the viewport is wrapped in an extra scroll pane.
 */
protected JPanel buildContentPane() {
	JPanel contentPane = new JPanel(new BorderLayout(5, 0));
	
	JPanel pLaTypes = new JPanel(new GridLayout(2, 1, 5, 5));
	JLabel labelName =  new JLabel("Name : ", JLabel.LEFT);
	labelName.setPreferredSize(new Dimension(60, 0));
	JLabel labelDataType =  new JLabel("Type : ", JLabel.LEFT);
	pLaTypes.add(labelName);
	pLaTypes.add(labelDataType);
	
	JPanel pLaFields = new JPanel(new GridLayout(2, 1, 5, 5));
	pLaFields.add(getFieldName());
	pLaFields.add(typeViewport);
	
	contentPane.add(pLaTypes, BorderLayout.WEST);
	contentPane.add(pLaFields, BorderLayout.CENTER);
	
	JPanel pEast = new JPanel(new BorderLayout(5, 0));
	JPanel pLaValue = new JPanel(new BorderLayout());
	JLabel labelValue =  new JLabel("Value : ", JLabel.LEFT);
	labelValue.setPreferredSize(new Dimension(60, 20));
	
	pLaValue.add(labelValue, BorderLayout.NORTH);
	pEast.add(pLaValue, BorderLayout.WEST);
	
	if(isEditableKey() || isNewKey())
		{
		pEast.add(valueViewport, BorderLayout.SOUTH);
		}
	else
		{
		pEast.add(new JScrollPane(valueViewport), BorderLayout.SOUTH);
		}
		
	valueViewport.setView(getScrollPaneValue());
	
	getFieldName().setText(getKeyName());
	
	// For an existing key, the value's text is placed in both the text area and the numeric field,
	// so whichever editor the type selects already shows it.
	if(!isNewKey())
		{
		if(getKeyValue() instanceof Boolean)
			{
			getComboBoxBooleanValues().setSelectedItem(getKeyValue());
			}
		getFieldValue().setText(getKeyValue().toString());
		getNumericValue().setText(getKeyValue().toString());
		}
	
	// For a read-only key that is missing from the map, getKeyValue returns "", so the type shown
	// is "String". Any other read-only value shows its full class name, for example
	// java.lang.Double.
	if(!isEditableKey() && !isNewKey())
		{
		JTextField labelType;
		String sType = "";
		Class clType = getKeyValue().getClass();
		
		if(clType.equals(Boolean.class))		
			sType = "Boolean";
		else if(clType.equals(Integer.class))
			sType = "Integer";
		else if(clType.equals(String.class))
			sType = "String";
		else
			sType = getEnvironment().getValue(getKeyName()).getClass().getName();

		labelType = new JTextField(sType);
		labelType.setBackground(SystemColor.control);
		typeViewport.setView(labelType);
		
		// To get notified by the scoll container
		valueViewport.setAutoscrolls(true);
		getScrollPaneValue().getVerticalScrollBar().setEnabled(true);
		}
	else
  	{
  	// setSelectedItem fires the combo's action listener, which puts the matching editor into the
  	// value viewport.
  	typeViewport.setView(getComboBoxType());
  	
  	if(!isNewKey())
  		{			
			Class clType = getKeyValue().getClass();
			if(clType.equals(Boolean.class))		
			    getComboBoxType().setSelectedItem("Boolean");
			else if(clType.equals(Integer.class))
			    getComboBoxType().setSelectedItem("Integer");
		    else 
			    getComboBoxType().setSelectedItem("String");
			}
		// To initiate the new key
		else
			{
			getComboBoxType().setSelectedItem("String");
			}
		}

	JPanel pForm = new JPanel(new BorderLayout(5, 3));
	pForm.add(contentPane, BorderLayout.NORTH);
	pForm.add(pEast, BorderLayout.SOUTH);
	
	JPanel pContent = new JPanel(new BorderLayout(5, 5));
	pContent.setBorder(BorderFactory.createEmptyBorder(5, 10, 3, 10));
	pContent.add(pForm, BorderLayout.NORTH);
	
	return pContent;
}

/**
 * The items are the Boolean constants themselves. The zero preferred width lets the layout decide
 * the width while the height stays at 20.
 */
protected JComboBox getComboBoxBooleanValues() {
	if(comboBoxBooleanValues == null)
		{
		comboBoxBooleanValues = new JComboBox((new Boolean[] {Boolean.TRUE, Boolean.FALSE }));
		comboBoxBooleanValues.setPreferredSize(new java.awt.Dimension(0, 20));
		}
	return comboBoxBooleanValues;

}

protected JComboBox getComboBoxType() {
	if(comboBoxType == null)
		{
		// Any selection other than "String" or "Boolean" shows the numeric field; for a new key
		// that field is reset to "0".
		comboBoxType = new JComboBox(new String[] {"String", "Boolean", "Integer"});
		comboBoxType.setPreferredSize(new java.awt.Dimension(0, 20));
		comboBoxType.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			String sLaType = (String)((JComboBox)e.getSource()).getSelectedItem();
    			if(sLaType.equals("String"))
    				{
    				valueViewport.setView(getScrollPaneValue());
    				}
    			else if(sLaType.equals("Boolean"))
    				{
    				valueViewport.setView(getComboBoxBooleanValues());
    				}
    			else
    				{
    				valueViewport.setView(getNumericValue());
    				if(isNewKey())
    					getNumericValue().setText("0");
    				}
    			}
    		});
		}
	return comboBoxType;
}

protected MapEditor getEnvironment() {
	return environment;
}

protected JTextField getFieldName() {
	if(fieldName == null)
		{
		fieldName = new JTextField();
		// Only a new key's name can be typed; an existing key's name stays fixed and greyed.
		fieldName.setEditable(isNewKey());
		if(!isNewKey())
			fieldName.setBackground(SystemColor.control);
		}
	return fieldName;
}

/**
 * Five rows tall. It is read-only and greyed when the key's value is not a Boolean, String or
 * Integer.
 */
protected JTextArea getFieldValue() {
	if(fieldValue == null)
		{
		fieldValue = new JTextArea();
		fieldValue.setRows(5);
		fieldValue.setEditable(isEditableKey());
		if(!isEditableKey())
			fieldValue.setBackground(SystemColor.control);
		fieldValue.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
	return fieldValue;
}

protected Frame getFrame() {
	return frame;
}

protected String getKeyName() {
	if(keyName == null)
		keyName = "";
	return keyName;
}

/**
 * Substitutes an empty String for a missing value, so callers can use toString and getClass
 * without checking for null.
 */
protected Object getKeyValue() {
	if(getEnvironment().getValue(getKeyName()) != null)
		return getEnvironment().getValue(getKeyName());
	else
		return new String("");
	
}

protected JTextField getNumericValue() {
	if(numericValue == null)
		{
		numericValue = new JTextField();
		numericValue.setEditable(isEditableKey());
		if(!isEditableKey())
			numericValue.setBackground(SystemColor.control);
		numericValue.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
	return numericValue;
}

protected JScrollPane getScrollPaneValue() {
	if(scrollPaneValue == null)
		{
		scrollPaneValue = new JScrollPane(getFieldValue());
		}
		return scrollPaneValue;
}

/**
 * Sizes the dialog to 400 by 250, wires the window close button and the Cancel button to
 * actionCancel, and makes OK the default button of the root pane. It then places the form above
 * the buttons.
 */
private void initComponents() {
	setSize(new Dimension(400,250));
	
	this.addWindowListener(new WindowAdapter() 
		{
		public void windowClosing(WindowEvent we) 
			{
			actionCancel();
			}
		});	
	
	JButton buttonOK = new JButton("OK");
	buttonOK.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			actionOK();
			}
		});
	getRootPane().setDefaultButton(buttonOK);
	
	JButton buttonCancel = new JButton("Cancel");
 	buttonCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	actionCancel();
        	}
     	});

	JPanel pLaButtons = new JPanel();
	JPanel pButon = new JPanel(new GridLayout(1, 2, 5, 5));
	pButon.add(buttonOK);
	pButon.add(buttonCancel);
	pLaButtons.add(pButon);
	
	JPanel contentPane = new JPanel(new BorderLayout(5, 5));
	contentPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	contentPane.add(buildContentPane(), BorderLayout.CENTER);
	contentPane.add(pLaButtons, BorderLayout.SOUTH);
	
	setContentPane(contentPane);
}

/**
 * New keys are always editable. Existing keys are editable only if the value is a Boolean, String
 * or Integer, so a null value counts as not editable.
 */
protected boolean isEditableKey() {
	if(!isNewKey())
		return (getEnvironment().getValue(getKeyName()) instanceof Boolean)
			 ||(getEnvironment().getValue(getKeyName()) instanceof String)
			 ||(getEnvironment().getValue(getKeyName()) instanceof Integer);
	else
		return true;
}

protected boolean isNewKey() {
	if((getKeyName() == null) || (getKeyName().length() == 0))
		return true;
	else
		return false;
}
/**
 * The dialog is centred on the frame. Because it is modal, setVisible blocks until OK or Cancel
 * hides it.
 */
public static void showDialogKeySpecification(Frame frame, MapEditor environment, String keyName) {
	DialogKeySpecification dKeySpecification = new DialogKeySpecification(frame, environment, keyName);
	dKeySpecification.setLocationRelativeTo(frame);
	dKeySpecification.setVisible(true);
}
}
