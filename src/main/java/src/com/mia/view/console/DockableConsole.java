package com.mia.view.console;

import com.mia.core.console.AbstractConsole;

import java.awt.Cursor;

import javax.swing.JTextArea;

/**
 * Provides a single console that can be inserted in a
 * ConsoleWindow.
 *
 * @see DockableConsoleSet
 */
public class DockableConsole extends AbstractConsole
{
	private String name;
	private DockableConsoleSet consoleSet;
	private JTextArea textArea;
	private boolean handleRequests;

	/**
	 * A new console accepts requests and has a read-only text area.
	 */
	public DockableConsole(DockableConsoleSet consoleSet, String name)
	{
		super();
		this.name = name;
		this.consoleSet = consoleSet;
		handleRequests = true;
		initTextArea();
	}

	/**
	 * Factory method to create an empty copy of the console.
	 */
	DockableConsole createEmptyCopy(DockableConsoleSet consoleSet)
	{
		// Keeps only the name; the copy belongs to the given set and has no text.
		return new DockableConsole(consoleSet, this.getName());
	}

	/**
	 * Makes a copy of the console including its text and caret position.
	 */
	protected DockableConsole copy(DockableConsoleSet consoleSet)
	{
		DockableConsole newConsole = createEmptyCopy(consoleSet);
		newConsole.getTextArea().setText(this.getTextArea().getText());
		// The caret is set after the text, so the copied position lies within it.
		newConsole.getTextArea().setCaretPosition(this.getTextArea().getCaretPosition());
		return newConsole;
	}

	public String getName()
	{
		return name;
	}

	public DockableConsoleSet getConsoleSet()
	{
		return consoleSet;
	}

	public void clear()
	{
		textArea.setText("");
	}

	public void close()
	{}

	public Object getContent()
	{
		return textArea.getText();
	}

	protected JTextArea getTextArea()
	{
		return textArea;
	}

	public boolean isEnabled()
	{
		return true;
	}

	/**
	 * A console is visible if it is visible and active.
	 */
	public boolean isVisible()
	{
		// True only when the set is visible and this console is the selected one.
		return getConsoleSet().isVisible() && this.equals(getConsoleSet().getSelectedConsole());
	}

	/**
	 * Ignored; isEnabled always reports true.
	 */
	public void setEnabled(boolean enabled)
	{}

	/**
	 * The argument is ignored: even false selects this console and brings the set to front.
	 */
	public void setVisible(boolean visible)
	{
		getConsoleSet().setSelectedConsole(this);
	}

	/**
	 * Indicates whether console can handle requests or not.
	 */
	public boolean canHandleRequests()
	{
		return handleRequests;
	}

	/**
	 * Enables/disables console to handle submitted requests.
	 */
	public void setHandleRequests(boolean handleRequests)
	{
		this.handleRequests = handleRequests;
	}

	public void submitRequest(String text, Object value)
	{
		if (canHandleRequests())
		{
			// This request appends the raw value without a newline and without selecting the
			// console. Every other request goes through write with a trailing newline.
			if ("Message.Without.Focus".equals(text))
			{
				textArea.append(String.valueOf(value));
				textArea.setCaretPosition(textArea.getDocument().getLength());
			}
			else write(value + "\n");
		}
	}

	public void write(Object message)
	{
		textArea.append(String.valueOf(message));
		// Writing selects this console and brings the set to front.
		getConsoleSet().setSelectedConsole(this);
		// Moving the caret to the end keeps the newest output in view.
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}

	private void initTextArea()
	{
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * The combo box shows consoles by this name.
	 */
	public String toString()
	{
		return getName();
	}
}
