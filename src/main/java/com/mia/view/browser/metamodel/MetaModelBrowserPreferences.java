/*
 * Read and write access to the browser's display options: which parents, children, links, packages
 * and derived links to show, plus the directory holding diagram resources. Implementations decide
 * where the values are stored.
 */
package com.mia.view.browser.metamodel;

import java.io.File;

public interface MetaModelBrowserPreferences {

	public File getDiagramResourcesDirectory();

    public boolean isShowAllParents();

    public boolean isShowAllChildren();

    public boolean isShowAllLinks();

    public boolean isShowPackages();

    public boolean isShowDerivedLinks();

	public void setShowAllParents(boolean showAllParents);
	
	public void setShowAllChildren(boolean showAllChildren);
	
	public void setShowAllLinks(boolean showAllLinks);
	
	public void setShowPackages(boolean showPackages);
	
	public void setShowDerivedLinks(boolean showDerivedLinks);
}
