/*
 * Serves LeaveCancelDetailFragment with a cancellation's field rights and its callback action.
 * Field rights are read from the fragment's FieldRightResolver on each call. The edit, cancel and
 * delete rights are fixed, view is fixed read-only, and submit follows the header's status.
 * callBack sends the cancellation id through LeaveApi and reports either success or the error
 * message back to the fragment.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.fragment.LeaveCancelDetailFragment;
import com.zaldator.m18leaveessp.model.LeaveCancel;
import com.zaldator.m18leaveessp.model.LeaveCancelFooter;

/**
 * A leave cancellation's detail page: its fields under the rights of the cancellation tables, and
 * calling it back while it waits for approval.
 */
public class LeaveCancelDetailPresenter implements LeaveCancelRights {
    private final LeaveCancelDetailFragment view;
    private final LeaveCancel leaveCancel;

    public LeaveCancelDetailPresenter(LeaveCancelDetailFragment view, LeaveCancel leaveCancel) {
        this.view = view;
        this.leaveCancel = leaveCancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    public LeaveCancel getLeaveCancel() {
        return leaveCancel;
    }

    /**
     * The resolver is fetched from the fragment on every call, so the rights follow its current
     * configuration.
     */
    private FieldRight getRight(String table, String field) {
        return view.getConfig2(FieldRightResolver.class).getFieldRight(table, field);
    }

    /** Waiting for approval: it may be called back. */
    @Override
    public boolean isEnabled() {
        return "I".equals(leaveCancel.getOrderMain().getStatus());
    }

    @Override
    public LeaveCancelFooter getFooter() {
        // Only the first cancellation line is shown; an empty or missing list gives null, which
        // the caller has to handle.
        return leaveCancel.getOrderFooter() == null || leaveCancel.getOrderFooter().isEmpty()
                ? null : leaveCancel.getOrderFooter().get(0);
    }

    @Override
    public FieldRight getLeaveTypeRight() {
        return getRight("leavecancel", "leaveTypeId");
    }

    @Override
    public FieldRight getDateFromRight() {
        return getRight("leavecancel", "dateFrom");
    }

    @Override
    public FieldRight getDateToRight() {
        return getRight("leavecancel", "dateTo");
    }

    @Override
    public FieldRight getReasonRight() {
        // The reason's right comes from a different table than the header fields' rights.
        return getRight("cancelt", "cancelReason");
    }

    @Override
    public FieldRight getViewRight() {
        // Viewing is always read-only, whatever the resolver says.
        return FieldRight.READ_ONLY;
    }

    /** A cancellation is not edited, cancelled or deleted from here; it is called back. */
    @Override
    public FieldRight getEditRight() {
        return FieldRight.HIDDEN;
    }

    @Override
    public FieldRight getCancelRight() {
        return FieldRight.HIDDEN;
    }

    @Override
    public FieldRight getDeleteRight() {
        return FieldRight.HIDDEN;
    }

    @Override
    public FieldRight getSubmitRight() {
        // This is the only action right that is not fixed; it tracks isEnabled.
        return isEnabled() ? FieldRight.NORMAL : FieldRight.HIDDEN;
    }

    @SuppressLint("CheckResult")
    public void callBack() {
        // The stream takes the schedulers from SchedulerProvider3 and is then bound to the
        // fragment's lifecycle. Success calls showCallbackSuccess, and failure shows the
        // throwable's message as a toast.
        LeaveApi.callBackLeaveCancel(leaveCancel.getOrderMain().getLeaveCancelId())
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .subscribe(done -> view.showCallbackSuccess(), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showToast(throwable.getMessage());
                    }
                });
    }
}
