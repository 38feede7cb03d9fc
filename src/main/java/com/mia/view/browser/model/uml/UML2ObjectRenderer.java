/*
 * Extends the default tree label of a model object with a "<<...>>" prefix listing its UML2
 * keywords and applied stereotypes. All UML2 access goes through reflection, so the code runs
 * without the UML2 library and works with either of two UML2 package layouts. The classes and
 * methods are resolved once into static fields. Any object that is not a UML2 element, or any
 * reflection failure, leaves the default text unchanged.
 */
package com.mia.view.browser.model.uml;

import com.mia.resource.MiaEcoreUtil;
import com.mia.view.browser.model.DefaultObjectViewRenderer;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class UML2ObjectRenderer extends DefaultObjectViewRenderer {

    /**
     * Static caches shared by all renderers, filled on the first call to completeDisplayForUML2.
     */
    private static Class elementClass = null;
    private static Method getAppliedStereotypesMethod = null;
    private static Class stereotypeClass = null;
    private static Method getFeaturesMethod = null;
    private static Method getValueMethod = null;
    private static Method hasValueMethod = null;
    private static Method getNameMethod = null;
    /**
     * Once set, every call returns the default text without trying the lookup again.
     */
    private static boolean umlUnavailable = false;
    private static Method getGeneralizationsMethod = null;
    private static Class generalizationClass = null;
    private static Method getGeneralMethod = null;
    private static Method getKeywordsMethod = null;

    @Override
    public String getTextForDisplay(EObject object) {
        return completeDisplayForUML2(object, super.getTextForDisplay(object));
    }

    public String completeDisplayForUML2(Object object, String defaultDisplay) {
        String result = defaultDisplay;

        if (elementClass == null && !umlUnavailable) {
            // Any missing class or method in the newer layout drops to the older layout; if that
            // also fails, UML2 support is marked unavailable for good.
            try {
                elementClass = Class.forName("org.eclipse.uml2.uml.Element");
                getAppliedStereotypesMethod = elementClass.getMethod("getAppliedStereotypes");
                getKeywordsMethod = elementClass.getMethod("getKeywords");
                stereotypeClass = Class.forName("org.eclipse.uml2.uml.Stereotype");
                getFeaturesMethod = stereotypeClass.getMethod("getFeatures");
                getValueMethod = elementClass.getMethod("getValue", stereotypeClass, String.class);
                getGeneralizationsMethod = stereotypeClass.getMethod("getGeneralizations");
                generalizationClass = Class.forName("org.eclipse.uml2.uml.Generalization");
                getGeneralMethod = generalizationClass.getMethod("getGeneral");
                getNameMethod = Class.forName("org.eclipse.uml2.uml.NamedElement").getMethod("getName");
            } catch (Exception ex) {
                try {
                    elementClass = Class.forName("org.eclipse.uml2.Element");
                    getAppliedStereotypesMethod = elementClass.getMethod("getAppliedStereotypes");
                    getKeywordsMethod = elementClass.getMethod("getKeywords");
                    stereotypeClass = Class.forName("org.eclipse.uml2.Stereotype");
                    getFeaturesMethod = stereotypeClass.getMethod("getFeatures");
                    getValueMethod = elementClass.getMethod("getValue", stereotypeClass, String.class);
                    hasValueMethod = elementClass.getMethod("hasValue", stereotypeClass, String.class);
                    getGeneralizationsMethod = stereotypeClass.getMethod("getGeneralizations");
                    generalizationClass = Class.forName("org.eclipse.uml2.Generalization");
                    getGeneralMethod = generalizationClass.getMethod("getGeneral");
                    getNameMethod = Class.forName("org.eclipse.uml2.NamedElement").getMethod("getName");
                } catch (Exception ex2) {
                    umlUnavailable = true;
                }
            }
        }
        if (umlUnavailable) {
            return result;
        }
        if (elementClass.isInstance(object)) {
            try {
                Collection stereotypes = (Collection) getAppliedStereotypesMethod.invoke(object);
                List<String> keywords = null;
                // A failure reading keywords is tolerated on its own and treated as no keywords,
                // so stereotypes can still be shown.
                try {
                    keywords = (List<String>) getKeywordsMethod.invoke(object);
                } catch (Exception ex) {
                }
                // With neither keywords nor stereotypes, no prefix is added.
                if ((stereotypes == null || stereotypes.isEmpty()) && (keywords == null || keywords.isEmpty())) {
                    return result;
                }
                // Keywords come first, then stereotypes, joined by ", ". For keywords [k1, k2],
                // stereotype S and default text "Name", the result is "<<k1, k2, S>> Name".
                String toDisplay = "<<";
                if (keywords != null) {
                    for (int j = 0; j < keywords.size(); j++) {
                        toDisplay += keywords.get(j);
                        if (j < keywords.size() - 1) {
                            toDisplay += ", ";
                        }
                    }
                }
                // The separator between the two groups is added only when both are non-empty.
                if (stereotypes != null && !stereotypes.isEmpty() && keywords != null && !keywords.isEmpty()) {
                    toDisplay += ", ";
                }
                if (stereotypes != null && !stereotypes.isEmpty()) {
                    Iterator<EObject> iter = stereotypes.iterator();
                    toDisplay += MiaEcoreUtil.toString(iter.next());
                    while (iter.hasNext()) {
                        toDisplay += ", " + MiaEcoreUtil.toString(iter.next());
                    }
                    toDisplay += ">> ";
                    return toDisplay + defaultDisplay;
                } else {
                    toDisplay += ">> ";
                    return toDisplay + defaultDisplay;
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }
}
