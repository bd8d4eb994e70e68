/*
 * Declares the screen calls its presenter makes: strings by resource id, a redraw, a multi-select
 * dialog and an error shown by resource id.
 */
package com.zaldator.m18mobile;

/** The interview enquiry filter screen as InterviewEnquiryPresenter drives it. */
public interface IInterviewEnquiryView extends AccessCheckView {
  String getString(int resId);

  void refresh();

  void showMultiSelect(MultiSelectRequest request);

  void showError(int resId);
}
