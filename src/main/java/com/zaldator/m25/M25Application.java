/*
 * On start, the app stores itself in ContextHolder and registers lifecycle callbacks that put each
 * new activity on ActivityStack, keyed by its class name.
 */
package com.zaldator.m25;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaldator.m18mobile.ActivityStack;
import com.zaldator.m18mobile.ActivityTracker;
import com.zaldator.m18mobile.ContextHolder;

/**
 * The app: keeps its context for the helpers that need one, and tracks every activity, which
 * it puts on the ActivityStack before the activity's own onCreate runs.
 */
public class M25Application extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    // Runs before the callbacks are registered and before any activity exists, so code that reads
    // ContextHolder while an activity is being created finds the context already set.
    ContextHolder.getInstance().setContext(this);
    registerActivityLifecycleCallbacks(new ActivityTracker() {
      @Override
      public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        // The key is the class name, so two live instances of one activity class share a key;
        // ActivityStack decides what happens on a repeat.
        ActivityStack.getInstance().add(activity.getClass().getName(), activity);
      }
    });
  }
}
