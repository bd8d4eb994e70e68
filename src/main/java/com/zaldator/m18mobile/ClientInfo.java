/*
 * A customer or vendor screen calls load, or restore with its saved Bundle, and then reads what it
 * shows from these getters. The amount getters return Strings, so any formatting happens behind
 * this interface.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;
import android.os.Parcelable;

import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18erpcore.model.client.Client;
import com.zaldator.m18erpcore.model.client.ClientFeature;

import java.util.List;

/** A customer's or vendor's page, as its screen asks it. */
public interface ClientInfo {
  void load();

  void restore(Bundle savedInstanceState);

  Client getClient();

  List<ClientFeature> getFeatures();

  String getTitle();

  String getName();

  Parcelable getState();

  boolean isAcEnabled();

  ModuleNode getModuleNode();

  String getAddress();

  String getTel();

  String getWebSite();

  List<Client.Man> getManList();

  String getCurMonthAmount();

  String getInvoiceCurMonthText();

  String getTotalBalanceText();

  String getAmtCurYearText();

  String getInvoiceCurYearText();
}
