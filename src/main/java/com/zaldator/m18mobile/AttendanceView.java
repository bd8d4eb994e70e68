/*
 * Attendance screen contract: it receives attendance results, employee names and a filter, plus
 * empty, tip, loading and error states; showLoading takes the request's Disposable.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.AttendanceResult;

import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

public interface AttendanceView extends AccessCheckView{
    void showEmpty();
    void showTip(String tip);
    void showAttendanceList(List<AttendanceResult> attendanceList);
    void showEmployeeNames(HashMap<Long ,String> nameMap);
    String getString(int resId);
    void showFilter(FilterConfig filter);
    void showLoading(Disposable disposable);
    void showError(String message);
}
