/*
 * Abstract JTree that acts as its own drag gesture listener, drag source listener, autoscroll
 * target and tree model listener, while a CTreeDropTargetListener handles the drop side. On a drag
 * gesture it renders the node under the pointer into a half-transparent image and stores the drag
 * path, grab offset and dragging flag. It then starts the drag with a Transferable supplied by the
 * subclass. The drop listener reads the shared image and offset to paint feedback, clears the flag
 * and calls the subclass's drop(). The dragging flag blocks a new gesture until the drag exits or
 * ends.
 */
package com.mia.view.dnd;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Custom JTree supporting drag and drop
 *
 */
abstract class CTree extends JTree implements Autoscroll, DragGestureListener, DragSourceListener,
    TreeModelListener {

  /**
   * Path of the dragged node. A successful move clears it; a copy or failed drop leaves it set.
   */
  private TreePath dragPath;
  private BufferedImage dragImage;
  /**
   * Pointer position relative to the dragged row's top-left corner. The drop listener subtracts it
   * so the image keeps the grab point under the pointer.
   */
  private Point dragOffset = new Point();
  private DragSource dragSource;
  /**
   * Distance in pixels from the visible edge within which autoscroll moves by a row.
   */
  private static final int AUTOSCROLL_MARGIN = 12;
  /**
   * Set just before startDrag and cleared by dragExit, dragDropEnd or the drop listener.
   */
  private boolean dragging;

  @Override
  public void dragGestureRecognized(final DragGestureEvent dge) {
    // Ignores a new gesture while a drag from this tree is still running.
    if (isDragging()) {
      return;
    }
    final Point p = dge.getDragOrigin();
    final TreePath treePath = getPathForLocation(p.x, p.y);
    if (treePath == null) {
      return;
    }
    // The visible root row cannot be dragged.
    if (isRootPath(treePath)) {
      return;
    }
    final Rectangle bounds = getPathBounds(treePath);
    // For example, a press at (40, 55) on a row bounded at (20, 48) gives an offset of (20, 7).
    getDragOffset().setLocation(p.x - bounds.x, p.y - bounds.y);
    // Renders the node unselected and unfocused. The cast requires the cell renderer to return a
    // JLabel, as DefaultTreeCellRenderer does.
    final JLabel lbl = (JLabel) getCellRenderer().getTreeCellRendererComponent(this,
        treePath.getLastPathComponent(), false, isExpanded(treePath), getModel().isLeaf(treePath.getLastPathComponent()), 0, false);
    lbl.setSize((int) bounds.getWidth(), (int) bounds.getHeight());
    setDragImage(new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(),
        BufferedImage.TYPE_INT_ARGB_PRE));
    final Graphics2D g2 = getDragImage().createGraphics();

    // SRC at alpha 0.5 draws the label half transparent into the empty image.
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
    lbl.paint(g2);
    final Icon icon = lbl.getIcon();
    // The gradient starts after the icon and its gap, so it lies behind the text only. For
    // example, a 16-pixel icon with a 4-pixel gap starts it at x = 20.
    final int offset = icon == null ? 0 : icon.getIconWidth() + lbl.getIconTextGap();
    // DST_OVER puts the gradient underneath the label pixels already drawn instead of over them.
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.5f));
    g2.setPaint(new GradientPaint(offset, 0, SystemColor.controlShadow, getWidth(), 0, new Color(255, 255, 255,
        0)));
    g2.fillRect(offset, 0, getWidth(), getDragImage().getHeight());
    g2.dispose();
    // Selecting the node first means a createTransferable that reads the selection sees the
    // dragged node.
    setSelectionPath(treePath);
    final Transferable theTransferable = createTransferable();
    // With no Transferable the drag is dropped before the path and flag are set, so no state is
    // left behind.
    if (theTransferable == null) {
      return;
    }
    setDragPath(treePath);
    setDragging(true);
    // A null cursor leaves the choice to the drag source; the image is placed 5 pixels from the
    // hotspot.
    dge.startDrag(null, getDragImage(), new Point(5, 5), theTransferable, this);
  }

  @Override
  public void dragEnter(final DragSourceDragEvent dsde) {
  }

  @Override
  public void dragExit(final DragSourceEvent dsde) {
    setDragging(false);
  }

  @Override
  public void dragOver(final DragSourceDragEvent dsde) {
  }

  @Override
  public void dropActionChanged(final DragSourceDragEvent dsde) {
  }

  @Override
  public void dragDropEnd(final DragSourceDropEvent dsde) {
    setDragging(false);
    // Only a successful move clears the path.
    if (dsde.getDropSuccess() && (dsde.getDropAction() == DnDConstants.ACTION_MOVE)) {
      setDragPath(null);
    }
  }

  @Override
  public void autoscroll(final Point p) {
    // Does nothing when the point is not over a row.
    final int row = getRowForLocation(p.x, p.y);
    if (row < 0) {
      return;
    }
    final Rectangle rect = getBounds();
    // rect.y is negative when the tree is scrolled inside a viewport, so p.y + rect.y is the
    // distance from the visible top. Within 12 pixels it scrolls one row up; otherwise it scrolls
    // one row down. The row is clamped to the first and last rows.
    if ((p.y + rect.y) <= AUTOSCROLL_MARGIN) {
      // Needs to scroll up
      scrollRowToVisible(row <= 0 ? 0 : row - 1);
    } else {
      // Needs to scroll down
      scrollRowToVisible(row < getRowCount() - 1 ? row + 1 : row);
    }
  }

  @Override
  public Insets getAutoscrollInsets() {
    final Rectangle rect = getBounds();
    final Rectangle parentRect = getParent().getBounds();
    // Each inset is the distance from the tree edge to the parent's visible edge, plus the margin.
    // For example, with the tree at y = -100 in a parent at y = 0, the top inset is 0 + 100 + 12 =
    // 112.
    return new Insets(parentRect.y - rect.y + AUTOSCROLL_MARGIN, parentRect.x - rect.x + AUTOSCROLL_MARGIN, rect.height
        - parentRect.height - parentRect.y + rect.y + AUTOSCROLL_MARGIN, rect.width - parentRect.width - parentRect.x
        + rect.x + AUTOSCROLL_MARGIN);
  }

  @Override
  public void treeNodesChanged(final TreeModelEvent tme) {
  }

  @Override
  public void treeNodesInserted(final TreeModelEvent tme) {
    // When several children are inserted together, only the first index in the event is selected.
    final int index = tme.getChildIndices()[0];
    final TreePath parentPath = tme.getTreePath();
    final TreePath newChildPath = getChildPath(parentPath, index);
    setSelectionPath(newChildPath);
  }

  @Override
  public void treeNodesRemoved(final TreeModelEvent tme) {
  }

  @Override
  public void treeStructureChanged(final TreeModelEvent tme) {
  }

  protected TreePath getChildPath(final TreePath path, final int index) {
    return path.pathByAddingChild(getModel().getChild(path.getLastPathComponent(), index));
  }

  protected boolean isRootPath(final TreePath path) {
    // Row 0 is the root only when the root is shown; with a hidden root no path counts as root.
    return isRootVisible() && (getRowForPath(path) == 0);
  }

  public CTree(final TreeModel tModel) {
    super(tModel);
    putClientProperty("JTree.lineStyle", "Angled");
    dragSource = DragSource.getDefaultDragSource();
    // The tree recognises its own drag gestures, allowing both move and copy.
    dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, this);
    // The drop side shares this tree's drag image, offset and dragging flag through the
    // package-level accessors.
    final DropTarget dropTarget = new DropTarget(this, new CTreeDropTargetListener(this));
    dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
  }

  /**
   * Returning null cancels the drag in dragGestureRecognized.
   */
  protected abstract Transferable createTransferable();

  /**
   * Called by the drop listener once it has accepted a drop and found a JVM-local object flavor.
   */
  public abstract void drop(DropTargetDropEvent dtde);

  protected DragSource getDragSource() {
    return dragSource;
  }

  protected void setDragSource(final DragSource dragSource) {
    this.dragSource = dragSource;
  }

  BufferedImage getDragImage() {
    return dragImage;
  }

  Point getDragOffset() {
    return dragOffset;
  }

  TreePath getDragPath() {
    return dragPath;
  }

  private boolean isDragging() {
    return dragging;
  }

  void setDragging(final boolean dragging) {
    this.dragging = dragging;
  }

  void setDragImage(final BufferedImage image) {
    dragImage = image;
  }

  void setDragPath(final TreePath p) {
    dragPath = p;
  }

}
