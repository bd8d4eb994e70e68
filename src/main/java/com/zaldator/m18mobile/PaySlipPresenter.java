/*
 * Drives a pay slip screen. It offers a 19-year choice around the current year, loads the chosen
 * year's pay slips and checks access to payroll enquiry. It also downloads a slip's file, either
 * to open it directly or to hand it to the view. Each request is bound to the view's lifecycle,
 * run through SchedulerProvider3, and shows a loading or progress view from subscription until it
 * ends. The loaded list is kept in paySlips, and both file actions read positions from it, so they
 * do nothing until loadPaySlips has delivered.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18networks.networkSetting.model.RxApiException;
import com.zaldator.m18payessp.R;
import com.zaldator.m18payessp.model.PaySlip;
import com.zaldator.m18payessp.model.Payroll;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class PaySlipPresenter implements PaySlipContract {

    public PaySlipView view;
    public List<PaySlip> paySlips;
    /**
     * Defaults to the current calendar year as text; loadPaySlips parses it, so it must stay a
     * decimal integer.
     */
    public String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    public PaySlipPresenter(PaySlipView view) {
        this.view = view;
    }

    @Override //显示所有年份列表
    public List<String> getYears() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        // i runs from -9 to 9, giving 19 years in ascending order, from currentYear-9 up to
        // currentYear+9.
        for (int i = -9; i < 10; i++) {
            years.add(String.valueOf(currentYear + i));
        }
        return years;
    }

    @Override
    public String getSelectedYear() {
        return this.year;
    }

    @Override
    public void setSelectedYear(String year) {
        this.year = year;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadPaySlips() {
        // Integer.parseInt runs before subscription, so a non-numeric year throws here instead of
        // reaching the error handler. hideLoading is called on a result or an error and again in
        // doFinally, which also runs when the lifecycle binding disposes the stream.
        LeaveApi.fetchPayrolls(Integer.parseInt(year), 0, "")
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showLoading)
                .doOnNext(this::hideLoadingOnResult)
                .doOnError(this::hideLoadingOnFailure)
                .doFinally(view::hideLoading)
                .subscribe(this::handlePaySlips,new ErrorConsumer() {
            @Override
            public void handleError(Throwable throwable) {
                view.showError(throwable.getMessage());
            }
        });
    }

    @Override
    public List<PaySlip> getPaySlips() {
        return paySlips;
    }

    @SuppressLint("CheckResult")
    @Override
    public void openPayrollFile(int position) {

        Context context = view.getContext();
        // Nothing happens when no list is loaded or when the position is past its end.
        if (paySlips == null || paySlips.size() <= position) {
            return;
        }
        // List items are used as Payroll, so PaySlip must be assignable to Payroll.
        Payroll payroll = paySlips.get(position);
        // A file needs a positive data id and a file name; otherwise the request is ignored.
        if (payroll.getFileDataId() <= 0 || TextUtils.isEmpty(payroll.getFileName())) {
            return;
        }

        String contentType = "";
        // The payload is written to a file named after the payroll and then opened with
        // FileOpener; failures show a download error.
        LeaveApi.fetchPayrollFile(payroll.getFileDataId(), payroll.getFileName(), contentType, false)
                .map(apiPayload -> createPayrollFile(context, payroll, apiPayload))
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showDownloadProgress)
                .doOnNext(this::hideDownloadProgress)
                .doOnError(this::hideDownloadProgressOnError)
                .doFinally(view::hideLoading)
                .subscribe(nowFile -> openFile(context, nowFile),new ErrorConsumer() {
            @Override
            public void handleError(Throwable throwable) {
                view.showDownloadError(throwable.getMessage());
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void checkUserAccessRight() {
        // A false answer is turned into an RxApiException with the no-access message. As a result,
        // onAccessChecked only ever sees true, and the error path reports false with that message.
        LeaveApi.checkAccess("myPayrollEnquiry")
                .map(this::checkAccessRight)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onAccessChecked,new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable throwable) {
                        view.onAccessRightChecked(false, throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void downloadPaySlipFile(int position) {
        // Same guards as openPayrollFile, but this variant passes the saved file to view.showFile
        // instead of opening it, and takes its progress text from the context.
        Context context = view.getContext();
        if (paySlips == null || paySlips.size() <= position) {
            return;
        }
        Payroll payroll = paySlips.get(position);
        if (payroll.getFileDataId() <= 0 || TextUtils.isEmpty(payroll.getFileName())) {
            return;
        }
        long fileDataId = payroll.getFileDataId();
        String fileName = payroll.getFileName();
        String contentType = "";
        // The progress dialog receives the subscription's Disposable, which lets the view cancel
        // the download.
        LeaveApi.fetchPayrollFile(fileDataId, fileName, contentType,false)
                .map(apiPayload -> createPaySlipFile(context, fileName, apiPayload))
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(disposable -> showDownloading(context, disposable))
                .doOnNext(this::hideProgress)
                .doOnError(this::hideProgressOnError)
                .doFinally(view::hideLoading)
                .subscribe(this::onFileReady,new ErrorConsumer() {
            @Override
            public void handleError(Throwable throwable) {
                view.showDownloadError(throwable.getMessage());
            }
        });
    }

    private void showDownloading(Context context, Disposable disposable) throws Exception {
        view.showProgressDialog(context.getString(R.string.m18base_downloading), disposable);
    }

    private void hideProgress(File file) throws Exception {
        view.hideLoading();
    }

    private void hideProgressOnError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Throwing here moves a denied check onto the error path.
     */
    private Boolean checkAccessRight(Boolean hasAccess) throws Exception {
        if (!hasAccess) {
            throw new RxApiException(400, view.getString(R.string.m18base_error_no_access_right));
        }
        return true;
    }

    private void onAccessChecked(Boolean hasAccess) throws Exception {
        view.onAccessRightChecked(hasAccess, "");
    }

    private void showLoading(Disposable disposable) throws Exception {
        view.showLoadingView(disposable);
    }

    private void hideLoadingOnResult(JSONObject result) throws Exception {
        view.hideLoading();
    }

    private void hideLoadingOnFailure(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void handlePaySlips(JSONObject data) throws Exception {
        // The response is serialised and parsed again, and its "data" array becomes the PaySlip
        // list; an empty list shows the empty state.
        paySlips = JSON.parseObject(data.toJSONString()).getJSONArray("data").toJavaList(PaySlip.class);
        if (CollectionUtils.isEmpty(paySlips)) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }

    private static void openFile(Context context, File file) throws Exception {
        FileOpener.open(context, file);
    }

    private static File createPaySlipFile(Context context, String filename, ResponseBody payload) throws Exception {
        // The body's byte stream goes to FileDownloader.saveToFile under the given name, and the
        // File it returns flows on to the subscriber.
        return FileDownloader.saveToFile(context, payload.byteStream(), filename);
    }

    private static File createPayrollFile(Context context, Payroll payroll, ResponseBody payload) throws Exception {
        return FileDownloader.saveToFile(context, payload.byteStream(), payroll.getFileName());
    }

    private void showDownloadProgress(Disposable disposable) throws Exception {
        view.showProgressDialog(view.getString(R.string.m18base_downloading), disposable);
    }

    private void hideDownloadProgress(File file) throws Exception {
        view.hideLoading();
    }

    private void hideDownloadProgressOnError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void onFileReady(File file) throws Exception {
        view.showFile(file);
    }

}
