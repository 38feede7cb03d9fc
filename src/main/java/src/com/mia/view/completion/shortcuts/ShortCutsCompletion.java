package com.mia.view.completion.shortcuts;

import com.mia.view.completion.model.ShortCutElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can get the java shortcuts represented in ShortCutModel data.
 * There is a singelton configuration class for default shortcuts and this one
 * can be use as a kind of template for new short cut models and their names.
 */
public abstract class ShortCutsCompletion
{
	private List<ShortCutElement> shortCuts = new ArrayList<ShortCutElement>();

	/**
	 * Only subclasses create instances.
	 */
	protected ShortCutsCompletion()
	{
	}

	public void addShortCut(ShortCutElement shortCut)
	{
		shortCuts.add(shortCut);
	}

	/**
	 * Returns the live list, so changes by the caller change the shortcuts.
	 */
	public List<ShortCutElement> getShortCuts()
	{
		return shortCuts;
	}
}
