/*
 * Reuses CustomerInfoActivity whole. Returning VENDOR here makes pickClient open the vendor lookup
 * with the vendor label.
 */
package com.zaldator.m18erptrdg.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.model.ModuleNode;

/** A vendor's page from the ERP menu. */
@Route(path = "/m18erptrdg/VendorInfoActivity")
public class VendorInfoActivity extends CustomerInfoActivity {
  @Override
  public ModuleNode getModuleNode() {
    return ModuleNode.VENDOR;
  }
}
