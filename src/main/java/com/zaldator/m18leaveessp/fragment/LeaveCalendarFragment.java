/*
 * Shows the user's own leave on a month calendar through five decorators that all get their data
 * from the presenter. initView wires the calendar and starts the enquiry load. The presenter
 * answers through onAccessChecked, which either loads all data or shows an error. refreshCalendar
 * then hands each decorator its days. A tapped day is reported to the presenter and, if it has
 * leave, opens a LeaveDateDetailFragment on that day's detail.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.TextView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.HolidayDecorator;
import com.zaldator.m18mobile.AppliedLeaveDecorator;
import com.zaldator.m18mobile.LeaveCalendarContract;
import com.zaldator.m18mobile.LeaveDayDecorator;
import com.zaldator.m18mobile.LeaveEnquiryView;
import com.zaldator.m18mobile.LeaveListPresenter;
import com.zaldator.m18mobile.MarkedDateDecorator;
import com.zaldator.m18mobile.PublicHolidayDecorator;

/**
 * My leave enquiry: a month with the days off, holidays, approved leave and leave waiting for
 * approval marked; a day with leave opens its records.
 */
public class LeaveCalendarFragment extends BaseEsspFragment implements LeaveEnquiryView {
    /**
     * Set by setPresenter before the view is built; initView and every callback read it directly,
     * so it must be set first.
     */
    private LeaveCalendarContract presenter;
    private MaterialCalendarView calendarView;
    /**
     * The five decorators live as long as the fragment and are given their data only in
     * refreshCalendar.
     */
    private final MarkedDateDecorator holidayDecorator = new MarkedDateDecorator();
    private final HolidayDecorator publicHolidayLabel = new HolidayDecorator();
    private final LeaveDayDecorator leaveDecorator = new LeaveDayDecorator();
    private final AppliedLeaveDecorator appliedLeaveDecorator = new AppliedLeaveDecorator();
    private final PublicHolidayDecorator publicHolidayDecorator = new PublicHolidayDecorator();

    public void setPresenter(LeaveCalendarContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public LeaveCalendarContract getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_leave_calendar;
    }

    @Override
    public void initView() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(getPageTitle());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        calendarView = view.findViewById(R.id.calendar_view);
        calendarView.l(holidayDecorator, publicHolidayLabel, leaveDecorator, appliedLeaveDecorator, publicHolidayDecorator);
        // The selected flag is not read; every date change goes through onDayClick.
        calendarView.setOnDateChangedListener((widget, day, selected) -> onDayClick(day));
        // A month change reports a day to the same presenter method as a tap, but never opens a
        // detail page.
        calendarView.setOnMonthChangedListener((widget, day) -> presenter.onDaySelected(day));
        // This only starts the chain; the presenter's reply to onAccessChecked decides whether the
        // full data is loaded.
        presenter.loadMyLeaveEnquiry();
    }

    /** A day with leave opens the records of that day. */
    private void onDayClick(CalendarDay day) {
        // The presenter is told the day before it is asked whether that day has leave and for its
        // detail.
        presenter.onDaySelected(day);
        if (presenter.hasLeaveOn(day)) {
            LeaveDateDetailFragment detail = new LeaveDateDetailFragment();
            // The detail page gets its own LeaveListPresenter built from this day's detail; this
            // fragment's presenter is not handed to it.
            detail.setPresenter(new LeaveListPresenter(detail, presenter.getDayDetail(day)));
            startSiblingFragment(detail);
        }
    }

    @Override
    public void onAccessChecked(boolean granted, String message) {
        if (granted) {
            presenter.loadAllData();
        } else {
            // When access is refused, loadAllData is not called and refreshCalendar is never
            // reached from here.
            showError(message);
        }
    }

    @Override
    public void refreshCalendar() {
        // Each call pulls all five data sets from the presenter again, one for each decorator.
        holidayDecorator.setMarkedDates(presenter.getHolidays());
        publicHolidayLabel.setHolidays(presenter.getPublicHolidays());
        leaveDecorator.setOrderInfoByDay(presenter.getLeaveOrders());
        appliedLeaveDecorator.setAppliedLeaves(presenter.getRosterOrders());
        publicHolidayDecorator.setPublicHolidays(presenter.getPublicHolidayOrders());
        calendarView.D();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}
