/*
 * Keeps an ordered list of short-cut elements that subclasses fill through addShortCut and callers
 * read through getShortCuts.
 */
package com.mia.view.completion.shortcuts;

import com.mia.view.completion.model.ShortCutElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class holding a list of available short-cuts.
 *
 */
public abstract class ShortCutsCompletion {
    private List<ShortCutElement> shortcuts = new ArrayList<>();

    protected ShortCutsCompletion() {

    }

    public void addShortCut(ShortCutElement shortCut) {
        // No duplicate check is made, so the same key added twice appears twice, in insertion
        // order.
        shortcuts.add(shortCut);
    }

    public List<ShortCutElement> getShortCuts() {
        // Returns the list field itself, so a caller's changes alter this instance's short-cuts.
        return shortcuts;
    }
}
