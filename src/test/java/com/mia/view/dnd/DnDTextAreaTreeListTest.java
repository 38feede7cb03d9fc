/*
 * Checks that DnDTextArea inserts a dropped string at the drop point, and that DnDTree and DnDList
 * select the item under a drag gesture and offer it as a string. The drag helper calls the
 * component's own dragGestureRecognized with a recognizer that registers no listeners and an event
 * whose startDrag only keeps the Transferable in dragged, so no drag session starts.
 */
package com.mia.view.dnd;

import static com.mia.view.SwingSupport.run;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

import com.mia.core.util.Iterators;

public class DnDTextAreaTreeListTest {

	private Transferable dragged;

	/** Starts the component's drag gesture at the point and keeps what the drag would carry. */
	private void drag(Component source, Point at) {
		// The recognizer exists only to satisfy the DragGestureEvent constructor; with empty
		// register methods it never listens to the component.
		DragGestureRecognizer recognizer = new DragGestureRecognizer(DragSource.getDefaultDragSource(), source) {
			protected void registerListeners() { }
			protected void unregisterListeners() { }
		};
		((DragGestureListener) source).dragGestureRecognized(new DragGestureEvent(recognizer, DnDConstants.ACTION_COPY, at,
				Collections.singletonList(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
						at.x, at.y, 1, false, MouseEvent.BUTTON1))) {
			// Overriding startDrag captures what the component would carry and skips any real
			// drag-and-drop.
			public void startDrag(Cursor cursor, Image image, Point offset, Transferable transferable, DragSourceListener l) {
				dragged = transferable;
			}
		});
	}

	@Test
	public void dropsTextAtTheDropPointAndDragsTreeNodesAndListItems() throws Exception {
		run(() -> {
			DnDTextArea area = new DnDTextArea("first line\nsecond line");
			area.setSize(300, 100);
			ForeignDrop.drop(area, area.modelToView2D("first ".length()), "XY");
			assertEquals("first XYline\nsecond line", area.getText());

			DefaultMutableTreeNode root = new DefaultMutableTreeNode("Model");
			root.add(new DefaultMutableTreeNode("Package"));
			root.add(new DefaultMutableTreeNode("Class"));
			DnDTree tree = new DnDTree(new DefaultTreeModel(root)) {
				protected Transferable createTransferable() {
					// The transferable carries the selected objects, so the node under the gesture
					// must be selected before it is created; rows are 0 Model, 1 Package, 2 Class,
					// so the drag at row 2 gives "Class".
					return new TransferableObjects(Iterators.asList(getSelectedObjects()));
				}
				public void drop(DropTargetDropEvent dtde) { }
			};
			tree.setSize(200, 100);
			Rectangle row = tree.getRowBounds(2);
			drag(tree, new Point(row.x + 5, row.y + 5));
			assertEquals("Class", dragged.getTransferData(DataFlavor.stringFlavor));
			assertEquals("Class", tree.getSelectedObject());

			DnDList list = new DnDList(new Object[] { "alpha", "beta", "gamma" }) {
				public void drop(DropTargetDropEvent dtde) { }
			};
			list.setSize(200, 100);
			// Cell 1 is "beta"; the gesture point is 5 px inside its bounds, so the list selects
			// it and drags it.
			row = list.getCellBounds(1, 1);
			drag(list, new Point(row.x + 5, row.y + 5));
			assertEquals("beta", dragged.getTransferData(DataFlavor.stringFlavor));
			assertEquals("beta", list.getSelectedValue());
		});
	}
}
