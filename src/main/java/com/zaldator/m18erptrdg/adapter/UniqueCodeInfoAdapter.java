/*
 * Lists unique codes with their quantities and lets the user edit them through numeric dialogs.
 * Each row's layout and editable fields are read from the UniqueCodeView on every bind: an empty
 * selection shows both a quantity and a dual quantity column, otherwise only the quantity column
 * appears. Whether a column accepts taps depends on the row's QR flag and the view's editable,
 * loading and scanning states. A confirmed dialog writes the value into the item, clears the
 * view's selection and redraws every row, since the header and all rows read that selection.
 */
package com.zaldator.m18erptrdg.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.wms.UniqueCodeInfo;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.NumberInputDialogBuilder;
import com.zaldator.m18mobile.UniqueCodeView;

import java.util.List;

public class UniqueCodeInfoAdapter extends BaseAdapter<UniqueCodeInfo, BaseViewHolder> {

    /**
     * Queried for selection, editing, loading and scanning state on each bind, and told when a
     * row's clear icon is tapped.
     */
    public final UniqueCodeView operator;
    /**
     * Decimal places used both for displaying quantities and for the input dialogs, so shown and
     * entered values have the same precision.
     */
    public final int scale;

    public UniqueCodeInfoAdapter(@Nullable List<UniqueCodeInfo> data,
                                         UniqueCodeView operator, int scale) {
        super(R.layout.m18erptrdg_adapter_uniquecode_modify_list_item, data);
        this.operator = operator;
        this.scale = scale;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Switches on the holder's own view type. Data rows offset the position by the header
        // count: with one header, adapter position 3 binds item 2.
        switch (holder.getItemViewType()) {
            case 0:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
            case 0x111:
                // header row has no item
                convert(holder, null);
                break;
            // These view types have nothing to bind.
            case 0x222:
            case 0x333:
            case 0x555:
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    @Override
    public void convert(BaseViewHolder helper, UniqueCodeInfo item) {

        switch (helper.getItemViewType()) {
            case 0x111:
                // The header's dual quantity column follows the same selection rule as the rows,
                // so it lines up with them.
                helper.getView(R.id.dualQty_modify).setVisibility(operator.isSelectionEmpty() ? View.VISIBLE : View.GONE);
                break;
            default:
                ImageView iv_clear = helper.getView(R.id.iv_clear);
                // The listener is rebuilt on each bind so that it captures the row's current item
                // after the holder is recycled.
                iv_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operator.showUniqueCodeInfo(item);
                    }
                });

                // Two-column mode, in which both quantity and dual quantity are shown.
                if (operator.isSelectionEmpty()) {
                    helper.setText(R.id.uniqueCode, item.getUniqueCode());
                    TextView tv_qty = helper.getView(R.id.qty);
                    TextView tv_dualQty = helper.getView(R.id.dualQty);
                    LinearLayout layoutQty = helper.getView(R.id.qty_modify);
                    LinearLayout layoutDualQty = helper.getView(R.id.dualQty_modify);
                    layoutDualQty.setVisibility(View.VISIBLE);
                    // Non-QR rows: quantity is tappable only when the view is editable, and dual
                    // quantity only when it is loading; otherwise the listener is removed and the
                    // text greyed.
                    if (item.getIsQrCode() == 0) {
                        if (operator.isEditable()) {
                            layoutQty.setOnClickListener(v -> onQtyItemClick(item, v));
                            tv_qty.setTextColor(Color.parseColor("#000000"));
                        } else {
                            layoutQty.setOnClickListener(null);
                            tv_qty.setTextColor(Color.parseColor("#a6a6a6"));
                        }
                        if (operator.isLoading()) {
                            layoutDualQty.setOnClickListener(v -> onDualQtyItemClick(item, v));
                            tv_dualQty.setTextColor(Color.parseColor("#000000"));
                        } else {
                            layoutDualQty.setOnClickListener(null);
                            tv_dualQty.setTextColor(Color.parseColor("#a6a6a6"));
                        }
                    } else {
                        // QR rows are greyed while scanning; otherwise both columns open their
                        // dialogs regardless of the editable and loading states.
                        if (operator.isScanning()) {
                            tv_dualQty.setTextColor(Color.parseColor("#a6a6a6"));
                            tv_qty.setTextColor(Color.parseColor("#a6a6a6"));
                        } else {
                            layoutQty.setOnClickListener(v -> onQrQtyClick(item, v));
                            tv_qty.setTextColor(Color.parseColor("#000000"));
                            layoutDualQty.setOnClickListener(v -> onQrDualQtyClick(item, v));
                            tv_dualQty.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                    tv_qty.setText(formatQty(item.getQty()));
                    tv_dualQty.setText(formatQty(item.getDualQty()));
                } else {
                    // One-column mode hides the dual quantity layout. QR rows follow the same
                    // scanning rule, and non-QR rows follow isEditable.
                    LinearLayout layoutVisible = helper.getView(R.id.dualQty_modify);
                    layoutVisible.setVisibility(View.GONE);


                    helper.setText(R.id.uniqueCode, item.getUniqueCode());
                    TextView tv_qty = helper.getView(R.id.qty);
                    LinearLayout layoutQty = helper.getView(R.id.qty_modify);

                    if (item.getIsQrCode() == 0) {
                        if (operator.isEditable()) {
                            layoutQty.setOnClickListener(v -> onPlainQtyClick(item, v));
                            tv_qty.setTextColor(Color.parseColor("#000000"));
                        } else {
                            tv_qty.setTextColor(Color.parseColor("#a6a6a6"));
                        }
                    } else {
                        if (operator.isScanning()) {
                            tv_qty.setTextColor(Color.parseColor("#a6a6a6"));
                        } else {
                            layoutQty.setOnClickListener(v -> onPlainQtyClick(item, v));
                            tv_qty.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                    tv_qty.setText(formatQty(item.getQty()));
                }
                break;
        }
    }

    /**
     * All five click handlers ignore the view and lead into either the quantity dialog or the dual
     * quantity dialog.
     */
    private void onQtyItemClick(UniqueCodeInfo item, View view) {
        showQtyDialog(item);
    }

    private void onDualQtyItemClick(UniqueCodeInfo item, View view) {
        showDualQtyDialog(item);
    }

    private void onQrQtyClick(UniqueCodeInfo item, View view) {
        showQtyDialog(item);
    }

    private void onQrDualQtyClick(UniqueCodeInfo item, View view) {
        showDualQtyDialog(item);
    }

    private void onPlainQtyClick(UniqueCodeInfo item, View view) {
        showQtyDialog(item);
    }

    /**
     * Uses the same scale as the dialogs.
     */
    public final String formatQty(double qty) {
        return FieldFormatter.formatDouble(qty, scale, false);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showDualQtyDialog(UniqueCodeInfo item) {
        // A null item shows nothing. On confirm, the dual quantity is stored, the selection
        // cleared and the whole list redrawn, because every row and the header read the selection
        // state when they bind.
        if (item != null) {
            new NumberInputDialogBuilder(mContext)
                    .title(R.string.m18erptrdg_wms_label_dualqty)
                    .value(item.getDualQty())
                    .scale(scale)
                    .inputType(1)
                    .positiveText(R.string.m18base_btn_confirm)
                    .onPositive((dialog, value) -> {
                        item.setDualQty(value);
                        operator.clearSelection();
                        notifyDataSetChanged();
                    }).negativeText(R.string.m18base_btn_cancel).build().show();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showQtyDialog(UniqueCodeInfo item) {
        // Mirrors showDualQtyDialog, but reads and writes the quantity instead.
        if (item != null) {
            new NumberInputDialogBuilder(mContext)
                    .title(R.string.m18erptrdg_wms_label_qty)
                    .value(item.getQty())
                    .scale(scale)
                    .inputType(1)
                    .positiveText(R.string.m18base_btn_confirm)
                    .onPositive((dialog, value) -> {
                        item.setQty(value);
                        operator.clearSelection();
                        notifyDataSetChanged();
                    }).negativeText(R.string.m18base_btn_cancel).build().show();
        }
    }
}
