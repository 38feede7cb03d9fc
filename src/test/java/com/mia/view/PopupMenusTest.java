/*
 * Right-clicks three views, the model browser's object and class views and the context map
 * editor's table, and checks the texts of each popup menu's items. Each click is a single press
 * marked as the popup trigger. rightClick then polls the menu selection manager until that
 * component's own menu is showing and returns it for texts to read. The test also clicks Copy in
 * the class menu and reads the result back from the system clipboard.
 */
package com.mia.view;

import static com.mia.view.SwingSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Test;

import com.mia.core.context.MapEditor;
import com.mia.example.Example;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.view.browser.context.MapEditorView;
import com.mia.view.browser.model.ModelBrowser;
import com.mia.view.browser.model.ModelBrowserFixture;

public class PopupMenusTest {

	/**
	 * Disposes every window after each test, so a frame or menu left by one test cannot satisfy
	 * the waits of the next.
	 */
	@After
	public void close() throws Exception {
		disposeAll();
	}

	/**
	 * Presses the right button at the point as X11 does, where the press is the popup trigger, and
	 * returns the menu that opened.
	 */
	private static JPopupMenu rightClick(JComponent component, Rectangle at) throws Exception {
		run(() -> {
			// Clears any menu still open, so the poll below cannot return a menu left from an
			// earlier click.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			// The point is 5 pixels in from the rectangle's left and halfway down it; for
			// Rectangle(10, 5, 0, 0) that gives (15, 5).
			component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, at.x + 5, at.y + at.height / 2, 1, true, MouseEvent.BUTTON3));
		});
		return waitFor(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			JPopupMenu menu = path.length == 0 ? null : (JPopupMenu) path[0];
			// The first element of the selected path is taken as the popup, and it counts only
			// once it is showing and was opened by this component.
			return menu != null && menu.getInvoker() == component && menu.isShowing() ? menu : null;
		});
	}

	private static List<String> texts(JPopupMenu menu) throws Exception {
		return edt(() -> {
			List<String> texts = new ArrayList<String>();
			// Only JMenuItem children are kept, so separators drop out of the list.
			for (Component item : menu.getComponents()) {
				if (item instanceof JMenuItem) {
					texts.add(((JMenuItem) item).getText());
				}
			}
			return texts;
		});
	}

	@Test
	public void aPressThatIsThePopupTriggerOpensEachMenu() throws Exception {
		MetamodelDefinition metamodel = ModelBrowserFixture.metamodel();
		ModelBrowser browser = ModelBrowserFixture.show(Example.loadModel(metamodel, ModelBrowserFixture.XMI));
		// Selects Book in the class view before the object view is right-clicked on its second
		// row, index 1.
		run(() -> browser.getRefClassView().setSelectedMetaObject(metamodel.getMetaObject("Book")));
		assertEquals(asList("Copy", "Browse", "View", "Refresh View"),
				texts(rightClick(browser.getObjectView(), edt(() -> browser.getObjectView().getRowBounds(1)))));
		JPopupMenu classMenu = rightClick(browser.getRefClassView(), edt(() -> browser.getRefClassView().getRowBounds(1)));
		assertEquals(asList("Copy", "View"), texts(classMenu));
		run(() -> find(classMenu, JMenuItem.class, item -> "Copy".equals(item.getText())).doClick());
		// Clicking Copy leaves "Book" on the system clipboard as plain text.
		assertEquals("Book", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		MapEditor context = new MapEditor();
		context.setValue("key", "value");
		// The view is built on the event thread and shown in a frame of its own; its table holds
		// the one key set above.
		MapEditorView view = edt(() -> new MapEditorView(null, context));
		run(() -> frame(view));
		assertEquals(asList("New key", "Edit", "Clear", "Clear All"), texts(rightClick(view.getTable(), new Rectangle(10, 5, 0, 0))));
	}
}
