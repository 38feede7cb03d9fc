package com.mia.view.console;

import com.mia.view.CommonIcons;
import com.mia.view.SwingUtil;
import com.mia.view.dnd.DnDTextArea;
import com.mia.view.docking.Dockable;
import com.mia.view.docking.DockingPort;
import com.mia.view.docking.DockingWindow;
import com.mia.view.text.DefaultTextComponentListener;
import com.mia.view.text.HTMLMessageProvider;
import com.mia.view.text.HTMLPlainMessageProvider;
import com.mia.view.text.TextualView;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Console view in any perspective viewing in any layout.
 *
 */
public abstract class ConsoleView implements TextualView {

	public static final String TAB_DOCUMENTATION = "Documentation";
	public static final String TAB_PROBLEMS = "Problems";
	public static final String TAB_CONSOLES = "Consoles";

	private DockingWindow dockingWindow;
	private DockingPort dockingPort;
	private JTextComponent documentationView;
	private JEditorPane problemsView;
	private HTMLMessageProvider problemsProvider;

	private DockableConsoleSet consoleSet;

	/**
	 * Create the console view.
	 *
	 * @param dockingWindow the to use window.
	 * @param consoleSet new dockable console set.
	 */
	public ConsoleView(DockingWindow dockingWindow, DockableConsoleSet consoleSet) {
		// Both fields must be set before initialize, which reads dockingWindow and consoleSet.
		this.dockingWindow = dockingWindow;
		this.consoleSet = consoleSet;

		// initialize must run before setConsoleView, because registering listeners calls
		// getDockingWindow on this view.
		initialize();

		// This registers text listeners for consoles already in the set. Consoles added later are
		// registered by addConsole.
		this.consoleSet.setConsoleView(this);
	}

	/**
	 * Get the currently used docking window.
	 *
	 * @return the dockingWindow.
	 */
	public DockingWindow getDockingWindow() {
		return dockingWindow;
	}

	/**
	 * Get the currently used docking port.
	 * <p>
	 * For further information please refer to {@link DockingPort}.
	 *
	 * @return the dockingPort.
	 */
	public DockingPort getDockingPort() {
		return dockingPort;
	}

	/**
	 * Create the docking port with the documentation, problems and consoles tabs.
	 */
	private void initialize() {
		dockingPort = new DockingPort(dockingWindow);
		dockingPort.setMinimizable(true);

		// The tab titles must match the constants that getTextComponent, save and restore compare
		// against. A different title makes those lookups miss.
		dockingPort.add(new Dockable(CommonIcons.getInstance().getIconDocumentation(), TAB_DOCUMENTATION,
				new JScrollPane(getDocumentationView())));

		dockingPort.add(new Dockable(CommonIcons.getInstance().getIconProblems(), TAB_PROBLEMS,
				new JScrollPane(getProblemsView())));

		dockingPort.add(consoleSet);

		DockableConsole console = consoleSet.getSelectedConsole();
		// Switches to the consoles tab only when the selected console already holds text.
		if (console != null && String.valueOf(console.getContent()).length() > 0) {
			selectConsolesView();
		}
	}

	/**
	 * Get the documentation view.
	 *
	 * @return all documentation view, never <code>null</code>.
	 */
	public JTextComponent getDocumentationView() {
		if (documentationView == null) {
			documentationView = new DnDTextArea();

			SwingUtil.addTextListener(documentationView,
					new DefaultTextComponentListener(getDockingWindow().getTextualViewManager(), this, true));
		}
		return documentationView;
	}

	/**
	 * Set the documentation text.
	 *
	 * @param documentation the to display.
	 */
	public void setDocumentation(String documentation) {
		// null shows a placeholder and leaves the view disabled and read-only. The caret goes to 0
		// so the top is shown.
		getDocumentationView().setText(documentation != null ? documentation : "no documentation");
		getDocumentationView().setCaretPosition(0);
		getDocumentationView().setEnabled(documentation != null);
		getDocumentationView().setEditable(documentation != null);
	}

	/**
	 * Get the problems view.
	 *
	 * @return the problemsView.
	 */
	public JTextComponent getProblemsView() {
		if (problemsView == null) {
			problemsView = SwingUtil.createJEditorPane("");

			SwingUtil.addTextListener(problemsView,
					new DefaultTextComponentListener(getDockingWindow().getTextualViewManager(), this));

			problemsView.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						// With no provider set, which is the default, activated links are ignored.
						if (problemsProvider != null) {
							problemsProvider.openLink(e.getDescription());
						}
					}
				}
			});
		}
		return problemsView;
	}

	/**
	 * Set the problems provider, default is <code>null</code>.
	 *
	 * @param problemsProvider the problems provider to use for hyperlink
	 *        events.
	 */
	public void setProblems(HTMLMessageProvider problemsProvider) {
		this.problemsProvider = problemsProvider;

		// Existing content is dropped by installing a new empty HTML document before the text is
		// set.
		if (getProblemsView().getDocument().getLength() > 0) {
			getProblemsView().setDocument(new HTMLEditorKit().createDefaultDocument());
		}

		getProblemsView()
				.setText(problemsProvider != null ? problemsProvider.getMessage()
						: new HTMLPlainMessageProvider("no problems").getMessage());
		getProblemsView().setCaretPosition(0);
		// The view is enabled only while a provider is set.
		getProblemsView().setEnabled(problemsProvider != null);

	}

	/**
	 * Get the used dockable console set.
	 *
	 * @return the consoleSet.
	 */
	public DockableConsoleSet getConsoleSet() {
		return consoleSet;
	}

	@Override
	public String getPrintableHeader() {
		return getTextualViewName();
	}

	@Override
	public String getPrintableText() {
		return getTextComponent().getText();
	}

	@Override
	public String getTextualViewName() {
		return getDockingPort().getSelectedDockable().getTitle();
	}

	@Override
	public JTextComponent getTextComponent() {
		Dockable dockable = getDockingPort().getSelectedDockable();
		if (dockable.getTitle().equals(TAB_DOCUMENTATION)) {
			return getDocumentationView();
		}
		else if (dockable.getTitle().equals(TAB_PROBLEMS)) {
			return getProblemsView();
		}
		else if (dockable.getTitle().equals(TAB_CONSOLES)) {
			// Needs a selected console; getSelectedConsole returns null when the set has none.
			return getConsoleSet().getSelectedConsole().getTextArea();
		}
		// null is returned for any other tab title.
		return null;
	}

	@Override
	public boolean save(SaveScope saveScope) {
		if (getDockingPort().getSelectedDockable().getTitle().equals(TAB_DOCUMENTATION)) {
			return saveDocumentation(saveScope);
		}
		// Other tabs report success without saving anything.
		return true;
	}

	/**
	 * Save the documentation value.
	 *
	 * @param saveScope the scope to use.
	 *
	 * @return <code>true</code> on success, <code>false</code> otherwise.
	 */
	protected abstract boolean saveDocumentation(SaveScope saveScope);

	@Override
	public void restore() {
		if (getDockingPort().getSelectedDockable().getTitle().equals(TAB_DOCUMENTATION)) {
			restoreDocumentation();
		}
	}

	/**
	 * Restore the content of the documentation.
	 * <p>
	 * Make sure {@link #getDocumentationView()} is correctly set.
	 */
	protected abstract void restoreDocumentation();

	/**
	 * Fire the documentation as selected view.
	 */
	public void selectDocumentatonView() {
		getDockingPort().setSelectedDockable(TAB_DOCUMENTATION);
	}

	/**
	 * Fire the problems as selected view.
	 */
	public void selectProblemsView() {
		getDockingPort().setSelectedDockable(TAB_PROBLEMS);
	}

	/**
	 * Fire the consoles as selected view.
	 */
	public void selectConsolesView() {
		getDockingPort().setSelectedDockable(TAB_CONSOLES);
	}

	@Override
	public void storeTextPositions() {

	}

	@Override
	public void restoreTextPositions() {

	}

	@Override
	public void addHighlightToTextSelection() {
		MemoryPositionsManager.getInstance().addDefaultHighlightToTextSelection(this);
	}

	@Override
	public void removeHighlightOfTextSelection() {
		MemoryPositionsManager.getInstance().removeHighlightOfTextSelection(this);
	}
}
