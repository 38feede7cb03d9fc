/*
 * Drives the context map editor through its dialog and table, checking each row's key, value, type
 * and source as values move between System, Override and User. Buttons are pressed with click,
 * which runs the press later on the event thread, because the key dialog and message boxes are
 * modal; the test then waits for the dialog or message it expects. After each change the table is
 * polled with awaitEquals until it reaches the expected rows.
 */
package com.mia.view.browser.context;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.mia.core.context.MapEditor;

public class MapEditorTest {

	/**
	 * Every window, including message boxes and key dialogs, is disposed after each test.
	 */
	@After
	public void close() throws Exception {
		disposeAll();
	}

	/**
	 * The rows of the table, "key value type source", joined by "|".
	 */
	private static String cells(JTable table) {
		StringBuilder cells = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); row++) {
			cells.append(row == 0 ? "" : "|");
			// Only the first four columns are read; rows are separated by "|" with none at the
			// end, as in "debug false Boolean System|port 9090 Integer Override".
			for (int column = 0; column < 4; column++) {
				cells.append(column == 0 ? "" : " ").append(table.getValueAt(row, column));
			}
		}
		return cells.toString();
	}

	private static void select(JTable table, String key) throws Exception {
		run(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// With no matching key the selection is left as it was; with several matches the
				// last one wins.
				if (key.equals(table.getValueAt(row, 0))) {
					table.setRowSelectionInterval(row, row);
				}
			}
		});
	}

	/**
	 * Waits for the message box, closes it and returns its message.
	 */
	private static Object message() throws Exception {
		JOptionPane pane = showing(JOptionPane.class);
		Object message = edt(pane::getMessage);
		// click posts the press to the event thread, so the wait below is what makes sure the box
		// has closed before the message is returned.
		click(pane, "OK");
		waitFor(() -> !pane.isShowing());
		return message;
	}

	@Test
	public void editsSystemOverrideAndUserKeys() throws Exception {
		Map<String, Object> system = new HashMap<String, Object>();
		system.put("debug", Boolean.FALSE);
		system.put("port", 8080);
		MapEditor context = new MapEditor(system);
		// Setting a key that the system map holds makes it an Override row, 9090 in place of 8080;
		// a key absent there becomes a User row.
		context.setValue("port", 9090);
		context.setValue("user", "ada");
		JFrame frame = edt(() -> new JFrame());
		// showDialogMapEditor is modal, so it is started later and the view is found once it is
		// showing.
		SwingUtilities.invokeLater(() -> DialogMapEditor.showDialogMapEditor(frame, context, "Context"));
		MapEditorView view = showing(MapEditorView.class);
		JTable table = view.getTable();
		// Rows come in key order.
		assertEquals("debug false Boolean System|port 9090 Integer Override|user ada String User", edt(() -> cells(table)));
		// New: an empty name and a non-integer value are refused, then the key is added
		click(view, "New");
		DialogKeySpecification key = showing(DialogKeySpecification.class);
		click(key, "OK");
		assertEquals("The key name can't be null !", message());
		run(() -> {
			key.getFieldName().setText("count");
			key.getComboBoxType().setSelectedItem("Integer");
			key.getNumericValue().setText("ten");
		});
		click(key, "OK");
		assertEquals("The key \"count\" accepts only integer values.", message());
		run(() -> key.getNumericValue().setText("10"));
		click(key, "OK");
		// The new key appears first, as count sorts before debug.
		awaitEquals("count 10 Integer User|debug false Boolean System|port 9090 Integer Override|user ada String User",
				() -> cells(table));
		// Edit a system key: its Boolean value overrides the system one
		select(table, "debug");
		click(view, "Edit");
		DialogKeySpecification flag = showing(DialogKeySpecification.class);
		run(() -> flag.getComboBoxBooleanValues().setSelectedItem(Boolean.TRUE));
		click(flag, "OK");
		awaitEquals("count 10 Integer User|debug true Boolean Override|port 9090 Integer Override|user ada String User",
				() -> cells(table));
		// Clear brings the system value back; Clear all leaves the system keys only
		select(table, "port");
		click(view, "Clear");
		// Clearing the override brings back the system value 8080 with System as its source.
		awaitEquals("count 10 Integer User|debug true Boolean Override|port 8080 Integer System|user ada String User",
				() -> cells(table));
		click(view, "Clear all");
		// Clear all removes user keys and overrides alike, so debug also returns to its system
		// value false.
		awaitEquals("debug false Boolean System|port 8080 Integer System", () -> cells(table));
	}

	@Test
	public void editingAnIntegerKeyKeepsItsValue() throws Exception {
		MapEditor context = new MapEditor();
		context.setValue("count", 12);
		context.setValue("limit", 5L);
		MapEditorView view = edt(() -> new MapEditorView(null, context));
		run(() -> {
			frame(view);
			// Row 0 is count, which sorts before limit.
			view.getTable().setRowSelectionInterval(0, 0);
		});
		click(view, "Edit");
		DialogKeySpecification key = showing(DialogKeySpecification.class);
		assertEquals("12", edt(() -> key.getNumericValue().getText()));
		click(key, "OK");
		waitFor(() -> !key.isShowing());
		// The expected 12 boxes to an Integer, so a Long 12 would fail this check.
		assertEquals(12, context.getValue("count"));
		// a new key named like a read-only key leaves that key alone
		click(view, "New");
		DialogKeySpecification other = showing(DialogKeySpecification.class);
		run(() -> {
			other.getFieldName().setText("limit");
			other.getFieldValue().setText("6");
		});
		click(other, "OK");
		waitFor(() -> !other.isShowing());
		// 5L compares as a Long, so the key must keep both its value and its type.
		assertEquals(5L, context.getValue("limit"));
	}
}
