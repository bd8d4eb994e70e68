/*
 * Carries the choose mode and image loader for one picture-selector request, and starts the
 * selector for a result. It starts from the helper's fragment when there is one, and otherwise
 * from its activity.
 */
package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectorActivity;

/** One pick from the picture selector, for the activity or fragment of its PictureHelper. */
public class SelectionConfig {
  private final PictureHelper helper;
  private final int chooseMode;
  private ImageLoader imageEngine;

  public SelectionConfig(PictureHelper helper, int chooseMode) {
    this.helper = helper;
    this.chooseMode = chooseMode;
  }

  public SelectionConfig imageEngine(ImageLoader imageEngine) {
    this.imageEngine = imageEngine;
    return this;
  }

  /** Opens the picker; the picked media come back to onActivityResult (PictureHelper.getResultMedia). */
  public void forResult(int requestCode) {
    Activity activity = helper.getActivity();
    // Without an activity there is no context for the intent, so the call returns and no result
    // ever arrives.
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, PictureSelectorActivity.class)
        .putExtra(PictureSelectorActivity.EXTRA_CHOOSE_MODE, chooseMode);
    Fragment fragment = helper.getFragment();
    // Starting from the fragment routes the result to that fragment's onActivityResult.
    if (fragment != null) {
      fragment.startActivityForResult(intent, requestCode);
    } else {
      activity.startActivityForResult(intent, requestCode);
    }
  }
}
