/*
 * Declares what the server setup presenter calls on its screen: loading messages, toasts and
 * messages by resource or by text, and closing the screen. getSchedulers supplies an io
 * transformer.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

/** The server setup screen, as ServerConfigPresenter drives it. */
public interface ServerProgressView {
  /** Where the screen's calls run. */
  class IoSchedulers {
    public <T> ObservableTransformer<T, T> getIo() {
      return upstream -> upstream.subscribeOn(Schedulers.io());
    }
  }

  /**
   * Returns a new IoSchedulers on each call; it holds no state, so every instance behaves the
   * same.
   */
  default IoSchedulers getSchedulers() {
    return new IoSchedulers();
  }

  void showLoading(String message);

  void hideLoading();

  void showToast(@StringRes int resId);

  void showMessage(String message);

  String getString(@StringRes int resId);

  void finishView();
}
