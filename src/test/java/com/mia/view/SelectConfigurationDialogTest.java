/*
 * Opens the configuration selection dialog over three configurations and checks that its list
 * shows them sorted, draws one of them in the inactive text colour and returns the entry that is
 * double-clicked. A second run checks that disposing the dialog without a choice returns
 * NO_LICENSE. Each dialog call is started with later, as it blocks the event thread until the
 * dialog closes, and await polls for its result.
 */
package com.mia.view;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.Test;

import com.mia.core.lm.MiaConfiguration;

public class SelectConfigurationDialogTest {

	@Test
	public void listsSortedGreysUnavailableAndReturnsTheChoice() throws Exception {
		JFrame owner = edt(() -> new JFrame());
		List<MiaConfiguration> configurations = new ArrayList<MiaConfiguration>(Arrays.asList(
				MiaConfiguration.NO_LICENSE, MiaConfiguration.DEVELOPER_COM, MiaConfiguration.ARCHITECT_COM));
		AtomicReference<Object> choice = later(() -> SelectConfigurationDialog.showSelectEditionAndDistributionDialog(owner, configurations));
		SelectConfigurationDialog dialog = showing(SelectConfigurationDialog.class);
		JList list = edt(() -> find(dialog, JList.class, l -> true));
		// The list shows the three in the reverse of the order they were passed in.
		assertEquals(Arrays.asList(MiaConfiguration.ARCHITECT_COM, MiaConfiguration.DEVELOPER_COM, MiaConfiguration.NO_LICENSE),
				edt(() -> Arrays.asList(list.getModel().getElementAt(0), list.getModel().getElementAt(1), list.getModel().getElementAt(2))));
		// The renderer is asked directly, unselected and without focus, so the colour depends on
		// the value alone.
		assertEquals(SystemColor.textInactiveText, edt(() -> list.getCellRenderer()
				.getListCellRendererComponent(list, MiaConfiguration.DEVELOPER_COM, 1, false, false).getForeground()));
		assertNotEquals(SystemColor.textInactiveText, edt(() -> list.getCellRenderer()
				.getListCellRendererComponent(list, MiaConfiguration.NO_LICENSE, 2, false, false).getForeground()));
		run(() -> list.setSelectedIndex(1));
		// A MOUSE_CLICKED with a click count of 2 at (5, 25) closes the dialog with the selected
		// entry as its result.
		mouse(list, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 2, 5, 25);
		assertEquals(MiaConfiguration.DEVELOPER_COM, await(choice));

		choice = later(() -> SelectConfigurationDialog.showSelectEditionAndDistributionDialog(owner, configurations));
		SelectConfigurationDialog second = showing(SelectConfigurationDialog.class);
		run(() -> second.dispose());
		assertEquals(MiaConfiguration.NO_LICENSE, await(choice));
	}
}
