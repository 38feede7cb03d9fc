/*
 * Lazily created shared shortcut set holding two Java shortcuts, sysout and syserr, each expanding
 * to a print statement.
 */
package com.mia.view.completion.shortcuts;

import com.mia.view.completion.model.ShortCutElement;

/**
 * This class can get the java shortcuts represented in ShortCutModel data.
 */
public class JavaShortCutsCompletion extends ShortCutsCompletion
{
	private static JavaShortCutsCompletion instance;
	public static final String SYSTEM_OUT_PRINTLN = "System.out.println();";
	public static final String SYSTEM_ERR_PRINTLN = "System.err.println();";

	/**
	 * Private, so instances come only from getJavaShortCutsCompletion.
	 */
	private JavaShortCutsCompletion()
	{
		super();
		addShortCut(new ShortCutElement("sysout", SYSTEM_OUT_PRINTLN));
		addShortCut(new ShortCutElement("syserr", SYSTEM_ERR_PRINTLN));
	}

	public static JavaShortCutsCompletion getJavaShortCutsCompletion()
	{
		// The first call builds the instance; later calls return that same object.
		if (instance == null) instance = new JavaShortCutsCompletion();
		return instance;
	}
}
