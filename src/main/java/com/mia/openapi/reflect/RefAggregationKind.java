package com.mia.openapi.reflect;

/**
 * How a reference holds its values.
 */
public enum RefAggregationKind {
	NONE, AGGREGATE, COMPOSITE;

	public boolean isComposite() {
		return this == COMPOSITE;
	}

	public boolean isAggregate() {
		return this == AGGREGATE;
	}
}
