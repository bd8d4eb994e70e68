/*
 * The pay slip presenter: a list of years with one chosen year, the loaded slips, opening or
 * downloading a slip by its list position, the access check, and restoring saved state.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;

import com.zaldator.m18payessp.model.PaySlip;

import java.util.List;

/** What a pay slip screen asks of its presenter. */
public interface PaySlipContract {
  List<String> getYears();

  String getSelectedYear();

  void setSelectedYear(String year);

  void loadPaySlips();

  List<PaySlip> getPaySlips();

  void openPayrollFile(int position);

  void checkUserAccessRight();

  void downloadPaySlipFile(int position);

  void restoreInstanceState(Bundle savedInstanceState);
}
