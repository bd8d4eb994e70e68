/*
 * Wraps the subclass's layout in a FrameLayout together with a centred spinner and a centred error
 * text. Only one of the three states shows at a time. The screen starts in the loading state once
 * its view exists, and the subclass moves it on with showContent or showError. These state methods
 * need the views made in onCreateView, so calling them before that throws NullPointerException.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A screen that starts loading: a spinner over its layout until showContent, or an error text over
 * it (showError).
 */
public abstract class BaseStatusFragment extends M18FragmentBase {
  private ProgressBar progress;
  private TextView error;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    FrameLayout frame = new FrameLayout(inflater.getContext());
    // The layout is added first; a FrameLayout draws later children on top, so the spinner and
    // error text sit over it.
    frame.addView(super.onCreateView(inflater, container, savedInstanceState));
    progress = new ProgressBar(inflater.getContext());
    frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    error = new TextView(inflater.getContext());
    error.setGravity(Gravity.CENTER);
    frame.addView(error, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    return frame;
  }

  @Override
  public void onViewCreated(View view) {
    super.onViewCreated(view);
    // Every screen opens showing the spinner until the subclass calls showContent or showError.
    showLoading();
  }

  public void showLoading() {
    progress.setVisibility(View.VISIBLE);
    // Hides any earlier error, so reloading after a failure shows only the spinner.
    error.setVisibility(View.GONE);
  }

  public void showError(String message) {
    progress.setVisibility(View.GONE);
    error.setText(message);
    error.setVisibility(View.VISIBLE);
  }

  public void showContent() {
    progress.setVisibility(View.GONE);
    // Both overlays are hidden, leaving the layout visible.
    error.setVisibility(View.GONE);
  }
}
