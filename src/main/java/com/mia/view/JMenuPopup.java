package com.mia.view;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

/**
 * JPopupMenu cloner.
 */
public class JMenuPopup
{
    /**
     * A static utility, never instantiated.
     */
    private JMenuPopup()
    {
    };

    /**
     * Clone a JMenu as JPopupMenu
     * 
     * @param aMenu
     *            The source JMenu.
     * @return The clone as JPopupMenu.
     */
    public final static JPopupMenu clone(final JMenu aMenu)
    {
        // JMenu.getItem returns null for entries that are not menu items, such as separators, so
        // each of those becomes a new separator. Submenus are copied recursively.
        final JPopupMenu popup = new JPopupMenu();

        JMenuItem mi;
        for (int i = 0; i < aMenu.getItemCount(); i++)
        {
            mi = aMenu.getItem(i);
            if (mi == null)
            {
                popup.add(new javax.swing.JSeparator());
            }
            else if (mi instanceof JMenu)
            {
                popup.add(JMenuPopup.cloneAsMenu((JMenu) mi));
            }
            else
            {
                popup.add(JMenuPopup.clone(mi));
            }
        }
        return popup;
    }

    /**
     * Clones a JMenuItem
     * 
     * @param aMenuItem
     *            The source JMenuItem to clone.
     * @return A JMenuItem created from aMenuItem. If aMenuItem is a JMenu entry then a JMenu is returned.
     */
    public final static JMenuItem clone(final JMenuItem aMenuItem)
    {
        if (aMenuItem instanceof JMenu)
        {
            return JMenuPopup.cloneAsMenu((JMenu) aMenuItem);
        }
        JMenuItem result;
        if (aMenuItem instanceof JCheckBoxMenuItem)
        {
            result = new JCheckBoxMenuItem(aMenuItem.getText(), aMenuItem.getIcon(), aMenuItem.isSelected());
        }
        else if (aMenuItem instanceof JRadioButtonMenuItem)
        {
            result = new JRadioButtonMenuItem(aMenuItem.getText(), aMenuItem.getIcon(), aMenuItem.isSelected());
        }
        else
        {
            result = new JMenuItem(aMenuItem.getText(), aMenuItem.getIcon());
        }
        // The clone shares the source's model, so enabled and selected state stay in step, and a
        // click on the clone also reaches the source item's action listeners. Text, icon,
        // accelerator, mnemonic, tooltip and font are copied once and not tracked afterwards.
        result.setModel(aMenuItem.getModel());
        result.setAccelerator(aMenuItem.getAccelerator());
        result.setMnemonic(aMenuItem.getMnemonic());
        result.setToolTipText(aMenuItem.getToolTipText());
        result.setFont(aMenuItem.getFont());
        return result;
    }

    /**
     * Clone a JMenu as a JMenu
     * 
     * @param aMenu
     *            The source JMenu.
     * @return The clone as JMenu.
     */
    public final static JMenu cloneAsMenu(final JMenu aMenu)
    {
        // Submenus copy only their text; each child is cloned the same way.
        final JMenu newMenu = new JMenu(aMenu.getText());

        JMenuItem mi;
        for (int i = 0; i < aMenu.getItemCount(); i++)
        {
            mi = aMenu.getItem(i);
            if (mi == null)
            {
                newMenu.add(new JSeparator());
            }
            else if (mi instanceof JMenu)
            {
                newMenu.add(JMenuPopup.cloneAsMenu((JMenu) mi));
            }
            else
            {
                newMenu.add(JMenuPopup.clone(mi));
            }
        }
        return newMenu;
    }
}
