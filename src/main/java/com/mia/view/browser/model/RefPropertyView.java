/*
 * Builds the tabbed property panel for a model object: a fixed "Attributes" tab followed by one
 * tab per applied UML stereotype and an optional tab from a plug-in extension. setObject fills the
 * attribute view, strips every tab but the first, rebuilds the stereotype and extension tabs, then
 * reselects the tab last chosen for that object's class. fireSelectionChanged records that choice
 * in tabSelections, keyed by the class name. The updatingTabs flag stops the rebuild itself from
 * overwriting the recorded choice.
 */
package com.mia.view.browser.model;

import com.mia.resource.MiaEcoreUtil;
import com.mia.view.ETabbedPane;
import com.mia.view.browser.model.extension.ExtendedAttributeView;
import com.mia.view.browser.model.extension.ModelViewExtensionRegistry;
import com.mia.view.browser.model.uml.UML2StereotypePropertyView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class RefPropertyView extends ETabbedPane {

    private RefAttributeView attributeView;
    private List<UML2StereotypePropertyView> uml2StereotypePropertyViews = new ArrayList<UML2StereotypePropertyView>();
    /**
     * Resolved once and shared by all instances; they stay null until getStereotypes first runs.
     */
    private static Class elementClass = null;
    private static Method appliedStereotypesMethod = null;
    /**
     * Set once neither UML2 Element class can be loaded, so later calls skip the lookup and return
     * no stereotypes.
     */
    private static boolean reflectionUnavailable = false;
    private boolean updatingTabs = false;
    /**
     * Maps an EClass name to the title of the tab last selected while an object of that class was
     * shown.
     */
    private Map<String, String> tabSelections;

    /** Creates a new instance of RefPropertyView */
    public RefPropertyView() {
        attributeView = createAttributeView();
        buildPanes();
    }

    public RefAttributeView getAttributeView() {
        return attributeView;
    }

    public void setAttributeView(RefAttributeView attributeView) {
        this.attributeView = attributeView;
    }

    public List<UML2StereotypePropertyView> getUml2StereotypePropertyViews() {
        return uml2StereotypePropertyViews;
    }

    public void setUml2StereotypePropertyViews(List<UML2StereotypePropertyView> list) {
        // The list passed in is copied, so later changes to the caller's list are not seen here.
        uml2StereotypePropertyViews = new ArrayList(list);
    }

    protected RefAttributeView createAttributeView() {
        return new RefAttributeView();
    }

    protected UML2StereotypePropertyView createStereotypePropertyView() {
        return new UML2StereotypePropertyView();
    }

    private final void buildPanes() {
        addTab(" Attributes", null, new JScrollPane(getAttributeView()));
        tabSelections = new HashMap<String, String>();
    }

    public void setObject(EClass refMetaObject, EObject object) {
        getAttributeView().setObject(refMetaObject, object);

        try {
            // While true, tab changes made by the rebuild are not recorded as user selections; the
            // finally block clears it even if a view throws.
            updatingTabs = true;
            for (UML2StereotypePropertyView spv : getUml2StereotypePropertyViews()) {
                // Views left over from the previous object are cleared before their tabs are
                // dropped.
                spv.setObject(null, null, null);
            }
            // The counter only sets how many removals happen; each pass removes the current last
            // tab. With 4 tabs, i runs 3, 2, 1, leaving only the Attributes tab at index 0.
            for (int i = getTabCount() - 1; i >= 1; i--) {
                removeTabAt(getTabCount() - 1);
            }
            int j = 1;
            for (EObject stereotype : getStereotypes(object)) {
                String title = "<<" + MiaEcoreUtil.toString(stereotype) + ">> attributes";
                UML2StereotypePropertyView spv = null;
                try {
                    // Reuses the cached view at position j if the list has one; otherwise the
                    // out-of-range lookup falls through to creating a view and appending it.
                    spv = getUml2StereotypePropertyViews().get(j);
                } catch (IndexOutOfBoundsException ex) {
                    spv = createStereotypePropertyView();
                    getUml2StereotypePropertyViews().add(spv);
                }
                addTab(title, null, new JScrollPane(spv));
                spv.setObject(refMetaObject, object, stereotype);
                j++;
            }
            ExtendedAttributeView eav = ModelViewExtensionRegistry.INSTANCE.getExtendedAttributeView();
            if (eav != null && eav.isNeeded(object)) {
                // The extension view is cast to RefAttributeView, so an implementation that does
                // not extend it fails here.
                addTab(eav.getTitle(), null, new JScrollPane((RefAttributeView) eav));
                eav.setObject(refMetaObject, object);
            }
        } finally {
            updatingTabs = false;
        }
        // With no object there is no class name to look up, so the selection is left as it is.
        if (object != null) {
            restoreTabSelection();
        }
    }

    public Map<String, String> getTabSelections() {
        return tabSelections;
    }

    public List<EObject> getStereotypes(Object o) {
        List<EObject> result = new ArrayList<EObject>();
        // Tries the newer UML2 package first and the older one second; the outcome is cached in
        // static fields.
        if (elementClass == null && !reflectionUnavailable) {
            try {
                elementClass = Class.forName("org.eclipse.uml2.uml.Element");
                appliedStereotypesMethod = elementClass.getMethod("getAppliedStereotypes");
            } catch (Exception ex) {
                try {
                    elementClass = Class.forName("org.eclipse.uml2.Element");
                    appliedStereotypesMethod = elementClass.getMethod("getAppliedStereotypes");
                } catch (Exception ex2) {
                    reflectionUnavailable = true;
                }
            }
        }
        if (reflectionUnavailable) {
            return result;
        }
        // Objects that are not UML2 elements, including null, get an empty list; reflection
        // failures are swallowed with the same result.
        if (elementClass.isInstance(o)) {
            try {
                Collection appliedStereotypes = (Collection) appliedStereotypesMethod.invoke(o);
                if (appliedStereotypes != null && !appliedStereotypes.isEmpty()) {
                    result.addAll(appliedStereotypes);
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }

    private String getObjectClassName() {
        if (getAttributeView().getObject() == null) {
            return null;
        }
        return getAttributeView().getObject().eClass().getName();
    }

    @Override
    protected void fireSelectionChanged(Tab tab) {
        super.fireSelectionChanged(tab);
        String className = getObjectClassName();
        // Selections made while no object is shown, or during a rebuild, are not remembered.
        if (className != null && !updatingTabs) {
            getTabSelections().put(className, getSelectedTab().getTitle());
        }
    }

    private void restoreTabSelection() {
        String className = getObjectClassName();
        String selection = getTabSelections().get(className);
        int i = getTabCount() - 1;
        String title = getTitleAt(i);
        // Searches from the last tab down and stops at index 0 when nothing matches, so an unknown
        // or null selection lands on Attributes. For tabs "Attributes", "<<A>> attributes" and
        // "Ext" with saved title "<<A>> attributes", i goes 2 then 1 and selects 1.
        while (i != 0 && !title.equals(selection)) {
            i--;
            title = getTitleAt(i);
        }
        setSelectedIndex(i);
    }
}
