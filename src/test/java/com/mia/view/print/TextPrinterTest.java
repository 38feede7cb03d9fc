/*
 * Prints twelve lines through TextPrinter onto a PrintJob whose pages are 300×200 images and
 * records every string drawn on them. With the header "model.mia", the test expects two pages,
 * each with the header followed by its page number, both the first and last body lines drawn, and
 * ink in the top 45 pixels of every page. endJob is expected to call the job's end.
 */
package com.mia.view.print;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DebugGraphics;

import org.junit.Test;

public class TextPrinterTest {

	private final List<BufferedImage> pages = new ArrayList<BufferedImage>();
	private final List<String> drawn = new ArrayList<String>();
	private boolean ended;

	/** A print job whose pages are images; it notes every string drawn on them. */
	private final PrintJob job = new PrintJob() {
		public Graphics getGraphics() {
			// Each getGraphics call makes a new page, so the size of pages counts the pages
			// printed.
			BufferedImage page = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
			pages.add(page);
			Graphics g = page.createGraphics();
			// A new BufferedImage graphics draws in white by default, so the page starts white and
			// inked treats any other pixel as ink.
			g.fillRect(0, 0, 300, 200);
			// DebugGraphics wraps the page graphics here only so that drawString can be overridden
			// to record each string.
			return new DebugGraphics(g) {
				public void drawString(String s, int x, int y) {
					drawn.add(s);
					super.drawString(s, x, y);
				}
			};
		}
		public Dimension getPageDimension() { return new Dimension(300, 200); }
		public int getPageResolution() { return 72; }
		public boolean lastPageFirst() { return false; }
		public void end() { ended = true; }
	};

	@Test
	public void printsPagesWithHeaderAndPageNumber() {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			text.append("line ").append(i).append('\n');
		}
		TextPrinter printer = new TextPrinter(job);
		printer.getContext().setHeader("model.mia");
		printer.print(text.toString());
		printer.endJob();
		assertTrue(ended);
		assertEquals(2, pages.size());
		// Every drawn string that does not start with "line" counts as a header, so each page
		// contributes the header and then " Page n".
		assertEquals("[model.mia,  Page 1, model.mia,  Page 2]", headers().toString());
		assertTrue(drawn.toString(), drawn.contains("line 1") && drawn.contains("line 12"));
		for (BufferedImage page : pages) {
			// The band from 0 to 45 pixels is where the header is expected to be drawn.
			assertTrue("header ink on every page", inked(page, 0, 45));
		}
	}

	private List<String> headers() {
		List<String> headers = new ArrayList<String>();
		for (String s : drawn) {
			if (!s.startsWith("line")) {
				headers.add(s);
			}
		}
		return headers;
	}

	private static boolean inked(BufferedImage page, int top, int bottom) {
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < page.getWidth(); x++) {
				// The mask drops the alpha byte, so only a pure white pixel counts as blank.
				if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) {
					return true;
				}
			}
		}
		return false;
	}
}
