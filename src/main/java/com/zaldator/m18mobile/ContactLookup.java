/*
 * A FilterConfig preset whose search condition pins results to one customer, for example
 * cusId=equal=42. A null params map is skipped; otherwise its entries overwrite any same-named
 * ones.
 */
package com.zaldator.m18mobile;

import java.util.Map;

/** A lookup of the contact persons of a customer. */
public class ContactLookup extends FilterConfig {
  public ContactLookup(String module, String label, String fieldName, String lookupType, long beId, long cusId,
      long formatId, Map<String, Object> params) {
    super(label, fieldName, lookupType, formatId);
    setLookupModule(module);
    setBeId(beId);
    setSearchCondition("cusId=equal=" + cusId);
    if (params != null) this.params.putAll(params);
  }
}
