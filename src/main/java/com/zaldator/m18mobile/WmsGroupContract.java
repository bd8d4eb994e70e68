/*
 * Defines the two sides of the WMS group screen. The View shows loading dialogs, messages and
 * alerts, and redraws the group header, the row list or one footer on request. It also opens the
 * scanner, lookups, the row editor and downloaded files. The Presenter holds the current group,
 * its barcode format, its rows and its footer fields, and is set up from the launching Bundle. It
 * reacts to scanned barcodes, manual rows, lookup picks, attachments and form events, and ends
 * with a submit whose outcome comes back through onUploadFinished.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.model.LookupSearch;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;
import com.zaldator.m18erptrdg.bean.wms.WmsData;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/** The WMS group screen: one group's header fields and rows, scanned into and submitted. */
public interface WmsGroupContract {
  interface View extends BaseView3 {
    Context getContext();

    String getString(@StringRes int resId);

    String getString(@StringRes int resId, Object... args);

    void showLoading(String message);

    /**
     * Takes the running work's Disposable along with the message, so that cancelling the loading
     * dialog can dispose that work.
     */
    void showCancelableLoading(String message, Disposable disposable);

    void showMessage(String message);

    void showAlert(String title, String message);

    /**
     * Reports the end of a submission: whether it passed, whether the group was kept as a draft,
     * the receiver chosen and the message to show.
     */
    void onUploadFinished(boolean pass, boolean draft, LookupResult receiver, String message);

    void refreshGroup();

    void refreshDataList();

    void refreshFooter(AppSettingFooter footer);

    void notifyFooterChanged();

    void openScanner();

    /**
     * Opens a lookup screen that is fed by the given data source.
     */
    void openLookup(WmsLookupDataSource source);

    void openDataEditor(int position, WmsData data);

    void onFileDownloaded(File file);
  }

  /**
   * Each footer is one header field of the group; its value is set, cleared or picked through a
   * lookup by the methods below.
   */
  interface Presenter {
    void initFromBundle(Bundle bundle);

    int getSelectedIndex();

    String getFormat();

    String getLocation();

    String getStatus();

    boolean isAllChecked();

    boolean isNewGroup();

    boolean isManualInputMethod();

    List<AppSettingFooter> getBasicFooters();

    List<WmsData> getWmsDataList();

    WmsGroup getCurrentGroup();

    BarcodeFormat getCurrentFormat();

    int getPosition();

    void submitGroup(LookupResult user);

    String getModuleMessage();

    void setAllChecked(boolean all);

    void onDataEntry(WmsDataEntry entry);

    void uploadFileAttachment(String fieldName, Content content, String path);

    void uploadAttachment(String fieldName, Content content, String path);

    void downloadAttachment(long id);

    void downloadFileByUrl(String url);

    void setCurrentFooter(AppSettingFooter footer);

    void onFooterClick(AppSettingFooter footer);

    Observable<List<LookupSearch>> searchFooterLookup(AppSettingFooter footer, String more, Integer quickLoad);

    void onLookupSelected(AppSettingFooter footer, LookupSearch search);

    FilterConfig getUserLookupConfig();

    /**
     * Receives a batch of barcodes at once, so one scan session may add several rows.
     */
    void onBarcodesScanned(List<String> barcodes);

    void addManualRecord();

    boolean clearAll();

    void openFooterLookup(AppSettingFooter footer);

    AppSettingFooter getQtyFooter();

    /**
     * Stores the value on the footer together with the text shown for it.
     */
    void setFooterValue(AppSettingFooter footer, Object value, CharSequence mark);

    boolean hasSummarizedFields();

    AppSettingFooter findBasicFooter(String fieldName);

    void clearFooter(AppSettingFooter footer);

    void deleteChecked();

    void onFormEvent(FormEvent event);

    void searchCurrentFooter(String more);

    void onSubmit(String tDate, LookupResult receiver);
  }
}
