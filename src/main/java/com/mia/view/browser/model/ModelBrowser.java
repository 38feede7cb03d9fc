package com.mia.view.browser.model;

import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.MiaResource;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.view.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * <code>ModelBrowser</code> is a graphical component which allows interactive
 * browsing of a Mia model.
 * 
 * @see ObjectView
 * @see RefClassView
 * @see RefPropertyView
 * 
 * 
 */
public class ModelBrowser extends JPanel implements IModelBrowser {

	/**
	 * a generic browse structural link command.
	 */
	protected static String BROWSE = "Browse";

	/**
	 * threshold to ask for confirmation before displaying the instances of a
	 * class (if number of instances is over the threshold)
	 */
	private static int confirmThreshold = 6000;

	/**
	 * Refresh view command
	 */
	protected static String REFRESH_VIEW = "Refresh View";

	private final ObjectView objectView;

	private final JSplitPane classSplitPane;

	private final JSplitPane instanceSplitPane;

	// a label describing the instances panel.
	private final JLabel instanceLabel = new JLabel("Instances");

	private final RefClassView refClassView;

	// the model to display.
	private MiaResource model;

	private final RefPropertyView propertyView;

	// Sits on the model's adapters: a change of its contents (Refresh View, F5, a reload) runs
	// modelChanged.
	private final Adapter contentListener = new AdapterImpl() {
		public void notifyChanged(Notification msg) {
			if (msg.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS && !msg.isTouch()) {
				modelChanged();
			}
		}
	};

	/**
	 * Construct a new model browser.
	 */
	public ModelBrowser() {
		this(null);
	}

	/**
	 * Construct a new model browser for the specified resource.
	 * 
	 * @see #setModel(MiaResource)
	 */
	public ModelBrowser(MiaResource model) {
		// All three views are created before setModel, because setModel forwards the model to each
		// of them. During creation getModel() still returns null, so the views start empty.
		this.instanceSplitPane = SwingUtil
				.createJSplitPane(JSplitPane.VERTICAL_SPLIT);
		this.classSplitPane = SwingUtil
				.createJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		this.refClassView = createRefClassView();
		this.refClassView.setMinimumSize(new Dimension(0, 0));
		this.objectView = createObjectView();
		this.objectView.setMinimumSize(new Dimension(0, 0));
		JMenuItem item = createMenuItemBrowse();
		// Browse goes at index 1 of the object view popup, and Refresh View is appended at the
		// end.
		this.getObjectView().getMenuPopup().insert(item, 1);
		item = createMenuItemRefreshView();
		this.getObjectView().getMenuPopup().add(item);
		this.getObjectView().addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F5) {
					refreshView();
				}
			}
		});
		this.propertyView = createPropertyView();
		this.propertyView.setMinimumSize(new Dimension(0, 0));
		// The model is set before buildLayout, so the listeners added there are not yet registered
		// when the views first receive it.
		this.setModel(model);
		buildLayout();
	}

	/**
	 * @return the bROWSE
	 */
	protected static String getBROWSE() {
		return BROWSE;
	}

	/**
	 * @param browse
	 *            the bROWSE to set
	 */
	protected static void setBROWSE(String browse) {
		BROWSE = browse;
	}

	/**
	 * get the confirmThreshold above which displaying the instances of a
	 * class asks for confirmation.
	 */
	private static int getConfirmThreshold() {
		return confirmThreshold;
	}

	private static void setConfirmThreshold(int confirmThreshold) {
		ModelBrowser.confirmThreshold = confirmThreshold;
	}

	/**
	 * @return the rEFRESH_VIEW
	 */
	protected static String getREFRESH_VIEW() {
		return REFRESH_VIEW;
	}

	/**
	 * @param refresh_view
	 *            the rEFRESH_VIEW to set
	 */
	protected static void setREFRESH_VIEW(String refresh_view) {
		REFRESH_VIEW = refresh_view;
	}

	/**
	 * Get the object view.
	 * 
	 * @return the object view.
	 */
	public ObjectView getObjectView() {
		return this.objectView;
	}

	/**
	 * Get the class split pane.
	 * 
	 * @return the class split pane.
	 */
	JSplitPane getClassSplitPane() {
		return this.classSplitPane;
	}

	/**
	 * Get the instance split pane.
	 * 
	 * @return the instance split pane.
	 */
	JSplitPane getInstanceSplitPane() {
		return this.instanceSplitPane;
	}

	/**
	 * Get the instance label.
	 * 
	 * @return the instance label.
	 */
	protected JLabel getInstanceLabel() {
		return this.instanceLabel;
	}

	/**
	 * @return the refClassView
	 */
	public RefClassView getRefClassView() {
		return this.refClassView;
	}

	/**
	 * @see com.mia.view.browser.model.IModelBrowser#getModel()
	 */
	public MiaResource getModel() {
		return this.model;
	}

	/**
	 * Get the property view.
	 * 
	 * @return the property view.
	 */
	public RefPropertyView getPropertyView() {
		return this.propertyView;
	}

	/**
	 * @return JMenuItem
	 */
	protected JMenuItem createMenuItemBrowse() {
		JMenuItem item = new JMenuItem(ModelBrowser.getBROWSE());
		item.addActionListener(new ActionListener() {

			/**
			 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				EObject object = getObjectView().getSelectedInstance();
				// Only objects contained in the current model are followed. The class is selected
				// first so the object view lists that class's instances before the object is
				// selected.
				if (object != null && getModel().contains(object)) {
					getRefClassView().setSelectedMetaObject(object.eClass());
					getObjectView().setSelectedObject(object);
				}
			}
		});
		return item;
	}

	/**
	 * Restore user interface properties.
	 * 
	 * @param ui
	 *            new user interface properties
	 */
	public void restore(ModelBrowserUI ui) {
		ui.applyTo(this);
	}

	/**
	 * Get user interface properties.
	 * 
	 * @return the user interface properties.
	 */
	public ModelBrowserUI getUIProperties() {
		return new ModelBrowserUI(this);
	}

	/**
	 * Create the property view.
	 * 
	 * @return the property view.
	 */
	protected RefPropertyView createPropertyView() {
		return new RefPropertyView();
	}

	/**
	 * Create the class view.
	 * 
	 * @return the class view.
	 */
	protected RefClassView createRefClassView() {
		return new RefClassView(getModel());
	}

	/**
	 * Create the object view.
	 * 
	 * @return the object view.
	 */
	protected ObjectView createObjectView() {
		return new ObjectView(getModel());
	}

	/**
	 * Call this method when model nodes change.
	 */
	public void modelChanged() {
		// The selected class is captured before the reset, because setModel hands the model to the
		// class view again.
		MiaResource model = this.getModel();
		EClass selectedMetaObject = this.getRefClassView()
				.getSelectedMetaObject();
		// Passing null first forces a full reload: setting the same model again would be skipped
		// by the equality check in setModel.
		this.setModel(null);
		this.setModel(model);
		this.getRefClassView().setSelectedMetaObject(selectedMetaObject);
	}

	/**
	 * Set the model to browse.
	 * 
	 * @see com.mia.view.browser.model.IModelBrowser#setModel(com.mia.resource.MiaResource)
	 */
	public void setModel(MiaResource resource) {
		// An equal model is ignored. A null on either side always passes, and the property view is
		// then cleared.
		if (this.model == null || resource == null
				|| !this.model.equals(resource)) {
			if (this.model != null) {
				this.model.eAdapters().remove(contentListener);
			}
			this.model = resource;
			if (model != null) {
				model.eAdapters().add(contentListener);
			}
			this.getObjectView().setModel(model);
			this.getRefClassView().setModel(model);
			this.getPropertyView().setObject(null, null);
		}
	}

	/**
	 * Set selection to <code>object</code>.
	 * 
	 * @param object
	 *            an EObject to select
	 */
	public void setSelectedObject(EObject object) {
		if (object == null || this.getModel() == null) {
			return;
		}
		EClass type = object.eClass();
		if (type == null) {
			return;
		}
		// The class is selected before the object, so the object view holds that class's instances
		// when the selection is made.
		this.getRefClassView().setSelectedMetaObject(type);
		this.getObjectView().setSelectedObject(object);
	}

	/**
	 * Update the selected class.
	 */
	protected boolean updateSelectedRefClass() {
		// Returns false when the user declines the confirmation; the class tree listener then
		// restores the previous selection.
		boolean result = true;
		if (this.getRefClassView().getSelectedMetaObject() != null) {
			EClass metaClass = this.getRefClassView().getSelectedMetaObject();
			int number = this.getModel().getAllInstancesOfClass(metaClass)
					.size();
			String className = this.getRefClassView().getSelectedMetaObject()
					.getName();
			String choice = "Displaying instances for " + className
					+ " may take a while. Confirm ?";
			// With the default threshold of 6000, a class with 5999 instances is shown directly,
			// while one with 6000 asks for confirmation first.
			result = number < ModelBrowser.getConfirmThreshold()
					|| JOptionPane.showConfirmDialog(this, choice, "",
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}
		if (result) {
			this.getObjectView().setMetaObject(
					this.getRefClassView().getSelectedMetaObject());
			// With Control held, the object view is left without a selection. Otherwise the first
			// instance is selected.
			if (this.getRefClassView().isControlDown()) {
				this.getObjectView().clearSelection();
			}
			else {
				// select the first object
				TreeModel nodes = this.getObjectView().getModel();
				if (nodes.getChildCount(nodes.getRoot()) > 0) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) nodes
							.getChild(nodes.getRoot(), 0);
					// The first child's user object is assumed to be an EObject.
					EObject target = (EObject) child.getUserObject();
					this.getObjectView().setSelectedObject(target);
				}
			}
		}
		return result;
	}

	/**
	 * Update the selected object.
	 */
	protected void updateSelectedObject() {
		EObject object = this.getObjectView().getSelectedInstance();
		EClass type = null;
		if (object != null) {
			type = object.eClass();
		}
		this.getPropertyView().setObject(type, object);
		if (object != null) {
			// The label reads, for example, " foo : Person"; with no selection it goes back to "
			// Instances".
			this.getInstanceLabel().setText(
					" " + MiaEcoreUtil.toString(object) + " : "
							+ object.eClass().getName());
		}
		else {
			this.getInstanceLabel().setText(" Instances");
		}
	}

	private final void buildLayout() {
		// class panel
		JPanel classPanel = new JPanel(new BorderLayout());
		classPanel.add(new JLabel(" Meta objects"), BorderLayout.NORTH);
		classPanel.add(new JScrollPane(getRefClassView()), BorderLayout.CENTER);
		// meta view
		getRefClassView().addTreeSelectionListener(new TreeSelectionListener() {
			// use this flag to avoid recursive calls
			private boolean enabled = true;
			
			public void valueChanged(TreeSelectionEvent event) {
				// Restoring the old selection fires this listener again. The flag makes that
				// nested call do nothing, so the user is not asked a second time.
				if (this.enabled) {
					if (!ModelBrowser.this.updateSelectedRefClass()) {
						this.enabled = false;
						getRefClassView().setSelectionPath(
								event.getOldLeadSelectionPath());
						this.enabled = true;
					}
				}
			}
		});
		// instance panel
		JPanel instancePanel = new JPanel(new BorderLayout());
		instancePanel.add(getInstanceLabel(), BorderLayout.NORTH);
		instancePanel
				.add(new JScrollPane(getObjectView()), BorderLayout.CENTER);
		// object view
		getObjectView().addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent e) {
				ModelBrowser.this.updateSelectedObject();
			}
		});
		// split pane definitions.
		getClassSplitPane().setLeftComponent(classPanel);
		getClassSplitPane().setRightComponent(getInstanceSplitPane());
		// The divider starts 150 pixels from the left. A resize weight of 0.2 gives the class
		// panel 20% of any extra width, and 0.65 below gives the instance panel 65% of extra
		// space.
		getClassSplitPane().setDividerLocation(150);
		getClassSplitPane().setResizeWeight(0.2);
		getInstanceSplitPane().setLeftComponent(instancePanel);
		getInstanceSplitPane().setRightComponent(getPropertyView());
		getInstanceSplitPane().setResizeWeight(0.65);
		this.setLayout(new BorderLayout(5, 5));
		this.add(getClassSplitPane(), BorderLayout.CENTER);
	}

	/**
	 * @return JMenuItem
	 */
	protected JMenuItem createMenuItemRefreshView() {
		JMenuItem item = new JMenuItem(getREFRESH_VIEW());
		item.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ModelBrowser.this.refreshView();
			}
		});
		return item;
	}

	/**
	 * The model must be a MiaResourceImpl: any other type throws ClassCastException. Without a
	 * model there is nothing to refresh.
	 */
	private void refreshView() {
		if (model != null) {
			((MiaResourceImpl) model).fireContentChanged();
		}
	}
	
	// return selected last selected instance.
	// to avoid issues with multiple selection in jtree.
	private EObject getLastSelectedInstance() {
		int last = getObjectView().getSelectedInstances().size() - 1;
		EObject res = null;
		if (last >= 0) {
			res = (EObject) getObjectView().getSelectedInstances().get(last);
		}
		return res;
	}
}
