package com.mia.view.browser.model;

import com.mia.resource.MiaResource;

import javax.swing.JPanel;

public class CompositeModelBrowser extends JPanel implements
        IModelBrowser {

    private MiaResource model;


    public CompositeModelBrowser() {
        this(null);
    }

    public CompositeModelBrowser(MiaResource model) {
        setModel(model);
        initialize();
    }
    
    public MiaResource getModel() {
        return this.model;
    }

    public void setModel(MiaResource model) {
        // Only the first non-null model is kept: while one is held, every later call returns here
        // without change, whatever the argument.
        if (this.model != null) {
            return;
        }
        if (this.model == null || model == null || !this.model.equals(model)) {
            this.model = model;
        }
    }

    public void modelChanged() {
        MiaResource model = this.getModel();
        this.setModel(null);
        this.setModel(model);
    }


    private final void initialize() { 
        
    }

}
