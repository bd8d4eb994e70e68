/*
 * View contract for the leave-cancel screen: one FieldRight for each action and field, such as
 * submit, delete, dates and reason, plus its footer and an enabled flag.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.model.LeaveCancelFooter;

public interface LeaveCancelRights extends BaseView2 {
    FieldRight getLeaveTypeRight();

    LeaveCancelFooter getFooter();

    boolean isEnabled();

    FieldRight getCancelRight();

    FieldRight getViewRight();

    FieldRight getEditRight();

    FieldRight getDateFromRight();

    FieldRight getSubmitRight();

    FieldRight getDeleteRight();

    FieldRight getDateToRight();

    FieldRight getReasonRight();
}
