/*
 * Builds a read-only preference page listing the configurations the application can be restarted
 * in, plus the edition and distribution of the chosen one. refreshConfigurations fills the list
 * both when the content is built and when Refresh is pressed. It gathers the scriptor's
 * displayable configurations, their child configurations and two fixed constants, sorts them, and
 * preselects the entry named by the stored edition and distribution. A single click copies the
 * selected entry's edition and distribution into two non-editable fields. Saving writes nothing
 * back.
 */
package com.mia.view.options;

import com.mia.core.AbstractProperties;
import com.mia.core.lm.MiaConfiguration;
import com.mia.view.CommonFrame;
import com.mia.view.SelectConfigurationDialog;
import com.mia.view.preference.PreferencePage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import scriptor.AbstractScriptorEdition;

@SuppressWarnings("deprecation") 
@Deprecated

public class LicensesPage extends PreferencePage {
	
	private CommonFrame frame;
	/**
	 * These widgets are created lazily by their getters and stay null until then, so other code
	 * reaches them only through the getters.
	 */
	private JTextField textFieldEdition;
	private JTextField textFieldDistribution;
	private JList listConfigurations;
	
	/**
	 * The frame's scriptor supplies the configurations on every refresh.
	 */
	public LicensesPage(CommonFrame frame, AbstractProperties properties, String title) {
		super(title, properties);
		this.frame = frame;
	}
	
	@Override
	protected JPanel createPageContent() {
		
		JPanel top = new JPanel(new GridLayout(2, 1, 5, 5));
		top.add(new JLabel("This page allows to re-start Mia-Generation in another configuration."));
		top.add(new JSeparator());
		
		JButton buttonRefresh = new JButton("Refresh");
		buttonRefresh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				refreshConfigurations();
			}
		});
		
		JPanel panelACControls1 = new JPanel(new GridLayout(1, 1, 0, 5));
		panelACControls1.add(buttonRefresh);
		
		JPanel panelACControls = new JPanel(new BorderLayout(5, 5));
		panelACControls.add(panelACControls1, BorderLayout.NORTH);
		
		JPanel panelAC = new JPanel(new BorderLayout(5, 5));
		panelAC.setBorder(BorderFactory.createTitledBorder(" Available Configurations "));
		panelAC.add(new JScrollPane(getListConfigurations()), BorderLayout.CENTER);
		panelAC.add(panelACControls, BorderLayout.EAST);
	
		JPanel panelCC1 = new JPanel(new GridLayout(2, 1, 5, 5));
		panelCC1.add(new JLabel("Edition"));
		panelCC1.add(new JLabel("Distribution"));
		JPanel panelCC2 = new JPanel(new GridLayout(2, 1, 5, 5));
		panelCC2.add(getTextFieldEdition());
		panelCC2.add(getTextFieldDistribution());
	
		JPanel panelCC = new JPanel(new BorderLayout(5, 5));
		panelCC.add(panelCC1, BorderLayout.WEST);
		panelCC.add(panelCC2, BorderLayout.CENTER);
		
		JPanel panelStatus = new JPanel(new BorderLayout());
		panelStatus.setBorder(BorderFactory.createTitledBorder(" Selected Configuration "));
		panelStatus.add(panelCC);
		
		JPanel center = new JPanel(new BorderLayout());
		center.add(panelAC, BorderLayout.CENTER);
		center.add(panelStatus, BorderLayout.SOUTH);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(top, BorderLayout.NORTH);	
		panel.add(center, BorderLayout.CENTER);
		
		// This runs after getListConfigurations above has created the list, so the list is filled
		// and preselected before the panel is returned.
		refreshConfigurations();
		
		return panel;
	}
	
	public void restorePreferences() {
		// An empty stored distribution falls back to the COMMUNITY distribution's name, so the
		// lookup name is the edition, a space, then that name; getTextFieldDistribution and
		// refreshConfigurations use the same fallback.
		String distribution = getProperties().getDistribution().length()>0 
			? getProperties().getDistribution() 
			: AbstractScriptorEdition.Distribution.COMMUNITY.getName();
		getListConfigurations().setSelectedValue(
			MiaConfiguration.selectMiaConfigurationByName(
					getProperties().getEdition() + " " + distribution), true);
		getTextFieldEdition().setText(getProperties().getEdition());
		// Unlike the lookup above, this field gets the stored distribution as is, so it can be
		// empty here.
		getTextFieldDistribution().setText(getProperties().getDistribution());
	}
	
	/**
	 * Always reports success because the page has nothing to store.
	 */
	public boolean savePreferences() {
		return true;
	}

	protected CommonFrame getFrame() { return frame; }
	
	protected JTextField getTextFieldEdition() {
		if(textFieldEdition == null){
			// Built once on the first call with the stored edition; later calls return the same
			// field, and its text changes only through setText.
			textFieldEdition = createTextField(getProperties().getEdition());
			textFieldEdition.setEditable(false);
		}
		return textFieldEdition;
	}
	
	protected JTextField getTextFieldDistribution() {
		if(textFieldDistribution == null){
			textFieldDistribution = createTextField(getProperties().getDistribution().length()>0 
				? getProperties().getDistribution() 
				: AbstractScriptorEdition.Distribution.COMMUNITY.getName());
			textFieldDistribution.setEditable(false);
		}
		return textFieldDistribution;
	}

	protected JList getListConfigurations(){
		if(listConfigurations == null){
			listConfigurations = new JList();
			listConfigurations.setSize(200, 400);
			listConfigurations.addMouseListener(new MouseListener(){
				public void mouseClicked(MouseEvent e) {
					// Only a click count of 1 updates the fields; on a double click, Swing first
					// reports the first click with count 1, so the fields are updated then.
					if(e.getClickCount()==1) showSelectedConfiguration();
				}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mousePressed(MouseEvent e) {}
				public void mouseReleased(MouseEvent e) {}
			});
			// Cells are drawn with the renderer nested in SelectConfigurationDialog.
			listConfigurations.setCellRenderer(new SelectConfigurationDialog.ListConfigurationCellRenderer());
		}
		return listConfigurations;
	}
	
	private void refreshConfigurations() {
		// Both resets come before the configurations are read on the next lines; reading first
		// would return the configurations from before the reset.
		MiaConfiguration.resetAvailabilities();
		getFrame().getScriptor().resetDisplayableConfigurations();
		List<MiaConfiguration> configs = getFrame().getScriptor().getDisplayableConfigurations();
		// A set, so a configuration that appears both at top level and as another's child is
		// listed once; this depends on MiaConfiguration's equals and hashCode.
		Set<MiaConfiguration> activatables = new HashSet<MiaConfiguration>();
		for (MiaConfiguration config : configs) {
			activatables.add(config);
			activatables.addAll(config.getAllChildConfigurations());
		}
		// These two constants are added whatever the scriptor reports.
		activatables.add(MiaConfiguration.ARCHITECT_COM);
		activatables.add(MiaConfiguration.DEVELOPER_COM);
		if (activatables.isEmpty()) {
			JOptionPane.showMessageDialog(getFrame(), "No other available configuration", "Switch to another configuration", JOptionPane.ERROR_MESSAGE);
		} else {
			// Copied into a Vector because setListData takes a Vector or an array, then sorted by
			// MiaConfiguration's natural ordering, since a HashSet keeps no order.
			Vector<MiaConfiguration> v = new Vector<MiaConfiguration>(activatables);
			Collections.sort(v);
			getListConfigurations().setListData(v);
			String distribution = getProperties().getDistribution().length()>0 
				? getProperties().getDistribution() 
				: AbstractScriptorEdition.Distribution.COMMUNITY.getName();
			String configurationName = getProperties().getEdition() + " " + distribution;
			// A null result from the lookup clears the selection; the true argument scrolls the
			// list to the selected entry.
			getListConfigurations().setSelectedValue(
				MiaConfiguration.selectMiaConfigurationByName(configurationName), true);
		}
	}
	
	private void showSelectedConfiguration(){
		MiaConfiguration selectedConfiguration = (MiaConfiguration) getListConfigurations().getSelectedValue();
		// Reached when nothing is selected, for example after a click on an empty list.
		if (selectedConfiguration == null) {
			JOptionPane.showMessageDialog(getFrame(), "Please select a configuration.", "Switch to another configuration", JOptionPane.ERROR_MESSAGE);
		}
		else {
			getTextFieldEdition().setText(selectedConfiguration.getEdition());
			getTextFieldDistribution().setText(selectedConfiguration.getDistribution());
		}
	}
}
