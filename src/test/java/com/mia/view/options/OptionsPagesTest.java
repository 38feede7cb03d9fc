/*
 * Tests three options pages, each built on the event thread through SwingSupport.edt. The
 * metamodels page lists the repository's metamodels by name. The licences page selects the
 * configuration that matches the "edition" property and refreshes its text fields when a list
 * entry is clicked. The logs page, when it saves, keeps a duration unit that was stored before it
 * was built. Where the content is built lazily, getPageContent is called before the list or fields
 * are read.
 */
package com.mia.view.options;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Calendar;
import java.util.ArrayList;

import javax.swing.JList;

import org.junit.Test;

import com.mia.core.AbstractProperties;
import com.mia.core.lm.MiaConfiguration;
import com.mia.example.Example;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.view.TestFrame;
import com.mia.view.SwingSupport;

public class OptionsPagesTest {

	@Test
	public void metamodelsPageListsTheMetamodelsByName() throws Exception {
		MetamodelRepository repository = new MetamodelRepository();
		Example.loadMetamodel(repository, new File("example/library.ecore"));
		MetamodelsPage page = SwingSupport.edt(() -> new MetamodelsPage("Metamodels", null, new ArrayList<MetamodelDefinition>(repository.getMetamodels())));
		JList list = page.getMetamodelsList();
		// Only library.ecore is loaded, yet two entries are expected, "core" then "library", in
		// that order.
		assertEquals(2, list.getModel().getSize());
		assertEquals("core", list.getModel().getElementAt(0).toString());
		assertEquals("library", list.getModel().getElementAt(1).toString());
	}

	@Test
	public void licensesPageSelectsTheCurrentConfigurationAndShowsTheClickedOne() throws Exception {
		TestFrame frame = SwingSupport.edt(() -> new TestFrame());
		// The edition is set before the page is built, so that the page's first selection comes
		// from it: "Architect" is expected to select ARCHITECT_COM.
		frame.properties.setProperty("edition", "Architect");
		LicensesPage page = SwingSupport.edt(() -> new LicensesPage(frame, frame.properties, "Licenses"));
		JList list = SwingSupport.edt(() -> {
			// getPageContent builds the widgets, so the list is read after it within the same
			// event-thread call.
			page.getPageContent();
			return page.getListConfigurations();
		});
		assertEquals(2, list.getModel().getSize());
		assertEquals(MiaConfiguration.ARCHITECT_COM, list.getSelectedValue());
		assertEquals("Community", page.getTextFieldDistribution().getText());
		// The selection changes first, and then a click at (5, 25) on the list is delivered. The
		// asserts expect the click to fill the edition field from DEVELOPER_COM, while the
		// distribution stays "Community".
		SwingSupport.run(() -> list.setSelectedIndex(1));
		SwingSupport.mouse(list, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 25);
		assertEquals(MiaConfiguration.DEVELOPER_COM, list.getSelectedValue());
		assertEquals("Developer", page.getTextFieldEdition().getText());
		assertEquals("Community", page.getTextFieldDistribution().getText());
	}

	/** A stored unit that the page does not list is kept when the page saves. */
	@Test
	public void logsPageSavesAndKeepsAStoredUnitItDoesNotList() throws Exception {
		AbstractProperties properties = new AbstractProperties() {
		};
		// Calendar.SECOND is stored before the page exists, so the page's restore meets a unit it
		// does not list.
		properties.setLogsLifeDurationUnit(Calendar.SECOND);
		assertTrue(SwingSupport.edt(() -> {
			LogsPage page = new LogsPage("Logs", properties);
			page.getPageContent();
			// The assertTrue requires savePreferences to report success.
			return page.savePreferences();
		}));
		assertEquals(Calendar.SECOND, properties.getLogsLifeDurationUnit());
	}
}
