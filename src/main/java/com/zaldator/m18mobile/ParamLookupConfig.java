/*
 * Builds a filter config that sends the transaction type along with its lookup.
 */
package com.zaldator.m18mobile;

import java.util.Map;

/** A lookup of a transaction type's field, with the order's values as params. */
public class ParamLookupConfig extends FilterConfig {
  public ParamLookupConfig(String tranType, String label, String fieldName, String lookupType, String lookupModule,
      long formatId, Map<String, Object> params) {
    super(label, fieldName, lookupType, formatId);
    setLookupModule(lookupModule);
    // tranType is put in first, so a tranType key in params replaces it.
    this.params.put("tranType", tranType);
    if (params != null) this.params.putAll(params);
  }
}
