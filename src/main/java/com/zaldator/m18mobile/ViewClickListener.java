/*
 * Single-method click callback that receives the clicked view.
 */
package com.zaldator.m18mobile;

import android.view.View;

public interface ViewClickListener {

    void onClick(View view);
}
