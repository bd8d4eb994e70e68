/*
 * Gathers what a day-line form needs to lay itself out: the line itself, a right for each of its
 * fields (including a specified date), and whether the line has an entitlement unit.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;

/** The rights of a leave application day line's fields. */
public interface LeaveAppRights extends BaseView2 {
    LeaveAppFooter getFooter();
    FieldRight getEndTimeRight();
    FieldRight getFilingDateRight();
    FieldRight getPeriodRight();
    FieldRight getSpecifyDateRight();
    boolean hasEntitleTypeUom();
    FieldRight getEndDateRight();
    FieldRight getDaysRight();
    FieldRight getLeaveTypeIdRight();
    FieldRight getStartTimeRight();
    FieldRight getStartDateRight();
}
