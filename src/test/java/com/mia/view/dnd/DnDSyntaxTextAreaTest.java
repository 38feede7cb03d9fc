/*
 * Drops the string "XY" into a DnDSyntaxTextArea at the view point of a text offset, then selects
 * a line; text and selected carry the results out of invokeAndWait for the assertions.
 */
package com.mia.view.dnd;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class DnDSyntaxTextAreaTest {

	private String text;
	private String selected;

	@Test
	public void dropsAStringAtTheDropPointAndSelectsALine() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DnDSyntaxTextArea area = new DnDSyntaxTextArea();
			area.setText("first line\nsecond line\nthird line");
			area.setSize(400, 200);
			try {
				// The offset is just after "second ", so the drop inserts there;
				// setSelectedLine(2) then selects the second line, which now holds the dropped
				// text.
				ForeignDrop.drop(area, area.modelToView2D("first line\nsecond ".length()), "XY");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			text = area.getText();
			area.setSelectedLine(2);
			selected = area.getSelectedText();
		});
		assertEquals("first line\nsecond XYline\nthird line", text);
		assertEquals("second XYline", selected);
	}
}
