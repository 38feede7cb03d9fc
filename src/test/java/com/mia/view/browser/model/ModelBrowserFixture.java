package com.mia.view.browser.model;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import com.mia.example.Example;
import com.mia.example.HostRegistry;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.resource.MiaResource;
import com.mia.view.SwingSupport;
import com.mia.view.browser.model.extension.ExtendedAttributeView;
import com.mia.view.browser.model.extension.TransientLink;

/**
 * What the tests that build a ModelBrowser share. ModelViewExtensionRegistry reads only the first
 * model_view extension, once per JVM, so the one contribution of the tests is installed before
 * any browser is built, whatever the test order.
 */
public class ModelBrowserFixture {

	public static final File XMI = new File("example/library.xmi");

	/**
	 * The contributed property tab "Extra", shown for every object.
	 */
	public static class ExtraTab extends RefAttributeView implements ExtendedAttributeView {
		public String getTitle() {
			return "Extra";
		}

		public boolean isNeeded(EObject object) {
			return object != null;
		}
	}

	/**
	 * The contributed link "container" from an object to the object holding it (contributed twice).
	 */
	public static class ContainerLink implements TransientLink {
		public boolean isNeeded(EObject object) {
			return object.eContainer() != null;
		}

		public String getLinkName() {
			return "container";
		}

		public List<EObject> getAdditionalDerivedLink(EObject object) {
			return Collections.singletonList(object.eContainer());
		}
	}

	private static boolean installed;

	public static synchronized void install() {
		if (!installed) {
			installed = true;
			HostRegistry.install("<plugin><extension point=\"com.mia.studio.kernel.ui.model_view\">"
					+ "<additional_derived_link class=\"" + ContainerLink.class.getName() + "\"/>"
					+ "<additional_derived_link class=\"" + ContainerLink.class.getName() + "\"/>"
					+ "<attribute_view class=\"" + ExtraTab.class.getName() + "\"/></extension></plugin>");
		}
	}

	/**
	 * The sample metamodel, with the one it uses, in a new repository.
	 */
	public static MetamodelDefinition metamodel() {
		return Example.loadMetamodel(new MetamodelRepository(), new File("example/library.ecore"));
	}

	/**
	 * A browser on the model, shown in a frame.
	 */
	public static ModelBrowser show(MiaResource model) throws Exception {
		install();
		return SwingSupport.edt(() -> {
			ModelBrowser browser = new ModelBrowser(model);
			SwingSupport.frame(browser);
			return browser;
		});
	}
}
