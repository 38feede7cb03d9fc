/*
 * Checks CommonIcons in three ways. Every public no-argument getIcon method must return a
 * 16-pixel-wide icon. Elements of the example library metamodel must get icons that depend on
 * their kind. A configuration that is not available must get an icon different from an available
 * one's, with the same width.
 */
package com.mia.view;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;

import javax.swing.Icon;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.InternalEObject;
import org.junit.Test;

import com.mia.core.lm.MiaConfiguration;
import com.mia.example.Example;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;

public class CommonIconsTest {

	private final CommonIcons icons = CommonIcons.getInstance();

	@Test
	public void everyIconLoads() throws Exception {
		int count = 0;
		// Scans the public methods for a getIcon prefix with no parameters. Requiring more than 25
		// makes the test fail if the scan finds almost nothing, instead of passing without checks.
		for (Method method : CommonIcons.class.getMethods()) {
			if (method.getName().startsWith("getIcon") && method.getParameterCount() == 0) {
				Icon icon = (Icon) method.invoke(icons);
				assertNotNull(method.getName(), icon);
				assertEquals(method.getName(), 16, icon.getIconWidth());
				count++;
			}
		}
		assertTrue(count > 25);
	}

	@Test
	public void metamodelElementsGetTheirIcons() throws Exception {
		MetamodelDefinition library = Example.loadMetamodel(new MetamodelRepository(), new File("example/library.ecore"));
		EClass book = library.getMetaObject("Book");
		// Book's first supertype must not get the plain class icon that Book gets.
		EClass namedElement = book.getESuperTypes().get(0);
		assertSame(icons.getIconMetaObject(), icons.getIconClassifier(book));
		assertNotSame(icons.getIconMetaObject(), icons.getIconClassifier(namedElement));
		assertSame(icons.getIconAttribute(), icons.getIconFeature(book.getEStructuralFeature("pages")));
		// A reference with a proxy URI that is never resolved; its icon must differ from those of
		// the four resolved references.
		EReference proxy = EcoreFactory.eINSTANCE.createEReference();
		((InternalEObject) proxy).eSetProxyURI(URI.createURI("other.ecore#//A/b"));
		Icon[] references = { icons.getIconFeature(book.getEStructuralFeature("authors")),
				icons.getIconFeature(book.getEStructuralFeature("library")),
				icons.getIconFeature(library.getMetaObject("Library").getEStructuralFeature("books")),
				icons.getIconFeature(library.getMetaObject("Model").getEStructuralFeature("libraries")),
				icons.getIconReference(proxy) };
		// Pairwise check: each of the five icons is 16 wide and differs from every icon before it,
		// which takes ten comparisons.
		for (int i = 0; i < references.length; i++) {
			assertEquals(16, references[i].getIconWidth());
			for (int j = 0; j < i; j++) {
				assertNotSame(references[j], references[i]);
			}
		}
	}

	@Test
	public void unavailableConfigurationsAreGreyed() {
		// Preconditions: NO_LICENSE is available and DEVELOPER_COM is not, so availability is what
		// separates the two icons.
		assertTrue(MiaConfiguration.NO_LICENSE.getAvailable());
		assertFalse(MiaConfiguration.DEVELOPER_COM.getAvailable());
		Icon plain = icons.getIconConfiguration(MiaConfiguration.NO_LICENSE);
		Icon greyed = icons.getIconConfiguration(MiaConfiguration.DEVELOPER_COM);
		assertNotSame(plain, greyed);
		assertEquals(plain.getIconWidth(), greyed.getIconWidth());
	}
}
