package com.zaldator.m18base.fragment;

import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldator.m18base.R;
import com.zaldator.m18mobile.AttachmentEditContract;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.LoadingView;
import com.zaldator.m18mobile.M18FragmentBase;

/**
 * One attachment's details: its file (name, size, upload time) and what the user edits (name,
 * author, remark, tags, password twice). Save hands the fields to the presenter, which saves them
 * or answers with a message; once saved the screen closes.
 */
public class AttachFragment extends M18FragmentBase implements LoadingView {
  private AttachmentEditContract presenter;
  private EditText etDesc;
  private EditText etAuthor;
  private EditText etRemark;
  private EditText etTags;
  private EditText etPassword;
  private EditText etPasswordConfirm;

  public void setPresenter(AttachmentEditContract presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18base_fragment_attach;
  }

  @Override
  public void initViews() {
    View root = getView();
    ((TextView) root.findViewById(R.id.tv_title)).setText(presenter.getDesc());
    ((TextView) root.findViewById(R.id.tv_file)).setText(getString(R.string.m18base_attach_file,
        presenter.getExtension(), Formatter.formatShortFileSize(getContext(), presenter.getFileSize()),
        presenter.getUploadTime()));
    etDesc = field(root, R.id.et_desc, presenter.getDesc());
    etAuthor = field(root, R.id.et_author, presenter.getAuthor());
    etRemark = field(root, R.id.et_remark, presenter.getRemark());
    etTags = field(root, R.id.et_tags, presenter.getTags());
    etPassword = field(root, R.id.et_password, presenter.getPasswordTemp());
    etPasswordConfirm = field(root, R.id.et_password_confirm, presenter.getPasswordConfirm());
    root.findViewById(R.id.iv_back).setOnClickListener(v -> removeThisFragment());
    root.findViewById(R.id.tv_save).setOnClickListener(v -> save());
  }

  private static EditText field(View root, int id, String value) {
    EditText field = root.findViewById(id);
    field.setText(value);
    return field;
  }

  private void save() {
    presenter.setDesc(etDesc.getText().toString());
    presenter.setAuthor(etAuthor.getText().toString());
    presenter.setRemark(etRemark.getText().toString());
    presenter.setTags(etTags.getText().toString());
    presenter.setPassword(etPassword.getText().toString());
    presenter.setPasswordConfirm(etPasswordConfirm.getText().toString());
    presenter.save();
  }

  @Override
  public void showMessage(String message) {
    showSnackBar(message);
  }

  @Override
  public void showMessage(int message) {
    showSnackBar(message);
  }

  /** The presenter is done: the screen closes. */
  @Override
  public void hideProgress() {
    removeThisFragment();
  }
}
