/*
 * Loads an Ecore metamodel and an XMI model of it from the two command-line files, then opens a
 * metamodel browser dialog and a model browser frame. main installs the extension registry first.
 * loadMetamodel then fills a MetamodelRepository with one MetamodelDefinition for each loaded
 * .ecore resource. loadModel reads the model against the metamodel of the first file, and
 * Preferences gives the dialog its display flags and diagram directory.
 */
package com.mia.example;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.view.browser.metamodel.MetaModelBrowserDialog;
import com.mia.view.browser.metamodel.MetaModelBrowserPreferences;
import com.mia.view.browser.model.ModelBrowser;

/**
 * Opens the metamodel browser and a model browser on a metamodel (.ecore) and a model (.xmi):
 * <code>Example library.ecore library.xmi</code>.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// With no contributions, the registry holds only the plug-in's plugin.xml, and it is set
		// up before any metamodel is read or any window opens.
		HostRegistry.install();
		MetamodelRepository repository = new MetamodelRepository();
		MetamodelDefinition metamodel = loadMetamodel(repository, new File(args[0]));
		final MiaResourceImpl model = loadModel(metamodel, new File(args[1]));
		// Both files are read on the main thread, and only the Swing components are built on the
		// event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MetaModelBrowserDialog browser = new MetaModelBrowserDialog(null, repository, new Preferences());
				browser.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				browser.setVisible(true);
				JFrame frame = new JFrame("Model browser");
				frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				frame.add(new ModelBrowser(model));
				frame.setSize(770, 530);
				// Offsets the frame 40 pixels right and down from the dialog, so a dialog at (100,
				// 100) puts the frame at (140, 140) and both stay visible.
				frame.setLocation(browser.getX() + 40, browser.getY() + 40);
				frame.setVisible(true);
			}
		});
	}

	/**
	 * Reads the .ecore file and the ones it refers to, one metamodel each, into the repository.
	 * Returns the metamodel of the given file.
	 */
	public static MetamodelDefinition loadMetamodel(MetamodelRepository repository, File ecore) {
		ResourceSet resourceSet = new ResourceSetImpl();
		// Maps the "ecore" extension to the Ecore factory for this resource set only, so
		// getResource can parse the file.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());
		Resource main = resourceSet.getResource(URI.createFileURI(ecore.getAbsolutePath()), true);
		// Loads every resource the main file refers to, so the loop below also sees the referenced
		// .ecore files.
		EcoreUtil.resolveAll(resourceSet);
		MetamodelDefinition result = null;
		for (Resource resource : resourceSet.getResources()) {
			List<EPackage> packages = new ArrayList<EPackage>();
			for (EObject root : resource.getContents()) {
				// Assumes each root object is an EPackage, and any other root throws
				// ClassCastException.
				packages.add((EPackage) root);
			}
			// Takes the name from the file name without its extension, so ".../library.ecore"
			// gives "library". The constructor adds each metamodel to the repository, including
			// those not returned.
			MetamodelDefinition metamodel = new MetamodelDefinition(repository, resource.getURI().trimFileExtension().lastSegment(), packages);
			// Identity comparison picks out the metamodel of the file that was asked for.
			if (resource == main) {
				result = metamodel;
			}
		}
		return result;
	}

	/**
	 * Reads the model of the metamodel from its XMI file.
	 */
	public static MiaResourceImpl loadModel(MetamodelDefinition metamodel, File xmi) throws IOException {
		MiaResourceImpl model = new MiaResourceImpl(URI.createFileURI(xmi.getAbsolutePath()), metamodel);
		// Joins a resource set before loading, so doLoad registers the metamodel packages in that
		// set's package registry.
		new MiaResourceSet().getResources().add(model);
		model.load(null);
		return model;
	}

	/**
	 * The browser's settings, with the diagram resources shipped with the library.
	 */
	public static class Preferences implements MetaModelBrowserPreferences {

		private boolean showAllParents;
		private boolean showAllChildren;
		/**
		 * showAllLinks and showPackages start on, and the other flags start off.
		 */
		private boolean showAllLinks = true;
		private boolean showPackages = true;
		private boolean showDerivedLinks;

		public File getDiagramResourcesDirectory() {
			try {
				// Resolves "diagram" relative to the package of MetaModelBrowserPreferences, and a
				// URISyntaxException is rethrown as IllegalStateException.
				return new File(MetaModelBrowserPreferences.class.getResource("diagram").toURI());
			} catch (URISyntaxException e) {
				throw new IllegalStateException(e);
			}
		}

		public boolean isShowAllParents() {
			return showAllParents;
		}

		public boolean isShowAllChildren() {
			return showAllChildren;
		}

		public boolean isShowAllLinks() {
			return showAllLinks;
		}

		public boolean isShowPackages() {
			return showPackages;
		}

		public boolean isShowDerivedLinks() {
			return showDerivedLinks;
		}

		public void setShowAllParents(boolean showAllParents) {
			this.showAllParents = showAllParents;
		}

		public void setShowAllChildren(boolean showAllChildren) {
			this.showAllChildren = showAllChildren;
		}

		public void setShowAllLinks(boolean showAllLinks) {
			this.showAllLinks = showAllLinks;
		}

		public void setShowPackages(boolean showPackages) {
			this.showPackages = showPackages;
		}

		public void setShowDerivedLinks(boolean showDerivedLinks) {
			this.showDerivedLinks = showDerivedLinks;
		}
	}
}
