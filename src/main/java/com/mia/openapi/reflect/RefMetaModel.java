package com.mia.openapi.reflect;

/**
 * A plain metamodel.
 */
public interface RefMetaModel extends RefIMetaModel {
}
