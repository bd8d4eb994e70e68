/*
 * setPresenter must run before initViews, which calls presenter.loadAttachments straight away. The
 * presenter answers through showAttachments or showError. The adapter opens in its loading state,
 * and the answer replaces that with the rows, the empty view or the error message.
 */
package com.zaldator.m18workflow.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18mobile.AttachListPresenter;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.adapter.AttachAdapter;

import java.util.List;

/** A record's attachments: name, date and size of each. */
public class AttachListFragment extends M18FragmentBase {
  private AttachListPresenter presenter;
  private AttachAdapter adapter;

  public void setPresenter(AttachListPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18workflow_fragment_list;
  }

  @Override
  public void initViews() {
    View root = requireView();
    ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.m18workflow_menu_attachment);
    root.findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    RecyclerView rvList = root.findViewById(R.id.rv_list);
    rvList.setLayoutManager(new LinearLayoutManager(getContext()));
    // Created with no data; the rows come only from showAttachments.
    adapter = new AttachAdapter(null);
    adapter.bindToRecyclerView(rvList);
    adapter.setupStatusViews();
    adapter.showLoadingView();
    presenter.loadAttachments();
  }

  public void showAttachments(List<Attachment> attachments) {
    adapter.setNewData(attachments);
    // setNewData runs even for an empty list, so stale rows are cleared before the empty view
    // shows.
    if (attachments.isEmpty()) adapter.showEmptyView();
  }

  public void showError(String message) {
    adapter.showErrorView(message);
  }
}
