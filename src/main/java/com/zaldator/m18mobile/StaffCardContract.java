/*
 * Lists what the staff card screen calls on its presenter, from scanning a card to opening the NFC
 * settings.
 */
package com.zaldator.m18mobile;

/** What the staff card screen asks of its presenter. */
public interface StaffCardContract extends BaseView2 {
  void scanStaffCard();

  String getUserDisplayName();

  String getBaseUrl();

  String getUserHomeUrl();

  void openNfcSettings();

  void checkStaffCardAvailability();
}
