/*
 * Pairs a label, an editable path text field and a "..." browse button that together edit one file
 * path. The text field holds the only state: getFile reads it, setFile writes it, and the browse
 * button opens a file chooser that writes the chosen path back into it. The components are created
 * on first access, and either the instance createContentPane or the static one lays them out, the
 * static one aligning several editors in columns.
 */
package com.mia.view.preference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileEditor {
    private Component parentComponent;
    private JLabel label;
    private JTextField textFieldFile;
    private JButton buttonOpenFile;

    /**
     * Builds a new File from the field's current text, so typed edits count as well as chooser
     * picks; nothing checks that the file exists.
     */
    public File getFile() {
        return new File(getTextFieldFile().getText());
    }

    public FileEditor(Component parentComponent, String label, File file) {
        super();
        this.parentComponent = parentComponent;
        getLabel().setText(label);
        setFile(file);
    }

    /**
     * The chooser opens in the directory holding the current path and preselects it; only an
     * approved choice replaces the text, so cancelling leaves the field unchanged.
     */
    protected void actionOpenFile() {

        File oldFile = getFile();
        // getParent is null for a bare name, and a null directory makes JFileChooser start in the
        // user's default directory.
        JFileChooser chooser = new JFileChooser(oldFile.getParent());
        chooser.setSelectedFile(oldFile);

        if (chooser.showOpenDialog(getParentComponent()) == JFileChooser.APPROVE_OPTION) {
            getTextFieldFile().setText(chooser.getSelectedFile().getPath());
        }
    }

    protected Component getParentComponent() {
        return parentComponent;
    }

    public JLabel getLabel() {
        if (label == null) {
            label = new JLabel();
        }
        return label;
    }

    public JTextField getTextFieldFile() {
        if (textFieldFile == null) {
            textFieldFile = new JTextField();
            textFieldFile.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        }
        return textFieldFile;
    }

    /**
     * Each component is built once and reused, so both createContentPane methods place these same
     * instances; a Swing component has only one parent, so lay out each editor with only one of
     * them.
     */
    public JButton getButtonOpenFile() {
        if (buttonOpenFile == null) {
            buttonOpenFile = new JButton("...");
            buttonOpenFile.setPreferredSize(new Dimension(25, 20));
            buttonOpenFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionOpenFile();
                }
            });
        }
        return buttonOpenFile;
    }

    public JPanel createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(5, 5));
        contentPane.add(getLabel(), BorderLayout.WEST);
        contentPane.add(getTextFieldFile(), BorderLayout.CENTER);
        contentPane.add(getButtonOpenFile(), BorderLayout.EAST);
        return contentPane;
    }

    /**
     * Builds three one-column grids with one row per editor, for labels, fields and buttons, so
     * row i of every column belongs to editors[i]. For example, two editors give three 2x1 grids
     * placed west, center and east.
     */
    public static JPanel createContentPane(FileEditor[] editors) {
        JPanel labelPanel = new JPanel(new GridLayout(editors.length, 1, 5, 5));
        for (int i = 0; i < editors.length; i++) {
            labelPanel.add(editors[i].getLabel());
        }

        JPanel textFieldPanel = new JPanel(new GridLayout(editors.length, 1, 5, 5));
        for (int i = 0; i < editors.length; i++) {
            textFieldPanel.add(editors[i].getTextFieldFile());
        }

        JPanel buttonPanel = new JPanel(new GridLayout(editors.length, 1, 5, 5));
        for (int i = 0; i < editors.length; i++) {
            buttonPanel.add(editors[i].getButtonOpenFile());
        }

        JPanel contentPane = new JPanel(new BorderLayout(5, 5));
        contentPane.add(labelPanel, BorderLayout.WEST);
        contentPane.add(textFieldPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.EAST);

        return contentPane;
    }

    public void setFile(File f) {
        // A null file clears the field instead of failing.
        getTextFieldFile().setText(f != null ? f.getPath() : "");
    }

    public void setToolTipText(String text) {
        getTextFieldFile().setToolTipText(text);
    }
}
