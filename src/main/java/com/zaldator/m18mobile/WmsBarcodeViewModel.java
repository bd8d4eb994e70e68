/*
 * Backs a warehouse barcode-scanning screen: it turns scanned strings into groups of scan rows,
 * keeps them in a list, and uploads selected or failed groups to the server, with each step run as
 * an RxJava pipeline that reports to the view. The settings, the chosen business entity, barcode
 * formats, a registry of scanned codes and a product lookup cache all live in a WmsConfigStore,
 * which each step reads through getConfig and which is persisted after the list changes. Online
 * mode calls server APIs, while offline mode reads formats and products through a local helper.
 * onCreate must run first, because it fills the groups list that many other methods read. A scan
 * goes through parse, format load, duplicate check, group build, product id lookup and insertion;
 * an upload swaps the sent groups in the config's list for the server's split results and then
 * reports success and the failed groups to the view.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.BeSearchBean;
import com.zaldator.m18erptrdg.bean.BusinessEntity;
import com.zaldator.m18erptrdg.bean.State;
import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;
import com.zaldator.m18erptrdg.bean.wms.UniqueCodeInfo;
import com.zaldator.m18erptrdg.bean.wms.WmsBarCode;
import com.zaldator.m18erptrdg.bean.wms.WmsData;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsProLookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsSetting;
import com.zaldator.m18erptrdg.bean.wms.WmsUploadResult;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class WmsBarcodeViewModel extends ViewModel implements WmsLookupView {

    /**
     * The screen this model works through: every toast, dialog, string resource, lifecycle binding
     * and config lookup goes through this reference.
     */
    public final WmsLookupView2 view;
    /**
     * Stays null until onCreate assigns it from the config store, so any method that iterates it
     * needs onCreate to have run first.
     */
    public List<WmsGroup> groups;

    public WmsBarcodeViewModel(WmsLookupView2 view) {
        this.view = view;
    }

    /**
     * Asks the view for the store on every call and keeps no reference of its own, so each
     * getConfig() call in a method reaches the store through the view again.
     */
    public final WmsConfigStore getConfig() {
        return this.view.getConfig2(WmsConfigStore.class);
    }

    @Override
    public FilterConfig getFilterPanel() {
        // Filter panel for picking a user, bound to the form key "wmsGroup.userId" and the "user"
        // lookup with id 0.
        return new FilterConfig(view.getString(R.string.m18erptrdg_label_user), "wmsGroup.userId", "user", 0L);
    }

    @SuppressLint("checkResult")
    @Override
    public void hideLoading() {
        // Offline mode has nothing to check, so it marks the config ready and reports access
        // granted at once. Online mode asks the server through checkConfig. An error shows access
        // denied together with the error message.
        if (!isOnlineMode()) {
            getConfig().setConfigReady(true);
            view.showAccessResult(true, "");
        } else {
            UploadApi.checkConfig()
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .subscribe(this::finishConfigSave, new ErrorConsumer() {
                        @Override
                        public void onError(Throwable throwable) {
                            WmsBarcodeViewModel.getView(WmsBarcodeViewModel.this).showAccessResult(false, throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * The server's Boolean becomes the config-ready flag, but the view is told access was granted
     * (true) even when that Boolean is false.
     */
    private void finishConfigSave(Boolean ignored) throws Exception {
        getConfig().setConfigReady(ignored);
        view.showAccessResult(true, "");
    }

    public boolean isOnlineMode() {
        return getConfig().isOnline();
    }

    @Override
    public String getSearchKeyword() {
        return getConfig().getBusinessEntity().getDesc();
    }

    @Override
    public void onCreate(Bundle bundle) {

        // Takes the group list from the config store; later edits to groups happen on this list.
        groups = getConfig().getWmsGroups();
    }

    public static void ignoreResult(Boolean ignored) throws Exception {
    }

    @Override
    public boolean isResultValid(WmsLookupResult result) {
        // True only when the picked format's id differs from the selected format id, so picking
        // the format that is already selected reports false.
        return getConfig().getSelectedFormatId() != result.getStId();
    }

    @SuppressLint("CheckResult")
    @Override
    public void refreshList() {
        // Fetches the WMS settings rows and applies them; the error handler is empty, so a failed
        // fetch leaves the earlier settings in place.
        SettingsApi.fetchWmsSettings()
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::applySettings, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    private void applySettings(JSONArray data) throws Exception {
        // A null or empty response leaves the cached settings and flags as they were.
        if (data == null || data.isEmpty()) return;
        // The whole array is cached so that showEntityDetail can apply the matching row when the
        // business entity changes later, without another request.
        List<WmsSetting> wmsSettings = JSON.parseArray(data.toJSONString(), WmsSetting.class);
        getConfig().setWmsSettings(wmsSettings);
        // Only rows whose beId equals the current entity's id change the flags; if several rows
        // match, the last one wins.
        for (int i = 0; i < data.size(); i++) {
            JSONObject obj = data.getJSONObject(i);
            if (getConfig().getBeId() == obj.getInteger("beId")) {
                // Boolean.parseBoolean gives true only for the text "true" in any case; a missing
                // key or any other text gives false.
                getConfig().setSkipUniqueCode(Boolean.parseBoolean(obj.getString("skipUniqueCode")));
                getConfig().setUseLotno(Boolean.parseBoolean(obj.getString("useLotno")));
                if (obj.containsKey("wmsVersion")) {
                    // feature flags depend on the server's WMS version
                    getConfig().setWmsVersionAtLeast205065(obj.getString("wmsVersion").compareTo("205065") >= 0);
                    getConfig().setWmsVersionAtLeast205068(obj.getString("wmsVersion").compareTo("205068") >= 0);
                    getConfig().setWmsVersionAtLeast205076(obj.getString("wmsVersion").compareTo("205076") >= 0);
                } else {
                    getConfig().setWmsVersionAtLeast205065(false);
                }
            }
        }
    }

    @Override
    public void showSearchResult(DateSelectEvent event) {
        // Closes the loading indicator, then opens the date-time picker preset to the current time
        // in "yyyy-MM-dd HH:mm:ss" form.
        view.dismissLoading();
        DateTimePicker.show(view.getContext(), DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void clearSearch() {
        // Keeps only groups with status NIL or FAIL and drops every group in any other status;
        // removing through the iterator avoids a ConcurrentModificationException during the loop.
        for (Iterator<WmsGroup> iterator = groups.iterator(); iterator.hasNext(); ) {
            WmsGroup group = iterator.next();
            if (group.getStatus() != WmsGroup.Status.NIL && group.getStatus() != WmsGroup.Status.FAIL) {
                iterator.remove();
            }
        }
        // Persisted right away so the shortened list survives a restart.
        getConfig().persist(view.getContext());
    }

    @Override
    public boolean isEditable() {
        // True as soon as one group is marked for upload; an empty list gives false.
        for (WmsGroup group : groups) {
            if (group.isUploadSelected()) return true;
        }
        return false;
    }

    @Override
    public void selectResult(WmsLookupResult result) {
        // Choosing a new format drops every scanned group, saves the store, then clears the view's
        // results.
        getConfig().setFormatLookup(result);
        groups.clear();
        getConfig().persist(view.getContext());
        view.clearResults();
    }

    /**
     * Returns the format with the given id. Online, it fetches from the server and parses the
     * response. Offline, Observable.just(TRUE) only starts the chain: observeOn(Schedulers.io())
     * moves the local read off the calling thread before the usual scheduler composition.
     */
    public final Observable<BarcodeFormat> loadFormat(long formatId) {
        if (getConfig().isOnline()) {
            return WmsQueryApi
                    .fetchBarcodeFormats(formatId)
                    .compose(SchedulerProvider3.applySchedulers())
                    .map(fmt -> loadFormatFromJson(formatId, fmt));
        } else {
            return Observable
                    .just(Boolean.TRUE)
                    .observeOn(Schedulers.io())
                    .map(simulate -> loadFormatLocal(formatId, simulate))
                    .compose(SchedulerProvider3.applySchedulers());
        }
    }

    private BarcodeFormat loadFormatFromJson(long formatId, JSONArray fmt) throws Exception {
        // A null parse becomes an empty list, but an empty list then makes get(0) throw
        // IndexOutOfBoundsException, which reaches the subscriber as an error.
        List<BarcodeFormat> formatList = JSON.parseArray(fmt.toJSONString(), BarcodeFormat.class);
        if (formatList == null) formatList = new ArrayList<>();

        WmsBarcodeUtils.prepareAllFormats(formatList);
        // Appends to the store's format list instead of replacing it, so repeated loads add
        // entries.
        getConfig().getFormatList().addAll(formatList);
        // The first entry sets the module message, scan number, target module and current format,
        // even when the id that matches is a later entry; for a response [F7, F9] and formatId 9,
        // the store follows F7 and the method returns F9.
        getConfig().setTarModuleMess(ModuleMessParser.parse(formatList.get(0).getTarModuleMess()));
        getConfig().setScanNum(formatList.get(0).getScanNum());
        getConfig().setTarModule(formatList.get(0).getTarModule());
        WmsBarcodeUtils.setCurrentFormat(formatList.get(0));
        for (BarcodeFormat format : formatList) {
            if (format.getId() == formatId) return format;
        }
        // No entry with the requested id gives RxApiException 400 with the invalid-format message.
        throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode_format));
    }

    private BarcodeFormat loadFormatLocal(long formatId, Boolean aBoolean) throws Exception {
        // Same flow as the online parse, except only the first entry goes into the store through
        // putBarcodeFormat, and the target module is not set.
        List<BarcodeFormat> list = WmsOfflineHelper.getBarcodeFormats(formatId);
        getConfig().setTarModuleMess(ModuleMessParser.parse(list.get(0).getTarModuleMess()));
        getConfig().putBarcodeFormat(list.get(0));
        getConfig().setScanNum(list.get(0).getScanNum());
        WmsBarcodeUtils.setCurrentFormat(list.get(0));
        for (BarcodeFormat format : list) {
            if (format.getId() == formatId) return format;
        }
        throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode_format));
    }

    public final Observable<WmsBarCode> lookupFormatForCode(WmsBarCode barCode) {
        // Loads the format named by the barcode's formatId and sets it on that same barcode
        // object, which is emitted onward.
        return loadFormat(barCode.getFormatId())
                .map(format -> WmsBarcodeViewModel.attachFormat(barCode, format));
    }

    @Override
    public boolean isStateAllowed(State state) {
        // UPLOAD tests each group's upload flag and any other state tests its delete flag; one
        // unmarked group gives false, and an empty list gives true.
        for (WmsGroup group : groups) {
            if (state == State.UPLOAD) {
                if (!group.isUploadSelected()) return false;
            } else {
                if (!group.isDeleteSelected()) return false;
            }
        }
        return true;
    }

    @Override
    public boolean isFilterEnabled() {
        // The filter is enabled only while at least one group exists.
        return !CollectionUtils.isEmpty(groups);
    }

    @Override
    public void resetFilter() {
        groups.clear();
    }

    @Override
    public void showEntity(UnsupportedEvent event) {
        throw null;
    }

    @SuppressLint("checkResult")
    @Override
    public void showLookupResult(String date, LookupResult result) {
        List<WmsGroup> selectedGroups = new ArrayList<>();
        for (WmsGroup group : groups) {
            if (group.isUploadSelected()) {
                group.setTDate(date);
                selectedGroups.add(group);
            }
        }
        // With nothing marked, no request is sent and no loading dialog appears.
        if (CollectionUtils.isEmpty(selectedGroups)) return;
        // The two maps run before the subscriber, so the store's group list already holds the
        // server's results when finishUpload notifies the view; the loading dialog closes on the
        // first item, on an error, and again in doFinally.
        UploadApi.upload(WmsBarcodeUtils.buildUploadMaps(selectedGroups, result, false, getConfig().getUploadSetting(), getConfig().getUploadExtraSetting()), true)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(fixData -> mapUploadResultsDraft(result, selectedGroups, fixData))
                .map(finalResults -> replaceGroupsByUpload(selectedGroups, finalResults))
                .doOnSubscribe(this::showUploadProgress)
                .doOnNext(this::dismissUploadLoading)
                .doOnError(this::dismissUploadError)
                .doFinally(view::dismissLoading)
                .subscribe(finalResults -> finishUpload(date, result, finalResults), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        WmsBarcodeViewModel.getView(WmsBarcodeViewModel.this).showError(throwable.getMessage());
                    }
                });
    }

    private List mapUploadResultsDraft(LookupResult result, List selectedGroups, JSONArray fixData) throws Exception {
        // The raw server rows go through fixLocatorRows before they are parsed, and
        // splitUploadResults maps them back onto the groups that were sent, giving the groups that
        // take their place.
        List<WmsUploadResult> uploadResults = JSON.parseArray(WmsBarcodeUtils.fixLocatorRows(fixData), WmsUploadResult.class);
        return WmsBarcodeUtils.splitUploadResults(view.getContext(), result, selectedGroups, uploadResults, true, getConfig().getResultSetting());
    }

    private List replaceGroupsByUpload(List selectedGroups, List finalResults) throws Exception {
        if (finalResults != null) {
            // The sent groups are removed and the results are inserted at the front; for example
            // [A, B, C] with B sent and results [B1, B2] becomes [B1, B2, A, C]. A null result
            // leaves the list unchanged.
            getConfig().getWmsGroups().removeAll(selectedGroups);
            getConfig().getWmsGroups().addAll(0, finalResults);
        }
        return finalResults;
    }

    private void showUploadProgress(Disposable disposable) throws Exception {
        view.showLoading(view.getString(R.string.m18base_uploading));
    }

    private void dismissUploadLoading(List finalResults) throws Exception {
        view.dismissLoading();
    }

    private void dismissUploadError(Throwable throwable) throws Exception {
        view.dismissLoading();
    }

    /**
     * Static accessor that the anonymous error handlers use to reach the view.
     */
    public static WmsLookupView2 getView(WmsBarcodeViewModel wmsBarcodeViewModel) {
        return wmsBarcodeViewModel.view;
    }

    private void finishUpload(String TDate, LookupResult result, List finalResults) throws Exception {
        // Success stays true only if no returned group has status FAIL; failed groups count
        // against success, but only non-draft ones go into the list handed to the view.
        boolean success = true;
        List<WmsGroup> errorGroups = new ArrayList<>();
        if (finalResults != null) {
            for (Object object : finalResults) {
                WmsGroup group = ((WmsGroup) object);
                if (group.getStatus() == WmsGroup.Status.FAIL) {
                    success = false;
                    if (!group.isDraft()) {
                        errorGroups.add(group);
                    }
                }
            }
        }
        view.onUploadFinished(success, TDate, result, errorGroups);
        // Saves the store after the view is notified, so the swapped list from
        // replaceGroupsByUpload is saved.
        getConfig().persist(view.getContext());
    }

    @Override
    public void dismissDialog() {
        // Each group marked for delete is removed from the list and its data rows are emptied; for
        // every row, unique codes with isQrCode 0 are taken out of the scanned-code registry for
        // the group's target module.
        for (Iterator<WmsGroup> iterator = groups.iterator(); iterator.hasNext(); ) {
            WmsGroup group = iterator.next();
            if (group.isDeleteSelected()) {
                iterator.remove();
                for (Iterator<WmsData> it = group.getWmsData().iterator(); it.hasNext(); ) {
                    WmsData data = it.next();
                    for (UniqueCodeInfo info : data.getUniqueCodeInfoList()) {
                        if (info.getIsQrCode() == 0) getConfig().removeScannedCode(group.getTarModule(), info.getUniqueCode());
                    }
                    it.remove();
                }
            }
        }
        // Saves the store once, after the whole sweep.
        getConfig().persist(view.getContext());
    }

    @SuppressLint("CheckResult")
    @Override
    public void updateLookupResult(String TDate, LookupResult result) {
        List<WmsGroup> selectedGroups = new ArrayList<>();
        for (WmsGroup group : groups) {
            if (group.isUploadSelected()) {
                group.setTDate(TDate);
                selectedGroups.add(group);
            }
        }
        if (CollectionUtils.isEmpty(selectedGroups)) return;
        UploadApi.upload(WmsBarcodeUtils.buildUploadMaps(selectedGroups, result, false, getConfig().getUploadSetting(), getConfig().getUploadExtraSetting()), false)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(fixData -> mapUploadResults(result, selectedGroups, fixData))
                .map(finalResults -> replaceGroupsByFormUpload(selectedGroups, finalResults))
                .doOnSubscribe(this::showFormUploadProgress)
                .doOnNext(this::dismissFormUploadLoading)
                .doOnError(this::dismissFormUploadError)
                .doFinally(view::dismissLoading)
                .subscribe(finalResults -> finishFormUpload(TDate, result, finalResults), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        WmsBarcodeViewModel.getView(WmsBarcodeViewModel.this).showError(throwable.getMessage());
                    }
                });
    }


    private List mapUploadResults(LookupResult result, List selectedGroups, JSONArray fixData) throws Exception {
        List<WmsUploadResult> uploadResults = JSON.parseArray(WmsBarcodeUtils.fixLocatorRows(fixData), WmsUploadResult.class);
        // Same as mapUploadResultsDraft, but passes false to splitUploadResults.
        return WmsBarcodeUtils.splitUploadResults(view.getContext(), result, selectedGroups, uploadResults, false, getConfig().getResultSetting());
    }

    private List replaceGroupsByFormUpload(List selectedGroups, List finalResults) throws Exception {
        if (finalResults != null) {
            // Same swap as replaceGroupsByUpload: the sent groups leave and the results go to the
            // head of the list.
            getConfig().getWmsGroups().removeAll(selectedGroups);
            getConfig().getWmsGroups().addAll(0, finalResults);
        }
        return finalResults;
    }

    private void showFormUploadProgress(Disposable disposable) throws Exception {
        view.showLoading(view.getString(R.string.m18base_uploading));
    }

    private void dismissFormUploadLoading(List finalResults) throws Exception {
        view.dismissLoading();
    }

    private void dismissFormUploadError(Throwable throwable) throws Exception {
        view.dismissLoading();
    }

    private void finishFormUpload(String TDate, LookupResult result, List finalResults) throws Exception {
        // Same rule as finishUpload: any FAIL clears success, and only the non-draft failures are
        // reported as error groups.
        boolean success = true;
        List<WmsGroup> errorGroups = new ArrayList<>();
        if (finalResults != null) {
            for (Object wmsGroup : finalResults) {
                if (((WmsGroup) wmsGroup).getStatus() == WmsGroup.Status.FAIL) {
                    success = false;
                    if (!((WmsGroup) wmsGroup).isDraft()) errorGroups.add(((WmsGroup) wmsGroup));
                }
            }
        }
        view.onUploadFinished(success, TDate, result, errorGroups);
        getConfig().persist(view.getContext());
    }

    @Override
    public WmsLookupDataSource getResultModel() {
        // Lookup source for barcode formats ("wmsbcfmt") under the key "wmsConfig.formatId",
        // limited to the current entity; field descriptions are used only in online mode.
        WmsLookupDataSource dataSource = new WmsLookupDataSource(view.getString(R.string.m18erptrdg_title_barcode_format), "wmsConfig.formatId", "wmsbcfmt", 0L);
        dataSource.setBeId(getConfig().getBeId());
        dataSource.setUseFieldDesc(getConfig().isOnline());
        return dataSource;
    }

    @Override
    public void setAdapterModel(FormEvent event) {
        // Only format lookups are handled; events with any other key are ignored. The FormEvent
        // posted by onTargetFormatPicked comes back through here.
        if (event.getKey().equals("wmsConfig.formatId")) {
            handleFormatLookupResult(event.getResult());
        }
    }

    @SuppressLint("checkResult")
    public final void handleFormatLookupResult(WmsLookupResult result) {
        // Loads the picked format, rejects it if it belongs to another business entity, and
        // applies it; a rejection or load error is shown as a message and leaves the current
        // format unchanged.
        loadFormat(result.getStId())
                .map(this::checkFormatBelongsToBe)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showFormatLoading)
                .doOnNext(this::dismissFormatLoading)
                .doOnError(this::dismissFormatError)
                .doFinally(view::dismissLoading)
                .subscribe(this::applyFormatSelection, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        WmsBarcodeViewModel.getView(WmsBarcodeViewModel.this).showError(throwable.getMessage());
                    }
                });
    }

    /**
     * Mutates the given barcode and returns the same instance, so the stream keeps one object per
     * scan.
     */
    public static WmsBarCode attachFormat(WmsBarCode barCode, BarcodeFormat format) throws Exception {
        barCode.setFormat(format);
        return barCode;
    }

    private BarcodeFormat checkFormatBelongsToBe(BarcodeFormat barcodeFormat) throws Exception {
        // RxApiException 400 with the entity-mismatch message stops the chain before
        // applyFormatSelection runs.
        if (barcodeFormat.getBeId() != getConfig().getBeId())
            throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_barcode_unmatch_with_be));
        return barcodeFormat;
    }

    private void showFormatLoading(Disposable disposable) throws Exception {
        // Uses showProgress to show the loading indicator, while the upload pipelines use
        // showLoading with the uploading text.
        view.showProgress();
    }

    private void dismissFormatLoading(BarcodeFormat barcodeFormat) throws Exception {
        view.dismissLoading();
    }

    private void dismissFormatError(Throwable throwable) throws Exception {
        view.dismissLoading();
    }

    public final void applyFormatSelection(BarcodeFormat barcodeFormat) {
        // Caches the format, parses its module message and makes it the selected format before
        // telling the view to clear its results and redraw the groups.
        getConfig().putBarcodeFormat(barcodeFormat);
        getConfig().setTarModuleMess(ModuleMessParser.parse(barcodeFormat.getTarModuleMess()));
        getConfig().setBarcodeFormat(barcodeFormat);
        this.view.clearResults();
        this.view.refreshGroups();
    }

    @SuppressLint("CheckResult")
    @Override
    public void hideKeyboard() {
        // Fetches the business entity configuration to read the quantity decimal places; errors
        // are ignored, so the old value stays.
        UploadApi.fetchBeConfig(String.valueOf(getConfig().getBeId()))
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .subscribe(this::applyQtyDeci, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    private void applyQtyDeci(JSONObject response) throws Exception {
        // Rows without a beId are skipped; the first row whose beId matches sets qtyDeci and ends
        // the loop, and with no match qtyDeci is left as it was.
        JSONArray data = response.getJSONArray("data");
        for (int i = 0; i < data.size(); i++) {
            JSONObject temp = data.getJSONObject(i);
            if (!temp.containsKey("beId")) continue;
            if (getConfig().getBeId() == temp.getLong("beId")) {
                getConfig().setQtyDeci(temp.getInteger("qtyDeci"));
                return;
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public EntityPicker getWarehouseModel() {
        // Picker over business entities, labelled with the business-entity string.
        return new EntityPicker(view.getString(R.string.m18erptrdg_label_business_entity), EntityModule.getInstance(), null);
    }

    @Override
    public void showEntityDetail(BusinessEntity result) {
        // Switching entity resets the module message, format and format lookup, and clears all
        // groups, because formats and scans are tied to one entity; the store is saved before the
        // cached settings are applied.
        getConfig().setBusinessEntity(result);
        getConfig().setTarModuleMess("");
        getConfig().setBarcodeFormat(null);
        getConfig().setFormatLookup(null);
        groups.clear();
        getConfig().persist(view.getContext());
        List<WmsSetting> wmsSettings = getConfig().getWmsSettings();
        if (wmsSettings != null && !wmsSettings.isEmpty()) {
            // Applies the cached settings row for the new entity, so no network call is needed.
            for (int i = 0; i < wmsSettings.size(); i++) {
                WmsSetting setting = wmsSettings.get(i);
                if (getConfig().getBeId() == setting.getBeId()) {
                    getConfig().setSkipUniqueCode(Boolean.parseBoolean(setting.getSkipUniqueCode()));
                    getConfig().setUseLotno(Boolean.parseBoolean(setting.getUseLotno()));
                    // As in applySettings, a cached setting without a wmsVersion resets only the 205065 flag.
                    if (setting.getWmsVersion() != null) {
                        getConfig().setWmsVersionAtLeast205065(setting.getWmsVersion().compareTo("205065") >= 0);
                        getConfig().setWmsVersionAtLeast205068(setting.getWmsVersion().compareTo("205068") >= 0);
                        getConfig().setWmsVersionAtLeast205076(setting.getWmsVersion().compareTo("205076") >= 0);
                    } else {
                        getConfig().setWmsVersionAtLeast205065(false);
                    }
                }
            }
        }
        // Refreshes the quantity decimals for the new entity, then clears the view's results.
        hideKeyboard();
        view.clearResults();
    }

    @Override
    public List<WmsGroup> getGroups() {
        return groups;
    }

    @Override
    public boolean isEntityValid(BusinessEntity entity) {
        // True only when the picked entity differs from the current one.
        return getConfig().getBeId() != entity.getId();
    }

    @SuppressLint("CheckResult")
    @Override
    public void showSuggestions(List<String> suggestions) {
        // An empty list does nothing. Each string has every ” character removed and then goes
        // through parse, format load, duplicate check, group build, product lookup and save, one
        // item at a time; an error in any step ends the whole stream, so the strings after it are
        // not processed.
        if (suggestions.isEmpty()) return;
        Observable.fromIterable(suggestions)
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(String item) {
                        String temp = item.replace("”", "");
                        return Observable.just(temp);
                    }
                })
                .compose(SchedulerProvider3.applySchedulers())
                .map(WmsBarcodeUtils::parseBarCode)
                .map(this::checkBarcodeNotNull)
                .flatMap(this::lookupFormatForCode)
                .map(this::checkBarcodeScan)
                .map(this::buildGroupFromCode)
                .flatMap(this::loadProductIds)
                .map(this::saveGroup)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .doOnSubscribe(this::showGroupLoading)
                .doOnNext(this::dismissGroupLoading)
                .doOnError(this::dismissGroupError)
                .doFinally(view::dismissLoading)
                .subscribe(this::onGroupSaved, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        WmsBarcodeViewModel.getView(WmsBarcodeViewModel.this).showError(throwable.getMessage());
                    }
                });
    }

    private WmsBarCode checkBarcodeNotNull(WmsBarCode barCode) throws Exception {
        // A string that parses to no barcode value is rejected with the invalid-barcode message.
        if (barCode.getBarcode() == null)
            throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode));
        return barCode;
    }

    private WmsBarCode checkBarcodeScan(WmsBarCode barCode) throws Exception {
        BarcodeFormat format = barCode.getFormat();
        // Besides the format checks, rejects a code whose format belongs to another entity.
        if (format == null)
            throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode_format));
        if (format.getBeId() != getConfig().getBeId())
            throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_barcode_unmatch_with_be));
        String key = barCode.getFormat().getTarModule();
        // reject unique codes that were already scanned for this module
        if (!getConfig().isSkipUniqueCode()) {
            // The registry keeps one comma-separated string per target module. For example, with
            // "A1,A2" stored, a QR code with unique code "A2" is rejected; codes that are not QR
            // codes are not compared.
            String value = getConfig().getScannedCodes().getString(key);
            if (value != null) {
                if (barCode.isQrCode()) {
                    String[] values = value.split(",");
                    for (String v : values) {
                        if (v.equals(barCode.getUniqueCode()))
                            throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode_scan));
                    }
                }
            }
        }
        // Reached only when the checks pass, and runs even when skipUniqueCode is set, so every
        // accepted code is recorded under its module.
        getConfig().addScannedCode(key, barCode.getUniqueCode());
        return barCode;
    }

    private WmsGroup buildGroupFromCode(WmsBarCode barCode) throws Exception {
        BarcodeFormat format = barCode.getFormat();
        if (format == null) return null;
        // A new group takes the format and the current location, and gets one data row built from
        // the barcode plus the store's custom row, merged in through mergeScanData.
        WmsGroup group = WmsBarcodeUtils.createGroupFromFormat(barCode.getFormat(), getConfig().getLocationResult());
        WmsData data = WmsBarcodeUtils.createDataFromBarCode(format, barCode);
        data.setCustomRow(getConfig().getCustomRow());
        WmsBarcodeUtils.mergeScanData(group, data);
        return group;
    }

    @SuppressLint("CheckResult")
    public final Observable<WmsGroup> loadProductIds(WmsGroup group) {
        long beId = group.getBeId();
        List<WmsData> toFind = new ArrayList<>();
        List<WmsData> list = group.getWmsData();
        for (WmsData data : list) {
            String proCode = data.getProCode();
            // Rows with no product code are left alone and never queried.
            if (!TextUtils.isEmpty(proCode)) {
                LookupResult result = getConfig().findProLookup(beId, proCode);
                if (result != null) {
                    data.setProId(result.getKeyId());
                } else {
                    toFind.add(data);
                }
            }
        }
        // When every code was found in the cache, no query runs and the group is emitted at once.
        if (CollectionUtils.isEmpty(toFind)) return Observable.just(group);
        if (isOnlineMode()) {
            // concatMap queries one code at a time, in row order; onErrorReturnItem turns a failed
            // query into FALSE, so one failure does not stop the group from being emitted.
            return Observable.fromIterable(toFind)
                    .concatMap(data -> {
                        // Matches products with beId 0 or the group's beId; for beId 5 and code "A
                        // B" it gives "beId=in=0,5=and=code=equal=A%20B".
                        String filters = "beId=in=0," + beId + "=and=code=equal=" + Uri.encode(data.getProCode());
                        return WmsQueryApi.searchLookup("pro", filters)
                                .compose(SchedulerProvider3.applySchedulers())
                                .map(jsonResponse -> applyProLookupResults(Collections.singletonList(data), beId, jsonResponse))
                                .onErrorReturnItem(Boolean.FALSE);
                    })
                    .toList()
                    .toObservable()
                    .map(done -> group);
        } else {
            List<String> list0 = new ArrayList<>();
            for (WmsData data : toFind) {
                list0.add(data.getProCode());
            }
            // Offline mode searches all the missed codes in one local call, caches the results,
            // then reads the cache again; a code still not found has its product code cleared.
            List<WmsProLookupResult> results = WmsOfflineHelper.searchProLookupResults("pro", beId, list0);
            getConfig().addProLookupResults(results);
            for (WmsData data : toFind) {
                LookupResult proLookupResult = getConfig().findProLookup(beId, data.getProCode());
                if (proLookupResult != null) {
                    data.setProId(proLookupResult.getKeyId());
                } else {
                    data.setProCode("");
                }
            }
        }
        // Only the offline branch reaches this line; the online branch has already returned.
        return Observable.just(group);
    }

    private Boolean applyProLookupResults(List toFind, long beId, JSONObject response) throws Exception {
        // Adds the server's "values" to the cache and then reads the cache for each row, so a code
        // the server did not return ends with an empty product code.
        JSONArray jsonArray = response.getJSONArray("values");
        List<WmsProLookupResult> list = jsonArray.toJavaList(WmsProLookupResult.class);
        getConfig().addProLookupResults(list);
        for (Object wmsDataObj : toFind) {
            WmsData wmsData = ((WmsData) wmsDataObj);
            LookupResult proLookupResult = getConfig().findProLookup(beId, wmsData.getProCode());
            if (proLookupResult != null) {
                wmsData.setProId(proLookupResult.getKeyId());
            } else {
                wmsData.setProCode("");
            }
        }
        return Boolean.TRUE;
    }

    private Integer saveGroup(WmsGroup group) throws Exception {
        // addGroup puts the group into the list and returns an Integer, which onGroupSaved
        // receives but does not use.
        return WmsBarcodeUtils.addGroup(groups, group);
    }

    private void showGroupLoading(Disposable disposable) throws Exception {
        // Hands the subscription to the view through showResult when the scan stream starts.
        view.showResult(disposable);
    }

    private void dismissGroupLoading(Integer integer) throws Exception {
        view.dismissLoading();
    }

    private void dismissGroupError(Throwable throwable) throws Exception {
        view.dismissLoading();
    }

    private void onGroupSaved(Integer index) throws Exception {
        // Runs once per scanned string, so the store is saved after each group is added.
        view.clearResults();
        getConfig().persist(view.getContext());
    }

    @SuppressLint("checkResult")
    @Override
    public void showGroupedResult(String TDate, LookupResult result, List<WmsGroup> finalResults) {
        List<WmsGroup> errorGroups = new ArrayList<>();
        if (finalResults != null) {
            for (WmsGroup group : finalResults) {
                if (group.getStatus() == WmsGroup.Status.FAIL) {
                    group.setTDate(TDate);
                    errorGroups.add(group);
                }
            }
        }
        // With no failures there is nothing to resend.
        if (CollectionUtils.isEmpty(errorGroups)) return;
        UploadApi.upload(WmsBarcodeUtils.buildUploadMaps(errorGroups, result, true, getConfig().getUploadSetting(), getConfig().getUploadExtraSetting()), true)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(fixData -> mapRetryUploadResultsDraft(result, errorGroups, fixData))
                .map(uploaded -> replaceGroupsByRetryDraft(errorGroups, uploaded))
                .doOnSubscribe(this::showRetryDraftUploadProgress)
                .doOnNext(this::dismissRetryDraftLoading)
                .doOnError(this::dismissRetryDraftError)
                .doFinally(view::dismissLoading)
                .subscribe(uploaded -> finishRetryDraft(TDate, result, uploaded), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        WmsBarcodeViewModel.getView(WmsBarcodeViewModel.this).showError(throwable.getMessage());
                    }
                });
    }

    private List mapRetryUploadResultsDraft(LookupResult result, List errorGroups, JSONArray fixData) throws Exception {
        // Maps the retry response back onto the failed groups, as mapUploadResultsDraft does.
        List<WmsUploadResult> uploadResults = JSON.parseArray(WmsBarcodeUtils.fixLocatorRows(fixData), WmsUploadResult.class);
        return WmsBarcodeUtils.splitUploadResults(view.getContext(), result, errorGroups, uploadResults, true, getConfig().getResultSetting());
    }

    private List replaceGroupsByRetryDraft(List errorGroups, List finalResults) throws Exception {
        if (finalResults != null) {
            // Same swap as the first upload: the resent groups are replaced at the head of the
            // list.
            getConfig().getWmsGroups().removeAll(errorGroups);
            getConfig().getWmsGroups().addAll(0, finalResults);
        }
        return finalResults;
    }

    private void showRetryDraftUploadProgress(Disposable disposable) throws Exception {
        view.showLoading(view.getString(R.string.m18base_uploading));
    }

    private void dismissRetryDraftLoading(List finalResults) throws Exception {
        view.dismissLoading();
    }

    private void dismissRetryDraftError(Throwable throwable) throws Exception {
        view.dismissLoading();
    }

    private void finishRetryDraft(String TDate, LookupResult result, List finalResults) throws Exception {
        // Stops at the first FAIL; unlike finishUpload, it passes null instead of a list of error
        // groups.
        boolean success = true;
        if (finalResults != null) {
            for (Iterator iterator = finalResults.iterator(); iterator.hasNext(); ) {
                if (((WmsGroup) iterator.next()).getStatus() == WmsGroup.Status.FAIL) {
                    success = false;
                    break;
                }
            }
        }
        view.onUploadFinished(success, TDate, result, null);
        getConfig().persist(view.getContext());
    }

    @SuppressLint("CheckResult")
    @Override
    public void updateLocation(String location, String target) {
        // Runs a lookup on the scanned text: "target" searches barcode formats, "location"
        // searches locations, and any other value searches business entities. Lookup errors are
        // ignored.
        if (target.equals("target")) {
            WmsLookupDataSource dataSource = new WmsLookupDataSource(view.getString(R.string.m18erptrdg_title_barcode_format), "wmsConfig.formatId", "wmsbcfmt", 0L);
            dataSource.setBeId(getConfig().getBeId());
            dataSource.setUseFieldDesc(getConfig().isOnline());
            // Request code 1001 is carried into the FormEvent that onTargetFormatPicked posts.
            dataSource.setRequestCode(1001);
            dataSource.query(location, 0)
                    .subscribe(list -> onTargetFormatPicked(dataSource, list), new ErrorConsumer() {
                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
        } else if (target.equals("location")) {
            LocationLookupController locationLookupController = new LocationLookupController();
            locationLookupController.setUseFieldDesc(getConfig().isOnline());
            locationLookupController.setEntity(getConfig().getBusinessEntity());
            locationLookupController.query(location, 0)
                    .subscribe(this::onLocationPicked, new ErrorConsumer() {
                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
        } else {
            new EntityPicker(view.getString(R.string.m18erptrdg_label_business_entity),
                    EntityModule.getInstance(), null)
                    .query(location, 0)
                    .compose(SchedulerProvider3.applySchedulers())
                    .subscribe(WmsBarcodeViewModel::onBusinessEntityPicked, new ErrorConsumer() {
                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Copies id, code, description and photo code from the first result into a new BusinessEntity
     * and posts it on the default EventBus; a null or empty list returns quietly, with no toast.
     */
    public static void onBusinessEntityPicked(List l) throws Exception {
        if (l == null || l.isEmpty()) {
            return;
        }
        BusinessEntity result = new BusinessEntity();
        result.setId(((BeSearchBean) l.get(0)).getId());
        result.setCode(((BeSearchBean) l.get(0)).getCode());
        result.setDesc(((BeSearchBean) l.get(0)).getDesc());
        result.setPhotoCode(((BeSearchBean) l.get(0)).getPhotoCode());
        EventBus.getDefault().post(new EntityEvent(0L, result));
    }

    private void onLocationPicked(List list) throws Exception {
        // No matching location shows the scan-failed toast and posts nothing.
        if (list == null || list.isEmpty()) {
            Toast.makeText(view.getContext(), view.getString(R.string.m18erptrdg_message_scan_data_false), Toast.LENGTH_SHORT).show();
            return;
        }
        WmsLookupResult result = (WmsLookupResult) list.get(0);
        // Posts the first match under "wmsGroup.locId" with request code 1.
        EventBus.getDefault().post(new FormEvent(1L, "wmsGroup.locId", result));
    }

    private void onTargetFormatPicked(WmsLookupDataSource dataSource, List list) throws Exception {
        // No matching format shows the scan-failed toast; otherwise the first match is posted
        // under "wmsConfig.formatId", which setAdapterModel handles.
        if (list == null || list.isEmpty()) {
            Toast.makeText(view.getContext(), view.getString(R.string.m18erptrdg_message_scan_data_false), Toast.LENGTH_SHORT).show();
        } else {
            WmsLookupResult result = (WmsLookupResult) list.get(0);
            EventBus.getDefault().post(new FormEvent(dataSource.requestCode, "wmsConfig.formatId", result));
        }
    }

    @Override
    public void updateStateFlag(State state, boolean active) {
        switch (state) {
            case UPLOAD:
                for (WmsGroup group : groups) {
                    // Groups in any status other than NIL or FAIL are always unmarked, whatever
                    // active is, so they cannot be uploaded again.
                    if (group.getStatus() != WmsGroup.Status.NIL && group.getStatus() != WmsGroup.Status.FAIL) {
                        group.setUploadSelected(false);
                    } else {
                        // Groups with no data rows keep their current flag.
                        if (group.getWmsData().size() == 0) continue;
                        group.setUploadSelected(active);
                    }
                }
                return;
            case DELETE:
                for (WmsGroup group : groups) {
                    // Delete marks every group, whatever its status; the case then falls through
                    // to the default return.
                    group.setDeleteSelected(active);
                }
            default:
                return;
        }
    }

    @Override
    public void refreshView() {
        // Adds an empty group for the current format and location to the list, then gives it
        // basicKey equal to the new size plus one; for example, 3 groups before gives 4 after and
        // basicKey 5. The view's selection state is then reset.
        WmsGroup group = WmsBarcodeUtils.createGroupFromFormat(getConfig().getCurrentFormat(), getConfig().getLocationResult());
        WmsBarcodeUtils.addGroupFirst(groups, group);
        group.setBasicKey(groups.size() + 1);
        view.setSelectionState(false, 0);
    }

    @Override
    public String getLocation() {
        // Shows the location as its description and code combined, or an empty string when no
        // location is set.
        LookupResult result = getConfig().getLocationResult();
        if (result != null) {
            return FieldFormatter.combine(result.getStDesc(), result.getStCode());
        }
        return "";
    }

    @Override
    public WmsLookupDataSource getDataModel() {
        // Lookup source for approved locations under "wmsGroup.locId", limited to the current
        // entity.
        WmsLookupDataSource dataSource = new WmsLookupDataSource(ResourceManager.getString(R.string.m18erptrdg_label_location), "wmsGroup.locId", "approvedLoc", 0L);
        dataSource.setBeId(getConfig().getBeId());
        return dataSource;
    }

    // in online mode, false while any group is still pending or failed
    @Override
    public boolean isAllUploaded() {
        // Offline mode skips the check and always returns true; an empty list also returns true.
        if (isOnlineMode()) {
            for (WmsGroup group : groups) {
                if (group.getStatus() != WmsGroup.Status.NIL && group.getStatus() != WmsGroup.Status.FAIL) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    @SuppressLint("CheckResult")
    @Override
    public void showGroupedLookup(String TDate, LookupResult result, List<WmsGroup> finalResults) {
        List<WmsGroup> errorGroups = new ArrayList<>();
        if (finalResults != null) {
            for (WmsGroup group : finalResults) {
                if (group.getStatus() == WmsGroup.Status.FAIL) {
                    group.setTDate(TDate);
                    errorGroups.add(group);
                }
            }
        }
        if (CollectionUtils.isEmpty(errorGroups)) return;
        UploadApi.upload(WmsBarcodeUtils.buildUploadMaps(errorGroups, result, true, getConfig().getUploadSetting(), getConfig().getUploadExtraSetting()), false)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(fixData -> mapRetryUploadResults(result, errorGroups, fixData))
                .map(uploaded -> replaceGroupsByRetry(errorGroups, uploaded))
                .doOnSubscribe(this::showRetryUploadProgress)
                .doOnNext(this::dismissRetryLoading)
                .doOnError(this::dismissRetryError)
                .doFinally(view::dismissLoading)
                .subscribe(uploaded -> finishRetry(TDate, result, uploaded), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        WmsBarcodeViewModel.getView(WmsBarcodeViewModel.this).showError(throwable.getMessage());
                    }
                });
    }

    private List mapRetryUploadResults(LookupResult result, List errorGroups, JSONArray fixData) throws Exception {
        // Same mapping as mapRetryUploadResultsDraft, with false passed to splitUploadResults.
        List<WmsUploadResult> uploadResults = JSON.parseArray(WmsBarcodeUtils.fixLocatorRows(fixData), WmsUploadResult.class);
        return WmsBarcodeUtils.splitUploadResults(view.getContext(), result, errorGroups, uploadResults, false, getConfig().getResultSetting());
    }

    private List replaceGroupsByRetry(List errorGroups, List finalResults) throws Exception {
        if (finalResults != null) {
            // The resent groups are replaced by the results at the head of the list; a null result
            // leaves the list unchanged.
            getConfig().getWmsGroups().removeAll(errorGroups);
            getConfig().getWmsGroups().addAll(0, finalResults);
        }
        return finalResults;
    }

    private void showRetryUploadProgress(Disposable disposable) throws Exception {
        view.showLoading(view.getString(R.string.m18base_uploading));
    }

    private void dismissRetryLoading(List finalResults) throws Exception {
        view.dismissLoading();
    }

    private void dismissRetryError(Throwable throwable) throws Exception {
        view.dismissLoading();
    }

    private void finishRetry(String TDate, LookupResult result, List finalResults) throws Exception {
        // Any FAIL clears success; no error groups are passed, and the store is saved after the
        // view is notified.
        boolean success = true;
        if (finalResults != null) {
            for (Iterator iterator = finalResults.iterator(); iterator.hasNext(); ) {
                if (((WmsGroup) iterator.next()).getStatus() == WmsGroup.Status.FAIL) {
                    success = false;
                    break;
                }
            }
        }
        this.view.onUploadFinished(success, TDate, result, null);
        getConfig().persist(view.getContext());
    }

}
