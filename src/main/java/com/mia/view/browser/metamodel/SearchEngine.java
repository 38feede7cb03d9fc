package com.mia.view.browser.metamodel;

import com.mia.core.regex.RegexAnalyser;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.MiaEcoreUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Engine responsible for searching elements in the meta model. 
 */
class SearchEngine {
	/**
	 * Searches declarations of elements named like the given element.
	 * 
	 * @param element the named element
	 * @return the search result
	 */
	public static SearchResult searchDeclarationsOfThis(ENamedElement element)	{
		// Never returns null; unsupported elements give an empty result.
		SearchResult result = null;
		
		// check type of input element
		if ((element instanceof EClassifier) ||
			(element instanceof EStructuralFeature) ||
			(element instanceof EPackage) ||
			(element instanceof EEnumLiteral))	{
			// get meta model owner fo the selected element
			MetamodelDefinition elementOwner = MetaModelBrowserDialog.getMMRepository().getMetamodel(element);
			// The name becomes the pattern, so a class "Order" also finds a feature named "order".
			// A name containing * or ? is treated as a pattern.
			result = searchElementsNamed(elementOwner, element.getName());
		}
		else if (element instanceof MetamodelDefinition)	{
			// generate meta model search result from its content
			result = new SearchResult();
			// A metamodel definition is its own declaration.
			result.add(element);
		}
		else
			result = new SearchResult();
		return result;
	}
	
	/**
	 * Searches declaration elements of called classifier.
	 * 
	 * @param element the named element
	 * @return the search result
	 */
	public static SearchResult searchDeclarationsOfCalled(ENamedElement element)	{
		if (element instanceof EStructuralFeature)	{
			// A feature without a type gives an empty result, since null fails every type check in
			// searchDeclarationsOfThis.
			ENamedElement calledElement = ((EStructuralFeature) element).getEType();
			return searchDeclarationsOfThis(calledElement);
		}
		else
			return new SearchResult();
	}
	
	/**
	 * Searches references to the given classifier.
	 * 
	 * @param element the element to be searched
	 * @return result of search
	 */
	public static SearchResult searchReferencesToThis(ENamedElement element)	{
		if (element instanceof EClassifier)
			return findReferencesToClassifier((EClassifier) element);
		else
			return new SearchResult();
	}
	
	/**
	 * Finds all references to the type of the given feature.
	 * 
	 * @param element the feature whose type is searched for references in metamodel
	 * @return references to the called element of this one
	 */
	public static SearchResult searchReferencesToCalled(ENamedElement element)	{
		if (element instanceof EStructuralFeature)	{
			// A feature without a type gives an empty result.
			EClassifier calledClazz = ((EStructuralFeature) element).getEType();
			return calledClazz == null ? new SearchResult() : findReferencesToClassifier(calledClazz);
		}
		else
			return new SearchResult();
	}
	
	/**
	 * Searches the whole meta model definition matching a pattern.
	 * 
	 * @param definition the metamodel definition
	 * @param pattern the pattern to match
	 * @return the search result
	 */
	public static SearchResult searchElementsNamed(MetamodelDefinition definition, String pattern)	{
		final NamePattern pat = new NamePattern(pattern);
		final SearchResult result = new SearchResult();

		// search elements
		for (EClass clazz : definition.getMetaObjects())
			collectMatchingClass(clazz, pat, result);
		for (EEnum enumeration : definition.getEnumerations())
			collectMatchingEnum(enumeration, pat, result);
		// Packages match by name only; qualified names are tried just for classifiers.
		for (EPackage pack : definition.getAllEPackages())
			if (pat.matches(pack))
				result.add(pack);
		
		return result;
	}
	
	// ///////////////////////////////////////////////////////////////////////
	//
	//	Support methods
	//
	// ///////////////////////////////////////////////////////////////////////
	
	private static SearchResult findReferencesToClassifier(EClassifier classifier)	{
		SearchResult result = new SearchResult();
		
		// search references in referencing objects
		for (Iterator refIter = EcoreUtil.UsageCrossReferencer.find(classifier, EcoreUtil.getRootContainer(classifier)).iterator(); refIter.hasNext();)	{
			// These are the objects of the classifier's root package that point to it, such as the
			// subclasses of a class. Only the classifiers among them are kept.
			EObject obj = ((EStructuralFeature.Setting) refIter.next()).getEObject();
			if (obj instanceof EClassifier)
				result.add((EClassifier) obj);
		}
		
		// search references in the classifier's metamodel, or in every metamodel when none claims
		// it (an Ecore data type such as EInt)
		MetamodelDefinition mm = MetaModelBrowserDialog.getMMRepository().getMetamodel(classifier);
		List<EClass> classes = new ArrayList<EClass>();
		for (MetamodelDefinition each : MetaModelBrowserDialog.getMMRepository().getMetamodels())
			if (mm == null || each == mm)
				classes.addAll(each.getMetaObjects());
		// Only features declared by each class are checked, so an inherited feature is reported
		// once, at its declaring class.
		for (Iterator classIter = classes.iterator(); classIter.hasNext();)	{
			EClass clazz = (EClass) classIter.next();
			for (EStructuralFeature feature : clazz.getEStructuralFeatures())
				if (classifier.equals(feature.getEType()))
					result.add(feature);
		}

		return result;
	}
	
	private static void collectMatchingEnum(EEnum enumeration, NamePattern patternName, SearchResult result)	{
		if (patternName.matches(enumeration))
			result.add(enumeration);
		
		// search enum literals
		for (EEnumLiteral literal : enumeration.getELiterals())
			if (patternName.matches(literal))
				result.add(literal);
	}	

	private static void collectMatchingClass(EClass clazz, NamePattern patternName, SearchResult result)	{
		if (patternName.matches(clazz))
			result.add(clazz);
		
		// loop through features
		for (EStructuralFeature feature : clazz.getEStructuralFeatures())
			if (patternName.matches(feature))
				result.add(feature);
	}
	
	private static void collectMatchingDefinition(MetamodelDefinition definition, NamePattern patternName, SearchResult result)	{
		
	}

	private static class NamePattern {
		// ///////////////////////////////////////////////////////////////////////
		//
		//	Instance variables
		//
		// ///////////////////////////////////////////////////////////////////////
		/** the pattern to be matched, can contain * and ? */
		private final String pattern;
		/** flag set to true whenever pattern contains wildcard symbols  */
		private final boolean wildcard;
		
		// ///////////////////////////////////////////////////////////////////////
		//
		//	Instance methods
		//
		// ///////////////////////////////////////////////////////////////////////
		/**
		 * Constructs the search pattern.
		 * 
		 * @param p the string pattern, or possibly a regular expression.
		 */
		public NamePattern(String p) {
			this.pattern = p;
			// Any * or ? switches to pattern matching. Otherwise the whole name must equal the
			// pattern ignoring case, so "order" matches "Order" but not "OrderItem".
			this.wildcard = (pattern.indexOf('*') >= 0) || (pattern.indexOf('?') >= 0);
		}
		
		/**
		 * @return the pattern
		 */
		private String getPattern() {
			return pattern;
		}

		/**
		 * @return true if the underlying pattern holds 
		 * wildcard characters (* or ?)
		 */
		private boolean getWildcard() {
			return wildcard;
		}

		/**
		 * Matches the encapsulated pattern with a given named element,
		 * trying the qualified name for classifiers too.
		 * @param element the element to match
		 * @return true if element matches the pattern
		 */
		public boolean matches(ENamedElement element)	{
			boolean match = matches(element.getName());
			// The qualified name is tried only when the plain name fails, and only for
			// classifiers.
			if (!match && element instanceof EClassifier)
				match = matches(MiaEcoreUtil.getQualifiedName((EClassifier)element));
			return match;
		}
		
		/**
		 * Match the encapsulated pattern with a given string
		 * @param str the String to match
		 * @return true if the string matches the pattern
		 */
		public boolean matches(String str)	{
			if (wildcard)	{
				return RegexAnalyser.isMatching(this.pattern, str, false);
			}
			else
				return this.pattern.equalsIgnoreCase(str);
		}
	}
}
