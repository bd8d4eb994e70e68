/*
 * The picking screen as its presenter reports to it: loading with the Disposable to bind and the
 * end of loading, errors and warnings as string resources, toasts as text, the result of each
 * scan, and the quantity change or removal of single products.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zaldator.m18erptrdg.bean.pickinglist.PickingProduct;

import io.reactivex.disposables.Disposable;

/** The picking document screen, as its presenter drives it. */
public interface PickingDataView extends BaseView3 {
  /** Loading ended: loaded, or not with the reason. */
  void setLoading(boolean loaded, String message);

  void showError(@StringRes int message);

  void showWarning(@StringRes int message);

  void showToast(String message);

  void refreshAfterScan(String code, boolean found);

  void updateProductQuantity(PickingProduct product, double qty);

  void removeProduct(PickingProduct product);

  Context getContext();

  String getString(@StringRes int resId);

  void bindLoading(Disposable disposable);

  void dismissLoading();

  void reloadData();
}
