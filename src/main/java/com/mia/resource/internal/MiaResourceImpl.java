package com.mia.resource.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.MiaResource;
import com.mia.resource.modisco.internal.ProfiledMetaclassInstances;

/**
 * A model kept in an XMI file.
 */
public class MiaResourceImpl extends XMIResourceImpl implements MiaResource {

	private final MetamodelDefinition metamodelDefinition;
	/** When the file was last modified as it was loaded. */
	private long loadedTimeStamp;

	public MiaResourceImpl(URI uri, MetamodelDefinition metamodelDefinition) {
		super(uri);
		this.metamodelDefinition = metamodelDefinition;
	}

	public MetamodelDefinition getMetamodelDefinition() {
		return metamodelDefinition;
	}

	/**
	 * Makes the packages of the metamodel, and of those it uses, known by their namespace URI
	 * before the file is read.
	 */
	@Override
	public void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
		EPackage.Registry registry = getResourceSet() == null ? EPackage.Registry.INSTANCE : getResourceSet().getPackageRegistry();
		List<MetamodelDefinition> metamodels = new ArrayList<MetamodelDefinition>(metamodelDefinition.getUsedMetamodels());
		metamodels.add(metamodelDefinition);
		for (MetamodelDefinition metamodel : metamodels) {
			for (EPackage ePackage : metamodel.getAllEPackages()) {
				if (ePackage.getNsURI() != null && !registry.containsKey(ePackage.getNsURI())) {
					registry.put(ePackage.getNsURI(), ePackage);
				}
			}
		}
		loadedTimeStamp = getFile().lastModified();
		super.doLoad(inputStream, options);
	}

	private File getFile() {
		return new File(getURI().isFile() ? getURI().toFileString() : "");
	}

	public List<EObject> getAllInstancesOfClass(EClass eClass) {
		List<EObject> instances = new ArrayList<EObject>();
		for (TreeIterator<EObject> contents = getAllContents(); contents.hasNext();) {
			EObject object = contents.next();
			if (object.eClass() == eClass) {
				instances.add(object);
			}
		}
		return instances;
	}

	public boolean contains(EObject object) {
		return object.eResource() == this;
	}

	/**
	 * The first profile among the adapters of this model, or null.
	 */
	public ProfiledMetaclassInstances getProfileAdapter() {
		for (Adapter adapter : eAdapters()) {
			if (adapter instanceof ProfiledMetaclassInstances) {
				return (ProfiledMetaclassInstances) adapter;
			}
		}
		return null;
	}

	/**
	 * Tells the adapters of this model that its content changed.
	 */
	public void fireContentChanged() {
		if (eNotificationRequired()) {
			eNotify(new NotificationImpl(Notification.SET, null, getContents()) {
				@Override
				public Object getNotifier() {
					return MiaResourceImpl.this;
				}

				@Override
				public int getFeatureID(Class<?> expectedClass) {
					return RESOURCE__CONTENTS;
				}
			});
		}
	}

	/**
	 * Reads the file again when it changed since it was loaded, then tells the adapters.
	 */
	public void refreshIfChanged() {
		if (!isLoaded() || getFile().lastModified() == loadedTimeStamp) {
			return;
		}
		boolean deliver = eDeliver();
		eSetDeliver(false);
		try {
			unload();
			load(getResourceSet() == null ? null : getResourceSet().getLoadOptions());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			eSetDeliver(deliver);
		}
		fireContentChanged();
	}
}
