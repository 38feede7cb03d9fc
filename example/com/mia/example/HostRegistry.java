package com.mia.example;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;

import com.mia.studio.kernel.ui.MiaKernelUIPlugin;

/**
 * Does the host's part outside Eclipse: creates an extension registry, adds the plug-in's
 * plugin.xml and the given contributions, and makes it the one Platform.getExtensionRegistry()
 * returns. Contributed classes are loaded from the plain class path.
 */
public class HostRegistry {

	private static final Object TOKEN = new Object();

	private static IExtensionRegistry registry;

	private static int contributions;

	/**
	 * Adds each contribution, a plugin.xml-style XML text, to the registry. The first call creates
	 * the registry with the plug-in's plugin.xml and sets it as the default one.
	 */
	public static synchronized void install(String... contributions) {
		try {
			if (registry == null) {
				registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), TOKEN, null);
				String self = MiaKernelUIPlugin.class.getResource("MiaKernelUIPlugin.class").toString();
				URL pluginXml = new URL(self.substring(0, self.indexOf("com/mia/studio/")) + "plugin.xml");
				try (InputStream in = pluginXml.openStream()) {
					add(in, MiaKernelUIPlugin.PLUGIN_ID);
				}
				RegistryFactory.setDefaultRegistryProvider(() -> registry);
			}
			for (String contribution : contributions) {
				add(new ByteArrayInputStream(contribution.getBytes(StandardCharsets.UTF_8)),
						"contribution" + ++HostRegistry.contributions);
			}
		} catch (IOException | CoreException ex) {
			throw new IllegalStateException("The extension registry could not be set up", ex);
		}
	}

	/**
	 * The contributor's name becomes the namespace of the contributed extensions and points.
	 */
	private static void add(InputStream in, String contributor) {
		if (!registry.addContribution(in, ContributorFactorySimple.createContributor(contributor), false,
				contributor, null, TOKEN)) {
			throw new IllegalStateException("Contribution " + contributor + " was not added");
		}
	}
}
