/*
 * Turns a reflected method into a candidate displayed as name(params): returnType - declaringClass
 * using short type names, while only the bare method name is inserted.
 */
package com.mia.view.completion.model;

import java.lang.reflect.Method;

/**
 * Method will be at the begin of the data model in
 * the CompletionView.
 */
public class MethodElement extends CompletionElement
{
	private static String simpleTypeName(Class<?> type)
	{
		// Arrays recurse on the component type, so int[][] becomes "int[][]"; other names are cut
		// after the last dot, e.g. java.lang.String becomes String.
		if (type.isArray()) return simpleTypeName(type.getComponentType()) + "[]";
		else
		{
			int pos = type.getName().lastIndexOf('.');
			if (pos < 0) return type.getName();
			else return type.getName().substring(pos + 1);
		}
	}

	private static String describeParameterTypes(Class[] paramTypes)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < paramTypes.length; i++)
		{
			sb.append(simpleTypeName(paramTypes[i]));
			if (i < paramTypes.length - 1) sb.append(", ");
		}
		return sb.toString();
	}

	private String methodName;

	public MethodElement(Method method, String prefix, Class<?> declaringClass)
	{
		this(new StringBuilder().append(method.getName()).append("(").append(
			describeParameterTypes(method.getParameterTypes())).append("): ").append(
			simpleTypeName(method.getReturnType())).append(" - ").append(simpleTypeName(declaringClass)).toString(),
			prefix);
		methodName = method.getName();
	}

	/**
	 * Takes the name as the text before the first '('; a value without '(' gives -1 and substring
	 * throws.
	 */
	public MethodElement(String value, String suffix)
	{
		super(value, suffix);
		int pos = value.indexOf('(');
		methodName = value.substring(0, pos);
	}

	@Override
	public String getCompletionString()
	{
		return methodName;
	}
}
