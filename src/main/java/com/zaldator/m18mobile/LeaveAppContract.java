/*
 * Declares what the leave application header form and its presenter exchange. String getters and
 * setters cover the from and to dates, the expected confinement date, and the exHold, exHoldType,
 * exRest, exSat and exSun values. Each of those eight fields has a matching FieldRight getter.
 * submit takes no arguments.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.FieldRight;

/** The leave application header's presenter: dates, confinement date, exclusions and their rights. */
public interface LeaveAppContract extends BaseView2 {
    String getDateFrom();

    void setDateFrom(String dateFrom);

    String getDateTo();

    void setDateTo(String dateTo);

    String getExpConfineDate();

    void setExpConfineDate(String expConfineDate);

    String getExHold();

    void setExHold(String exHold);

    String getExHoldType();

    void setExHoldType(String exHoldType);

    String getExRest();

    void setExRest(String exRest);

    String getExSat();

    void setExSat(String exSat);

    String getExSun();

    void setExSun(String exSun);

    FieldRight getDateFromRight();

    FieldRight getDateToRight();

    FieldRight getExpConfineDateRight();

    FieldRight getExHoldRight();

    FieldRight getExHoldTypeRight();

    FieldRight getExRestRight();

    FieldRight getExSatRight();

    FieldRight getExSunRight();

    void submit();
}
