/*
 * Counts Android activity lifecycle callbacks in static fields to tell whether any activity is
 * visible, and keeps the activity most recently resumed. Used as lifecycle callbacks, it posts an
 * ActivityStartedEvent on EventBus when the started count moves one above the stopped count, and
 * an ActivityStoppedEvent when the two become equal again. The counters only grow unless the
 * public setters reset them.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static int resumed;
    public static int paused;
    public static int started;
    public static int stopped;

    /**
     * Cleared only when that same activity pauses, so a pause of another activity leaves it alone;
     * it is null between a pause and the next resume.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;

    public static int getPausedCount() {
        return paused;
    }

    public static int getResumedCount() {
        return resumed;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static int getStartedCount() {
        return started;
    }

    public static int getStoppedCount() {
        return stopped;
    }

    /**
     * Foreground means more starts than stops; with no starts both counts are zero and the result
     * is false.
     */
    public static boolean isInForeground() {
        return started > 0 && started > stopped;
    }

    public static void setPausedCount(int paused) {
        ActivityTracker.paused = paused;
    }

    public static void setResumedCount(int resumed) {
        ActivityTracker.resumed = resumed;
    }

    public static void setStartedCount(int started) {
        ActivityTracker.started = started;
    }

    public static void setStoppedCount(int stopped) {
        ActivityTracker.stopped = stopped;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        setStartedCount(getStartedCount() + 1);

        // Example: activity A starts (1 vs 0), so the event posts; switching to B gives started 2,
        // then stopped 1 when A stops, so neither callback posts.
        if(started > 0 && started == stopped + 1) {
            EventBus.getDefault().post(new ActivityStartedEvent());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setResumedCount(getResumedCount() + 1);

        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        setPausedCount(getPausedCount() + 1);

        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        setStoppedCount(getStoppedCount() + 1);

        // Continuing the example, when B stops the counts meet at 2 and 2, so the stopped event
        // fires once as the app leaves the foreground.
        if (stopped > 0 && started == stopped) {
            EventBus.getDefault().post(new ActivityStoppedEvent());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
