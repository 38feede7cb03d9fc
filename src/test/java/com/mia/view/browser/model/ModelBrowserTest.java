/*
 * Swing tests of the model browser on the library sample model: the class view, the instance tree,
 * the property tabs, the contributed tab and link, refreshing and reloading, switching models, a
 * profiled model and Ctrl-click selection. Each test builds browsers through
 * ModelBrowserFixture.show, which installs the fixture's contributions first. It then drives and
 * reads the components only through SwingSupport's run and edt helpers. Each test gets its own
 * metamodel from the field initializer, and close disposes every window after each test.
 */
package com.mia.view.browser.model;

import static com.mia.view.SwingSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mia.example.Example;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.modisco.internal.ProfiledMetaclassInstances;
import com.mia.resource.internal.MiaResourceImpl;

public class ModelBrowserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new instance per test, so each test loads the metamodel into a new repository;
	 * models are loaded against this same definition, which is why the EClass objects from type
	 * compare equal to those the browser selects.
	 */
	private final MetamodelDefinition metamodel = ModelBrowserFixture.metamodel();

	@After
	public void close() throws Exception {
		disposeAll();
	}

	private EClass type(String name) throws Exception {
		return metamodel.getMetaObject(name);
	}

	/**
	 * A browser on the model, showing the instances of the class.
	 */
	private ModelBrowser browse(MiaResourceImpl model, String type) throws Exception {
		ModelBrowser browser = ModelBrowserFixture.show(model);
		// The class is selected only after show has built the browser, so the object view lists
		// that class's instances under its "Instances" root.
		run(() -> browser.getRefClassView().setSelectedMetaObject(type(type)));
		return browser;
	}

	/**
	 * The item of that text in the menu or in its View submenu.
	 */
	private static JMenuItem item(JPopupMenu menu, String text) {
		// Looks first among the menu's own items; when the text is absent and the menu holds a
		// JMenu, the search recurses into that submenu's popup, so "Show transient links" is found
		// even when it sits under View. It returns null when neither holds it.
		JMenuItem item = find(menu, JMenuItem.class, i -> text.equals(i.getText()));
		JMenu view = find(menu, JMenu.class, m -> true);
		return item != null || view == null ? item : item(view.getPopupMenu(), text);
	}

	@Test
	public void browsesClassesInstancesLinksAndAttributes() throws Exception {
		ModelBrowser browser = ModelBrowserFixture.show(Example.loadModel(metamodel, ModelBrowserFixture.XMI));
		RefClassView classes = browser.getRefClassView();
		ObjectView objects = browser.getObjectView();
		// Package rows ("library", "people") sit among the classes, and each class row carries its
		// instance count, such as three books.
		assertEquals(asList("library", "Book (3)", "Library (1)", "Model (1)", "people", "Writer (3)"), edt(() -> rows(classes)));
		run(() -> classes.setSelectedMetaObject(type("Book")));
		assertEquals(asList("Instances", "Leaves of Grass", "Nature", "Moby-Dick"), edt(() -> rows(objects)));
		// the first book's boolean, enum and many-valued attributes
		RefAttributeView attributes = browser.getPropertyView().getAttributeView();
		assertTrue(edt(() -> find(attributes, JCheckBox.class, c -> true).isSelected()));
		assertEquals("Poetry", edt(() -> find(attributes, JComboBox.class, c -> true).getSelectedItem()));
		assertEquals(2, (int) edt(() -> find(attributes, JList.class, c -> true).getModel().getSize()));
		// Browse on the link to the second book's author
		run(() -> {
			// Rows before expanding: 0 Instances, 1 Leaves of Grass, 2 Nature, 3 Moby-Dick;
			// expanding Nature pushes its first link, "authors (1)", into row 3.
			objects.expandRow(2);
			objects.setSelectionRow(3);
		});
		assertEquals("authors (1)", edt(() -> rows(objects).get(3)));
		// Browse follows the selected link: the class view jumps to Writer and the tree selects
		// the writer that link points to.
		run(() -> item(objects.getMenuPopup(), "Browse").doClick());
		assertEquals(type("Writer"), edt(classes::getSelectedMetaObject));
		assertEquals("Ralph Waldo Emerson", edt(() -> MiaEcoreUtil.toString(objects.getSelectedInstance())));
		// a multi-line text
		run(() -> classes.setSelectedMetaObject(type("Library")));
		assertEquals("The library of the city,\nopen every day but Sunday.",
				edt(() -> find(attributes, JTextArea.class, c -> true).getText()));
		// the view settings carried to another browser
		run(() -> {
			// Both settings are changed on the first browser only; the second browser must get
			// them through getUIProperties and restore, which drops the package rows and turns
			// sorting on.
			classes.setShowPackages(false);
			objects.setSortInstances(true);
		});
		ModelBrowser other = ModelBrowserFixture.show(browser.getModel());
		run(() -> other.restore(browser.getUIProperties()));
		assertEquals(asList("Book (3)", "Library (1)", "Model (1)", "Writer (3)"), edt(() -> rows(other.getRefClassView())));
		assertTrue(other.getObjectView().isSortInstances());
	}

	@Test
	public void contributionsAddAPropertyTabAndALinkNode() throws Exception {
		ModelBrowser browser = browse(Example.loadModel(metamodel, ModelBrowserFixture.XMI), "Book");
		// Tab index 1 holds ExtraTab, whose isNeeded accepts any non-null object, so a selected
		// book gets it.
		assertEquals("Extra", edt(() -> browser.getPropertyView().getTitleAt(1)));
		ObjectView objects = browser.getObjectView();
		// Expanding Leaves of Grass shows authors, library and two "container (1)" nodes, one per
		// ContainerLink entry in the fixture's extension; expanding row 4, the first of them,
		// shows City Library, which holds the book.
		run(() -> objects.expandRow(1));
		run(() -> objects.expandRow(4));
		assertEquals(asList("Instances", "Leaves of Grass", "authors (1)", "library (1)", "container (1)", "City Library",
				"container (1)", "Nature", "Moby-Dick"), edt(() -> rows(objects)));
		// Hiding transient links removes the container nodes and leaves the tree collapsed, so
		// Leaves of Grass is expanded again before checking.
		run(() -> item(objects.getMenuPopup(), "Show transient links").doClick());
		run(() -> objects.expandRow(1));
		assertEquals(asList("Instances", "Leaves of Grass", "authors (1)", "library (1)", "Nature", "Moby-Dick"),
				edt(() -> rows(objects)));
	}

	@Test
	public void refreshViewAndAReloadShowTheModelAsItIsNow() throws Exception {
		// The sample is copied to a temporary file so the test can rewrite it without changing
		// example/library.xmi.
		File xmi = folder.newFile("library.xmi");
		Files.write(xmi.toPath(), Files.readAllBytes(ModelBrowserFixture.XMI.toPath()));
		MiaResourceImpl model = Example.loadModel(metamodel, xmi);
		ObjectView objects = browse(model, "Book").getObjectView();
		// Walden is added only in memory, to the library's books; Refresh View then rebuilds the
		// tree from the model, and the new book appears after the existing three.
		run(() -> {
			EObject library = model.getAllInstancesOfClass(type("Library")).get(0);
			EObject book = EcoreUtil.create(type("Book"));
			book.eSet(type("Book").getEStructuralFeature("name"), "Walden");
			((List<EObject>) library.eGet(type("Library").getEStructuralFeature("books"))).add(book);
			item(objects.getMenuPopup(), "Refresh View").doClick();
		});
		assertEquals(asList("Instances", "Leaves of Grass", "Nature", "Moby-Dick", "Walden"), edt(() -> rows(objects)));
		// the file changed: the reload a frame runs when it gets the focus back
		String text = new String(Files.readAllBytes(xmi.toPath()), StandardCharsets.UTF_8);
		Files.write(xmi.toPath(), text.replace("Moby-Dick", "Typee").getBytes(StandardCharsets.UTF_8));
		// The modification time is moved 10000 ms ahead so the rewritten file reads as newer than
		// the loaded one when refreshIfChanged checks it.
		xmi.setLastModified(xmi.lastModified() + 10000);
		run(model::refreshIfChanged);
		// The reload rebuilds from the file: Moby-Dick is now Typee, and Walden, which was never
		// saved, is gone.
		assertEquals(asList("Instances", "Leaves of Grass", "Nature", "Typee"), edt(() -> rows(objects)));
	}

	@Test
	public void anotherModelShowsItsOwnInstancesOfTheSelectedClass() throws Exception {
		MiaResourceImpl first = Example.loadModel(metamodel, ModelBrowserFixture.XMI);
		ModelBrowser browser = browse(first, "Book");
		MiaResourceImpl other = Example.loadModel(metamodel, ModelBrowserFixture.XMI);
		// The second model is a separate load of the same file, so its books are different
		// objects; the root's children must be exactly those, in the order getAllInstancesOfClass
		// gives, while Book stays selected.
		run(() -> browser.setModel(other));
		assertEquals(type("Book"), edt(browser.getRefClassView()::getSelectedMetaObject));
		assertEquals(other.getAllInstancesOfClass(type("Book")), edt(() -> {
			List<Object> shown = new ArrayList<Object>();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) browser.getObjectView().getModel().getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				shown.add(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject());
			}
			return shown;
		}));
		// the composite browser takes another model, and none
		CompositeModelBrowser composite = edt(() -> new CompositeModelBrowser(first));
		run(() -> composite.setModel(other));
		assertSame(other, composite.getModel());
		run(() -> composite.setModel(null));
		assertNull(composite.getModel());
	}

	@Test
	public void aProfiledModelListsTheProfilesClassesAlphabetically() throws Exception {
		MiaResourceImpl model = Example.loadModel(metamodel, ModelBrowserFixture.XMI);
		List<EObject> books = model.getAllInstancesOfClass(type("Book"));
		// The adapter on the resource reports Book as the only metaclass and the first two books
		// as its instances, and the browser lists from it: one row, "Book (2)", with the Packages
		// item disabled and unchecked.
		model.eAdapters().add(new ProfiledMetaclassInstances() {
			public List<EObject> getInstances(EClass eClass, boolean includeSubclasses) {
				return eClass == books.get(0).eClass() ? books.subList(0, 2) : Collections.<EObject>emptyList();
			}

			public List<EClassifier> getAllMetaObjects() {
				return Collections.<EClassifier>singletonList(books.get(0).eClass());
			}
		});
		ModelBrowser browser = ModelBrowserFixture.show(model);
		RefClassView classes = browser.getRefClassView();
		JMenuItem packages = item(classes.getMenuPopup(), "Packages");
		assertEquals(asList("Book (2)"), edt(() -> rows(classes)));
		assertFalse(packages.isEnabled() || packages.isSelected());
		// settings of a browser showing packages leave it so
		ModelBrowser plain = ModelBrowserFixture.show(Example.loadModel(metamodel, ModelBrowserFixture.XMI));
		// The plain browser's settings show packages, yet restoring them onto the profiled browser
		// keeps the single class row.
		run(() -> browser.restore(plain.getUIProperties()));
		assertEquals(asList("Book (2)"), edt(() -> rows(classes)));
	}

	@Test
	public void ctrlClickingAnInstanceAgainDropsItFromTheExtendedSelection() throws Exception {
		MiaResourceImpl model = Example.loadModel(metamodel, ModelBrowserFixture.XMI);
		ObjectView objects = browse(model, "Book").getObjectView();
		List<EObject> books = model.getAllInstancesOfClass(type("Book"));
		// browse leaves the first book selected; Ctrl-clicking row 2 (Nature) adds it, so the
		// extended selection holds the first two books, and a second Ctrl-click on it removes only
		// Nature.
		ctrlClick(objects, 2);
		assertEquals(new HashSet<EObject>(books.subList(0, 2)), new HashSet<EObject>(objects.getExtendedSelection()));
		ctrlClick(objects, 2);
		assertEquals(Collections.singleton(books.get(0)), new HashSet<EObject>(objects.getExtendedSelection()));
	}

	private static void ctrlClick(ObjectView tree, int row) throws Exception {
		run(() -> {
			// Press and release carry Ctrl and button 1 and are dispatched straight to the tree at
			// a point 5 px into the row and halfway down its height.
			Rectangle bounds = tree.getRowBounds(row);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(),
						InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, bounds.x + 5, bounds.y + bounds.height / 2, 1,
						false, MouseEvent.BUTTON1));
			}
		});
	}
}
