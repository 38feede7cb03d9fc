/*
 * Frame that shows one MetaModelView tab per metamodel in a repository, sorted by name, with a
 * combo box listing the same definitions above the tabs. Changing tabs hands the previous view's
 * settings to the new one, activates it and swaps its toolbar into the header. The combo box and
 * tab selection keep each other in sync through their listeners. Callers navigate by definition
 * with setSelectedMetaObject, showElement or setSelectedMetaModel, all of which go through
 * selectView.
 */
package com.mia.view.browser.metamodel;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.view.CommonIcons;
import com.mia.view.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.emf.ecore.ENamedElement;

public class MetaModelBrowserDialog extends JFrame {

    /**
     * Static, so every dialog instance shares the repository most recently passed to a
     * constructor.
     */
    protected static MetamodelRepository MMRepository;
    private final MetaModelBrowserPreferences preferences;

    private JComboBox comboBox;
    private JTabbedPane tabbedPane;
    private MetaModelView currentView;
    private final JPanel toolBarPanel;

    public MetaModelBrowserDialog(JFrame parent, MetamodelRepository repository,
            MetaModelBrowserPreferences prefs) {

        setMMRepository(repository);
        setTitle("MetaModel browser");
        setIconImage(CommonIcons.getInstance().getIconMetaModelBrowser().getImage());
        preferences= prefs;

        // Created before any tab is added because adding the first tab selects it and fires the
        // change listener, which puts that view's toolbar into this panel.
        toolBarPanel= new JPanel(new BorderLayout());

        tabbedPane= new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {

                // Runs before the combo update so the toolbar and view state follow the new tab
                // even when the combo selection does not change.
                updateCurrentView();

                MetaModelView selectedView=
                    (MetaModelView)((JTabbedPane) evt.getSource()).getSelectedComponent();

                getComboBox().setSelectedItem(selectedView.getMetaModelDefinition());

            }
        });


        comboBox = new JComboBox();
        comboBox.setPreferredSize(new Dimension(400,20));

        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!(getTabbedPane().getSelectedComponent().equals(e.getItem())))
                    setSelectedMetaModel((MetamodelDefinition) e.getItem());
            }
        });

        // With no repository nothing is loaded, and since the layout is built inside
        // loadMetamodels the frame keeps its default empty content and size.
        if (repository != null) {
            loadMetamodels(repository);
        }

        SwingUtil.setLocationRelativeTo(this, parent);
    }

    protected static MetamodelRepository getMMRepository() {
        return MMRepository;
    }

    protected static void setMMRepository(MetamodelRepository mmRepository) {
        MMRepository = mmRepository;
    }

    private JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    private void setTabbedPane(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    public MetaModelBrowserPreferences getPreferences() {
        return preferences;
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    public void setComboBox(JComboBox metaModelBox) {
        this.comboBox = metaModelBox;
    }

    private JPanel getToolBarPanel() {
        return toolBarPanel;
    }

    private MetaModelView getCurrentView() {
        return currentView;
    }

    private void setCurrentView(MetaModelView currentView) {
        this.currentView = currentView;
    }

    public MetamodelDefinition getSelectedMetaModelDefinition() {
        // getSelectedIndex is -1 when there are no tabs, which yields null.
        if (getTabbedPane().getSelectedIndex() >= 0)
            return ((MetaModelView) getTabbedPane().getSelectedComponent())
                    .getMetaModelDefinition();
        else
            return null;
    }

    public void setSelectedMetaObject(MetamodelDefinition metaModelDefinition, ENamedElement metaObject) {
        // An unknown definition leaves the selection unchanged and skips navigation.
        MetaModelView view= selectView(metaModelDefinition);
        if (view != null)
            view.goTo(metaObject);
    }

    public void showElement(Object kernelElementDefinition, MetamodelDefinition metaModelDefinition) {
        // Unlike setSelectedMetaObject, the result is ignored, so if no tab matches, the element
        // is looked up in whichever tab was already selected.
        selectView(metaModelDefinition);
        ((MetaModelView)getTabbedPane().getSelectedComponent()).goTo(kernelElementDefinition);
    }

    private final void loadMetamodels(MetamodelRepository repository) {
        List<MetamodelDefinition> metamodels= new ArrayList<MetamodelDefinition>(repository.getMetamodels());

        // Sorted by name so tab order and combo order match.
        Collections.sort(metamodels, new Comparator<MetamodelDefinition>() {
            public int compare(MetamodelDefinition first, MetamodelDefinition second) {
                return first.getName().compareTo(second.getName());
            }
        });

        for (MetamodelDefinition modelDefinition: metamodels) {
            // Adding the first tab selects it and fires the change listener, so the first view is
            // activated during this loop.
            getTabbedPane().addTab(modelDefinition.getName(), new MetaModelView(this, modelDefinition));
            getComboBox().addItem(modelDefinition);
        }

        JPanel localPanel= new JPanel(new BorderLayout());
        localPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        localPanel.add(getComboBox(), BorderLayout.NORTH);

        JPanel northPanel= new JPanel(new BorderLayout());
        northPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        northPanel.add(getToolBarPanel(), BorderLayout.WEST);
        northPanel.add(localPanel, BorderLayout.CENTER);

        JPanel contentPane= new JPanel(new BorderLayout(5, 5));
        setContentPane(contentPane);

        contentPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        contentPane.add(northPanel, BorderLayout.NORTH);
        contentPane.add(getTabbedPane(), BorderLayout.CENTER);

        setSize(770, 530);
    }

    private final void updateCurrentView() {
        MetaModelView view = (MetaModelView) getTabbedPane().getSelectedComponent();
        // There is no previous view on the first activation, so nothing is copied then; afterwards
        // settings flow from the old view to the new one.
        if (getCurrentView() != null)
            view.copyPropertiesFrom(getCurrentView());
        setCurrentView(view);
        view.activate();

        getToolBarPanel().removeAll();
        getToolBarPanel().add(view.getToolBar());
        // revalidate and repaint are needed because the panel's children change after it may
        // already be on screen.
        getToolBarPanel().revalidate();
        getToolBarPanel().repaint();
    }

    public void setSelectedMetaModel(MetamodelDefinition metaModelDefinition) {
        selectView(metaModelDefinition);
    }

    private MetaModelView selectView(MetamodelDefinition metaModelDefinition) {
        for (int i= 0; i < getTabbedPane().getTabCount(); i++) {
            MetaModelView view= (MetaModelView) getTabbedPane().getComponentAt(i);
            // Matches by equals on the definition; selecting both the tab and the combo here keeps
            // them in sync, and Swing fires their listeners only when the selection actually
            // changes, which stops the two listeners from calling each other endlessly.
            if (view.getMetaModelDefinition().equals(metaModelDefinition)) {
                getTabbedPane().setSelectedIndex(i);
                getComboBox().setSelectedItem(metaModelDefinition);
                return view;
            }
        }

        return null;
    }

}
