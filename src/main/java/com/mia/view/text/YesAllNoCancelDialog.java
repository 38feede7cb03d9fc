package com.mia.view.text;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Dialog with "Yes", "All", "No", "Cancel" buttons.
 * </p>
 * 
 */
public class YesAllNoCancelDialog extends JDialog implements ActionListener {

  private JPanel contentPanel = null;

  private JPanel buttonsPanel = null;

  private JLabel emptyLeftLabel = null;

  private JLabel emptyRightLabel = null;

  private JTextArea messageArea = null;

  private BorderLayout contentLayout = null;

  private JLabel emptyTopLabel = null;

  private JPanel listPanel = null;

  private BorderLayout listLayout = null;

  private JButton allButton = null;

  private JButton cancelButton = null;

  private JButton noButton = null;

  private JButton yesButton = null;

  /**
   * The selected button: 0 (Yes), 1 (No), 2 (Cancel) or 4 (All). It starts at 2, so closing the
   * window with its title-bar button, which only disposes, is reported as Cancel. The value 3 is
   * never used.
   */
  private int answer = MessageBox.CANCEL;

  /**
   * initialize() must run first: it builds the message area and sets the default button before the
   * title and text are applied.
   */
  public YesAllNoCancelDialog(Frame parentFrame, String title, String message) {
    super(parentFrame);
    initialize();
    this.setTitle(title);
    getMessageArea().setText(message);
  }

  /**
   * Identity comparison works because each getter caches its button, so repeated calls return the
   * same instance that was registered.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == getYesButton()) {
      handleYes(e);
    }
    if (e.getSource() == getAllButton()) {
      handleAll(e);
    }
    if (e.getSource() == getNoButton()) {
      handleNo(e);
    }
    if (e.getSource() == getCancelButton()) {
      handleCancel(e);
    }
  }

  private void handleYes(ActionEvent e) {
    try {
      jButtonYes_ActionPerformed(e);
    } catch (Throwable exception) {
      handleError(exception);
    }
  }

  private void handleAll(ActionEvent e) {
    try {
      jButtonAll_ActionPerformed(e);
    } catch (Throwable exception) {
      handleError(exception);
    }
  }

  private void handleNo(ActionEvent e) {
    try {
      jButtonNo_ActionPerformed(e);
    } catch (Throwable exception) {
      handleError(exception);
    }
  }

  private void handleCancel(ActionEvent e) {
    try {
      jButtonCancel_ActionPerformed(e);
    } catch (Throwable exception) {
      handleError(exception);
    }
  }

  /**
   * @return javax.swing.JPanel
   */
  private JPanel getContentPanel() {
    if (contentPanel == null) {
      try {
        contentPanel = new JPanel();
        contentPanel.setName("ExtendedDialogContentPane");
        contentPanel.setPreferredSize(new java.awt.Dimension(250, 300));
        contentPanel.setLayout(createContentLayout());
        // This calls getContentPanel() inside its own lazy initialization. That works only because
        // the field was assigned above, so the null check now fails and the same panel is
        // returned.
        getContentPanel().add(getButtonsPanel(), "South");
        // The blank labels act as margins: 10 pixels at left and right and 10 pixels at the top,
        // on top of the 10-pixel layout gaps.
        getContentPanel().add(getEmptyRightLabel(), "East");
        getContentPanel().add(getEmptyLeftLabel(), "West");
        getContentPanel().add(getListPanel(), "Center");
        getContentPanel().add(getEmptyTopLabel(), "North");
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return contentPanel;
  }

  /**
   * @return java.awt.BorderLayout
   */
  private BorderLayout createContentLayout() {
    // Returns null if construction fails. Because handleError ignores errors, the panel would then
    // get a null layout.
    BorderLayout result = null;
    try {
      result = new BorderLayout();
      result.setVgap(10);
      result.setHgap(10);
    } catch (Throwable e) {
      handleError(e);
    }
    return result;
  }

  /**
   * @return javax.swing.JButton
   */
  private JButton getAllButton() {
    if (allButton == null) {
      try {
        allButton = new JButton();
        allButton.setName("JButtonAll");
        allButton.setPreferredSize(new java.awt.Dimension(75, 25));
        allButton.setText("All");
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return allButton;
  }

  /**
   * @return javax.swing.JButton
   */
  private JButton getCancelButton() {
    if (cancelButton == null) {
      try {
        cancelButton = new JButton();
        cancelButton.setName("JButtonCancel");
        cancelButton.setPreferredSize(new java.awt.Dimension(75, 25));
        cancelButton.setText("Cancel");
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return cancelButton;
  }

  /**
   * @return javax.swing.JButton
   */
  private JButton getNoButton() {
    if (noButton == null) {
      try {
        noButton = new JButton();
        noButton.setName("JButtonNo");
        noButton.setPreferredSize(new java.awt.Dimension(75, 25));
        noButton.setText("No");
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return noButton;
  }

  /**
   * @return javax.swing.JButton
   */
  private JButton getYesButton() {
    if (yesButton == null) {
      try {
        yesButton = new JButton();
        yesButton.setName("JButtonYes");
        yesButton.setPreferredSize(new java.awt.Dimension(75, 25));
        yesButton.setText("Yes");
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return yesButton;
  }

  /**
   * @return Swing <code>JTextArea</code> for displaying the message
   */
  private JTextArea getMessageArea() {
    if (messageArea == null) {
      try {
        messageArea = new JTextArea();
        messageArea.setFont((new JLabel()).getFont());  // use the default label font
        messageArea.setName("JLabel");
        messageArea.setEditable(false);
        // Together with the non-editable state and the label font, this makes the text area look
        // like a multi-line label.
        messageArea.setBackground(SystemColor.control);
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return messageArea;
  }

  /**
   * @return javax.swing.JLabel
   */
  private JLabel getEmptyLeftLabel() {
    if (emptyLeftLabel == null) {
      try {
        emptyLeftLabel = new JLabel();
        emptyLeftLabel.setName("JLabelEmptyLeft");
        emptyLeftLabel.setPreferredSize(new java.awt.Dimension(10, 0));
        emptyLeftLabel.setText("");
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return emptyLeftLabel;
  }

  /**
   * @return javax.swing.JLabel
   */
  private JLabel getEmptyRightLabel() {
    if (emptyRightLabel == null) {
      try {
        emptyRightLabel = new JLabel();
        emptyRightLabel.setName("JLabelEmptyRight");
        emptyRightLabel.setPreferredSize(new java.awt.Dimension(10, 0));
        emptyRightLabel.setText("");
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return emptyRightLabel;
  }

  /**
   * @return javax.swing.JLabel
   */
  private JLabel getEmptyTopLabel() {
    if (emptyTopLabel == null) {
      try {
        emptyTopLabel = new JLabel();
        emptyTopLabel.setName("JLabelEmptyTop");
        emptyTopLabel.setPreferredSize(new java.awt.Dimension(10, 10));
        emptyTopLabel.setText("");
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return emptyTopLabel;
  }

  /**
   * @return javax.swing.JPanel
   */
  private JPanel getButtonsPanel() {
    if (buttonsPanel == null) {
      try {
        buttonsPanel = new JPanel();
        buttonsPanel.setName("JPanelButtons");
        buttonsPanel.setLayout(new java.awt.FlowLayout());
        // FlowLayout ignores the name given as constraint. Only the order of the add calls
        // matters, so the buttons appear as Yes, All, No, Cancel from left to right.
        getButtonsPanel().add(getYesButton(), getYesButton().getName());
        getButtonsPanel().add(getAllButton(), getAllButton().getName());
        getButtonsPanel().add(getNoButton(), getNoButton().getName());
        getButtonsPanel().add(getCancelButton(), getCancelButton().getName());
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return buttonsPanel;
  }

  /**
   * @return javax.swing.JPanel
   */
  private JPanel getListPanel() {
    if (listPanel == null) {
      try {
        listPanel = new JPanel();
        listPanel.setName("JPanelList");
        listPanel.setLayout(createListLayout());
        getListPanel().add(getMessageArea(), "Center");
      } catch (Throwable e) {
        handleError(e);
      }
    }
    return listPanel;
  }

  /**
   * @return java.awt.BorderLayout
   */
  private BorderLayout createListLayout() {
    BorderLayout result = null;
    try {
      result = new BorderLayout();
      result.setVgap(10);
      result.setHgap(10);
    } catch (Throwable e) {
      handleError(e);
    }
    return result;
  }

  /**
   * Every failure while building components or handling a button ends here and is dropped. A
   * getter whose construction failed can then return null or a partly set-up component.
   */
  private void handleError(Throwable e) {
    // Errors are silently ignored.
  }

  private void addButtonListeners() {
    getYesButton().addActionListener(this);
    getAllButton().addActionListener(this);
    getNoButton().addActionListener(this);
    getCancelButton().addActionListener(this);
  }

  /**
   * Initializes the connections
   */
  private void initialize() {
    setName("InputDialog2");
    // Closing by the window decoration disposes the dialog without calling setAnswer.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setSize(460, 97);
    // Because the dialog is modal, setVisible(true) blocks until dispose().
    // showYesAllNoCancelDialog relies on this to read the answer afterwards.
    setModal(true);
    setResizable(false);
    setContentPane(getContentPanel());
    addButtonListeners();
    // Pressing <ENTER> anywhere in the dialog is like pressing the "Yes" button
    SwingUtilities.getRootPane(getContentPane()).setDefaultButton(getYesButton());
  }

  /**
   * Set the answer to 4 (All).
   */
  public void jButtonAll_ActionPerformed(ActionEvent e) {
    // The answer is set before dispose(), so it is already in place when the blocked
    // setVisible(true) returns.
    setAnswer(MessageBox.ALL);
    dispose();
  }

  /**
   * Set the answer to 2 (Cancel).
   */
  public void jButtonCancel_ActionPerformed(ActionEvent e) {
    setAnswer(MessageBox.CANCEL);
    dispose();
  }

  /**
   * Set the answer to 1 (No).
   */
  public void jButtonNo_ActionPerformed(ActionEvent e) {
    setAnswer(MessageBox.NO);
    dispose();
  }

  /**
   * Set the answer to 0 (Yes).
   */
  public void jButtonYes_ActionPerformed(ActionEvent e) {
    setAnswer(MessageBox.YES);
    dispose();
  }

  /**
   * Sets the message to be displayed in the dialog.
   * 
   * @param argLabel
   *          the message to be displayed
   */
  public void setLabel(String argLabel) {
    getMessageArea().setText(argLabel);
  }

  /**
   * Returns the value that this dialog reported as the selected button.
   * 
   * @return the selected button encoded as 0 (Yes), 1(No), 2(Cancel) or
   *         4(All).
   */
  protected int getAnswer() {
    return answer;
  }

  /**
   * Sets the value that this dialog reported as the selected button.
   * 
   * @param answer
   *          0 (Yes), 1(No), 2(Cancel) or 4(All)
   */
  protected void setAnswer(int answer) {
    this.answer = answer;
  }

  /**
   * Displays the dialog with the appropriate buttons: "Yes", "All", "No", "Cancel".
   * 
   * @param parentFrame
   *          the parent frame of the dialog displayed
   * @param title
   *          the title bar of the dialog
   * @param message
   *          the message to be displayed
   * 
   * @return the selected button encoded as 0 (Yes), 1(No), 2(Cancel) or 4(All).
   */
  public static int showYesAllNoCancelDialog(Frame parentFrame, String title, String message) {

    // Instantiate this dialog
    YesAllNoCancelDialog dialog = new YesAllNoCancelDialog(parentFrame, title,
        message);
    // Display the dialog
    dialog.setLocationRelativeTo(parentFrame);
    // Blocks here until a button or the close box disposes the modal dialog.
    dialog.setVisible(true);
    // Return the button selected
    return dialog.getAnswer();
  }

}
