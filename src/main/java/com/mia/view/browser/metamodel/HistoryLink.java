package com.mia.view.browser.metamodel;

import com.mia.view.HistoryElement;

import javax.swing.tree.TreePath;

import org.eclipse.emf.ecore.ENamedElement;

/**
 * History entry for a link
 */
class HistoryLink extends HistoryElement {
	private final MetaModelView browser;
	private final ENamedElement source;
	private final ENamedElement target;

	/**
	 * Builds a link history entry
	 *
	 * @param       browser the metamodel browser
	 * @param source the link's source
	 * @param target the link's target
	 */
	public HistoryLink(final MetaModelView browser, final ENamedElement source, final ENamedElement target) {
		// The history path holds the source first, then the target.
		super(new TreePath(new Object[] {source, target}));
		this.browser = browser;
		this.source = source;
		this.target = target;
	}

	private MetaModelView getBrowser() {
		return this.browser;
	}

	private ENamedElement getSource() {
		return this.source;
	}

	private ENamedElement getTarget() {
		return this.target;
	}

	/**
	 * @return boolean
	 */
	public boolean isExpired() {
		// Link entries never expire.
		return false;
	}

	/**
	 * @param obj Other Object to compare with
	 *
	 * @return The result of the comparison
	 */
	public boolean equals(final Object obj) {
		boolean r = false;
		if (obj != null && obj instanceof HistoryLink) {
			// Two entries are equal only when both source and target are equal.
			r = getSource().equals(((HistoryLink) obj).getSource()) && getTarget().equals(((HistoryLink) obj).getTarget());
		}
		return r;
	}

	/**
	 * Reopens the chosen link
	 */
	public void reopen() {
		// The source is selected in the type view first, then the target in the link view.
		getBrowser().getTypeView().setSelectedModelElement(getSource());
		getBrowser().getLinkView().setSelectedModelElement(getTarget());
	}

	/**
	 * Returns a text for the link in the history
	 *
	 * @return The result of the method on the object
	 */
	public String toString() {
		// For example, a source named "Person" and a target named "name" give "Person.name". This
		// text also serves as the navigation button tooltip.
		return getSource().getName() + '.' + getTarget().getName();
	}

}
