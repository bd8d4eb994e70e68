/*
 * Shows attendance results for employees a manager picks. A header names the picked employees and
 * regulas, a month calendar marks shift days, and a list shows each employee's result for the
 * tapped day. initView wires the views and calls requestAccess, which asks the presenter to load;
 * showAccessResult then refreshes or shows an error. Picks come back as FilterEvents on the main
 * thread. A regula pick updates the header and the presenter's filter; any other field goes to the
 * presenter as an employee event, followed by a refresh. The presenter pushes results back through
 * showEmpty, showAttendanceList and showEmployeeNames.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.adapter.ManAttendanceResultAdapter;
import com.zaldator.m18leaveessp.model.AttRegula;
import com.zaldator.m18leaveessp.model.AttendanceResult;
import com.zaldator.m18mobile.AttRegulaFilter;
import com.zaldator.m18mobile.AttendancePresenter;
import com.zaldator.m18mobile.AttendanceView;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.DayDecorator;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.FilterEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The manager's attendance results: the employees and regulas picked, a month with each day in its
 * shift's colour, the picked day's results of each employee below.
 */
public class ManAttendanceFragment extends BaseEsspFragment implements AttendanceView {
    private AttendancePresenter presenter;
    private MaterialCalendarView calendarView;
    private TextView employeeView;
    private TextView regulaView;
    private TextView tipView;
    /**
     * Created with an empty list and bound once in initView; later results only replace its data.
     */
    private final ManAttendanceResultAdapter adapter = new ManAttendanceResultAdapter(new ArrayList<>());

    public void setPresenter(AttendancePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AttendancePresenter getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_attendance;
    }

    @Override
    public void initView() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(getPageTitle());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        employeeView = view.findViewById(R.id.tv_employee);
        employeeView.setVisibility(View.VISIBLE);
        employeeView.setText(presenter.getSelectedEmployeeNames());
        employeeView.setOnClickListener(v -> presenter.showEmployeeSearch());
        regulaView = view.findViewById(R.id.tv_regula);
        regulaView.setOnClickListener(v -> presenter.showRegulaPicker());
        tipView = view.findViewById(R.id.tv_tip);
        RecyclerView results = view.findViewById(R.id.rv_result);
        results.setLayoutManager(new LinearLayoutManager(context));
        adapter.bindToRecyclerView(results);
        calendarView = view.findViewById(R.id.calendar_view);
        // A tap first records the day with the presenter, then loads that day's results.
        calendarView.setOnDateChangedListener((widget, day, selected) -> {
            presenter.onDateSelected(day);
            presenter.loadAttendance(day);
        });
        // Changing month only records the day; the results list is not reloaded.
        calendarView.setOnMonthChangedListener((widget, day) -> presenter.onDateSelected(day));
        requestAccess();
    }

    @Override
    public void requestAccess() {
        presenter.loadData();
    }

    @Override
    public void showAccessResult(boolean enabled, String message) {
        if (enabled) {
            presenter.refresh();
        } else {
            showError(message);
        }
    }

    @Override
    public void showFilter(FilterConfig filter) {
        filter.open(requireActivity(), hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterEvent(FilterEvent event) {
        // Events that arrive while this page is not visible are dropped, not queued.
        if (!isVisible()) return;
        if (AttRegulaFilter.FIELD.equals(event.getFieldName())) {
            // AttendanceCalendarFragment's static helpers turn the event into regulas, their
            // header text and their ids. The attendance regula string is passed in for the names.
            List<AttRegula> regulas = AttendanceCalendarFragment.toRegulas(event);
            regulaView.setText(AttendanceCalendarFragment.regulaNames(regulas,
                    getString(R.string.m18leaveessp_attendance_regula)));
            // Unlike the employee branch, this branch calls no refresh after setting the filter.
            presenter.setFilter(AttendanceCalendarFragment.regulaIds(regulas), regulas);
        } else {
            presenter.onEmployeeEvent(event);
            presenter.refresh();
        }
    }

    @Override
    public void showTip(String tip) {
        employeeView.setText(tip);
    }

    @Override
    public void showEmpty() {
        // The list is cleared as well as the tip being shown, so earlier results do not stay under
        // the message.
        adapter.setNewData(new ArrayList<>());
        tipView.setText(R.string.m18leaveessp_no_search_results);
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAttendanceList(List<AttendanceResult> attendanceList) {
        tipView.setVisibility(View.GONE);
        // The adapter's last values are reset before the new data is set, so the new list starts
        // from cleared state.
        adapter.resetLastValues();
        adapter.setNewData(attendanceList);
    }

    /** Receives each day's shift colour, keyed by the day's millis. */
    @Override
    public void showEmployeeNames(HashMap<Long, String> nameMap) {
        // A day passes shouldDecorate when the presenter reports it as a shift day; decorate
        // changes nothing. The map of day millis to strings is handed to the calendar with the
        // decorator.
        calendarView.j(new DayDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay calendarDay) {
                return presenter.isShiftDay(calendarDay);
            }

            @Override
            public void decorate(com.asiabasehk.mcalendarview.c dayViewFacade) {
            }
        }, nameMap);
    }

    @Override
    public void showLoading(Disposable disposable) {
        showLoadingDialog(disposable);
    }
}
