/*
 * Presents one warehouse scan group for viewing, editing and upload, working on the group at a
 * stored index in the shared configuration store that getDataProvider() fetches from the view on
 * every call. initFromBundle must run first: it picks the group and its barcode format and builds
 * the header (basic) and row (input) footer lists that nearly every other method reads through
 * currentGroup, currentFormat and basicFooters. Scanned barcodes are resolved locally or by server
 * lookup and merged into a group as rows. Header footer edits go into the group's basic-field maps
 * and are copied down into matching rows. submitGroup and onSubmit upload the group, swap the
 * store's copy for the returned groups, and persist the store through clearCache.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.model.ImageCriteria;
import com.zaldator.m18base.model.LookupSearch;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;
import com.zaldator.m18erptrdg.bean.wms.FormatField;
import com.zaldator.m18erptrdg.bean.wms.UniqueCodeInfo;
import com.zaldator.m18erptrdg.bean.wms.WmsBarCode;
import com.zaldator.m18erptrdg.bean.wms.WmsData;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsProLookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsUploadResult;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Mutable presenter state lives in public fields. Several asynchronous callbacks (upload results,
 * lookups, scans in smart mode) reassign currentGroup, selectedIndex and currentFormat, so a value
 * read before a request may differ after it.
 */
public class WmsGroupPresenter implements WmsGroupContract.Presenter {
    public final WmsGroupContract.View view;
    /**
     * Index of currentGroup inside getDataProvider().getWmsGroups(). It is moved to the failing
     * group after an upload and to the target group after a smart-mode scan.
     */
    public int selectedIndex;
    /**
     * Taken from the store by getGroupAt, so it is null when the bundle index is outside the
     * stored list.
     */
    public WmsGroup currentGroup;
    /**
     * Set from the clone() of the store's format in initFromBundle; checkBarcodeAndAdd later
     * assigns the store's format directly.
     */
    public BarcodeFormat currentFormat;
    /**
     * Pattern footers of the format's basic fields, in basic-field order; refreshFooters and
     * findBasicFooter search this list by field name.
     */
    public List<AppSettingFooter> basicFooters;
    /**
     * Pattern footers of the format's input fields; findInputFooter searches it when a product
     * lookup writes the product column of a row.
     */
    public List<AppSettingFooter> inputFooters;
    public boolean manualInputMethod;
    /**
     * Footer last chosen through onFooterClick or setCurrentFooter; searchCurrentFooter reads it
     * and dereferences it without a null check, so one of those must be called first.
     */
    public AppSettingFooter currentFooter;

    public WmsGroupPresenter(WmsGroupContract.View view) {
        this.view = view;
    }

    @Override
    public void initFromBundle(Bundle bundle) {
        // Both keys are optional: a missing index falls back to the first group and a missing flag
        // to false.
        manualInputMethod = bundle.getBoolean("manualInputMethod", false);
        selectedIndex = bundle.getInt("wmsGroupIndex", 0);
        currentGroup = getGroupAt(selectedIndex);
        try {
            // If clone() throws, the exception is only printed and currentFormat keeps its old
            // value, which is null on the first call.
            currentFormat = getDataProvider().getBarcodeFormat(currentGroup.getFormatId()).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The scan number is pushed to the store before any footer work, so the store reflects the
        // chosen format even if later steps fail.
        getDataProvider().setScanNum(currentFormat.getScanNum());
        // addManualRecord only needs currentGroup and currentFormat, so it can run before the
        // footer lists exist; it opens the row editor at once.
        if (bundle.getBoolean("wmsManualAddAction", false)) {
            addManualRecord();
        }
        for (FormatField basicField : currentFormat.getBasicFields()) {
            basicField.getPattern().setScale(getDataProvider().getScale());
            basicField.getPattern().setFieldRight(0);
        }
        // Input patterns get the same scale but keep their own field right value.
        for (FormatField ib : currentFormat.getInputFields()) {
            ib.getPattern().setScale(getDataProvider().getScale());
        }
        inputFooters = new ArrayList<>();
        // Input fields whose pattern is null are left out, so inputFooters can be shorter than the
        // input-field list.
        for (FormatField inputField : currentFormat.getInputFields()) {
            if (inputField.getPattern() != null) {
                inputFooters.add(inputField.getPattern());
            }
        }
        basicFooters = new ArrayList<>();

        if (currentFormat.getBasicFields() != null) {
            List<FormatField> inputFields = currentFormat.getInputFields();
            for (FormatField basicField : currentFormat.getBasicFields()) {
                for (FormatField inputField : inputFields) {
                    // For the "move" module when the store does not use lot numbers, every input
                    // field whose target contains lotNoId gets field right 1. The check sits
                    // inside the basic-field loop, so it repeats once per basic field with the
                    // same result.
                    if (currentFormat.getTarModule().equals("move") && !getDataProvider().isUseLotno()) {
                        if (inputField.getTarField().contains("lotNoId")) {
                            inputField.getPattern().setFieldRight(1);
                        }
                    }
                }
                // Renaming the pattern to the target field makes the footer's field name contain
                // "sourceId". findBasicFooter, updateBasicField and onFormEvent then match it by
                // that name.
                if (basicField.getTarField().contains("sourceId")) {
                    basicField.getPattern().setFieldName(basicField.getTarField());
                }
                if (basicField.getPattern() != null) {
                    basicFooters.add(basicField.getPattern());
                }
            }
            currentFormat.setInputFields(inputFields);
        }
        // A group in TICK status gets every header footer set to field right 1. addManualRecord
        // and the basic-mode scan path also refuse TICK groups.
        if (currentGroup.getStatus() == WmsGroup.Status.TICK) {
            for (AppSettingFooter basicFooter : this.basicFooters) {
                basicFooter.setFieldRight(1);
            }
        }
        // Loads the group's stored header values into the footers just built.
        refreshFooters();
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public String getFormat() {
        // Both getters join a description and a code through FieldFormatter.combine; the join
        // format is decided there.
        return FieldFormatter.combine(this.currentGroup.getFormatDesc(), this.currentGroup.getFormatCode());
    }

    @Override
    public String getLocation() {
        return FieldFormatter.combine(this.currentGroup.getLocDesc(), this.currentGroup.getLocCode());
    }

    @Override
    public String getStatus() {
        return this.currentGroup.getStatus().name();
    }

    @Override
    public boolean isAllChecked() {
        // An empty row list returns true, as no row is unchecked.
        for (WmsData wmsData : this.currentGroup.getWmsData()) {
            if (!wmsData.isChecked()) return false;
        }
        return true;
    }

    @Override
    public boolean isNewGroup() {
        // NIL is the status that onDataEntry, addManualRecord and refreshProductStatus set after
        // local edits.
        return this.currentGroup.getStatus() == WmsGroup.Status.NIL;
    }

    @Override
    public boolean isManualInputMethod() {
        return manualInputMethod;
    }

    @Override
    public List<AppSettingFooter> getBasicFooters() {
        return basicFooters;
    }

    @Override
    public List<WmsData> getWmsDataList() {
        return this.currentGroup.getWmsData();
    }

    @Override
    public WmsGroup getCurrentGroup() {
        return currentGroup;
    }

    @Override
    public BarcodeFormat getCurrentFormat() {
        return currentFormat;
    }

    @Override
    public int getPosition() {
        return this.selectedIndex;
    }

    /**
     * Uploads only currentGroup, with true as the third argument of buildUploadMaps where onSubmit
     * passes false. It runs no required-field check and does not set the transaction date. A group
     * marked PROFAIL by refreshProductStatus is refused with a toast.
     */
    @Override
    @SuppressLint("checkResult")
    public void submitGroup(final LookupResult user) {
        final List<WmsGroup> list = new ArrayList<>();
        if (this.currentGroup.getStatus() == WmsGroup.Status.PROFAIL) {
            Toast.makeText(this.view.getContext(), "Please check the data", Toast.LENGTH_SHORT).show();
            return;
        }
        list.add(currentGroup);
        UploadApi.upload(
                WmsBarcodeUtils.buildUploadMaps(list, user, true, getDataProvider().getUploadSetting(), getDataProvider().getUploadExtraSetting()),
                getDataProvider().getMode().equals("smart")
        ).compose(view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers())
                .map(new Function<JSONArray, List<WmsGroup>>() {
                    @Override
                    public List<WmsGroup> apply(JSONArray array) throws Exception {
                        // The raw array passes through fixLocatorRows before it is bound to
                        // WmsUploadResult; splitUploadResults then turns the results back into one
                        // or more groups built from the uploaded list.
                        List<WmsUploadResult> rst = JSON.parseArray(WmsBarcodeUtils.fixLocatorRows(array), WmsUploadResult.class);
                        return WmsBarcodeUtils.splitUploadResults(view.getContext(), user, list, rst, getDataProvider().getMode().equals("smart"), getDataProvider().getResultSetting());
                    }
                })
                .map(new Function<List<WmsGroup>, Boolean>() {
                    @Override
                    public Boolean apply(List<WmsGroup> groups) throws Exception {
                        WmsGroup errorGroup = null;
                        boolean pass = true;
                        // When several groups fail, the last FAIL group in the list becomes
                        // errorGroup.
                        for (WmsGroup group : groups) {
                            if (group.getStatus() == WmsGroup.Status.FAIL) {
                                errorGroup = group;
                                pass = false;
                            }
                        }
                        // The product list is read before the swap so it can be given to the
                        // failing group, which keeps refreshProductStatus working on it.
                        List<WmsProLookupResult> lastProLookupResults = currentGroup.getWmsProLookupResults();
                        // The uploaded group leaves the store and the returned groups go to its
                        // front. A failing group is found again by indexOf, for example at index 0
                        // when it is the first returned group.
                        getDataProvider().getWmsGroups().removeAll(list);
                        getDataProvider().getWmsGroups().addAll(0, groups);
                        String message = "";
                        if (!pass) {
                            selectedIndex = getDataProvider().getWmsGroups().indexOf(errorGroup);
                            currentGroup = errorGroup;
                            errorGroup.setWmsProLookupResults(lastProLookupResults);
                            for (WmsData data : errorGroup.getWmsData()) {
                                // Row messages are joined with a newline after each, so two
                                // failing rows give "m1\nm2\n".
                                if (data.getMessage() != null && !data.getMessage().isEmpty())
                                    message += (data.getMessage() + "\n");
                            }
                        }
                        // The status is copied onto currentGroup only for a single passing result;
                        // with several results currentGroup keeps its status.
                        if (groups.size() == 1 && pass) {
                            currentGroup.setStatus(groups.get(0).getStatus());
                        }
                        // Here the header footers get field right 1 whether or not the upload
                        // passed; onSubmit does this only on a pass.
                        for (AppSettingFooter basicFooter : basicFooters) {
                            basicFooter.setFieldRight(1);
                        }
                        view.onUploadFinished(pass, true, null, message);
                        return pass;
                    }
                })
                .doOnSubscribe(disposable -> view.showLoading(view.getString(R.string.m18base_uploading)))
                .doOnNext(o -> view.hideLoading())
                .doOnError(e -> view.hideLoading())
                .doFinally(view::hideLoading)
                .subscribe(aBoolean -> clearCache(view.getContext()), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }

    @Override
    public String getModuleMessage() {
        return ModuleMessParser.parse(currentFormat.getTarModuleMess());
    }

    @Override
    public void setAllChecked(boolean all) {
        // A null or empty row list is left alone; otherwise every row gets the same checked flag.
        if (!CollectionUtils.isEmpty(currentGroup.getWmsData())) {
            for (WmsData wmsData : currentGroup.getWmsData()) {
                wmsData.setChecked(all);
            }
        }
    }

    /**
     * Handles the row editor's result. A negative index (addManualRecord opens the editor with -1)
     * or an index past the end merges the row through mergeScanData; any other index replaces that
     * row in place. With three rows, index 1 replaces the second row and index 5 merges.
     */
    @Override
    public void onDataEntry(WmsDataEntry entry) {
        List<WmsData> wmsList = currentGroup.getWmsData();
        if (entry.getIndex() < 0) {
            WmsBarcodeUtils.mergeScanData(this.currentGroup, entry.getWmsData());
        } else {
            if (wmsList.size() <= entry.getIndex()) {
                WmsBarcodeUtils.mergeScanData(this.currentGroup, entry.getWmsData());
            } else wmsList.set(entry.getIndex(), entry.getWmsData());
        }

        // Rows without unique-code entries are dropped, so a row the editor emptied disappears.
        // This is why addManualRecord gives its new row one entry.
        Iterator<WmsData> iterator = currentGroup.getWmsData().iterator();
        while (iterator.hasNext()) {
            WmsData wmsData = iterator.next();
            if (wmsData.getUniqueCodeInfoList().isEmpty()) {
                iterator.remove();
            }
        }
        view.refreshGroup();
        view.refreshDataList();
        // Any local edit sets the group back to NIL, clearing TICK, FAIL or PROFAIL, before the
        // store is persisted.
        this.currentGroup.setStatus(WmsGroup.Status.NIL);
        clearCache(view.getContext());
    }

    /**
     * Uploads a non-image attachment for a header field. The value from content.b() must be under
     * 200 characters, otherwise only the too-long message is shown. The bytes come from path when
     * it is non-empty and from content.d() otherwise.
     */
    @SuppressLint("CheckResult")
    @Override
    public void uploadFileAttachment(final String fieldName, final Content content, String path) {
        if (content.b().length() < 200) {
            final byte[] localData = path != null && !path.isEmpty() ?
                    FileOpener.readBytes(path) :
                    FileOpener.readBytes(view.getContext(), content.d());
            AttachApi.uploadFile(localData, content.b())
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .doOnSubscribe(disposable -> view.showCancelableLoading(view.getString(R.string.m18base_uploading), disposable))
                    .doOnNext(id -> view.hideLoading())
                    .doOnError(e -> view.hideLoading())
                    .doFinally(view::hideLoading)
                    .subscribe(id -> {
                        // The returned id goes through setFooterValue with an empty mark, so the
                        // header data and all footers are refreshed, not only this footer.
                        // findBasicFooter returns null when fieldName is not a header footer.
                        AppSettingFooter footer = findBasicFooter(fieldName);
                        setFooterValue(footer, id, "");
                        view.refreshFooter(footer);
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable t) {
                            view.showMessage(t.getMessage());
                        }
                    });
        } else {
            view.showMessage(view.getString(R.string.m18base_file_name_too_long));
        }
    }

    /**
     * Unlike uploadFileAttachment, the bytes are read before the length check, so they are loaded
     * even when the upload is refused.
     */
    @SuppressLint("CheckResult")
    @Override
    public void uploadAttachment(final String fieldName, final Content content, String path) {
        final byte[] localData = path != null && !path.isEmpty() ?
                FileOpener.readBytes(path) :
                FileOpener.readBytes(this.view.getContext(), content.d());
        if (content.b().length() < 200) {
            // Image criteria are fetched first and the image is checked against them before
            // upload. If fetching or checking the criteria fails, the error handler below uploads
            // anyway without the check.
            AttachApi.getImageCriteria()
                    .compose(this.view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .map(new Function<JSONObject, String>() {
                        @Override
                        public String apply(JSONObject json) throws Exception {
                            ImageCriteria imageCriteria = JSON.parseObject(json.toJSONString(), ImageCriteria.class);
                            // imgMaxSizeSetup is copied over as a raw JSON object, apart from the
                            // bean binding on the line above.
                            if (json.containsKey("imgMaxSizeSetup")) {
                                imageCriteria.setImgMaxSizeSetup(json.getJSONObject("imgMaxSizeSetup"));
                            }
                            return AttachmentValidator.validate(
                                    view.getContext(), imageCriteria, content.b(), content.c());
                        }
                    })
                    .subscribe(message -> {
                        // a non-empty result means the image does not meet the criteria
                        if (message != null && !message.isEmpty()) {
                            view.showAlert("", message);
                        } else {
                            AttachApi.uploadImage(localData, content.b())
                                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                                    .compose(SchedulerProvider3.applySchedulers())
                                    .doOnSubscribe(disposable -> view.showCancelableLoading(view.getString(R.string.m18base_uploading), disposable))
                                    .doOnNext(s -> view.hideLoading())
                                    .doOnError(e -> view.hideLoading())
                                    .doFinally(view::hideLoading)
                                    .subscribe(s -> {
                                        AppSettingFooter footer = findBasicFooter(fieldName);
                                        // The uploaded image's returned string is used as both the
                                        // footer value and the mark.
                                        setFooterValue(footer, s, s);
                                        view.refreshFooter(footer);
                                    }, new ErrorConsumer() {
                                        @Override
                                        public void accept(Throwable t) {
                                            view.showMessage(t.getMessage());
                                        }
                                    });
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Fallback upload with the same bytes and settings as the checked
                            // path; the returned id is again used as value and mark.
                            AttachApi.uploadImage(localData, content.b())
                                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                                    .compose(SchedulerProvider3.applySchedulers())
                                    .doOnSubscribe(disposable -> view.showCancelableLoading(view.getString(R.string.m18base_uploading), disposable))
                                    .doOnNext(s -> view.hideLoading())
                                    .doOnError(t -> view.hideLoading())
                                    .doFinally(view::hideLoading)
                                    .subscribe(fileId -> {
                                        AppSettingFooter footer = findBasicFooter(fieldName);
                                        setFooterValue(footer, fileId, fileId);
                                        view.refreshFooter(footer);
                                    }, new ErrorConsumer() {
                                        @Override
                                        public void accept(Throwable t) {
                                            view.showMessage(t.getMessage());
                                        }
                                    });
                        }
                    });
        } else {
            view.showMessage(view.getString(R.string.m18base_file_name_too_long));
        }
    }

    /**
     * Saves the file under the "filename" response header. When that header is empty, a timestamp
     * in yyyy-MM-dd HH:mm:ss form is used instead.
     */
    @SuppressLint("CheckResult")
    @Override
    public void downloadAttachment(long id) {
        SettingsApi.downloadFile(id)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(disposable -> view.showCancelableLoading(view.getString(R.string.m18base_downloading), disposable))
                .doOnNext(apiResponse -> view.hideLoading())
                .doOnError(e -> view.hideLoading())
                .doFinally(view::hideLoading)
                .subscribe(apiResponse -> {
                    String fileName = apiResponse.headers().get("filename");
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss");
                    }
                    ResponseBody apiPayload = apiResponse.body();
                    // An exception thrown inside the success consumer is passed to the error
                    // consumer by RxJava, so a missing body shows "ResponseBody is null" as a
                    // message.
                    if (apiPayload == null) throw new RxApiException(400, "ResponseBody is null");

                    view.onFileDownloaded(FileDownloader.saveFile(view.getContext(), apiPayload.byteStream(), fileName));
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable t) {
                        view.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * Takes the file name from Content-Disposition, decoded as UTF-8, and falls back to a
     * timestamp when the header is absent.
     */
    @SuppressLint("CheckResult")
    @Override
    public void downloadFileByUrl(String url) {
        AttachApi.download(url)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(disposable -> view.showCancelableLoading(view.getString(R.string.m18base_downloading), disposable))
                .doOnNext(apiResponse -> view.hideLoading())
                .doOnError(e -> view.hideLoading())
                .doFinally(view::hideLoading)
                .subscribe(apiResponse -> {
                    String disposition = apiResponse.headers().get("Content-Disposition");
                    String decode = disposition != null ? URLDecoder.decode(disposition, "UTF-8") : null;
                    String filename = DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss");
                    if (decode != null) {
                        // The name runs from just after the first double quote up to the last
                        // character, so attachment; filename="a.pdf" yields a.pdf. Without any
                        // quote, indexOf gives -1, so the whole value minus its last character is
                        // used.
                        filename = decode.substring(decode.indexOf('\"') + 1, decode.length() - 1);
                    }
                    ResponseBody apiPayload = apiResponse.body();
                    if (apiPayload == null) throw new RxApiException(400, "ResponseBody is null");

                    view.onFileDownloaded(FileDownloader.saveFile(view.getContext(), apiPayload.byteStream(), filename));
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable t) {
                        view.showMessage(t.getMessage());
                    }
                });
    }

    @Override
    public void setCurrentFooter(AppSettingFooter footer) {
        currentFooter = footer;
    }

    /**
     * Remembers the footer so that searchCurrentFooter can resolve whatever the scanner returns
     * against it.
     */
    @Override
    public void onFooterClick(AppSettingFooter footer) {
        currentFooter = footer;
        view.openScanner();
    }

    /**
     * The product barcode footer searches through WmsProLookupSource with its business entity set
     * on the source. Every other footer uses WmsLookupDataSource and passes the business entity to
     * the query. Both use field descriptions only when the store is online.
     */
    @Override
    public Observable<List<LookupSearch>> searchFooterLookup(@NonNull AppSettingFooter footer, @Nullable String more, @Nullable Integer quickLoad) {
        if (footer.getFieldName().equals("pro.barCode")) {
            WmsProLookupSource lookupDataSource = new WmsProLookupSource(footer.getFieldLabel(), footer.getFieldName(), footer.getLookupType(), footer.getLookupFormatId());
            lookupDataSource.setUseFieldDesc(getDataProvider().isOnline());
            lookupDataSource.setBeId(getDataProvider().getBeId());
            return lookupDataSource.search(more, quickLoad);
        }
        WmsLookupDataSource lookupDataSource = new WmsLookupDataSource(footer.getFieldLabel(), footer.getFieldName(), footer.getLookupType(), footer.getLookupFormatId());
        lookupDataSource.setUseFieldDesc(getDataProvider().isOnline());
        return lookupDataSource.queryLookupSearch(more, quickLoad, getDataProvider().getBeId());
    }

    @Override
    public void onLookupSelected(AppSettingFooter footer, @Nullable LookupSearch search) {
        // No selection, or a result of another type, goes to applyLookupSelection with null, which
        // clears the header field to id 0 and empty texts.
        if (search == null || !(search.getResult() instanceof WmsLookupResult)) {
            applyLookupSelection(footer, null);
        } else {
            applyLookupSelection(footer, (WmsLookupResult) search.getResult());
        }
    }

    @Override
    public FilterConfig getUserLookupConfig() {
        return new FilterConfig(view.getString(R.string.m18erptrdg_label_user), "wmsGroup.userId", "user", 0L);
    }

    /**
     * Writes a raw value into a footer by its item type. Types 1, 2, 3, 4, 6, 10, 11 and 13 turn
     * null into "" and show the value's text, ignoring dDesc and leaving bDesc as it was. Type 5
     * turns null into false. Types 7 and 12 store the value and descriptions unchanged, and only 7
     * sets bDesc. Other types are left untouched.
     */
    public void bindFooterValue(@NonNull AppSettingFooter footer, @Nullable Object value, String bDesc, String dDesc) {
        switch (footer.getItemType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 10:
            case 11:
            case 13:
                if (null == value) value = "";
                dDesc = String.valueOf(value);
                footer.setValue(value);
                footer.setdDesc(dDesc);
                break;
            case 5:
                if (null == value) value = false;
                footer.setValue(value);
                footer.setdDesc(dDesc);
                break;
            case 7:
                footer.setValue(value);
                footer.setbDesc(bDesc);
                footer.setdDesc(dDesc);
                break;
            case 8:
            case 9:
                // An empty numeric value falls back to min when the range lies wholly above or
                // below zero, else to 0.0. For example, min 1 and max 10 give 1.0, min -5 and max
                // -1 give -5.0, and min -5 and max 5 give 0.0. Non-empty text must parse as a
                // double or NumberFormatException is thrown.
                if (null == value || String.valueOf(value).isEmpty()) {
                    double min = footer.getMin().doubleValue();
                    double max = footer.getMax().doubleValue();
                    if ((min > 0) || (max < 0)) {
                        value = min;
                    } else {
                        value = 0.0;
                    }
                } else {
                    value = Double.parseDouble(String.valueOf(value));
                }
                footer.setValue(value);
                // The shown text is the double rounded to the footer's scale by
                // FieldFormatter.formatDouble.
                footer.setdDesc(FieldFormatter.formatDouble((double) value, footer.getScale(), false));
                break;
            case 12:
                footer.setValue(value);
                footer.setdDesc(dDesc);
                break;
            default:
                break;
        }
    }

    /**
     * Resolves scanned barcodes in one of two flows picked by the store's mode. "basic" adds rows
     * to currentGroup. Any other mode finds each barcode's own format and may switch to another
     * group. An empty list does nothing. flatMap may interleave inner requests, so results can
     * come back in a different order than the input.
     */
    @SuppressLint("checkResult")
    @Override
    public void onBarcodesScanned(List<String> barcodes) {

        if (getDataProvider().getMode().equals("basic")) {
            // Basic mode refuses further scans into a TICK group.
            if (this.currentGroup.getStatus() == WmsGroup.Status.TICK) {
                Toast.makeText(this.view.getContext(), view.getString(R.string.m18erptrdg_message_upload_over), Toast.LENGTH_SHORT).show();
                return;
            }
            if (barcodes.isEmpty()) return;
            Observable.fromIterable(barcodes)
                    .flatMap(new Function<String, Observable<String>>() {
                        @Override
                        public Observable<String> apply(String barcode) throws Exception {
                            return Observable.just(barcode);
                        }
                    })
                    .flatMap(new Function<String, Observable<WmsBarCode>>() {
                        @Override
                        public Observable<WmsBarCode> apply(final String barcode) throws Exception {
                            // Text containing "formatId" is parsed locally. Any other text is
                            // looked up on the server as an "stlot" barcode, and only the first
                            // returned record is examined.
                            if (barcode.contains("formatId")) return Observable.just(WmsBarcodeUtils.parseBarCodeWithFormat(barcode));
                            else {
                                return SettingsApi.searchBarcode(barcode, getDataProvider().getBeId(), 0L, "stlot", 1).map(new Function<JSONObject, WmsBarCode>() {
                                    @Override
                                    public WmsBarCode apply(JSONObject data) throws Exception {
                                        JSONArray data_array = data.getJSONArray("data");
                                        WmsBarCode barCode = new WmsBarCode();
                                        // An empty WmsBarCode has a null barcode, which every
                                        // later step reads as "not found".
                                        if (data_array == null || data_array.isEmpty()) {
                                            return barCode;
                                        }
                                        // the barCode field may hold several codes separated by ';'
                                        if (data_array.getJSONObject(0).containsKey("barCode") && data_array.getJSONObject(0).getString("barCode").contains(";")) {
                                            // The scanned text must equal one segment exactly. A
                                            // record holding "A1;A2" matches a scan of "A2" but
                                            // not of "A".
                                            String[] data_barcode_qrmore = data_array.getJSONObject(0).getString("barCode").split(";");

                                            for (String data_barcode : data_barcode_qrmore) {
                                                if (data_barcode.equals(barcode)) {
                                                    Map obj = JSON.parseObject(data_array.get(0).toString(), Map.class);
                                                    // Renaming code, barCodeQty and barCodeUnitCode to
                                                    // proId, qty and unitId gives the record the keys
                                                    // createDataFromBarCode reads. The unique code is
                                                    // the scanned text, and the format is the current
                                                    // one.
                                                    obj.put("proId", obj.remove("code"));
                                                    obj.put("qty", obj.remove("barCodeQty"));
                                                    obj.put("unitId", obj.remove("barCodeUnitCode"));
                                                    barCode = new WmsBarCode();
                                                    barCode.setBarcode(barcode);
                                                    barCode.setUniqueCode(barcode);
                                                    barCode.setQrCode(false);
                                                    barCode.setData(obj);
                                                    barCode.setFormat(currentFormat);
                                                    return barCode;
                                                }
                                            }

                                            return barCode;
                                        } else if (data_array.getJSONObject(0).containsKey("barCode") && data_array.getJSONObject(0).getString("barCode").equals(barcode)) {
                                            Map obj = JSON.parseObject(data_array.get(0).toString(), Map.class);
                                            obj.put("proId", obj.remove("code"));
                                            obj.put("qty", obj.remove("barCodeQty"));
                                            obj.put("unitId", obj.remove("barCodeUnitCode"));
                                            barCode = new WmsBarCode();
                                            barCode.setBarcode(barcode);
                                            barCode.setUniqueCode(barcode);
                                            barCode.setQrCode(false);
                                            barCode.setData(obj);
                                            barCode.setFormat(currentFormat);
                                            return barCode;
                                        }
                                        return barCode;
                                    }
                                });
                            }
                        }
                    })
                    .map(new Function<WmsBarCode, WmsBarCode>() {
                        @Override
                        public WmsBarCode apply(WmsBarCode barCode) throws Exception {
                            // Reports the unknown barcode naming the store's business entity, but
                            // still passes the empty object on, so it is skipped later.
                            if (barCode.getBarcode() == null) {
                                view.showMessage(view.getString(R.string.m18erptrdg_message_product_not_belong_to_be, getDataProvider().getBusinessEntity().getDesc()));
                            }
                            return barCode;
                        }
                    })
                    .map(new Function<WmsBarCode, WmsBarCode>() {
                        @Override
                        public WmsBarCode apply(WmsBarCode barCode) throws Exception {
                            if (barCode.getBarcode() != null) {
                                if (getDataProvider().isAddMode()) {
                                    String target = currentFormat.getTarModule();
                                    // Duplicates are checked against the comma-separated codes
                                    // stored under the format's target module, and only for
                                    // barcodes flagged as QR. Server-found barcodes are flagged
                                    // false, so they skip this check. A duplicate is reported and
                                    // replaced by an empty object.
                                    if (!getDataProvider().isSkipUniqueCode() && getDataProvider().getScannedCodes().containsKey(target)) {
                                        String uniqueCodes = getDataProvider().getScannedCodes().getString(target);
                                        if (uniqueCodes != null && barCode.isQrCode()) {
                                            String[] unique_array = uniqueCodes.split(",");
                                            for (String barcode : unique_array) {
                                                if (barcode.equals(barCode.getUniqueCode())) {
                                                    view.showMessage(view.getString(R.string.m18erptrdg_message_invalid_barcode_scan));
                                                    barCode = new WmsBarCode();
                                                }
                                            }
                                        }
                                    }
                                    // Every barcode reaching this point in add mode is recorded
                                    // under the target module. deleteChecked and removeUniqueCode
                                    // take such codes out again.
                                    getDataProvider().addScannedCode(target, barCode.getUniqueCode());
                                }
                            }
                            return barCode;
                        }
                    })
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .doOnSubscribe(view::showResult)
                    .doOnNext(barCode -> view.hideLoading())
                    .doOnError(e -> view.hideLoading())
                    .doFinally(view::hideLoading)
                    .subscribe(barCode -> {
                        // In add mode the row is merged into currentGroup and its product ids are
                        // filled from cache or lookup. resolveProductIds may finish later, after
                        // this refresh. Outside add mode the scan removes the matching unique code
                        // instead.
                        if (barCode.getBarcode() != null) {
                            if (getDataProvider().isAddMode()) {
                                WmsData wmsData = WmsBarcodeUtils.createDataFromBarCode(currentFormat, barCode);
                                wmsData.setCustomRow(getDataProvider().getCustomRow());
                                WmsBarcodeUtils.mergeScanData(currentGroup, wmsData);
                                resolveProductIds(currentGroup);
                            } else {
                                removeUniqueCode(currentFormat.getTarModule(), barCode.getUniqueCode());
                            }
                            view.refreshGroup();
                            view.refreshDataList();
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable e) {
                            view.showMessage(e.getMessage());
                        }
                    });
        } else {
            // The second flow has no TICK check, and it parses formatted text with parseBarCode
            // instead of parseBarCodeWithFormat.
            if (barcodes.isEmpty()) return;
            Observable.fromIterable(barcodes)
                    .flatMap(new Function<String, Observable<String>>() {
                        @Override
                        public Observable<String> apply(String barcode) throws Exception {
                            return Observable.just(barcode);
                        }
                    })
                    .flatMap(new Function<String, Observable<WmsBarCode>>() {
                        @Override
                        public Observable<WmsBarCode> apply(final String barcode) throws Exception {
                            if (barcode.contains("formatId")) return Observable.just(WmsBarcodeUtils.parseBarCode(barcode));
                            else {
                                return SettingsApi.searchBarcode(barcode, getDataProvider().getBeId(), 0L, "stlot", 1).map(new Function<JSONObject, WmsBarCode>() {
                                    @Override
                                    public WmsBarCode apply(JSONObject data) throws Exception {
                                        JSONArray data_array = data.getJSONArray("data");
                                        WmsBarCode barCode = new WmsBarCode();
                                        if (data_array == null || data_array.isEmpty()) {
                                            return barCode;
                                        }
                                        // the barCode field may hold several codes separated by ';'
                                        if (data_array.getJSONObject(0).containsKey("barCode") && data_array.getJSONObject(0).getString("barCode").contains(";")) {
                                            String[] data_barcode_qrmore = data_array.getJSONObject(0).getString("barCode").split(";");

                                            for (String data_barcode : data_barcode_qrmore) {
                                                if (data_barcode.equals(barcode)) {
                                                    Map obj = JSON.parseObject(data_array.get(0).toString(), Map.class);
                                                    obj.put("proId", obj.remove("code"));
                                                    obj.put("qty", obj.remove("barCodeQty"));
                                                    obj.put("unitId", obj.remove("barCodeUnitCode"));
                                                    barCode = new WmsBarCode();
                                                    barCode.setBarcode(barcode);
                                                    barCode.setUniqueCode(barcode);
                                                    barCode.setQrCode(false);
                                                    barCode.setData(obj);
                                                    barCode.setFormat(currentFormat);
                                                    return barCode;
                                                }
                                            }

                                            return barCode;
                                        } else if (data_array.getJSONObject(0).containsKey("barCode") && data_array.getJSONObject(0).getString("barCode").equals(barcode)) {
                                            Map obj = JSON.parseObject(data_array.get(0).toString(), Map.class);
                                            obj.put("proId", obj.remove("code"));
                                            obj.put("qty", obj.remove("barCodeQty"));
                                            obj.put("unitId", obj.remove("barCodeUnitCode"));
                                            barCode = new WmsBarCode();
                                            barCode.setBarcode(barcode);
                                            barCode.setUniqueCode(barcode);
                                            barCode.setQrCode(false);
                                            barCode.setData(obj);
                                            barCode.setFormat(currentFormat);
                                            return barCode;
                                        }
                                        return barCode;
                                    }
                                });
                            }
                        }
                    })
                    .map(new Function<WmsBarCode, WmsBarCode>() {
                        @Override
                        public WmsBarCode apply(WmsBarCode barCode) throws Exception {
                            // Same not-found report as the first flow; the empty object carries on
                            // through resolveBarcodeFormat unchanged.
                            if (barCode.getBarcode() == null) {
                                view.showMessage(view.getString(R.string.m18erptrdg_message_product_not_belong_to_be, getDataProvider().getBusinessEntity().getDesc()));
                            }
                            return barCode;
                        }
                    })
                    .flatMap(new Function<WmsBarCode, Observable<WmsBarCode>>() {
                        @Override
                        public Observable<WmsBarCode> apply(WmsBarCode barCode) throws Exception {
                            // QR barcodes get their own format here, from the store or from a
                            // fetch. Other barcodes keep the format set when they were built.
                            return resolveBarcodeFormat(barCode);
                        }
                    })
                    .map(new Function<WmsBarCode, WmsBarCode>() {
                        @Override
                        public WmsBarCode apply(WmsBarCode barCode) throws Exception {
                            if (barCode.getBarcode() != null) {
                                BarcodeFormat format = barCode.getFormat();
                                // The checks run in order: a missing format, then a business
                                // entity differing from the store's, then the add-mode duplicate
                                // check. Only the first check that fails is reported.
                                if (format == null) {
                                    view.showMessage(view.getString(R.string.m18erptrdg_message_invalid_barcode_format));
                                } else if (format.getBeId() != getDataProvider().getBeId()) {
                                    view.showMessage(view.getString(R.string.m18erptrdg_message_barcode_unmatch_with_be));
                                } else if (getDataProvider().isAddMode()) {
                                    String target = barCode.getFormat().getTarModule();
                                    if (!getDataProvider().isSkipUniqueCode()) {
                                        // getString returns null when the module has no stored
                                        // codes, which skips the duplicate loop.
                                        String uniqueCodes = getDataProvider().getScannedCodes().getString(target);
                                        if (uniqueCodes != null && barCode.isQrCode()) {
                                            String[] unique_array = uniqueCodes.split(",");
                                            for (String uniqueCode : unique_array) {
                                                if (uniqueCode.equals(barCode.getUniqueCode())) {
                                                    view.showMessage(view.getString(R.string.m18erptrdg_message_invalid_barcode_scan));
                                                    barCode = new WmsBarCode();
                                                }
                                            }
                                        }
                                    }
                                    getDataProvider().addScannedCode(target, barCode.getUniqueCode());
                                }
                            }
                            return barCode;
                        }
                    })
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .doOnSubscribe(view::showResult)
                    .doOnNext(barCode -> view.hideLoading())
                    .doOnError(e -> view.hideLoading())
                    .doFinally(view::hideLoading)
                    .subscribe(barCode -> checkBarcodeAndAdd(barCode), new ErrorConsumer() {
                        @Override
                        public void accept(Throwable e) {
                            view.showMessage(e.getMessage());
                        }
                    });
        }
    }

    /**
     * Starts a blank row for the editor. The row is added only when the editor returns through
     * onDataEntry with index -1. TICK groups are refused, and the group is set to NIL beforehand.
     */
    @Override
    public void addManualRecord() {
        if (this.currentGroup.getStatus() == WmsGroup.Status.TICK) {
            Toast.makeText(this.view.getContext(), view.getString(R.string.m18erptrdg_message_upload_over), Toast.LENGTH_SHORT).show();
            return;
        }
        this.currentGroup.setStatus(WmsGroup.Status.NIL);
        WmsData wmsData = WmsBarcodeUtils.createDataFromFormat(this.currentFormat);
        if (this.currentFormat.getProField() != null) {
            wmsData.setProIdFieldName(this.currentFormat.getProField().getField());
        }
        if (this.currentFormat.getUnitField() != null) {
            wmsData.setUnitIdFieldName(this.currentFormat.getUnitField().getField());
        }
        if (this.currentFormat.getQtyField() != null) {
            wmsData.setQtyFieldName(this.currentFormat.getQtyField().getField());
        }
        // The dual quantity column is the pattern name of the first input field whose target
        // contains "dualQty"; later matches are ignored.
        for (FormatField field : this.currentFormat.getInputFields()) {
            if (field.getTarField().contains("dualQty")) {
                wmsData.setDualQtyFieldName(field.getPattern().getFieldName());
                break;
            }
        }
        wmsData.getData().put("sourceType", this.currentFormat.getSourceType());
        // A single-space barcode marks the row as manual. needsLookupInput then always lets header
        // values be copied into it.
        wmsData.setIsQrCode(1);
        wmsData.setBarcode(" ");
        wmsData.setCustomRow(getDataProvider().getCustomRow());
        // One QR-flagged entry is added so the row is not dropped by onDataEntry's empty-entry
        // cleanup. removeUniqueCode never takes QR-flagged entries out of the scanned-code store.
        UniqueCodeInfo uniqueCodeInfo = new UniqueCodeInfo();
        uniqueCodeInfo.setQty(wmsData.getQty());
        uniqueCodeInfo.setDualQty(wmsData.getDualQty());
        uniqueCodeInfo.setIsQrCode(1);
        uniqueCodeInfo.setUniqueCode(" ");
        wmsData.getUniqueCodeInfoList().add(uniqueCodeInfo);
        view.openDataEditor(-1, wmsData);
    }

    @Override
    public boolean clearAll() {
        // Only reports whether the group has no rows; nothing is removed here.
        return this.currentGroup.getWmsData().isEmpty();
    }

    @Override
    public void openFooterLookup(AppSettingFooter footer) {
        // The two branches differ: the product source gets a title, and the general source gets
        // the format's target module. Both get the business entity and the online flag.
        if (footer.getFieldName().equals("pro.barCode")) {
            WmsProLookupSource lookupDataSource = new WmsProLookupSource(footer.getFieldLabel(), footer.getFieldName(), footer.getLookupType(), footer.getLookupFormatId());
            lookupDataSource.setBeId(getDataProvider().getBeId());
            lookupDataSource.setUseFieldDesc(getDataProvider().isOnline());
            lookupDataSource.setTitle(footer.getFieldLabel());
            view.openLookup(lookupDataSource);
        } else {
            WmsLookupDataSource lookupDataSource = new WmsLookupDataSource(footer.getFieldLabel(), footer.getFieldName(), footer.getLookupType(), footer.getLookupFormatId());
            lookupDataSource.setBeId(getDataProvider().getBeId());
            lookupDataSource.setUseFieldDesc(getDataProvider().isOnline());
            lookupDataSource.setTarModule(this.currentFormat.getTarModule());
            view.openLookup(lookupDataSource);
        }

    }

    @Override
    public AppSettingFooter getQtyFooter() {
        // Returns null when the format defines no quantity field.
        if (this.currentFormat.getQtyField() != null) {
            return this.currentFormat.getQtyField().getPattern();
        }
        return null;
    }

    /**
     * Stores the value in the group's header data, then in the footer, then rebuilds every header
     * footer from the group data. What the footer finally shows therefore comes from
     * refreshFooters. The mark is used as both descriptions and must not be null.
     */
    @Override
    public void setFooterValue(AppSettingFooter footer, Object value, CharSequence mark) {
        updateBasicField(footer.getFieldName(), value, mark.toString(), mark.toString());
        updateFooterValue(footer, value, mark.toString(), mark.toString());
        refreshFooters();
    }

    @Override
    public boolean hasSummarizedFields() {
        // Returns true only when the summarized-field list exists and is empty. updateBasicField
        // uses the same test to decide whether quantities are copied into rows.
        return this.currentFormat.getSummarizedFields() != null && this.currentFormat.getSummarizedFields().isEmpty();
    }

    /**
     * Linear search that returns the first footer with that field name, or null.
     */
    public AppSettingFooter findInputFooter(String fieldName) {
        for (AppSettingFooter footer : inputFooters) {
            if (footer.getFieldName().equals(fieldName)) {
                return footer;
            }
        }
        return null;
    }

    @Override
    public AppSettingFooter findBasicFooter(String fieldName) {
        // Matches the pattern field name, which initFromBundle set to the target field for
        // sourceId fields; returns null when no header footer has the name.
        for (AppSettingFooter footer : basicFooters) {
            if (footer.getFieldName().equals(fieldName)) {
                return footer;
            }
        }
        return null;
    }

    @Override
    public void clearFooter(AppSettingFooter targetFooter) {
        // Header data goes first, then the footer is blanked with an empty value and empty
        // descriptions.
        removeBasicField(targetFooter.getFieldName());
        updateFooterValue(targetFooter, "", "", "");
    }

    @Override
    public void deleteChecked() {
        if (!CollectionUtils.isEmpty(this.currentGroup.getWmsData())) {
            List<WmsData> wmsDataList = this.currentGroup.getWmsData();
            Iterator<WmsData> iterator = wmsDataList.iterator();
            while (iterator.hasNext()) {
                WmsData data = iterator.next();
                if (data.isChecked()) {
                    //在集合中移除isChecked为true的元素
                    for (UniqueCodeInfo uniqueCodeInfo : data.getUniqueCodeInfoList()) {
                        //删除缓存
                        if (uniqueCodeInfo.getIsQrCode() == 0) {
                            // Only codes with isQrCode 0 are taken out of the scanned-code store
                            // for the group's target module. Those codes can then pass the
                            // duplicate check again.
                            getDataProvider().removeScannedCode(this.currentGroup.getTarModule(), uniqueCodeInfo.getUniqueCode());
                        }
                    }
                    iterator.remove();
                }
            }
        }
        // The store is persisted even when nothing was removed.
        clearCache(view.getContext());
    }

    /**
     * Applies a lookup result to the named header footer. For a source field while online, it also
     * loads the product ids of the chosen source transaction. It then fetches the product list
     * limited to those ids, and refreshProductStatus marks rows whose product is outside it.
     * Failures of that load are only printed.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onFormEvent(FormEvent event) {
        applyLookupSelection(findBasicFooter(event.getFieldName()), event.getResult());
        if (event.getFieldName().contains("sourceId") && getDataProvider().isOnline()) {
            String sourceType = this.currentFormat.getSourceType();
            final List list = new ArrayList<>();
            UploadApi.loadSourceProductIds(sourceType, String.valueOf(event.getResult().getStId()), getDataProvider().getBeId(), this.currentFormat.getTarModule())
                    .map(ids -> ids)
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .subscribe(ids -> {
                        list.addAll(ids);
                        currentGroup.setSourceId(String.valueOf(event.getResult().getStId()));
                        // The rows are rechecked once loadProductLookup has stored the new list.
                        loadProductLookup(getDataProvider().getBeId(), "", list);
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Resolves the scanned text against currentFooter using the first lookup result. It posts a
     * FormEvent with request code 1002 and the footer's field name, the shape onFormEvent reads.
     * These queries are not bound to the view lifecycle. No match shows a toast, and errors are
     * only printed.
     */
    @Override
    @SuppressLint("CheckResult")
    public void searchCurrentFooter(String more) {
        if (currentFooter.getFieldName().equals("pro.barCode")) {
            final WmsProLookupSource lookupDataSource = new WmsProLookupSource(
                    currentFooter.getFieldLabel(),
                    currentFooter.getFieldName(),
                    currentFooter.getLookupType(),
                    currentFooter.getLookupFormatId()
            );
            lookupDataSource.setBeId(getDataProvider().getBeId());
            lookupDataSource.setUseFieldDesc(getDataProvider().isOnline());
            lookupDataSource.setRequestCode(1002);
            lookupDataSource.setTitle(currentFooter.getFieldLabel());
            lookupDataSource.query(more, 0)
                    .subscribe(results -> {
                        if (results != null && !results.isEmpty()) {
                            WmsProLookupResult result = (WmsProLookupResult) results.get(0);
                            EventBus.getDefault().post(new FormEvent(lookupDataSource.requestCode, currentFooter.getFieldName(), result));
                        } else {
                            Toast.makeText(
                                    view.getContext(),
                                    view.getString(R.string.m18erptrdg_message_scan_data_false),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        } else {
            final WmsLookupDataSource lookupDataSource = new WmsLookupDataSource(
                    currentFooter.getFieldLabel(),
                    currentFooter.getFieldName(),
                    currentFooter.getLookupType(),
                    currentFooter.getLookupFormatId());
            lookupDataSource.setBeId(getDataProvider().getBeId());
            lookupDataSource.setRequestCode(1002);
            lookupDataSource.setUseFieldDesc(getDataProvider().isOnline());
            lookupDataSource.query(more, 0)
                    .subscribe(results -> {
                        if (results != null && !results.isEmpty()) {
                            WmsLookupResult result = (WmsLookupResult) results.get(0);
                            EventBus.getDefault().post(new FormEvent(lookupDataSource.requestCode, currentFooter.getFieldName(), result));
                        } else {
                            Toast.makeText(
                                    view.getContext(),
                                    view.getString(R.string.m18erptrdg_message_scan_data_false),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Decides whether a header value may be written into this row's input field. Manual rows
     * (barcode empty or one space) always accept it. Otherwise a field that the format also
     * includes from the barcode is accepted only when the row's isSameFormatId is non-zero. For
     * example, a scanned row with isSameFormatId 0 keeps an included unit field as it is.
     */
    public final boolean needsLookupInput(WmsData wmsData, FormatField ib) {
        if (wmsData.getBarcode().isEmpty() || wmsData.getBarcode().equals(" ")) {
            return true;
        }
        // Lot fields follow separate rules. In basic mode they accept the value when unique codes
        // are skipped, or for stock-out formats when isSameFormatId is 0. In other modes stock-out
        // formats always accept it, and other formats use the included-field rule.
        if (ib.getPattern().getFieldName().contains(".lotNoId") || ib.getPattern().getFieldName().contains(".lotno") || ib.getPattern().getFieldName().equals("lotNoId") || ib.getPattern().getFieldName().equals("lotno")) {
            if (getDataProvider().getMode().equals("basic")) {
                if (getDataProvider().isSkipUniqueCode() || (currentFormat.isStockOut() && wmsData.getIsSameFormatId() == 0)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (currentFormat.isStockOut()) {
                    return true;
                } else {
                    for (FormatField ib2 : currentFormat.getIncludedFields()) {
                        if (ib2.getTarField().equals(ib.getTarField())) {
                            if (wmsData.getIsSameFormatId() == 0) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                    return true;
                }
            }
        } else {
            for (FormatField ib2 : currentFormat.getIncludedFields()) {
                if (ib2.getTarField().equals(ib.getTarField())) {
                    if (wmsData.getIsSameFormatId() == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Reads "values" with its key order kept and uses "formatFieldDesc" as the ordered field map
     * for SearchBean.parseArray. When stIds is non-empty, only products whose stId is in it are
     * kept. An empty stIds keeps every product.
     */
    private static List parseProductResults(List stIds, JSONObject result) throws Exception {
        LinkedHashMap<String, Object> resultMap = JSON.parseObject(result.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
        JSONArray values = (JSONArray) resultMap.get("values");
        Object formatFieldDesc = resultMap.get("formatFieldDesc");
        LinkedHashMap<String, String> color = JSON.parseObject(JSON.toJSONString(formatFieldDesc),
                new TypeReference<LinkedHashMap<String, String>>() {
                });
        List<WmsProLookupResult> proResults = SearchBean.parseArray(values, color, WmsProLookupResult.class);
        List result2 = new ArrayList();
        if (stIds.size() > 0) {
            for (WmsProLookupResult proLookupResult : proResults) {
                if (stIds.contains(proLookupResult.getStId())) {
                    result2.add(proLookupResult);
                }
            }
        } else {
            return proResults;
        }
        return result2;
    }

    /**
     * Builds a query string by hand. With beId 5 it reads beId=5&quickSearchStr=<encoded
     * next>&fieldDesc=true&lookupField=true&conds=hId=in=0,0&resultFields=hId;beId;barCode. When
     * beId is 0 or less, the string starts with "&quickSearchStr=". The request is not bound to
     * the view lifecycle, and errors are only printed.
     */
    @SuppressLint("CheckResult")
    public void loadProductLookup(long beId, String next, final List<Long> stIds) {
        final StringBuilder url = new StringBuilder();
        if (beId > 0) {
            url.append("beId=").append(beId);
        }
        url.append("&quickSearchStr=").append(ResponseBodies.encode(next))
                .append("&fieldDesc=true")
                .append("&lookupField=true");
        StringBuilder cond = new StringBuilder();
        cond.append("hId=in=0,").append(0);
        url.append("&conds=").append(cond)
                .append("&resultFields=")
                .append("hId")
                .append(";").append("beId")
                .append(";").append("barCode");
        HttpRequest.request("trdgpro", url.toString())
                .compose(SchedulerProvider3.applySchedulers())
                .map(new Function<JSONObject, List<WmsProLookupResult>>() {
                    @Override
                    public List<WmsProLookupResult> apply(JSONObject obj) throws Exception {
                        return parseProductResults(stIds, obj);
                    }
                })
                .subscribe(proLookupResults -> setProductResults(proLookupResults), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Storing the list on the group lets a failed upload carry it over to the error group, so
     * product status can be checked again.
     */
    private void setProductResults(List<WmsProLookupResult> list) throws Exception {
        this.currentGroup.setWmsProLookupResults(list);
        refreshProductStatus();
    }

    /**
     * Checks each row's product code against the group's product list. A row is checked once per
     * data key containing "proId". A code matching no stCode marks the row and the group and sets
     * the group to PROFAIL, which blocks both uploads. For products [P1, P2] and a row coded P3,
     * the loop reaches j = 1, the last index, and flags it. An empty product list flags nothing.
     */
    public void refreshProductStatus() {
        List<WmsProLookupResult> products = this.currentGroup.getWmsProLookupResults();
        List<WmsData> datas = this.currentGroup.getWmsData();
        boolean hasInvalidPro = false;
        for (int i = 0; i < datas.size(); i++) {
            for (String key : datas.get(i).getData().keySet()) {
                if (key.contains("proId")) {
                    for (int j = 0; j < products.size(); j++) {
                        if (datas.get(i).getProCode().equals(products.get(j).getStCode())) {
                            // Matched rows have their message cleared, except in TICK or DRAFT
                            // groups, which keep upload messages.
                            if (this.currentGroup.getStatus() != WmsGroup.Status.TICK && this.currentGroup.getStatus() != WmsGroup.Status.DRAFT) {
                                datas.get(i).setMessage("");
                            }
                            break;
                        } else if (j == products.size() - 1) {
                            hasInvalidPro = true;
                            datas.get(i).setMessage(view.getString(R.string.m18erptrdg_message_product_not_belong_to_source_transaction));
                            this.currentGroup.setMessage(view.getString(R.string.m18erptrdg_message_exist_invalid_data_need_to_correct));
                            this.currentGroup.setStatus(WmsGroup.Status.PROFAIL);
                        }
                    }

                }
            }
        }
        // With no invalid product, a PROFAIL left from an earlier check is cleared back to NIL,
        // again except for TICK or DRAFT groups.
        if (!hasInvalidPro) {
            if (this.currentGroup.getStatus() != WmsGroup.Status.TICK && this.currentGroup.getStatus() != WmsGroup.Status.DRAFT) {
                this.currentGroup.setStatus(WmsGroup.Status.NIL);
            }
        }
        this.view.refreshGroup();
        this.view.refreshDataList();
    }


    /**
     * Rebuilds every header footer from the group's stored header data. Each footer starts from a
     * default for its type, then takes the stored value, then the formatted summary text as
     * description. Type 7 takes the stored description instead. bindFooterValue then writes the
     * result, and for text types it shows the value's own text.
     */
    public final void refreshFooters() {
        Map<String, Object> basicData = currentGroup.getBasicFieldsData();
        Map<String, String> footerValues = WmsBarcodeUtils.formatSummaryValues(basicFooters, basicData);
        Map<String, String> basicDescData = currentGroup.getBasicFieldsDescData();
        if (this.basicFooters != null && basicFooters.size() > 0) {
            for (AppSettingFooter footer : this.basicFooters) {
                Object value = null;
                String defaultDesc = "";
                switch (footer.getItemType()) {
                    case 2:
                    case 13:
                        value = "";
                        defaultDesc = "";
                        break;
                    case 5:
                        value = true;
                        defaultDesc = String.valueOf(value);
                        break;
                    case 8:
                    case 9:
                        BigDecimal min = footer.getMin();
                        BigDecimal max = footer.getMax();
                        // Numeric defaults: min when above zero, else min or max when max is below
                        // zero, else 0. For example, min null and max -2 give -2.0, shown at the
                        // footer's scale.
                        if (min != null && min.doubleValue() > 0) {
                            value = min.doubleValue();
                        } else if (max != null && max.doubleValue() < 0) {
                            value = min != null ? min.doubleValue() : max.doubleValue();
                        } else {
                            value = 0d;
                        }
                        defaultDesc = FieldFormatter.formatDouble((double) value, footer.getScale(), false);
                        break;
                    default:
                        break;
                }
                if (basicData.containsKey(footer.getFieldName())) {
                    value = basicData.get(footer.getFieldName());
                }
                String bDesc = "";
                String dDesc = defaultDesc;
                if (footerValues.containsKey(footer.getFieldName())) {
                    bDesc = footerValues.get(footer.getFieldName());
                    dDesc = bDesc;
                }
                if (footer.getItemType() == 7 && basicDescData.containsKey(footer.getFieldName())) {
                    bDesc = basicDescData.get(footer.getFieldName());
                    dDesc = bDesc;
                }
                bindFooterValue(footer, value, bDesc, dDesc);
            }
        }
    }

    public final void applyLookupSelection(AppSettingFooter footer, @Nullable WmsLookupResult result) {
        //初始化为空的
        if (result == null) {
            // A cleared selection becomes id 0 with empty code and description, written through
            // the same two steps as a real one.
            result = new WmsProLookupResult("");
            result.setStId(0L);
            result.setStCode("");
            result.setStDesc("");
        }

        // The header data stores the id and the footer value stores the code. Both get the code
        // and description as their texts.
        updateBasicField(footer.getFieldName(), result.getStId(), result.getStCode(), result.getStDesc());
        updateFooterValue(footer, result.getStCode(), result.getStCode(), result.getStDesc());

        view.refreshFooter(footer);
    }

    public final void updateFooterValue(AppSettingFooter footer, Object keyId, String barcodeValue, String description) {
        footer.setValue(keyId);
        footer.setbDesc(barcodeValue);
        footer.setdDesc(description);
        // Each change notifies the view, so a loop over footers triggers one notification per
        // footer.
        view.notifyFooterChanged();
    }

    /**
     * Writes a header field into the group's header maps and copies it into every row input field
     * that shares the basic field's target. Lookup-displayed inputs are re-queried per row and
     * filled asynchronously by applyLookupResults. Other inputs are copied at once. Rows that
     * needsLookupInput rejects are skipped. The final refresh runs before any lookup answers, and
     * each applied answer refreshes again.
     */
    @SuppressLint("CheckResult")
    public final void updateBasicField(String fieldName, Object keyId, String barcodeValue, String description) {
        /*
         *更新footer对应的单头的Basic field
         */
        Map<String, Object> basicData = currentGroup.getBasicFieldsData();
        Map<String, String> basicDescData = currentGroup.getBasicFieldsDescData();
        // The description falls back to the id's text, so id 42 with an empty code stores "42".
        if (!barcodeValue.isEmpty()) {
            basicDescData.put(fieldName, barcodeValue);
        } else {
            basicDescData.put(fieldName, String.valueOf(keyId));
        }

        // A source field also records its code under the fixed key sourceCode.
        if (fieldName.contains(".sourceId") || fieldName.equals("sourceId")) {
            basicData.put("sourceCode", barcodeValue);
        }
        // Unit fields keep the unit code, not the id, in the header data; applyLookupResults does
        // the same for rows.
        if (fieldName.contains("unitId")) {
            basicData.put(fieldName, barcodeValue);
        } else {
            basicData.put(fieldName, keyId);
        }

        currentGroup.setBasicFieldsData(basicData);
        List<FormatField> inputFields = currentFormat.getInputFields();
        for (FormatField basicField : currentFormat.getBasicFields()) {
            if (basicField.getPattern().getFieldName().equals(fieldName)) {
                for (FormatField inputField : inputFields) {
                    if (inputField.getTarField().equals(basicField.getTarField())) {
                        List<WmsData> wmsDataList = currentGroup.getWmsData();

                        if (inputField.getPattern().getDisplayAs().equals("lookup")) {
                            for (int i = 0; i < wmsDataList.size(); i++) {
                                WmsData wmsData = wmsDataList.get(i);
                                if (needsLookupInput(wmsData, inputField)) {
                                    WmsLookupDataSource lookupDataSource = new WmsLookupDataSource(
                                            inputField.getPattern().getFieldLabel(),
                                            inputField.getPattern().getFieldName(),
                                            inputField.getPattern().getLookupType(),
                                            inputField.getPattern().getLookupFormatId()
                                    );
                                    lookupDataSource.setBeId(getDataProvider().getBeId());
                                    lookupDataSource.setTarModule(currentFormat.getTarModule());
                                    lookupDataSource.setUseFieldDesc(getDataProvider().isOnline());
                                    // Unit and dual-unit lookups are limited to the row's product,
                                    // or to -1 when the row has no product id yet.
                                    if (inputField.getPattern().getFieldName().equals(wmsData.getUnitIdFieldName())) {
                                        lookupDataSource.setHId(wmsData.getProId() > 0 ? wmsData.getProId() : -1);
                                    } else if (inputField.getPattern().getFieldName().contains("dualUnitId")) {
                                        lookupDataSource.setHId(wmsData.getProId() > 0 ? wmsData.getProId() : -1);
                                    }
                                    // Lot-cost lookups are filtered by the row's product only when
                                    // field descriptions are in use, which means only when online.
                                    if ("lotcost".equals(inputField.getPattern().getLookupType())) {
                                        if (lookupDataSource.isUseFieldDesc()) {
                                            lookupDataSource.setConds("proId=equal=" + wmsData.getProId());
                                        }
                                    }
                                    lookupDataSource.query("", 0)
                                            .compose(view.getLifecycleTransformer().bindToLifecycle())
                                            .compose(SchedulerProvider3.applySchedulers())
                                            .subscribe(results -> applyLookupResults(keyId, wmsData, basicData, fieldName, inputField, barcodeValue, description, results),
                                                    new ErrorConsumer() {
                                                @Override
                                                public void accept(Throwable e) {
                                                    // lookup failures leave the row unchanged
                                                }
                                            });
                                }
                            }
                        } else {
                            for (int i = 0; i < wmsDataList.size(); i++) {
                                if (needsLookupInput(wmsDataList.get(i), inputField)) {
                                    // When the summarized-field list is empty, quantities are
                                    // copied too. A "qty" header value is parsed from the id's
                                    // text into the row quantity, so it must be numeric.
                                    if (currentFormat.getSummarizedFields() != null && currentFormat.getSummarizedFields().isEmpty()) {
                                        HashMap<String, Object> data = wmsDataList.get(i).getData();
                                        LinkedHashMap<String, String> displayData = wmsDataList.get(i).getDisplayData();
                                        if (basicData.get(fieldName) != null) {
                                            data.put(inputField.getPattern().getFieldName(), basicData.get(fieldName));
                                            wmsDataList.get(i).getDescData().put(inputField.getPattern().getFieldName(), barcodeValue);
                                            wmsDataList.get(i).getdDescData().put(inputField.getPattern().getFieldName(), description);
                                            // The display column is written only when a display
                                            // field's field equals the header field name; the text
                                            // shown is the code.
                                            for (FormatField tempField : currentFormat.getDisplayFields()) {
                                                if (tempField.getField().equals(fieldName)) {
                                                    displayData.put(inputField.getField(), barcodeValue);
                                                }
                                            }
                                        }
                                        if (fieldName.equals("qty")) {
                                            wmsDataList.get(i).setQty(Double.parseDouble(String.valueOf(keyId)));
                                        }
                                        wmsDataList.get(i).setData(data);
                                        wmsDataList.get(i).setDisplayData(displayData);
                                    } else if (!fieldName.equals("qty") && !fieldName.contains(".qty")
                                            && !inputField.getPattern().getFieldName().contains(".qty")
                                            && !inputField.getPattern().getFieldName().equals("qty") && !fieldName.equals("dualQty")
                                            && !fieldName.contains(".dualQty")
                                            && !inputField.getPattern().getFieldName().contains(".dualQty")
                                            && !inputField.getPattern().getFieldName().equals("dualQty")) {
                                        // quantities are not copied when the header holds totals
                                        HashMap<String, Object> data = wmsDataList.get(i).getData();
                                        LinkedHashMap<String, String> displayData = wmsDataList.get(i).getDisplayData();
                                        if (basicData.get(fieldName) != null) {
                                            data.put(inputField.getPattern().getFieldName(), basicData.get(fieldName));
                                            wmsDataList.get(i).getDescData().put(inputField.getPattern().getFieldName(), barcodeValue);
                                            wmsDataList.get(i).getdDescData().put(inputField.getPattern().getFieldName(), description);
                                            for (FormatField tempField : currentFormat.getDisplayFields()) {
                                                if (tempField.getField().equals(fieldName)) {
                                                    displayData.put(inputField.getField(), barcodeValue);
                                                }
                                            }
                                        }
                                        wmsDataList.get(i).setData(data);
                                        wmsDataList.get(i).setDisplayData(displayData);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        this.view.refreshDataList();
    }

    /*
     * Copies the header value into the row whose lookup result matches the selected key.
     */
    private void applyLookupResults(Object keyId, WmsData wmsData, Map basicData, String fieldName, FormatField inputField,
            String barcodeValue, String description, List results) throws Exception {
        // Matching compares text forms, so a Long key 42 matches the selected key "42". Every
        // matching result is applied, and the list refreshes after each one.
        for (Object item : results) {
            WmsLookupResult result = (WmsLookupResult) item;
            if (String.valueOf(result.getKeyId()).equals(String.valueOf(keyId))) {
                HashMap<String, Object> data = wmsData.getData();
                LinkedHashMap<String, String> displayData = wmsData.getDisplayData();
                if (basicData.get(fieldName) != null) {
                    // For the plain unitId field the row stores the code and unit code; other
                    // fields store the header's stored value.
                    if (fieldName.equals("unitId")) {
                        data.put(inputField.getPattern().getFieldName(), barcodeValue);
                        wmsData.setUnitCode(barcodeValue);
                    } else {
                        data.put(inputField.getPattern().getFieldName(), basicData.get(fieldName));
                    }
                    wmsData.getDescData().put(inputField.getPattern().getFieldName(), barcodeValue);
                    wmsData.getdDescData().put(inputField.getPattern().getFieldName(), description);
                    displayData.put(inputField.getField(), barcodeValue);
                }
                if (fieldName.equals("qty")) {
                    wmsData.setQty(Double.parseDouble(String.valueOf(keyId)));
                }
                wmsData.setData(data);
                wmsData.setDisplayData(displayData);
                // A product lookup that changes the row's product code also sets its product id
                // and image code, when the store has one. It writes the code under the product
                // footer's name and rebuilds the display columns from the format.
                if ((inputField.getPattern().getLookupType().equals("pro")
                        || inputField.getPattern().getLookupType().equals("trdgpro")) && !wmsData.getProCode().equals(barcodeValue)) {
                    wmsData.setProCode(barcodeValue);
                    wmsData.setProId(result.getKeyId());
                    if (getDataProvider().hasProductImage(barcodeValue)) {
                        wmsData.setProImgCode(getDataProvider().getProductImageCode(barcodeValue));
                    }
                    wmsData.getData().put(findInputFooter(wmsData.getProIdFieldName()).getFieldName(), barcodeValue);
                    wmsData.getDescData().put(findInputFooter(wmsData.getProIdFieldName()).getFieldName(), barcodeValue);
                    wmsData.getdDescData().put(findInputFooter(wmsData.getProIdFieldName()).getFieldName(), barcodeValue);
                    wmsData.setDisplayData(WmsBarcodeUtils.buildDisplayData(currentFormat.getDisplayFields(), wmsData.getData()));
                }
                view.refreshDataList();
            }
        }
    }

    /**
     * Smart-mode add: a barcode without a format is dropped (the invalid-format message was
     * already shown). Otherwise a one-row group is built from the barcode's format and the store's
     * location, and addGroup places it in the store. The presenter then switches to that group and
     * its format. Outside add mode the scan removes the matching unique code from currentGroup
     * instead.
     */
    private void checkBarcodeAndAdd(WmsBarCode barCode) {
        if (barCode.getBarcode() != null) {
            if (getDataProvider().isAddMode()) {
                BarcodeFormat format = barCode.getFormat();
                if (format == null) {
                    return;
                }

                WmsGroup scannedGroup = WmsBarcodeUtils.createGroupFromFormat(barCode.getFormat(), getDataProvider().getLocationResult());
                WmsData wmsData = WmsBarcodeUtils.createDataFromBarCode(format, barCode);
                wmsData.setCustomRow(getDataProvider().getCustomRow());
                WmsBarcodeUtils.mergeScanData(scannedGroup, wmsData);
                resolveProductIds(scannedGroup);

                int index = WmsBarcodeUtils.addGroup(getDataProvider().getWmsGroups(), scannedGroup);
                currentGroup = getDataProvider().getWmsGroups().get(index);
                selectedIndex = index;
                currentFormat = getDataProvider().getBarcodeFormat(scannedGroup.getFormatId());
            } else {
                removeUniqueCode(currentFormat.getTarModule(), barCode.getUniqueCode());
            }
            view.refreshGroup();
        }
    }

    /**
     * Fills product ids from the store's cache and looks up codes not cached yet. Rows with an
     * empty code are skipped. The returned Observable is emitted at once, before online answers
     * arrive, and callers ignore it. Ids set by later responses appear on the rows without a
     * refresh from here.
     */
    @SuppressLint("CheckResult")
    public final Observable<WmsGroup> resolveProductIds(WmsGroup wmsGroup) {
        // fill in product ids, looking up the codes that are not cached yet
        long beId = wmsGroup.getBeId();
        List<WmsData> filters = new ArrayList<>();
        for (WmsData wmsData : wmsGroup.getWmsData()) {
            String proCode = wmsData.getProCode();
            if (TextUtils.isEmpty(proCode)) {
                continue;
            }
            LookupResult result = getDataProvider().findProLookup(beId, proCode);
            if (result != null) {
                wmsData.setProId(result.getKeyId());
            } else {
                filters.add(wmsData);
            }
        }
        if (!CollectionUtils.isEmpty(filters)) {
            if (getDataProvider().isOnline()) {
                for (final WmsData wmsData : filters) {
                    // One request is made per unknown row, filtered by business entity and exact
                    // code. For beId 3 and code "AB 1", Uri.encode gives
                    // beId=in=0,3=and=code=equal=AB%201.
                    final String queryFilter = "beId=in=0," + beId + "=and=code=equal=" + Uri.encode(wmsData.getProCode());
                    WmsQueryApi.searchLookup("pro", queryFilter)
                            .compose(view.getLifecycleTransformer().bindToLifecycle())
                            .compose(SchedulerProvider3.applySchedulers())
                            .map(new Function<JSONObject, Boolean>() {
                                @Override
                                public Boolean apply(JSONObject obj) throws Exception {
                                    // Each response feeds the cache and then re-resolves all
                                    // pending rows, so a later response can fill rows that an
                                    // earlier one missed.
                                    List<WmsProLookupResult> results = obj.getJSONArray("values").toJavaList(WmsProLookupResult.class);
                                    getDataProvider().addProLookupResults(results);
                                    for (WmsData w : filters) {
                                        LookupResult result = getDataProvider().findProLookup(beId, w.getProCode());
                                        if (result != null) {
                                            w.setProId(result.getKeyId());
                                        } else if (w == wmsData) {
                                            // A code that is still unknown after its own lookup is
                                            // blanked rather than left pointing at nothing.
                                            w.setProCode("");
                                        }
                                    }
                                    return Boolean.TRUE;
                                }
                            })
                            .subscribe(done -> {
                            }, new ErrorConsumer() {
                                @Override
                                public void accept(Throwable e) {

                                }
                            });
                }
            } else {
                // Offline, all unknown codes are searched in one batch, and any code still unknown
                // is blanked at once.
                List<String> cs = new ArrayList<>();
                for (WmsData wmsData : filters) {
                    cs.add(wmsData.getProCode());
                }
                List<WmsProLookupResult> lookupResults = WmsOfflineHelper.searchProLookupResults("pro", beId, cs);
                getDataProvider().addProLookupResults(lookupResults);
                for (WmsData w : filters) {
                    LookupResult result = getDataProvider().findProLookup(beId, w.getProCode());
                    if (result != null) {
                        w.setProId(result.getKeyId());
                    } else {
                        w.setProCode("");
                    }
                }
            }
        }
        return Observable.just(wmsGroup);
    }

    public final void removeBasicField(String fieldName) {
        /*
         * 删除footer对应的basic数据
         */
        Map<String, Object> basicData = currentGroup.getBasicFieldsData();
        Map<String, String> basicDescData = currentGroup.getBasicFieldsDescData();
        // Clearing a source field also drops its stored sourceCode.
        if (fieldName.contains("sourceId")) {
            basicData.remove("sourceCode");
        }
        basicData.remove(fieldName);
        basicDescData.remove(fieldName);

        currentGroup.setBasicFieldsData(basicData);
        List<FormatField> inputFields = currentFormat.getInputFields();
        for (FormatField basicField : currentFormat.getBasicFields()) {
            if (basicField.getPattern().getFieldName().equals(fieldName)) {
                for (FormatField inputField : inputFields) {
                    if (inputField.getTarField().equals(basicField.getTarField())) {
                        List<WmsData> wmsDataList = currentGroup.getWmsData();
                        for (int i = 0; i < wmsDataList.size(); i++) {
                            HashMap<String, Object> data = wmsDataList.get(i).getData();
                            if (basicData.get(fieldName) != null) {
                                data.remove(inputField.getPattern().getFieldName());
                                wmsDataList.get(i).getDescData().remove(inputField.getPattern().getFieldName());
                                wmsDataList.get(i).getdDescData().remove(inputField.getPattern().getFieldName());
                            }
                            wmsDataList.get(i).setData(data);
                        }
                    }
                }
            }
        }
    }

    public final void removeUniqueCode(String target, String uniqueCode) {
        //先移除扫码数据
        if (!CollectionUtils.isEmpty(this.currentGroup.getWmsData())) {
            boolean removed = false;
            for (WmsData wmsData : this.currentGroup.getWmsData()) {
                List<UniqueCodeInfo> uniqueCodeInfoList = wmsData.getUniqueCodeInfoList();
                // Reversing first makes the loop find the most recently added matching entry. The
                // list is reversed back after each row, so its order is kept.
                Collections.reverse(uniqueCodeInfoList);
                Iterator<UniqueCodeInfo> iterator = uniqueCodeInfoList.iterator();
                while (iterator.hasNext()) {
                    UniqueCodeInfo uniqueCode1 = iterator.next();
                    // Both kinds of entry subtract their quantity, dual quantity and one scanned
                    // and one finalized count from the row. Only isQrCode 0 entries are also
                    // removed from the scanned-code store. For example, a row with quantity 5 from
                    // entries A (2) and B (3) drops to 2 when B is removed.
                    if (uniqueCode1.getIsQrCode() == 0) {
                        if (uniqueCode.equals(uniqueCode1.getUniqueCode())) {
                            wmsData.setQty(wmsData.getQty() - uniqueCode1.getQty());
                            wmsData.setDualQty(wmsData.getDualQty() - uniqueCode1.getDualQty());
                            wmsData.setScanned(wmsData.getScanned() - 1);
                            wmsData.setFinalized(wmsData.getFinalized() - 1);
                            getDataProvider().removeScannedCode(target, uniqueCode1.getUniqueCode());
                            iterator.remove();
                            removed = true;
                            break;
                        }
                    } else if (uniqueCode1.getIsQrCode() == 1) {
                        if (uniqueCode.equals(uniqueCode1.getUniqueCode())) {
                            wmsData.setQty(wmsData.getQty() - uniqueCode1.getQty());
                            wmsData.setDualQty(wmsData.getDualQty() - uniqueCode1.getDualQty());
                            wmsData.setScanned(wmsData.getScanned() - 1);
                            wmsData.setFinalized(wmsData.getFinalized() - 1);
                            iterator.remove();
                            removed = true;
                            break;
                        }
                    }
                }
                Collections.reverse(wmsData.getUniqueCodeInfoList());
                // Only the first matching entry across all rows is removed.
                if (removed) {
                    break;
                }
            }
        }


        //移除list中对象的uniqueCodeList为空的对象
        Iterator<WmsData> iterators = this.currentGroup.getWmsData().iterator();
        while (iterators.hasNext()) {
            WmsData wms = iterators.next();
            if (wms.getUniqueCodeInfoList().isEmpty()) {
                iterators.remove();
            } else {
                wms.getData().put(wms.getQtyFieldName(), wms.getQty());
                wms.getData().put(wms.getDualQtyFieldName(), wms.getDualQty());
            }
        }
    }

    /**
     * Final upload with a transaction date. A format whose action is "saveDraft" goes to
     * submitGroup instead and skips the date and the checks below. PROFAIL groups are refused.
     * Every row must have a product, a unit and a quantity before anything is sent.
     */
    @SuppressLint("checkResult")
    @Override
    public void onSubmit(String tDate, LookupResult receiver) {
        if ("saveDraft".equals(currentFormat.getAction())) {
            submitGroup(receiver);
            return;
        }
        if (this.currentGroup.getStatus() == WmsGroup.Status.PROFAIL) {
            Toast.makeText(this.view.getContext(), "Please check the scan data", Toast.LENGTH_SHORT).show();
            return;
        }
        this.currentGroup.setTDate(tDate);
        final List<WmsGroup> list = new ArrayList<>();
        list.add(currentGroup);
        // The upload body is built before the checks and is sent only when they pass.
        List body = WmsBarcodeUtils.buildUploadMaps(list, receiver, false, getDataProvider().getUploadSetting(), getDataProvider().getUploadExtraSetting());
        String message = "";
        for (WmsData wmsData : this.currentGroup.getWmsData()) {
            boolean hasProId = false;
            boolean hasUnitId = false;
            boolean hasQty = false;

            // Keys are matched by suffix: ".proId" must not be "0" or empty, ".unitId" must not be
            // "0", and ".qty" must not be "0.0". Only the first missing item is reported per row,
            // product before unit before quantity. For example, a row with a product but unit "0"
            // gets "<empty>:<unit>".
            for (String key : wmsData.getData().keySet()) {
                if (key.contains(".proId") && !String.valueOf(wmsData.getData().get(key)).equals("0") && !String.valueOf(wmsData.getData().get(key)).isEmpty()) {
                    hasProId = true;
                }
                if (key.contains(".unitId") && !String.valueOf(wmsData.getData().get(key)).equals("0")) {
                    hasUnitId = true;
                }
                if (key.contains(".qty") && !String.valueOf(wmsData.getData().get(key)).equals("0.0")) {
                    hasQty = true;
                }
            }
            if (!hasProId) {
                wmsData.setMessage(view.getString(R.string.m18erptrdg_remark_empty) + ":" + view.getString(R.string.m18erptrdg_button_product));
                message += wmsData.getMessage() + "\n";
            } else if (!hasUnitId) {
                wmsData.setMessage(view.getString(R.string.m18erptrdg_remark_empty) + ":" + view.getString(R.string.m18erptrdg_adapter_button_unit));
                message += wmsData.getMessage() + "\n";
            } else if (!hasQty) {
                wmsData.setMessage(view.getString(R.string.m18erptrdg_remark_empty) + ":" + view.getString(R.string.m18erptrdg_adapter_button_qty));
                message += wmsData.getMessage() + "\n";
            } else {
                wmsData.setMessage("");
            }
        }
        //必填项没项时
        if (!message.isEmpty()) {
            // A failed check marks the group FAIL with a timestamp and message and reports it
            // through onUploadFinished without any request.
            this.currentGroup.setStatus(WmsGroup.Status.FAIL);
            this.currentGroup.setUpdateTime(DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"));
            this.currentGroup.setMessage(ResourceManager.getString(R.string.m18erptrdg_message_upload_fail));
            this.view.onUploadFinished(false, currentGroup.isDraft(), receiver, message);
        } else {
            // Same upload and group swap as submitGroup, but the header footers get field right 1
            // only when the upload passed.
            UploadApi.upload(body, this.getDataProvider().getMode().equals("smart"))
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .map(new Function<JSONArray, List<WmsGroup>>() {
                        @Override
                        public List<WmsGroup> apply(JSONArray array) throws Exception {
                            List<WmsUploadResult> rst = JSON.parseArray(WmsBarcodeUtils.fixLocatorRows(array), WmsUploadResult.class);
                            return WmsBarcodeUtils.splitUploadResults(view.getContext(), receiver, list, rst, getDataProvider().getMode().equals("smart"), getDataProvider().getResultSetting());
                        }

                    })
                    .map(new Function<List<WmsGroup>, Boolean>() {
                        @Override
                        public Boolean apply(List<WmsGroup> groups) throws Exception {
                            WmsGroup errorGroup = null;
                            boolean pass = true;
                            for (WmsGroup group : groups) {
                                if (group.getStatus() == WmsGroup.Status.FAIL) {
                                    errorGroup = group;
                                    pass = false;
                                }
                            }
                            List<WmsProLookupResult> lastProLookupResults = currentGroup.getWmsProLookupResults();
                            getDataProvider().getWmsGroups().removeAll(list);
                            getDataProvider().getWmsGroups().addAll(0, groups);
                            String message = "";
                            if (!pass) {
                                selectedIndex = getDataProvider().getWmsGroups().indexOf(errorGroup);
                                currentGroup = errorGroup;
                                errorGroup.setWmsProLookupResults(lastProLookupResults);
                                for (WmsData data : errorGroup.getWmsData()) {
                                    if (data.getMessage() != null && !data.getMessage().isEmpty())
                                        message += (data.getMessage() + "\n");
                                }
                            }
                            if (groups.size() == 1 && pass) {
                                currentGroup.setStatus(groups.get(0).getStatus());
                            }
                            // The draft flag comes from currentGroup, which is the error group
                            // after a failure.
                            view.onUploadFinished(pass, currentGroup.isDraft(), receiver, message);
                            if (pass) {
                                for (AppSettingFooter basicFooter : basicFooters) {
                                    basicFooter.setFieldRight(1);
                                }
                            }
                            return pass;
                        }
                    })
                    .doOnSubscribe(disposable -> view.showLoading(view.getString(R.string.m18base_uploading)))
                    .doOnNext(o -> view.hideLoading())
                    .doOnError(e -> view.hideLoading())
                    .doFinally(view::hideLoading)
                    .subscribe(aBoolean -> clearCache(view.getContext()), new ErrorConsumer() {
                        @Override
                        public void accept(Throwable e) {
                            view.showMessage(e.getMessage());
                        }
                    });

        }
    }

    /**
     * Only writes the store through persist; nothing is removed.
     */
    public void clearCache(Context context) {
        getDataProvider().persist(context);
    }

    /**
     * Every fetched format is prepared and added to the store's format list, not only the one
     * matching the barcode. When none matches its id, the format stays null and the scan is
     * reported as an invalid format.
     */
    private WmsBarCode attachBarcodeFormat(WmsBarCode barCode, JSONArray array) {
        List<BarcodeFormat> formats = JSON.parseArray(array.toJSONString(), BarcodeFormat.class);
        if (formats == null) {
            formats = new ArrayList<>();
        }
        WmsBarcodeUtils.prepareAllFormats(formats);
        getDataProvider().getFormatList().addAll(formats);
        for (final BarcodeFormat format : formats) {
            if (barCode.getFormatId() == format.getId()) {
                barCode.setFormat(format);
                break;
            }
        }
        return barCode;
    }

    public final Observable<WmsBarCode> resolveBarcodeFormat(WmsBarCode barCode) {
        // Only QR barcodes with a barcode text look up their own format. The store is tried first,
        // then the server when online or the offline helper otherwise.
        if (barCode.getBarcode() != null && barCode.isQrCode()) {
            barCode.setFormat(getDataProvider().getBarcodeFormat(barCode.getFormatId()));
            if (barCode.getFormat() == null) {
                if (getDataProvider().isOnline()) {
                    return WmsQueryApi.fetchBarcodeFormats(barCode.getFormatId())
                            .map(new Function<JSONArray, WmsBarCode>() {
                                @Override
                                public WmsBarCode apply(final JSONArray array) throws Exception {
                                    return attachBarcodeFormat(barCode, array);
                                }
                            });
                } else {
                    List<BarcodeFormat> formats = WmsOfflineHelper.getBarcodeFormats(barCode.getFormatId());
                    getDataProvider().getFormatList().addAll(formats);
                    for (final BarcodeFormat format : formats) {
                        if (barCode.getFormatId() == format.getId()) {
                            barCode.setFormat(format);
                            break;
                        }
                    }
                    return Observable.just(barCode);
                }
            }
            return Observable.just(barCode);
        } else {
            return Observable.just(barCode);
        }
    }

    public final WmsGroup getGroupAt(int index) {
        List<WmsGroup> groups = getDataProvider().getWmsGroups();
        // Returns null for any index outside the stored list, including negative ones.
        if (index >= 0 && index < groups.size()) return groups.get(index);
        return null;
    }

    public final WmsConfigStore getDataProvider() {
        // The store is fetched from the view on every call and never cached here, so the view must
        // always be able to supply a WmsConfigStore.
        return view.getConfig2(WmsConfigStore.class);
    }
}
