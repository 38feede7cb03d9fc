/*
 * Abstract base for docking windows: subclasses supply the editing and history actions, the
 * scriptor, properties and a history manager, while this class binds Alt+Left and Alt+Right on the
 * root pane to the history actions and can refresh loaded resources whenever the window regains
 * focus. The history manager is created lazily on its first request through createHistoryManager,
 * and the input and action maps stay null until registerKeyStrokes has run.
 */
package com.mia.view;

import com.mia.core.AbstractProperties;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.view.docking.DockingFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.eclipse.emf.ecore.resource.Resource;

import scriptor.AbstractScriptor;

@SuppressWarnings("serial")
public abstract class CommonFrame extends DockingFrame {
	
	/**
	 * Keys that link each keystroke in the input map to its action in the action map; both maps
	 * must use the same string.
	 */
	private static final String historyGoBackActionKey = "mia.historyGoBack";
	private static final String moveForwardActionKey = "mia.moveForward";
	
	/**
	 * Created on the first call to getHistoryManager and returned by every later call.
	 */
	private AbstractHistoryManager historyManager;
	private InputMap inputMap;
	private ActionMap actionMap;

	public abstract AbstractScriptor getScriptor();

	/**
	 * Supplies the resource set scanned in refreshOnFocus; it is asked again on every focus event,
	 * so a different set can be returned over time.
	 */
	protected interface IResourceSetProvider {
		
		MiaResourceSet getResourceSet();
		
	}

	protected abstract void actionCodeCompletion(ActionEvent actionEvent);
	public abstract void actionHistoryGoBack();
	public abstract void actionHistoryMoveForward();
	public abstract void actionOpenDeclaration(ActionEvent actionEvent);
	
	protected abstract void actionAddBlockComment();
	protected abstract void actionToggleComment();
	protected abstract void actionRemoveBlockComment();
	  
	public abstract boolean canClose();
	protected abstract AbstractHistoryManager createHistoryManager();
	public abstract void close();
	protected abstract AbstractProperties getProperties();
	
	

  /**
   * This and getInputMap return null until registerKeyStrokes has run; after that they return the
   * root pane's maps, to which subclasses can add further bindings.
   */
  protected ActionMap getActionMap() {
  		return actionMap;
  }
  
  protected InputMap getInputMap() {
  		return inputMap;
  }
  
	protected AbstractHistoryManager getHistoryManager() {
		if(historyManager == null) {
			historyManager = createHistoryManager();
		}
		return historyManager;
	}

  
  protected void registerKeyStrokes() {
  	// The glass pane's parent is the frame's root pane; binding there with
  	// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work whichever child has focus, unless
  	// that child consumes them itself.
  	JRootPane rootPane = (JRootPane)getGlassPane().getParent();
  	inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  	actionMap = rootPane.getActionMap();
    
    // Alt+Left goes back and Alt+Right moves forward; the subclass's action methods decide what
    // each step does and whether it is possible.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK),
          historyGoBackActionKey);
    actionMap.put(historyGoBackActionKey,
          new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
      				actionHistoryGoBack();
				    }
          });
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK),
          moveForwardActionKey);
    actionMap.put(moveForwardActionKey,
          new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
      				actionHistoryMoveForward();
				    }
		  });
  }
  
	/**
	 * Each time the window gains focus, every resource in the provider's set that is a
	 * MiaResourceImpl is asked to refresh if changed, and resources of other classes are skipped.
	 * Each call adds another listener, so repeated calls repeat the scan on every focus gain.
	 */
	protected void refreshOnFocus(final IResourceSetProvider resourceSetProvider){
		addWindowFocusListener(new WindowAdapter(){
			public void windowGainedFocus(WindowEvent e) {
				for(Iterator resources = resourceSetProvider.getResourceSet().getResources().iterator();resources.hasNext();){
					Resource resource = (Resource)resources.next();
					if(resource instanceof MiaResourceImpl){
						((MiaResourceImpl)resource).refreshIfChanged();
					}
				}
			}			
		});
	}
	
}
