package com.mia.resource.modisco.internal;

import java.util.List;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;

/**
 * A profile attached to a model (as one of its adapters) that narrows the classes and instances a
 * model browser shows.
 */
public abstract class ProfiledMetaclassInstances extends AdapterImpl {

	/**
	 * The instances of the class, with those of its sub classes when asked.
	 */
	public abstract List<EObject> getInstances(EClass eClass, boolean includeSubclasses);

	/**
	 * The classifiers the profile shows.
	 */
	public abstract List<EClassifier> getAllMetaObjects();
}
