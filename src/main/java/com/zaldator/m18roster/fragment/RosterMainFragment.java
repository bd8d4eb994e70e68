/*
 * Drives a roster screen where a drop-down filter (work group, worksite, start and end dates)
 * feeds a paged list of roster rows and a horizontal header of dates. Confirming the filter resets
 * the paging state kept in the shared RosterPermission config, asks the presenter to load, and
 * builds the row adapter, whose load-more callback pages further. Results come back through
 * onRosterDataLoaded, which appends rows and rebuilds the header, or onRosterDataEnd for the last
 * page. A multiple-select mode collects tapped rows in selectedItems and hands them to
 * updateDayRecords, which opens a sibling detail fragment, as the single-row detail dialog also
 * does. Lookup results arrive as bus events matched by this fragment's hashCode.
 */
package com.zaldator.m18roster.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zaldator.dropdownmenuview.DropDownMenuView;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.field.timeField.TimeFieldHorizontal;
import com.zaldator.m18base.custom.view.SearchFilterView;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.SearchLoadMoreView;
import com.zaldator.m18mobile.DayRecord;
import com.zaldator.m18mobile.DocumentGroup;
import com.zaldator.m18mobile.RosterLeaveAppPresenter;
import com.zaldator.m18mobile.ListItemBean;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.RosterActionHandler;
import com.zaldator.m18mobile.LeaveDayPresenter;
import com.zaldator.m18mobile.RosterDayUtil;
import com.zaldator.m18mobile.RosterDisplayOptionPresenter;
import com.zaldator.m18mobile.RosterMainPresenter;
import com.zaldator.m18mobile.RosterPermission;
import com.zaldator.m18mobile.WorkGroupSearchEvent;
import com.zaldator.m18roster.R;
import com.zaldator.m18roster.adapter.RosterArrangeAdapter;
import com.zaldator.m18roster.adapter.RosterDateAdapter;
import com.zaldator.m18roster.adapter.RosterMoreDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RosterMainFragment extends M18FragmentBase implements RosterActionHandler {
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.iv_add)
    public ImageView ivArrow;
    @BindView(R.id.roster_work_group)
    public LookupFieldHorizontal rosterWorkGroup;
    @BindView(R.id.roster_worksite)
    public LookupFieldHorizontal rosterWorksite;
    @BindView(R.id.dv_filter)
    public DropDownMenuView dvFilter;
    @BindView(R.id.sfv_search)
    public SearchFilterView sfvSearch;
    @BindView(R.id.btn_cancel)
    public Button btnCancel;
    @BindView(R.id.btn_confirm)
    public Button btnConfirm;
    @BindView(R.id.ldp_start_date)
    public TimeFieldHorizontal ldpStartDate;
    @BindView(R.id.ldp_end_date)
    public TimeFieldHorizontal ldpEndDate;
    @BindView(R.id.roster_arrange)
    public RecyclerView rosterArrange;
    @BindView(R.id.date)
    public RecyclerView date;
    @BindView(R.id.finish_selection)
    public TextView finishSelection;
    @BindView(R.id.cancel)
    public TextView cancel;
    /**
     * Both adapters stay null until the first handleConfirm creates them, so methods that may run
     * earlier test arrangeAdapter for null.
     */
    public RosterArrangeAdapter arrangeAdapter;
    public RosterDateAdapter dateAdapter;
    /**
     * Set through setPresenter; the click handlers and loaders call it without a null check.
     */
    public RosterMainPresenter presenter;
    /**
     * Kept so updateDayRecords can close the dialog opened by the latest showMore.
     */
    public Dialog detailDialog;

    /**
     * Rows picked in multiple-select mode; contains and remove go by ListItemBean.equals, and
     * adding the same row twice stores it twice.
     */
    public final List<ListItemBean> selectedItems=new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.m18roster_fragment_roster_main;
    }

    @Override
    public void onRosterDataLoaded(List<DocumentGroup> list) {

        // The config's list is the running total across pages: this page is appended and written
        // back, so the adapter shows every row loaded since page and list were last reset.
        List<DocumentGroup> tempData=getConfig2(RosterPermission.class).getRosterList();
        tempData.addAll(list);
        getConfig2(RosterPermission.class).setRosterList(tempData);
        arrangeAdapter.setNewData(tempData);
        arrangeAdapter.setEnableLoadMore(true);
        List<String> dateList= RosterDayUtil.getDateList(ldpStartDate.getValue(), ldpEndDate.getValue());
        // Header cells are optional label cells first, then one cell per date; for example, with
        // rest days and one leave type shown, the list is the rest-day label, that leave type's
        // name plus the leave label, then the dates from start to end.
        List<String> tempDateList=new ArrayList<>();
        if (getConfig2(RosterPermission.class).isShowRestDay()){
            tempDateList.add(getString(R.string.m18roster_display_rd));
        }
        if (getConfig2(RosterPermission.class).isShowHoliday()){
            tempDateList.add(getString(R.string.m18roster_display_hol));
        }
        // Leave labels need both the flag and a non-empty leave-type map; one cell is added per
        // map value, in the map's iteration order.
        if(getConfig2(RosterPermission.class).isShowLeave() && null!= getConfig2(RosterPermission.class).getLeaveTypeMap() && !(getConfig2(RosterPermission.class).getLeaveTypeMap()).isEmpty()){
            for (String value : getConfig2(RosterPermission.class).getLeaveTypeMap().values()) {
                tempDateList.add(value + " " + getString(R.string.m18roster_display_leave));
            }
        }
        if (getConfig2(RosterPermission.class).isShowRestDayClose()){
            tempDateList.add(getString(R.string.m18roster_display_rd_close));
        }
        if (getConfig2(RosterPermission.class).isShowHolidayClose()){
            tempDateList.add(getString(R.string.m18roster_display_hol_close));
        }
        if(getConfig2(RosterPermission.class).isShowLeaveClose() && null!= getConfig2(RosterPermission.class).getLeaveTypeMap() && !getConfig2(RosterPermission.class).getLeaveTypeMap().isEmpty()){
            for (String value : getConfig2(RosterPermission.class).getLeaveTypeMap().values()) {
                tempDateList.add(value + " " + getString(R.string.m18roster_display_leave_close));
            }
        }
        tempDateList.addAll(dateList);
        dateAdapter.setNewData(tempDateList);
    }

    // Loads pages of ten rows until the configured display limit is reached
    public final void loadMore(){
    // "ALL" skips the limit and always requests another page; any other limit must parse as an
    // integer, or parseInt throws NumberFormatException.
    if(!getConfig2(RosterPermission.class).getDisplayLimit().equals("ALL")) {
        // Integer division gives the number of full ten-row pages the limit allows, e.g. a limit
        // of 25 allows 2, so another load is requested while the page counter is below 2.
        if (getConfig2(RosterPermission.class).getPage() < (Integer.parseInt(getConfig2(RosterPermission.class).getDisplayLimit()) / 10)) {
            presenter.loadRoster(ldpStartDate.getValue(), ldpEndDate.getValue());
        } else {
            // Past the full pages, one more request is made only if fewer rows than the limit are
            // held and the limit leaves a remainder: limit 25 with 20 rows loads again (25 % 10 =
            // 5), while limit 20 with 18 rows turns load-more off.
            if (getConfig2(RosterPermission.class).getRosterList().size() < Integer.parseInt(getConfig2(RosterPermission.class).getDisplayLimit())) {
                if (Integer.parseInt(getConfig2(RosterPermission.class).getDisplayLimit()) % 10 != 0) {
                    presenter.loadRoster(ldpStartDate.getValue(), ldpEndDate.getValue());
                } else {
                    if (null != arrangeAdapter)
                        arrangeAdapter.setEnableLoadMore(false);
                }
            } else {
                if (null != arrangeAdapter)
                    arrangeAdapter.setEnableLoadMore(false);
            }
        }
        }else{
        presenter.loadRoster(ldpStartDate.getValue(), ldpEndDate.getValue());
    }

    }

    public void setPresenter(RosterMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseView2 getPresenter() {
        return presenter;
    }

    @Override
    public void initViews() {
        tvTitle.setText(R.string.m18roster_name);

        finishSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label doubles as the mode flag: reading the "multiple" text, a
                // tap enters multiple-select mode; otherwise it finishes the selection.
                if (String.valueOf(finishSelection.getText()).equals(getString(R.string.m18roster_button_multiple))){
                    getConfig2(RosterPermission.class).setMultipleSelect(true);
                    cancel.setVisibility(View.VISIBLE);
                    finishSelection.setText(getString(R.string.m18roster_button_multiple_finish));
                } else {
                    // Finishing with a non-empty selection sends all selected rows to
                    // updateDayRecords with the EMPTY record type and an empty value; with nothing
                    // selected the tap does nothing.
                    if (!getSelectedItems(RosterMainFragment.this).isEmpty())
                    updateDayRecords(getSelectedItems(RosterMainFragment.this),DayRecord.DayRecordType.EMPTY.getNumber(),"");
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection.setText(getString(R.string.m18roster_button_multiple));
                getConfig2(RosterPermission.class).setMultipleSelect(false);
                // Leaving multiple-select mode re-sets the adapter's data to the stored roster
                // list, then hides the cancel link and drops the selection.
                getArrangeAdapter(RosterMainFragment.this).setNewData(getConfig2(RosterPermission.class).getRosterList());
                cancel.setVisibility(View.GONE);
                getSelectedItems(RosterMainFragment.this).clear();
            }
        });
        ivBack.setOnClickListener(this::onBackClicked);
        sfvSearch.setOnClickListener(this::onFilterClicked);
        btnCancel.setOnClickListener(this::onCancelButtonClicked);
        btnConfirm.setOnClickListener(this::onConfirmButtonClicked);
        rosterWorkGroup.setOnLookupListener(this::onWorkGroupLookupClicked);
        rosterWorkGroup.setRequire(true);
        rosterWorksite.setOnLookupListener(this::onWorksiteLookupClicked);
        ivArrow.setOnClickListener(this::showDisplayOptions);

        // Dates come from the shared config, so the last chosen range is shown again.
        ldpStartDate.setValue(getConfig2(RosterPermission.class).getStartDate());
        ldpStartDate.setRequire(true);
        ldpEndDate.setValue(getConfig2(RosterPermission.class).getEndDate());
        ldpEndDate.setRequire(true);
        // Each date field checks the date being picked against the other field's current value, so
        // start after end is reported whichever side changes.
        ldpStartDate.setBeforeDateSelectListener(this::checkEndDate);
        ldpEndDate.setBeforeDateSelectListener(this::checkStartDate);
        rosterWorkGroup.setLabel(R.string.m18roster_work_group);
        rosterWorksite.setLabel(R.string.m18roster_worksite);

        // The filter menu opens at start, as no roster is loaded until a work group is confirmed.
        dvFilter.showMenu();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again the date header is reattached, both adapters are redrawn, the
        // selection is dropped and the button text is set to match the config's multiple-select
        // flag.
        if (!hidden) {
            if(null != arrangeAdapter) {
                arrangeAdapter.attachDateView(date);
            }
            refreshAdapters();
            selectedItems.clear();
            if(getConfig2(RosterPermission.class).isMultipleSelect()){
                finishSelection.setText(getString(R.string.m18roster_button_multiple_finish));
            }else {
                finishSelection.setText(getString(R.string.m18roster_button_multiple));
            }


            // When the config asks for a refresh, paging restarts at page 1 with an empty list,
            // and load-more stays off until onRosterDataLoaded turns it on.
            if(getConfig2(RosterPermission.class).isNeedRefresh()){
                if(null != arrangeAdapter)
                    arrangeAdapter.setEnableLoadMore(false);
                getConfig2(RosterPermission.class).setPage(1);
                getConfig2(RosterPermission.class).setRosterList(new ArrayList<>());
                presenter.loadRoster(ldpStartDate.getValue(), ldpEndDate.getValue());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLookupResult(LookupSelectedEvent event) {
        // Lookup results go to every subscriber; only events whose request code equals this
        // fragment's hashCode are handled.
        if (hashCode() == event.getRequestCode()) {

            rosterWorksite.setValue(event.getResult().getStCode());

            presenter.setWorksiteId(event.getResult().getStId());

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkGroupSearchEvent(WorkGroupSearchEvent event) {
        if (this.hashCode() == event.getRequestCode()) {
            if(null != arrangeAdapter)
                arrangeAdapter.setEnableLoadMore(false);
            // A new work group discards what was gathered for the old one: page, rows, leave types
            // and worksite code are reset before the presenter gets the group.
            getConfig2(RosterPermission.class).setPage(1);
            getConfig2(RosterPermission.class).setRosterList(new ArrayList<>());
            getConfig2(RosterPermission.class).setLeaveTypeMap(new HashMap<>());
            getConfig2(RosterPermission.class).setWorksiteCode("");
            // The display-options icon appears once a work group has been chosen.
            ivArrow.setVisibility(View.VISIBLE);
            rosterWorkGroup.setValue(event.getWorkGroup().getDescAndCode());
            presenter.setWorkGroup(event.getWorkGroup());
        }
    }

    @Override
    public void onRosterDataEnd() {
        // Last page: the adapter gets the full stored list and load-more turns off.
        List<DocumentGroup> data=getConfig2(RosterPermission.class).getRosterList();
        arrangeAdapter.setNewData(data);
        arrangeAdapter.setEnableLoadMore(false);
    }

    @Override
    public void showMore(List<DayRecord> dayRecordList, ListItemBean listItemBean) {
        // A new dialog is built on each call and replaces the reference in detailDialog.
        detailDialog = new Dialog(context);
        View dialog_layout = getLayoutInflater().inflate(R.layout.m18roster_fragment_roster_more_detail, null);
        RecyclerView dialogRecycler = dialog_layout.findViewById(R.id.recycler);
        TextView dateTime = dialog_layout.findViewById(R.id.date_time);
            dateTime.setText(listItemBean.getTitle());
            dialogRecycler.setLayoutManager(new LinearLayoutManager(context));
            new RosterMoreDetailAdapter(dayRecordList,this,listItemBean).bindToRecyclerView(dialogRecycler);
        detailDialog.setContentView(dialog_layout);
        detailDialog.show();
    }

    @Override
    public void updateDayRecords(List<ListItemBean> list, int type, String value) {
        Dialog dialog = this.detailDialog;
        // Closes the detail dialog, if open, before moving to a detail screen.
        if (dialog != null && dialog.isShowing()) {
            this.detailDialog.cancel();
        }
        if (type == DayRecord.DayRecordType.LEAVE.getNumber()) {
            // The leave path uses only the first row, so the list must not be empty here or get(0)
            // throws.
            ListItemBean item = list.get(0);
            long docId = 0L;
            String docCode = "";
            // If the row holds several leave records, the last one's document id and code win;
            // with none, id 0 and an empty code are passed.
            for (DayRecord record : item.getItems()) {
                if (record.getType() == DayRecord.DayRecordType.LEAVE.getNumber()) {
                    docId = record.getDocId();
                    docCode = record.getDocCode();
                }
            }
            LeaveAppDetailFragment fragment = new LeaveAppDetailFragment();
            fragment.setPresenter(new RosterLeaveAppPresenter(fragment, item.getId(), docId, docCode));
            startSiblingFragment(fragment);
        } else {
            // Every other type, including EMPTY from multiple select, opens the arrange detail
            // screen with the whole list, type and value.
            RosterArrangeDetailFragment fragment = new RosterArrangeDetailFragment();
            LeaveDayPresenter detailPresenter = new LeaveDayPresenter(fragment, list, type, value);
            fragment.setArguments(new Bundle());
            fragment.setPresenter(detailPresenter);
            startSiblingFragment(fragment);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshAdapters() {
        if (arrangeAdapter != null) {
            arrangeAdapter.notifyDataSetChanged();
            dateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSelected(ListItemBean listItemBean) {
        return selectedItems.contains(listItemBean);
    }

    @Override
    public void setEmpty(ListItemBean listItemBeans, int position, boolean isSelected) {
        if (isSelected){
            selectedItems.add(listItemBeans);
        }else {
            selectedItems.remove(listItemBeans);
        }

        // An empty selection shows the plain finish label; otherwise the count is appended, e.g.
        // three rows give the finish-selection label followed by "(3)".
        if (selectedItems.isEmpty()){
            finishSelection.setText(getString(R.string.m18roster_button_multiple_finish));
        }else {
            finishSelection.setText(getString(R.string.m18roster_button_multiple_finish_selection)+ "("+ selectedItems.size()+")");
        }

    }

    public final void handleCancel(){
        // After a search has run, cancel only closes the menu over the results; before any search
        // there is nothing behind it, so the screen is also left.
        if (getConfig2(RosterPermission.class).isSearched()) {
            if (dvFilter.isMenuShowing()){
                dvFilter.hideMenu();
            }
        }else {
            if (dvFilter.isMenuShowing()){
                dvFilter.hideMenu();
            }
            onBackPressed();
        }
    }

    public final void handleConfirm(){
        // A work group is required; when null or empty a tip is shown and nothing loads.
        if (rosterWorkGroup.getValue() == null || rosterWorkGroup.getValue().isEmpty()) {
            showToast(R.string.m18roster_tip);
        } else {

            getConfig2(RosterPermission.class).setSearched(true);
            if (dvFilter.isMenuShowing()) {
                dvFilter.hideMenu();
            }

            if(null != arrangeAdapter)
                arrangeAdapter.setEnableLoadMore(true);

            // Page and list are reset before the load request and before the adapter is built, so
            // the new adapter starts from the fresh empty list.
            getConfig2(RosterPermission.class).setPage(1);
            getConfig2(RosterPermission.class).setRosterList(new ArrayList<>());

            presenter.loadRoster(ldpStartDate.getValue(), ldpEndDate.getValue());
            rosterArrange.setLayoutManager(new LinearLayoutManager(context));
            // A new row adapter is made on every confirm, bound to the list now held in the
            // config, with loadMore as its load-more callback.
            arrangeAdapter = new RosterArrangeAdapter(getConfig2(RosterPermission.class).getRosterList(), this);
            arrangeAdapter.bindToRecyclerView(rosterArrange);
            arrangeAdapter.setLoadMoreView(new SearchLoadMoreView());
            arrangeAdapter.setOnLoadMoreListener(this::loadMore, rosterArrange);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            date.setLayoutManager(layoutManager);

            // The date adapter is made only once; later confirms reuse it, and onRosterDataLoaded
            // replaces its data.
            if (dateAdapter == null) {

                dateAdapter = new RosterDateAdapter(RosterDayUtil.getDateList(ldpStartDate.getValue(), ldpEndDate.getValue()), this);
                dateAdapter.bindToRecyclerView(date);
            }
            arrangeAdapter.attachDateView(date);


        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onFilterClicked(View view) {
        toggleFilter();
    }

    private void onCancelButtonClicked(View view) {
        handleCancel();
    }

    private void onConfirmButtonClicked(View view) {
        handleConfirm();
    }

    private void onWorkGroupLookupClicked(View view) {
        presenter.lookupWorkGroup();
    }

    private void onWorksiteLookupClicked(View view) {
        presenter.lookupWorksite();
    }

    private void showDisplayOptions(View view) {
        RosterDisplayOptionFragment fragment = new RosterDisplayOptionFragment();
        fragment.setPresenter(new RosterDisplayOptionPresenter(fragment));
        startSiblingFragment(fragment);
    }

    public final boolean checkDateRange(String startDate, String endDate) {
        // Empty dates pass, since either field may not be set yet.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return true;
        } else if (startDate.compareTo(endDate) <= 0) {
            return true;
        }
        showSnackBar(R.string.m18roster_message_date_error);

        return false;
    }


    /**
     * Receives the start date being picked and pairs it with the current end date.
     */
    private boolean checkEndDate(String startDate) {
        String endDate = ldpEndDate.getValue();
        return checkDateRange(startDate, endDate);
    }

    private boolean checkStartDate(String endDate) {
        String startDate = ldpStartDate.getValue();
        return checkDateRange(startDate, endDate);
    }

    public final void toggleFilter() {
        if (dvFilter.isMenuShowing()) {
            dvFilter.hideMenu();
        } else {
            dvFilter.showMenu();
        }
    }

    /**
     * Static accessors let the anonymous click listeners in initViews reach the selection and the
     * row adapter.
     */
    public static List<ListItemBean> getSelectedItems(RosterMainFragment rosterMainFragment) {
        return rosterMainFragment.selectedItems;
    }

    public static RosterArrangeAdapter getArrangeAdapter(RosterMainFragment rosterMainFragment) {
        return rosterMainFragment.arrangeAdapter;
    }


}
