package com.mia.openapi.reflect;

/**
 * A reference of a class to another.
 */
public interface RefReference extends RefFeature {

	/** How the reference holds its values. */
	RefAggregationKind getAggregation();

	boolean hasInverse();

	/** The opposite reference; only where hasInverse is true. */
	RefReference getInverse();
}
