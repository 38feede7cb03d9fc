/*
 * Singleton source of the Swing icons for metamodel elements, views and navigation buttons, all
 * fetched by name from one ImageRegistry created with an ImageClassLoader for CommonIcons, "icons"
 * and "gif". Simple getters return one named image. Association icons come from choosing an
 * ordered array of association image names, based on a reference's inverse, aggregation or
 * containment and intermodel or proxy status, and handing it to getMerged. Two parallel families
 * cover the Ref reflection types and the EMF Ecore types, following the same decision order.
 * Configuration icons choose a normal or disabled image from availability and token state.
 */
package com.mia.view;

import com.mia.core.lm.MiaConfiguration;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefIMetaModel;
import com.mia.openapi.reflect.RefInterModelReference;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;
import com.mia.view.image.ImageClassLoader;
import com.mia.view.image.ImageRegistry;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

public class CommonIcons {
	/**
	 * Image names used in the arrays passed to getMerged; the _intermodel variants replace the
	 * plain ones for references that cross models, meaning a RefInterModelReference or an EMF
	 * proxy.
	 */
	private final String associationDirectional = "association_directional";
	private final String associationNoneSource = "association_none_source";
	private final String associationNoneTarget = "association_none_target";
	private final String associationCompositeSource = "association_composite_source";
	private final String associationCompositeTarget = "association_composite_target";
	private final String associationAggregateSource = "association_aggregate_source";
	private final String associationAggregateTarget = "association_aggregate_target";
	private final String associationDirectionalIntermodel = "association_directional_intermodel";
	private final String associationNoneSourceIntermodel = "association_none_source_intermodel";
	private final String associationNoneTargetIntermodel = "association_none_target_intermodel";
	/**
	 * An instance field, so it is built when the constructor runs for the static instance below;
	 * every icon getter goes through this one registry.
	 */
	private final ImageRegistry imageRegistry = new ImageRegistry(new ImageClassLoader(CommonIcons.class,"icons", "gif"));
	/**
	 * Created eagerly at class initialisation; the private constructor leaves getInstance as the
	 * only way to obtain an instance.
	 */
	private static final CommonIcons instance = new CommonIcons();

	private CommonIcons() {
		
	}

	/**
	 * These private getters only return the name constants above.
	 */
	private String getAssociationDirectional() {
		return associationDirectional;
	}
	
	private String getAssociationNoneSource() {
		return associationNoneSource;
	}

	private String getAssociationNoneTarget() {
		return associationNoneTarget;
	}
	
	private String getAssociationCompositeSource() {
		return associationCompositeSource;
	}
	
	private String getAssociationCompositeTarget() {
		return associationCompositeTarget;
	}

	private String getAssociationAggregateSource() {
		return associationAggregateSource;
	}

	private String getAssociationAggregateTarget() {
		return associationAggregateTarget;
	}
	
	private String getAssociationDirectionalIntermodel() {
		return associationDirectionalIntermodel;
	}
	
	private String getAssociationNoneSourceIntermodel() {
		return associationNoneSourceIntermodel;
	}
	
	private String getAssociationNoneTargetIntermodel() {
		return associationNoneTargetIntermodel;
	}
	
	private ImageRegistry getImageRegistry() {
		return imageRegistry;
	}
	
	public static CommonIcons getInstance() {
		return instance;
	}

	public Icon getIconClear(){
		return getImageRegistry().get("clear");
	}
	public Icon getIconMaximize(){
		return getImageRegistry().get("maximize");
	}
	public Icon getIconMinimize(){
		return getImageRegistry().get("minimize");
	}
	public Icon getIconRestore(){
		return getImageRegistry().get("restore");
	}
	public Icon getIconClose(){
		return getImageRegistry().get("close");
	}
	public Icon getIconCloseOver(){
		return getImageRegistry().get("close_over");
	}
	public Icon getIconEmpty(){
		return getImageRegistry().get("empty");
	}
	public Icon getIconDropDown(){
		return getImageRegistry().get("dropdown_menu");
	}
	
	/**
	 * With an inverse, the first matching case wins: own composition, own aggregation, inverse
	 * composition, inverse aggregation, intermodel, plain. A composite intermodel reference
	 * therefore gets the composite icon, not the intermodel one. Example: a bidirectional
	 * reference that is neither composite nor aggregate but whose inverse is composite yields
	 * association_none_source then association_composite_target.
	 */
	public Icon getIconReference(RefReference reference) {
		

		if (reference.hasInverse()) {
		
			if (reference.getAggregation().isComposite()) {
				return getImageRegistry().getMerged(new String[]{getAssociationCompositeSource(), getAssociationNoneTarget()});
			} else if (reference.getAggregation().isAggregate()) {
				return getImageRegistry().getMerged(new String[]{getAssociationAggregateSource(), getAssociationNoneTarget()});
			} else if (reference.getInverse().getAggregation().isComposite()) {
				return getImageRegistry().getMerged(new String[]{getAssociationNoneSource(), getAssociationCompositeTarget()});
			} else if (reference.getInverse().getAggregation().isAggregate()) {
				return getImageRegistry().getMerged(new String[]{getAssociationNoneSource(), getAssociationAggregateTarget()});
			} else if (reference instanceof RefInterModelReference) {
				return getImageRegistry().getMerged(new String[]{getAssociationNoneSourceIntermodel(), getAssociationNoneTargetIntermodel()});
			} else {
				return getImageRegistry().getMerged(new String[]{getAssociationNoneSource(), getAssociationNoneTarget()});
			}
		
		} else {
		
			// Without an inverse, the inverse is never consulted; each array starts with the
			// directional name, or its intermodel variant, followed by the source and target end
			// names.
			if (reference.getAggregation().isComposite()) {
				return getImageRegistry().getMerged(new String[]{getAssociationDirectional(), getAssociationCompositeSource(), getAssociationNoneTarget()});
			} else if (reference.getAggregation().isAggregate()) {
				return getImageRegistry().getMerged(new String[]{getAssociationDirectional(), getAssociationAggregateSource(), getAssociationNoneTarget()});
			} else if (reference instanceof RefInterModelReference) {
				return getImageRegistry().getMerged(new String[]{getAssociationDirectionalIntermodel(), getAssociationNoneSourceIntermodel(), getAssociationNoneTargetIntermodel()});
			} else {
				return getImageRegistry().getMerged(new String[]{getAssociationDirectional(), getAssociationNoneSource(), getAssociationNoneTarget()});
			}
		} 
	}
	/**
	 * An attribute typed by a RefMetaObject gets the same three names as a plain one-way
	 * reference; any other type gets the single attribute image.
	 */
	public Icon getIconAttribute(RefAttribute attribute) {
		if (attribute.getType() instanceof RefMetaObject) {
			return getImageRegistry().getMerged(new String[]{getAssociationDirectional(), getAssociationNoneSource(), getAssociationNoneTarget()});
		} else {
			return getIconAttribute();
		}
	}
	public Icon getIconAttribute() {
		return getImageRegistry().get("attribute");
	}
	
	/**
	 * Anything that is not a RefAttribute is cast to RefReference, so a feature of another kind
	 * raises ClassCastException, and null reaches getIconReference and raises NullPointerException
	 * on hasInverse.
	 */
	public Icon getIconFeature (RefFeature feature) {
		if (feature instanceof RefAttribute) {
			return getIconAttribute((RefAttribute) feature);
		} else {
			return getIconReference((RefReference) feature);
		}
	}
	public Icon getIconTransientLink(){
		return getImageRegistry().get("transient_link");
	}
	public Icon getIconPackage(){
		return getImageRegistry().get("package");
	}
	public Icon getIconInstance(){
		return getImageRegistry().get("instance");
	}
	public Icon getIconMoveForward() {
		return getImageRegistry().get("move_forward");
	}
	public Icon getIconGoBack() {
		return getImageRegistry().get("go_back");
	}
	
	public Icon getIconHome() {
		return getImageRegistry().get("home");
	}
	
	public Icon getIconGoFind() {
		return getImageRegistry().get("go_find");
	}
	public Icon getIconMetaObject(){
		return getImageRegistry().get("metaobject");
	}
	/**
	 * Returns the same metaobject image as getIconMetaObject; metamodel_composite is used only by
	 * getIconMetaModel(RefIMetaModel) and getIconMetaModelComposite.
	 */
	public Icon getIconMetaModel() {
		return getImageRegistry().get("metaobject");
	}
	/**
	 * A null metamodel is treated as non-composite and gets the metaobject image.
	 */
	public Icon getIconMetaModel(RefIMetaModel metaModel) {
		if (metaModel != null && metaModel.isComposite()) {
			return getImageRegistry().get("metamodel_composite");
		} else {
			return getImageRegistry().get("metaobject");
		}
	}
	/**
	 * The definition argument is not read, so the result matches getIconMetaModel().
	 */
	public Icon getIconMetaModel(MetamodelDefinition metamodelDefinition) {
		return getImageRegistry().get("metaobject");
	}
	public Icon getIconMetaModelComposite() {
		return getImageRegistry().get("metamodel_composite");
	}
	public Icon getIconModel() {
		return getImageRegistry().get("model");
	}
	/**
	 * Same rule as getIconMetaModel(RefIMetaModel), but with the model images: null or
	 * non-composite gives model, and composite gives model_composite.
	 */
	public Icon getIconModel(RefIMetaModel model) {
		if (model != null && model.isComposite()) {
			return getImageRegistry().get("model_composite");
		} else {
			return getImageRegistry().get("model");
		}
	}
	/**
	 * The argument is not read; the plain model image is returned for any definition.
	 */
	public Icon getIconModel(MetamodelDefinition metamodelDefinition) {
		return getImageRegistry().get("model");
	}
	/**
	 * Only an abstract RefMetaObject gets metaobject_abstract; other classifiers, and null, get
	 * metaobject.
	 */
	public Icon getIconClassifier(RefClassifier classifier){
		
		if (classifier instanceof RefMetaObject && ((RefMetaObject)classifier).isAbstract()) {
			return getImageRegistry().get("metaobject_abstract");
		} else {
			return getImageRegistry().get("metaobject");
		}
	} 
	
	/**
	 * Mirrors the RefReference version in EMF terms: containment plus changeable counts as
	 * composite, containment alone as aggregate, and a proxy as intermodel. Checks run on this end
	 * first, then on the opposite end, with proxy status last. Example: a non-containment
	 * reference whose opposite is a non-changeable containment yields association_none_source then
	 * association_aggregate_target.
	 */
	public Icon getIconReference(EReference reference) {
	
		ImageIcon icon = null;
		// Having an opposite makes the association two-way here; without one, every array begins
		// with the directional name.
		if (reference.getEOpposite() != null) {
		
			if (reference.isContainment()&&reference.isChangeable()) {
				icon = getImageRegistry().getMerged(new String[]{getAssociationCompositeSource(), getAssociationNoneTarget()});
			} else if (reference.isContainment()) {
				icon = getImageRegistry().getMerged(new String[]{getAssociationAggregateSource(), getAssociationNoneTarget()});
			} else if (reference.getEOpposite().isContainment()&&reference.getEOpposite().isChangeable()) {
				icon = getImageRegistry().getMerged(new String[]{getAssociationNoneSource(), getAssociationCompositeTarget()});
			} else if (reference.getEOpposite().isContainment()) {
				icon = getImageRegistry().getMerged(new String[]{getAssociationNoneSource(), getAssociationAggregateTarget()});
			} else if (reference.eIsProxy()) {
				icon =  getImageRegistry().getMerged(new String[]{getAssociationNoneSourceIntermodel(), getAssociationNoneTargetIntermodel()});
			} else {
				icon =  imageRegistry.getMerged(new String[]{getAssociationNoneSource(), getAssociationNoneTarget()});
			}
		
		} else {
		
			if (reference.isContainment()&&reference.isChangeable()) {
				icon =  getImageRegistry().getMerged(new String[]{getAssociationDirectional(), getAssociationCompositeSource(), getAssociationNoneTarget()});
			} else if (reference.isContainment()) {
				icon =  getImageRegistry().getMerged(new String[]{getAssociationDirectional(), getAssociationAggregateSource(), getAssociationNoneTarget()});
			} else if (reference.eIsProxy()) {
				icon =  getImageRegistry().getMerged(new String[]{getAssociationDirectionalIntermodel(), getAssociationNoneSourceIntermodel(), getAssociationNoneTargetIntermodel()});
			} else {
				icon =  getImageRegistry().getMerged(new String[]{getAssociationDirectional(), getAssociationNoneSource(), getAssociationNoneTarget()});
			}
			
		} 
		
		return icon;
	}
		
	/**
	 * An attribute whose type is an EClass gets the plain one-way association icon; any other type
	 * gets the attribute image.
	 */
	public Icon getIconAttribute(EAttribute attribute) {
		Icon icon = null;
		if (attribute.getEType() instanceof EClass) {
			icon = getImageRegistry().getMerged(new String[]{getAssociationDirectional(), getAssociationNoneSource(), getAssociationNoneTarget()});
		} else {
			icon = getIconAttribute();
		}

		return icon;
	}
	
	/**
	 * Non-attributes are cast to EReference, so any other kind of EStructuralFeature raises
	 * ClassCastException.
	 */
	public Icon getIconFeature (EStructuralFeature feature) {
		Icon icon = null;
		if (feature instanceof EAttribute) {
			icon = getIconAttribute((EAttribute) feature);
		} else {
			icon = getIconReference((EReference) feature);
		}
		
		return icon;
	}
	
	/**
	 * The abstract EClass case comes first, so an abstract class never gets the datatype image;
	 * concrete EClasses, other classifiers and null fall through to metaobject.
	 */
	public Icon getIconClassifier(EClassifier classifier){
		ImageIcon iconMetaobject = null;
			
		if (classifier instanceof EClass && ((EClass)classifier).isAbstract()) {
			iconMetaobject = getImageRegistry().get("metaobject_abstract");
		} else if(classifier instanceof EDataType) {
			iconMetaobject = getImageRegistry().get("datatype");
		} else {
			iconMetaobject = getImageRegistry().get("metaobject");
		}
		
		return iconMetaobject;
	} 
		
	public ImageIcon getIconMetaModelBrowser(){

		return getImageRegistry().get("metamodelbrowser");
	}
	
	/**
	 * Availability chooses between the normal and the getDisabled image, and the token flag
	 * chooses configuration_token over configuration; for example, an unavailable configuration
	 * with a token gives the disabled configuration_token image.
	 */
	public Icon getIconConfiguration(MiaConfiguration configuration){
		if(configuration.getAvailable()){
			if(configuration.getHasToken()){
				return getImageRegistry().get("configuration_token");
			}
			return getImageRegistry().get("configuration");			
		}
		if(configuration.getHasToken()){
			return getImageRegistry().getDisabled("configuration_token");
		}
		 
		return getImageRegistry().getDisabled("configuration");	
	}
	
	/**
	 * Passes the metaobject and down names to getMerged; getIconMetaObjectUp does the same with
	 * up.
	 */
	public Icon getIconMetaObjectDown() {
		return getImageRegistry().getMerged(new String[]{"metaobject", "down"});
	}
	
	public Icon getIconMetaObjectUp() {
		return getImageRegistry().getMerged(new String[]{"metaobject", "up"});
	}
	public Icon getIconDown(){
		return getImageRegistry().get("down");
	}
	public Icon getIconUp(){
		return getImageRegistry().get("up");
	}

	public final Icon getIconShortCut(){
		return getImageRegistry().get("shortcut");
	}
	public final Icon getIconDocumentation(){
		return getImageRegistry().get("information");
	}
	public final Icon getIconProblems(){
		return getImageRegistry().get("problems_view");
	}	
	public final Icon getIconConsoles(){
		return getImageRegistry().get("monitor_obj");
	}
	
}
