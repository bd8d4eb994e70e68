/*
 * Drives a paged list of workflow monitors and checks module access first. Pages are loaded from
 * the workflow API with the view's current filter and appended to a list that the view reads
 * through getMonitors. It also marks tracked items and loads the alert limit. refresh and loadMore
 * share the page counter: refresh resets it to 0 and clears the list, while loadMore increments it
 * before fetching and rolls it back on failure.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.ModuleRight;
import com.zaldator.m18networks.networkSetting.model.RxApiException;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.Monitor;
import com.zaldator.m18workflow.model.MonitorFilter;
import com.zaldator.m18workflow.model.TrackingOption;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class MonitorPresenter implements MonitorContract {

    public MonitorView view;
    public List<Monitor> monitors = new ArrayList<>();
    /**
     * Page index sent with each request; 0 is the first page after refresh.
     */
    public int page = 0;

    public MonitorPresenter(MonitorView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Access passes only when the parsed ModuleRight has visit set; otherwise checkModuleRight
     * throws and the error consumer reports false with the message.
     */
    @SuppressLint("CheckResult")
    @Override
    public void checkRight() {
        AttachApi.check(AttachApi.Type.M18ModuleRightMonitor)
                .map(this::checkModuleRight)
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onRightChecked, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showAccessResult(false, throwable.getMessage());
                    }
                });
    }

    @SuppressLint("checkResult")
    @Override
    public void loadMore() {
        // Incremented before the request so the next page is asked for; decremented in the error
        // handler so a retry asks for the same page.
        page++;
        fetchMonitors(20)
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onMonitorsLoaded, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        page--;
                        view.setLoadingMore(false);
                    }
                });
    }

    @Override
    public List<Monitor> getMonitors() {
        return monitors;
    }

    /**
     * Builds the request from the filter and page current at call time; the response's values
     * array is parsed into Monitor objects.
     */
    public final Observable<List<Monitor>> fetchMonitors(final int pageSize) {
        MonitorFilter filter = view.getFilter();
        String subject = filter.getKeyword();
        String fromDate = filter.getDateFrom();
        String toDate = filter.getDateTo();
        String status = filter.getStatus();
        String order = filter.getSortBy();
        new TrackingOption(subject, status, fromDate, toDate);
        return WorkflowApi.getMonitors(subject, fromDate, toDate, status, page, order, true)
                .compose(SchedulerProvider3.applySchedulers())
                .map(MonitorPresenter::parseMonitors);
    }

    @SuppressLint("checkResult")
    @Override
    public void trackMonitor(Monitor monitor) {
        // The view code is the first non-empty value among the limited view code, the full view
        // code and the module code.
        String moduleCode = monitor.getModule();
        String viewCode = monitor.getViewCodeLimited();
        if (TextUtils.isEmpty(viewCode)) {
            viewCode = monitor.getViewCode();
        }
        if (TextUtils.isEmpty(viewCode)) {
            viewCode = monitor.getModule();
        }

        // Progress shows on subscribe and is hidden on value, on error and in doFinally; only a
        // successful result marks the monitor tracked.
        WorkflowApi.track(moduleCode, viewCode, monitor.getDocumentId())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::onLoadStart)
                .doOnNext(this::hideProgress)
                .doOnError(this::onLoadError)
                .doFinally(() -> view.hideProgress())
                .subscribe(result -> {
                    onTrackingDone(monitor, result);
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("checkResult")
    @Override
    public void refresh() {
        // Paging is reset and the list is emptied before fetching, so after success the list holds
        // only the first page.
        page = 0;
        monitors.clear();
        fetchMonitors(20)
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::appendMonitors, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showLoadError(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadAlertLimit() {
        WorkflowApi.getAlertLimit()
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::applyAlertLimit, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the alert limit is reported as disabled, with 0 and an empty
                        // unit.
                        view.setAlertLimit(false, 0, "");
                    }
                });
    }

    public static List parseMonitors(JSONObject jsonObject) throws Exception {
        return JSON.parseArray(jsonObject.getJSONArray("values").toString(), Monitor.class);
    }

    private void applyAlertLimit(JSONObject data) throws Exception {
        Integer alertLimit = data.getInteger("alertLimit");
        String alertLimitUnit = data.getString("alertLimitUnit");
        view.setAlertLimit(true, alertLimit, alertLimitUnit);
    }

    private Boolean checkModuleRight(JSONObject jsonObject) throws Exception {
        ModuleRight moduleRight = JSON.parseObject(jsonObject.toJSONString(), ModuleRight.class);
        if (!moduleRight.isVisit()) {
            throw new RxApiException(400, view.getString(R.string.m18base_error_no_access_right));
        }
        return true;
    }

    private void onRightChecked(Boolean aBoolean) throws Exception {
        view.showAccessResult(true, "");
    }

    /**
     * A null page is passed to setLoadingMore as true. Otherwise the flag is true when fewer than
     * 20 items arrived, e.g. 7 items gives true and 20 gives false.
     */
    private void onMonitorsLoaded(List list) throws Exception {
        if (list == null) {
            view.setLoadingMore(true);
        } else {
            monitors.addAll(list);
            view.setLoadingMore(list.size() < 20);
        }
    }

    private void onLoadStart(Disposable handle) throws Exception {
        view.showProgress();
    }

    private void hideProgress(Boolean result) throws Exception {
        view.hideProgress();
    }

    private void onLoadError(Throwable throwable) throws Exception {
        view.hideProgress();
    }

    private void onTrackingDone(Monitor monitor, Boolean result) throws Exception {
        view.markTracked(monitor);
    }

    /**
     * An empty first page shows the empty state. Otherwise hasMore is true only for a full page of
     * 20 or more, which is the inverse of the flag loadMore sends.
     */
    private void appendMonitors(List monitorList) throws Exception {
        if (CollectionUtils.isEmpty(monitorList)) {
            view.showEmpty();
        } else {
            monitors.addAll(monitorList);
            view.setHasMore(monitorList.size() >= 20);
        }
    }

}
