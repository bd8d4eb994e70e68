/*
 * Drives a payroll document screen: it checks access, loads the document options, lists payroll
 * entries for a chosen year and option, and downloads or opens a selected file. requestAccess
 * checks "myPayrollEnquiry" and, when access is granted, loads the options, sorts them by order
 * and selects the first as docOption. refreshList uses year and docOption to fetch entries into
 * payrolls. The open and download methods look an entry up by position and fetch its file with the
 * same docOption. Results and progress go to the PayrollView, and each request pairs an io and a
 * main scheduler transformer.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18payessp.R;
import com.zaldator.m18payessp.model.PayDocOption;
import com.zaldator.m18payessp.model.PaySlip;
import com.zaldator.m18payessp.model.Payroll;
import com.zaldator.m18payessp.model.SalaryPayment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class PayrollPresenter implements PayrollFilterView {
    public PayrollView view;
    /**
     * Sorted by order once loaded; the code and name lists are both built from it in the same
     * order, so their indexes line up.
     */
    public List<PayDocOption> docOptions;
    public String year;
    /**
     * Empty until the options load; after that it holds the first option's code after sorting, or
     * whatever setDocOption sets.
     */
    public String docOption = "";
    public List<Payroll> payrolls;

    public PayrollPresenter(PayrollView view) {
        // The default year is the current calendar year, kept as a string that refreshList later
        // parses.
        this.year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public List<String> getDocOptionCodes() {
        // No options yet, or an empty list, yields a new empty list rather than null.
        if (CollectionUtils.isEmpty(docOptions)) {
            return new ArrayList<>();
        }

        List<String> years = new ArrayList<>();
        for (PayDocOption doc : docOptions) {
            years.add(doc.getDocOption());
        }

        return years;
    }

    @Override
    public List<String> getYears() {
        List<String> years = new ArrayList<>();
        // Nine years either side of now: in 2024 the list runs from "2015" to "2033", nineteen
        // entries.
        int cur = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = -9; i < 10; i++) {
            years.add(String.valueOf(cur + i));
        }
        return years;
    }

    @Override
    public List<Payroll> getPayrolls() {
        return payrolls;
    }

    @Override
    @SuppressLint("CheckResult")
    public void openPayrollFile(int pos) {
        final Context context = view.getContext();
        // A missing list or a position past its end does nothing. So does an entry without a
        // positive file id or a file name.
        if (payrolls == null || payrolls.size() <= pos) {
            return;
        }
        Payroll payroll = payrolls.get(pos);
        if (payroll.getFileDataId() <= 0 || TextUtils.isEmpty(payroll.getFileName())) {
            return;
        }

        // Same request as downloadPayrollFile, but the saved file is opened through FileOpener
        // with the context rather than through view.openFile. The progress text comes from
        // view.getString.
        LeaveApi.fetchPayrollFile(payroll.getFileDataId(), payroll.getFileName(), docOption, false)
                .map(resp -> {
                    return downloadPayslip(context, payroll, resp);
                })
                .compose(view.getSchedulerProvider().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(disposable -> {
                    showPayslipLoading(disposable);
                })
                .doFinally(() -> {
                    view.hideProgress();
                })
                .doOnNext(file -> {
                    onPayslipDownloaded(file);
                })
                .doOnError(t -> {
                    onPayrollError(t);
                })
                .subscribe(file -> {
                            openFile(context, file);
                        },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable e) {
                                view.showError(e.getMessage());
                            }
                        });
    }

    @Override
    public String getDocOption() {
        return docOption;
    }

    @Override
    public String getYear() {
        return year;
    }

    @Override
    public void setYear(String str) {
        this.year = str;
    }

    @Override
    @SuppressLint("checkResult")
    public void requestAccess() {
        // A failure of the access call itself reports access as denied with the error message; a
        // result goes to checkAccess.
        LeaveApi.checkAccess("myPayrollEnquiry")
                .compose(view.getSchedulerProvider().io())
                .compose(SchedulerProvider3.main())
                .subscribe(enabled -> {
                            checkAccess(enabled);
                        },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable e) {
                                view.showAccessResult(false, e.getMessage());
                            }
                        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void refreshList() {
        // The "salaryPayment" option binds entries as SalaryPayment; every other option, the empty
        // one included, binds them as PaySlip.
        Class clazz = "salaryPayment".equals(docOption) ? SalaryPayment.class : PaySlip.class;

        // year is parsed before the chain is built, so a non-numeric year throws
        // NumberFormatException from refreshList itself.
        LeaveApi.fetchPayrolls(Integer.parseInt(year), 0, docOption)
                .compose(view.getSchedulerProvider().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(disposable -> {
                    showLoading(disposable);
                })
                .doOnNext(payroll -> {
                    onLoadComplete(payroll);
                })
                .doOnError(t -> {
                    onLoadError(t);
                })
                .doFinally(() -> {
                    view.hideProgress();
                })
                .subscribe(payroll -> {
                            parsePayrolls(clazz, payroll);
                        },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable e) {
                                view.showMessage(e.getMessage());
                            }
                        });
    }

    private void parsePayrolls(Class clazz, JSONObject payroll) throws Exception {
        JSONObject json = JSONObject.parseObject(payroll.toJSONString());
        // The payload is serialised and parsed again, then its "data" array is bound to the class
        // chosen in refreshList.
        payrolls = json.getJSONArray("data").toJavaList(clazz);

        // An empty or null result shows the empty state; otherwise the view refreshes from
        // payrolls.
        if (CollectionUtils.isEmpty(payrolls)) {
            view.showEmpty();
        } else {
            view.onRefresh();
        }
    }

    private void onLoadError(Throwable t) throws Exception {
        view.hideProgress();
    }

    private void onLoadComplete(JSONObject payroll) throws Exception {
        view.hideProgress();
    }

    private void showLoading(Disposable disposable) throws Exception {
        view.addDisposable(disposable);
    }

    @Override
    public List<String> getDocOptionNames() {
        if (CollectionUtils.isEmpty(docOptions)) {
            return new ArrayList<>();
        }

        // Display labels parallel to getDocOptionCodes: index i here names code i there.
        List<String> months = new ArrayList<>();
        for (PayDocOption doc : docOptions) {
            months.add(doc.getDocOptionMess());
        }

        return months;
    }

    @SuppressLint("CheckResult")
    @Override
    public void downloadPayrollFile(int pos) {
        final Context context = view.getContext();
        if (payrolls == null || payrolls.size() <= pos) {
            return;
        }
        Payroll payroll = payrolls.get(pos);
        if (payroll.getFileDataId() <= 0 || TextUtils.isEmpty(payroll.getFileName())) {
            return;
        }

        final long id = payroll.getFileDataId();
        final String fileName = payroll.getFileName();

        // The map step saves the body under the entry's file name, so onDownloaded and the
        // subscriber receive a File.
        LeaveApi.fetchPayrollFile(id, fileName, docOption, false)
                .map(resp -> {
                    return downloadPayroll(context, fileName, resp);
                })
                .compose(view.getSchedulerProvider().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(disposable -> {
                    showDownloading(context, disposable);
                })
                .doOnNext(file -> {
                    onDownloaded(file);
                })
                .doOnError(t -> {
                    onDownloadError(t);
                })
                .doFinally(() -> {
                    view.hideProgress();
                })
                .subscribe(file -> {
                            openDownloadedFile(file);
                        },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable e) {
                                view.showError(e.getMessage());
                            }
                        });
    }

    private void onDownloadError(Throwable t) throws Exception {
        view.hideProgress();
    }

    private void onDownloaded(File file) throws Exception {
        view.hideProgress();
    }

    private void showDownloading(Context context, Disposable disposable) throws Exception {
        view.showProgress(context.getString(R.string.m18base_downloading), disposable);
    }

    @Override
    public void setDocOption(String prop) {
        this.docOption = prop;
    }

    public static int compareOrder(PayDocOption doc1, PayDocOption doc2) {
        // Ascending by order through subtraction: orders 3 and 1 give 2, which places the first
        // option after the second.
        return doc1.getOrder() - doc2.getOrder();
    }

    private void onDocOptionsLoaded(JSONObject s) throws Exception {
        JSONObject json = JSONObject.parseObject(s.toJSONString());
        JSONArray array = json.getJSONArray("data");
        List<PayDocOption> docOptions = array.toJavaList(PayDocOption.class);
        if (CollectionUtils.isEmpty(docOptions)) {
            this.docOptions = null;
            docOption = "";
        }

        // After sorting, the option with the lowest order becomes the selected docOption.
        Collections.sort(docOptions, (doc1, doc2) -> compareOrder(doc1, doc2));
        this.docOptions = docOptions;
        docOption = docOptions.get(0).getDocOption();

        // Access is reported as granted only after the options are stored, so the view can read
        // them when it reacts.
        view.showAccessResult(true, "");
    }

    private void checkAccess(Boolean enabled) throws Exception {
        if (enabled) {
            // A nested subscription: the options request runs only once access is granted.
            LeaveApi.fetchDocOptions()
                    .compose(view.getSchedulerProvider().io())
                    .compose(SchedulerProvider3.main())
                    .subscribe(s -> {
                                onDocOptionsLoaded(s);
                            },
                            new ErrorConsumer() {
                                @Override
                                public void accept(Throwable e) {
                                    // A failed options request still reports access as granted,
                                    // and docOptions and docOption keep their previous values.
                                    view.showAccessResult(true, "");
                                }
                            });
        } else {
            // Denied access shows the no-access string from the resources.
            view.showAccessResult(false, view.getString(R.string.m18base_error_no_access_right));
        }
    }

    /**
     * Writes the body's byte stream through FileDownloader under the payroll's own file name.
     */
    public static File downloadPayslip(Context context, Payroll payroll, ResponseBody resp) throws Exception {
        return FileDownloader.saveToFile(context, resp.byteStream(), payroll.getFileName());
    }

    private void showPayslipLoading(Disposable disposable) throws Exception {
        // Unlike showDownloading, the downloading text comes from view.getString rather than from
        // a Context.
        view.showProgress(view.getString(R.string.m18base_downloading), disposable);
    }

    public static void openFile(Context context, File file) throws Exception {
        FileOpener.open(context, file);
    }

    private void onPayrollError(Throwable t) throws Exception {
        view.hideProgress();
    }

    private void onPayslipDownloaded(File file) throws Exception {
        view.hideProgress();
    }

    private void openDownloadedFile(File file) throws Exception {
        view.openFile(file);
    }

    public static File downloadPayroll(Context context, String fileName, ResponseBody resp) throws Exception {
        return FileDownloader.saveToFile(context, resp.byteStream(), fileName);
    }
}
