/*
 * Lays out a tab strip above a content area using plain Swing panels, with a list of Tab objects
 * as the single record of order and selection. Every add and insert overload ends in insertTab.
 * insertTab creates a Tab, whose TabPanel is the clickable header, and puts it into the list and
 * into the tab bar at the same position. It selects the tab when it is the only one. Selection
 * always goes through the private selectTab, which swaps the content area and the toolbar slot,
 * restyles the old and new headers, and notifies change listeners.
 */
package com.mia.view;

import com.mia.common.util.DefaultMouseAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Component that shows tabs. It follows the model of JTabbedPane, but is
 * built from Swing components.
 */
public class ETabbedPane
    extends JPanel
{

    /**
     * Selected headers are painted as a gradient from this color at the top to
     * BACKGROUND_UNSELECTED at the bottom, while unselected headers use BACKGROUND_UNSELECTED at
     * both ends and look flat.
     */
    public static final Color BACKGROUND_SELECTED = Color.white;
    public static final Color  FOREGROUND_SELECTED =
        SystemColor.controlText;
    /**
     * Also used for the 2-pixel inner frame of the content area and for the bottom line of the
     * selected header, which hides the bar's baseline under that header.
     */
    public static final Color BACKGROUND_UNSELECTED = SystemColor.control;
    public static final Color  FOREGROUND_UNSELECTED =
        SystemColor.controlText;
    
    /**
     * The order of this list matches the order of the headers in the tab bar's left pane, because
     * the indexes passed to the bar are list indexes, so both must always change together.
     */
    protected List<Tab> tabs;
    /**
     * Raw list of ChangeListener objects, created on the first registration and null until then;
     * selectTab checks for null before notifying.
     */
    private List listeners;
    
    /**Visual parts of the ETabbedPane
     */
    private TabBar tabBar;
    private TabContent tabContent;

    /**Whether the border is painted.
     */
    private boolean borderPainted = true;
    
    /**Selected tab.
     */
    private Tab selectedTab;
           
    /**Whether the icons of unselected tabs are hidden. */
    private boolean autoHideTabIcons;
    
    /**
     * The sub-panes are built here through the overridable factories, so a subclass override of
     * createTabBar or createTabContent runs before that subclass's own field initializers.
     */
    public ETabbedPane() {
        tabs = new ArrayList<Tab> ();
        buildPanes();
    }

    /**
     * Factory hook called once from the constructor, so a subclass can supply its own TabBar.
     */
    protected TabBar createTabBar() {
        return new TabBar();
    }

    protected TabContent createTabContent() {
        return new TabContent();
    }

    /**Builds the sub parts of the panel
     */
    private void buildPanes() {
        this.tabBar = createTabBar();
        this.tabContent = createTabContent();
        this.setLayout(new BorderLayout());
        super.add(tabBar, BorderLayout.NORTH);
        super.add(tabContent, BorderLayout.CENTER);
    }

    protected TabBar getTabBar() {
        return tabBar;
    }

    protected TabContent getTabContent() {
        return tabContent;
    }

    /**
     * Uses the component's getName() as the title, with no icon or tip.
     */
    public Component add(Component c) {
        addTab(c.getName(), c);
        return c;
    }

    public Component add(String title, Component c) {
        addTab(title, c);
        return c;
    }

    /**
     * An index outside 0..getTabCount() appends the tab instead of failing; see insertTab.
     */
    public Component add(Component c, int index) {
        insertTab(c.getName(), null, c, null, index);
        return c;
    }

    /**
     * A String constraint becomes the title and an Icon becomes the icon, with the component's
     * name as title; any other constraint, null included, is ignored.
     */
    public void add(Component comp, Object constraints) {
        if (constraints instanceof String) {
            addTab((String) constraints, comp);
        } else if (constraints instanceof Icon) {
            addTab(comp.getName(), (Icon) constraints, comp);
        } else {
            addTab(comp.getName(), comp);
        }
    }

    /**
     * Same mapping of constraints as the two-argument form, but inserts at the given index.
     */
    public void add(
        Component comp, Object constraints, int index) {
        if (constraints instanceof String)
            insertTab(
                (String) constraints, null, comp, null, index);
        else if (constraints instanceof Icon)
            insertTab(comp.getName(), (Icon) constraints, comp, null, index);
        else
            insertTab(comp.getName(), null, comp, null, index);
    }

    public Tab addTab(String title, Component component) {
        return addTab(title, null, component);
    }

    public Tab addTab(String title, Icon icon, Component component) {
        return addTab(title, icon, component, null);
    }

    /**
     * Inserting at the current size appends, and insertTab always accepts that index as in range.
     */
    public Tab addTab(
        String title, Icon icon, Component component, String tip) {
        return insertTab(title, icon, component, tip, tabs.size());
    }

    /**
     * A component that is already a tab is removed first, so inserting it again moves it instead
     * of duplicating it. The index then refers to the list after that removal. An index outside
     * 0..size appends the tab, and the tab bar gets the tab's position in the list.
     */
    public Tab insertTab(
        String title, Icon icon, Component component, String tip,
        int index) {

        // Removing the old tab first can change the selection; for example, moving the selected
        // component reselects the first remaining tab before the new tab exists.
        int i = indexOfComponent(component);
        if (i >= 0) {
            removeTabAt(i);
        }

        Tab tab = new Tab(title, icon, component, tip);
        // Keeps the list in the same order as the tab bar
        if (index >= 0 && index <= tabs.size()) {
            tabs.add(index, tab);
        } else {
            tabs.add(tab);
        }
        // tabs.indexOf(tab) gives the real position even when an out-of-range request appended the
        // tab, so the header lands in the same slot as the list entry.
        getTabBar().addTab(tab.getTabPanel(), tabs.indexOf(tab));

        // Receives the index as requested, which after an out-of-range request is not the tab's
        // position; indexOfTab gives that.
        fireTabAdded(tab, index);

        //The first tab is selected automatically
        if (tabs.size() == 1) {
            // Later tabs leave the selection alone, but a component moved while it is the only tab
            // is removed, leaving zero tabs, and is selected again here.
            setSelectedIndex(0);
        }

        return tab;
    }

    /**
     * Does nothing when the component is in no tab, unlike remove(int), which throws for a bad
     * index.
     */
    public void remove(Component component) {
        int index = indexOfComponent(component);
        if (index >= 0) {
            remove(index);
        }
    }

    public void remove(int index) {
        removeTabAt(index);
    }

    /**
     * Each removal goes through removeTabAt, so the selection moves to the new first tab as the
     * selected one is taken out and ends as null, with listeners notified on each change.
     */
    public void removeAll() {
        while (!tabs.isEmpty()) {
            this.removeTabAt(0);
        }
    }

    /**
     * A tab that is not in this pane gives index -1, so removeTabAt throws
     * IndexOutOfBoundsException.
     */
    public void removeTab(Tab tab) {
        int index = indexOfTab(tab);
        removeTabAt(index);
    }

    /**
     * Throws IndexOutOfBoundsException for a bad index, before anything is changed. If another tab
     * was selected it stays selected; if the selected tab is removed, the first remaining tab is
     * selected, or none when no tab remains.
     */
    public void removeTabAt(int index) {
        Tab oldSelected=getSelectedTab();
        Tab tab = getTabAt(index);
        tabs.remove(index);
        // The bar and the list are updated with the same index, so their orders stay aligned.
        getTabBar().removeTab(index);
        fireTabRemoved(tab, index);

        if ((oldSelected != null) && (!oldSelected.equals(tab))) {
            // The old tab is still the selected one, so selectTab returns at once and no listener
            // is notified.
            setSelectedTab(oldSelected);
        } else if (!tabs.isEmpty()) {
            // Here the removed tab was the selected one, or none was selected; the selected field
            // still holds the removed tab until this call replaces it.
            setSelectedIndex(0);
        } else {
            // Clearing the selection also empties the content area and the toolbar slot.
            selectTab(null);
        }
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    /**
     * Returns the first tab whose title equals the given one; the title must not be null, and tabs
     * with a null title never match.
     */
    public Tab getTabTitled(String title) {
        for (Tab tab : tabs) {
            if (title.equals(tab.getTitle())) {
                return tab;
            }
        }
        return null;
    }
    
    /**
     * Same search as indexOfTab(String), counting positions while walking the list.
     */
    public int getTabIndex(String title) {
        int index = 0;
        for (Tab tab : tabs) {
            if (title.equals(tab.getTitle())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public Component getComponentAt(int index) {
        Tab tab = getTabAt(index);
        return tab.getContentPane();
    }

    public Icon getIconAt(int index) {
        Tab tab = getTabAt(index);
        return tab.getIcon();
    }

    public String getTitleAt(int index) {
        Tab tab = getTabAt(index);
        return tab.getTitle();
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Compares by Tab identity, since Tab does not override equals.
     */
    public int indexOfTab(Tab tab) {
        return tabs.indexOf(tab);
    }

    /**
     * Compares with equals against each tab's content pane; a null component matches no tab.
     */
    public int indexOfComponent(Component component) {
        for (int i = 0; i < tabs.size(); i++) {
            if (component != null && component.equals(tabs.get(i).getContentPane())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The icon must not be null; tabs without an icon never match.
     */
    public int indexOfTab(Icon icon) {
        for (int i = 0; i < tabs.size(); i++) {
            if (icon.equals(tabs.get(i).getIcon())) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfTab(String title) {
        for (int i = 0; i < tabs.size(); i++) {
            if (title.equals(tabs.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Goes through Tab.setContentPane, so the content area is swapped at once only when this tab
     * is selected.
     */
    public void setComponentAt(int index, JComponent component) {
        Tab tab = getTabAt(index);
        tab.setContentPane(component);
    }

    public void setIconAt(int index, Icon icon) {
        Tab tab = getTabAt(index);
        tab.setIcon(icon);
    }

    public void setTitleAt(int index, String title) {
        Tab tab = getTabAt(index);
        tab.setTitle(title);
    }

    public void setToolTipTextAt(int index, String toolTipText) {
        Tab tab = getTabAt(index);
        tab.setToolTip(toolTipText);
    }

    /**
     * Tabs that are not in this pane are ignored silently.
     */
    public void setSelectedTab(Tab tab) {
        int i = indexOfTab(tab);
        if (i >= 0)
            setSelectedIndex(i);
    }

    public void setSelectedComponent(Component component) {
        int i = indexOfComponent(component);
        if (i >= 0)
            setSelectedIndex(i);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list; selecting the tab that is
     * already selected changes nothing and notifies no one.
     */
    public void setSelectedIndex(int index) {
        Tab tab = tabs.get(index);
        selectTab(tab);
    }

    public Tab getSelectedTab() {
        return selectedTab;
    }

    public Component getSelectedComponent() {
        if (selectedTab != null)
            return selectedTab.getContentPane();
        return null;
    }

    /**
     * Computed by searching the list, so it stays correct after tabs are inserted or removed
     * before the selected one.
     */
    public int getSelectedIndex() {
        if (selectedTab != null)
            return tabs.indexOf(selectedTab);
        return -1;
    }

    /**
     * Duplicates are allowed, and a listener added twice is notified twice.
     */
    public void addChangeListener(ChangeListener listener) {
        if (listeners == null)
            listeners = new ArrayList();
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * This is the only path that changes selectedTab. The field is set before the panes are
     * swapped and the headers refreshed, because TabPanel.isSelected reads it to choose colors,
     * borders and icons.
     */
    private void selectTab(Tab tab) {
        if (tab == getSelectedTab()) {
            return;
        }
        Tab oldSelected = getSelectedTab();
        this.selectedTab = tab;
        fireSelectionChanged(tab);
        getTabBar().setToolBarPane(
            this.selectedTab != null
            ? this.selectedTab.getToolBarPane() : null);
        getTabContent().setContentPane(
            this.selectedTab != null
            ? this.selectedTab.getContentPane() : null);

        // Updates the look of the old tab and of the newly selected tab.
        if (oldSelected != null) {
            oldSelected.getTabPanel().refresh();
        }
        if (this.selectedTab != null) {
            this.selectedTab.getTabPanel().refresh();
        }

        if (listeners != null) {
            ChangeEvent e = new ChangeEvent(this);
            // Iterates over a copy, so a listener may add or remove listeners while being notified
            // without a ConcurrentModificationException.
            for (Object registered : new ArrayList(listeners)) {
                ChangeListener listener = (ChangeListener) registered;
                listener.stateChanged(e);
            }
        }

    }

    /**
     * Empty hook for subclasses, called after the tab is in the list and the bar but before the
     * first tab is auto-selected.
     */
    protected void fireTabAdded(Tab tab, int index) {
    }

    /**
     * Empty hook, called after the tab has left the list and the bar and before any new selection
     * is made.
     */
    protected void fireTabRemoved(Tab tab, int index) {
    }

    /**
     * Empty hook called with the new selection, possibly null, after the field is set but before
     * the panes, headers and listeners are updated.
     */
    protected void fireSelectionChanged(Tab tab) {
    }

    public boolean isBorderPainted() {
        return borderPainted;
    }

    /**
     * Both parts are restyled together, so the bar's top-left frame and the content's outer line
     * are added or dropped at the same time.
     */
    public void setBorderPainted(boolean borderPainted) {
        this.borderPainted = borderPainted;
        tabBar.updateBorder();
        tabContent.refreshBorder();
    }

    /**Whether the icons of unselected tabs are hidden. */
    public boolean isAutoHideTabIcons() {
        return autoHideTabIcons;
    }

    /**
     * Only stores the flag; a header uses it the next time its icon is recomputed, such as on a
     * selection change or setIcon.
     */
    public void setAutoHideTabIcons(boolean autoHideTabIcons) {
        this.autoHideTabIcons = autoHideTabIcons;
    }

    /**
     * A non-static inner class, so each tab is bound to the pane that created it, and its setters
     * update that pane's bar and content area directly.
     */
    public class Tab {
        private String title;
        private Icon icon;
        private Component contentPane;
        private Component toolBarPane;
        private String toolTip;
        private boolean closable;
        
        protected TabPanel tabPanel;

        protected Tab(
            String title, Icon icon, Component contentPane, String toolTip) {
            // The panel is created before the setters run, because each setter pushes its value
            // into the header.
            tabPanel = new TabPanel(this);
            setTitle(title);
            setIcon(icon);
            setContentPane(contentPane);
            setToolTip(toolTip);
        }

        public TabPanel getTabPanel() {
            return tabPanel;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String text) {
            this.title = text;
            getTabPanel().updateTitle();
        }

        public Icon getIcon() {
            return icon;
        }

        public void setIcon(Icon icon) {
            this.icon = icon;
            getTabPanel().updateIcon();
        }

        public Component getContentPane() {
            return contentPane;
        }

        /**
         * The new component is shown at once only when this tab is selected; otherwise it appears
         * the next time the tab is selected.
         */
        public void setContentPane(Component contentPane) {
            this.contentPane = contentPane;
            updateContentPane();
        }

        private void updateContentPane() {
            if (this.equals(getSelectedTab())) {
                getTabContent().setContentPane(getContentPane());
            }
        }

        void updateToolBarPane() {
            if (this.equals(getSelectedTab())) {
                getTabBar().setToolBarPane(getToolBarPane());
            }
        }

        public Component getToolBarPane() {
            return toolBarPane;
        }

        /**
         * This component is placed at the right end of the tab bar while this tab is selected;
         * null leaves that slot empty.
         */
        public void setToolBarPane(Component toolBarPane) {
            this.toolBarPane = toolBarPane;
            updateToolBarPane();
        }

        public String getToolTip() {
            return toolTip;
        }

        public void setToolTip(String toolTip) {
            this.toolTip = toolTip;
            getTabPanel().updateToolTip();
        }

        public boolean isClosable() {
            return closable;
        }

        /**
         * The header adds or drops a close label, and releasing the mouse on that label removes
         * this tab from the pane.
         */
        public void setClosable(boolean closable) {
            this.closable = closable;
            getTabPanel().notifyClosableChanged();
        }

        public String toString() {
            return getTitle();
        }
    }
    
    /**
     * A GridBagLayout left pane holds the tab headers in list order, a middle pane stretches to
     * fill the gap, and a right pane holds the selected tab's toolbar component. The middle and
     * right panes draw a bottom shadow line, forming a baseline that the selected header hides
     * under itself.
     */
    protected class TabBar
        extends JPanel {
        private JPanel leftPane;
        private JPanel rightPane;
        
        protected JPanel midPane;

        public TabBar() {
            leftPane = new JPanel(new GridBagLayout());
            rightPane = new JPanel(new BorderLayout());
            rightPane.setBorder(
                BorderFactory.createMatteBorder(
                    0, 0, 1, 0, SystemColor.controlShadow));
            midPane = new JPanel(new BorderLayout());
            midPane.setBorder(
                BorderFactory.createMatteBorder(
                    0, 0, 1, 0, SystemColor.controlShadow));
            this.setLayout(new BorderLayout());
            this.add(leftPane, BorderLayout.WEST);
            this.add(midPane, BorderLayout.CENTER);
            this.add(rightPane, BorderLayout.EAST);
            updateBorder();

            this.addMouseListener(new DefaultMouseAdapter() {
                public void mouseReleased(MouseEvent event) {
                    notifyMouseReleased(event);
                }
            });
        }

        /**
         * A mouse release on the bar or on any header moves keyboard focus to the content area;
         * subclasses can override this.
         */
        protected void notifyMouseReleased(MouseEvent event) {
            getTabContent().requestFocus();
        }

        /**
         * fill VERTICAL makes every header as tall as the row, and the index is the list position,
         * so header order follows the list.
         */
        public void addTab(TabPanel tabPanel, int index) {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.VERTICAL;
            this.leftPane.add(tabPanel, constraints, index);
            this.revalidate();
            this.repaint();
        }

        /**
         * Removing a child does not relayout or redraw the bar by itself, so both revalidate and
         * repaint are called.
         */
        public void removeTab(int index) {
            this.leftPane.remove(index);
            this.revalidate();
            this.repaint();
        }

        /**
         * Draws only the top and left lines around the headers, because each header draws its own
         * right and bottom lines.
         */
        void updateBorder() {
            if (isBorderPainted()) {
                leftPane.setBorder(
                    BorderFactory.createMatteBorder(
                        1, 1, 0, 0, SystemColor.controlShadow));
            } else {
                leftPane.setBorder(null);
            }
        }

        /**
         * Clears the slot before adding, so at most one toolbar component is shown; null just
         * leaves it empty.
         */
        protected void setToolBarPane(Component toolBarPane) {
            rightPane.removeAll();
            if (toolBarPane != null) {
                rightPane.add(toolBarPane, BorderLayout.CENTER);
            }
            rightPane.revalidate();
            this.repaint();
        }

    }

    /**
     * Shows only the selected tab's component, stretched to fill the area by BorderLayout.
     */
    protected class TabContent
        extends JPanel {

        public TabContent() {
            this.setLayout(new BorderLayout());
            refreshBorder();
        }

        /**
         * Removes the previous component first, so the area never holds more than one. Scroll and
         * split panes have their own border set to null, so only this panel's frame is drawn.
         */
        public void setContentPane(Component contentPane) {
            this.removeAll();
            if (contentPane != null) {
                if (contentPane instanceof JScrollPane) {
                    ((JScrollPane) contentPane).setBorder(null);
                } else if (contentPane instanceof JSplitPane) {
                    ((JSplitPane) contentPane).setBorder(null);
                }
                this.add(contentPane, BorderLayout.CENTER);
            }
            this.revalidate();
            this.repaint();
        }

        void refreshBorder() {
            updateBorder();
        }

        /**
         * Always draws a 2-pixel inner frame in the unselected background. When the border is
         * painted, an outer shadow line is added on the left, right and bottom, and the top is
         * left to the tab bar.
         */
        private void updateBorder() {
            MatteBorder middleLine =
                BorderFactory.createMatteBorder(
                    2, 2, 2, 2, BACKGROUND_UNSELECTED);
            if (isBorderPainted()) {
                this.setBorder(
                    BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(
                            0, 1, 1, 1,
                            SystemColor.controlShadow), middleLine));
            } else {
                this.setBorder(middleLine);
            }
        }
    }

    /**
     * Header of one tab, with a label for the title and icon in the center and an optional close
     * label at the east; pressing the mouse selects its tab, and a release is passed on to the tab
     * bar.
     */
    protected class TabPanel
        extends JPanel {
        protected Tab tab;
        protected JLabel label;
        protected JLabel closableLabel;

        protected TabPanel(Tab tab) {
            this.tab = tab;
            label = new JLabel();
            label.setOpaque(false);
            closableLabel = new JLabel("closable");
            this.add(closableLabel, BorderLayout.EAST);

            this.setLayout(new BorderLayout());
            this.add(label, BorderLayout.CENTER);

            // Runs while the tab's fields are still null, because Tab creates its panel before
            // setting them, and the setters then update the label.
            updateAppearance();

            this.addMouseListener(new DefaultMouseAdapter() {
                public void mousePressed(MouseEvent event) {
                    super.mousePressed(event);
                    selectTab(TabPanel.this.tab);
                }

                public void mouseReleased(MouseEvent event) {
                    getTabBar().notifyMouseReleased(event);
                }
            });
        }

        void updateTitle() {
            label.setText(tab.getTitle());
        }

        void updateIcon() {
            updateIconBorder();
        }

        void updateToolTip() {
            this.setToolTipText(tab.getToolTip());
        }

        /**
         * Making a tab closable builds a new close label with hover handling. Making it not
         * closable removes the label and sets the field to null, which updateAppearance checks
         * before changing icons.
         */
        protected void notifyClosableChanged() {
            if (tab.isClosable()) {
                closableLabel = 
                    new JLabel(
                        CommonIcons.getInstance().getIconClose());
                closableLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
                this.add(closableLabel, BorderLayout.EAST);

                closableLabel.addMouseListener(
                    new DefaultMouseAdapter() {
                        public void mouseReleased(MouseEvent event) {
                            // Calls the outer removeTab, which can change the selection and
                            // notifies listeners.
                            removeTab(tab);
                        }
                        
                        public void mouseEntered(MouseEvent event) {
                            closableLabel.setIcon(
                                CommonIcons.getInstance().getIconCloseOver());
                        }
                        
                        public void mouseExited(MouseEvent event) {
                            // Outside hover, unselected tabs show the empty icon, so the close
                            // control is visible only on the selected tab.
                            if (isSelected()) {
                                closableLabel.setIcon(
                                    CommonIcons.getInstance().getIconClose());
                            } else {
                                closableLabel.setIcon(
                                    CommonIcons.getInstance().getIconEmpty());
                            }
                        }
                    });

            } else {
                if (closableLabel != null) {
                    this.remove(closableLabel);
                    closableLabel = null;
                }
            }
        }

        void refresh() {
            updateAppearance();
        }

        /**
         * For example, a selected tab with a 16-pixel-high icon gets 4 pixels above and below,
         * while a 24-pixel icon gets 1, so tall icons do not grow the header. An unselected tab
         * hides its icon when auto-hide is on and keeps the 4 pixels.
         */
        private void updateIconBorder() {
            Icon icon = null;
            if (isSelected() || (!isAutoHideTabIcons()))
                icon = tab.getIcon();
            label.setIcon(icon);
            int top_bottom_padding = 4;
            if ((icon != null) && (icon.getIconHeight() >= 18))
                top_bottom_padding = 1; 
            label.setBorder(BorderFactory.createEmptyBorder(top_bottom_padding, 6, top_bottom_padding, 6));            
        }
        
        protected boolean isSelected() {
            return tab.equals(ETabbedPane.this.getSelectedTab());
        }

        /**
         * Replaces the default background fill with a vertical gradient over the panel's height,
         * white to the control color when selected and a flat control color otherwise; the label
         * is painted on top afterwards.
         */
        public void paintComponent(Graphics g) {
            Insets insets = this.getInsets();
            Color colorA = isSelected() ? BACKGROUND_SELECTED : BACKGROUND_UNSELECTED;
            Color colorB = BACKGROUND_UNSELECTED;
            GradientPaint gradient = new GradientPaint(insets.left, insets.top, colorA, insets.left, insets.top + this.getHeight(), colorB);
            Graphics2D g2d = (Graphics2D) g;
            g2d.setPaint(gradient);
            g2d.fillRect(insets.left, insets.top, getWidth(), getHeight());
        }


        /**
         * The selected header draws its bottom line in the content's background color, so it looks
         * joined to the content area; unselected headers draw a shadow line there. Both draw a
         * shadow line on the right as a separator.
         */
        private void updateAppearance() {
            boolean selected = isSelected();
            label.setForeground(selected ? FOREGROUND_SELECTED :
                                FOREGROUND_UNSELECTED);
            updateIconBorder();
            if (selected) {
                this.setBorder(
                    BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(
                            0, 0, 1, 0, BACKGROUND_UNSELECTED),
                        BorderFactory.createMatteBorder(
                            0, 0, 0, 1, SystemColor.controlShadow)
                        ));
            } else {
                this.setBorder(BorderFactory.createMatteBorder(
                    0, 0, 1, 1, SystemColor.controlShadow));
            }

            if (closableLabel != null) {
                if (selected) {
                    closableLabel.setIcon(CommonIcons.getInstance().getIconClose());
                } else {
                    closableLabel.setIcon(CommonIcons.getInstance().getIconEmpty());
                }
            }
        }

    }
}
