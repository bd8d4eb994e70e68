/*
 * setPresenter must run before initViews, which shows the loading view and calls
 * presenter.loadChangeNotes. The presenter answers through showChangeNotes or showError. Notes
 * stay raw JSON objects, so each key is read by name when a row is bound or tapped.
 */
package com.zaldator.m18workflow.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.ChangeNoteListPresenter;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18workflow.R;

import java.util.List;

/** A record's change notes (code, description, date); tapping one opens its PDF. */
public class ChangeNoteListFragment extends M18FragmentBase {
  private ChangeNoteListPresenter presenter;
  private BaseAdapter<JSONObject, BaseViewHolder> adapter;

  public void setPresenter(ChangeNoteListPresenter presenter) {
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
    ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.m18workflow_change_note);
    root.findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    RecyclerView rvList = root.findViewById(R.id.rv_list);
    rvList.setLayoutManager(new LinearLayoutManager(getContext()));
    // Reuses the attachment row layout. The title joins code and desc with a space, and the size
    // slot is set to an empty string since a note has no size.
    adapter = new BaseAdapter<JSONObject, BaseViewHolder>(R.layout.m18workflow_adapter_attach) {
      @Override
      protected void convert(BaseViewHolder helper, JSONObject note) {
        // fastjson's getString gives null for a missing key, which prints as "null" in the title.
        helper.setText(R.id.tv_title, note.getString("code") + " " + note.getString("desc"))
            .setText(R.id.tv_time, note.getString("date"))
            .setText(R.id.tv_size, "");
      }
    };
    adapter.bindToRecyclerView(rvList);
    adapter.setupStatusViews();
    // Only the note's code is handed on, so that value alone picks the note to open.
    adapter.setOnItemClickListener((a, view, position) -> presenter.openChangeNote(adapter.getItem(position).getString("code")));
    adapter.showLoadingView();
    presenter.loadChangeNotes();
  }

  public void showChangeNotes(List<JSONObject> notes) {
    adapter.setNewData(notes);
    // setNewData runs even for an empty list, so old rows are cleared before the empty view shows.
    if (notes.isEmpty()) adapter.showEmptyView();
  }

  public void showError(String message) {
    adapter.showErrorView(message);
  }
}
