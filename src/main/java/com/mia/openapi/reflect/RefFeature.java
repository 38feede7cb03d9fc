package com.mia.openapi.reflect;

/**
 * An attribute or a reference of a class.
 */
public interface RefFeature extends RefModelElement {

	/** The type of the values. */
	RefClassifier getType();

	/** The class that holds the feature. */
	RefMetaObject getOwner();

	boolean isChangeable();

	/** Whether the feature holds at most one value. */
	boolean isSingle();
}
