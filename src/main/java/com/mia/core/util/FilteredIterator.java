package com.mia.core.util;

import java.util.Iterator;

/**
 * Iterator that hands out each element of another iterator as its filter maps it.
 */
public class FilteredIterator implements Iterator {

	private Iterator iterator;
	private Filter filter;

	public FilteredIterator(Iterator iterator, Filter filter) {
		this.iterator = iterator;
		this.filter = filter;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Object next() {
		return filter.filter(iterator.next());
	}

	public void remove() {
		iterator.remove();
	}
}
