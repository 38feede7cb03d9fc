/*
 * Provides a modeless Swing dialog that searches and edits the text of an attached JTextComponent.
 * The button handlers run findNext, replaceCurrent, replaceAndFindNext or replaceAll, and each of
 * these goes through findAndSelect. That method reads the options from the check boxes and radio
 * buttons, picks a start offset in getText(), calls find for plain text or findWithWildChars for
 * patterns, and selects the hit. Offsets move between getText(), which may hold '\r', and
 * component offsets through toRawOffset and toTextOffset. The component's caret and selection are
 * the shared state: each search starts from them and leaves its match selected, so the next call
 * continues from there.
 */
package com.mia.view.text;

import com.mia.common.util.DefaultMouseAdapter;
import com.mia.core.regex.RegexAnalyser;
import com.mia.core.regex.RegexMatch;
import com.mia.studio.common.core.internal.utils.StringUtils;
import com.mia.view.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class FindReplaceDialog extends JDialog {
    /**
     * Component that is searched and edited; it may be null, in which case setTextComponent
     * disables Find Next and the replace controls.
     */
    private JTextComponent textComponent;
    /**
     * Holds one wild-char match as offsets into getText(), begin inclusive and end exclusive, so
     * they still need toTextOffset before they can select anything in the component.
     */
    private class FindReplaceResult {
        private int beginOffset;
        private int endOffset;
        
        public FindReplaceResult(int beginOffs, int endOffs) {
            super();
            this.beginOffset = beginOffs;
            this.endOffset = endOffs;
        }

        public int getBeginOffset() {
            return this.beginOffset;
        }

        public int getEndOffset() {
            return this.endOffset;
        }

    }

    /**
     * Flags set through setFindEnable and setReplaceEnable; findNext, replaceCurrent, replaceAll
     * and replaceAndFindNext do nothing while the matching flag is false, and setTextComponent
     * also reads them to enable the buttons.
     */
    private boolean findEnabled = true;
    private boolean replaceEnabled = true;
    private JButton closeButton;
    private JButton findNextButton;
    private JButton replaceButton;
    private JButton replaceAllButton;
    private JButton replaceNextButton;
    private JCheckBox matchCaseCheckBox;
    private JCheckBox wildCharsCheckBox;
    private JCheckBox wholeWordCheckBox;
    private JCheckBox entireScopeCheckBox;
    private JCheckBox wrapSearchesCheckBox;
    private JRadioButton downRadioButton;
    private JRadioButton upRadioButton;
    private JTextField findField;
    private JTextField replaceField;
    public FindReplaceDialog(JDialog parent) {
        this(parent, null);
    }

    public FindReplaceDialog(JDialog parent,
                             JTextComponent textComponent) {
        // The third argument makes the dialog modeless, so the user can keep working in the owner
        // window while it is open.
        super(parent, "Find/Replace", false);
        initComponents();
        setTextComponent(textComponent);
        // initComponents ends with pack(), so the dialog already has its preferred size here and
        // centerOnParent computes with it; centering before that would not use the packed size.
        centerOnParent();
    }

    public FindReplaceDialog(JFrame parent) {
        this(parent, null);
    }

    public FindReplaceDialog(JFrame parent,
                             JTextComponent textComponent) {
        super(parent, "Find/Replace", false);
        initComponents();
        setTextComponent(textComponent);
        centerOnParent();
    }

    private void closeDialog() {
        setVisible(false);
    }

    private boolean findNext() {
        // Returns false without a message while find is disabled; otherwise it passes the Wrap
        // searches and Entire scope options on and warns the user when nothing matches.
        if (isFindEnabled()) {
            boolean result = findAndSelect(isWrapSearches(), isGlobal());

            if (!result) {
                JOptionPane.showMessageDialog(this, "Unable to find the specified text", "Find result",
                                              JOptionPane.WARNING_MESSAGE);
            }

            return result;
        }

        return false;
    }

    private boolean replaceCurrent() {
        if (isReplaceEnabled()) {
        	// Collapses the selection to its start and moves the caret there, so a down search
        	// finds the currently selected match again and that match is the one replaced; with no
        	// selection it replaces the next match after the caret.
        	getTextComponent().setSelectionEnd(getTextComponent().getSelectionStart());
            if (findNext()) {
                // The start is kept before replacing because replaceSelection moves the caret; the
                // new text is then selected, and its length comes from the Replace with field, not
                // from the match.
                int start = getTextComponent().getSelectionStart();
                replaceSelection();
                getTextComponent().select(start, start + getReplaceWith().length());

                return true;
            }
        }

        return false;
    }

    private void replaceAll() {
        if (isReplaceEnabled()) {
            // Remembered so the caret can be put back at the same offset once all replacements are
            // done.
            int startPos = getTextComponent().getSelectionStart();
            boolean up = isUp();

            // Always scan down from begin of text
            setUp(false);
            // Starting at offset 0 with wrap and entire scope off makes the loop visit the matches
            // once from top to bottom; replaceSelection leaves the caret after the inserted text,
            // so the next search starts past it. Example: replacing 'a' with 'aa' in 'aa' finds 0,
            // then 2, then stops at the end, giving 'aaaa'.
            getTextComponent().setSelectionStart(0);
            getTextComponent().setSelectionEnd(0);

            // The first search is kept apart from the loop so the warning is shown only when there
            // is no match at all.
            if (findAndSelect(false, false)) {
                replaceSelection();

                while (findAndSelect(false, false)) {
                    replaceSelection();
                }
            } else {
                JOptionPane.showMessageDialog(this, "Unable to find the specified text", "Find result",
                                              JOptionPane.WARNING_MESSAGE);
            }

            // Restore input position and direction
            getTextComponent().setSelectionStart(startPos);
            getTextComponent().setSelectionEnd(startPos);
            // Restores the direction the user had chosen, since setUp(false) above changed the
            // radio buttons.
            setUp(up);
        }
    }

    private boolean replaceAndFindNext() {
        // replaceCurrent leaves the replacement selected, so the following search starts from the
        // caret after it (down) or from its start (up) and the new text is not found again.
        if (isReplaceEnabled() && replaceCurrent()) {
            return findNext();
        }
        return false;

    }

    // Maps a component offset to an offset in getText(), which may contain '\r' characters
    private int toRawOffset(int offset) {
        // Counts the '\r' characters passed until offset other characters are behind: with getText()
        // "a\r\nb\r\nc", component offset 4 (before 'c') passes two and maps to 6.
        String text = getTextComponent().getText();
        int count = 0;

        // The loop stops as soon as i minus the '\r' seen reaches offset, so a '\r' exactly at the
        // target is not counted: with 'a\r\nb', offset 1 maps to 1 and offset 2 maps to 3, the
        // index of 'b'.
        for (int i = 0; i - count < offset; i++) {
            if (text.charAt(i) == '\r') {
                count++;
            }
        }

        return offset + count;
    }

    // Maps an offset in getText() back to a component offset by discounting '\r' characters
    private int toTextOffset(int offset) {
        // Example: with getText() 'a\r\nb\r\nc', raw offset 6 leaves two '\r' in 'a\r\nb\r\n' and
        // maps back to component offset 4, matching the toRawOffset example.
        String part = getTextComponent().getText().substring(0, offset);
        int count = StringUtils.countMatches(part, '\r');

        return offset - count;

    }

    private boolean findAndSelect(boolean isWrapSearches, boolean isGlobal) {
        // A search text that matches only empty text (empty, or only '*' with wild chars) counts as
        // not found: it would match at the start position on every search, so Replace All would
        // never end.
        if ((isWildCharsEnabled() ? getFindWhat().replace("*", "") : getFindWhat()).length() == 0) {
            return false;
        }
        // The caret is converted to a getText() offset because find and findWithWildChars both
        // index that string.
        int pos = toRawOffset(getTextComponent().getCaretPosition());
        // With Entire scope on, the search starts at the document end (up) or start (down) unless
        // the selected text already equals the search text; then it goes on from the caret, so
        // repeated Find Next steps through the matches instead of returning to the first one.
        if (isGlobal && !selectionMatchesFind(isMatchCase())) {
            if (isUp()) {
                pos = getTextComponent().getText().length();
            } else {
                pos = 0;
            }
        } else {
            // Searching up from a selection starts at its start, so the selected match is not
            // found again; searching down keeps the caret position.
            if ((getTextComponent().getSelectedText() != null) && isUp()) {
                pos = toRawOffset(getTextComponent().getSelectionStart());
            }
        }
         
         if (isWildCharsEnabled()) {
             FindReplaceResult result = findWithWildChars(getFindWhat(), getTextComponent().getText(), isWholeWord(), isMatchCase(), isUp(), isWrapSearches, pos);
             if (result != null) {
                 // findWithWildChars returns getText() offsets, so both ends are converted back
                 // before selecting.
                 getTextComponent().select(toTextOffset(result.getBeginOffset()), toTextOffset(result.getEndOffset()));
             }
             return (result != null);
         } else {
             // find returns the start index in getText() or -1; the end is taken as the start plus
             // the search text length.
             int matchStart = find(getFindWhat(), getTextComponent().getText(), isWholeWord(), isMatchCase(), isUp(), isWrapSearches, pos);
             if (matchStart >= 0) {
                 getTextComponent().select(toTextOffset(matchStart), toTextOffset(matchStart + getFindWhat().length()));
             }
             return (matchStart >= 0);
         }
    }

    private void replaceSelection() {
        getTextComponent().replaceSelection(getReplaceWith());
    }

    private void setFindNextEnabled(boolean enable) {
        findNextButton.setEnabled(enable);
    }

    private void setReplaceControlsEnabled(boolean enable) {
        replaceField.setEnabled(enable);
        replaceButton.setEnabled(enable);
        replaceNextButton.setEnabled(enable);
        replaceAllButton.setEnabled(enable);
    }

    /**
     * On each axis the dialog is centered on its owner when it is smaller than the owner;
     * otherwise its corner goes to the owner's midpoint. Example: owner at x 100 with width 800
     * and dialog width 400 gives x = 100 + (800 - 400) / 2 = 300.
     */
    private void centerOnParent() {
        // Each constructor passes a JDialog or JFrame as owner, both of which are Windows, so the
        // cast holds.
        Window parent = (Window) getParent();
        int myX, myY;

        if (getSize().width < parent.getSize().width) {
            myX = parent.getLocation().x + ((parent.getSize().width - getSize().width) / 2);
        } else {
            myX = parent.getLocation().x + (parent.getSize().width / 2);
        }

        if (getSize().height < parent.getSize().height) {
            myY = parent.getLocation().y + ((parent.getSize().height - getSize().height) / 2);
        } else {
            myY = parent.getLocation().y + (parent.getSize().height / 2);
        }

        setLocation(myX, myY);
    }

    /**
     * Plain-text search in data from startPos, returning the start index of the next acceptable
     * match or -1. Case-insensitive search compares upper-cased copies of both strings. With wrap
     * on, a start at the far end is moved to the other end first, and a failed pass restarts once
     * from the other end. A hit rejected by the whole-word check leaves startPos past it, so the
     * loop looks further on.
     */
    public int find(String findWhat, String data, boolean isWholeWord, boolean isMatchCase, boolean isUp,
                    boolean isWrapSearches, int startPos) {
        int foundPos = -1;
        boolean foundFlag = false;

        if (!isMatchCase) {
            findWhat = findWhat.toUpperCase();
            data = data.toUpperCase();
        }

        if (isWrapSearches) {
            if (isUp) {
                if (startPos == 0) {
                    startPos = data.length();
                }
            } else {
                if (startPos == data.length()) {
                    startPos = 0;
                }
            }
        }

        while (!foundFlag && ((isUp && (startPos > 0)) || (!isUp && (startPos < data.length())))) {
            if (isUp) {
                // lastIndexOf from startPos minus the search length finds the last match ending at
                // or before startPos. Example: data 'abcabc', search 'bc', startPos 6 checks from
                // 4 and finds 4; a later search from 4 checks from 2 and finds 1.
                foundPos = data.lastIndexOf(findWhat, startPos - findWhat.length());
            } else {
                // indexOf finds the first match at or after startPos.
                foundPos = data.indexOf(findWhat, startPos);
            }

            foundFlag = (foundPos >= 0);

            if (foundFlag) {
                if (isUp) {
                    startPos = foundPos;
                } else {
                    // Moving startPos past the hit (down) or to its start (up) only matters when
                    // the whole-word check below rejects it and the loop runs again.
                    startPos = foundPos + findWhat.length();
                }
            } else {
                if (isWrapSearches) {
                    // Clearing the flag allows a single restart from the other end, so a search
                    // with no match ends after two passes.
                    isWrapSearches = false;

                    if (isUp) {
                        startPos = data.length();
                    } else {
                        startPos = 0;
                    }
                } else {
                    break;
                }
            }

            // A hit counts as a whole word only if the characters just before and after it are not
            // letters or digits, or it touches the start or end of the text. Example: in 'concat
            // cat', 'cat' at 3 follows 'n' and is rejected; the search goes on from 6, finds 7
            // after a space and accepts it.
            if (foundFlag && isWholeWord) {
                foundFlag = !(((foundPos != 0) && Character.isLetterOrDigit(data.charAt(foundPos - 1)))
                              || (((foundPos + findWhat.length()) != data.length())
                                  && Character.isLetterOrDigit(data.charAt(foundPos + findWhat.length()))));
            }
        }
        return (foundFlag) ? foundPos : -1;
    }

    /**
     * Runs the same loop as find, but each pass calls RegexAnalyser.search on the part of data
     * before startPos (up) or from startPos on (down) and takes the last or the first match. The
     * matched text can differ in length from the pattern, so the end offset comes from that text.
     * Case handling is passed to RegexAnalyser.search; the upper-cased copies only serve lengths
     * and the whole-word check.
     */
    public FindReplaceResult findWithWildChars(String findWhat, String data, boolean isWholeWord, boolean isMatchCase, boolean isUp,
            boolean isWrapSearches, int startPos) {
        int foundBegin = -1;
        boolean foundFlag = false;
        String comparedFind = findWhat;
        String comparedData = data;
        String searchedText = findWhat;

        if (!isMatchCase) {
            comparedFind = comparedFind.toUpperCase();
            comparedData = comparedData.toUpperCase();
        }

        if (isWrapSearches) {
            if (isUp) {
                if (startPos == 0) {
                    startPos = comparedData.length();
                }
            } else {
                if (startPos == comparedData.length()) {
                    startPos = 0;
                }
            }
        }

        while (!foundFlag && ((isUp && (startPos > 0)) || (!isUp && (startPos < comparedData.length())))) {
            String subText;
            if (isUp) {
                subText = data.substring(0, startPos);
            } else {
                subText = data.substring(startPos);
            }

            foundBegin = -1;
            // Match offsets are relative to subText: for down they are shifted by startPos below,
            // while for up subText begins at offset 0 and needs no shift.
            List<RegexMatch> matches = RegexAnalyser.search(findWhat, subText, isMatchCase, false);

            if (matches.size() > 0) {
                if (isUp) {
                    RegexMatch rm = matches.get(matches.size() - 1);

                    foundBegin = rm.getBeginOffset();
                    // The matched text's length sets the result's end offset and the position
                    // checked by the whole-word test.
                    searchedText = rm.getText();
                } else {
                    RegexMatch rm = matches.get(0);

                    foundBegin = rm.getBeginOffset() + startPos;
                    searchedText = rm.getText();
                }
            }

            foundFlag = (foundBegin >= 0);

            if (foundFlag) {
                if (isUp) {
                    startPos = foundBegin;
                } else {
                    startPos = foundBegin + comparedFind.length();
                }
            } else {
                if (isWrapSearches) {
                    isWrapSearches = false;

                    if (isUp) {
                        startPos = comparedData.length();
                    } else {
                        startPos = 0;
                    }
                } else {
                    break;
                }
            }

            if (foundFlag && isWholeWord) {
                foundFlag = !(((foundBegin != 0) && Character.isLetterOrDigit(comparedData.charAt(foundBegin - 1)))
                              || (((foundBegin + searchedText.length()) != comparedData.length())
                                  && Character.isLetterOrDigit(comparedData.charAt(foundBegin + searchedText.length()))));
            }
        }
        // Example: a match of 5 characters starting at raw offset 3 gives the result 3 to 8.
        return (foundFlag) ? new FindReplaceResult(foundBegin, foundBegin + searchedText.length()) : null;
    }

    public String getFindWhat() {
        return findField.getText();
    }

    public String getReplaceWith() {
        return replaceField.getText();
    }

    public JTextComponent getTextComponent() {
        return this.textComponent;
    }

    /**
     * Creates and lays out all controls, wires the button, key, mouse and window listeners, and
     * packs the dialog; the constructors call it before setTextComponent, which uses the buttons
     * and fields created here.
     */
    private void initComponents() {
        // Create textFields
        findField = new JTextField();
        findField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        // Selecting all on focus lets new typing replace the previous search text; the replace
        // field below does the same.
        findField.addFocusListener(new FocusAdapter() {
                                       public void focusGained(FocusEvent e) {
                                           findField.selectAll();
                                       }
                                   });

        replaceField = new JTextField();
        replaceField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        replaceField.addFocusListener(new FocusAdapter() {
                                          public void focusGained(FocusEvent e) {
                                              replaceField.selectAll();
                                          }
                                      });

        // Create buttons
        findNextButton = new JButton("Find Next");
        findNextButton.setMnemonic('F');
        findNextButton.addActionListener(new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                 // Each button makes itself the root pane's default
                                                 // button when clicked, so the Enter key listener
                                                 // below repeats the last action used.
                                                 getRootPane().setDefaultButton(findNextButton);
                                                 findNext();
                                             }
                                         });

        replaceButton = new JButton("Replace");
        replaceButton.setMnemonic('R');
        replaceButton.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                getRootPane().setDefaultButton(replaceButton);
                                                replaceCurrent();
                                            }
                                        });

        replaceNextButton = new JButton("Replace Next");
        replaceNextButton.setMnemonic('N');
        replaceNextButton.addActionListener(new ActionListener() {
                                                public void actionPerformed(ActionEvent e) {
                                                    getRootPane().setDefaultButton(replaceNextButton);
                                                    replaceAndFindNext();
                                                }
                                            });

        replaceAllButton = new JButton("Replace All");
        replaceAllButton.setMnemonic('A');
        replaceAllButton.addActionListener(new ActionListener() {
                                               public void actionPerformed(ActionEvent e) {
                                                   getRootPane().setDefaultButton(replaceAllButton);
                                                   replaceAll();
                                               }
                                           });
        closeButton = new JButton("Close");
        closeButton.setMnemonic('C');
        closeButton.addActionListener(new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              getRootPane().setDefaultButton(closeButton);
                                              closeDialog();
                                          }
                                      });

        // Create checkBoxes
        wildCharsCheckBox = new JCheckBox("Wild chars");
        wildCharsCheckBox.setMnemonic('W');
        wildCharsCheckBox.setToolTipText("Find text using wild chars (* = any string, ? = any character)");

        matchCaseCheckBox = new JCheckBox("Match case");
        matchCaseCheckBox.setMnemonic('M');
        matchCaseCheckBox.setToolTipText("Find text differencing uppercase and lowercase letters");

        wholeWordCheckBox = new JCheckBox("Whole word");
        wholeWordCheckBox.setMnemonic('W');
        wholeWordCheckBox.setToolTipText("Find occurrences of the text as whole words");

        wrapSearchesCheckBox = new JCheckBox("Wrap searches");
        wrapSearchesCheckBox.setMnemonic('S');
        wrapSearchesCheckBox.setToolTipText("Loop search from beginning after reaching the end");
      
        // Create RadioButtons
        upRadioButton = new JRadioButton("Up", false);
        upRadioButton.setMnemonic('U');
        upRadioButton.setToolTipText("Search the document below the insertion point");

        downRadioButton = new JRadioButton("Down", true);
        downRadioButton.setMnemonic('D');
        downRadioButton.setToolTipText("Search the document above the insertion point");
        
        ButtonGroup group = new ButtonGroup();

        group.add(upRadioButton);
        group.add(downRadioButton);
        entireScopeCheckBox = new JCheckBox("Entire scope");
        entireScopeCheckBox.setMnemonic('E');
        entireScopeCheckBox.setToolTipText("Searches in all document or from cursor position");
        // One popup menu serves both fields. Each item acts on the field the menu was opened on.
        final JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem cutItem = new JMenuItem("Cut");

        cutItem.setMnemonic('C');
        cutItem.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent e) {
                                          ((JTextField) popupMenu.getInvoker()).cut();
                                      }
                                  });

        JMenuItem copyItem = new JMenuItem("Copy");

        copyItem.setMnemonic('O');
        copyItem.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           ((JTextField) popupMenu.getInvoker()).copy();
                                       }
                                   });

        JMenuItem pasteItem = new JMenuItem("Paste");

        pasteItem.setMnemonic('O');
        pasteItem.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            ((JTextField) popupMenu.getInvoker()).paste();
                                        }
                                    });

        popupMenu.add(cutItem);
        popupMenu.add(copyItem);
        popupMenu.add(pasteItem);
      
        // Opens the shared popup when the mouse release is the platform's popup trigger; the menu
        // items then act on this field through getInvoker().
        findField.addMouseListener(new DefaultMouseAdapter() {

                                       public void mouseReleased(MouseEvent e) {
                                           if (e.isPopupTrigger()) {
                                               SwingUtil.showPopup(popupMenu, e);
                                           }
                                       }
                                   });
        replaceField.addMouseListener(new DefaultMouseAdapter() {
                                          public void mouseReleased(MouseEvent e) {
                                              if (e.isPopupTrigger()) {
                                                  SwingUtil.showPopup(popupMenu, e);
                                              }
                                          }
                                      });
        // Create panels
        Dimension labelSize = new Dimension(80, 5);
        JPanel findPanel = new JPanel(new BorderLayout(5, 5));
        JLabel findLabel = new JLabel(" Find what");

        findLabel.setPreferredSize(labelSize);
        findPanel.add(findLabel, BorderLayout.WEST);
        findPanel.add(findField, BorderLayout.CENTER);

        JPanel replacePanel = new JPanel(new BorderLayout(5, 5));
        JLabel replaceLabel = new JLabel(" Replace with");

        replaceLabel.setPreferredSize(labelSize);
        replacePanel.add(replaceLabel, BorderLayout.WEST);
        replacePanel.add(replaceField, BorderLayout.CENTER);

        JPanel checkBoxsRadioButtonsPanelLine1 = new JPanel(new GridLayout(1, 2, 5, 5));

        checkBoxsRadioButtonsPanelLine1.add(wholeWordCheckBox);
        checkBoxsRadioButtonsPanelLine1.add(upRadioButton);

        JPanel checkBoxsRadioButtonsPanelLine2 = new JPanel(new GridLayout(1, 2, 5, 5));

        checkBoxsRadioButtonsPanelLine2.add(matchCaseCheckBox);
        checkBoxsRadioButtonsPanelLine2.add(downRadioButton);

        JPanel checkBoxsRadioButtonsPanelLine3 = new JPanel(new GridLayout(1, 2, 5, 5));

        checkBoxsRadioButtonsPanelLine3.add(wrapSearchesCheckBox);
        checkBoxsRadioButtonsPanelLine3.add(entireScopeCheckBox);

        JPanel checkBoxsRadioButtonsPanelLine4 = new JPanel(new GridLayout(1, 2, 5, 5));

        checkBoxsRadioButtonsPanelLine4.add(wildCharsCheckBox);
        checkBoxsRadioButtonsPanelLine4.add(new JLabel(""));

        JPanel buttonsPanel = new JPanel(new GridLayout(5, 1, 5, 5));

        buttonsPanel.add(findNextButton);
        buttonsPanel.add(replaceButton);
        buttonsPanel.add(replaceNextButton);
        buttonsPanel.add(replaceAllButton);
        buttonsPanel.add(closeButton);

        JPanel fieldsPanel = new JPanel(new GridLayout(6, 1, 2, 2));

        fieldsPanel.add(findPanel);
        fieldsPanel.add(replacePanel);
        fieldsPanel.add(checkBoxsRadioButtonsPanelLine1);
        fieldsPanel.add(checkBoxsRadioButtonsPanelLine2);
        fieldsPanel.add(checkBoxsRadioButtonsPanelLine3);
        fieldsPanel.add(checkBoxsRadioButtonsPanelLine4);

        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));

        mainPanel.add(fieldsPanel, BorderLayout.NORTH);

        JPanel centerPanel = new JPanel();

        centerPanel.setLayout(new BorderLayout(5, 5));
        centerPanel.add(mainPanel, BorderLayout.CENTER);
        centerPanel.add(buttonsPanel, BorderLayout.EAST);

        JPanel contentPane = new JPanel(new BorderLayout(5, 5));

        contentPane.add(centerPanel, BorderLayout.CENTER);
        // Empty labels on the four sides, together with the 5-pixel gaps, form a margin around the
        // controls.
        contentPane.add(new JLabel(), BorderLayout.NORTH);
        contentPane.add(new JLabel(), BorderLayout.EAST);
        contentPane.add(new JLabel(), BorderLayout.SOUTH);
        contentPane.add(new JLabel(), BorderLayout.WEST);
        setContentPane(contentPane);
        // Closing only hides the dialog, so the same instance keeps its fields and options and can
        // be shown again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        findField.setPreferredSize(new Dimension(200, 25));
        entireScopeCheckBox.setBorder(null);
        matchCaseCheckBox.setBorder(null);
        upRadioButton.setBorder(null);
        wholeWordCheckBox.setBorder(null);
        wildCharsCheckBox.setBorder(null);
        wrapSearchesCheckBox.setBorder(null);
        downRadioButton.setBorder(null);
        pack();
        // An Enter release on the dialog clicks the current default button, if a previous button
        // click has set one.
        addKeyListener(new KeyAdapter() {
                           public void keyReleased(KeyEvent e) {
                               if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                                   JButton defaultButton = getRootPane().getDefaultButton();

                                   if (defaultButton != null) {
                                       defaultButton.doClick();
                                   }
                               }
                           }
                       });
        // Hides the shared popup menu if it is still showing when the dialog is closed.
        addWindowListener(new WindowAdapter() {
                              public void windowClosing(WindowEvent e) {
                                  if (popupMenu.isVisible()) {
                                      popupMenu.setVisible(false);
                                  }
                              }
                          });
    }

    public boolean isFindEnabled() {
        return this.findEnabled;
    }

    public boolean isGlobal() {
        return entireScopeCheckBox.isSelected();
    }

    public boolean isMatchCase() {
        return matchCaseCheckBox.isSelected();
    }

    public boolean isReplaceEnabled() {
        return this.replaceEnabled;
    }

    public boolean isUp() {
        return upRadioButton.isSelected();
    }

    public boolean isWholeWord() {
        return wholeWordCheckBox.isSelected();
    }

    public boolean isWildCharsEnabled() {
        return wildCharsCheckBox.isSelected();
    }

    public boolean isWrapSearches() {
        return wrapSearchesCheckBox.isSelected();
    }

    /**
     * True only when text is selected and it equals the search text, compared with or without case
     * as asked; findAndSelect uses it to decide whether Entire scope restarts the search.
     */
    private boolean selectionMatchesFind(boolean isMatchCase) {
        boolean result = false;
        String selection = getTextComponent().getSelectedText();

        if (selection != null) {
            String findWhat = getFindWhat();

            if (isMatchCase) {
                result = selection.equals(findWhat);
            } else {
                result = selection.equalsIgnoreCase(findWhat);
            }
        }

        return result;
    }

    /**
     * Stores the flag checked by findNext and sets the Find Next button to the same state.
     */
    public void setFindEnable(boolean findEnable) {
        this.findEnabled = findEnable;
        setFindNextEnabled(findEnable);
    }

    public void setFindWhat(String value) {
        findField.setText(value);
    }

    public void setGlobal(boolean value) {
        entireScopeCheckBox.setSelected(value);
    }

    public void setMatchCase(boolean value) {
        matchCaseCheckBox.setSelected(value);
    }

    /**
     * Stores the flag checked by the replace actions and sets the replace field and the three
     * replace buttons to the same state.
     */
    public void setReplaceEnable(boolean replaceEnable) {
        this.replaceEnabled = replaceEnable;
        setReplaceControlsEnabled(replaceEnable);
    }

    public void setReplaceWith(String value) {
        replaceField.setText(value);
    }

    /**
     * Focus moves to the new component only while the dialog is showing. Find Next is then enabled
     * only if the flag allows it and the component is non-null and enabled; the replace controls
     * also need it to be editable.
     */
    public void setTextComponent(JTextComponent textComponent) {
        this.textComponent = textComponent;
        if (textComponent != null) {
            if (isVisible()) {
                if (! textComponent.hasFocus()) {
                    textComponent.grabFocus();
                }
            }
        }
        
        setFindNextEnabled(isFindEnabled() && (textComponent != null) && textComponent.isEnabled());
        setReplaceControlsEnabled(isReplaceEnabled() && (textComponent != null) && textComponent.isEnabled()
                                  && textComponent.isEditable());
    }

    /**
     * Both radio buttons are set explicitly, so exactly one direction stays selected.
     */
    public void setUp(boolean value) {
        upRadioButton.setSelected(value);
        downRadioButton.setSelected(! value);
    }
    
    /**
     * Only when the dialog is shown does focus move to the attached text component; hiding does
     * nothing more.
     */
    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        
        if ((getTextComponent() != null) && value) {
            if (! textComponent.hasFocus()) {
                textComponent.requestFocus();
            }
        }
    }

    public void setWholeWord(boolean value) {
        wholeWordCheckBox.setSelected(value);
    }

    public void setWildChars(boolean value) {
        wildCharsCheckBox.setSelected(value);
    }

    public void setWrapSearches(boolean value) {
        wrapSearchesCheckBox.setSelected(value);
    }
}
