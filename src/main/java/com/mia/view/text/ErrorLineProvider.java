package com.mia.view.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Format message especially for error line indexes.
 */
public abstract class ErrorLineProvider implements HTMLMessageProvider
{
	// private static fields -------------------------------------------------
	private static final String LINE_PATTERN = "(line\\s)(\\d+)";

	// private instance fields -----------------------------------------------
	private String message;

	// constructors ----------------------------------------------------------
	public ErrorLineProvider(String message)
	{
		this.message = buildHtml(message);
	}

	// private static methods ------------------------------------------------
	private static String buildHtml(String message)
	{
		StringBuilder text = new StringBuilder();

		text.append("<code><pre><font size='-1'>");

		// Each "line N" becomes a link whose href is N, which openLink parses back. For example,
		// "error at line 12" becomes "error at <a href='12'>line 12</a>".
		Matcher matcher = Pattern.compile(LINE_PATTERN, Pattern.DOTALL).matcher(message);
		int lastPosition = 0;

		if (matcher.find())
		{
			do
			{
				text.append(escape(message.subSequence(lastPosition, matcher.start(1))));

				if (isPositiveNumber(matcher.group(2)))
				{
					text.append("<a href='");
					text.append(matcher.group(2));
					text.append("'>line ");
					text.append(matcher.group(2));
					text.append("</a>");
				}
				else
				{
					// don't make this a link since it is not a valid line number
					text.append(matcher.group());
				}

				// Copying resumes after the number, so the next piece starts with the text
				// following it.
				lastPosition = matcher.end(2);
			}
			while (matcher.find());

			if (lastPosition < message.length())
			{
				text.append(escape(message.subSequence(lastPosition, message.length())));
			}
		}
		else
		{
			text.append(escape(message));
		}

		text.append("</font></pre></code>");

		return text.toString();
	}

	/**
	 * The text with '&', '<' and '>' written as HTML entities, so it shows as it is.
	 */
	static String escape(CharSequence text)
	{
		return text.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Zero, and digit runs too large for an int, return false, so they stay plain text; "line 0"
	 * is never linked.
	 */
	private static boolean isPositiveNumber(String number)
	{
		try
		{
			int n = Integer.parseInt(number);

			return (n > 0) ? true : false;
		}
		catch (NumberFormatException ex)
		{
			return false;
		}
	}

	// HTMLMessageProvider implementation -------------------------------------
	public String getMessage()
	{
		return message;
	}

	public void openLink(String link)
	{
		// Links are only made for positive int values, so parsing succeeds for any href built
		// here.
		openLine(Integer.parseInt(link));
	}

	// abstract methods ------------------------------------------------------
	protected abstract void openLine(int lineNo);
}
