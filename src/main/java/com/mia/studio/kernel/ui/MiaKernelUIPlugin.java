/*
 * Eclipse plug-in class for the kernel UI bundle; start stores the running instance in a static
 * field so getDefault can return it, and getDefault returns null before start has run.
 */
package com.mia.studio.kernel.ui;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class MiaKernelUIPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.mia.studio.kernel.ui";

	private static MiaKernelUIPlugin instance;
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		instance = this;
	}
	
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}
	
	public static MiaKernelUIPlugin getDefault(){
		return instance;
	}
	
}
