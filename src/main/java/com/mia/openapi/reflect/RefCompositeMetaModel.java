package com.mia.openapi.reflect;

import java.util.List;
import java.util.Map;

/**
 * A metamodel made of other metamodels, woven together by inter-model references.
 */
public interface RefCompositeMetaModel extends RefIMetaModel {

	/** The RefInterModelReferences between its metamodels. */
	List getWeavingReferences();

	/** Its metamodels (RefIMetaModel) by internal id. */
	Map getInternalIdAndMetaModels();
}
