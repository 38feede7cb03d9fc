/*
 * Exercises ETabbedPane without showing it in a window. Pressing a tab panel selects that tab, and
 * releasing on a closable tab's close label removes it. Closing the last tab leaves nothing
 * selected and the content area empty. insertTab with an index at or past the end appends, in both
 * the tab list and the bar. A change listener records each selection, so the order of selection
 * changes can be checked.
 */
package com.mia.view;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Test;

public class ETabbedPaneTest {

	/**
	 * The close label sits at EAST in the tab panel's BorderLayout; the result is null for a tab
	 * that is not closable.
	 */
	private static Component closeLabel(ETabbedPane pane, int index) throws Exception {
		return edt(() -> ((BorderLayout) pane.getTabAt(index).getTabPanel().getLayout()).getLayoutComponent(BorderLayout.EAST));
	}

	private static String shown(ETabbedPane pane) throws Exception {
		// The content area's single child is the selected tab's component.
		return edt(() -> pane.getTabCount() + " tabs, showing " + ((JTextArea) pane.getTabContent().getComponent(0)).getText());
	}

	@Test
	public void selectsATabOnPressAndClosesItByItsX() throws Exception {
		final List<String> selections = new ArrayList<String>();
		final ETabbedPane pane = edt(() -> {
			ETabbedPane p = new ETabbedPane();
			// Records a title on every change, including the selection made when the first tab is
			// added.
			p.addChangeListener(e -> selections.add(p.getSelectedTab().getTitle()));
			for (String title : new String[] {"One", "Two", "Three"}) {
				p.addTab(title, new JTextArea(title)).setClosable(!"One".equals(title));
			}
			return p;
		});
		assertNull(closeLabel(pane, 0));
		mouse(edt(() -> pane.getTabAt(2).getTabPanel()), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 1);
		assertEquals("3 tabs, showing Three", shown(pane));

		mouse(closeLabel(pane, 2), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 1);
		assertEquals("2 tabs, showing One", shown(pane));
		assertNull(find(pane.getTabBar(), JLabel.class, l -> "Three".equals(l.getText())));

		run(() -> pane.setSelectedIndex(1));
		mouse(closeLabel(pane, 1), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 1);
		assertEquals("1 tabs, showing One", shown(pane));
		// Trace: One when it is added, Three on the press, One after Three closes, Two from
		// setSelectedIndex(1), and One after Two closes.
		assertEquals("[One, Three, One, Two, One]", selections.toString());
	}

	@Test
	public void closingTheLastTabShowsAndSelectsNone() throws Exception {
		final List<Component> selections = new ArrayList<Component>();
		final ETabbedPane pane = edt(() -> {
			ETabbedPane p = new ETabbedPane();
			p.addChangeListener(e -> selections.add(p.getSelectedComponent()));
			p.addTab("Only", new JTextArea("Only")).setClosable(true);
			return p;
		});
		mouse(closeLabel(pane, 0), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 1);
		run(() -> {
			assertNull(pane.getSelectedComponent());
			assertEquals(0, pane.getTabContent().getComponentCount());
			// Two events: the selection of Only when it is added, and null after it closes.
			assertEquals(2, selections.size());
			assertNull(selections.get(1));
		});
	}

	@Test
	public void insertingAtOrPastTheEndAppendsInListAndBar() throws Exception {
		run(() -> {
			ETabbedPane pane = new ETabbedPane();
			JTextArea one = new JTextArea("One");
			pane.addTab("One", one);
			pane.addTab("Two", new JTextArea("Two"));
			// Inserting One's component again moves it rather than duplicating it. Once it is
			// taken out, one tab is left, so index 2 is past the end and One goes last. Three at
			// index 5 is appended too, giving [Two, One, Three].
			pane.insertTab("One", null, one, null, 2);
			pane.insertTab("Three", null, new JTextArea("Three"), null, 5);
			List<String> bar = new ArrayList<String>();
			// The bar's first child holds one TabPanel per tab, in tab order.
			for (Component c : ((java.awt.Container) pane.getTabBar().getComponent(0)).getComponents()) {
				bar.add(((ETabbedPane.TabPanel) c).label.getText());
			}
			assertEquals("[Two, One, Three]", bar.toString());
			assertEquals("Three", pane.getTitleAt(2));
		});
	}
}
