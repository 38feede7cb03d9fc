/*
 * Handles the drop side for a DnDList. It accepts every drag and drop, paints the owner's drag
 * image and a two-pixel line under the cell nearest the pointer, and passes each drop to the
 * owner. Drawing goes directly onto the list's Graphics, and dirtyRect remembers what was drawn so
 * it can be repainted away on the next move or on exit.
 */
package com.mia.view.dnd;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Default drop target listener for the DnDList, painting the drag image and a line drop indicator.
 */
class DnDListDropTargetListener implements DropTargetListener {

  private DnDList owner;
  /**
   * Last cell index under the pointer; -1 before the first dragOver.
   */
  private int hoverIndex = -1;
  private Rectangle2D indicatorRect = new Rectangle2D.Float();
  /**
   * Union of the image and line drawn in the previous dragOver, repainted to erase them.
   */
  private Rectangle2D dirtyRect = new Rectangle2D.Float();
  private Color indicatorColor;
  private Point lastLocation = new Point();

  @Override
  public void dragEnter(final DropTargetDragEvent dtde) {
    if (!isDragAcceptable(dtde)) {
      dtde.rejectDrag();
    } else {
      dtde.acceptDrag(dtde.getDropAction());
    }
  }

  @Override
  public void dragExit(final DropTargetEvent dte) {
    // Clears the owner's image and flag, so a drag that re-enters shows only the line.
    getOwner().setDragImage(null);
    getOwner().setDragging(false);
    if (!isDragImageSupported()) {
      getOwner().repaint(dirtyRect.getBounds());
    }
  }

  @Override
  public void dragOver(final DropTargetDragEvent dtde) {
    final Point newLocation = dtde.getLocation();
    if (newLocation.equals(lastLocation)) {
      return;
    }

    lastLocation = newLocation;
    final Graphics2D g2 = (Graphics2D) getOwner().getGraphics();
    if (!isDragImageSupported() && (getOwner().getDragImage() != null)) {
      // Synchronously erases the old drawing, then places the image at the pointer minus the grab
      // offset.
      getOwner().paintImmediately(dirtyRect.getBounds());
      dirtyRect.setRect(newLocation.x - getOwner().getDragOffset().x, newLocation.y - getOwner().getDragOffset().y,
          getOwner().getDragImage().getWidth(), getOwner().getDragImage().getHeight());
      g2.drawImage(getOwner().getDragImage(), AffineTransform.getTranslateInstance(dirtyRect.getX(), dirtyRect.getY()),
          null);
    } else {
      getOwner().paintImmediately(indicatorRect.getBounds());
    }
    final int index = getClosestIndexForLocation(newLocation);
    if (index != hoverIndex) {
      hoverIndex = index;
    }
    final Rectangle indexRect = getOwner().getUI().getCellBounds(getOwner(), index, index);
    // For an empty list there are no cell bounds, and the line keeps its previous place.
    if (indexRect != null) {
      indicatorRect.setRect(0, indexRect.y + (int) indexRect.getHeight(), getOwner().getWidth(), 2);
    }
    g2.setColor(indicatorColor);
    g2.fill(indicatorRect);
    g2.dispose();
    dirtyRect = dirtyRect.createUnion(indicatorRect);
  }

  @Override
  public void dropActionChanged(final DropTargetDragEvent dtde) {
    if (!isDragAcceptable(dtde)) {
      dtde.rejectDrag();
    } else {
      dtde.acceptDrag(dtde.getDropAction());
    }
  }

  @Override
  public void drop(final DropTargetDropEvent dtde) {
    getOwner().setDragging(false);
    boolean dropSuccess = false;
    if (!isDropAcceptable(dtde)) {
      dtde.rejectDrop();
      return;
    }
    dtde.acceptDrop(dtde.getDropAction());
    final Transferable transferable = dtde.getTransferable();
    final DataFlavor[] flavors = transferable.getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++) {
      final DataFlavor nextFlavor = flavors[i];
      // The owner's drop runs once if the Transferable offers any flavor. With no flavors it is
      // skipped, but the drop is still reported as complete.
      getOwner().drop(dtde);
      break;
    }
    dtde.dropComplete(dropSuccess = true);
  }

  public boolean isDragAcceptable(final DropTargetDragEvent e) {
    // Accepts every action and flavor.
    return true;
  }

  public boolean isDropAcceptable(final DropTargetDropEvent e) {
    return true;
  }

  public DnDListDropTargetListener(final DnDList theList) {
    super();
    owner = theList;
    indicatorColor = new Color(SystemColor.controlShadow.getRed(), SystemColor.controlShadow.getGreen(),
        SystemColor.controlShadow.getBlue(), 64);
  }

  protected int getClosestIndexForLocation(final Point location) {
    final int row = getOwner().locationToIndex(location);
    if (row < 0) {
      // This branch is taken only for an empty list, where size - 1 gives 0 - 1 = -1.
      return getOwner().getModel().getSize() - 1;
    }
    return row;
  }

  protected DnDList getOwner() {
    return owner;
  }

  protected boolean isDragImageSupported() {
    // Always false here, so this listener paints the drag image itself.
    return false;
  }

}
