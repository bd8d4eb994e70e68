/*
 * Supplies a header map on request. EMPTY always returns an empty map, while DEFAULT is built by a
 * default LazyHeaderSet builder.
 */
package com.zaldator.m18mobile;

import java.util.Collections;
import java.util.Map;

public interface HeaderProvider {
  @Deprecated HeaderProvider EMPTY = new HeaderProvider() {
    @Override public Map<String, String> getHeaders() {
      return Collections.emptyMap();
    }
  };
  HeaderProvider DEFAULT = new LazyHeaderSet.Builder().build();
  Map<String, String> getHeaders();
}
