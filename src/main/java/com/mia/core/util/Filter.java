package com.mia.core.util;

/**
 * Maps each element of a FilteredIterator.
 */
public interface Filter {

	/**
	 * Returns the value that stands for the given element.
	 */
	Object filter(Object in);
}
