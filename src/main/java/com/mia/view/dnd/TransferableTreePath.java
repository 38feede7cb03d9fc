/*
 * Carries one TreePath between drag source and drop target within the same JVM, using a JVM-local
 * object flavor so the path object itself is passed rather than a serialized copy.
 */
package com.mia.view.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import javax.swing.tree.TreePath;

public class TransferableTreePath implements Transferable {
        
    public static final DataFlavor TREEPATH_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "TreePath");
        
    private TreePath treePath;
    
    private DataFlavor[] flavors = { TREEPATH_FLAVOR };
    
    public TransferableTreePath(TreePath treePath) {
        this.treePath = treePath;
    }
    
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return Arrays.asList(flavors).contains(flavor);
    }
    
    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // This compares MIME types, while isDataFlavorSupported compares whole flavors with
        // equals.
        if (flavor.isMimeTypeEqual(TREEPATH_FLAVOR.getMimeType())) {
            return treePath;
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
