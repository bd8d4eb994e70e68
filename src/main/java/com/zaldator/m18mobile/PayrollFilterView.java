package com.zaldator.m18mobile;

import com.zaldator.m18payessp.model.Payroll;

import java.util.List;

/**
 * What the payroll screen asks of its presenter: the year and document option to list, the
 * rows, and opening or downloading a row's file.
 */
public interface PayrollFilterView extends BaseView2 {
    void setYear(String year);

    void refreshList();

    void downloadPayrollFile(int position);

    void setDocOption(String docOption);

    List<String> getDocOptionNames();

    List<String> getDocOptionCodes();

    List<String> getYears();

    List<Payroll> getPayrolls();

    void openPayrollFile(int position);

    String getDocOption();

    String getYear();

    void requestAccess();
}
