/*
 * Base for completion providers: subclasses build a CompletionModel from the text and caret
 * position, while the static helpers inspect characters around the caret and turn a class's public
 * methods into completion elements. The model is kept here for callers to read; subclasses set it.
 */
package com.mia.view.completion;

import com.mia.common.Resolvable;
import com.mia.view.completion.model.CompletionElement;
import com.mia.view.completion.model.MethodElement;

import java.lang.reflect.Method;
import java.util.Vector;

public abstract class CodeCompletion
{
	private CompletionModel completionModel;

	public CompletionModel getCompletionModel()
	{
		return completionModel;
	}

	protected void setCompletionModel(CompletionModel completionModel)
	{
		this.completionModel = completionModel;
	}

	public abstract CompletionModel calculateCodeCompletionModel(Resolvable action, String content, int caretPosition);

	/**
	 * True when keyword sits directly before pos; e.g. text "a.get", keyword "get", pos 5 checks
	 * from index 2. A start below zero makes startsWith return false instead of throwing.
	 */
	protected static boolean endsWith(String text, String keyword, int pos)
	{
		int keywordLength = keyword.length();
		int startOfKeyword = pos - keywordLength;
		return text.startsWith(keyword, startOfKeyword);
	}

	/**
	 * Same test as endsWith, done on a substring, so a pos beyond the text length throws.
	 */
	protected static boolean isKeywordBeforeSeparator(String text, String keyword, int pos)
	{
		String subText = text.substring(0, pos);
		return subText.endsWith(keyword);
	}

	/**
	 * getMethods includes inherited public methods; filterString is handed to each MethodElement
	 * unchanged.
	 */
	protected static Vector<CompletionElement> getAvailableCompletionMethods(Class<?> clazz, String filterString)
	{
		Vector<CompletionElement> methods = new Vector<CompletionElement>();
		Method[] m = clazz.getMethods();
		for (int i = 0; i < m.length; i++) methods.add(new MethodElement(m[i], filterString, m[i].getDeclaringClass()));
		return methods;
	}

	public String getCompletionString(CompletionElement completionElement)
	{
		return completionElement.getCompletionString();
	}

	public String getDisplayString(CompletionElement completionElement)
	{
		return completionElement.getDisplayString();
	}

	protected static int getFirstNonWhitespacePosition(String content, int pos)
	{
		int length = content.length();
		while ((pos < length) && (content.charAt(pos) != '\n') && (Character.isWhitespace(content.charAt(pos)))) pos++;
		return pos;
	}

	/**
	 * Walks left over whitespace but stops at a newline or index 0, so the result can still be
	 * whitespace when it reaches 0.
	 */
	protected static int getLastNonWhitespacePosition(String content, int pos)
	{
		while ((pos > 0) && (content.charAt(pos) != '\n') && (Character.isWhitespace(content.charAt(pos)))) pos--;
		return pos;
	}

	protected static boolean isFirstCharacterOfLine(String content, int pos)
	{
		return (pos == 0) || (content.charAt(pos - 1) == '\n');
	}

	/**
	 * Scans left from pos - 1 and returns the index of the nearest separator, or -1 once a newline
	 * or the start of the text comes first.
	 */
	protected static int lastIndexOfSeparatorOnLine(String content, char[] separators, int pos)
	{
		for (int i = pos - 1; i >= 0; i--)
		{
			char c = content.charAt(i);
			for (int s = 0; s < separators.length; s++) if (c == separators[s]) return i;
			if (c == '\n') return -1;
		}
		return -1;
	}
}
