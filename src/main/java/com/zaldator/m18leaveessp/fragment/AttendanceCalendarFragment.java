/*
 * Shows my attendance by month and day, driven by a CalendarPresenter that calls back through
 * AttendanceCalendarView. initView wires the widgets and asks the presenter to check access; a
 * granted result loads the current month, whose shift colours decorate the calendar. Picking a day
 * loads that day's results into the list. Picked regulas come back as an EventBus FilterEvent and
 * go to the presenter as a comma-joined id string plus the regula list.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.adapter.AttendanceResultAdapter;
import com.zaldator.m18leaveessp.model.AttRegula;
import com.zaldator.m18leaveessp.model.AttendanceResult;
import com.zaldator.m18mobile.AttRegulaFilter;
import com.zaldator.m18mobile.AttendanceCalendarView;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.CalendarPresenter;
import com.zaldator.m18mobile.DayDecorator;
import com.zaldator.m18mobile.FilterEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * My attendance results: a month with each day in its shift's colour, the picked day's results
 * below; the regulas to show can be picked.
 */
public class AttendanceCalendarFragment extends BaseEsspFragment implements AttendanceCalendarView {
    private CalendarPresenter presenter;
    private MaterialCalendarView calendarView;
    private TextView regulaView;
    /**
     * Created with an empty list, so showAttendanceResults can reset and refill it whether or not
     * results came before.
     */
    private final AttendanceResultAdapter adapter = new AttendanceResultAdapter(new ArrayList<>());

    public void setPresenter(CalendarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public CalendarPresenter getPresenter() {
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
        regulaView = view.findViewById(R.id.tv_regula);
        regulaView.setOnClickListener(v -> presenter.openRegulaList());
        RecyclerView results = view.findViewById(R.id.rv_result);
        results.setLayoutManager(new LinearLayoutManager(context));
        adapter.bindToRecyclerView(results);
        calendarView = view.findViewById(R.id.calendar_view);
        // A tap on a day both moves the presenter's selected date and loads that day's results; a
        // month swipe only moves the date.
        calendarView.setOnDateChangedListener((widget, day, selected) -> {
            presenter.onDateSelected(day);
            presenter.showDayAttendance(day);
        });
        calendarView.setOnMonthChangedListener((widget, day) -> presenter.onDateSelected(day));
        // Nothing is loaded until setAccessResult answers this check.
        presenter.checkAccess();
    }

    @Override
    public void setAccessResult(boolean granted, String message) {
        if (granted) {
            presenter.loadCurrentMonth();
        } else {
            showError(message);
        }
    }

    @Override
    public void showProgress(Disposable disposable) {
        showLoadingDialog(disposable);
    }

    @Override
    public void dismissProgress() {
        hideLoadingDialog();
    }

    @Override
    public void showShiftColors(HashMap<Long, String> colors) {
        // A day is decorated only when the presenter reports a shift on it. decorate itself
        // changes nothing, and the colour map is passed along with the decorator.
        calendarView.j(new DayDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay calendarDay) {
                return presenter.hasShiftOn(calendarDay);
            }

            @Override
            public void decorate(com.asiabasehk.mcalendarview.c dayViewFacade) {
            }
        }, colors);
    }

    @Override
    public void openLookup(AttRegulaFilter filter) {
        filter.open(requireActivity(), hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegulasPicked(FilterEvent event) {
        // Events for other lookup fields, or events arriving while this page is not visible, are
        // ignored.
        if (!AttRegulaFilter.FIELD.equals(event.getFieldName()) || !isVisible()) return;
        List<AttRegula> regulas = toRegulas(event);
        // Example: picked regulas 3 "Late" and 7 "Absent" give the label "Late, Absent" and the
        // ids "3,7"; picking none gives the default regula label and an empty id string.
        regulaView.setText(regulaNames(regulas, getString(R.string.m18leaveessp_attendance_regula)));
        presenter.setRegulaData(regulaIds(regulas), regulas);
    }

    /** The picked rows of a regula lookup as regulas. */
    static List<AttRegula> toRegulas(FilterEvent event) {
        List<AttRegula> regulas = new ArrayList<>();
        // One regula per picked row, in the order the lookup returned them.
        for (com.zaldator.m18base.model.searchbean.single.LookupResult result : event.getResults()) {
            AttRegula regula = new AttRegula();
            regula.setId(result.getStId());
            regula.setCode(result.getStCode());
            regula.setDesc(result.getStDesc());
            regulas.add(regula);
        }
        return regulas;
    }

    /** "3,7": the ids the server filters by; empty for all. */
    static String regulaIds(List<AttRegula> regulas) {
        StringBuilder ids = new StringBuilder();
        for (AttRegula regula : regulas) {
            // A comma goes before every id but the first, so a single id gives "3" with no
            // separator.
            if (ids.length() > 0) ids.append(',');
            ids.append(regula.getId());
        }
        return ids.toString();
    }

    static String regulaNames(List<AttRegula> regulas, String none) {
        StringBuilder names = new StringBuilder();
        for (AttRegula regula : regulas) {
            if (names.length() > 0) names.append(", ");
            names.append(regula.getDesc());
        }
        // The fallback shows whenever nothing was appended, which includes a single regula with an
        // empty description.
        return names.length() == 0 ? none : names.toString();
    }

    @Override
    public void showAttendanceResults(List<AttendanceResult> results) {
        // State the adapter kept from the previous list is cleared before the new rows are bound.
        adapter.resetLastValues();
        adapter.setNewData(results);
    }
}
