/*
 * Shows one document with download and open buttons. The presenter restores the document from the
 * fragment's arguments before anything reads it. Download goes through the presenter's password
 * check, which may call showPasswordDialog. The open button is enabled through setOpenEnabled.
 */
package com.zaldator.m18common.fragment;

import android.text.InputType;
import android.widget.TextView;

import com.zaldator.m18common.R;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.DmsFilePresenter;
import com.zaldator.m18mobile.DmsFileView;
import com.zaldator.m18mobile.M18FragmentBase;

/** One document: download it (asking for its password when it has one), then open it. */
public class DmsFileFragment extends M18FragmentBase implements DmsFileView {
  private DmsFilePresenter presenter;

  @Override
  public int getLayoutId() {
    return R.layout.m18common_fragment_dms_file;
  }

  public void setPresenter(DmsFilePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return null;
  }

  @Override
  public void initViews() {
    // This must come first: the title and the downloaded state below both come from the restored
    // document.
    presenter.restoreState(getArguments());
    requireView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    ((TextView) requireView().findViewById(R.id.tv_title)).setText(presenter.getTitleWithExt());
    // When the document needs a password, the presenter asks for it through showPasswordDialog
    // before downloading.
    requireView().findViewById(R.id.btn_download).setOnClickListener(v -> presenter.checkPasswordAndOpen());
    requireView().findViewById(R.id.btn_open).setOnClickListener(v -> presenter.openFile());
    // A document already downloaded can be opened at once, without downloading it again.
    setOpenEnabled(presenter.isFileDownloaded());
  }

  @Override
  public void setOpenEnabled(boolean enabled) {
    requireView().findViewById(R.id.btn_open).setEnabled(enabled);
  }

  @Override
  public void showPasswordDialog() {
    // The input starts empty and is masked. The typed text goes straight to downloadWithPassword
    // when the dialog is confirmed.
    new DialogBuilder()
        .setTitle(R.string.m18common_title_password)
        .setInput("", "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, true, false,
            (dialog, input) -> presenter.downloadWithPassword(input.toString()))
        .setPositiveButton(R.string.m18base_btn_confirm)
        .setNegativeButton(R.string.m18base_btn_cancel)
        .show(requireActivity());
  }
}
