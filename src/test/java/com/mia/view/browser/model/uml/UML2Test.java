/*
 * Builds a UML2 profile with a Persistent stereotype entirely in memory, applies it to a class
 * Order that also has the keyword "entity", and checks how UML2ObjectRenderer labels the class and
 * which tab RefPropertyView adds for the stereotype. The profile's extension of the metaclass
 * Class is assembled by hand from a metaclass reference, an association and two ends, then
 * define() makes the profile applicable. The fixture's contributions are installed before the
 * property view is built.
 */
package com.mia.view.browser.model.uml;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Extension;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.junit.Test;

import com.mia.view.browser.model.ModelBrowserFixture;
import com.mia.view.browser.model.RefPropertyView;

/**
 * A UML2 class with a keyword and an applied stereotype, as the renderer and the property view show
 * it.
 */
public class UML2Test {

	/**
	 * Creates a named Model and makes it the content of a new resource at the URI in the given
	 * set.
	 */
	private static Model model(ResourceSet resourceSet, String uri, String name) {
		Model model = UMLFactory.eINSTANCE.createModel();
		model.setName(name);
		resourceSet.createResource(URI.createURI(uri)).getContents().add(model);
		return model;
	}

	@Test
	public void showsKeywordsStereotypesAndOneTabPerStereotype() throws Exception {
		// Registers the UML package and the .uml resource factory in this resource set only, so
		// creating resources does not rely on global registries.
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION,
				UMLResource.Factory.INSTANCE);
		// The metaclass Class under the UML metamodel's URI; UML2 maps it to UMLPackage by name. The
		// metamodel file and its StandardProfile ship in a jar that is not served, so the extension
		// is built by hand rather than by createExtension, which asks for «Metaclass».
		Class metaclass = model(resourceSet, UMLResource.UML_METAMODEL_URI, "UML").createOwnedClass("Class", false);
		Profile profile = UMLFactory.eINSTANCE.createProfile();
		profile.setName("Shop");
		resourceSet.createResource(URI.createURI("shop.profile.uml")).getContents().add(profile);
		// The stereotype's base_Class property, typed by the metaclass and tied to the Extension,
		// together with the extension end typed by the stereotype, is what lets Persistent apply
		// to classes.
		profile.createMetaclassReference(metaclass);
		Stereotype persistent = profile.createOwnedStereotype("Persistent", false);
		Extension extension = (Extension) profile.createOwnedType("Class_Persistent", UMLPackage.Literals.EXTENSION);
		persistent.createOwnedAttribute("base_Class", metaclass).setAssociation(extension);
		extension.createOwnedEnd("extension_Persistent", persistent, UMLPackage.Literals.EXTENSION_END);
		persistent.createOwnedAttribute("table", profile.createOwnedPrimitiveType("String"));
		// define() gives the profile its Ecore definition; applyProfile and applyStereotype below
		// need it.
		profile.define();
		Model model = model(resourceSet, "shop.uml", "shop");
		// The profile must be applied to the model before the stereotype can be applied to Order,
		// and the stereotype before setValue can store "table".
		model.applyProfile(profile);
		Class order = model.createOwnedClass("Order", false);
		order.applyStereotype(persistent);
		order.setValue(persistent, "table", "ORDERS");
		order.addKeyword("entity");

		// Keywords come before stereotype names in the single guillemet prefix, joined by a comma.
		assertEquals("<<entity, Persistent>> Order", new UML2ObjectRenderer().getTextForDisplay(order));
		ModelBrowserFixture.install();
		RefPropertyView view = edt(() -> {
			RefPropertyView v = new RefPropertyView();
			v.setObject(order.eClass(), order);
			return v;
		});
		// Tab index 1 is named after the applied stereotype, and its panel lists the stereotype's
		// attribute "table" with the value set above.
		assertEquals("<<Persistent>> attributes", edt(() -> view.getTitleAt(1)));
		UML2StereotypePropertyView stereotypeView = edt(
				() -> find(view.getComponentAt(1), UML2StereotypePropertyView.class, v -> true));
		assertNotNull(edt(() -> find(stereotypeView, JLabel.class, l -> "table".equals(l.getText()))));
		assertEquals("ORDERS", edt(() -> find(stereotypeView, JTextField.class, f -> true).getText()));
	}
}
