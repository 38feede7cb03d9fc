package com.mia.core.console;

/**
 * A console that shows what is written to it and takes requests.
 */
public abstract class AbstractConsole {

	/** Clears the content. */
	public abstract void clear();

	/** Closes the console. */
	public abstract void close();

	/** The content of the console. */
	public abstract Object getContent();

	public abstract boolean isEnabled();

	public abstract void setEnabled(boolean enabled);

	public abstract boolean isVisible();

	public abstract void setVisible(boolean visible);

	/** Whether the console takes requests now. */
	public abstract boolean canHandleRequests();

	/** Hands a request to the console; the key tells how it is shown. */
	public abstract void submitRequest(String key, Object requestValue);

	/** Writes a value to the console. */
	public abstract void write(Object requestValue);
}
