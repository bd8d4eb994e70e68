/*
 * Edits one line of a leave application through a LeaveAppFooterContract presenter. Edits reach
 * the presenter as they happen: period taps at once, dates and times when their field loses focus.
 * onCompleted then redraws every field from the presenter under its field rights. The leave type
 * is picked from a list fetched from LeaveApi in a single-choice dialog, and save hands over to
 * the presenter, whose refresh sends the page back.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveType;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.LeaveApi;
import com.zaldator.m18mobile.LeaveAppFooterContract;
import com.zaldator.m18mobile.OrderLoadCallback;
import com.zaldator.m18mobile.PickerParams;
import com.zaldator.m18mobile.SchedulerProvider3;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * One day line of a leave application: its period (full day, morning, afternoon, or given
 * times), start and end, days, leave type and grant. Save puts it into the application.
 */
public class LeaveAppFooterFragment extends BaseEsspFragment implements OrderLoadCallback {
    /**
     * PERIODS and PERIOD_IDS are read by the same index, so both arrays must keep the same length
     * and order; "pm" at index 2 pairs with rb_pm.
     */
    private static final String[] PERIODS = {"fullDay", "am", "pm", "nil"};
    private static final int[] PERIOD_IDS = {R.id.rb_full_day, R.id.rb_am, R.id.rb_pm, R.id.rb_nil};
    private LeaveAppFooterContract presenter;
    private TextView tvFilingDate;
    private TextView tvLeaveType;
    private RadioGroup rgPeriod;
    private EditText etStartDate;
    private EditText etStartTime;
    private EditText etEndDate;
    private EditText etEndTime;
    private TextView tvDays;
    private CheckBox cbGrant;
    /**
     * The leave-type fetch in flight, kept so that a new pick or the end of the view can dispose
     * it.
     */
    private Disposable leaveTypesDisposable;

    public void setFooterPresenter(LeaveAppFooterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public LeaveAppFooterContract getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_leave_app_footer;
    }

    @Override
    public void initView() {
        View view = requireView();
        tvFilingDate = view.findViewById(R.id.tv_filing_date);
        tvLeaveType = view.findViewById(R.id.tv_leave_type);
        rgPeriod = view.findViewById(R.id.rg_period);
        etStartDate = view.findViewById(R.id.et_start_date);
        etStartTime = view.findViewById(R.id.et_start_time);
        etEndDate = view.findViewById(R.id.et_end_date);
        etEndTime = view.findViewById(R.id.et_end_time);
        tvDays = view.findViewById(R.id.tv_days);
        cbGrant = view.findViewById(R.id.cb_grant);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        view.findViewById(R.id.iv_save).setOnClickListener(v -> presenter.save());
        tvLeaveType.setOnClickListener(v -> presenter.onLeaveTypeClick());
        for (int i = 0; i < PERIODS.length; i++) {
            String period = PERIODS[i];
            // period is a fresh local on each pass, so every button sends its own value rather
            // than the last one.
            view.findViewById(PERIOD_IDS[i]).setOnClickListener(v -> presenter.onPeriodChanged(period));
        }
        etStartDate.setOnFocusChangeListener((v, focused) -> {
            // The presenter hears a date or time only when its field loses focus, not on each
            // keystroke.
            if (!focused) presenter.onStartDateChanged(etStartDate.getText().toString());
        });
        etStartTime.setOnFocusChangeListener((v, focused) -> {
            if (!focused) presenter.onStartTimeChanged(etStartTime.getText().toString());
        });
        etEndDate.setOnFocusChangeListener((v, focused) -> {
            if (!focused) presenter.onEndDateChanged(etEndDate.getText().toString());
        });
        etEndTime.setOnFocusChangeListener((v, focused) -> {
            if (!focused) presenter.onEndTimeChanged(etEndTime.getText().toString());
        });
        // Fills the fields once the views are found, before any presenter callback.
        onCompleted();
    }

    /** The line as the presenter holds it, under its rights. */
    @Override
    public void onCompleted() {
        tvFilingDate.setText(presenter.getFilingDate());
        show(tvLeaveType, presenter.getLeaveTypeRight(), presenter.getLeaveTypeDescText());
        // A period not in PERIODS gives -1 and leaves the radio group's check as it was.
        int period = java.util.Arrays.asList(PERIODS).indexOf(presenter.getPeriod());
        if (period >= 0) rgPeriod.check(PERIOD_IDS[period]);
        // Passing null leaves the text of the group and the check box alone; the RadioGroup is not
        // a TextView, so passing text there would fail the cast.
        show(rgPeriod, presenter.getPeriodRight(), null);
        show(etStartDate, presenter.getStartDateRight(), presenter.getStartDate());
        show(etStartTime, presenter.getStartTimeRight(), presenter.getStartTime());
        show(etEndDate, presenter.getEndDateRight(), presenter.getEndDate());
        show(etEndTime, presenter.getEndTimeRight(), presenter.getEndTime());
        show(tvDays, presenter.getDaysRight(), presenter.getDaysText());
        show(cbGrant, presenter.getGrantRight(), null);
        cbGrant.setChecked(presenter.isGrant());
    }

    private static void show(View field, FieldRight right, String value) {
        // Rights map as follows: HIDDEN is gone, NORMAL is visible and editable, and any other
        // right is visible but disabled.
        field.setVisibility(right == FieldRight.HIDDEN ? View.GONE : View.VISIBLE);
        field.setEnabled(right == FieldRight.NORMAL);
        if (value != null) ((TextView) field).setText(value);
    }

    /** Saved: back to the form, which shows the application again. */
    @Override
    public void onRefresh() {
        goBack();
    }

    @Override
    public void showErrorMessage(int resId) {
        showToast(resId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a leave-type fetch that is still running, so its dialog does not open on a
        // destroyed view.
        if (leaveTypesDisposable != null) leaveTypesDisposable.dispose();
    }

    /** The leave types the server offers, to pick one for this line. */
    @Override
    public void showPicker(PickerParams params) {
        // Only the latest request may answer, so tapping the type twice opens one dialog.
        if (leaveTypesDisposable != null) leaveTypesDisposable.dispose();
        leaveTypesDisposable = LeaveApi.getLeaveTypes()
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(types -> pick(params, types), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        showError(throwable.getMessage());
                    }
                });
    }

    private void pick(PickerParams params, List<LeaveType> types) {
        String[] names = new String[types.size()];
        // Stays -1 when no type matches the selected id, so the dialog opens with nothing ticked.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = types.get(i).getDesc();
            if (types.get(i).getId() == params.getSelectedId()) checked = i;
        }
        new AlertDialog.Builder(requireContext()).setTitle(params.getTitle())
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // Choosing a type tells the presenter and closes the dialog at once; there is
                    // no OK button.
                    presenter.onLeaveTypeSelected(types.get(which));
                    dialog.dismiss();
                })
                .show();
    }
}
