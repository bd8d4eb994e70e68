/*
 * Fills the staff card screen for StaffCardPresenter. initViews wires the back, card and NFC
 * buttons, shows the user, and asks the presenter whether a card is available. The presenter
 * answers through setStaffCardAvailable, showStaffCard, showError and dismissDialog.
 */
package com.zaldator.m18core.fragment;

import android.view.View;
import android.widget.TextView;

import com.zaldator.m18core.R;
import com.zaldator.m18mobile.ActivityView2;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.StaffCardPresenter;

/** The staff card: who it belongs to, the card itself when the server gives one, and the NFC settings. */
public class StaffCardFragment extends M18FragmentBase implements ActivityView2 {
  private StaffCardPresenter presenter;

  /**
   * Must be called before the view is set up, because initViews and getPresenter rely on it.
   */
  public void setPresenter(StaffCardPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18core_fragment_staff_card;
  }

  @Override
  public void initViews() {
    ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.m18core_title_staff_card);
    getView().findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
    getView().findViewById(R.id.btn_show_card).setOnClickListener(v -> presenter.scanStaffCard());
    getView().findViewById(R.id.btn_nfc).setOnClickListener(v -> presenter.openNfcSettings());
    showUserInfo();
    // Called last, after the buttons have their listeners, so the answer can show the card button
    // at once.
    presenter.checkStaffCardAvailability();
  }

  @Override
  public void showUserInfo() {
    ((TextView) getView().findViewById(R.id.tv_user)).setText(presenter.getUserDisplayName());
    ((TextView) getView().findViewById(R.id.tv_photo)).setText(presenter.getUserHomeUrl());
  }

  @Override
  public void setStaffCardAvailable(boolean available) {
    // Uses GONE rather than INVISIBLE, so the layout closes the gap when no card is available.
    getView().findViewById(R.id.btn_show_card).setVisibility(available ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showStaffCard(String card) {
    ((TextView) getView().findViewById(R.id.tv_card)).setText(card);
  }

  @Override
  public SchedulerProvider3 getSchedulers() {
    // Returns a new provider on each call; nothing is cached.
    return new SchedulerProvider3();
  }

  @Override
  public void showError(String message) {
    showToast(message);
  }

  @Override
  public void dismissDialog() {
    hideLoadingDialog();
  }
}
