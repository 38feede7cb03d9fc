/*
 * Shows the properties of one applied UML2 stereotype as attribute rows for an element, reusing
 * the RefAttributeView layout. It overrides the hooks that view relies on: getAttributes lists the
 * stereotype's properties, and getValue reads each tagged value from the element. getName,
 * isBoolean and isEnum describe each property. UML2 is reached only through reflection, with
 * classes and methods resolved lazily into static fields shared by all instances and looked up in
 * either of two package layouts. Reflection errors are swallowed and yield null, false or a
 * shorter list.
 */
package com.mia.view.browser.model.uml;

import com.mia.view.browser.model.RefAttributeView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class UML2StereotypePropertyView extends RefAttributeView {

    /**
     * The stereotype whose tagged values are shown; it must be set before the base view asks for
     * attributes or values.
     */
    private EObject stereotype;
    private static Class elementClass = null;
    private static Class stereotypeClass = null;
    private static Method getFeaturesMethod = null;
    private static Method getValueMethod = null;
    private static Method getNameMethod = null;
    private static Method getGeneralizationsMethod = null;
    private static Class generalizationClass = null;
    private static Method getGeneralMethod = null;
    private static Method getTypeMethod = null;

    public UML2StereotypePropertyView() {
    }

    public EObject getStereotype() {
        return stereotype;
    }

    public void setStereotype(EObject object) {
        this.stereotype = object;
    }

    /**
     * The stereotype is stored before delegating so that getAttributes and getValue
     * see it if the base class calls them during setObject.
     */
    public void setObject(EClass refMetaObject, EObject object, EObject stereotype) {
        this.stereotype = stereotype;
        super.setObject(refMetaObject, object);
    }

    @Override
    protected List<EObject> getAttributes() {
        List<EObject> result = new ArrayList<EObject>();

        // There is no failure flag here: if neither Element class can be found, elementClass stays
        // null and the lookup is retried on the next call.
        if (elementClass == null) {
            try {
                elementClass = Class.forName("org.eclipse.uml2.uml.Element");
                stereotypeClass = Class.forName("org.eclipse.uml2.uml.Stereotype");
                getFeaturesMethod = stereotypeClass.getMethod("getFeatures");
                getValueMethod = elementClass.getMethod("getValue", stereotypeClass, String.class);
                getGeneralizationsMethod = stereotypeClass.getMethod("getGeneralizations");
                generalizationClass = Class.forName("org.eclipse.uml2.uml.Generalization");
                getGeneralMethod = generalizationClass.getMethod("getGeneral");
                getNameMethod = Class.forName("org.eclipse.uml2.uml.NamedElement").getMethod("getName");
                getTypeMethod = Class.forName("org.eclipse.uml2.uml.TypedElement").getMethod("getType");
            } catch (Exception ex) {
                try {
                    elementClass = Class.forName("org.eclipse.uml2.Element");
                    stereotypeClass = Class.forName("org.eclipse.uml2.Stereotype");
                    getFeaturesMethod = stereotypeClass.getMethod("getFeatures");
                    getValueMethod = elementClass.getMethod("getValue", stereotypeClass, String.class);
                    getGeneralizationsMethod = stereotypeClass.getMethod("getGeneralizations");
                    generalizationClass = Class.forName("org.eclipse.uml2.Generalization");
                    getGeneralMethod = generalizationClass.getMethod("getGeneral");
                    getNameMethod = Class.forName("org.eclipse.uml2.NamedElement").getMethod("getName");
                    getTypeMethod = Class.forName("org.eclipse.uml2.TypedElement").getMethod("getType");
                } catch (Exception ex2) {
                    // Without UML2 classes the view shows no rows.
                    return result;
                }
            }
        }

        try {
            // First collects the stereotype's own properties. Names starting with "base" and null
            // names are skipped.
            Collection ca = (Collection) getFeaturesMethod.invoke(stereotype);
            Iterator i = ca.iterator();
            while (i.hasNext()) {
                EObject o = (EObject) i.next();
                String name = (String) getNameMethod.invoke(o);
                if (name != null && !name.startsWith("base")) {
                    result.add(o);
                }
            }
            // Then adds properties of each direct general of the stereotype, one level only;
            // generals of those generals are not visited. Duplicates are not removed.
            ca = (Collection) getGeneralizationsMethod.invoke(stereotype);
            i = ca.iterator();
            while (i.hasNext()) {
                Object generalization = i.next();
                EObject general = (EObject) getGeneralMethod.invoke(generalization);
                Collection features = (Collection) getFeaturesMethod.invoke(general);
                Iterator j = features.iterator();
                while (j.hasNext()) {
                    EObject o = (EObject) j.next();
                    String name = (String) getNameMethod.invoke(o);
                    if (name != null && !name.startsWith("base")) {
                        result.add(o);
                    }
                }
            }
            return result;
        } catch (Exception ex) {
        }
        return result;
    }

    @Override
    protected Object getValue(EObject attribute) {
        Object result = null;

        try {
            String name = (String) getNameMethod.invoke(attribute);
            if (name != null && !name.startsWith("base")) {
                // Reads the tagged value by property name through the element's
                // getValue(stereotype, name).
                result = getValueMethod.invoke(getObject(), stereotype, name);
            }
            // For an enumeration-typed property, the value is a literal, so its name is shown
            // instead. When the value is null, the name call fails and null is returned.
            if (isEnum(attribute)) {
                result = getNameMethod.invoke(result);
            }
        } catch (Exception ex) {
        }
        return result;
    }

    @Override
    protected String getName(EObject attribute) {
        String result = null;

        try {
            result = (String) getNameMethod.invoke(attribute);
        } catch (Exception ex) {
        }
        return result;
    }

    @Override
    protected boolean isMany(EObject attribute) {
        // Every stereotype property is presented as single-valued.
        return false;
    }

    @Override
    protected boolean isBoolean(EObject attribute) {
        boolean result = false;
        try {
            Object type = getTypeMethod.invoke(attribute);
            // The property's type name is compared to "boolean" ignoring case; a missing type or
            // name gives false.
            result = ((String) getNameMethod.invoke(type)).equalsIgnoreCase("boolean");
        } catch (Exception ex) {
        }
        return result;
    }

    @Override
    protected boolean isEnum(EObject attribute) {
        boolean result = false;
        try {
            Object type = getTypeMethod.invoke(attribute);
            // Only interfaces declared directly by the type's runtime class are checked, not those
            // of its superclasses. A null type throws, which is caught and gives false.
            Class[] interfaces = type.getClass().getInterfaces();
            for (Class interfce : interfaces) {
                if (interfce.getName().equals("org.eclipse.uml2.uml.Enumeration") ||
                    interfce.getName().equals("org.eclipse.uml2.Enumeration")) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return result;
    }
}
