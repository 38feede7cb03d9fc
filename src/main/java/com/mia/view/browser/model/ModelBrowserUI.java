/*
 * Takes a snapshot of a ModelBrowser's layout and view settings. The package-private constructor
 * copies both split-pane divider locations and six view flags into final fields: two flags from
 * the class view and four from the object view. applyTo writes the same values back onto a
 * browser. Because every field is final, a snapshot never changes after it is taken, so one
 * snapshot can be applied repeatedly or to another browser.
 */
package com.mia.view.browser.model;

/**
 * The <code>ModelBrowserUI</code> groups user interface and preferences
 * properties of a <code>ModelBrowser</code>.
 * 
 * 
 */
public class ModelBrowserUI {

	// Split pane positions
	private final int classDividerLocation;

	private final int instanceDividerLocation;

	// View flags
	private final boolean showEmptyMetaObjects;

	private final boolean showPackages;

	private final boolean showEmptyLinks;

	private final boolean sortInstances;

	private final boolean showInstancesMeta;

	private final boolean showTransientLinks;

	/**
	 * This reads the browser's split panes and views, so they must already exist; ModelBrowser
	 * creates them in its constructor, and getUIProperties is where this constructor is called.
	 */
	ModelBrowserUI(ModelBrowser browser) {
		this.classDividerLocation = browser.getClassSplitPane()
				.getDividerLocation();
		this.instanceDividerLocation = browser.getInstanceSplitPane()
				.getDividerLocation();
		this.showPackages = browser.getRefClassView().isShowPackages();
		this.showEmptyMetaObjects = browser.getRefClassView()
				.isShowEmptyMetaObjects();
		this.showEmptyLinks = browser.getObjectView().isShowEmptyLinks();
		this.sortInstances = browser.getObjectView().isSortInstances();
		this.showInstancesMeta = browser.getObjectView().isShowInstancesMeta();
        this.showTransientLinks = browser.getObjectView().isShowTransientLinks();
	}

	private int getClassDividerLocation() {
		return this.classDividerLocation;
	}

	private int getInstanceDividerLocation() {
		return this.instanceDividerLocation;
	}

	private boolean isShowEmptyMetaObjects() {
		return this.showEmptyMetaObjects;
	}

	private boolean isShowPackages() {
		return this.showPackages;
	}

	private boolean isShowEmptyLinks() {
		return this.showEmptyLinks;
	}

	private boolean isSortInstances() {
		return this.sortInstances;
	}

	private boolean isShowInstancesMeta() {
		return this.showInstancesMeta;
	}

	private boolean isShowTransientLinks() {
		return this.showTransientLinks;
	}

	/**
	 * Divider locations are restored as pixel offsets rather than proportions, so applying them to
	 * a browser of a different size keeps the same pixel positions.
	 */
	void applyTo(ModelBrowser to) {
		to.getClassSplitPane().setDividerLocation(
				this.getClassDividerLocation());
		to.getInstanceSplitPane().setDividerLocation(
				this.getInstanceDividerLocation());
		to.getRefClassView().setShowPackages(this.showPackages);
		to.getRefClassView().setShowEmptyMetaObjects(this.showEmptyMetaObjects);
		to.getObjectView().setShowEmptyLinks(this.showEmptyLinks);
		to.getObjectView().setSortInstances(this.sortInstances);
		to.getObjectView().setShowInstancesMeta(this.showInstancesMeta);
		to.getObjectView().setShowTransientLinks(this.showTransientLinks);

	}
}
