/*
 * Shows a modal, undecorated list of configurations just below a frame and returns the one the
 * user double-clicks. The static entry point builds the dialog, whose constructor sorts the given
 * list and lays out the content. The modal setVisible call blocks until a double-click on the list
 * stores the selected value and disposes the dialog. The cell renderer draws each configuration
 * with its name and icon, in the inactive text colour when it is not available. If the dialog
 * closes without a double-click, the result stays at its NO_LICENSE default.
 */
package com.mia.view;

import com.mia.core.lm.MiaConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog for application configuration selection.
 */
public class SelectConfigurationDialog extends JDialog
{
    /* Parent frame */
    private JFrame owner;

    /* Panel showing the list of edition/distribution */
    private JPanel listPanel;

    /* Edition/Distribution list */
    private JList list;

    /* List of available configuration */
    private List<MiaConfiguration> configurations;

    /* Selected configuration */
    private MiaConfiguration selectedConfiguration = MiaConfiguration.NO_LICENSE;

    /**
     * Used to display the edition and distribution selection dialog.
     * 
     * @param ownerFrame -
     *            Window owning this dialog.
     * 
     * @param configurations -
     *            List of available configuration
     * 
     * @return Selected configuration
     */
    public static final MiaConfiguration showSelectEditionAndDistributionDialog(final JFrame ownerFrame, final List<MiaConfiguration> configurations)
    {
        final SelectConfigurationDialog dlg = new SelectConfigurationDialog(ownerFrame, configurations);
        // Aligns the dialog's left edge with the owner and its top with the owner's bottom edge:
        // an owner at (100, 50) with height 400 puts the dialog at (100, 450).
        dlg.setLocation(ownerFrame.getX(), ownerFrame.getY() + ownerFrame.getHeight());
        dlg.setResizable(false);
        // With no title bar, a double-click on the list is the dialog's own way to close.
        // setUndecorated must come before setVisible, because it cannot change once the dialog is
        // displayable.
        dlg.setUndecorated(true);
        // The dialog is modal, so this call blocks until it is disposed.
        dlg.setVisible(true);

        return dlg.getSelectedConfiguration();
    }

    /**
     * Build a dialog with a list of configuration.
     * 
     * @param ownerFrame -
     *            Window owning this dialog.
     * 
     * @param configurations -
     *            List of available configuration
     */
    public SelectConfigurationDialog(final JFrame ownerFrame, final List<MiaConfiguration> configurations)
    {
        super(ownerFrame, true);
        this.owner = ownerFrame;

        // Sorts the caller's list in place by the configurations' natural order before the list
        // model is copied from it, so the rows appear in that order.
        Collections.sort(configurations);
        this.configurations = configurations;
        initContent();
    }

    private void initContent()
    {
        final JPanel pane = new JPanel(new BorderLayout(6, 6));
        pane.setBorder(BorderFactory.createEmptyBorder(6, 12, 6, 12));
        pane.add(createListPanel(), BorderLayout.CENTER);

        final Color foregroundColor = new Color(0x323296);
        final Color backgroundColor = new Color(0xFFFFFF);

        final JLabel labelSelectInfo = new JLabel();
        labelSelectInfo.setText("Double-click to choose a configuration :");
        labelSelectInfo.setForeground(foregroundColor);
        pane.add(labelSelectInfo, BorderLayout.NORTH);

        final JLabel labelChangeInfo = new JLabel();
        labelChangeInfo.setText("You can switch configurations later in the 'Preferences' menu.");
        labelChangeInfo.setForeground(foregroundColor);
        pane.add(labelChangeInfo, BorderLayout.SOUTH);

        pane.setBackground(backgroundColor);

        final JPanel topPane = new JPanel(new BorderLayout());
        topPane.setBorder(BorderFactory.createEtchedBorder());
        topPane.add(pane, BorderLayout.CENTER);

        setContentPane(topPane);

        // Width follows the owner, and height grows by 18 pixels per configuration plus 58: three
        // configurations give 3 * 18 + 58 = 112.
        this.setSize(owner.getWidth(), (configurations.size() * 18) + 58);
    }

    private JPanel createListPanel()
    {
        listPanel = new JPanel(new BorderLayout());
        // The Vector is a copy, so later changes to the configurations list do not reach the
        // displayed rows.
        list = new JList(new Vector<MiaConfiguration>(configurations));
        list.addMouseListener(new MouseListener()
        {
            public void mouseClicked(final MouseEvent event)
            {
                // Only a double-click chooses. The selection is stored first, then disposing
                // releases the blocked setVisible call in the static entry point.
                if (event.getClickCount() == 2)
                {
                    updateSelection();
                    SelectConfigurationDialog.this.dispose();
                }
            }

            public void mouseEntered(final MouseEvent event)
            {
            }

            public void mouseExited(final MouseEvent event)
            {
            }

            public void mousePressed(final MouseEvent event)
            {
            }

            public void mouseReleased(final MouseEvent event)
            {
            }
        });
        list.setCellRenderer(new ListConfigurationCellRenderer());

        final JScrollPane scroll = new JScrollPane(list);
        listPanel.add(scroll, BorderLayout.CENTER);

        return listPanel;
    }

    private MiaConfiguration getSelectedConfiguration()
    {
        return selectedConfiguration;
    }

    private void updateSelection()
    {
        // Stores null if nothing is selected, which replaces the NO_LICENSE default.
        selectedConfiguration = (MiaConfiguration) list.getSelectedValue();
    }

    /**
     * ListConfigurationCellRenderer.
     */
    public static class ListConfigurationCellRenderer extends DefaultListCellRenderer
    {
        /**
         * Return array list cell.
         */
        @Override
        public final Component getListCellRendererComponent(final javax.swing.JList aList, final Object aValue, final int aRow, final boolean aSelected, final boolean aCellHasFocus)
        {
            // Passing null lets the default renderer set colours, font and border without its own
            // text. Text and icon are set below.
            super.getListCellRendererComponent(aList, null, aRow, aSelected, aCellHasFocus);

            if (aSelected)
            {
                // A selected row keeps the highlight background only while the cell or list has
                // focus; otherwise it is drawn in control colours.
                if (aCellHasFocus || aList.hasFocus())
                {
                    setBackground(SystemColor.textHighlight);
                }
                else
                {
                    setForeground(SystemColor.controlText);
                    setBackground(SystemColor.control);
                }
            }

            if (aValue instanceof MiaConfiguration)
            {
                final MiaConfiguration configuration = (MiaConfiguration) aValue;
                setText(configuration.getName());
                setIcon(CommonIcons.getInstance().getIconConfiguration(configuration));

                if (!configuration.getAvailable())
                {
                    // Set after the selection colours, so an unavailable configuration keeps the
                    // inactive colour even when selected.
                    setForeground(SystemColor.textInactiveText);
                }
            }
            else
            {
                setText(aValue.toString());
                // The renderer is reused for every row, so an icon left over from a configuration
                // row must be cleared.
                setIcon(null);
            }

            return this;
        }
    }
}
