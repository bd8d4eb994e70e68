/*
 * Remarks tab of the sales order, built on TranRemarksFragment, which drives its rows through the
 * presenter that getPresenter returns. Signature fields open SignatureActivity with the field's
 * name. Messages show as toasts, and selectors anchor to this fragment's own view rather than a
 * bottom view.
 */
package com.zaldator.m18erptrdg.fragment;

import android.content.Intent;
import android.view.View;

import com.zaldator.m18base.activity.SignatureActivity;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18mobile.SORemarksPresenter;

/** The sales order's remarks tab: the remark fields that the business entity's settings give. */
public class SORemarksFragment extends TranRemarksFragment {
  public SORemarksPresenter presenter;
  public TransactionFragment moduleContext;

  public void setPresenter(SORemarksPresenter presenter) {
    this.presenter = presenter;
  }

  public void setModuleContext(TransactionFragment moduleContext) {
    this.moduleContext = moduleContext;
  }

  @Override
  public SORemarksPresenter getPresenter() {
    return presenter;
  }

  @Override
  public void onViewCreated(View view) {
    super.onViewCreated(view);
    // Runs after the parent's own setup, so adapter may already exist by the time refresh checks
    // it.
    refresh();
  }

  /** The rows again, with the order's values. */
  public void refresh() {
    // Before the parent creates adapter, refresh does nothing; once adapter exists, the only work
    // done here is showing progress.
    if (adapter != null) {
      showProgress();
    }
  }

  /** A signature field: the signing pad, whose saved drawing comes back as its image code. */
  @Override
  public void showFooter(AppSettingFooter footer) {
    startActivity(new Intent(getContext(), SignatureActivity.class).putExtra("fieldName", footer.getFieldName()));
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  @Override
  public View getSelectorView() {
    return getView();
  }

  @Override
  public boolean isInBottomView() {
    return false;
  }
}
