/*
 * Gives presenters the fragment's lifecycle binding and its activity-scoped models by class.
 * Presenters also open or replace lookup screens through it and show or hide the loading dialog.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import io.reactivex.disposables.Disposable;

/** The base MVP view: what presenters call on the fragment that shows them. */
public interface BaseView3 {
  LifecycleBinder2 getLifecycleTransformer();

  <K extends EmptyViewModel> K getConfig2(Class<K> modelClass);

  <K extends SearchBean> void pushFragmentFromRequest(@NonNull BaseLookup<K> baseLookup);

  <K extends SearchBean> void replaceFragmentFromRequest(@NonNull FragmentReplaceRequest<K> request);

  /** Shows a loading dialog that cancels the work when dismissed. */
  void showResult(Disposable disposable);

  void hideLoading();
}
