/*
 * Starts an OSGi framework obtained through ServiceLoader, installs the plug-in's dependencies
 * from jars on the test class path, then installs the compiled plug-in from target/classes. It
 * checks that the plug-in becomes active, that getDefault returns an activator loaded by the
 * plug-in itself, and that the extension registry holds the com.mia.studio.kernel.ui.model_view
 * extension point. Framework storage under target/equinox is cleaned on first init. The framework
 * is stopped in a finally block, so a failed assertion does not leave it running.
 */
package com.mia.studio.kernel.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class MiaKernelUIPluginTest {

	/** Bundles the plug-in needs, started in this order; the rest are only installed. */
	private static final String[] STARTED = { "org.eclipse.equinox.common", "org.eclipse.equinox.registry",
			"org.eclipse.core.runtime" };
	private static final String[] INSTALLED = { "org.eclipse.core.jobs", "org.eclipse.equinox.preferences",
			"org.osgi.service.prefs", "org.eclipse.core.contenttype", "org.eclipse.equinox.app",
			"org.eclipse.emf.common", "org.eclipse.emf.ecore", "org.eclipse.emf.ecore.xmi" };

	/**
	 * Takes the first class-path entry whose file name starts with the artifact name followed by a
	 * dash. The dash keeps "org.eclipse.emf.ecore" from matching an org.eclipse.emf.ecore.xmi jar.
	 * Fails the test if no entry matches.
	 */
	private static Bundle install(BundleContext context, String artifact) throws Exception {
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (new File(entry).getName().startsWith(artifact + "-")) {
				return context.installBundle("reference:" + new File(entry).toURI());
			}
		}
		throw new AssertionError(artifact + " is not on the class path");
	}

	@Test
	public void startsInEquinoxAndDeclaresTheExtensionPoint() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", new File("target/equinox").getAbsolutePath());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			// These bundles are installed but not started, so the framework can resolve the
			// started bundles and the plug-in against them.
			for (String artifact : INSTALLED) {
				install(context, artifact);
			}
			for (String artifact : STARTED) {
				install(context, artifact).start();
			}
			Bundle plugin = context.installBundle("reference:" + new File("target/classes").toURI());
			plugin.start();
			assertEquals(Bundle.ACTIVE, plugin.getState());
			// Loads the activator class through the bundle and calls getDefault reflectively. The
			// assertSame then proves the instance comes from the bundle's class loader, not from
			// the test's copy of the class.
			Object activator = plugin.loadClass(MiaKernelUIPlugin.class.getName()).getMethod("getDefault").invoke(null);
			assertNotNull(activator);
			assertSame(plugin.loadClass(MiaKernelUIPlugin.class.getName()), activator.getClass());
			// the plug-in's context sees the registry service through its wiring; the system bundle's does not
			BundleContext own = plugin.getBundleContext();
			Object registry = own.getService(own.getServiceReference("org.eclipse.core.runtime.IExtensionRegistry"));
			// IExtensionRegistry is also loaded through the plug-in, because the service object
			// belongs to the framework's class space.
			Object point = plugin.loadClass("org.eclipse.core.runtime.IExtensionRegistry")
					.getMethod("getExtensionPoint", String.class).invoke(registry, "com.mia.studio.kernel.ui.model_view");
			assertNotNull(point);
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
