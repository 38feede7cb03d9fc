/*
 * Builds a CommonFrame for tests with stub parts: a plain toolbar, no textual view manager, a
 * HistoryManager, and fixed scriptor, properties and resource set objects. Each editing and
 * history action callback only appends its name to the actions list, so a test can check which
 * callbacks the frame made and in what order. The frame can always be closed, and close disposes
 * it.
 */
package com.mia.view;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

import com.mia.core.AbstractProperties;
import com.mia.resource.MiaResourceSet;
import com.mia.view.text.TextualViewManager;

import scriptor.AbstractScriptor;

/**
 * The caller's frame over CommonFrame: it records the actions the frame calls back.
 */
public class TestFrame extends CommonFrame {

	/**
	 * Grows by one name per action callback, in call order; nothing here clears it.
	 */
	public final List<String> actions = new ArrayList<String>();
	public final AbstractProperties properties = new AbstractProperties() {
	};
	public final AbstractScriptor scriptor = new AbstractScriptor() {
	};
	public final MiaResourceSet resourceSet = new MiaResourceSet();

	public TestFrame() {
		// Field initializers run before this body, so the provider returns the resourceSet created
		// above rather than null.
		refreshOnFocus(new IResourceSetProvider() {
			public MiaResourceSet getResourceSet() {
				return resourceSet;
			}
		});
	}

	public AbstractScriptor getScriptor() {
		return scriptor;
	}

	public AbstractProperties getProperties() {
		return properties;
	}

	protected JToolBar createToolBar() {
		return new JToolBar();
	}

	protected TextualViewManager createTextualViewManager() {
		return null;
	}

	protected AbstractHistoryManager createHistoryManager() {
		return new HistoryManager();
	}

	protected void actionCodeCompletion(ActionEvent actionEvent) {
		actions.add("codeCompletion");
	}

	public void actionHistoryGoBack() {
		actions.add("goBack");
	}

	public void actionHistoryMoveForward() {
		actions.add("moveForward");
	}

	public void actionOpenDeclaration(ActionEvent actionEvent) {
		actions.add("openDeclaration");
	}

	protected void actionAddBlockComment() {
		actions.add("addBlockComment");
	}

	protected void actionToggleComment() {
		actions.add("toggleComment");
	}

	protected void actionRemoveBlockComment() {
		actions.add("removeBlockComment");
	}

	public boolean canClose() {
		return true;
	}

	public void close() {
		dispose();
	}
}
