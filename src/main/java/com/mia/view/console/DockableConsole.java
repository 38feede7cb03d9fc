package com.mia.view.console;

import com.mia.core.console.AbstractConsole;

import java.awt.Cursor;

import javax.swing.JTextArea;

/**
 * A single console.
 *
 *
 */
public class DockableConsole extends AbstractConsole {
	/** The to use name. */
	private String name;

	/** The parent console. */
	private DockableConsoleSet consoleSet;
	/** The console text area. */
	private JTextArea textArea;
	/** Request handling enabled. */
	private boolean handleRequests;

	public DockableConsole(DockableConsoleSet consoleSet, String name) {
		this.name = name;
		this.consoleSet = consoleSet;
		// Requests are accepted by default.
		this.handleRequests = true;

		// Must run before any method that touches textArea.
		initialize();
	}

	/**
	 * Create a copy of this panel.
	 *
	 * @param consoleSet the parent console set.
	 * @return the copied instance.
	 */
	DockableConsole createCopy(DockableConsoleSet consoleSet) {
		// The copy has the same name but a new empty text area, and handleRequests resets to true.
		return new DockableConsole(consoleSet, getName());
	}

	/**
	 * Copy the contents of this console to a new (and also created)
	 * parent instance.
	 *
	 * @param consoleSet the parent console set.
	 *
	 * @return the copy with all contents filled.
	 */
	protected DockableConsole copy(DockableConsoleSet consoleSet) {
		DockableConsole copy = createCopy(consoleSet);
		// Text is copied before the caret, because setCaretPosition throws for a position past the
		// document length.
		copy.getTextArea().setText(getTextArea().getText());
		copy.getTextArea().setCaretPosition(getTextArea().getCaretPosition());
		return copy;
	}

	/**
	 * Get the to use name.
	 *
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the parent console set.
	 *
	 * @return the consoleSet.
	 */
	public DockableConsoleSet getConsoleSet() {
		return consoleSet;
	}

	/**
	 * Clear the content.
	 */
	@Override
	public void clear() {
		textArea.setText("");
	}

	/**
	 * Close the console.
	 */
	@Override
	public void close() {

	}

	/**
	 * Gets the content of the console.
	 *
	 * @return the console content.
	 */
	@Override
	public Object getContent() {
		return textArea.getText();
	}

	/**
	 * Get the text area.
	 *
	 * @return the textArea.
	 */
	protected JTextArea getTextArea() {
		return textArea;
	}

	/**
	 * Gets the enable status of the console.
	 *
	 * @return <code>true</code>.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Whether the console is visible.
	 *
	 * @return <code>true</code> if the console set is visible and this console is selected, <code>false</code> otherwise.
	 */
	@Override
	public boolean isVisible() {
		// equals is not overridden here, so only this exact instance counts as selected.
		if (getConsoleSet().isVisible() && this.equals(getConsoleSet().getSelectedConsole())) {
			return true;
		}
		return false;
	}

	/**
	 * Set the console to be enabled or not.
	 *
	 * @param enabled <code>true</code> to set the console enabled, <code>false</code> otherwise.
	 */
	@Override
	public void setEnabled(boolean enabled) {

	}

	/**
	 * Selects this console in its console set.
	 *
	 * @param visible ignored.
	 */
	@Override
	public void setVisible(boolean visible) {
		// The argument is ignored; this always selects this console and brings the set to front.
		getConsoleSet().setSelectedConsole(this);
	}

	/**
	 * Checks whether the console is enabled to handle requests.
	 *
	 * @return <code>true</code> if the request could be handled, <code>false</code> otherwise.
	 */
	@Override
	public boolean canHandleRequests() {
		return handleRequests;
	}

	/**
	 * Set the handle requests status of the console.
	 *
	 * @param handleRequests <code>true</code> to enable, <code>false</code> otherwise.
	 */
	public void setHandleRequests(boolean handleRequests) {
		this.handleRequests = handleRequests;
	}

	/**
	 * Write a new request to the console.
	 *
	 * @param key the key for the request.
	 * @param requestValue the request message.
	 */
	@Override
	public void submitRequest(String key, Object requestValue) {
		// While disabled, requests are dropped without notice.
		if (canHandleRequests()) {
			// This key appends without a newline and without selecting this console. Any other key
			// goes through write, which adds a newline and selects it.
			if ("Message.Without.Focus".equals(key)) {
				textArea.append(String.valueOf(requestValue));
				textArea.setCaretPosition(textArea.getDocument().getLength()); // scroll to end
			}
			else {
				write(requestValue + "\n");
			}
		}
	}

	@Override
	public void write(Object requestValue) {
		textArea.append(String.valueOf(requestValue));
		// Every write selects this console and brings the set to front.
		getConsoleSet().setSelectedConsole(this);

		textArea.setCaretPosition(textArea.getDocument().getLength()); // scroll to end
	}

	private void initialize() {
		textArea = new JTextArea();
		// Read-only for the user, while append still adds text from code.
		textArea.setEditable(false);
		textArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	@Override
	public String toString() {
		return getName();
	}
}
