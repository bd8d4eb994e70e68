/*
 * Contract for a lookup screen that shows loading and progress, errors and selection state, clears
 * results, refreshes groups and receives the outcome of an upload with its reference code, lookup
 * result and groups.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;

import java.util.List;

public interface WmsLookupView2 extends AccessCheckView {

    void showLoading(String message);

    void hideLoading();

    void setSelectionState(boolean enable, int size);

    void clearResults();

    void onUploadFinished(boolean editable, String refCode, LookupResult result, List<WmsGroup> groups);

    void refreshGroups();

    Context getContext();

    String getString(@StringRes int resId);

    void dismissLoading();

    void showProgress();

    void showError(String message);
}
