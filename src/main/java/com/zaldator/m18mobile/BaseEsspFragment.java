/*
 * Base of the self-service form screens. initViews builds the form through initView and then
 * switches it to edit mode; subclasses override the mode hooks, which do nothing here. Navigation,
 * activity-scoped models, schedulers and messages all go through M18FragmentBase.
 */
package com.zaldator.m18mobile;

import androidx.fragment.app.Fragment;

/**
 * Screen base of the self-service forms: initView builds the form, which then opens editable;
 * editors open over it and come back to it; the activity-scoped models and the schedulers for
 * its presenter.
 */
public abstract class BaseEsspFragment extends M18FragmentBase {

    public abstract void initView();

    @Override
    public void initViews() {
        initView();
        // Runs after initView so the fields the form built exist when the mode is applied.
        enterEditMode();
    }

    public void enterEditMode() {
    }

    public void enterReadOnlyMode() {
    }

    /** The host activity's title. */
    public String getPageTitle() {
        // A null title becomes the text "null".
        return String.valueOf(requireActivity().getTitle());
    }

    /** Back to the screen this one was opened from; the activity closes when there is none. */
    public void goBack() {
        // The activity is finished only when onBackPressed reports it had nothing to go back to.
        if (!onBackPressed()) {
            requireActivity().finish();
        }
    }

    /** Opens an editor over this screen; back returns here. */
    public void addFragment(Fragment fragment) {
        // The fragment must be an M18FragmentBase, or the cast throws ClassCastException.
        startSiblingFragment((M18FragmentBase) fragment);
    }

    public <T extends EmptyViewModel> T getService(Class<T> modelClass) {
        // getService and getModel both resolve through getConfig2 and differ only in name.
        return getConfig2(modelClass);
    }

    public <T extends EmptyViewModel> T getModel(Class<T> modelClass) {
        return getConfig2(modelClass);
    }

    public SchedulerProvider3 getSchedulers() {
        // Every call returns a new SchedulerProvider3.
        return new SchedulerProvider3();
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showMessage(int resId) {
        showToast(resId);
    }

    public void showProgressMessage(String message) {
        showLoadingDialog(message);
    }
}
