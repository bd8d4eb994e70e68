/*
 * Static helpers that keep a field's two sides in step: the saved value goes into the form's value
 * map and the shown text into the AppSettingFooter. setLookupValue and setAttachmentValue each
 * write both sides; setDisplayValue and setDisplayText write only the footer. No state is kept, so
 * every call acts directly on the map and footer passed in.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;

import java.util.Map;

/**
 * Keeps a form field's two sides in step: the value that is saved (in the form's value map) and
 * the text that the field shows.
 */
public class FooterValueHelper {
  /** A looked-up row: its id is saved, "code - desc" is shown. */
  public static void setLookupValue(AppSettingFooter footer, Map<String, Object> values, String fieldName, long keyId, String code, String desc) {
    putValue(values, fieldName, keyId);
    // E.g. code "A01" and desc "Apple" show as "A01 - Apple", while both the map and the footer
    // hold keyId as the value.
    setDisplayText(footer, keyId, code + " - " + desc);
  }

  public static void putValue(Map<String, Object> values, String fieldName, Object value) {
    // Replaces any earlier value under the same field name.
    values.put(fieldName, value);
  }

  public static void setDisplayValue(AppSettingFooter footer, Object value, CharSequence text) {
    // A null text is shown as empty.
    setDisplayText(footer, value, text == null ? "" : text.toString());
  }

  public static void setDisplayText(AppSettingFooter footer, Object value, String text) {
    // A null footer makes this a no-op, while the callers above have already updated the map.
    if (footer == null) return;
    footer.setFieldValue(value);
    footer.setdDesc(text);
    footer.setModified(true);
  }

  /** An uploaded image's code or file's id is saved and shown. */
  public static void setAttachmentValue(AppSettingFooter footer, Map<String, Object> values, String fieldName, Object id) {
    putValue(values, fieldName, id);
    // The shown text is the id as text, e.g. 15 shows as "15", and a null id shows as "null".
    setDisplayText(footer, id, String.valueOf(id));
  }
}
