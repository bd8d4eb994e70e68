/*
 * Loads one leave application and turns its main record and first detail into the texts and
 * resource ids a leave screen shows. refresh fetches the data, parseResponse fills main and
 * detail, and only then does the view get onLoaded; failures reach the view as an error message
 * instead. Most text getters swap null for "", while getTitle, getDeleteText, getLabel and getName
 * pass values through unchanged.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18roster.R;
import com.zaldator.m18roster.bean.LeaveAppDetail;
import com.zaldator.m18roster.bean.LeaveAppMain;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for one leave application. main and detail stay null until refresh has parsed a
 * response, so getters called before then throw NullPointerException.
 */
public class RosterLeaveAppPresenter implements ResourceLabels {
    /**
     * Gets onLoaded or the error message, and supplies the lifecycle transformer that ends the
     * request with the screen.
     */
    public final SessionView view;
    public final long leaveId;
    public final long companyId;
    public final String token;
    /**
     * Public, and replaced together with detail by parseResponse on each successful refresh.
     */
    public LeaveAppMain main;
    public LeaveAppDetail detail;

    public RosterLeaveAppPresenter(SessionView view, long leaveId, long companyId, String token) {
        this.view = view;
        this.leaveId = leaveId;
        this.companyId = companyId;
        this.token = token;
    }

    @Override
    public String getCancelText() {
        String text = detail.getCancelText();
        // Null text becomes "" so callers can show it directly.
        return text == null ? "" : text;
    }

    @Override
    public String getTitle() {
        // Passed through as is, so unlike the neighbouring texts it can be null.
        return detail.getTitle();
    }

    @Override
    public int getTitleRes() {
        // An unknown code returns 0, which is never a valid resource id. A null status throws from
        // the switch.
        String status = main.getStatus();
        switch (status) {
            case "N":
                return R.string.m18roster_status_not_submitted;
            case "I":
                return R.string.m18roster_status_approving;
            case "Y":
                return R.string.m18roster_status_approved;
            case "R":
                return R.string.m18roster_status_reject;
            default:
                return 0;
        }
    }

    @Override
    public String getSubmitText() {
        String text = detail.getSubmitText();
        return text == null ? "" : text;
    }

    @Override
    public String getDeleteText() {
        // Read from main rather than detail, and returned without a null check.
        return main.getDeleteText();
    }

    @Override
    public int getDeleteRes() {
        // Switching on a null String throws, so null is handled first. Null and unknown periods
        // both map to the nil label.
        if (detail.getPeriod() == null) {
            return R.string.m18roster_period_nil;
        }
        switch (detail.getPeriod()) {
            case "fullDay":
                return R.string.m18roster_period_full_day;
            case "am":
                return R.string.m18roster_period_am;
            case "pm":
                return R.string.m18roster_period_pm;
            default:
                return R.string.m18roster_period_nil;
        }
    }

    @Override
    public String getResetText() {
        // Passes main's summary value and 4 to FieldFormatter.formatNumber; getSummary gives the
        // same text.
        return FieldFormatter.formatNumber(main.getSummaryValue(), 4);
    }

    @Override
    public boolean isEnabled() {
        // Delegates to main's edit state, which must be present.
        return main.getEditState().isEnabled();
    }

    /**
     * Fetches with companyId and token, bound to the view's lifecycle so the request stops with
     * the screen. Parsing runs on the IO scheduler, and the observer runs on Android's main
     * thread.
     */
    @SuppressLint("CheckResult")
    @Override
    public void refresh() {
        // The fetch and the parsing both run on the IO scheduler. Results are then delivered on
        // SchedulerProvider2's scheduler.
        LeaveApi.fetchLeaveApp(companyId, token)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(this::parseResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Reached only after parseResponse has set main and detail, so the view
                        // may call any getter from here on.
                        view.onLoaded();
                    }

                    // getMessage may be null for an exception thrown without a message, so the
                    // view can receive null.
                    @Override
                    public void onError(Throwable e) {
                        // Parse failures also arrive here, because parseResponse runs inside map.
                        view.showErrorMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the first element of "data" and the first element of its "detail" array. A missing or
     * empty array throws, which ends in onError.
     */
    private Boolean parseResponse(final JSONObject response) throws Exception {
        final JSONObject data = response.getJSONArray("data").getJSONObject(0);
        final LeaveAppMain app = JSON.parseObject(data.toJSONString(), LeaveAppMain.class);
        final LeaveAppDetail detail = JSON.parseObject(data.getJSONArray("detail").getJSONObject(0).toJSONString(), LeaveAppDetail.class);
        app.prepare();
        detail.prepare();

        // Both objects are prepared before either field is set, and both are set only after both
        // parse.
        main = app;
        this.detail = detail;

        // The value only signals onNext. Failures never return false; they throw.
        return true;
    }

    @Override
    public String getDescription() {
        String text = detail.getDescription();
        return text == null ? "" : text;
    }

    @Override
    public String getHint() {
        // Joins the hint's value and unit through FieldFormatter.joinValues.
        return FieldFormatter.joinValues(detail.getHintValue(), detail.getHintUnit());
    }

    @Override
    public String getInfo() {
        String text = detail.getInfo();
        return text == null ? "" : text;
    }

    @Override
    public String getLabel() {
        return main.getLabel();
    }

    @Override
    public String getName() {
        return main.getName();
    }

    @Override
    public String getSummary() {
        // Same text as getResetText: the summary value formatted with 4.
        return FieldFormatter.formatNumber(main.getSummaryValue(), 4);
    }
}
