package com.mia.openapi.reflect;

/**
 * A type of a metamodel.
 */
public interface RefClassifier extends RefModelElement {
}
