package com.mia.openapi.reflect;

/**
 * An attribute of a class.
 */
public interface RefAttribute extends RefFeature {
}
