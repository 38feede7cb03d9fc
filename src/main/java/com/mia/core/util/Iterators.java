package com.mia.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers over iterators.
 */
public class Iterators {

	/**
	 * Counts the remaining elements, consuming the iterator.
	 */
	public static int size(Iterator iterator) {
		int size = 0;
		for (; iterator.hasNext(); iterator.next()) {
			size++;
		}
		return size;
	}

	/**
	 * Iterator over the remaining elements of an enumeration.
	 */
	public static Iterator asIterator(final Enumeration enumeration) {
		return new Iterator() {
			public boolean hasNext() {
				return enumeration.hasMoreElements();
			}

			public Object next() {
				return enumeration.nextElement();
			}
		};
	}

	/**
	 * Adds the remaining elements to the collection.
	 */
	public static void addAll(Collection collection, Iterator iterator) {
		while (iterator.hasNext()) {
			collection.add(iterator.next());
		}
	}

	/**
	 * The remaining elements in a list.
	 */
	public static List asList(Iterator iterator) {
		List list = new ArrayList();
		addAll(list, iterator);
		return list;
	}

	/**
	 * The remaining elements in an array.
	 */
	public static Object[] asArray(Iterator iterator) {
		return asList(iterator).toArray();
	}
}
