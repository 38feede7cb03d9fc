/*
 * Holds the page layout settings for printing text: header text, header and body fonts, four
 * margins and a tab size in character widths. Margins are compared against the print job's page
 * dimension, so they share its units. Either font, when unset or set to null, is replaced by a
 * 9-point default on its next get. Setters do no range checking.
 */
package com.mia.view.print;

import java.awt.Font;

public class PrintContext {
  
  private Font headerFont;
  private Font font;
  
  private String header;
  private int marginBottom = 60;
  private int marginLeft = 30;
  private int marginRight = 30;
  private int marginTop = 60;
  /**
   * Number of "W" widths in one tab stop.
   */
  private int tabSize = 4;
  
  public Font getFont() {
    if (this.font == null) {
      this.font = new Font("MonoSpaced", Font.PLAIN, 9);
    }
    return this.font;
  }
  
  public String getHeader() {
    return this.header;
  }
  
  public Font getHeaderFont() {
    if (this.headerFont == null) {
      this.headerFont = new Font("Dialog", Font.BOLD | Font.ITALIC, 9);
    }
    return this.headerFont;
  }
  
  public int getMarginBottom() {
    return this.marginBottom;
  }
  
  public int getMarginLeft() {
    return this.marginLeft;
  }
  
  public int getMarginRight() {
    return this.marginRight;
  }
  
  public int getMarginTop() {
    return this.marginTop;
  }
  
  public int getTabSize() {
    return this.tabSize;
  }
  
  public void setFont( Font font ) {
    this.font = font;
  }
  
  public void setHeader( String header ) {
    this.header = header;
  }
  
  public void setHeaderFont( Font headerFont ) {
    this.headerFont = headerFont;
  }
  
  public void setMarginBottom( int marginBottom ) {
    this.marginBottom = marginBottom;
  }
  
  public void setMarginLeft( int marginLeft ) {
    this.marginLeft = marginLeft;
  }
  
  public void setMarginRight( int marginRight ) {
    this.marginRight = marginRight;
  }
  
  public void setMarginTop( int marginTop ) {
    this.marginTop = marginTop;
  }
  
  public void setTabSize( int tabSize ) {
    this.tabSize = tabSize;
  }
  
}
