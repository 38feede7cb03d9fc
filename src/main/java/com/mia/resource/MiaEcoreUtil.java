package com.mia.resource;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Helpers over EMF objects.
 */
public class MiaEcoreUtil {

	/**
	 * The object's label: its name where it has one, else "". Never null.
	 */
	public static String toString(EObject object) {
		Object name = null;
		if (object instanceof ENamedElement) {
			name = ((ENamedElement) object).getName();
		} else if (object != null) {
			EStructuralFeature feature = object.eClass().getEStructuralFeature("name");
			if (feature instanceof EAttribute && !feature.isMany()) {
				name = object.eGet(feature);
			}
		}
		return name == null ? "" : name.toString();
	}

	/**
	 * Whether values of the type are booleans.
	 */
	public static boolean isBooleanType(EDataType type) {
		return type.getInstanceClass() == boolean.class || type.getInstanceClass() == Boolean.class;
	}

	/**
	 * The names of the package and of the packages holding it, outermost first, joined by dots.
	 */
	public static String getQualifiedName(EPackage ePackage) {
		EPackage superPackage = ePackage.getESuperPackage();
		return superPackage == null ? ePackage.getName() : getQualifiedName(superPackage) + "." + ePackage.getName();
	}

	/**
	 * The qualified name of the classifier's package, a dot and its name.
	 */
	public static String getQualifiedName(EClassifier classifier) {
		EPackage ePackage = classifier.getEPackage();
		return ePackage == null ? classifier.getName() : getQualifiedName(ePackage) + "." + classifier.getName();
	}
}
