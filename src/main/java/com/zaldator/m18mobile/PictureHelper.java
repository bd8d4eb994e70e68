/*
 * Holds the activity, and optionally the fragment, that starts a media picker. Both are held
 * softly so the helper does not keep them alive. newSelector passes this helper into a
 * SelectionConfig. Results travel in an Intent under one extra key that buildResultIntent writes
 * and getResultMedia reads.
 */
package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class PictureHelper {

  /**
   * Soft references can be cleared, so getActivity and getFragment may return null later.
   */
  public final SoftReference<Activity> activityRef;
  public final SoftReference<Fragment> fragmentRef;

  public PictureHelper(Activity activity) {
    this(activity, null);
  }

  public PictureHelper(Fragment fragment) {
    // requireActivity throws if the fragment is not attached, so this helper must be built after
    // attachment.
    this(fragment.requireActivity(), fragment);
  }

  public PictureHelper(Activity activity, Fragment fragment) {
    this.activityRef = new SoftReference<>(activity);
    this.fragmentRef = new SoftReference<>(fragment);
  }

  public static PictureHelper withActivity(AppCompatActivity activity) {
    return new PictureHelper(activity);
  }

  public static PictureHelper withFragment(Fragment fragment) {
    return new PictureHelper(fragment);
  }

  public static ArrayList<LocalMedia> getResultMedia(Intent intent) {
    if (intent == null) {
      return new ArrayList<>();
    }
    // Uses the same key as buildResultIntent; a null intent or missing extra yields an empty list,
    // never null.
    ArrayList<LocalMedia> result = intent.getParcelableArrayListExtra("extra_result_media");
    return result == null ? new ArrayList<>() : result;
  }

  public static Intent buildResultIntent(ArrayList<LocalMedia> result) {
    Intent intent = new Intent();
    intent.putParcelableArrayListExtra("extra_result_media", result);
    return intent;
  }

  public @Nullable Activity getActivity() {
    return activityRef.get();
  }

  public @Nullable Fragment getFragment() {
    // The constructor always sets fragmentRef, but its referent is null for activity-only helpers.
    return fragmentRef != null ? fragmentRef.get() : null;
  }

  public SelectionConfig newSelector(int chooseMode) {
    return new SelectionConfig(this, chooseMode);
  }

}
