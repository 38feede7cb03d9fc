package com.mia.metamodel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.ENamedElementImpl;

import com.mia.resource.NoSuchMetaObjectException;

/**
 * One metamodel, made of root packages (for example those of an .ecore file), in a repository.
 */
public class MetamodelDefinition extends ENamedElementImpl {

	private final MetamodelRepository repository;
	private final List<EPackage> rootEPackages;

	/**
	 * Creates the metamodel and adds it to the repository.
	 */
	public MetamodelDefinition(MetamodelRepository repository, String name, List<EPackage> rootEPackages) {
		this.repository = repository;
		this.rootEPackages = new ArrayList<EPackage>(rootEPackages);
		setName(name);
		repository.add(this);
	}

	public MetamodelRepository getRepository() {
		return repository;
	}

	public List<EPackage> getRootEPackages() {
		return rootEPackages;
	}

	/**
	 * The root packages and the packages nested in them.
	 */
	public List<EPackage> getAllEPackages() {
		List<EPackage> packages = new ArrayList<EPackage>();
		for (EPackage ePackage : rootEPackages) {
			addPackage(packages, ePackage);
		}
		return packages;
	}

	private void addPackage(List<EPackage> packages, EPackage ePackage) {
		packages.add(ePackage);
		for (EPackage subPackage : ePackage.getESubpackages()) {
			addPackage(packages, subPackage);
		}
	}

	/**
	 * The classifiers of all packages.
	 */
	private List<EClassifier> getClassifiers() {
		List<EClassifier> classifiers = new ArrayList<EClassifier>();
		for (EPackage ePackage : getAllEPackages()) {
			classifiers.addAll(ePackage.getEClassifiers());
		}
		return classifiers;
	}

	/**
	 * The classes of all packages.
	 */
	public List<EClass> getMetaObjects() {
		List<EClass> classes = new ArrayList<EClass>();
		for (EClassifier classifier : getClassifiers()) {
			if (classifier instanceof EClass) {
				classes.add((EClass) classifier);
			}
		}
		return classes;
	}

	/**
	 * The data types of all packages, enumerations included.
	 */
	public List<EDataType> getDataTypes() {
		List<EDataType> dataTypes = new ArrayList<EDataType>();
		for (EClassifier classifier : getClassifiers()) {
			if (classifier instanceof EDataType) {
				dataTypes.add((EDataType) classifier);
			}
		}
		return dataTypes;
	}

	/**
	 * The enumerations of all packages.
	 */
	public List<EEnum> getEnumerations() {
		List<EEnum> enumerations = new ArrayList<EEnum>();
		for (EClassifier classifier : getClassifiers()) {
			if (classifier instanceof EEnum) {
				enumerations.add((EEnum) classifier);
			}
		}
		return enumerations;
	}

	/**
	 * The classifiers of this metamodel and of the metamodels it uses.
	 */
	public List<EClassifier> getAllMetaObjects() {
		List<EClassifier> classifiers = getClassifiers();
		for (MetamodelDefinition used : getUsedMetamodels()) {
			classifiers.addAll(used.getClassifiers());
		}
		return classifiers;
	}

	/**
	 * The other metamodels of the repository that hold a super type or a feature type of this
	 * metamodel's classes.
	 */
	public List<MetamodelDefinition> getUsedMetamodels() {
		List<MetamodelDefinition> used = new ArrayList<MetamodelDefinition>();
		for (EClass eClass : getMetaObjects()) {
			List<EClassifier> referred = new ArrayList<EClassifier>(eClass.getESuperTypes());
			for (EStructuralFeature feature : eClass.getEStructuralFeatures()) {
				referred.add(feature.getEType());
			}
			for (EClassifier classifier : referred) {
				MetamodelDefinition metamodel = classifier == null ? null : repository.getMetamodel(classifier);
				if (metamodel != null && metamodel != this && !used.contains(metamodel)) {
					used.add(metamodel);
				}
			}
		}
		return used;
	}

	/**
	 * The class of that simple name.
	 */
	public EClass getMetaObject(String name) throws NoSuchMetaObjectException {
		for (EClass eClass : getMetaObjects()) {
			if (eClass.getName().equals(name)) {
				return eClass;
			}
		}
		throw new NoSuchMetaObjectException(name);
	}

	/**
	 * Whether the class belongs to this metamodel.
	 */
	public boolean defines(EClass eClass) {
		return getMetaObjects().contains(eClass);
	}

	@Override
	public String toString() {
		return getName();
	}
}
