/*
 * Shows the text of one status element in a read-only text field and re-reads it whenever that
 * element fires a property change. setElement moves the listener registration from the old element
 * to the new one, and clear shows empty text.
 */
package com.mia.view;

import java.awt.SystemColor;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class StatusBar extends JPanel implements PropertyChangeListener
{
     private JTextField statusField;
     private StatusBarElement element;

     public void propertyChange(final java.beans.PropertyChangeEvent e)
     {         
        updateStatusText();
    }
    
    public StatusBar()
    {
        initLayout();
    }

    public void clear()
    {
        setElement(null);
    }

    public StatusBarElement getElement()
    {
        return element;
    }

    public String getStatus()
    {
        return getTextFieldStatus().getText();
    }

    protected JTextField getTextFieldStatus()
    {
        if (statusField == null)
        {
            statusField = new JTextField();
            statusField.setBackground(SystemColor.control);
            statusField.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
            statusField.setEditable(false);
        }
        return statusField;
    }

    private void initLayout()
    {
        setLayout(new java.awt.BorderLayout(5, 5));
        setBorder(javax.swing.BorderFactory.createEmptyBorder());
        add(getTextFieldStatus(), java.awt.BorderLayout.CENTER);
    }

    public void setElement(final StatusBarElement element)
    {
        // Detaches first, so events from the replaced element no longer rewrite the text.
        if (getElement() != null)
            getElement().removePropertyChangeListener(this);
        
        this.element = element;
        // The text is refreshed before attaching, so the field matches the new element even if
        // that element never fires an event.
        updateStatusText();
        
        if ( getElement() != null )
        getElement().addPropertyChangeListener(this);
    }

    private void setStatusText(final String text)
    {
        getTextFieldStatus().setText(text);
    }

    private void updateStatusText()
    {
      if ( getElement() != null)
      {
        // The element's toString supplies the displayed text.
        setStatusText(getElement().toString());
      }
      else
      {
        setStatusText("");        
      }
    }
}
