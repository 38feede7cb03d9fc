/*
 * Shows a dialog with one radio button per item in a single ButtonGroup plus OK and Cancel
 * buttons, and records which choice the user confirmed. The constructor builds the whole layout,
 * show() displays it through SwingUtil, and getRes() is read afterwards. OK stores the 1-based
 * position of the selected button, Cancel stores 0, and the value stays -1 until one of them is
 * pressed.
 */
package com.mia.view.dialogs;

import com.mia.view.SwingUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog to select one of several choices
 */
public class RadioButtonDialog {

  /**
   * Set only by the OK and Cancel handlers, so closing the window any other way leaves the
   * previous value, initially -1.
   */
  int result = -1;
  private String[] items;
  private JDialog dialog;
  private JPanel radioPanel;
  private JPanel buttonPanel;
  private ButtonGroup group = new ButtonGroup();

  /**
   * Create a new dialog
   *
   * @param frame
   *          parent frame
   * @param useModal
   *          true for modal dialog, false for non-modal
   * @param title
   *          dialog title
   * @param items
   *          items to select from
   */
  public RadioButtonDialog(final JFrame frame, final boolean useModal, final String title, final String[] items) {
    dialog = new JDialog(frame, useModal);
    dialog.setTitle(title);
    this.items = items;
    buildLayout();
    dialog.setLocationRelativeTo(frame);
  }

  private void buildLayout() {
    radioPanel = new JPanel(new MigLayout("fill"));
    dialog.add(radioPanel);
    // Starts at 400x150; callers can change this later through setSize.
    setSize(new Dimension(400, 150));
    addRadioButtons();
    radioPanel.add(createButtonPanel(), "center");
  }

  private void addRadioButtons() {
    for (final String s : items) {
      final JRadioButton button = new JRadioButton(s);
      group.add(button);
      radioPanel.add(button, "wrap");
    }
    // Preselects the first button so OK always has a selection to report. With an empty items
    // array the enumeration has no element and nextElement throws NoSuchElementException.
    group.getElements().nextElement().setSelected(true);
  }

  private JPanel createButtonPanel() {
    buttonPanel = new JPanel(new MigLayout());
    final JButton button = new JButton("OK");
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        final Enumeration<AbstractButton> elem = group.getElements();
        // count starts at 1 so the first button maps to result 1. For example, with three items
        // and the second selected, the loop stops with selected = 2. If none were selected,
        // selected stays 0, the same value Cancel gives.
        int count = 1;
        int selected = 0;
        while (elem.hasMoreElements()) {
          if (elem.nextElement().isSelected()) {
            selected = count;
            break;
          }
          count++;
        }
        result = selected;
        // Hides the dialog rather than disposing it.
        dialog.setVisible(false);
      }
    });
    button.setPreferredSize(new Dimension(75, 20));
    buttonPanel.add(button);
    final JButton cancelButton = new JButton("Cancel");
    cancelButton.setPreferredSize(new Dimension(75, 20));
    cancelButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        result = 0;
        dialog.setVisible(false);
      }

    });
    buttonPanel.add(cancelButton);
    return buttonPanel;
  }

  /**
   * Show dialog
   */
  public void show() {
    SwingUtil.showDialog(dialog);
  }

  /**
   * Resize dialog
   *
   * @param size
   *          new size
   */
  public void setSize(final Dimension size) {
    dialog.setSize(size);
  }

  /**
   * Get the user response
   *
   * @return integer corresponding to the chosen option, starting from 1, or 0 if cancelled
   */
  public int getRes() {
    return result;
  }
}
