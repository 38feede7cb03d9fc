/*
 * Static helpers that show modal message, input, list and confirmation dialogs through JOptionPane
 * and JListDialog, with a private constructor that prevents instances. Overloads taking a Window
 * expect the message before the title, while those taking a JFrame expect the title before the
 * message.
 */
package com.mia.view.text;

import com.mia.core.util.Iterators;
import com.mia.view.JListDialog;

import java.awt.Component;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

public class MessageBox {

	/**
	 * Return codes equal JOptionPane's, so YES and OK share the value 0.
	 */
	public static final int YES = JOptionPane.YES_OPTION;
	public static final int NO = JOptionPane.NO_OPTION;
	public static final int CANCEL = JOptionPane.CANCEL_OPTION;
	public static final int OK = JOptionPane.OK_OPTION;
	/**
	 * 4 lies outside JOptionPane's YES, NO and CANCEL codes 0 to 2, so it cannot be confused with
	 * them.
	 */
	public static final int ALL = 4;

	private MessageBox() { }

	public static void showErrorMessageDialog( Window parent, String message, String title ) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}
	/**
	 * With no selection values JOptionPane shows a text field, so the result is the typed String,
	 * or null when cancelled.
	 */
	public static String showInputDialog( Component parent, String message, String title, String initalValue ) {
		return (String) JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, null, null, initalValue);
	}
	public static Object showListDialog( JFrame parent, String title, String message, Object[] options, Object initialValue, ListCellRenderer renderer ) {
		return JListDialog.showInputDialog(parent, title, message, options, initialValue, renderer);
	}
	/**
	 * Iterator overloads turn the iterator into an array with Iterators.asArray and delegate to
	 * the array form.
	 */
	public static Object showListDialog( JFrame parent, String title, String message, Iterator options, Object initialValue, ListCellRenderer renderer ) {
		return showListDialog(parent, title, message, Iterators.asArray(options), initialValue, renderer);
	}
	public static void showMessageDialog( JFrame parent, String title, String message, Object[] errors, ListCellRenderer renderer ) {
		JListDialog.showMessageDialog(parent, title, message, errors, renderer);
	}
	/**
	 * An Object[] initial value resolves to JListDialog's overload taking an array, which returns
	 * Object[].
	 */
	public static Object[] showMultipleListDialog( JFrame parent, String title, String message, Object[] options, Object[] initialValue, ListCellRenderer renderer ) {
		return JListDialog.showInputDialog(parent, title, message, options, initialValue, renderer);
	}
	public static Object[] showMultipleListDialog( JFrame parent, String title, String message, Iterator options, Iterator initialValue, ListCellRenderer renderer ) {
		return showMultipleListDialog(parent, title, message, Iterators.asArray(options), Iterators.asArray(initialValue), renderer);
	}
	public static void showWarningMessageDialog( Window parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}
	public static int showYesAllNoCancelDialog( JFrame parent, String title, String message ) {
		return YesAllNoCancelDialog.showYesAllNoCancelDialog(parent, title, message);
	}
	/**
	 * Returns JOptionPane.CLOSED_OPTION (-1) when the window is closed without a choice.
	 */
	public static int showYesNoCancelDialog( Window parent, String message, String title ) {
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
	}
	public static int showYesNoCancelDialog( JFrame parent, String title, String message, Object[] errors, ListCellRenderer renderer ) {
		// The errors are listed in a JListDialog beside the message, and the JOptionPane option
		// type is passed through.
		return JListDialog.showConfirmDialog(parent, title, JOptionPane.YES_NO_CANCEL_OPTION, message, errors, renderer);
	}
	public static boolean showYesNoDialog( Window parent, String message, String title ) {
		// Closing the dialog counts as no, since only YES_OPTION gives true.
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}
	public static boolean showYesNoDialog( JFrame parent, String title, String message, Object[] errors, ListCellRenderer renderer ) {
		return JListDialog.showConfirmDialog(parent, title, JOptionPane.YES_NO_OPTION, message, errors, renderer) == JOptionPane.YES_OPTION;
	}
}
