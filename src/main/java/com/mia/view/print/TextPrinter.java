/*
 * Lays out plain text on an AWT print job, page by page, keeping a drawing cursor (x, y) where y
 * is the text baseline. Text from print is split on line separators and tabs; pieces go to
 * basicPrint, which wraps runs that would cross the right margin. Each newLine moves down one font
 * height and calls newPage past the bottom margin. newPage draws the header and page number, then
 * disposes the page graphics so the next page's graphics are fetched. State starts lazily in
 * ensureInit, and endJob finishes the last page.
 */
package com.mia.view.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.util.StringTokenizer;

public class TextPrinter {
  
  private Graphics graphics;
  private PrintJob printJob;
  
  protected int pageNumber;
  protected boolean isStarted;
  protected int x;
  protected int y;
  
  private PrintContext context;
  
  public TextPrinter(PrintJob printJob) {
    this.printJob = printJob;
    isStarted = false;
  }
  
  protected void basicPrint(String s) {
    // Wraps when the text would reach the right margin (">=" also wraps an exact fit). It draws a
    // prefix whose length is estimated from the width of "W", less one, then moves to the next
    // line and recurses on the rest. E.g. width 600, right margin 30, x 500, "W" 7 wide:
    // (600-30-500)/7-1 = 9 characters.
    int spaceNeeded = this.getStringWidth(s);
    if (x + spaceNeeded + this.getContext().getMarginRight() >= this.getPageWidth()) {
      int avgCharWidth = this.getStringWidth("W");
      int avgCharCount = Math.max(((getPageWidth() - this.getContext().getMarginRight() - x)
          / avgCharWidth - 1), 0);
      getGraphics().drawString(s.substring(0, avgCharCount), x, y);
      this.newLine();
      x = this.getContext().getMarginLeft();
      basicPrint(s.substring(avgCharCount));
    } else {
      getGraphics().drawString(s, x, y);
      x += spaceNeeded;
    }
    
  }
  
  public void endJob() {
    // The header is otherwise drawn only by newPage, so the last page would have none; clearing
    // isStarted makes the next print start again from page 1 at the top-left margin.
    printHeader();
    getPrintJob().end();
    isStarted = false;
  }
  
  protected void ensureInit() {
    // Called by each drawing entry point, so no explicit start call is needed.
    if (!isStarted) {
      x = this.getContext().getMarginLeft();
      y = this.getContext().getMarginTop();
      pageNumber = 1;
      isStarted = true;
    }
  }
  
  public PrintContext getContext() {
    if (this.context == null) {
      this.context = new PrintContext();
    }
    return this.context;
  }
  
  protected int getFontHeight() {
    return this.getGraphics().getFontMetrics().getHeight();
  }
  
  public Graphics getGraphics() {
    if (this.graphics == null) {
      // Asking the print job for graphics opens a new page; newPage clears this field to get the
      // next one.
      this.graphics = this.getPrintJob().getGraphics();
    }
    return this.graphics;
  }
  
  protected int getPageHeight() {
    return this.getPrintJob().getPageDimension().height;
  }
  
  protected int getPageWidth() {
    return this.getPrintJob().getPageDimension().width;
  }
  
  public PrintJob getPrintJob() {
    return this.printJob;
  }
  
  protected int getStringWidth(String s) {
    return this.getGraphics().getFontMetrics().stringWidth(s);
  }
  
  protected int getTabWidth() {
    return this.getGraphics().getFontMetrics().stringWidth("W") * this.getContext().getTabSize();
  }
  
  public void newLine() {
    ensureInit();
    y += getFontHeight();
    if (y >= (getPageHeight() - this.getContext().getMarginBottom())) {
      newPage();
    }
  }
  
  public void newPage() {
    ensureInit();
    printHeader();
    pageNumber++;
    // Disposing the graphics finishes the current page, and the fresh graphics start without this
    // printer's color and font, hence the reset.
    getGraphics().dispose();
    graphics = null;
    getGraphics().setColor(Color.black);
    getGraphics().setFont(this.getContext().getFont());
    x = this.getContext().getMarginLeft();
    y = this.getContext().getMarginTop();
  }
  
  public void newTab() {
    ensureInit();
    // Moves to the next tab stop, counted from the left margin (a tab size of 0 moves one unit).
    int tabWidth = Math.max(this.getTabWidth(), 1);
    int left = this.getContext().getMarginLeft();
    // E.g. left margin 30, tab width 28, x at 65: (35/28+1)*28 = 56, so x becomes 86.
    x = left + ((x - left) / tabWidth + 1) * tabWidth;
  }
  
  public void print(String s) {
    ensureInit();
    getGraphics().setColor(Color.black);
    getGraphics().setFont(this.getContext().getFont());
    String newlineString = System.getProperty("line.separator");
    StringTokenizer lines = new StringTokenizer(s, newlineString, true);
    while (lines.hasMoreTokens()) {
      String line = lines.nextToken();
      // default newline is \n
      if (line.equals("\n")) {
        newLine();
        x = this.getContext().getMarginLeft();
      } else if (line.equals("\r")) {
        // carriage returns are skipped
      } else {
        StringTokenizer tabs = new StringTokenizer(line, "\t", true);
        while (tabs.hasMoreTokens()) {
          String nextbit = tabs.nextToken();
          if (nextbit.equals("\t")) {
            newTab();
          } else {
            basicPrint(nextbit);
          }
        }
      }
    }
  }
  
  protected void printHeader() {
    String header = this.getContext().getHeader();
    if (header != null) {
      getGraphics().setColor(Color.black);
      getGraphics().setFont(this.getContext().getHeaderFont());
      // The page label is right-aligned to the right margin, and the header is drawn two font
      // heights above the top margin.
      String pageLabel = new StringBuilder(" Page ").append(pageNumber).toString();
      int pageLabelStart = getPageWidth() - this.getContext().getMarginRight()
          - getStringWidth(pageLabel);
      int headerSize = getStringWidth(header);
      // A header reaching the label is cut, leaving about four "W" widths for "..." and a gap.
      // E.g. label start 520, left 30, "W" 7: (520-30-28)/7-1 = 65 characters kept.
      if ((this.getContext().getMarginLeft() + headerSize) >= pageLabelStart) {
        int avgChar = getStringWidth("W");
        int avgCharCount = Math.max(((pageLabelStart - this.getContext().getMarginLeft() - 4 * avgChar)
            / avgChar - 1), 0);
        getGraphics().drawString(new StringBuilder(header.substring(0, avgCharCount)).append("...").toString(),
            this.getContext().getMarginLeft(),
            this.getContext().getMarginTop() - 2 * getFontHeight());
      } else {
        getGraphics().drawString(header, this.getContext().getMarginLeft(),
            this.getContext().getMarginTop() - 2 * getFontHeight());
      }
      getGraphics().drawString(pageLabel, pageLabelStart,
          this.getContext().getMarginTop() - 2 * getFontHeight());
      // Restores the body font for the text that follows.
      getGraphics().setFont(this.getContext().getFont());
    }
  }
  
  public void println(String s) {
    // newLine moves y down only; it leaves x unchanged.
    this.print(s);
    this.newLine();
  }
  
  public void setContext(PrintContext context) {
    this.context = context;
  }
  
}
