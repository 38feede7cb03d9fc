package com.mia.view;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * JDropDownButton renders a Button with a popup triggered by a smaller button on its right.
 */
public class JDropDownButton extends JButton
{
    /**
     * Shared by all instances and loaded on first construction. It stays null if loading fails, so
     * every later constructor tries again.
     */
    private static Icon dropDownIcon;

    /**
     * Reads the whole JDropDownButton.gif resource next to this class into a byte array and builds
     * the icon from those bytes.
     */
    private static final Icon loadDropDownIcon()
    {
        if (dropDownIcon == null)
        {
            try
            {
                final BufferedInputStream stream = new BufferedInputStream(JDropDownButton.class.getResourceAsStream("JDropDownButton.gif"));
                final ByteArrayOutputStream out = new ByteArrayOutputStream(stream.available());
                byte[] buf = new byte[stream.available()];
                int n;
                // Copies until read returns no more bytes; the buffer is only a chunk, not the
                // full size.
                while ((n = stream.read(buf)) > 0)
                    out.write(buf, 0, n);
                stream.close();
                out.flush();
                buf = out.toByteArray();
                dropDownIcon = new ImageIcon(buf);
            }
            catch (IOException e)
            {
                // The icon stays null, so the button is built without an icon.
                e.printStackTrace();
            }
        }
        return dropDownIcon;
    }

    /**
     * Build a new Drop Down Button.
     * 
     * @param aButton
     *            The button to render.
     * @param aPopupMenu
     *            The pop up menu associated with the button.
     */
    public JDropDownButton(final JButton aButton, final JPopupMenu aPopupMenu)
    {
        super(loadDropDownIcon());
        this.regularButton = aButton;
        this.popupMenu = aPopupMenu;

        // Build associated model
        final JDropDownButton.RegularModel regularModel = new JDropDownButton.RegularModel();
        // The two models point at each other so the regular button and the arrow press, arm, roll
        // over and select together. Each setter returns early when the value does not change,
        // which stops the mutual calls from looping.
        final JDropDownButton.DropDownModel dropDownModel = new JDropDownButton.DropDownModel();
        regularModel.setDropDownModel(dropDownModel);
        dropDownModel.setRegularModel(regularModel);
        regularButton.setModel(regularModel);
        setModel(dropDownModel);
        // The arrow takes no focus: losing it would release its model, which a press on the
        // regular button has armed, and open the popup.
        setFocusable(false);

        // Resize to height
        int height = regularButton.getMinimumSize().height;
        if (regularButton.getBorder() != null)
        {
            final Insets insets = regularButton.getBorder().getBorderInsets(regularButton);
            height += insets.top + insets.bottom;
        }
        // Fixed 15 px width. Minimum and maximum are pinned so layouts keep the arrow narrow and
        // as tall as the regular button.
        setSize(15, height);
        setMinimumSize(getSize());
        setMaximumSize(getSize());

        // Listen to button actions
        addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // Display the associated popup menu
                final int x = -regularButton.getWidth();
                final int y = regularButton.getHeight();
                final MouseEvent ev = new MouseEvent(JDropDownButton.this,
                        0,
                        0,
                        0,
                        x,
                        y,
                        1,
                        true);
                SwingUtil.showPopup(popupMenu, ev);
            }
        });
    }

    private JButton regularButton;

    /** Holds value of property popupMenu. */
    private JPopupMenu popupMenu;

    /**
     * Model of the drop down button.
     */
    public static class DropDownModel extends javax.swing.DefaultButtonModel
    {
        /**
         * Rollover on the arrow also lights the regular button, but only when the state changes
         * and the regular button is enabled.
         */
        @Override
        public void setRollover(boolean b)
        {
            final boolean old = isRollover();
            super.setRollover(b);
            if ((b != old) && (regularModel != null))
            {
                if (regularModel.isEnabled())
                    regularModel.setRollover(b);
            }
        }

        /** regularModel. */
        private javax.swing.ButtonModel regularModel;

        /**
         * Setter for property regularModel.
         * 
         * @param regularModel
         *            New value of property regularModel.
         */
        public void setRegularModel(final javax.swing.ButtonModel regularModel)
        {
            this.regularModel = regularModel;
        }
    }

    /**
     * Regular model
     */
    public static class RegularModel extends javax.swing.DefaultButtonModel
    {
        @Override
        public void setArmed(boolean b)
        {
            if (b == isArmed())
                return;

            super.setArmed(b);
            if (dropDownModel != null)
                dropDownModel.setArmed(b);
        }

        @Override
        public void setRollover(boolean b)
        {
            if (b == isRollover())
                return;

            super.setRollover(b);

            if (dropDownModel != null)
            {
                if (dropDownModel.isEnabled())
                    dropDownModel.setRollover(b);
            }
        }

        /**
         * On release the arrow is disarmed before it is unpressed. DefaultButtonModel fires its
         * action when an armed model is released, so this keeps a click on the regular button from
         * also opening the popup.
         */
        @Override
        public void setPressed(boolean b)
        {
            if (b == isPressed())
                return;

            super.setPressed(b);

            if (dropDownModel != null)
            {
                if (!b)
                    dropDownModel.setArmed(false);
                dropDownModel.setPressed(b);
            }
        }

        @Override
        public void setSelected(boolean b)
        {
            if (b == isSelected())
                return;

            super.setSelected(b);

            if (dropDownModel != null)
                dropDownModel.setSelected(b);
        }

        /** dropDownModel. */
        private javax.swing.ButtonModel dropDownModel;

        /**
         * Setter for property dropDownModel.
         * 
         * @param dropDownModel
         *            New value of property dropDownModel.
         */
        public void setDropDownModel(final javax.swing.ButtonModel dropDownModel)
        {
            this.dropDownModel = dropDownModel;
        }
    }
}
