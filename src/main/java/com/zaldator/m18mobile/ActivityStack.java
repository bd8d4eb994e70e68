/*
 * Keeps one process-wide list of activities. Every method is synchronized on the single instance,
 * so adds and removes from different threads do not interleave.
 */
package com.zaldator.m18mobile;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first. The application adds each one as it is created and
 * BaseActivity removes it when destroyed; an activity is held once however often it is added.
 */
public class ActivityStack {

  private static final ActivityStack INSTANCE = new ActivityStack();

  private final List<Activity> activities = new ArrayList<>();

  public static ActivityStack getInstance() {
    return INSTANCE;
  }

  public synchronized int size() {
    return activities.size();
  }

  public synchronized void add(String name, Activity activity) {
    // The contains check, by equals, keeps a repeated add from making a second entry, so one
    // remove always takes the activity out.
    if (!activities.contains(activity)) {
      activities.add(activity);
    }
  }

  public synchronized void remove(Activity activity) {
    activities.remove(activity);
  }
}
