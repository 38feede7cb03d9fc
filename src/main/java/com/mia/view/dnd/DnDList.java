/*
 * Abstract JList that starts drags of its selected values and receives drops through a
 * DnDListDropTargetListener, which hands them to a subclass's drop(). Each constructor calls
 * initDragAndDrop. That method registers the drop listener, creates a private DragSource
 * recognising move and copy gestures, and enables drag and drop. A gesture on a cell renders that
 * cell into a half-transparent image, records the grab offset and index, sets the dragging flag
 * and starts the drag. The drop listener reads the image and offset to paint feedback and clears
 * the flag. The list also supplies autoscroll insets and scrolls one row at a time near its
 * visible edges.
 */
package com.mia.view.dnd;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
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
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List supporting Drag and drop.
 * 
 */
public abstract class DnDList extends JList implements Autoscroll, DragGestureListener,
    DragSourceListener {

  /**
   * Index of the dragged cell. A successful move sets it to -1; a copy or failed drop leaves it
   * unchanged.
   */
  private int dragIndex;
  private BufferedImage dragImage;
  private Point dragOffset = new Point();
  private static final int AUTOSCROLL_MARGIN = 12;
  /**
   * When false, gestures are ignored, but the drop target stays registered and still receives
   * drops.
   */
  private boolean dragAndDropEnabled;
  private DropTarget dropTarget;
  private DragSource dragSource;
  private boolean dragging;

  /**
   * Called by the drop listener for each drop whose Transferable offers at least one flavor.
   */
  public abstract void drop(DropTargetDropEvent dtde);

  @Override
  public void dragDropEnd(final DragSourceDropEvent dsde) {
    setDragging(false);
    // Only a successful move clears the index.
    if (dsde.getDropSuccess() && (dsde.getDropAction() == DnDConstants.ACTION_MOVE)) {
      setDragIndex(-1);
    }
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

  /**
   * Constructor
   */
  public DnDList() {
    super();
    initDragAndDrop();
  }

  /**
   * Constructor
   * 
   * @param listData
   *          list contents
   */
  public DnDList(final Object[] listData) {
    super(listData);
    initDragAndDrop();
  }

  /**
   * Constructor
   * 
   * @param dataModel
   *          list contents
   */
  public DnDList(final ListModel dataModel) {
    super(dataModel);
    initDragAndDrop();
  }

  @Override
  public void autoscroll(final Point p) {
    // locationToIndex returns the nearest cell, or -1 only when the list is empty.
    final int row = locationToIndex(p);
    if (row < 0) {
      return;
    }
    final Rectangle rect = getBounds();
    // Within 12 pixels of the visible top it scrolls one row up, otherwise one row down. The row
    // is clamped to the first and last index.
    if ((p.y + rect.y) <= AUTOSCROLL_MARGIN) {
      // Needs to scroll up
      ensureIndexIsVisible(row <= 0 ? 0 : row - 1);
    } else {
      // Needs to scroll down
      ensureIndexIsVisible(row < (getModel().getSize() - 1) ? row + 1 : row);
    }

  }

  protected Transferable createTransferable() {
    // With no selection this returns null, and dragGestureRecognized then skips the drag.
    final Object[] values = getSelectedValues();
    if ((values != null) && (values.length > 0)) {
      return new TransferableObjects(Arrays.asList(values));
    }
    return null;
  }

  @Override
  public void dragGestureRecognized(final DragGestureEvent dge) {
    // Gestures are ignored when disabled or while a drag from this list is already running.
    if (!isDragAndDropEnabled()) {
      return;
    }
    if (isDragging()) {
      return;
    }
    final Point p = dge.getDragOrigin();
    final int index = locationToIndex(p);
    if (index < 0) {
      return;
    }
    // Cell bounds come from the UI delegate. For example, a press at (30, 47) on a cell at (0, 40)
    // gives an offset of (30, 7).
    final Rectangle bounds = getUI().getCellBounds(DnDList.this, index, index);
    getDragOffset().setLocation(p.x - bounds.x, p.y - bounds.y);
    // Rendered unselected and unfocused, so the image shows the plain cell.
    final Component c = getCellRenderer().getListCellRendererComponent(DnDList.this, getModel().getElementAt(index),
        index, false, false);
    c.setSize((int) bounds.getWidth(), (int) bounds.getHeight());
    setDragImage(new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(),
        BufferedImage.TYPE_INT_ARGB_PRE));
    final Graphics2D g2 = getDragImage().createGraphics();

    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
    c.paint(g2);
    // There is no icon to skip here, so the gradient fill starts at x = 0.
    final int offset = 0;
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.5f));
    g2.setPaint(new GradientPaint(0, 0, SystemColor.controlShadow, getWidth(), 0, new Color(255, 255, 255, 0)));
    g2.fillRect(offset, 0, getWidth(), getDragImage().getHeight());
    g2.dispose();
    // Replaces any multiple selection with just the pressed cell, so createTransferable carries
    // that one value.
    setSelectedIndex(index);
    final Transferable transferable = createTransferable();
    if (transferable == null) {
      return;
    }
    setDragIndex(index);
    setDragging(true);
    // A null cursor leaves the choice to the drag source; the image is placed 5 pixels from the
    // hotspot.
    dge.startDrag(null, getDragImage(), new Point(5, 5), transferable, this);
  }

  @Override
  public void dropActionChanged(final DragSourceDragEvent dsde) {
  }

  @Override
  public Insets getAutoscrollInsets() {
    final Rectangle rect = getBounds();
    final Rectangle parentRect = getParent().getBounds();
    // Each inset is the distance from the list edge to the parent's visible edge, plus the
    // 12-pixel margin.
    return new Insets(parentRect.y - rect.y + AUTOSCROLL_MARGIN, parentRect.x - rect.x + AUTOSCROLL_MARGIN, rect.height
        - parentRect.height - parentRect.y + rect.y + AUTOSCROLL_MARGIN, rect.width - parentRect.width - parentRect.x
        + rect.x + AUTOSCROLL_MARGIN);
  }

  BufferedImage getDragImage() {
    return dragImage;
  }

  Point getDragOffset() {
    return dragOffset;
  }

  int getDragIndex() {
    return dragIndex;
  }

  private void initDragAndDrop() {
    // Creating the DropTarget with this list as its component makes it the list's drop target.
    dropTarget = new DropTarget(this, new DnDListDropTargetListener(this));
    // Each list gets its own DragSource instead of the shared default one.
    dragSource = new DragSource();
    dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, this);
    setDragAndDropEnabled(true);
  }

  /**
   * Am I handling drag and drop?
   * 
   * @return true if drags and drop enabled
   */
  public boolean isDragAndDropEnabled() {
    return dragAndDropEnabled;
  }

  private boolean isDragging() {
    return dragging;
  }

  /**
   * Set drag and drop enabled/disabled
   * 
   * @param isEnabled
   *          enable/disable flag
   */
  public void setDragAndDropEnabled(final boolean isEnabled) {
    dragAndDropEnabled = isEnabled;
  }

  void setDragging(final boolean dragging) {
    this.dragging = dragging;
  }

  void setDragImage(final BufferedImage image) {
    dragImage = image;
  }

  void setDragIndex(final int index) {
    dragIndex = index;
  }

}
