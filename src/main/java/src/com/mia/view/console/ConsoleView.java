/*
 * Builds a docking port with documentation, problems and console tabs and serves as a textual view
 * whose text, header, save and restore follow the selected tab. The constructor builds the port
 * before attaching itself to the console set, so console text areas get listeners that refer back
 * to this view. The documentation and problems components are created on first access and reused
 * afterwards. Subclasses decide how documentation is saved and restored.
 */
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
 * A docking port with documentation, problems and consoles tabs.
 */
public abstract class ConsoleView implements TextualView
{
	/**
	 * These titles are also keys: getTextComponent, save and restore compare the selected
	 * dockable's title with them, and the select methods pass them to the port.
	 */
	public static final String TAB_DOCUMENTATION = "Documentation";
	public static final String TAB_PROBLEMS = "Problems";
	public static final String TAB_CONSOLES = "Consoles";

	private DockingWindow window;
	private DockingPort dockingPort;
	private JTextComponent documentationView;
	private JEditorPane problemsView;
	private HTMLMessageProvider problems;
	private DockableConsoleSet consoleSet;

	public ConsoleView(DockingWindow documents, DockableConsoleSet consoles)
	{
		this.window = documents;
		this.consoleSet = consoles;
		// Order matters: the port and the lazily built views must exist before attachConsoleView
		// adds listeners to the existing consoles.
		setUpDockingPort();
		consoleSet.attachConsoleView(this);
	}

	public DockingWindow getDockingWindow()
	{
		return window;
	}

	public DockingPort getDockingPort()
	{
		return dockingPort;
	}

	private void setUpDockingPort()
	{
		dockingPort = new DockingPort(window);
		dockingPort.setMinimizable(true);
		dockingPort.add(new Dockable(CommonIcons.getInstance().getIconDocumentation(), TAB_DOCUMENTATION,
			new JScrollPane(getDocumentationView())));
		dockingPort.add(new Dockable(CommonIcons.getInstance().getIconProblems(), TAB_PROBLEMS, new JScrollPane(
			getProblemsView())));
		dockingPort.add(consoleSet);

		DockableConsole current = consoleSet.getSelectedConsole();
		// Opens on the consoles tab only when the selected console already holds text.
		if ((current != null) && (String.valueOf(current.getContent()).length() > 0)) selectConsolesView();
	}

	public JTextComponent getDocumentationView()
	{
		// Built on first use; the listener needs the docking window's textual view manager, so
		// window must already be set.
		if (documentationView == null)
		{
			documentationView = new DnDTextArea();
			SwingUtil.addTextListener(documentationView, new DefaultTextComponentListener(getDockingWindow()
				.getTextualViewManager(), this, true));
		}
		return documentationView;
	}

	public void setDocumentation(String documentation)
	{
		// Null documentation shows a placeholder and turns the area both disabled and read-only.
		getDocumentationView().setText(documentation != null ? documentation : "no documentation");
		// Caret back to 0 so the view shows the start of the text.
		getDocumentationView().setCaretPosition(0);
		getDocumentationView().setEnabled(documentation != null);
		getDocumentationView().setEditable(documentation != null);
	}

	public JTextComponent getProblemsView()
	{
		if (problemsView == null)
		{
			problemsView = SwingUtil.createJEditorPane("");

			SwingUtil.addTextListener(problemsView, new DefaultTextComponentListener(getDockingWindow()
				.getTextualViewManager(), this));

			problemsView.addHyperlinkListener(new HyperlinkListener()
			{
				public void hyperlinkUpdate(HyperlinkEvent e)
				{
					// Only activated links are forwarded, and only while a provider is set, which
					// receives the link description.
					if ((e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) && (problems != null))
						problems.openLink(e.getDescription());
				}
			});
		}
		return problemsView;
	}

	public void setProblems(HTMLMessageProvider problems)
	{
		this.problems = problems;
		// A non-empty document is swapped for a fresh HTML document before setText, so the new
		// message does not go into the old one.
		if (getProblemsView().getDocument().getLength() > 0)
			getProblemsView().setDocument((new HTMLEditorKit()).createDefaultDocument());

		getProblemsView().setText(
			problems != null ? problems.getMessage() : (new HTMLPlainMessageProvider("no problems")).getMessage());
		getProblemsView().setCaretPosition(0);
		getProblemsView().setEnabled(problems != null);
	}

	public DockableConsoleSet getConsoleSet()
	{
		return consoleSet;
	}

	/**
	 * @see TextualView#getPrintableHeader()
	 */
	public String getPrintableHeader()
	{
		return getTextualViewName();
	}

	/**
	 * @see TextualView#getPrintableText()
	 */
	public String getPrintableText()
	{
		return getTextComponent().getText();
	}

	public String getTextualViewName()
	{
		// The view name is the title of the selected tab, which also serves as the printable
		// header.
		return getDockingPort().getSelectedDockable().getTitle();
	}

	public JTextComponent getTextComponent()
	{
		// Maps the selected tab title to its component; for consoles it is the selected console's
		// text area, which throws if none is selected, and an unknown title yields null.
		Dockable current = getDockingPort().getSelectedDockable();
		if (current.getTitle().equals(ConsoleView.TAB_DOCUMENTATION))
		{
			return getDocumentationView();
		}
		else if (current.getTitle().equals(ConsoleView.TAB_PROBLEMS))
		{
			return getProblemsView();
		}
		else if (current.getTitle().equals(ConsoleView.TAB_CONSOLES))
		{
			return getConsoleSet().getSelectedConsole().getTextArea();
		}
		return null;
	}

	public boolean save(SaveScope saveScope)
	{
		// Only the documentation tab is saved; on any other tab this reports success without doing
		// anything.
		Dockable current = getDockingPort().getSelectedDockable();
		if (current.getTitle().equals(ConsoleView.TAB_DOCUMENTATION)) return saveDocumentation(saveScope);
		return true;
	}

	protected abstract boolean saveDocumentation(SaveScope saveScope);

	public void restore()
	{
		Dockable current = getDockingPort().getSelectedDockable();
		// As with save, only the documentation tab is restored.
		if (current.getTitle().equals(ConsoleView.TAB_DOCUMENTATION)) restoreDocumentation();
	}

	protected abstract void restoreDocumentation();

	public void selectDocumentatonView()
	{
		getDockingPort().setSelectedDockable(TAB_DOCUMENTATION);
	}

	public void selectProblemsView()
	{
		getDockingPort().setSelectedDockable(TAB_PROBLEMS);
	}

	public void selectConsolesView()
	{
		getDockingPort().setSelectedDockable(TAB_CONSOLES);
	}

	/**
	 * Does nothing.
	 */
	public void storeTextPositions()
	{}

	/**
	 * Does nothing.
	 */
	public void restoreTextPositions()
	{}

	public void addHighlightToTextSelection()
	{
		// Delegates to the shared positions manager, passing this view.
		TextualView.MemoryPositionsManager.getInstance().addDefaultHighlightToTextSelection(this);
	}

	public void removeHighlightOfTextSelection()
	{
		TextualView.MemoryPositionsManager.getInstance().removeHighlightOfTextSelection(this);
	}
}
