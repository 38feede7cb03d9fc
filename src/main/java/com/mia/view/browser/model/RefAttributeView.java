/*
 * Shows the attribute values of one EMF object as a read-only form inside a viewport. setObject
 * stores the EClass and the object, then calls updateAttributes. updateAttributes asks
 * getAttributes for the class's attributes and builds one row per attribute: a right-aligned name
 * label and a value view picked by multiplicity and type. Each rebuild replaces the viewport's
 * whole view, so no per-row state carries over between calls. The protected accessors read
 * attributes through EAttribute casts, and subclasses can override them to list and read other
 * attribute objects.
 */
package com.mia.view.browser.model;

import com.mia.core.util.Iterators;
import com.mia.resource.MiaEcoreUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;

public class RefAttributeView extends JPanel {

	/**
	 * Created with the field, before the constructor body runs, so updateAttributes can set its
	 * view even before buildLayout adds it to the panel.
	 */
	private final JViewport viewport = new JViewport();
	private EClass refMetaObject;
	private EObject object;

	public RefAttributeView() {
		super();

		// With a null class getAttributes is empty, so this first build shows the "no attributes"
		// placeholder; buildLayout then rebuilds once more after adding the viewport.
		setObject(null, null);

		buildLayout();
	}

	protected JViewport getViewport() {
		return this.viewport;
	}

	public EClass getRefMetaObject() {
		return refMetaObject;
	}

	public EObject getObject() {
		return object;
	}

	public void setObject(EClass refMetaObject, EObject object) {
		// The view is rebuilt unless both the current and the new object are non-null and equal.
		// When they are equal, a different refMetaObject is not stored.
		if ((this.object == null) || (object == null) || !this.object.equals(object)) {
			this.refMetaObject = refMetaObject;
			this.object = object;

			updateAttributes();
		}
	}

	protected void updateAttributes() {
		List attributes = getAttributes();

		if (!attributes.isEmpty()) {
			JPanel attributeNamePanel = new JPanel();
			JPanel attributeViewPanel = new JPanel();

			final GridBagLayout layout = new GridBagLayout();

			attributeNamePanel.setLayout(layout);
			attributeViewPanel.setLayout(layout);

			// Row index shared by the label and the value view, so each attribute's two components
			// sit in the same grid row.
			int indexY = 0;
			for (Iterator iter = attributes.iterator(); iter.hasNext();) {
				EObject attribute = (EObject) iter.next();

				final JLabel attributeNameLabel = new JLabel(getName(attribute), SwingConstants.RIGHT);

				layout.setConstraints(attributeNameLabel, new GridBagConstraints(0, indexY, 1, 1, 0.0, 0.5,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(7, 5, 0, 10), 0, 0));
				attributeViewPanel.add(attributeNameLabel);

				// Column 1 has weightx 1.0 and takes all the extra width, while the label column
				// has weightx 0.0 and keeps its preferred size.
				final GridBagConstraints attributeViewConstraints = new GridBagConstraints(1, indexY, 10, 1, 1.0, 0.5,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0);

				JComponent attributeView = null;
				// A multi-valued attribute lists every element in a small scrolling list, whatever
				// the element type.
				if (isMany(attribute)) {
					Iterator elementIter = getValues(attribute).iterator();
					final JList list = new JList(Iterators.asArray(elementIter));
					list.setBackground(new Color(0xEC, 0xE9, 0xD8));

					attributeView = new JScrollPane(list);
					// The small preferred size keeps the list to a few rows, and the HORIZONTAL
					// fill still widens it to the column.
					final Dimension size = new Dimension(20, 40);
					attributeView.setPreferredSize(size);
				} else {
					Object value = getValue(attribute);

					if (isBoolean(attribute)) {
						attributeView = new JCheckBox();

						attributeView.setPreferredSize(new Dimension(25, 20));
						attributeView.setBorder(null);

						// A boolean value may arrive as a Boolean or as a String: "true" in any
						// letter case gives true, any other string gives false, and null gives
						// false.
						final boolean status;
						if (value == null) {
							status = false;
						} else if (value instanceof String) {
							status = Boolean.valueOf((String) value);
						} else {
							status = (Boolean) value;
						}

						((JCheckBox) attributeView).setSelected(status);
						// Disabled so the box shows the value but cannot be toggled.
						attributeView.setEnabled(false);
					} else {
						String text = "";
						if (value != null) {
							text = value.toString();
						}

						// An enum shows its current literal's text as the only entry of a disabled
						// combo box, so no other literals are offered.
						if (isEnum(attribute)) {
							attributeView = new JComboBox(new Object[] { text });
							attributeView.setEnabled(false);
						} else if (text.indexOf('\n') < 0) {
							attributeView = new JTextField(text);

							((JTextField) attributeView).setMargin(new Insets(2, 2, 2, 2));
							attributeView.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

							((JTextField) attributeView).setEditable(false);
						} else {
							JTextArea textArea = new JTextArea(text);
							textArea.setMargin(new Insets(2, 2, 2, 2));
							textArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

							textArea.setEditable(false);

							// Multi-line text is read-only and offers only vertical scrolling.
							attributeView = new JScrollPane(textArea);
							((JScrollPane) attributeView)
									.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
						}
					}
				}

				layout.setConstraints(attributeView, attributeViewConstraints);
				attributeViewPanel.add(attributeView);

				indexY++;
			}
			final JPanel attributesPanel = new JPanel(new BorderLayout(10, 5));
			attributesPanel.add(attributeViewPanel, BorderLayout.CENTER);

			// Placing the form at NORTH of a BorderLayout keeps the rows at their preferred
			// heights at the top instead of stretching them over the viewport.
			final JPanel innerPanel = new JPanel(new BorderLayout());
			innerPanel.add(attributesPanel, BorderLayout.NORTH);

			getViewport().setView(innerPanel);
		} else {
			final JLabel label = new JLabel("no attributes", SwingConstants.CENTER);
			label.setEnabled(false);

			final JPanel innerPanel = new JPanel(new BorderLayout());
			innerPanel.add(label, BorderLayout.CENTER);

			getViewport().setView(innerPanel);
		}
	}

	private final void buildLayout() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		add(getViewport(), BorderLayout.CENTER);

		updateAttributes();
	}

	/**
	 * Collects all attributes of the class, inherited ones included through getEAllAttributes, and
	 * leaves out any whose type is an EClass; with no class set the list is empty.
	 */
	protected List<EObject> getAttributes() {
		List<EObject> attributes = new ArrayList<EObject>();

		if (getRefMetaObject() != null) {
			for (Iterator iter = getRefMetaObject().getEAllAttributes().iterator(); iter.hasNext();) {
				EAttribute attr = (EAttribute) iter.next();
				if ((!(attr.getEType() instanceof EClass))) {
					attributes.add(attr);
				}
			}
		}

		return attributes;
	}

	/**
	 * Precondition: the attribute is multi-valued, since its value is cast to EList, and an object
	 * has been set.
	 */
	protected EList getValues(EObject attribute) {
		return (EList) getObject().eGet((EAttribute) attribute);
	}

	protected Object getValue(EObject attribute) {
		return getObject().eGet((EAttribute) attribute);
	}

	protected String getName(EObject attribute) {
		return ((EAttribute) attribute).getName();
	}

	protected boolean isMany(EObject attribute) {
		return ((EAttribute) attribute).isMany();
	}

	/**
	 * The boolean test for data types is left to MiaEcoreUtil; a type that is not an EDataType is
	 * never treated as boolean.
	 */
	protected boolean isBoolean(EObject attribute) {
		if ((((EAttribute) attribute).getEType() instanceof EDataType) && MiaEcoreUtil
				.isBooleanType((EDataType) ((EAttribute) attribute).getEType())) {
			return true;
		}

		return false;
	}

	protected boolean isEnum(EObject attribute) {
		return ((EAttribute) attribute).getEType() instanceof EEnum;
	}

}
