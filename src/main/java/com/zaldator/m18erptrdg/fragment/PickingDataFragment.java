/*
 * Shows one picking document and passes every user action to a PickingListPresenter. The presenter
 * owns the data and calls back through the PickingDataView methods to redraw. The presenter is
 * built lazily from the PICKING_ID and BE_ID arguments. setLoading(true) then fills the header and
 * the list. After a scan the list is replaced; after a quantity change it is only redrawn. The
 * shared PickingState carries the picking id, the confirmed flag and a lot product's ceiling over
 * to the lot screen.
 */
package com.zaldator.m18erptrdg.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.custom.view.SearchView;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.BusinessEntity;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingProduct;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.PickingDataView;
import com.zaldator.m18mobile.PickingHelper;
import com.zaldator.m18mobile.PickingListPresenter;
import com.zaldator.m18mobile.PickingState;
import com.zaldator.m18mobile.QtyFormatter;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

/**
 * One picking document: its parcels' totals, the products to pick with what is picked and
 * scanned, a barcode box that counts a scanned product, and save, confirm and clear. A tap on a
 * product changes its picked quantity (a lot-tracked product opens its lots); a long tap removes it.
 */
public class PickingDataFragment extends M18FragmentBase implements PickingDataView {
    /**
     * Argument keys that getPresenter reads. PickingListFragment puts both in as longs, and a key
     * that is missing reads as 0.
     */
    public static final String PICKING_ID = "pickingId";
    public static final String BE_ID = "beId";

    /**
     * Set only in getPresenter. qty and all the listeners use it, so they rely on getPresenter
     * having run first.
     */
    private PickingListPresenter presenter;
    private TextView tvTitle;
    private TextView tvLsp;
    private TextView tvParcels;
    private final BaseAdapter<PickingProduct, BaseViewHolder> adapter =
            new BaseAdapter<PickingProduct, BaseViewHolder>(R.layout.m18erptrdg_item_picking) {
                @Override
                protected void convert(BaseViewHolder holder, PickingProduct item) {
                    // The detail line shows the final, to-be-picked and scanned quantities, in the
                    // format string's order. A second line of lot numbers appears only when
                    // joinLotNos returns a non-empty string. The lots label appears only for
                    // lot-tracked products.
                    holder.setText(R.id.tv_title, item.getCode() + " " + item.getDesc())
                            .setText(R.id.tv_detail, getString(R.string.m18erptrdg_picking_product_qty,
                                    qty(item.getFinalQty()), qty(item.getToBePicked()), qty(item.getScanned()))
                                    + (PickingHelper.joinLotNos(item).isEmpty() ? "" : "\n" + PickingHelper.joinLotNos(item)))
                            .setText(R.id.tv_action, item.isUseLotno() ? getString(R.string.m18erptrdg_picking_lots) : "");
                }
            };

    @Override
    public int getLayoutId() {
        return R.layout.m18erptrdg_fragment_picking_data;
    }

    @Override
    public BaseView2 getPresenter() {
        // Built once. The entity carries only its id, and later calls return the same presenter,
        // so its loaded data survives redraws.
        if (presenter == null) {
            BusinessEntity entity = new BusinessEntity();
            entity.setId(requireArguments().getLong(BE_ID));
            presenter = new PickingListPresenter(this, entity, requireArguments().getLong(PICKING_ID));
        }
        return presenter;
    }

    /**
     * Every quantity on this screen goes through this method, so all of them follow the
     * presenter's module setting.
     */
    private String qty(double qty) {
        return QtyFormatter.format(presenter.getModuleSetting(), qty, false);
    }

    @Override
    public void initViews() {
        View root = requireView();
        tvTitle = root.findViewById(R.id.tv_title);
        tvLsp = root.findViewById(R.id.tv_lsp);
        tvParcels = root.findViewById(R.id.tv_parcels);
        SearchView svBarcode = root.findViewById(R.id.sv_barcode);
        svBarcode.setOnSearchListener(code -> {
            // The box is emptied after each search so that the next scan starts blank. The
            // presenter answers through refreshAfterScan.
            presenter.setBarcode(code);
            svBarcode.setSearchValue("");
        });
        RecyclerView list = root.findViewById(R.id.rv_products);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(list);
        // getItem reads the adapter's own list, which setNewData fills with a copy of the
        // presenter's products.
        adapter.setOnItemClickListener((a, view, position) -> onProductClicked(adapter.getItem(position)));
        // Returning true consumes the long press so that it does not also fire a click. The row
        // leaves the list only when the presenter calls removeProduct back.
        adapter.setOnItemLongClickListener((a, view, position) -> {
            presenter.removeProduct(adapter.getItem(position));
            return true;
        });
        root.findViewById(R.id.btn_save).setOnClickListener(v -> presenter.submit());
        root.findViewById(R.id.btn_confirm).setOnClickListener(v -> presenter.confirm());
        root.findViewById(R.id.btn_clear).setOnClickListener(v -> presenter.reload());
        // Publishes the picking id to the shared state before any lot screen can open.
        getConfig2(PickingState.class).setPickingId(presenter.listId);
        presenter.hideLoading();
    }

    private void onProductClicked(PickingProduct product) {
        // A lot-tracked product is edited per lot. Its to-be-picked quantity is stored as the lot
        // screen's ceiling, and the lot fragment gets its own presenter over the same product
        // object before it starts.
        if (product.isUseLotno()) {
            getConfig2(PickingState.class).setMaxQty(product.getToBePicked());
            PickingLotFragment lots = new PickingLotFragment();
            lots.setProduct(presenter.getModuleSetting(), product);
            startSiblingFragment(lots);
            return;
        }
        // For a product without lots, a decimal input is shown, filled in with the formatted final
        // quantity.
        new DialogBuilder().setTitle(product.getCode())
                .setInput("", qty(product.getFinalQty()), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                        true, false, (dialog, input) -> {
                            double value;
                            try {
                                // Text that is not a number, an empty box included, is ignored and
                                // the quantity stays as it was. For example, 1.5 sets 1.5.
                                value = Double.parseDouble(input.toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Redrawn right away. The adapter's copy holds the same product
                            // objects as the presenter, so a changed value shows without building
                            // a new list.
                            presenter.updateQuantity(product, value);
                            adapter.notifyDataSetChanged();
                        })
                .setPositiveButton(R.string.m18erptrdg_btn_confirm)
                .setNegativeButton(R.string.m18erptrdg_btn_cancel, null)
                .create(requireContext()).show();
    }

    @Override
    public void onFragmentShown() {
        // Redraws whenever the screen is shown again, for example on return from the lot screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean loaded, String message) {
        // When loaded is false, the load failed: only the message is shown and the old list stays.
        if (!loaded) {
            showToast(message);
            return;
        }
        PickingState state = getConfig2(PickingState.class);
        // Confirmed only when the status is exactly the lowercase string confirmed. Any other
        // value, null included, clears the flag.
        state.setConfirmed("confirmed".equals(presenter.getPickingData().getStatus()));
        tvTitle.setText(presenter.getCustomerName());
        tvLsp.setText(presenter.getOrderNo());
        tvParcels.setText(getString(R.string.m18erptrdg_picking_parcels, presenter.getWarehouseCode(),
                presenter.getLocationCode(), presenter.getStatus()));
        // The adapter gets a copy, so removeProduct takes a row out of the copy and not out of the
        // presenter's list.
        adapter.setNewData(new ArrayList<>(presenter.getProducts2()));
    }

    @Override
    public void showError(int message) {
        showToast(message);
    }

    @Override
    public void showWarning(int message) {
        showToast(message);
    }

    @Override
    public void refreshAfterScan(String code, boolean found) {
        // code and found are not used. The list is rebuilt from the presenter either way.
        adapter.setNewData(new ArrayList<>(presenter.getProducts2()));
    }

    @Override
    public void updateProductQuantity(PickingProduct product, double qty) {
        // Only redraws; product and qty are not used here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeProduct(PickingProduct product) {
        // Drops the first element equal to product from the adapter's copy. If nothing matches,
        // the list is unchanged.
        adapter.getData().remove(product);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindLoading(Disposable disposable) {
        showLoadingDialog(disposable);
    }

    @Override
    public void dismissLoading() {
        hideLoadingDialog();
    }

    @Override
    public void reloadData() {
        // Answers a reload request with the same presenter call that ends initViews.
        presenter.hideLoading();
    }
}
