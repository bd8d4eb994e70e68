package com.zaldator.m18mobile;

import com.zaldator.m18payessp.model.Payroll;

import java.util.List;

/**
 * View contract for filtering payrolls by keyword, year, month and period, with selectable list
 * positions.
 */
public interface PayrollFilterView extends LoadingView2 {
    void setSearchKeyword(String filterCode);

    void refreshList();

    void selectPosition(int position);

    void setPeriod(String period);

    List<String> getSelectedIds();

    List<String> getAvailableYears();

    List<String> getMonths();

    List<Payroll> getPayrolls();

    void setYear(int year);

    String getFilterDate();

    String getFilterCode();
}
