/*
 * Abstract hook for launching activities, with or without a request code, from a supplied Context.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityNavigator {
    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);
}
