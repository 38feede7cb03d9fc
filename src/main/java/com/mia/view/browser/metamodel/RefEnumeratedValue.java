/*
 * Pairs an enumeration with one literal name and uses that name as its label, text form and sort
 * key.
 */
package com.mia.view.browser.metamodel;

import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefModelElement;

class RefEnumeratedValue implements RefModelElement {

  private RefEnumeration enumeration;
  private String name;

  public RefEnumeratedValue(RefEnumeration enumeration, String name) {
    this.enumeration = enumeration;
    this.name = name;
  }

  public int compareTo(Object o) {
    // Compares toString results, so these values sort by name against any other object's text.
    return toString().compareTo(o.toString());
  }

  public RefEnumeration getEnumeration() {
    return enumeration;
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return name;
  }

  @Override
  public String toString() {
    return getName();
  }

}
