/*
 * Declares what the leave application screen calls on its presenter. The calendar hands it day
 * selections, footer selections, clicks and month changes. It then reads back the marked workdays
 * and leave days, plus per-day order, roster and public holiday details keyed by CalendarDay. The
 * form also gets the leave type, reason and attachments with their field rights and the total
 * days. Saving goes through saveDraft or submitLeave, beside four submitSkipping entry points and
 * resetSkipFlags.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.model.DayRangeDetail;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveType;

import java.util.List;
import java.util.Map;

/** The leave application form's presenter: the calendar, leave type, reason, attachments and submit. */
public interface LeaveOrderContract extends BaseView2 {
    void loadData();

    LeaveApp getOrder();

    void selectLeaveType(LeaveType type);

    void showLeaveTypePicker();

    String getLeaveTypeName();

    FieldRight getLeaveTypeFieldRight();

    String getTotalDays();

    String getEntitleTypeUom2();

    String getReason2();

    void setReason2(String reason);

    FieldRight getReasonFieldRight();

    void openReasonEditor();

    List<Attachment> getAttachments();

    void uploadAttachment(Attachment attachment, boolean fromFile);

    void removeAttachment(Attachment attachment);

    CalendarDay getDateFromDay();

    List<CalendarDay> getFilingDates();

    boolean isDayWithinRange(CalendarDay day, boolean selected);

    void onDaySelected(CalendarDay day, boolean selected);

    void onFooterSelected(CalendarDay day, boolean selected);

    void onDayClick(CalendarDay day);

    void loadMonthRange(CalendarDay day);

    List<CalendarDay> getWorkdayMarks();

    List<CalendarDay> getLeaveDays();

    /**
     * The three maps share one shape: each CalendarDay maps to a list of DayRangeDetail.OrderInfo.
     */
    Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getOrderInfoMap();

    Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getRosterInfoMap();

    Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getPublicHolidayInfo();

    void saveDraft();

    void submitLeave();

    void resetSkipFlags();

    void submitSkippingDayRange();

    void submitSkippingOverApp();

    void submitSkippingCircleCheck();

    void submitSkippingHkslCon();
}
