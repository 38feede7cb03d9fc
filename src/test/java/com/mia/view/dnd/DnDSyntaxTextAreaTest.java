package com.mia.view.dnd;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.geom.Rectangle2D;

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
				Rectangle2D r = area.modelToView2D("first line\nsecond ".length());
				Point at = new Point((int) r.getX(), (int) r.getCenterY());
				// A real event on the area's drop target; only the transferable, which would come
				// from the drag source's peer, is supplied here.
				area.getDropTarget().drop(new DropTargetDropEvent(area.getDropTarget().getDropTargetContext(), at,
					DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
					public Transferable getTransferable() {
						return new StringSelection("XY");
					}
				});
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
