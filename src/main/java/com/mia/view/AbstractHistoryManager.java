/*
 * Holds a history list and a current position, starting at -1, for back and forward navigation;
 * each back or forward test first lets the subclass drop expired entries through
 * cleanUpExpiredElements.
 */
package com.mia.view;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHistoryManager {

	private List elements;
	private int currentIndex = -1;
	
	protected int getCurrentIndex() {
		return currentIndex;
	}
	
	protected List getElements() {
		if (this.elements == null) {
			this.elements = new ArrayList();
		}
		return elements;
	}
	
	protected void setElements(List elements) {
		this.elements = elements;
	}
	
	protected void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	protected abstract void cleanUpExpiredElements();
	
	protected int firstBack() {
		cleanUpExpiredElements();
		// An index of -1 (nothing visited) or 0 gives a negative result, so canGoBack is false.
		return getCurrentIndex() - 1;
	}
	
	protected int firstForward() {
		cleanUpExpiredElements();
		int firstForward = getCurrentIndex() + 1;
		// With 3 elements and index 2, 3 is out of range and -1 is returned, so canMoveForward is
		// false.
		return (firstForward >= getElements().size()) ? -1 : firstForward;
	}
	
	public boolean canGoBack() {
		return firstBack() >= 0;
	}
	
	public boolean canMoveForward() {
		return firstForward() >= 0;
	}
}
