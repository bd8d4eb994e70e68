/*
 * Builds a filter config that is tied to a lookup module and a business entity.
 */
package com.zaldator.m18mobile;

import java.util.Map;

/** A lookup of a module's field in a business entity; with extra params. */
public class MultiLookup extends FilterConfig {
  public MultiLookup(String module, String label, String fieldName, String lookupType, long beId, long formatId,
      Map<String, Object> params) {
    super(label, fieldName, lookupType, formatId);
    setLookupModule(module);
    setBeId(beId);
    // A null map adds nothing; otherwise each entry goes into the inherited params and replaces
    // any existing key of the same name.
    if (params != null) this.params.putAll(params);
  }
}
