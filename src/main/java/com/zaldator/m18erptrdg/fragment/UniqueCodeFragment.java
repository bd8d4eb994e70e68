/*
 * Lists a WMS row's unique codes in a RecyclerView titled with the row's product code, through
 * UniqueCodeInfoAdapter with the scale from WmsConfigStore. The fragment also acts as the
 * adapter's UniqueCodeView, and several callbacks mean here what their bodies do, not what their
 * names say. clearSelection recomputes the row's totals and saves them. isLoading tells whether
 * dual quantity can be edited, and isScanning is true when the list is read-only. setRow must be
 * called before initViews, which reads row; the footer and scan callbacks do nothing.
 */
package com.zaldator.m18erptrdg.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.adapter.UniqueCodeInfoAdapter;
import com.zaldator.m18erptrdg.bean.wms.UniqueCodeInfo;
import com.zaldator.m18erptrdg.bean.wms.WmsData;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.UniqueCodeView;
import com.zaldator.m18mobile.WmsConfigStore;

import java.io.File;

/**
 * The unique codes scanned into one row of a group, each with its quantity and dual quantity; a
 * changed quantity changes the row's totals.
 */
public class UniqueCodeFragment extends M18FragmentBase implements UniqueCodeView {
    private WmsData row;
    /**
     * Fixed by setRow, and read by isEditable, isLoading and isScanning.
     */
    private boolean editable;
    private UniqueCodeInfoAdapter adapter;

    /** The row shown; its codes can be changed only while its group is not uploaded. */
    public void setRow(WmsData row, boolean editable) {
        this.row = row;
        this.editable = editable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18erptrdg_fragment_unique_codes;
    }

    @Override
    public BaseView2 getPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        View root = requireView();
        ((TextView) root.findViewById(R.id.tv_title)).setText(row.getProCode());
        RecyclerView codes = root.findViewById(R.id.rv_codes);
        codes.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created only here, so refreshList and showUniqueCodeInfo need initViews
        // to have run first.
        adapter = new UniqueCodeInfoAdapter(row.getUniqueCodeInfoList(), this, getConfig2(WmsConfigStore.class).getScale());
        adapter.bindToRecyclerView(codes);
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /** A quantity was changed: the row's totals follow its codes, and are kept. */
    @Override
    public void clearSelection() {
        // Totals are summed afresh over every code each time, not adjusted by the change. For
        // example, codes with qty 2 and 3 and dual qty 1 and 0 give the row qty 5 and dual qty 1.
        double qty = 0;
        double dualQty = 0;
        for (UniqueCodeInfo info : row.getUniqueCodeInfoList()) {
            qty += info.getQty();
            dualQty += info.getDualQty();
        }
        row.setQty(qty);
        row.setDualQty(dualQty);
        // The quantity is also written into the row's data map under its field name, when it has
        // one; dual quantity is not written there.
        if (row.getQtyFieldName() != null) row.getData().put(row.getQtyFieldName(), qty);
        // The whole WmsConfigStore is written out after every change.
        getConfig2(WmsConfigStore.class).persist(requireContext());
    }

    @Override
    public boolean isSelectionEmpty() {
        // Always true: this list keeps no selection.
        return true;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /** Whether the dual quantity can be changed: the row's product has a dual unit. */
    @Override
    public boolean isLoading() {
        // Both conditions must hold, so a read-only row, or a product that ignores the dual unit,
        // gives false.
        return editable && !row.isIgnoreDualUnitId();
    }

    @Override
    public boolean isScanning() {
        // Always the opposite of editable.
        return !editable;
    }

    @Override
    public void showUniqueCodeInfo(UniqueCodeInfo info) {
        // Both quantities are formatted by the adapter, so they use the same scale as the list.
        new AlertDialog.Builder(requireContext()).setTitle(R.string.m18erptrdg_wms_code_info)
                .setMessage(getString(R.string.m18erptrdg_wms_code_detail, info.getUniqueCode(),
                        adapter.formatQty(info.getQty()), adapter.formatQty(info.getDualQty())))
                .setPositiveButton(R.string.m18erptrdg_btn_confirm, null).show();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void setFooterOne(AppSettingFooter footer) {
    }

    @Override
    public void setFooterTwo(AppSettingFooter footer) {
    }

    @Override
    public void setFooterThree(AppSettingFooter footer) {
    }

    @Override
    public void setFooterFour(AppSettingFooter footer) {
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void hideKeyboard() {
        hideSoftInput();
    }

    @Override
    public void setScanEnabled(boolean enabled) {
    }

    @Override
    public void dismissDialog() {
        hideLoadingDialog();
    }

    @Override
    public void onFileReceived(File file) {
        FileOpener.open(requireContext(), file);
    }
}
