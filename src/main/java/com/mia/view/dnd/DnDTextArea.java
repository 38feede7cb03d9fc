/*
 * A plain JTextArea that accepts string data dropped onto it and inserts it at the drop location.
 * The constructor sets the initial text and display settings, then registers the area as its own
 * DropTarget listener. Only drop and dragExit do any work; the other callbacks are empty.
 */
package com.mia.view.dnd;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JTextArea;

/**
 * Implements a text component capable of importing string data via
 * drag-and-drop.
 */
public class DnDTextArea extends JTextArea implements DropTargetListener {
    /**
     * Both statics are read in the constructor, so reassigning them changes only areas created
     * afterwards.
     */
    public static int BLINK_RATE = 550;
    public static Font FONT = new Font("monospaced", Font.PLAIN, 12);

    private DropTarget dropTarget;

    public DnDTextArea() {
        this("");
    }

    public DnDTextArea(String text) {
        super();
        // Set up text component
        setText(text);
        getCaret().setBlinkRate(BLINK_RATE);
        setFont(FONT);
        setCaretColor(Color.black);
        setSelectionColor(Color.lightGray);
        // Swing's text views read the tabSize document property to expand tab characters, here to
        // every 4 columns.
        getDocument().putProperty("tabSize", new Integer(4));
        setCursor(new Cursor(Cursor.TEXT_CURSOR));
        
        // Set up DnD
        dropTarget = new DropTarget(this, this);
    }
    
    // Implement DropTargetListener
    
    public void dragEnter(DropTargetDragEvent dtde) {}
    
    /**
     * Focus returns to the area when a drag leaves it, even if nothing is dropped.
     */
    public void dragExit(DropTargetEvent dte) { grabFocus(); }
    
    public void dragOver(DropTargetDragEvent dtde) {}
    
    public void drop(DropTargetDropEvent dtde) {
        setCaretPosition(viewToModel(dtde.getLocation()));
        try {
            // A read-only area rejects every drop, though the caret has already moved to the drop
            // point above.
            if (!isEditable()) { dtde.rejectDrop(); return; }
            Transferable transferable = dtde.getTransferable();
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                // Accepted first: data dragged from another application can be read only after that.
                dtde.acceptDrop(dtde.getDropAction());
                // Collapsing the mark onto the dot makes replaceSelection insert the text rather
                // than overwrite a selection.
                setCaretPosition(getCaretPosition());
                replaceSelection(
                    (String)transferable.getTransferData(
                        DataFlavor.stringFlavor));
                paintImmediately(getVisibleRect());
                // Completion is signalled only after the insert succeeds. The catch blocks complete
                // the drop as failed instead.
                dtde.getDropTargetContext().dropComplete(true);
            } else { dtde.rejectDrop(); }
        } catch (IOException excn) {
            excn.printStackTrace();
            dtde.dropComplete(false);
        } catch (UnsupportedFlavorException excn) {
            excn.printStackTrace();
            dtde.dropComplete(false);
        }
    }
    
    public void dropActionChanged(DropTargetDragEvent dtde) {}
}
