package com.mia.openapi.reflect;

/**
 * A reference from a class of one metamodel to a class of another (a weaving).
 */
public interface RefInterModelReference extends RefReference {

	RefMetaObject getType();
}
