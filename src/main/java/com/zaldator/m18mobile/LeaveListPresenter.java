/*
 * Loads leave records for a list screen in one of two modes, then hands them to a view. In
 * day-range mode, load() builds one request for each distinct order id in the day range's three
 * order lists. It zips them so the view hears once after every request has emitted, and each
 * mapper parses its response into one of three presenter lists. In detail mode, load() fetches one
 * detail response by request id, shows and hides loading around it, and parses it on a new thread
 * into the same non-app list. The view reads the results back through the contract getters.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18leaveessp.model.DayRangeDetail;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18leaveessp.model.LeaveAppMain;
import com.zaldator.m18leaveessp.model.LeaveCancel;
import com.zaldator.m18leaveessp.model.LeaveCancelFooter;
import com.zaldator.m18leaveessp.model.LeaveCancelMain;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class LeaveListPresenter implements LeaveListContract {
    public LeaveListView view;

    /**
     * Chooses the branch in load(); only the second constructor sets it, so the first constructor
     * always gives day-range mode.
     */
    public boolean detailMode = false;
    public long requestId;
    public String listType;
    public String staffCode;
    public String orderNo;
    public boolean editable = false;


    /**
     * Left null by the detail-mode constructor, which is why getSelectedFilingDate() checks it;
     * the build methods dereference it and only run in day-range mode.
     */
    @NonNull
    public DayRangeDetail dayRange;

    /**
     * All three lists stay null until a response is parsed, and each parse appends with addAll, so
     * calling load() again adds to earlier results without clearing them.
     */
    public List<LeaveCancel> cancelLeaves;
    public List<LeaveApp> appLeaves;
    public List<LeaveApp> nonAppLeaves;

    /**
     * Day-range mode: detailMode and editable keep their false defaults, and requestId, listType,
     * staffCode and orderNo stay unset.
     */
    public LeaveListPresenter(LeaveListView view, @NonNull DayRangeDetail dayRange) {
        this.view = view;
        this.dayRange = dayRange;
    }

    /**
     * Detail mode when detailMode is true. dayRange stays null, so load() must not take the
     * day-range branch with this instance.
     */
    public LeaveListPresenter(LeaveListView view, boolean detailMode, long requestId, String listType,
                              String staffCode, String orderNo, boolean editable) {
        this.view = view;
        this.detailMode = detailMode;
        this.requestId = requestId;
        this.listType = listType;
        this.staffCode = staffCode;
        this.orderNo = orderNo;
        this.editable = editable;
    }

    @Override
    public String getSelectedFilingDate() {
        return dayRange == null ? null : dayRange.getDate();
    }

    @Override
    public boolean isGrantAllowed() {
        // Reflects only the editable flag given to the detail-mode constructor; it is false in
        // day-range mode.
        return editable;
    }

    @Override
    public List<LeaveCancel> getLeaveCancelList() {
        return cancelLeaves;
    }

    @Override
    public List<LeaveApp> getMatchingLeaveApps() {
        return appLeaves;
    }

    @Override
    public List<LeaveApp> getLeaveApps() {
        return nonAppLeaves;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        load();
    }

    @SuppressLint("checkResult")
    @Override
    public void load() {
        // The three lists are concatenated only to feed zip; the combiner ignores the values, so
        // the order does not matter.
        if (!detailMode) {
            List<Observable<Boolean>> list = new ArrayList<>();
            list.addAll(buildNonAppLeaveRequests());
            list.addAll(buildCancelRequests());
            list.addAll(buildAppLeaveRequests());

            // zip emits once, when every request has produced a value, and a single failing
            // request ends the whole result with the error consumer. With no sources at all,
            // RxJava's zip completes without emitting, so showSearchResult is not called.
            Observable.zip(list, objects -> true)
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .subscribe(
                            aBoolean -> {
                                notifyResult(aBoolean);
                            },
                            new ErrorConsumer() {
                                @Override
                                public void onError(Throwable throwable) {
                                    view.showSearchResult(false, throwable.getMessage());
                                }
                            });
        } else {
            // The third argument is passed as 0L. Loading is shown on subscribe and hidden by
            // doOnNext, doOnError and doFinally, so the hide may run more than once.
            LeaveApi.fetchLeaveDetails(requestId, listType, 0L)
                    .compose(SchedulerProvider3.applySchedulers())
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .doOnSubscribe(disposable -> showLoading(disposable))
                    .doOnNext(jsonObject -> onResponse(jsonObject))
                    .doOnError(throwable -> onFailure(throwable))
                    .doFinally(() -> view.hideLoading())
                    .subscribe(
                            jsonObject -> parseDetailAsync(jsonObject),
                            new ErrorConsumer() {
                                // onFailure hides the loading indicator through doOnError; the
                                // view is told of the failure here.
                                @Override
                                public void onError(Throwable throwable) {
                                    view.showSearchResult(false, throwable.getMessage());
                                }
                            });
        }
    }

    private void showLoading(io.reactivex.disposables.Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void notifyResult(Boolean success) throws Exception {
        view.showSearchResult(success, "");
    }

    private void onResponse(JSONObject response) throws Exception {
        view.hideLoading();
    }

    private void onFailure(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    /**
     * Parsing runs on a new plain Thread, so subscribe returns at once. The appended records and
     * the showSearchResult(true, "") call both happen on that thread.
     */
    private void parseDetailAsync(JSONObject response) throws Exception {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONArray dataJArray = response.getJSONArray("data");
                List<LeaveApp> nonAppLeaves = new ArrayList<>();
                for (int i = 0; i < dataJArray.size(); i++) {
                    LeaveApp leaveApp = new LeaveApp();
                    JSONObject orderLeaveJObj = dataJArray.getJSONObject(i);
                    LeaveAppMain main = JSON.parseObject(orderLeaveJObj.toJSONString(), LeaveAppMain.class);
                    JSONArray footerJArray = orderLeaveJObj.getJSONArray("detail");
                    List<LeaveAppFooter> footers = JSON.parseArray(footerJArray.toJSONString(), LeaveAppFooter.class);

                    main.updateLeaveType();
                    if (footers != null) {
                        for (LeaveAppFooter footer : footers) {
                            footer.updateLeaveType();
                        }
                    }
                    leaveApp.setOrderMain(main);
                    leaveApp.setOrderFooter(footers);
                    nonAppLeaves.add(leaveApp);
                }
                // Creates the field lazily and appends, in the same way parseNonAppLeaves does for
                // day-range mode.
                if (LeaveListPresenter.this.nonAppLeaves == null) {
                    LeaveListPresenter.this.nonAppLeaves = new ArrayList<>();
                }
                LeaveListPresenter.this.nonAppLeaves.addAll(nonAppLeaves);
                view.showSearchResult(true, "");
            }
        }.start();

    }

    /**
     * Requests one leave application for each distinct id in the day range's app-leave list; a
     * repeated id within that list is fetched only once.
     */
    @SuppressLint("checkResult")
    public final List<Observable<Boolean>> buildAppLeaveRequests() {
        List<Observable<Boolean>> list = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dayRange.getAppLeave())) {
            for (DayRangeDetail.OrderInfo orderLeave : dayRange.getAppLeave()) {
                // The id list is local to this builder, so an id that also appears in the cancel
                // or non-app list is still requested again by that builder.
                if (!ids.contains(orderLeave.getId())) {
                    ids.add(orderLeave.getId());
                    list.add(LeaveApi.fetchLeaveApp(orderLeave.getId(), orderLeave.getCode())
                            .compose(view.getLifecycleTransformer().bindToLifecycle())
                            .compose(SchedulerProvider3.applySchedulers())
                            .map(jsonObject -> parseAppLeaves(jsonObject))
                            .compose(view.getLifecycleTransformer().bindToLifecycle())
                            .compose(SchedulerProvider3.applySchedulers())
                    );
                }
            }
        }
        return list;
    }

    @SuppressLint("checkResult")
    public final List<Observable<Boolean>> buildCancelRequests() {
        List<Observable<Boolean>> list = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dayRange.getNonAppLeaveCancel())) {
            for (DayRangeDetail.OrderInfo orderLeave : dayRange.getNonAppLeaveCancel()) {
                if (!ids.contains(orderLeave.getId())) {
                    ids.add(orderLeave.getId());
                    list.add(LeaveApi.fetchLeaveCancel(orderLeave.getId(), orderLeave.getCode())
                            .compose(view.getLifecycleTransformer().bindToLifecycle())
                            .compose(SchedulerProvider3.applySchedulers())
                            .map(jsonObject -> parseCancelLeaves(jsonObject))
                            .compose(view.getLifecycleTransformer().bindToLifecycle())
                            .compose(SchedulerProvider3.applySchedulers())
                    );
                }
            }
        }
        return list;
    }

    @SuppressLint("checkResult")
    public final List<Observable<Boolean>> buildNonAppLeaveRequests() {
        List<Observable<Boolean>> list = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dayRange.getNonAppLeave())) {
            for (DayRangeDetail.OrderInfo orderLeave : dayRange.getNonAppLeave()) {
                if (!ids.contains(orderLeave.getId())) {
                    ids.add(orderLeave.getId());
                    list.add(LeaveApi.fetchLeaveApp(orderLeave.getId(), orderLeave.getCode())
                            .compose(view.getLifecycleTransformer().bindToLifecycle())
                            .compose(SchedulerProvider3.applySchedulers())
                            .map(jsonObject -> parseNonAppLeaves(jsonObject))
                            .compose(view.getLifecycleTransformer().bindToLifecycle())
                            .compose(SchedulerProvider3.applySchedulers())
                    );
                }
            }
        }
        return list;
    }

    /**
     * Turns each element of the response's "data" array into a LeaveApp, with its "detail" array
     * as footers and leave types updated on the main part and every footer. It appends them to
     * appLeaves and returns true for zip.
     */
    private Boolean parseAppLeaves(JSONObject response) throws Exception {
        JSONArray dataJArray = response.getJSONArray("data");
        List<LeaveApp> appLeaves = new ArrayList<>();
        for (int i = 0; i < dataJArray.size(); i++) {
            LeaveApp leaveApp = new LeaveApp();
            JSONObject orderLeaveJObj = dataJArray.getJSONObject(i);
            LeaveAppMain main = JSON.parseObject(orderLeaveJObj.toJSONString(), LeaveAppMain.class);
            JSONArray footerJArray = orderLeaveJObj.getJSONArray("detail");
            List<LeaveAppFooter> footers = JSON.parseArray(footerJArray.toJSONString(), LeaveAppFooter.class);

            main.updateLeaveType();
            if (footers != null) {
                for (LeaveAppFooter footer : footers) {
                    footer.updateLeaveType();
                }
            }
            leaveApp.setOrderMain(main);
            leaveApp.setOrderFooter(footers);
            appLeaves.add(leaveApp);
        }
        // Mappers for different requests all append to the same field, so the final order follows
        // the order in which responses arrive.
        if (this.appLeaves == null) {
            this.appLeaves = new ArrayList<>();
        }
        this.appLeaves.addAll(appLeaves);
        return true;
    }

    /**
     * Builds LeaveCancel records like parseAppLeaves, but also flags each footer as canceled and
     * replaces the main record's days with the footers' total.
     */
    private Boolean parseCancelLeaves(JSONObject response) throws Exception {
        JSONArray dataJArray = response.getJSONArray("data");
        List<LeaveCancel> cancelLeaves = new ArrayList<>();
        for (int i = 0; i < dataJArray.size(); i++) {
            LeaveCancel leaveCancel = new LeaveCancel();
            JSONObject orderLeaveJObj = dataJArray.getJSONObject(i);
            LeaveCancelMain main = JSON.parseObject(orderLeaveJObj.toJSONString(), LeaveCancelMain.class);
            JSONArray footerJArray = orderLeaveJObj.getJSONArray("detail");
            List<LeaveCancelFooter> footers = JSON.parseArray(footerJArray.toJSONString(), LeaveCancelFooter.class);

            main.updateLeaveType();
            if (footers != null) {
                // Example: footers of 1.0 and 0.5 days set main days to 1.5. When footers is null,
                // the main record keeps its parsed days.
                double totalDays = 0;
                for (LeaveCancelFooter footer : footers) {
                    footer.updateLeaveType();
                    footer.setCanceled(true);
                    totalDays += footer.getDays();
                }
                main.setDays(totalDays);
            }
            leaveCancel.setOrderMain(main);
            leaveCancel.setOrderFooter(footers);
            cancelLeaves.add(leaveCancel);
        }
        if (this.cancelLeaves == null) {
            this.cancelLeaves = new ArrayList<>();
        }
        this.cancelLeaves.addAll(cancelLeaves);
        return true;
    }

    /**
     * Same parsing as parseAppLeaves, but it appends to nonAppLeaves, which getLeaveApps()
     * returns; the detail-mode thread appends there too.
     */
    private Boolean parseNonAppLeaves(JSONObject response) throws Exception {
        JSONArray dataJArray = response.getJSONArray("data");
        List<LeaveApp> nonAppLeaves = new ArrayList<>();
        for (int i = 0; i < dataJArray.size(); i++) {
            LeaveApp leaveApp = new LeaveApp();
            JSONObject orderLeaveJObj = dataJArray.getJSONObject(i);
            LeaveAppMain main = JSON.parseObject(orderLeaveJObj.toJSONString(), LeaveAppMain.class);
            JSONArray footerJArray = orderLeaveJObj.getJSONArray("detail");
            List<LeaveAppFooter> footers = JSON.parseArray(footerJArray.toJSONString(), LeaveAppFooter.class);

            main.updateLeaveType();
            if (footers != null) {
                for (LeaveAppFooter footer : footers) {
                    footer.updateLeaveType();
                }
            }
            leaveApp.setOrderMain(main);
            leaveApp.setOrderFooter(footers);
            nonAppLeaves.add(leaveApp);
        }
        if (this.nonAppLeaves == null) {
            this.nonAppLeaves = new ArrayList<>();
        }
        this.nonAppLeaves.addAll(nonAppLeaves);
        return true;
    }

}
