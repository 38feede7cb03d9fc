package com.mia.openapi.reflect;

/**
 * A class of a metamodel.
 */
public interface RefMetaObject extends RefClassifier {

	boolean isAbstract();

	/** The metamodel that holds the class. */
	RefIMetaModel getMetaModel();
}
