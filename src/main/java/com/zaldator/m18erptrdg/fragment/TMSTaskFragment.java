/*
 * Lists TMS tasks with selection, a drop-down filter and a table of condition rows, and passes
 * most user actions to a FooterTaskView presenter that must be set before initViews. Choosing a
 * task opens a TMSDetailFragment with its own DetailPresenter; saves made there come back as a
 * TmsTaskSaveEvent, and the list is then redrawn. The select label also serves as the selection
 * state: its text decides what the button does, and onItemChildClick recomputes it from the task
 * list after each row action. Lookups are matched to this fragment by its hashCode.
 */
package com.zaldator.m18erptrdg.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldator.dropdownmenuview.DropDownMenuView;
import com.zaldator.m18base.custom.view.SearchFilterView;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.R2;
import com.zaldator.m18erptrdg.adapter.TMSTaskAdapter;
import com.zaldator.m18erptrdg.adapter.TMSTaskTableAdapter;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.CacheRepository;
import com.zaldator.m18mobile.FooterTaskView;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.ParcelUtils;
import com.zaldator.m18mobile.DetailPresenter;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.TmsTaskSaveEvent;
import com.zaldator.m18mobile.TaskListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TMSTaskFragment extends M18FragmentBase implements TaskListView {
  @BindView(R2.id.iv_back)
  public ImageView ivBack;
  @BindView(R2.id.tv_title)
  public TextView tvTitle;
  @BindView(R2.id.srl_refresh)
  public SwipeRefreshLayout srlRefresh;
  @BindView(R2.id.rv_my)
  public RecyclerView rvMy;
  @BindView(R2.id.sfv_search)
  public SearchFilterView sfvSearch;
  @BindView(R2.id.btn_cancel)
  public Button btnCancel;
  @BindView(R2.id.btn_confirm)
  public Button btnConfirm;
  @BindView(R2.id.dv_filter)
  public DropDownMenuView dvFilter;
  @BindView(R2.id.tv_select)
  public TextView tvSelect;
  /**
   * True while the select label reads select all and false while it reads the opposite;
   * onItemChildClick keeps the two in step.
   */
  public boolean allSelected = true;
  @BindView(R2.id.tv_upload)
  public TextView tvUpload;
  @BindView(R2.id.tv_download)
  public TextView tvDownload;
  @BindView(R2.id.rv_table)
  public RecyclerView rvTable;
  @BindView(R2.id.met_value)
  public MaterialEditText metValue;
  public TMSTaskAdapter adapter;
  public FooterTaskView presenter;
  public TMSTaskTableAdapter tableAdapter;


  @Override
  public void setOnline(boolean isTable) {
    if (isTable) {
      dvFilter.showMenu();
      rvTable.setVisibility(View.VISIBLE);
      metValue.setVisibility(View.GONE);
      sfvSearch.setVisibility(View.VISIBLE);
    } else {
      rvTable.setVisibility(View.GONE);
      metValue.setVisibility(View.VISIBLE);
      sfvSearch.setVisibility(View.GONE);
      presenter.showEmptyState();
    }
  }

  @Override
  public void showTaskDetail(TMSTask tmsTask, int mode, int schema) {
    // The detail presenter receives the result of ParcelUtils.deepCopy for the task, together with
    // the mode and schema.
    TMSDetailFragment detailFragment = new TMSDetailFragment();
    detailFragment.setPresenter(new DetailPresenter(detailFragment, ParcelUtils.deepCopy(tmsTask, TMSTask.CREATOR), mode, schema));
    startFragment(detailFragment);
  }

  @Override
  public void showTaskList(List<TMSTask> tmsTasks) {
    dvFilter.hideMenu();
    adapter.setNewData(tmsTasks);
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18erptrdg_fragment_tms_task;
  }

  /**
   * Opens or closes the filter menu depending on whether it is showing; the search bar calls this.
   */
  public final void toggleFilter() {
    if (dvFilter.isMenuShowing()) {
      dvFilter.hideMenu();
    } else {
      dvFilter.showMenu();
    }
  }

  public void setPresenter(FooterTaskView presenter) {
    this.presenter = presenter;
  }

  @Override
  public void updateFooter(AppSettingFooter footer) {
    tableAdapter.refreshItem(footer);
  }

  @Override
  public void updateTask(TMSTask task) {
    adapter.notifyTaskChanged(task);
  }

  @Override
  public void onTemplateLoaded(boolean result, String message) {
    // After any error message is shown, the table is still filled from the cached condition rows,
    // even when loading failed.
    if (!result) showSnackBar(message);
    CacheRepository cacheRepository = getModel(CacheRepository.class);
    tableAdapter.setNewData(cacheRepository.getCondFooters());
  }

  @Override
  public void refreshTaskList() {
    adapter.setNewData(presenter.getTaskList());
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public void initViews() {
    metValue.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // strip line breaks typed or pasted into the single-line value field
        int length = s.length();
        // Walks from the end so that removing a character never shifts the ones still to be
        // checked. For "a\nb": "b" is kept, "\n" is removed giving "ab", then "a" is kept. Editing
        // s here calls this watcher again, and that nested pass may shorten the text further, so the
        // index is kept within the text.
        while (length > 0) {
          int start = length -1;
          String tempStr = s.subSequence(start, length).toString();
          if (tempStr.equals("\n")) {
            s.replace(start, length, "");
          }
          length = Math.min(length - 1, s.length());
        }
      }
    });
    tvTitle.setText("TMS");
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TMSTaskFragment.this.onBackPressed();
      }
    });
    btnCancel.setOnClickListener(this::onCancelFilterClick);

    btnConfirm.setOnClickListener(this::onConfirmFilterClick);

    sfvSearch.setOnClickListener(this::onSearchClick);


    // Both adapters receive the presenter here, so setPresenter must already have been called.
    adapter = new TMSTaskAdapter(this, presenter);
    rvMy.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter.bindToRecyclerView(rvMy);
    adapter.setupStatusViews();
    adapter.showEmptyView();

    adapter.setOnItemChildClickListener(this::onItemChildClick);

    // The upload and download buttons only forward to the presenter, calling showLoading and
    // hideLoading2; no view state changes here.
    tvUpload.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TMSTaskFragment.this.presenter.showLoading();
      }
    });

    tvDownload.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TMSTaskFragment.this.presenter.hideLoading2();
      }
    });

    dvFilter.setOpenListener(new Runnable() {
      @Override
      public void run() {

      }
    });

    tvSelect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The label text decides the action. When it reads select all, unconfirmed tasks are
        // selected and the label flips; otherwise the selection is cleared. allSelected is not
        // updated here.
        if (String.valueOf(tvSelect.getText()).equals(getString(R.string.m18base_select_all))) {
          TMSTaskFragment.this.presenter.selectUnconfirmed();
          tvSelect.setText(R.string.m18base_select_all_not);
        } else {
          TMSTaskFragment.this.presenter.clearSelection();
          tvSelect.setText(R.string.m18base_select_all);
        }

      }
    });
    rvTable.setLayoutManager(new LinearLayoutManager(getContext()));
    // The table starts with no data and a loading view, which stays until onTemplateLoaded
    // supplies rows.
    tableAdapter = new TMSTaskTableAdapter(null, presenter, null, 0);
    tableAdapter.bindToRecyclerView(rvTable);
    tableAdapter.showLoadingView();
    presenter.hideLoading();
  }

  @Override
  public void showErrorMessage(String message) {
    showSnackBar(message);
  }

  @Override
  public void openLookup(FilterConfig config) {
    config.open(requireActivity(), hashCode());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLookupSearchEvent(LookupSelectedEvent event) {
    // Events that carry another request code are ignored; matching ones go to the presenter's
    // showError.
    if (event.getRequestCode() == hashCode()) presenter.showError(event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTMSTaskSaveEvent(TmsTaskSaveEvent event) {
    presenter.showMessage(event);
    // Redraws every row after the presenter has handled the save event.
    adapter.notifyDataSetChanged();
  }

  /**
   * Lets the adapter handle the tap, then recomputes the label from the whole task list. It reads
   * select all not when every task is checked or confirmed, and select all otherwise. For tasks
   * [checked, confirmed] it becomes select all not; adding one unchecked, unconfirmed task makes
   * it select all. An empty list counts as all checked.
   */
  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    TMSTaskFragment.this.adapter.onItemChildClick(adapter, view, position);
    if (!allSelected) {
      TMSTask tmsTask = TMSTaskFragment.this.adapter.getItem(position);
      if (tmsTask != null && !tmsTask.isCheck()) {
        allSelected = !allSelected;
        tvSelect.setText(R.string.m18base_select_all);
      }
    }

    boolean checkAll = true;

    for (TMSTask task : presenter.getTaskList()) {
      if (!task.isCheck() && !task.isConfirmed()) {
        checkAll = false;
        break;
      }
    }

    if (checkAll) {
      allSelected = false;
      tvSelect.setText(R.string.m18base_select_all_not);
    } else {
      allSelected = true;
      tvSelect.setText(R.string.m18base_select_all);
    }
  }

  private void onCancelFilterClick(View view) {
    dvFilter.hideMenu();
  }

  private void onConfirmFilterClick(View view) {
    applyFilter();
  }

  private void onSearchClick(View view) {
    toggleFilter();
  }

  /**
   * Hides the menu and asks the presenter to dismiss its dialog; the confirm button calls this.
   */
  public void applyFilter() {
    dvFilter.hideMenu();
    presenter.dismissDialog();
  }
}
