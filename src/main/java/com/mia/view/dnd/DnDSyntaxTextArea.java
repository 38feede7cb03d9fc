/*
 * Builds a syntax-coloring editor on the jEdit SyntaxTextArea that is also the drop target for its
 * own area, so dragged text is inserted where it is dropped. The constructor applies caret, font,
 * tab and color settings, taking the color table from getColors, and then creates the DropTarget.
 * drop accepts only the string flavor and only while the area is editable. setSelectedLine
 * highlights one whole line given its 1-based number.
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

import javax.swing.text.Element;

import org.gjt.sp.jedit.syntax.SyntaxTextArea;

public class DnDSyntaxTextArea extends SyntaxTextArea implements DropTargetListener {
    // Common colors
    private static final Color commentColor = new Color(0xa90505);
    private static final Color keywordColor = new Color(0x0c1cb4);
    private static final Color literalColor = new Color(0x099509);
    private static final Color labelColor =   new Color(0xcc32ff);
    private static final Color markupColor =  new Color(0x099509);

    /**
     * BLINK_RATE and FONT are read in the constructors, so reassigning them affects only areas
     * created afterwards; FONT is used only by the no-argument constructor.
     */
    public static int BLINK_RATE = 550;
    public static Font FONT = new Font("Monospaced", Font.PLAIN, 12);

    private DropTarget dropTarget;

    public DnDSyntaxTextArea() {
        this(FONT);
    }

    public DnDSyntaxTextArea(Font font) {
        super();

        // Set up text area
        getCaret().setBlinkRate(BLINK_RATE);
        setFont(font);
        setCaretColor(Color.black);
        setSelectionColor(Color.lightGray);
        setBracketHighlight(true);
        // getColors is public and called from the constructor, so a subclass override supplies its
        // own theme here; the null check lets an override skip setColors.
        Color[] colors = getColors();
        if (colors != null) {
            setColors(colors);
        }
        getDocument().putProperty("tabSize", new Integer(4));
        setCursor(new Cursor(Cursor.TEXT_CURSOR));

        // Set up drop target
        dropTarget = new DropTarget(this, this);
    }

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dtde) {
        grabFocus();
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

    public void drop(DropTargetDropEvent dtde) {
        // The caret moves to the drop point before the editable check, so even a rejected drop
        // repositions it.
        setCaretPosition(viewToModel(dtde.getLocation()));
        try {
            if (!isEditable()) {
                dtde.rejectDrop();
                return;
            }
            Transferable transferable = dtde.getTransferable();
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                // Accepted first: data dragged from another application can be read only after that.
                dtde.acceptDrop(dtde.getDropAction());
                // Setting the caret to its own position makes mark equal dot, so replaceSelection
                // inserts at the drop point rather than overwriting a selection.
                setCaretPosition(getCaretPosition());
                replaceSelection((String) transferable.getTransferData(DataFlavor.stringFlavor));
                paintImmediately(getVisibleRect());
                dtde.getDropTargetContext().dropComplete(true);
            } else {
                dtde.rejectDrop();
            }
        } catch (IOException excn) {
            excn.printStackTrace();
            dtde.dropComplete(false);
        } catch (UnsupportedFlavorException excn) {
            excn.printStackTrace();
            dtde.dropComplete(false);
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Returns the current color theme, indexed by syntax token type.
     */
    public Color[] getColors() {
        // Eleven slots: index 0 stays null and indices 1 to 10 each get a color, with several
        // token types sharing one; for example, 1 and 2 both get the comment color.
        Color[] colors = new Color[11];

        // Assign colors
        colors[1] = commentColor;
        colors[2] = commentColor;
        colors[6] = keywordColor;
        colors[7] = keywordColor;
        colors[8] = keywordColor;
        colors[3] = literalColor;
        colors[4] = literalColor;
        colors[5] = labelColor;
        colors[9] = Color.black;
        colors[10] = markupColor;

        return colors;
    }

    public void setSelectedLine(int selectedLine) {
        if (selectedLine <= 0) {
            return;
        }
        try {
            Element lineElem = getDocument().getDefaultRootElement().getElement(selectedLine-1);
            requestFocus();
            setCaretPosition(lineElem.getStartOffset());
            moveCaretPosition(lineElem.getEndOffset() - 1);
        } catch (Exception excn) {
            System.err.println(excn);
        }
    }
}
