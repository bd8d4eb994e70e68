/*
 * Holds the picking screen's shared state: the picking id, chosen lookup, selected ids, loaded
 * picking rows, lock and confirm flags, bar codes, a quantity ceiling and two lot maps.
 * PickingLotPresenter reads it through the view. It uses the picking id and lookup key id to
 * request lots, the display modes to label them, and maxQty to bound quantity edits. It writes the
 * label-to-id map back.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingData;
import com.zaldator.m18erptrdg.bean.stocktake.ProBarCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickingState extends EmptyViewModel {
    public long pickingId;
    public List<Long> selectedIds;
    public LookupResult lookup;
    /**
     * Maps lot label to lot id. PickingLotPresenter replaces the whole map after each lot fetch.
     */
    public HashMap<String, Integer> lotNoIds = new HashMap<>();
    public List<PickingData> pickingDataList;
    public boolean locked;
    public boolean confirmed;
    public List<ProBarCode> barCodes = new ArrayList<>();
    public double maxQty;
    /**
     * Maps product id to lot label mode, where 1 means the bare lot number is shown.
     */
    public HashMap<Long, Integer> lotDisplayModes = new HashMap<>();

    public String getLookupDesc() {
        return (lookup != null && lookup.getStDesc() != null) ? lookup.getStDesc() : "";
    }

    public List<PickingData> getPickingDataList() {
        return pickingDataList;
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public String getLookupCode() {
        return (lookup != null && lookup.getStCode() != null) ? lookup.getStCode() : "";
    }

    /**
     * Returns 0 when there is no lookup or its key id is not positive.
     */
    public long getLookupKeyId() {
        return (lookup != null && lookup.getKeyId() > 0) ? lookup.getKeyId() : 0;
    }

    /**
     * Returns the stored map itself, so changes made by a caller show up in this state.
     */
    public HashMap<String, Integer> getLotNoIds() {
        return lotNoIds;
    }

    public HashMap<Long, Integer> getLotDisplayModes() {
        return lotDisplayModes;
    }

    public double getMaxQty() {
        return maxQty;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setPickingId(long pickingId) {
        this.pickingId = pickingId;
    }

    public void setSelectedIds(List<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setLookup(LookupResult lookup) {
        this.lookup = lookup;
    }

    public void setLotNoIds(HashMap<String, Integer> lotNoIds) {
        this.lotNoIds = lotNoIds;
    }

    public void setPickingDataList(List<PickingData> pickingDataList) {
        this.pickingDataList = pickingDataList;
    }

    /**
     * Replaces the first entry with the same id and stops. With no match the list is left
     * unchanged. pickingDataList must be set before this is called.
     */
    public void updatePickingData(PickingData pickingData) {
        for (int i = 0; i < pickingDataList.size(); i++) {
            if (pickingDataList.get(i).getId() == pickingData.getId()) {
                pickingDataList.set(i, pickingData);
                break;
            }
        }
    }

    public void setMaxQty(double maxQty) {
        this.maxQty = maxQty;
    }

    public long getPickingId() {
        return pickingId;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
