/*
 * Static Swing helpers for the view layer: they build preconfigured text components, toolbars,
 * split panes and scroll panes, place frames and popups on screen, attach keyboard, mouse and
 * focus handling to text components, and walk list models and trees. The class keeps no state
 * apart from one shared empty list model. Any behaviour that must remember something between
 * events keeps it in a small listener object created per call, such as the deferred popup in
 * PopupFocusListener or the pending-key flag in the code completion adapter. Two helpers call
 * their toolkit method through reflection and report success as a boolean instead of throwing.
 */
package com.mia.view;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.view.text.CodeCompletionListener;
import com.mia.view.text.TextComponentListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds only static members; the private constructor stops instances from being created.
 */
public final class SwingUtil {

	/**
	 * A single shared model with no elements, for callers that need a list model with nothing in
	 * it.
	 */
	public static final ListModel EMPTY_LIST_MODEL = new DefaultListModel();
	
	private SwingUtil() {
	}
	
	/**
	 * Looks up JToolBar.setRollover(boolean) by reflection and invokes it. Any Throwable, from a
	 * missing method to a failure inside the call, is swallowed and reported as false.
	 */
	public static boolean setJToolBarRollover(JToolBar toolBar, boolean b) {
		try {
			JToolBar.class.getMethod("setRollover",
					new Class[] { Boolean.TYPE }).invoke(toolBar, 
							b ? Boolean.TRUE : Boolean.FALSE);
			return true;
		}
		catch (Throwable throwable) {
			return false;
		}
	}
	
	/**
	 * Finds the nearest enclosing Window of cmp, or cmp itself if it is a Window, and centres the
	 * frame over cmp while keeping it on the screen. If cmp is not showing, or no showing window
	 * encloses it, the frame is centred on the whole screen instead.
	 */
	public static void setLocationRelativeTo(JFrame frame, Component cmp) {
		// if parent is not visible OR is not on the screen we should
		// center the dialog in the screen
		Container parent = null;
        if (cmp != null) {
            if (cmp instanceof java.awt.Window) {
                parent = (Container) cmp;
            }
            else {
                Container cont = cmp.getParent();
                
                while (cont != null) {
                    if (cont instanceof java.awt.Window) {
                        parent = cont;
                        break;
                    }
                    
                    cont = cont.getParent();
                }
            }
        }
        
        if ((cmp == null || cmp.isShowing()) && parent != null && parent.isShowing()) {
            // The size used for centring is that of cmp itself, while the loop below adds up the
            // locations of cmp and each ancestor up to and including the window, which gives cmp's
            // position on the screen.
            java.awt.Dimension parentSize = cmp.getSize();
            java.awt.Point	   loc = new java.awt.Point(0, 0);
            Component cp = cmp;

            while (cp != null) {
                loc.x += cp.getLocation().x;
                loc.y += cp.getLocation().y;

                if (cp == parent) {
                    break;
                }

                cp = cp.getParent();
            }

            java.awt.Rectangle r = frame.getBounds();

            // Shift binds more loosely than minus, so this halves the difference in widths. For
            // example, a 400 wide component at x=50 and a 200 wide frame give r.x = 50 + 100 =
            // 150.
            r.x = loc.x + (parentSize.width - r.width >> 1);
            r.y = loc.y + (parentSize.height - r.height >> 1);
            
            java.awt.Dimension ssize = frame.getToolkit().getScreenSize();
            
            // If the frame would run off the bottom, it is pulled up to touch the screen bottom
            // and moved beside the component instead: to its right when the component's left edge
            // is in the left half of the screen, otherwise to its left.
            if ((r.y + r.height) > ssize.height) {
                r.y = ssize.height - r.height;

                r.x = (loc.x < (ssize.width >> 1)) ? (loc.x + parentSize.width)
                        : (loc.x - r.width);
            }

            if ((r.x + r.width) > ssize.width) {
                r.x = ssize.width - r.width;
            }

            if (r.x < 0) {
                r.x = 0;
            }

            if (r.y < 0) {
                r.y = 0;
            }
            
            frame.setLocation(r.x, r.y);
        }
        else {
            java.awt.Dimension size = frame.getSize();
            java.awt.Dimension screenSize = frame.getToolkit().getScreenSize();

            int xL = (screenSize.width - size.width) / 2;
            int yL = (screenSize.height - size.height) / 2;
            
            frame.setLocation(xL, yL);
        }
	}
	
	public static void showDialog(final JDialog dialog) {
        // The stroke fires on key release. The action removes its own binding before hiding the
        // dialog, so closing with Escape leaves no binding behind.
        final KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
        dialog.getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                dialog.getRootPane().unregisterKeyboardAction(key);
                dialog.setVisible(false);
            }
        }, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
        dialog.setVisible(true);
	}
	
    /**
     * Acts only on a popup-trigger event. It shows the popup at the mouse position, shifted left
     * or up so it stays inside the bounds of the top-level window that contains the component.
     */
    public static void showPopup(final JPopupMenu popup, final MouseEvent e) {
        if (e.isPopupTrigger()) {
            final JComponent c = (JComponent) e.getComponent();
            if (c != null) {
                final java.awt.Dimension sSize = c.getToolkit().getScreenSize();
                final Point pos = c.getLocationOnScreen();
                int x = e.getX();
                int y = e.getY();

                // A popup that has never been shown has zero size. Showing and hiding it once
                // gives it a real width and height for the clamping below.
                if (popup.getWidth() == 0) {
                    popup.show(c, x, y);
                    popup.setVisible(false);
                }

                // The root's bounds and the component's location are both screen coordinates, so
                // the popup's screen position pos + (x, y) is compared against them. For example,
                // pos.x=100, x=500, width 150 and a root ending at 700 gives x = 700 - 150 - 100 =
                // 450.
                final Rectangle rect = SwingUtilities.getRoot(c).getBounds();
                if (pos.x + x + popup.getWidth() >= rect.x + rect.width) {
                    x = rect.x + rect.width - popup.getWidth() - pos.x;
                }
                if (pos.y + y + popup.getHeight() >= rect.y + rect.height) {
                    y = rect.y + rect.height - popup.getHeight() - pos.y;
                }
                // The event itself is moved to the clamped point, so any later reader of e sees
                // the same coordinates the popup was shown at.
                if (x != e.getX() || y != e.getY()) {
                    e.translatePoint(x - e.getX(), y - e.getY());
                }
                
                popup.show(c, x, y);
                
                // Each call adds a new key listener. It is removed when Escape closes a visible
                // popup, or by the popup listener below however the popup is hidden.
                final KeyAdapter escape = new KeyAdapter() {

                    public void keyReleased(final KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ESCAPE && popup.isVisible()) {
                            popup.setVisible(false);
                            c.removeKeyListener(this);
                        }
                    }
                    
                };
                c.addKeyListener(escape);
                // Removes itself and the key listener on the first hide, so repeated calls do not
                // pile up listeners. Repainting the root clears what the popup covered.
                popup.addPopupMenuListener(new PopupMenuListener() {
                    public void popupMenuCanceled(final PopupMenuEvent e) {
                    }

                    public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
                    }

                    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
                        final Component root = SwingUtilities.getRoot(popup.getInvoker());
                        if (root != null) {
                            root.repaint();
                        }
                        
                        popup.removePopupMenuListener(this);
                        c.removeKeyListener(escape);
                    }
                });
            }
        }
    }
    
    /**
     * Recurses only through children that are JComponents. A plain AWT child is left unchanged,
     * and so is everything beneath it.
     */
    public static void setDeeplyEnabled(final JComponent component, final boolean b) {
        component.setEnabled(b);
        for (int count = component.getComponentCount(), i = 0; i < count; i++) {
            final Component cmp = component.getComponent(i);
            if (cmp instanceof JComponent) {
                SwingUtil.setDeeplyEnabled((JComponent) cmp, b);
            }
        }
    }
    
    public static <T> Iterator<T> asIterator(final ListModel model) {
    	return new ListModelIterator<T>(model);
    }
    
    /**
     * The list is sized to the model up front and filled in index order through ListModelIterator;
     * the cast to T is not checked.
     */
    public final static <T> List<T> asList(final ListModel model) {
    	final List<T> list = new ArrayList<T>(model.getSize());
    	for (final Iterator<T> it = asIterator(model); it.hasNext();) {
    		list.add(it.next());
    	}
    	return list;
    }
    
    /**
     * Directories are always accepted, so the chooser can still browse into folders. Files must
     * end with "." plus the extension, compared case-sensitively: "xml" accepts "a.xml" but
     * rejects "a.XML".
     */
    public final static FileFilter createExtensionFilter(final String extension, final String description) {
    	return new FileFilter() {
    		public boolean accept(final File f) {
				if (!f.isDirectory() && !f.getName().endsWith('.' + extension)) {
					return false;
				}
				return true;
    		}

    		public String getDescription() {
    			return description;
    		}
    	};
    }
    
    /**
     * Shared set-up for the created text components: text cursor, initial text, caret at the
     * start, and a tab width of four.
     */
    private static void initTextComponent(final JTextComponent textComponent, final String text) {
    	textComponent.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        textComponent.setText(text);
        // Moving the caret to 0 makes the component show the beginning of the text rather than its
        // end.
        textComponent.setCaretPosition(0);
        // "tabSize" is the document property that Swing's plain text views read for their tab
        // stops.
        textComponent.getDocument().putProperty("tabSize", new Integer(4));
    }
    
    public static JTextField createJTextField(final String text) {
    	final JTextField textField = new JTextField();
    	initTextComponent(textField, text);
    	return textField;
    }
    
    public static JTextArea createJTextArea(final String text) {
    	final JTextArea textArea = new JTextArea();
    	initTextComponent(textArea, text);
    	return textArea;
    }

    public static JEditorPane createJEditorPane(final String text) {
    	final JEditorPane editorPane = new JEditorPane();
    	editorPane.setEditable(false);
    	// The content type is set before initTextComponent calls setText, so the text is parsed by
    	// the HTML editor kit rather than shown as plain text.
    	editorPane.setContentType("text/html");
    	initTextComponent(editorPane, text);
    	return editorPane;
    }    

    /**
     * The rollover result is ignored, so on a toolbar without setRollover this still returns a
     * usable, non-floating toolbar.
     */
    public static JToolBar createJToolBar() {
    	final JToolBar toolBar = new JToolBar();
    	toolBar.setFloatable(false);
    	toolBar.setBorderPainted(false);
    	
    	setJToolBarRollover(toolBar, true);
    	    	
    	return toolBar;
    }
    
    public static JSplitPane createJSplitPane(final int orientation, final Component leftComponent, final Component rightComponent) {
    	return configureSplitPane(new JSplitPane(orientation, leftComponent, rightComponent));
    }

    public static JSplitPane createJSplitPane(final int orientation) {
    	return configureSplitPane(new JSplitPane(orientation));
    }
    
    /**
     * Strips the borders and narrows the divider to 4 pixels. The divider border can only be
     * reached when the UI is a BasicSplitPaneUI, because that class exposes getDivider; other UIs
     * get just the first two changes.
     */
    private static JSplitPane configureSplitPane(final JSplitPane splitPane) {
    	splitPane.setBorder(null);
    	splitPane.setDividerSize(4);
    	if (!(splitPane.getUI() instanceof BasicSplitPaneUI)) return splitPane;
    	final BasicSplitPaneDivider divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
    	if (divider != null) {
    		divider.setBorder(null);
    	}
    	return splitPane;
    }
    
    public static JScrollPane createJScrollPane(final Component view) {
    	final JScrollPane scrollPane = new JScrollPane(view);
    	if (view instanceof JTable) {
    		// Tables get a zero-thickness matte border, which draws nothing but is not null; every
    		// other view gets no border at all.
    		scrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, SystemColor.control));
    	}
    	else {
    		scrollPane.setBorder(null);
    	}
    	return scrollPane;
    }

    public static void addTextListener(final JTextComponent textComponent, final TextComponentListener textComponentListener) {
    	final PopupFocusListener l = new PopupFocusListener(textComponent, textComponentListener);
        textComponent.addMouseListener(l);
        textComponent.addFocusListener(l);
    }

    /**
     * Ctrl+Space asks the listener for completion. The flag then swallows the key-typed event that
     * follows, so the space is not inserted into the text.
     */
    public static void addCodeCompletionListener(final JTextComponent component, final CodeCompletionListener completionListener) {
        component.addKeyListener(new KeyAdapter() {
            private boolean keyPending = false;
            
            public void keyPressed(final KeyEvent e) {
                // The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+Space or
                // Ctrl+Alt+Space does not trigger completion.
                if (e.getKeyCode() == KeyEvent.VK_SPACE && e.getModifiers() == KeyEvent.CTRL_MASK) {
                    keyPending = true;
                    completionListener.completionRequested(e);
                }
            }
            
            public void keyTyped(final KeyEvent e) {
                if (keyPending) {
                    e.consume();
                    keyPending = false;
                }
            }
        });
    }    
    
    /**
     * Maximizes the frame through reflection with MAXIMIZED_BOTH; any failure returns false and
     * leaves the frame as it was.
     */
    public final static boolean setMaximized(final Frame frame) {
    	try {
    		Frame.class.getMethod("setExtendedState", new Class[] { Integer.TYPE }).invoke(
    				frame, new Object[] { new Integer(java.awt.Frame.MAXIMIZED_BOTH) });
    		return true;
    	}
    	catch (Throwable t) {
    		return false;
    	}
    }
    
    /**
     * Turns each CRLF pair into LF. A lone CR is left as it is; for example, "a\r\nb\rc" becomes
     * "a\nb\rc".
     */
    public static String getText(final String jtext){
		//ENTER as used by mac or unix
		return jtext.replaceAll("\r\n", "\n");
    }

    /** Expand the whole tree from the input path
    *
    * @param tree  JTree to be expand
    * @param path  The TreePath which is expand complete
    * @param expand  In expand or collapse state
    */
    public static void expandAll(final JTree tree, final TreePath path, final boolean expand) {
        // Children are handled before the node itself, so expanding or collapsing works bottom-up
        // and the given path is changed last.
        final TreeNode node = (TreeNode) path.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (final Enumeration enumeration = node.children(); enumeration.hasMoreElements(); ) {
                final TreeNode n = (TreeNode)enumeration.nextElement();
                final TreePath p = path.pathByAddingChild(n);
                expandAll(tree, p, expand);
            }
        }

        if (expand) {
            tree.expandPath(path);
        }
        else {
            tree.collapsePath(path);
        }
    }    

    
    /**
     * Reads the model by index on every call, so it always sees the model's current size rather
     * than a copy taken at creation.
     */
    private static class ListModelIterator<T> implements Iterator<T> {
    	private ListModel model;
    	private int index = 0;
  
    	public ListModelIterator(final ListModel model) {
    		this.model = model;
    	}
    	
    	private ListModel getModel() {
    		return model;
    	}
    	
    	/**
    	 * Iteration ends when the index reaches the current size; the iterator only reads the
    	 * model and never changes it.
    	 */
    	public boolean hasNext() {
    		return index != getModel().getSize();
    	}
    	
    	public T next() {
    		if (!hasNext()) {
    			throw new NoSuchElementException();
    		}
    		return (T) getModel().getElementAt(index++);
    	}
    	
    	public void remove() {
    		throw new UnsupportedOperationException();
    	}
    }

    
    /**
     * A single instance serves as both the mouse listener and the focus listener of one text
     * component. A popup requested while the component lacks focus is therefore stored here and
     * shown once focus arrives.
     */
    private static class PopupFocusListener extends DefaultMouseAdapter implements FocusListener {
        private JTextComponent component;
        private TextComponentListener listener;
        private boolean popupPending;
        private MouseEvent pendingEvent;

        public PopupFocusListener(final JTextComponent component, final TextComponentListener listener) {
            this.component = component;
            this.listener = listener;
        }

        /**
         * If there is no selection, the caret moves to the clicked spot before the popup opens. An
         * existing selection is kept, so popup actions can work on it.
         */
        public void mouseReleased(final MouseEvent e) {
            if (e.isPopupTrigger()) {
                if (component.getSelectionEnd() <= component.getSelectionStart()) {
                    component.setCaretPosition(component.viewToModel(e.getPoint()));
                }
                
                // With focus already present, the popup is shown at once, but only if the
                // component is enabled. Otherwise the event is stored and focus is requested, and
                // focusGained finishes the job.
                if (component.hasFocus()) {
                    if (component.isEnabled()) {
                        listener.showPopup(e);
                    }
                }
                else {
                    popupPending = true;
                    pendingEvent = e;
                    component.requestFocus();
                }
            }
        }

        /**
         * Always passes the focus event on first. A stored popup is then shown only if the
         * component is enabled, and the pending state is cleared either way.
         */
        public void focusGained(final FocusEvent e) {
            listener.focusGained(e);
            
            if (popupPending) {
                if (component.isEnabled()) {
                    listener.showPopup(pendingEvent);
                }
                popupPending = false;
                pendingEvent = null;
            }
        }
        
        public void focusLost(final FocusEvent e) {
            listener.focusLost(e);
        }
    }    

}
