/*
 * Shows the installed metamodel definitions, sorted by name, in a list inside a titled border.
 * restorePreferences and savePreferences do nothing, so the page only displays.
 */
package com.mia.view.options;

import com.mia.core.AbstractProperties;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.view.preference.PreferencePage;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MetamodelsPage extends PreferencePage {
	
	private JList metamodelsList;
	
	@SuppressWarnings("synthetic-access")
	public MetamodelsPage(String title, AbstractProperties properties, List<MetamodelDefinition> metamodels){
		super(title, properties);
		// A copy is sorted so the caller's list keeps its order; names are compared with
		// String.compareTo, so uppercase letters sort before lowercase and a null name throws.
		List<MetamodelDefinition> list = new ArrayList<MetamodelDefinition>(metamodels);
		Collections.sort(list, new Comparator<MetamodelDefinition>(){
            public int compare(MetamodelDefinition meta1, MetamodelDefinition meta2) {
                return meta1.getName().compareTo(meta2.getName());
            }
		});
		// The list is filled here in the constructor, before createPageContent places it in a
		// scroll pane.
		getMetamodelsList().setListData(list.toArray());
	}
	
	public void restorePreferences() {}
	
	public boolean savePreferences(){
		return true;
	}
	
	public JPanel createPageContent(){
		JPanel p = new JPanel(new BorderLayout(5, 5));
		p.setBorder(BorderFactory.createTitledBorder(" Installed Metamodels "));
		p.add(new JScrollPane(getMetamodelsList()), BorderLayout.NORTH);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p, BorderLayout.NORTH);	
		return panel;
	}
	
	protected JList getMetamodelsList(){
		if(metamodelsList == null) metamodelsList = new JList();
		return metamodelsList;
	}
}
