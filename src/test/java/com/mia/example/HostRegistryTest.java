package com.mia.example;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.junit.Test;

import com.mia.view.browser.model.extension.TransientLink;

public class HostRegistryTest {

	public static class Link implements TransientLink {
		public boolean isNeeded(EObject object) {
			return false;
		}

		public String getLinkName() {
			return "link";
		}

		public List<EObject> getAdditionalDerivedLink(EObject object) {
			return Collections.emptyList();
		}
	}

	@Test
	public void contributedClassesLoadFromTheClassPath() throws Exception {
		HostRegistry.install("<plugin><extension point=\"com.mia.studio.kernel.ui.model_view\">"
				+ "<additional_derived_link class=\"" + Link.class.getName() + "\"/></extension></plugin>");
		HostRegistry.install();
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint("com.mia.studio.kernel.ui.model_view");
		assertNotNull(point);
		assertEquals(1, point.getExtensions().length);
		IConfigurationElement element = point.getExtensions()[0].getConfigurationElements()[0];
		assertEquals("additional_derived_link", element.getName());
		assertTrue(element.createExecutableExtension("class") instanceof Link);
	}
}
