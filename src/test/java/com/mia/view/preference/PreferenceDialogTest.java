/*
 * Drives the modal PreferenceDialog in two trees. The first has a logs page at the root with font
 * and file subpages. The second has a refusing "Check" page followed by thirty "More" pages.
 * Because setVisible blocks, open shows the dialog through later. The test then finds the window
 * by its title, changes widgets inside run, clicks OK or Cancel, and awaits "closed". The fields
 * box, fonts and size keep the widgets found in the first edit, so that the second edit's Cancel
 * can be checked against them. The files array is filled only when the Files page builds its
 * content.
 */
package com.mia.view.preference;

import static com.mia.view.SwingSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mia.core.AbstractProperties;
import com.mia.view.options.LogsPage;

public class PreferenceDialogTest {

	/**
	 * The empty anonymous subclass gives one in-memory property set that every page in both trees
	 * reads and writes; the asserts read saved values back from it.
	 */
	private final AbstractProperties properties = new AbstractProperties() {
	};
	/**
	 * The entries stay null until createPageContent of the Files page runs.
	 */
	private final FileEditor[] files = new FileEditor[3];
	private PreferenceDialog dialog;
	private JCheckBox box;
	private JList<?> fonts;
	private JSlider size;

	/**
	 * Returns the root node. With the root shown, tree row 0 is Logs, row 1 is Font and row 2 is
	 * Files, which is the order that edit selects them in.
	 */
	private PreferenceNode pages() {
		PreferenceNode logs = new PreferenceNode(new LogsPage("Logs", properties));
		logs.addSubNode(new PreferenceNode(new FontPreferencePage("Font", properties) {
			// Restore reads "font" and "size", with Serif and 12 as defaults; the Cancel phase
			// expects the widgets to come back from these properties.
			public void restorePreferences() {
				setFontFamily(getProperties().getProperty("font", "Serif"));
				setFontSize(Integer.parseInt(getProperties().getProperty("size", "12")));
			}

			public boolean savePreferences() {
				getProperties().setProperty("font", getFontFamily());
				getProperties().setProperty("size", String.valueOf(getFontSize()));
				return true;
			}
		}));
		logs.addSubNode(new PreferenceNode(new PreferencePage("Files", properties) {
			protected JPanel createPageContent() {
				// Only the input editor starts with a file. createContentPane puts all three in
				// one panel, and the first test checks that panel's row alignment.
				files[0] = new FileEditor(null, "Input:", new File("in.xmi"));
				files[1] = new FileEditor(null, "Output directory:", null);
				files[2] = new FileEditor(null, "Log:", null);
				return FileEditor.createContentPane(files);
			}

			public void restorePreferences() {
				// Only the input editor maps to a property ("input"); the other two are neither
				// saved nor restored.
				files[0].setFile(new File(getProperties().getProperty("input", "in.xmi")));
			}

			public boolean savePreferences() {
				getProperties().setProperty("input", files[0].getFile().getPath());
				return true;
			}
		}));
		return logs;
	}

	/** Opens the dialog later, as setVisible blocks; await then gives "closed" once it is left. */
	private AtomicReference<Object> open() {
		return later(() -> {
			dialog.setVisible(true);
			return "closed";
		});
	}

	/** Opens the dialog, shows each page in turn and leaves by the button. */
	private void edit(final String button, final boolean output, final String font, final String input) throws Exception {
		AtomicReference<Object> closed = open();
		Dialog shown = dialog("Preferences");
		JTree tree = find(shown, JTree.class, t -> true);
		// Each find is given an always-true predicate, so the tree row selected just before it
		// decides which page's widget is found. On the Logs page the spinner is set to 3 and the
		// combo box to index 1, which the first test reads back as 3 and Calendar.HOUR_OF_DAY.
		run(() -> {
			tree.setSelectionRow(0);
			box = find(shown, JCheckBox.class, b -> true);
			box.setSelected(output);
			find(shown, JSpinner.class, s -> true).setValue(3);
			find(shown, JComboBox.class, c -> true).setSelectedIndex(1);
			tree.setSelectionRow(1);
			fonts = find(shown, JList.class, l -> true);
			fonts.setSelectedValue(font, false);
			size = find(shown, JSlider.class, s -> true);
			size.setValue(18);
			tree.setSelectionRow(2);
			// validate lays out the Files page, selected just before, before its input field is
			// typed into.
			shown.validate();
			files[0].getTextFieldFile().setText(input);
		});
		// Leaving by either button ends the blocked setVisible, so await yields "closed".
		click(shown, button);
		assertEquals("closed", await(closed));
	}

	/**
	 * Converts to the dialog's coordinates so that widgets held in different parents compare on
	 * one y axis.
	 */
	private int y(Component c) {
		return SwingUtilities.convertPoint(c, 0, 0, dialog).y;
	}

	@Test
	public void okSavesLogsFontAndFilePagesAndCancelRestoresThem() throws Exception {
		dialog = edt(() -> new PreferenceDialog(null, "Preferences", pages()));
		edit("OK", false, "Monospaced", "other.xmi");
		// The first edit clears the checkbox and sets 3, index 1, Monospaced, size 18 and
		// other.xmi; after OK each value is expected in the properties, the checkbox under
		// "output.io.errors.in.console".
		assertEquals("false", properties.getProperty("output.io.errors.in.console"));
		assertEquals(3, properties.getLogsLifeDuration());
		assertEquals(Calendar.HOUR_OF_DAY, properties.getLogsLifeDurationUnit());
		assertEquals("Monospaced", properties.getProperty("font"));
		assertEquals("18", properties.getProperty("size"));
		assertEquals("other.xmi", properties.getProperty("input"));
		run(() -> {
			for (FileEditor file : files) {
				// In each file editor row the label, the field and the button share one y, and the
				// rows run downward: input, output, log.
				assertEquals(y(file.getLabel()), y(file.getTextFieldFile()));
				assertEquals(y(file.getLabel()), y(file.getButtonOpenFile()));
			}
			assertTrue(y(files[0].getLabel()) < y(files[1].getLabel()) && y(files[1].getLabel()) < y(files[2].getLabel()));
		});

		// The size is changed behind the dialog, so after Cancel the slider must show 14 rather
		// than the 18 set earlier.
		properties.setProperty("size", "14");
		// None of these new values may reach the properties; Cancel is expected to reset the
		// widgets to the stored false, Monospaced, 14 and other.xmi.
		edit("Cancel", true, "Serif", "x.xmi");
		assertEquals("Monospaced", properties.getProperty("font"));
		run(() -> {
			assertFalse(box.isSelected());
			assertEquals("Monospaced", fonts.getSelectedValue());
			assertEquals(14, size.getValue());
			assertEquals("other.xmi", files[0].getFile().getPath());
			dialog.dispose();
		});
	}

	/**
	 * Builds a page with one field and a fixed save result. Restore puts the page name back into
	 * the field, so an edit survives only as long as no restore runs.
	 */
	private PreferenceNode page(final String name, final boolean saves) {
		final JTextField field = new JTextField(name);
		return new PreferenceNode(new PreferencePage(name, properties) {
			protected JPanel createPageContent() {
				JPanel content = new JPanel();
				content.add(field);
				return content;
			}

			public void restorePreferences() {
				field.setText(name);
			}

			public boolean savePreferences() {
				return saves;
			}
		});
	}

	/** A long tree scrolls, a page named as the last one is laid out, a failed save keeps the edits. */
	@Test
	public void longTreeScrollsEachPageShowsAndAFailedSaveKeepsTheEdits() throws Exception {
		PreferenceNode logs = new PreferenceNode(new LogsPage("Logs", properties));
		// "Check" refuses to save, so OK is expected to leave the dialog open; the thirty "More"
		// pages make the tree long.
		logs.addSubNode(page("Check", false));
		for (int i = 0; i < 30; i++) {
			logs.addSubNode(page("More", true));
		}
		dialog = edt(() -> new PreferenceDialog(null, "Preferences", logs));
		AtomicReference<Object> closed = open();
		Dialog shown = dialog("Preferences");
		JTree tree = find(shown, JTree.class, t -> true);
		run(() -> {
			// The tree's own height must reach the bottom of its last row, so no row is cut off
			// inside the tree itself.
			Rectangle last = tree.getRowBounds(tree.getRowCount() - 1);
			assertTrue(last + " below the tree's " + tree.getHeight(), last.getMaxY() <= tree.getHeight());
		});
		// Rows 2 and 3 hold "More" pages, named like the last page. The sub-node index is the row
		// minus one because row 0 is the root.
		for (int row = 2; row <= 3; row++) {
			final int selected = row;
			run(() -> tree.setSelectionRow(selected));
			// Polls until the selected page's content is showing with a nonzero width.
			waitFor("page " + row + " laid out", () -> {
				JPanel page = ((PreferenceNode) logs.getSubNodes().get(selected - 1)).getPage().getPageContent();
				return page.isShowing() && page.getWidth() > 0;
			});
		}
		// Goes back to row 1, the Check page, and finds its field by its text before editing it.
		JTextField check = edt(() -> {
			tree.setSelectionRow(1);
			JTextField field = find(shown, JTextField.class, f -> "Check".equals(f.getText()));
			field.setText("edited");
			return field;
		});
		click(shown, "OK");
		// Because Check's save returns false, the dialog must still be visible after OK with
		// "edited" kept; "closed" here would fail the assert.
		assertEquals("edited", edt(() -> shown.isVisible() ? check.getText() : "closed"));
		// Cancel closes the dialog even though a page refused to save.
		click(shown, "Cancel");
		assertEquals("closed", await(closed));
		run(() -> dialog.dispose());
	}
}
