package com.mia.view;

import static org.junit.Assert.*;

import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mia.core.lm.MiaConfiguration;

public class SelectConfigurationDialogTest {

	private final ExecutorService thread = Executors.newSingleThreadExecutor();

	private Future<MiaConfiguration> open(final JFrame owner, final List<MiaConfiguration> configurations) {
		return thread.submit(() -> {
			MiaConfiguration[] chosen = new MiaConfiguration[1];
			SwingUtilities.invokeAndWait(() -> chosen[0] = SelectConfigurationDialog.showSelectEditionAndDistributionDialog(owner, configurations));
			return chosen[0];
		});
	}

	@Test
	public void listsSortedGreysUnavailableAndReturnsTheChoice() throws Exception {
		JFrame owner = SwingSupport.edt(() -> new JFrame());
		List<MiaConfiguration> configurations = new ArrayList<MiaConfiguration>(Arrays.asList(
				MiaConfiguration.NO_LICENSE, MiaConfiguration.DEVELOPER_COM, MiaConfiguration.ARCHITECT_COM));
		Future<MiaConfiguration> choice = open(owner, configurations);
		SelectConfigurationDialog dialog = SwingSupport.showing(SelectConfigurationDialog.class);
		JList list = SwingSupport.edt(() -> SwingSupport.find(dialog, JList.class, l -> true));
		assertEquals(Arrays.asList(MiaConfiguration.ARCHITECT_COM, MiaConfiguration.DEVELOPER_COM, MiaConfiguration.NO_LICENSE),
				SwingSupport.edt(() -> Arrays.asList(list.getModel().getElementAt(0), list.getModel().getElementAt(1), list.getModel().getElementAt(2))));
		assertEquals(SystemColor.textInactiveText, SwingSupport.edt(() -> list.getCellRenderer()
				.getListCellRendererComponent(list, MiaConfiguration.DEVELOPER_COM, 1, false, false).getForeground()));
		assertNotEquals(SystemColor.textInactiveText, SwingSupport.edt(() -> list.getCellRenderer()
				.getListCellRendererComponent(list, MiaConfiguration.NO_LICENSE, 2, false, false).getForeground()));
		SwingSupport.edt(() -> {
			list.setSelectedIndex(1);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 25, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(MiaConfiguration.DEVELOPER_COM, choice.get());

		choice = open(owner, configurations);
		SelectConfigurationDialog second = SwingSupport.showing(SelectConfigurationDialog.class);
		SwingSupport.edt(() -> {
			second.dispose();
			return null;
		});
		assertEquals(MiaConfiguration.NO_LICENSE, choice.get());
	}
}
