/*
 * Drives a picking-list screen. It loads the module settings and the picking data in parallel,
 * keeps the parsed PickingData plus a key/value snapshot of it, and applies barcode scans to
 * product quantities and lot numbers. It checks quantities before sending a "clear", "done" or
 * "pending" action to the server, and it works out parcel quantity, volume and weight totals for
 * display. The fields pickingData, moduleSetting and snapshot are filled by hideLoading, and most
 * other methods read pickingData without a null check, so that load must finish first.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.BusinessEntity;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingData;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingParcel;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingProduct;
import com.zaldator.m18erptrdg.bean.stocktake.ProBarCode;
import com.zaldator.m18erptrdg.fragment.PickingDataFragment;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PickingListPresenter implements PickingListView2 {

    /**
     * Sent with the entity id when fetching the picking data in hideLoading.
     */
    public final long listId;
    public final BusinessEntity entity;
    /**
     * Receives every UI callback (errors, warnings, dialogs, loading state), and supplies the
     * context and the PickingState config.
     */
    public PickingDataView view;
    public ModuleSetting moduleSetting;
    public PickingData pickingData;
    /**
     * Parameter map of pickingData taken right after loading, so that isEditable can tell whether
     * anything has changed since then.
     */
    public Map<String, String> snapshot;

    public PickingListPresenter(PickingDataFragment pickingDataFragment, @NonNull BusinessEntity entity, long listId) {
        this.view = pickingDataFragment;
        this.entity = entity;
        this.listId = listId;
    }

    private static void onCancel(DialogInterface dialogAction) {

    }

    @Override
    public void hideLoading() {
        // Both requests run on io threads and zip waits for both. Each map step stores its result
        // in a field as a side effect and emits true, so the combined value carries no data. Once
        // both have succeeded, onLoaded calls setLoading(true, ""). If either fails, including an
        // access message raised by parseModuleSetting, the whole load fails and only the error
        // message reaches setLoading(false, ...).
        List<Long> entities = new ArrayList<>();
        entities.add(entity.getId());
        Observable.zip(SettingsApi.getModuleSettings(entities, getModuleCode())
                        .map(jsonObject -> storeModuleSetting(parseModuleSetting(jsonObject)))
                        .subscribeOn(Schedulers.io()),
                SettingsApi.getPickingData(entity.getId(), listId)
                        .map((jsonObject) -> parsePickingData(jsonObject))
                        .subscribeOn(Schedulers.io()),
                (moduleSetting1, jsonObject) -> combineResults(moduleSetting1, jsonObject))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> onLoaded(aBoolean), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.setLoading(false, throwable.getMessage());
                    }
                });
    }

    /**
     * Serializes and re-parses the response, then keeps only the first setting of the "data"
     * array. An empty array yields null, and storeModuleSetting stores that as is. A non-empty
     * accessMessage turns into an RxApiException with code 400, which fails the zip in
     * hideLoading.
     */
    private static ModuleSetting parseModuleSetting(JSONObject jsonObject) throws Exception {
        ModuleSetting moduleSetting = null;
        JSONObject data = JSON.parseObject(jsonObject.toJSONString());
        List<ModuleSetting> settings = JSON.parseArray(data.getJSONArray("data").toString(), ModuleSetting.class);
        if (!CollectionUtils.isEmpty(settings)) {
            moduleSetting = settings.get(0);
            if (!TextUtils.isEmpty(moduleSetting.getAccessMessage())) {
                throw new RxApiException(400, moduleSetting.getAccessMessage());
            }
        }
        return moduleSetting;
    }

    private Boolean storeModuleSetting(ModuleSetting moduleSetting1) throws Exception {
        moduleSetting = moduleSetting1;
        return true;
    }

    /**
     * The "products" object under "data" holds the whole PickingData, parcels included. The
     * snapshot is taken here, so later edits are measured against the data as loaded.
     */
    private Boolean parsePickingData(JSONObject jsonObject) throws Exception {
        JSONObject data = jsonObject.getJSONObject("data");
        pickingData = JSON.parseObject(data.getJSONObject("products").toString(), PickingData.class);
        Map<String, String> originData = PickingHelper.toParamMap(pickingData);
        snapshot = originData;
        return true;
    }

    /**
     * Both inputs are always true, so the zip result only marks that both loads are done.
     */
    private static Boolean combineResults(Boolean aBoolean, Boolean aBoolean2) throws Exception {
        return true;
    }

    private void onLoaded(Boolean aBoolean) throws Exception {
        view.setLoading(true, "");
    }

    @Override
    public void reload() {
        runAction("clear");
    }

    @Override
    public void submit() {
        runAction("done");
    }

    @Override
    public void confirm() {
        runAction("pending");
    }

    @Override
    public void setBarcode(String code) {
        // An empty code sends no request; a null code would throw here.
        if (code.isEmpty()) {
            return;
        }
        SettingsApi.getBarCodes(code, getPickingState().getPickingId(), 0, getModuleCode(), 1)
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // A missing or empty result array is reported the same way as a code that
                        // matched nothing.
                        if (array == null || array.isEmpty()) {
                            view.showError(R.string.m18erptrdg_error_barcode_not_exists);
                            return;
                        }

                        List<ProBarCode> barCodes = JSON.parseArray(array.toString(), ProBarCode.class);
                        ProBarCode find = null;
                        boolean existed = false;
                        // Candidates must belong to this entity and to a product already in the
                        // picking list. existed records that at least one candidate passed that
                        // filter, which later picks the error message. A value such as "A1;B2" is
                        // split, so scanning "B2" matches it. The break inside the split loop only
                        // leaves that loop, so the outer scan goes on, and a later match can
                        // replace find.
                        for (ProBarCode bar : barCodes) {
                            if (bar == null || bar.getBeId() != entity.getId() || !PickingHelper.containsProduct(pickingData, bar)) {
                                continue;
                            }
                            existed = true;
                            if (bar.getBarCode() != null && bar.getBarCode().contains(";")) {
                                // get barcode by splits, loop to find a match
                                String[] barcodes = bar.getBarCode().split(";");
                                for (String c : barcodes) {
                                    if (c.equals(code)) {
                                        find = bar;
                                        break;
                                    }
                                }
                            } else {
                                if (bar.getBarCode() != null && bar.getBarCode().equals(code)) {
                                    find = bar;
                                    break;
                                }
                            }
                        }
                        if (find == null) {
                            // existed true means the product is in the list but no code matched,
                            // so "barcode not exists" is shown; otherwise the barcode's products
                            // are not in this picking list.
                            if (existed) {
                                view.showError(R.string.m18erptrdg_error_barcode_not_exists);
                            } else {
                                view.showError(R.string.m18erptrdg_error_no_product_in_pl);
                            }
                            return;
                        }
                        // The matched barcode is converted to the basic unit, and its id is then
                        // matched against product ids.
                        ProBarCode barItem = PickingHelper.toBasicUnit(find);
                        List<PickingProduct> products = pickingData.getProducts();
                        if (products != null && !products.isEmpty()) {
                            Iterator<PickingProduct> iterator = products.iterator();
                            while (iterator.hasNext()) {
                                PickingProduct product = iterator.next();
                                if (product.getId() == barItem.getId()) {
                                    // The final-quantity check comes before the scan check, and
                                    // either one leaves the product unchanged. Example: toBePicked
                                    // 5, finalQty 4, finalizedQty 2 gives 6 > 5, so tip2 is shown.
                                    // With finalizedQty 1 and scanned 4 plus barCodeQty 1, both
                                    // sums are 5, so the scan is applied: finalQty 5, scanned 5,
                                    // adjQty 0.
                                    if (product.getFinalQty() + barItem.getFinalizedQty() > product.getToBePicked()) {
                                        view.showWarning(R.string.m18erptrdg_dialog_picking_list_tip2);
                                    } else if (product.getScanned() + barItem.getBarCodeQty() > product.getToBePicked()) {
                                        view.showWarning(R.string.m18erptrdg_dialog_picking_list_tip3);
                                    } else {
                                        product.setFinalQty(product.getFinalQty() + barItem.getFinalizedQty());
                                        product.setScanned(product.getScanned() + barItem.getBarCodeQty());
                                        // adjQty always holds the part of the final quantity not
                                        // covered by scans; updateQuantity keeps the same rule.
                                        product.setAdjQty(product.getFinalQty() - product.getScanned());
                                        if (product.isUseLotno()) {
                                            if (product.getLotNos() == null) {
                                                product.setLotNos(new ArrayList<>());
                                            }
                                            boolean exist = false;
                                            // A lot entry matches only when its id, code and lot
                                            // all agree, and every matching entry receives the
                                            // quantities because the loop has no break. With no
                                            // match, a new entry starts with this scan's
                                            // quantities.
                                            for (PickingProduct.LotNo lotNo : product.getLotNos()) {
                                                if (lotNo.getId() == barItem.getLotNoId() && lotNo.getCode().equals(barItem.getLotNo()) &&
                                                        lotNo.getLot().equals(barItem.getLotnoLot())) {
                                                    lotNo.setQty(lotNo.getQty() + barItem.getFinalizedQty());
                                                    lotNo.setScanned(lotNo.getScanned() + barItem.getBarCodeQty());
                                                    exist = true;
                                                }
                                            }
                                            if (!exist) {
                                                PickingProduct.LotNo lot = new PickingProduct.LotNo();
                                                lot.setId(barItem.getLotNoId());
                                                lot.setCode(barItem.getLotNo());
                                                lot.setLot(barItem.getLotnoLot());
                                                lot.setQty(barItem.getFinalizedQty());
                                                lot.setScanned(barItem.getBarCodeQty());
                                                product.getLotNos().add(lot);
                                            }
                                        }
                                        // The product is removed through the iterator and
                                        // re-inserted at index 0. The break that follows stops the
                                        // iterator from being used after the list has changed.
                                        iterator.remove();
                                        products.add(0, product); // move the scanned product to the top
                                    }
                                    break;
                                }
                            }
                        }
                        // Runs whenever a barcode matched, including when a warning blocked the
                        // change or no product had the matching id.
                        view.refreshAfterScan(code, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures appear only as a toast of the exception message.
                        view.showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void onCancelSubmit(DialogInterface dialogAction) {

    }

    @Override
    public void removeProduct(PickingProduct pickingProduct) {
        if (pickingProduct == null) {
            return;
        }
        // Once the picking state is confirmed, a lot-tracked product is removed from the view.
        // Every other case hands the view the product's current finalQty.
        if (getPickingState().isConfirmed()) {
            if (!pickingProduct.isUseLotno()) {
                view.updateProductQuantity(pickingProduct, pickingProduct.getFinalQty());
            } else {
                view.removeProduct(pickingProduct);
            }
        } else {
            view.updateProductQuantity(pickingProduct, pickingProduct.getFinalQty());
        }
    }

    @Override
    public void updateQuantity(PickingProduct pickingProduct, double quantity) {
        if (pickingProduct == null) {
            return;
        }
        // No range check is made here; executeAction rejects quantities above toBePicked at submit
        // time.
        pickingProduct.setFinalQty(quantity);
        pickingProduct.setAdjQty(pickingProduct.getFinalQty() - pickingProduct.getScanned());
    }

    private static void onCancelSave(DialogInterface dialogAction) {

    }

    public final String getModuleCode() {
        return EntityModule.getCode(ModuleNode.PICKING_LIST);
    }

    /**
     * "clear" skips every check and submits at once. For other actions every product is checked.
     * An over-picked or over-scanned product shows a warning, clears both flags and stops the
     * loop, so nothing is submitted. Otherwise dataEntryCompleted becomes true for any product in
     * range, which means an empty product list submits nothing. notFullyPicked flags any finalQty
     * below toBePicked, and barCodeScanCompleted drops when any finalQty differs from scanned.
     */
    public final void executeAction(String action) {
        if (!action.equals("clear")) {
            boolean dataEntryCompleted = false;
            boolean barCodeScanCompleted = true;
            boolean notFullyPicked = false;
            List<PickingProduct> products = pickingData.getProducts();
            for (int i = 0; i < products.size(); i++) {
                PickingProduct product = products.get(i);
                double toBePicked = product.getToBePicked();
                double scanned = product.getScanned();
                double finalQty = product.getFinalQty();
                if (finalQty <= toBePicked && scanned <= toBePicked) {  // neither quantity exceeds the quantity to be picked
                    // the completion state is gathered over every product
                    if (finalQty != scanned) {
                        barCodeScanCompleted = false;
                    }
                    if (finalQty != toBePicked) {
                        dataEntryCompleted = true;
                        notFullyPicked = true;
                    } else {
                        dataEntryCompleted = true;
                    }
                } else {
                    if (finalQty > toBePicked) { // over picking
                        view.showWarning(R.string.m18erptrdg_dialog_picking_list_tip2);
                    } else {    // over scan
                        view.showWarning(R.string.m18erptrdg_dialog_picking_list_tip3);
                    }
                    dataEntryCompleted = false;
                    barCodeScanCompleted = false;
                    break;
                }
            }
            // Example: toBePicked 3, finalQty 2, scanned 2 shows the "not fully picked" dialog,
            // and on confirm submits directly because the scans match. With finalQty 3 and scanned
            // 2 only the scan dialog (tip1) appears.
            if (dataEntryCompleted) {
                // check whether everything has been picked
                if (notFullyPicked) {
                    // barCodeScanCompleted is reassigned in the loop, so the lambda needs this
                    // effectively final copy.
                    final boolean scanCompleted = barCodeScanCompleted;
                    new DialogBuilder()
                            .setMessage(R.string.m18erptrdg_dialog_picking_list_tip)
                            .setPositiveButton(R.string.m18erptrdg_btn_confirm, dialogAction -> confirmSubmit(!scanCompleted, action, dialogAction))
                            .setNegativeButton(R.string.m18erptrdg_btn_cancel, dialogAction -> onCancelSave(dialogAction))
                            .create(view.getContext()).show();
                } else {
                    // check bar code scan completed
                    if (!barCodeScanCompleted) {
                        new DialogBuilder()
                                .setMessage(R.string.m18erptrdg_dialog_picking_list_tip1)
                                .setPositiveButton(R.string.m18erptrdg_btn_confirm, dialogAction -> proceedSubmit(action, dialogAction))
                                .setNegativeButton(R.string.m18erptrdg_btn_cancel, dialogAction -> onCancelSubmit(dialogAction))
                                .create(view.getContext()).show();
                    } else {
                        submitPicking(action);
                    }
                }
            }
        } else {
            submitPicking(action);
        }
    }

    /**
     * flag is true when scans are incomplete. In that case a second confirmation (tip1) must be
     * accepted before submitting; otherwise it submits straight away.
     */
    private void confirmSubmit(boolean flag, String action, DialogInterface dialogAction) {
        if (flag) {
            new DialogBuilder()
                    .setMessage(R.string.m18erptrdg_dialog_picking_list_tip1)
                    .setPositiveButton(R.string.m18erptrdg_btn_confirm, dialogAction1 -> proceedSubmitOnConfirm(action, dialogAction1))
                    .setNegativeButton(R.string.m18erptrdg_btn_cancel, dialogAction1 -> onCancel(dialogAction1))
                    .create(view.getContext()).show();
        } else {
            submitPicking(action);
        }
    }

    private void proceedSubmitOnConfirm(String action, DialogInterface dialogAction) {
        submitPicking(action);
    }

    private void proceedSubmit(String action, DialogInterface dialogAction) {
        submitPicking(action);
    }

    /**
     * reload, submit and confirm reach this with "clear", "done" and "pending" respectively.
     */
    @SuppressLint({"checkResult"})
    public final void runAction(String code) {
        executeAction(code);
    }

    /**
     * The picking state is read from the view's config each time instead of being held here.
     */
    public final PickingState getPickingState() {
        return view.getConfig2(PickingState.class);
    }

    @SuppressLint({"checkResult"})
    public final void submitPicking(String action) {
        List<PickingParcel> parcels = pickingData.getParcels();
        String parcelString = JSON.toJSONString(parcels, SerializerFeature.WriteMapNullValue);
        String productString = JSON.toJSONString(pickingData.getProducts(), SerializerFeature.WriteMapNullValue);
        SettingsApi.submitPicking(entity.getId(), action, pickingData.getId(),
                pickingData.getLsp().getId(), parcelString, productString)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doFinally(view::dismissLoading)
                .doOnNext(result -> onSubmitResult(result))
                .doOnError(error -> onSubmitError(error))
                .subscribe(jsonObject -> onSaveSuccess(jsonObject), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    private void showLoading(Disposable disposable) throws Exception {
        view.bindLoading(disposable);
    }

    private void onSubmitResult(JSONObject jsonObject) throws Exception {
        view.dismissLoading();
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        view.dismissLoading();
    }

    /**
     * The local pickingData shadows the field, so the presenter's own data and snapshot stay as
     * they were. The saved data goes to the PickingState, and the view then reloads.
     */
    private void onSaveSuccess(JSONObject jsonObject) throws Exception {
        PickingData pickingData = JSON.parseObject(JSON.toJSONString(jsonObject.get("data")), PickingData.class);
        view.showToast(view.getString(R.string.m18erptrdg_message_save_success));
        getPickingState().updatePickingData(pickingData);
        view.reloadData();
    }

    @Override
    public String getOrderNo() {
        // Returns the code of the lsp record, or "" when the data, the lsp or its code is missing.
        if (pickingData != null && pickingData.getLsp() != null && pickingData.getLsp().getCode() != null) {
            return pickingData.getLsp().getCode();
        }
        return "";
    }

    @Override
    public String getCustomerName() {
        // Returns the picking data's own code, or "" when it is not loaded.
        if (pickingData != null && pickingData.getCode() != null) {
            return pickingData.getCode();
        }
        return "";
    }

    @Override
    public List<PickingProduct> getProducts2() {
        // Returns null, not an empty list, before the data has loaded.
        if (pickingData != null) {
            return pickingData.getProducts();
        }
        return null;
    }

    @Override
    public boolean isCompleted() {
        // No parcels counts as complete. Any parcel with zero total weight or zero total quantity
        // makes the result false.
        boolean result = true;
        if (pickingData.getParcels() != null && !pickingData.getParcels().isEmpty()) {
            for (PickingParcel parcel : pickingData.getParcels()) {
                if (parcel.getTtlWeightKG() == 0 || parcel.getTtlQty() == 0) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isEditable() {
        // Compares the JSON text of the current parameter map with that of the snapshot taken at
        // load, so any changed value returns true.
        Map<String, String> newData = PickingHelper.toParamMap(pickingData);
        return !JSON.toJSONString(newData).equals(JSON.toJSONString(snapshot));
    }

    @Override
    public String getWarehouseCode() {
        // Sums the parcels' total quantities; with no data or no parcels the formatted value is 0.
        double ttlQty = 0;
        if (pickingData != null && pickingData.getParcels() != null) {
            for (PickingParcel parcel : pickingData.getParcels()) {
                ttlQty += parcel.getTtlQty();
            }
        }
        return NumberFormatter.formatQuantity(ttlQty);
    }

    @Override
    public String getLocationCode() {
        // Dimensions are in centimetres, and a zero quantity counts as one parcel. Dividing by
        // 1,000,000 converts cm³ to m³, truncated to six decimals. Example: 50 × 40 × 30 cm × 2 =
        // 120,000 cm³, which gives 0.12.
        double ttlVolume = 0;
        if (pickingData != null && pickingData.getParcels() != null) {
            for (PickingParcel parcel : pickingData.getParcels()) {
                double qty = parcel.getTtlQty() == 0 ? 1 : parcel.getTtlQty();
                ttlVolume += parcel.getLengthCm() * parcel.getWidthCm() * parcel.getHeightCm() * qty;
            }
        }
        BigDecimal bigDecimal = BigDecimal.valueOf(ttlVolume / 1000000);
        ttlVolume = bigDecimal.setScale(6, BigDecimal.ROUND_DOWN).doubleValue();

        return NumberFormatter.formatVolume(ttlVolume);
    }

    @Override
    public String getStatus() {
        // Each parcel's weight is multiplied by its quantity, with zero treated as 1. Example: 2.5
        // kg × 4 = 10 kg, and a 3 kg parcel with quantity 0 adds 3 kg.
        double ttlWeight = 0;
        if (pickingData != null && pickingData.getParcels() != null) {
            for (PickingParcel parcel : pickingData.getParcels()) {
                double qty = parcel.getTtlQty() == 0 ? 1 : parcel.getTtlQty();
                ttlWeight += (parcel.getTtlWeightKG() * qty);
            }
        }
        return NumberFormatter.formatWeight(ttlWeight);
    }

    @Override
    public int getItemCount() {
        // The count is derived from the loaded module setting, which can still be null before
        // loading or when the settings list was empty.
        return NumberFormatter.countItems(moduleSetting);
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public BusinessEntity getBusinessEntity() {
        return entity;
    }

    @Override
    public PickingData getPickingData() {
        return pickingData;
    }

    @Override
    public ModuleSetting getModuleSetting() {
        return moduleSetting;
    }
}
