/*
 * Draws the selected attribute or reference as a small HTML diagram in a read-only JEditorPane,
 * with the containing class on the left, the link in the middle and the feature's type on the
 * right. setModelElement stores the element and rebuilds the page; any element that is not an
 * EStructuralFeature, including null, gets an empty body. Each hyperlink's href is one of four
 * fixed keys. When a link is clicked, followLink maps its key back to the containing class, the
 * type, the opposite reference or the feature itself and hands that element to browser.goTo. The
 * stylesheet and images are file URLs under the preferences' diagram resources directory.
 */
package com.mia.view.browser.metamodel;

import java.awt.BorderLayout;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The diagram view of the metamodel browser dialog
 */
class DiagramView extends JPanel {
	/**
	 * These are plain href strings, not URLs. HyperlinkEvent.getDescription returns them
	 * unchanged, and followLink compares against them, so the four values must stay distinct.
	 */
	private static final String CONTAINER_KEY = "meta1";
	private static final String TYPE_KEY = "meta2";
	private static final String OPPOSITE_KEY = "role1";
	private static final String FEATURE_KEY = "role2";
	private MetaModelView browser;
	private final JEditorPane editorPane;
	private ENamedElement currentElement;

	/**
	 * Builds the diagram view
	 *
	 * @param browser MetaModelView
	 */
	public DiagramView(final MetaModelView browser) {
		this.browser = browser;
		this.editorPane = new JEditorPane();
		// editorPane has to be assigned before initialize, which configures it and renders the
		// first page.
		initialize();
	}

	private static String getContainerKey() {
		return CONTAINER_KEY;
	}

	private static String getTypeKey() {
		return TYPE_KEY;
	}

	private static String getOppositeKey() {
		return OPPOSITE_KEY;
	}

	private static String getFeatureKey() {
		return FEATURE_KEY;
	}

	/**
	 * @return MetaModelView
	 */
	private MetaModelView getBrowser() {
		return this.browser;
	}

	private void setBrowser(final MetaModelView browser) {
		this.browser = browser;
	}

	/**
	 * @return JEditorPane
	 */
	private JEditorPane getEditorPane() {
		return this.editorPane;
	}

	/**
	 * @return ModelElement
	 */
	private ENamedElement getCurrentElement() {
		return this.currentElement;
	}

	/**
	 * @param me ModelElement
	 */
	private void setCurrentElement(final ENamedElement me) {
		this.currentElement = me;
	}

	/**
	 * No effect: the diagram has no properties to copy.
	 *
	 * @param view DiagramView
	 */
	public void copyPropertiesFrom(final DiagramView view) {
	}

	/**
	 * changes the current element, refreshes the html
	 *
	 * @param element ModelElement
	 */
	public void setModelElement(final ENamedElement element) {
		setCurrentElement(element);
		refreshText();
	}

	/**
	 * Goes to the element that the clicked link points to.
	 * @param link String
	 */
	private final void followLink(final String link) {
		// The cast holds because links exist only in HTML that buildHtml produced for an
		// EStructuralFeature. The opposite key is emitted only for an EReference with a non-null
		// opposite, and the type key only for a type that is not an EDataType.
		final EStructuralFeature rfe = (EStructuralFeature) getModelElement();
		if (link.equals(getContainerKey())) {
			this.browser.goTo(rfe.getEContainingClass());
		} else if (link.equals(getTypeKey())) {
			this.browser.goTo(rfe.getEType());
		} else if (link.equals(getOppositeKey())) {
			this.browser.goTo(((EReference) getModelElement()).getEOpposite());
		} else if (link.equals(getFeatureKey())) {
			this.browser.goTo(rfe);
		}
	}

	/**
	 * sets up the JEditorPane and the diagram.
	 */
	private final void initialize() {
		// The content type must be HTML before setText is called, or the markup would be shown as
		// plain text.
		getEditorPane().setContentType("text/html");
		getEditorPane().setEditable(false);
		getEditorPane().addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(final HyperlinkEvent hle) {
				// Only clicks navigate; hovering fires ENTERED and EXITED, which are ignored.
				if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					followLink(hle.getDescription());
				}
			}
		});

		final JScrollPane scP = new JScrollPane(getEditorPane());
		scP.setBorder(null);
		final JPanel p = new JPanel(new BorderLayout());
		p.add(scP, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(p, BorderLayout.CENTER);
		// The current element is still null here, so the first page is the blank body.
		refreshText();

	}

	/**
	 * rewrites the whole diagram
	 */
	private final void refreshText() {
		// instanceof is false for null, so a cleared selection also shows the blank page.
		if (getModelElement() instanceof EStructuralFeature) {
			getEditorPane().setText(buildHtml((EStructuralFeature) getModelElement()));
		} else {
			getEditorPane().setText("<body>&nbsp;</body>");
		}
	}

	/**
	 * turns the resource name into a local url.
	 *
	 * @param fileName String
	 *
	 * @return String
	 */
	private final String resourceUrl(final String fileName) {
		// Builds a file URL from the resources directory and the file name. If the URL cannot be
		// formed, the exception is printed and the bare file name is returned.
		try {
			final File file = new File(this.browser.getBrowserDialog().getPreferences().getDiagramResourcesDirectory(), fileName);
			return file.toURI().toURL().toString();
		} catch (MalformedURLException ex) {
			System.err.println(ex);
			return fileName;
		}
	}

	/**
	 * Returns the end image of the reference according to its containment.
	 */
	private final String getReferenceImage(final EReference refFeat) {
		// A non-containment reference gives none.gif, a changeable containment gives
		// composite.gif, and an unchangeable containment gives aggregate.gif.
		String icon = "none.gif";
		if (refFeat.isContainment()) {
			if (refFeat.isChangeable()) {
				icon = "composite.gif";
			} else {
				icon = "aggregate.gif";
			}
		}
		return icon;
	}

	/**
	 * Builds the html diagram of the attribute or reference.
	 * @param feature EStructuralFeature
	 *
	 * @return String
	 */
	private final String buildHtml(final EStructuralFeature feature) {

		final String containerName = feature.getEContainingClass().getName();
		String oppositeName = "";

		// These defaults cover attributes: composite.gif at the container end, directional.gif at
		// the type end and multiplicity 1 at the container end.
		String oppositeImage = "composite.gif";
		String linkMult = "1";
		String typeName = feature.getEType().getName();
		final boolean typeClickable = !(feature.getEType() instanceof EDataType);
		String featureName = feature.getName();
		String typeImage = "directional.gif";
		String featureMult = feature.isMany() ? "*" : "1";

		// For a reference, the container-end image comes from the feature itself. If it has an
		// opposite, the type-end image and the container-end multiplicity come from the opposite.
		// Example: a many-valued, changeable containment reference with a single-valued,
		// non-containment opposite gives composite.gif, none.gif, "1" and "*".
		if (feature instanceof EReference) {
			final EReference refFeat = (EReference) feature;
			oppositeImage = getReferenceImage(refFeat);

			if (refFeat.getEOpposite() != null) {
				oppositeName = refFeat.getEOpposite().getName();
				typeImage = getReferenceImage(refFeat.getEOpposite());
				linkMult = refFeat.getEOpposite().isMany() ? "*" : "1";
			}
		}

		// One table row of five cells: the container box, the container-end image, the link with
		// its multiplicities and role names, the type-end image, and the type box.
		final StringBuffer buf = new StringBuffer();
		buf.append("<link rel='stylesheet' type='text/css' href='" + resourceUrl("default.css") + "' title='default'>");
		buf.append("<table border='0' cellpadding='0' cellspacing='0'><tr>");
		buf.append("\t<td>");
		buf.append("\t\t<table class='meta' cellpadding='5'>");
		buf.append("\t\t\t<tr><td height='40' align='center'><font color='#003366'><a href='" + getContainerKey() + "'>" + containerName
			+ "</a></font></td></tr>");
		buf.append("\t\t</table>");
		buf.append("\t</td>");
		buf.append("\t<td>");
		buf.append(" \t<table border='0' cellpadding='0' cellspacing='0'><tr><td background='" + resourceUrl("point.gif")
			+ "' height='50'><img width='10' height='50' border='0' align='middle'"
			+ " src='" + resourceUrl(oppositeImage) + "'></td></tr></table>");
		buf.append("\t</td>");
		buf.append("\t<td>");
		buf.append("\t\t<table border='0' cellpadding='0' cellspacing='0'><tr><td>");
		buf.append("\t\t\t<table border='0' cellpadding='0' cellspacing='0'><tr><td background='" + resourceUrl("point.gif")
			+ "' height='50'>");
		// The opposite's multiplicity and name sit near the container end; when there is no
		// opposite, a non-breaking space keeps the cell's height.
		buf.append("\t\t\t\t<font color='#003366' size='-1'>" + linkMult + "</font><br>");

		if (oppositeName.length() > 0) {
			buf.append("\t\t\t\t<font color='#003366' size='-1'><a class='ref' href='" + getOppositeKey() + "'>"
				+ oppositeName + "</a></font>");
		} else {
			buf.append("\t\t\t\t&nbsp;");
		}

		buf.append("\t\t\t</td></tr></table>");
		buf.append("\t\t\t</td><td>");
		buf.append("\t\t\t<table border='0' cellpadding='0' cellspacing='0'><tr><td background='" + resourceUrl("point.gif")
			+ "'" + " border='0' width='40' height='50'>");
		buf.append("\t\t\t</td></tr></table>");
		buf.append("\t\t\t</td><td>");
		buf.append("\t\t\t<table border='0' cellpadding='0' cellspacing='0'>" + "<tr><td background='" + resourceUrl("point.gif")
			+ "' border='0' height='50' align='right'>");
		// The feature's own multiplicity and its clickable name sit near the type end.
		buf.append("\t\t\t\t<font color='#003366' size='-1'>" + featureMult + "</font><br>");
		buf.append("\t\t\t\t<font color='#003366' size='-1'><a class='ref' href='" + getFeatureKey() + "'>" + featureName
			+ "</a></font>");
		buf.append("\t\t\t</td></tr></table>");
		buf.append("\t\t</td></tr></table>");
		buf.append("\t</td>");
		buf.append("\t<td>");
		buf.append(" \t<table border='0' cellpadding='0' cellspacing='0'><tr><td background='" + resourceUrl("point.gif")
			+ "' height='50'><img width='10' height='50' border='0' align='middle'"
			+ " src='" + resourceUrl(typeImage) + "'></td></tr></table>");
		buf.append("\t</td>");

		buf.append("\t<td>");
		buf.append("\t\t<table class='meta' cellpadding='5'>");
		buf.append("\t\t\t<tr><td height='40' align='center'><font color='#003366'>");
		// Data types are written as plain text, so a TYPE_KEY click can only target a class.
		if (typeClickable) {
			buf.append("<a class='ref' href='" + getTypeKey() + "'>");
		}
		buf.append(typeName);
		if (typeClickable) {
			buf.append("</a>");
		}
		buf.append("</font></td></tr>");
		buf.append("\t\t</table>");
		buf.append("\t</td>");
		buf.append("</tr></table>");

		return buf.toString();
	}

	/**
	 * Returns the model element shown
	 *
	 * @return ModelElement
	 */
	public ENamedElement getModelElement() {
		return getCurrentElement();
	}
}
