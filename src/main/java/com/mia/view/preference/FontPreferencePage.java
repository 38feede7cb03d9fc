/*
 * Abstract preference page that lets the user pick a font family from the fonts installed on the
 * system and a size from a slider, with a text preview that follows both. createPageContent builds
 * the controls and stores the list and slider in fields. Only then does it call
 * restorePreferences, so subclasses can load saved values through the protected getters and
 * setters. Every change to the list selection or the slider rebuilds the preview font from the
 * current family and size.
 */
package com.mia.view.preference;

import com.mia.core.AbstractProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class FontPreferencePage extends PreferencePage {
    /**
     * Initial slider position and size text; it must lie within the slider's range of 8 to 24.
     */
    private static final int DEFAULT_FONT_SIZE = 12;

    private JList fontFamilyList;
    private JSlider fontSizeSlider;

    public FontPreferencePage(String name, AbstractProperties properties) {
        super(name, properties);
    }

    /* (non-Javadoc)
     * @see PreferencePage#createPageContent()
     */
    @SuppressWarnings("unchecked")
    @Override
    protected JPanel createPageContent() {
        JPanel pageContent = new JPanel();
        pageContent.setLayout(new BoxLayout(pageContent, BoxLayout.X_AXIS));

        final JTextArea previewArea = new JTextArea();
        previewArea.setText("The quick brown fox jumps over the lazy dog.");
        previewArea.setLineWrap(true);
        previewArea.setWrapStyleWord(true);
        previewArea.setEditable(false);
        previewArea.setBackground(pageContent.getBackground());

        final JScrollPane previewPane = new JScrollPane(previewArea);
        previewPane.setBorder(BorderFactory.createTitledBorder(" Preview "));
        previewPane.setMinimumSize(new Dimension(150, 150));

        fontFamilyList = new JList();
        // Lists every family name the local graphics environment reports; nothing is selected
        // until a setter or the user picks one.
        fontFamilyList.setListData(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

        fontFamilyList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Reads both current values, so changing the family keeps the chosen size.
                previewArea.setFont(new Font(getFontFamily(), Font.PLAIN, getFontSize()));
            }
        });

        JScrollPane fontFamilyPane = new JScrollPane(fontFamilyList);
        fontFamilyPane.setBorder(BorderFactory.createTitledBorder(" Font Family "));

        final JTextArea sizeLabel = new JTextArea();
        sizeLabel.setMaximumSize(new Dimension(60, 60));
        sizeLabel.setMinimumSize(new Dimension(60, 60));
        sizeLabel.setEditable(false);
        sizeLabel.setColumns(2);
        sizeLabel.setText(String.valueOf(DEFAULT_FONT_SIZE));
        sizeLabel.setBackground(pageContent.getBackground());

        fontSizeSlider = new JSlider(8, 24, DEFAULT_FONT_SIZE);
        // Both the preview and the size text are refreshed here, so a setFontSize call updates
        // them just as dragging does.
        fontSizeSlider.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                previewArea.setFont(new Font(getFontFamily(), Font.PLAIN, getFontSize()));
                sizeLabel.setText(String.valueOf(getFontSize()));
            }
        });

        JPanel fontSizePanel = new JPanel();
        fontSizePanel.setLayout(new BorderLayout());
        fontSizePanel.setBorder(BorderFactory.createTitledBorder(" Font Size "));
        fontSizePanel.add(fontSizeSlider, BorderLayout.CENTER);
        fontSizePanel.add(sizeLabel, BorderLayout.EAST);
        // The very wide maximum with a fixed height keeps the size row from growing vertically in
        // the box layout.
        fontSizePanel.setMaximumSize(new Dimension(1920, 70));

        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.setMaximumSize(new Dimension(100, 1080));
        leftPanel.setMinimumSize(new Dimension(100, 150));
        leftPanel.add(fontFamilyPane);
        leftPanel.add(fontSizePanel);

        pageContent.add(leftPanel);
        pageContent.add(previewPane);

        // Runs last, once both fields are set, because the setters below dereference them.
        restorePreferences();

        return pageContent;
    }

    /**
     * @return Returns the fontFamily.
     */
    protected final String getFontFamily() {
        // Null when the page has not been built yet or no family is selected.
        String fontFamily = null;
        if (fontFamilyList != null) {
            fontFamily = (String) fontFamilyList.getSelectedValue();
        }
        return fontFamily;
    }

    /**
     * @return Returns the fontSize.
     */
    protected final int getFontSize() {
        // -1 signals that the slider does not exist yet; otherwise the value lies within 8 to 24.
        int fontSize = -1;
        if (fontSizeSlider != null) {
            fontSize = fontSizeSlider.getValue();
        }
        return fontSize;
    }

    /**
     * Requires createPageContent to have run first; a matching family is selected and scrolled
     * into view.
     */
    protected final void setFontFamily( String fontFamily ) {
        fontFamilyList.setSelectedValue(fontFamily, true);
    }

    /**
     * Requires createPageContent to have run first; the slider's model clamps the value to 8 to 24
     * and fires the listener that updates the preview and size text.
     */
    protected final void setFontSize( int fontSize ) {
        fontSizeSlider.setValue(fontSize);
    }
}
