/*
 * Wraps a list of objects for a drag or clipboard transfer and offers it as a string or as a file
 * list.
 */
package com.mia.view.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

public class TransferableObjects implements Transferable {

    private static final DataFlavor[] flavors = {
        DataFlavor.stringFlavor,
        DataFlavor.javaFileListFlavor,
    };
    private List objects;
    
    public TransferableObjects(List objects) {
        this.objects = objects;
    }

    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(DataFlavor.stringFlavor)) {
            if (getObjects().isEmpty()) {
                // The string flavor uses only the first element's toString; an empty list gives an
                // empty string, and any further elements are left out.
                return "";
            } 
            else {
                return getObjects().iterator().next().toString();
            }
        }
        else if (flavor.equals(DataFlavor.javaFileListFlavor)) {
            // The stored list itself is returned, so later changes to it show through to the
            // receiver.
            return getObjects();
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
    
    private List getObjects() {
        return objects;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return (flavor.equals(DataFlavor.stringFlavor) || flavor.equals(DataFlavor.javaFileListFlavor)); 
    }
}
