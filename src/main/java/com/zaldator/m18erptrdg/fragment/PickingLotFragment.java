/*
 * Edits the per-lot quantities of one product through a PickingLotPresenter, which setProduct must
 * create before the fragment is shown. A tap on a row goes to the presenter, which calls
 * openLotDialog back. The row's action raises that lot by one. Both paths ask the presenter's
 * limit check first and show the same tip when it refuses. After each change notifyDataChanged
 * redraws the totals line and the list. The ceiling shown is the maximum that the picking screen
 * stored in PickingState.
 */
package com.zaldator.m18erptrdg.fragment;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingProduct;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.PickingLotPresenter;
import com.zaldator.m18mobile.PickingLotView;

import java.util.List;

/**
 * The lots of one picked product: each lot's picked quantity, set by a tap or raised by one, never
 * past the quantity to be picked; and the product's lots that the server has.
 */
public class PickingLotFragment extends M18FragmentBase implements PickingLotView {
    /**
     * Set only by setProduct. The adapter, initViews and every dialog read it.
     */
    private PickingLotPresenter presenter;
    private TextView tvQty;
    private TextView tvLotNos;
    private final BaseAdapter<PickingProduct.LotNo, BaseViewHolder> adapter =
            new BaseAdapter<PickingProduct.LotNo, BaseViewHolder>(R.layout.m18erptrdg_item_picking) {
                @Override
                protected void convert(BaseViewHolder holder, PickingProduct.LotNo item) {
                    // addOnClickListener sends taps on the action label to the child click
                    // listener, so they are kept apart from a tap on the row itself.
                    holder.setText(R.id.tv_title, FieldFormatter.formatCodeDesc(item.getCode(), item.getLot()))
                            .setText(R.id.tv_detail, presenter.formatQty(item.getQty()))
                            .setText(R.id.tv_action, R.string.m18erptrdg_picking_add_one)
                            .addOnClickListener(R.id.tv_action);
                }
            };

    /**
     * Must be called before the fragment starts; otherwise presenter stays null.
     */
    public void setProduct(ModuleSetting moduleSetting, PickingProduct product) {
        presenter = new PickingLotPresenter(this, moduleSetting, product);
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18erptrdg_fragment_picking_lot;
    }

    @Override
    public BaseView2 getPresenter() {
        return presenter;
    }

    @Override
    public void initViews() {
        View root = requireView();
        ((TextView) root.findViewById(R.id.tv_title)).setText(presenter.getProductCode() + " " + presenter.getProductDesc());
        tvQty = root.findViewById(R.id.tv_qty);
        tvLotNos = root.findViewById(R.id.tv_lot_nos);
        RecyclerView list = root.findViewById(R.id.rv_lots);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(list);
        // The presenter's lot list is passed here without copying, so a changed quantity shows
        // after notifyDataSetChanged.
        adapter.setNewData(presenter.getLotNos());
        adapter.setOnItemClickListener((a, view, position) -> presenter.onLotClicked(position));
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // Adds exactly one to the lot's current quantity, for example 2 becomes 3, and only
            // when canIncrementQty allows it. Otherwise the tip is shown and nothing changes.
            if (presenter.canIncrementQty()) {
                presenter.setLotQty(position, presenter.getLotNos().get(position).getQty() + 1);
            } else {
                showToast(R.string.m18erptrdg_dialog_picking_list_tip2);
            }
        });
        // Fills the totals line once, before any change arrives.
        notifyDataChanged();
    }

    @Override
    public void setLotNos(List<String> lotNos) {
        // Shows the lot numbers separated by commas, for example A1, B2. An empty list gives empty
        // text.
        tvLotNos.setText(TextUtils.join(", ", lotNos));
    }

    @Override
    public void notifyDataChanged() {
        // Picked, ceiling and scanned, in the same format string as a product row. The ceiling
        // comes from PickingState, where the picking screen stored the product's to-be-picked
        // quantity.
        tvQty.setText(getString(R.string.m18erptrdg_picking_product_qty, presenter.formatQty(presenter.getFinalQty()),
                presenter.formatQty(getConfig2(com.zaldator.m18mobile.PickingState.class).getMaxQty()),
                presenter.formatQty(presenter.getScanned())));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openLotDialog(String code, double qty, int index) {
        // index is the lot's position in the presenter's list; code titles the dialog and qty
        // fills the input.
        new DialogBuilder().setTitle(code)
                .setInput("", presenter.formatQty(qty), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                        true, false, (dialog, input) -> {
                            double newQty;
                            try {
                                // Text that is not a number is ignored and the lot keeps its
                                // quantity.
                                newQty = Double.parseDouble(input.toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // The new value is checked as a whole, so lowering a lot goes through
                            // the same check as raising it. A refused value shows the tip and
                            // nothing changes.
                            if (presenter.canSetLotQty(index, newQty)) {
                                presenter.setLotQty(index, newQty);
                            } else {
                                showToast(R.string.m18erptrdg_dialog_picking_list_tip2);
                            }
                        })
                .setPositiveButton(R.string.m18erptrdg_btn_confirm)
                .setNegativeButton(R.string.m18erptrdg_btn_cancel, null)
                .create(requireContext()).show();
    }
}
