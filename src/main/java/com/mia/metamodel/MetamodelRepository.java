package com.mia.metamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

/**
 * The metamodels known together. A MetamodelDefinition joins its repository when it is created.
 */
public class MetamodelRepository {

	private final List<MetamodelDefinition> metamodels = new ArrayList<MetamodelDefinition>();

	void add(MetamodelDefinition metamodel) {
		metamodels.add(metamodel);
	}

	public Collection<MetamodelDefinition> getMetamodels() {
		return Collections.unmodifiableList(metamodels);
	}

	/**
	 * The metamodel whose packages hold the element (a package, classifier, feature or literal),
	 * or null when none does.
	 */
	public MetamodelDefinition getMetamodel(ENamedElement element) {
		EObject container = element;
		while (container != null && !(container instanceof EPackage)) {
			container = container.eContainer();
		}
		for (MetamodelDefinition metamodel : metamodels) {
			if (metamodel.getAllEPackages().contains(container)) {
				return metamodel;
			}
		}
		return null;
	}
}
