package com.mia.openapi.reflect;

/**
 * A metamodel, plain or composite.
 */
public interface RefIMetaModel extends RefModelElement {

	/** Whether it is a RefCompositeMetaModel. */
	boolean isComposite();
}
