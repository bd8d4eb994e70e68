/*
 * Stand-in for ARouter's Postcard (com.alibaba:arouter-api): the route path with the extras and
 * flags to start its activity with. Only the calls the app makes.
 */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {
  private final String path;
  private final Bundle extras = new Bundle();
  private int flags;

  public Postcard(String path) {
    this.path = path;
  }

  public Postcard with(Bundle bundle) {
    if (bundle != null) extras.putAll(bundle);
    return this;
  }

  public Postcard withString(String key, String value) {
    extras.putString(key, value);
    return this;
  }

  public Postcard addFlags(int flag) {
    flags |= flag;
    return this;
  }

  /** Starts the activity of the path; returns null, and starts nothing but a warning, for an unknown path. */
  public Object navigation(Context context) {
    // Unlike ARouter, no interceptors or degrade service run; the looked-up activity starts
    // directly.
    String activity = ARouter.getInstance().findActivity(context, path);
    if (activity == null) {
      Log.w("ARouter", "There is no route matched: " + path);
      return null;
    }
    Intent intent = new Intent().setClassName(context, activity).putExtras(extras).addFlags(flags);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    return null;
  }
}
