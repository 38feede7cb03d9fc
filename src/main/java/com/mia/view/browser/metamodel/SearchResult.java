package com.mia.view.browser.metamodel;

import com.mia.metamodel.MetamodelDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Class represents the result of a search operation in 
 * the meta model. 
 * 
 */
class SearchResult {
	// ///////////////////////////////////////////////////////////////////////
	//
	//	Instance variables
	//
	// ///////////////////////////////////////////////////////////////////////
	/** model elements as the result of serach */
	private final List<ENamedElement> elements = new ArrayList<ENamedElement>();
	
	// ///////////////////////////////////////////////////////////////////////
	//
	//	Instance methods
	//
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Returns the list of underlying reference elements.
	 * 
	 * @return the <code>elements</code>
	 */
	@SuppressWarnings("unused")
	private List<ENamedElement> getElements() {
		return elements;
	}

	/**
	 * Adds an element to the elements list.  
	 * 
	 * @param element element to be added
	 */
	public void add(ENamedElement element)	{
		// Elements keep insertion order and duplicates are not removed.
		elements.add(element);
	}
	
	/**
	 * Tests whether this search reult is empty.
	 * 
	 * @return true if the result is emptry, false otherwise
	 */
	public boolean isEmpty()	{
		return (elements == null) || (elements.isEmpty());
	}

	/**
	 * Returns a collection of elements in the result. 
	 * @return the matching elements, sorted 
	 * alphabetically
	 */
	public ENamedElement[] getResults() {
		if (elements == null)
			return new ENamedElement[0];
		// A copy is sorted, so the stored order stays untouched and repeated calls return the same
		// order.
		List<ENamedElement> copy = new ArrayList<ENamedElement>(elements);
		
		Collections.sort(copy, 
			new Comparator<ENamedElement>() {
				@Override
				public int compare(ENamedElement first, ENamedElement second) {
					// Sorting uses the described text ignoring case. Features therefore sort by
					// containing class first, so "Order.items" lands next to class "Order".
					String s0 = describeElement(first);
					String s1 = describeElement(second);
					return s0.compareToIgnoreCase(s1);
				}
				
				@Override
				public boolean equals(Object arg)	{
					return this == arg;
				}
				
			});
		
		ENamedElement[] result = new ENamedElement[copy.size()];
		copy.toArray(result);
		return result;
	}
	
	/**
	 * Converts this result to string.
	 * @return textual representation of this result
	 */
	@Override
	public String toString()	{
		// Lists the results in sorted order, not insertion order.
		return Arrays.toString(getResults());
	}
	
	// ///////////////////////////////////////////////////////////////////////
	//
	//	Class methods
	//
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Returns the string representation of the EPackage.
	 * 
	 * @param pack the input element
	 * @return string representation
	 */
	public static String toString(EPackage pack)	{
		return pack.getName();
	}

	/**
	 * Returns the string representation of the EStructuralFeature input element.
	 * 
	 * @param feature the input element
	 * @return string representation
	 */
	public static String toString(EStructuralFeature feature)	{
		// Gives "Order.items : Item [*] " for a many-valued feature, with a trailing space.
		// Single-valued ones end after the type name.
		return feature.getEContainingClass().getName() + "." + feature.getName() + 
			" : " + feature.getEType().getName() + (feature.isMany() ? " [*] " : "");
	}

	/**
	 * Returns the string representation of the EClassifier input element.
	 * 
	 * @param classifier the input element
	 * @return string representation
	 */
	public static String toString(EClassifier classifier)	{
		return classifier.getName() ;
	}

	/**
	 * Returns the string representation of the MetamodelDefinition input element.
	 * 
	 * @param definition the input element
	 * @return string representation
	 */
	public static String toString(MetamodelDefinition definition)	{
		return definition.getName();
	}
	
	/**
	 * Returns the string representation of the RefEnumeratedValue input element.
	 * 
	 * @param value the input element
	 * @return string representation
	 */
	public static String toString(RefEnumeratedValue value)	{
		// Gives the enumeration name and the value name joined by a dot, for example "Color.RED".
		return value.getEnumeration().getName() + "." + value.getName();
	}
	
	/**
	 * Method that creates the textual string(description) of the given element.
	 * 
	 * @param element {@code ENamedElement} as a part of the meta model
	 * @return textual description of the given element     
	 */
	private static String describeElement(ENamedElement element)	{
		// set standard name
		String name = element.getName();
		// Checks run from EPackage downward. Any other element falls back to its plain name.
		if (element instanceof EPackage)
			name = toString((EPackage) element);
		else if (element instanceof EClassifier)
			name = toString((EClassifier) element);
		else if (element instanceof EStructuralFeature)
			name = toString((EStructuralFeature) element);
		else if (element instanceof RefEnumeratedValue)
			name = toString((RefEnumeratedValue) element);
		
		return name;
	}
}
