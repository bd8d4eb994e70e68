package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

import com.zaldator.m18leaveessp.model.ManLeaveSearchFilter;

/**
 * The manager's leave enquiry filter as both enquiry presenters see it; the defaults give
 * LeaveEnquiryPresenter's names for the same calls.
 */
public interface LeaveSearchView extends BaseView3 {
    String getString(@StringRes int resId);
    void showMessage(String message);
    void refreshView();
    void onLoadFinished(boolean success, String message);
    void startSearch(ManLeaveSearchFilter filter);
    void openLeaveTypeSelection(MultiSelectRequest request);

    default <K extends EmptyViewModel> K findPresenter(Class<K> modelClass) {
        return getConfig2(modelClass);
    }

    default LifecycleBinder2 lifecycleProvider() {
        return getLifecycleTransformer();
    }

    default <K extends EmptyViewModel> K getPresenter(Class<K> modelClass) {
        return findPresenter(modelClass);
    }

    default void showSearchResult(ManLeaveSearchFilter filter) {
        startSearch(filter);
    }

    default void refreshUi() {
        refreshView();
    }

    default void showErrorMessage(String message) {
        showMessage(message);
    }

    default void openLeaveTypeSelector(LeaveTypeSelectionEvent event) {
        openLeaveTypeSelection(event);
    }
}
