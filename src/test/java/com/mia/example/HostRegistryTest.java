package com.mia.example;

import static org.junit.Assert.*;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

import com.mia.view.browser.model.ModelBrowserFixture;

public class HostRegistryTest {

	@Test
	public void contributedClassesLoadFromTheClassPath() throws Exception {
		// the one contribution of the test JVM, which the model browser tests need first
		ModelBrowserFixture.install();
		HostRegistry.install();
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint("com.mia.studio.kernel.ui.model_view");
		assertNotNull(point);
		assertEquals(1, point.getExtensions().length);
		IConfigurationElement element = point.getExtensions()[0].getConfigurationElements()[0];
		assertEquals("additional_derived_link", element.getName());
		assertTrue(element.createExecutableExtension("class") instanceof ModelBrowserFixture.ContainerLink);
	}
}
