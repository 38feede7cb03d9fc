/*
 * Handles the drop side for a CTree. It accepts drags that copy or move and offer the tree-path
 * flavor, paints the owner's drag image, and draws a two-pixel line under the row nearest the
 * pointer. After the pointer rests on one node for a second, that node is expanded. Painting goes
 * straight onto the tree's Graphics, and dirtyRect keeps the area last painted so it can be
 * repainted away on the next move or on exit. A drop carrying a JVM-local object flavor is handed
 * to the owner's drop(), and the drop is reported successful unless reading its data throws.
 */
package com.mia.view.dnd;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.Timer;
import javax.swing.tree.TreePath;

/**
 * DropTargetListener for CTree
 */
class CTreeDropTargetListener implements DropTargetListener {

  private CTree owner;
  /**
   * Path under the pointer; a change restarts the expand timer.
   */
  private TreePath hoverPath = null;
  /**
   * Insertion line below the hovered row, spanning the full tree width and 2 pixels high.
   */
  private Rectangle2D indicatorRect = new Rectangle2D.Float();
  /**
   * Union of the image and line painted in the previous dragOver, repainted to erase them.
   */
  private Rectangle2D dirtyRect = new Rectangle2D.Float();
  private Color indicatorColor;
  private Point lastLocation = new Point();
  private Timer expandTimer;
  /**
   * Sum of consecutive horizontal moves in one direction. It resets when the direction flips, the
   * hovered path changes or the timer fires.
   */
  private int horizontalDrift = 0;
  private int dragCounter = 0;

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
    // Stopped so the hovered node is not expanded after the drag has left the tree.
    expandTimer.stop();
    // Clearing the image means a drag that re-enters paints only the line; clearing the flag lets
    // a new drag start.
    getOwner().setDragImage(null);
    getOwner().setDragging(false);
    if (!isDragImageSupported()) {
      // Repaints the last painted area to wipe the image and line off the tree.
      getOwner().repaint(dirtyRect.getBounds());
    }
  }

  @Override
  public void dragOver(final DropTargetDragEvent dtde) {
    final Point newLocation = dtde.getLocation();
    // Skips all painting when the pointer has not moved.
    if (newLocation.equals(lastLocation)) {
      return;
    }

    final int dx = newLocation.x - lastLocation.x;
    // For example, moves of +3 then +4 give a drift of 7. A following move of -2 first resets it
    // to 0, leaving -2.
    if (((horizontalDrift > 0) && (dx < 0)) || ((horizontalDrift < 0) && (dx > 0))) {
      /* If there's movement in the opposite direction, reset counter */
      horizontalDrift = 0;
    }
    horizontalDrift += dx;
    lastLocation = newLocation;
    final Graphics2D g2 = (Graphics2D) getOwner().getGraphics();
    if (!isDragImageSupported() && (getOwner().getDragImage() != null)) {
      // Synchronously erases the previous image and line, then draws the image at the pointer
      // minus the grab offset.
      getOwner().paintImmediately(dirtyRect.getBounds());
      dirtyRect.setRect(newLocation.x - getOwner().getDragOffset().x, newLocation.y - getOwner().getDragOffset().y,
          getOwner().getDragImage().getWidth(), getOwner().getDragImage().getHeight());
      g2.drawImage(getOwner().getDragImage(), AffineTransform.getTranslateInstance(dirtyRect.getX(), dirtyRect.getY()),
          null);
    } else {
      // With no image, only the old line is erased.
      getOwner().paintImmediately(indicatorRect.getBounds());
    }
    final TreePath targetPath = getOwner().getClosestPathForLocation(newLocation.x, newLocation.y);
    // Compares references; a different path restarts the one-second expand countdown.
    if (targetPath != hoverPath) {
      horizontalDrift = 0;
      hoverPath = targetPath;
      expandTimer.restart();
    }
    final Rectangle pathRect = getOwner().getPathBounds(targetPath);
    // When no row bounds are available, the line is drawn at its previous place.
    if (pathRect != null) {
      indicatorRect.setRect(0, pathRect.y + (int) pathRect.getHeight(), getOwner().getWidth(), 2);
    }
    g2.setColor(indicatorColor);
    g2.fill(indicatorRect);
    g2.dispose();
    dragCounter = 0;
    // The union makes the next erase cover both the image and the line.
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
    // The flag and timer are reset before the acceptance check, so a rejected drop also ends the
    // drag state.
    getOwner().setDragging(false);
    expandTimer.stop();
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
      // Only the first JVM-local object flavor is handled; the loop stops after it.
      if (nextFlavor.isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType)) {
        try {
          final Point newLocation = dtde.getLocation();
          final TreePath targetPath = getOwner().getClosestPathForLocation(newLocation.x, newLocation.y);
          final TreePath sourcePath = (TreePath) transferable.getTransferData(nextFlavor);
          getOwner().getModel();
          getOwner().drop(dtde);
        } catch (final UnsupportedFlavorException e) {
          // When the data cannot be read, the drop completes as failed and the owner's drop is not
          // called.
          System.out.println(e);
          dtde.dropComplete(dropSuccess);
          return;
        } catch (final IOException e) {
          System.out.println(e);
          dtde.dropComplete(dropSuccess);
          return;
        }
        break;
      }
    }
    // Also reached when no flavor matched, so the drop is then reported successful without the
    // owner's drop having run.
    dtde.dropComplete(dropSuccess = true);
  }

  public boolean isDragAcceptable(final DropTargetDragEvent e) {
    // The mask tests both copy and move bits, so a link-only action is rejected.
    if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
      return false;
    }
    if (!e.isDataFlavorSupported(TransferableTreePath.TREEPATH_FLAVOR)) {
      return false;
    }
    return true;
  }

  /**
   * Applies the same two checks as isDragAcceptable to the drop event.
   */
  public boolean isDropAcceptable(final DropTargetDropEvent e) {
    if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
      return false;
    }
    if (!e.isDataFlavorSupported(TransferableTreePath.TREEPATH_FLAVOR)) {
      return false;
    }
    return true;
  }

  public CTreeDropTargetListener(final CTree theTree) {
    super();
    owner = theTree;
    // controlShadow at alpha 64 of 255 gives a faint translucent line.
    indicatorColor = new Color(SystemColor.controlShadow.getRed(), SystemColor.controlShadow.getGreen(),
        SystemColor.controlShadow.getBlue(), 64);
    // Fires once, one second after the last change of hovered path. It expands that path unless it
    // is the visible root or already expanded.
    expandTimer = new Timer(1000, new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent ae) {
        horizontalDrift = 0;
        if (getOwner().isRootPath(hoverPath)) {
          return;
        }
        if (!getOwner().isExpanded(hoverPath)) {
          getOwner().expandPath(hoverPath);
        }
      }
    });
    expandTimer.setRepeats(false);
  }

  protected CTree getOwner() {
    return owner;
  }

  /**
   * Always false here, so this listener paints the drag image itself; a subclass returning true
   * skips that painting.
   */
  protected boolean isDragImageSupported() {
    return false;
  }

}
