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
	 * The classifiers of that type in all packages.
	 */
	private <T extends EClassifier> List<T> getClassifiers(Class<T> type) {
		List<T> classifiers = new ArrayList<T>();
		for (EPackage ePackage : getAllEPackages()) {
			for (EClassifier classifier : ePackage.getEClassifiers()) {
				if (type.isInstance(classifier)) {
					classifiers.add(type.cast(classifier));
				}
			}
		}
		return classifiers;
	}

	/**
	 * The classes of all packages.
	 */
	public List<EClass> getMetaObjects() {
		return getClassifiers(EClass.class);
	}

	/**
	 * The data types of all packages, enumerations included.
	 */
	public List<EDataType> getDataTypes() {
		return getClassifiers(EDataType.class);
	}

	/**
	 * The enumerations of all packages.
	 */
	public List<EEnum> getEnumerations() {
		return getClassifiers(EEnum.class);
	}

	/**
	 * The classifiers of this metamodel and of the metamodels it uses.
	 */
	public List<EClassifier> getAllMetaObjects() {
		List<EClassifier> classifiers = getClassifiers(EClassifier.class);
		for (MetamodelDefinition used : getUsedMetamodels()) {
			classifiers.addAll(used.getClassifiers(EClassifier.class));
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
