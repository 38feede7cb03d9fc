package com.mia.resource;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.modisco.internal.ProfiledMetaclassInstances;

/**
 * A model: a resource whose objects are instances of one metamodel.
 */
public interface MiaResource extends Resource {

	MetamodelDefinition getMetamodelDefinition();

	/**
	 * The objects of the whole content whose class is that class.
	 */
	List<EObject> getAllInstancesOfClass(EClass eClass);

	/**
	 * Whether the object belongs to this model.
	 */
	boolean contains(EObject object);

	/**
	 * The profile attached to this model, or null.
	 */
	ProfiledMetaclassInstances getProfileAdapter();
}
