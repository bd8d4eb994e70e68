/*
 * An immutable event carrying a row position, a field name, the editor's HTML and a containing id,
 * all set once in the constructor.
 */
package com.zaldator.m18mobile;

/** The rich editor's text for a field, posted when the editor is left. */
public class RichEditorResultEvent {
  private final int position;
  private final String fieldName;
  private final String html;
  /**
   * Zero when the three-argument constructor is used.
   */
  private final int containId;

  public RichEditorResultEvent(int position, String fieldName, String html) {
    // Delegates with a containId of 0, so both constructors share one assignment path.
    this(position, fieldName, html, 0);
  }

  public RichEditorResultEvent(int position, String fieldName, String html, int containId) {
    this.position = position;
    this.fieldName = fieldName;
    this.html = html;
    this.containId = containId;
  }

  public int getPosition() {
    return position;
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getHtml() {
    return html;
  }

  public int getContainId() {
    return containId;
  }
}
