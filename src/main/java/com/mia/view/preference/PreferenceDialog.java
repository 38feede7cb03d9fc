/*
 * Modal dialog that shows a tree of preference nodes on the left and the selected node's page on
 * the right, with OK and Cancel below. The tree is built from the root node list during
 * construction, and selecting the first root during that build shows the first page at once. Every
 * show or hide first restores stored values into each page whose content has been built, so
 * reopening or cancelling discards unsaved edits. OK asks the page of every node, at every level,
 * to save, and closes only when all of them succeed. Pages are created on first use and cached by
 * each PreferencePage, so switching nodes keeps edits.
 */
package com.mia.view.preference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PreferenceDialog extends JDialog {
    /**
     * Placeholder shown in the page area when no node is selected.
     */
    private JPanel blankPanel = new JPanel();
    private List rootNodes;
    private JTree preferenceTree;
    private JLabel pageNameLabel;
    private JPanel pageContentPanel;
    /**
     * Last non-null selection, used to reselect a node when the tree selection is cleared.
     */
    private TreePath defaultTreePath;
    /**
     * Panel currently in the center of the page area; it is removed before the next one is added.
     */
    private JPanel currentPage;

    public PreferenceDialog(JFrame parent, String title, PreferenceNode rootNode) {
        // Wraps the single root in a fixed-size one-element list.
        this(parent, title, Arrays.asList(new Object[] {
            rootNode}));
    }

    public PreferenceDialog(JFrame parent, String title, List rootNodes) {
        super(parent, title, true);
        this.rootNodes = rootNodes;
        // Builds the whole UI now, which also shows the first root's page.
        buildLayout();
    }

    /**
     * Both the window close and the Cancel button land here; hiding goes through setVisible, which
     * reloads stored values and drops unsaved edits.
     */
    protected void actionCancel() {
        this.setVisible(false);
    }

    /**
     * A cleared selection is undone by reselecting the last path, which fires this method again
     * with that path; the blank page appears only if nothing was ever selected.
     */
    protected void actionNodeSelectionChanged() {
        TreePath newPath = getPreferenceTree().getSelectionPath();
        if (newPath == null) {
            if (getDefaultTreePath() != null) {
                getPreferenceTree().setSelectionPath(getDefaultTreePath());
            } else {
                updatePage(null);
            }
        } else {
            setDefaultTreePath(newPath);
            // Each tree node carries its PreferenceNode as the user object, set in insertTreeNode.
            PreferenceNode node = (PreferenceNode) ((DefaultMutableTreeNode) newPath
                    .getLastPathComponent()).getUserObject();
            updatePage(node);
        }
    }

    protected void actionOK() {
        boolean success = true;
        Iterator nodes = collectAllNodes().iterator();
        while (nodes.hasNext()) {
            PreferenceNode node = (PreferenceNode) nodes.next();
            PreferencePage page = node.getPage();
            // The save call comes first so every page is saved even after an earlier failure; with
            // success first, && would skip the remaining saves. For example, results true, false,
            // true leave success false but still run all three saves.
            success = page.savePreferences() && success;
        }

        // Only a full success hides the dialog; after a failure it stays open as it is, since
        // setVisible would reload the stored values over the user's edits.
        if (success) {
            this.setVisible(false);
        }
    }

    @SuppressWarnings("unchecked")
    private void insertTreeNode(DefaultTreeModel model, DefaultMutableTreeNode parent, PreferenceNode node) {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(node);
        model.insertNodeInto(childNode, parent, parent.getChildCount());

        List subNodes = node.getSubNodes();
        Iterator subNodesIterator = subNodes.iterator();
        while (subNodesIterator.hasNext()) {
            insertTreeNode(model, childNode, (PreferenceNode) subNodesIterator
                    .next());
        }
    }

    private void removeCurrentPage() {
        if (getCurrentPage() != null) {
            getPageContentPanel().remove(getCurrentPage());
        }
    }

    @SuppressWarnings("unchecked")
    private List collectAllNodes() {
        List allNodes = new ArrayList();
        collectNodes(allNodes, getRootNodes());
        return allNodes;
    }

    @SuppressWarnings("unchecked")
    private void collectNodes(List result, List nodesFrom) {
        Iterator i = nodesFrom.iterator();
        while (i.hasNext()) {
            PreferenceNode node = (PreferenceNode) i.next();
            result.add(node);
            collectNodes(result, node.getSubNodes());
        }
    }

    /**
     * @return Returns the currentPage.
     */
    private JPanel getCurrentPage() {
        return currentPage;
    }

    /**
     * @return Returns the defaultTreePath.
     */
    private TreePath getDefaultTreePath() {
        return defaultTreePath;
    }

    protected JPanel getPageContentPanel() {
        // Built once: a bold page-name header over a separator in the north, with the center left
        // for updatePage to fill.
        if (pageContentPanel == null) {
            JPanel pageHeader = new JPanel(new BorderLayout());
            pageHeader.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            pageHeader.add(getPageNameLabel(), BorderLayout.WEST);
            pageHeader.setBackground(pageHeader.getBackground().brighter());

            JPanel topPanel = new JPanel(new BorderLayout());
            topPanel.add(pageHeader, BorderLayout.CENTER);
            topPanel.add(new JSeparator(), BorderLayout.SOUTH);

            pageContentPanel = new JPanel(new BorderLayout(5, 5));
            pageContentPanel.add(topPanel, BorderLayout.NORTH);
        }
        return pageContentPanel;
    }

    protected JLabel getPageNameLabel() {
        if (pageNameLabel == null) {
            pageNameLabel = new JLabel();
            pageNameLabel.setFont(pageNameLabel
                    .getFont()
                    .deriveFont(Font.BOLD));
        }
        return pageNameLabel;
    }

    @SuppressWarnings("unchecked")
    protected JTree getPreferenceTree() {
        if (preferenceTree == null) {
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
            DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

            Iterator rootNodes = this.getRootNodes().iterator();
            while (rootNodes.hasNext()) {
                insertTreeNode(treeModel, rootNode, (PreferenceNode) rootNodes
                        .next());
            }

            preferenceTree = new JTree(treeModel);

            preferenceTree.putClientProperty("JTree.lineStyle", "Angled");
            // A hidden root holds the real roots as top-level rows; expand handles show only when
            // there is more than one root.
            preferenceTree.setRootVisible(false);
            preferenceTree.setShowsRootHandles(getRootNodes().size() > 1);
            preferenceTree.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
            preferenceTree.setCellRenderer(new DefaultTreeCellRenderer() {
                @Override
                public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                    // Drops the default folder and leaf icons so rows show only the page names.
                    this.setIcon(null);
                    return this;
                }
            });
            preferenceTree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    actionNodeSelectionChanged();
                }
            });

            // Expands every top-level node and selects the first, which triggers
            // actionNodeSelectionChanged and shows its page; with no roots nothing is selected and
            // the page area stays empty.
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                TreePath rootPath = new TreePath(((DefaultMutableTreeNode) rootNode
                        .getChildAt(i)).getPath());
                preferenceTree.expandPath(rootPath);
                if (i == 0) {
                    preferenceTree.setSelectionPath(rootPath);
                }
            }

        }
        return preferenceTree;
    }

    public List getRootNodes() {
        return rootNodes;
    }

    private void buildLayout() {

        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                actionCancel();
            }
        });

        JPanel pageTree = new JPanel(new BorderLayout(5, 5));
        pageTree.add(new JScrollPane(getPreferenceTree()), BorderLayout.WEST);
        pageTree.add(getPageContentPanel(), BorderLayout.CENTER);

        JButton okButton = new JButton("OK");
        // Pressing Enter in the dialog activates OK.
        this.getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionOK();
            }
        });

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionCancel();
            }
        });

        // Two equal-width buttons; the holder panel's default flow layout keeps them at preferred
        // size and centered.
        JPanel okCancelPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);

        JPanel okCancelPanelHolder = new JPanel();
        okCancelPanelHolder.add(okCancelPanel);

        JPanel dialogButtons = new JPanel(new BorderLayout(5, 5));
        dialogButtons.add(new JSeparator(), BorderLayout.NORTH);
        dialogButtons.add(okCancelPanelHolder, BorderLayout.SOUTH);

        JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        contentPanel.add(pageTree, BorderLayout.CENTER);
        contentPanel.add(dialogButtons, BorderLayout.SOUTH);

        // Fixes the size of the tree column; the tree keeps its own height and scrolls inside it.
        SwingUtilities.getAncestorOfClass(JScrollPane.class, this.getPreferenceTree()).setPreferredSize(new Dimension(150, 300));
        this.setContentPane(contentPanel);
        this.pack();

    }

    /**
     * Only pages whose content has been built are restored, since an unbuilt page has no controls
     * to fill.
     */
    protected void restorePreferences() {
        @SuppressWarnings("rawtypes")
        Iterator nodes = this.collectAllNodes().iterator();
        while (nodes.hasNext()) {
            PreferenceNode node = (PreferenceNode) nodes.next();
            PreferencePage page = node.getPage();
            if (page.hasPageContent()) {
                page.restorePreferences();
            }
        }
    }

    /**
     * @param currentPage The currentPage to set.
     */
    private void setCurrentPage(JPanel currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * @param defaultTreePath The defaultTreePath to set.
     */
    private void setDefaultTreePath(TreePath defaultTreePath) {
        this.defaultTreePath = defaultTreePath;
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Restores before both showing and hiding, so the dialog always opens with the stored
        // values.
        this.restorePreferences();
        super.setVisible(isVisible);
    }

    protected void updatePage(PreferenceNode node) {
        // Only one page sits in the center at a time.
        removeCurrentPage();

        String pageName = "";
        JPanel page = this.blankPanel;
        // A null node shows the blank panel under an empty title; otherwise the page's content is
        // built on first use and reused afterwards.
        if (node != null) {
            pageName = node.getPage().getPageName();
            page = node.getPage().getPageContent();
        }

        setCurrentPage(page);
        getPageNameLabel().setText(pageName);
        getPageContentPanel().add(page, BorderLayout.CENTER);
        // Revalidate and repaint are needed because the center component changes after the dialog
        // has already been laid out.
        getPageContentPanel().revalidate();
        getPageContentPanel().repaint();
    }

}
