/*
 * Builds a preference page for import-error console output and for how long log files are kept,
 * given as a number from 0 to 99 plus a time unit. Each widget is created lazily by its getter
 * from the stored value. restorePreferences reloads the stored values into the widgets, and
 * savePreferences writes them back, storing the unit as a Calendar field constant mapped through
 * the Units enum.
 */
package com.mia.view.options;

import com.mia.core.AbstractProperties;
import com.mia.view.preference.PreferencePage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class LogsPage extends PreferencePage {
			
	private JComboBox unitComboBox;
	private JSpinner lifeDurationSpinner;
	private JCheckBox outputErrorsCheckBox;
	

	public LogsPage(String title, AbstractProperties properties){
		super(title, properties);
	}

	private JSpinner getLifeDurationSpinner(){
		if(lifeDurationSpinner==null){
			lifeDurationSpinner = new JSpinner();
			int value = getProperties().getLogsLifeDuration();
			// The model limits the spinner to 0 through 99 in steps of 1; if the stored value lies
			// outside that range, this constructor throws IllegalArgumentException.
			SpinnerNumberModel model = new SpinnerNumberModel(value, 0,  99, 1);
			lifeDurationSpinner.setModel(model);
		}
		return lifeDurationSpinner;
	}
	
	protected JPanel createPageContent(){
		
		JPanel lifeDurationPanel = new JPanel(new BorderLayout(5, 5));
		// The spinner sits to the left of the unit combo, and the import-errors box is placed
		// above the backup duration row.
		JPanel period = new JPanel(new BorderLayout(1,5));
		JPanel unitPanel = new JPanel(new BorderLayout());
		unitPanel.setBorder(null);
		unitPanel.add(getUnitComboBox(),BorderLayout.WEST);
		period.add(getLifeDurationSpinner(),BorderLayout.WEST);
		period.add(unitPanel,BorderLayout.CENTER);
		lifeDurationPanel.add(new JLabel("Save log files for : "), BorderLayout.WEST );
		lifeDurationPanel.add(period, BorderLayout.CENTER );
		
		JPanel backupPanelHolder = new JPanel(new BorderLayout(5, 5));
		JPanel backupPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		backupPanel.setBorder(BorderFactory.createTitledBorder("Backup log files"));
		backupPanel.add(lifeDurationPanel);
		backupPanelHolder.add(backupPanel, BorderLayout.NORTH);
		
		JPanel panelIOErrors = new JPanel(new GridLayout(1, 1, 5, 5));
		panelIOErrors.setBorder(BorderFactory.createTitledBorder("Import log"));
		panelIOErrors.add(getOutputErrorsCheckBox());
		
		JPanel top = new JPanel(new BorderLayout());
		top.add(panelIOErrors, BorderLayout.NORTH);	
		top.add(backupPanelHolder, BorderLayout.CENTER);	

		return top;
	}
	
	@SuppressWarnings("synthetic-access")
    private JCheckBox getOutputErrorsCheckBox(){
		if(outputErrorsCheckBox==null){
			outputErrorsCheckBox = new JCheckBox("Output import errors in Import Console", getProperties().getOutputIOErrorsInConsole());
			outputErrorsCheckBox.setToolTipText("Output or not all the model import warnings and errors in the Import Console.");
		}
		return outputErrorsCheckBox;
	}
	
	@SuppressWarnings({ "unchecked", "synthetic-access" })
    private JComboBox getUnitComboBox(){
		if(unitComboBox==null){
			unitComboBox = new JComboBox(Units.values());
			unitComboBox.setEditable(false);
			// A stored constant that matches no unit gives null here, so no item is selected.
			unitComboBox.setSelectedItem(Units.getUnit(getProperties().getLogsLifeDurationUnit()));
			
		}
		return unitComboBox;
	}
	
	/**
	 * Restores duration, unit and the import-errors checkbox.
	 */
	public void restorePreferences() {
		getLifeDurationSpinner().setValue(getProperties().getLogsLifeDuration());
		getUnitComboBox().setSelectedItem(Units.getUnit(getProperties().getLogsLifeDurationUnit()));
		getOutputErrorsCheckBox().setSelected(getProperties().getOutputIOErrorsInConsole());
	}
	
	public boolean savePreferences(){
		// The cast holds because the model was built from int values, so the spinner yields
		// Integer values.
		getProperties().setLogsLifeDuration(((Integer)getLifeDurationSpinner().getValue()));
		// The unit is stored as its Calendar field constant, not as the enum name. With no unit
		// selected (a stored field that matches none), the stored unit is kept.
		Units unit = (Units)getUnitComboBox().getSelectedItem();
		if(unit!=null){
			getProperties().setLogsLifeDurationUnit(unit.getCalendarFieldValue());
		}
		getProperties().setOutputIOErrorsInConsole(getOutputErrorsCheckBox().isSelected());
		return true;
	}
	
	// Units of the log life duration, mapped to their Calendar field
	private static enum Units {
		/**
		 * The combo box shows each unit by its constant name, for example "minutes", because the
		 * enum does not override toString.
		 */
		minutes("minutes", Calendar.MINUTE),
		/**
		 * Hours are stored as HOUR_OF_DAY, so only that constant maps back to hours; a stored
		 * Calendar.HOUR would match no unit.
		 */
		hours("hours", Calendar.HOUR_OF_DAY),
		days("days", Calendar.DAY_OF_YEAR),
		weeks("weeks", Calendar.WEEK_OF_YEAR),
		months("months", Calendar.MONTH),
		years("years", Calendar.YEAR);
		
		@SuppressWarnings("synthetic-access")
        public static Units getUnit(int value){
			for(Units unit : Units.values()){
				if(unit.getCalendarFieldValue() == value){
					return unit;
				}
			}
			return null;
		}

		private int calendarField;
		private Units(String label, int unit) {
			calendarField = unit;
		}
		
		public int getCalendarFieldValue(){
			return calendarField;
		}
	}

}
