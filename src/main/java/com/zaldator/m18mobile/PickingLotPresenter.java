/*
 * Drives a screen that lists one picking product's lot numbers. On create it requests the
 * product's lots and turns each into a display label. It stores label-to-id pairs in the shared
 * PickingState and passes the labels to the view. Quantity edits are checked by canSetLotQty or
 * canIncrementQty against the PickingState maximum. setLotQty then changes a lot and keeps the
 * product's final and adjusted totals in step before asking the view to redraw.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PickingLotPresenter implements PickingLotContract {

    /**
     * The view gives access to the shared PickingState through getConfig2. That state supplies
     * ids, display modes and the quantity ceiling, and it receives the lot id map.
     */
    public final PickingLotView view;
    public final PickingProduct product;
    public final ModuleSetting moduleSetting;

    public PickingLotPresenter(PickingLotView view, ModuleSetting moduleSetting, PickingProduct product) {
        this.view = view;
        this.moduleSetting = moduleSetting;
        this.product = product;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedState) {
        // Requests lots for this product with the picking id and lookup key id from PickingState.
        // Results are observed on the Android main thread because handleLotResponse updates the
        // view. A failed request leaves the view untouched.
        SettingsApi.getPickingLots(view.getConfig2(PickingState.class).getPickingId(), product.getId(), view.getConfig2(PickingState.class).getLookupKeyId())
                .compose(SchedulerProvider3.applySchedulers())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            handleLotResponse(response);
                        },
                        new ErrorConsumer() {
                            @Override
                            public void onError(Throwable e) {
                            }
                        });
    }

    private void handleLotResponse(JSONObject response) throws Exception {
        List<String> lotNames = new ArrayList<>();
        HashMap<Long, Integer> lotNosStyleList = view.getConfig2(PickingState.class).getLotDisplayModes();
        // Maps each label to its lotNoId. Labels need to be distinct: a repeated label keeps only
        // the last id, while the name list holds it twice.
        HashMap<String, Integer> lotNoIdList = new HashMap<>();
        JSONArray data = response.getJSONArray("data");
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                // When a display mode is stored for this product, mode 1 shows the bare lot number
                // and any other mode adds the lot in brackets. For example, lotno "A1" with
                // lotnoLot "L5" gives "A1(L5)". With no stored mode, the bracketed form is used
                // only when the item has a lotnoLot field.
                if(lotNosStyleList.containsKey(product.getId())) {
                    if (Integer.parseInt(String.valueOf(lotNosStyleList.get(product.getId()))) == 1) {
                        lotNames.add(item.getString("lotno"));
                        lotNoIdList.put(item.getString("lotno"), item.getInteger("lotNoId"));
                    } else {
                        lotNames.add(item.getString("lotno") + "(" + item.getString("lotnoLot") + ")");
                        lotNoIdList.put(item.getString("lotno") + "(" + item.getString("lotnoLot") + ")", item.getInteger("lotNoId"));
                    }
                } else {
                    if(item.containsKey("lotnoLot")) {
                        lotNames.add(item.getString("lotno") + "(" + item.getString("lotnoLot") + ")");
                        lotNoIdList.put(item.getString("lotno") + "(" + item.getString("lotnoLot") + ")", item.getInteger("lotNoId"));
                    }else {
                        lotNames.add(item.getString("lotno"));
                        lotNoIdList.put(item.getString("lotno"), item.getInteger("lotNoId"));
                    }
                }
            }
        }
        // The id map is stored before the names are handed over, so it is already in place when
        // the view gets the list. A missing or empty data array stores an empty map and shows an
        // empty list.
        view.getConfig2(PickingState.class).setLotNoIds(lotNoIdList);
        view.setLotNos(lotNames);
    }

    @Override
    public String getProductDesc() {
        return (product != null && product.getDesc() != null) ? product.getDesc() : "";
    }

    @Override
    public String formatQty(double qty) {
        return QtyFormatter.format(moduleSetting, qty, false);
    }

    @Override
    public boolean canSetLotQty(int index, double qty) {
        // Judges the edit by its effect on the product total. For example, moving a lot from 3 to
        // 5 with a final total of 10 gives 12, which is allowed only if the ceiling is at least
        // 12.
        double originLotQty = product.getLotNos().get(index).getQty();
        double different = qty - originLotQty;
        double finalQty = product.getFinalQty();

        return finalQty + different <= view.getConfig2(PickingState.class).getMaxQty();
    }

    @Override
    public PickingProduct.BaseUnit getBaseUnit() {
        return product.getBaseUnit();
    }

    @Override
    public double getAdjQty() {
        return product != null ? product.getAdjQty() : 0;
    }

    @Override
    public double getFinalQty() {
        return product != null ? product.getFinalQty() : 0;
    }

    @Override
    public double getScanned() {
        return product != null ? product.getScanned() : 0;
    }

    @Override
    public String getFirstPhoto() {
        return (product != null && product.getPhotos() != null && !product.getPhotos().isEmpty()) ?
                product.getPhotos().get(0) : "";
    }

    @Override
    public List<PickingProduct.LotNo> getLotNos() {
        return product.getLotNos();
    }

    @Override
    public String getProductCode() {
        return (product != null && product.getCode() != null) ? product.getCode() : "";
    }

    @Override
    public int getQtyDecimals() {
        return QtyFormatter.getDecimals(moduleSetting);
    }

    @Override
    public Long getProductId() {
        // Gives 0 when no product is set.
        return product != null ? product.getId() : 0;
    }

    @Override
    public void setLotQty(int index, double qty) {
        if (product == null)
            return;
        PickingProduct.LotNo lotNo = product.getLotNos().get(index);

        // Applies the change as a difference against the old lot quantity. For example, a lot
        // going from 3 to 5 with final 10 and scanned 8 gives final 12 and adjusted 4. No ceiling
        // is tested here, since canSetLotQty does that test.
        double originLotQty = lotNo.getQty();
        double different = qty - originLotQty;

        lotNo.setQty(qty);
        product.setFinalQty(product.getFinalQty() + different);
        product.setAdjQty(product.getFinalQty() - product.getScanned());

        view.notifyDataChanged();
    }

    @Override
    public void onLotClicked(int index) {
        PickingProduct.LotNo lotNo = product.getLotNos().get(index);
        view.openLotDialog(lotNo.getCode(), lotNo.getQty(), index);
    }

    @Override
    public boolean canIncrementQty() {
        double finalQty = product.getFinalQty();
        // Allows a one-unit step only while the final total plus one stays within the PickingState
        // maximum.
        return finalQty + 1 <= view.getConfig2(PickingState.class).getMaxQty();
    }
}
