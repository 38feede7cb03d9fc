/*
 * Browser panel for one metamodel definition, with a tree of elements on the left, the links of
 * the selected element in the middle, and a tabbed properties and diagram area for the selected
 * link. Selection flows one way: a type selection calls updateTypes, which feeds the link view,
 * and a link selection calls updateProperties, which feeds the properties and diagram tabs.
 * Display flags live in the browser dialog's preferences, and each setter refreshes the affected
 * view when a flag changes. The layout is built only when activate first runs, and goTo either
 * selects an element here or hands it to the browser dialog when another metamodel owns it.
 */
package com.mia.view.browser.metamodel;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.view.ETabbedPane;
import com.mia.view.JListDialog;
import com.mia.view.SwingUtil;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

public class MetaModelView extends JPanel {

  private final MetaModelBrowserDialog browserDialog;
  /**
   * Stays null until getLinkView first runs, which creates it and wires its selection listener.
   */
  private RegularLinkView regularLinkView;

  private final PropertiesView propertiesView;
  private InterModelLinkView interModelLinkView;

  private final DiagramView diagramView;

  private final TypeView typeView;

  private final BrowserToolBar toolBar;
  /**
   * Created by buildLayout rather than the constructor, so it is null until activate has run;
   * updateTypes writes to it.
   */
  private JLabel linkLabel;

  private final JSplitPane splitPaneProperties;
  private final JSplitPane splitPaneMain;

  private final MetamodelDefinition metaModelDefinition;

  public MetaModelView(MetaModelBrowserDialog browserDialog,
      MetamodelDefinition metaModelDefinition) {
    this.browserDialog = browserDialog;
    this.metaModelDefinition = metaModelDefinition;

    this.propertiesView = new PropertiesView(this);

    this.typeView = new TypeView(this);
    // Any change of the selected type re-targets the link view and its header label.
    getTypeView().addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        updateTypes();
      }
    });
    this.diagramView = new DiagramView(this);

    // Both split panes start empty and are filled by buildLayout.
    splitPaneMain = SwingUtil.createJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPaneProperties = SwingUtil.createJSplitPane(JSplitPane.VERTICAL_SPLIT);

    toolBar = new BrowserToolBar(this);
  }

  MetaModelBrowserDialog getBrowserDialog() {
    return browserDialog;
  }

  private RegularLinkView getRegularLinkView() {
    return regularLinkView;
  }

  private void setRegularLinkView(RegularLinkView regularLinkView) {
    this.regularLinkView = regularLinkView;
  }

  protected PropertiesView getPropertiesView() {
    return propertiesView;
  }

  InterModelLinkView getInterModelLinkView() {
    return interModelLinkView;
  }

  void setInterModelLinkView(InterModelLinkView interModelLinkView) {
    this.interModelLinkView = interModelLinkView;
  }

  protected DiagramView getDiagramView() {
    return diagramView;
  }

  protected TypeView getTypeView() {
    return typeView;
  }

  public BrowserToolBar getToolBar() {
    return toolBar;
  }

  private JLabel getLinkLabel() {
    return linkLabel;
  }

  private void setLinkLabel(JLabel linkLabel) {
    this.linkLabel = linkLabel;
  }

  protected JSplitPane getSplitPaneProperties() {
    return splitPaneProperties;
  }

  protected JSplitPane getSplitPaneMain() {
    return splitPaneMain;
  }

  public MetamodelDefinition getMetaModelDefinition() {
    return metaModelDefinition;
  }

  // Created lazily on first access
  protected LinkView getLinkView() {
    // The listener is attached only when the view is created, so it is never added twice, and a
    // link selection drives the properties and diagram tabs.
    if (this.regularLinkView == null) {
      setRegularLinkView(new RegularLinkView(this));
      getRegularLinkView().addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          updateProperties();
        }
      });
    }
    return getRegularLinkView();
  }

  public void activate() {
    // The panel gets children only in buildLayout, so a non-empty panel means it was already
    // activated and repeated calls do nothing.
    if (getComponentCount() > 0) {
      return;
    }
    // buildLayout must come first because updateTypes writes to the link label that buildLayout
    // creates.
    buildLayout();
    updateTypes();
    // The view then jumps to the class named "Model" if this metamodel defines one.
    actionHome();
  }

  public boolean isShowAllChildren() {
    return getBrowserDialog().getPreferences().isShowAllChildren();
  }

  public boolean isShowAllLinks() {
    return browserDialog.getPreferences().isShowAllLinks();
  }

  public boolean isShowDerivedLinks() {
    return browserDialog.getPreferences().isShowDerivedLinks();
  }

  public boolean isShowAllParents() {
    return browserDialog.getPreferences().isShowAllParents();
  }

  public boolean isShowPackages() {
    return browserDialog.getPreferences().isShowPackages();
  }

  public void setShowPackages(boolean showPackages) {
    // Comparing first means an unchanged flag causes no refresh; the package flag shapes the type
    // tree, so the type view is rebuilt rather than the links.
    if (showPackages != isShowPackages()) {
      browserDialog.getPreferences().setShowPackages(showPackages);
      getTypeView().updateTypes();
    }
  }

  public void setShowAllChildren(boolean showAllChildren) {
    // This flag and the three that follow only change which links are listed, so only the link
    // view is refreshed.
    if (showAllChildren != isShowAllChildren()) {
      browserDialog.getPreferences().setShowAllChildren(showAllChildren);
      getLinkView().updateLinks();
    }
  }

  public void setShowAllLinks(boolean showAllLinks) {
    if (showAllLinks != isShowAllLinks()) {
      browserDialog.getPreferences().setShowAllLinks(showAllLinks);
      getLinkView().updateLinks();
    }
  }

  public void setShowDerivedLinks(boolean showDerivedLinks) {
    if (showDerivedLinks != isShowDerivedLinks()) {
      browserDialog.getPreferences().setShowDerivedLinks(showDerivedLinks);
      getLinkView().updateLinks();
    }
  }

  public void setShowAllParents(boolean showAllParents) {
    if (showAllParents != isShowAllParents()) {
      browserDialog.getPreferences().setShowAllParents(showAllParents);
      getLinkView().updateLinks();
    }
  }

  protected void actionFind(String searchString) {
    // Null, empty or blank input is ignored; otherwise the trimmed text is used, so "  Foo "
    // searches for "Foo" and titles the result list Find elements named "Foo".
    if (searchString == null || searchString.trim().length() == 0) {
      return;
    }
    String string = searchString.trim();
    SearchResult searchResults = SearchEngine.searchElementsNamed(getMetaModelDefinition(), string);
    String searchTitle = "Find elements named \"" + string + "\"";
    showSearchResults(searchTitle, searchResults);
  }

  protected void actionHome() {
    try {
      // A null lookup result and the caught exception are both ignored, so Home leaves the
      // selection unchanged when no "Model" class is defined here.
      EClass rootMetaObject = getMetaModelDefinition().getMetaObject("Model");
      if (rootMetaObject != null && getMetaModelDefinition().defines(rootMetaObject)) {
        goTo(rootMetaObject);
      }
    }
    catch (NoSuchMetaObjectException ex) {
    }
  }

  public void copyPropertiesFrom(MetaModelView that) {
    // Flags go through the setters, so only the ones that differ trigger a refresh; the sub-views
    // then copy their own settings.
    setShowAllParents(that.isShowAllParents());
    setShowAllChildren(that.isShowAllChildren());
    setShowAllLinks(that.isShowAllLinks());
    setShowPackages(that.isShowPackages());
    setShowDerivedLinks(that.isShowDerivedLinks());
    getSplitPaneMain().setDividerLocation(that.getSplitPaneMain().getDividerLocation());
    getSplitPaneProperties().setDividerLocation(
        that.getSplitPaneProperties().getDividerLocation());
    getTypeView().copyPropertiesFrom(that.getTypeView());
    getLinkView().copyPropertiesFrom(that.getLinkView());
    getPropertiesView().copyPropertiesFrom(that.getPropertiesView());
  }

  public void showSearchResults(String searchTitle, SearchResult searchResults) {
    if (searchResults.isEmpty()) {
      // An empty result only shows an information message and selects nothing.
      JOptionPane.showMessageDialog(this, "No element matches your criteria", searchTitle,
          JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      // The cast requires the browser dialog to be a JFrame; a null choice leaves the view where
      // it was.
      Object selected = JListDialog.showInputDialog((JFrame) getBrowserDialog(), searchTitle,
          "Select an element to browse :", searchResults.getResults(), (Object) null,
          new SearchResultViewRenderer());
      if (selected != null) {
        goTo(selected);
      }
    }
  }

  public void goTo(Object target) {
    // Each Ecore branch asks the shared repository which metamodel owns the element; if that is
    // this view's metamodel the element is selected locally, otherwise the browser dialog is asked
    // to show it in its own metamodel.
    if (target instanceof EClassifier) {
      EClassifier targetElement = (EClassifier) target;
      MetamodelDefinition metaModel =
          getMetaModelDefinition().getRepository().getMetamodel(targetElement);
      // A classifier with no registered metamodel is treated as belonging to this one and is
      // selected here.
      if (metaModel == null) {
        metaModel = getMetaModelDefinition();
      }
      if (metaModel.equals(getMetaModelDefinition())) {
        getTypeView().setSelectedModelElement(targetElement);
      }
      else {
        getBrowserDialog().showElement(target, metaModel);
      }
    }
    else if (target instanceof EPackage) {
      EPackage targetElement = (EPackage) target;
      MetamodelDefinition metaModel =
          getMetaModelDefinition().getRepository().getMetamodel(targetElement);
      if (metaModel.equals(getMetaModelDefinition())) {
        getTypeView().setSelectedModelElement(targetElement);
      }
      else {
        getBrowserDialog().showElement(target, metaModel);
      }
    }
    else if (target instanceof EStructuralFeature) {
      EStructuralFeature targetElement = (EStructuralFeature) target;
      MetamodelDefinition metaModel =
          getMetaModelDefinition().getRepository().getMetamodel(targetElement);
      if (metaModel.equals(getMetaModelDefinition())) {
        // The feature's containing class is selected in the type view, the feature in the link view.
        getTypeView().setSelectedModelElement(targetElement.getEContainingClass());
        getLinkView().setSelectedModelElement(targetElement);
      }
      else {
        getBrowserDialog().showElement(target, metaModel);
      }
    }
    else if (target instanceof EEnumLiteral) {
      EEnumLiteral targetElement = (EEnumLiteral) target;
      MetamodelDefinition metaModel =
          getMetaModelDefinition().getRepository().getMetamodel(targetElement.getEEnum());
      if (metaModel.equals(getMetaModelDefinition())) {
        getTypeView().setSelectedModelElement(targetElement.getEEnum());
        getLinkView().setSelectedModelElement(targetElement);
      }
      else {
        getBrowserDialog().showElement(target, metaModel);
      }
    }
    else if (target instanceof MetamodelDefinition) {
      // Navigating to this view's own metamodel does nothing beyond the repaint below.
      if (!target.equals(getMetaModelDefinition())) {
        getBrowserDialog().showElement(target, (MetamodelDefinition) target);
      }
    }
    // Any other target, null included, matches no branch and only repaints.
    revalidate();
    repaint();
  }

  protected void updateTypes() {
    // For a selected classifier named Person the header reads " Links of Person"; a package or an
    // empty selection keeps " Links", and the selection is passed to the link view either way.
    String label = " Links";
    ENamedElement selectedModelElement = getTypeView().getSelectedModelElement();
    if (selectedModelElement instanceof EClassifier) {
      label += " of " + selectedModelElement.getName();
    }
    linkLabel.setText(label);
    getLinkView().setENamedElement(selectedModelElement);
  }

  protected void updateProperties() {
    // The same link selection feeds both tabs, so the properties table and the diagram show one
    // element.
    ENamedElement selectedModelElement = getLinkView().getSelectedModelElement();
    getPropertiesView().setModelElement(selectedModelElement);
    getDiagramView().setModelElement(selectedModelElement);
  }

  private final void buildLayout() {
    // Main split: the element tree on the left, and on the right a vertical split whose top holds
    // the link list and whose bottom holds the properties and diagram tabs.
    setLayout(new BorderLayout(5, 5));
    getToolBar();
    JPanel typePanel = new JPanel(new BorderLayout());
    typePanel.add(new JLabel(" Elements"), BorderLayout.NORTH);
    typePanel.add(new JScrollPane(getTypeView()), BorderLayout.CENTER);
    linkLabel = new JLabel(" Links");
    JPanel linkPanel = new JPanel(new BorderLayout());
    linkPanel.add(linkLabel, BorderLayout.NORTH);
    linkPanel.add(new JScrollPane(getLinkView()), BorderLayout.CENTER);
    add(getSplitPaneMain(), BorderLayout.CENTER);
    getSplitPaneMain().setLeftComponent(typePanel);
    getSplitPaneMain().setRightComponent(getSplitPaneProperties());
    // Initial divider positions are in pixels, 260 for the tree width and 300 for the link list
    // height; copyPropertiesFrom can later override both.
    getSplitPaneMain().setDividerLocation(260);
    ETabbedPane propertiesPanels = new ETabbedPane();
    propertiesPanels.addTab("Properties", getPropertiesView());
    propertiesPanels.addTab("Diagram", getDiagramView());
    getSplitPaneProperties().setLeftComponent(linkPanel);
    getSplitPaneProperties().setRightComponent(propertiesPanels);
    getSplitPaneProperties().setDividerLocation(300);
  }

}
