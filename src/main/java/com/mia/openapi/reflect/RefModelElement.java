package com.mia.openapi.reflect;

/**
 * An element of a metamodel seen through reflection.
 */
public interface RefModelElement {

	String getName();
}
