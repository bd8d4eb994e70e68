/*
 * Is the presenter side of a document page, which restores its state from a Bundle and opens,
 * downloads or password-checks the document when asked.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;

import com.zaldator.m18common.model.DMSData;

/** A document: downloaded (with its password when it has one), cached, and opened under its title. */
public interface DmsFileContract {
  DMSData getDmsData();

  void restoreState(Bundle savedInstanceState);

  void openFile();

  void checkPasswordAndOpen();

  void downloadWithPassword(String password);

  boolean isFileDownloaded();
}
