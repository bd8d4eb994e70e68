/*
 * Shows one group held by a WmsGroupPresenter, which owns the group's rows and header fields.
 * initViews wires the scan box, the row list and the buttons, then initFromBundle loads the group
 * from the arguments before anything reads the presenter. The presenter calls back through
 * WmsGroupContract.View to redraw, to open a lookup, the row editor or the scanner, or to report
 * an upload. Header fields are rebuilt as plain TextViews on every notifyFooterChanged, and a
 * lookup's pick comes back on the event bus and is passed on only when it names one of this
 * group's header fields.
 */
package com.zaldator.m18erptrdg.fragment;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.custom.view.SearchView;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.wms.UniqueCodeInfo;
import com.zaldator.m18erptrdg.bean.wms.WmsData;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DateFormatter;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.FormEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.WmsDataEntry;
import com.zaldator.m18mobile.WmsGroupContract;
import com.zaldator.m18mobile.WmsGroupPresenter;
import com.zaldator.m18mobile.WmsLookupDataSource;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.Collections;

import io.reactivex.disposables.Disposable;

/**
 * One WMS group: its header fields, its rows (scanned, or added by hand), rows checked and
 * deleted, and the group submitted on its own. Opened from the capture screen's group list.
 */
public class WmsGroupFragment extends M18FragmentBase implements WmsGroupContract.View {
    /**
     * Argument key for the group's index; the capture screen puts the tapped row's position under
     * it.
     */
    public static final String GROUP_INDEX = "wmsGroupIndex";

    /**
     * Built with the fragment when the fragment is constructed, before any view exists;
     * getPresenter returns null, so it is not handed to the base class that way.
     */
    private final WmsGroupPresenter presenter = new WmsGroupPresenter(this);
    private TextView tvTitle;
    private TextView tvStatus;
    private LinearLayout llFooters;
    /**
     * Each row shows its display values joined by " · ", the formatted quantity with the message
     * on a second line only when there is one, and a text check mark in tv_action whose tap comes
     * in as a child click.
     */
    private final BaseAdapter<WmsData, BaseViewHolder> adapter =
            new BaseAdapter<WmsData, BaseViewHolder>(R.layout.m18erptrdg_item_picking) {
                @Override
                protected void convert(BaseViewHolder holder, WmsData item) {
                    holder.setText(R.id.tv_title, TextUtils.join(" · ", item.getDisplayData().values()))
                            .setText(R.id.tv_detail, FieldFormatter.formatDouble(item.getQty(), 2, true)
                                    + (TextUtils.isEmpty(item.getMessage()) ? "" : "\n" + item.getMessage()))
                            .setText(R.id.tv_action, item.isChecked() ? "☑" : "☐")
                            .addOnClickListener(R.id.tv_action);
                }
            };

    @Override
    public int getLayoutId() {
        return R.layout.m18erptrdg_fragment_wms_group;
    }

    @Override
    public BaseView2 getPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        // The views are looked up by id here, so every redraw method needs initViews to have run
        // first.
        View root = requireView();
        tvTitle = root.findViewById(R.id.tv_title);
        tvStatus = root.findViewById(R.id.tv_status);
        llFooters = root.findViewById(R.id.ll_footers);
        SearchView svScan = root.findViewById(R.id.sv_scan);
        svScan.setHint(getString(R.string.m18erptrdg_wms_barcode_hint));
        svScan.setOnScanListener(this::openScanner);
        // Typed codes take the same path as scans, as a one-item list; an empty entry is ignored,
        // but the box is cleared either way.
        svScan.setOnSearchListener(code -> {
            if (!code.isEmpty()) presenter.onBarcodesScanned(Collections.singletonList(code));
            svScan.setSearchValue("");
        });
        RecyclerView rows = root.findViewById(R.id.rv_rows);
        rows.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(rows);
        // Flips the row's checked flag in place and redraws only that row; the delete button later
        // acts on these flags.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            WmsData data = adapter.getItem(position);
            data.setChecked(!data.isChecked());
            adapter.notifyItemChanged(position);
        });
        adapter.setOnItemClickListener((a, view, position) -> openDataEditor(position, adapter.getItem(position)));
        // Returning true consumes the long press, so the tap-to-edit listener does not also fire.
        adapter.setOnItemLongClickListener((a, view, position) -> {
            UniqueCodeFragment codes = new UniqueCodeFragment();
            // The unique-code screen is told whether the group is new along with the row.
            codes.setRow(adapter.getItem(position), presenter.isNewGroup());
            startSiblingFragment(codes);
            return true;
        });
        root.findViewById(R.id.btn_add_row).setOnClickListener(v -> presenter.addManualRecord());
        root.findViewById(R.id.btn_delete_rows).setOnClickListener(v -> {
            // The rows are redrawn from the presenter right after deleting, since the adapter's
            // list is not changed here.
            presenter.deleteChecked();
            refreshDataList();
        });
        root.findViewById(R.id.btn_submit).setOnClickListener(v ->
                presenter.onSubmit(DateFormatter.formatNow("yyyy-MM-dd"), null));
        // Must come before the refreshes below, which read the format, rows and status from the
        // presenter.
        presenter.initFromBundle(requireArguments());
        refreshGroup();
        refreshDataList();
    }

    @Override
    public void refreshGroup() {
        tvTitle.setText(presenter.getFormat());
        // Redrawing the group also redraws the rows and the header fields.
        refreshDataList();
        notifyFooterChanged();
    }

    @Override
    public void refreshDataList() {
        // The adapter gets the presenter's list on every call, so the rows always show what the
        // presenter now holds.
        adapter.setNewData(presenter.getWmsDataList());
        tvStatus.setText(presenter.getStatus());
    }

    @Override
    public void refreshFooter(AppSettingFooter footer) {
        // The footer passed in is ignored; the whole set of header fields is rebuilt.
        notifyFooterChanged();
    }

    /** The header fields: label and value; a tap looks a value up or asks for it. */
    @Override
    public void notifyFooterChanged() {
        // Cleared first so repeated calls do not stack duplicate fields; a null description shows
        // as empty after the label.
        llFooters.removeAllViews();
        for (AppSettingFooter footer : presenter.getBasicFooters()) {
            TextView field = new TextView(requireContext());
            field.setPadding(0, 8, 0, 8);
            field.setText(footer.getFieldLabel() + ": " + (footer.getdDesc() == null ? "" : footer.getdDesc()));
            field.setOnClickListener(v -> editFooter(footer));
            llFooters.addView(field);
        }
    }

    private void editFooter(AppSettingFooter footer) {
        // Lookup fields are resolved by the presenter; every other kind gets a free-text dialog.
        if (AppSettingFooter.DISPLAY_TYPE_LOOK_UP.equals(footer.getDisplayAs())) {
            presenter.openFooterLookup(footer);
            return;
        }
        new DialogBuilder().setTitle(footer.getFieldLabel())
                .setInput("", footer.getdDesc(), InputType.TYPE_CLASS_TEXT, true, true, (dialog, input) -> {
                    // The typed text is passed as both arguments, value and description alike.
                    presenter.setFooterValue(footer, input.toString(), input.toString());
                    notifyFooterChanged();
                })
                .setPositiveButton(R.string.m18erptrdg_btn_confirm)
                .setNegativeButton(R.string.m18erptrdg_btn_cancel, null)
                .create(requireContext()).show();
    }

    /** The lookup's records; the one tapped comes back as a FormEvent. */
    @Override
    public void openLookup(WmsLookupDataSource source) {
        // Same pattern as the capture screen's lookups: rows listed by getStDesc under the
        // source's key, the tapped row posted, and a failure shown as a toast.
        source.query(null, 1).compose(SchedulerProvider3.applySchedulers()).subscribe(list -> {
            String[] names = new String[list.size()];
            for (int i = 0; i < names.length; i++) names[i] = list.get(i).getStDesc();
            new AlertDialog.Builder(requireContext()).setTitle(source.key)
                    .setItems(names, (dialog, which) -> source.postResult(list.get(which))).show();
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                showMessage(throwable.getMessage());
            }
        });
    }

    @Subscribe
    public void onFormEvent(FormEvent event) {
        // The capture screen also subscribes to FormEvent; here only events whose field name
        // matches one of this group's header fields reach the presenter.
        if (presenter.findBasicFooter(event.getFieldName()) != null) {
            presenter.onFormEvent(event);
        }
    }

    /** A row's product, quantity and unit, typed as "P001, 3, PCS". */
    @Override
    public void openDataEditor(int position, WmsData data) {
        new DialogBuilder().setTitle(R.string.m18erptrdg_wms_row_hint)
                .setInput(getString(R.string.m18erptrdg_wms_row_hint), "", InputType.TYPE_CLASS_TEXT, true, false, (dialog, input) -> {
                    // Splits on commas with any spaces around them: "P001 , 3,PCS" gives ["P001",
                    // "3", "PCS"]. A fourth part is ignored.
                    String[] parts = input.toString().split("\\s*,\\s*");
                    // Fewer than three parts, or a quantity that is not a number, returns without
                    // touching the row or the presenter.
                    if (parts.length < 3) return;
                    double qty;
                    try {
                        qty = Double.parseDouble(parts[1]);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    data.setProCode(parts[0]);
                    data.setQty(qty);
                    // The data map gets product, quantity and unit under the row's own field
                    // names, but the display map gets only the product.
                    data.getData().put(data.getProIdFieldName(), parts[0]);
                    data.getData().put(data.getQtyFieldName(), qty);
                    data.getData().put(data.getUnitIdFieldName(), parts[2]);
                    data.getDisplayData().put(data.getProIdFieldName(), parts[0]);
                    // Every unique code on the row is set to the row's new quantity, so 3 typed
                    // here sets each code's quantity to 3.
                    for (UniqueCodeInfo info : data.getUniqueCodeInfoList()) info.setQty(qty);
                    presenter.onDataEntry(new WmsDataEntry(position, data));
                })
                .setPositiveButton(R.string.m18erptrdg_btn_confirm)
                .setNegativeButton(R.string.m18erptrdg_btn_cancel, null)
                .create(requireContext()).show();
    }

    /** The camera, reading codes into this group. */
    @Override
    public void openScanner() {
        WmsBarcodeFragment scanner = new WmsBarcodeFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The scanner gets the presenter's selected group index, unlike the capture screen's
        // scanner, which gets none.
        args.putInt(WmsBarcodeFragment.GROUP_INDEX, presenter.getSelectedIndex());
        scanner.setArguments(args);
        startSiblingFragment(scanner);
    }

    @Override
    public void onFragmentShown() {
        // Redraws the rows, title, status and header fields from the presenter whenever the base
        // class reports this fragment shown.
        adapter.notifyDataSetChanged();
        refreshGroup();
        refreshDataList();
    }

    @Override
    public void onUploadFinished(boolean pass, boolean draft, LookupResult receiver, String message) {
        // A pass shows the standard upload message; a failure shows the presenter's message as it
        // is.
        showMessage(pass ? getString(R.string.m18erptrdg_message_upload_over) : message);
        refreshGroup();
        refreshDataList();
    }

    @Override
    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void showCancelableLoading(String message, Disposable disposable) {
        showLoadingDialog(message, disposable);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showAlert(String title, String message) {
        new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.m18erptrdg_btn_confirm, null).show();
    }

    @Override
    public void onFileDownloaded(File file) {
        // A downloaded file is opened with FileOpener straight away.
        FileOpener.open(requireContext(), file);
    }
}
