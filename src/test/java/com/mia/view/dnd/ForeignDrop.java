package com.mia.view.dnd;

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

import javax.swing.JComponent;

/**
 * A real drop event on a component's drop target; only the transferable is supplied here. Like
 * the peer's for a drag from another application, it gives no data before acceptDrop.
 */
class ForeignDrop extends DropTargetDropEvent {

	private final String text;
	private boolean accepted;

	private ForeignDrop(JComponent target, Rectangle2D at, String text) {
		super(target.getDropTarget().getDropTargetContext(), new Point((int) at.getX(), (int) at.getCenterY()),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
		this.text = text;
	}

	/**
	 * Drops the text on the target at the left middle of the rectangle.
	 */
	static void drop(JComponent target, Rectangle2D at, String text) {
		target.getDropTarget().drop(new ForeignDrop(target, at, text));
	}

	public void acceptDrop(int action) {
		accepted = true;
	}

	public Transferable getTransferable() {
		return new StringSelection(text) {
			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException, IOException {
				if (!accepted) {
					throw new InvalidDnDOperationException("No drop current");
				}
				return super.getTransferData(f);
			}
		};
	}
}
