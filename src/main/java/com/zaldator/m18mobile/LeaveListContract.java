/*
 * Lists what the leave records pager reads from its presenter after load: the filing date, whether
 * granting is allowed, and the application and cancellation lists.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveCancel;

import java.util.List;

/** The leave records of a day (or of one request): applications waiting, approved ones, and cancellations. */
public interface LeaveListContract extends BaseView2 {
    void load();

    String getSelectedFilingDate();

    boolean isGrantAllowed();

    List<LeaveApp> getLeaveApps();

    List<LeaveApp> getMatchingLeaveApps();

    List<LeaveCancel> getLeaveCancelList();
}
