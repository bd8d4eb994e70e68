/*
 * Resolves a company id only against the one saved server.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18core.bean.Server;

/** The url a company id was last resolved to: the saved server's, when it has that id. */
public class ServerUrlCache {
  public static String getCachedUrl(String companyId) {
    Server server = AppCache.INSTANCE.getServer();
    // A null id, or one that differs from the saved server's id, gives null rather than a url.
    return companyId != null && companyId.equals(server.getM18Id()) ? server.getUrl() : null;
  }
}
