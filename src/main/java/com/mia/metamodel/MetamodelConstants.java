package com.mia.metamodel;

/**
 * Names shared by the metamodel contributions.
 */
public interface MetamodelConstants {

	/** The contribution attribute that names the implementation class. */
	String CLASS_ATTRIBUTE = "class";
}
