/*
 * Checks that the frame re-reads a model file when its window gains focus, and only when the file
 * has changed. A copy of the example library model is loaded into the frame's resource set, and an
 * adapter records every notification the resource sends. Focus is simulated by calling each window
 * focus listener on the event thread. The first focus must change nothing. After the file is
 * rewritten with one book renamed and its timestamp moved forward, the next focus must reload it
 * and send exactly one notification.
 */
package com.mia.view;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mia.example.Example;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.internal.MiaResourceImpl;

public class CommonFrameRefreshTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Renders each Book instance with MiaEcoreUtil.toString; the assertions expect that text to be
	 * the bare title.
	 */
	private List<String> bookNames(MiaResourceImpl model) throws Exception {
		List<String> names = new ArrayList<String>();
		for (EObject book : model.getAllInstancesOfClass(model.getMetamodelDefinition().getMetaObject("Book"))) {
			names.add(MiaEcoreUtil.toString(book));
		}
		return names;
	}

	@Test
	public void focusReloadsAChangedModelFile() throws Exception {
		MetamodelDefinition library = Example.loadMetamodel(new MetamodelRepository(), new File("example/library.ecore"));
		File file = folder.newFile("library.xmi");
		Files.copy(new File("example/library.xmi").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		TestFrame frame = SwingSupport.edt(() -> new TestFrame());
		MiaResourceImpl model = new MiaResourceImpl(URI.createFileURI(file.getAbsolutePath()), library);
		// The resource joins the frame's resource set before loading, so it is among the models
		// the frame's focus handling sees.
		frame.resourceSet.getResources().add(model);
		model.load(null);
		final List<Notification> heard = new ArrayList<Notification>();
		model.eAdapters().add(new AdapterImpl() {
			public void notifyChanged(Notification msg) {
				heard.add(msg);
			}
		});
		final WindowEvent focus = new WindowEvent(frame, WindowEvent.WINDOW_GAINED_FOCUS);
		// The listeners are called directly rather than requesting real focus, so the test does
		// not depend on the window manager granting focus.
		Runnable gainFocus = () -> {
			for (WindowFocusListener listener : frame.getWindowFocusListeners()) {
				listener.windowGainedFocus(focus);
			}
		};

		SwingSupport.edt(() -> { gainFocus.run(); return null; });
		assertTrue(heard.isEmpty());

		Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("Moby-Dick", "Typee").getBytes("UTF-8"));
		// Moves the modification time two seconds forward, so the change is seen even when the
		// rewrite lands within the timestamp resolution of the file system.
		file.setLastModified(file.lastModified() + 2000);
		SwingSupport.edt(() -> { gainFocus.run(); return null; });
		assertTrue(bookNames(model).contains("Typee"));
		assertFalse(bookNames(model).contains("Moby-Dick"));
		// One notification means the reload is signalled exactly once.
		assertEquals(1, heard.size());
	}
}
