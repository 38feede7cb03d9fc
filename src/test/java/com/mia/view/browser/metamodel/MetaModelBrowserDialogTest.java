/*
 * Opens the metamodel browser over the example library metamodel and drives it as a user would:
 * tabs and combo box, the type and link trees, the Properties and Diagram views, Find and the
 * popup menus' Declarations of and References to, history, Home and Copy. Tests that touch only
 * components run whole on the event thread inside run, dispatching mouse and key events straight
 * to the trees. Tests whose action opens a modal result list start that action with invokeLater
 * through choose and wait from the test thread. The helpers look elements up by name in the
 * repository and read tree rows, menu items and table cells.
 */
package com.mia.view.browser.metamodel;

import static com.mia.view.SwingSupport.edt;
import static com.mia.view.SwingSupport.run;
import static com.mia.view.SwingSupport.showing;
import static com.mia.view.SwingSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.DefaultMutableTreeNode;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.mia.example.Example;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.view.SwingSupport;

/**
 * The metamodel browser, as a user drives it, over the example's library
 * metamodel, which uses the core metamodel.
 */
public class MetaModelBrowserDialogTest {

	/**
	 * Filled anew before each test; metamodel, eClass and feature look names up in it.
	 */
	private MetamodelRepository repository;
	/**
	 * Created and shown on the event thread before each test and disposed after it; view reads its
	 * selected tab.
	 */
	private MetaModelBrowserDialog browser;

	@Before
	public void openBrowser() throws Exception {
		repository = new MetamodelRepository();
		// The relative path resolves against the working directory the tests run in.
		Example.loadMetamodel(repository, new File("example/library.ecore"));
		run(() -> {
			browser = new MetaModelBrowserDialog(null, repository, new Example.Preferences());
			browser.setVisible(true);
		});
	}

	@After
	public void closeBrowser() throws Exception {
		run(() -> {
			// Any popup a test left open is cleared from the menu selection manager before the
			// window goes, so it does not linger in the selection path for the next test.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			browser.dispose();
		});
	}

	/** A tab and a combo item per metamodel, kept in step; an element asked for is revealed. */
	@Test
	public void windowHasATabPerMetamodelAndRevealsElements() throws Exception {
		run(() -> {
			JTabbedPane tabs = find(browser, JTabbedPane.class);
			assertEquals(Arrays.asList("core", "library"), Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1)));
			assertEquals(Arrays.asList(metamodel("core"), metamodel("library")),
					Arrays.asList(browser.getComboBox().getItemAt(0), browser.getComboBox().getItemAt(1)));
			assertEquals(2, tabs.getTabCount());
			assertEquals(2, browser.getComboBox().getItemCount());
			// Choosing in the combo box switches the tab, and selecting a tab switches the combo
			// box, so the two stay in step both ways.
			browser.getComboBox().setSelectedItem(metamodel("library"));
			assertSame(metamodel("library"), view().getMetaModelDefinition());
			tabs.setSelectedIndex(0);
			assertSame(metamodel("core"), browser.getComboBox().getSelectedItem());
			// Selecting a class switches to its metamodel's tab and selects the class in that
			// tab's type tree.
			browser.setSelectedMetaObject(metamodel("library"), eClass("library", "Writer"));
			assertSame(metamodel("library"), browser.getSelectedMetaModelDefinition());
			assertSame(eClass("library", "Writer"), view().getTypeView().getSelectedModelElement());
			// showElement on the first enumeration, BookCategory, reveals and selects it in the
			// type tree.
			browser.showElement(metamodel("library").getEnumerations().get(0), metamodel("library"));
			assertEquals("BookCategory", view().getTypeView().getSelectedModelElement().getName());
		});
	}

	/** Types, enumerations and used metamodels; parents and links with a View toggle; double-click and Enter go to a link's type. */
	@Test
	public void browsesTypesAndLinksAndGoesToALinksType() throws Exception {
		run(() -> {
			browser.setSelectedMetaModel(metamodel("library"));
			// Rows are read with every node expanded, so package rows such as library and people
			// appear above the types they hold.
			assertEquals(Arrays.asList("Types", "library", "Book", "Library", "Model", "people", "Writer", "Enumerations",
					"library", "BookCategory", "Used Metamodels", "core"), rows(view().getTypeView()));
			// A single click on Book fills the link tree with its parents, children and links.
			mouse(view().getTypeView(), eClass("library", "Book"), 1, false);
			assertEquals(Arrays.asList("Parents", "NamedElement", "Children", "Links", "authors", "available", "category",
					"description", "library", "name", "pages", "tags"), rows(view().getLinkView()));
			// Turning show-all off removes description and name, the two links that come from the
			// parent NamedElement.
			view().setShowAllLinks(false);
			assertEquals(Arrays.asList("Parents", "NamedElement", "Children", "Links", "authors", "available", "category",
					"library", "pages", "tags"), rows(view().getLinkView()));
			mouse(view().getLinkView(), feature("Book", "authors"), 1, false);
			// Enter on the selected authors link goes to its type, Writer.
			view().getLinkView().dispatchEvent(new KeyEvent(view().getLinkView(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			assertSame(eClass("library", "Writer"), view().getTypeView().getSelectedModelElement());
			// A double-click on the parent NamedElement switches to the core metamodel and selects
			// it there.
			mouse(view().getLinkView(), eClass("core", "NamedElement"), 2, false);
			assertSame(metamodel("core"), browser.getSelectedMetaModelDefinition());
			assertSame(eClass("core", "NamedElement"), view().getTypeView().getSelectedModelElement());
		});
	}

	/** An attribute and a reference with an opposite show their rows and a styled diagram whose links navigate. */
	@Test
	public void featureShowsPropertiesAndDiagram() throws Exception {
		run(() -> {
			browser.setSelectedMetaObject(metamodel("library"), eClass("library", "Book"));
			mouse(view().getLinkView(), feature("Book", "category"), 1, false);
			// The category attribute shows only name and type rows, while the authors reference
			// below also shows owner, multiplicity and inverse.
			assertEquals(Arrays.asList("name=category", "type=BookCategory"), properties());
			// The diagram must name Book, a picture, category, a second picture and BookCategory,
			// in that order.
			assertDiagram("Book", "composite.gif", "category", "directional.gif", "BookCategory");
			mouse(view().getLinkView(), feature("Book", "authors"), 1, false);
			assertEquals(Arrays.asList("name=authors", "owner=Book", "type=Writer", "multiplicity=*", "inverse=books"), properties());
			assertDiagram("Book", "none.gif", "books", "authors", "none.gif", "Writer");
			// Following the meta2 link of the authors diagram goes to Writer.
			follow("meta2");
			assertSame(eClass("library", "Writer"), view().getTypeView().getSelectedModelElement());
		});
	}

	/** Find with a wildcard and References to list their results, and the chosen one is browsed to. */
	@Test
	public void findAndReferencesBrowseToTheChosenResult() throws Exception {
		run(() -> browser.setSelectedMetaModel(metamodel("library")));
		// The search field is the first JTextField found in the toolbar.
		JTextField field = edt(() -> find(view().getToolBar(), JTextField.class));
		// As the four results below show, * matches any run of characters and ? one character, so
		// "*o?k*" finds Book, BookCategory and the two books references but not Library, Model or
		// Writer.
		run(() -> field.setText("*o?k*"));
		Object category = metamodel("library").getEnumerations().get(0);
		assertEquals(Arrays.asList(eClass("library", "Book"), category, feature("Library", "books"), feature("Writer", "books")),
				choose(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n')), category));
		// Choosing the enumeration and pressing OK goes to it in the type tree; the selection is
		// polled rather than checked once.
		waitFor(() -> view().getTypeView().getSelectedModelElement() == category);
		run(() -> browser.setSelectedMetaObject(metamodel("library"), eClass("library", "Book")));
		// The References to submenu holds an item for the type of the tags link, EString...,
		// reached by its text.
		JMenuItem references = edt(() -> item(popup(view().getLinkView(), feature("Book", "tags")), "References to", "EString..."));
		EStructuralFeature description = eClass("core", "NamedElement").getEStructuralFeature("description");
		// Three features are listed, Book's tags and NamedElement's description and name, and
		// choosing description selects it in the link tree.
		assertEquals(Arrays.asList(feature("Book", "tags"), description, eClass("core", "NamedElement").getEStructuralFeature("name")),
				choose(references::doClick, description));
		waitFor(() -> view().getLinkView().getSelectedModelElement() == description);
	}

	/** Back and forward replay the selections, Home goes to Model, Ctrl+C copies the name. */
	@Test
	public void historyHomeAndCopy() throws Exception {
		run(() -> {
			browser.setSelectedMetaModel(metamodel("library"));
			// Back, forward and home are taken by position as the first three toolbar components.
			AbstractButton back = (AbstractButton) view().getToolBar().getComponent(0);
			AbstractButton forward = (AbstractButton) view().getToolBar().getComponent(1);
			AbstractButton home = (AbstractButton) view().getToolBar().getComponent(2);
			mouse(view().getTypeView(), eClass("library", "Book"), 1, false);
			mouse(view().getLinkView(), feature("Book", "authors"), 1, false);
			// The double-click on authors navigates on, so the first back returns to Book with
			// authors selected and the second to Model, where setSelectedMetaModel left the type
			// tree.
			mouse(view().getLinkView(), feature("Book", "authors"), 2, false);
			back.doClick();
			assertEquals(Arrays.asList(eClass("library", "Book"), feature("Book", "authors")), selection());
			back.doClick();
			assertSame(eClass("library", "Model"), view().getTypeView().getSelectedModelElement());
			forward.doClick();
			assertEquals(Arrays.asList(eClass("library", "Book"), feature("Book", "authors")), selection());
			home.doClick();
			assertSame(eClass("library", "Model"), view().getTypeView().getSelectedModelElement());
			mouse(view().getLinkView(), feature("Model", "writers"), 1, false);
			// Ctrl+C with writers selected copies its name; the clipboard is read after run
			// returns.
			view().getLinkView().dispatchEvent(new KeyEvent(view().getLinkView(), KeyEvent.KEY_PRESSED, 0,
					InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c'));
		});
		assertEquals("writers", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	/** Gap (a): a result chosen from Declarations of is browsed to (the single-selection list was meant). */
	@Test
	public void declarationsOfBrowseToTheChosenDeclaration() throws Exception {
		run(() -> browser.setSelectedMetaModel(metamodel("library")));
		JMenuItem declarations = edt(() -> item(popup(view().getTypeView(), eClass("library", "Library")), "Declarations of", "Library"));
		// Declarations of Library lists Book's library reference, the Library class and the
		// package that holds Book.
		assertEquals(Arrays.asList(feature("Book", "library"), eClass("library", "Library"), eClass("library", "Book").getEPackage()),
				choose(declarations::doClick, feature("Book", "library")));
		waitFor(() -> view().getLinkView().getSelectedModelElement() == feature("Book", "library"));
		// Choosing the reference also selects its owner, Book, in the type tree.
		run(() -> assertSame(eClass("library", "Book"), view().getTypeView().getSelectedModelElement()));
	}

	/** Gap (b): going to a feature, here by a diagram's role link, selects it in the link, Properties and Diagram views. */
	@Test
	public void goingToAFeatureSelectsTheFeature() throws Exception {
		run(() -> {
			// Selecting a feature directly selects its row in the link tree of its metamodel's
			// tab.
			browser.setSelectedMetaObject(metamodel("library"), feature("Book", "authors"));
			assertSame(feature("Book", "authors"), view().getLinkView().getSelectedModelElement());
			// The role1 link of the authors diagram goes to the opposite end, Writer's books.
			follow("role1");
			assertSame(eClass("library", "Writer"), view().getTypeView().getSelectedModelElement());
			assertSame(feature("Writer", "books"), view().getLinkView().getSelectedModelElement());
			assertEquals(Arrays.asList("name=books", "owner=Writer", "type=Book", "multiplicity=*", "inverse=authors"), properties());
			assertDiagram("Writer", "authors", "books", "Book");
		});
	}

	/** Gap (c): a right-click, whose trigger comes on the press under X11, opens each tree's menu, and its View items act. */
	@Test
	public void rightClickOpensTheTreeMenus() throws Exception {
		run(() -> {
			browser.setSelectedMetaModel(metamodel("library"));
			JPopupMenu typeMenu = popup(view().getTypeView(), eClass("library", "Library"));
			// The type menu has five top items; its View submenu holds the sort choice used next.
			assertEquals(Arrays.asList("Copy", "Find...", "Declarations of", "References to", "View"), texts(typeMenu));
			assertSame(eClass("library", "Library"), view().getTypeView().getSelectedModelElement());
			// Alphabetic flattens the type tree: the library and people package rows go, and the
			// types sort by name right under Types.
			item(typeMenu, "View", "Alphabetic").doClick();
			assertEquals(Arrays.asList("Types", "Book", "Library", "Model", "Writer", "Enumerations", "BookCategory",
					"Used Metamodels", "core"), rows(view().getTypeView()));
			JPopupMenu linkMenu = popup(view().getLinkView(), feature("Library", "books"));
			assertEquals(Arrays.asList("Copy", "Browse", "Find...", "Declarations of", "References to", "View"), texts(linkMenu));
			// Inherited links show by default, so this click hides them and only Library's own
			// books link stays.
			item(linkMenu, "View", "Show inherited links").doClick();
			assertEquals(Arrays.asList("Parents", "NamedElement", "Children", "Links", "books"), rows(view().getLinkView()));
		});
	}

	/**
	 * Looks a metamodel up by name in the repository; an unknown name throws
	 * IllegalArgumentException carrying that name.
	 */
	private MetamodelDefinition metamodel(String name) {
		for (MetamodelDefinition metamodel : repository.getMetamodels()) {
			if (metamodel.getName().equals(name)) {
				return metamodel;
			}
		}
		throw new IllegalArgumentException(name);
	}

	private EClass eClass(String metamodel, String name) {
		// Any failure of getMetaObject is rethrown unchecked, so lambdas and helpers need not
		// declare it.
		try {
			return metamodel(metamodel).getMetaObject(name);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private EStructuralFeature feature(String className, String name) {
		// Features are always looked up on classes of the library metamodel; NamedElement's are
		// read through eClass("core", ...) instead.
		return eClass("library", className).getEStructuralFeature(name);
	}

	private MetaModelView view() {
		// The selected tab's component is the current metamodel's view.
		return (MetaModelView) find(browser, JTabbedPane.class).getSelectedComponent();
	}

	/** The type and link selected in the current view. */
	private List<ENamedElement> selection() {
		return Arrays.asList(view().getTypeView().getSelectedModelElement(), view().getLinkView().getSelectedModelElement());
	}

	/** The Properties rows as "property=value". */
	private List<String> properties() {
		JTable table = find(view().getPropertiesView(), JTable.class);
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Column 0 is skipped; columns 1 and 2 give the property and its value, as in
			// name=authors.
			rows.add(table.getValueAt(row, 1) + "=" + table.getValueAt(row, 2));
		}
		return rows;
	}

	/** Checks the diagram shows the texts in order, with its style sheet applied and its style and picture files present. */
	private void assertDiagram(String... texts) throws Exception {
		JEditorPane pane = find(view().getDiagramView(), JEditorPane.class);
		String html = pane.getText();
		int at = 0;
		for (String text : texts) {
			// Each text is searched from where the previous one was found, so the texts must
			// appear in order; the position is not moved past the match, so two equal texts in a
			// row can match the same place.
			at = html.indexOf(text, at);
			assertTrue(text + " in " + html, at >= 0);
		}
		// The style sheet must hold a table.meta rule that sets a background colour.
		assertNotNull(((HTMLDocument) pane.getDocument()).getStyleSheet().getRule("table.meta").getAttribute(CSS.Attribute.BACKGROUND_COLOR));
		// Every file: URL in a src, background or href attribute must name an existing file, and
		// at least three such URLs must be present.
		Matcher url = Pattern.compile("(?:src|background|href)=\"(file:[^\"]+)\"").matcher(html);
		int files = 0;
		for (; url.find(); files++) {
			assertTrue(url.group(1), new File(new URI(url.group(1))).isFile());
		}
		assertTrue(files >= 3);
	}

	/** Clicks a link of the diagram. */
	private void follow(String href) {
		JEditorPane pane = find(view().getDiagramView(), JEditorPane.class);
		// The event carries no URL, only the href as its description, so the link is identified by
		// that string alone.
		pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, href));
	}

	/** The names of the tree's rows once every row is expanded. */
	private static List<String> rows(JTree tree) {
		List<String> rows = new ArrayList<String>();
		// getRowCount is read anew on each pass, so rows revealed by expanding a row are visited
		// and expanded in the same loop.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
			Object user = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
			// Nodes that hold no named element, such as the Types heading, give their user
			// object's string.
			rows.add(user instanceof ENamedElement ? ((ENamedElement) user).getName() : String.valueOf(user));
		}
		return rows;
	}

	/** Presses and releases a button on the row of the object, as many times as clicks; a right press is the popup trigger. */
	private static void mouse(JTree tree, Object user, int clicks, boolean right) {
		Rectangle bounds = null;
		// The object must be on a visible row; with several such rows the last one wins. The point
		// is 5 pixels in and halfway down that row.
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject() == user) {
				bounds = tree.getRowBounds(row);
			}
		}
		int x = bounds.x + 5, y = bounds.y + bounds.height / 2;
		int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		// Each press carries the button mask and, for the right button, the popup trigger; the
		// release carries neither. The click count rises with each pair, so two clicks give a
		// double click.
		for (int count = 1; count <= clicks; count++) {
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask, x, y, count, right, button));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, count, false, button));
		}
	}

	/** Right-clicks the row of the object and returns the menu that opens; the menu is closed again. */
	private static JPopupMenu popup(JTree tree, Object user) {
		mouse(tree, user, 1, true);
		// The assertion fails if the press opened nothing; the menu is closed before it is
		// returned, so callers read its items while it is not showing.
		MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
		assertTrue("no popup menu", open.length > 0 && ((JPopupMenu) open[0]).isShowing());
		MenuSelectionManager.defaultManager().clearSelectedPath();
		return (JPopupMenu) open[0];
	}

	private static List<String> texts(JPopupMenu menu) {
		List<String> texts = new ArrayList<String>();
		for (MenuElement element : menu.getSubElements()) {
			// Every sub-element is cast to JMenuItem, which submenus pass as JMenu is one.
			texts.add(((JMenuItem) element).getText());
		}
		return texts;
	}

	/** The menu item reached through the texts of the menu's items and submenus. */
	private static JMenuItem item(JPopupMenu menu, String... path) {
		JMenuItem item = null;
		for (String text : path) {
			// Each text is matched among the menu's sub-elements, then among those of the last
			// item's popup; the last match wins. A later text found nowhere leaves the previous
			// item, which the assertion below catches.
			for (MenuElement element : (item == null ? menu : ((JMenu) item).getPopupMenu()).getSubElements()) {
				if (((JMenuItem) element).getText().equals(text)) {
					item = (JMenuItem) element;
				}
			}
		}
		assertEquals(path[path.length - 1], item.getText());
		return item;
	}

	/** Runs the action that opens the modal result list, chooses the element, presses OK and returns the listed elements. */
	private static List<Object> choose(Runnable open, Object choice) throws Exception {
		// The action opens a modal dialog, so it is posted to run later and the test thread waits
		// for the dialog to show.
		SwingUtilities.invokeLater(open);
		JDialog[] dialog = { showing(JDialog.class) };
		List<Object> listed = edt(() -> {
			JList<?> list = find(dialog[0], JList.class);
			assertNotNull("no result list in " + dialog[0].getTitle(), list);
			List<Object> elements = new ArrayList<Object>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				elements.add(list.getModel().getElementAt(i));
			}
			// The elements are read before the selection and the OK press, all in one call on the
			// event thread.
			list.setSelectedValue(choice, true);
			SwingSupport.find(dialog[0], JButton.class, b -> "OK".equals(b.getText())).doClick();
			return elements;
		});
		// Returns only once the dialog has closed.
		waitFor(() -> !dialog[0].isShowing());
		return listed;
	}

	private static <T extends Component> T find(Component root, Class<T> type) {
		// Accepts any component of the type.
		return SwingSupport.find(root, type, c -> true);
	}
}
