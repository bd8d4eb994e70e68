/*
 * Drives the capture screen from a shared WmsConfigStore and a WmsBarcodeViewModel. initViews
 * wires every control, and showFields copies the store's chosen entity, format and location back
 * into the fields after each change. Lookups go through choose, which lists a query's rows in a
 * dialog and posts the tapped row; the answer comes back as an EntityEvent or FormEvent, whose
 * handlers update the view model or store and then redraw. The selecting field decides whether
 * group checkboxes show and which flag they write, and setSelecting clears the old mode's flags
 * before switching. Groups and the scanner open as sibling fragments.
 */
package com.zaldator.m18erptrdg.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.custom.field.lookupField.LookupField;
import com.zaldator.m18base.custom.view.SearchView;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.BeSearchBean;
import com.zaldator.m18erptrdg.bean.State;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DateFormatter;
import com.zaldator.m18mobile.DateSelectEvent;
import com.zaldator.m18mobile.EntityEvent;
import com.zaldator.m18mobile.EntityPicker;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.FormEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.WmsBarcodeViewModel;
import com.zaldator.m18mobile.WmsConfigStore;
import com.zaldator.m18mobile.WmsLookupDataSource;
import com.zaldator.m18mobile.WmsLookupView2;

import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * The WMS data capture screen: the business entity, barcode format and location that scans go
 * to, the box that takes scanned or typed codes, and the groups they make, which are uploaded to
 * the server or deleted in a selection mode. Smart and basic mode share it; the host sets the mode.
 */
public class WmsDataCaptureFragment extends M18FragmentBase implements WmsLookupView2 {
    public ImageView ivBack;
    public TextView tvTitle;
    public AppCompatTextView ivUpload;
    public AppCompatTextView ivDelete;
    public AppCompatTextView addOrder;
    public LookupField sfvBe;
    public LookupField lfLocation;
    public LookupField lfTarget;
    public RadioButton btnMethodScan;
    public RadioButton btnMethodManual;
    public RadioGroup radioInputMethod;
    public RadioGroup radioInputMethods;
    public AppCompatTextView tvSelectAll;
    public AppCompatTextView tvUnselectAll;
    public ConstraintLayout groupSelect;
    public RecyclerView rvWmsGroup;
    public AppCompatTextView tvUpload;
    public AppCompatTextView tvCancelUpload;
    public ConstraintLayout operateUpload;
    public AppCompatTextView tvDelete;
    public AppCompatTextView tvDeleteUploaded;
    public AppCompatTextView tvCancelDelete;
    public ConstraintLayout operateDelete;
    public ImageView addOrderIc;
    public SearchView svBarCode;
    public RadioGroup device;
    public RadioButton phone;
    public RadioButton pda;

    /**
     * Created on the first getPresenter call; initViews and every listener use it without a null
     * check, so getPresenter has to run before them.
     */
    private WmsBarcodeViewModel viewModel;
    /**
     * Null until initViews builds it; refreshGroups returns early while it is null.
     */
    private GroupAdapter adapter;
    /** The groups' checkboxes choose groups for this, or none outside a selection mode. */
    private State selecting;

    @Override
    public int getLayoutId() {
        return R.layout.m18erptrdg_fragment_wms_data_capture;
    }

    @Override
    public BaseView2 getPresenter() {
        // Created once, so later calls return the same view model and the groups it holds.
        if (viewModel == null) {
            viewModel = new WmsBarcodeViewModel(this);
        }
        return viewModel;
    }

    /**
     * Looked up again on each call instead of kept in a field, so every check reads the store as
     * it is now.
     */
    private WmsConfigStore store() {
        return getConfig2(WmsConfigStore.class);
    }

    @Override
    public void initViews() {
        // Comparing from the literal means a null mode falls to the smart title instead of
        // throwing; any value other than "basic" also gives the smart title.
        tvTitle.setText(getString("basic".equals(store().getMode())
                ? R.string.m18erptrdg_name_wms_data_capture_basic : R.string.m18erptrdg_name_wms_data_capture_smart));
        ivBack.setOnClickListener(v -> requireActivity().finish());
        sfvBe.setLabel(R.string.m18erptrdg_label_business_entity);
        lfTarget.setLabel(R.string.m18erptrdg_title_barcode_format);
        lfLocation.setLabel(R.string.m18erptrdg_label_location);
        sfvBe.setOnLookupListener(v -> openEntityLookup());
        lfTarget.setOnLookupListener(v -> openLookup(viewModel.getResultModel()));
        lfLocation.setOnLookupListener(v -> openLookup(viewModel.getDataModel()));
        // the whole field opens its lookup, not only its value
        sfvBe.setOnClickListener(v -> openEntityLookup());
        lfTarget.setOnClickListener(v -> openLookup(viewModel.getResultModel()));
        lfLocation.setOnClickListener(v -> openLookup(viewModel.getDataModel()));
        svBarCode.setHint(getString(R.string.m18erptrdg_wms_barcode_hint));
        svBarCode.setOnSearchListener(this::onCodeEntered);
        svBarCode.setOnScanListener(() -> {
            // A beId of 0 means no business entity is chosen, the same test used by onCodeEntered
            // and initViews; without an entity the scan button does nothing.
            if (store().getBeId() == 0) return;
            WmsBarcodeFragment scanner = new WmsBarcodeFragment();
            // The scanner gets an empty Bundle with no group index, unlike the scanner opened from
            // a group screen.
            scanner.setArguments(new android.os.Bundle());
            startSiblingFragment(scanner);
        });
        addOrder.setOnClickListener(v -> addGroup());
        addOrderIc.setOnClickListener(v -> addGroup());
        // Entering a mode shows the select bar and that mode's action bar; the cancel buttons
        // below pass null to leave it.
        ivUpload.setOnClickListener(v -> setSelecting(State.UPLOAD));
        ivDelete.setOnClickListener(v -> setSelecting(State.DELETE));
        tvSelectAll.setOnClickListener(v -> selectAll(true));
        tvUnselectAll.setOnClickListener(v -> selectAll(false));
        tvCancelUpload.setOnClickListener(v -> setSelecting(null));
        tvCancelDelete.setOnClickListener(v -> setSelecting(null));
        tvUpload.setOnClickListener(v -> {
            if (viewModel.isEditable()) viewModel.showSearchResult(new DateSelectEvent(DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss")));
        });
        tvDelete.setOnClickListener(v -> {
            viewModel.dismissDialog();
            setSelecting(null);
        });
        tvDeleteUploaded.setOnClickListener(v -> {
            viewModel.clearSearch();
            setSelecting(null);
        });
        // refreshGroups never hands the adapter a new list; it only calls notifyDataSetChanged, so
        // the rows follow whatever this list holds.
        adapter = new GroupAdapter(viewModel.getGroups());
        rvWmsGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(rvWmsGroup);
        // openGroup ignores the tap while a selection mode is on.
        adapter.setOnItemClickListener((a, view, position) -> openGroup(position));
        showFields();
        // The server's configuration and WMS settings are checked on each visit.
        viewModel.hideLoading();
        viewModel.refreshList();
        // Only runs when an entity was kept from before, that is when beId is not 0.
        if (store().getBeId() != 0) {
            viewModel.hideKeyboard();
            store().keepOffline(store().getBeId());
        }
    }

    /**
     * A missing entity or format lookup shows an empty value instead of failing.
     */
    private void showFields() {
        sfvBe.setValue(store().getBusinessEntity() == null ? "" : store().getBusinessEntity().getDesc());
        lfTarget.setValue(store().getFormatLookup() == null ? "" : store().getFormatLookup().getStDesc());
        lfLocation.setValue(viewModel.getLocation());
        // The add buttons are enabled only once a current format exists, the same condition
        // addGroup checks.
        boolean ready = store().getCurrentFormat() != null;
        addOrder.setEnabled(ready);
        addOrderIc.setEnabled(ready);
    }

    /**
     * A code from the box or a PDA: while the business entity or the format is not chosen it picks
     * them by code; then a barcode is scanned into the groups and any other text picks a location.
     */
    private void onCodeEntered(String text) {
        // Empty input returns at once and leaves the box as it is.
        if (text.isEmpty()) return;
        // The order matters: the entity check comes first, so a barcode scanned before any entity
        // is chosen is sent as an entity code with key "be". Once an entity is set but no format,
        // text goes with "target"; once both are set, text containing "formatId" goes to
        // showSuggestions as a one-item list, and anything else goes with "location".
        if (store().getBeId() == 0) {
            viewModel.updateLocation(text, "be");
        } else if (store().getCurrentFormat() == null) {
            viewModel.updateLocation(text, "target");
        } else if (text.contains("formatId")) {
            viewModel.showSuggestions(Collections.singletonList(text));
        } else {
            viewModel.updateLocation(text, "location");
        }
        // Cleared after every non-empty code so the next scan starts from an empty box.
        svBarCode.setSearchValue("");
    }

    private void addGroup() {
        // Repeats the enabled check from showFields, so a call that gets past the disabled buttons
        // still does nothing without a format.
        if (store().getCurrentFormat() == null) return;
        viewModel.refreshView();
        refreshGroups();
    }

    /** A group's own screen: its header fields and rows. */
    private void openGroup(int position) {
        // While a selection mode is on, tapping a row does not open it.
        if (selecting != null) return;
        WmsGroupFragment group = new WmsGroupFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The adapter position is passed as GROUP_INDEX; the group screen hands its arguments to
        // its presenter's initFromBundle.
        args.putInt(WmsGroupFragment.GROUP_INDEX, position);
        // The group screen gets whether manual input is checked at the moment it opens.
        args.putBoolean("manualInputMethod", btnMethodManual.isChecked());
        group.setArguments(args);
        startSiblingFragment(group);
    }

    @Override
    public void onFragmentShown() {
        // Redraws the group list and the fields whenever the base class reports this fragment
        // shown.
        refreshGroups();
    }

    private void setSelecting(State state) {
        // The previous mode's flags are cleared before the new mode is set, so boxes checked for
        // upload do not carry into delete, or back. Passing null ends selection: the select bar
        // and both action bars are hidden, and the redraw hides the row checkboxes.
        if (selecting != null) viewModel.updateStateFlag(selecting, false);
        selecting = state;
        groupSelect.setVisibility(state == null ? View.GONE : View.VISIBLE);
        operateUpload.setVisibility(state == State.UPLOAD ? View.VISIBLE : View.GONE);
        operateDelete.setVisibility(state == State.DELETE ? View.VISIBLE : View.GONE);
        refreshGroups();
    }

    private void selectAll(boolean selected) {
        // Only reachable from the select bar, which is visible only while a mode is on, so
        // selecting is not null here.
        viewModel.updateStateFlag(selecting, selected);
        refreshGroups();
    }

    private void openEntityLookup() {
        EntityPicker picker = viewModel.getWarehouseModel();
        // Asks for page 1 with an empty filter, labels rows by description and code, and lets the
        // picker post the tapped row.
        choose(picker.key, picker.query("", 1), BeSearchBean::getDescAndCode, picker::postResult);
    }

    private void openLookup(WmsLookupDataSource source) {
        // Same as the entity lookup but with a null filter, labelling each row by getStDesc.
        choose(source.key, source.query(null, 1), LookupResult::getStDesc, source::postResult);
    }

    /** Lists the lookup's records; the one tapped is handed on. */
    private <T> void choose(String title, Observable<List<T>> rows, Label<T> label, Pick<T> pick) {
        // The query runs on the schedulers from SchedulerProvider3, and the dialog is built when
        // the rows arrive.
        rows.compose(SchedulerProvider3.applySchedulers()).subscribe(list -> {
            String[] names = new String[list.size()];
            // names[i] is the label of list.get(i), so the dialog's index maps straight back to a
            // row: with three rows, tapping the second item posts list.get(1). An empty list gives
            // a dialog with no items.
            for (int i = 0; i < names.length; i++) names[i] = label.of(list.get(i));
            new AlertDialog.Builder(requireContext()).setTitle(title)
                    .setItems(names, (dialog, which) -> pick.pick(list.get(which))).show();
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                // A failed query shows only its message as a toast, and no dialog opens.
                showError(throwable.getMessage());
            }
        });
    }

    /**
     * Turns a row into its dialog text; a method reference such as LookupResult::getStDesc fits
     * it.
     */
    private interface Label<T> {
        String of(T row);
    }

    /**
     * Receives the tapped row; a data source's postResult fits it.
     */
    private interface Pick<T> {
        void pick(T row);
    }

    @Subscribe
    public void onEntityEvent(EntityEvent event) {
        // An entity that fails isEntityValid is dropped, but the fields are still redrawn.
        if (viewModel.isEntityValid(event.getEntity())) {
            viewModel.showEntityDetail(event.getEntity());
            store().keepOffline(store().getBeId());
        }
        showFields();
    }

    @Subscribe
    public void onFormEvent(FormEvent event) {
        WmsLookupResult result = event.getResult();
        // Events are told apart by key. The format key reaches the view model only when
        // isResultValid passes, while a location result is stored without a check and persisted at
        // once. Any other key changes nothing, though the fields are still redrawn.
        if ("wmsConfig.formatId".equals(event.getKey())) {
            if (viewModel.isResultValid(result)) {
                viewModel.selectResult(result);
                viewModel.setAdapterModel(event);
            }
        } else if ("wmsGroup.locId".equals(event.getKey())) {
            store().setLocationResult(result);
            store().persist(requireContext());
        }
        showFields();
    }

    /** The upload date is picked: the chosen groups go to the server. */
    @Subscribe
    public void onDateSelected(DateSelectEvent event) {
        // The mode decides which view model call gets the date.
        if ("basic".equals(store().getMode())) {
            viewModel.updateLookupResult(event.getDate(), null);
        } else {
            viewModel.showLookupResult(event.getDate(), null);
        }
    }

    @Override
    public void onUploadFinished(boolean success, String date, LookupResult user, List<WmsGroup> errorGroups) {
        // Selection ends and a toast reports the outcome either way, whether or not any group
        // failed.
        setSelecting(null);
        showToast(success ? R.string.m18erptrdg_message_upload_over : R.string.m18erptrdg_message_upload_fail);
        if (errorGroups == null || errorGroups.isEmpty()) return;
        // Only the first failed group's message is shown, but confirm hands all failed groups on,
        // by mode, together with the date and user.
        new AlertDialog.Builder(requireContext())
                .setMessage(errorGroups.get(0).getMessage())
                .setPositiveButton(R.string.m18erptrdg_btn_confirm, (dialog, which) -> {
                    if ("basic".equals(store().getMode())) {
                        viewModel.showGroupedLookup(date, user, errorGroups);
                    } else {
                        viewModel.showGroupedResult(date, user, errorGroups);
                    }
                })
                .setNegativeButton(R.string.m18erptrdg_btn_cancel, null)
                .show();
    }

    /** A server that cannot be used leaves the screen working offline, on what was kept. */
    @Override
    public void showAccessResult(boolean enabled, String message) {
        // Acts only on a refusal while online; after setOnline(false), a later refusal shows
        // nothing, so the message appears once.
        if (!enabled && store().isOnline()) {
            showError(message);
            store().setOnline(false);
            viewModel.hideLoading();
        }
    }

    @Override
    public void requestAccess() {
        viewModel.hideLoading();
    }

    @Override
    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void dismissLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void setSelectionState(boolean enable, int size) {
        // Both arguments are ignored, because each row reads its checked state from its own group.
        refreshGroups();
    }

    @Override
    public void clearResults() {
        refreshGroups();
    }

    @Override
    public void refreshGroups() {
        // Returns early until initViews has built the adapter.
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
        showFields();
    }

    /** A group: its format, location, rows and upload state; in a selection mode, its checkbox. */
    private class GroupAdapter extends BaseAdapter<WmsGroup, BaseViewHolder> {
        GroupAdapter(List<WmsGroup> groups) {
            super(R.layout.m18erptrdg_item_wms_group, groups);
        }

        @Override
        protected void convert(BaseViewHolder holder, WmsGroup group) {
            // The status line joins the status's enum name with the row count, for example a group
            // of 4 rows shows its status, " · ", and that string formatted with 4.
            holder.setText(R.id.tv_format, group.getFormatDesc())
                    .setText(R.id.tv_location, group.getLocDesc() == null ? "" : group.getLocDesc())
                    .setText(R.id.tv_status, group.getStatus().name() + " · "
                            + getString(R.string.m18erptrdg_wms_group_rows, group.getWmsData().size()))
                    .setText(R.id.tv_message, group.getMessage() == null ? "" : group.getMessage())
                    .setGone(R.id.cb_select, selecting != null);
            android.widget.CheckBox check = holder.getView(R.id.cb_select);
            // Recycled holders keep the listener bound for an earlier group; detaching it before
            // setChecked stops that group's flag from being overwritten with this group's value.
            check.setOnCheckedChangeListener(null);
            // Outside upload mode the box shows the delete flag, which is also what it shows while
            // hidden.
            check.setChecked(selecting == State.UPLOAD ? group.isUploadSelected() : group.isDeleteSelected());
            check.setOnCheckedChangeListener((button, checked) -> {
                // selecting is read at click time, not bind time; setSelecting redraws every row,
                // so the box and the flag it writes stay in the same mode.
                if (selecting == State.UPLOAD) group.setUploadSelected(checked);
                else group.setDeleteSelected(checked);
            });
        }
    }
}
