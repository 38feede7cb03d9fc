package com.mia.view.browser.metamodel;

import com.mia.view.HistoryElement;

import javax.swing.tree.TreePath;

import org.eclipse.emf.ecore.ENamedElement;

/**
 * History entry for a type in the metamodel browser
 */
class HistoryType extends HistoryElement {
	private final MetaModelView browser;
	private final ENamedElement element;

	/**
	 * Builds a type history entry
	 *
	 * @param browser the metamodel browser
	 * @param       element the type to record
	 */
	public HistoryType(final MetaModelView browser, final ENamedElement element) {
		// The path holds the single historised element.
		super(new TreePath(new Object[] {element}));
		this.browser = browser;
		this.element = element;
	}

	private MetaModelView getBrowser() {
		return this.browser;
	}

	/**
	 * @return ModelElement
	 */
	private ENamedElement getElement() {
		return this.element;
	}

	/**
	 * @return boolean
	 */
	public boolean isExpired() {
		// Type entries never expire.
		return false;
	}

	/**
	 * @see com.mia.view.HistoryElement#equals(java.lang.Object)
	 */
	public boolean equals(final Object obj) {
		boolean r = false;
		if (obj != null && obj instanceof HistoryType) {
			// Two entries are equal when they hold equal elements.
			r = getElement().equals(((HistoryType) obj).getElement());
		}
		return r;
	}

	/**
	 * @see com.mia.view.HistoryElement#reopen()
	 */
	public void reopen() {
		// Reopening goes through the browser's goTo rather than selecting the element in a tree
		// directly.
		getBrowser().goTo(getElement());
	}

	/**
	 * Returns a text for the type in the history
	 *
	 * @return String
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The element's name is also the back and forward button tooltip.
		return getElement().getName();
	}

}
