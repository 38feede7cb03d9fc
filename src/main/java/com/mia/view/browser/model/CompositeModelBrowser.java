/*
 * A Swing panel that holds one MiaResource as its browsed model; both constructors store the model
 * through setModel, then run an initialize step that has no body.
 */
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
        // An equal model is ignored; another one, or null, replaces the one held.
        if (this.model == null || model == null || !this.model.equals(model)) {
            this.model = model;
        }
    }

    /**
     * setModel leaves an equal model in place, so it is first cleared to null. The second call
     * then always assigns the field, and the same reference ends up stored again.
     */
    public void modelChanged() {
        MiaResource model = this.getModel();
        this.setModel(null);
        this.setModel(model);
    }


    private final void initialize() { 
        
    }

}
