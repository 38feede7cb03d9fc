package com.mia.openapi.reflect;

/**
 * An enumeration of a metamodel.
 */
public interface RefEnumeration extends RefClassifier {
}
