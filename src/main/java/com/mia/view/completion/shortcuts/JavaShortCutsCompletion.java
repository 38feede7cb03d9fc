package com.mia.view.completion.shortcuts;

import com.mia.view.completion.model.ShortCutElement;

/**
 * Code completion short-cuts for Java.
 *
 */
public class JavaShortCutsCompletion extends ShortCutsCompletion {
    public static final String SYSTEM_OUT_PRINTLN = "System.out.println();";
    public static final String SYSTEM_ERR_PRINTLN = "System.err.println();";

    /** The short-cut instance. */
    private static JavaShortCutsCompletion javaShortCutsCompletion;

    /**
     * Private, so instances come only through getJavaShortCutsCompletion.
     */
    private JavaShortCutsCompletion() {
        // Adding order fixes the order of getShortCuts.
        addShortCut(new ShortCutElement("sysout", SYSTEM_OUT_PRINTLN));
        addShortCut(new ShortCutElement("syserr", SYSTEM_ERR_PRINTLN));
    }

    /**
     * Get the shared short-cut instance, creating it on first use.
     *
     * @return short-cuts.
     */
    public static JavaShortCutsCompletion getJavaShortCutsCompletion() {
        // Built on the first call and returned unchanged afterwards.
        if (javaShortCutsCompletion == null) {
            javaShortCutsCompletion = new JavaShortCutsCompletion();
        }
        return javaShortCutsCompletion;
    }

}
