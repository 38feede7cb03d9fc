package com.mia.view.completion.model;

import java.lang.reflect.Method;

/**
 * Completion value for a method.
 * 
 */
public class MethodElement extends CompletionElement {
	/** The method name. */
	private String name;
	
	/**
	 * Method element for code completion.
	 * 
	 * @param value the method to describe.
	 * @param extension the extension to append.
	 * @param clazz the declaring class shown in the display text.
	 */
	public MethodElement(Method value, String extension, Class<?> clazz) {
		// Display form example: "substring(int, int): String - String". The completion string is
		// the bare method name.
		this(value.getName() + "(" + getShortNames(value.getParameterTypes()) + "): " +
					getShortName(value.getReturnType()) + " - " + getShortName(clazz), extension);
		this.name = value.getName();
	}
	
	
	/**
	 * Method element for code completion.
	 * 
	 * @param name the method signature text, starting with the method name and <code>(</code>.
	 * @param extension the extension to append.
	 */
	public MethodElement(String name, String extension) {
		super(name, extension);
		// The name must contain '('; otherwise indexOf gives -1 and substring throws.
		this.name = name.substring(0, name.indexOf('('));
	}
	
	private static String getShortName(Class<?> cls) {
		if (cls.isArray()) {
			// Arrays recurse per dimension, e.g. String[][] becomes "String[][]".
			return getShortName(cls.getComponentType()) + "[]";
		}
		int index = cls.getName().lastIndexOf('.');
		// Primitives have no package and are kept whole ("int"). Nested classes keep the '$', e.g.
		// "Map$Entry".
		return index < 0 ? cls.getName() : cls.getName().substring(index + 1);
	}

	private static String getShortNames(Class[] cls) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < cls.length; i++) {
			buffer.append(getShortName(cls[i]));
			// The separator goes only between entries; an empty parameter list gives "".
			if (i < cls.length - 1) {
				buffer.append(", ");
			}
		}
		return buffer.toString();
	}	
	
	/**
	 * Name to use.
	 */
	@Override
	public String getCompletionString() {
		return name;
	}
}
