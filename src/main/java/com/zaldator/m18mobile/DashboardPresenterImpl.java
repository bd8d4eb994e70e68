/*
 * Drives a dashboard screen: loadDashboard fetches the item's dashboard, drops widgets without
 * full rights, stores it and starts a 60-second timer that refreshes the server context and pushes
 * the timestamp forward. The PDF and Excel flows check download rights for the item's menu code
 * and export in that format. They save the bytes either from the export response or from a second
 * request keyed by a response header, then open the file. Every stream is bound to the view's
 * lifecycle, and the view must also be a Fragment for the casts to hold.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.model.M18App;
import com.zaldator.m18common.R;
import com.zaldator.m18common.model.DashboardData;
import com.zaldator.m18common.model.DashboardItem;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class DashboardPresenterImpl implements DashboardPresenter {

    /**
     * Screen this presenter reports to; loadDashboard and both rights checks cast it to Fragment,
     * so it must be one.
     */
    public DashboardView view;
    /**
     * Its id selects the dashboard, its menu code selects the download rights, and its getDesc
     * text gives the title and the export file names.
     */
    public DashboardItem item;
    /**
     * Null until loadDashboard succeeds or setDashboardData is called; the refresh timer,
     * getWidgets and both download flows read it.
     */
    public DashboardData dashboard;
    /**
     * Static, so a single slot is shared by every instance: each save in either format overwrites
     * it, and both fetch methods return whatever it holds.
     */
    public static File lastDownloadedFile;

    public DashboardPresenterImpl(DashboardView view, @NonNull DashboardItem item) {
        this.view = view;
        this.item = item;
    }

    @SuppressLint("checkResult")
    @Override
    public void loadDashboard() {
        DashboardApi.getDashboard(item.getId())
                .compose(LifecycleBinder2.from((Fragment) view).bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(json -> {
                    // Re-serializes the response to JSON text and maps it onto DashboardData with
                    // fastjson; a null result becomes an IOException, which RxJava routes to the
                    // error consumer, so the view gets onDashboardLoaded(false, null) because that
                    // exception carries no message.
                    DashboardData data = JSON.parseObject(json.toJSONString(), DashboardData.class);
                    if (data == null) {
                        throw new IOException();
                    }

                    // Puts the timestamp 210,000 ms (210 seconds) ahead of now; the timer resets
                    // it the same way every 60 seconds, so while refreshes succeed promptly it
                    // stays roughly 150 seconds or more in the future.
                    data.setTimeStamp(System.currentTimeMillis() + 210_000);

                    if (!CollectionUtils.isEmpty(data.getWidgets())) {
                        // Removal goes through the iterator so the list can shrink during the loop
                        // without a ConcurrentModificationException; e.g. three widgets with
                        // rights true, false, true leave two.
                        Iterator<DashboardData.WidgetsBean> iterator = data.getWidgets().iterator();
                        while (iterator.hasNext()) {
                            if (!iterator.next().isRightFull()) {
                                iterator.remove();
                            }
                        }
                    }

                    // Stored only after filtering, so getWidgets after a load returns just the
                    // kept widgets.
                    this.dashboard = data;

                    // Started only after dashboard is set, because each tick reads its context id.
                    startRefreshTimer();

                    // An empty message marks success; the failure path passes the throwable's
                    // message instead.
                    view.onDashboardLoaded(true, "");
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.onDashboardLoaded(false, throwable.getMessage());
                    }
                });
    }

    @SuppressLint("checkResult")
    public final void startRefreshTimer() {
        // The first tick comes 60 seconds after subscribing, then one every 60 seconds; flatMap
        // turns each tick into one context refresh, and every result, true or false, moves the
        // timestamp forward.
        Observable.interval(60, TimeUnit.SECONDS)
                .flatMap(this::loadContextData)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::updateTimeStamp, new ErrorConsumer() {
                    // Refresh errors are not reported to the view; by RxJava rules an error also
                    // ends the interval, so refreshing stops until a later successful load starts
                    // a new timer.
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * Reads dashboard on each tick, so a dashboard set later through setDashboardData changes
     * which context gets refreshed.
     */
    private ObservableSource<Boolean> loadContextData(Long aLong) throws Exception {
        return DashboardApi.refreshContext(dashboard.getContextId());
    }

    private void updateTimeStamp(Boolean aBoolean) throws Exception {
        dashboard.setTimeStamp(System.currentTimeMillis() + 210_000);
    }

    @Override
    public void setDashboardData(DashboardData data) {
        // Replaces the dashboard without the rights filtering or the refresh timer that
        // loadDashboard applies.
        this.dashboard = data;
    }

    @Override
    public List<DashboardData.WidgetsBean> getWidgets() {
        // Needs dashboard to be non-null, unlike the download methods, which return early when it
        // is null.
        return dashboard.getWidgets();
    }

    @Override
    public DashboardData getDashboardData() {
        return dashboard;
    }

    @SuppressLint("checkResult")
    @Override
    public void checkPdfAndExcelRights() {
        if (item == null) return;
        // Only the downloadPdf right is examined here; a granted right starts the PDF download.
        DashboardApi.getDownloadRights(item.getMenuCode())
                .compose(LifecycleBinder2.from((Fragment) view).bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::checkPdfRight, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showErrorMessage(throwable.getMessage());
                    }
                });
    }

    private void checkPdfRight(Map<String, Object> rights) throws Exception {
        // Boolean.TRUE.equals counts a missing key, a null, or a non-Boolean value such as the
        // string "true" as no right.
        boolean hasRight = Boolean.TRUE.equals(rights.get("downloadPdf"));
        if (hasRight) {
            downloadPdf();
        } else {
            // Fills the {0} placeholder of the shared no-right message with the format name;
            // checkExcelRight fills the same string with "Excel".
            String message = view.getContext().getResources().getString(R.string.m18common_message_no_right_download);
            message = message.replace("{0}", "PDF");
            ToastHelper2.showToast(view.getContext(), message);
        }
    }

    @SuppressLint("checkResult")
    @Override
    public void downloadPdf() {
        // Does nothing until a dashboard is loaded or set, since the export needs its format id.
        if (dashboard == null) return;
        long formatId = dashboard.getFormatId();
        // The file name is the item's getDesc text plus the extension, e.g. "Sales" becomes
        // "Sales.pdf".
        String fileName = item.getDesc() + ".pdf";
        // Loading is shown on subscribe and hidden on next, on error and again in doFinally, so
        // hideLoading can run twice per download and must tolerate a repeated call.
        DashboardApi.exportDashboard(formatId, "pdf")
                .map(response -> fetchPdfFile(fileName, response))
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(disposable -> showPdfProgress(disposable))
                .doFinally(view::hideLoading)
                .doOnNext(file -> hidePdfProgress(file))
                .doOnError(throwable -> onPdfError(throwable))
                .subscribe(file -> openPdfFile(file), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showErrorMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * Only hides loading; the subscriber's error consumer shows the message.
     */
    private void onPdfError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void showPdfProgress(Disposable disposable) throws Exception {
        view.showLoading(view.getString(R.string.m18base_downloading));
    }

    /**
     * Scans for a header whose name contains lrKey. If several match, the last one's value is kept.
     */
    private File fetchPdfFile(String fileName, Response<ResponseBody> response) throws Exception {
        Headers list = response.headers();
        String lrKey = "";
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            // String.contains is a case-sensitive substring test, so a header named e.g. "X-lrKey"
            // also matches.
            if (list.name(i).contains("lrKey")) {
                lrKey = list.value(i);
                found = true;
            }
        }

        // A header named with lrKey means the file is fetched separately by that key
        if (found) {
            // The keyed download runs only when this version check passes; otherwise no file is
            // written in this call.
            if (ApiVersionChecker.getService().isVersionSupported(M18App.CAW.getCode(), "6.37.2242")) {
                // blockingFirst holds this thread until the keyed download's first response
                // arrives, then its body is saved.
                Response<ResponseBody> downloadFileResponse = DashboardApi.downloadExport(lrKey).blockingFirst();
                lastDownloadedFile = FileDownloader.saveToFile(
                        view.getContext(),
                        downloadFileResponse.body().byteStream(),
                        fileName);
            }
        } else {
            // Without the header, the export response body itself is the file content.
            lastDownloadedFile = FileDownloader.saveToFile(
                    view.getContext(),
                    response.body().byteStream(),
                    fileName);
        }
        // In the keyed branch this is the file saved from the keyed download above.
        return lastDownloadedFile;
    }

    public static void ignoreRefreshError(Throwable throwable) throws Exception {
        //do nothing
    }

    /**
     * Saves the body under the given name, records it in lastDownloadedFile and opens it in one
     * step.
     */
    private void downloadAndOpenPdf(String fileName, Response<ResponseBody> downloadFileResponse) throws Exception {
        lastDownloadedFile = FileDownloader.saveToFile(
                view.getContext(),
                downloadFileResponse.body().byteStream(),
                fileName);
        FileOpener.open(view.getContext(), lastDownloadedFile);
    }

    private void hidePdfProgress(File file) throws Exception {
        view.hideLoading();
    }

    private void openPdfFile(File file) throws Exception {
        FileOpener.open(view.getContext(), file);
    }

    @SuppressLint("checkResult")
    @Override
    public void checkExcelRightAndDownload() {
        if (item == null) return;
        // Same rights request as the PDF path, but the result goes to checkExcelRight.
        DashboardApi.getDownloadRights(item.getMenuCode())
                .compose(LifecycleBinder2.from((Fragment) view).bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::checkExcelRight, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showErrorMessage(throwable.getMessage());
                    }
                });

    }

    private void checkExcelRight(Map<String, Object> rights) throws Exception {
        // Grants only when downloadExcel maps to Boolean.TRUE; anything else shows the no-right
        // toast.
        boolean hasRight = Boolean.TRUE.equals(rights.get("downloadExcel"));
        if (hasRight) {
            downloadExcel();
        } else {
            String message = view.getContext().getResources().getString(R.string.m18common_message_no_right_download);
            message = message.replace("{0}", "Excel");
            ToastHelper2.showToast(view.getContext(), message);
        }
    }

    @SuppressLint("checkResult")
    @Override
    public void downloadExcel() {
        if (dashboard == null) return;
        long formatId = dashboard.getFormatId();
        String fileName = item.getDesc() + ".xlsx";
        // Mirrors downloadPdf with format "xlsx" and the .xlsx extension, e.g. "Sales.xlsx",
        // including the repeated hideLoading calls.
        DashboardApi.exportDashboard(formatId, "xlsx")
                .map(response -> fetchXlsxFile(fileName, response))
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(disposable -> showXlsxProgress(disposable))
                .doFinally(view::hideLoading)
                .doOnNext(file -> hideXlsxProgress(file))
                .doOnError(throwable -> onXlsxError(throwable))
                .subscribe(file -> openXlsxFile(file), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showErrorMessage(throwable.getMessage());
                    }
                });
    }

    private void openXlsxFile(File file) throws Exception {
        FileOpener.open(view.getContext(), file);
    }

    private void onXlsxError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void hideXlsxProgress(File file) throws Exception {
        view.hideLoading();
    }

    private void showXlsxProgress(Disposable disposable) throws Exception {
        view.showLoading(view.getString(R.string.m18base_downloading));
    }


    /**
     * Same header scan and branching as fetchPdfFile: the last header whose name contains "lrKey"
     * wins, and a match leads to a separate keyed download.
     */
    private File fetchXlsxFile(String fileName, Response<ResponseBody> response) throws Exception {
        Headers list = response.headers();
        String lrKey = "";
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.name(i).contains("lrKey")) {
                lrKey = list.value(i);
                found = true;
            }
        }

        // A header named with lrKey means the file is fetched separately by that key
        if (found) {
            if (ApiVersionChecker.getService().isVersionSupported(M18App.CAW.getCode(), "6.37.2242")) {
                Response<ResponseBody> downloadFileResponse = DashboardApi.downloadExport(lrKey).blockingFirst();
                lastDownloadedFile = FileDownloader.saveToFile(
                        view.getContext(),
                        downloadFileResponse.body().byteStream(),
                        fileName);
            }
        } else {
            lastDownloadedFile = FileDownloader.saveToFile(
                    view.getContext(),
                    response.body().byteStream(),
                    fileName);
        }
        // As in fetchPdfFile, the keyed branch returns the file saved from the keyed download.
        return lastDownloadedFile;
    }

    public static void ignoreDownloadError(Throwable throwable) throws Exception {
        //do nothing
    }

    private void downloadAndOpenXlsx(String fileName, Response<ResponseBody> downloadFileResponse) throws Exception {
        lastDownloadedFile = FileDownloader.saveToFile(
                view.getContext(),
                downloadFileResponse.body().byteStream(),
                fileName);
        FileOpener.open(view.getContext(), lastDownloadedFile);
    }

    /**
     * Ignores the bundle; the item arrives through the constructor.
     */
    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public String getTitle() {
        // The same text that names the exported files.
        return item.getDesc();
    }

}
