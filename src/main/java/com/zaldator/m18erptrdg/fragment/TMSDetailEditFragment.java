/*
 * Builds one RecyclerView per TMSDetailEdit that the presenter holds, stacked under a title looked
 * up in CacheRepository by the presenter's cacheKey. Each adapter is stored by its detail's id, so
 * a later update from the presenter replaces only that table's list. Lookups open with this
 * fragment's hashCode as the request code, and a result coming back over EventBus is handed to the
 * presenter only when that code matches. bindPresenter must run before initViews, which reads the
 * presenter.
 */
package com.zaldator.m18erptrdg.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.adapter.TMSTaskTableAdapter;
import com.zaldator.m18erptrdg.bean.TMS.TMSDetailEdit;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.CacheRepository;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.TmsDetailEditView;
import com.zaldator.m18mobile.TmsDetailPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The rows of one of a TMS task's tables, each row's fields editable; edits go into the task. */
public class TMSDetailEditFragment extends M18FragmentBase implements TmsDetailEditView {
  private TmsDetailPresenter presenter;
  /**
   * Keyed by detail id. If two details share an id, the later adapter replaces the earlier one
   * here, and only the later one receives updates.
   */
  private final Map<Integer, TMSTaskTableAdapter> rowAdapters = new HashMap<>();

  public void bindPresenter(TmsDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18erptrdg_fragment_tms_detail_edit;
  }

  @Override
  public void initViews() {
    getView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    TextView title = getView().findViewById(R.id.tv_title);
    // The title comes from the cached tab-name map; a cacheKey missing from it gives a null title.
    title.setText(getRepository(CacheRepository.class).getTabNameMap().get(presenter.cacheKey));
    LinearLayout rows = getView().findViewById(R.id.ll_rows);
    for (TMSDetailEdit detailEdit : presenter.getDetailEdits()) {
      RecyclerView row = new RecyclerView(getContext());
      row.setLayoutManager(new LinearLayoutManager(getContext()));
      TMSTaskTableAdapter adapter = new TMSTaskTableAdapter(detailEdit.getList(), null, presenter, detailEdit.getId());
      adapter.bindToRecyclerView(row);
      rowAdapters.put(detailEdit.getId(), adapter);
      rows.addView(row);
    }
  }

  @Override
  public void showDetailEdit(TMSDetailEdit detailEdit) {
    TMSTaskTableAdapter adapter = rowAdapters.get(detailEdit.getId());
    // An id with no adapter, such as a detail that was not present when initViews ran, is ignored.
    if (adapter != null) adapter.setNewData(detailEdit.getList());
  }

  @Override
  public void openLookup(FilterConfig config) {
    // The hashCode request code ties the result back to this fragment in onLookupSelected.
    config.open(requireActivity(), hashCode());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLookupSelected(LookupSelectedEvent event) {
    // Other screens on the bus also use their own hashCode as request code, so this check drops
    // results meant for them.
    if (event.getRequestCode() == hashCode()) presenter.showDetail(event);
  }
}
