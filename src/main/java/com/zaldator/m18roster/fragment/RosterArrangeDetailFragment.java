/*
 * Edits one roster arrangement entry: shift, worksite, work hours, colour, rest/holiday flags,
 * leave type, leave period and leave times. Each user edit is forwarded to a LeaveDayContract
 * presenter, which pushes results back through the LeaveDayView methods. initViews copies the
 * presenter's current values into the widgets and wires the listeners. It calls presenter.initData
 * last, so whatever initData sends back lands on widgets that are already configured. Lookup
 * results arrive as EventBus events on the main thread.
 */
package com.zaldator.m18roster.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zaldator.m18base.custom.field.charEditorField.CharEditorField;
import com.zaldator.m18base.custom.field.colorField.ColorField;
import com.zaldator.m18base.custom.field.comboField.ComboFieldHorizontal;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.field.numEditorField.NumEditorField;
import com.zaldator.m18base.custom.field.timeField.TimeFieldHorizontal;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18mobile.BaseView2;
import android.content.DialogInterface;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.LeaveDayContract;
import com.zaldator.m18mobile.LeaveDayView;
import com.zaldator.m18mobile.LeaveTypeItem;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.TextChangeListener;
import com.zaldator.m18mobile.TimeType;
import com.zaldator.m18mobile.ViewClickListener;
import com.zaldator.m18mobile.WorkShiftItem;
import com.zaldator.m18roster.R;
import com.zaldator.m18roster.R2;
import com.zaldator.m18roster.adapter.RosterShiftLogPtAdapter;
import com.zaldator.m18roster.bean.WorkShift;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * setPresenter must be called before initViews, because initViews dereferences presenter from its
 * first presenter call onward.
 */
public class RosterArrangeDetailFragment extends M18FragmentBase implements LeaveDayView {

    // views
    @BindView(R2.id.iv_back)
    public AppCompatImageView iv_back;

    @BindView(R2.id.btn_confirm)
    public Button btnConfirm;

    @BindView(R2.id.iv_clear)
    public Button iv_clear;

    @BindView(R2.id.shift_description)
    public CharEditorField shiftDescription;

    @BindView(R2.id.roster_worksite)
    public LookupFieldHorizontal rosterWorksite;

    @BindView(R2.id.roster_shift)
    public LookupFieldHorizontal roster_shift;

    @BindView(R2.id.work_hour)
    public NumEditorField work_hour;

    @BindView(R2.id.shift_color)
    public ColorField shift_color;

    @BindView(R2.id.roster_leave_type)
    public LookupFieldHorizontal roster_leave_type;

    @BindView(R2.id.leave)
    public ComboFieldHorizontal leave;

    @BindView(R2.id.shift_)
    public LinearLayout shift_;

    @BindView(R2.id.rest_day)
    public CheckBox restDay;

    @BindView(R2.id.holiday_day)
    public CheckBox holidayDay;

    @BindView(R2.id.reqLogPt)
    public RecyclerView reqLogPt;

    @BindView(R2.id.dp_start_date)
    public TimeFieldHorizontal dpStartDate;

    @BindView(R2.id.dp_end_date)
    public TimeFieldHorizontal dpEndDate;


    @BindView(R2.id.total)
    public LinearLayout total;
    @BindView(R2.id.total_days)
    public TextView totalDays;

    // presenter
    public LeaveDayContract presenter;

    /**
     * Stays null until the first showShift call creates it.
     */
    public RosterShiftLogPtAdapter logAdapter;

    public void setPresenter(LeaveDayContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18roster_fragment_roster_arrange;
    }

    @Override
    public BaseView2 getPresenter() {
        return presenter;
    }

    @Override
    public void initViews() {
        // Both time fields edit hours, minutes and seconds, and each only forwards the picked
        // string to the presenter's start or end handler.
        dpStartDate.setType(TimeType.HOUR_MIN_SECOND);
        dpEndDate.setType(TimeType.HOUR_MIN_SECOND);
        dpStartDate.setLabel(getString(R.string.m18roster_leave_start_time));
        dpEndDate.setLabel(getString(R.string.m18roster_leave_end_time));
        dpStartDate.setOnDateSelectListener(this::onStartDateSelected);
        dpEndDate.setOnDateSelectListener(new TimeFieldHorizontal.OnDateSelectListener() {
            @Override
            public void onDateSelected(String s) {
                presenter.changeEndDate(s);
            }
        });
        work_hour.setValue(presenter.getWorkHour());
        rosterWorksite.setValue(presenter.getWorksite());

        // A rest day forces holiday off whatever isHolidayDay returns, so the boxes never start
        // both checked. These calls come before the listeners are attached, so they do not call
        // back into the presenter.
        if (presenter.isRestDay()) {
            restDay.setChecked(true);
            holidayDay.setChecked(false);
        } else {
            restDay.setChecked(false);
            holidayDay.setChecked(presenter.isHolidayDay());
        }

        // The leave period combo is made visible only when a leave type is already chosen.
        // Otherwise it keeps the visibility the layout gives it.
        if (presenter.getSelectedLeaveType() != null) {
            roster_leave_type.setValue(presenter.getSelectedLeaveType().getDescAndCode());
            leave.setVisibility(View.VISIBLE);
        }

        // rest day and holiday exclude each other
        restDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking holiday fires holidayDay's own listener first. Checking rest day on a
                // holiday entry therefore calls setHolidayDay(false) and then setRestDay(true).
                if (b) {
                    holidayDay.setChecked(false);
                }
                presenter.setRestDay(b);
            }
        });

        holidayDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirror of the rest-day rule: checking holiday first clears rest day, which
                // reports setRestDay(false) before setHolidayDay(true).
                if (b) {
                    restDay.setChecked(false);
                }

                presenter.setHolidayDay(b);
            }
        });

        // Tapping the leave-type lookup opens the save-as-apply-leave confirmation, not a search.
        roster_leave_type.setOnLookupListener(new ViewClickListener() {
            @Override
            public void onClick(View view) {
                openSaveDialog(RosterArrangeDetailFragment.this);
            }
        });

        roster_shift.setOnLookupListener(new ViewClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openShiftLookup();
            }
        });

        // Labels and values are built under the same conditions, so index i in one list pairs with
        // index i in the other. A flag of 0 enables its entries. With both flags 0 the values are
        // nil, fullDay, am, pm; with both non-zero only fullDay remains.
        List<String> labels = new ArrayList<>();
        if (presenter.getNilOption() == 0) {
            labels.add(getString(R.string.m18roster_period_nil));
        }
        labels.add(getString(R.string.m18roster_period_full_day));
        if (presenter.getHalfDayOption() == 0) {
            labels.add(getString(R.string.m18roster_period_am));
            labels.add(getString(R.string.m18roster_period_pm));
        }
        List<String> values = new ArrayList<>();
        if (presenter.getNilOption() == 0) {
            values.add("nil");
        }
        values.add("fullDay");
        if (presenter.getHalfDayOption() == 0) {
            values.add("am");
            values.add("pm");
        }
        leave.setItems(values, labels);
        leave.setOnTextChangeListener(this::onLeaveTypeChanged);
        leave.setSelection("fullDay");
        roster_leave_type.setLabel(getString(R.string.m18roster_leave_type));
        roster_shift.setLabel(getString(R.string.m18roster_shift));
        roster_shift.setValue(presenter.getShiftCode());
        // The description is read-only here and is filled only from the presenter or from a chosen
        // shift.
        shiftDescription.setFieldRight(FieldRight.READ_ONLY);
        shiftDescription.setLabel(getString(R.string.m18roster_shift_description));
        shiftDescription.setValue(presenter.getShiftDescription());
        rosterWorksite.setLabel(getString(R.string.m18roster_worksite));
        rosterWorksite.setFieldRight(FieldRight.NORMAL);
        rosterWorksite.setOnLookupListener(new ViewClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openWorksiteLookup();
            }
        });
        work_hour.setFieldRight(FieldRight.NORMAL);
        work_hour.setLabel(getString(R.string.m18roster_work_hour));
        work_hour.setOnTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChange(String s) {
                presenter.changeWorkHour(s);
            }
        });
        work_hour.setValue(presenter.getWorkHour());
        shift_color.setLabel(getString(R.string.m18roster_shift_color));
        shift_color.setColor(presenter.getShiftColor());
        shift_color.setOnTextChangeListener(this::onShiftColorChanged);
        // Whether the shift section starts visible is up to the presenter. Choosing a shift later
        // always makes it visible.
        shift_.setVisibility(presenter.isShiftVisible() ? View.VISIBLE : View.GONE);

        iv_back.setOnClickListener(this::onBackClick);
        btnConfirm.setOnClickListener(this::onConfirmClick);
        iv_clear.setOnClickListener(this::onClearClick);

        presenter.initData();
    }

    /**
     * Handled only when the event's source id equals this fragment's hashCode, the same id
     * startSearch passes. Results of searches opened by other screens are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveTypeSearchEvent(LeaveTypeItem event) {
        if (this.hashCode() == event.getSourceId()) {
            presenter.selectLeaveType(event.getLeaveType());
            roster_leave_type.setValue(event.getLeaveType().getDescAndCode());
            leave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This subscriber has no source-id check, so each delivered LookupSelectedEvent updates the
     * worksite. The field shows the code, while the presenter receives the id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLookupResult(LookupSelectedEvent event) {
        rosterWorksite.setValue(event.getResult().getStCode());
        presenter.selectWorksite(event.getResult().getStId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkShiftSearchEvent(WorkShiftItem event) {
        // The lookup shows "code|desc": code D1 with desc Day displays "D1|Day". The work hours
        // are shown through String.valueOf.
        if (this.hashCode() == event.getSourceId()) {
            presenter.selectShift(event.getShift());
            shift_.setVisibility(View.VISIBLE);
            roster_shift.setValue(event.getShift().getCode() + "|" + event.getShift().getDesc());
            shiftDescription.setValue(event.getShift().getDesc());
            work_hour.setValue(String.valueOf(event.getShift().getHoursOfWork()));

            // The widget and the presenter get the same colour in both branches, so the shown
            // colour and the stored colour stay equal.
            if (!event.getShift().getColor().isEmpty()) {
                shift_color.setColor(event.getShift().getColor());
                presenter.setShiftColor(event.getShift().getColor());

            } else {
                // shift has no colour, fall back to the default one
                shift_color.setColor("#137002");
                presenter.setShiftColor("#137002");
            }

        }
    }

    private void onStartDateSelected(String startDate) {
        presenter.changeStartDate(startDate);
    }

    private void onLeaveTypeChanged(String leaveType) {
        presenter.changeLeaveType(leaveType);
    }

    private void onShiftColorChanged(String shiftColor) {
        presenter.setShiftColor(shiftColor);
    }

    private void onClearClick(View v) {
        clearShift();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onConfirmClick(View v) {
        submitLeave();
    }

    /**
     * Public entry points that the clear and confirm buttons reach through their private click
     * handlers.
     */
    public final void clearShift() {
        presenter.clearShift();
    }

    public final void submitLeave() {
        presenter.applyLeave();
    }

    /**
     * Confirming runs onSaveConfirmed, which asks the presenter to remove this fragment.
     */
    public final void showSaveConfirm() {
        new DialogBuilder().setMessage(R.string.m18roster_save_as_apply_leave)
                .setPositiveButton(R.string.m18base_btn_confirm, this::onSaveConfirmed)
                .setNegativeButton(R.string.m18base_btn_cancel)
                .show(this);
    }

    private void onSaveConfirmed(DialogInterface dialog) {
        presenter.removeThisFragment();
    }

    /**
     * Static so the anonymous leave-type listener can pass the outer fragment explicitly.
     */
    public static void openSaveDialog(RosterArrangeDetailFragment fragment) {
        fragment.showSaveConfirm();
    }

    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void showShift(WorkShift workShift) {
        // The list is set up once. Later calls only swap the adapter's data for the new shift's
        // log points.
        if (logAdapter == null) {
            reqLogPt.setLayoutManager(new LinearLayoutManager(context));
            logAdapter = new RosterShiftLogPtAdapter(this);
            logAdapter.bindToRecyclerView(reqLogPt);
        }
        logAdapter.setNewData(workShift.getLogPoints());
    }

    @Override
    public void setDays(double totalDays) {
        // String.valueOf on a double always shows a decimal: 1.5 appears as "1.5" and 2 as "2.0".
        this.totalDays.setText(String.valueOf(totalDays));
    }

    @Override
    public void setLeaveTime(String startDate, String endDate) {
        // An empty start falls back to 00:00 and an empty end to 23:59, so blank times cover the
        // whole day.
        if (!startDate.isEmpty()) dpStartDate.setValue(startDate);
        else {
            dpStartDate.setValue("00:00");
        }

        if (!endDate.isEmpty()) dpEndDate.setValue(endDate);
        else {
            dpEndDate.setValue("23:59");
        }
    }

    @Override
    public void setTimeVisible(boolean visible) {
        // GONE removes the time fields and total row from layout, not just from sight.
        if (visible) {
            dpStartDate.setVisibility(View.VISIBLE);
            dpEndDate.setVisibility(View.VISIBLE);
            total.setVisibility(View.VISIBLE);
        } else {
            dpStartDate.setVisibility(View.GONE);
            dpEndDate.setVisibility(View.GONE);
            total.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void startSearch(FilterConfig config) {
        // hashCode is handed over as the search's source id, and the leave-type and shift
        // subscribers compare events against it.
        config.open(requireActivity(), hashCode());
    }
}
