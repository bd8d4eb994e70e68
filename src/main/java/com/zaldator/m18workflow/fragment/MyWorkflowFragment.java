/*
 * Lists workflows for the user to act on. It offers a drop-down filter (keyword, date range, sort
 * order), pull-to-refresh, paged loading, and batch pass or reject of checked rows. The presenter
 * does the loading and calls back through the MyWorkflowView methods here: setHasMore after a
 * first page, setLoadingMore after a further page, and showEmpty or showError otherwise. The final
 * filter object is the shared state: it is copied into the filter views when the menu opens, read
 * back from them on confirm, and handed to the presenter through getFilter. setPresenter has to
 * run before initViews, which calls presenter.initData and creates the adapter that every callback
 * writes to.
 */
package com.zaldator.m18workflow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldator.dropdownmenuview.DropDownMenuView;
import com.zaldator.m18base.custom.field.comboField.ComboFieldHorizontal;
import com.zaldator.m18base.custom.field.timeField.TimeFieldHorizontal;
import com.zaldator.m18base.custom.view.SearchFilterView;
import android.app.Dialog;
import android.content.DialogInterface;
import com.zaldator.m18mobile.SearchLoadMoreView;
import com.zaldator.m18mobile.DateFormatter;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.LoadingView2;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.MyWorkflowPresenter;
import com.zaldator.m18mobile.MyWorkflowView;
import com.zaldator.m18mobile.ResourceManager;
import com.zaldator.m18mobile.RetrieveSucceededEvent;
import com.zaldator.m18mobile.WorkflowRefreshEvent;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.R2;
import com.zaldator.m18workflow.activity.MiddleActivity;
import com.zaldator.m18workflow.adapter.MyWorkflowAdapter;
import com.zaldator.m18workflow.model.MyWorkflow;
import com.zaldator.m18workflow.model.MyWorkflowFilter;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWorkflowFragment extends M18FragmentBase implements MyWorkflowView {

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
    @BindView(R2.id.met_search)
    public MaterialEditText metSearch;
    @BindView(R2.id.ldp_start_date)
    public TimeFieldHorizontal ldpStartDate;
    @BindView(R2.id.ldp_end_date)
    public TimeFieldHorizontal ldpEndDate;
    @BindView(R2.id.lcb_sort)
    public ComboFieldHorizontal lcbSort;
    @BindView(R2.id.tv_select)
    public TextView tvSelect;
    @BindView(R2.id.tv_pass)
    public TextView tvPass;
    @BindView(R2.id.tv_reject)
    public TextView tvReject;

    public MyWorkflowAdapter workflowAdapter;
    /**
     * True while the select button offers to check every row; false once all rows are checked and
     * the button offers to clear them.
     */
    public boolean selectAll = true;
    public MyWorkflowPresenter presenter;
    /**
     * Holds the last batch pass or reject confirmation, so a new one can dismiss it before
     * replacing it.
     */
    public Dialog dialog;
    /**
     * One instance for the fragment's whole life; the views and the presenter read and write this
     * same object, so only its fields are replaced.
     */
    public final MyWorkflowFilter filter = new MyWorkflowFilter();

    /**
     * Used by the pull-to-refresh gesture. It skips the isRefreshing guard in refreshWorkflows
     * because the swipe layout already reports refreshing when it calls its listener, so going
     * through that guard would never load.
     */
    private void reloadList() {
        workflowAdapter.showLoadingView();
        workflowAdapter.setNewData(null);
        workflowAdapter.setEnableLoadMore(false);
        presenter.loadWorkflows();
    }

    private void onSearchClick(View v) {
        toggleFilterMenu();
    }

    private void onConfirmClick(View v) {
        this.refreshList();
    }

    private void onCancelClick(View v) {
        dvFilter.hideMenu();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        presenter.openWorkflow(workflowAdapter.getItem(position));
    }

    /**
     * The adapter handles the child tap first, which may change the row's check state; the select
     * button is then worked out again from the presenter's full list.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        workflowAdapter.onItemChildClick(adapter, view, position);
        if (!selectAll) {
            // all items were selected: unchecking one switches the button back to "select all"
            MyWorkflow workflow = workflowAdapter.getItem(position);
            if (workflow != null && !workflow.isCheck()) {
                // selectAll is false here, so this sets it to true.
                selectAll = !selectAll;
                tvSelect.setText(R.string.m18base_select_all);
            }
        }

        // check whether all workflows are selected now
        List<MyWorkflow> fullList = presenter.getWorkflows();
        // An empty list leaves flag true, so with no rows the button shows the clear-all label.
        boolean flag = true;
        for (MyWorkflow workflow : fullList) {
            if (!workflow.isCheck()) {
                flag = false;
                break;
            }
        }

        // Both branches set selectAll and the label, so the result of the loop overrides the
        // earlier block and they always match the current check states.
        if (flag) {
            // all selected
            selectAll = false;
            tvSelect.setText(R.string.m18base_select_all_not);
        } else {
            // not all selected
            selectAll = true;
            tvSelect.setText(R.string.m18base_select_all);
        }
    }

    /**
     * Veto hook for the start date field: fromDate is the date being picked, checked against the
     * end date already set.
     */
    private boolean isEndDateValid(String fromDate) {
        return isDateRangeValid(fromDate, ldpEndDate.getValue());
    }

    /**
     * Veto hook for the end date field: the picked toDate is checked against the start date
     * already set.
     */
    private boolean isStartDateValid(String toDate) {
        return isDateRangeValid(ldpStartDate.getValue(), toDate);
    }

    /**
     * Compares the strings character by character, which orders correctly only for fixed-width
     * formats such as yyyy-MM-dd, where year, then month, then day decide. An empty side means no
     * bound, so the range passes. A start after the end shows a snackbar and returns false.
     */
    public final boolean isDateRangeValid(String fromDate, String toDate) {
        if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
            if (fromDate.compareTo(toDate) > 0) {
                showSnackBar(R.string.m18workflow_message_date_error);
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the label for the state after the toggle; toggleSelectAll then checks or clears every
     * row and flips selectAll.
     */
    private void onSelectAllClick(View v) {
        if (selectAll) {
            tvSelect.setText(R.string.m18base_select_all_not);
        } else {
            tvSelect.setText(R.string.m18base_select_all);
        }
        toggleSelectAll();
    }

    /**
     * Confirm handlers: the two ById ones act on one instance id through the presenter, the other
     * two on the rows checked in the list.
     */
    private void onPassByIdConfirmed(long instanceId, DialogInterface d) {
        presenter.passWorkflow(instanceId);
    }

    private void onPassConfirmed(DialogInterface d) {
        presenter.passSelected();
    }

    private void onRejectByIdConfirmed(long instanceId, DialogInterface d) {
        presenter.rejectWorkflow(instanceId);
    }

    private void onRejectConfirmed(DialogInterface d) {
        presenter.rejectSelected();
    }

    // *********************************************************************************************
    // View Implement
    // *********************************************************************************************

    @Override
    public void onRecordOpened(long id) {
        // Removes the first row whose instance id matches and stops right after, so the list is
        // not iterated again after the change. With no match the data is set again unchanged, and
        // setNewData redraws the list either way.
        List<MyWorkflow> myWorkflowList = workflowAdapter.getData();
        for (MyWorkflow myWorkflow : myWorkflowList) {
            if (myWorkflow.getInstanceId() == id) {
                myWorkflowList.remove(myWorkflow);
                break;
            }
        }
        workflowAdapter.setNewData(myWorkflowList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18workflow_fragment_my_workflow;
    }

    @Override
    public void setAlertLimit(boolean alertLimit, Integer limitNum, String limitType) {

        // Default from-date, kept when alertLimit is true but limitNum is 0.
        String date = "1990-01-01";

        // limitType and limitNum are read only when alertLimit is true, and then must be non-null,
        // since limitNum is unboxed for the comparison. Type "month" counts back limitNum months;
        // any other type counts back limitNum - 1 days, so 7 passes 6. With alertLimit false the
        // start is one month back.
        if (alertLimit) {
            if (limitType.equals("month")) {
                if (limitNum != 0) {
                    date = DateFormatter.formatMonthsBefore("yyyy-MM-dd", limitNum);
                }
            } else {
                if (limitNum != 0) {
                    date = DateFormatter.formatDaysBefore("yyyy-MM-dd", limitNum - 1);
                }
            }

        } else {
            date = DateFormatter.formatMonthsBefore("yyyy-MM-dd", 1);
        }
        // The computed start becomes the filter's from-date, is shown in the filter views, and a
        // fresh load runs with it.
        filter.setDateFrom(date);
        bindFilterToViews();
        refreshWorkflows();
    }

    @Override
    public void onRecordClosed(long id) {
        // Confirming rejects the record with this id through the presenter; cancel only dismisses.
        // This dialog is not kept in the dialog field.
        new DialogBuilder().setMessage(getString(R.string.m18workflow_dialog_message))
                .setPositiveButton(R.string.m18base_btn_confirm, confirmDialog -> this.onRejectByIdConfirmed(id, confirmDialog))
                .setNegativeButton(R.string.m18base_btn_cancel, DialogInterface::dismiss)
                .create(requireActivity())
                .show();
    }

    @Override
    public void showError(String error) {
        // Stops the spinner and clears the rows, so the adapter's error view shows the message in
        // place of the list.
        srlRefresh.setRefreshing(false);
        workflowAdapter.setNewData(null);
        workflowAdapter.showErrorView(error);
    }

    @Override
    public void initViews() {
        // strip line breaks from the keyword
        metSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Walks backwards, so deleting a character never shifts an index still to be
                // visited. The replace fires this watcher again, and that nested pass may shorten
                // the text further, so indexes past the end are skipped.
                for (int i = s.length(); i > 0; i--) {
                    if (i <= s.length() && s.subSequence(i - 1, i).toString().equals("\n"))
                        s.replace(i - 1, i, "");
                }
            }
        });

        srlRefresh.setColorSchemeResources(R.color.colorPrimary);
        srlRefresh.setOnRefreshListener(this::reloadList);

        tvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPassDialog();
            }
        });
        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRejectDialog();
            }
        });

        // Opening the menu shows the stored filter, so edits closed with cancel are dropped; only
        // confirm copies them back, through refreshList.
        dvFilter.setOpenListener(this::bindFilterToViews);
        sfvSearch.setOnClickListener(MyWorkflowFragment.this::onSearchClick);
        btnConfirm.setOnClickListener(this::onConfirmClick);
        btnCancel.setOnClickListener(this::onCancelClick);

        //List
        rvMy.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built with no data and bound to the list before its status views are set up.
        workflowAdapter = new MyWorkflowAdapter(null, this);
        workflowAdapter.bindToRecyclerView(rvMy);
        workflowAdapter.setupStatusViews();
        workflowAdapter.setOnItemClickListener(MyWorkflowFragment.this::onItemClick);
        workflowAdapter.setOnItemChildClickListener(MyWorkflowFragment.this::onItemChildClick);

        // Called once the adapter exists, since the view callbacks the presenter drives all write
        // to workflowAdapter.
        presenter.initData();

        //Hide select all, pass and reject buttons
        tvSelect.setVisibility(View.GONE);
        tvPass.setVisibility(View.GONE);
        tvReject.setVisibility(View.GONE);

        // Adapter setting
        workflowAdapter.setLoadMoreView(new SearchLoadMoreView());
        // Scrolling to the end calls loadMoreWorkflows; disableLoadMoreIfNotFullPage keeps this
        // from firing when the rows do not fill the list.
        workflowAdapter.setOnLoadMoreListener(this::loadMoreWorkflows, rvMy);
        workflowAdapter.disableLoadMoreIfNotFullPage();

        // Filter options
        lcbSort.setOptions(ResourceManager.getStringArray(R.array.m18workflow_value_workflow_sort_by), ResourceManager.getStringArray(R.array.m18workflow_label_workflow_sort_by));

        // Each date field asks these hooks before it takes a picked date.
        ldpStartDate.setBeforeDateSelectListener(MyWorkflowFragment.this::isEndDateValid);
        ldpEndDate.setBeforeDateSelectListener(MyWorkflowFragment.this::isStartDateValid);
        tvSelect.setOnClickListener(this::onSelectAllClick);

        // The screen starts on the empty view with no spinner and the menu closed.
        srlRefresh.setRefreshing(false);
        workflowAdapter.setNewData(null);
        workflowAdapter.showEmptyView();

        dvFilter.hideMenu();
    }

    @Override
    public void requestAccess() {
        presenter.initData();
    }

    @Override
    public void showAccessResult(boolean enabled, String message) {
        // Only the refused case changes the screen; granted access leaves it as it is.
        if (!enabled) showError(message);
    }

    @Override
    public void refreshList() {
        // The views are read before the menu hides, so the load runs with the confirmed values.
        this.readFilterFromViews();
        dvFilter.hideMenu();
        refreshWorkflows();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // First-page callback: re-enables pull-to-refresh, ends the spinner, and shows the
        // presenter's list and the batch buttons. With more pages the adapter's load-more is
        // turned on; otherwise loadMoreEnd marks the list as complete.
        srlRefresh.setEnabled(true);
        srlRefresh.setRefreshing(false);
        workflowAdapter.setNewData(presenter.getWorkflows());

        //Show select all, pass and reject buttons
        tvSelect.setVisibility(View.VISIBLE);
        tvPass.setVisibility(View.VISIBLE);
        tvReject.setVisibility(View.VISIBLE);

        if (hasMore) {
            workflowAdapter.setEnableLoadMore(true);
        } else {
            workflowAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showEmpty() {
        //Hide select all, pass and reject buttons
        tvSelect.setVisibility(View.GONE);
        tvPass.setVisibility(View.GONE);
        tvReject.setVisibility(View.GONE);

        srlRefresh.setRefreshing(false);
        workflowAdapter.setNewData(null);
        workflowAdapter.showEmptyView();
    }

    @Override
    public void showWorkflow(MyWorkflow myWorkflow) {
        // Opens the record in MiddleActivity with its instance id, module and document id in the
        // extras; type is fixed at 0 from this list.
        Intent intent = new Intent(context, MiddleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("InstanceId", myWorkflow.getInstanceId());
        bundle.putString("Module", myWorkflow.getModule());
        bundle.putLong("DocumentId", myWorkflow.getDocumentId());
        bundle.putInt("type", 0);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void setLoadingMore(boolean moreLoaded) {
        // Follow-up page callback: pull-to-refresh, disabled by loadMoreWorkflows, is enabled
        // again. moreLoaded true ends paging with loadMoreEnd; false marks the page done with
        // loadMoreComplete, so another can be requested.
        srlRefresh.setEnabled(true);
        workflowAdapter.setEnableLoadMore(true);
        workflowAdapter.notifyDataSetChanged();
        if (moreLoaded) {
            workflowAdapter.loadMoreEnd();
        } else {
            workflowAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onRecordRefresh(final long id) {
        // Confirming passes the record with this id through the presenter.
        new DialogBuilder().setMessage(getString(R.string.m18workflow_dialog_message))
                .setPositiveButton(R.string.m18base_btn_confirm, confirmDialog -> this.onPassByIdConfirmed(id, confirmDialog))
                .setNegativeButton(R.string.m18base_btn_cancel, DialogInterface::dismiss)
                .create(requireActivity())
                .show();
    }

    // *********************************************************************************************
    // Method
    // *********************************************************************************************

    public final void toggleFilterMenu() {
        // Binding before showing makes the opened menu reflect the stored filter rather than edits
        // left in the views.
        if (dvFilter.isMenuShowing()) {
            dvFilter.hideMenu();
        } else {
            this.bindFilterToViews();
            dvFilter.showMenu();
        }
    }

    public void refreshWorkflows() {
        // While a load runs this does nothing, so repeated calls cannot start overlapping loads.
        // Setting the spinner also blocks loadMoreWorkflows until a callback clears it.
        if (!srlRefresh.isRefreshing()) {
            workflowAdapter.showLoadingView();
            workflowAdapter.setNewData(null);
            srlRefresh.setRefreshing(true);
            workflowAdapter.setEnableLoadMore(false);
            presenter.loadWorkflows();
        }
    }

    public final void setAllChecked(boolean allChecked) {
        workflowAdapter.setAllChecked(allChecked);
    }

    // Invert select all button status and check all or check none
    public final void toggleSelectAll() {
        // Checks every row when selectAll is true and clears them when false, then flips the flag
        // so the next tap does the opposite.
        setAllChecked(selectAll);
        selectAll = !selectAll;
    }

    public void showPassDialog() {
        // Dismisses any earlier dialog first, so at most one confirmation held in dialog is
        // showing.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new DialogBuilder().setMessage(getString(R.string.m18workflow_dialog_message))
                .setPositiveButton(R.string.m18base_btn_confirm, this::onPassConfirmed)
                .setNegativeButton(R.string.m18base_btn_cancel, DialogInterface::dismiss).create(requireActivity());
        dialog.show();
    }

    public void showRejectDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new DialogBuilder().setMessage(getString(R.string.m18workflow_dialog_message))
                .setPositiveButton(R.string.m18base_btn_confirm, this::onRejectConfirmed)
                .setNegativeButton(R.string.m18base_btn_cancel, DialogInterface::dismiss).create(requireActivity());
        dialog.show();
    }

    // show the current filter values in the filter views
    public final void bindFilterToViews() {
        metSearch.setText(filter.getKeyword());
        ldpStartDate.setValue(filter.getDateFrom());
        ldpEndDate.setValue(filter.getDateTo());
        lcbSort.setSelection(filter.getSortBy());
    }

    // store the values of the filter views in the filter
    public final void readFilterFromViews() {
        // A null text is stored as an empty keyword.
        filter.setKeyword(metSearch.getText() != null? metSearch.getText().toString() : "");
        filter.setDateFrom(ldpStartDate.getValue());
        filter.setDateTo(ldpEndDate.getValue());
        filter.setSortBy(lcbSort.getSelection());
    }

    @Override
    public MyWorkflowFilter getFilter() {
        return filter;
    }

    public final void loadMoreWorkflows() {
        // Skipped while a full reload runs. Otherwise pull-to-refresh is disabled until a page
        // callback enables it, so a pull cannot start a reload during a page load.
        if (!srlRefresh.isRefreshing()) {
            srlRefresh.setEnabled(false);
            presenter.loadMoreWorkflows();
        }
    }

    public void setPresenter(MyWorkflowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LoadingView2 getPresenter() {
        return presenter;
    }

    /**
     * Event reloads run on the main thread without the loading view or the isRefreshing guard;
     * results arrive through the usual callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(WorkflowRefreshEvent event) {
        presenter.loadWorkflows();
    }

    /** A taken-back activity is the user's again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetrieveSucceeded(RetrieveSucceededEvent event) {
        presenter.loadWorkflows();
    }
}
