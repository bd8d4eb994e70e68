/*
 * Drives a screen that lists IR56B forms by year and downloads them, talking to the view through
 * PageView and to the server through LeaveApi. requestAccess checks the access right, then the HK
 * employee flag, then fetches the year bound. On success it fills yearMap and sets both dates that
 * refreshForms later sends. refreshForms loads the forms for the dateFrom to dateTo range into
 * forms, and downloadForm picks one by position, saves its body to a file and opens it. Each
 * request pairs an io and a main scheduler transformer and reports progress and errors to the
 * view.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18hklawessp.R;
import com.zaldator.m18hklawessp.model.IR56BForm;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class Ir56bFormPresenter implements FormContract {
    public PageView view;
    /**
     * Kept in insertion order, so the years stay ascending from 2000; each key is a year such as
     * "2021", mapped to a label such as "2021/22".
     */
    public Map<String, String> yearMap = new LinkedHashMap<>();
    /**
     * Both dates start at "2000" and are replaced by the end year when buildYearMap runs.
     */
    public String dateFrom = "2000";
    public String dateTo = "2000";
    /**
     * Null until the first refreshForms result is parsed; downloadForm indexes into it by list
     * position.
     */
    public List<IR56BForm> forms;

    public Ir56bFormPresenter(PageView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public List<IR56BForm> getForms() {
        return forms;
    }

    @Override
    public void setDateFrom(String dateFrom) {
        // Checks the new start against the current end. On failure the error string is shown,
        // loading is hidden and dateFrom keeps its old value. With dateTo "2022",
        // setDateFrom("2023") is rejected.
        if (!isValidDate(dateFrom, getDateTo())) {
            view.showMessageRes(R.string.m18hklawessp_error_fin_date);
            view.hideLoading();
        } else {
            this.dateFrom = dateFrom;
        }
    }

    @Override
    public String getDateFrom() {
        return dateFrom;
    }

    @Override
    public void setDateTo(String dateTo) {
        // Same rule from the other side: the new end is checked against the current start, and a
        // rejected value leaves dateTo unchanged.
        if (!isValidDate(getDateFrom(), dateTo)) {
            view.showMessageRes(R.string.m18hklawessp_error_fin_date);
            view.hideLoading();
        } else {
            this.dateTo = dateTo;
        }
    }

    @Override
    public String getDateTo() {
        return dateTo;
    }

    // An empty start always passes; otherwise the end must be set and not before the start.
    public final boolean isValidDate(String dateFrom, String dateTo) {
        if (TextUtils.isEmpty(dateFrom)) {
            return true;
        }
        if (TextUtils.isEmpty(dateTo)) {
            return false;
        }
        // Plain string comparison, which matches numeric order for year strings of equal length:
        // "2022".compareTo("2021") is positive, so that range passes.
        return dateTo.compareTo(dateFrom) >= 0;
    }

    @Override
    @SuppressLint("checkResult")
    public void refreshForms() {
        // Sends the current range. The disposable is handed to the view on subscribe, progress is
        // hidden on item, on error and finally, and the result goes to parseForms.
        LeaveApi.fetchForms(getDateFrom(), getDateTo())
                .compose(view.getSchedulerProvider().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(disposable -> {
                    onLoadingStart(disposable);
                })
                .doOnNext(cfg -> {
                    onFormsParsed(cfg);
                })
                .doOnError(t -> {
                    onLoadError(t);
                })
                .doFinally(view::hideProgress)
                .subscribe(cfg -> {
                            parseForms(cfg);
                        },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable e) {
                                view.showMessage(e.getMessage());
                            }
                        });
    }

    private void parseForms(JSONObject cfg) {
        // The payload is serialised and parsed again into a fresh JSONObject, then its "data"
        // array is bound to IR56BForm objects.
        JSONObject json = JSONObject.parseObject(cfg.toJSONString());
        String data = json.getJSONArray("data").toString();
        forms = JSON.parseArray(data, IR56BForm.class);

        // An empty or null result shows the empty state; otherwise the view is asked to refresh
        // from forms.
        if (CollectionUtils.isEmpty(forms)) {
            view.showEmpty();
        } else {
            view.onRefresh();
        }
    }

    @Override
    public void downloadForm(int pos) {
        // A position past the end, or a call before any forms were loaded, does nothing.
        if (forms == null || forms.size() <= pos) {
            return;
        }
        IR56BForm form = forms.get(pos);
        // Forms without a positive file id or a file name have nothing to fetch and are skipped
        // silently.
        if (form.getFileDataId() <= 0 || TextUtils.isEmpty(form.getFileName())) {
            return;
        }
        downloadFormFile(form.getFileDataId(), form.getFileName());
    }

    @SuppressLint("CheckResult")
    public final void downloadFormFile(long id, final String fileName) {
        Context context = view.getContext();

        // The map step writes the response body to a file through the static downloadForm
        // overload, so the later steps receive a File.
        LeaveApi.downloadFile(id, fileName)
                .map(payload -> {
                    return downloadForm(context, fileName, payload);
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
                .doFinally(view::hideProgress)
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

    @Override
    @SuppressLint("checkResult")
    public void requestAccess() {
        // Runs three checks in sequence: the access right for "myIR56BForm", then the HK employee
        // flag, then the year fetch. An exception thrown at any step skips the rest and reaches
        // the error consumer, which reports access as denied with its message.
        LeaveApi.checkAccess("myIR56BForm")
                .map(enableAccess -> {
                    return checkAccessRight(enableAccess);
                })
                .flatMap(enableAccess -> {
                    return verifyHkEmployee(enableAccess);
                })
                .flatMap(enableAccess -> {
                    return loadYears(enableAccess);
                })
                .compose(view.getSchedulerProvider().io())
                .compose(SchedulerProvider3.main())
                .subscribe(balances -> {
                            onFormsLoaded(balances);
                        },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable e) {
                                view.showAccessResult(false, e.getMessage());
                            }
                        });
    }

    /**
     * The argument is ignored; reaching this point means all three steps passed.
     */
    private void onFormsLoaded(Boolean enabled) throws Exception {
        view.showAccessResult(true, "");
    }

    private Observable<Boolean> loadYears(Boolean enabled) throws Exception {
        return LeaveApi.fetchYears()
                .map(startYear -> {
                    return buildYearMap(startYear);
                })
                .subscribeOn(Schedulers.io());
    }

    private Boolean buildYearMap(Integer startYear) throws Exception {
        // A value below 2000 falls back to the current calendar year. With 2022 the loop puts the
        // years 2000 to 2022, twenty-three entries, and both dates become "2022".
        int endYear = startYear < 2000 ? Calendar.getInstance().get(Calendar.YEAR) : startYear;
        // Cleared first so that a repeated access request drops the years of an earlier range.
        yearMap.clear();
        for (int i = 2000; i <= endYear; i++) {
            yearMap.put(String.valueOf(i), formatYearRange(i));
        }

        String endYearStr = String.valueOf(endYear);
        dateFrom = dateTo = endYearStr;
        return true;
    }

    public final String formatYearRange(int year) {
        // Takes the last two digits of the following year: 2021 gives "22", so the label is
        // "2021/22".
        String nextYear = String.valueOf(year + 1).substring(2);
        return year + "/" + nextYear;
    }

    private Observable<Boolean> verifyHkEmployee(Boolean enabled) throws Exception {
        return LeaveApi.checkHkEmployee()
                .map(isHkEmp -> {
                    return checkHkEmployee(isHkEmp);
                })
                .subscribeOn(Schedulers.io());
    }

    private Boolean checkHkEmployee(Boolean isHkEmp) throws Exception {
        if (!isHkEmp) {
            // Throwing inside map turns into an error on the chain, so loadYears is not reached
            // for a user who fails this check.
            throw new RxApiException(400, view.getString(R.string.m18hklawessp_error_not_hk_emp));
        }
        return true;
    }

    private Boolean checkAccessRight(Boolean enableAccess) throws Exception {
        if (!enableAccess) {
            throw new RxApiException(400, view.getString(R.string.m18base_error_no_access_right));
        }
        return true;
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

    private void onFormsParsed(JSONObject cfg) throws Exception {
        view.hideProgress();
    }

    private void onLoadError(Throwable t) throws Exception {
        view.hideProgress();
    }

    private void onLoadingStart(Disposable disposable) throws Exception {
        view.addDisposable(disposable);
    }

    private void openDownloadedFile(File file) throws Exception {
        view.openFile(file);
    }

    /**
     * Static overload of downloadForm used in downloadFormFile's map step; it stores the body's
     * byte stream under fileName through FileDownloader.
     */
    public static File downloadForm(Context context, String fileName, ResponseBody resp) throws Exception {
        return FileDownloader.saveToFile(context, resp.byteStream(), fileName);
    }

    @Override
    public Map<String, String> getYearMap() {
        return yearMap;
    }
}
