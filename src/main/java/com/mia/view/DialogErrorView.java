/*
 * Static helpers that show modal, resizable message and error dialogs over a JFrame, with the text
 * in a read-only scrollable pane and an optional context line above it. Plain strings go into a
 * DnDTextArea, while an HTMLMessageProvider's message goes into a JEditorPane whose activated
 * links close the dialog and are passed back to the provider. Each show method builds a
 * JOptionPane, wraps it in a dialog, blocks in setVisible until the dialog closes, then disposes
 * it. The Yes/No/All variants then map the chosen button to an int.
 */
package com.mia.view;

import com.mia.view.dnd.DnDTextArea;
import com.mia.view.text.HTMLMessageProvider;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;

public class DialogErrorView {
	
	/**
	 * Returned for the All button; 1000 lies outside JOptionPane's YES_OPTION (0), NO_OPTION (1),
	 * CANCEL_OPTION (2) and CLOSED_OPTION (-1), so callers can tell it apart from them.
	 */
	public static final int YES_TO_ALL_OPTION = 1000;

/**
 * Taken from a fresh JLabel at class initialisation, so the context text uses the look-and-feel
 * label font instead of the text area font.
 */
private static final Font labelFont = new JLabel().getFont();


/**
 * The padding spaces are part of the button labels; interpretChoice compares these same String
 * objects by identity, so the options array must use these constants.
 */
private static final String yesButtonText = "    Yes    ";
private static final String noButtonText = "    No     ";
private static final String allButtonText = "    All    ";

private static void bindHyperlinks(JEditorPane mainTextPane,
																		final HTMLMessageProvider messageProvider,
																		final JDialog dialog) {
	
	// Only ACTIVATED events act: the dialog is hidden first, which releases the blocked
	// setVisible(true) in the show method, and then the link's description is handed to the
	// provider.
	mainTextPane.addHyperlinkListener(new HyperlinkListener() {
		public void hyperlinkUpdate(HyperlinkEvent event) {
			if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				dialog.setVisible(false);
				messageProvider.openLink(event.getDescription());
			}
  	}
  });
}


private static JPanel createMessagePanel(final String whatDoingOnError,
																				 final JTextComponent mainTextPane) {
	// Caret position 0 makes the scroll pane start at the top of long text; editing is turned off,
	// but the text cursor stays and selection still works.
	mainTextPane.setCaretPosition(0);
	mainTextPane.setEditable(false);
	mainTextPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	
	final JScrollPane scrollPane = new JScrollPane(mainTextPane);
	// 600 by 330 is only a preferred size; the resizable dialog can be enlarged.
	scrollPane.setPreferredSize(new Dimension(600,330));
	
	
	JPanel mainPanel = new JPanel(new BorderLayout(5,5));
	// A null context leaves only the scroll pane, in the center.
	if (whatDoingOnError != null) {
		final JTextArea whatDoingOnErrorText = new JTextArea(whatDoingOnError);
		whatDoingOnErrorText.setFont(labelFont);
		// The control background makes the read-only text area look like a label.
		whatDoingOnErrorText.setBackground(SystemColor.control);
		whatDoingOnErrorText.setEditable(false);
    
		mainPanel.add(whatDoingOnErrorText, BorderLayout.NORTH);
	}
	mainPanel.add(scrollPane, BorderLayout.CENTER);
	
	return mainPanel;	
}

private static JDialog createOptionDialog(final JFrame parentFrame, final String dialogTitle, final JOptionPane optionPane) {
	
	// Modality makes setVisible(true) block until a button, a link or closing the window ends the
	// dialog; a null parent centers the dialog on the screen.
	final JDialog dialog = optionPane.createDialog(parentFrame, dialogTitle);
	dialog.setModal(true);
	dialog.setResizable(true);		
	
	dialog.setLocationRelativeTo(parentFrame);
	
	return dialog;	
}


public static void showMessage(JFrame parentWindow, 
																	 String whatDoingOnError, 
																	 String message, String dialogTitle) {
	
	final JTextComponent mainTextPane = new DnDTextArea(message);
	JDialog dialog = createMessageDialog(parentWindow, whatDoingOnError, mainTextPane, dialogTitle, JOptionPane.PLAIN_MESSAGE);
	dialog.setVisible(true);
	// dispose releases the dialog's native resources once the blocking setVisible returns.
	dialog.dispose();
}


public static void showError(JFrame parentWindow, 
																	 String whatDoingOnError, 
																	 String message, String dialogTitle) {
	
	final JTextComponent mainTextPane = new DnDTextArea(message);
	JDialog dialog = createMessageDialog(parentWindow, whatDoingOnError, mainTextPane, dialogTitle, JOptionPane.ERROR_MESSAGE);
	dialog.setVisible(true);
	dialog.dispose();
}

public static void showError(JFrame parentWindow, 
																	 String whatDoingOnError, 
																	 HTMLMessageProvider messageProvider, String dialogTitle) {
	
	final JEditorPane mainTextPane = SwingUtil.createJEditorPane(messageProvider.getMessage());

	JDialog dialog = createMessageDialog(parentWindow, whatDoingOnError, mainTextPane, dialogTitle, JOptionPane.ERROR_MESSAGE);
	// Bound after the dialog exists because the link listener needs the dialog in order to hide
	// it.
	bindHyperlinks(mainTextPane, messageProvider, dialog);
	
	dialog.setVisible(true);
	dialog.dispose();
}

private static JDialog createMessageDialog(JFrame parentWindow, String whatDoingOnError, 
																					 JTextComponent mainTextPane, String dialogTitle, int messageType){
		
	JPanel mainPanel = createMessagePanel(whatDoingOnError, mainTextPane);

	// A single OK button whose value is never read, so pressing OK and closing the window behave
	// the same.
	final Object[] options = {"         OK         "};	
	JOptionPane pane = new JOptionPane(mainPanel, messageType, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
	
	return createOptionDialog(parentWindow, dialogTitle, pane);
}

public static int showYesNoAllError(JFrame parentWindow, 
																	 String whatDoingOnError, 
																	 String message, String dialogTitle) {
	
	final JTextComponent mainTextPane = new DnDTextArea(message);
	
	JOptionPane pane = createYesNoAllPane(whatDoingOnError, mainTextPane);
	JDialog dialog = createOptionDialog(parentWindow, dialogTitle, pane);

	dialog.setVisible(true);
	dialog.dispose();
	
	// Read after dispose; the pane still holds the value chosen while the dialog was open.
	return interpretChoice(pane);
}

public static int showYesNoAllError(JFrame parentWindow, 
																	 String whatDoingOnError, 
																	 HTMLMessageProvider messageProvider, String dialogTitle) {
	
	final JEditorPane mainTextPane = SwingUtil.createJEditorPane(messageProvider.getMessage());

	JOptionPane pane = createYesNoAllPane(whatDoingOnError, mainTextPane);
	JDialog dialog = createOptionDialog(parentWindow, dialogTitle, pane);
	bindHyperlinks(mainTextPane, messageProvider, dialog);
	
	dialog.setVisible(true);
	dialog.dispose();
	
	return interpretChoice(pane);
}

	/**
	 * Yes maps to YES_OPTION and All to YES_TO_ALL_OPTION; No, closing the window, or any other
	 * value gives NO_OPTION.
	 */
	private static int interpretChoice(JOptionPane pane) {
		Object selectedValue = pane.getValue();
	
		if (selectedValue == yesButtonText) {
      return JOptionPane.YES_OPTION;
    } else if (selectedValue == allButtonText) {
      return YES_TO_ALL_OPTION;
    } else { 
      return JOptionPane.NO_OPTION;
    }
	}

	private static JOptionPane createYesNoAllPane(String whatDoingOnError, 
		JTextComponent mainTextPane) {
		
		JPanel mainPanel = createMessagePanel(whatDoingOnError, mainTextPane);

		final Object[] options = {yesButtonText, noButtonText, allButtonText};	
		// Yes is the initial value, so it starts as the default button.
		return new JOptionPane(mainPanel, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
	}
}
