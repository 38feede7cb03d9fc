package com.mia.view;

import com.mia.common.util.DefaultMouseAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * JListDialog shows a list based dialog.<BR/>
 * A dialog composed of an optional message, a selectable JList and {OK,Cancel}, {Yes,No}, {Yes,No,Cancel} buttons 
 */
public class JListDialog extends JDialog
{
    /**
     * optionType must be stored before buildContent, because the button count, labels and results
     * depend on it. A null renderer keeps the JList default.
     */
    public JListDialog(final JFrame aFrame, final String aTitle, final int aOptionType, final String aMessage, final Object[] aList, final ListCellRenderer aCellRenderer)
    {
        super(aFrame, aTitle, true);
        this.optionType = aOptionType;
        buildContent(aMessage, aList);
        if (aCellRenderer != null)
        {
            this.getList().setCellRenderer(aCellRenderer);
        }
    }

    /** Default size for the list dialog */
    private static final Dimension defaultSize = new Dimension(400, 250);

    /**
     * Shows a modal confirm dialog where a single Object can be selected in the displayed dialog. Yes/No/Cancel
     * options are offered to confirm selection.
     * 
     * @param aFrame The parent frame for the modal dialog. Must not be null.
     * @param aTitle The title for the dialog.
     * @param aList The content of the list from which a user may select an object.
     */
    public static int showConfirmDialog(final JFrame aFrame, final String aTitle, final Object[] aList)
    {
        return JListDialog.showConfirmDialog(aFrame, aTitle, null, aList, null);
    }

    /**
     * Shows a modal confirm dialog where a single Object can be selected in the displayed dialog. The buttons
     * offered to confirm selection depend on the option type.
     * 
     * @param aFrame The parent frame for the modal dialog. Must not be null.
     * @param aTitle The title for the dialog.
     * @param aMessage An optional message to display on top of the list, on the dialog.
     * @param aList The content of the list from which a user may select an object.
     * @param aCellRenderer The renderer to use for each item in the list.
     */
    public static int showConfirmDialog(final JFrame aFrame, final String aTitle, final int anOptionType, final String aMessage, final Object[] aList, final javax.swing.ListCellRenderer aCellRenderer)
    {
        // The result is read after SwingUtil.showDialog. If the window is closed without pressing
        // a button, it keeps the initial CANCEL_OPTION.
        final JListDialog d = new JListDialog(aFrame, aTitle, anOptionType, aMessage, aList, aCellRenderer);
        d.setSize(JListDialog.defaultSize);
        d.setLocationRelativeTo(aFrame);
        SwingUtil.showDialog(d);
        return d.getResultType();
    }

    /**
     * Shows a modal confirm dialog where a single Object can be selected in the displayed dialog. Yes/No/Cancel
     * options are offered to confirm selection.
     * 
     * @param aFrame The parent frame for the modal dialog. Must not be null.
     * @param aTitle The title for the dialog.
     * @param aMessage An optional message to display on top of the list, on the dialog.
     * @param aList The content of the list from which a user may select an object.
     * @param aCellRenderer The renderer to use for each item in the list.
     */
    public static int showConfirmDialog(final JFrame aFrame, final String aTitle, final String aMessage, final Object[] aList, final javax.swing.ListCellRenderer aCellRenderer)
    {
        return JListDialog.showConfirmDialog(aFrame, aTitle, javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, aMessage, aList, aCellRenderer);
    }

    /**
     * Shows a modal input dialog where multiple Objects can be selected in the displayed dialog.
     * 
     * @param aFrame The parent frame for the modal dialog. Must not be null.
     * @param aTitle The title for the dialog.
     * @param aList The content of the list from which a user may select an object.
     * @param aSelected The contentof the list that are initially selected when the dialog is shown.
     */
    public static Object[] showInputDialog(final JFrame aFrame, final String aTitle, final Object[] aList, final Object[] aSelected)
    {
        return JListDialog.showInputDialog(aFrame, aTitle, null, aList, aSelected, null);
    }

    /**
     * Shows a modal input dialog where a single Object can be selected in the displayed dialog.
     * 
     * @param aFrame The parent frame for the modal dialog. Must not be null.
     * @param aTitle The title for the dialog.
     * @param aList The content of the list from which a user may select an object.
     * @param aSelected The content of the list objects are initially selected when the dialog is shown.
     */
    public static Object showInputDialog(final JFrame aFrame, final String aTitle, final Object[] aList, final Object aSelected)
    {
        return JListDialog.showInputDialog(aFrame, aTitle, null, aList, aSelected, null);
    }

    /**
     * Shows a modal input dialog where multiple Objects can be selected in the displayed dialog.
     * 
     * @param aFrame The parent frame for the modal dialog. Must not be null.
     * @param aTitle The title for the dialog.
     * @param aMessage An optional message to display on top of the list, on the dialog.
     * @param aList The content of the list from which a user may select an object.
     * @param aSelected The contentof the list that are initially selected when the dialog is shown.
     * @param aCellRenderer The renderer to use for each item in the list.
     */
    public static Object[] showInputDialog(final JFrame aFrame, final String aTitle, final String aMessage, final Object[] aList, final Object[] aSelected, final ListCellRenderer aCellRenderer)
    {
        // OK sets YES_OPTION, which JOptionPane defines equal to OK_OPTION. Cancel or closing
        // returns null. OK with nothing selected returns an empty array.
        final JListDialog d = new JListDialog(aFrame, aTitle, javax.swing.JOptionPane.OK_CANCEL_OPTION, aMessage, aList, aCellRenderer);
        // The selection mode must be set before the initial values, or a single-selection list
        // would keep only one of them.
        d.getList().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        d.setSelectedValues(aSelected);
        d.setSize(JListDialog.defaultSize);
        d.setLocationRelativeTo(aFrame);
        SwingUtil.showDialog(d);
        if (d.getResultType() == JOptionPane.YES_OPTION)
        {
            return d.getList().getSelectedValues();
        }
        return null;
    }

    /**
     * Shows a modal input dialog where a single Object can be selected in the displayed dialog.
     * 
     * @param aFrame The parent frame for the modal dialog. Must not be null.
     * @param aTitle The title for the dialog.
     * @param aMessage An optional message to display on top of the list, on the dialog.
     * @param aList The content of the list from which a user may select an object.
     * @param aSelected The contentof the list that are initially selected when the dialog is shown.
     * @param aCellRenderer The renderer to use for each item in the list.
     */
    public static Object showInputDialog(final JFrame aFrame, final String aTitle, final String aMessage, final Object[] aList, final Object aSelected, final ListCellRenderer aCellRenderer)
    {
        final JListDialog d = new JListDialog(aFrame, aTitle, javax.swing.JOptionPane.OK_CANCEL_OPTION, aMessage, aList, aCellRenderer);
        // A single-selection list; returns null unless OK was chosen.
        d.getList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        d.setSelectedValue(aSelected);
        d.setSize(JListDialog.defaultSize);
        d.setLocationRelativeTo(aFrame);
        SwingUtil.showDialog(d);
        if (d.getResultType() == JOptionPane.YES_OPTION)
        {
            return d.getList().getSelectedValue();
        }
        return null;
    }

    /**
     * Shows a modal message dialog.
     * 
     * @param aFrame The parent frame for the modal dialog. Must not be null.
     * @param aTitle The title for the dialog.
     * @param aList The content of the list from which a user may select an object.
     */
    public static void showMessageDialog(final JFrame aFrame, final String aTitle, final Object[] aList)
    {
        JListDialog.showMessageDialog(aFrame, aTitle, null, aList, null);
    }

    /**
     * Shows a modal message dialog.
     * 
     * @param aFrame The parent frame for the modal dialog. Must not be null.
     * @param aTitle The title for the dialog.
     * @param aMessage An optional message to display on top of the list, on the dialog.
     * @param aList The content of the list from which a user may select an object.
     * @param aCellRenderer The renderer to use for each item in the list.
     */
    public static void showMessageDialog(final JFrame aFrame, final String aTitle, final String aMessage, final Object[] aList, final ListCellRenderer aCellRenderer)
    {
        // DEFAULT_OPTION shows only the OK button, and the result is not read.
        final JListDialog d = new JListDialog(aFrame, aTitle, JOptionPane.DEFAULT_OPTION, aMessage, aList, aCellRenderer);
        d.setSize(JListDialog.defaultSize);
        d.setLocationRelativeTo(aFrame);
        SwingUtil.showDialog(d);
    }

    protected JButton getCancelButton()
    {
        // Buttons are created once on first use. buildContent asks for the Yes button twice and
        // must get the same instance.
        if (cancelButton == null)
        {
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(final java.awt.event.ActionEvent e)
                {
                    setResultType(JOptionPane.CANCEL_OPTION);
                    setVisible(false);
                }
            });
        }
        return cancelButton;
    }

    protected JList getList()
    {
        return list;
    }

    protected JButton getNoButton()
    {
        if (noButton == null)
        {
            // For YES_NO and YES_NO_CANCEL this is "No" and returns NO_OPTION. For OK_CANCEL it is
            // the "Cancel" button and returns CANCEL_OPTION.
            noButton = new JButton((getOptionType() == JOptionPane.YES_NO_CANCEL_OPTION || getOptionType() == JOptionPane.YES_NO_OPTION) ? "No" : "Cancel");
            noButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(final java.awt.event.ActionEvent e)
                {
                    setResultType((getOptionType() == JOptionPane.YES_NO_CANCEL_OPTION || getOptionType() == JOptionPane.YES_NO_OPTION) ? JOptionPane.NO_OPTION : JOptionPane.CANCEL_OPTION);
                    setVisible(false);
                }
            });
        }
        return noButton;
    }

    protected int getOptionType()
    {
        return optionType;
    }

    protected int getResultType()
    {
        return resultType;
    }

    protected JButton getYesButton()
    {
        if (yesButton == null)
        {
            // Labelled "Yes" for yes/no option types and "OK" otherwise. The result is YES_OPTION
            // in every case.
            yesButton = new JButton((getOptionType() == JOptionPane.YES_NO_CANCEL_OPTION || getOptionType() == JOptionPane.YES_NO_OPTION) ? "Yes" : "OK");
            yesButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(final java.awt.event.ActionEvent e)
                {
                    setResultType((getOptionType() == JOptionPane.YES_NO_CANCEL_OPTION || getOptionType() == JOptionPane.YES_NO_OPTION) ? JOptionPane.YES_OPTION : JOptionPane.YES_OPTION);
                    setVisible(false);
                }
            });
        }
        return yesButton;
    }

    private void buildContent(final String aMessage, final Object[] aList)
    {
        list = new JList(aList);
        list.addMouseListener(new DefaultMouseAdapter()
        {
            @Override
            public void mouseReleased(final java.awt.event.MouseEvent e)
            {
                // A right click selects the row under the pointer. A double click with any other
                // button accepts like Yes/OK and closes the dialog.
                if (SwingUtilities.isRightMouseButton(e))
                {
                    getList().setSelectedIndex(getList().locationToIndex(e.getPoint()));
                }
                else if (e.getClickCount() > 1)
                {
                    setResultType((getOptionType() == JOptionPane.YES_NO_CANCEL_OPTION || getOptionType() == JOptionPane.YES_NO_OPTION) ? JOptionPane.YES_OPTION : JOptionPane.YES_OPTION);
                    setVisible(false);
                }
            }
        });

        // Grid columns must match the buttons added below: 1 for DEFAULT_OPTION (and any unknown
        // type), 2 for YES_NO and OK_CANCEL, 3 for YES_NO_CANCEL.
        int n = 1;
        if (getOptionType() == JOptionPane.YES_NO_OPTION)
        {
            n = 2;
        }
        else if (getOptionType() == JOptionPane.OK_CANCEL_OPTION)
        {
            n = 2;
        }
        else if (getOptionType() == JOptionPane.YES_NO_CANCEL_OPTION)
        {
            n = 3;
        }

        final JPanel buttonPanel = new JPanel(new GridLayout(1, n, 5, 5));
        buttonPanel.add(getYesButton());

        // Every type except DEFAULT_OPTION gets the second button.
        if (getOptionType() != JOptionPane.DEFAULT_OPTION)
        {
            buttonPanel.add(getNoButton());
        }
        if (getOptionType() == JOptionPane.YES_NO_CANCEL_OPTION)
        {
            buttonPanel.add(getCancelButton());
        }
        // The default FlowLayout of this wrapper keeps the buttons at preferred size and centred
        // instead of stretched along the south edge.
        final JPanel buttonWrapper = new JPanel();
        buttonWrapper.add(buttonPanel);

        final JPanel pane = new JPanel(new BorderLayout(3, 3));
        pane.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        // Null and empty messages show nothing. A read-only JTextArea keeps line breaks, and the
        // label font and control background make it look like a label.
        if (aMessage != null && aMessage.length() > 0)
        {
            final JTextArea label = new JTextArea(aMessage);
            label.setFont(new JLabel().getFont());
            label.setEditable(false);
            label.setBackground(SystemColor.control);
            pane.add(label, BorderLayout.NORTH);
        }
        pane.add(new JScrollPane(getList()), BorderLayout.CENTER);
        pane.add(buttonWrapper, BorderLayout.SOUTH);

        setContentPane(pane);
        // Enter triggers Yes/OK. The root pane exists only once the content pane is in the dialog.
        pane.getRootPane().setDefaultButton(getYesButton());

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        addWindowListener(new WindowAdapter()
        {
            /**
             * Invoked when the window is opened.
             */
            @Override
            public void windowOpened(final WindowEvent e)
            {
                // The selection is set before the dialog is shown. Once open, the list takes focus
                // and scrolls so each selected row is visible.
                getList().requestFocus();
                final int[] selectedIndices = getList().getSelectedIndices();
                if (selectedIndices == null)
                {
                    return;
                }
                for (int i = 0; i < selectedIndices.length; i++)
                {
                    getList().ensureIndexIsVisible(selectedIndices[i]);
                }
            }
        });
    }

    protected void setResultType(final int anInt)
    {
        resultType = anInt;
    }

    protected void setSelectedValue(final Object aValue)
    {
        getList().setSelectedValue(aValue, true);
        // A one-item list is always preselected, whatever value was requested.
        if (getList().getModel().getSize() == 1)
        {
            getList().setSelectedIndex(0);
        }

        // With a selection, focus goes to Yes/OK so Enter accepts it; otherwise it goes to the
        // list.
        if (getList().getSelectedValue() != null)
        {
            getYesButton().requestFocus();
        }
        else
        {
            getList().requestFocus();
        }
    }

    /**
     * Clears first, then selects the first list element equal to each requested value. Values not
     * in the list are ignored, and a null array leaves nothing selected. The cost is list size
     * times values.
     */
    protected void setSelectedValues(final Object[] anObjectList)
    {
        getList().clearSelection();
        int index;
        if (anObjectList != null)
        {
            for (int i = 0; i < anObjectList.length; i++)
            {
                index = -1;
                final int size = getList().getModel().getSize();
                for (int k = 0; index < 0 && k < size; k++)
                {
                    if (getList().getModel().getElementAt(k).equals(anObjectList[i]))
                    {
                        index = k;
                    }
                }
                if (index >= 0)
                {
                    getList().addSelectionInterval(index, index);
                }
            }
        }

        // Same one-item rule as setSelectedValue: the only row is always selected.
        if (getList().getModel().getSize() == 1)
        {
            getList().setSelectedIndex(0);
        }

        if (getList().getSelectedValue() != null)
        {
            getYesButton().requestFocus();
        }
        else
        {
            getList().requestFocus();
        }
    }

    /** Option chosen by user */
    private int resultType = JOptionPane.CANCEL_OPTION;

    /** The list on witch user choose fromm */
    private JList list;

    /**
     * A JOptionPane option constant, fixed at construction.
     */
    private int optionType;

    /**
     * OK/Yes button
     */
    private JButton yesButton;

    /**
     * No button
     */
    private JButton noButton;

    /**
     * Cancel button
     */
    private JButton cancelButton;
}
