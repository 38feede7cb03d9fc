package com.mia.resource;

import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * The resource set that holds the models of an application.
 */
public class MiaResourceSet extends ResourceSetImpl {
}
