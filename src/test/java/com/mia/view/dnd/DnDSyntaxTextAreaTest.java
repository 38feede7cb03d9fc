package com.mia.view.dnd;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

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
				// A real event on the area's drop target; only the transferable is supplied here. Like
				// the peer's for a drag from another application, it gives no data before acceptDrop.
				area.getDropTarget().drop(new DropTargetDropEvent(area.getDropTarget().getDropTargetContext(), at,
					DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
					private boolean accepted;

					public void acceptDrop(int action) {
						accepted = true;
					}

					public Transferable getTransferable() {
						return new StringSelection("XY") {
							public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException, IOException {
								if (!accepted) {
									throw new InvalidDnDOperationException("No drop current");
								}
								return super.getTransferData(f);
							}
						};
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
