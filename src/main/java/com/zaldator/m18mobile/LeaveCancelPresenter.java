/*
 * Drives the cancel-leave screen over one LeaveCancel. The header's fields are shown with the
 * rights of the application table, and each line carries a canceled flag and a reason that the
 * screen sets. cancelLeave sends the header and the flagged lines to LeaveApi as JSON. Every
 * outcome, including refusal and failure, reaches the view as a SaveResult through onSaveResult.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.essp.SaveResult;
import com.zaldator.m18leaveessp.model.LeaveCancel;
import com.zaldator.m18leaveessp.model.LeaveCancelFooter;
import com.zaldator.m18leaveessp.model.LeaveCancelMain;

import java.util.ArrayList;
import java.util.List;

/**
 * The cancellation of an approved application's days: the days ticked, each with its reason,
 * are sent as one cancellation, which then waits for approval.
 */
public class LeaveCancelPresenter implements BaseView2 {
    private final LeaveCancelView view;
    private final LeaveCancel leaveCancel;

    public LeaveCancelPresenter(LeaveCancelView view, LeaveCancel leaveCancel) {
        this.view = view;
        this.leaveCancel = leaveCancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    private LeaveCancelMain getMain() {
        return leaveCancel.getOrderMain();
    }

    private FieldRight getRight(String table, String field) {
        return view.getConfig2(FieldRightResolver.class).getFieldRight(table, field);
    }

    public List<LeaveCancelFooter> getCancelFooters() {
        // The list is created on first use, so selection and reason setters never see a null list.
        if (leaveCancel.getOrderFooter() == null) leaveCancel.setOrderFooter(new ArrayList<>());
        return leaveCancel.getOrderFooter();
    }

    public void selectAllFooters() {
        for (LeaveCancelFooter footer : getCancelFooters()) footer.setCanceled(true);
    }

    public void deselectAllFooters() {
        for (LeaveCancelFooter footer : getCancelFooters()) footer.setCanceled(false);
    }

    public void saveCancelReason(int position, String reason) {
        // A position outside the list is ignored instead of throwing.
        if (position >= 0 && position < getCancelFooters().size()) {
            getCancelFooters().get(position).setCancelReason(reason);
        }
    }

    public boolean isHourBased() {
        // Lines are in hours when the header's unit is h, and in days otherwise.
        return "h".equals(getMain().getEntitleTypeUom());
    }

    public FieldRight getApplicationCodeRight() {
        // Header fields use the leaveapp table's rights, not the cancellation's.
        return getRight("leaveapp", "leaveAppId");
    }

    public FieldRight getLeaveTypeRight() {
        return getRight("leaveapp", "leaveTypeId");
    }

    public FieldRight getTtlDaysRight() {
        return getRight("leaveapp", "days");
    }

    public FieldRight getStartDateRight() {
        return getRight("leaveapp", "dateFrom");
    }

    public FieldRight getEndDateRight() {
        return getRight("leaveapp", "dateTo");
    }

    public String getApplicationCode() {
        return getMain().getLeaveAppNo();
    }

    public String getLeaveTypeName() {
        // FieldFormatter combines the description with the code; unlike the footer presenter, this
        // does not try a short description first.
        return FieldFormatter.formatDesc(getMain().getLeaveTypeDesc(), getMain().getLeaveTypeCode());
    }

    public String getStartDate() {
        return getMain().getDateFrom();
    }

    public String getEndDate() {
        return getMain().getDateTo();
    }

    public String getTtlDays() {
        // Example: 3.0 days shows as 3.
        return LeaveAppHelper.formatDays(getMain().getDays());
    }

    /** Sends the ticked days; none ticked is refused before anything is sent. */
    @SuppressLint("CheckResult")
    public void cancelLeave() {
        List<LeaveCancelFooter> cancelled = new ArrayList<>();
        for (LeaveCancelFooter footer : getCancelFooters()) {
            if (footer.isCanceled()) cancelled.add(footer);
        }
        // This result carries only the field-empty message and no success flags.
        if (cancelled.isEmpty()) {
            SaveResult result = new SaveResult();
            result.setMessage(ResourceManager.getString(com.zaldator.m18leaveessp.R.string.m18leaveessp_error_field_empty));
            view.onSaveResult(result);
            return;
        }
        // Only ticked lines are serialized; unticked lines are never sent.
        LeaveApi.saveCancel(JSON.toJSONString(getMain()), JSON.toJSONString(cancelled))
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .subscribe(this::onSaved, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        // A failure gives a SaveResult with only the error message, so its success
                        // flags stay at their defaults.
                        SaveResult result = new SaveResult();
                        result.setMessage(throwable.getMessage());
                        view.onSaveResult(result);
                    }
                });
    }

    private void onSaved(JSONObject json) {
        SaveResult result = new SaveResult();
        // A reply alone marks both save and submit as succeeded; the id and message are read from
        // its id and message keys.
        result.setSaveSucceed(true);
        result.setSubmitSucceed(true);
        result.setId(json.getLongValue("id"));
        result.setMessage(json.getString("message"));
        view.onSaveResult(result);
    }
}
