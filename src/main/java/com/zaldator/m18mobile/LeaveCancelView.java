/*
 * Lets the cancellation presenter hand the form the outcome of a save.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.essp.SaveResult;

/** The leave cancellation form as its presenter sees it. */
public interface LeaveCancelView extends BaseView3 {
    void onSaveResult(SaveResult result);
}
