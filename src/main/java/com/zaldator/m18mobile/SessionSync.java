/*
 * Starts ModuleHelper's app-data sync on the io scheduler and returns at once.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zaldator.m18core.bean.Account;

import io.reactivex.schedulers.Schedulers;

/** Refreshes the session's user and modules from the server in the background. */
public class SessionSync {
  @SuppressLint("CheckResult")
  public static void sync(Context context, Account account) {
    // The result is dropped and errors go to a bare ErrorConsumer, so a caller gets no signal when
    // the sync ends or fails.
    ModuleHelper.INSTANCE.syncAppData(context, account)
        .subscribeOn(Schedulers.io())
        .subscribe(done -> { }, new ErrorConsumer() { });
  }
}
