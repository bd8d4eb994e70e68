/*
 * Shows the descriptions of business entities as an AlertDialog list and reports through an
 * Observable whether one was picked.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.zaldator.m18core.bean.BusinessEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** A titled list of business entities to pick one from. */
public class SelectDialog {
  private final String title;
  private final List<BusinessEntity> items = new ArrayList<>();

  public SelectDialog(String title) {
    this.title = title;
  }

  public void setItems(List<BusinessEntity> items) {
    // The list is copied, so later changes to the caller's list don't reach the dialog; a null
    // argument throws from addAll.
    this.items.clear();
    this.items.addAll(items);
  }

  /** Shows the list; emits true once an item is picked, false if the dialog is cancelled. */
  public Observable<Boolean> show(Context context) {
    // Nothing shows until subscription, and each subscriber opens its own dialog. Names are read
    // from items at that moment, so calling setItems afterwards doesn't change a dialog already
    // open.
    return Observable.create(emitter -> {
      String[] names = new String[items.size()];
      for (int i = 0; i < names.length; i++) {
        names[i] = items.get(i).getDesc();
      }
      new AlertDialog.Builder(context)
          .setTitle(title)
          .setItems(names, (dialog, which) -> {
            // The emitted value carries no index; it only says that a row was tapped.
            emitter.onNext(true);
            emitter.onComplete();
          })
          .setOnCancelListener(dialog -> {
            // Only the cancel listener emits false, so a dismissal that is not a cancel emits
            // nothing.
            emitter.onNext(false);
            emitter.onComplete();
          })
          .show();
    });
  }
}
