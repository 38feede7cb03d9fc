package com.mia.resource;

/**
 * Thrown when a metamodel has no class of the name asked for.
 */
public class NoSuchMetaObjectException extends Exception {

	public NoSuchMetaObjectException(String name) {
		super("No meta object named " + name);
	}
}
