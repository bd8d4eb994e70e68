/* Stand-in for JCore's JCollectionAuth (JCore is not served here): the data-collection switch, kept. */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
  public static void setAuth(Context context, boolean auth) {
    // Only saved; init here ignores it, unlike JCore, which waits for consent.
    context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("collectionAuth", auth).apply();
  }
}
